/*
 * Lifecycle observer that casts each new value to OpenChatCategory and passes it, with the
 * fragment, to the static method OpenChatInfoFragment.g.
 */
package com.linecorp.linesdk.openchat.ui;

import androidx.lifecycle.Observer;

import com.linecorp.linesdk.openchat.OpenChatCategory;

public final class k_2 implements Observer { public final OpenChatInfoFragment fragment; public k_2(OpenChatInfoFragment fragment) { this.fragment = fragment; }  @Override public final void onChanged(Object it) { OpenChatInfoFragment.g(this.fragment, (OpenChatCategory) it); }
}
