/*
 * Gives each listener and observer class a screen object, fires it through a real dialog, widget
 * or menu item, and compares the screen's received list. Each entry is a tag followed by the
 * arguments passed on. The list shows which call arrived, in what order, and that the dialog,
 * view, room, text and item reach it unchanged.
 */
package com.linecorp.linesdk.openchat.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.linecorp.linesdk.openchat.OpenChatRoomInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpenChatWrappersTest {

    @Test
    public void buttonsObserversMenuItemsAndMappingsReachTheirScreens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CreateOpenChatActivity create = new CreateOpenChatActivity();
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setNegativeButton("Cancel", new b_2(create)).setOnDismissListener(new a_2(create)).show();
        // A button click also dismisses the dialog, so after idling both the click and the
        // dismissal are recorded, click first.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OpenChatRoomInfo room = new OpenChatRoomInfo();
        new e_2(create).onChanged(room);
        new h_2(create).onChanged(true);
        assertEquals(List.of(List.of("k", dialog, DialogInterface.BUTTON_NEGATIVE), List.of("g", dialog),
                List.of("i", room), List.of("n", true)), create.received);

        OpenChatInfoFragment info = new OpenChatInfoFragment();
        View button = new View(activity);
        button.setOnClickListener(new q_2(info));
        button.performClick();
        CheckBox open = new CheckBox(activity);
        open.setOnCheckedChangeListener(new l_2(info));
        // A check box calls its listener only on an actual change, so starting unchecked makes
        // this call record true.
        open.setChecked(true);
        new j_2(info).onChanged("Hiking club");
        RoboMenuItem item = new RoboMenuItem();
        new n_2(info).onMenuItemClick(item);
        assertEquals(List.of(List.of("e", button), List.of("i", open, true), List.of("f", "Hiking club"),
                List.of("d", item)), info.received);
    }
}
