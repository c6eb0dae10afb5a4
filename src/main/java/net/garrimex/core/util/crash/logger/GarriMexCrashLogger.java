/*
 * Writes a recovered problem to the Android log at warning level, under one fixed tag and with the
 * cause's stack trace.
 */
package net.garrimex.core.util.crash.logger;

import android.util.Log;

/**
 * Records problems that the help desk recovers from.
 */
public final class GarriMexCrashLogger {

    private GarriMexCrashLogger() {
    }

    public static void warn(String message, Throwable cause) {
        Log.w("GarriMex", message, cause);
    }
}
