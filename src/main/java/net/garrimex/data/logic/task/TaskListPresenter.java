/*
 * The presenter for the ticket list page. It requests one page of PAGE_SIZE tickets, parses the
 * rows into TaskEntity objects and raises TicketStatusTracker when any ticket is open. On page 1
 * it also sends the unread count to the game. It then hands the list and a last-page flag to
 * refreshTicketList.
 */
package net.garrimex.data.logic.task;

import java.util.ArrayList;
import java.util.List;

import net.garrimex.common.ApiConfig;
import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.core.net.http.callback.ReqCallback;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.data.logic.cs.TicketStatusTracker;
import net.garrimex.data.model.task.TaskEntity;
import net.garrimex.event.Dispatcher;
import net.garrimex.event.EventType;
import net.garrimex.ui.task.TaskListFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the player's tickets page by page. The first page also tells the game how many tickets
 * are unread.
 */
public class TaskListPresenter {
    /**
     * Rows asked for in each request.
     */
    static final int PAGE_SIZE = 20;
    private final TaskListFragment view;

    public TaskListPresenter(TaskListFragment view) {
        this.view = view;
    }

    /** Pages start at 1. A failed page shows as an empty one. */
    public void requestTaskList(final int page) {
        JSONObject params = JsonHelper.getJsonObject();
        JsonHelper.put(params, "page", page);
        JsonHelper.put(params, "pageSize", PAGE_SIZE);
        GarriMexRequest.getInstance().requestPostByJson(ApiConfig.taskListUrl, params, new ReqCallback<String>() {
            @Override
            public void onReqSuccess(String data) {
                JSONObject result = JsonHelper.getJsonObject(data);
                JSONArray rows = JsonHelper.getJsonArray(result, "list");
                List<TaskEntity> list = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    TaskEntity task = TaskEntity.fromJson(rows.optJSONObject(i));
                    list.add(task);
                    // This only ever sets the flag to true, so a page of finished tickets leaves
                    // an earlier true in place; TaskDetailPresenter's ticket read is what sets it
                    // back to false.
                    if (!task.isFinished()) {
                        TicketStatusTracker.isTicketActive = true;
                    }
                }
                if (page == 1) {
                    // A missing "unreadCount" sends 0; the count is dispatched even when the page
                    // is no longer attached.
                    Dispatcher.getInstance().dispatch(EventType.UNREAD_TASK_COUNT, result.optInt("unreadCount"));
                }
                if (view.isAdded()) {
                    // A missing "lastPage" counts as the last page, so the list stops paging
                    // instead of asking forever.
                    view.refreshTicketList(result.optBoolean("lastPage", true), list);
                }
            }

            @Override
            public void onFailure(String url, int code, String msg) {
                super.onFailure(url, code, msg);
                if (view.isAdded()) {
                    // On failure, lastPage is false and the list is empty, so the list is not
                    // marked as finished.
                    view.refreshTicketList(false, new ArrayList<TaskEntity>());
                }
            }
        });
    }
}
