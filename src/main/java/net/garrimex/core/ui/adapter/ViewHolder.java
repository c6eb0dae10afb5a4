/*
 * A RecyclerView row holder that caches findViewById results by id and offers chainable setters
 * that quietly skip ids the row does not have.
 */
package net.garrimex.core.ui.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that finds its views by id once.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // A miss stores the lookup result even when it is null, but a stored null reads the same
        // as no entry, so an id the row lacks is searched again on every call.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public ViewHolder setVisible(int id, boolean visible) {
        View view = getView(id);
        if (view != null) {
            // Hidden views use GONE, so they take no space in the row's layout.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public ViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        View view = getView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }
}
