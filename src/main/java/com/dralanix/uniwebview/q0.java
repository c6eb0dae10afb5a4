package com.dralanix.uniwebview;

import android.view.View;
import android.widget.TextView;

/**
 * Keeps the label view so Q_2.c can act on it when clicked.
 */
public final class q0 implements View.OnClickListener { public final Q_2 a; public final TextView b; public q0(Q_2 owner, TextView label) { this.a = owner; this.b = label; }  @Override public final void onClick(View view) { Q_2.c(this.a, this.b, view); }
}
