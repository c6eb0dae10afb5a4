/*
 * Switches an ImageView between three looks by changing its background and drawable: a faint
 * placeholder while loading, the loaded image alone, or a grey placeholder after a failure. The
 * constructor starts in the loading look, and resetStatus returns to it when the view is reused.
 */
package net.garrimex.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.garrimex.common.GarrimexConfig;
import net.garrimex.utils.Styles;

/**
 * An image that shows a plain placeholder while it loads and a grey one when loading failed.
 */
public class GarriMexLoadingImageView extends ImageView {

    public GarriMexLoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetStatus();
    }

    /** Back to the loading placeholder. */
    public void resetStatus() {
        setImageDrawable(null);
        // The placeholder is the theme's text colour at 0.1 alpha, built by Styles.getDrawable
        // with 8 as its second argument.
        setBackground(Styles.getDrawable(Styles.getColorWithAlpha(GarrimexConfig.ThemeColors.textColor, 0.1), 8));
    }

    /** Loaded: the image shows alone; failed: a grey placeholder. */
    public void updateLoadingStatus(boolean loaded) {
        if (loaded) {
            // Only the placeholder background is removed; the image itself is set by the caller.
            setBackground(null);
        } else {
            // Clears any image already set, so only the grey placeholder shows.
            setImageDrawable(null);
            setBackground(Styles.getDrawable(Color.GRAY, 8));
        }
    }
}
