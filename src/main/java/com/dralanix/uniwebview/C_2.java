package com.dralanix.uniwebview;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Holds the page's JsResult so the click handler can settle it.
 */
public final class C_2 implements DialogInterface.OnClickListener { public final JsResult a; public C_2(JsResult result) { this.a = result; }  @Override public final void onClick(DialogInterface dialog, int which) { I_2.g(this.a, dialog, which); }
}
