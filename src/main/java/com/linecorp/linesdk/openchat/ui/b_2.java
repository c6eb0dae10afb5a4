/*
 * Dialog click listener that keeps a CreateOpenChatActivity and hands the dialog and the clicked
 * button index to the static method CreateOpenChatActivity.k.
 */
package com.linecorp.linesdk.openchat.ui;

import android.content.DialogInterface;

public final class b_2 implements DialogInterface.OnClickListener { public final CreateOpenChatActivity activity; public b_2(CreateOpenChatActivity activity) { this.activity = activity; }  @Override public final void onClick(DialogInterface dialog, int which) { CreateOpenChatActivity.k(this.activity, dialog, which); }
}
