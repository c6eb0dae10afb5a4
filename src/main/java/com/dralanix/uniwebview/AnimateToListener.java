/*
 * Runs when a frame animation ends. It clears the frame's animation field, sets the frame to the
 * stored left, top, width and height, then passes the web view's name, m1.AnimateToFinished and
 * the callback id to the frame's listener.
 */
package com.dralanix.uniwebview;

import android.view.animation.Animation;

/**
 * Start and repeat events are ignored, so only the end applies the target rectangle.
 */
public final class AnimateToListener implements Animation.AnimationListener { public final WebViewFrame owner; public final int left; public final int top; public final int width; public final int height; public final String callbackId; public AnimateToListener(WebViewFrame owner, int left, int top, int width, int height, String callbackId) { this.owner = owner; this.left = left; this.top = top; this.width = width; this.height = height; this.callbackId = callbackId; }  @Override public final void onAnimationEnd(Animation animation) { this.owner.animation = null; this.owner.setFrame(this.left, this.top, this.width, this.height); this.owner.listener.a(this.owner.webView.getName(), m1.AnimateToFinished, this.callbackId); }  @Override public final void onAnimationRepeat(Animation animation) { }  @Override public final void onAnimationStart(Animation animation) { }
}
