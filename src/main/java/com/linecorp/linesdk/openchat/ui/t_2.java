package com.linecorp.linesdk.openchat.ui;

import android.view.MenuItem;

/**
 * The returned boolean tells the menu whether the click was handled.
 */
public final class t_2 implements MenuItem.OnMenuItemClickListener { public final ProfileInfoFragment a; public t_2(ProfileInfoFragment fragment) { this.a = fragment; }  @Override public final boolean onMenuItemClick(MenuItem item) { return ProfileInfoFragment.b(this.a, item); }
}
