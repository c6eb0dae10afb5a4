/*
 * One row of the ticket list, parsed by fromJson; unlike the detail entity, status here is the
 * server's text rather than an index.
 */
package net.garrimex.data.model.task;

import net.garrimex.core.net.json.JsonHelper;

import org.json.JSONObject;

/**
 * A row of the player's ticket list.
 */
public class TaskEntity {
    private String taskCode;
    private String title;
    private String status;
    private long createTime;
    private boolean finished;
    private boolean unRead;

    /** {"taskCode","title","status","createTime","finished","unRead"} */
    public static TaskEntity fromJson(JSONObject json) {
        TaskEntity task = new TaskEntity();
        task.taskCode = JsonHelper.optString(json, "taskCode");
        task.title = JsonHelper.optString(json, "title");
        task.status = JsonHelper.optString(json, "status");
        // createTime is 0, and finished and unRead are false, when their keys are missing.
        task.createTime = json.optLong("createTime");
        task.finished = json.optBoolean("finished");
        task.unRead = json.optBoolean("unRead");
        return task;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isUnRead() {
        return unRead;
    }

    /**
     * unRead is the only field that can change after parsing; the other fields keep the server's
     * values.
     */
    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }
}
