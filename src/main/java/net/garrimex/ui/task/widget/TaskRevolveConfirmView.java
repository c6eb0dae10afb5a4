/*
 * Asks the player whether a finished ticket solved the problem, with a question and two buttons
 * built in code. Each button reports its fixed true or false through
 * ITaskEventListener.onResolutionSelected. The listener is set after construction, and taps made
 * before that are ignored.
 */
package net.garrimex.ui.task.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garrimex.ui.task.ITaskEventListener;
import net.garrimex.ui.widget.GarriMexButton;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

/**
 * Asks whether a finished ticket solved the player's problem.
 */
public class TaskRevolveConfirmView extends LinearLayout {
    /**
     * Read when a button is tapped; while null, taps do nothing.
     */
    private ITaskEventListener taskEventListener;

    public TaskRevolveConfirmView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        TextView question = new TextView(context);
        Styles.reRenderTextView(question, ResResolver.getString("garrimex_is_resolved"));
        addView(question);
        LinearLayout buttons = new LinearLayout(context);
        addView(buttons);
        // The "resolved" button is added first, so it sits before "unresolved" in the row.
        addChoice(buttons, "garrimex_resolved", true);
        addChoice(buttons, "garrimex_unresolved", false);
    }

    /**
     * text is a string resource name resolved by ResResolver. resolved is captured by the click
     * listener, so each button always reports the same value.
     */
    private void addChoice(LinearLayout buttons, String text, final boolean resolved) {
        GarriMexButton button = new GarriMexButton(getContext()).useSmallSize();
        button.setText(ResResolver.getString(text));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskEventListener != null) {
                    taskEventListener.onResolutionSelected(resolved);
                }
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 10 dp end margin separates the buttons.
        params.setMarginEnd(Styles.dpToPx(getContext(), 10));
        buttons.addView(button, params);
    }

    public void setTaskEventListener(ITaskEventListener taskEventListener) {
        this.taskEventListener = taskEventListener;
    }
}
