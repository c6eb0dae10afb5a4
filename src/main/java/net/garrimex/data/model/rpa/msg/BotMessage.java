/*
 * A rich message whose sender is the bot, optionally carrying the ticket id of a task tip;
 * Message.fromJson builds it through withTaskTip and then fills the shared fields.
 */
package net.garrimex.data.model.rpa.msg;

import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.data.model.rpa.msg.base.RichMessage;
import net.garrimex.data.model.rpa.msg.bot.TaskTip;

import org.json.JSONObject;

/**
 * A message of the help desk's bot; a task tip (msgType 106) points at one of the player's tickets.
 */
public class BotMessage extends RichMessage {
    private TaskTip taskTip;

    public BotMessage() {
        sender = Message.SENDER_BOT;
    }

    /** A bot message with the task tip of the server's JSON, if any. */
    public static BotMessage withTaskTip(JSONObject json) {
        BotMessage message = new BotMessage();
        JSONObject tip = json.optJSONObject("taskTip");
        // Without a "taskTip" object the tip stays null, so callers check getTaskTip before
        // reading taskId.
        message.taskTip = tip == null ? null : new TaskTip(tip.optString("taskId"));
        return message;
    }

    public TaskTip getTaskTip() {
        return taskTip;
    }
}
