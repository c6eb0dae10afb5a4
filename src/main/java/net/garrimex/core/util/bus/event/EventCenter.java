/*
 * An immutable carrier of an int code and a typed payload; the event subclasses fill both in
 * through this constructor.
 */
package net.garrimex.core.util.bus.event;

/**
 * The base of the help desk's bus events: a code and the data it carries.
 */
public class EventCenter<T> {
    private final int eventCode;
    private final T data;

    public EventCenter(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }
}
