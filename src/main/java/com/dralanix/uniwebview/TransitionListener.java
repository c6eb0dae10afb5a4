/*
 * When a frame's show or hide animation ends, clears the frame's animation field and passes the
 * web view's name, the matching m1 value and the callback id to the frame's listener.
 */
package com.dralanix.uniwebview;

import android.view.View;
import android.view.animation.Animation;

/**
 * Only a hide sets the frame view INVISIBLE, and it does so before the listener call; start and
 * repeat events are ignored.
 */
public final class TransitionListener implements Animation.AnimationListener { public final WebViewFrame owner; public final boolean show; public final String callbackId; public TransitionListener(WebViewFrame owner, boolean show, String callbackId) { this.owner = owner; this.show = show; this.callbackId = callbackId; }  @Override public final void onAnimationEnd(Animation animation) { this.owner.animation = null; if (this.show) { this.owner.listener.a(this.owner.webView.getName(), m1.ShowTransitionFinished, this.callbackId); } else { this.owner.frameView.setVisibility(View.INVISIBLE); this.owner.listener.a(this.owner.webView.getName(), m1.HideTransitionFinished, this.callbackId); } }  @Override public final void onAnimationRepeat(Animation animation) { }  @Override public final void onAnimationStart(Animation animation) { }
}
