package net.garrimex.core.ui.glide.request.target;

import android.graphics.drawable.Drawable;

import net.garrimex.core.ui.glide.request.animation.GlideAnimation;

/**
 * Receives what the loader loaded, on the main thread.
 */
public abstract class SimpleTarget<Z> {

    public abstract void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation);

    /** Nothing unless overridden. */
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
    }
}
