/*
 * Counting from zero, USER_LOGIN is 0, URL_CLICK 4 and ENTERPRISE_AUTH 7; new values belong at the
 * end.
 */
package net.garrimex.event;

/**
 * Events the help desk reports to the game. The ordinal is what the game receives, so the order
 * stays.
 */
public enum EventType {
    USER_LOGIN,
    MESSAGE_ARRIVAL,
    UNREAD_TASK_COUNT,
    CONVERSATION_START,
    URL_CLICK,
    INITIALIZATION,
    LOG_UPLOAD,
    ENTERPRISE_AUTH
}
