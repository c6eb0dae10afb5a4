/*
 * Passes a suffix to WebView's per-process data directory setting.
 */
package net.garrimex.ui.webkit;

import android.webkit.WebView;

public abstract class WebViewDataDirectory {
    public static void setDataDirectorySuffix(String suffix) {
        WebView.setDataDirectorySuffix(suffix);
    }
}
