/*
 * Draws a scan overlay: a centred square three fifths of the shorter side, four mask rectangles
 * around it, a 2-pixel outline and L-shaped corner marks 6 pixels thick. The colours are read once
 * in the constructor, and drawViewfinder only invalidates so that onDraw repaints.
 */
package com.galmera.google.zxing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.w3l.flora_internation_core.ResourceIds;

/**
 * Darkens the preview around a centred square, frames it and marks its corners, so the player
 * knows where to hold the code. Colours come from the ZXViewfinderView attributes.
 */
public class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    private final int frameColor;
    private final int cornerColor;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.styleable.ZXViewfinderView);
        maskColor = a.getColor(ResourceIds.styleable.ZXViewfinderView_mask_color, 0x60000000);
        frameColor = a.getColor(ResourceIds.styleable.ZXViewfinderView_frame_color, Color.WHITE);
        cornerColor = a.getColor(ResourceIds.styleable.ZXViewfinderView_corner_color, Color.GREEN);
        // The attribute array must be recycled after reading; the colours are already copied into
        // fields.
        a.recycle();
    }

    public void drawViewfinder() {
        // invalidate only schedules a redraw; onDraw recomputes the frame from the current size
        // each time.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // On a 1080 by 1920 view, side is 648, so the frame is left 216, top 636, right 864,
        // bottom 1284.
        int side = Math.min(width, height) * 3 / 5;
        Rect frame = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        // The top and bottom bands span the full width, while the side bands cover only the
        // frame's height, so no area is darkened twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(frameColor);
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(cornerColor);
        // Each corner mark is two bars, side / 10 long and 6 pixels thick; with side 648 the bars
        // are 64 pixels long.
        int corner = side / 10;
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + 6, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + 6, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + 6, paint);
        canvas.drawRect(frame.right - 6, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - 6, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + 6, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - 6, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - 6, frame.bottom - corner, frame.right, frame.bottom, paint);
    }
}
