/*
 * Click handler for one menu item, bound to its view and tag; UniWebView.onMenuItemClick reports
 * the tag and always returns true.
 */
package com.dralanix.uniwebview;

import android.view.MenuItem;

/**
 * Each instance holds one tag, so every menu item forwards its own tag.
 */
public final class MenuItemTagListener implements MenuItem.OnMenuItemClickListener {
    public final UniWebView owner;
    /**
     * The tag reported when this item is clicked.
     */
    public final String tag;

    public MenuItemTagListener(UniWebView owner, String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The result decides whether the click counts as consumed.
        return UniWebView.onMenuItemClick(this.owner, this.tag, menuItem);
    }
}
