/*
 * Relays each animator frame from setProgress to its loading view, which stores the animated value
 * and redraws.
 */
package net.garrimex.ui.webkit;

import android.animation.ValueAnimator;

public final class LoadingProgressListener implements ValueAnimator.AnimatorUpdateListener {
    public final GarriMexWebLoading loading;

    public LoadingProgressListener(GarriMexWebLoading loading) {
        this.loading = loading;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        GarriMexWebLoading.updateProgressFromAnimator(loading, animator);
    }
}
