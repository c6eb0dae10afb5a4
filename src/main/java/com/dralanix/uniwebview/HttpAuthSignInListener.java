package com.dralanix.uniwebview;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;

/**
 * Keeps both input views rather than their text, so HttpAuthDialog.signIn sees what was typed at click time, plus
 * host, realm and handler.
 */
public final class HttpAuthSignInListener implements DialogInterface.OnClickListener { public final EditText usernameInput; public final EditText passwordInput; public final HttpAuthDialog owner; public final String host; public final String realm; public final WebView webView; public final HttpAuthHandler handler; public HttpAuthSignInListener(EditText usernameInput, EditText passwordInput, HttpAuthDialog owner, String host, String realm, WebView webView, HttpAuthHandler handler) { this.usernameInput = usernameInput; this.passwordInput = passwordInput; this.owner = owner; this.host = host; this.realm = realm; this.webView = webView; this.handler = handler; }  @Override public final void onClick(DialogInterface dialog, int which) { HttpAuthDialog.signIn(this.usernameInput, this.passwordInput, this.owner, this.host, this.realm, this.webView, this.handler, dialog, which); }
}
