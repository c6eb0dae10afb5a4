package com.google.unity.ads;

import com.google.android.gms.ads.AdError;

/**
 * Stand-in for the ads plug-in's app-open ad full-screen callback (the plug-in and the ads SDK
 * are not served): relays each event to the game's callback.
 */
public class UnityAppOpenAd$1$2 {
    public final UnityAppOpenAdCallback callback;

    public UnityAppOpenAd$1$2(UnityAppOpenAdCallback callback) {
        this.callback = callback;
    }

    public static void notifyAdClosed(UnityAppOpenAd$1$2 owner) {
        owner.callback.onAdEvent("AdClosed", null);
    }

    public static void notifyAdDismissed(UnityAppOpenAd$1$2 owner) {
        owner.callback.onAdEvent("AdDismissed", null);
    }

    public static void notifyAdImpression(UnityAppOpenAd$1$2 owner) {
        owner.callback.onAdEvent("AdImpression", null);
    }

    public static void notifyAdShowed(UnityAppOpenAd$1$2 owner) {
        owner.callback.onAdEvent("AdShowed", null);
    }

    public static void notifyAdFailedToShow(UnityAppOpenAd$1$2 owner, AdError error) {
        owner.callback.onAdEvent("AdFailedToShow", error);
    }
}
