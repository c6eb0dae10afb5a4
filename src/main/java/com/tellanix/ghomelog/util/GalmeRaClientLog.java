/*
 * Thin wrappers over android.util.Log at debug, warning and error level, so the library's own
 * output goes through one place.
 */
package com.tellanix.ghomelog.util;

import android.util.Log;

/**
 * The log library's own messages, to logcat.
 */
public class GalmeRaClientLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
