package com.linecorp.linesdk.openchat.ui;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import com.linecorp.linesdk.openchat.OpenChatCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the LINE SDK's open-chat info screen (the LINE SDK is not served). Each call from
 * the screen's listeners and observers is kept in {@link #received}, as [member, arguments...];
 * a menu item's Boolean state enables or disables it.
 */
public class OpenChatInfoFragment {
    public final List<List<Object>> received = new ArrayList<>();

    private static void keep(OpenChatInfoFragment fragment, Object... call) {
        fragment.received.add(Arrays.asList(call));
    }

    public static void a(OpenChatInfoFragment fragment, View view) {
        keep(fragment, "a", view);
    }

    public static void b(OpenChatInfoFragment fragment, String value) {
        keep(fragment, "b", value);
    }

    public static void c(MenuItem item, Boolean enabled) {
        item.setEnabled(Boolean.TRUE.equals(enabled));
    }

    /** A menu item was clicked: handled. */
    public static boolean d(OpenChatInfoFragment fragment, MenuItem item) {
        keep(fragment, "d", item);
        return true;
    }

    public static void e(OpenChatInfoFragment fragment, View view) {
        keep(fragment, "e", view);
    }

    public static void f(OpenChatInfoFragment fragment, String value) {
        keep(fragment, "f", value);
    }

    public static void g(OpenChatInfoFragment fragment, OpenChatCategory category) {
        keep(fragment, "g", category);
    }

    public static void h(OpenChatInfoFragment fragment, DialogInterface dialog, int which) {
        keep(fragment, "h", dialog, which);
    }

    public static void i(OpenChatInfoFragment fragment, CompoundButton button, boolean checked) {
        keep(fragment, "i", button, checked);
    }
}
