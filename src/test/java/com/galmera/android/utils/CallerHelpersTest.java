/*
 * Calls the utility library's helpers as a caller would: Converter copying between models and
 * filling one from a map, a toast, a two-button dialog, a progress dialog, a pattern-touch view,
 * clickable text, file helpers and a DES round trip. Screen records each key it receives, which is
 * how the test sees the progress dialog being cancelled. Item and Bag give Converter public fields
 * with getters and setters, including an array and a nested model.
 */
package com.galmera.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.galmera.android.utils.json.Converter;
import com.galmera.android.utils.security.DES;
import com.galmera.android.utils.ui.ProcessDialog;
import com.galmera.android.utils.ui.ToastUtil;
import com.galmera.android.utils.ui.TouchMatrix;
import com.galmera.google.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The helpers offered to callers, each from one call as a caller makes it (request signing,
 * RSA and 3DES are in RequestRulesTest, JSON/model mapping of responses in the payment tests).
 */
@RunWith(RobolectricTestRunner.class)
public class CallerHelpersTest {
    /** A caller's screen, which hears the back key. */
    public static class Screen extends Activity {
        /**
         * Filled by onKeyDown in delivery order; calling super keeps the activity's usual key
         * handling.
         */
        final List<Integer> keys = new ArrayList<>();

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            keys.add(keyCode);
            return super.onKeyDown(keyCode, event);
        }
    }

    /** A caller's model: public fields with their getters and setters. */
    public static class Item {
        public String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Gives Converter a string, a string array and a nested Item, each with a getter and a setter.
     */
    public static class Bag {
        public String owner;
        public String[] tags;
        public Item item;

        public String getOwner() {
            return owner;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public String[] getTags() {
            return tags;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }

        public Item getItem() {
            return item;
        }

        public void setItem(Item item) {
            this.item = item;
        }
    }

    @Test
    public void converterCopiesAModelAndReadsItFromAMap() {
        Bag bag = new Bag();
        bag.owner = "ann";
        bag.tags = new String[]{"red", "blue"};
        bag.item = new Item();
        bag.item.name = "cup";
        Bag copy = new Bag();
        // copy starts empty, so matching values show that each field kind, the nested Item
        // included, was carried across.
        Converter.copyObject(bag, copy);
        assertEquals("ann", copy.owner);
        assertEquals("[red, blue]", Arrays.toString(copy.tags));
        assertEquals("cup", copy.item.name);

        // No entry for the item, and no tags.
        Map<String, Object> map = new HashMap<>();
        map.put("owner", "bob");
        map.put("tags", new ArrayList<>());
        Bag read = new Bag();
        // An empty list for the array field becomes a zero-length array, not null, while the
        // absent item key leaves item null.
        Converter.mapToObject(map, read);
        assertEquals("bob", read.owner);
        assertEquals(0, read.tags.length);
        assertNull(read.item);
    }

    @Test
    public void helpersDoTheirWorkForTheCaller() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        List<String> heard = new ArrayList<>();

        ToastUtil.showMessage(screen, "Saved");
        // The first listener and label belong to the confirm button and the second pair to cancel.
        // Tapping tv_dialog_confirm, found by name through getIdentifier, puts only confirm in
        // heard.
        CommonDialog.showDlg(screen, "Delete it?", (d, v) -> heard.add("confirm"), "OK", (d, v) -> heard.add("cancel"), "Cancel", null);
        ShadowDialog.getLatestDialog().findViewById(screen.getResources().getIdentifier("tv_dialog_confirm", "id", screen.getPackageName())).performClick();
        ProcessDialog.showProgress(screen, ProgressDialog.STYLE_SPINNER, "Wait", "Loading", true, true).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("[confirm]", heard.toString());
        // Cancelling the progress dialog reaches the screen as one back key.
        assertEquals("[" + KeyEvent.KEYCODE_BACK + "]", screen.keys.toString());

        TouchMatrix matrix = new TouchMatrix(screen);
        matrix.setTouchMatrixEventListener(new TouchMatrix.TouchMatrixEventListener() {
            public void onTouchFinished(int reason, String password) {
                heard.add(reason + ":" + password);
            }

            public void onLinkClick(String link) {
            }

            public void onTouchMatrixWillShown() {
            }
        });
        screen.setContentView(matrix);
        // Idling after setContentView lays the matrix out, so its width and height are known when
        // the cells are sized.
        shadowOf(Looper.getMainLooper()).idle();
        int w = matrix.getWidth() / 3;
        int h = matrix.getHeight() / 3;
        // Column and row pairs on a 3 by 3 grid, each touched at its centre. Numbering cells row
        // by row from 0, the path 0,0 then 1,0, 2,0, 2,1 gives 0, 1, 2 and 5. The repeated cells
        // add nothing, hence the password 0125.
        int[][] cells = {{0, 0}, {0, 0}, {1, 0}, {2, 0}, {2, 1}, {2, 1}};
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            long now = SystemClock.uptimeMillis();
            matrix.dispatchTouchEvent(MotionEvent.obtain(now, now, action, cells[i][0] * w + w / 2f, cells[i][1] * h + h / 2f, 0));
        }
        assertEquals("0:0125", heard.get(1));

        MySpannableString terms = new MySpannableString("Read the terms");
        terms.setTextClick(screen, "terms", view -> heard.add("terms"));
        ClickableSpan link = terms.getSpans(0, terms.length(), ClickableSpan.class)[0];
        // 'Read ' and 'the ' make 9 characters, so the single span on terms starts at index 9.
        assertEquals(9, terms.getSpanStart(link));
        link.onClick(matrix);
        assertEquals("terms", heard.get(2));

        // The path is relative to the files directory, and the write creates the notes directory.
        FileUtil.writeFile(screen, "notes/today.txt", "played 3 rounds");
        File note = new File(screen.getFilesDir(), "notes/today.txt");
        assertEquals("played 3 rounds", FileUtil.readFileAsString(note.getPath(), "UTF-8"));
        FileUtil.deleteFile(note);
        // Deleting the only file also removes its now empty notes directory.
        assertFalse(note.getParentFile().exists());

        // Encrypting and then decrypting with the same eight-character key returns the original
        // bytes.
        assertEquals("secret", new String(DES.desDecrypt(DES.desEncrypt("secret".getBytes(), "k3y-8byt"), "k3y-8byt")));
    }
}
