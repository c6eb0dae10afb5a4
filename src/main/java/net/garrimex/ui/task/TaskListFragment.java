/*
 * Shows the user's tasks as a paged RecyclerView list. Page 1 is requested from the presenter when
 * the view is built, and the next page is requested once the adapter's last entry is fully visible
 * after a real scroll. The scroll listener and refreshTicketList share isLoading and currentPage:
 * the listener sets them when it asks for a page, and refreshTicketList, called with each page's
 * result, clears the loading state and appends or shows the empty view. When a page is flagged as
 * the last one, the listener is removed, so no further pages are requested.
 */
package net.garrimex.ui.task;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.garrimex.common.GarrimexConfig;
import net.garrimex.core.ui.BaseFragment;
import org.greenrobot.eventbus.EventBus;
import net.garrimex.data.event.SearchViewVisibilityChangeEvent;
import net.garrimex.data.event.UpdateTitleEvent;
import net.garrimex.data.logic.common.MqttCallbackImpl;
import net.garrimex.data.logic.task.TaskListPresenter;
import net.garrimex.data.model.task.TaskEntity;
import net.garrimex.ui.adapter.TaskListAdapter;
import net.garrimex.utils.ListUtil;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

/**
 * 我的工单界面
 */
public class TaskListFragment extends BaseFragment<TaskListPresenter> {

    RecyclerView rvList;
    boolean isLoading = false;
    int currentPage = 1;
    TaskListAdapter mAdapter;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // RecyclerView also reports onScrolled with zero deltas after a layout pass, so those
            // calls are skipped and only real scrolling can trigger a page load.
            if (dx == 0 && dy == 0) {
                return;
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (!isLoading && null != layoutManager) {
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // With 20 entries in the adapter, the load starts only when position 19 is
                // completely visible.
                if (lastVisibleItemPosition == mAdapter.getTaskList().size() - 1) {
                    // The adapter change and request are posted to run after the current scroll
                    // callback rather than inside it.
                    rvList.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.onLoadMore();
                            isLoading = true;
                            // The pre-increment both stores and sends the new page: from
                            // currentPage 1 this requests page 2 and leaves currentPage at 2.
                            mPresenter.requestTaskList(++currentPage);
                        }
                    });
                }
            }
        }
    };

    public static TaskListFragment newInstance(Bundle args) {
        TaskListFragment fragment = new TaskListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getBundleBeforeDataPrepared(Bundle arguments) {
        // Hides the search view over EventBus and gives this fragment to the MqttCallbackImpl
        // singleton as its host view.
        EventBus.getDefault().post(new SearchViewVisibilityChangeEvent(false));
        MqttCallbackImpl.getInstance().updateHostView(this);
    }

    @Override
    protected int getLayout() {
        return ResResolver.getLayoutId("garrimex_fra_ticket_list");
    }

    @Override
    protected int getLoadingTargetViewId() {
        return ResResolver.getViewId("garrimex_rv_ticket");
    }

    @Override
    protected void initEventAndData(View root) {
        rvList = get("garrimex_rv_ticket");
        mAdapter = new TaskListAdapter();
        rvList.setAdapter(mAdapter);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.addOnScrollListener(scrollListener);
        // A view made again (back from a ticket) starts over at the first page.
        currentPage = 1;
        mPresenter.requestTaskList(currentPage);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new UpdateTitleEvent(1, null, ResResolver.getString("garrimex_my_task")));
    }

    /**
     * Receives each page result. It first undoes the load-more state, then either shows the empty
     * view or appends the page. Finally, it stops paging on the last page.
     */
    public void refreshTicketList(boolean isLastPage, List<TaskEntity> list) {
        List<TaskEntity> taskList = mAdapter.getTaskList();
        // A load in progress means the adapter's last entry is the one added for loading, so it is
        // removed. With 21 entries, index 20 is removed, the size drops to 20 and
        // notifyItemRemoved(20) targets the old last index.
        if (isLoading && !ListUtil.isListEmpty(taskList)) {
            isLoading = false;
            taskList.remove(taskList.size() - 1);
            mAdapter.notifyItemRemoved(taskList.size());
        }
        // The empty view appears only for an empty first page. Empty later pages still go through
        // appendTasks.
        if (currentPage == 1 && ListUtil.isListEmpty(list)) {
            View view = View.inflate(getContext(), ResResolver.getLayoutId("garrimex_layout_list_empty"), null);
            view.setBackground(Styles.getDrawable(
                    Styles.getColorWithAlpha(GarrimexConfig.ThemeColors.backgroundColor, GarrimexConfig.ThemeColors.alpha), 0));
            ImageView ivEmpty = view.findViewById(ResResolver.getViewId("garrimex_iv_empty"));
            TextView tvEmpty = view.findViewById(ResResolver.getViewId("garrimex_tv_empty"));
            Styles.reRenderImageView(ivEmpty, "garrimex_svg_ic_empty");
            Styles.reRenderTextView(tvEmpty, ResResolver.getString("garrimex_no_task"));
            super.showEmpty(view);
        } else {
            mAdapter.appendTasks(list);
        }
        // Removing the listener is the only thing that stops further page requests, because
        // isLoading has already been reset above.
        if (isLastPage) {
            rvList.removeOnScrollListener(scrollListener);
        }
    }

    /**
     * Marks the first task whose code matches, then redraws only that row. Null entries are
     * skipped, and if no code matches, nothing changes.
     */
    public void updateUnreadStatus(String taskCode, boolean isUnRead) {
        List<TaskEntity> taskList = mAdapter.getTaskList();
        for (int i = 0; i < taskList.size(); i++) {
            TaskEntity taskEntity = taskList.get(i);
            if (null != taskEntity && taskEntity.getTaskCode().equals(taskCode)) {
                taskEntity.setUnRead(isUnRead);
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }
}
