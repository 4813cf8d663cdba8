/*
 * Draws a candlestick price chart with MA5, MA10 and MA20 lines, a price axis and a grid over a
 * lower indicator panel, and reports the selected bar's prices to an AppOper listener. Bars enter
 * through setKLineList (replace), setKLineList_Inc (prepend) and setKLine_Cur (swap the last bar).
 * Each paint lays out the regions, draws the grid, lets computeRange set the visible window and
 * priceLevels, then draws candles, axis labels and the crosshair from that shared state. Touches
 * feed pinch zoom, which changes scale and so bar width, and a GestureDetector whose taps toggle
 * the crosshair and whose drags either move the cursor or shift startIndex and endIndex through
 * scrollKlines.
 */
package com.quanorio.myviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.AppOper;
import com.quanorio.tougu.minchart.BaseControl;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.net.result.tougu.HqInterface.Kline;
import com.quanorio.tougu.net.result.tougu.HqInterface.KlineList;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.BollIndicator;
import unnamed.KdjChart;
import unnamed.MacdChart;
import unnamed.RsiChart;
import unnamed.VolumeChart;
import unnamed.MyStockHolder;
import unnamed.Logger2;

// startIndex 显示第一条数据索引位置
// endIndex	显示列表最后一条数据
// maLabelWidth 预留的均线文字宽度，比如“ma5”这3个字母的宽度

public class TgKLine extends BaseControl implements OnGestureListener, View.OnTouchListener
{
	private int textHeight;
	/**
	 * Offset of the selected bar from startIndex, not an absolute list index; the bar read is
	 * klines.get(startIndex + cursorIndex).
	 */
	private int cursorIndex;
	private int maLabelWidth;

	private int startIndex;

	private int endIndex; 

	// 当前显示的K线图、指标图类型
	private int zbIndex;
	private RsiChart rsiIndex;
	private KdjChart kdjIndex;
	private MacdChart macdIndex;
	private VolumeChart volumeChart;
	private BollIndicator volumeIndex;

	/**
	 * True from a second pointer going down until a pointer goes up; while set, onScroll ignores
	 * drags and move events zoom instead.
	 */
	boolean multiTouch;
	/**
	 * Distance between the first two pointers at the previous move, compared with a 2 px dead band
	 * to pick a zoom direction.
	 */
	private float lastPinchDistance;

	/**
	 * 上涨颜色
	 */
	final int upColor = 0xfffa2f3b;
	/**
	 * 下跌颜色
	 */
	final int downColor = 0xff1bc07e;

	/** 5日均成颜色 */
	final int ma5Color = 0xffeec600;
	/** 10日均线颜色 */
	final int ma10Color = 0xffa470d8;
	/** 20日均线颜色 */
	final int ma20Color = 0xff19ced4;
	/**
	 * 价格文字颜色
	 */
	final int textColor = 0xff777777;

	/**
	 * Width of "10000.00" in the chart font; it reserves the left column for price labels, and the
	 * chart starts one pixel to its right.
	 */
	int priceTextWidth;



	/**
	 * Returns the unscaled unit, not the drawn width that getLineWidth gives after multiplying by
	 * scale.
	 */
	public int getM_nKLineWidth() {
		return barUnit;
	}

	/**
	 * Half the font size, added to the top price label so it sits inside the chart instead of on
	 * its top edge.
	 */
	private int textOffset;//文字偏移位置

	/**
	 * 真实布局
	 */
	private Rect titleRect = new Rect(); // 标题区域
	private Rect axisRect = new Rect();// 价格轴区域
	private Rect chartRect = new Rect();// K 线图表区域
	private Rect volumeLabelRect = new Rect(); // 指标值区域

	private Rect volumeRect = new Rect(); // 指标区域
	private Rect dateRect = new Rect(); // 日期区域
	private Rect timeRect =new Rect();//时间区域

	/**
	 * Flipped by a single tap; while true, drags move the cursor instead of scrolling the bars.
	 */
	public boolean crosshairVisible = false;
	/**
	 * Five price levels give four bands; priceLevels below is sized from this value once, at
	 * construction.
	 */
	private int gridLines = 5;

	/**
	 * Index 0 holds the highest price of the visible window and the last index the lowest, as
	 * filled by computeRange.
	 */
	private float[]  priceLevels = new float[gridLines];
	/**
	 * Drawn bar width is barUnit * scale truncated, e.g. 7 * 2 = 14 px, and each bar slot adds a 1
	 * px gap.
	 */
	private int barUnit = 7;//K线柱宽度单位

	int viewWidth = -1;
	int viewHeight = -1;

	/**
	 * Copy of startIndex taken before computeRange adjusts it, so a changed window can be
	 * detected.
	 */
	int prevStartIndex = 0;
	private AppOper listener;


	public TgKLine(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setOnTouchListener(this);

		// With long press disabled, a finger held still and then moved still produces scroll
		// events instead of the gesture ending as a long press.
		gestureDetector = new GestureDetector(context, this);
		gestureDetector.setIsLongpressEnabled(false);

		klines = new ArrayList<HqInterface.Kline>();

		Resources resources = getResources();
		float fontsize = resources
				.getDimension(R.dimen.stock_chart_scale_font);

		// Denser screens get wider bars: 11, or 15 and 19 for screen types 4 and 5.
		if (context.getResources().getDisplayMetrics().density > 1.5) {
			barUnit = 11;
			if (MyStockHolder.mScreenType == 4){
				barUnit = 15;
			}else if(MyStockHolder.mScreenType == 5){
				barUnit = 19;
			}


		}
		textOffset = (int) (fontsize / 2);
		drawPaint.setTextSize(fontsize);
		drawPaint.setAntiAlias(true);
		loaded = false;
		priceTextWidth = (int) (drawPaint.measureText("10000.00"));
		// Height of the title, time and date rows: font size plus 10 px.
		rowHeight = (int) fontsize + 10;
		textHeight = (int) fontsize;
		maLabelWidth = (int) drawPaint.measureText("MA20") + 2;

	}

	/**
	 * Stacks the regions down the view: a title row, the price chart taking two thirds of the
	 * height left after three rows, a time row, an indicator area about half the chart's height,
	 * then a date row. For h = 610 and rowHeight = 30 the chart spans 30 to 376, time 376 to 406,
	 * indicators 406 to 576 and dates 576 to 606.
	 */
	private void layoutRects()
	{
		int h = getHeight();
		int w = getWidth();


		int topMargin = 2;

		int itemTextWidthNum = priceTextWidth;

		{
			titleRect.set(priceTextWidth, 0, w, rowHeight);// 标题 MA 位置

			axisRect.set(0, titleRect.bottom, itemTextWidthNum,
					(int) ((h - rowHeight*3) * 0.6666667f + titleRect.bottom));// Y 轴最高价最低价位置

			// Same vertical span as axisRect, so chartRect.top equals titleRect.bottom, which
			// drawGrid relies on when it measures from titleRect.bottom.
			chartRect.set(priceTextWidth+1, axisRect.top, w - 2, axisRect.top
					+ axisRect.height());

			timeRect.set(priceTextWidth+1, chartRect.bottom, chartRect.right, chartRect.bottom+rowHeight);//时间区域

			volumeLabelRect.set(0,timeRect.bottom,itemTextWidthNum,timeRect.bottom+axisRect.height()/2 - topMargin - 1 );
			volumeRect.set(chartRect.left, volumeLabelRect.top, w - 2, volumeLabelRect.bottom);// 指标区域位置
			dateRect.set(chartRect.left, volumeRect.bottom, w - 2, volumeRect.bottom
					+ rowHeight);// x 轴时间日期位置
		}
	}


	/**
	 * Holds the view's monitor, the same one computeRange and getDataCount lock, so calling them
	 * from here reenters it instead of blocking.
	 */
	@Override
	public void paint(Canvas canvas)

	{

		synchronized (this)
		{

			// Layout runs on every paint, so the regions follow size changes before anything below
			// reads them.
			layoutRects();

			try
			{
				drawPaint.setColor(Color.WHITE);
				drawPaint.setStyle(Style.FILL);

				viewWidth = getWidth();
				viewHeight = getHeight();

				// The grid is drawn before any data check, so an empty chart still shows its
				// frame.
				drawGrid(canvas);

				if (klines != null)
				{
					// Must run before drawKlines and drawPriceAxis, which read priceLevels and
					// startIndex; on an empty list reading the first bar throws and the outer
					// catch ends the paint after the grid.
					computeRange();


					if (startIndex + getLineNum()-1 > getDataCount())
					{
						getDataCount();
					}

					drawPaint.setColor(textColor);
					drawPaint.setTextAlign(Align.LEFT);
					drawPaint.setTextAlign(Align.RIGHT);
					if (klines.size()>0){
						try {
							drawKlines(canvas);//中间K线区域
							drawPriceAxis(canvas);//Y轴


							// The crosshair is drawn last so it lies over the candles.
							if (crosshairVisible)
							{
								drawCrosshair(canvas);//十字线
							}
						} catch (Exception e){
							e.printStackTrace();
						}

					}

				}

			}catch (Exception e){
				e.printStackTrace();
			}
		}


	}


	/**
	 * Writes the MA5, MA10 and MA20 values of the selected bar in the title row, each as a label,
	 * a coloured square and the value, with columns priceTextWidth + textHeight + maLabelWidth
	 * apart. Any exception, such as a cursor past the list, is swallowed so the rest of the paint
	 * continues.
	 */
	private void drawMaLegend(Canvas canvas) {
		try {
			drawPaint.setColor(textColor);
			drawPaint.setTextAlign(Align.LEFT);
			int x = titleRect.left;
			// In portrait the legend starts 5 px from the left edge over the price column instead
			// of beside it.
			if (!landscape)
				x = axisRect.left + 5;
			int y = titleRect.bottom - 5;

			int price_num = 5;
			if (priceDivisor == 10) price_num = 6;

			//行间距
			int nh = textHeight + maLabelWidth ;
			//列间距
			int nw = priceTextWidth + nh;

			//MA5
			drawPaint.setColor(textColor);
			String data = priceFormat.format(klines
					.get(startIndex + cursorIndex).getAvg5Px());

			canvas.drawText("MA5", x , y, drawPaint);
			canvas.drawText(data, x + textHeight + maLabelWidth - price_num, y,
					drawPaint);
			drawPaint.setColor(ma5Color);
			canvas.drawText("■", x + maLabelWidth - price_num, y, drawPaint);
			drawPaint.setColor(textColor);

			x = x + nw;
			data = priceFormat.format(klines
					.get(startIndex + cursorIndex).getAvg10Px());

			canvas.drawText("MA10", x, y, drawPaint);
			canvas.drawText(data, x + textHeight + maLabelWidth, y, drawPaint);
			drawPaint.setColor(ma10Color);
			canvas.drawText("■", x + maLabelWidth, y, drawPaint);

			x = x + nw;
			drawPaint.setColor(textColor);
			data = priceFormat.format(klines
					.get(startIndex + cursorIndex).getAvg20Px());

			canvas.drawText("MA20", x, y, drawPaint);
			canvas.drawText(data, x + textHeight + maLabelWidth, y, drawPaint);
			drawPaint.setColor(ma20Color);
			canvas.drawText("■", x + maLabelWidth, y, drawPaint);



		} catch (Exception e) {
		}
	}




    /**
     * Reads the last four digits as two-digit month and day and the rest as the year, zero-padding
     * each; e.g. 7654321 gives "765-43-21".
     */
    private String formatDate(int dateTime)
    {
        String text = dateTime + "";
        try {
            int m = dateTime % 10000 / 100;
            int d = dateTime % 100;
            text = dateTime / 10000	+ "-" + (m < 10 ? ("0" + m) : ("" + m)) + "-"
                    + (d < 10 ? ("0" + d) : ("" + d));
        } catch (Exception ex) {

        }
        return text;
    }

	/**
	 * 画网格
	 *
	 * @param canvas
	 */
	private void drawGrid(Canvas canvas)
	{
		// Outlines the chart with three inner lines at its quarters, and the indicator area with
		// two lines at its thirds.
		linePaint.setAntiAlias(false);
		linePaint.setStyle(Style.STROKE);
		linePaint.setColor(0xff959595);

		canvas.drawRect(chartRect, linePaint);
		canvas.drawLine(chartRect.left, titleRect.bottom + chartRect.height() / 4, chartRect.right, titleRect.bottom + chartRect.height() / 4, linePaint);

		canvas.drawLine(chartRect.left, titleRect.bottom + chartRect.height() / 2, chartRect.right, titleRect.bottom + chartRect.height() / 2, linePaint);

		canvas.drawLine(chartRect.left, titleRect.bottom + chartRect.height() / 4 * 3, chartRect.right, titleRect.bottom + chartRect.height() / 4 * 3, linePaint);

			canvas.drawRect(volumeRect, linePaint);
			canvas.drawLine(volumeRect.left, volumeRect.top+volumeRect.height()/3, volumeRect.right, volumeRect.top+volumeRect.height()/3, linePaint);
			canvas.drawLine(volumeRect.left, volumeRect.top+volumeRect.height()/3*2, volumeRect.right, volumeRect.top+volumeRect.height()/3*2, linePaint);
	}

	/**
	 * Replaces all bars and places startIndex so the newest getLineNum bars fill the screen;
	 * getLineNum reads chartRect, so its width comes from the last layout.
	 */
	public void setKLineList(KlineList list) {

		klines.clear();
		klines.addAll(list.getKlineList());


		startIndex = klines.size() - getLineNum();
		endIndex = klines.size();

	}

	//前台添加历史K线
	public void setKLineList_Inc(KlineList list){
		// An empty batch leaves the list as it is.
		if (list.getKlineCount() == 0){
			return;
		}
		// Older bars are prepended without moving startIndex, so the window shifts onto them on
		// the next paint.
		klines.addAll(0,list.getKlineList());//添加在列表前面
	}


	//更新前端当日推送进来的一根K线
	public void setKLine_Cur(HqInterface.Kline mKline){

		// Only a bar whose id equals the last bar's id replaces it; a bar with a new id is
		// dropped, and only a match triggers a repaint.
		if(mKline == null || klines.isEmpty()){
			return;
		}
		//判断日期，是否为当日
		HqInterface.Kline kline = klines.get(klines.size() - 1);
		if(mKline.getId().equals(kline.getId())){
			klines.remove(klines.size() - 1);
			klines.add(mKline);
			repaint();
		}
	}

	/**
	 * 选中某个节点
	 *
	 */
	private boolean selectAt(float x, float y)
	{

		if (!chartRect.contains((int) x, (int) y))
		{
			crosshairVisible = false;
			if (klines != null ) {
				if(klines.size()>0){
					// Offset of the newest bar from startIndex.
					cursorIndex = klines.size() - 1 - startIndex;
					setItemPricePoint(cursorIndex);
				}
				return false;
			}
			return true;
		}

		if (klines == null)
			return false;

		int barWidth = (int) (barUnit * scale);

		cursorIndex = (int) ((x - chartRect.left) / (barWidth + 1));


		// A touch at or past the newest bar, including empty space right of the last candle,
		// selects the newest bar.
		if ((cursorIndex + startIndex) >= (klines.size() - 1)) {
			cursorIndex = klines.size() - 1 - startIndex;
		}

		crosshairVisible = true;
		setItemPricePoint(cursorIndex);

		return true;
	}

	// 设置价格
	private void setItemPricePoint(int index) {
		if (klines == null)
			return;
		if (listener == null)
			return;
		try {
			if (klines.size()<=0){
				return;
			}

			int length = klines.size();
			if (index >= length)
			{
				return;
			}
			if (index < 0) {
				index = length - 1;
			}
            // The bar's own previous close is used only for the first bar in the list; otherwise
            // the previous bar's close replaces it.
            float lastPx1 = klines.get(startIndex + index).getPreClosePx();

            float newPrice = klines.get(startIndex + index).getLastPx();

			if ((startIndex + index) > 0)
				lastPx1 = klines.get(startIndex + index - 1).getLastPx();


			// Only slots 0 to 8 are filled; slot 9 stays null.
			String[] datas = new String[10];
			datas[0] = priceFormat.format(newPrice / priceDivisor);
			datas[1] = priceFormat.format((newPrice - lastPx1) / priceDivisor);
			datas[2] = MyStockHolder.getPercentage((newPrice - lastPx1) / lastPx1 * 100);
			datas[3] = priceFormat.format(klines.get(startIndex + index).getOpenPx() / priceDivisor);
			datas[4] = priceFormat.format(klines.get(startIndex + index).getHighPx() / priceDivisor);
			datas[5] = priceFormat.format(klines.get(startIndex + index).getLowPx() / priceDivisor);
			datas[6] = MyStockHolder.doubleToStringVol(klines.get(startIndex + index).getTradeVolume());
			datas[7] = priceFormat.format(lastPx1 / priceDivisor);
			datas[8] = formatDate(Integer.parseInt(klines.get(startIndex + index).getId()));

			listener.OnAction(101, datas);
		} catch (Exception err) {

		}
	}

	/**
	 * 画十字线
	 *
	 * @param canvas
	 */
	private void drawCrosshair(Canvas canvas)
	{
		// Draws only a vertical line, at the centre of the selected bar's slot, through both the
		// chart and the indicator area; with width 14 and cursor 6 it sits at left + 1 + 90 + 7.
		if (klines == null)
			return;
		int x = chartRect.left + 1 + cursorIndex * (getLineWidth() + 1) + (getLineWidth() + 1)/2;
		linePaint.setStyle(Style.STROKE);
		linePaint.setColor(Color.BLACK);
		linePaint.setAntiAlias(false);
		//K线图区域十字线
		canvas.drawLine(x, chartRect.top, x, chartRect.bottom, linePaint);
		//指标图区域十字线
		canvas.drawLine(x, volumeRect.top, x, volumeRect.bottom, linePaint);

	}

	/**
	 * 画K线
	 *
	 * @param canvas
	 */
	private void drawKlines(Canvas canvas) {
		// Turns prices into y as topY + (high - price) * itemHight, where itemHight is pixels per
		// price unit; with 296 px and a range of 4, itemHight is 74 and a price 1 below the top
		// lands 74 px down.
		if (klines == null)
			return;
		int count = klines.size();
		if (count <= 0) {
			drawMaLegend(canvas);
			return;
		}
		float high = priceLevels[0];
		float range = priceLevels[0] - priceLevels[gridLines - 1];

		int chartHeight = chartRect.height() - padding * 2;
		int chartWidth = chartRect.left + 1;
		int topY = chartRect.top + padding;
		//K线宽度
		int itemWidth = (getLineWidth() + 1) / 2;
		//间距
		int csh = 1;

		// Limits the loop to one screen of bars; when the window reaches the newest bar, count
		// stays at the list size.
		if ((startIndex + getLineNum()) < getDataCount())
			count = startIndex + getLineNum();
		double itemHight = (double) chartHeight / range;



		//这里开始竖着画K线，
		for (int i = startIndex; i < count; i++)
		{

			//确定当前K线 x坐标位置
			int x = (i - startIndex) * (getLineWidth() + csh) + chartWidth + itemWidth;
			// 十字
			int myH = topY + (int) ((high - (klines.get(i).getHighPx())) * itemHight);
			int myL = topY + (int) ((high - (klines.get(i).getLowPx())) * itemHight);
			float lastPx = i > 0 ? klines.get(i - 1).getLastPx()
					: klines.get(i).getLastPx();

			// Green when the close is below the open, or equals the open and is below the previous
			// close; every other bar, including one flat on both, is red.
			if (klines.get(i).getLastPx() < klines.get(i).getOpenPx()
					|| (klines.get(i).getLastPx() < lastPx && klines.get(i)
					.getLastPx() == klines.get(i).getOpenPx()))
			{

				linePaint.setColor(downColor);
				// 画 K 线-分时正线
				canvas.drawLine(x, myH, x, myL, linePaint);
				// 蓝条
				int c = topY + (int) ((high - (klines.get(i).getOpenPx())) * itemHight);
				int u = topY + (int) ((high - (klines.get(i).getLastPx())) * itemHight);

				// Positive because a lower close lies further down the screen; zero draws a flat
				// line instead of a zero-height body.
				int ch = u - c;// 蓝色画条(小)
				int kkc = (i - startIndex) * (getLineWidth() + csh) + chartWidth + csh;
				int kkg = getLineWidth() + csh;

				if (ch == 0) {//一字涨停之类
					canvas.drawLine(kkc, c, kkc + kkg - csh, c, linePaint);
				} else {
					linePaint.setStyle(Style.FILL);
					canvas.drawRect(kkc, c, kkc + kkg - csh,	c + ch, linePaint);
					linePaint.setStyle(Style.STROKE);
				}
			} else
			{
				// Red bodies are filled and then outlined in the same colour, one pixel narrower
				// than green ones.
				linePaint.setAntiAlias(false);
				linePaint.setStyle(Style.STROKE);
				linePaint.setColor(upColor);
				// 画 K 线
				canvas.drawLine(x, myH, x, myL, linePaint);
				// 红条
				int cl = topY + (int) ((high - (klines.get(i).getLastPx())) * itemHight);
				int ou = topY + (int) ((high - (klines.get(i).getOpenPx())) * itemHight);
				int kcu = ou - cl;// 红色画条（大）
				int kkc = (i - startIndex) * (getLineWidth() + csh) + chartWidth + csh;
				int kkg = getLineWidth() + csh;

				linePaint.setColor(upColor);
				if (kcu == 0) {
					canvas.drawLine(kkc, cl, kkc + kkg - csh, cl, linePaint);
				} else {
					linePaint.setStyle(Style.FILL);
					canvas.drawRect(kkc, cl, kkc + kkg - csh - 1,	cl + kcu, linePaint);//画实心长方形
					linePaint.setStyle(Style.STROKE);
					linePaint.setColor(upColor);
					canvas.drawRect(kkc, cl, kkc + kkg - csh - 1,	cl + kcu, linePaint);
				}
			}


			// Moves x to the next bar's centre, so each average segment joins this bar's value to
			// the next bar's.
			x = x + (getLineWidth() + 1);
			linePaint.setAntiAlias(true);
			// MA5

			if (klines.get(i).getAvg5Px() > 0 && i < count - 1)
			{
				int aY = topY
						+ (int) ((high - klines.get(i).getAvg5Px()) * itemHight);
				int bY = topY
						+ (int) ((high - klines.get(i + 1).getAvg5Px()) * itemHight);
				linePaint.setColor(ma5Color);
				canvas.drawLine(x - (getLineWidth() + 1), aY, x, bY, linePaint);
			}
			// MA10
			if (klines.get(i).getAvg10Px() > 0 && i < count - 1)
			{
				int aY = topY
						+ (int) ((high - klines.get(i).getAvg10Px()) * itemHight);
				int bY = topY
						+ (int) ((high - klines.get(i + 1).getAvg10Px()) * itemHight);
				linePaint.setColor(ma10Color);
				canvas.drawLine(x - (getLineWidth() + 1), aY, x, bY, linePaint);
			}

			// MA20
			if (klines.get(i).getAvg20Px() > 0 && i < count - 1)
			{
				int aY = topY
						+ (int) ((high - klines.get(i).getAvg20Px()) * itemHight);
				int bY = topY
						+ (int) ((high - klines.get(i + 1).getAvg20Px()) * itemHight);
				linePaint.setColor(ma20Color);
				canvas.drawLine(x - (getLineWidth() + 1), aY, x, bY, linePaint);
			}

			linePaint.setAntiAlias(false);
		}

		// The legend is drawn after the candles so it reflects the current selection.
		drawMaLegend(canvas);

	}

	// y轴数值
	private void drawPriceAxis(Canvas canvas) {
		if (klines == null)
			return;
		drawPaint.setColor(Color.RED);
		int xRight = axisRect.right;
		// The int height is divided before widening to float, e.g. 346 / 4 gives 86.
		float ypadding = axisRect.height() / (gridLines - 1);

		int top = (int) (drawPaint.getTextSize()) / 4; // 字体大小
		int count = gridLines;
		drawPaint.setTextAlign(Align.RIGHT);
		for (int i = 0; i < count; i++) {
			int topBottom = top;
			if (i == 0) {
				topBottom = padding + textOffset + 2;

			}
			canvas.drawText(priceFormat
							.format(priceLevels[i] / priceDivisor), xRight, topBottom
							+ (axisRect.top + i * ypadding), drawPaint);
		}
		drawPaint.setColor(textColor);
	}


	/**
	 * Keeps the visible window where scrolling or zoom put it, inside the list, then fills
	 * priceLevels top to bottom; e.g. low 10, high 14, gridLines 5 gives 14, 13, 12, 11, 10.
	 */
	public synchronized void computeRange()
	{
		// 确定显示范围start-end
		if (klines == null)
			return;
		prevStartIndex = startIndex;
		// A startIndex moved by scrollKlines or zoom is kept; it is only pulled back so a full
		// screen of bars fits before the newest one (setKLineList leaves it past the end when it
		// comes before the first layout).
		startIndex = Math.min(startIndex, klines.size() - getLineNum());

		int num = endIndex - startIndex;
		num++;// 为了连接处

		// Both bounds start from the first visible high; zero values are skipped only for low,
		// since max never lets them raise the high.
		float hig = klines.get(startIndex).getHighPx();
		float low = hig;
		double vol = 0;
		// The loop scans the same bars drawKlines draws, from startIndex up to
		// startIndex + getLineNum().
		for (int i = startIndex; i < startIndex + getLineNum(); i++)
		{
			hig = Math.max(hig, klines.get(i).getHighPx());
			hig = Math.max(hig, klines.get(i).getAvg5Px());
			hig = Math.max(hig, klines.get(i).getAvg10Px());
			hig = Math.max(hig, klines.get(i).getAvg20Px());

			if (klines.get(i).getLowPx() > 0)
				low = Math.min(low, klines.get(i).getLowPx());
			if (klines.get(i).getAvg5Px() > 0)
				low = Math.min(low, klines.get(i).getAvg5Px());
			if (klines.get(i).getAvg10Px() > 0)
				low = Math.min(low, klines.get(i).getAvg10Px());
			if (klines.get(i).getAvg20Px() > 0)
				low = Math.min(low, klines.get(i).getAvg20Px());
			vol = Math.max(vol, klines.get(i).getTradeVolume());

		}

		float range = hig - low;
		int interval = gridLines - 1;
		for (int i = interval; i >= 0; i--)
		{
			priceLevels[interval - i] = i * range / interval + low;
		}
		// 横屏且显示范围变化、无十字线时，显示最后一根K线的数据
		if (landscape && prevStartIndex != startIndex && !crosshairVisible){

			cursorIndex = klines.size() - 1 -startIndex;
			setItemPricePoint(cursorIndex);
		}

	}

	/**
	 * 获取一屏幕最多显示点数
	 *
	 * @return
	 */
	public int getLineNum()
	{
		if (klines == null)
			return 0;
		int barWidth = getLineWidth();
		int num = chartRect.width() / (barWidth + 1);
		if (num > klines.size())
			num = klines.size();
		return num;
	}

	/**
	 * Truncated, e.g. 7 * 2.5 gives 17.
	 */
	public int getLineWidth()
	{
		int chartWidth = (int) (barUnit * scale);

		return chartWidth;
	}

	public synchronized int getDataCount()
	{
		return klines == null ? 0 : klines.size();
	}

	/**
	 * Set by setLandFalg, or by setViewLand, which also repaints.
	 */
	private boolean landscape = false;

	public void setLandFalg(boolean flag){
		landscape = flag;
	}

	public boolean loaded = false;

	/**
	 * 设置指标索引并重绘
	 *
	 * @param index
	 */
	public void setZBIndex(int index) {
		this.zbIndex = index;
		repaint();

	}

	public void setViewLand(boolean flag){

		landscape = flag;
		repaint();

	}


	/**
	 * Horizontal drag not yet turned into whole bars; it builds up across scroll events until one
	 * bar is reached.
	 */
	private float scrollRemainder;

	@Override
	public void setListener(AppOper listener) {
		this.listener = listener;
	}

	public void setIndexNull(){
		volumeChart  = null;
		macdIndex  = null;
		kdjIndex = null;
		rsiIndex = null;
		volumeIndex = null;
	}

	/**
	 * Returning true accepts the gesture, so this view keeps receiving the moves and up events
	 * that drive scrolling and taps.
	 */
	@Override
	public boolean onDown(MotionEvent e) {

		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Turning the crosshair off repaints at once; turning it on selects the bar under the
		// finger and repaints only if selectAt succeeds.
		crosshairVisible = !crosshairVisible;
		if (crosshairVisible == false) {
			repaint();
			return true;
		} else {
			if (selectAt(e.getX(), e.getY())) {
				repaint();
			}
			return false;
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Logger2.info("kline", "scroll");
		// Drags are ignored while two fingers are down, so a pinch does not also scroll.
		if (!multiTouch) {
			if (crosshairVisible) {
				if (selectAt(e2.getX(), e2.getY())) {
					repaint();
				} else {
					return false;
				}

			} else {
				scrollKlines(distanceX, distanceY);
				repaint();
			}

		}
		return true;
	}

	/**
	 * Converts accumulated drag into whole bars using the unscaled barUnit + 1 per bar, with the
	 * sign flipped so dragging right moves to older bars; a remainder of -40 with barUnit 7 gives
	 * 40 / 8 = 5 bars back. It does nothing when every bar already fits.
	 */
	public boolean scrollKlines(float distanceX, float distanceY)
	{
		int maxCount = getMaxVisibleCount();

		scrollRemainder += distanceX;
		int offset = (int) (scrollRemainder) * -1 / (barUnit + 1); // 限制滑动
		//K线总数要大于当前可视区
		if (offset == 0 || maxCount >= klines.size())
			return true;

		startIndex += offset;

		// Scrolling before the first bar pins the window to the start of the list.
		if (startIndex >= 0) {
			endIndex += offset;
		} else {
			startIndex = 0;
			endIndex = maxCount - 1;//当前可视区K线数量
		}

		// Scrolling past the newest bar pins endIndex to it and sets startIndex so one full screen
		// ends there.
		if (endIndex > klines.size() - 1) {
			endIndex = klines.size() - 1;
			startIndex = endIndex - maxCount + 1;
		}

			// The remainder is cleared only after a move; drags too small to make one bar stay in
			// it.
			scrollRemainder = 0;
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float x, float y) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking with 255 drops the pointer index, so POINTER_DOWN and POINTER_UP match for any
		// finger.
		int actionId = event.getAction() & 255;

		if (actionId == MotionEvent.ACTION_UP) {
			multiTouch = false;

		} else if (actionId == MotionEvent.ACTION_POINTER_DOWN) {
			this.multiTouch = true;
			this.lastPinchDistance = this.pinchDistance(event);
		} else if (actionId == MotionEvent.ACTION_POINTER_UP) {
			multiTouch = false;
		} else if (actionId == MotionEvent.ACTION_MOVE) {
			if (multiTouch) {
				float pinchDistance = TgKLine.this.pinchDistance(event);
				// Spreading fingers by more than 2 px calls zoom(1), which widens bars; pinching
				// in narrows them.
				if (pinchDistance > lastPinchDistance + 2) {
					TgKLine.this.zoom(1);
				} else if (pinchDistance < lastPinchDistance - 2) {
					TgKLine.this.zoom(0);
				}
				this.lastPinchDistance = pinchDistance;
			}

			// Every move repaints, with one finger or two.
			repaint();
		}

		// Every event also goes to the gesture detector, which produces taps and scrolls.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Straight-line distance between pointers 0 and 1; without two pointers it returns the last
	 * value, so no zoom step follows.
	 */
	private float pinchDistance(MotionEvent event) {
		if (!multiTouch) {
			return lastPinchDistance;
		}

		// distance between two point
		float distX = event.getX(0) - event.getX(1);
		float distY = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(distX * distX + distY * distY);

	}

	/**
	 * Same formula as getLineNum but without the cap at the list size.
	 */
	private int getMaxVisibleCount() {
		return chartRect.width()
				/ ((int) (barUnit * scale) + 1 );
	}

	private GestureDetector gestureDetector;
	/**
	 * Kept empty above and below the candles inside chartRect.
	 */
	private int padding = 2;

	DecimalFormat priceFormat = new DecimalFormat("0.00");

	/**
	 * Raw prices are divided by this before display.
	 */
	private final int priceDivisor = 1000;

	private int rowHeight = 0; // 每行高度

	private Paint linePaint = new Paint();
	/**
	 * With barUnit 7, the widest bars are 42 px and the narrowest 3 px at scale 0.5.
	 */
	private float maxScale = 6f;
	private float scale = 2f;
	final float scaleStep = 0.5f;
	final int zoomInFlag = 1;

	/**
	 * Moves scale by 0.5: type > 0 widens bars up to maxScale, otherwise narrows them. endIndex is
	 * then recomputed; if every bar fits, the window resets to the whole list. At 600 px, scale 2
	 * shows 40 bars and 2.5 shows 600 / 18 = 33.
	 */
	public boolean zoom(int type) {
		boolean zoom = false;
		int maxCount = getMaxVisibleCount();
		// Nothing changes when every bar already fits at the widest scale.
		if (klines.size() <= maxCount && scale == maxScale) {
			return false;
		}
		//放大
		if (type > 0) {
			if (scale <= maxScale) {
				scale += scaleStep;
				if (scale > maxScale) {
					scale = maxScale;
				}
			}
			maxCount = getMaxVisibleCount();

			if (maxCount >= klines.size()) {
				startIndex = 0;
				endIndex = klines.size() - 1;
			} else {
				endIndex = startIndex + maxCount - 1;
			}
			zoom = true;
		} else {
			// Zooming out stops once every bar fits on screen.
			if (klines.size() <= maxCount) {
				return false;
			}
			// Shrinks the bars by one step, keeping the scale above zero.
			if (scale > scaleStep) {
				scale -= scaleStep;
			}
			maxCount = getMaxVisibleCount();

			if (maxCount >= klines.size()) {
				endIndex = klines.size() - 1;
				startIndex = 0;
			} else {
				endIndex = startIndex + maxCount - 1;
				if (endIndex > klines.size() - 1) {
					endIndex = klines.size() - 1;
					startIndex = endIndex - maxCount + 1;
				}
			}

			zoom = true;
		}

		return zoom;
	}

	/**
	 * Kept oldest first: history is prepended at index 0 and the live bar replaces the last entry.
	 */
	List<Kline> klines;

}
