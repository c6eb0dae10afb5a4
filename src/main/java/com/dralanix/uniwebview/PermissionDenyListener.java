package com.dralanix.uniwebview;

import android.content.DialogInterface;
import android.webkit.PermissionRequest;

/**
 * Holds the permission request for JsDialogs.denyPermission; no resource list here.
 */
public final class PermissionDenyListener implements DialogInterface.OnClickListener { public final PermissionRequest request; public PermissionDenyListener(PermissionRequest request) { this.request = request; }  @Override public final void onClick(DialogInterface dialog, int which) { JsDialogs.denyPermission(this.request, dialog, which); }
}
