/*
 * Holds one static Context: setApplicationContext stores it and getApplicationContext returns it,
 * null until set.
 */
package com.galmera.android.utils;

import android.content.Context;

public class EnvUtil {

    private static Context mContext;

    public static Context getApplicationContext() {
        return mContext;
    }

    public static void setApplicationContext(Context mContext) {
        EnvUtil.mContext = mContext;
    }

}
