/*
 * Callback through which the push side reports each scheduling attempt for a NotifyObject.
 */
package com.velrizo.google.gpush;

/**
 * Told how scheduling a notification went: 0 on success, an error code and message otherwise.
 */
public interface GPushListener {
    void onResult(int code, String message, NotifyObject notifyObject);
}
