package com.dralanix.uniwebview;

import android.content.DialogInterface;

/**
 * Captures nothing; only the dialog and button index reach O0.b.
 */
public final class L0 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        O0.b(dialog, which);
    }
}
