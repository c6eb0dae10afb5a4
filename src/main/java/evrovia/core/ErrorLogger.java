/*
 * Static logging helper that writes every message at info level through Log.i; it cannot be
 * instantiated.
 */
package evrovia.core;

import android.util.Log;

/**
 * The plug-in's log, written to Android's log under the caller's tag.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
