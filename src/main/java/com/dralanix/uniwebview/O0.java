package com.dralanix.uniwebview;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The text input dialog: its buttons hand the typed text on, or cancel.
 */
public final class O0 {
    /** Cancel: the dialog is cancelled and no text is handed on. */
    public static void b(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /** OK: the text typed by then goes to the session that asked for it. */
    public static void c(EditText input, w1 session, O0 owner, DialogInterface dialog, int which) {
        session.a(input.getText().toString());
    }
}
