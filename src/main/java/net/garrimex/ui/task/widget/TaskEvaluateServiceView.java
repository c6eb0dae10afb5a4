/*
 * Adapts the bottom evaluation panel to rating a task. The constructor restyles the title, swaps
 * in the task opinion list and hides the skip control. A confirmed evaluation is then handed to
 * the task listener with the selected option ids.
 */
package net.garrimex.ui.task.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.garrimex.common.GarrimexConfig;
import net.garrimex.ui.cs.bottom.BottomEvaluateServiceView;
import net.garrimex.ui.task.ITaskEventListener;
import net.garrimex.ui.task.helper.TaskEvaluateHelper;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

public class TaskEvaluateServiceView extends BottomEvaluateServiceView {

    private ITaskEventListener taskEventListener;

    public TaskEvaluateServiceView(Context context) {
        super(context);
        TextView textView = findViewById(ResResolver.getViewId("garrimex_tv_title"));
        String tip = GarrimexConfig.DefaultLimits.rateTitle;
        // An empty or null configured rate title falls back to the "garrimex_rate_request" string.
        Styles.reRenderTextView(textView, TextUtils.isEmpty(tip) ? ResResolver.getString("garrimex_rate_request") : tip);
        // The plain float overload of setTextSize takes scaled pixels.
        textView.setTextSize(16);
        // Replaces the inherited opinion list with the one kept by the task evaluation helper
        // singleton, so the offered options come from there.
        opinionArray = TaskEvaluateHelper.INSTANCE.getOpinionArray();
        // The skip control may be absent from the inflated layout, hence the null check; when
        // present it is removed from layout entirely.
        if (tvSkipEvaluation != null) {
            tvSkipEvaluation.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getMaxOptionCount() {
        return super.getMaxOptionCount();
    }

    @Override
    protected void onEvaluationConfirmed(int selectedOpinionId, String description) {
        // Nothing is reported when no listener is set. The selected option ids are joined with a
        // comma separator.
        if (taskEventListener != null) {
            // For selected ids 3 and 7 this yields "3,7", and an empty selection yields an empty
            // string.
            String optionIds = TextUtils.join(",", selectedOptionIds);
            taskEventListener.onEvaluated(selectedOpinionId, description, optionIds);
        }
    }

    public void setTaskEventListener(ITaskEventListener taskEventListener) {
        this.taskEventListener = taskEventListener;
    }
}
