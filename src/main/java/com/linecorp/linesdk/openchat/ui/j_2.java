/*
 * Lifecycle observer that casts each new value to String and passes it, with the fragment, to
 * OpenChatInfoFragment.f.
 */
package com.linecorp.linesdk.openchat.ui;

import androidx.lifecycle.Observer;

public final class j_2 implements Observer { public final OpenChatInfoFragment fragment; public j_2(OpenChatInfoFragment fragment) { this.fragment = fragment; }  @Override public final void onChanged(Object it) { OpenChatInfoFragment.f(this.fragment, (String) it); }
}
