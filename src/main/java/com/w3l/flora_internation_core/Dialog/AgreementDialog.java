/*
 * Shows a modal dialog that loads contentUrl in a WebView and keeps its window invisible until the
 * page finishes loading. When the page finishes, the window is revealed, or the dialog is
 * dismissed if the reported URL is null or empty. A static flag shared by all instances makes
 * show() do nothing while the flag is set. The close button, back press and the empty-URL path
 * clear that flag. setContentUrl must be called before the first show(), because onCreate reads
 * contentUrl only once.
 */
package com.w3l.flora_internation_core.Dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.w3l.flora_internation_core.Log.Log;
import com.w3l.flora_internation_core.utils.NoFastClickListener;
import com.w3l.flora_internation_core.utils.ResourceFinder;

public class AgreementDialog extends BaseDialog {
    public static final String TAG = "GHome-AgreementDialog";
    private String contentUrl;
    /**
     * Static, so one instance setting it blocks show() on every other instance until something
     * clears it.
     */
    private static boolean isDialogShowing;
    public AgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Package-private, so other classes in this package can clear or set the shared flag without
     * showing or dismissing a dialog.
     */
    static void setDialogShowing(boolean showing) {
        isDialogShowing = showing;
    }

    @Override
    public void onBackPressed() {
        // Cleared before the default back handling so a later show() is not ignored.
        isDialogShowing = false;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside cannot close the dialog, so closing goes through paths such as the close
        // button or back press, which reset the flag.
        setCanceledOnTouchOutside(false);
        setContentView(ResourceFinder.getLayoutId(getContext(), "gl_dialog_agreement"));
        // 隐藏window直到webview加载完成后再显示
        if(getWindow() != null){
            getWindow().getDecorView().setVisibility(View.INVISIBLE);
        }
        WebView webView = findViewById(ResourceFinder.getId(getContext(), "webview_agreement"));
        findViewById(ResourceFinder.getId(getContext(), "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The flag is reset before cancel() so the next show() call on any instance goes
                // through.
                setDialogShowing(false);
                cancel();
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true); // 将图片调整到适合WebView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setDomStorageEnabled(true);
        // Every load fetches the page fresh instead of reusing a cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Reads contentUrl here, so a URL set after onCreate has run is not loaded by this
        // instance.
        webView.loadUrl(contentUrl);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.debug(TAG, "onPageFinished： " + System.currentTimeMillis() + "url: " + url);
                // A null or empty finished URL dismisses the dialog while it is still invisible
                // and clears the flag, so the user never sees it.
                if(url == null || "".equals(url)) {
                    Log.debug(TAG, "url is empty");
                    setDialogShowing(false);
                    dismiss();
                } else {
                    if(getWindow() != null) {
                        getWindow().getDecorView().setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.debug(TAG, "onPageStarted： " + System.currentTimeMillis());
            }
        });
        Log.debug(TAG, System.currentTimeMillis() + "contentUrl: " + contentUrl);
    }

    /**
     * Only stores the URL; it has an effect only if called before onCreate runs on the first
     * show().
     */
    public void setContentUrl(String url) {
        contentUrl = url;
    }

    @Override
    public void show() {
        // A second call while the flag is set returns without showing anything. The flag is set
        // before super.show() so that a nested call during showing is also ignored.
        if(!isDialogShowing) {
            isDialogShowing = true;
            super.show();
        }
    }
}
