package com.dralanix.uniwebview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returning true consumes the touch so the view gets no further handling.
 */
public final class f0 implements View.OnTouchListener { public final i0 a; public f0(i0 owner) { this.a = owner; }  @Override public final boolean onTouch(View view, MotionEvent motionEvent) { return i0.l(this.a, view, motionEvent); }
}
