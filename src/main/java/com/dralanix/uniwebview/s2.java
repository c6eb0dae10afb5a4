package com.dralanix.uniwebview;

import android.view.MenuItem;

/**
 * Each instance holds one tag, so every menu item forwards its own tag.
 */
public final class s2 implements MenuItem.OnMenuItemClickListener {
    public final w_2 a;
    public final String b;

    public s2(w_2 owner, String tag) {
        this.a = owner;
        this.b = tag;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The result decides whether the click counts as consumed.
        return w_2.g(this.a, this.b, menuItem);
    }
}
