/*
 * Shows, inside a message bubble, the message that this one quotes, as a name line and a content
 * line. It is hidden when the message has no reference id. update stores the quoted message,
 * renders and measures the name, and styles the content. A click opens a file preview for file
 * messages, posts a page-hopping event for link content, or otherwise shows the quoted message in
 * a viewer. updateMaxWidth caps the content width using the measured widths of the anchor and the
 * name.
 */
package net.garrimex.ui.cs.quote;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garrimex.common.GarrimexConfig;
import org.greenrobot.eventbus.EventBus;
import net.garrimex.data.event.PageHoppingEvent;
import net.garrimex.data.model.rpa.msg.base.FileMessage;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.ui.cs.viewer.QuotedMessageViewer;
import net.garrimex.ui.preview.PreviewActivity;
import net.garrimex.ui.preview.data.PreviewInfo;
import net.garrimex.utils.FastClickValidator;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

public class QuotedView extends LinearLayout {

    private final TextView tvName;
    private final TextView tvContent;
    private final View vLine;
    View vAnchor;
    /**
     * Set by update and possibly null when the referenced message is missing. The click handler
     * and content rendering both handle null.
     */
    private Message quotedMessage;

    public QuotedView(Context context) {
        this(context, null);
    }

    public QuotedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuotedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, ResResolver.getLayoutId("garrimex_layout_quoted"), this);

        vAnchor = findViewById(ResResolver.getViewId("garrimex_v_anchor"));
        vAnchor.setBackgroundColor(Styles.getColorWithAlpha(
                GarrimexConfig.ThemeColors.secondaryText, 0.5F));
        // Measuring with unspecified specs fills in the anchor's measured width, which
        // getExcludedWidth reads before any layout pass.
        vAnchor.measure(0, 0);

        final QuotedView quotedView = this;
        tvName = findViewById(ResResolver.getViewId("garrimex_tv_name"));
        tvName.setVisibility(GarrimexConfig.FeatureFlags.showSenderName ? VISIBLE : GONE);
        tvContent = findViewById(ResResolver.getViewId("garrimex_tv_content"));
        vLine = findViewById(ResResolver.getViewId("garrimex_v_line"));
        vLine.setBackgroundColor(Styles.getColorWithAlpha(
                GarrimexConfig.ThemeColors.secondaryText, 0.1F));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click acts only when FastClickValidator.validate() returns true and a quoted
                // message exists.
                if (FastClickValidator.validate() && quotedMessage != null) {
                    // The branches are checked in order. File messages go to preview even if they
                    // have link content. Link content is posted as an event carrying the URL under
                    // "intent_url". Everything else opens the viewer.
                    if (quotedMessage instanceof FileMessage) {
                        PreviewActivity.startAct(getContext(), PreviewInfo.get(quotedMessage.getContent(),
                                ((FileMessage) quotedMessage).getFileName()));
                    } else if (!TextUtils.isEmpty(quotedMessage.getLinkContent())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("intent_url", quotedMessage.getLinkContent());
                        EventBus.getDefault().post(new PageHoppingEvent(1009, bundle));
                    } else {
                        QuotedMessageViewer.INSTANCE.show(quotedView.getContext(), quotedMessage);
                    }
                }
            }
        });
    }

    /**
     * This is the width taken beside the content: the anchor width, plus 5 dp and the name's
     * measured width, plus another 5 dp. For example, an anchor of 6 px and a name of 40 px at
     * density 2 give 6 + 10 + 40 + 10 = 66 px.
     */
    private int getExcludedWidth() {
        int width = vAnchor != null ? vAnchor.getMeasuredWidth() : 0;
        width += tvName != null ? Styles.dpToPx(getContext(), 5)
                + tvName.getMeasuredWidth() : 0;
        width += Styles.dpToPx(getContext(), 5);
        return width;
    }

    /**
     * User messages get the localized "you" label followed by a colon. Agent messages get
     * "nickname:" only when sender names are shown and the nickname is non-empty. Every other
     * case, null included, gives an empty string.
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


    private void setupQuotedContentView(boolean isAgent, Message quoteMessage) {

        // A null quoted message renders the localized withdrawn text in place of its content.
        Styles.reRenderTextView(tvContent, (quoteMessage != null) ?
                quoteMessage.getQuotedContent() : ResResolver.getString("messageWithdrawn"),
                Styles.getColorWithAlpha(GarrimexConfig.ThemeColors.secondaryText, 0.6F), true, 14);

        // The link color follows whether the quoting message is from an agent, not the quoted
        // sender. Underline is cleared in the else branch because the paint flag persists across
        // update calls.
        if (quoteMessage != null && !TextUtils.isEmpty(quoteMessage.getLinkContent())) {
            String textColor = isAgent
                    ? GarrimexConfig.ThemeColors.agentLinkColor
                    : GarrimexConfig.ThemeColors.userLinkColor;
            tvContent.setTextColor(Styles.getColor(textColor));
            tvContent.getPaint().setUnderlineText(true);
        } else {
            tvContent.getPaint().setUnderlineText(false);
        }
    }

    public void update(Message message) {
        // Without a reference id the view is hidden, and quotedMessage keeps whatever the previous
        // update stored.
        if (message == null || TextUtils.isEmpty(message.getRefMsgId())) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        // This can be null even when a reference id exists. The name then renders empty and the
        // content shows the withdrawn text.
        quotedMessage = message.getQuoteMessage();

        Styles.reRenderTextView(tvName, getQuotedName(quotedMessage),
                Styles.getColorWithAlpha(GarrimexConfig.ThemeColors.secondaryText, 0.6F),
                GarrimexConfig.FeatureFlags.showSenderName, 14);

        // Measuring here makes tvName's measured width available to getExcludedWidth.
        tvName.measure(0, 0);

        setupQuotedContentView(message.isAgentMessage(), quotedMessage);
    }

    public void updateMaxWidth(int maxWidthLR, int maxWidthRL) {
        // A GONE view skips the work, so update must run first for the width to be applied.
        if (getVisibility() == GONE)
            return;

        // Both widths come from the same method, so the cap is max(LR, RL) minus one excluded
        // width. For example, 300 and 280 with 66 excluded give 234.
        int lrWidth = getExcludedWidth();
        int rlWidth = getExcludedWidth();

        tvContent.setMaxWidth(Math.max(maxWidthLR - lrWidth, maxWidthRL - rlWidth));
    }
}
