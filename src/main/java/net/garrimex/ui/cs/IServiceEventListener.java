/*
 * Receives the message a bottom chat panel builds from the player's input.
 */
package net.garrimex.ui.cs;

import net.garrimex.data.model.rpa.msg.base.Message;

/**
 * Takes what the player sends from a bottom panel of the chat.
 */
public interface IServiceEventListener {
    void onUserAction(Message message);
}
