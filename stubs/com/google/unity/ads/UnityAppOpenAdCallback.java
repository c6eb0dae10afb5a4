package com.google.unity.ads;

/**
 * Stand-in for the game's callback for app-open ad events (the ads plug-in is not served; the
 * game hands this in): each event by name, with its error or value, or null.
 */
public interface UnityAppOpenAdCallback {
    void onAdEvent(String event, Object detail);
}
