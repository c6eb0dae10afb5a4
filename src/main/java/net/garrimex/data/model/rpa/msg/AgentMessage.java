/*
 * Marks a rich message as sent by an agent by setting sender in the constructor; Message.fromJson
 * overwrites sender afterwards.
 */
package net.garrimex.data.model.rpa.msg;

import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.data.model.rpa.msg.base.RichMessage;

/**
 * A message of a customer service agent.
 */
public class AgentMessage extends RichMessage {
    public AgentMessage() {
        sender = Message.SENDER_AGENT;
    }
}
