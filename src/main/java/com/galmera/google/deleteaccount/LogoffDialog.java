/*
 * Hosts the web account-deletion page in a non-cancelable dialog and connects it to the caller's
 * result handler. onCreate configures the WebView, registers a LogoffJsBridge under the name
 * "logoffJsBridge" and loads the page with lang, platform=4, appId and channel query parameters.
 * When the page asks the bridge for a web ticket, getWebTicket fetches one and passes it back as
 * JSON through the bridge. Results reported by the page, or a confirmed close, go to the handler.
 * A failed page load or ticket fetch swaps the WebView for a retry panel, whose button restores
 * the WebView and reloads the page.
 */
package com.galmera.google.deleteaccount;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmera.android.utils.CommonDialog;
import com.w3l.flora_internation_core.utils.NoFastClickListener;
import com.galmera.android.utils.SystemInfo;
import com.galmera.android.utils.log.Log;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.config.Config;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.ghomecore.util.GHomeRequest;
import com.w3l.flora_internation_core.utils.ResourceFinder;
import com.w3l.flora_internation_core.Dialog.BaseDialog;
import com.galmera.google.utils.ThreadUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class LogoffDialog extends BaseDialog {
    private static final String TAG = "GHome-LogoffDialog";
    private String url;
    private Activity activity;
    private LogoffJsBridge logoffJsBridge;
    private ImageView ivClose;
    private WebView webView;
    private WebSettings webSettings;
    private String appId;
    private RelativeLayout rlLoad;
    private GHCApi.ResultHandler resultHandler;

    /**
     * The url is used as a base with no query string, since onCreate appends "?lang=..." straight
     * onto it; isPageHost also compares link hosts against it.
     */
    public LogoffDialog(Activity activity,String appId, String url, GHCApi.ResultHandler resultHandler) {
        super(activity, ResourceFinder.getStyleId(activity,"gl_app_theme_light_supplement"));
        this.activity = activity;
        this.url = url;
        this.appId = appId;
        this.resultHandler = resultHandler;
    }

    /**
     * Exceptions from the base dismiss are printed and swallowed, so the bridge and the close
     * confirmation can dismiss without guarding the call.
     */
    @Override
    public void dismiss(){
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceFinder.getLayoutId(getContext(),"gl_dialog_logoff"));
        // With both cancel paths off, back presses and outside taps do nothing, so the dialog
        // closes only through the close confirmation or a page result passed on by the bridge.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        webView = findViewById(ResourceFinder.getId(getContext(),"webview_logoff"));
        rlLoad = findViewById(ResourceFinder.getId(getContext(),"rl_load"));
        ivClose = findViewById(ResourceFinder.getId(getContext(),"iv_close"));
        webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // No cache is used, so each time the dialog is created the page is fetched again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The bridge gets the dialog itself so it can request a ticket, hide the close button and
        // dismiss; its results are forwarded to the caller's handler unchanged.
        logoffJsBridge = new LogoffJsBridge(activity,webView,new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int statusCode, String errMsg, Map<String, String> result) {
                resultHandler.handleResult(statusCode,errMsg,result);
            }
        },this);
        webView.addJavascriptInterface(logoffJsBridge,"logoffJsBridge");
        webView.loadUrl(url+"?lang="+ SystemInfo.getSysLang(activity)+"&platform=4&appId="+appId+"&channel="+ Config.SDK_ENGINE);
        Log.debug(TAG,"url = "+url+"?lang="+SystemInfo.getSysLang(activity)+"&platform=4&appId="+appId+"&channel="+ Config.SDK_ENGINE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.debug(TAG,"onReceivedError,code="+error.getErrorCode() +",msg="+error.getDescription());
                // On a load error of the page itself (not of an image or script on it) the page
                // is swapped for the retry panel. bt_load reverses this and reloads.
                if (request.isForMainFrame()) {
                    webView.setVisibility(View.GONE);
                    rlLoad.setVisibility(View.VISIBLE);
                }
            }

            // Only http or https links on the same host as the page (compared without regard to
            // case) load inside the WebView. Every other link, custom schemes included, goes to an
            // ACTION_VIEW intent, and a failure to start it is only printed. All branches return
            // true, so the WebView never loads a link by itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                Uri uri = Uri.parse(s);
                if((s.startsWith("http:") || s.startsWith("https:")) && isPageHost(uri)) {
                    view.loadUrl(s);
                    return true;
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        view.getContext().startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return true;
                    }
                }
            }
        });
        ivClose.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                doClose();
            }
        });
        findViewById(ResourceFinder.getId(getContext(),"bt_load")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                webView.setVisibility(View.VISIBLE);
                rlLoad.setVisibility(View.GONE);
                webView.loadUrl(url+"?lang="+ SystemInfo.getSysLang(activity)+"&platform=4&appId="+appId+"&channel="+ Config.SDK_ENGINE);
            }
        });
    }

    /**
     * False when either host is null, so a link or page url without a host is always sent to an
     * external intent.
     */
    private boolean isPageHost(Uri uri) {
        String host = uri.getHost();
        String pageHost = Uri.parse(url).getHost();
        return host != null && pageHost != null && host.equalsIgnoreCase(pageHost);
    }

    /**
     * Confirming reports -10869518, the same code the bridge sends for a page result of -2, and
     * then dismisses; cancelling does nothing and leaves the dialog open.
     */
    public void doClose(){
        new CommonDialog.Builder(activity).setDescribe2(ResourceFinder.getString(activity,"gl_dele_acct_close_confirm")).setHighlightColor(Color.TRANSPARENT)
            .setConfirmStr(ResourceFinder.getString(activity,"gl_guest_confirm")).setConfirmOnClickListener(new CommonDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                resultHandler.handleResult(-10869518, ErrorCode.getErrMsg(-10869518),new HashMap<String,String>());
                dismiss();
            }
        }).setCancelStr(ResourceFinder.getString(activity,"gl_guest_cancel")).setCancelOnClickListener(new CommonDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
            }
        }).create().show();
    }

    /**
     * Posted to the UI thread because the bridge calls it from a JavaScript interface method,
     * which runs off the UI thread. With the button gone, the page's result is the only way out.
     */
    public void closeDismiss(){
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivClose.setVisibility(View.GONE);
            }
        });
    }

    /**
     * On success the page receives JSON with ticket, resultCode and resultMsg, for example
     * {"ticket":"t","resultCode":0,"resultMsg":"..."}; on an error code or null data the retry
     * panel is shown and the page's callback is never called.
     */
    public void getWebTicket(){
        final Map<String, Object> maps = new HashMap<>();
        final Gson gson = new Gson();
        GHomeRequest.getWebTicket(activity, appId, new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int errCode, String errDesc, Map<String, String> data) {
                if(errCode == 0 && null != data) {
                    String ticket = data.get("ticket");
                    maps.put("ticket",ticket);
                    maps.put("resultCode",errCode);
                    maps.put("resultMsg",errDesc);
                    logoffJsBridge.GHomeUnregisterGetWebTicketCallback(gson.toJson(maps));
                } else {
                    webView.setVisibility(View.GONE);
                    rlLoad.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
