/*
 * The code is always 0; getData() holds true to show the search box and false to hide it.
 */
package net.garrimex.data.event;

import net.garrimex.core.util.bus.event.EventCenter;

/**
 * Shows or hides the search box of the help desk's title bar.
 */
public class SearchViewVisibilityChangeEvent extends EventCenter<Boolean> {
    public SearchViewVisibilityChangeEvent(boolean visible) {
        super(0, visible);
    }
}
