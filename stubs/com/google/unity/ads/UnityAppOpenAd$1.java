package com.google.unity.ads;

import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the ads plug-in's app-open ad load callback (the plug-in and the ads SDK are not
 * served): relays each load event to the game's callback.
 */
public class UnityAppOpenAd$1 {
    public final UnityAppOpenAdCallback callback;

    public UnityAppOpenAd$1(UnityAppOpenAdCallback callback) {
        this.callback = callback;
    }

    public static void notifyAdLoaded(UnityAppOpenAd$1 owner) {
        owner.callback.onAdEvent("AdLoaded", null);
    }

    public static void notifyAdFailedToLoad(UnityAppOpenAd$1 owner, LoadAdError error) {
        owner.callback.onAdEvent("AdFailedToLoad", error);
    }
}
