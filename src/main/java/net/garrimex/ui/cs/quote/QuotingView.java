/*
 * Preview bar that shows the message the user is about to quote, with a name, content and a close
 * icon. update fills it and makes it visible only when the message has quoted content.
 * getQuotedMessage returns that message until the bar is set to GONE. Hiding through the close
 * icon or any external setVisibility(GONE) clears the stored message, but INVISIBLE does not. The
 * bar starts hidden.
 */
package net.garrimex.ui.cs.quote;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garrimex.common.GarrimexConfig;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

public class QuotingView extends LinearLayout implements View.OnClickListener {
    private final TextView tvName;
    private final TextView tvContent;
    View vAnchor;
    ImageView ivClose;
    /**
     * Non-null only after a successful update and before the next setVisibility(GONE).
     */
    private Message quotedMessage;

    public QuotingView(Context context) {
        this(context, null);
    }

    public QuotingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuotingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, ResResolver.getLayoutId("garrimex_layout_quoting"), this);

        setBackgroundColor(Styles.getColorWithAlpha(
                GarrimexConfig.ThemeColors.quotingBackground, GarrimexConfig.ThemeColors.quotingBackgroundAlpha));

        vAnchor = findViewById(ResResolver.getViewId("garrimex_v_anchor"));
        vAnchor.setBackgroundColor(Styles.getColorWithAlpha(
                GarrimexConfig.ThemeColors.secondaryText, 0.6F));
        tvName = findViewById(ResResolver.getViewId("garrimex_tv_name"));
        tvName.setVisibility(GarrimexConfig.FeatureFlags.showSenderName ? VISIBLE : GONE);
        tvContent = findViewById(ResResolver.getViewId("garrimex_tv_content"));
        ivClose = findViewById(ResResolver.getViewId("garrimex_iv_close"));
        // The close icon is optional in the layout. Without it, hiding is left to callers of
        // setVisibility.
        if (ivClose != null) {
            Styles.reRenderImageView(ivClose, "garrimex_svg_ic_close", true);
            ivClose.setOnClickListener(this);
        }
        View vLine = findViewById(ResResolver.getViewId("garrimex_v_line"));
        vLine.setBackgroundColor(Styles.getColorWithAlpha(
                GarrimexConfig.ThemeColors.secondaryText, 0.1F));

        // Starting GONE also runs the override below, which keeps quotedMessage null.
        setVisibility(GONE);
    }

    /**
     * This follows the same naming rule as QuotedView: "you:" for user messages, "nickname:" for
     * agents when names are shown and the nickname is non-empty, and otherwise an empty string.
     */
    private String getQuotedName(Message message) {
        if (message != null) {
            if (message.isUserMessage()) {
                return String.format("%s:", ResResolver.getString("you"));
            } else if (message.isAgentMessage()) {
                final boolean showSenderName = GarrimexConfig.FeatureFlags.showSenderName;
                final String nickname = message.getNickname();
                if (showSenderName && !TextUtils.isEmpty(nickname)) {
                    return String.format("%s:", nickname);
                }
            }
        }

        return "";
    }

    public Message getQuotedMessage() {
        return quotedMessage;
    }

    @Override
    public void onClick(View v) {
        // Only the close icon hides the bar, and other clicks routed here are ignored.
        if (v.getId() == ResResolver.getViewId("garrimex_iv_close")) {
            setVisibility(GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Only GONE clears the message, so VISIBLE and INVISIBLE keep it.
        if (visibility == GONE) {
            quotedMessage = null;
        }
    }

    public boolean update(Message message) {
        // A null message or empty quoted content returns false and leaves the stored message and
        // visibility unchanged.
        if (message == null || TextUtils.isEmpty(message.getQuotedContent())) {
            return false;
        }

        // The message is stored before setVisibility(VISIBLE), which does not clear it.
        quotedMessage = message;
        setVisibility(VISIBLE);

        Styles.reRenderTextView(tvName, getQuotedName(quotedMessage),
                Styles.getColorWithAlpha(GarrimexConfig.ThemeColors.secondaryText, 0.6F),
                GarrimexConfig.FeatureFlags.showSenderName, 14);

        Styles.reRenderTextView(tvContent, message.getQuotedContent(),
                Styles.getColorWithAlpha(GarrimexConfig.ThemeColors.secondaryText, 0.6F), true, 14);

        // True tells the caller that the bar now shows this message.
        return true;
    }
}
