package com.linecorp.linesdk.openchat.ui;

import android.content.DialogInterface;

/**
 * Forwards the click and button index to the activity's static m.
 */
public final class c_2 implements DialogInterface.OnClickListener { public final CreateOpenChatActivity a; public c_2(CreateOpenChatActivity activity) { this.a = activity; }  @Override public final void onClick(DialogInterface dialog, int which) { CreateOpenChatActivity.m(this.a, dialog, which); }
}
