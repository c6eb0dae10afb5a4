/*
 * Click listener that keeps an OpenChatInfoFragment and passes the clicked view to
 * OpenChatInfoFragment.e.
 */
package com.linecorp.linesdk.openchat.ui;

import android.view.View;

public final class q_2 implements View.OnClickListener { public final OpenChatInfoFragment fragment; public q_2(OpenChatInfoFragment fragment) { this.fragment = fragment; }  @Override public final void onClick(View view) { OpenChatInfoFragment.e(this.fragment, view); }
}
