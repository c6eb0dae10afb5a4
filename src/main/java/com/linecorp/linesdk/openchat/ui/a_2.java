/*
 * Dialog dismiss listener that keeps a CreateOpenChatActivity and hands each dismissal, along with
 * the dialog, to the static method CreateOpenChatActivity.g.
 */
package com.linecorp.linesdk.openchat.ui;

import android.content.DialogInterface;

public final class a_2 implements DialogInterface.OnDismissListener { public final CreateOpenChatActivity activity; public a_2(CreateOpenChatActivity activity) { this.activity = activity; }  @Override public final void onDismiss(DialogInterface dialog) { CreateOpenChatActivity.g(this.activity, dialog); }
}
