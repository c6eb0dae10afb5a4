/*
 * Shows FAQ entries as padded text rows and routes a tap. A selected-listener, when set, receives
 * the entry itself. Otherwise the flow listener gets a copy of the bundle from setup with the
 * entry's faq_main_id added and opens it on the back stack. With neither set, a tap does nothing.
 */
package net.garrimex.ui.adapter.faq;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.garrimex.common.GarrimexConfig;
import net.garrimex.data.model.faq.FaqListEntity;
import net.garrimex.ui.faq.BaseFaqFragment;
import net.garrimex.ui.wrapper.FaqSelectedListenerWrapper;
import net.garrimex.utils.Styles;

/**
 * Lists FAQ articles by title. A tap goes to the selected-listener, or, without one, opens the
 * article through the flow listener.
 */
public class FaqCardLayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final boolean showIndex;
    private final List<FaqListEntity> list = new ArrayList<>();
    /**
     * Starts empty, so a tap before setup still has a bundle to copy.
     */
    private Bundle bundle = new Bundle();
    private BaseFaqFragment.OnFaqFlowListener flowListener;
    private FaqSelectedListenerWrapper selectedListener;

    public FaqCardLayoutAdapter(Context context, boolean showIndex) {
        this.context = context;
        this.showIndex = showIndex;
    }

    public void setup(Bundle bundle, BaseFaqFragment.OnFaqFlowListener flowListener, Fragment fragment) {
        this.bundle = bundle;
        this.flowListener = flowListener;
    }

    public void setOnFaqSelectedListener(FaqSelectedListenerWrapper listener) {
        this.selectedListener = listener;
    }

    /**
     * Replaces every entry and rebinds all rows, which also renumbers them.
     */
    public void update(List<FaqListEntity> newList) {
        list.clear();
        list.addAll(newList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are TextViews built in code with 10dp padding on every side, and there is only one
        // view type.
        TextView row = new TextView(context);
        int padding = Styles.dpToPx(context, 10);
        row.setPadding(padding, padding, padding, padding);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FaqListEntity faq = list.get(position);
        // With showIndex, numbering is 1-based: the entry at position 2 reads "3. " followed by
        // its title.
        Styles.reRenderTextView((TextView) holder.itemView, (showIndex ? (position + 1) + ". " : "") + faq.getTitle(),
                Styles.getColor(GarrimexConfig.ThemeColors.highlightedTextColor));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedListener != null) {
                    selectedListener.onIntentToQuestionContent(faq);
                } else if (flowListener != null) {
                    // The new Bundle copies the shared one, so each tap's faq_main_id stays out of
                    // the bundle that other rows and later taps start from.
                    Bundle next = new Bundle(bundle);
                    next.putString("faq_main_id", faq.getFaqMainId());
                    flowListener.onIntentToQuestionContent(next, true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
