/*
 * Copies a label's text to the system clipboard when CopyLabelListener reports a click.
 */
package com.dralanix.uniwebview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public final class LabelCopier {
    /** A click on the label copies its text to the clipboard. */
    public static void copy(LabelCopier owner, TextView label, View view) {
        ClipboardManager clipboard = (ClipboardManager) label.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has a null label and replaces whatever the clipboard held; the text is read at
        // click time.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, label.getText()));
    }
}
