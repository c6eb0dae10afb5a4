/*
 * Exposes two methods to the deletion page's JavaScript. GHomeUnregisterGetWebTicket stores the
 * page's callback name and asks the dialog for a ticket, and the JSON answer comes back through
 * GHomeUnregisterGetWebTicketCallback, which posts a WebTicketCallbackTask to the UI thread to
 * call that JavaScript function. RevokeCallback turns the page's final result code into a result
 * for the handler and a dismiss.
 */
package com.galmera.google.deleteaccount;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.google.utils.ThreadUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoffJsBridge{
    private Activity activity;
    private LogoffDialog dialog;
    private WebView webView;
    /**
     * A single slot, so a later ticket request replaces the callback name of an earlier one that
     * has not been answered yet.
     */
    private String getWebTicketCallback = "";
    private GHCApi.ResultHandler resultHandler;

    public LogoffJsBridge(Activity activity,WebView webView,GHCApi.ResultHandler resultHandler, LogoffDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
        this.webView = webView;
        this.resultHandler = resultHandler;
    }

    /**
     * paramsJson is not read; only the callback name matters.
     */
    @JavascriptInterface
    public void GHomeUnregisterGetWebTicket(String paramsJson, String callback) {
        getWebTicketCallback = callback;
        dialog.getWebTicket();
    }

    /**
     * A missing "code" reads as 0 and counts as success. -2 maps to the close code, and -3 only
     * hides the close button and keeps the dialog open. Malformed JSON throws before the handler
     * or dismiss is reached.
     */
    @JavascriptInterface
    public void RevokeCallback(String webResult)throws JSONException{
        JSONObject jsonObject = new JSONObject(webResult);
        int code = jsonObject.optInt("code");
        String msg = jsonObject.optString("msg");
        if(code == 0){
            resultHandler.handleResult(0, ErrorCode.getErrMsg(0),new HashMap<String,String>());
        } else if(code == -2){
            resultHandler.handleResult(-10869518, ErrorCode.getErrMsg(-10869518),new HashMap<String,String>());
        } else if(code == -3){
            dialog.closeDismiss();
            return;
        } else {
            resultHandler.handleResult(code, msg, new HashMap<String,String>());
        }
        dialog.dismiss();
    }

    public void GHomeUnregisterGetWebTicketCallback(String result) {
        // The WebView may only be touched on the UI thread, hence the posted task.
        ThreadUtil.runOnUiThread(activity, new WebTicketCallbackTask(this, result));
    }

    private void evaluateCallback(String result) {
        // Produces javascript:callbackName("escaped JSON"); the escaping keeps quotes inside the
        // JSON from ending the string literal.
        this.webView.loadUrl(String.format("javascript:%s(\"%s\")", this.getWebTicketCallback, ThreadUtil.jsStringEncode(result)));
    }

    public static void dispatchCallback(LogoffJsBridge jsBridge, String result) {
        jsBridge.evaluateCallback(result);
    }
}
