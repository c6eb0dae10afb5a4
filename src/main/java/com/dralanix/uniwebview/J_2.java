/*
 * Reads the stored HTTP auth username and password for a host and realm from a WebViewDatabase.
 */
package com.dralanix.uniwebview;

import android.webkit.WebViewDatabase;

public abstract class J_2 {
    public static String[] a(WebViewDatabase database, String host, String realm) {
        return database.getHttpAuthUsernamePassword(host, realm);
    }
}
