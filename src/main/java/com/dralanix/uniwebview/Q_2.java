package com.dralanix.uniwebview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public final class Q_2 {
    /** A click on the label copies its text to the clipboard. */
    public static void c(Q_2 owner, TextView label, View view) {
        ClipboardManager clipboard = (ClipboardManager) label.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, label.getText()));
    }
}
