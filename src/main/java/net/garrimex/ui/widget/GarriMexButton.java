/*
 * A TextView styled as a button: centred white text, a background made from the theme's highlight
 * colour, and padding twice as wide as it is tall. Text sizes scale with the theme's fontScale.
 * useSmallSize returns the button so it can be chained after the constructor.
 */
package net.garrimex.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import net.garrimex.common.GarrimexConfig;
import net.garrimex.utils.Styles;

/**
 * A button in the theme's highlight colour with white text.
 */
public class GarriMexButton extends TextView {

    public GarriMexButton(Context context) {
        this(context, null);
    }

    public GarriMexButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // 16 sp times fontScale; e.g. a fontScale of 1.25 gives 20 sp.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 * GarrimexConfig.ThemeColors.fontScale);
        // The background is a drawable built by Styles.getDrawable from the highlight colour with
        // 6 as its second argument.
        setBackground(Styles.getDrawable(Styles.getColor(GarrimexConfig.ThemeColors.highlightColor), 6));
        int padding = Styles.dpToPx(context, 10);
        // Gives 20 dp side padding and 10 dp top and bottom padding.
        setPadding(2 * padding, padding, 2 * padding, padding);
        setClickable(true);
    }

    /**
     * Drops to 13 sp times fontScale, with 10 dp side padding and 5 dp top and bottom padding.
     */
    public GarriMexButton useSmallSize() {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13 * GarrimexConfig.ThemeColors.fontScale);
        int padding = Styles.dpToPx(getContext(), 5);
        setPadding(2 * padding, padding, 2 * padding, padding);
        return this;
    }

    public void setFullWidth() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Layout params exist only once the button is in a parent or was given params, so calling
        // this earlier does nothing.
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
    }
}
