/*
 * Cancel-button handler for the text input dialog; TextInputDialog.cancel cancels the dialog
 * without calling any TextInputCallback.
 */
package com.dralanix.uniwebview;

import android.content.DialogInterface;

/**
 * Captures nothing; only the dialog and button index reach TextInputDialog.cancel.
 */
public final class TextInputCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TextInputDialog.cancel(dialog, which);
    }
}
