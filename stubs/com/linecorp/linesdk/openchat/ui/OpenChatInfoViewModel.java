package com.linecorp.linesdk.openchat.ui;

/**
 * Stand-in for the LINE SDK's open-chat info view model (the LINE SDK is not served): its two
 * mappings of text.
 */
public class OpenChatInfoViewModel {
    /** Whether a room id is there. */
    public static Object a(String openChatRoomId) {
        return openChatRoomId != null && !openChatRoomId.isEmpty();
    }

    /** The text's length, for a counter. */
    public static Object b(String text) {
        return text == null ? 0 : text.length();
    }
}
