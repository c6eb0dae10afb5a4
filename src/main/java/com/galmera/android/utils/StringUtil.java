/*
 * Null-tolerant string helpers: emptiness tests and truncation.
 */
package com.galmera.android.utils;

/**
 * Null and emptiness checks and length limits for strings.
 */
public class StringUtil {

    /**
     * True for null or "", and with trim also for text made only of white space.
     */
    public static boolean isNull(String str, boolean trim) {
        // E.g. "  " counts as empty with trim true but not with trim false; the null test comes
        // first, so trim is never called on null.
        return str == null || (trim ? str.trim() : str).length() == 0;
    }

    public static boolean isEmpty(String str) {
        return isNull(str, false);
    }

    /**
     * The first maxLength characters; shorter text and null come back as they are.
     */
    public static String getSubString(String str, int maxLength) {
        if (str == null || str.length() <= maxLength) {
            return str;
        }
        return str.substring(0, maxLength);
    }
}
