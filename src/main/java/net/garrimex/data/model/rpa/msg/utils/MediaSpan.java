/*
 * Renders image and video slices in two phases. A fixed-size placeholder bitmap goes over the
 * slice range at once. Glide then loads the real picture asynchronously, and a scaled ImageSpan
 * plus a ClickableSpan that opens the preview are added to the same builder. Videos first ask
 * MediaUtils for a still-image path and feed it back through renderImage, which draws a centred
 * play button whenever the loaded path differs from the slice content. After each load, the text
 * is set again and SpanSize re-fits the TextView width.
 */
package net.garrimex.data.model.rpa.msg.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import net.garrimex.R;
import net.garrimex.data.model.rpa.msg.base.RichMessage;
import net.garrimex.ui.helper.BitmapHelper;
import net.garrimex.ui.preview.PreviewActivity;
import net.garrimex.ui.preview.data.PreviewInfo;
import net.garrimex.utils.GarriMexLog;
import net.garrimex.utils.MediaUtils;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

public class MediaSpan
{
    /**
     * Draws onto bitmap in place; bitmapWidthAndHeight must hold its width, then its height.
     * Example: a 200 by 150 bitmap with a 48 by 48 button gives bounds from 76,51 to 124,99.
     * Integer division rounds toward zero, and a button larger than the bitmap gets negative
     * offsets and is clipped by the canvas.
     */
    static void drawPlayButtonToVideoSpan(Context context, Bitmap bitmap, int[] bitmapWidthAndHeight)
    {
        Canvas canvas = new Canvas(bitmap);

        // Draw play button
        Drawable playButton = ContextCompat.getDrawable(context, R.drawable.garrimex_svg_ic_play);
        if (playButton != null)
        {
            int playButtonWidth = playButton.getIntrinsicWidth();
            int playButtonHeight = playButton.getIntrinsicHeight();

            int startWidth = (bitmapWidthAndHeight[0] - playButtonWidth) / 2;
            int startHeight = (bitmapWidthAndHeight[1] - playButtonHeight) / 2;

            int endWidth = startWidth + playButtonWidth;
            int endHeight = startHeight + playButtonHeight;

            playButton.setBounds(startWidth, startHeight, endWidth, endHeight);
            playButton.draw(canvas);
        }
    }

    /**
     * Forces the placeholder to 100 by 150 dp with EXACTLY specs, so its size does not depend on
     * the layout's contents.
     */
    private static void loadPlaceholder(final TextView tvRichText, SpannableStringBuilder sb, RichMessage.Slice slice)
    {
        if (tvRichText == null) return;
        final Context context = tvRichText.getContext();

        View placeholderView = View.inflate(context, ResResolver.getLayoutId("garrimex_layout_span_placeholder"), null);
        placeholderView.measure(View.MeasureSpec.makeMeasureSpec(Styles.dpToPx(context, 100), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Styles.dpToPx(context, 150), View.MeasureSpec.EXACTLY));
        placeholderView.layout(0, 0, placeholderView.getMeasuredWidth(), placeholderView.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(placeholderView.getMeasuredWidth(), placeholderView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        placeholderView.draw(canvas);

        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setBounds(0, 0, Styles.dpToPx(context, 100), Styles.dpToPx(context, 150));
        ImageSpan imageSpan = new ImageSpan(drawable);
        sb.setSpan(imageSpan, slice.getStart(), slice.getEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvRichText.setText(sb);
    }

    public static void renderImage(final TextView tvRichText, final SpannableStringBuilder sb, final RichMessage.Slice slice, String content,
                                   final int displayMode)
    {
        if (tvRichText == null) return;
        final Context context = tvRichText.getContext();
        // Glide.with rejects a destroyed activity, so a finishing one returns here before any span
        // is added.
        if (context instanceof Activity && ((Activity) context).isFinishing())
        {
            GarriMexLog.e("You cannot start a load for a destroyed activity, interrupt current invoke.");
            return;
        }

        // Stays visible until Glide delivers. For videos, renderVideo has already placed one, so
        // this adds a second over the same range.
        loadPlaceholder(tvRichText, sb, slice);

        // A null or empty content means load the slice's own content; renderVideo passes the still
        // image's path instead.
        if (TextUtils.isEmpty(content))
        {
            content = slice.getContent();
        }
        // Only a path that differs from the slice content, such as the one renderVideo passes,
        // gets a play button.
        final boolean isOriginalContent = slice.getContent().equals(content);

        Glide.with(context)
                .load(content)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation)
                    {
                        // Uses computeSize in list mode and the screen-width variant in preview
                        // mode. The resource is then scaled to exactly that size without
                        // filtering.
                        int[] bitmapWidthAndHeight = BitmapHelper.computeSize(resource.getWidth(), resource.getHeight());
                        if (displayMode == RichSlicer.DISPLAY_MODE_PREVIEW)
                        {
                            bitmapWidthAndHeight = BitmapHelper.computeSizeBasedOnScreenWidth(resource.getWidth(), resource.getHeight());
                        }
                        Bitmap bitmap = Bitmap.createScaledBitmap(resource, bitmapWidthAndHeight[0], bitmapWidthAndHeight[1], false);

                        if (!isOriginalContent)
                        {
                            drawPlayButtonToVideoSpan(context, bitmap, bitmapWidthAndHeight);
                        }

                        ImageSpan imageSpan = new ImageSpan(context, bitmap);
                        sb.setSpan(imageSpan, slice.getStart(), slice.getEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // This callback runs after RichSlicer.render has returned, so the text and
                        // width are applied again here. This width pass uses isFailed false and no
                        // listener.
                        ClickableSpan clickableSpan = new ClickableSpan()
                        {
                            @Override
                            public void onClick(@NonNull View view)
                            {
                                PreviewInfo previewInfo = PreviewInfo.get(slice.getContent());
                                PreviewActivity.startAct(context, previewInfo);
                            }
                        };
                        sb.setSpan(clickableSpan, slice.getStart(), slice.getEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvRichText.setText(sb);
                        SpanSize.adjustTextWidth(tvRichText, displayMode, false, null);
                    }
                });
    }

    public static void renderVideo(final TextView tvRichText, final SpannableStringBuilder sb, final RichMessage.Slice slice,
                                   final int displayMode)
    {
        loadPlaceholder(tvRichText, sb, slice);

        MediaUtils.getImageForVideo(slice.getContent(), new MediaUtils.OnLoadVideoImageListener()
        {
            @Override
            public void onLoadImage(String pathToLoadImage)
            {
                renderImage(tvRichText, sb, slice, pathToLoadImage, displayMode);
            }
        });
    }
}
