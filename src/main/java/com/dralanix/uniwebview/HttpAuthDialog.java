/*
 * Answers a page's HTTP authentication challenge from the dialog's buttons. cancel aborts the
 * challenge. signIn reads both fields, passes them with the host, the realm and the app's
 * WebViewDatabase to N_2.a, and then lets the handler proceed with the same strings.
 */
package com.dralanix.uniwebview;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.EditText;

/**
 * HTTP authentication asked by a page: the dialog's buttons answer it.
 */
public final class HttpAuthDialog {
    /** Cancel: the page's request goes on without credentials. */
    public static void cancel(HttpAuthHandler handler, DialogInterface dialog, int which) {
        handler.cancel();
    }

    /** Sign in: keeps the typed credentials for this host and realm, then proceeds with them. */
    public static void signIn(EditText usernameInput, EditText passwordInput, HttpAuthDialog owner, String host, String realm,
                              WebView webView, HttpAuthHandler handler, DialogInterface dialog, int which) {
        // The fields are read at click time, so the text is whatever was typed before the button
        // was pressed; empty fields give empty strings.
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        N_2.a(WebViewDatabase.getInstance(webView.getContext()), host, realm, username, password);
        handler.proceed(username, password);
    }
}
