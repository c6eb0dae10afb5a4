/*
 * On a click, hands the input view, callback and owning dialog to TextInputDialog.submit, together
 * with the clicked dialog and button; keeping the view lets the text be read at click time.
 */
package com.dralanix.uniwebview;

import android.content.DialogInterface;
import android.widget.EditText;

public final class TextInputOkListener implements DialogInterface.OnClickListener { public final EditText input; public final TextInputCallback callback; public final TextInputDialog owner; public TextInputOkListener(EditText input, TextInputCallback callback, TextInputDialog owner) { this.input = input; this.callback = callback; this.owner = owner; }  @Override public final void onClick(DialogInterface dialog, int which) { TextInputDialog.submit(this.input, this.callback, this.owner, dialog, which); }
}
