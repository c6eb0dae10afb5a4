/*
 * Parses one ticket's detail: fromJson copies each key, turning statusList into a list of step
 * names in server order and keeping status as an index into that list; everything is read-only
 * afterwards.
 */
package net.garrimex.data.model.task;

import java.util.ArrayList;
import java.util.List;

import net.garrimex.core.net.json.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A ticket: its steps, content and the state of its resolution and rating.
 */
public class TaskDetailEntity {
    private String content;
    /**
     * stayTime is kept as the server's text, not as a number.
     */
    private String stayTime;
    private final List<String> statusList = new ArrayList<>();
    private int status;
    /**
     * createTime is 0 when missing, as optLong falls back to 0.
     */
    private long createTime;
    private boolean showFeedback;
    private boolean violationSla;
    private int badFeedbackNum;
    private int goodFeedbackNum;
    private boolean taskFinished;
    private boolean resolve;
    private boolean evaluate;

    /**
     * {"content","stayTime","statusList":[..],"status" (index in statusList),"createTime",
     * "showFeedback","violationSla","badFeedbackNum","goodFeedbackNum","finished","resolve","evaluate"}
     */
    public static TaskDetailEntity fromJson(JSONObject json) {
        TaskDetailEntity task = new TaskDetailEntity();
        task.content = JsonHelper.optString(json, "content");
        task.stayTime = JsonHelper.optString(json, "stayTime");
        JSONArray steps = JsonHelper.getJsonArray(json, "statusList");
        for (int i = 0; i < steps.length(); i++) {
            // Order is kept, so index i here is what a status value of i refers to.
            task.statusList.add(steps.optString(i));
        }
        // Example: statusList ["Submitted","In progress","Closed"] with status 1 names "In
        // progress"; a missing status gives 0, the first step.
        task.status = json.optInt("status");
        task.createTime = json.optLong("createTime");
        // Missing booleans read as false and missing counts as 0, so an absent key cannot be told
        // apart from a real false or 0.
        task.showFeedback = json.optBoolean("showFeedback");
        task.violationSla = json.optBoolean("violationSla");
        task.badFeedbackNum = json.optInt("badFeedbackNum");
        task.goodFeedbackNum = json.optInt("goodFeedbackNum");
        // The JSON key is "finished", while the field and getter say taskFinished.
        task.taskFinished = json.optBoolean("finished");
        task.resolve = json.optBoolean("resolve");
        task.evaluate = json.optBoolean("evaluate");
        return task;
    }

    public String getContent() {
        return content;
    }

    public String getStayTime() {
        return stayTime;
    }

    public List<String> getStatusList() {
        return statusList;
    }

    public int getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isShowFeedback() {
        return showFeedback;
    }

    public boolean isViolationSla() {
        return violationSla;
    }

    public int getBadFeedbackNum() {
        return badFeedbackNum;
    }

    public int getGoodFeedbackNum() {
        return goodFeedbackNum;
    }

    public boolean isTaskFinished() {
        return taskFinished;
    }

    public boolean isResolve() {
        return resolve;
    }

    public boolean isEvaluate() {
        return evaluate;
    }
}
