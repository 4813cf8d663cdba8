/*
 * Draws two vertical bars standing on a grey base strip, and each bar's height is its value's
 * share of a total. onMeasure asks for a square plus half its side again plus the base height.
 * onSizeChanged fixes the base strip, the horizontal extent of both bars and their gradients.
 * onDraw sets the bars' vertical extent from the current values on every draw. setData replaces
 * the two values and the total and redraws.
 */
package com.quanorio.android.library.rquotes.tools.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtil;

public class CapitalGameCylinderView extends View {
	private static final String			TAG				= CapitalGameCylinderView.class.getName();
	private int							width;
	private int							height;
	private int							margin			= DensityUtil.dip2px(getContext(), 20);
	private int							measureSize		= DensityUtil.dip2px(getContext(), 20);
	private int							baseHeight		= DensityUtil.dip2px(getContext(), 5);
	private int							maxBarWidth		= DensityUtil.dip2px(getContext(), 15);
	private int							barGap			= DensityUtil.dip2px(getContext(), 6);
	private int							barSideGap		= DensityUtil.dip2px(getContext(), 10);
	private int							colorLeftTop	= 0xFF19D0BA;
	private int							colorRightTop	= 0xFF1FBF6B;
	private int							colorLeftBottom	= 0xFFFE4C7B;
	private int							colorRightBottom= 0xFFF2443A;
	private LinearGradient				leftGradient;
	private LinearGradient				rightGradient;

	private Paint						fillPaint		= new Paint();
	private RectF						baseRect		= new RectF();
	private RectF						leftBarRect		= new RectF();
	private RectF						rightBarRect	= new RectF();
	private float						rightValue		= 100F;
	private float						leftValue		= 200F;
	private float						totalValue		= 200F;

	public CapitalGameCylinderView(Context context) {
		super(context);
		initPaints();
	}

	public CapitalGameCylinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public CapitalGameCylinderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	private void initPaints() {
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Full bar height is the inner height above the base. Example: height 300, no padding and
		// base 15 give 285; left 200 of total 200 fills all 285, while right 100 reaches 142.5.
		float barHeight = height - getPaddingTop() - getPaddingBottom() - baseHeight;
		// Both bars sit on the top edge of the base strip, so baseRect must already be laid out by
		// onSizeChanged.
		leftBarRect.bottom = baseRect.top;
		leftBarRect.top = leftBarRect.bottom - barHeight * (leftValue / totalValue);
		rightBarRect.bottom = baseRect.top;
		rightBarRect.top = rightBarRect.bottom - barHeight * (rightValue / totalValue);
		fillPaint.setShader(leftGradient);
		canvas.drawRect(leftBarRect, fillPaint);
		fillPaint.setShader(rightGradient);
		canvas.drawRect(rightBarRect, fillPaint);
		// Clearing the shader lets the grey colour take effect for the base strip.
		fillPaint.setShader(null);
		fillPaint.setColor(0xFF666666);
		canvas.drawRect(baseRect, fillPaint);
	}

	private int min(int x, int y) {
		return x <= y ? x : y;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSize = getDefaultSize(measureSize, widthMeasureSpec);
		int heightSize = getDefaultSize(measureSize, heightMeasureSpec);
		int size = min(widthSize, heightSize);
		// The extra height is half the square, truncated to int, with the base strip added on top
		// of that.
		int barHeight = (int) (size * 0.5);
		setMeasuredDimension(size, size + barHeight + baseHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
		baseRect.left = getPaddingLeft();
		baseRect.right = width - getPaddingRight();
		baseRect.bottom = height - getPaddingBottom();
		baseRect.top = baseRect.bottom - baseHeight;

		int barWidth = maxBarWidth;
		// The bars sit on either side of the horizontal centre with barGap between them: the left
		// bar ends at (width - barGap) / 2 and the right one starts at (width + barGap) / 2.
		leftBarRect.right = (width - barGap) / 2;
		// Bar width is capped by maxBarWidth and shrinks on narrow views, e.g. width 100,
		// barSideGap 30 and barGap 18 give 70 / 2 - 18 = 17.
		barWidth = min((width - barSideGap) / 2 - barGap, barWidth);
		leftBarRect.left = leftBarRect.right - barWidth;
		// Gradients span the whole view height, so a short bar shows only the colours near the
		// bottom end of its gradient.
		leftGradient = new LinearGradient(w / 2, 0, w / 2, h, colorLeftBottom, colorRightBottom, Shader.TileMode.CLAMP);
		rightBarRect.left = (width + barGap) / 2;
		rightBarRect.right = rightBarRect.left + barWidth;
		rightGradient = new LinearGradient(w / 2, 0, w / 2, h, colorLeftTop, colorRightTop, Shader.TileMode.CLAMP);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * total is the value that gives a full-height bar, and a larger value pushes its bar above the
	 * top padding.
	 */
	public void setData(float boysValue, float girlsValue, float total) {
		this.leftValue = boysValue;
		this.rightValue = girlsValue;
		this.totalValue = total;
		invalidate();
	}

}
