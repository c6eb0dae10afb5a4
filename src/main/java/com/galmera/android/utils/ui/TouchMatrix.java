/*
 * Draws a 3-by-3 grid of touch points and turns a finger drag across them into a password string
 * of point ids. initial loads three bitmaps, creates points with ids "0" to "8", and runs
 * layoutPoints on every global layout pass so each point owns one grid cell. Touch events collect
 * points in pointList as the finger crosses them. On release the ids are joined and sent to the
 * listener, and the pattern moves into oldPointList. showPasswordErrorMark redraws that pattern
 * with error marks until the next touch down.
 */
package com.galmera.android.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.w3l.flora_internation_core.utils.ResourceHelper;

import java.util.ArrayList;

public class TouchMatrix extends View {

	/**
	 * One grid cell: x, y, width and height are the cell bounds set by layoutPoints, and id is the
	 * text the cell adds to the password.
	 */
	class TouchPoint {
		public TouchPoint(String _id) {
			id = _id;
		}

		public TouchPoint(String _id, int _margin, int _touchMargin) {
			id = _id;
			margin = _margin;
			touchMargin = _touchMargin;
		}

		public boolean contains(int touchX, int touchY) {
			return getTouchRect().contains(touchX, touchY);
		}

		public Point getCenterPos() {
			return new Point(x + width / 2, y + height / 2);
		}

		/**
		 * Centers a w-by-h rectangle on the cell center, so each bitmap keeps its own size in the
		 * middle of its cell; a 100x100 cell at (0,0) with a 40x40 image gives Rect(30,30,70,70).
		 */
		public Rect getDrawRect(int w, int h) {
			Point p = getCenterPos();
			int x = p.x - w / 2, y = p.y - h / 2;
			return new Rect(x, y, w + x, h + y);
		}

		public int getHeight() {
			return height;
		}

		public String getId() {
			return id;
		}

		public int getTouchMargin() {
			return touchMargin;
		}

		/**
		 * The hit area is the cell shrunk by margin plus touchMargin on every side; with the
		 * default 10 and 10, a 100x100 cell at (0,0) hits only inside Rect(20,20,80,80), so the
		 * gaps between points select nothing.
		 */
		public Rect getTouchRect() {
			int margin = this.margin + this.touchMargin;
			return new Rect(x + margin, y + margin, x + width - margin, y
					+ height - margin);
		}

		public int getWidth() {
			return width;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}

		public void setTouchMargin(int touchMargin) {
			this.touchMargin = touchMargin;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public void setX(int x) {
			this.x = x;
		}

		public void setY(int y) {
			this.y = y;
		}

		String id;
		int x;
		int y;
		int width;
		int height;
		int margin = 10, touchMargin = 10;
		boolean isSelected;
	}

	public interface TouchMatrixEventListener {
		public void onTouchFinished(int reason, String password);

		public void onLinkClick(String link);

		public void onTouchMatrixWillShown();

		static final public int ACTION_TOUCH_FINISH = 0;
		static final public int ACTION_USER_CANCEL = 1;
	}

	final int MATRIX_ROW = 3, MATRIX_COLUMN = 3;
	Bitmap imageTouchPoint, imageTouchPointSelected, imageTouchPointErrorMark;
	Paint paintLine;
	TouchPoint[] touchPoints;
	TouchMatrixEventListener touchMatrixEventListener;
	boolean showPasswordErrorMark = false;

	ArrayList<TouchPoint> oldPointList = new ArrayList<TouchMatrix.TouchPoint>(), pointList = new ArrayList<TouchMatrix.TouchPoint>();

	public TouchMatrix(Context context) {
		super(context);
		initial();
	}

	public TouchMatrix(Context context, AttributeSet attrs) {
		super(context, attrs);
		initial();
	}

	public TouchMatrix(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initial();
	}

	public TouchMatrixEventListener getTouchMatrixEventListener() {
		return touchMatrixEventListener;
	}

	/**
	 * Returns the first point whose hit area contains the position, or null when the touch is
	 * between or outside points.
	 */
	TouchPoint hitTest(int x, int y) {
		for (TouchPoint touchPoint : touchPoints) {
			if (touchPoint.contains(x, y))
				return touchPoint;
		}
		return null;
	}

	void initial() {
		imageTouchPoint = BitmapFactory.decodeResource(getResources(),
				ResourceHelper.getId(getContext(), "R.drawable.youyun_point"));
		imageTouchPointSelected = BitmapFactory.decodeResource(getResources(),
				ResourceHelper.getId(getContext(), "R.drawable.youyun_point_selected"));
		imageTouchPointErrorMark = BitmapFactory.decodeResource(getResources(),
				ResourceHelper.getId(getContext(), "R.drawable.youyun_point_error_mark"));

		touchPoints = new TouchPoint[MATRIX_ROW * MATRIX_COLUMN];
		for (int i = 0; i < touchPoints.length; i++)
			touchPoints[i] = new TouchPoint(i + "");

		final TouchMatrix touchMatrix = this;
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						touchMatrix.layoutPoints();
					}
				});
	}

	/**
	 * Returns early while the view has zero width or height, since global layout can fire before
	 * the view has a size.
	 */
	void layoutPoints() {
		int sizew = getWidth();
		int sizeh = getHeight();
		if (sizew == 0 || sizeh == 0)
			return;
		// Cells fill the view in row order; x advances one cell and wraps once another cell would
		// not fit, so a 300-wide view gives cellw 100 and wraps when x reaches 300.
		int cellw = sizew / MATRIX_ROW;
		int cellh = sizeh / MATRIX_COLUMN;
		int x = 0, y = 0;
		for (TouchPoint touchPoint : touchPoints) {
			touchPoint.setX(x);
			touchPoint.setY(y);
			touchPoint.setWidth(cellw);
			touchPoint.setHeight(cellh);
			x += cellw;
			if (x + cellw > sizew) {
				x = 0;
				y += cellh;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// In the layout editor preview nothing beyond the base view is drawn.
		if (isInEditMode())
			return;

		if (paintLine == null) {
			paintLine = new Paint();
			paintLine.setColor(0xffC9E2F1);
			paintLine.setStrokeWidth(20);
		}

		// Error mode draws the last finished pattern from oldPointList instead of the live
		// selection, marking every point that took part in it.
		if (showPasswordErrorMark) {
			for (int i = 0; i < oldPointList.size() - 1; i++) {
				Point p1 = oldPointList.get(i).getCenterPos();
				Point p2 = oldPointList.get(i + 1).getCenterPos();
				canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paintLine);
			}

			Bitmap image;
			for (TouchPoint touchPoint : touchPoints) {
				if (oldPointList.contains(touchPoint))
					image = imageTouchPointErrorMark;
				else
					image = imageTouchPoint;
				canvas.drawBitmap(image, null,
						touchPoint.getDrawRect(image.getWidth(), image.getHeight()), null);
			}
		} else {
			// Lines join consecutive selected centers, so pointList order is the drawing order; a
			// single point draws no line.
			for (int i = 0; i < pointList.size() - 1; i++) {
				Point p1 = pointList.get(i).getCenterPos();
				Point p2 = pointList.get(i + 1).getCenterPos();
				canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paintLine);
			}

			Bitmap image;
			for (TouchPoint touchPoint : touchPoints) {
				if (touchPoint.isSelected())
					image = imageTouchPointSelected;
				else
					image = imageTouchPoint;
				canvas.drawBitmap(image, null,
						touchPoint.getDrawRect(image.getWidth(), image.getHeight()), null);
			}
		}
	}

	/**
	 * Any new touch clears the error display; returning true for the down event keeps the view
	 * receiving the following move and up events.
	 */
	boolean onTouchDown(MotionEvent event) {
		if (showPasswordErrorMark) {
			showPasswordErrorMark = false;
			invalidate();
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (onTouchDown(event))
				return true;
			break;

		case MotionEvent.ACTION_MOVE:
			if (onTouchMove(event))
				return true;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (onTouchUp(event))
				return true;
			break;
		}
		return false;
	}

	/**
	 * A point is added once, when the finger first enters its hit area; the point under the down
	 * position is only taken on the first move.
	 */
	boolean onTouchMove(MotionEvent event) {
		TouchPoint touchPoint = hitTest((int) event.getX(), (int) event.getY());
		if (touchPoint != null && !touchPoint.isSelected()) {
			touchPoint.setSelected(true);
			pointList.add(touchPoint);
			invalidate();
			return true;
		}
		return false;
	}

	/**
	 * Release and cancel are handled alike, both reporting ACTION_TOUCH_FINISH.
	 */
	boolean onTouchUp(MotionEvent event) {
		for (TouchPoint touchPoint : touchPoints)
			touchPoint.setSelected(false);

		if (touchMatrixEventListener != null) {
			// Ids are joined in selection order, so crossing points 0, 4, 8 gives "048"; with no
			// point crossed the string is empty.
			StringBuilder stringBuilder = new StringBuilder();
			for (TouchPoint point : pointList) {
				stringBuilder.append(point.getId());
			}

			touchMatrixEventListener.onTouchFinished(
					TouchMatrixEventListener.ACTION_TOUCH_FINISH,
					stringBuilder.toString());
		}

		// The pattern is copied into oldPointList before pointList is cleared so that a later
		// showPasswordErrorMark call can still redraw it.
		oldPointList.clear();
		oldPointList.addAll(pointList);
		pointList.clear();
		invalidate();
		return true;
	}

	public void setTouchMatrixEventListener(
			TouchMatrixEventListener touchMatrixEventListener) {
		this.touchMatrixEventListener = touchMatrixEventListener;
	}

	public void showPasswordErrorMark() {
		showPasswordErrorMark = true;
		invalidate();
	}
}
