/*
 * Shows a question with two buttons, or a thanks line, depending on the state set through
 * setEvaluateState. The FAQ ids from setFaqData go with the player's answer in a JSON POST to
 * ApiConfig.faqEvaluateUrl. Both buttons are disabled while the request is in flight. On success
 * the view switches to state 3 and the optional callback is told; on failure the buttons come back
 * so the player can answer again. Call setFaqData before an answer, or empty ids are sent.
 */
package net.garrimex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garrimex.common.ApiConfig;
import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.core.net.http.callback.ReqCallback;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

import org.json.JSONObject;

/**
 * The "was this helpful?" footer of an FAQ article. State 1 asks, 2 is hidden, 3 thanks. An answer
 * is sent to the server; once it is recorded the footer thanks the player and the callback gets
 * whether the article helped.
 */
public class GarriMexEvaluateView extends LinearLayout {
    private final TextView tvQuestion;
    private final GarriMexButton btnHelpful;
    private final GarriMexButton btnUnhelpful;
    /**
     * Sent as-is in the request; "" until setFaqData is called.
     */
    private String faqMainId = "";
    private String faqContentId = "";
    private OnGarriMexEvaluateViewCallback callback;

    public GarriMexEvaluateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        tvQuestion = new TextView(context);
        addView(tvQuestion);
        LinearLayout buttons = new LinearLayout(context);
        btnHelpful = new GarriMexButton(context).useSmallSize();
        btnHelpful.setText(ResResolver.getString("garrimex_helpful"));
        btnUnhelpful = new GarriMexButton(context).useSmallSize();
        btnUnhelpful.setText(ResResolver.getString("garrimex_unhelpful"));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // An 8 dp margin on the left, top and right of each button, with no bottom margin.
        params.setMargins(Styles.dpToPx(context, 8), Styles.dpToPx(context, 8), Styles.dpToPx(context, 8), 0);
        buttons.addView(btnHelpful, params);
        buttons.addView(btnUnhelpful, params);
        addView(buttons);
        btnHelpful.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluate(true);
            }
        });
        btnUnhelpful.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluate(false);
            }
        });
    }

    public void setFaqData(String title, String faqMainId, String faqContentId) {
        this.faqMainId = faqMainId;
        this.faqContentId = faqContentId;
        // The title is used only as the view's content description; it is not shown.
        setContentDescription(title);
    }

    public void setEvaluateState(int state) {
        // Only 2 hides the view. 1 shows the question with the buttons, and every other value, not
        // just 3, shows the thanks line without buttons.
        setVisibility(state == 2 ? GONE : VISIBLE);
        boolean asking = state == 1;
        btnHelpful.setVisibility(asking ? VISIBLE : GONE);
        btnUnhelpful.setVisibility(asking ? VISIBLE : GONE);
        Styles.reRenderTextView(tvQuestion, ResResolver.getString(asking ? "garrimex_was_helpful" : "garrimex_thanks_feedback"));
    }

    public void setOnGarriMexEvaluateViewCallback(OnGarriMexEvaluateViewCallback callback) {
        this.callback = callback;
    }

    private void evaluate(final boolean helpful) {
        // Disabling both buttons prevents a second answer while the first request is pending.
        btnHelpful.setEnabled(false);
        btnUnhelpful.setEnabled(false);
        JSONObject params = JsonHelper.getJsonObject();
        JsonHelper.put(params, "faqMainId", faqMainId);
        JsonHelper.put(params, "faqContentId", faqContentId);
        // Sent as a JSON boolean along with the two FAQ ids.
        JsonHelper.put(params, "helpful", helpful);
        GarriMexRequest.getInstance().requestPostByJson(ApiConfig.faqEvaluateUrl, params, new ReqCallback<String>() {
            @Override
            public void onReqSuccess(String data) {
                // The buttons stay disabled here, but state 3 hides them.
                setEvaluateState(3);
                if (callback != null) {
                    callback.onEvaluated(helpful);
                }
            }

            @Override
            public void onFailure(String url, int code, String msg) {
                super.onFailure(url, code, msg);
                // Re-enabling leaves the view in its asking state; the callback is not called on
                // failure.
                btnHelpful.setEnabled(true);
                btnUnhelpful.setEnabled(true);
            }
        });
    }

    public interface OnGarriMexEvaluateViewCallback {
        /** succeed: the player found the article helpful. */
        void onEvaluated(boolean succeed);
    }
}
