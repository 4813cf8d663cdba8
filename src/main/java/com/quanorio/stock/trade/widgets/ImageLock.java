/*
 * Draws a 3-by-3 grid of dot bitmaps and lets the user trace an unlock pattern by dragging across
 * them, joining the chosen dots with lines. Touch events go through handlingEvent, which marks
 * dots selected and links each one to the next through PointInfo.nextId. It also appends each id
 * to lockString and sends the sequence so far to the ImageLockListener after every new dot. On
 * release, finishDraw stores the sequence for getImgLockPasswd, calls listener.up and posts a
 * reset; if showError was called by then, the pattern shows in red for half a second first. onDraw
 * follows the nextId chain from startPoint to draw the lines, then draws the dots over them.
 */
package com.quanorio.stock.trade.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quanorio.stock.trade.utils.ArrayUtils;

import unnamed.Resources2.ColorRes;
import unnamed.Resources2.DrawableRes;

public class ImageLock extends View {
	private static final String TAG = ImageLock.class.getName();

	/**
	 * Stroke for normal lines; linePaintRed shares every setting except colour, both set up in
	 * initPaint.
	 */
	Paint linePaint = new Paint();

	Paint linePaintRed = new Paint();

	// 默认状态下背景
	Bitmap defaultBitmap;

	/**
	 * Half the unselected dot width; layout subtracts it from the selected radius so the smaller
	 * bitmap sits centred in the selected dot's square.
	 */
	int defaultBitmapRadius;

	// 选中
	Bitmap selectedBitmap;

	Bitmap selectedBitmapRed;

	// 选中背景直径
	int selectedBitmapDiameter;

	// 选中背景半径
	int selectedBitmapRadius;

	int width;

	int height;

	/**
	 * Latest finger position during a drag; onDraw draws a line from (startX, startY) to here only
	 * while all four values are non-zero.
	 */
	int moveX;
	int moveY;

	/**
	 * Dots in row-major order, id 0 at top left to 8 at bottom right; each id equals its index,
	 * which handlingEvent and drawEachLine rely on.
	 */
	PointInfo[] points = new PointInfo[9];

	// 开始点
	PointInfo startPoint = null;

	/**
	 * True from finger release until finshDrwaRunnable runs; while set, onTouchEvent resets
	 * instead of tracing.
	 */
	boolean isUp = false;

	/**
	 * lockString holds the ids of the gesture in progress as single digits, e.g. "0142"; gsPasswd
	 * holds the last finished one.
	 */
	StringBuffer lockString = new StringBuffer();
	StringBuffer gsPasswd = new StringBuffer();

	private boolean showRedLine = false;
	/**
	 * Set on the first touch-down; after that onMeasure no longer rebuilds the grid, so selection
	 * state in the PointInfo objects survives later measures.
	 */
	private boolean isInitPoint = false;
	/**
	 * Centre of the most recently selected dot, where the line that follows the finger starts.
	 */
	private int startX = 0;
	private int startY = 0;
	private ImageLockListener listener;

	/**
	 * 结束绘制，变成初始状态
	 */
	private Runnable finshDrwaRunnable = new Runnable() {
		@Override
		public void run() {
			// Setting nextId back to its own id ends every chain, so drawEachLine then draws no
			// lines.
			for (PointInfo point : points) {
				point.setSelected(false);
				point.setNextId(point.getId());
			}
			isUp = false;
			showRedLine = false;
			startPoint = null;
			invalidate();
		}
	};

	/**
	 * The selected bitmap's width becomes the diameter used for both hit testing and grid spacing.
	 */
	public ImageLock(Context context) {
		super(context);
		initPaint();

		defaultBitmap = BitmapFactory.decodeResource(getResources(),
				DrawableRes.dotunsel);
		defaultBitmapRadius = defaultBitmap.getWidth() / 2;
		selectedBitmap = BitmapFactory.decodeResource(getResources(),
				DrawableRes.dotsel);

		selectedBitmapRed = BitmapFactory.decodeResource(getResources(),
				DrawableRes.dotselred);

		selectedBitmapDiameter = selectedBitmap.getWidth();
		selectedBitmapRadius = selectedBitmapDiameter / 2;

	}

	/**
	 * Used when the view is inflated from XML; same setup as the one-argument constructor.
	 */
	public ImageLock(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
		defaultBitmap = BitmapFactory.decodeResource(getResources(),
				DrawableRes.dotunsel);
		defaultBitmapRadius = defaultBitmap.getWidth() / 2;
		selectedBitmap = BitmapFactory.decodeResource(getResources(),
				DrawableRes.dotsel);

		selectedBitmapRed = BitmapFactory.decodeResource(getResources(),
				DrawableRes.dotselred);

		selectedBitmapDiameter = selectedBitmap.getWidth();
		selectedBitmapRadius = selectedBitmapDiameter / 2;

	}

	/**
	 * Takes the size the parent offers; the grid is built once both sides are non-zero, and only
	 * until the first touch.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = measureWidth(widthMeasureSpec);
		int heightSize = measureHeight(heightMeasureSpec);

		width = widthSize;
		height = heightSize;

		// 初始化点
		if (width != 0 && height != 0 && !isInitPoint) {
			initPoints2(points);
		}

		setMeasuredDimension(widthSize, heightSize);
	}

	/**
	 * Returns the spec size for AT_MOST or EXACTLY, and 300 px when the parent leaves the size
	 * UNSPECIFIED; measureWidth does the same for width.
	 */
	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		int result = 300;

		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}

	private int measureWidth(int measureSpec) {
		int result = 300;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawn before the dots so they paint over its ends; a finger at exactly x or y 0 also
		// hides it.
		if (moveX != 0 && moveY != 0 && startX != 0 && startY != 0) {
			drawLine(canvas, startX, startY, moveX, moveY);
		}
		drawNinePoint(canvas);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch after release but before the reset has run cancels the pending reset and runs it
		// now; returning false on that down event means the rest of that gesture is not delivered
		// here.
		if (isUp) {
			removeCallbacks(finshDrwaRunnable);
			finshDrwaRunnable.run();
			return false;
		} else {
			handlingEvent(event);
			return true;
		}
	}

	private void handlingEvent(MotionEvent event) {
		int touchX = 0;
		int touchY = 0;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isInitPoint = true;
			touchX = (int) event.getX();
			touchY = (int) event.getY();
			// Only the first dot under the finger is taken; a down between dots selects nothing,
			// and the first dot reached while moving becomes startPoint instead.
			for (PointInfo pointInfo : points) {
				if (pointInfo.isInMyPlace(touchX, touchY)) {
					pointInfo.setSelected(true);
					startPoint = pointInfo;
					startX = pointInfo.getCenterX();
					startY = pointInfo.getCenterY();
					lockString.append(pointInfo.getId());
					listener.move(ArrayUtils.parserIntArray(lockString
							.toString()));
					break;
				}
			}
			// Redraws only the bottom square of the view whose side equals the view's width.
			invalidate(0, height - width, width, height);
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = (int) event.getX();
			moveY = (int) event.getY();
			for (PointInfo pointInfo : points) {
				// Skipping selected dots keeps each id at most once per pattern, which keeps the
				// nextId chain free of loops.
				if (pointInfo.isInMyPlace(moveX, moveY)
						&& !pointInfo.isSelected()) {
					pointInfo.setSelected(true);

					if (startPoint == null) {
						startPoint = pointInfo;
					}
					startX = pointInfo.getCenterX();
					startY = pointInfo.getCenterY();

					// The last digit in lockString is the previous dot's id; after "04", reaching
					// dot 8 sets points[4].nextId to 8.
					int i = lockString.length();
					if (i != 0) {
						int charAt = lockString.charAt(i - 1) - '0';
						PointInfo pi = points[charAt];
						pi.setNextId(pointInfo.getId());
					}
					lockString.append(pointInfo.getId());
					listener.move(ArrayUtils.parserIntArray(lockString
							.toString()));
					break;
				}
			}
			invalidate(0, height - width, width, height);
			break;
		// Clearing these stops the rubber-band line; isUp then holds off new tracing until the
		// reset runs.
		case MotionEvent.ACTION_UP:
			moveX = 0;
			moveY = 0;
			startX = 0;
			startY = 0;
			isUp = true;
			finishDraw();
			break;
		}
	}

	/**
	 * Takes effect for the current gesture only if called before finishDraw reads the flag, for
	 * example from listener.up; the reset clears it.
	 */
	public void showError() {
		this.showRedLine = true;
	}

	/**
	 * Moves the finished sequence into gsPasswd and empties lockString for the next gesture.
	 */
	private void finishDraw() {
		gsPasswd.delete(0, gsPasswd.length());
		gsPasswd.append(lockString);
		lockString.delete(0, lockString.length());
		// up runs before showRedLine is read, so a listener that calls showError here gets the red
		// display.
		listener.up();

		long time = 0;
		if (showRedLine) {
			time = 500;
			invalidate();
		}
		// With no error the reset is still posted, not run inline, so isUp stays set until it
		// runs; with an error the red frame stays for 500 ms.
		postDelayed(finshDrwaRunnable, time);
	}

	/**
	 * 九个点坐标
	 * 
	 * @param points
	 */
	private void initPoints(PointInfo[] points) {
		int length = points.length;
		// Gap x is a quarter of the width left after three dots; y puts the top row x below the
		// top of the bottom width-sized square. Example: width 600 and diameter 120 give x 60 and
		// columns at 60, 240 and 420.
		int x = (width - selectedBitmapDiameter * 3) / 4;
		int y = (height - width + x);

		// 默认背景位置
		int defaultBitmapX = selectedBitmapRadius - defaultBitmapRadius + x;
		int defaultBitmapY = selectedBitmapRadius - defaultBitmapRadius + y;

		// 选中背景位置
		int seletedBitmapX = x;
		int seletedBitmapY = y;

		for (int i = 0; i < length; i++) {

			// Rows start at ids 3 and 6: x returns to the left margin and y moves down one dot
			// plus one gap.
			if (i == 3 || i == 6) {
				seletedBitmapY += selectedBitmapDiameter + x;
				seletedBitmapX = x;

				defaultBitmapX = selectedBitmapRadius - defaultBitmapRadius + x;
				defaultBitmapY += selectedBitmapDiameter + x;
			}

			PointInfo pointInfo = new PointInfo(i, defaultBitmapX,
					defaultBitmapY, seletedBitmapX, seletedBitmapY);
			points[i] = pointInfo;

			seletedBitmapX += selectedBitmapDiameter + x;

			defaultBitmapX += selectedBitmapDiameter + x;
		}
	}

	/**
	 * Centres a square of side min(width, height) and spaces the dots inside it: padding is a
	 * third of the room the three dots leave, with half of it on each outer edge. Example: 600 by
	 * 800 with diameter 120 gives y offset 100, padding 80 and margin 40, so columns start at 40,
	 * 240, 440 and rows at 140, 340, 540.
	 */
	private void initPoints2(PointInfo[] points) {
		int length = points.length;

		int min = width < height ? width : height;

		int x = 0;
		int y = 0;

		// 横屏的时候
		if (width > height) {
			x = (width - height) / 2;
		} else if (height > width) {
			x = 0;
			y = (height - width) / 2;
		}

		int padding = (min - selectedBitmapDiameter * 3) / 3;
		int realPadding = padding / 2;

		// 默认背景位置
		int defaultBitmapX = x + realPadding + selectedBitmapRadius
				- defaultBitmapRadius;
		int defaultBitmapY = y + realPadding + selectedBitmapRadius
				- defaultBitmapRadius;

		// 选中背景位置
		int seletedBitmapX = x + realPadding;
		int seletedBitmapY = y + realPadding;

		for (int i = 0; i < length; i++) {

			if (i == 3 || i == 6) {
				seletedBitmapX = x + realPadding;
				seletedBitmapY += selectedBitmapDiameter + padding;

				// Offset by the radius difference so the unselected bitmap sits centred in the
				// selected square; for example, radii 60 and 30 put it 30 px in.
				defaultBitmapX = selectedBitmapRadius + seletedBitmapX
						- defaultBitmapRadius;
				defaultBitmapY += selectedBitmapDiameter + padding;
			}
			PointInfo pointInfo = new PointInfo(i, defaultBitmapX,
					defaultBitmapY, seletedBitmapX, seletedBitmapY);
			points[i] = pointInfo;

			seletedBitmapX += selectedBitmapDiameter + padding;

			defaultBitmapX += selectedBitmapDiameter + padding;
		}
	}

	private void initPaint() {
		initLinePaint(linePaint);
		initLinePaint(linePaintRed);
		linePaintRed.setColor(getResources().getColor(ColorRes.color_line_red));
	}

	/**
	 * 参数
	 * 
	 * @param paint
	 */
	private void initLinePaint(Paint paint) {
		paint.setColor(getResources().getColor(ColorRes.color_line));
		// setAlpha comes after setColor because setColor replaces the alpha; 114 of 255 is about
		// 45% opacity.
		paint.setAlpha(114);
		paint.setStrokeWidth(4f);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * 画九个点
	 */
	private void drawNinePoint(Canvas canvas) {
		// Lines go first so each dot bitmap covers the line ends at its centre.
		if (startPoint != null) {
			drawEachLine(canvas, startPoint);
		}
		for (PointInfo pointInfo : points) {
			if (pointInfo != null) {
				if (pointInfo.isSelected()) {
					if (showRedLine) {
						canvas.drawBitmap(selectedBitmapRed,
								pointInfo.getSeletedX(),
								pointInfo.getSeletedY(), null);
					} else {
						canvas.drawBitmap(selectedBitmap,
								pointInfo.getSeletedX(),
								pointInfo.getSeletedY(), null);
					}
				} else {
					canvas.drawBitmap(defaultBitmap, pointInfo.getDefaultX(),
							pointInfo.getDefaultY(), null);
				}
			}
		}
	}

	/**
	 * Follows nextId links recursively, one segment per link, and stops at a dot whose nextId is
	 * its own id; nine distinct dots give at most eight segments.
	 */
	private void drawEachLine(Canvas canvas, PointInfo pointInfo) {
		if (pointInfo.hasNextId()) {
			int nextId = pointInfo.getNextId();
			drawLine(canvas, pointInfo.getCenterX(), pointInfo.getCenterY(),
					points[nextId].getCenterX(), points[nextId].getCenterY());
			drawEachLine(canvas, points[nextId]);
		}
	}

	private void drawLine(Canvas canvas, float x, float y, float x1, float y1) {
		if (showRedLine) {
			canvas.drawLine(x, y, x1, y1, linePaintRed);
		} else {
			canvas.drawLine(x, y, x1, y1, linePaint);
		}
	}

	/**
	 * One grid dot: its id, its link in the current chain, and the top-left corner for each
	 * bitmap.
	 */
	class PointInfo {
		private boolean selected;

		private int id;
		private int nextId;

		private int defaultX;
		private int defaultY;

		private int seletedX;
		private int seletedY;

		public PointInfo(int id, int defualX, int defualY, int seletedX,
				int seletedY) {
			super();
			this.id = id;
			// nextId equal to id means no following dot.
			this.nextId = id;
			this.defaultX = defualX;
			this.defaultY = defualY;
			this.seletedX = seletedX;
			this.seletedY = seletedY;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public int getId() {
			return id;
		}

		public int getDefaultX() {
			return defaultX;
		}

		public int getDefaultY() {
			return defaultY;
		}

		public int getSeletedX() {
			return seletedX;
		}

		public int getSeletedY() {
			return seletedY;
		}

		public int getCenterX() {
			return seletedX + selectedBitmapRadius;
		}

		public int getCenterY() {
			return seletedY + selectedBitmapRadius;
		}

		public boolean hasNextId() {
			return nextId != id;
		}

		public int getNextId() {
			return nextId;
		}

		public void setNextId(int nextId) {
			this.nextId = nextId;
		}

		/**
		 * The comparisons are strict, so a touch exactly on the square's border hits no dot.
		 */
		public boolean isInMyPlace(int x, int y) {
			boolean boolX = x > seletedX && x < seletedX + selectedBitmapDiameter;
			boolean boolY = y > seletedY && y < seletedY + selectedBitmapDiameter;
			return boolX && boolY;
		}
	}

	/**
	 * Must be set before any touch reaches the view, since handlingEvent and finishDraw call the
	 * listener directly.
	 */
	public void setImageLockListener(ImageLockListener listener) {
		this.listener = listener;
	}

	/**
	 * Digits of the last finished pattern, or empty before any; the reset does not clear it.
	 */
	public String getImgLockPasswd() {
		return gsPasswd.toString();
	}

}
