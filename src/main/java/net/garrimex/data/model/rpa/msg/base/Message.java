/*
 * The base message of ticket and chat threads and its factory: fromJson picks a subclass by
 * msgType and sender, fills the common fields, parses a quoted message recursively and attaches
 * slices to rich messages. Local messages come from getUserTextMsg or the FileMessage constructor.
 * Only status, source, type, content, time and request params have setters; the other fields come
 * from the server.
 */
package net.garrimex.data.model.rpa.msg.base;

import java.util.ArrayList;
import java.util.List;

import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.data.model.rpa.msg.AgentMessage;
import net.garrimex.data.model.rpa.msg.BotMessage;
import net.garrimex.data.model.rpa.msg.UserMessage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One message of a ticket or a chat. msgType: 1 text, 2 image, 3 video, 5 file, 106 task tip.
 * source: 1 chat, 2 ticket. msgStatus: 1 sent, 2 ready to send, 3 failed, 4 upload pending.
 */
public class Message {
    public static final int SENDER_USER = 1;
    public static final int SENDER_AGENT = 2;
    public static final int SENDER_BOT = 3;

    private String msgId = "";
    private String refMsgId = "";
    private String content = "";
    private String translatedContent = "";
    private String nickname = "";
    private int msgType = 1;
    private int source = 1;
    private int msgStatus = 1;
    private long timestamp;
    private Message quoteMessage;
    /**
     * An empty object until setRequestParams replaces it.
     */
    private JSONObject requestParams = new JSONObject();
    /**
     * Protected so subclass constructors can set it; fromJson overwrites it with the server's
     * value.
     */
    protected int sender = SENDER_USER;

    /** A text message of the player, ready to send. */
    public static UserMessage getUserTextMsg(String text) {
        UserMessage message = new UserMessage();
        message.setContent(text);
        // Status 2 marks it ready to send; msgId stays "", so it is not quotable yet.
        message.setMsgStatus(2);
        message.setTimestamp(System.currentTimeMillis());
        return message;
    }

    /**
     * A message as the server sends it: {"msgId","refMsgId","msgType","sender","content",
     * "nickname","timestamp","quoteMessage":{...},"slices":[{"type","start","end","content","fileName",
     * "fileSize"}],...}.
     */
    public static Message fromJson(JSONObject json) {
        int sender = json.optInt("sender", SENDER_USER);
        int msgType = json.optInt("msgType", 1);
        Message message;
        // The file check runs first, so a video with sender 3 becomes a FileMessage, not a
        // BotMessage, and never gets slices.
        if (msgType == 2 || msgType == 3 || msgType == 5) {
            // The FileMessage constructor already sets content and the current time; both are
            // replaced below by the server's values.
            FileMessage file = new FileMessage(msgType, JsonHelper.optString(json, "content"));
            file.setFileInfo(JsonHelper.optString(json, "fileName"), json.optLong("fileSize"));
            message = file;
        } else if (msgType == 106 || sender == SENDER_BOT) {
            message = BotMessage.withTaskTip(json);
        } else if (sender == SENDER_AGENT) {
            message = new AgentMessage();
        } else {
            message = new UserMessage();
        }
        // These assignments override whatever the subclass constructors set.
        message.sender = sender;
        message.msgType = msgType;
        message.msgId = JsonHelper.optString(json, "msgId");
        message.refMsgId = JsonHelper.optString(json, "refMsgId");
        message.content = JsonHelper.optString(json, "content");
        message.nickname = JsonHelper.optString(json, "nickname");
        message.timestamp = json.optLong("timestamp");
        JSONObject quote = json.optJSONObject("quoteMessage");
        // A quote is parsed with this same method, so it can be any subclass and may carry its own
        // quote.
        message.quoteMessage = quote == null ? null : fromJson(quote);
        JSONArray slices = json.optJSONArray("slices");
        // Slices are kept only for rich messages; when they are absent, RichMessage derives them
        // from content.
        if (slices != null && message instanceof RichMessage) {
            List<RichMessage.Slice> list = new ArrayList<>();
            for (int i = 0; i < slices.length(); i++) {
                JSONObject slice = slices.optJSONObject(i);
                list.add(new RichMessage.Slice(slice.optInt("type"), slice.optInt("start"), slice.optInt("end"),
                        JsonHelper.optString(slice, "content"), JsonHelper.optString(slice, "fileName"), JsonHelper.optString(slice, "fileSize")));
            }
            ((RichMessage) message).setMessageSlices(list);
        }
        return message;
    }

    public boolean isUserMessage() {
        return sender == SENDER_USER;
    }

    public boolean isAgentMessage() {
        // Any sender other than 1 counts, so bot messages return true here as well.
        return sender != SENDER_USER;
    }

    /** A sent message with content can be quoted. */
    public boolean isQuotable() {
        // Both must be non-empty; subclasses change the second check by overriding
        // getQuotedContent.
        return !msgId.isEmpty() && !getQuotedContent().isEmpty();
    }

    /** The text a quote of this message shows. */
    public String getQuotedContent() {
        return content;
    }

    /** The address this message links to, "" for none. */
    public String getLinkContent() {
        // RichMessage returns its first link slice instead.
        return "";
    }

    public boolean isTranslated() {
        // An empty translatedContent means the message has no translation.
        return !translatedContent.isEmpty();
    }

    public String getMsgId() {
        return msgId;
    }

    public String getRefMsgId() {
        return refMsgId;
    }

    public Message getQuoteMessage() {
        return quoteMessage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTranslatedContent() {
        return translatedContent;
    }

    public String getNickname() {
        return nickname;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** What a reply of this message sends to the server. */
    public JSONObject getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(JSONObject requestParams) {
        this.requestParams = requestParams;
    }
}
