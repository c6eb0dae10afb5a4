/*
 * Receives what the player does on a ticket's page: a rating, a resolution choice, an urge or a
 * reply.
 */
package net.garrimex.ui.task;

import net.garrimex.data.model.rpa.msg.base.Message;

/**
 * What the player does on a ticket's page.
 */
public interface ITaskEventListener {
    /** satisfy: the opinion's id; suggest: the player's words; tags: the picked options' ids, comma-separated. */
    void onEvaluated(int satisfy, String suggest, String tags);

    /**
     * TaskRevolveConfirmView passes true for its "resolved" button and false for "unresolved".
     */
    void onResolutionSelected(boolean resolved);

    void onUrged(boolean isHelpful, int count);

    void onUserReply(Message msg);
}
