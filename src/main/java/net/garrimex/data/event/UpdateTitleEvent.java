/*
 * Unlike the other events, the caller chooses the code. The title travels as the payload, and the
 * icon, which may be null, has its own field.
 */
package net.garrimex.data.event;

import android.graphics.drawable.Drawable;

import net.garrimex.core.util.bus.event.EventCenter;

/**
 * Sets the title bar of the help desk's screen: a title and an optional icon before it.
 */
public class UpdateTitleEvent extends EventCenter<String> {
    private final Drawable icon;

    public UpdateTitleEvent(int eventCode, Drawable icon, String title) {
        super(eventCode, title);
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }
}
