/*
 * Click listener that keeps an OpenChatInfoFragment and passes the clicked view to
 * OpenChatInfoFragment.a.
 */
package com.linecorp.linesdk.openchat.ui;

import android.view.View;

public final class m_2 implements View.OnClickListener { public final OpenChatInfoFragment fragment; public m_2(OpenChatInfoFragment fragment) { this.fragment = fragment; }  @Override public final void onClick(View view) { OpenChatInfoFragment.a(this.fragment, view); }
}
