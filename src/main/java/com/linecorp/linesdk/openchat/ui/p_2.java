package com.linecorp.linesdk.openchat.ui;

import android.content.DialogInterface;

/**
 * Forwards the click and button index to the fragment's static h.
 */
public final class p_2 implements DialogInterface.OnClickListener { public final OpenChatInfoFragment a; public p_2(OpenChatInfoFragment fragment) { this.a = fragment; }  @Override public final void onClick(DialogInterface dialog, int which) { OpenChatInfoFragment.h(this.a, dialog, which); }
}
