/*
 * Holds a JavaScript prompt's result and, when its button is clicked, hands it with the dialog and
 * button to JsDialogs.cancelPrompt.
 */
package com.dralanix.uniwebview;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

public final class PromptCancelListener implements DialogInterface.OnClickListener { public final JsPromptResult result; public PromptCancelListener(JsPromptResult result) { this.result = result; }  @Override public final void onClick(DialogInterface dialog, int which) { JsDialogs.cancelPrompt(this.result, dialog, which); }
}
