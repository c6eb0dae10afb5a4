package com.google.android.gms.measurement.internal;

/**
 * Stand-in for the one member of an obfuscated Play Services (measurement) class that the help desk
 * calls; that library is not served. It joins the items' texts with the separator.
 */
public final class a_2 {

    private a_2() {
    }

    public static String a(String separator, Iterable<?> items) {
        StringBuilder joined = new StringBuilder();
        for (Object item : items) {
            if (joined.length() > 0) {
                joined.append(separator);
            }
            joined.append(item);
        }
        return joined.toString();
    }
}
