/*
 * Looks up the active network through ConnectivityManager on each call; a null context, a missing
 * service or no active network counts as offline.
 */
package com.tellanix.ghomelog.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network state.
 */
public class NetworkChecker {

    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isOffline(Context context) {
        NetworkInfo info = active(context);
        // A network that exists but is not connected also counts as offline.
        return info == null || !info.isConnected();
    }

    /** "wifi", "mobile", another type's name, or "none". */
    public static String getNetTypeName(Context context) {
        NetworkInfo info = active(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Types other than Wi-Fi and mobile use the platform's type name in lower case, e.g.
        // ethernet.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                : info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : info.getTypeName().toLowerCase();
    }
}
