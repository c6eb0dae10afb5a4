package com.dralanix.uniwebview;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Keeps the input view itself, so its text is read only when clicked.
 */
public final class K0 implements DialogInterface.OnClickListener { public final EditText a; public final w1 b; public final O0 c; public K0(EditText input, w1 session, O0 owner) { this.a = input; this.b = session; this.c = owner; }  @Override public final void onClick(DialogInterface dialog, int which) { O0.c(this.a, this.b, this.c, dialog, which); }
}
