/*
 * Keeps a ticket's replies in dataList and splits the work among four row kinds. getItemViewType
 * asks each kind in rowKinds order whether it takes the message and returns the index of the first
 * that does. onCreateViewHolder inflates the layout of the kind at that index, and
 * onBindViewHolder hands the message to the same kind's convert. The index is the view type, so
 * the order of rowKinds decides both which kind wins and the type numbers. Every change to the
 * list rebinds all rows.
 */
package net.garrimex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.garrimex.common.GarrimexConfig;
import net.garrimex.core.ui.adapter.ViewHolder;
import net.garrimex.data.model.rpa.msg.base.FileMessage;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.data.model.rpa.msg.base.RichMessage;
import net.garrimex.data.model.rpa.msg.utils.RichSlicer;
import net.garrimex.ui.adapter.cs.BaseMsgAdapter;
import net.garrimex.ui.adapter.cs.agent.AgentTaskTipAdapter;
import net.garrimex.ui.adapter.cs.base.BaseFileAdapter;
import net.garrimex.ui.adapter.cs.base.BaseMediaAdapter;
import net.garrimex.ui.adapter.wrapper.OnAdapterEventWrapper;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

/**
 * A ticket's replies, newest at position 0: task tips, images and videos, files and rich text,
 * each bound by its row kind.
 */
public class TaskReplyListAdapter extends RecyclerView.Adapter<ViewHolder> {
    private final List<Message> dataList = new ArrayList<>();
    /**
     * Tried in this order, and the first kind whose isForViewType is true takes the message. The
     * media kind must come before the file kind because it matches only some FileMessages, while
     * the file kind takes any FileMessage. Swapping them would send pictures to the file layout.
     */
    private final List<BaseMsgAdapter> rowKinds;

    public TaskReplyListAdapter(Context context, Fragment fragment) {
        rowKinds = Arrays.asList(new AgentTaskTipAdapter(context, fragment),
                new BaseMediaAdapter(context, fragment) {
                    @Override
                    public boolean isForViewType(Message item, int position) {
                        // Example: a FileMessage that is an image, or that has msgType 3, gets
                        // type 1 here. Any other FileMessage falls through to type 2.
                        return item instanceof FileMessage && (((FileMessage) item).isImageMessage() || item.getMsgType() == 3);
                    }

                    @Override
                    public int getItemViewLayoutId() {
                        return ResResolver.getLayoutId("garrimex_ada_msg_media");
                    }
                },
                new BaseFileAdapter(context, fragment) {
                    @Override
                    public boolean isForViewType(Message item, int position) {
                        return item instanceof FileMessage;
                    }

                    @Override
                    public int getItemViewLayoutId() {
                        return ResResolver.getLayoutId("garrimex_ada_msg_file");
                    }
                },
                new BaseMsgAdapter(context, fragment) {
                    @Override
                    public boolean isForViewType(Message item, int position) {
                        return item instanceof RichMessage;
                    }

                    @Override
                    public int getItemViewLayoutId() {
                        return ResResolver.getLayoutId("garrimex_ada_msg_text");
                    }

                    @Override
                    public void convert(ViewHolder holder, Message message, int position) {
                        // Runs first, so the row is placed by sender and its retry mark is set
                        // before the bubble is filled.
                        super.convert(holder, message, position);
                        setupContainerWithActionAndQuotation(holder, message);
                        // The flag passed is true only for an agent's message with a non-empty
                        // nickname, so player messages and unnamed agents get false.
                        Styles.reRenderTextView(holder.<TextView>getView(getViewId("garrimex_tv_name")), message.getNickname(),
                                Styles.getColor(GarrimexConfig.ThemeColors.secondaryText), message.isAgentMessage() && !message.getNickname().isEmpty(), 12);
                        LinearLayout container = holder.getView(getViewId("garrimex_ll_msg_container"));
                        // Holders are recycled, so the views of the message bound earlier must go
                        // before this one's rich text is added. Without this, bubbles would stack
                        // old content.
                        container.removeAllViews();
                        container.setBackground(message.isUserMessage() ? getUserBackgroundDrawable(isCurrentRtl, false)
                                : getAdminBackgroundDrawable(isCurrentRtl, false));
                        container.addView(new RichSlicer(mContext).getRichTextMsg(message));
                    }
                });
    }

    /**
     * The live list, not a copy; a caller that changes it must notify the adapter itself.
     */
    public List<Message> getDataList() {
        return dataList;
    }

    /** Adds the newest message. Every row binds again, so the positions that rows keep stay true. */
    public void update(Message message) {
        dataList.add(0, message);
        notifyDataSetChanged();
    }

    /** Shows these messages instead. */
    public void update(List<Message> messages) {
        dataList.clear();
        dataList.addAll(messages);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list. The rows after it shift up
     * one, hence the full rebind.
     */
    public void remove(int position) {
        dataList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Gives the same wrapper to every row kind. The retry listeners read it when tapped, so
     * setting it after rows are bound still takes effect.
     */
    public void setOnAdapterEventWrapper(OnAdapterEventWrapper wrapper) {
        for (BaseMsgAdapter rowKind : rowKinds) {
            rowKind.setOnAdapterEventWrapper(wrapper);
        }
    }

    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < rowKinds.size(); i++) {
            if (rowKinds.get(i).isForViewType(dataList.get(position), position)) {
                return i;
            }
        }
        // Reached when no kind accepts the message, so the list fails here rather than bind a
        // layout that does not fit.
        throw new IllegalStateException("No row for message type " + dataList.get(position).getMsgType());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(rowKinds.get(viewType).getItemViewLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // holder.getItemViewType() is the type the holder was created for, so convert always runs
        // on the layout that this kind inflated.
        rowKinds.get(holder.getItemViewType()).convert(holder, dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
