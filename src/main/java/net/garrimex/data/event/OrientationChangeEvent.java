/*
 * The event code is always 0; getData() returns the orientation as a boxed Integer.
 */
package net.garrimex.data.event;

import net.garrimex.core.util.bus.event.EventCenter;

/**
 * Posted when the help desk's screen turns; carries the new Configuration.ORIENTATION_* value.
 */
public class OrientationChangeEvent extends EventCenter<Integer> {
    public OrientationChangeEvent(int orientation) {
        super(0, orientation);
    }
}
