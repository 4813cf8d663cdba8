/*
 * Shows a read-only 3-by-3 dot grid whose selection mirrors another pattern view's progress. As an
 * ImageLockListener it receives each partial id sequence in move, rebuilds its selection and
 * nextId chain from it, and redraws; up clears it again. Only dot bitmaps are drawn. The grid is
 * built in onMeasure once the size is known and is no longer rebuilt after the first move.
 */
package com.quanorio.stock.trade.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quanorio.trade.base.AppInfo;

import unnamed.Resources2.ColorRes;
import unnamed.Resources2.DrawableRes;

public class ImageLockView extends View implements ImageLockListener {
	private static final String TAG = ImageLock.class.getName();

	Paint linePaint = new Paint();

	// 默认状态下背景
	Bitmap defaultBitmap;

	int defaultBitmapRadius;

	// 选中
	Bitmap selectedBitmap;

	// 选中背景直径
	int selectedBitmapDiameter;

	// 选中背景半径
	int selectedBitmapRadius;

	int width;

	int height;

	/**
	 * Indexed by id, 0 to 8 in row-major order; move looks dots up directly by the ids it
	 * receives.
	 */
	PointInfo[] points = new PointInfo[9];

	// 开始点
	PointInfo startPoint = null;

	/**
	 * Set by the first move; after that onMeasure keeps the existing points so the displayed
	 * pattern is not replaced.
	 */
	private boolean isInit = false;

	public ImageLockView(Context context) {
		super(context);

		defaultBitmap = BitmapFactory.decodeResource(getResources(),
				DrawableRes.smallcircle);
		defaultBitmapRadius = defaultBitmap.getWidth() / 2;
		selectedBitmap = BitmapFactory.decodeResource(getResources(),
				DrawableRes.smallcirclesel);

		selectedBitmapDiameter = selectedBitmap.getWidth();
		selectedBitmapRadius = selectedBitmapDiameter / 2;

		// 线宽取自默认背景，须在加载图片之后
		initPaint();
	}

	/**
	 * Used when the view is inflated from XML; same setup as the one-argument constructor.
	 */
	public ImageLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultBitmap = BitmapFactory.decodeResource(getResources(),
				DrawableRes.smallcircle);
		defaultBitmapRadius = defaultBitmap.getWidth() / 2;
		selectedBitmap = BitmapFactory.decodeResource(getResources(),
				DrawableRes.smallcirclesel);

		selectedBitmapDiameter = selectedBitmap.getWidth();
		selectedBitmapRadius = selectedBitmapDiameter / 2;

		initPaint();
	}

	/**
	 * Uses the default View measurement and reads back the result to size the grid.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		width = getMeasuredWidth();
		height = getMeasuredHeight();

		// 初始化点
		if (width != 0 && height != 0 && !isInit) {
			initPoints(points);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawNinePoint(canvas);
		super.onDraw(canvas);
	}

	/**
	 * Unlike reset, this also returns every nextId link to the dot's own id.
	 */
	private void finishDraw() {
		for (PointInfo point : points) {
			point.setSelected(false);
			point.setNextId(point.getId());
		}
		invalidate();
	}

	/**
	 * 九个点坐标
	 * 
	 * @param points
	 */
	private void initPoints(PointInfo[] points) {
		int length = points.length;
		// commen adds 2 dp to every step between dots, on top of the gap x.
		int commen = AppInfo.dip2px(this.getContext(), 2.0f);

		// Example: width 90 and diameter 20 give x 7 (7.5 truncated); if commen is 4 px, the
		// columns fall at 7, 38 and 69.
		int x = (width - selectedBitmapDiameter * 3) / 4;
		int y = (height - width + x);

		// 默认背景位置
		int defaultBitmapX = selectedBitmapRadius - defaultBitmapRadius + x;
		int defaultBitmapY = selectedBitmapRadius - defaultBitmapRadius + y;

		// 选中背景位置
		int seletedBitmapX = x;
		int seletedBitmapY = y;

		for (int i = 0; i < length; i++) {

			if (i == 3 || i == 6) {
				seletedBitmapY += selectedBitmapDiameter + x + commen;
				seletedBitmapX = x;

				defaultBitmapX = selectedBitmapRadius - defaultBitmapRadius + x;
				defaultBitmapY += selectedBitmapDiameter + x + commen;
			}

			PointInfo pointInfo = new PointInfo(i, defaultBitmapX,
					defaultBitmapY, seletedBitmapX, seletedBitmapY);
			points[i] = pointInfo;

			seletedBitmapX += selectedBitmapDiameter + x + commen;

			defaultBitmapX += selectedBitmapDiameter + x + commen;
		}
	}

	private void initPaint() {
		initLinePaint(linePaint);
	}

	/**
	 * 参数
	 * 
	 * @param paint
	 */
	private void initLinePaint(Paint paint) {
		paint.setColor(getResources().getColor(ColorRes.color_line));
		paint.setAlpha(114);
		paint.setStrokeWidth(defaultBitmap.getWidth());
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * 画九个点
	 */
	private void drawNinePoint(Canvas canvas) {
		// Picks the bitmap for each dot by its selection state.
		for (PointInfo pointInfo : points) {
			if (pointInfo != null) {
				if (pointInfo.isSelected()) {
					canvas.drawBitmap(selectedBitmap,
							pointInfo.getSeletedX(),
							pointInfo.getSeletedY(), null);
				} else {
					canvas.drawBitmap(defaultBitmap, pointInfo.getDefaultX(),
							pointInfo.getDefaultY(), null);
				}
			}
		}
	}

	/**
	 * Follows nextId links recursively, one segment per link, until a dot whose nextId is its own
	 * id.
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
		canvas.drawLine(x, y, x1, y1, linePaint);

	}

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
			// nextId equal to id marks the end of the chain.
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
	}

	/**
	 * Clears selection only; nextId links stay until the next move or up.
	 */
	public void reset() {
		for (PointInfo point : points) {
			point.setSelected(false);
		}
		invalidate();
	}

	@Override
	public void move(int[] lockIds) {
		// Null or empty input leaves the current display unchanged.
		if (lockIds == null || lockIds.length == 0) {
			return;
		}
		// Clearing first makes each call show exactly the given sequence; for example, {0, 4, 8}
		// selects the diagonal, with 0 linked to 4 and 4 to 8.
		for (PointInfo point : points) {
			point.setSelected(false);
			point.nextId = point.id;
		}

		// Ids are used directly as indexes, so a value outside 0 to 8 throws
		// ArrayIndexOutOfBoundsException.
		startPoint = points[lockIds[0]];
		startPoint.setSelected(true);

		PointInfo pInfo = startPoint;

		for (int i = 1; i < lockIds.length; i++) {
			int lockNext = lockIds[i];
			pInfo.nextId = lockNext;
			pInfo = points[lockNext];
			pInfo.setSelected(true);
		}

		invalidate();

		// 初始化完成
		isInit = true;
	}

	/**
	 * Release on the source clears this grid at once, with no error delay.
	 */
	@Override
	public void up() {
		finishDraw();

	}

}
