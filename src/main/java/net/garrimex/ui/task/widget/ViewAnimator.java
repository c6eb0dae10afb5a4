/*
 * Floats a short-lived view up from a tapped widget. start records the widget's on-screen position
 * and overlays the view on the host activity's decor view beside it. The view then fades out over
 * 800 ms while rising 80 px and is detached on the last frame. The single instance keeps the last
 * position in mX and mY, so getLocation must run before addAnimView and before startAnim copies
 * the top.
 */
package net.garrimex.ui.task.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ViewAnimator {

    /**
     * Shared instance; the private constructor prevents others.
     */
    public static final ViewAnimator INSTANCE = new ViewAnimator();

    /**
     * Left and top of the last entry view's global visible rect, overwritten by every start.
     */
    private int mX;
    private int mY;

    private ViewAnimator() {

    }

    /**
     * The floating view is overlaid on the activity's decor view, shifted right by the entry and
     * title widths. If no Activity is found in the context chain, it is never attached and has no
     * layout params, so start does not animate it.
     */
    private void addAnimView(View entryView, View titleView, final View view) {
        Activity activity = getActivityFromView(entryView);
        if (activity == null) {
            return;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // The cast requires the decor root to be a FrameLayout, so that FrameLayout.LayoutParams
        // margins position the view.
        FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView().getRootView();
        // With the entry at left 100, entry width 40 and title width 60, the left margin is 200.
        layoutParams.leftMargin = mX + entryView.getMeasuredWidth() + titleView.getMeasuredWidth();
        view.setLayoutParams(layoutParams);
        rootView.addView(view, layoutParams);
    }

    public static ViewAnimator getInstance() {
        return INSTANCE;
    }

    /**
     * Walks the ContextWrapper chain and returns the first Activity. Returns null for a null view
     * or when the chain ends without one.
     */
    public Activity getActivityFromView(View view) {
        if (view != null) {
            for (Context context = view.getContext(); context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
            }
        }
        return null;
    }

    public void getLocation(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        mX = rect.left;
        mY = rect.top;
    }

    public void start(View entryView, View titleView, final View view) {
        getLocation(entryView);
        addAnimView(entryView, titleView, view);
        if (view.getLayoutParams() != null) {
            startAnim(view);
        }
    }

    public void startAnim(final View view) {
        // Kept per animation, so a later start for another entry does not move this view.
        final int y = mY;
        // Only the animated fraction is read, so the 0 to 200 range does not shape the motion.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 200);
        valueAnimator.setDuration(800);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setAlpha(1 - animation.getAnimatedFraction()); //从1~0
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                // The top margin moves from y to y minus 80. For y = 500 it is 460 at the halfway
                // point.
                params.topMargin = (int) (y - animation.getAnimatedFraction() * 80);
                view.setLayoutParams(params);
                // Removal waits for the final frame, where the fraction is exactly 1.
                if (animation.getAnimatedFraction() == 1) {
                    ViewGroup viewGroup = (ViewGroup) view.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(view);
                    }
                }
            }
        });
        valueAnimator.start();
    }
}
