package com.dralanix.uniwebview;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;

/**
 * Keeps both input views rather than their text, so U_2.c sees what was typed at click time, plus
 * host, realm and handler.
 */
public final class O_2 implements DialogInterface.OnClickListener { public final EditText a; public final EditText b; public final U_2 c; public final String d; public final String e; public final WebView f; public final HttpAuthHandler g; public O_2(EditText usernameInput, EditText passwordInput, U_2 owner, String host, String realm, WebView webView, HttpAuthHandler handler) { this.a = usernameInput; this.b = passwordInput; this.c = owner; this.d = host; this.e = realm; this.f = webView; this.g = handler; }  @Override public final void onClick(DialogInterface dialog, int which) { U_2.c(this.a, this.b, this.c, this.d, this.e, this.f, this.g, dialog, which); }
}
