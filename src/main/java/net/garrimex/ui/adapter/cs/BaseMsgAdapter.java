/*
 * Base for one kind of message row, driven by a list adapter that picks the kind by isForViewType,
 * inflates getItemViewLayoutId and calls convert to bind. Subclasses call super.convert first and
 * then use the protected helpers: bubble drawables sized from mContext, the long-press menu with
 * the quotation, and loadUpImageView for pictures. The retry listeners built here reach the page
 * through the OnAdapterEventWrapper set on the kind, which is read only when the mark is tapped.
 */
package net.garrimex.ui.adapter.cs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import net.garrimex.common.GarrimexConfig;
import net.garrimex.core.ui.adapter.ViewHolder;
import net.garrimex.data.model.rpa.msg.base.FileMessage;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.ui.adapter.wrapper.OnAdapterEventWrapper;
import net.garrimex.ui.cs.action.ActionUtils;
import net.garrimex.ui.cs.quote.QuotedView;
import net.garrimex.ui.preview.PreviewActivity;
import net.garrimex.ui.preview.data.PreviewInfo;
import net.garrimex.ui.widget.GarriMexLoadingImageView;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

/**
 * One kind of row of a message list: which messages it shows (isForViewType), its layout and how it
 * binds them. Rows keep their bubble in garrimex_ll_msg_container, the quoted message in
 * garrimex_quoted_view and a retry mark in garrimex_iv_msg_retry; the player's messages sit at the
 * end of the row.
 */
public abstract class BaseMsgAdapter {
    protected final Context mContext;
    protected final Fragment mFragment;
    /**
     * Read once from the context's configuration when the kind is built, so a later change of
     * layout direction does not reach this instance.
     */
    protected final boolean isCurrentRtl;
    private OnAdapterEventWrapper eventWrapper;

    public BaseMsgAdapter(Context context, Fragment fragment) {
        mContext = context;
        mFragment = fragment;
        isCurrentRtl = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public abstract boolean isForViewType(Message item, int position);

    public abstract int getItemViewLayoutId();

    /** Places the row by its sender and shows the retry mark of a message that failed to send. */
    public void convert(ViewHolder holder, Message message, int position) {
        // Only a LinearLayout row root has its gravity set; other roots keep their own placement.
        if (holder.itemView instanceof LinearLayout) {
            ((LinearLayout) holder.itemView).setGravity(message.isUserMessage() ? Gravity.END : Gravity.START);
        }
        // The retry mark shows only for msgStatus 3 and is hidden otherwise, so a recycled row
        // never keeps the mark of an earlier message.
        holder.setVisible(getViewId("garrimex_iv_msg_retry"), message.getMsgStatus() == 3);
        // The listener captures the position of this bind. It stays correct only while the list
        // rebinds all rows after every insert or removal.
        holder.setOnClickListener(getViewId("garrimex_iv_msg_retry"), getFileRetryListener(position, message));
    }

    public void setOnAdapterEventWrapper(OnAdapterEventWrapper eventWrapper) {
        this.eventWrapper = eventWrapper;
    }

    protected int getViewId(String name) {
        return ResResolver.getViewId(name);
    }

    protected int dip2px(Context context, float dp) {
        return Styles.dpToPx(context, dp);
    }

    /** Rows leave room for the sender's picture when messages are narrow. */
    protected boolean isPortraitVisible() {
        return GarrimexConfig.FeatureFlags.narrowMessageWidth;
    }

    protected boolean isCarriedQuotedMessage(Message message) {
        // TextUtils.isEmpty treats a null reference id as no quotation as well.
        return !TextUtils.isEmpty(message.getRefMsgId());
    }

    /** An agent's bubble: pointed at the top corner on the agent's side; darker when pressed. */
    protected Drawable getAdminBackgroundDrawable(boolean rtl, boolean pressed) {
        return bubble(Styles.getColorWithAlpha(GarrimexConfig.ThemeColors.textColor, pressed ? 0.2 : 0.08), !rtl);
    }

    /** The player's bubble, in the highlight colour, pointed on the player's side. */
    protected Drawable getUserBackgroundDrawable(boolean rtl, boolean pressed) {
        return bubble(Styles.getColorWithAlpha(GarrimexConfig.ThemeColors.highlightColor, pressed ? 0.7 : 1), rtl);
    }

    /**
     * Corner radii go top-left, top-right, bottom-right, bottom-left, each as an x,y pair. So
     * pointLeft squares only the top-left corner, and otherwise only the top-right corner is
     * square. In a left-to-right layout the agent's bubble gets the square top-left and the
     * player's the square top-right; RTL swaps both.
     */
    private Drawable bubble(int color, boolean pointLeft) {
        // 10dp converted to pixels for the current screen, used by every rounded corner.
        float r = dip2px(mContext, 10);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(pointLeft ? new float[]{0, 0, r, r, r, r, r, r} : new float[]{r, r, 0, 0, r, r, r, r});
        return drawable;
    }

    /** Shows what the message quotes, and offers copy and select all on a long press of the bubble. */
    protected void setupContainerWithActionAndQuotation(final ViewHolder holder, final Message message) {
        QuotedView quotedView = holder.getView(getViewId("garrimex_quoted_view"));
        if (quotedView != null) {
            quotedView.update(message);
        }
        final View container = holder.getView(getViewId("garrimex_ll_msg_container"));
        // Rows without a bubble container still get the quotation but no long-press menu.
        if (container == null) {
            return;
        }
        container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Built anew on each long press and anchored to the bubble.
                PopupMenu menu = new PopupMenu(mContext, container);
                menu.getMenu().add(Menu.NONE, 1, 1, ResResolver.getString("garrimex_copy"));
                menu.getMenu().add(Menu.NONE, 2, 2, ResResolver.getString("garrimex_select_all"));
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Item 1 copies the message's content. Every other item, here only item 2,
                        // selects everything inside the bubble.
                        if (item.getItemId() == 1) {
                            ActionUtils.copy(mContext, message.getContent());
                        } else {
                            ActionUtils.selectAll(container);
                        }
                        return true;
                    }
                });
                menu.show();
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    protected View.OnClickListener getFileRetryListener(final int position, final Message message) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no wrapper set, the tap does nothing.
                if (eventWrapper != null) {
                    eventWrapper.onRetrySendingMessage(position, message);
                }
            }
        };
    }

    /** Shows the image, or the video's frame, in garrimex_iv_holder; a tap previews it. */
    protected void loadUpImageView(ViewHolder holder, final FileMessage message) {
        final GarriMexLoadingImageView imageView = holder.getView(getViewId("garrimex_iv_holder"));
        // The preview tap is set before loading, so it works whether the picture comes from the
        // thumbnail or from Glide.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreviewActivity.startAct(mFragment, PreviewInfo.get(message.getContent(), message.getFileName(), 0L, message.isImageMessage()));
            }
        });
        // A thumbnail the message already holds is shown at once, and no load starts.
        if (message.getVideoThumbnail() != null) {
            imageView.setImageBitmap(message.getVideoThumbnail());
            imageView.updateLoadingStatus(true);
            return;
        }
        // Otherwise the content string is loaded as a bitmap. On success the bitmap is shown and
        // the loading status set to true; on failure only the status is set to false and no image
        // is set.
        Glide.with(mContext).load(message.getContent()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                imageView.setImageBitmap(resource);
                imageView.updateLoadingStatus(true);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                imageView.updateLoadingStatus(false);
            }
        });
    }
}
