/*
 * Joins store, folder, key2 and key3 into one key, so "s", "f", "x", "y" gives "sfxy"; the call to
 * version.getClass() throws NullPointerException when version is null.
 */
package com.dralanix.uniwebview;

public abstract class l0 {
    public static String a(String store, String folder, String key2, String key3, L1 version) {
        String key = new StringBuilder(store).append(folder).append(key2).append(key3).toString();
        version.getClass();
        return key;
    }
}
