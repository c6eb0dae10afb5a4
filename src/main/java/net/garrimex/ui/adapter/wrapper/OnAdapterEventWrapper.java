package net.garrimex.ui.adapter.wrapper;

import net.garrimex.data.model.rpa.msg.base.Message;

/**
 * What a message list asks of its page.
 */
public abstract class OnAdapterEventWrapper {
    /** The player tapped retry on a message that failed to send. */
    public abstract void onRetrySendingMessage(int position, Message msg);
}
