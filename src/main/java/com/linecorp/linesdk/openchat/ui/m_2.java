package com.linecorp.linesdk.openchat.ui;

import android.view.View;

/**
 * Forwards the clicked view to the fragment's static a.
 */
public final class m_2 implements View.OnClickListener { public final OpenChatInfoFragment a; public m_2(OpenChatInfoFragment fragment) { this.a = fragment; }  @Override public final void onClick(View view) { OpenChatInfoFragment.a(this.a, view); }
}
