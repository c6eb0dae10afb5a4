package com.dralanix.uniwebview;

import android.content.DialogInterface;
import android.webkit.PermissionRequest;

/**
 * Carries the request and its resource list together, so I_2.e receives both.
 */
public final class E_2 implements DialogInterface.OnClickListener { public final PermissionRequest a; public final String[] b; public E_2(PermissionRequest request, String[] resources) { this.a = request; this.b = resources; }  @Override public final void onClick(DialogInterface dialog, int which) { I_2.e(this.a, this.b, dialog, which); }
}
