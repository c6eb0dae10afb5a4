/*
 * Drives the loading view from page start and finish events and sorts each navigation into one of
 * three paths. Addresses with WebViewInjector.SCHEME go to the injector, which
 * WebViewInjector.inject attaches; other links either load in place or are handed to
 * GarriMexSupport.showUrl. Returning true from the override stops the WebView loading the address
 * itself.
 */
package net.garrimex.ui.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.garrimex.init.GarriMexSupport;

/**
 * Shows the loading view while a page loads. "garrimex://" addresses are commands of the page for
 * the injector; web links open inside the view when keepLinksInside, else through
 * GarriMexSupport.showUrl.
 */
public class GarriMexWebViewClient extends WebViewClient {
    private final GarriMexWebLoading progress;
    private final boolean keepLinksInside;
    /**
     * Set only through setInjector; until then, scheme addresses are swallowed without effect.
     */
    private WebViewInjector injector;

    public GarriMexWebViewClient(Context context, GarriMexWebView webView, GarriMexWebLoading progress, boolean keepLinksInside) {
        this.progress = progress;
        this.keepLinksInside = keepLinksInside;
    }

    /**
     * Package-private, so only WebViewInjector.inject attaches an injector.
     */
    void setInjector(WebViewInjector injector) {
        this.injector = injector;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (progress != null) {
            progress.hide();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Newer WebViews call this overload, so it hands off to the string one to make both paths
        // behave alike.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Scheme addresses are always consumed, even without an injector, so the WebView never
        // tries to load them.
        if (url.startsWith(WebViewInjector.SCHEME)) {
            if (injector != null) {
                injector.handle(url);
            }
            return true;
        }
        if (keepLinksInside) {
            // Returning false lets the WebView load the link itself.
            return false;
        }
        // The link leaves this view, so true stops the WebView loading it.
        GarriMexSupport.showUrl(url);
        return true;
    }
}
