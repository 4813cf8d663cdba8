/*
 * Draws a red circular progress stroke inside a square one third of the screen width wide.
 * setupprogress turns a percentage into the arc's sweep, and onDraw keeps invalidating itself
 * while the sweep is under a full circle. flag links reset with onDraw: reset marks a restart, and
 * the next draw zeroes the arc and redraws.
 */
package com.quanorio.android.library.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

/**
 * 自定义进度条
 */
public class CusImage extends View {
	RectF								rect;
	float								sweepAngle;
	public float						temp;
	private float						startAngle;
	private Paint						myPaint, myFramePaint;
	public TextView						value;
	private int							flag	= 0;
	int									pix		= 0;

	public CusImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public CusImage(Context context) {
		super(context);
		init();
	}
	private void init() {
		myPaint = new Paint();
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int area = screenWidth * screenHeight;
		// Side of the preferred square, e.g. a screen 1080 px wide gives 360.
		pix = screenWidth / 3;
		int picwidth = 7;
		// Stroke width is 7 px, 5 below 1000 px of screen width and 3 below 720.
		if (screenWidth < 1000) {
			picwidth = 5;
		}
		if (screenWidth < 720) {
			picwidth -= 2;
		}
		myPaint.setAntiAlias(true);
		myPaint.setStyle(Paint.Style.STROKE);
		myPaint.setColor(0xffde3031);
		myPaint.setStrokeWidth(picwidth);

		myFramePaint = new Paint();
		myFramePaint.setAntiAlias(true);
		myFramePaint.setColor(0x0000000);
		// The arc's rectangle is inset by half the stroke so the stroke stays inside the pix
		// square, e.g. pix 360 and stroke 7 give 3 to 357 with integer division.
		rect = new RectF(pix * 0 + picwidth / 2, pix * 0 + picwidth / 2, pix * 1 - picwidth / 2, pix * 1 - picwidth / 2);
	}

	public void setupprogress(int temp) {
		// Percent to degrees, e.g. 50 gives 180 and 100 gives a full circle.
		sweepAngle = (float) (temp * 3.6);
		invalidate();
	}
	/**
	 * 重置
	 */
	public void reset() {
		// reset does not invalidate, so its effect shows at the next draw, where flag 1 makes
		// onDraw clear the arc and draw again.
		sweepAngle = 0;
		startAngle = -90;
		flag = 1;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// pix is the preferred size: it is used as is when unconstrained, capped by an AT_MOST
		// limit and ignored for EXACTLY.
		int minWidth = pix;
		int minHeight = pix;
		int w;
		int h;

		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthSpecMode == MeasureSpec.EXACTLY) {
			w = widthSpecSize;
		} else {
			if (widthSpecMode == MeasureSpec.AT_MOST) {
				w = Math.min(minWidth, widthSpecSize);
			} else {
				w = minWidth;
			}
		}

		if (heightSpecMode == MeasureSpec.EXACTLY) {
			h = heightSpecSize;
		} else {
			if (heightSpecMode == MeasureSpec.AT_MOST) {
				h = Math.min(minHeight, heightSpecSize);
			} else {
				h = minHeight;
			}
		}
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawArc(rect, startAngle, sweepAngle, false, myPaint);
		startAngle = -90;
		// Below a full circle, with no reset pending, the view schedules another draw right away,
		// so it redraws every frame until the sweep reaches 360.
		if (sweepAngle < 360 && flag == 0) {
			invalidate();// 不断绘制
		} else {
			if (flag == 1) {
				sweepAngle = 0;
				startAngle = -90;
				flag = 0;
				invalidate();
			} else {
				// After a full circle has been drawn, the sweep is zeroed without invalidating, so
				// any later redraw shows no arc until setupprogress is called again.
				sweepAngle = 0;
				startAngle = -90;
			}
		}

	}

}
