/*
 * Shows an agreement web page inside a dialog. The dialog's window stays invisible until the page
 * finishes loading and is dismissed if the finished URL is empty. The static isDialogShowing flag
 * is shared by every instance, so only one agreement dialog can be shown at a time. The flag is
 * cleared on back press, on the close button and in onStop. setContentUrl must be called before
 * show, because onCreate reads contentUrl when the dialog is first built.
 */
package com.galmera.ghomecore.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.w3l.flora_internation_core.utils.NoFastClickListener;
import com.galmera.android.utils.log.Log;
import com.w3l.flora_internation_core.utils.ResourceFinder;
import com.w3l.flora_internation_core.Dialog.BaseDialog;

/**
 * 弹框用来显示协议页面
 */
public class AgreementDialog extends BaseDialog {

    public static final String TAG = "GHome-AgreementDialog";
    private String contentUrl;
    /**
     * Static, so it guards across all instances rather than per dialog.
     */
    private static boolean isDialogShowing = false;

    /**
     *
     * @param context 上下文对象
     * @param theme   dialog主题
     */
    public AgreementDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onBackPressed() {
        isDialogShowing = false;
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        isDialogShowing = false;
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the close button or back can close the dialog; touches outside it are ignored.
        setCanceledOnTouchOutside(false);
        setContentView(ResourceFinder.getLayoutId(getContext(), "gl_dialog_agreement"));
        if (getWindow() != null) {
            // The window stays hidden until onPageFinished reports a non-empty URL, so no blank
            // frame appears while the page loads.
            getWindow().getDecorView().setVisibility(View.INVISIBLE);
        }
        WebView webView = (WebView) findViewById(ResourceFinder.getId(getContext(), "webview_agreement"));
        View mClose = findViewById(ResourceFinder.getId(getContext(),"iv_close"));

        mClose.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                isDialogShowing = false;
                // cancel leads to onStop, which also clears the flag; clearing it here as well
                // covers the click path directly.
                cancel();
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // Caching is turned off, so each show fetches the page again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.loadUrl(contentUrl);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.debug(TAG ,"onPageStarted： " + System.currentTimeMillis());

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.debug(TAG ,"onPageFinished： "+ System.currentTimeMillis() + "url: "+ url);

                if(url == null || "".equals(url)){
                    Log.debug(TAG , "url is empty");
                    // dismiss stops the dialog, and that runs onStop, which resets isDialogShowing
                    // so a later show is not blocked.
                    dismiss();
                } else {
                    if (getWindow() != null) {
                        getWindow().getDecorView().setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        Log.debug(TAG , System.currentTimeMillis() + "contentUrl: "+ contentUrl);
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    @Override
    public void show() {
        // A second show call while any agreement dialog is up is silently ignored.
        if (isDialogShowing) {
            return;
        }
        isDialogShowing = true;
        super.show();
    }
}
