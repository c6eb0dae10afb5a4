/*
 * Lifecycle observer that keeps a MenuItem and passes it, with each value cast to Boolean, to
 * ProfileInfoFragment.a.
 */
package com.linecorp.linesdk.openchat.ui;

import android.view.MenuItem;

import androidx.lifecycle.Observer;

public final class u_2 implements Observer { public final MenuItem menuItem; public u_2(MenuItem menuItem) { this.menuItem = menuItem; }  @Override public final void onChanged(Object it) { ProfileInfoFragment.a(this.menuItem, (Boolean) it); }
}
