/*
 * Menu item click listener that returns the result of ProfileInfoFragment.b, which tells the menu
 * whether the click was consumed.
 */
package com.linecorp.linesdk.openchat.ui;

import android.view.MenuItem;

public final class t_2 implements MenuItem.OnMenuItemClickListener { public final ProfileInfoFragment fragment; public t_2(ProfileInfoFragment fragment) { this.fragment = fragment; }  @Override public final boolean onMenuItemClick(MenuItem item) { return ProfileInfoFragment.b(this.fragment, item); }
}
