/*
 * Builds a ticket's reply box in code: a length-limited text field over a row holding an attach
 * button and a send button. Both buttons report to one OnUserInputListener. Attaching also needs a
 * host fragment, because the AttachmentPicker is started from it. Set the host fragment and the
 * listener before the player taps; until then taps do nothing.
 */
package net.garrimex.ui.task.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.io.File;

import net.garrimex.common.AppConfig;
import net.garrimex.data.attachment.AttachmentPicker;
import net.garrimex.ui.widget.GarriMexButton;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

import android.text.InputFilter;

/**
 * The reply box of a ticket (id garrimex_ll_input): the text, a button to attach a file and one to
 * send.
 */
public class ReplyInputView extends LinearLayout {
    private final EditText etReply;
    /**
     * Needed by AttachmentPicker; while null, the attach button does nothing.
     */
    private Fragment hostFragment;
    /**
     * Checked on every tap, so a null listener drops the input quietly.
     */
    private OnUserInputListener listener;

    public ReplyInputView(Context context) {
        super(context);
        // Gives the view a fixed id from resources, so code can find it by the name
        // garrimex_ll_input.
        setId(ResResolver.getViewId("garrimex_ll_input"));
        setOrientation(VERTICAL);
        int padding = Styles.dpToPx(context, 10);
        setPadding(padding, padding, padding, padding);
        etReply = new EditText(context);
        // Typing stops at AppConfig.defaultInputMaxLength characters.
        etReply.setFilters(new InputFilter[]{new InputFilter.LengthFilter(AppConfig.defaultInputMaxLength)});
        Styles.reRenderTextView(etReply, ResResolver.getString("garrimex_enter_content"));
        addView(etReply);
        LinearLayout buttons = new LinearLayout(context);
        addView(buttons);
        GarriMexButton attach = new GarriMexButton(context).useSmallSize();
        attach.setText(ResResolver.getString("garrimex_attach"));
        attach.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hostFragment != null) {
                    // The picker answers later, so the listener is checked when a file comes back,
                    // not when the button is tapped.
                    AttachmentPicker.INSTANCE.pick(hostFragment, new AttachmentPicker.OnAttachmentPickedListener() {
                        @Override
                        public void onAttachmentPicked(int msgType, File file) {
                            if (listener != null) {
                                listener.onUserConfirmAttachment(msgType, file);
                            }
                        }
                    });
                }
            }
        });
        GarriMexButton send = new GarriMexButton(context).useSmallSize();
        send.setText(ResResolver.getString("garrimex_send"));
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener gets trimmed text, which may be empty; the box keeps its text
                    // after the tap.
                    listener.onUserSend(etReply.getText().toString().trim());
                }
            }
        });
        // Both buttons get a 10 dp end margin, the same amount as the box's padding.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMarginEnd(padding);
        buttons.addView(attach, params);
        buttons.addView(send, params);
    }

    public void setHostFragment(Fragment fragment) {
        this.hostFragment = fragment;
    }

    public void setOnUserInputListener(OnUserInputListener listener) {
        this.listener = listener;
    }

    public interface OnUserInputListener {
        void onUserSend(String replyContent);

        void onUserConfirmAttachment(int msgType, File file);
    }
}
