/*
 * Draws an intraday stock chart, made of a price line, an average-price line and per-minute volume
 * bars, for one day or for several days side by side. Each day's DayTimeLine is wrapped in a
 * MinuteLineData and appended to minDatas. CalcScales then rebuilds the price, percentage and
 * volume axes, and repaint posts a redraw to a background looper thread. On that thread
 * updateOnBackGround clears the offscreen bitmap made in onLayout, lays out the areas, draws the
 * grid, recomputes pixel points when they are flagged stale, and draws the lines and scales. It
 * then copies the frame into drawableBitmap, which paint() blits on the UI thread with the
 * crosshair on top. In landscape a drag moves a crosshair whose point is reported to a
 * DataListener; otherwise taps go to a click listener.
 */
package com.quanorio.myviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.minchart.BaseControl;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.utils.HQUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.DataListener;
import unnamed.DensityUtils;
import unnamed.MinuteLineData;
import unnamed.DateFormatUtils;

/**
 *  分时图
 */
public class TgMinChart extends BaseControl {
	private static final String TAG = TgMinChart.class.getName();
	private HqInterface.DayTimeLine _timelineList;
	private boolean isIndex = false;// 是否是大盘指数

	private final int JJoffsetCount = 10;
	/**
	 * Price label format. setDigtNum replaces it, and CalcScales replaces it again from each day's
	 * digit count, so the last loaded day decides.
	 */
	DecimalFormat df = new DecimalFormat();
	DecimalFormat dfPrecent = new DecimalFormat("0.00");
	final int LINE_COLOR_Price = 0xFF6EC3FD;
	final int LINE_COLOR_Avg = 0xFFEEC600;
	/**
	 * Volume bar colours: the first is used when a minute's last price is at or above the previous
	 * minute's (or the previous close for a day's first minute), the second when it is lower.
	 */
	final int LINE_COLOR_Vol = Color.rgb(250, 1, 5);
	final int LINE_COLOR_Vol2 = Color.rgb(50, 167, 61);
	Paint drawLinePaint = new Paint();
	/**
	 * While false, the next background pass re-measures the price label width and rebuilds every
	 * area rectangle before drawing.
	 */
	boolean initFlag = false;// 初始化分时图的矩形区域时使用
	/**
	 * Width of the left price-label column and of the right percentage column, both measured from
	 * sample text; they reserve side margins only in landscape.
	 */
	int scalesWid = 0;
	int scalesRight= 0;

	private Bitmap backgroupdBitmap;
	private Canvas backgroundCanvas;
	private Bitmap drawableBitmap;
	private Rect m_rectPriceScales = new Rect();
	private Rect m_rectPrice = new Rect();
	private Rect m_rectVolumeScales = new Rect();
	private Rect m_rectVolume = new Rect();
	private Rect m_rectTime = new Rect();

	/**
	 * Three scale rows: index 0 is the top of the axis, 1 the middle (the first day's previous
	 * close) and 2 the bottom; the volume axis holds max, half and zero.
	 */
	private int m_nPriceLineNum = 3;
	private int m_nVolumeLineNum = 3;
	private float[] ScalesOfPrice = new float[m_nPriceLineNum];
	private float[] ScalesOfPricePrecent = new float[m_nPriceLineNum];
	private double[] tgScalesOfVolume = new double[m_nVolumeLineNum];
	/**
	 * Slots per day: day i owns flat indices i*241 to i*241+240 in the point and colour arrays.
	 */
	public int MAX_NUM = 241;// 分时图X轴一天最多241个点,
	boolean isShowPlumb = false;
	/**
	 * Flat index of the point under the crosshair, including the day offset in multi-day mode.
	 */
	private int m_nPosPlumb = 239;
	private float lineWid = 2f;

	private boolean isLandFlag = false; // 是否横屏
	private int top = 0; // 顶边距
	/**
	 * Set when the width changes or the scales are recalculated; creatPointXY clears it after
	 * rebuilding the pixel points.
	 */
	private boolean isCalcPointXY = false;
	/**
	 * A third of the font size; it pushes the top scale label down and the bottom one up so both
	 * stay inside the price area.
	 */
	private int offsetScaleY = 0;
	private MinChartType minChartType = MinChartType.mtDay;
	private int linesCount = 241;
	/**
	 * Pixel points as [index][x, y], sized minDatas.size()*241; a y of 0 or less marks a gap that
	 * drawMinChart does not join.
	 */
	private float[][] tgApxy;
	private float[][] tgPxy;
	private float[][] tgVxy;
	int lastWid = 0;
	private int[] volColors;
	private int drawCount = 0;
	private int textHei; // 字高
	private DataListener listener;

	/**
	 * Crosshair centre, copied from the price point picked in onPenDown.
	 */
	float tempX = 0;
	float tempY = 0;

	private WorkerThread workerThread = null;
	/**
	 * One entry per loaded day, in the order added. tgMinData is a cursor shared by many methods:
	 * CalcScales, creatPointXY and drawMinChart leave it on the last day and drawScalesOfPrice on
	 * the first, while onPenDown and setItemPricePoint read it.
	 */
	private List<MinuteLineData> minDatas = new ArrayList<>();
	private MinuteLineData tgMinData = new MinuteLineData();

	public MinChartType getMinChartType()
	{
		 return minChartType;
	}
	public void setMinChartType(MinChartType type)
	{
		minChartType  = type;
	}
	public enum MinChartType
	{
		mtDay,mtFiveDay,mtOther;
	}

	public interface mClickListener {
		void DoClick();
	}

	public interface CrossShowListener {
		void onCrossShow();
	}

	public interface ReleaseListener {
		void onRelease();
	}

	private mClickListener clickListener;
	private CrossShowListener crossShowListener;
	private ReleaseListener releaseListener;
	private boolean enableCross = true;
	// Snapshot low and high; 0 until a snapshot arrives. CalcScales keeps them inside the price axis.
	private double snapMin = 0, snapMax = 0;
	// Market state from the snapshot push (false while the call auction runs); kept for the chart's readers.
	private boolean bidding = false;

	public void setmClickListener(mClickListener l) {
		clickListener = l;
	}

	public void setCrossShowListener(CrossShowListener l) {
		crossShowListener = l;
	}

	public void setReleaseListener(ReleaseListener l) {
		releaseListener = l;
	}

	public void setEnableCross(boolean enabled) {
		enableCross = enabled;
	}

	public void setInit(boolean init) {
		initFlag = init;
	}

	public List<MinuteLineData> getMinDatas() {
		return minDatas;
	}

	public void setDigtNum(int digits) {
		// A digit count of 3 picks the three-decimal format and any other value the default one;
		// the next CalcScales overrides this from the data.
		df = digits == 3 ? AppConstants.DECIMAL_FORMAT_3 : AppConstants.DECIMAL_FORMAT;
	}

	/**
	 * CalcScales widens the price axis to these values only when both are above zero, so the
	 * default 0, 0 leaves the axis to the minute data alone.
	 */
	public void setSnapMinMaxValue(double low, double high) {
		snapMin = low;
		snapMax = high;
		CalcScales();
		repaint();
	}

	// A suspended stock shows the empty frame.
	public void setStockStop(boolean stop) {
		if (stop) {
			clearData();
		}
	}

	public void setBidding(boolean bidding) {
		this.bidding = bidding;
	}

	/**
	 * Each day goes through addTimeLines, which skips null and the same object as the one last
	 * added and already queues a redraw per day.
	 */
	public void setTimeLines(List<HqInterface.DayTimeLine> days) {
		for (HqInterface.DayTimeLine day : days) {
			addTimeLines(day);
		}
		repaint();
	}

	// After the day/five-day switch the areas and points are worked out again on the next paint.
	public void setChangeType() {
		initFlag = false;
		isCalcPointXY = true;
	}

	/**
	 * clearData queues a frame-only redraw first; the shown bitmap is then recycled and dropped,
	 * and paint() skips drawing while it is null.
	 */
	public void release() {
		clearData();
		if (drawableBitmap != null && !drawableBitmap.isRecycled()) {
			drawableBitmap.recycle();
		}
		drawableBitmap = null;
	}
	public TgMinChart(Context context, AttributeSet attrs) {
		super(context, attrs);

		// init value
		float mins_font_Size = getResources().getDimension(
				R.dimen.text_size_10);

		// Stroke width of 1.34 density-independent pixels, e.g. 4.02 px at density 3.
		lineWid = 1.34f * context.getResources().getDisplayMetrics().density;
		g.setTextSize(mins_font_Size);

		offsetScaleY = (int) (mins_font_Size / 3.0f);
		initFlag = false;
		// Starts with the widest price label; the first background pass narrows it to the first
		// day's maximum price.
		scalesWid = (int) g.measureText("99999.00");
		scalesRight = (int) g.measureText("-10.00%");
		textHei = (int) mins_font_Size;
		top = 0;
		isShowPlumb = false;
	}
	/**
	 * 初始化分时图区域
	 */
	private void initAreaRect() {
		// Splits the view into a price area on the top two thirds, a time-label strip, then a
		// volume area half as tall as the price area. Example: height 600, textHei 30, top 10
		// gives a price scale height of (560/3)*2 = 372 with integer division, a price area from y
		// 11 to 382, and volume from 382 plus the label gap down to 382 + 186 = 568.
		int chartWid = this.getWidth(), chartHei = this.getHeight();
		// 是否重绘点序列
		if (chartWid != lastWid) {
			isCalcPointXY = true;
		}
		lastWid = chartWid;

		int marginLeft = 0; // 价格刻度区域宽度
		int marginRight = 0; // 涨跌幅刻度区域宽度

		top = 10;
		if (isLandFlag) {
			marginLeft = this.scalesWid;
			marginRight = this.scalesRight;
		}

		// The label gap is measured with a font 5 px larger than the base size and the base size
		// is then restored, so the gap is taller than the time labels drawn at textHei + 2.
		g.setTextSize(textHei + 5);
		Paint.FontMetrics fontMetrics = g.getFontMetrics();
		g.setTextSize(textHei);
		float fontHeight1 = (float) (Math.ceil(fontMetrics.descent - fontMetrics.ascent)+2);
		int marginBottomText = (int) fontHeight1;	//文字高度,包含顶部边界5像素+文字剩余高度2像素

		m_rectPriceScales.set(marginLeft+1, top+1, this.scalesWid, (chartHei - textHei - top) / 3 * 2 + top + 1);
		m_rectPrice.set(m_rectPriceScales.left, m_rectPriceScales.top, chartWid - marginRight,top+m_rectPriceScales.height());
		m_rectVolumeScales.set(0, m_rectPrice.bottom+marginBottomText, this.scalesWid, m_rectPrice.bottom + m_rectPriceScales.height()/2);
		m_rectVolume.set(m_rectPrice.left, m_rectVolumeScales.top, m_rectPrice.right, m_rectVolumeScales.bottom);

		m_rectTime.set(m_rectPrice.left, m_rectPrice.bottom, m_rectPrice.right, m_rectVolume.top);
	}

	@Override
	public synchronized void paint(Canvas canvas) {
		if (null != drawableBitmap)
			canvas.drawBitmap(drawableBitmap, 0, 0, drawLinePaint);
		if (isShowPlumb) {
				drawTitle(canvas);
		}
	}

	/**
	 * 画十字线
	 * @param canvas
	 */
	private void drawTitle(Canvas canvas) {
		// Draws a vertical line through the price and volume areas at tempX, a horizontal line
		// across the price area at tempY, and a white dot of radius 10 with a black outline at
		// their crossing.
		if (minDatas.size() == 0)
			return;
		int posX = (int) tempX;
		drawLinePaint.setStyle(Paint.Style.STROKE);
		drawLinePaint.setColor(Color.BLACK);
		drawLinePaint.setAntiAlias(false);

		// 绘制十字线
		canvas.drawLine(posX, m_rectPrice.top, posX, m_rectVolume.bottom, drawLinePaint);
		canvas.drawLine(m_rectPrice.left, (int) tempY, m_rectPrice.right, (int) tempY, drawLinePaint);

		drawLinePaint.setStyle(Paint.Style.FILL);
		drawLinePaint.setColor(Color.WHITE);
		canvas.drawCircle(tempX, tempY, 10, drawLinePaint);
		drawLinePaint.setStyle(Paint.Style.STROKE);
		drawLinePaint.setColor(Color.BLACK);
		canvas.drawCircle(tempX, tempY, 10, drawLinePaint);
	}

	// 画表格方法
	private void drawFrame(Canvas canvas) {
		drawLinePaint.setAntiAlias(false);
		drawLinePaint.setStyle(Paint.Style.STROKE);
		// 画边框
		drawLinePaint.setColor(0xFFDDDDDD);
		canvas.drawRect(new Rect(m_rectPrice.left, m_rectPrice.top, m_rectPrice.right - 1, m_rectPrice.bottom),drawLinePaint);
		canvas.drawRect(new Rect(m_rectVolume.left, m_rectVolume.top, m_rectVolume.right - 1,m_rectVolume.bottom), drawLinePaint);
		// 画横向虚线
		drawLinePaint.setColor(0xFFB5B5B5);
		drawPointRowLine(canvas, drawLinePaint, m_rectPrice.left,
				(m_rectPrice.top + m_rectPrice.height() / 2),
				m_rectPrice.width());
		if (minChartType == MinChartType.mtDay) {
			// 画竖线
			drawLinePaint.setColor(0xFFDDDDDD);
			canvas.drawLine(m_rectPrice.left + m_rectPrice.width() / 2,
					m_rectPrice.top, m_rectPrice.left + m_rectPrice.width() / 2,
					m_rectPrice.bottom, drawLinePaint);
			// 绘制虚线
			drawLinePaint.setColor(0xFFB5B5B5);
			drawPointRowLine(canvas, drawLinePaint, m_rectPrice.left,
					(m_rectPrice.top + m_rectPrice.height() / 4),
					m_rectPrice.width());
			drawPointRowLine(canvas, drawLinePaint, m_rectPrice.left,
					(m_rectPrice.top + m_rectPrice.height() / 4 * 3),
					m_rectPrice.width());
			drawPointColLine(canvas, drawLinePaint, m_rectPrice.left
					+ m_rectPrice.width() / 4, m_rectPrice.top,
					m_rectPrice.height());
			drawPointColLine(canvas, drawLinePaint, m_rectPrice.left
					+ m_rectPrice.width() * 3 / 4, m_rectPrice.top,
					m_rectPrice.height());

			drawPointRowLine(canvas, drawLinePaint, m_rectVolume.left,
					m_rectVolume.top + m_rectVolume.height() / 2,
					m_rectVolume.width());
			drawPointColLine(canvas, drawLinePaint, m_rectVolume.left
					+ m_rectVolume.width() / 4, m_rectVolume.top,
					m_rectVolume.height());

			// 画竖线
			canvas.drawLine(m_rectVolume.left + m_rectVolume.width() / 2,
					m_rectVolume.top, m_rectVolume.left + m_rectVolume.width()
							/ 2, m_rectVolume.bottom, drawLinePaint);
			// 绘制虚线
			drawPointColLine(canvas, drawLinePaint, m_rectVolume.left
					+ m_rectPrice.width() * 3 / 4, m_rectVolume.top,
					m_rectVolume.height());

			g.setAntiAlias(true);
			g.setColor(getResources().getColor(R.color.app_lable_text_color));// 坐标轴文字颜色
			g.setTextAlign(Paint.Align.LEFT);
			g.setTextSize(textHei + 2);
			// A baseline at top minus ascent plus 1 puts the top of the text just under the price
			// area.
			canvas.drawText("9:30", m_rectTime.left + 1, m_rectTime.top
					- g.getFontMetricsInt().ascent + 1, g);

			g.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("10:30", m_rectTime.left + m_rectTime.width() / 4,
					m_rectTime.top - g.getFontMetricsInt().ascent + 1, g);
			g.setTextAlign(Paint.Align.CENTER);
			float width = m_rectTime.left + m_rectTime.width() / 2;
			canvas.drawText("11:30/13:00", width,
					m_rectTime.top - g.getFontMetricsInt().ascent + 1, g);
			g.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("14:00", m_rectTime.left + m_rectTime.width() * 3
					/ 4, m_rectTime.top - g.getFontMetricsInt().ascent + 1, g);
			g.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText("15:00", m_rectTime.right - 1, m_rectTime.top
					- g.getFontMetricsInt().ascent + 1, g);
		} else {
			// 画竖向量虚线
			drawLinePaint.setColor(0xFFB5B5B5);
			// The five columns are fixed whatever the number of loaded days; e.g. a width of 1000
			// gives 200 per column, with day i's date centred at 200*i + 100.
			int sizePoint = m_rectPrice.width() / 5;
			// 绘制虚线
			drawPointRowLine(canvas, drawLinePaint, m_rectPrice.left,
					(m_rectPrice.top + m_rectPrice.height() / 4),
					m_rectPrice.width());
			drawPointRowLine(canvas, drawLinePaint, m_rectPrice.left,
					(m_rectPrice.top + m_rectPrice.height() / 4 * 3),
					m_rectPrice.width());
			for (int i = 1; i < 5; i++) {
				drawPointColLine(canvas, drawLinePaint, m_rectPrice.left + i
						* sizePoint, m_rectPrice.top, m_rectPrice.height());
				drawPointColLine(canvas, drawLinePaint, m_rectVolume.left + i
						* sizePoint, m_rectVolume.top, m_rectVolume.height());
			}

			drawPointRowLine(canvas, drawLinePaint, m_rectVolume.left,
					m_rectVolume.top + m_rectVolume.height() / 2,
					m_rectVolume.width());

			// 绘制每天的日期
			g.setAntiAlias(true);
			g.setColor(getResources().getColor(R.color.app_lable_text_color));// 坐标轴文字颜色
			g.setTextAlign(Paint.Align.CENTER);
			// sizeDes falls back to 5, but the inner check draws nothing without data, so an empty
			// chart shows no dates.
			int sizeDes = 5;
			if (minDatas != null && minDatas.size() != 0) {
				sizeDes = minDatas.size();
			}
			for (int i = 0; i < sizeDes; i++) {
				if (minDatas != null && minDatas.size() > 0){
				canvas.drawText(
						DateFormatUtils.formatDate(String
								.valueOf(minDatas.get(i).getDate())),
						m_rectTime.left + i * sizePoint + sizePoint / 2,m_rectTime.top- g.getFontMetricsInt().ascent + 1, g);
				}
			}
		}
		g.setTextSize(textHei);
		drawLinePaint.setColor(0xFFDDDDDD);
	}

	/**
	 * Maps every minute record to pixels. The flat index is the record id plus day*241. y is area
	 * top + 1 + (yMax - price) * height / (yMax - yMin); e.g. yMax 10.5, yMin 9.5 and height 200
	 * put price 10.0 at 100 px below that top. The arrays are reallocated only when their length
	 * changes, so slots not rewritten keep earlier values. A negative day count returns early and
	 * leaves the points flagged stale.
	 */
	private synchronized void creatPointXY() {
		linesCount = minDatas.size() * 241;
		// Check if we need to generate the points
		if (tgApxy == null || tgApxy.length != linesCount) {
			tgApxy = new float[linesCount][2];// 均线 y值
			tgPxy = new float[linesCount][2];// 分时图 y值
			tgVxy = new float[linesCount][2];// 成交量 y值
			volColors = new int[linesCount];
		}
		int nData = 0;
		float nAvgPrice = 0;
		float nLastPx = 0;
		float yDelta = 0;
		// [0]是Max [1]是auto [2]是min
		float yMax = ScalesOfPrice[0];
		float yMin = ScalesOfPrice[2];
		int height = m_rectPrice.height() - 2;
		int width = m_rectPrice.width() - 2;
		int xpos = m_rectPrice.left + 2;
		int ypos = m_rectPrice.top + 1;
		// Pixels per price unit; CalcScales keeps the axis symmetric and widens a flat one, which
		// keeps yMax above yMin once data exists.
		yDelta = height / (yMax - yMin);

		for (int i = 0; i < minDatas.size(); i++) {
			tgMinData = minDatas.get(i);
			int lineCountDay = tgMinData.getCount();
			if (lineCountDay < 0)
				return;
			int begin = i * (MAX_NUM);// 从第几天开始
			int end = 0;

			// Pixels per lot: a volume equal to the axis maximum reaches the top of the volume
			// area minus 2 px.
			float volumeDelta = (float) ((m_rectVolume.height() - 2) / tgScalesOfVolume[0]);
			/** 分时图横坐标宽度， **/
			float xDelta = (float) width / (MAX_NUM * minDatas.size() - 1);
			if (minChartType == MinChartType.mtFiveDay)
				xDelta = (float) width / (MAX_NUM * 5 - 1);
			for (int k = 0; k < lineCountDay; k++) {
				HqInterface.TimeLine lineData = tgMinData.getTimeLineAt(k);
				int nId = lineData.getId() + begin;
				float fxPos = xpos + xDelta * (nId - end);// 每个时间点X轴的坐标
				// A zero average price leaves that slot's average point unwritten.
				if (lineData.getAvgPx() != 0) {
					nAvgPrice = ypos
							+ (yMax - lineData.getAvgPx()) * yDelta;
					tgApxy[nId][0] = fxPos;
					tgApxy[nId][1] = nAvgPrice;
				}

				nLastPx = ypos
						+ (yMax - lineData.getLastPx()) * yDelta;
				tgPxy[nId][0] = fxPos;
				tgPxy[nId][1] = nLastPx;
				// A missing or zero last price stores y = 0, which drawMinChart reads as a gap.
				if (lineData.getLastPx() <= 0) {
					tgPxy[nId][1] = 0;
				}
				if (k == 0) {
					volColors[nId] = lineData.getLastPx() >= tgMinData
							.getPreClose() ? LINE_COLOR_Vol : LINE_COLOR_Vol2;
				} else {
					volColors[nId] = lineData.getLastPx() >= tgMinData
							.getTimeLineAt(k - 1).getLastPx() ? LINE_COLOR_Vol
							: LINE_COLOR_Vol2;
				}

				nData = m_rectVolume.bottom - 1
						- (int) (volumeDelta * lineData.getTradeVolume());
				tgVxy[nId][0] = fxPos;
				tgVxy[nId][1] = nData;
			}
		}
		isCalcPointXY = false;
	}

	/**
	 * For each pair of consecutive records in a day, draws an average segment, a price segment and
	 * a volume bar from the first record down to the area bottom. The last record of each day gets
	 * no bar. A pair whose second id is lower is skipped whole.
	 */
	private void drawMinChart(Canvas canvas) {
		for (int i = 0; i < minDatas.size(); i++) {
			int begin = i * (MAX_NUM);// 从第几天开始
			tgMinData = minDatas.get(i);
			int lineCountDay = tgMinData.getCount();

			int volumeBottom = m_rectVolume.bottom;
			for (int j = 0; j < lineCountDay - 1; j++) {
				HqInterface.TimeLine lineData = tgMinData.getTimeLineAt(j);
				int nId = lineData.getId() + begin;
				int nIdNext = tgMinData.getTimeLineAt(j + 1).getId()
						+ begin;
				if (nIdNext < nId) {
					continue;
				}
				drawLinePaint.setStrokeWidth(lineWid);
				drawLinePaint.setColor(LINE_COLOR_Avg);
				if (lineData.getAvgPx() != 0) {
					// A gap on either end of the average line skips the rest of the pair, its
					// volume bar included.
					if (tgApxy[nId][1] <= 0 || tgApxy[nIdNext][1] <= 0)
						continue;
					canvas.drawLine(tgApxy[nId][0], tgApxy[nId][1],
							tgApxy[nIdNext][0], tgApxy[nIdNext][1],
							drawLinePaint);
				}
				drawLinePaint.setColor(LINE_COLOR_Price);
				try {
					if (tgPxy[nId][1] <= 0 || tgPxy[nIdNext][1] <= 0)
						continue;
					canvas.drawLine(tgPxy[nId][0], tgPxy[nId][1],
							tgPxy[nIdNext][0], tgPxy[nIdNext][1], drawLinePaint);
				} catch (Exception ex) {

				}
				if (isLandFlag) {
					drawLinePaint
							.setStrokeWidth(DensityUtils.dip2px(getContext(), 1));
				} else {
					drawLinePaint
							.setStrokeWidth(DensityUtils.dip2px(getContext(), 1));
				}
				drawLinePaint.setColor(volColors[nId]);
				try {
					canvas.drawLine(tgVxy[nId][0], tgVxy[nId][1], tgVxy[nId][0],
							volumeBottom, drawLinePaint);
				} catch (Exception ex) {
					ex.printStackTrace();
					continue;
				}
			}
		}
		drawLinePaint.setStrokeWidth(1);
	}

	/**
	 * Builds a price axis centred on the first day's previous close, so the range is symmetric.
	 * Example: previous close 10.00, high 10.30, low 9.80 gives a half range of max(0.20, 0.30) =
	 * 0.30, so the axis runs 9.70 to 10.30 and the percentages are ±3%. With no data, or an empty
	 * first day, the previous scales are kept.
	 */
	public synchronized void CalcScales() {
		if (minDatas.size() == 0 || minDatas.get(0).getCount() == 0) {
			return;
		}

		// Float.MIN_VALUE is the smallest positive float, so the maxima start just above zero.
		double dbMaxCW = Float.MIN_VALUE;

		ScalesOfPrice[0] = Float.MIN_VALUE;
		ScalesOfPrice[1] = minDatas.get(0).getPreClose();
		ScalesOfPrice[2] = Float.MAX_VALUE;

		for (int i = 0; i < minDatas.size(); i++) {
			tgMinData = minDatas.get(i);
			try {

				if (tgMinData == null) {
					return;
				}
				// New scales make every cached pixel point stale.
				isCalcPointXY = true;
				dbMaxCW = Math.max(tgMinData.getMaxVol(), dbMaxCW);
				if (tgMinData.getDigitalNum() == 3) {
					df = AppConstants.DECIMAL_FORMAT_3;
				} else {
					df = AppConstants.DECIMAL_FORMAT;
				}
				ScalesOfPrice[0] = Math.max(tgMinData.getMaxPrice(), ScalesOfPrice[0]);
				ScalesOfPrice[2] = Math.min(tgMinData.getMinPrice(), ScalesOfPrice[2]);
				if (snapMax > 0 && snapMin > 0) {
					ScalesOfPrice[0] = (float) Math.max(snapMax, ScalesOfPrice[0]);
					ScalesOfPrice[2] = (float) Math.min(snapMin, ScalesOfPrice[2]);
				}
					// A flat range is widened by 2% each way, e.g. 10.00 becomes 10.20 over 9.80.
					if (ScalesOfPrice[0] == ScalesOfPrice[2]) {
						ScalesOfPrice[0] += (ScalesOfPrice[0] * 0.02);
						ScalesOfPrice[2] -= (ScalesOfPrice[2] * 0.02);
					}
					// 涨跌幅刻度计算
					ScalesOfPricePrecent[0] = ScalesOfPrice[1] == 0 ? 0
							: (ScalesOfPrice[0] - ScalesOfPrice[1])
									/ ScalesOfPrice[1];
					ScalesOfPricePrecent[1] = 0;
					ScalesOfPricePrecent[2] = ScalesOfPrice[1] == 0 ? 0
							: (ScalesOfPrice[0] - ScalesOfPrice[1])
									/ ScalesOfPrice[1];
					// In landscape with no crosshair shown, the listener is told to clear its
					// point detail.
					if (isLandFlag && !isShowPlumb) {
						setItemPricePoint(-1);
					}
			} catch (Exception e) {

			}

		}
		// When the previous close lies outside the high–low range, the distance to the far edge is
		// used; e.g. close 10, high 9.8, low 9.5 gives 0.5, so the axis runs 9.5 to 10.5.
		float temp = Math.max(ScalesOfPrice[1] - ScalesOfPrice[2],
				ScalesOfPrice[0] - ScalesOfPrice[1]);
		if (ScalesOfPrice[1] > ScalesOfPrice[0])
			temp = ScalesOfPrice[1] - ScalesOfPrice[2];
		else if (ScalesOfPrice[1] < ScalesOfPrice[2])
			temp = ScalesOfPrice[0] - ScalesOfPrice[1];

		ScalesOfPrice[0] = ScalesOfPrice[1] + temp;

		ScalesOfPrice[2] = ScalesOfPrice[1] - temp;

		ScalesOfPricePrecent[0] = ScalesOfPrice[1] == 0 ? 0
				: (ScalesOfPrice[0] - ScalesOfPrice[1]) / ScalesOfPrice[1];
		ScalesOfPricePrecent[2] = ScalesOfPrice[1] == 0 ? 0
				: (ScalesOfPrice[2] - ScalesOfPrice[1]) / ScalesOfPrice[1];
		tgScalesOfVolume[0] = dbMaxCW;
		// The middle volume label is half the maximum truncated to a whole number.
		tgScalesOfVolume[1] = (long) (dbMaxCW / 2.0);
		tgScalesOfVolume[2] = 0;
	}

	/**
	 * With -1 it sends code 102 with false and code 100 with null. Otherwise it sends 102 with the
	 * crosshair state and 100 with a detail array: price, change and percent against the middle
	 * scale, average, volume with a 手 suffix, previous close and time. Entries 7 to 9 stay null.
	 * Any exception is swallowed.
	 */
	private void setItemPricePoint(int nPos) {
		int day = 0;
		MinuteLineData tgMinData = this.tgMinData;
		if (minChartType == MinChartType.mtFiveDay) {
			// In five-day mode the flat index picks the day, e.g. 500 / 241 gives day 2 at offset
			// 500 - 482 = 18.
			day = nPos / MAX_NUM;
			tgMinData = minDatas.get(day);
		}
		if (tgMinData != null) {
			DataListener listener = this.listener;
			try {
				if (listener != null) {
					if (nPos == -1) {
						this.listener.onDataChanged(102, false);
						this.listener.onDataChanged(100,null);
					} else {
							int nARPos = nPos - day * MAX_NUM;
							float dbLast = ScalesOfPrice[1];
							float price = tgMinData.getTimeLineAt(nARPos).getLastPx();
							String[] granData = new String[10];
							granData[0] = df.format(price);
							granData[1] = df.format(price - dbLast);
							granData[2] = AppConstants.formatPercent((price - dbLast)/ dbLast * 100f);
							granData[3] = df.format(tgMinData.getTimeLineAt(nARPos).getAvgPx());
							granData[4] = AppConstants.formatVolume(tgMinData.getTimeLineAt(nARPos).getTradeVolume())+ "手";
							granData[5] = df.format(dbLast);
							// Six digits in a row become HH:MM from the first four, e.g. 093000
							// becomes 09:30.
							granData[6] = HQUtils.getStringKlineTimeById(nARPos).replaceAll("(\\d{2})(\\d{2})\\d{2}", "$1:$2");
							this.listener.onDataChanged(102, isShowPlumb);
							this.listener.onDataChanged(100,granData);
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Draws the three price labels and their percentages at the top, middle and bottom rows,
	 * coloured by the change against the middle row, and then the volume maximum with its unit.
	 * Portrait skips the middle row and draws inside the price area. Landscape draws in the side
	 * margins and adds two labels halfway between rows. It reads minDatas.get(0), so it must run
	 * only when data exists.
	 */
	private void drawScalesOfPrice(Canvas canvas) {
		if (0 == ScalesOfPrice[0] && 0 == ScalesOfPrice[1]
				&& 0 == ScalesOfPrice[2])
			return;
		tgMinData = minDatas.get(0);
		if (tgMinData == null)
			return;
		int left;
		int maxLeft = m_rectPriceScales.right;
		int maxRight = m_rectPrice.right + 1;
		if (!isLandFlag) {
			left = m_rectPriceScales.left;
		}else {
			left = maxLeft;
		}
		int height = (int) g.getTextSize();
		// Rows start half a text height above the area, spaced by half its height; the top row is
		// nudged down by offsetScaleY and the bottom one up.
		int top = m_rectPriceScales.top - height / 2 - 1;

		int nDelta = 0;

		double dHeigth = (double) m_rectPriceScales.height()
				/ (m_nPriceLineNum - 1);
		int markColor = 0;

		for (int i = 0; i < m_nPriceLineNum; i++) {

			int yOffset = 0;
			if (i == 0)
				yOffset = offsetScaleY;
			else if (i == (m_nPriceLineNum - 1))
				yOffset = -1 * offsetScaleY;

			nDelta = (int) (i * dHeigth);
			float ycpri = yOffset + (top + g.getTextSize() + nDelta);
			// 按相对中间刻度的涨跌取颜色
			markColor = AppConstants.getChangeColor(ScalesOfPrice[i] - ScalesOfPrice[m_nPriceLineNum / 2]);
			g.setColor(markColor);
			// 最后一行上移,其余下移
			if (i == ScalesOfPrice.length - 1) {
				ycpri -= 10;
			} else {
				ycpri += 6;
			}
			// 价格刻度
			double priceScales = ScalesOfPrice[i];
			if(isLandFlag){
				g.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(df.format(priceScales), left-6, ycpri, g);
				if(i==0)
				{
					float signScal = (float) (ycpri+
							(dHeigth - textHei)/2);
					priceScales = (ScalesOfPrice[i] + ScalesOfPrice[i+1])/2;
					canvas.drawText(df.format(priceScales), left-6, signScal, g);
					g.setColor(AppConstants.getChangeColor(-1.0));
					signScal = (float) (ycpri + (dHeigth*3 - textHei)/2);
					priceScales = (ScalesOfPrice[i+1] + ScalesOfPrice[i+2])/2;
					canvas.drawText(df.format(priceScales), left-6, signScal, g);
					g.setColor(markColor);
				}
			}else{
				g.setTextAlign(Paint.Align.LEFT);
				if(i!=1){
					canvas.drawText(df.format(priceScales), left+6, ycpri, g);
				}
			}
			if(isLandFlag)
			{
				//涨跌幅刻度
				g.setTextAlign(Paint.Align.LEFT);
				float price = ScalesOfPricePrecent[i]*100f;
				canvas.drawText(dfPrecent.format(price)+"%", maxRight+6, ycpri, g);
				if(i==0){
					float signScal = (float) (ycpri+ (dHeigth - textHei)/2);
					price = ScalesOfPricePrecent[i]*100f/2f;
					canvas.drawText(dfPrecent.format(price)+"%", maxRight+6, signScal, g);
					g.setColor(AppConstants.getChangeColor(-1.0));
					signScal = (float) (ycpri + (dHeigth*3 - textHei)/2);
					price = ScalesOfPricePrecent[i+2]*100f/2f;
					canvas.drawText(dfPrecent.format(price)+"%", maxRight+6, signScal, g);
					g.setColor(markColor);
				}
			}else{
				//涨跌幅刻度
				g.setTextAlign(Paint.Align.RIGHT);
				if(i!=1){
				float price = ScalesOfPricePrecent[i]*100f;
				canvas.drawText(dfPrecent.format(price)+"%", maxRight-6, ycpri, g);		
				}
			}
		}
		// 绘制用显示为手的数量
		g.setTextAlign(Paint.Align.RIGHT);
		g.setColor(Color.BLACK);
		String unit = "手";
		// A maximum of 100,000,000 or more uses 亿手, 10,000 or more uses 万手, and anything smaller
		// plain 手.
		if (tgScalesOfVolume[0] >= 100000000) {
			unit = "亿手";
		} else if (tgScalesOfVolume[0] >= 10000) {
			unit = "万手";
		}
		// 绘制用显示为手的数量
		canvas.drawText(unit, left-2, m_rectVolumeScales.bottom-4, g);
		canvas.drawText("" + AppConstants.formatNumber(tgScalesOfVolume[0], 0), left-2,
				m_rectVolumeScales.top + g.getTextSize(), g);
	}

	/**
	 * With no data this acts as a full add. Otherwise the update is merged into the first day
	 * only, then the scales and frame are rebuilt.
	 */
	public void addTimeLines_Inc(HqInterface.DayTimeLine timelines) {
		if (timelines == null)
			return;
		if (minDatas.size() == 0) {
			addTimeLines(timelines);
		} else {
			MinuteLineData md = minDatas.get(0);
			md.setTimeLineList_Inc(timelines);
			this.CalcScales();
			repaint();
		}
	}

	/**
	 * Ignores null and the same object as the one last added; clearData resets that reference, so
	 * the same object can be added again after a clear.
	 */
	public void addTimeLines(HqInterface.DayTimeLine tg) {
		if (tg == null || _timelineList == tg) {
			return;
		}
		this._timelineList = tg;
		if (null != tgMinData) {
			tgMinData = null;
		}
		tgMinData = new MinuteLineData();
		tgMinData.setTimeLineList(tg);
		tgMinData.convertTimeLineToBody();
		minDatas.add(tgMinData);
		this.CalcScales();
		// Redrawn here too, as clearData's pass may already have drawn the empty frame.
		repaint();
	}

	/**
	 * Replaces the day at index days. Index 0 and out-of-range indexes are ignored, but the
	 * reference is still stored, so a later addTimeLines with the same object does nothing.
	 */
	public void setTimeLines(HqInterface.DayTimeLine tg, int days) {
		if (tg != null) {
			_timelineList = tg;
			if (days > 0 && days <= minDatas.size() - 1) {
				minDatas.get(days).setTimeLineList(tg);
				minDatas.get(days).convertTimeLineToBody();
				this.CalcScales();
				repaint();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		// In portrait, or with the crosshair off, every event is consumed only when a click
		// listener is set, and the click fires on ACTION_UP.
		if (!isLandFlag || !enableCross) {
			// With no crosshair a tap is handed to the click listener, if one is set.
			if (clickListener == null) {
				return ret;
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				clickListener.DoClick();
			}
			return true;
		} else {
			float curX = event.getX();
			float curY = event.getY();
			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE) {
				try {

					// The crosshair state is taken before onPenDown so the show listener fires
					// only on the first showing, not on every move.
					boolean shown = isShowPlumb;
					ret = onPenDown(event.getAction(), curX, curY);
					if (ret && !shown && crossShowListener != null) {
						crossShowListener.onCrossShow();
					}
					if (ret) {
						invalidate();
					} else {

						return super.onTouchEvent(event);
					}
				} catch (Exception ex) {
					ret = super.onTouchEvent(event);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Lifting the finger hides the crosshair, clears the listener's detail and
				// notifies the release listener.
				isShowPlumb = false;
				setItemPricePoint(-1);
				invalidate();
				if (releaseListener != null) {
					releaseListener.onRelease();
				}
				ret = true;
			} else {
				ret = super.onTouchEvent(event);
			}
			return ret;
		}

	}

	/**
	 * Snaps a touch x to a minute slot and moves the crosshair to that slot's price point. It
	 * returns false, and the event goes to the super class, when there is no data or the points
	 * were never computed.
	 */
	private boolean onPenDown(int ckind, float x, float y) {
		if (tgMinData == null || tgMinData.getCount() == 0 || tgPxy == null) {
			return false;
		}
		int tempMinute = 0;
		if (minChartType == MinChartType.mtDay) {
			tempMinute = minDatas.get(0).getLastIndex();
			// 在时间点的位置
			m_nPosPlumb = (int) ((x - m_rectPrice.left) / ((float) m_rectPrice
					.width() / MAX_NUM));
			if (m_nPosPlumb > tempMinute) {
				m_nPosPlumb = tempMinute;
			}
			if (m_nPosPlumb < 0) {
				m_nPosPlumb = 0;
			}
			tempX = tgPxy[m_nPosPlumb][0];
			tempY = tgPxy[m_nPosPlumb][1];
			isShowPlumb = true;
			setItemPricePoint(m_nPosPlumb);
		} else {
			// Five-day mode divides the width by 241 slots per loaded day; a touch past the last
			// day maps to it, and a slot past a day's last record snaps back to that record.
			float width = (float) m_rectPrice.width() / MAX_NUM / minDatas
					.size();
			m_nPosPlumb = (int) ((x - m_rectPrice.left) / width);
			int day = 0;
			if ((m_nPosPlumb / MAX_NUM) >= minDatas.size()) {
				day = minDatas.size() - 1;
			} else {
				day = m_nPosPlumb / MAX_NUM;
			}
			tempMinute = minDatas.get(day).getLastIndex();
			// 在时间点的位置
			int st = m_nPosPlumb - day * MAX_NUM;
			if (st > tempMinute) {
				m_nPosPlumb = tempMinute + (day * MAX_NUM);
			}
			if (m_nPosPlumb < 0) {
				m_nPosPlumb = 0;
			}
			tempX = tgPxy[m_nPosPlumb][0];
			tempY = tgPxy[m_nPosPlumb][1];
			isShowPlumb = true;

			// The cursor is moved to the touched day because setItemPricePoint reads its records.
			tgMinData = minDatas.get(day);
			setItemPricePoint(m_nPosPlumb);
		}

		return true;
	}

	/**
	 * Resets the last-added reference too, so the same timeline can be loaded again; the redraw
	 * shows only the frame.
	 */
	public void clearData() {
		tgMinData = null;
		_timelineList = null;
		minDatas.clear();
		repaint();
	}

	public void setIsIndexFlag(boolean isIndex) {
		this.isIndex = isIndex;
	}

	/**
	 * Side margins depend on orientation, so the areas are rebuilt on the next pass.
	 */
	public void setViewLand(boolean isLand) {
		this.isLandFlag = isLand;
		this.initFlag = false;
	}

	// An overload beside BaseControl's setListener(AppOper): this chart reports to a DataListener.
	public void setListener(DataListener listener) {
		this.listener = listener;
	}

	/**
	 * Only queues a redraw on the worker thread; before attach, after detach, or before the thread
	 * has made its handler it does nothing.
	 */
	@Override
	public void repaint() {
		if (workerThread != null)
			workerThread.doWork();
	}

	/**
	 * Every message, whatever its content, triggers one full redraw on the worker thread's looper.
	 */
	final class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			updateOnBackGround();
		}
	}

	class WorkerThread extends Thread {
		private Looper myLooper;

		/**
		 * The thread starts itself; its handler exists only after run() has prepared the looper.
		 */
		public WorkerThread() {
			start();
		}

		private MyHandler myHandler;

		@Override
		public void run() {
			Looper.prepare();
			myLooper = Looper.myLooper();
			myHandler = new MyHandler(myLooper);
			Looper.loop();
		}

		public void doWork() {
			if (myHandler != null) {
				myHandler.sendEmptyMessage(0);
			}
		}

		/**
		 * Quitting the looper ends run() and with it the thread; messages still queued are not
		 * handled.
		 */
		public void exit() {
			if (myLooper != null) {
				myLooper.quit();
			}
		}
	}

	/**
	 * Runs on the worker thread. Erasing with CLEAR mode resets every buffer pixel to transparent
	 * before the frame is drawn again.
	 */
	private void updateOnBackGround() {
		if (backgroundCanvas == null) {
			return;
		}
		Paint eraser = new Paint();
		eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		backgroundCanvas.drawPaint(eraser);

		// 初始化分时图的区域
		if (!initFlag) {
			// 根据当前的股票价格位数来调整画面
			if (minDatas != null && minDatas.size() > 0) {
				// Sizes the left label column from the first day's maximum price, e.g. 56.78
				// measures "999.00" and 1234.5 measures "99999.00".
				if (minDatas.get(0).getMaxPrice() > 1000) {
					scalesWid = (int) g
							.measureText("99999.00");
				} else if (minDatas.get(0).getMaxPrice() > 100) {
					scalesWid = (int) g
							.measureText("9999.00");
				} else {
					scalesWid = (int) g
							.measureText("999.00");
				}
			}
			initAreaRect();
		}

		try {
			g.setColor(Color.WHITE);
			g.setStyle(Paint.Style.FILL);
			drawFrame(backgroundCanvas);
			// With no data (cleared, or a suspended stock) only the empty frame is copied out.
			if (minDatas.size() > 0) {
				if (isCalcPointXY) {
					creatPointXY();
				}
				// 画分时图趋势线
				drawMinChart(backgroundCanvas);
				// 绘制左、右侧的刻度标尺
				drawScalesOfPrice(backgroundCanvas);
			}

			Bitmap tmpbitmap = drawableBitmap;
			// The finished frame is copied into a new bitmap so paint() on the UI thread never
			// reads the buffer being cleared and redrawn here; the previous copy is recycled only
			// after the field points at the new one, and under the lock paint() draws with.
			drawableBitmap = Bitmap.createBitmap(backgroupdBitmap);
			synchronized (this) {
				if (tmpbitmap != null && !tmpbitmap.isRecycled()) {
					tmpbitmap.recycle();
				}
			}
			postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,int bottom) {
		if (changed) {
			if (null != backgroupdBitmap && !backgroupdBitmap.isRecycled()) {
				backgroupdBitmap.recycle();
				backgroupdBitmap = null;
			}
			int width = right - left;
			int height = bottom - top;
			// 创建静态缓冲区
			try {
				backgroupdBitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
			} catch (Exception e) {
				backgroupdBitmap = Bitmap.createBitmap(right-left, bottom-top,
						Bitmap.Config.ARGB_4444);
			}
			if (null != backgroupdBitmap) {
				backgroundCanvas = new Canvas(backgroupdBitmap);
			}
			// The areas follow the new size here too: a load that ends (setInit(true)) before the
			// worker draws would otherwise leave them unset.
			initAreaRect();
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A fresh worker thread is created on each attach, pairing with exit() on detach.
		workerThread = new WorkerThread();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Quits the worker's looper and drops the reference, so later repaint calls do nothing
		// until the next attach.
		workerThread.exit();
		workerThread = null;
	}

}
