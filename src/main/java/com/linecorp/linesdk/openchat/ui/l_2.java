/*
 * Checked-change listener that keeps an OpenChatInfoFragment and passes the toggled button and its
 * new checked state to the static method OpenChatInfoFragment.i.
 */
package com.linecorp.linesdk.openchat.ui;

import android.widget.CompoundButton;

public final class l_2 implements CompoundButton.OnCheckedChangeListener { public final OpenChatInfoFragment fragment; public l_2(OpenChatInfoFragment fragment) { this.fragment = fragment; }  @Override public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { OpenChatInfoFragment.i(this.fragment, buttonView, isChecked); }
}
