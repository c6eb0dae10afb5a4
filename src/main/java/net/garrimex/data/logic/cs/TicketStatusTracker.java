/*
 * A single mutable static flag that the ticket presenters overwrite after their responses.
 */
package net.garrimex.data.logic.cs;

/**
 * Whether the player has a ticket that is not finished, as the last ticket list or ticket read
 * showed.
 */
public final class TicketStatusTracker {
    public static boolean isTicketActive;

    private TicketStatusTracker() {
    }
}
