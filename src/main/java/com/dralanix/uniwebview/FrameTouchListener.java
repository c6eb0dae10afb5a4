/*
 * Sends each touch to WebViewFrame.consumesTouch with its frame; the returned boolean tells
 * Android whether the event was consumed.
 */
package com.dralanix.uniwebview;

import android.view.MotionEvent;
import android.view.View;

public final class FrameTouchListener implements View.OnTouchListener { public final WebViewFrame owner; public FrameTouchListener(WebViewFrame owner) { this.owner = owner; }  @Override public final boolean onTouch(View view, MotionEvent motionEvent) { return WebViewFrame.consumesTouch(this.owner, view, motionEvent); }
}
