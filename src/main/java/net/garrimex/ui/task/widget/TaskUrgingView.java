/*
 * Shows a helpful and an unhelpful button, each with a running "+n" count. A tap raises the
 * matching counter, updates its label and sends a floating emoji up from the icon through the
 * shared ViewAnimator. It then reports the new count to the listener. setupView seeds the counters
 * from outside and can reveal the unhelpful row; the counts live only in this view.
 */
package net.garrimex.ui.task.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import net.garrimex.common.GarrimexConfig;
import net.garrimex.ui.task.ITaskEventListener;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

public class TaskUrgingView extends FrameLayout implements View.OnClickListener {
    /**
     * Counters start at zero, grow by one per tap, and are replaced by setupView only with
     * positive values.
     */
    private int negativeCount = 0;
    private int positiveCount = 0;
    private ITaskEventListener listener;


    public TaskUrgingView(Context context) {
        this(context, null);
    }

    public TaskUrgingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskUrgingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as root attaches the inflated children and returns this FrameLayout, so
        // root and the later findViewById calls on this reach the same widgets.
        View root = View.inflate(context, ResResolver.getLayoutId("garrimex_evaluate_ticket_view"), this);
        // The background takes the theme background colour combined with its configured alpha.
        Drawable background = Styles.getDrawable(Styles.getColorWithAlpha(GarrimexConfig.ThemeColors.backgroundColor, GarrimexConfig.ThemeColors.backgroundAlpha), 0);
        root.setBackground(background);

        AppCompatImageView negativeIcon = root.findViewById(ResResolver.getViewId("garrimex_iv_un_helpful"));
        Styles.reRenderImageView(negativeIcon, "garrimex_svg_ic_un_helpful", Color.parseColor("#ff4747"));
        // Count labels start empty until setupView or the first tap fills them.
        Styles.reRenderTextView(root.findViewById(ResResolver.getViewId("garrimex_tv_unhelpful_count")), "", Color.parseColor("#ff4747"));

        AppCompatImageView positiveIcon = root.findViewById(ResResolver.getViewId("garrimex_iv_helpful"));
        Styles.reRenderImageView(positiveIcon, "garrimex_svg_ic_helpful", true);
        Styles.reRenderTextView(root.findViewById(ResResolver.getViewId("garrimex_tv_helpful_count")), "", Styles.getColor(GarrimexConfig.ThemeColors.highlightColor));

        negativeIcon.setOnClickListener(this);
        positiveIcon.setOnClickListener(this);
    }

    /**
     * Bumps the counter before onClick reads it, so the listener receives the updated count. Each
     * tap creates a new, unattached ImageView that ViewAnimator attaches, animates and removes.
     */
    private void animateFloatingText(View view, boolean good) {
        ImageView imageView = new ImageView(getContext());
        if (good) {
            Styles.reRenderImageView(imageView, "garrimex_svg_ic_laugh");
        } else {
            Styles.reRenderImageView(imageView, "garrimex_svg_ic_angry", Color.parseColor("#ff4747"));
        }
        TextView countView;
        String countText;
        if (good) {
            countView = findViewById(ResResolver.getViewId("garrimex_tv_helpful_count"));
            positiveCount++;
            // A counter at 2 becomes 3 and the label shows "+3".
            countText = String.format("+%s", positiveCount);
        } else {
            countView = findViewById(ResResolver.getViewId("garrimex_tv_unhelpful_count"));
            negativeCount++;
            countText = String.format("+%s", negativeCount);
        }
        countView.setText(countText);
        // The tapped icon is the entry view and the count label the title view, so the emoji lands
        // to the right of both.
        ViewAnimator.getInstance().start(view, countView, imageView);
    }

    @Override
    public void onClick(View v) {
        // The two ids are checked separately, but a view carries only one id, so a tap updates one
        // side.
        if (v.getId() == ResResolver.getViewId("garrimex_iv_un_helpful")) {
            animateFloatingText(v, false);
            if (listener != null) {
                listener.onUrged(false, negativeCount);
            }
        }
        if (v.getId() == ResResolver.getViewId("garrimex_iv_helpful")) {
            animateFloatingText(v, true);
            if (listener != null) {
                listener.onUrged(true, positiveCount);
            }
        }
    }

    public void setOnTaskEventListener(ITaskEventListener listener) {
        this.listener = listener;
    }

    /**
     * The unhelpful row and its anchor are only ever made visible here, never hidden. Passing
     * false leaves them as the layout declares them. For example, setupView(true, 0, 5) shows the
     * unhelpful row, keeps that counter as it is, and sets the helpful counter to 5 with the label
     * "+5".
     */
    public void setupView(boolean canUnhelpful, int negativeCount, int positiveCount) {
        if (canUnhelpful) {
            findViewById(ResResolver.getViewId("garrimex_ll_unhelpful")).setVisibility(View.VISIBLE);
            findViewById(ResResolver.getViewId("garrimex_v_anchor")).setVisibility(View.VISIBLE);
        }
        if (negativeCount > 0) {
            this.negativeCount = negativeCount;
            ((TextView) findViewById(ResResolver.getViewId("garrimex_tv_unhelpful_count"))).setText(String.format("+%s", negativeCount));
        }
        if (positiveCount > 0) {
            this.positiveCount = positiveCount;
            ((TextView) findViewById(ResResolver.getViewId("garrimex_tv_helpful_count"))).setText(String.format("+%s", positiveCount));
        }
    }
}
