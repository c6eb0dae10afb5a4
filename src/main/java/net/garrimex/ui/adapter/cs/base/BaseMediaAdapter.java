/*
 * Base for image and video message delegates that bind a FileMessage into a
 * GarriMexLoadingImageView according to its status. Statuses 4 and 2 reset the view, status 3
 * stops loading and shows a retry button, and any other status loads the picture. When a video has
 * no thumbnail yet, the thumbnail is prepared on a cached thread pool owned by the adapter, and
 * loading is then posted back to the UI thread through ApiExecutorFactory's handler executor. The
 * view's tag records which message it currently shows, so a late thumbnail is dropped if the
 * holder has since been rebound.
 */
package net.garrimex.ui.adapter.cs.base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.garrimex.core.ui.adapter.ViewHolder;
import net.garrimex.core.util.concurrent.ApiExecutorFactory;
import net.garrimex.data.model.rpa.msg.base.FileMessage;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.ui.adapter.cs.BaseMsgAdapter;
import net.garrimex.ui.widget.GarriMexLoadingImageView;
import net.garrimex.utils.GarriMexLog;
import net.garrimex.utils.ResResolver;

public abstract class BaseMediaAdapter extends BaseMsgAdapter {

    /**
     * Each adapter instance has its own pool; it creates threads on demand and reuses idle ones.
     */
    private final ExecutorService mExecutorService = Executors.newCachedThreadPool();

    public BaseMediaAdapter(Context context, Fragment garriMexFragment) {
        super(context, garriMexFragment);
    }

    @Override
    public void convert(final ViewHolder holder, final Message rpaMessage, final int position) {
        super.convert(holder, rpaMessage, position);
        if (rpaMessage instanceof FileMessage) {
            final FileMessage fileMessage = (FileMessage) rpaMessage;
            setupContainerWithActionAndQuotation(holder, rpaMessage);
            // Retry is hidden on every bind because holders are recycled; only status 3 shows it
            // again.
            holder.setVisible(getViewId("garrimex_iv_msg_retry"), false);
            final GarriMexLoadingImageView garrimexLoadingImageView = holder.getView(ResResolver.getViewId("garrimex_iv_holder"));
            // The message the holder shows now; a thumbnail built late loads only while it is the same.
            garrimexLoadingImageView.setTag(fileMessage);
            if (fileMessage.getMsgStatus() == 4 || fileMessage.getMsgStatus() == 2) {
                garrimexLoadingImageView.resetStatus();
            } else if (fileMessage.getMsgStatus() == 3) {
                garrimexLoadingImageView.updateLoadingStatus(false);
                holder.setVisible(getViewId("garrimex_iv_msg_retry"), true);
                // The retry listener comes from the base class and is built for this position and
                // message.
                holder.setOnClickListener(getViewId("garrimex_iv_msg_retry"), getFileRetryListener(position, rpaMessage));
            } else {
                // Images, and videos whose thumbnail already exists, load directly on the UI
                // thread.
                if (fileMessage.isImageMessage() || fileMessage.getVideoThumbnail() != null) {
                    loadUpImageView(holder, fileMessage);
                } else {
                    if (mExecutorService != null) {
                        mExecutorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Preparing the thumbnail runs on the pool thread, off the UI
                                // thread.
                                fileMessage.prepareVideoThumbnail();
                                // The UI post is skipped when the context is a finishing Activity;
                                // any non-Activity context always posts.
                                if (!(mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
                                    ApiExecutorFactory.getHandlerExecutor().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This is a reference comparison against the tag. If
                                            // the holder was rebound to another message in the
                                            // meantime, the tag differs and the stale thumbnail is
                                            // not loaded.
                                            if (garrimexLoadingImageView.getTag() == fileMessage) {
                                                loadUpImageView(holder, fileMessage);
                                            }
                                        }
                                    });
                                } else {
                                    GarriMexLog.e("You cannot start a load for a destroyed activity, interrupt current invoke.");
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
