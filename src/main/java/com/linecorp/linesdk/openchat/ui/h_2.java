/*
 * Lifecycle observer that casts each new value to Boolean and passes it, with the activity, to
 * CreateOpenChatActivity.n.
 */
package com.linecorp.linesdk.openchat.ui;

import androidx.lifecycle.Observer;

public final class h_2 implements Observer { public final CreateOpenChatActivity activity; public h_2(CreateOpenChatActivity activity) { this.activity = activity; }  @Override public final void onChanged(Object it) { CreateOpenChatActivity.n(this.activity, (Boolean) it); }
}
