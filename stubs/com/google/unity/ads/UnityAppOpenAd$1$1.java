package com.google.unity.ads;

import com.google.android.gms.ads.AdValue;

/**
 * Stand-in for the ads plug-in's app-open ad paid-event listener (the plug-in and the ads SDK are
 * not served): relays the value to the game's callback.
 */
public class UnityAppOpenAd$1$1 {
    public final UnityAppOpenAdCallback callback;

    public UnityAppOpenAd$1$1(UnityAppOpenAdCallback callback) {
        this.callback = callback;
    }

    public static void notifyPaidEvent(UnityAppOpenAd$1$1 owner, AdValue adValue) {
        owner.callback.onAdEvent("PaidEvent", adValue);
    }
}
