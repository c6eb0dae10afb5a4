/*
 * Holds a JavaScript confirm dialog's result and, on a click, passes it with the dialog and button
 * to JsDialogs.rejectConfirm.
 */
package com.dralanix.uniwebview;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class ConfirmCancelListener implements DialogInterface.OnClickListener { public final JsResult result; public ConfirmCancelListener(JsResult result) { this.result = result; }  @Override public final void onClick(DialogInterface dialog, int which) { JsDialogs.rejectConfirm(this.result, dialog, which); }
}
