/*
 * Logs at error level under the ErrorLogger tag; a null message is logged as the text null.
 */
package logging;

import android.util.Log;

/**
 * Writes a caught exception and its stack trace to the log.
 */
public class ErrorLogger {
    public static void logException(Exception e) {
        Log.e("ErrorLogger", String.valueOf(e.getMessage()), e);
    }
}
