/*
 * Static helpers that run code on the main thread now, later or through an Activity, and escape
 * text for a quoted JavaScript string.
 */
package com.galmera.google.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Hops to the UI thread, and escapes text for a JavaScript string literal.
 */
public class ThreadUtil {

    /** Runs at once when already on the UI thread, else posts it there. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable, long delayMs) {
        // Always posts, even from the main thread, and runs no sooner than delayMs later.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }

    public static void runOnUiThread(Context context, Runnable runnable) {
        // Activity.runOnUiThread also runs at once when already on the UI thread.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(runnable);
        } else {
            runOnUiThread(runnable);
        }
    }

    /** Escapes backslashes, quotes and line breaks so the text fits between double quotes. */
    public static String jsStringEncode(String text) {
        if (text == null) {
            return "";
        }
        // Backslashes are doubled first, so the backslashes added by the later replacements are
        // not doubled again. Single quotes are escaped too. For example, a"b becomes a\"b.
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }
}
