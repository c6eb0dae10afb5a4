package com.dralanix.uniwebview;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

/**
 * Keeps the EditText itself, so its text is read when the button is clicked.
 */
public final class A_2 implements DialogInterface.OnClickListener { public final EditText a; public final JsPromptResult b; public A_2(EditText input, JsPromptResult result) { this.a = input; this.b = result; }  @Override public final void onClick(DialogInterface dialog, int which) { I_2.f(this.a, this.b, dialog, which); }
}
