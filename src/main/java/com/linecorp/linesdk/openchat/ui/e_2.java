/*
 * Lifecycle observer that casts each new value to OpenChatRoomInfo and passes it, with the
 * activity, to CreateOpenChatActivity.i; any other non-null type throws ClassCastException.
 */
package com.linecorp.linesdk.openchat.ui;

import androidx.lifecycle.Observer;

import com.linecorp.linesdk.openchat.OpenChatRoomInfo;

public final class e_2 implements Observer { public final CreateOpenChatActivity activity; public e_2(CreateOpenChatActivity activity) { this.activity = activity; }  @Override public final void onChanged(Object it) { CreateOpenChatActivity.i(this.activity, (OpenChatRoomInfo) it); }
}
