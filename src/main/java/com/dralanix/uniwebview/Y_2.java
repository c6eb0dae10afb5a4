package com.dralanix.uniwebview;

import android.view.animation.Animation;

/**
 * The frame and callback id are fixed when the animation starts.
 */
public final class Y_2 implements Animation.AnimationListener { public final i0 a; public final int b; public final int c; public final int d; public final int e; public final String f; public Y_2(i0 owner, int left, int top, int width, int height, String callbackId) { this.a = owner; this.b = left; this.c = top; this.d = width; this.e = height; this.f = callbackId; }  @Override public final void onAnimationEnd(Animation animation) { this.a.j = null; this.a.h(this.b, this.c, this.d, this.e); this.a.c.a(this.a.p.getName(), m1.AnimateToFinished, this.f); }  @Override public final void onAnimationRepeat(Animation animation) { }  @Override public final void onAnimationStart(Animation animation) { }
}
