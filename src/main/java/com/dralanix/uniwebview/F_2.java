package com.dralanix.uniwebview;

import android.content.DialogInterface;
import android.webkit.PermissionRequest;

/**
 * Holds the permission request for I_2.d; no resource list here.
 */
public final class F_2 implements DialogInterface.OnClickListener { public final PermissionRequest a; public F_2(PermissionRequest request) { this.a = request; }  @Override public final void onClick(DialogInterface dialog, int which) { I_2.d(this.a, dialog, which); }
}
