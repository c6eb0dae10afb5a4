/*
 * Builds a selectable TextView for a rich message. It copies the message text, or its translation
 * in list mode, into a SpannableStringBuilder. It then walks the slices and hands each one to the
 * matching span renderer, which adds spans to that one builder and sets it on the view. Afterwards
 * SpanSize fits the view width in list mode. Display mode and listener are instance state read
 * inside getRichTextMsg, so set them before calling it.
 */
package net.garrimex.data.model.rpa.msg.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.data.model.rpa.msg.base.RichMessage;
import net.garrimex.utils.Styles;

public class RichSlicer
{
    public static final int DISPLAY_MODE_LIST = 1;
    public static final int DISPLAY_MODE_PREVIEW = 2;

    Context mContext;
    private int displayMode = DISPLAY_MODE_LIST;

    /**
     * Handed to link spans and to width fitting at render time, so replacing it later does not
     * reach views already built.
     */
    private RichSlicer.OnRichTextEventListener listener;

    public interface OnRichTextEventListener
    {
        void onUrlClicked(String url);

        void onTextWidthCalculated(int maxWidth, int finalWidth);
    }

    public RichSlicer(Context context)
    {
        mContext = context;
    }

    /**
     * Slice start and end offsets are applied to whichever string this returns.
     */
    private String getRenderedContent(Message message)
    {
        String content = message.getContent();
        if (message.isTranslated() && displayMode == DISPLAY_MODE_LIST)
        {
            content = message.getTranslatedContent();
        }
        return content;
    }

    private TextView getTextViewFromRichText()
    {
        TextView tvRichText = new TextView(mContext);
        // The id that ActionUtils.findRichTextView looks for, to select all of a bubble's text.
        tvRichText.setId(Integer.MAX_VALUE);
        tvRichText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Styles.reRenderTextView(tvRichText, "");
        tvRichText.setLineSpacing(Styles.dpToPx(mContext, 3), 1);
        tvRichText.setTextIsSelectable(true);
        String deviceManufacturer = Build.MANUFACTURER;
        boolean skipOnXiaomi = ("XiaoMi".equalsIgnoreCase(deviceManufacturer) || "RedMi".equalsIgnoreCase(deviceManufacturer)) && Build.VERSION.SDK_INT == 30;
        boolean skipOnOldSamsung = "samsung".equalsIgnoreCase(deviceManufacturer) && Build.VERSION.SDK_INT <= 26;
        // LinkMovementMethod dispatches taps to ClickableSpans. It is set after
        // setTextIsSelectable so that it replaces the movement method that call installs. It is
        // left out on XiaoMi or RedMi at SDK 30 and on samsung at SDK 26 or lower.
        if (!skipOnXiaomi && !skipOnOldSamsung)
        {
            tvRichText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return tvRichText;
    }

    private void render(TextView tvRichText, RichMessage richMessage, SpannableStringBuilder sb)
    {
        try
        {
            // Renderers run in slice order on the shared sb, so each setText shows every span
            // added so far. Image and video loads finish later and set the text again.
            for (RichMessage.Slice slice : richMessage.getMessageSlices())
            {
                switch (slice.getType())
                {
                    case 1:
                        tvRichText.setText(sb);
                        if (richMessage.isUserMessage() && richMessage.getSource() == 1)
                        {
                            tvRichText.setTextColor(Color.WHITE);
                        }
                        break;
                    case 2:
                        MediaSpan.renderImage(tvRichText, sb, slice, null, displayMode);
                        break;
                    case 3:
                        MediaSpan.renderVideo(tvRichText, sb, slice, displayMode);
                        break;
                    case 4:
                    case 6:
                        HyperLinkSpan.render(tvRichText, richMessage, sb, slice, listener);
                        break;
                    case 5:
                        AttachmentSpan.render(tvRichText, sb, slice);
                        break;
                }
            }

            // Only status 3 counts as failed, which narrows the width by the fail icon's room.
            boolean isFailed = richMessage.getMsgStatus() == 3;
            SpanSize.adjustTextWidth(tvRichText, displayMode, isFailed, listener);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public TextView getRichTextMsg(Message message)
    {
        // Non-rich and empty messages get a bare TextView with no text, id or styling.
        if (!(message instanceof RichMessage))
        {
            return new TextView(mContext);
        }
        if (TextUtils.isEmpty(message.getContent()))
        {
            return new TextView(mContext);
        }

        RichMessage richMessage = (RichMessage) message;
        SpannableStringBuilder sb = new SpannableStringBuilder(getRenderedContent(message));

        TextView tvRichText = getTextViewFromRichText();
        render(tvRichText, richMessage, sb);

        return tvRichText;
    }

    public void setDisplayMode(int displayMode)
    {
        this.displayMode = displayMode;
    }

    public void setOnRichTextEventListener(OnRichTextEventListener listener)
    {
        this.listener = listener;
    }
}
