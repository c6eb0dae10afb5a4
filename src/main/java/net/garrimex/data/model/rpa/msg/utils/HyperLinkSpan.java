/*
 * Marks a link slice as clickable and underlined within the shared builder, then sets the builder
 * on the TextView again. Taps go to the RichSlicer listener when one is set, and otherwise to
 * GarriMexSupport.showUrl. The link colour depends on who sent the message.
 */
package net.garrimex.data.model.rpa.msg.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.garrimex.common.GarrimexConfig;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.data.model.rpa.msg.base.RichMessage;
import net.garrimex.init.GarriMexSupport;

public class HyperLinkSpan
{
    public static void render(TextView tvRichText, final Message message, SpannableStringBuilder sb,
                              final RichMessage.Slice slice, final RichSlicer.OnRichTextEventListener listener)
    {
        // Returns without adding spans when either argument is null. The slice and the listener
        // are read later, at tap time.
        if (message == null || tvRichText == null) return;
        ClickableSpan clickableSpan = new ClickableSpan()
        {
            @Override
            public void onClick(@NonNull View view)
            {
                String url = slice.getContent();
                if (listener != null)
                {
                    listener.onUrlClicked(url);
                } else
                {
                    // Open URL
                    GarriMexSupport.showUrl(url);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                String linkColor = GarrimexConfig.ThemeColors.accentColor;
                if (message.isAgentMessage() || message.getSource() == 2)
                {
                    linkColor = GarrimexConfig.ThemeColors.agentLinkColor;
                }
                ds.setColor(Color.parseColor(linkColor));
            }
        };
        sb.setSpan(clickableSpan, slice.getStart(), slice.getEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        UnderlineSpan underlineSpan = new UnderlineSpan();
        sb.setSpan(underlineSpan, slice.getStart(), slice.getEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvRichText.setText(sb);
    }
}
