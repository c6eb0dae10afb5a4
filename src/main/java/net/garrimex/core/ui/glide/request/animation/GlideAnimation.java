package net.garrimex.core.ui.glide.request.animation;

/**
 * How a loaded resource would be brought on screen; this loader shows it at once and hands null.
 */
public interface GlideAnimation<R> {
}
