/*
 * Tracks the web view's frame view, its position and the running transition. AnimateToListener and
 * TransitionListener clear animation when a transition ends and then report through listener.
 * FrameTouchListener reads animation to block touches in the meantime.
 */
package com.dralanix.uniwebview;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * The web view's frame on the screen and its transitions; listener hears when each one ends.
 */
public final class WebViewFrame {
    public final View frameView;
    public final UniWebView webView;
    public final i1 listener;
    /** The transition running now, or null. */
    public Animation animation;

    public WebViewFrame(View frame, UniWebView webView, i1 listener) {
        this.frameView = frame;
        this.webView = webView;
        this.listener = listener;
    }

    /** Places the frame at (left, top) with the given size in its parent. */
    public void setFrame(int left, int top, int width, int height) {
        // New params are made on each call, so any gravity or other margins set earlier are
        // dropped; the margins apply only when the parent is a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        this.frameView.setLayoutParams(params);
    }

    /** Touches are consumed while a transition runs. */
    public static boolean consumesTouch(WebViewFrame owner, View view, MotionEvent event) {
        return owner.animation != null;
    }
}
