/*
 * Draws a ring chart of industry counts with a legend to its right. setConfigResult sorts the
 * entries by count in descending order and keeps the largest ones, adding any excess into one "其他"
 * entry. It totals the counts, records which slice is biggest and rebuilds one paint per slice.
 * onDraw sweeps the slices clockwise from the top, up to the fraction given by progress. It draws
 * the biggest slice with a larger radius, lists each drawn slice in the legend and finally covers
 * the center with white to form the ring.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.quanorio.tougu.net.result.newstock.GroupConfigResult;

import unnamed.DensityUtils;
import unnamed.IndustryConfigResult;

public class MyPieChartView extends View {

	private static final String TAG = MyPieChartView.class.getName();
	public static final int[] COLOR_LIST = new int[] { 0xFFF8EE48, // yellow-0
			0xFF98DCFD, // blue-1
			0xFFE62D55, // red-2
			0xFFE344F2, // purple-3
			0xFFED5B28, // orange-4
			0xFF05CBBB // cyan-5
	};

	/**
	 * Android measures arc angles clockwise from three o'clock, so 270 starts the chart at twelve
	 * o'clock.
	 */
	private static int START_ANGLE = 270;

	private float progress = 1F;
	private float totalCnt;

	private List<IndustryConfigResult.IndustryData> dataList = new ArrayList<IndustryConfigResult.IndustryData>();

	private Paint[] myPaints;

	private int maxIndex = 0;

	private Paint whitePaint = new Paint();

	private Paint fontPaint = new Paint();

	/**
	 * The pie gets the left 60% of the width, and the legend gets the rest.
	 */
	private float leftPersent = 0.6F;

	private RectF leftOuter = new RectF();
	private RectF leftInner = new RectF();
	private RectF leftWhite = new RectF();
	private RectF right = new RectF();

	/**
	 * The radius step between the enlarged slice, the normal slices and the white center.
	 */
	private int OUTERBIG = DensityUtils.dipToPx(getContext(), 10);
	private int RECT_SIZE = DensityUtils.dipToPx(getContext(), 11);

	public MyPieChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MyPieChartView(Context context) {
		// This constructor does not build paints, so nothing is drawn until setConfigResult calls
		// setPaint.
		super(context);
	}

	public MyPieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private void init() {
		setPaint();
	}

	private void setPaint() {
		if (dataList.size() == 0) {
			myPaints = null;
		} else {
			myPaints = new Paint[dataList.size()];

			for (int i = 0; i < myPaints.length; i++) {
				myPaints[i] = new Paint();
				// Colors wrap around with the modulo, but setConfigResult keeps at most six
				// slices, one per color.
				myPaints[i].setColor(COLOR_LIST[i % COLOR_LIST.length]);
				myPaints[i].setStyle(Paint.Style.FILL);
				myPaints[i].setAntiAlias(true);
			}
		}
		whitePaint.setColor(0xFFFFFFFF);
		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setAntiAlias(true);

		fontPaint.setColor(0xFF333333);
		fontPaint.setStyle(Paint.Style.FILL);
		fontPaint.setAntiAlias(true);
		fontPaint.setTextSize(DensityUtils.dipToPx(getContext(), 16));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setBackgroundColor(0xFFFFFFFF);

		if (myPaints == null || dataList.size() == 0 || totalCnt == 0) {
			return;
		}

		// This is the angle where the sweep ends; for example, a progress of 0.5 gives 450,
		// halfway round from the top.
		float startAngle = 360F * progress + START_ANGLE;
		float angleStart = START_ANGLE;
		float position = RECT_SIZE;
		boolean isDraw = true;
		for (int i = 0; i < dataList.size(); i++) {
			IndustryConfigResult.IndustryData pieData = dataList.get(i);
			// The span is the slice's share of the full circle; for example, a count of 25 out of
			// a total of 100 gives 90 degrees.
			float angleSpan = pieData.getCnt() * 360 / totalCnt;
			// A slice that reaches the end of the sweep is cut to end there, and the loop stops
			// after drawing it and its legend row.
			if ((angleStart + angleSpan) >= startAngle) {
				angleSpan = startAngle - angleStart;
				isDraw = false;
			}

			// The biggest slice uses the outer rectangle, so it stands out by OUTERBIG beyond the
			// others.
			if (i == maxIndex)
				canvas.drawArc(leftOuter, angleStart, angleSpan, true,
						myPaints[i]);
			else
				canvas.drawArc(leftInner, angleStart, angleSpan, true,
						myPaints[i]);
			angleStart += angleSpan;
			// right
			canvas.drawRect(right.left, position, right.left + RECT_SIZE,
					position + RECT_SIZE, myPaints[i]);
			// The text baseline is level with the bottom of the color square; each row then moves
			// down by two square heights.
			canvas.drawText(pieData.getInduName(), right.left + RECT_SIZE * 2,
					position + RECT_SIZE, fontPaint);
			position += RECT_SIZE * 2;

			if (!isDraw)
				break;
		}
		// Painting white over the center turns the pie into a ring of width OUTERBIG for normal
		// slices and twice that for the biggest.
		canvas.drawArc(leftWhite, 0, 360, true, whitePaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float leftW = w * leftPersent;
		// The pie is a circle centered in the left area; for example, w 500 and h 300 give a
		// radius of 150 centered at (150, 150).
		float radartemp = Math.min(leftW, h) / 2F;
		float middleW = leftW / 2F;
		float middleH = h / 2;
		leftOuter.set(middleW - radartemp, middleH - radartemp, middleW
				+ radartemp, middleH + radartemp);
		leftInner.set(leftOuter.left + OUTERBIG, leftOuter.top + OUTERBIG,
				leftOuter.right - OUTERBIG, leftOuter.bottom - OUTERBIG);
		leftWhite.set(leftOuter.left + OUTERBIG * 2, leftOuter.top
				+ OUTERBIG * 2, leftOuter.right - OUTERBIG * 2,
				leftOuter.bottom - OUTERBIG * 2);
		right.set(leftW, 0, w, h);
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	public void setConfigResult(GroupConfigResult configResult) {
		// Reset first, so a null result leaves an empty chart: totalCnt stays 0 and onDraw returns
		// early.
		maxIndex = 0;
		totalCnt = 0;

		if (configResult != null) {
			Collections.sort(configResult.getData(),
					new Comparator<IndustryConfigResult.IndustryData>() {

						@Override
						public int compare(IndustryConfigResult.IndustryData lhs, IndustryConfigResult.IndustryData rhs) {
							if (lhs.getCnt() > rhs.getCnt()) {
								return -1;
							} else if (lhs.getCnt() < rhs.getCnt()) {
								return 1;
							}
							return 0;
						}
					});

			dataList.clear();
			int index = 0;
			int outCount = 0;
			// Up to six entries are all kept; with more, only the top five are kept and the sixth
			// color goes to "其他". For example, eight entries keep five and add the other three
			// together.
			int maxSize = configResult.getData().size() > COLOR_LIST.length ? COLOR_LIST.length - 1
					: configResult.getData().size();
			IndustryConfigResult.IndustryData otherData = null;
			int maxCnt = Integer.MIN_VALUE;
			for (int i = 0; i < configResult.getData().size(); i++) {
				IndustryConfigResult.IndustryData temp = configResult.getData().get(i);

				int tempCnt = temp.getCnt();
				totalCnt += tempCnt;

				// The strict comparison keeps the first of several equal counts; after the
				// descending sort this is normally index 0, which is always a kept entry.
				if (maxCnt < tempCnt) {
					maxIndex = i;
					maxCnt = tempCnt;
				}

				if (index < maxSize) {
					dataList.add(temp);
					index++;
				} else {
					if (otherData == null) {
						otherData = new IndustryConfigResult.IndustryData();
						otherData.setInduCode("000000");
						otherData.setInduName("其他");
					}
					outCount += tempCnt;
				}
			}
			if (otherData != null) {
				otherData.setCnt(outCount);
				// If the combined remainder is larger than any single entry, the "其他" slice
				// becomes the enlarged one.
				if (maxCnt < outCount) {
					maxIndex = dataList.size();
				}
				dataList.add(otherData);
			}

		}
		// Paints are rebuilt to match the new number of slices.
		setPaint();
	}
}
