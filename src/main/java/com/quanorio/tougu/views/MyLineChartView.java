/*
 * Draws a percentage line chart of one or more series against a shared list of dates.
 * onSizeChanged lays out the plot area, the date strip below it and the padding; onDraw then
 * narrows the plot by a label column, draws four grid lines with their value labels and the start
 * and end dates, and traces one colored path per series. The chart shows nothing until
 * setLineDateSet supplies data. setProgress reveals each series only up to a fraction of the date
 * axis, which allows animation.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.DensityUtils;
import unnamed.LineChartResult;
import unnamed.StringUtils;

public class MyLineChartView extends View {
	private static final String TAG = MyLineChartView.class.getName();
	/**
	 * Series i is drawn in color i, so at most five series appear.
	 */
	public static final int[] COLOR_LIST = new int[] { 0xFF21ABEE, // 0
			0xFFE62D55, // 1
			0xFF7F4D1C, // 2
			0xFFDD3BF5, // 3
			0xFFE6D623 // 4
	};

	private float progress = 1F;

	public static class LineDataSet {
		private String startDate, endDate;
		private float maxalue, minValue;
		/**
		 * The width of the y-axis label column, counted in widths of the "%" character.
		 */
		private int yCharWidth = 5;
		private List<LineChartResult.LineData> dataList = new ArrayList<LineChartResult.LineData>();

		private List<String> axisXArray = new ArrayList<String>();

		public String getStartDate() {
			return startDate;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

		public String getEndDate() {
			return endDate;
		}

		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}

		public float getMaxalue() {
			return maxalue;
		}

		public void setMaxalue(float maxalue) {
			this.maxalue = maxalue;
		}

		public float getMinValue() {
			return minValue;
		}

		public void setMinValue(float minValue) {
			this.minValue = minValue;
		}

		public List<LineChartResult.LineData> getDataList() {
			return dataList;
		}

		public void setDataList(List<LineChartResult.LineData> dataList) {
			this.dataList = dataList;
		}

		public int getyCharWidth() {
			return yCharWidth;

		}

		public void setyCharWidth(int yCharWidth) {
			this.yCharWidth = yCharWidth;
		}

		/**
		 * The number of x positions equals the number of date labels, and these labels are also
		 * what points are looked up by.
		 */
		public int getxCount() {
			return axisXArray.size();
		}

		public List<String> getAxisXArray() {
			return axisXArray;
		}

		public void setAxisXArray(List<String> axisXArray) {
			this.axisXArray = axisXArray;
		}

	}

	private LineDataSet lineDataSet = null;

	public void setLineDateSet(LineDataSet lineDateSet) {
		this.lineDataSet = lineDateSet;
	}

	private Paint[] myPaints = new Paint[COLOR_LIST.length];
	private Paint fontPaint = new Paint();
	private Paint gridePaint = new Paint();
	private RectF totalRect = new RectF();

	private RectF drawRect = new RectF();
	private RectF axisX = new RectF();

	private RectF axisY = new RectF();
	private Path myPath = new Path();

	public MyLineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MyLineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyLineChartView(Context context) {
		super(context);
		init();
	}

	private void init() {

		for (int i = 0; i < myPaints.length; i++) {
			myPaints[i] = new Paint();
			myPaints[i].setColor(COLOR_LIST[i]);
			myPaints[i].setStyle(Paint.Style.STROKE);
			myPaints[i].setAntiAlias(true);
			myPaints[i].setStrokeWidth(DensityUtils.dipToPx(getContext(), 2));
		}

		fontPaint.setColor(0xFF838383);
		fontPaint.setStyle(Paint.Style.FILL);
		fontPaint.setAntiAlias(true);
		fontPaint.setTextSize(DensityUtils.dipToPx(getContext(), 10));
		// A character width used as the unit for the y-label column width.
		oneCharWidth = fontPaint.measureText("%");

		gridePaint.setColor(Color.LTGRAY);
		gridePaint.setStyle(Paint.Style.FILL);
		gridePaint.setAntiAlias(true);
		gridePaint.setStrokeWidth(DensityUtils.dipToPx(getContext(), 1));

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setBackgroundColor(0xFFFFFFFF);

		if (myPaints == null)
			return;

		if (this.lineDataSet == null)
			return;

		// With a yCharWidth of 5, the label column is five "%" widths wide.
		float axisYWidth = oneCharWidth * lineDataSet.getyCharWidth();

		axisY.set(0, drawRect.top, axisYWidth, drawRect.bottom);

		// This moves only the left edge, and axisY.right is the same value on every draw, so
		// repeated draws give the same plot area while yCharWidth is unchanged.
		drawRect.set(axisY.right, drawRect.top, drawRect.right,
				drawRect.bottom);

		canvas.drawLine(axisY.right, drawRect.top, drawRect.right, drawRect.top,
				gridePaint);
		// The plot is split into thirds, so the four grid lines sit at the top, at one third, at
		// two thirds and at the bottom.
		float yGrideWidth = drawRect.height() / 3F;
		canvas.drawLine(axisY.right, drawRect.top + yGrideWidth, drawRect.right,
				drawRect.top + yGrideWidth, gridePaint);
		canvas.drawLine(axisY.right, drawRect.top + yGrideWidth * 2,
				drawRect.right, drawRect.top + yGrideWidth * 2, gridePaint);
		canvas.drawLine(axisY.right, drawRect.bottom, drawRect.right,
				drawRect.bottom, gridePaint);

		// prepare y value
		float yRectOffset = (lineDataSet.getMaxalue() - lineDataSet
				.getMinValue()) / 4;
		// The axis extends a quarter of the data span beyond each extreme; for example, max 12 and
		// min 4 give an axis from 14 to 2.
		float yAxisMaxValue = lineDataSet.getMaxalue() + yRectOffset;
		float yAxisMinValue = lineDataSet.getMinValue() - yRectOffset;
		// In that example the step is 4, so the labels read 14.00%, 10.00%, 6.00% and 2.00% from
		// top to bottom.
		float yStepValue = (yAxisMaxValue - yAxisMinValue) / 3F;

		fontPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(String.format(Locale.US, "%.2f%%", yAxisMaxValue),
				axisY.right, axisY.top, fontPaint);
		canvas.drawText(String.format(Locale.US, "%.2f%%", yAxisMaxValue
				- yStepValue), axisY.right, axisY.top + yGrideWidth, fontPaint);
		canvas.drawText(String.format(Locale.US, "%.2f%%", yAxisMaxValue
				- yStepValue * 2F), axisY.right, axisY.top + yGrideWidth * 2,
				fontPaint);
		canvas.drawText(String.format(Locale.US, "%.2f%%", yAxisMinValue),
				axisY.right, axisY.bottom, fontPaint);

		fontPaint.setTextAlign(Paint.Align.LEFT);
		// Dates sit on the vertical middle of the strip below the plot.
		float bottomFootY = axisX.top + axisX.height() / 2F;
		if (!StringUtils.isEmpty(this.lineDataSet.getStartDate())) {
			canvas.drawText(this.lineDataSet.getStartDate(), axisY.right,
					bottomFootY, fontPaint);
		}
		// "0000-00-00".length() == 10;
		if (!StringUtils.isEmpty(this.lineDataSet.getEndDate())) {
			String drawStrTmp = "0000-00-00";
			float drawStrWidth = fontPaint.measureText(drawStrTmp);
			// The end date is placed so that a ten-character date of the form yyyy-mm-dd ends at
			// the right edge.
			canvas.drawText(this.lineDataSet.getEndDate(), axisX.right
					- drawStrWidth, bottomFootY, fontPaint);
		}

		// draw path line
		float xCellWidth = this.lineDataSet.getxCount() > 1 ? drawRect
				.width() / (float) (this.lineDataSet.getxCount() - 1)
				: drawRect.width();

		for (int i = 0; i < this.lineDataSet.getDataList().size(); i++) {
			LineChartResult.LineData lineData = this.lineDataSet.getDataList().get(i);
			// Series past the palette end the drawing instead of reusing a color.
			if (i >= COLOR_LIST.length)
				return;
			List<LineChartResult.PointData> pdataList = lineData.getList();
			if (pdataList == null || pdataList.size() == 0) {
				continue;
			}

			myPath.reset();
			for (int index = 0; index < pdataList.size(); index++) {

				LineChartResult.PointData datap = pdataList.get(index);
				if (datap == null) {
					continue;
				}

				// A point's x position comes from the position of its end date in the axis labels,
				// not from its place in the series.
				int dateIndex = this.lineDataSet.getAxisXArray().indexOf(
						datap.getEnddate());

				// For example, with 20 dates and a progress of 0.5, the path stops at the first
				// point whose date index is above 10; points later in the list are skipped, so the
				// series should be in date order.
				if (dateIndex > (this.lineDataSet.getAxisXArray().size() * progress)) {
					break;
				}

				float xPosition = drawRect.left + xCellWidth * dateIndex;
				// Maps the gain linearly so that yAxisMinValue lands on the bottom edge and
				// yAxisMaxValue on the top edge.
				float yPosition = drawRect.bottom - (datap
						.getGains() - yAxisMinValue) / (yAxisMaxValue - yAxisMinValue)
						* drawRect.height();
				if (index == 0) {
					myPath.moveTo(xPosition, yPosition);
				} else {
					myPath.lineTo(xPosition, yPosition);
				}
			}

			canvas.drawPath(myPath, myPaints[i]);
		}

	}

	private float oneCharWidth = 0;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Field initializers run after the View constructor, so getContext() is already available
	 * here.
	 */
	private int BOTTOM_HEIGHT = DensityUtils.dipToPx(getContext(), 25);
	private int paddingTop = DensityUtils.dipToPx(getContext(), 10);
	private int paddingRight = DensityUtils.dipToPx(getContext(), 5);

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// The chart area starts paddingTop below the top edge and stops paddingRight short of the
		// right edge.
		totalRect.set(0, paddingTop, w - paddingRight, h);
		// The bottom BOTTOM_HEIGHT pixels are kept for the date labels.
		axisX.set(0, h - BOTTOM_HEIGHT, totalRect.right, h);

		drawRect.set(0, totalRect.top, totalRect.right, axisX.top);
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
		// Redraws at once so a changing progress animates the lines.
		invalidate();
	}

}
