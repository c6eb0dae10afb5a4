/*
 * Turns the theme values in GarrimexConfig.ThemeColors into Android objects: colour strings are
 * parsed into ints, drawables are built or tinted, and TextViews and ImageViews are restyled. Each
 * family of reRender overloads falls through to one full method. The text overloads fill in the
 * theme text colour, visible and 15 sp; the image overloads fill in the icon or highlight colour
 * and always get a state list that switches to the highlight tint while pressed. getDrawable and
 * isLandscape use GarriMexContext's context; the other methods use the context or view passed in.
 */
package net.garrimex.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import net.garrimex.common.GarrimexConfig;
import net.garrimex.config.GarriMexContext;

/**
 * Applies the help desk's theme (GarrimexConfig.ThemeColors) to views and drawables.
 */
public final class Styles {
    /**
     * The base size in sp, before the theme's fontScale is applied.
     */
    private static final float DEFAULT_TEXT_SIZE = 15;

    private Styles() {
    }

    public static int getColor(String color) {
        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
        // IllegalArgumentException for text it cannot read.
        return Color.parseColor(color);
    }

    /** The colour with the alpha (0 to 1) applied. */
    public static int getColorWithAlpha(String color, double alpha) {
        int rgb = getColor(color);
        // alpha is clamped to 0..1 and scaled to 0..255. For example, 0.5 gives round(127.5) = 128
        // and 1.3 gives 255. Any alpha already in the colour string is replaced.
        return Color.argb((int) Math.round(Math.max(0, Math.min(1, alpha)) * 255), Color.red(rgb), Color.green(rgb), Color.blue(rgb));
    }

    /** Red, green and blue, 0 to 255. */
    public static int[] getColorRGB(String color) {
        int rgb = getColor(color);
        // The colour's alpha is dropped.
        return new int[]{Color.red(rgb), Color.green(rgb), Color.blue(rgb)};
    }

    /** A filled rectangle with corners of radiusDp. */
    public static Drawable getDrawable(int color, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The radius is converted with GarriMexContext's display metrics, not those of the view
        // that will show it.
        drawable.setCornerRadius(dpToPx(GarriMexContext.getInstance().getContext(), radiusDp));
        return drawable;
    }

    public static int dpToPx(Context context, float dp) {
        // The result is rounded: 8 dp at density 2.0 gives 16 px, and 0.3 dp at density 1.5 gives
        // round(0.45) = 0.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth(Context context) {
        // Pixels for the current orientation, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape() {
        return GarriMexContext.getInstance().getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static void reRenderTextView(TextView textView, String text) {
        reRenderTextView(textView, text, getColor(GarrimexConfig.ThemeColors.textColor));
    }

    public static void reRenderTextView(TextView textView, String text, int color) {
        reRenderTextView(textView, text, color, true, DEFAULT_TEXT_SIZE);
    }

    /**
     * Sets the text (an input field's hint), its colour and its size in sp times the theme's font
     * scale, and shows the view or hides it.
     */
    public static void reRenderTextView(TextView textView, String text, int color, boolean visible, float sizeSp) {
        // A null view is skipped silently.
        if (textView == null) {
            return;
        }
        if (textView instanceof EditText) {
            // For an input field the text becomes its hint, drawn in fully opaque secondaryText
            // colour. The colour argument still sets the colour of the typed text.
            textView.setHint(text);
            textView.setHintTextColor(getColorWithAlpha(GarrimexConfig.ThemeColors.secondaryText, 1));
        } else {
            textView.setText(text);
        }
        textView.setTextColor(color);
        // Example: 15 sp with a fontScale of 1.2 gives 18 sp, and as an SP unit the system's font
        // scale still applies on top.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp * GarrimexConfig.ThemeColors.fontScale);
        // GONE rather than INVISIBLE, so a hidden view takes no space.
        textView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void reRenderImageView(ImageView imageView, String drawableName) {
        reRenderImageView(imageView, drawableName, false);
    }

    /** Tinted with the highlight colour when highlighted, else with the icon colour. */
    public static void reRenderImageView(ImageView imageView, String drawableName, boolean highlighted) {
        reRenderImageView(imageView, drawableName, getColor(highlighted
                ? GarrimexConfig.ThemeColors.highlightColor : GarrimexConfig.ThemeColors.iconColor));
    }

    public static void reRenderImageView(ImageView imageView, String drawableName, int color) {
        // Image views always get the pressed state.
        imageView.setImageDrawable(getClickableDrawable(imageView.getContext(), drawableName, color, true));
    }

    /**
     * The named drawable tinted with the colour; with a pressed state, tinted with the highlight
     * colour while pressed.
     */
    public static Drawable getClickableDrawable(Context context, String drawableName, int color, boolean withPressedState) {
        Drawable normal = tinted(context, drawableName, color);
        // Without a pressed state, or when the drawable cannot be loaded, the plain tinted
        // drawable is returned, or null when it could not be loaded.
        if (!withPressedState || normal == null) {
            return normal;
        }
        StateListDrawable states = new StateListDrawable();
        // Loaded and tinted separately from the normal drawable, so the two states do not share
        // one tint.
        states.addState(new int[]{android.R.attr.state_pressed},
                tinted(context, drawableName, getColor(GarrimexConfig.ThemeColors.highlightColor)));
        // Order matters: a StateListDrawable uses the first entry that matches, and the empty set
        // matches every state, so the pressed entry must come first.
        states.addState(new int[0], normal);
        return states;
    }

    private static Drawable tinted(Context context, String drawableName, int color) {
        // The name is resolved to an id through ResResolver.
        Drawable drawable = ContextCompat.getDrawable(context, ResResolver.getDrawableId(drawableName));
        if (drawable == null) {
            return null;
        }
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        drawable = drawable.mutate();
        drawable.setTint(color);
        return drawable;
    }
}
