package com.dralanix.uniwebview;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * The web view's frame on the screen and its transitions; c hears when each one ends.
 */
public final class i0 {
    public final View e;
    public final w_2 p;
    public final i1 c;
    /** The transition running now, or null. */
    public Animation j;

    public i0(View frame, w_2 webView, i1 listener) {
        this.e = frame;
        this.p = webView;
        this.c = listener;
    }

    /** Places the frame at (left, top) with the given size in its parent. */
    public void h(int left, int top, int width, int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        this.e.setLayoutParams(params);
    }

    /** Touches are consumed while a transition runs. */
    public static boolean l(i0 owner, View view, MotionEvent event) {
        return owner.j != null;
    }
}
