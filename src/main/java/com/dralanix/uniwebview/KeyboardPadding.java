/*
 * Pads a content view so that the soft keyboard does not cover it; KeyboardLayoutListener calls
 * update on every global layout.
 */
package com.dralanix.uniwebview;

import android.graphics.Rect;
import android.view.View;

/**
 * Keeps the content above the soft keyboard.
 */
public final class KeyboardPadding {
    public final View content;

    public KeyboardPadding(View content) {
        this.content = content;
    }

    /** On each layout pass, pads the content's bottom by the part of the window that the keyboard covers. */
    public static void update(KeyboardPadding owner) {
        Rect visible = new Rect();
        owner.content.getWindowVisibleDisplayFrame(visible);
        // Root height minus the visible bottom is the covered band, e.g. 2000 - 1200 = 800; it is
        // clamped to 0.
        int covered = Math.max(0, owner.content.getRootView().getHeight() - visible.bottom);
        // Equal values are skipped on these frequent passes.
        if (owner.content.getPaddingBottom() != covered) {
            owner.content.setPadding(owner.content.getPaddingLeft(), owner.content.getPaddingTop(), owner.content.getPaddingRight(), covered);
        }
    }
}
