/*
 * Holds a bot step's options and draws each as a text row with a checkbox mark, coloured by
 * selection. A tap flips the option's selection through toggle. The selected flag lives on the
 * option objects themselves, so it survives update unless clearSelection is set. Every tap rebinds
 * all rows, because in single mode one tap can unselect others.
 */
package net.garrimex.ui.adapter.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.garrimex.common.GarrimexConfig;
import net.garrimex.data.model.rpa.step.RPAStep;
import net.garrimex.utils.Styles;

/**
 * The options of a bot step. A tap selects an option; single mode keeps one selected, multiple mode
 * up to the maximum count. Selecting or leaving the input option is reported.
 */
public class SelectViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<RPAStep.Option> dataList = new ArrayList<>();
    private boolean multiple;
    /**
     * Integer.MAX_VALUE means no limit until setMaxOptionCount is called. Single mode ignores it.
     */
    private int maxOptionCount = Integer.MAX_VALUE;
    private OnInputOptionSelectedListener listener;

    public SelectViewAdapter(Context context) {
        this.context = context;
    }

    public List<RPAStep.Option> getDataList() {
        return dataList;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public void setMaxOptionCount(int maxOptionCount) {
        this.maxOptionCount = maxOptionCount;
    }

    public void setOnInputOptionSelectedListener(OnInputOptionSelectedListener listener) {
        this.listener = listener;
    }

    /** Shows the options, cleared of earlier selections when asked. */
    public void update(List<RPAStep.Option> options, boolean clearSelection) {
        dataList.clear();
        // The list holds the caller's option objects, so clearing the selection below changes them
        // for the caller too.
        dataList.addAll(options);
        if (clearSelection) {
            for (RPAStep.Option option : dataList) {
                option.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        int padding = Styles.dpToPx(context, 10);
        row.setPadding(padding, padding, padding, padding);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final RPAStep.Option option = dataList.get(position);
        Styles.reRenderTextView((TextView) holder.itemView, (option.isSelected() ? "☑ " : "☐ ") + option.getContent(),
                Styles.getColor(option.isSelected() ? GarrimexConfig.ThemeColors.highlightColor : GarrimexConfig.ThemeColors.textColor));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(option);
            }
        });
    }

    private void toggle(RPAStep.Option option) {
        boolean select = !option.isSelected();
        // Selecting in single mode first unselects every option, telling the listener false for a
        // selected input option. The tapped option is then selected below.
        if (select && !multiple) {
            for (RPAStep.Option other : dataList) {
                if (other.isSelected() && other.isInputOption() && listener != null) {
                    listener.onInputOptionSelected(false);
                }
                other.setSelected(false);
            }
        } else if (select && selectedCount() >= maxOptionCount) {
            return;
        }
        option.setSelected(select);
        // Reports the input option's new state, true on select and false on unselect; other
        // options report nothing.
        if (option.isInputOption() && listener != null) {
            listener.onInputOptionSelected(select);
        }
        notifyDataSetChanged();
    }

    /**
     * Counts by scanning the list, so the count is right even after update brings in options
     * already marked selected.
     */
    private int selectedCount() {
        int count = 0;
        for (RPAStep.Option option : dataList) {
            count += option.isSelected() ? 1 : 0;
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public interface OnInputOptionSelectedListener {
        void onInputOptionSelected(boolean selected);
    }
}
