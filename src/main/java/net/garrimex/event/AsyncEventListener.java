package net.garrimex.event;

/**
 * The game's listener for one event type, registered through Dispatcher.register.
 */
public interface AsyncEventListener {
    /**
     * payload is the event's JSON; acknowledgment answers it (enterprise token, log content).
     */
    void onAsyncEventReceived(String payload, Acknowledgment acknowledgment);
}
