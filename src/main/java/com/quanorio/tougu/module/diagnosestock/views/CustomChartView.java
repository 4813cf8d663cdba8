/*
 * Draws a bar chart on a Canvas: onDraw lays out the axes, three grid lines and the two titles.
 * Once the y labels, x labels and values arrays are all set, it places one 15dp-wide bar per value
 * in evenly spaced slots, each with its number above it. Bar heights are value/yMax of the
 * plotting height, with each value scaled by the animator's Y phase; from HONEYCOMB on, the
 * animator posts a redraw on every update. The bar at index displayNum is drawn as a filled red
 * bar with a red number, and the others as blue outlines with blue numbers.
 */
package com.quanorio.tougu.module.diagnosestock.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.quanorio.tougu.views.chartview.ChartAnimator;

/**
 * 自己画的柱状图
 */
public class CustomChartView extends View {
	private Paint titlePaint;
	private Paint linePaint;

	private Paint paintWhite;
	private Paint paintBlue;
	private Paint paintItemValueBule;
	private Paint paintItemValue;
	private Paint paintRedLine;

	/**
	 * Index of the highlighted bar; it defaults to 0, so the first bar is highlighted unless an
	 * index outside the values array is set.
	 */
	private int displayNum = 0;

	public int getDisplayNum() {
		return displayNum;
	}

	public void setDisplayNum(int displayNum) {
		this.displayNum = displayNum;
	}

	private String yTitle;
	private String xTitle;
	/**
	 * Value that maps to the full plotting height; onDraw divides by it, so it must not be zero.
	 */
	private int yMax = 150;

	public CustomChartView(Context context) {
		super(context);
		init();
	}

	public CustomChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public String getyTitle() {
		return yTitle;
	}

	public void setyTitle(String yTitle) {
		this.yTitle = yTitle;
	}

	public String getxTitle() {
		return xTitle;
	}

	public void setxTitle(String xTitle) {
		this.xTitle = xTitle;
	}

	public int getyMax() {
		return yMax;
	}

	public void setyMax(int yMax) {
		this.yMax = yMax;
	}

	public String[] getYDatas() {
		return yDatas;
	}

	public void setYDatas(String[] yDatas) {
		this.yDatas = yDatas;
	}

	public String[] getXDatas() {
		return xDatas;
	}

	public void setXDatas(String[] xDatas) {
		this.xDatas = xDatas;
	}

	public int[] getYValues() {
		return yValues;
	}

	private String[] yDatas;
	private String[] xDatas;
	/**
	 * One value per bar, placed in the same slots as xDatas; bar spacing is computed from the
	 * xDatas length, not from this array.
	 */
	private int[] yValues;

	public void setYValues(int[] yValues) {
		this.yValues = yValues;
	}

	/** 真实绘制的动画 */
	protected ChartAnimator mAnimator;

	private void init() {
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(2);
		linePaint.setAntiAlias(true);

		titlePaint = new Paint();
		titlePaint.setColor(Color.parseColor("#333333"));
		titlePaint.setTextAlign(Align.CENTER);
		titlePaint.setTextSize(sp2px(9));
		titlePaint.setAntiAlias(true);
		titlePaint.setStyle(Paint.Style.FILL);

		paintWhite = new Paint();
		paintWhite.setAntiAlias(true);
		paintWhite.setStyle(Style.FILL);
		paintWhite.setColor(Color.parseColor("#ffffff"));

		paintBlue = new Paint();
		paintBlue.setAntiAlias(true);
		paintBlue.setStyle(Style.STROKE);
		paintBlue.setStrokeWidth(dp2px(2));
		paintBlue.setColor(Color.parseColor("#21abee"));

		paintItemValueBule = new Paint();
		paintItemValueBule.setAntiAlias(true);
		paintItemValueBule.setStyle(Style.FILL);
		paintItemValueBule.setTextSize(sp2px(10));
		paintItemValueBule.setColor(Color.parseColor("#21abee"));
		paintItemValueBule.setTextAlign(Paint.Align.CENTER);

		paintItemValue = new Paint();
		paintItemValue.setAntiAlias(true);
		paintItemValue.setStyle(Style.FILL);
		paintItemValue.setTextSize(sp2px(10));
		paintItemValue.setColor(Color.parseColor("#fd5a51"));
		paintItemValue.setTextAlign(Paint.Align.CENTER);

		paintRedLine = new Paint();
		paintRedLine.setAntiAlias(true);
		paintRedLine.setStyle(Style.STROKE);
		paintRedLine.setStrokeWidth(dp2px(2));
		paintRedLine.setColor(Color.parseColor("#fd5a51"));

		// Before HONEYCOMB the animator gets no update listener; from then on each animation frame
		// calls postInvalidate so onDraw reruns with the new phase.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mAnimator = new ChartAnimator();
		} else {
			mAnimator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					postInvalidate();
				}
			});
		}

	}

	public void animateY(int durationMillis) {
		mAnimator.animateY(durationMillis);
	}

	/**
	 * Only requests a redraw, drawing bars at whatever phase the animator currently holds.
	 */
	public void start() {
		invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int canvasWidth = getWidth();
		// 60dp is held back from the height for the top margin and the rotated x labels; a
		// 600px-tall view at density 2 gives canvasHeight 480 and puts the x axis at 480 + 40 =
		// 520.
		int canvasHeight = getHeight() - dp2px(60);
		// 绘制坐标系上的线
		canvas.drawLine(dp2px(5), dp2px(20) + canvasHeight, canvasWidth - dp2px(18), dp2px(20) + canvasHeight, linePaint); // 横向x轴
		canvas.drawLine(dp2px(18), dp2px(15), dp2px(18), dp2px(30) + canvasHeight, linePaint); // 纵向y轴

		// The plot is split into four bands for the grid and y labels, so canvasHeight 480 gives
		// 120px bands.
		int itemYPosition = canvasHeight / 4;

		linePaint.setTextAlign(Align.CENTER);
		// 分成4份，画y轴上方的3条横线
		for (int i = 0; i < 4; i++) {
			// Skipping i == 0 leaves the top edge without a line, so lines fall at 20dp plus one,
			// two and three bands.
			if (i != 0) {
				canvas.drawLine(dp2px(18), dp2px(20) + i * itemYPosition, canvasWidth - dp2px(18), dp2px(20) + i * itemYPosition, linePaint);
			}
		}

		// Titles are drawn before the data check, so they appear even when no data is set.
		canvas.drawText(xTitle, canvasWidth - dp2px(8), dp2px(22) + canvasHeight, titlePaint);
		canvas.drawText(yTitle, dp2px(20), dp2px(8), titlePaint);

		if (yDatas == null || xDatas == null || yValues == null) {
			return;
		}
		/**
		 * 画y轴上的值
		 */
		for (int i = 0; i < yDatas.length; i++) {
			// Label i is drawn at band i from the top, so the first entry sits at the top of the
			// axis.
			canvas.drawText(yDatas[i], dp2px(8), dp2px(18) + i * itemYPosition, this.titlePaint);
		}

		// The width less 10dp is cut into xDatas.length + 1 slots, and bar i starts at slot i + 1,
		// leaving the first slot empty; 1080px at density 3 with six labels gives (1080 - 30) / 7
		// = 150, so bars start at x 150, 300 and so on up to 900.
		int itemXPosition = (canvasWidth - dp2px(10)) / (xDatas.length + 1);
		/**
		 * 画x轴的值
		 */
		for (int i = 0; i < xDatas.length; i++) {
			/**
			 * 先旋转,再绘制文字
			 */
			// 设置旋转角度
			canvas.save();
			// Rotating by -45 degrees about the point the text is drawn at tilts each label around
			// its own anchor; save and restore keep the rotation away from later drawing.
			canvas.rotate(-45, (i + 1) * itemXPosition + dp2px(15) / 2, dp2px(30) + canvasHeight + dp2px(15));
			canvas.drawText(xDatas[i], (i + 1) * itemXPosition + dp2px(15) / 2, dp2px(30) + canvasHeight + dp2px(15), this.titlePaint);
			canvas.restore();
		}
		int viewState = 0;
		/**
		 * 绘制中间内容 共 3种；0是横线，1是半个矩形,2是矩形
		 */
		if (yValues != null && yValues.length > 0) {
			// 按动画进度缩放数值
			for (int i = 0; i < yValues.length; i++) {
				// The cast truncates toward zero, so a value of 3 at phase 0.5 is drawn as 1.
				int value = (int) (yValues[i] * mAnimator.getPhaseY());
				viewState = value == 0 ? 0 : value == 1 ? 1 : 2;
				int startX = 0; // 起始的x坐标
				int startY = 0; // 起始的y坐标
				int endX = 0; // 结束的x坐标
				int endY = 0; // 结束的y坐标

				Rect blueRect = new Rect();
				Rect whiteRect = new Rect();

				/**
				 * 设置蓝色的值;绘制矩形需要是4个值，可以复用的是左右；不可复用的是高
				 */
				startX = (i + 1) * itemXPosition;
				endX = (i + 1) * itemXPosition + dp2px(15);
				// Multiplying before dividing keeps integer precision: canvasHeight 480, value 75
				// and yMax 150 give 480 - 240 = 240, and 20dp is then added to match the grid's
				// top offset.
				startY = canvasHeight - (canvasHeight * value / yMax);
				// When the scaled height comes out as zero, the top is set to the bottom at
				// canvasHeight + 18dp, so the shape has no height.
				if (startY == canvasHeight) {
					startY = canvasHeight + dp2px(18);
				} else {
					startY = startY + dp2px(20);
				}
				endY = canvasHeight + dp2px(18);

				blueRect.left = startX;
				blueRect.right = endX;
				blueRect.top = startY;
				blueRect.bottom = endY;

				/**
				 * 设置白色的值
				 */
				startX = (i + 1) * itemXPosition + dp2px(1);
				endX = (i + 1) * itemXPosition + dp2px(15) - dp2px(1);
				// The white fill is inset 1dp on each side and spans 16dp to 19dp below
				// canvasHeight. It covers the 2dp blue stroke along the bar's bottom edge, so the
				// outline is left open where it meets the axis.
				startY = canvasHeight + dp2px(16);
				endY = canvasHeight + dp2px(19);

				whiteRect.left = startX;
				whiteRect.right = endX;
				whiteRect.top = startY;
				whiteRect.bottom = endY;

				if (viewState == 0) {
					canvas.drawLine(blueRect.left, blueRect.top, blueRect.right, blueRect.bottom, paintBlue);
				} else if (viewState == 1) {
					// For a value of 1 the height is fixed at 1dp instead of the scaled height,
					// and the white strip from 18dp hides its lower edge.
					blueRect.top = canvasHeight + dp2px(17); // 要调校高度
					canvas.drawRect(blueRect, paintBlue);
					whiteRect.top = canvasHeight + dp2px(18);
					canvas.drawRect(whiteRect, paintWhite);
				} else {
					canvas.drawRect(blueRect, paintBlue); // paintBlue
					canvas.drawRect(whiteRect, paintWhite); // paintWhite
				}

				// The highlighted bar is painted over the blue outline as a red fill widened by
				// 1dp on each side. Its top is 2dp above the outline's top, so the blue stroke is
				// covered.
				if (displayNum == i) {
					int textX = (i + 1) * itemXPosition + dp2px(7);
					// The number's baseline sits 10dp above the bar's top edge, centred at 7dp in
					// from the bar's left.
					int textY = canvasHeight - (canvasHeight * value / yMax) + dp2px(10);
					canvas.drawText(value + "", textX, textY, paintItemValue);

					blueRect.bottom = canvasHeight + dp2px(19);
					blueRect.top = canvasHeight + dp2px(18) - (canvasHeight * value / yMax);
					blueRect.left = (i + 1) * itemXPosition - dp2px(1);
					blueRect.right = (i + 1) * itemXPosition + dp2px(15) + dp2px(1);
					// The red shape follows the same three cases: a line on the axis for zero, a
					// 3dp strip for one, and a full filled bar otherwise.
					if (viewState == 0) {
						blueRect.top = canvasHeight + dp2px(18);
						blueRect.bottom = canvasHeight + dp2px(18);
						canvas.drawLine(blueRect.left, blueRect.top, blueRect.right, blueRect.bottom, paintRedLine);
					} else if (viewState == 1) {
						blueRect.top = canvasHeight + dp2px(16);
						canvas.drawRect(blueRect, this.paintItemValue);
					} else {
						canvas.drawRect(blueRect, this.paintItemValue);
					}

				} else {
					// Same placement as the highlighted number, but in blue.
					int textX = (i + 1) * itemXPosition + dp2px(7);
					int textY = canvasHeight - (canvasHeight * value / yMax) + dp2px(10);
					canvas.drawText(value + "", textX, textY, paintItemValueBule);
				}

			}
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 */
	private int dp2px(int dpValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 15dp at density 2.625 is 39.375,
		// which gives 39.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 sp 的单位 转成为 px
	 */
	private int sp2px(int sp) {
		final float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
		// Same rounding, but with scaledDensity, which follows the user's font size setting.
		return (int) (sp * scale + 0.5f);
	}
}
