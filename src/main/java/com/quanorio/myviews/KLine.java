/*
 * Draws a candlestick chart of stock bars in a custom view: a price area with candles and three
 * moving-average lines, a label strip, and a lower panel filled by one of seven indicator helpers,
 * with first and last dates in a time strip underneath. setData stores a KlineBody and shows the
 * newest bars. Each paint recomputes the region rectangles, then CalcScales resets m_nPosStart and
 * fills ScalesOfPrice, and only then are the candles, scales and indicator panel drawn. In
 * landscape a touch moves a crosshair index, m_nPosPlumb, that counts from m_nPosStart. The chosen
 * bar's figures are passed to the listener as strings through setItemPricePoint.
 */
package com.quanorio.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.quanorio.modular.data.DataType.KLineData;
import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.AppOper;
import com.quanorio.tougu.minchart.BaseControl;

import java.text.DecimalFormat;

import unnamed.BollIndicator;
import unnamed.KdjChart;
import unnamed.MacdChart;
import unnamed.MyStockHolder;
import unnamed.RsiChart;
import unnamed.VolumeChart;
import unnamed.VrIndex;
import unnamed.WrIndex;
import unnamed.ByteUtil;

/**
 * Every draw reads the view size again. The visible window always ends at the newest bar because
 * CalcScales resets m_nPosStart on each paint.
 */
public class KLine extends BaseControl {
	/**
	 * Null means there is nothing to plot. Most methods return early on null, and paint then draws
	 * only the empty frame.
	 */
	private KlineBody m_KData = null;

	final int HIGH_LINE_COLOR = 0xFFFA2F3B;
	final int LOW_LINE_COLOR = 0xFF1BC07E;
	final int M5_LINE_COLOR = 0xFFEEC600;
	final int M10_LINE_COLOR = 0xFFA470D8;
	final int M20_LINE_COLOR = 0xFF19CED4;
	final int SCALE_FONT_COLOR = 0xFF777777;
	/**
	 * Pixels kept clear at the top and bottom of the price area, so the highest and lowest prices
	 * do not sit on the frame.
	 */
	private int PriceGap = 2;

	/**
	 * setData swaps this for a shared formatter from MyStockHolder, chosen by the data's
	 * DecimalNum.
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	private final int m_nStockDecimalNum = 1000;
	/**
	 * Height of each text strip (title, index label, time): the font size plus 10 pixels.
	 */
	private int textHei = 0;

	private Paint drawLinePaint = new Paint();

	/**
	 * Font size in pixels. In the MA legend it is the slot left for the coloured square before
	 * each value.
	 */
	private int rectH = 0;
	/**
	 * Width of the widest MA label, "MA20", plus 2 pixels. It is the offset from a label to its
	 * coloured square.
	 */
	private int maOffset = 0;
	/**
	 * Gates touch handling and the indicator refresh in CalcScales. It also decides whether the MA
	 * legend starts at the title strip or at the scale column.
	 */
	private boolean isLandFlag = false;
	public boolean initFlag = false;
	/**
	 * Width of "10000.00" in the scale font. It sets the width of the left column that holds the
	 * price and volume scales.
	 */
	int scalesWid = 0;

	/**
	 * Half the font size. It pushes the top price label down so it fits below the frame.
	 */
	private int offsetScaleY = 0;

	private Rect m_rectPriceTitle = new Rect();
	private Rect m_rectPriceScales = new Rect();

	private Rect m_rectPrice = new Rect();

	private Rect m_rectVolumeScales = new Rect();

	private Rect m_rectVolume = new Rect();

	private Rect m_rectTime = new Rect();

	private Rect m_rectIndex = new Rect();

	private VolumeChart volume;
	private MacdChart m_MACD;
	private KdjChart m_KDJ;
	private RsiChart m_RSI;
	private BollIndicator m_BOLL;
	private WrIndex m_WR;
	private VrIndex m_VR;
	/**
	 * Crosshair bar index relative to m_nPosStart. The bar it marks is m_nPosStart + m_nPosPlumb.
	 */
	private int m_nPosPlumb;
	/**
	 * Set when the user touches inside the price area. While false, the crosshair follows the last
	 * bar whenever data or the window changes.
	 */
	public boolean isShowPlumb = false;
	public int m_nHigh;
	public int m_nLow;
	/**
	 * Index of the first visible bar in kLineDataArray.
	 */
	private int m_nPosStart;
	private int m_nPriceLineNum = 5;
	/**
	 * Five price levels, filled by CalcScales: index 0 holds the visible maximum and the last
	 * index holds the minimum.
	 */
	private int[] ScalesOfPrice = new int[m_nPriceLineNum];
	/**
	 * Candle body width in pixels. Each bar takes a slot one pixel wider than this.
	 */
	private int m_nKLineWidth = 7;
	int width = -1;
	int height = -1;
	/**
	 * The value of m_nPosStart before CalcScales resets it. A difference shows that the window
	 * moved.
	 */
	int tempPos = 0;
	/**
	 * Picks the lower panel: 0 VolumeChart, 1 MacdChart, 2 KdjChart, 3 RsiChart, 4 BollIndicator,
	 * 5 WrIndex, 6 VrIndex. Any other value leaves the panel empty.
	 */
	private int zIndex = 0;
	/**
	 * Copied from retCycle in setData. getDateTime uses it to decide whether bars get a time of
	 * day.
	 */
	private int mCycle;
	private AppOper listener;

	/**
	 * Candle width depends on the screen. Density above 1.5 gives 11 px, widened to 15 or 19 px
	 * when MyStockHolder.mScreenType is 4 or 5; other screens keep 7 px. The text sizes used by
	 * the layout are then measured in the scale font.
	 */
	public KLine(Context context, AttributeSet attrs) {
		super(context, attrs);

		float scaleFont = getResources().getDimension(
				R.dimen.stock_chart_scale_font);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		if (dm.density > 1.5) {
			m_nKLineWidth = 11;
			if (MyStockHolder.mScreenType == 4) {
				m_nKLineWidth = 15;
			} else if (MyStockHolder.mScreenType == 5) {
				m_nKLineWidth = 19;
			}
		}
		offsetScaleY = (int) (scaleFont / 2);
		g.setTextSize(scaleFont);
		g.setAntiAlias(true);
		initFlag = false;
		// The scale column is sized to this sample label, so prices of that width fit without
		// overlapping the chart.
		scalesWid = (int) g.measureText("10000.00");
		textHei = (int) scaleFont + 10;

		rectH = (int) scaleFont;
		maOffset = ((int) g.measureText("MA20") + 2);

	}

	public int getM_nKLineWidth() {
		return m_nKLineWidth;
	}

	/**
	 * Stacks the regions top down from the current view size. Two-thirds of the height left after
	 * three text strips goes to the price area, then comes the index label strip, then a panel
	 * half as tall as the price area less 3 px, then the time strip. Example with h = 600 and
	 * textHei = 30: price 30–370, labels 370–400, panel 400–567, time 567–597.
	 */
	private void initAreaRect() {
		int h = getHeight();
		int w = getWidth();
		int scalesW = scalesWid;

		m_rectPriceTitle.set(scalesW, 0, w, textHei);
		m_rectPriceScales.set(0, m_rectPriceTitle.bottom, scalesWid,
				(int) (m_rectPriceTitle.bottom + (h - textHei * 3) * (2f / 3)));
		// The plot starts one pixel right of the scale column and stops 2 px short of the right
		// edge, so the frame stroke stays visible.
		m_rectPrice.set(scalesW + 1, m_rectPriceScales.top, w - 2,
				m_rectPriceScales.top + m_rectPriceScales.height());

		m_rectIndex.set(scalesW + 1, m_rectPrice.bottom, m_rectPrice.right,
				m_rectPrice.bottom + textHei);

		m_rectVolumeScales.set(0, m_rectIndex.bottom, scalesWid,
				m_rectIndex.bottom + m_rectPriceScales.height() / 2 - 3);
		m_rectVolume.set(m_rectPrice.left, m_rectVolumeScales.top,
				w - 2, m_rectVolumeScales.bottom);
		m_rectTime.set(m_rectPrice.left, m_rectVolume.bottom,
				w - 2, m_rectVolume.bottom + textHei);

	}

	/**
	 * The whole draw holds this object's lock, which CalcScales and getDataCount also use. Layout
	 * runs first so size changes apply. The frame is drawn before the null check, so an empty
	 * chart still shows its grid.
	 */
	@Override
	public void paint(Canvas canvas) {
		synchronized (this) {
			initAreaRect();
			try {
				g.setColor(Color.WHITE);
				g.setStyle(Paint.Style.FILL);

				width = getWidth();
				height = getHeight();

				drawFrame(canvas);

				if (m_KData == null) {
					return;
				}

				// This must run before the end dates and drawKChart. It moves m_nPosStart to the
				// newest window and fills ScalesOfPrice, which the candle mapping reads.
				CalcScales();

				int nStart = this.m_nPosStart;
				// Index of the last visible bar: the start plus the number of bars that fit, minus
				// one.
				int nEnd = m_nPosStart + this.getLineNum() - 1;

				if (nEnd > this.getDataCount()) {
					nEnd = this.getDataCount();
				}
				g.setColor(SCALE_FONT_COLOR);

				g.setTextAlign(Paint.Align.LEFT);

				// The baseline is the strip top minus the font ascent plus 5 px, so the first date
				// sits just inside the time strip at its left end.
				canvas.drawText("" + m_KData.kLineDataArray[nStart].date,
						m_rectTime.left + 1,
						m_rectTime.top
								- g.getFontMetricsInt().ascent
								+ 5, g);

				g.setTextAlign(Paint.Align.RIGHT);
				// The last visible bar's date is right-aligned at the other end of the strip.
				canvas.drawText("" + m_KData.kLineDataArray[nEnd].date,
						m_rectTime.right - 1, m_rectTime.top
								- g.getFontMetricsInt().ascent
								+ 5, g);

				if (m_KData.kLineDataArray.length > 0) {
					try {
						drawKChart(canvas);
						drawScalesOfPrice(canvas);

						if (isShowPlumb) {
							drawTitle(canvas);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the MA5, MA10 and MA20 values of the crosshair bar. Each entry is a label, a coloured
	 * square in its line colour, then the value. Entries are spaced by rectH + maOffset +
	 * scalesWid. Prices are stored as integers scaled by 1000, hence the division before
	 * formatting.
	 */
	private void drawMaText(Canvas canvas) {
		try {
			g.setColor(SCALE_FONT_COLOR);
			g.setTextAlign(Paint.Align.LEFT);

			int paintX = m_rectPriceTitle.left;
			// In portrait the legend starts just inside the left scale column rather than at the
			// title strip.
			if(!isLandFlag){
				paintX = m_rectPriceScales.left + 5;
			}
			
			int paintY = m_rectPriceTitle.bottom - 5;
			int percentlen = rectH + maOffset + scalesWid;
			String strPrice = df
					.format(m_KData.kLineDataArray[m_nPosStart + m_nPosPlumb].ma1 / 1000F);
			canvas.drawText("MA5", paintX, paintY, g);
			canvas.drawText(strPrice, paintX + rectH + maOffset - 5, paintY,
					g);
			g.setColor(M5_LINE_COLOR);
			canvas.drawText("■", paintX + maOffset - 5, paintY, g);
			g.setColor(SCALE_FONT_COLOR);

			paintX += percentlen;
			canvas.drawText("MA10", paintX, paintY, g);
			strPrice = df
					.format(m_KData.kLineDataArray[m_nPosStart + m_nPosPlumb].ma2 / 1000F);
			canvas.drawText(strPrice, paintX + rectH + maOffset, paintY,
					g);
			g.setColor(M10_LINE_COLOR);
			canvas.drawText("■", paintX + maOffset, paintY, g);

			paintX += percentlen;
			g.setColor(SCALE_FONT_COLOR);
			canvas.drawText("MA20", paintX, paintY, g);
			strPrice = df
					.format(m_KData.kLineDataArray[m_nPosStart + m_nPosPlumb].ma3 / 1000F);
			canvas.drawText(strPrice, paintX + rectH + maOffset, paintY,
					g);
			g.setColor(M20_LINE_COLOR);
			canvas.drawText("■", paintX + maOffset, paintY, g);
		} catch (Exception e) {

		}
	}

	/**
	 * Splits an integer of the form yyyymmdd arithmetically. Dividing by 10000 gives the year, the
	 * middle two digits give the month and the last two give the day. Month and day are
	 * zero-padded and joined with hyphens.
	 */
	private String getKLineDate(int date) {
		String orgDate = "" + date;
		try {
			int year = date / 10000;
			int moth = (date % 10000) / 100;
			int day = date % 100;
			String monthstr = moth < 10 ? "0" + moth : "" + moth;
			String daystr = day < 10 ? "0" + day : "" + day;
			orgDate = year + "-" + monthstr + "-" + daystr;

		} catch (Exception e) {

		}
		return orgDate;
	}

	/**
	 * Outlines the price box with gray lines at its quarter heights and the lower panel with lines
	 * at its thirds. m_rectPriceTitle.bottom equals m_rectPrice.top, so the quarter lines are
	 * measured from the top of the price box.
	 */
	private void drawFrame(Canvas canvas) {
		drawLinePaint.setAntiAlias(false);
		drawLinePaint.setStyle(Paint.Style.STROKE);
		drawLinePaint.setColor(0xFF959595);
		canvas.drawRect(m_rectPrice, drawLinePaint);
		canvas.drawLine(m_rectPrice.left, m_rectPriceTitle.bottom
				+ m_rectPrice.height() / 4, m_rectPrice.right,
				m_rectPriceTitle.bottom + m_rectPrice.height() / 4,
				drawLinePaint);

		canvas.drawLine(m_rectPrice.left, m_rectPriceTitle.bottom
				+ m_rectPrice.height() / 2, m_rectPrice.right,
				m_rectPriceTitle.bottom + m_rectPrice.height() / 2,
				drawLinePaint);

		canvas.drawLine(m_rectPrice.left, m_rectPriceTitle.bottom
				+ m_rectPrice.height() / 4 * 3, m_rectPrice.right,
				m_rectPriceTitle.bottom + m_rectPrice.height() / 4 * 3,
				drawLinePaint);

		canvas.drawRect(m_rectVolume, drawLinePaint);
		canvas.drawLine(m_rectVolume.left, m_rectVolume.top
				+ m_rectVolume.height() / 3, m_rectVolume.right,
				m_rectVolume.top + m_rectVolume.height() / 3, drawLinePaint);
		canvas.drawLine(m_rectVolume.left, m_rectVolume.top
				+ m_rectVolume.height() / 3 * 2, m_rectVolume.right,
				m_rectVolume.top + m_rectVolume.height() / 3 * 2, drawLinePaint);
	}

	/**
	 * Puts the window on the newest bars. Before the first layout m_rectPrice is empty, so
	 * getLineNum returns 0 and the start equals the array length until paint recalculates it. With
	 * 200 bars and 50 visible, the start is 150 and the crosshair goes to index 49, the last bar,
	 * unless the user holds it elsewhere.
	 */
	public void setData(KlineBody m_KData) {
		this.m_KData = m_KData;
		if (this.m_KData != null) {

			m_nPosStart = this.m_KData.kLineDataArray.length - this.getLineNum();
			this.mCycle = this.m_KData.retCycle;
			if (!isShowPlumb) {
				m_nPosPlumb = this.m_KData.kLineDataArray.length - 1
						- m_nPosStart;
				setItemPricePoint(m_nPosPlumb);
			}

			if (this.m_KData.DecimalNum == 3) {
				df = MyStockHolder.df3;
			} else {
				df = MyStockHolder.df2;
			}

			// The active indicator helper is rebuilt from the new data before the repaint. With
			// null data the helpers are dropped instead.
			this.setIndexData();
		} else {
			setIndexNull();
		}

		repaint();
	}

	/**
	 * Touches are handled only in landscape. In portrait this returns false and the event is not
	 * consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		if (isLandFlag) {
			boolean isconsum = false;
			float x = event.getX();
			float y = event.getY();
			isconsum = onPenDown(x, y);
			if (isconsum) {
				this.repaint();
				flag = true;
			} else {
				flag = super.onTouchEvent(event);
			}
		}
		return flag;
	}

	/**
	 * A touch outside the price area hides the crosshair and snaps it back to the last bar. In
	 * that case it returns true only when there is no data. A touch inside picks the slot under x:
	 * with an 11 px width, x - left = 50 gives 50 / 12 = 4, bar m_nPosStart + 4. Slots past the
	 * data are clamped to the last bar.
	 */
	private boolean onPenDown(float x, float y) {
		boolean flag = false;
		if (!m_rectPrice.contains((int) x, (int) y)) {
			isShowPlumb = false;
			if (m_KData == null || m_KData.kLineDataArray == null) {
				return true;
			}
			if (m_KData.kLineDataArray.length > 0) {
				m_nPosPlumb = m_KData.kLineDataArray.length - 1
						- m_nPosStart;
				setItemPricePoint(m_nPosPlumb);
			}

			return flag;
		}

		if (m_KData == null) {

			return flag;
		}

		int kLineRegionWidth = m_nKLineWidth + 1;
		m_nPosPlumb = (int) ((x - m_rectPrice.left) / kLineRegionWidth);
		int len = m_KData.kLineDataArray.length;
		if (m_nPosPlumb + m_nPosStart >= len - 1) {
			m_nPosPlumb = len - 1 - m_nPosStart;
		}
		isShowPlumb = true;
		setItemPricePoint(m_nPosPlumb);

		flag = true;

		return flag;
	}

	/**
	 * Sends the listener action 101 with a 10-slot string array for one visible bar: slot 0 close,
	 * 1 change from the previous close, 2 percent change, 3 open, 4 high, 5 low, 6 volume, 7
	 * previous close, 8 the date followed by an intraday time. For the very first bar the previous
	 * close is its own close, so the change is 0.
	 */
	private void setItemPricePoint(int index) {
		if (m_KData == null || listener == null) {
			return;
		}
		try {
			if (m_KData.kLineDataArray == null
					|| m_KData.kLineDataArray.length <= 0) {
				return;
			}
			int maxIndex = m_KData.kLineDataArray.length;
			if (index >= maxIndex) {
				return;
			}
			// A negative index is replaced by the last array index.
			if (index < 0) {
				index = maxIndex - 1;
			}
			int preClose = m_KData.kLineDataArray[index
					+ m_nPosStart].close;
			int curClose = m_KData.kLineDataArray[index
					+ m_nPosStart].close;
			if (index + m_nPosStart > 0) {
				preClose = m_KData.kLineDataArray[index
						+ m_nPosStart - 1].close;
			}
			String[] arrays = new String[10];
			arrays[0] = df.format(curClose / 1000F);
			arrays[1] = df
					.format((curClose - preClose) / 1000F);
			arrays[2] = MyStockHolder
					.getPercentage((float) (curClose - preClose) / preClose
							* 100);
			arrays[3] = df
					.format(m_KData.kLineDataArray[index
							+ m_nPosStart].open
							/ 1000F);
			arrays[4] = df
					.format(m_KData.kLineDataArray[index
							+ m_nPosStart].high
							/ 1000F);
			arrays[5] = df
					.format(m_KData.kLineDataArray[index
							+ m_nPosStart].low
							/ 1000F);
			arrays[6] = MyStockHolder
					.doubleToStringVol(m_KData.kLineDataArray[index
							+ m_nPosStart].volume);
			arrays[7] = df.format(preClose / 1000F);
			String cutstr = getKLineDate(m_KData.kLineDataArray[index
					+ m_nPosStart].date)
					+ getDateTime(index + m_nPosStart);
			arrays[8] = cutstr;
			listener.OnAction(101, arrays);
		} catch (Exception ee) {

		}

	}

	/**
	 * Draws the crosshair through the centre of the chosen slot in both the price area and the
	 * lower panel. With width 11 and m_nPosPlumb 4, x is left + 1 + 48 + 6 = left + 55.
	 */
	private void drawTitle(Canvas canvas) {
		if (m_KData != null) {
			int x = m_rectPrice.left + 1 + m_nPosPlumb
					* (m_nKLineWidth + 1) + (m_nKLineWidth + 1) / 2;

			drawLinePaint.setStyle(Paint.Style.STROKE);
			drawLinePaint.setColor(Color.BLACK);
			drawLinePaint.setAntiAlias(false);
			canvas.drawLine(x, m_rectPrice.top, x, m_rectPrice.bottom,
					drawLinePaint);

			canvas.drawLine(x, m_rectVolume.top, x, m_rectVolume.bottom,
					drawLinePaint);
		}
	}

	/**
	 * Maps a price p to y = top + PriceGap + (max - p) * v, where max and min are the ends of
	 * ScalesOfPrice and v is pixels per price unit. The moving-average lines and the lower panel
	 * are drawn after all candles, so they sit on top.
	 */
	private void drawKChart(Canvas canvas) {
		if (m_KData != null) {

			int end = m_KData.kLineDataArray.length;
			if (end <= 0) {
				drawIndex(canvas);
				drawMaText(canvas);
				return;
			}

			int nPriceMax = ScalesOfPrice[0];
			int nPriceMin = ScalesOfPrice[m_nPriceLineNum - 1];
			int nPriceRange = nPriceMax - nPriceMin;

			int h = m_rectPrice.height() - PriceGap * 2;
			int x = m_rectPrice.left + 1;
			int y = m_rectPrice.top + PriceGap;
			int region = (m_nKLineWidth + 1) / 2;
			int kLineRegionWidth = m_nKLineWidth + 1;
			int i = m_nPosStart;
			// When bars lie past the window, the loop stops at the window end instead of at the
			// array length.
			int nEndIndex = m_nPosStart + this.getLineNum();
			if (nEndIndex < this.getDataCount()) {
				end = m_nPosStart + this.getLineNum();
			}
			double v = (double) h / nPriceRange;
			for (; i < end; i++) {
				int x1 = x + region + (i - m_nPosStart) * kLineRegionWidth;
				// Despite their names, open and close hold the y positions of the bar's high and
				// low, the two ends of the wick.
				int open = y + (int) ((nPriceMax - m_KData.kLineDataArray[i].high) * v);
				int close = y + (int) ((nPriceMax - m_KData.kLineDataArray[i].low) * v);

				int last = i > 0 ? m_KData.kLineDataArray[i - 1].close
						: m_KData.kLineDataArray[i].close;
				// The bar gets HIGH_LINE_COLOR when the close is at or above the open. A bar whose
				// close equals its open takes that colour only if it also did not fall below the
				// previous close. All other bars get LOW_LINE_COLOR.
				if (m_KData.kLineDataArray[i].close >= m_KData.kLineDataArray[i].open
						&& (m_KData.kLineDataArray[i].close >= last || m_KData.kLineDataArray[i].close
								!= m_KData.kLineDataArray[i].open)) {
					drawLinePaint.setAntiAlias(false);
					drawLinePaint.setStyle(Paint.Style.STROKE);
					drawLinePaint.setColor(HIGH_LINE_COLOR);
					canvas.drawLine(x1, open, x1, close, drawLinePaint);

					int rectY = y + (int) ((nPriceMax - m_KData.kLineDataArray[i].close) * v);
					int rectHeight = (int) ((nPriceMax - m_KData.kLineDataArray[i].open) * v)
							+ y - rectY;
					double rectx = x + 1 + (i - m_nPosStart) * kLineRegionWidth;
					drawLinePaint.setColor(HIGH_LINE_COLOR);
					// A body of zero pixels height is drawn as a horizontal line the width of the
					// candle, so the bar stays visible.
					if (rectHeight == 0) {
						canvas.drawLine((int) rectx, rectY, (int) rectx
								+ m_nKLineWidth, rectY, drawLinePaint);
					} else {
						drawLinePaint.setStyle(Paint.Style.FILL);
						canvas.drawRect((int) rectx, rectY, (int) rectx
								+ m_nKLineWidth - 1, rectY + rectHeight,
								drawLinePaint);

						drawLinePaint.setStyle(Paint.Style.STROKE);
						drawLinePaint.setColor(HIGH_LINE_COLOR);
						canvas.drawRect((int) rectx, rectY, (int) rectx
								+ m_nKLineWidth - 1, rectY + rectHeight,
								drawLinePaint);
					}
				} else {
					drawLinePaint.setColor(LOW_LINE_COLOR);
					canvas.drawLine(x1, open, x1, close, drawLinePaint);

					int rectY = y
							+ (int) ((nPriceMax - m_KData.kLineDataArray[i].open) * v);
					int rectHeight = (int) ((nPriceMax - m_KData.kLineDataArray[i].close) * v)
							+ y - rectY;
					double rectx = x + 1 + (i - m_nPosStart) * kLineRegionWidth;

					if (rectHeight == 0) {
						canvas.drawLine((int) rectx, rectY, (int) rectx
								+ m_nKLineWidth, rectY, drawLinePaint);
					} else {
						drawLinePaint.setStyle(Paint.Style.FILL);
						canvas.drawRect((int) rectx, rectY, (int) rectx
								+ m_nKLineWidth, rectY + rectHeight,
								drawLinePaint);
						drawLinePaint.setStyle(Paint.Style.STROKE);
					}
				}

				// nx is the centre of the next slot. Each MA segment joins bar i to bar i + 1, so
				// the last visible bar starts no segment, and an MA of 0 is treated as missing.
				int nx = x1 + m_nKLineWidth + 1;
				drawLinePaint.setAntiAlias(true);

				if (m_KData.kLineDataArray[i].ma1 > 0) {

					if (i < end - 1) {
						int ny = y + (int) ((nPriceMax - m_KData.kLineDataArray[i].ma1) * v);
						int y2 = y + (int) ((nPriceMax - m_KData.kLineDataArray[i + 1].ma1) * v);
						drawLinePaint.setColor(M5_LINE_COLOR);
						canvas.drawLine(x1, ny, nx, y2, drawLinePaint);

					}
				}

				if (m_KData.kLineDataArray[i].ma2 > 0) {

					if (i < end - 1) {
						int ny = y + (int) ((nPriceMax - m_KData.kLineDataArray[i].ma2) * v);
						int y2 = y + (int) ((nPriceMax - m_KData.kLineDataArray[i + 1].ma2) * v);
						drawLinePaint.setColor(M10_LINE_COLOR);
						canvas.drawLine(x1, ny, nx, y2, drawLinePaint);

					}
				}

				if (m_KData.kLineDataArray[i].ma3 > 0) {

					if (i < end - 1) {
						int ny = y + (int) ((nPriceMax - m_KData.kLineDataArray[i].ma3) * v);
						int y2 = y + (int) ((nPriceMax - m_KData.kLineDataArray[i + 1].ma3) * v);
						drawLinePaint.setColor(M20_LINE_COLOR);
						canvas.drawLine(x1, ny, nx, y2, drawLinePaint);

					}
				}

				drawLinePaint.setAntiAlias(false);
			}

			drawIndex(canvas);
			drawMaText(canvas);
		}
	}

	/**
	 * Writes the five ScalesOfPrice values right-aligned to the scale column, a quarter of its
	 * height apart. For a height of 340, v is 85, computed by integer division before widening.
	 * The top label is lowered by half the font size plus PriceGap + 2 to stay inside the area;
	 * the others drop a quarter of the text size.
	 */
	private void drawScalesOfPrice(Canvas canvas) {
		if (m_KData == null) {
			return;
		}
		g.setColor(Color.RED);
		int x = m_rectPriceScales.right;
		g.setTextAlign(Paint.Align.RIGHT);

		float v = m_rectPriceScales.height() / (m_nPriceLineNum - 1);
		for (int i = 0; i < m_nPriceLineNum; i++) {
			int offsetY = 0;
			if (i == 0) {
				offsetY = offsetScaleY + PriceGap + 2;
			} else {
				offsetY = (int) g.getTextSize() / 4;
			}
			String strPrice = df.format(ScalesOfPrice[i]
					/ 1000F);
			float posY = m_rectPriceScales.top + i * v+offsetY;
			canvas.drawText(strPrice, x, posY, g);
		}
		g.setColor(SCALE_FONT_COLOR);
	}

	/**
	 * Scans from the window start to retNum. The maximum takes the highs and the three MAs; the
	 * minimum takes only positive lows and MAs, so zero placeholders do not pull it down. Levels
	 * are min + k * range / 4 from the top: min 10000 and max 12000 give 12000, 11500, 11000,
	 * 10500, 10000. Multiplying before dividing keeps the integer rounding small.
	 */
	public synchronized void CalcScales() {
		if (this.m_KData == null) {
			return;
		}

		tempPos = this.m_nPosStart;
		this.m_nPosStart = m_KData.kLineDataArray.length - this.getLineNum();

		int nLen = m_KData.retNum;

		int nPriceMin = m_KData.kLineDataArray[this.m_nPosStart].high;
		int nPriceMax = m_KData.kLineDataArray[this.m_nPosStart].high;
		double volMax = 0;

		for (int i = this.m_nPosStart; i < nLen; i++) {
			nPriceMax = Math.max(nPriceMax, m_KData.kLineDataArray[i].high);
			nPriceMax = Math.max(nPriceMax, m_KData.kLineDataArray[i].ma1);
			nPriceMax = Math.max(nPriceMax, m_KData.kLineDataArray[i].ma2);
			nPriceMax = Math.max(nPriceMax, m_KData.kLineDataArray[i].ma3);

			if (m_KData.kLineDataArray[i].low > 0) {
				nPriceMin = Math.min(nPriceMin, m_KData.kLineDataArray[i].low);
			}
			if (m_KData.kLineDataArray[i].ma1 > 0) {
				nPriceMin = Math.min(nPriceMin, m_KData.kLineDataArray[i].ma1);
			}
			if (m_KData.kLineDataArray[i].ma2 > 0) {
				nPriceMin = Math.min(nPriceMin, m_KData.kLineDataArray[i].ma2);
			}
			if (m_KData.kLineDataArray[i].ma3 > 0) {
				nPriceMin = Math.min(nPriceMin, m_KData.kLineDataArray[i].ma3);
			}
			volMax = Math.max(volMax, m_KData.kLineDataArray[i].volume);
		}

		int PriceRange = nPriceMax - nPriceMin;
		int n = m_nPriceLineNum - 1;
		for (int i = n; i >= 0; i--) {
			ScalesOfPrice[n - i] = nPriceMin + i * PriceRange / n;
		}

		// In landscape, when the window moved, the indicator is rebuilt and a free crosshair is
		// moved back to the last bar.
		if(isLandFlag){
			if (tempPos != this.m_nPosStart) {
				setIndexData();
				if (!isShowPlumb) {
					m_nPosPlumb = this.m_KData.kLineDataArray.length - 1 - m_nPosStart;
					setItemPricePoint(m_nPosPlumb);
				}
			}
		}
	}

	/**
	 * Number of slots that fit across the price area, capped at retNum. A width of 600 with 11 px
	 * candles gives 600 / 12 = 50. Returns 0 with no data.
	 */
	public int getLineNum() {
		int n = 0;

		if (m_KData == null) {
			return 0;
		} else {
			n = (m_rectPrice.width() / (m_nKLineWidth + 1));
			if (n > m_KData.retNum) {
				n = m_KData.retNum;
			}
		}
		return n;
	}

	public int getLineWidth() {
		return m_nKLineWidth;
	}

	public KlineBody getKData() {
		return m_KData;
	}

	/**
	 * Array length, or 0 when either the body or its array is null.
	 */
	public synchronized int getDataCount() {
		if (m_KData == null || m_KData.kLineDataArray == null) {
			return 0;
		}
		return m_KData.kLineDataArray.length;
	}

	/**
	 * Clears the data, window and crosshair. The indicator helpers are kept.
	 */
	public void clearKlineData() {
		m_nPosStart = 0;
		m_KData = null;
		isShowPlumb = false;
		repaint();
	}

	/**
	 * Sets the same flag as setViewLand but does not repaint.
	 */
	public void setLandFalg(boolean island) {
		this.isLandFlag = island;
	}
	/**
	 * The new indicator's data is prepared before the repaint, so the first draw of the panel
	 * already has it.
	 */
	public void setZBIndex(int index){
		this.zIndex = index;
		
		setIndexData();
		this.repaint();
	}
	/**
	 * Creates the helper for zIndex if needed, sets its window and draws it. It then writes the
	 * crosshair bar's values above the panel, each part placed after the measured width of the
	 * text before it. KDJ, RSI, BOLL, WR and VR get their bounds only when created; volume and
	 * MACD get them on every draw.
	 */
	private void drawIndex(Canvas canvas){		
		int paintY = m_rectVolume.top - 5;
		int paintX = m_rectVolume.left + 1;
			// The labels index kLineDataArray and the indicators' curves with m_nPosStart +
			// m_nPosPlumb, since m_nPosPlumb is relative to the window start.
			if (m_nPosPlumb >= 0) {
				switch(zIndex){
				case 0:
					if(volume == null){
						volume = new VolumeChart(this,
								g.getTextSize());
					}
					volume.setBounds(m_rectVolume, m_rectVolumeScales);
					volume.setRange(m_nPosStart, getLineNum());
					volume.draw(canvas);
					g.setTextAlign(Paint.Align.LEFT);
					g.setColor(SCALE_FONT_COLOR);
					if(m_KData != null){
						canvas.drawText("VOL:"
								+ m_KData.kLineDataArray[m_nPosStart + m_nPosPlumb].volume,
								paintX, paintY, g);
					}else{
						canvas.drawText("VOL:",
								paintX, paintY, g);
					}
					
					break;
				case 1:
					if (m_MACD == null) {
						m_MACD = new MacdChart(this,
								g.getTextSize());
					}
					m_MACD.setBounds(m_rectVolume, m_rectVolumeScales);
					m_MACD.setRange(m_nPosStart, getLineNum());
					m_MACD.draw(canvas);

					try {
						g.setTextAlign(Paint.Align.LEFT);
						g.setColor(M5_LINE_COLOR);
						canvas.drawText("DIF:"
								+ m_MACD.formatDif(m_nPosStart + m_nPosPlumb), paintX,
								paintY, g);
						String precent = "DIF:"
								+ m_MACD.formatDif(m_nPosStart + m_nPosPlumb);
						g.setColor(M10_LINE_COLOR);
						canvas.drawText(" DEA:"
								+ m_MACD.formatDea(m_nPosStart + m_nPosPlumb),
								paintX
										+ g.measureText(precent),
								paintY, g);
						precent = precent + " DEA:"
						+ m_MACD.formatDea(m_nPosStart + m_nPosPlumb);
						g.setColor(M20_LINE_COLOR);
						canvas.drawText(" MACD:"
								+ m_MACD.formatMacd(m_nPosStart + m_nPosPlumb),
								paintX
										+ g.measureText(precent),
							paintY, g);
					} catch (Exception ee) {

					}
					break;
				case 2:
					if (m_KDJ == null) {
						m_KDJ = new KdjChart(this,
								g.getTextSize());
						m_KDJ.setBounds(m_rectVolume, m_rectVolumeScales);
					}
					m_KDJ.setRange(m_nPosStart, getLineNum());
					m_KDJ.draw(canvas);
					try {
						g.setTextAlign(Paint.Align.LEFT);
						g.setColor(M5_LINE_COLOR);
						canvas.drawText("K:"
								+ m_KDJ.formatK(m_nPosStart + m_nPosPlumb),
								paintX, paintY, g);
						String precent = "K:"
								+ m_KDJ.formatK(m_nPosStart + m_nPosPlumb);
						g.setColor(M10_LINE_COLOR);
						canvas.drawText(" D:"
								+ m_KDJ.formatD(m_nPosStart + m_nPosPlumb),
								paintX
								+1
										+ g.measureText(precent),
										paintY, g);
						precent = precent + " D:"
						+ m_KDJ.formatD(m_nPosStart + m_nPosPlumb);
						g.setColor(M20_LINE_COLOR);
						canvas.drawText(" J:"+ m_KDJ.formatJ(m_nPosStart + m_nPosPlumb),
								paintX+1
										+ g.measureText(precent),
										paintY, g);
					} catch (Exception ee) {

					}
					break;
				case 3:
					if (m_RSI == null) {
						m_RSI = new RsiChart(this,
								g.getTextSize());
						m_RSI.setBounds(m_rectVolume, m_rectVolumeScales);
					}
					m_RSI.setRange(m_nPosStart, getLineNum());
					m_RSI.draw(canvas);
					try {
						g.setTextAlign(Paint.Align.LEFT);
						g.setColor(M5_LINE_COLOR);
						canvas.drawText("RSI6:"
								+ m_RSI.formatRsi(m_nPosStart + m_nPosPlumb)[0],
								paintX, paintY, g);
						String precent = "RSI6:"
								+ m_RSI.formatRsi(m_nPosStart + m_nPosPlumb)[0];
						g.setColor(M10_LINE_COLOR);
						canvas.drawText(" RSI12:"
								+ m_RSI.formatRsi(m_nPosStart + m_nPosPlumb)[1],
								paintX
										+ g.measureText(precent),
								paintY, g);
						precent = precent + " RSI12:"
						+ m_RSI.formatRsi(m_nPosStart + m_nPosPlumb)[1];
						g.setColor(M20_LINE_COLOR);
						canvas.drawText(" RSI24:"
								+ m_RSI.formatRsi(m_nPosStart + m_nPosPlumb)[2],
								paintX
										+ g.measureText(precent),
										paintY, g);
					} catch (Exception ee) {

					}
					break;
				case 4:
					if (m_BOLL == null) {
						m_BOLL = new BollIndicator(this,
								g.getTextSize());
						m_BOLL.setRects(m_rectVolume, m_rectVolumeScales);
					}
					m_BOLL.setWindow(m_nPosStart, getLineNum());
					m_BOLL.draw(canvas);
					try {
						g.setTextAlign(Paint.Align.LEFT);
						g.setColor(M5_LINE_COLOR);
						canvas.drawText("BOLL(20):"
								+ m_BOLL.formatBand(m_nPosStart + m_nPosPlumb)[0],
								paintX, paintY, g);
						String precent = "BOLL(20):"
								+ m_BOLL.formatBand(m_nPosStart + m_nPosPlumb)[0];
						g.setColor(M10_LINE_COLOR);
						canvas.drawText(" U:"
								+ m_BOLL.formatBand(m_nPosStart + m_nPosPlumb)[1],
								paintX
										+ g.measureText(precent),
								paintY, g);
						precent = precent + " U:"
						+ m_BOLL.formatBand(m_nPosStart + m_nPosPlumb)[1];
						g.setColor(M20_LINE_COLOR);
						canvas.drawText(" L:"
								+ m_BOLL.formatBand(m_nPosStart + m_nPosPlumb)[2],
								paintX
										+ g.measureText(precent),
										paintY, g);
					} catch (Exception ee) {

					}
					break;
				case 5:
					if (m_WR == null) {
						m_WR = new WrIndex(this,
								g.getTextSize());
						m_WR.setBounds(m_rectVolume, m_rectVolumeScales);
					}
					m_WR.setRange(m_nPosStart, getLineNum());
					m_WR.draw(canvas);
					try {
						g.setTextAlign(Paint.Align.LEFT);
						g.setColor(SCALE_FONT_COLOR);
						canvas.drawText("WR(10,6):", paintX, paintY,
								g);
						g.setColor(M5_LINE_COLOR);
						canvas.drawText(m_WR.formatWr(m_nPosStart + m_nPosPlumb),
								paintX + g.measureText("WR(10,6):"),
								paintY, g);
						// The measured string has one extra character appended, so the second WR
						// value starts one character width further right.
						String precent = "WR(10,6):"
								+ m_WR.formatWr(m_nPosStart + m_nPosPlumb) +"5";
						g.setColor(M10_LINE_COLOR);
						canvas.drawText(m_WR.formatWr6(m_nPosStart + m_nPosPlumb),
								paintX
										+ g.measureText(precent),
										paintY, g);
					} catch (Exception ee) {

					}
					break;
				case 6:
					if (m_VR == null) {
						m_VR = new VrIndex(this,
								g.getTextSize());
						m_VR.setBounds(m_rectVolume, m_rectVolumeScales);
					}
					m_VR.setRange(m_nPosStart, getLineNum());
					m_VR.draw(canvas);
					try {
						g.setTextAlign(Paint.Align.LEFT);
						g.setColor(SCALE_FONT_COLOR);
						canvas.drawText("VR(26):", paintX, paintY,
								g);
						g.setColor(M5_LINE_COLOR);
						canvas.drawText(m_VR.formatVr(m_nPosStart + m_nPosPlumb),
								paintX + g.measureText("VR(10):"),
								paintY, g);
					} catch (Exception ee) {

					}
					break;
					default:
						break;
				}
		}
	}
	public void setViewLand(boolean isLand) {
		isLandFlag = isLand;
		this.repaint();
	}

	@Override
	public void setListener(AppOper listener) {
		this.listener = listener;
	}

	/**
	 * Makes the helper for zIndex ready for new data. It is created with the panel bounds if
	 * missing, refreshed from this view through update, reload, setKLine or setChartView, and
	 * given the current window. The view must already be laid out for the window length to be
	 * right.
	 */
	private synchronized void setIndexData() {
		switch (zIndex) {
		case 0:
			if (volume == null) {
				volume = new VolumeChart(this, g.getTextSize());
				volume.setBounds(m_rectVolume, m_rectVolumeScales);
			}
			volume.setChartView(this);
			volume.setRange(m_nPosStart, getLineNum());
			break;
		case 1:
			if (m_MACD == null) {
				m_MACD = new MacdChart(this, g.getTextSize());
				m_MACD.setBounds(m_rectVolume, m_rectVolumeScales);
			}
			m_MACD.setKLine(this);
			m_MACD.setRange(m_nPosStart, getLineNum());

			break;
		case 2:
			if (m_KDJ == null) {
				m_KDJ = new KdjChart(this, g.getTextSize());
				m_KDJ.setBounds(m_rectVolume, m_rectVolumeScales);
			}
			m_KDJ.update();
			m_KDJ.setRange(m_nPosStart, getLineNum());

			break;
		case 3:
			if (m_RSI == null) {
				m_RSI = new RsiChart(this,
						g.getTextSize());
				m_RSI.setBounds(m_rectVolume, m_rectVolumeScales);
			}
			m_RSI.update();
			m_RSI.setRange(m_nPosStart, getLineNum());

			break;
		case 4:
			if (m_BOLL == null) {
				m_BOLL = new BollIndicator(this,
						g.getTextSize());
				m_BOLL.setRects(m_rectVolume, m_rectVolumeScales);
			}
			m_BOLL.reload();
			m_BOLL.setWindow(m_nPosStart, getLineNum());

			break;
		case 5:
			if (m_WR == null) {
				m_WR = new WrIndex(this,
						g.getTextSize());
				m_WR.setBounds(m_rectVolume, m_rectVolumeScales);
			}
			m_WR.update();
			m_WR.setRange(m_nPosStart, getLineNum());

			break;
		case 6:
			if (m_VR == null) {
				m_VR = new VrIndex(this,
						g.getTextSize());
				m_VR.setBounds(m_rectVolume, m_rectVolumeScales);
			}
			m_VR.update();
			m_VR.setRange(m_nPosStart, getLineNum());

			break;
		default:
			break;
		}
	}
	
	/**
	 * Drops the volume, MACD, KDJ, RSI and BOLL helpers so they are built again on next use. The
	 * WR and VR helpers stay as they are.
	 */
	public void setIndexNull(){
		volume = null;
		m_MACD = null;
		m_KDJ = null;
		m_RSI = null;
		m_BOLL = null;
	}
	/**
	 * Returns a time of day only for cycles 6 to 9. daystart ends on the last bar before the final
	 * date change in the data. The offset counts bars after it, wrapping every dpc * 4 bars, one
	 * four-hour session. Minutes under 120 count from 9:30 and the rest from 13:00. With dpc = 2,
	 * offset 1 is 30 minutes, 10:00, and offset 6 is 180 minutes, 14:00.
	 */
	String getDateTime(int index) {
		// bars per hour of the intraday cycles
		int dpc = 0;
		switch (mCycle) {
		case 6:
			dpc = 12;
			break;
		case 7:
			dpc = 4;
			break;
		case 8:
			dpc = 2;
			break;
		case 9:
			dpc = 1;
			break;
		default:
			return "";
		}

		int lendays = m_KData.retNum;
		boolean isok = false;
		int daystart = 0;
		for (int i = 0; i < lendays - 1; i++) {
			KLineData data = m_KData.kLineDataArray[i];
			KLineData data1 = m_KData.kLineDataArray[i + 1];
			if (data.date != data1.date) {
				isok = true;
				daystart = i;
				continue;
			}
		}
		int offsetpts = index + 1;
		if (isok) {
			offsetpts = (index - daystart) % (dpc * 4);
			if (offsetpts < 0) {
				offsetpts = offsetpts + dpc * 4;
			}
		}

		offsetpts = offsetpts * (60 / dpc);
		int hour;
		int minute;
		if (offsetpts < 120) {
			hour = 9 + (offsetpts + 30) / 60;
			minute = (offsetpts + 30) % 60;
		} else {
			hour = 13 + (offsetpts - 120) / 60;
			minute = offsetpts % 60;
		}

		if (hour == 11 && minute == 30) {
			hour = 13;
			minute = 0;
		}
		// Offset 0, which is the last bar of a day or a full session later, shows as 15:00 instead
		// of 9:30.
		if (hour == 9 && minute == 30) {
			hour = 15;
			minute = 0;
		}

		// The time is passed as one integer, hour * 10000 + minute * 100, so 14:00 becomes 140000.
		return " " + ByteUtil.utilFuncIntToTime(hour * 10000 + minute * 100, false);

	}

}
