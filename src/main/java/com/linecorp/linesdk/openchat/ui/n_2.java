/*
 * Menu item click listener that returns the result of OpenChatInfoFragment.d, which tells the menu
 * whether the click was consumed.
 */
package com.linecorp.linesdk.openchat.ui;

import android.view.MenuItem;

public final class n_2 implements MenuItem.OnMenuItemClickListener { public final OpenChatInfoFragment fragment; public n_2(OpenChatInfoFragment fragment) { this.fragment = fragment; }  @Override public final boolean onMenuItemClick(MenuItem item) { return OpenChatInfoFragment.d(this.fragment, item); }
}
