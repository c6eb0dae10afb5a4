package com.linecorp.linesdk.openchat.ui;

import android.view.MenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the LINE SDK's profile info screen (the LINE SDK is not served). A menu item's
 * Boolean state enables or disables it; a click on it is kept in {@link #received} and handled.
 */
public class ProfileInfoFragment {
    public final List<List<Object>> received = new ArrayList<>();

    public static void a(MenuItem item, Boolean enabled) {
        item.setEnabled(Boolean.TRUE.equals(enabled));
    }

    public static boolean b(ProfileInfoFragment fragment, MenuItem item) {
        fragment.received.add(Arrays.asList("b", item));
        return true;
    }
}
