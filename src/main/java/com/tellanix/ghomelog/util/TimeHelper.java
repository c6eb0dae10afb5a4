/*
 * Formats epoch milliseconds in the default time zone with US-locale digits; each call makes a new
 * SimpleDateFormat, since that class is not thread-safe.
 */
package com.tellanix.ghomelog.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps as records write them.
 */
public class TimeHelper {
    /** e.g. 2024-05-07T13:04:05.123+08:00 */
    public static String getISO8601Timestamp(long time) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(new Date(time));
    }

    /** e.g. 2024-05-07 13:04:05 */
    public static String longToTimeString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}
