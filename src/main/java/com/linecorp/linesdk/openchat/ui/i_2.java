/*
 * Lifecycle observer that casts each new value to String and passes it, with the fragment, to
 * OpenChatInfoFragment.b.
 */
package com.linecorp.linesdk.openchat.ui;

import androidx.lifecycle.Observer;

public final class i_2 implements Observer { public final OpenChatInfoFragment fragment; public i_2(OpenChatInfoFragment fragment) { this.fragment = fragment; }  @Override public final void onChanged(Object it) { OpenChatInfoFragment.b(this.fragment, (String) it); }
}
