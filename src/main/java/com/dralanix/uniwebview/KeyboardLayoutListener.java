package com.dralanix.uniwebview;

import android.view.ViewTreeObserver;

/**
 * Called on every layout pass, forwarding each pass to KeyboardPadding.update.
 */
public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener { public final KeyboardPadding owner; public KeyboardLayoutListener(KeyboardPadding owner) { this.owner = owner; }  @Override public final void onGlobalLayout() { KeyboardPadding.update(this.owner); }
}
