package com.dralanix.uniwebview;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

/**
 * Holds the page's prompt result so the click handler can settle it.
 */
public final class B_2 implements DialogInterface.OnClickListener { public final JsPromptResult a; public B_2(JsPromptResult result) { this.a = result; }  @Override public final void onClick(DialogInterface dialog, int which) { I_2.a(this.a, dialog, which); }
}
