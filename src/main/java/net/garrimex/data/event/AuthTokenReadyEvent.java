/*
 * Carries no data and no meaningful code, since both are fixed at 0 and null, so listeners react
 * to its type alone.
 */
package net.garrimex.data.event;

import net.garrimex.core.util.bus.event.EventCenter;

/**
 * Posted once the player's token is in UserSession.
 */
public class AuthTokenReadyEvent extends EventCenter<Void> {
    public AuthTokenReadyEvent() {
        super(0, null);
    }
}
