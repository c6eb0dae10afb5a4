/*
 * Computes pixel widths for message bubbles and the parts inside them from the screen width, dp
 * margins, a feature flag and a capped font scale. adjustTextWidth sets a max width at once. On
 * the view's next queued run it measures the text and pins the layout width to the smaller of the
 * natural and max widths, reporting both to the listener. AttachmentSpan shares the icon sizing,
 * so the drawn icons and the file-name width budget use the same scaled sizes.
 */
package net.garrimex.data.model.rpa.msg.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garrimex.common.GarrimexConfig;
import net.garrimex.utils.Styles;

public class SpanSize
{
    public static int getRightfulMaxWidthForText(Context context, boolean isFailedMsg)
    {
        int screenWidth = Styles.getScreenWidth(context);
        int margin = 10;
        int padding = 20;
        int offset = 60;
        // Subtracts 90 dp in all, converting each dp value separately. Example at density 2 on a
        // 1080 px screen: 1080 - 20 - 40 - 120 = 900. With narrowMessageWidth that drops to 800,
        // and a failed message takes off 20 + 34 more, leaving 746.
        int maxWidth = screenWidth - Styles.dpToPx(context, margin) - Styles.dpToPx(context, padding) - Styles.dpToPx(context, offset);

        if (GarrimexConfig.FeatureFlags.narrowMessageWidth)
        {
            maxWidth -= Styles.dpToPx(context, 40);
            maxWidth -= Styles.dpToPx(context, 10);
        }

        if (isFailedMsg)
        {
            int marginBetweenFailIconAndText = 10;
            int failMsgWidth = 17;
            maxWidth -= Styles.dpToPx(context, marginBetweenFailIconAndText) + Styles.dpToPx(context, failMsgWidth);
        }
        return maxWidth;
    }

    public static int getRightfulMaxWidthForFileName(Context context)
    {
        int maxWidth = getRightfulMaxWidthForText(context, false);

        maxWidth -= Styles.dpToPx(context, 20);
        int fileIconWidth = 36;
        int fileIconScaledWidth = Styles.dpToPx(context, getScaledSize(fileIconWidth));
        maxWidth -= fileIconScaledWidth;

        maxWidth -= Styles.dpToPx(context, 20);
        int downloadIconWidth = 23;
        int downloadIconScaledWidth = Styles.dpToPx(context, getScaledSize(downloadIconWidth));
        maxWidth -= downloadIconScaledWidth;

        return maxWidth;
    }

    /**
     * The factor is capped at 1.3 but has no lower limit. A font scale of 1.5 turns 36 into 46.8,
     * and a scale of 0.8 shrinks the size.
     */
    public static float getScaledSize(float size)
    {
        float sizeFactor = Math.min(1.3f, GarrimexConfig.ThemeColors.fontScale);
        return size * sizeFactor;
    }

    private static void applyTextWidth(final TextView tvRichText, int maxWidth, RichSlicer.OnRichTextEventListener listener)
    {
        // Specs of 0 are UNSPECIFIED, so this yields the natural width; the min below keeps it
        // within maxWidth.
        tvRichText.measure(0, 0);
        int realRichTextWidth = tvRichText.getMeasuredWidth();
        //Set dynamically text view width
        int finalWidth = Math.min(realRichTextWidth, maxWidth);
        tvRichText.setLayoutParams(new LinearLayout.LayoutParams(finalWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (listener != null)
        {
            listener.onTextWidthCalculated(maxWidth, finalWidth);
        }
    }

    public static void adjustTextWidth(final TextView tvRichText, int displayMode, boolean isFailedMsg, final RichSlicer.OnRichTextEventListener listener)
    {
        // Preview mode leaves the width untouched.
        if (displayMode == RichSlicer.DISPLAY_MODE_LIST)
        {
            final Context context = tvRichText.getContext();
            final int maxWidth = getRightfulMaxWidthForText(context, isFailedMsg);
            tvRichText.setMaxWidth(maxWidth);
            // Posting defers the measurement until the view's queue runs, after the spans set in
            // the same pass.
            tvRichText.post(new Runnable()
                                      {
                                          @Override
                                          public void run()
                                          {
                                              applyTextWidth(tvRichText, maxWidth, listener);
                                          }
                                      }
            );
        }
    }

    public static void renderImageViewWithFixedWidthAndHeight(ImageView imageView, String drawableName, int widthDp, int heightDp)
    {
        final Context context = imageView.getContext();
        Drawable drawable = Styles.getClickableDrawable(context, drawableName, Styles.getColor(GarrimexConfig.ThemeColors.accentColor), false);
        imageView.setImageDrawable(drawable);
        // Expects the image view to already have layout params, as views inside an inflated layout
        // do.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = Styles.dpToPx(context, getScaledSize(widthDp));
        layoutParams.height = Styles.dpToPx(context, getScaledSize(heightDp));
        imageView.setLayoutParams(layoutParams);
    }
}
