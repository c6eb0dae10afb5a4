/*
 * Runs small JavaScript snippets in a help-desk WebView.
 */
package net.garrimex.ui.webkit.client.bridge;

import android.webkit.WebView;

/**
 * JavaScript helpers for the help desk's web views.
 */
public final class BridgeUtil {

    private BridgeUtil() {
    }

    /** Empties the page's localStorage; nothing for a view that was never made. */
    public static void clearLocalStorage(WebView webView) {
        if (webView != null) {
            // WebView needs this on the main thread. The null callback means the script's result
            // is ignored.
            webView.evaluateJavascript("window.localStorage.clear();", null);
        }
    }
}
