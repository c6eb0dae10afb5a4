package com.linecorp.linesdk.openchat.ui;

import android.content.DialogInterface;

import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.openchat.OpenChatRoomInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the LINE SDK's open-chat creation screen (the LINE SDK is not served). Each call from
 * the screen's listeners and observers is kept in {@link #received}, as [member, arguments...].
 */
public class CreateOpenChatActivity {
    public final List<List<Object>> received = new ArrayList<>();

    private static void keep(CreateOpenChatActivity activity, Object... call) {
        activity.received.add(Arrays.asList(call));
    }

    /** A dialog of the screen was dismissed. */
    public static void g(CreateOpenChatActivity activity, DialogInterface dialog) {
        keep(activity, "g", dialog);
    }

    public static void k(CreateOpenChatActivity activity, DialogInterface dialog, int which) {
        keep(activity, "k", dialog, which);
    }

    public static void m(CreateOpenChatActivity activity, DialogInterface dialog, int which) {
        keep(activity, "m", dialog, which);
    }

    public static void j(CreateOpenChatActivity activity, DialogInterface dialog, int which) {
        keep(activity, "j", dialog, which);
    }

    /** The room that was created. */
    public static void i(CreateOpenChatActivity activity, OpenChatRoomInfo room) {
        keep(activity, "i", room);
    }

    public static void l(CreateOpenChatActivity activity, LineApiResponse response) {
        keep(activity, "l", response);
    }

    public static void h(CreateOpenChatActivity activity, Boolean value) {
        keep(activity, "h", value);
    }

    public static void n(CreateOpenChatActivity activity, Boolean value) {
        keep(activity, "n", value);
    }
}
