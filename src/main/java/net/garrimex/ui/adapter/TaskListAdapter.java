/*
 * Displays a list of task entries in a RecyclerView, where a null element stands for a "loading
 * more" row at that position. onLoadMore appends such a null placeholder, and appendTasks adds
 * real entries and redraws every row. Tapping a task posts a PageHoppingEvent with id 1010 and the
 * task code on the default EventBus, clears the task's unread flag and redraws that row. The list
 * is a public field and getTaskList returns the same instance, so callers and the adapter share
 * one list.
 */
package net.garrimex.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.garrimex.common.GarrimexConfig;
import org.greenrobot.eventbus.EventBus;
import net.garrimex.data.event.PageHoppingEvent;
import net.garrimex.data.model.task.TaskEntity;
import net.garrimex.utils.DateFormatUtil;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

public class TaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * getItemViewType returns these values and onCreateViewHolder matches on them; any value other
     * than VIEW_TYPE_ITEM is given a loading holder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;


    /**
     * A null element marks a loading-row placeholder, not a task.
     */
    public List<TaskEntity> mTaskList;  //load data

    public TaskListAdapter() {
        mTaskList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(ResResolver.getLayoutId("garrimex_ada_task_list"), parent, false);
            return new TaskViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(ResResolver.getLayoutId("garrimex_ada_loading_more"), parent, false);
            return new LoadingViewHolder(v);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null element gives the loading type. For example, after three tasks and one onLoadMore
        // call, position 3 holds null and returns VIEW_TYPE_LOADING.
        return mTaskList != null && mTaskList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatch checks the holder class instead of the view type; onCreateViewHolder made the
        // holder's class from the view type of this same position.
        if (holder instanceof TaskViewHolder) {
            populateItemRows((TaskViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mTaskList == null ? 0 : mTaskList.size();
    }

    private void populateItemRows(final TaskViewHolder holder, final int position) {
        TaskEntity taskEntity = mTaskList.get(position);
        if (taskEntity != null) {
            // Holders are recycled across rows, so the marker's visibility is set both ways on
            // every bind; setting only VISIBLE would leave stale markers on rows that are already
            // read.
            holder.vUnreadStatus.setBackground(Styles.getDrawable(Color.parseColor("#FF4747"), 999));
            holder.vUnreadStatus.setVisibility(taskEntity.isUnRead() ? View.VISIBLE : View.GONE);
            Styles.reRenderTextView(holder.tvName, taskEntity.getTitle());
            Styles.reRenderTextView(holder.tvTime, DateFormatUtil.dateFormat(taskEntity.getCreateTime(), null), Styles.getColor(GarrimexConfig.ThemeColors.textColor), true, 13);
            Styles.reRenderTextView(holder.tvStatus, taskEntity.getStatus());
            holder.itemView.setBackground(getBackgroundDrawable());
            // The listener captures this bind's taskEntity and position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("task_code", taskEntity.getTaskCode());
                    // The page id and the "task_code" key match the ones AgentTaskTipAdapter
                    // posts, so one receiver serves both entry points.
                    EventBus.getDefault().post(new PageHoppingEvent(1010, bundle));
                    // The flag is cleared and the row is rebound so that the unread marker hides
                    // right away.
                    taskEntity.setUnRead(false);
                    notifyItemChanged(position);
                }
            });
        }
    }

    private void showLoadingView(LoadingViewHolder viewHolder, int position) {

    }


    /**
     * A null is appended and only the last index is notified, so just the new placeholder row is
     * inserted and it binds with the loading layout.
     */
    public void onLoadMore() {
        mTaskList.add(null);
        notifyItemInserted(mTaskList.size() - 1);
    }

    public void appendTasks(List<TaskEntity> list) {
        mTaskList.addAll(list);
        // Unlike onLoadMore, this rebinds every row, including any placeholder still in the list.
        notifyDataSetChanged();
    }


    /**
     * This is static so that the static LoadingViewHolder can call it. It fills the view with the
     * theme background colour at the theme alpha.
     */
    private static Drawable getBackgroundDrawable() {
        return Styles.getDrawable(Styles.getColorWithAlpha(GarrimexConfig.ThemeColors.backgroundColor, GarrimexConfig.ThemeColors.backgroundAlpha), 0);
    }

    private static class TaskViewHolder extends RecyclerView.ViewHolder {
        /**
         * This field shadows RecyclerView.ViewHolder's itemView; the constructor sets it to the
         * same view that was passed to super.
         */
        View itemView;
        View vUnreadStatus;
        TextView tvName;
        TextView tvTime;
        TextView tvStatus;

        public TaskViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            vUnreadStatus = itemView.findViewById(ResResolver.getViewId("garrimex_v_unread_status"));
            tvName = itemView.findViewById(ResResolver.getViewId("garrimex_tv_name"));
            tvTime = itemView.findViewById(ResResolver.getViewId("garrimex_tv_time"));
            tvStatus = itemView.findViewById(ResResolver.getViewId("garrimex_tv_status"));
        }
    }

    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(View v) {
            super(v);
            // The background is applied once at creation, because showLoadingView binds nothing
            // per position.
            v.setBackground(getBackgroundDrawable());
            progressBar = v.findViewById(ResResolver.getViewId("garrimex_progress_bar"));
        }
    }


    /**
     * Returns the live list, not a copy; changes made through it show only after a notify call.
     */
    public List<TaskEntity> getTaskList() {
        return mTaskList;
    }

}
