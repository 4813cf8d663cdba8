/*
 * Draws a two-slice donut chart of an inflow and an outflow value, with a two-row legend
 * underneath. onMeasure reserves a square plus room for the legend rows. onSizeChanged turns the
 * final size into the pie square, its centre, the slice gradients and the legend squares. onDraw
 * only reads that geometry, so it depends on onSizeChanged having run first. setData stores both
 * values, rebuilds the label texts and redraws; until it is called, the view draws its defaults of
 * 100 in and 0 out.
 */
package com.quanorio.android.library.rquotes.tools.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtil;
import unnamed.TimeUtil;

public class CapitalFlowsPieView extends View {
	private static final String				TAG				= CapitalFlowsPieView.class.getName();
	private int								width;
	private int								height;
	private float							centerX;
	private float							centerY;
	private int								radius;
	/**
	 * Ring thickness: onDraw covers the middle with a white circle of radius minus this inset,
	 * which turns the pie into a donut.
	 */
	private int								pieInset		= DensityUtil.dip2px(getContext(), 20);
	private int								measureSize		= DensityUtil.dip2px(getContext(), 20);
	private int								labelPadding	= DensityUtil.dip2px(getContext(), 10);
	private int								legendSize		= DensityUtil.dip2px(getContext(), 10);
	private int								textSize		= DensityUtil.dip2px(getContext(), 11);
	private int								colorInTop		= 0xFF19D0B9;
	private int								colorInBottom	= 0xFF1FBF6C;
	private int								colorOutTop		= 0xFFFE4C7B;
	private int								colorOutBottom	= 0xFFF2443A;
	private LinearGradient					inGradient;
	private LinearGradient					outGradient;
	private Paint							fillPaint		= new Paint();
	private Paint							textPaint		= new Paint();
	private RectF							pieRect			= new RectF();
	private RectF							inLegendRect	= new RectF();
	private RectF							outLegendRect	= new RectF();
	private float							inValue			= 100F;
	private float							outValue		= 0F;
	private String							inText;
	private String							outText;

	public CapitalFlowsPieView(Context context) {
		super(context);
		initPaints();
	}

	public CapitalFlowsPieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public CapitalFlowsPieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	private void initPaints() {
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(0xFF666666);
		// 设置抗锯齿
		textPaint.setAntiAlias(true);
		// 设置样式
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize(textSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// calcRadius goes negative when padding exceeds the available width or height, and drawing
		// is skipped then.
		if (radius < 0) {
			return;
		}
		// The outflow's share of the total in degrees, e.g. in 75 and out 25 give 360 × 0.25 = 90.
		float outAngle = 360F * (outValue * 1.0F / (inValue + outValue));
		fillPaint.setShader(inGradient);
		// Angles run clockwise from 3 o'clock, so 270 starts at 12 o'clock. With 90 degrees here,
		// the second arc starts at (270 + 90) % 360 = 0 and sweeps the remaining 270, so the two
		// sweeps add up to 360.
		canvas.drawArc(pieRect, 270F, outAngle, true, fillPaint);
		fillPaint.setShader(outGradient);
		canvas.drawArc(pieRect, (270F + outAngle) % 360F, 360 - outAngle, true, fillPaint);
		// The shader is cleared so that the plain colour takes effect, because a paint's shader
		// takes precedence over its colour.
		fillPaint.setColor(Color.WHITE);
		fillPaint.setShader(null);
		canvas.drawCircle(centerX, centerY, radius - pieInset, fillPaint);
		fillPaint.setColor(colorOutBottom);
		canvas.drawRect(inLegendRect, fillPaint);
		fillPaint.setColor(colorInBottom);
		canvas.drawRect(outLegendRect, fillPaint);

		// Texts are built lazily only when setData has not supplied them, so the first draw labels
		// the default values.
		if (inText == null) {
			inText = "流入" + TimeUtil.formatNumber(inValue);
		}
		if (outText == null) {
			outText = "流出" + TimeUtil.formatNumber(outValue);
		}
		canvas.drawText(inText, inLegendRect.right + labelPadding, inLegendRect.bottom, textPaint);
		canvas.drawText(outText, outLegendRect.right + labelPadding, outLegendRect.bottom, textPaint);
	}

	private int calcRadius(int w, int h) {
		// Half the smaller inner dimension, e.g. 300 × 380 with 10 px padding on each side gives
		// min(280, 360) / 2 = 140.
		return min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) / 2;
	}

	private int min(int x, int y) {
		return x <= y ? x : y;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getDefaultSize returns the spec size for AT_MOST and EXACTLY and falls back to
		// measureSize only for UNSPECIFIED.
		int widthSize = getDefaultSize(measureSize, widthMeasureSpec);
		int heightSize = getDefaultSize(measureSize, heightMeasureSpec);

		int size = min(widthSize, heightSize);
		// Two legend rows are added below the square pie area, each one a padding gap plus a
		// legend square.
		int textHeight = (labelPadding + legendSize) * 2;
		setMeasuredDimension(size, size + textHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
		radius = calcRadius(width, height);

		// The pie square takes its side from the inner width and is top-aligned, which leaves the
		// extra height from onMeasure for the legend.
		pieRect.left = getPaddingLeft();
		pieRect.right = width - getPaddingRight();
		pieRect.top = getPaddingTop();
		pieRect.bottom = pieRect.top + (pieRect.right - pieRect.left);
		centerX = pieRect.left + pieRect.width() / 2;
		centerY = pieRect.top + pieRect.height() / 2;

		// Gradients run vertically from y = 0 to half the width, and CLAMP keeps the bottom colour
		// for everything below that.
		inGradient = new LinearGradient(w / 2, 0, w / 2, w / 2, colorInTop, colorInBottom, Shader.TileMode.CLAMP);
		outGradient = new LinearGradient(w / 2, 0, w / 2, w / 2, colorOutTop, colorOutBottom, Shader.TileMode.CLAMP);

		inLegendRect.left = outLegendRect.left = pieRect.left + labelPadding;
		inLegendRect.right = outLegendRect.right = inLegendRect.left + legendSize;

		// Legend rows stack under the pie as gap, in square, gap, out square; the texts in onDraw
		// use each square's bottom edge as their baseline.
		inLegendRect.top = pieRect.bottom + labelPadding;
		inLegendRect.bottom = inLegendRect.top + legendSize;
		outLegendRect.top = inLegendRect.bottom + labelPadding;
		outLegendRect.bottom = outLegendRect.top + legendSize;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

	}

	/**
	 * Both label texts are replaced here, so onDraw never shows stale numbers after the values
	 * change.
	 */
	public void setData(float inFlow, float outFlow) {
		this.inValue = inFlow;
		this.outValue = outFlow;
		inText = "流入" + TimeUtil.formatNumber(inFlow);
		outText = "流出" + TimeUtil.formatNumber(outFlow);
		invalidate();
	}

}
