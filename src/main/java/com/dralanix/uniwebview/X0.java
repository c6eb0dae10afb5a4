/*
 * Joins store, folder, info and the flag's text into one string; for example "a", "b", "c", true
 * gives "abctrue".
 */
package com.dralanix.uniwebview;

public abstract class X0 {
    public static String a(String store, String folder, String info, boolean flag, L1 version) {
        return new StringBuilder(store).append(folder).append(info).append(flag).toString();
    }
}
