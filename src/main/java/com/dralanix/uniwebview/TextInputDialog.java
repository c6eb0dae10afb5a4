/*
 * Button actions for the text input dialog: TextInputOkListener calls submit with the field it
 * kept, and TextInputCancelListener calls cancel.
 */
package com.dralanix.uniwebview;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The text input dialog: its buttons hand the typed text on, or cancel.
 */
public final class TextInputDialog {
    /** Cancel: the dialog is cancelled and no text is handed on. */
    public static void cancel(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /** OK: the text typed by then goes to the callback that asked for it. */
    public static void submit(EditText input, TextInputCallback callback, TextInputDialog owner,
                              DialogInterface dialog, int which) {
        // The text is read at click time; an empty field hands the callback "" rather than null.
        callback.onInput(input.getText().toString());
    }
}
