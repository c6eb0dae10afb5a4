/*
 * Holds the HTTP authentication handler and, when the dialog button is clicked, passes it with the
 * dialog and button to HttpAuthDialog.cancel.
 */
package com.dralanix.uniwebview;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

public final class HttpAuthCancelListener implements DialogInterface.OnClickListener { public final HttpAuthHandler handler; public HttpAuthCancelListener(HttpAuthHandler handler) { this.handler = handler; }  @Override public final void onClick(DialogInterface dialog, int which) { HttpAuthDialog.cancel(this.handler, dialog, which); }
}
