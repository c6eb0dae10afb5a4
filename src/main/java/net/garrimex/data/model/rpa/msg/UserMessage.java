/*
 * Builds the JSON a player's reply sends and stores it on the message; getRequestParams is the
 * static builder and setRequestParams the instance shortcut that keeps this message's quote.
 */
package net.garrimex.data.model.rpa.msg;

import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.data.model.rpa.msg.base.RichMessage;

import org.json.JSONObject;

/**
 * A message of the player.
 */
public class UserMessage extends RichMessage {

    /**
     * What a player's message sends: its text, the message it quotes, whether it asks for a
     * translation, the input format of the bot step it answers, an attached file's URL and the
     * kind of action (1 typed reply, 2 picked options, 3 rating).
     */
    public static JSONObject getRequestParams(String content, String refMsgId, boolean translate,
                                              String inputFormat, String fileUrl, int actionType) {
        JSONObject params = JsonHelper.getJsonObject();
        JsonHelper.put(params, "content", content);
        JsonHelper.put(params, "refMsgId", refMsgId);
        JsonHelper.put(params, "translate", translate);
        JsonHelper.put(params, "inputFormat", inputFormat);
        JsonHelper.put(params, "fileUrl", fileUrl);
        JsonHelper.put(params, "actionType", actionType);
        // msgType is always 1 here; setRequestParams overwrites it afterwards for other kinds.
        JsonHelper.put(params, "msgType", 1);
        return params;
    }

    public void setRequestParams(String content, int msgType, int actionType) {
        // Translation is off and inputFormat and fileUrl are empty; refMsgId comes from this
        // message, and the result replaces the object Message.getRequestParams returns.
        JSONObject params = getRequestParams(content, getRefMsgId(), false, "", "", actionType);
        JsonHelper.put(params, "msgType", msgType);
        setRequestParams(params);
    }
}
