/*
 * Lifecycle observer that keeps a MenuItem rather than a fragment, and passes it with each Boolean
 * value to OpenChatInfoFragment.c.
 */
package com.linecorp.linesdk.openchat.ui;

import android.view.MenuItem;

import androidx.lifecycle.Observer;

public final class o_2 implements Observer { public final MenuItem menuItem; public o_2(MenuItem menuItem) { this.menuItem = menuItem; }  @Override public final void onChanged(Object it) { OpenChatInfoFragment.c(this.menuItem, (Boolean) it); }
}
