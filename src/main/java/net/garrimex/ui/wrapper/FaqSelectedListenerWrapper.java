/*
 * A callback that receives the FAQ list entry the player chose to open.
 */
package net.garrimex.ui.wrapper;

import net.garrimex.data.model.faq.FaqListEntity;

/**
 * Told which FAQ article of a list the player picked.
 */
public abstract class FaqSelectedListenerWrapper {
    public abstract void onIntentToQuestionContent(FaqListEntity line);
}
