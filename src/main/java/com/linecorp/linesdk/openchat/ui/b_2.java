package com.linecorp.linesdk.openchat.ui;

import android.content.DialogInterface;

/**
 * Forwards the click and button index to the activity's static k.
 */
public final class b_2 implements DialogInterface.OnClickListener { public final CreateOpenChatActivity a; public b_2(CreateOpenChatActivity activity) { this.a = activity; }  @Override public final void onClick(DialogInterface dialog, int which) { CreateOpenChatActivity.k(this.a, dialog, which); }
}
