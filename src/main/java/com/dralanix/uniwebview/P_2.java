package com.dralanix.uniwebview;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

/**
 * Holds only the auth handler; no input is read on this button.
 */
public final class P_2 implements DialogInterface.OnClickListener { public final HttpAuthHandler a; public P_2(HttpAuthHandler handler) { this.a = handler; }  @Override public final void onClick(DialogInterface dialog, int which) { U_2.a(this.a, dialog, which); }
}
