/*
 * Static helpers that decide whether reply and translate actions apply to a message, copy text to
 * the clipboard, and select all text inside a message bubble. selectAll finds its target with
 * findRichTextView, which matches a TextView by the id Integer.MAX_VALUE. Translate eligibility
 * depends on isTextMessage, which accepts only a rich message made of one slice.
 */
package net.garrimex.ui.cs.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.text.Selection;
import android.text.Spannable;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.garrimex.common.AppConfig;
import net.garrimex.data.model.rpa.msg.AgentMessage;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.data.model.rpa.msg.base.RichMessage;

public class ActionUtils {

    /**
     * True only for a non-null message that reports itself quotable, so a null message gives false
     * instead of throwing.
     */
    public static boolean addReplyAction(Message message) {
        return message != null && message.isQuotable();
    }

    /**
     * The view argument is never read. The result needs the global translate flag on, an
     * AgentMessage not yet translated, and a single-slice text message. A null message fails the
     * instanceof check and gives false.
     */
    public static boolean addTranslateAction(View view, Message message) {
        return AppConfig.translateEnabled && message instanceof AgentMessage
                && !((AgentMessage) message).isTranslated()
                && isTextMessage(message);
    }

    /**
     * Passes a null view, which the two-argument form ignores anyway.
     */
    public static boolean addTranslateAction(Message message) {
        return addTranslateAction(null, message);
    }


    /**
     * Replaces the current primary clip with a plain-text clip labelled "GarriMex".
     */
    public static void copy(Context context, String content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = ClipData.newPlainText("GarriMex", content);
        cmb.setPrimaryClip(cd);
    }

    /**
     * Depth-first search for the TextView whose id is Integer.MAX_VALUE. A non-null bubbleView
     * must be a ViewGroup or the cast throws. A child group without a match leaves the result as it
     * is, so the last match visited is returned.
     */
    public static TextView findRichTextView(View bubbleView) {
        TextView view = null;
        // A null root returns null without searching.
        if (bubbleView != null) {
            ViewGroup viewGroup = (ViewGroup) bubbleView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                final View childAt = viewGroup.getChildAt(i);
                // Children that are ViewGroups are recursed into before the TextView check, so a
                // TextView that is also a ViewGroup is searched rather than matched.
                if (childAt instanceof ViewGroup) {
                    final TextView found = findRichTextView(childAt);
                    if (found != null) {
                        view = found;
                    }
                } else if (childAt instanceof TextView) {
                    final int id = childAt.getId();
                    if (id == Integer.MAX_VALUE) {
                        view = (TextView) childAt;
                    }
                }
            }
        }

        return view;
    }

    public static boolean isTextMessage(Message message) {
        // Anything that is not a RichMessage, including null, stays false.
        boolean textMessage = false;
        if (message instanceof RichMessage) {
            List<RichMessage.Slice> slices = ((RichMessage) message).getMessageSlices();
            // a single slice of type 1 (plain text)
            textMessage = slices != null
                    && slices.size() == 1
                    && slices.get(0).getType() == 1;
        }
        return textMessage;
    }

    public static void selectAll(View bubbleView) {
        TextView textView = findRichTextView(bubbleView);
        if (textView != null) {
            // The cast requires the TextView to hold Spannable text; plain String text would throw
            // ClassCastException here.
            Selection.selectAll((Spannable) textView.getText());
            // The long click comes after the selection is set, and the synthetic ACTION_UP below
            // ends that press.
            textView.performLongClick();

            long eventTime = SystemClock.uptimeMillis();
            // Down time is now and event time is 1 ms later. The coordinates are the view's width
            // and height, which is its bottom-right corner in local coordinates, and meta state is
            // 0.
            MotionEvent motionEvent = MotionEvent.obtain(eventTime, eventTime + 1, MotionEvent.ACTION_UP,
                    textView.getWidth(), textView.getHeight(), 0);
            motionEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            textView.dispatchTouchEvent(motionEvent);
        }

    }
}
