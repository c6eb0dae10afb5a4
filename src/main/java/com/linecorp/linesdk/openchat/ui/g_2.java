package com.linecorp.linesdk.openchat.ui;

import androidx.lifecycle.Observer;

/**
 * Casts each observed value to Boolean; null reaches h unchanged.
 */
public final class g_2 implements Observer { public final CreateOpenChatActivity a; public g_2(CreateOpenChatActivity activity) { this.a = activity; }  @Override public final void onChanged(Object it) { CreateOpenChatActivity.h(this.a, (Boolean) it); }
}
