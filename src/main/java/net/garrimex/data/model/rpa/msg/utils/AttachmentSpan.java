/*
 * Turns a file-attachment slice into a static picture. It inflates a file card layout, fills in
 * the name, the size and two icons, and draws the laid-out card into a bitmap. That bitmap becomes
 * an ImageSpan over the slice's range of the shared SpannableStringBuilder, and a ClickableSpan
 * over the same range opens PreviewActivity. SpanSize supplies the file-name width limit and the
 * icon sizes, and RichSlicer.render calls this for its attachment slices.
 */
package net.garrimex.data.model.rpa.msg.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.garrimex.common.GarrimexConfig;
import net.garrimex.data.model.rpa.msg.base.RichMessage;
import net.garrimex.ui.preview.PreviewActivity;
import net.garrimex.ui.preview.data.PreviewInfo;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

public class AttachmentSpan
{
    /**
     * Mutates sb in place and then sets it on tvRichText, so the caller's builder carries these
     * spans into later slices. A null tvRichText returns before sb is touched.
     */
    public static void render(final TextView tvRichText, SpannableStringBuilder sb, final RichMessage.Slice slice)
    {
        if (tvRichText == null) return;
        final Context context = tvRichText.getContext();

        View attachmentView = View.inflate(context, ResResolver.getLayoutId("garrimex_layout_span_file"), null);
        RelativeLayout rlFileContainer = attachmentView.findViewById(ResResolver.getViewId("garrimex_rl_file_container"));
        rlFileContainer.setBackgroundColor(Styles.getColorWithAlpha(GarrimexConfig.ThemeColors.textColor, 0.2f));

        TextView tvFileName = attachmentView.findViewById(ResResolver.getViewId("garrimex_tv_file_name"));
        // Caps the name so the card, with both icons and their gaps, fits the bubble width from
        // SpanSize; the 36 and 23 dp icon widths below are the same ones that calculation
        // subtracts.
        tvFileName.setMaxWidth(SpanSize.getRightfulMaxWidthForFileName(context));
        Styles.reRenderTextView(tvFileName, slice.getFileName(),
                Styles.getColorWithAlpha(GarrimexConfig.ThemeColors.textColor, 0.8), true, 14);

        TextView tvFileSize = attachmentView.findViewById(ResResolver.getViewId("garrimex_tv_file_size"));
        Styles.reRenderTextView(tvFileSize, slice.getFileSize(),
                Styles.getColorWithAlpha(GarrimexConfig.ThemeColors.textColor, 0.8), true, 14);

        ImageView ivFile = attachmentView.findViewById(ResResolver.getViewId("garrimex_iv_file"));
        SpanSize.renderImageViewWithFixedWidthAndHeight(ivFile, "garrimex_svg_ic_file", 36, 45);

        ImageView ivDownload = attachmentView.findViewById(ResResolver.getViewId("garrimex_iv_download"));
        SpanSize.renderImageViewWithFixedWidthAndHeight(ivDownload, "garrimex_svg_ic_download", 23, 20);

        // Measure specs of 0 are UNSPECIFIED, so the card takes its natural size, bounded only by
        // the file name's max width. The view is never attached, so measure and layout must run by
        // hand before draw.
        attachmentView.measure(0, 0);
        attachmentView.layout(0, 0, attachmentView.getMeasuredWidth(), attachmentView.getMeasuredHeight());

        // Bitmap.createBitmap rejects a zero width or height, and that exception would reach the
        // catch in RichSlicer.render.
        Bitmap bitmap = Bitmap.createBitmap(attachmentView.getMeasuredWidth(),
                attachmentView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        attachmentView.draw(canvas);

        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setBounds(0, 0, attachmentView.getMeasuredWidth(), attachmentView.getMeasuredHeight());
        ImageSpan imageSpan = new ImageSpan(drawable);
        sb.setSpan(imageSpan, slice.getStart(), slice.getEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The download icon is only pixels in the bitmap, so a tap anywhere on the span lands here
        // and opens the same preview.
        ClickableSpan clickableSpan = new ClickableSpan()
        {
            @Override
            public void onClick(@NonNull View view)
            {
                // Open preview page
                PreviewInfo previewInfo = PreviewInfo.get(slice.getContent(), slice.getFileName(), 0L, false);
                PreviewActivity.startAct(context, previewInfo);
            }
        };
        sb.setSpan(clickableSpan, slice.getStart(), slice.getEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvRichText.setText(sb);
    }
}
