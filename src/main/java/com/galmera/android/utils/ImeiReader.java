/*
 * Wraps TelephonyManager.getImei in a static call, suppressing the lint missing-permission
 * warning.
 */
package com.galmera.android.utils;

import android.annotation.SuppressLint;
import android.telephony.TelephonyManager;

public abstract class ImeiReader {
    @SuppressLint("MissingPermission")
    public static String readImei(TelephonyManager tm) {
        return tm.getImei();
    }
}
