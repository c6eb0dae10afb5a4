/*
 * Caps its own height at 40 % of the screen height, read when the view is built and again in
 * updateMaxHeight.
 */
package net.garrimex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import net.garrimex.utils.Styles;

/**
 * A scroll view no taller than 40 % of the screen.
 */
public class GarriMexScrollView extends ScrollView {
    private int maxHeight;

    public GarriMexScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateMaxHeight();
    }

    /** Reads the screen's height again, after it turned. */
    public void updateMaxHeight() {
        // For example, a 2000 px screen gives a cap of 800 px; requestLayout applies the new
        // value.
        maxHeight = (int) (Styles.getScreenHeight(getContext()) * 0.4);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST lets shorter content stay short and replaces whatever height the parent allowed.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
