package com.linecorp.linesdk.openchat.ui;

import android.view.MenuItem;

import androidx.lifecycle.Observer;

/**
 * Holds the MenuItem itself, not the fragment, for the static a.
 */
public final class u_2 implements Observer { public final MenuItem a; public u_2(MenuItem menuItem) { this.a = menuItem; }  @Override public final void onChanged(Object it) { ProfileInfoFragment.a(this.a, (Boolean) it); }
}
