/*
 * Base for chat delegates that render a file attachment. For a FileMessage, after the base
 * binding, it sets up the action and quotation container, then chooses the attachment background
 * and fills in the file name, size, file icon and download button. Tapping the container opens
 * PreviewActivity only when the message status is 1. The download button passes the message
 * content to AppInfoUtil.openWithBrowser. Icon sizes and the file-name width limit both scale with
 * the theme fontScale, capped at 1.3, so the row stays within the screen width.
 */
package net.garrimex.ui.adapter.cs.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.garrimex.common.GarrimexConfig;
import net.garrimex.core.ui.adapter.ViewHolder;
import net.garrimex.data.model.rpa.msg.base.FileMessage;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.ui.adapter.cs.BaseMsgAdapter;
import net.garrimex.ui.preview.PreviewActivity;
import net.garrimex.ui.preview.data.PreviewInfo;
import net.garrimex.utils.AppInfoUtil;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

public abstract class BaseFileAdapter extends BaseMsgAdapter {

    public BaseFileAdapter(Context context, Fragment garriMexFragment) {
        super(context, garriMexFragment);
    }

    @Override
    public void convert(ViewHolder holder, Message rpaMessage, int position) {
        super.convert(holder, rpaMessage, position);
        if (rpaMessage instanceof FileMessage) {
            FileMessage fileMessage = (FileMessage) rpaMessage;
            setupContainerWithActionAndQuotation(holder, rpaMessage);
            setupAttachmentContainer(holder, fileMessage);
            renderAttachment(holder, fileMessage);
        }
    }

    private void setupAttachmentContainer(ViewHolder holder, FileMessage fileMessage) {
        RelativeLayout fileContainer = holder.getView(ResResolver.getViewId("garrimex_rl_file_container"));
        // A carried quoted message takes precedence over the sender: it gets a 0.2-alpha
        // text-colour fill instead of the agent-side or user-side bubble drawable.
        if (isCarriedQuotedMessage(fileMessage)) {
            fileContainer.setBackgroundColor(Styles.getColorWithAlpha(GarrimexConfig.ThemeColors.textColor, 0.2f));
        } else {
            if (fileMessage.isAgentMessage()) {
                Drawable adminBackgroundDrawable = getAdminBackgroundDrawable(isCurrentRtl, false);
                fileContainer.setBackground(adminBackgroundDrawable);
            } else if (fileMessage.isUserMessage()) {
                Drawable userBackgroundDrawable = getUserBackgroundDrawable(isCurrentRtl, false);
                fileContainer.setBackground(userBackgroundDrawable);
            }
        }
        fileContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only status 1 opens the preview; a tap at any other status is ignored.
                if (fileMessage.getMsgStatus() == 1) {
                    PreviewInfo previewInfo = PreviewInfo.get(fileMessage.getContent(), fileMessage.getFileName());
                    PreviewActivity.startAct(mFragment, previewInfo);
                }
            }
        });
    }

    private void renderAttachment(ViewHolder holder, FileMessage fileMessage) {
        TextView tvFileName = holder.getView(getViewId("garrimex_tv_file_name"));
        // The maximum width is set before the text is set, so a long name wraps or clips instead
        // of pushing the size text and the download icon out of the row.
        tvFileName.setMaxWidth(getRightfulMaxWidthForFileName(fileMessage));
        Styles.reRenderTextView(tvFileName, fileMessage.getFileName(), Styles.getColorWithAlpha(GarrimexConfig.ThemeColors.textColor, 0.8), true, 14);
        Styles.reRenderTextView(holder.getView(getViewId("garrimex_tv_file_size")), fileMessage.getFileSize(), Styles.getColorWithAlpha(GarrimexConfig.ThemeColors.textColor, 0.8), true, 14);
        // The widths 36 and 23 used here are also subtracted in getRightfulMaxWidthForFileName, so
        // change both places together.
        renderImageViewWithFixedWidthAndHeight(holder.getView(getViewId("garrimex_iv_file")), "garrimex_svg_ic_file", 36, 45);
        ImageView btnDownload = holder.getView(getViewId("garrimex_iv_download"));
        renderImageViewWithFixedWidthAndHeight(btnDownload, "garrimex_svg_ic_download", 23, 20);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfoUtil.openWithBrowser(mContext, fileMessage.getContent());
            }
        });
    }

    /**
     * The sizes are dp values before scaling. The existing layout params are mutated and
     * reassigned, so the view must already have params from its inflated layout.
     */
    protected void renderImageViewWithFixedWidthAndHeight(ImageView imageView, String resName, int width, int height) {
        Drawable drawable = Styles.getClickableDrawable(mContext, resName, Styles.getColor(GarrimexConfig.ThemeColors.iconColor), false);
        imageView.setImageDrawable(drawable);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = dip2px(mContext, getScaledSize(width));
        layoutParams.height = dip2px(mContext, getScaledSize(height));
        imageView.setLayoutParams(layoutParams);
    }

    protected float getScaledSize(float originSize) {
        // The scale is capped at 1.3. For example, a 36 dp icon stays 36 at fontScale 1.0, becomes
        // 32.4 at 0.9, and becomes 46.8 at both 1.5 and 2.0.
        return originSize * Math.min(1.3f, GarrimexConfig.ThemeColors.fontScale);
    }


    /**
     * Starts from the screen width and subtracts fixed gaps and the scaled icon widths. At
     * fontScale 1 that removes 10+20+36+20+23+60 = 169 dp, another 50 dp when the portrait shows,
     * and 20 dp more for a quoted message.
     */
    protected int getRightfulMaxWidthForFileName(Message rpaMessage) {
        int screenWidth = Styles.getScreenWidth(mContext);
        screenWidth -= dip2px(mContext, 10);
        screenWidth -= dip2px(mContext, 20);
        screenWidth -= dip2px(mContext, getScaledSize(36));
        screenWidth -= dip2px(mContext, 20);
        screenWidth -= dip2px(mContext, getScaledSize(23));
        screenWidth -= dip2px(mContext, 60);
        if (isPortraitVisible()) {
            screenWidth -= dip2px(mContext, 40);
            screenWidth -= dip2px(mContext, 10);
        }
        if (isCarriedQuotedMessage(rpaMessage)) {
            screenWidth -= Styles.dpToPx(mContext, 20);
        }
        return screenWidth;
    }
}
