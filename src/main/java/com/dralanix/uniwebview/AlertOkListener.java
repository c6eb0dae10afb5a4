/*
 * Click handler for the OK button of a page's alert: it keeps the page's JsResult so that the
 * click can release the waiting alert() call.
 */
package com.dralanix.uniwebview;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class AlertOkListener implements DialogInterface.OnClickListener {
    public final JsResult result;

    public AlertOkListener(JsResult result) {
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The held JsResult, the dialog and the clicked button index go to JsDialogs.closeAlert.
        JsDialogs.closeAlert(this.result, dialog, which);
    }
}
