/*
 * Keeps the input view, not its text, so JsDialogs.acceptPrompt can read what was typed at click
 * time, along with the prompt result, dialog and button.
 */
package com.dralanix.uniwebview;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

public final class PromptOkListener implements DialogInterface.OnClickListener { public final EditText input; public final JsPromptResult result; public PromptOkListener(EditText input, JsPromptResult result) { this.input = input; this.result = result; }  @Override public final void onClick(DialogInterface dialog, int which) { JsDialogs.acceptPrompt(this.input, this.result, dialog, which); }
}
