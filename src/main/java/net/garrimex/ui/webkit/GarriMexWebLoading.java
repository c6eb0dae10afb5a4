/*
 * Draws a circular loading indicator: a grey ring, a highlighted arc for the current percentage,
 * the percentage in the centre and a loading label below. setProgress animates from the current
 * value to a clamped target over 500 ms. Each frame goes through LoadingProgressListener into
 * applyAnimatedProgress, which stores the value and redraws. In right-to-left locales the arc
 * starts at the bottom instead of the top.
 */
package net.garrimex.ui.webkit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.Locale;

import net.garrimex.common.GarrimexConfig;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

public class GarriMexWebLoading extends View {
    private Paint trackPaint;
    private Paint fillPaint;
    private int progress = 0;
    private Paint textPaint;
    private Paint labelPaint;
    private Path progressPath;
    private boolean isRtl;
    private int viewSize;

    public GarriMexWebLoading(Context context) {
        super(context);
        init(context);
    }

    public GarriMexWebLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GarriMexWebLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStyle(Paint.Style.STROKE);
        // Stroke widths are raw pixels, unlike the dp-converted text sizes.
        trackPaint.setStrokeWidth(15);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Styles.getColor(GarrimexConfig.ThemeColors.highlightColor));
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(15);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Styles.getColor(GarrimexConfig.ThemeColors.textColor));
        textPaint.setTextSize(Styles.dpToPx(context, 15));
        textPaint.setTextAlign(Paint.Align.CENTER);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(Styles.getColor(GarrimexConfig.ThemeColors.textColor));
        labelPaint.setTextSize(Styles.dpToPx(context, 15));
        labelPaint.setTextAlign(Paint.Align.CENTER);

        // Direction is read once from the default locale, not from the view's own layout
        // direction.
        isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

        progressPath = new Path();
    }

    /**
     * Static bridge that lets LoadingProgressListener reach the private update method.
     */
    public static void updateProgressFromAnimator(GarriMexWebLoading loading, ValueAnimator animation) {
        loading.applyAnimatedProgress(animation);
    }

    private void applyAnimatedProgress(ValueAnimator animation) {
        // The animator is built with ofInt, so the animated value unboxes to an int.
        progress = (int) animation.getAnimatedValue();
        invalidate();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The radius is a quarter of the shorter side, and the centre is lifted by half a radius
        // to leave room for the label. A 180x220 px view gives radius 45 and centre (90, 87.5).
        int circleRadius = (Math.min(width, height) / 4);
        float circleX = width / 2f;
        float circleY = (height / 2f) - (circleRadius / 2f);

        canvas.drawCircle(circleX, circleY, circleRadius, trackPaint);

        progressPath.reset();
        double progressAngle = 0;

        float offset = isRtl ? 90 : -90;
        // Points are sampled every 5 degrees while below progress times 3.6. At 50% the angles 0
        // to 175 give 36 points. At 0% the loop never runs and the path stays empty.
        for (; progressAngle < 360 * (progress / 100f); progressAngle += 5) {
            double angle = Math.toRadians(progressAngle + offset);
            float x = (float) (circleX + circleRadius * Math.cos(angle));
            float y = (float) (circleY + circleRadius * Math.sin(angle));
            // The first point starts the subpath, and later points add straight segments to it.
            if (progressAngle == 0) {
                progressPath.moveTo(x, y);
            } else {
                progressPath.lineTo(x, y);
            }
        }

        canvas.drawPath(progressPath, fillPaint);

        // Shifting the baseline down by a third of the text size roughly centres the digits on the
        // circle.
        canvas.drawText(progress + "%", circleX, circleY + textPaint.getTextSize() / 3f, textPaint);
        // The label baseline sits two text heights below the circle's bottom edge.
        canvas.drawText(ResResolver.getString("garrimex_loading"), circleX, circleY + circleRadius + (textPaint.getTextSize() * 2f), labelPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size is 180x220 dp. resolveSize keeps an exact parent size and caps to an
        // at-most limit.
        int desiredWidth = Styles.dpToPx(getContext(), 180);
        int desiredHeight = Styles.dpToPx(getContext(), 220);

        int width = resolveSize(desiredWidth, widthMeasureSpec);
        int height = resolveSize(desiredHeight, heightMeasureSpec);

        setMeasuredDimension(width, height);
        viewSize = Math.min(width, height);
    }

    public void setProgress(int target) {
        // The target is clamped to 0..100, so setProgress(150) animates to 100. Each call starts
        // from the current drawn value.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(progress, Math.max(0, Math.min(target, 100)));
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new LoadingProgressListener(this));
        valueAnimator.start();
    }
}
