/*
 * Renders a ticket's steps as a vertical column of TextViews and remembers whether the last step
 * was reached. update rebuilds every row from scratch, so calling it again with a new status
 * leaves no old rows behind. isFinished reports the state of the most recent update.
 */
package net.garrimex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.garrimex.common.GarrimexConfig;
import net.garrimex.utils.Styles;

/**
 * A ticket's steps, the reached ones highlighted, and how long it has stayed in the current one.
 */
public class StepView extends LinearLayout {
    /**
     * Set only by update; stays false until update runs with a non-empty list.
     */
    private boolean finished;

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** status is the index of the current step in statusList. */
    public void update(String stayTime, List<String> statusList, int status) {
        // Clears the previous rows so that repeated updates don't stack them.
        removeAllViews();
        for (int i = 0; i < statusList.size(); i++) {
            TextView step = new TextView(getContext());
            // Steps up to and including status get a filled dot, and only the current one gets the
            // stay time. Example: with [Open, Checking, Done], status 1 and stayTime "2h" the rows
            // are "● Open", "● Checking (2h)", "○ Done". stayTime must be non-null; "" leaves the
            // suffix off.
            String text = (i <= status ? "● " : "○ ") + statusList.get(i) + (i == status && !stayTime.isEmpty() ? " (" + stayTime + ")" : "");
            Styles.reRenderTextView(step, text, Styles.getColor(i <= status
                    ? GarrimexConfig.ThemeColors.highlightColor : GarrimexConfig.ThemeColors.secondaryText));
            addView(step);
        }
        // Finished once status reaches the last index: with three steps, status 2 or more. An
        // empty list is never finished.
        finished = !statusList.isEmpty() && status >= statusList.size() - 1;
    }

    /** The last step is reached. */
    public boolean isFinished() {
        return finished;
    }
}
