/*
 * Turns on JavaScript and DOM storage for every instance and makes pages lay out to the view's
 * width.
 */
package net.garrimex.ui.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The help desk's web view: JavaScript and DOM storage on, pages fit to the width.
 */
public class GarriMexWebView extends WebView {

    public GarriMexWebView(Context context) {
        // Passes null attributes to the two-argument constructor, so code-built views get the same
        // settings.
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public GarriMexWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with the wide viewport, this zooms a page out to fit the view's width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
    }
}
