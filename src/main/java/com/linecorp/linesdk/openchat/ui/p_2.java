/*
 * Dialog click listener that keeps an OpenChatInfoFragment and hands the dialog and the clicked
 * button index to the static method OpenChatInfoFragment.h.
 */
package com.linecorp.linesdk.openchat.ui;

import android.content.DialogInterface;

public final class p_2 implements DialogInterface.OnClickListener { public final OpenChatInfoFragment fragment; public p_2(OpenChatInfoFragment fragment) { this.fragment = fragment; }  @Override public final void onClick(DialogInterface dialog, int which) { OpenChatInfoFragment.h(this.fragment, dialog, which); }
}
