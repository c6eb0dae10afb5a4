/*
 * Scales an image's width and height down by one factor so both sides keep their proportions.
 * computeSize caps the longer side at 150 dp, and computeSizeBasedOnScreenWidth caps the width at
 * the screen width minus 40 dp. Both share scale, which never enlarges an image.
 */
package net.garrimex.ui.helper;

import net.garrimex.config.GarriMexContext;
import net.garrimex.utils.Styles;

/**
 * Sizes images for the chat, keeping their proportions.
 */
public final class BitmapHelper {
    private static final int MAX_SIDE_DP = 150;

    private BitmapHelper() {
    }

    /** Fits the longer side to at most 150 dp. */
    public static int[] computeSize(int width, int height) {
        // The factor is the 150 dp limit in pixels divided by the longer side; e.g. at 300 px for
        // 150 dp, a 600x300 image gets 0.5 and becomes 300x150.
        return scale(width, height, Styles.dpToPx(GarriMexContext.getInstance().getContext(), MAX_SIDE_DP) / (float) Math.max(width, height));
    }

    /** Fits the width to the screen's width less 40 dp of margins. */
    public static int[] computeSizeBasedOnScreenWidth(int width, int height) {
        int screen = Styles.getScreenWidth(GarriMexContext.getInstance().getContext())
                - Styles.dpToPx(GarriMexContext.getInstance().getContext(), 40);
        // For a width of 0 the division gives Infinity, which scale clamps to 1.
        return scale(width, height, screen / (float) width);
    }

    private static int[] scale(int width, int height, float factor) {
        // Capping the factor at 1 keeps images already within the limit at their own size.
        factor = Math.min(1f, factor);
        // Each side is kept at least 1 px; e.g. 1000x1 scaled by 0.3 rounds the height to 0, which
        // becomes 1.
        return new int[]{Math.max(1, Math.round(width * factor)), Math.max(1, Math.round(height * factor))};
    }
}
