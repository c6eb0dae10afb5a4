package com.dralanix.uniwebview;

import android.content.DialogInterface;
import android.webkit.PermissionRequest;

/**
 * Carries the request and its resource list together, so JsDialogs.grantPermission receives both.
 */
public final class PermissionGrantListener implements DialogInterface.OnClickListener { public final PermissionRequest request; public final String[] resources; public PermissionGrantListener(PermissionRequest request, String[] resources) { this.request = request; this.resources = resources; }  @Override public final void onClick(DialogInterface dialog, int which) { JsDialogs.grantPermission(this.request, this.resources, dialog, which); }
}
