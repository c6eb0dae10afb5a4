/*
 * Lifecycle observer that casts each new value to Boolean and passes it, with the activity, to
 * CreateOpenChatActivity.h.
 */
package com.linecorp.linesdk.openchat.ui;

import androidx.lifecycle.Observer;

public final class g_2 implements Observer { public final CreateOpenChatActivity activity; public g_2(CreateOpenChatActivity activity) { this.activity = activity; }  @Override public final void onChanged(Object it) { CreateOpenChatActivity.h(this.activity, (Boolean) it); }
}
