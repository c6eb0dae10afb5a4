/*
 * Formats epoch-millisecond times as text with a SimpleDateFormat pattern, in the default locale
 * and the device's time zone. The one-argument form formats the current time.
 */
package net.garrimex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times in the device's zone.
 */
public final class DateFormatUtil {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

    private DateFormatUtil() {
    }

    /** The time in milliseconds with the pattern, or "yyyy-MM-dd HH:mm" when it is null. */
    public static String dateFormat(long time, String pattern) {
        // A new formatter is made on every call, so no SimpleDateFormat, which keeps mutable
        // state, is ever shared between threads.
        return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern, Locale.getDefault()).format(new Date(time));
    }

    /** The current time with the pattern. */
    public static String dateFormat(String pattern) {
        return dateFormat(System.currentTimeMillis(), pattern);
    }
}
