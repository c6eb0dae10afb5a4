/*
 * Dialog click listener that keeps a CreateOpenChatActivity and hands the dialog and the clicked
 * button index to the static method CreateOpenChatActivity.m.
 */
package com.linecorp.linesdk.openchat.ui;

import android.content.DialogInterface;

public final class c_2 implements DialogInterface.OnClickListener { public final CreateOpenChatActivity activity; public c_2(CreateOpenChatActivity activity) { this.activity = activity; }  @Override public final void onClick(DialogInterface dialog, int which) { CreateOpenChatActivity.m(this.activity, dialog, which); }
}
