package com.dralanix.uniwebview;

import android.view.animation.Animation;

/**
 * Fires the show or hide notification once the transition ends.
 */
public final class b0 implements Animation.AnimationListener { public final i0 a; public final boolean b; public final String c; public b0(i0 owner, boolean show, String callbackId) { this.a = owner; this.b = show; this.c = callbackId; }  @Override public final void onAnimationEnd(Animation animation) { this.a.j = null; if (this.b) { this.a.c.a(this.a.p.getName(), m1.ShowTransitionFinished, this.c); } else { this.a.e.setVisibility(4); this.a.c.a(this.a.p.getName(), m1.HideTransitionFinished, this.c); } }  @Override public final void onAnimationRepeat(Animation animation) { }  @Override public final void onAnimationStart(Animation animation) { }
}
