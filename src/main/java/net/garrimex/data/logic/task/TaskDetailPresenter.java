/*
 * The presenter for one ticket's page, which reads the ticket and its replies and then posts the
 * player's actions. Each request body starts from params(taskCode), with the fields for that
 * action added. Only the read and the reply report back: the read updates TicketStatusTracker and
 * hands the parsed ticket and messages to refreshTaskContent, and a reply reports its status by
 * the message's timestamp. Rating, resolution and feedback requests pass no callback.
 * buildEvaluationMessage turns a rating into a local message for the reply list.
 */
package net.garrimex.data.logic.task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.garrimex.common.ApiConfig;
import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.core.net.http.callback.ReqCallback;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.data.logic.cs.TicketStatusTracker;
import net.garrimex.data.model.rpa.msg.UserMessage;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.data.model.task.TaskDetailEntity;
import net.garrimex.ui.task.detail.TaskDetailFragment;
import net.garrimex.ui.task.helper.TaskEvaluateHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A ticket's page: reads the ticket and sends the player's replies, resolution, rating and urging.
 */
public class TaskDetailPresenter {
    private final TaskDetailFragment view;

    public TaskDetailPresenter(TaskDetailFragment view) {
        this.view = view;
    }

    /** The ticket and its replies, newest first. */
    public void requestTaskContent(String taskCode) {
        GarriMexRequest.getInstance().requestPostByJson(ApiConfig.taskDetailUrl, params(taskCode), new ReqCallback<String>() {
            @Override
            public void onReqSuccess(String data) {
                JSONObject result = JsonHelper.getJsonObject(data);
                // A missing or non-object "task" becomes the text "null", which does not parse as
                // an object, so fromJson receives an empty object instead of null.
                TaskDetailEntity task = TaskDetailEntity.fromJson(JsonHelper.getJsonObject(String.valueOf(result.optJSONObject("task"))));
                // Written before the isAdded check, so the flag updates even when the page is
                // gone.
                TicketStatusTracker.isTicketActive = !task.isTaskFinished();
                JSONArray replies = JsonHelper.getJsonArray(result, "replies");
                List<Message> list = new ArrayList<>();
                for (int i = 0; i < replies.length(); i++) {
                    // optJSONObject gives null for an entry that is not an object; every reply is
                    // then tagged with source 2, whatever the server sent.
                    Message message = Message.fromJson(replies.optJSONObject(i));
                    message.setSource(2);
                    list.add(message);
                }
                // Parsing always happens, and only the hand-off needs the page attached; a failed
                // read has no handler here, so nothing changes.
                if (view.isAdded()) {
                    view.refreshTaskContent(task, list);
                }
            }
        });
    }

    /** The player's rating as the reply list shows it: the opinion, then the picked options. */
    public UserMessage buildEvaluationMessage(int satisfy, String tags, long time) {
        // tags must not be null. For example, a title T with tags "a,b" whose options are A and B
        // gives "T | A | B". A tag whose option is empty is skipped, and the separator is added
        // only when the text is already non-empty.
        StringBuilder text = new StringBuilder(TaskEvaluateHelper.INSTANCE.getOpinionTitle(satisfy));
        for (String tag : tags.split(",")) {
            String option = TaskEvaluateHelper.INSTANCE.getOptionContent(satisfy, tag);
            if (!option.isEmpty()) {
                text.append(text.length() > 0 ? " | " : "").append(option);
            }
        }
        UserMessage message = Message.getUserTextMsg(text.toString());
        // Uses the time passed in rather than the current time, and the message is created with
        // status 1.
        message.setTimestamp(time);
        message.setMsgStatus(1);
        return message;
    }

    public void onUserEvaluate(String taskCode, int satisfy, String suggest, String tags) {
        JSONObject params = params(taskCode);
        JsonHelper.put(params, "satisfy", satisfy);
        JsonHelper.put(params, "suggest", suggest);
        JsonHelper.put(params, "tags", tags);
        // Passes no callback, so the result is ignored; onUserResolve and onUserFeedback below do
        // the same.
        GarriMexRequest.getInstance().requestPostByJson(ApiConfig.taskEvaluateUrl, params, null);
    }

    public void onUserResolve(String taskCode, boolean resolved) {
        JSONObject params = params(taskCode);
        JsonHelper.put(params, "resolved", resolved);
        GarriMexRequest.getInstance().requestPostByJson(ApiConfig.taskResolveUrl, params, null);
    }

    public void onUserFeedback(String taskCode, boolean helpful, int count) {
        JSONObject params = params(taskCode);
        JsonHelper.put(params, "helpful", helpful);
        JsonHelper.put(params, "count", count);
        GarriMexRequest.getInstance().requestPostByJson(ApiConfig.taskFeedbackUrl, params, null);
    }

    /** Sends the reply's request params; its status becomes sent or failed. */
    public void onUserReply(String taskCode, final Message msg) {
        JSONObject params = params(taskCode);
        // Copies each top-level field of the message's request params over the base, so a
        // "taskCode" key there replaces the one set by params.
        for (Iterator<String> keys = msg.getRequestParams().keys(); keys.hasNext(); ) {
            String key = keys.next();
            JsonHelper.put(params, key, msg.getRequestParams().opt(key));
        }
        GarriMexRequest.getInstance().requestPostByJson(ApiConfig.taskReplyUrl, params, new ReqCallback<String>() {
            @Override
            public void onReqSuccess(String data) {
                if (view.isAdded()) {
                    // The message's timestamp is the only key passed to the page for finding the
                    // message to update.
                    view.refreshMessageStatus(msg.getTimestamp(), true);
                }
            }

            @Override
            public void onFailure(String url, int code, String message) {
                super.onFailure(url, code, message);
                if (view.isAdded()) {
                    view.refreshMessageStatus(msg.getTimestamp(), false);
                }
            }
        });
    }

    /**
     * Builds a new object on each call, so no two requests share a body.
     */
    private static JSONObject params(String taskCode) {
        JSONObject params = JsonHelper.getJsonObject();
        JsonHelper.put(params, "taskCode", taskCode);
        return params;
    }
}
