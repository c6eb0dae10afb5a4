package com.google.unity.ads;

import android.view.View;

/**
 * Stand-in for the ads plug-in's banner (the plug-in and the ads SDK are not served): holds the
 * banner's view.
 */
public class Banner {
    public final View adView;

    public Banner(View adView) {
        this.adView = adView;
    }

    /** The banner's height in pixels, read where the caller runs this (the UI thread). */
    public static Object fetchResult(Banner banner) {
        return banner.adView.getHeight();
    }
}
