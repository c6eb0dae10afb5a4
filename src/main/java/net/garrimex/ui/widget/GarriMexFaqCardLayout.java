/*
 * Shows a title over a vertical RecyclerView list, all built in code. The caller sets the title's
 * icon and text and supplies the adapter; setup also decides whether the card shows at all.
 */
package net.garrimex.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.garrimex.ui.adapter.faq.FaqCardLayoutAdapter;
import net.garrimex.utils.Styles;

/**
 * A card with a title and a list of FAQ articles.
 */
public class GarriMexFaqCardLayout extends LinearLayout {
    private final TextView tvTitle;
    private final RecyclerView rvList;

    public GarriMexFaqCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tvTitle = new TextView(context);
        addView(tvTitle);
        rvList = new RecyclerView(context);
        // A LinearLayoutManager with default settings lays the articles out vertically.
        rvList.setLayoutManager(new LinearLayoutManager(context));
        addView(rvList);
    }

    public void updateTitleIcon(boolean visible, Drawable icon) {
        // The icon sits at the start side of the title; when visible is false it is removed.
        tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(visible ? icon : null, null, null, null);
    }

    public void updateTitleText(boolean visible, String title) {
        // Uses the theme's text colour and passes visible and 16 on to Styles.reRenderTextView.
        Styles.reRenderTextView(tvTitle, title, Styles.getColor(net.garrimex.common.GarrimexConfig.ThemeColors.textColor), visible, 16);
    }

    /** Shows the list, or hides the card. */
    public void setup(boolean visible, FaqCardLayoutAdapter adapter) {
        setVisibility(visible ? VISIBLE : GONE);
        // The adapter is attached even when the card is hidden.
        rvList.setAdapter(adapter);
    }
}
