package com.dralanix.uniwebview;

import android.view.ViewTreeObserver;

/**
 * Called on every layout pass, forwarding each pass to f1.a.
 */
public final class b1 implements ViewTreeObserver.OnGlobalLayoutListener { public final f1 a; public b1(f1 owner) { this.a = owner; }  @Override public final void onGlobalLayout() { f1.a(this.a); }
}
