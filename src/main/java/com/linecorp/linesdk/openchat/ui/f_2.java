/*
 * Lifecycle observer that casts each new value to LineApiResponse and passes it, with the
 * activity, to the static method CreateOpenChatActivity.l.
 */
package com.linecorp.linesdk.openchat.ui;

import androidx.lifecycle.Observer;

import com.linecorp.linesdk.LineApiResponse;

public final class f_2 implements Observer { public final CreateOpenChatActivity activity; public f_2(CreateOpenChatActivity activity) { this.activity = activity; }  @Override public final void onChanged(Object it) { CreateOpenChatActivity.l(this.activity, (LineApiResponse) it); }
}
