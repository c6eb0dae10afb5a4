/*
 * Shows a picture captcha page in a WebView inside a dialog and passes the outcome to an
 * IEmailDialog listener. onCreate sets the layout, then initView loads the captcha URL and
 * registers a JavaScript bridge. When the page calls AuthCallback, the processed result or an
 * empty string is sent to onDialogDismiss on the UI thread and the dialog closes. Cancelling the
 * dialog also reports an empty string.
 */
package com.galmera.google.login.email;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.w3l.flora_internation_core.utils.ResourceHelper;
import com.galmera.android.utils.SystemInfo;
import com.galmera.android.utils.json.JsonUtil;
import com.galmera.android.utils.log.Log;
import com.galmera.ghomecore.contants.Domain;
import com.galmera.ghomecore.util.GLogUtil;
import com.w3l.flora_internation_core.utils.ResourceFinder;
import com.galmera.google.utils.ThreadUtil;
import com.tellanix.ghomelog.GalmeRaLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PicCaptchaDialog extends Dialog {

    private static final String TAG = "GHome-PicCaptchaDialog";

    private final Context mContext;
    /**
     * Assigned in initView, so the back handling below relies on onCreate having already run.
     */
    private WebView mWebView;

    private final String captchaParams;
    private final IEmailDialog iEmailDialog;

    public PicCaptchaDialog(Context context, String captchaParams, IEmailDialog iEmailDialog) {
        // The dialog theme is looked up by name at runtime rather than through a compiled resource
        // id.
        super(context, ResourceHelper.getId(context, "R.style.GLCustomDialog"));
        mContext = context;
        this.captchaParams = captchaParams;
        this.iEmailDialog = iEmailDialog;
    }



    private void initView() {
        mWebView = findViewById(ResourceFinder.getId(mContext, "webView"));
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存模式
        webSettings.setJavaScriptEnabled(true);//支持JavaScript
        // Registered before loadUrl so the page can call AuthCallback on the object named
        // "jsBridge" from its first load.
        mWebView.addJavascriptInterface(new PicCaptchaJsBridge(), "jsBridge");
        // captchaParams is appended to the query as given, platform is fixed at 1, and lang comes
        // from the device system language.
        String url = Domain.WLOGIN_PIC_HOST + "/captcha?captchaParams=" + captchaParams + "&platform=1&lang=" + SystemInfo.getSysLang(mContext);
        Log.debug(TAG, "url：" + url);
        mWebView.loadUrl(url);
        // Each link the page follows is loaded inside this same WebView instead of being handed to
        // another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                String url = webResourceRequest.getUrl().toString();
                webView.loadUrl(url);
                return true;
            }
        });

        // A cancel reports an empty result, so the listener still hears back even though no
        // captcha result exists.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                iEmailDialog.onDialogDismiss("");
            }
        });


    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceFinder.getLayoutId(mContext, "g_dialog_pic_captcha"));
        initView();
    }

    @Override
    public void onBackPressed() {
        // With no page history nothing happens, and because super is not called, back does not
        // cancel the dialog from here.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        // Other keys (volume and the like) leave the page where it is.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Reached only when there is no page history, where onBackPressed does nothing. The
            // key then goes on to the default dialog handling.
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }


    private void onCallBack(final String callback) {
        // JavaScript interface methods run on a WebView background thread, so the listener is
        // invoked on the UI thread instead.
        ThreadUtil.runOnUiThread(mContext, new Runnable() {
            @Override
            public void run() {
                iEmailDialog.onDialogDismiss(callback);
            }
        });
    }

    private class PicCaptchaJsBridge {
        @JavascriptInterface
        public void AuthCallback(String data) {

            try {
                Log.debug(TAG, "AuthCallback--data: " + data);
                JSONObject jsonObject = new JSONObject(data);
                // Success requires a "code" field equal to 0. Any other reply shows a toast and
                // posts the raw data to the remote log.
                if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                    String res = JsonUtil.handleCaptureRes(jsonObject.getString("data"));
                    Log.debug(TAG, "handleCaptureRes_res: " + res);
                    // A one-character result other than "0" counts as a failure and is reported as
                    // empty. For example, "1" gives "", while "0" or any longer string is passed
                    // through unchanged.
                    if (res.length() == 1 && !"0".equals(res)) {
                        Log.debug(TAG, "res_ret: " + res);
                        onCallBack( "");
                    } else {
                        Log.debug(TAG, "res: " + res);
                        onCallBack(res);
                    }

                } else {
                    GToast.showToast(mContext, "校验异常，请稍后重试", false);
                    GLogUtil.gLogPost(mContext, "PicCaptchaDialog", "AuthCallback", data);
                }
            } catch (JSONException e) {
                // A parse error is only logged and reported, and no result is sent to the
                // listener.
                Log.debug(TAG, "errMsg: " + e.getMessage());
                GalmeRaLog.reportError(mContext, e.getMessage());
            }

            // Runs in every case, including after a parse error. Dismiss, unlike cancel, does not
            // fire the cancel listener, so no second empty result is sent.
            PicCaptchaDialog.this.dismiss();
        }
    }
}
