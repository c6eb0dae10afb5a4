/*
 * Callback through which the game answers an event with JSON text.
 */
package net.garrimex.event;

/**
 * The game's answer to an event, as JSON text.
 */
public interface Acknowledgment {
    void acknowledge(String data);
}
