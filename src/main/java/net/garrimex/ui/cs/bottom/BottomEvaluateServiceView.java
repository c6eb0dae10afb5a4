/*
 * Builds a rating panel in code: a title, a row of opinion buttons, a column of option rows, a
 * description field, a confirm button and a skip link. The opinion buttons are made from
 * opinionArray when the panel is attached. Tapping one records its id and rebuilds that opinion's
 * option rows with no options selected. Confirm needs an opinion, then hands its id, the trimmed
 * description and the chosen option ids to onEvaluationConfirmed, which sends them as one user
 * message.
 */
package net.garrimex.ui.cs.bottom;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.garrimex.common.GarrimexConfig;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.data.model.rpa.msg.UserMessage;
import net.garrimex.data.model.rpa.msg.base.Message;
import net.garrimex.ui.widget.GarriMexButton;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rates the service: the player picks an opinion of opinionArray, up to getMaxOptionCount() of its
 * options and may add words, then confirms. The opinions show once the panel is on screen.
 */
public class BottomEvaluateServiceView extends BottomBaseView {
    /**
     * Must be set by a subclass or caller before the panel is attached, because the opinion
     * buttons are built from it only then.
     */
    protected JSONArray opinionArray = new JSONArray();
    protected TextView tvSkipEvaluation;
    protected final List<String> selectedOptionIds = new ArrayList<>();
    private final LinearLayout llOpinions;
    private final LinearLayout llOptions;
    private final EditText etDescription;
    /**
     * -1 means no opinion has been picked yet; confirm shows a toast until one is.
     */
    private int selectedOpinionId = -1;

    public BottomEvaluateServiceView(Context context) {
        super(context, null, 0);
        TextView tvTitle = new TextView(context);
        tvTitle.setId(ResResolver.getViewId("garrimex_tv_title"));
        addView(tvTitle);
        llOpinions = new LinearLayout(context);
        addView(llOpinions);
        llOptions = new LinearLayout(context);
        llOptions.setOrientation(VERTICAL);
        addView(llOptions);
        etDescription = new EditText(context);
        Styles.reRenderTextView(etDescription, ResResolver.getString("garrimex_enter_content"));
        addView(etDescription);
        GarriMexButton btnConfirm = new GarriMexButton(context);
        btnConfirm.setText(ResResolver.getString("garrimex_submit"));
        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the base onClick, so the keyboard closes before confirming.
                BottomEvaluateServiceView.this.onClick(v);
                if (selectedOpinionId >= 0) {
                    onEvaluationConfirmed(selectedOpinionId, etDescription.getText().toString().trim());
                } else {
                    net.garrimex.utils.ToastUtil.INSTANCE.makeRawToast(getContext(), ResResolver.getString("garrimex_select_option"));
                }
            }
        });
        addView(btnConfirm);
        tvSkipEvaluation = new TextView(context);
        Styles.reRenderTextView(tvSkipEvaluation, ResResolver.getString("garrimex_skip"));
        tvSkipEvaluation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping only hides the panel, and nothing is sent.
                setVisibility(GONE);
            }
        });
        addView(tvSkipEvaluation);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared first, so a panel attached again does not show each opinion twice.
        llOpinions.removeAllViews();
        for (int i = 0; i < opinionArray.length(); i++) {
            final JSONObject opinion = opinionArray.optJSONObject(i);
            GarriMexButton button = new GarriMexButton(getContext()).useSmallSize();
            button.setText(JsonHelper.optString(opinion, "title"));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectOpinion(opinion);
                }
            });
            llOpinions.addView(button);
        }
    }

    private void selectOpinion(JSONObject opinion) {
        // optInt yields 0 for a missing id, which still passes the >= 0 check on confirm.
        selectedOpinionId = opinion.optInt("id");
        // Switching opinion drops the option ids picked under the previous one, matching the
        // rebuilt rows.
        selectedOptionIds.clear();
        llOptions.removeAllViews();
        JSONArray options = JsonHelper.getJsonArray(opinion, "options");
        for (int i = 0; i < options.length(); i++) {
            final String id = options.optJSONObject(i).optString("id");
            final String content = options.optJSONObject(i).optString("content");
            final TextView option = new TextView(getContext());
            Styles.reRenderTextView(option, "☐ " + content);
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean select = !selectedOptionIds.contains(id);
                    // At the limit a new option is ignored, but a chosen one can still be
                    // unchosen. With a limit of 2 and two ids chosen, tapping a third option does
                    // nothing.
                    if (select && selectedOptionIds.size() >= getMaxOptionCount()) {
                        return;
                    }
                    if (select) {
                        selectedOptionIds.add(id);
                    } else {
                        selectedOptionIds.remove(id);
                    }
                    Styles.reRenderTextView(option, (select ? "☑ " : "☐ ") + content);
                }
            });
            llOptions.addView(option);
        }
    }

    /**
     * Subclasses may override this to set another limit.
     */
    protected int getMaxOptionCount() {
        return GarrimexConfig.DefaultLimits.maxOptionCount;
    }

    /** In the chat the rating is sent as the player's message. */
    protected void onEvaluationConfirmed(int selectedOpinionId, String description) {
        // Without a listener, the confirmed rating goes nowhere.
        if (mListener == null) {
            return;
        }
        Message message = Message.getUserTextMsg(description);
        // satisfy and tags are added on top of the params that UserMessage builds from the
        // description.
        JSONObject params = UserMessage.getRequestParams(description, "", false, "", "", 3);
        JsonHelper.put(params, "satisfy", selectedOpinionId);
        // Option ids are joined in the order they were picked: choosing 4 then 7 gives "4,7", and
        // choosing none gives an empty string.
        JsonHelper.put(params, "tags", android.text.TextUtils.join(",", selectedOptionIds));
        message.setRequestParams(params);
        mListener.onUserAction(message);
    }
}
