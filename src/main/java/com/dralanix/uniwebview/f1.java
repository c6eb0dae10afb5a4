package com.dralanix.uniwebview;

import android.graphics.Rect;
import android.view.View;

/**
 * Keeps the content above the soft keyboard.
 */
public final class f1 {
    public final View a;

    public f1(View content) {
        this.a = content;
    }

    /** On each layout pass, pads the content's bottom by the part of the window that the keyboard covers. */
    public static void a(f1 owner) {
        Rect visible = new Rect();
        owner.a.getWindowVisibleDisplayFrame(visible);
        int covered = Math.max(0, owner.a.getRootView().getHeight() - visible.bottom);
        if (owner.a.getPaddingBottom() != covered) {
            owner.a.setPadding(owner.a.getPaddingLeft(), owner.a.getPaddingTop(), owner.a.getPaddingRight(), covered);
        }
    }
}
