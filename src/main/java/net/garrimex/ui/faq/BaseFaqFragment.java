/*
 * Base for FAQ pages. It reads the title and intent_mode from the arguments, shows the search view
 * through the event bus and wires the customer-service entrance. Once the view exists, it calls
 * getBundleAfterDataPrepared with a copy of the arguments. The flow listener is the hosting
 * activity when that activity implements OnFaqFlowListener.
 */
package net.garrimex.ui.faq;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.garrimex.core.ui.BaseFragment;
import net.garrimex.data.event.SearchViewVisibilityChangeEvent;
import net.garrimex.data.event.UpdateTitleEvent;
import net.garrimex.data.model.faq.FaqContentEntity;
import net.garrimex.ui.widget.GarriMexServiceEntrance;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

import org.greenrobot.eventbus.EventBus;

/**
 * An FAQ page. Its arguments carry "intent_mode" (4: opened from a notification) and the title;
 * getBundleAfterDataPrepared runs once the views are set up. The hosting activity is its
 * OnFaqFlowListener.
 */
public abstract class BaseFaqFragment<P> extends BaseFragment<P> {
    protected String titleText;
    protected int intentMode;
    protected GarriMexServiceEntrance csEntrance;

    protected abstract void getBundleAfterDataPrepared(Bundle bundle);

    @Override
    protected void getBundleBeforeDataPrepared(Bundle arguments) {
        // Missing keys fall back to an empty title and mode 0.
        titleText = arguments.getString("title", "");
        intentMode = arguments.getInt("intent_mode", 0);
        EventBus.getDefault().post(new SearchViewVisibilityChangeEvent(true));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        csEntrance = get("garrimex_cs_entrance");
        // A layout without the entrance skips the wiring.
        if (csEntrance != null) {
            csEntrance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap passes a fresh copy of the arguments. The flow listener passed may
                    // be null when the activity does not implement OnFaqFlowListener.
                    csEntrance.onIntentToCustomerService(getMergedBundle(), getFaqFlowListener(), BaseFaqFragment.this);
                }
            });
        }
        getBundleAfterDataPrepared(getMergedBundle());
    }

    /** A copy of the arguments, for the next page. */
    public Bundle getMergedBundle() {
        // Copied so the next page can add keys without altering these arguments. With no
        // arguments, the result is an empty bundle.
        return getArguments() != null ? new Bundle(getArguments()) : new Bundle();
    }

    public OnFaqFlowListener getFaqFlowListener() {
        // Also null while the fragment is detached, since getActivity then returns null.
        return getActivity() instanceof OnFaqFlowListener ? (OnFaqFlowListener) getActivity() : null;
    }

    /** Titles the page with the article, unless it has a title of its own. */
    public void refreshQuestionContent(FaqContentEntity faq, String sectionId, String key) {
        // The article's title is taken only while titleText is empty, so the argument's title, or
        // else the first article's title, stays.
        if (faq != null && TextUtils.isEmpty(titleText)) {
            titleText = faq.getFaqTitle();
        }
        EventBus.getDefault().post(new UpdateTitleEvent(1, null, titleText));
    }

    /** Tells the player that there is no article. */
    protected void showEmpty() {
        TextView empty = new TextView(getContext());
        Styles.reRenderTextView(empty, ResResolver.getString("garrimex_no_content"));
        showEmpty(empty);
    }

    public interface OnFaqFlowListener {
        void onIntentToQuestionContent(Bundle bundle, boolean addToBackStack);

        void onIntentToCustomerService(Bundle bundle);
    }
}
