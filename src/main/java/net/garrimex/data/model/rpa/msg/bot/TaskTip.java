/*
 * Holds the ticket id a bot's task tip names; BotMessage.withTaskTip creates it.
 */
package net.garrimex.data.model.rpa.msg.bot;

/**
 * The ticket a bot's task tip points at.
 */
public class TaskTip {
    private final String taskId;

    public TaskTip(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }
}
