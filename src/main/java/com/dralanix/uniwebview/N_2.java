/*
 * Saves an HTTP auth username and password for a host and realm into a WebViewDatabase; J_2 reads
 * the same pair back.
 */
package com.dralanix.uniwebview;

import android.webkit.WebViewDatabase;

public abstract class N_2 {
    public static void a(WebViewDatabase database, String host, String realm, String username, String password) {
        database.setHttpAuthUsernamePassword(host, realm, username, password);
    }
}
