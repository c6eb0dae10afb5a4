/*
 * The page code doubles as the event code, so listeners switch on getEventCode() and read the
 * target from the Bundle in getData().
 */
package net.garrimex.data.event;

import android.os.Bundle;

import net.garrimex.core.util.bus.event.EventCenter;

/**
 * Asks the help desk's screen to open a page: 1009 a web page (the bundle's "intent_url"), 1010 a
 * ticket (its "task_code").
 */
public class PageHoppingEvent extends EventCenter<Bundle> {
    public PageHoppingEvent(int pageCode, Bundle bundle) {
        super(pageCode, bundle);
    }
}
