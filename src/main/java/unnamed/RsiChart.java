/*
 * Computes three RSI series with periods 6, 12 and 24 from the chart's closing prices and draws
 * them as polylines with a max label. update() runs computeCurves, which turns each candle into an
 * up-move and an absolute move against the previous close. It smooths both per period with
 * MovingAverage.blend and stores their ratio times 100 in rsiCurves rows 0 to 2. setRange scans
 * the visible window for one max and min across the three rows, and drawCurves scales every line
 * with them. draw does nothing until update() has stored kData, and setBounds must supply
 * labelRect, which has no default.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;

import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.myviews.KLine;

import java.text.DecimalFormat;

public class RsiChart {

	private KLine chartView = null;
	/**
	 * RSI数值
	 */
	float[][] rsiCurves;
	/**
	 * RSI最大值
	 */
	float maxValue;
	/**
	 * RSI12最大值
	 */
	float maxRsi12;
	/**
	 * RSI24最大值
	 */
	float maxRsi24;

	/**
	 * RSI最小值
	 */
	float minValue;
	/**
	 * RSI12最小值
	 */
	float minRsi12;
	/**
	 * RSI24最小值
	 */
	float minRsi24;
	/**
	 * RSI 周期
	 */
	private final int period6 = 6;
	/**
	 * RSI 周期
	 */
	private final int period12 = 12;
	/**
	 * RSI 周期
	 */
	private final int period24 = 24;
	/**
	 * 标签色
	 */
	private int textColor = 0xFF777777;
	/**
	 * 线色
	 */
	private int rsi6Color = 0xFFEEC600;// 黄色
	/**
	 * 线色
	 */
	private int rsi12Color = 0xFFA470D8;// 紫色
	/**
	 * 线色
	 */
	private int rsi24Color = 0xFF19CED4;// 蓝色
	/**
	 * 数值格式化
	 */
	DecimalFormat formatter = new DecimalFormat("0.00");
	/**
	 * 画笔
	 */
	Paint paint = new Paint();
	/**
	 * 标签边界
	 */
	private Rect labelRect;
	/**
	 * 曲线边界
	 */
	private Rect curveRect = new Rect();

	/**
	 * 开始位置
	 */
	private int startIndex = -1;
	/**
	 * 可见个数
	 */
	private int visibleCount = -1;

	/**
	 * @param chartView  K线图
	 * @param labelSize　标签大小
	 */
	public RsiChart(KLine chartView, float labelSize) {
		super();
		this.chartView = chartView;
		this.paint.setTextSize(labelSize);
	}

	/**
	 * 设置数据范围
	 * @param startPos  开始位置
	 * @param posCount 可见个数
	 */
	public void setRange(int startPos, int posCount) {
		this.startIndex = startPos;
		this.visibleCount = posCount;
		updateExtremes();
	}

	/**
	 * 绘制
	 * @param canvas 
	 */
	public void draw(Canvas canvas) {

		// kData is assigned only in computeCurves, so nothing is drawn before update() has run.
		if (kData != null && kData.kLineDataArray != null) {
			drawLabels(canvas);
			drawCurves(canvas);
		}
	}

	/**
	 * 绘制标签
	 * @param canvas 
	 */
	private void drawLabels(Canvas canvas) {
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.RIGHT);
		paint.setColor(textColor);
		// Only the max label is drawn; minValue is used just for scaling.
		canvas.drawText(formatter.format(maxValue), labelRect.right, labelRect.top
				+ paint.getTextSize() + 2, paint);
	}

	/**
	 * 绘制曲线
	 * @param canvas 
	 */
	private void drawCurves(Canvas canvas) {
		// A single visible sample gives no segment to draw.
		if (this.visibleCount < 2)
			return;
		float lineWidth=0; // K线宽度
        float lineSpace=0;
        if (chartView != null) {
        	// Slot width and slot spacing are the same value, getLineWidth() + 1.
        	lineWidth = chartView.getLineWidth()+ 1; // K线宽度
            lineSpace =  lineWidth; // K线间隔
            
        }
		float maxValue = this.maxValue;
		float minValue = this.minValue;
		float range = maxValue - minValue;
		// True when both extremes are nonzero with the same sign; range is then the gap between
		// their magnitudes, which for two positive values equals max − min.
		boolean hasZero = (maxValue * minValue) > 0;
		if (hasZero) {
			range = Math.abs(Math.abs(maxValue) - Math.abs(minValue));
		}
		float heightOffset = curveRect.height() - 2;
		// The one-pixel inset and the two pixels taken off the height put max at curveRect.top + 1
		// and min at curveRect.top + height − 1.
		float top = curveRect.top + 1;// 图形顶部

		paint.setAntiAlias(false);
		paint.setStyle(Style.STROKE);

		// 缩放系数
		float factor = heightOffset / range;

		float x = 0;
		float prevx = 0;
		int start = 1;
		// computeCurves never writes index 0 of any row, so it stays 0. When the window starts
		// there, or at any zero RSI6, the segment from that first point is skipped.
		if(chartView != null){	//rsi有的时候开头数据为0，所以从第二位开始画，防止一根横线
		if(rsiCurves[0][startIndex]==0)
			start = 2;//不画第一个点
		}
		for (int i = start; i < this.visibleCount; i++) {
			try{
				if (chartView != null) {
					prevx = curveRect.left  + i *lineSpace;
					x = prevx+ lineWidth ;
				}
				
				// For example, max 80, min 20 and height 62 give factor 60/60 = 1, so a value of
				// 50 lands at top + 30.
				float y1 = top + (maxValue - rsiCurves[0][startIndex + i - 1])
						* factor;
				float y2 = top + (maxValue - rsiCurves[0][startIndex + i])
						* factor;
				paint.setColor(rsi6Color);
				canvas.drawLine(prevx, y1, x, y2, paint);
				y1 = top + (maxValue - rsiCurves[1][startIndex + i - 1])
						* factor;
				y2 = top + (maxValue - rsiCurves[1][startIndex + i])
						* factor;
				paint.setColor(rsi12Color);
				canvas.drawLine(prevx, y1, x, y2, paint);
				y1 = top + (maxValue - rsiCurves[2][startIndex + i - 1])
						* factor;
				y2 = top + (maxValue - rsiCurves[2][startIndex + i])
						* factor;
				paint.setColor(rsi24Color);
				canvas.drawLine(prevx, y1, x, y2, paint);
			}catch(Exception e){
				// An exception in one segment is printed and the loop goes on with the next.
				System.out.println("Exception RSI length is:[" + rsiCurves[0].length + "startPos is:[" +
						startIndex+"] i is:["+i+"]");
			}
			
		}
	}

	/**
	 * 数据更新
	 */
	public void update() {
		computeCurves();
	}

	private KlineBody kData;

	/**
	 * 计算RSI曲线坐标
	 */
	private void computeCurves() {
		if(chartView!=null){
			this.kData = chartView.getKData();
			if (kData != null) {
				int usefulSamples =  kData.kLineDataArray.length;
				if (usefulSamples > 0) {
					// The new array is zero-filled; with a single candle it stays all zero.
					rsiCurves = new float[3][usefulSamples];
					// 如果KLine中的Kline数据只有一个，则不进行计算；
					if (usefulSamples != 1) {
						MovingAverage ma = new MovingAverage();
						int[] rs = new int[usefulSamples];
						int[] dis = new int[usefulSamples];
						float[][] rsiInner = new float[3][usefulSamples];
						float[][] rsi = new float[3][usefulSamples];
						// 先计算涨幅与波动幅度
						rs[0] = Math.max(kData.kLineDataArray[0].close - kData.kLineDataArray[0].open,
								0);
						dis[0] = Math.abs(kData.kLineDataArray[0].close - kData.kLineDataArray[0].open);
						// For example, closes 100, 104, 101 give up-moves 4 and 0 and absolute
						// moves 4 and 3 at indices 1 and 2.
						for (int i = 1; i < usefulSamples; i++) {
							rs[i] = Math.max(kData.kLineDataArray[i].close - kData.kLineDataArray[i-1].close, 0);
							dis[i] = Math.abs(kData.kLineDataArray[i].close - kData.kLineDataArray[i-1].close);
						}
	
						// 计算RSI6
						for (int i = 1; i < usefulSamples; i++) {
							// Up-moves and absolute moves are smoothed separately; each step
							// blends the previous smoothed value with the new move, passing the
							// period and weight 1.
							rsiInner[0][i] = ma.blend(rsiInner[0][i - 1], rs[i], period6, 1);
							rsi[0][i] = ma.blend(rsi[0][i - 1], dis[i], period6, 1);
							// A zero smoothed move, as with flat prices, yields 0 instead of
							// dividing by zero.
							if(rsi[0][i]==0){	//防止分母为0
								rsiCurves[0][i] = 0;
							}else{
								// For example, a smoothed up-move of 2 and a smoothed move of 5
								// give 2 × 100 / 5 = 40.
								rsiCurves[0][i] = rsiInner[0][i] * 100 / rsi[0][i];
							}
						}
						// 计算RSI12
						for (int i = 1; i < usefulSamples; i++) {
							
							// Same steps as RSI6, with period 12, into row 1.
							rsiInner[1][i] = ma.blend(rsiInner[1][i - 1], rs[i], period12, 1);
							rsi[1][i] = ma.blend(rsi[1][i - 1], dis[i], period12, 1);
							if(rsi[1][i]==0){	//防止分母为0
								rsiCurves[1][i] = 0;
							}else{
								rsiCurves[1][i] = rsiInner[1][i] * 100 / rsi[1][i];
							}
						}
						// 计算RSI24
						for (int i = 1; i < usefulSamples; i++) {
							// Same steps again, with period 24, into row 2.
							rsiInner[2][i] = ma.blend(rsiInner[2][i - 1], rs[i], period24, 1);
							rsi[2][i] = ma.blend(rsi[2][i - 1], dis[i], period24, 1);
							if(rsi[2][i]==0){	//防止分母为0
								rsiCurves[2][i] = 0;
							}else{
								rsiCurves[2][i] = rsiInner[2][i] * 100 / rsi[2][i];
							}
						}
					}
				}
			}
		}
	
	}

	/**
	 * 设置边界属性
	 * @param drawingBounds 曲线绘制边界
	 * @param drawingLables 曲线标签绘制边界
	 */
	public void setBounds(Rect drawingBounds, Rect drawingLables) {
		// The Rect objects themselves are kept, so later changes by the caller show up at the next
		// draw.
		this.curveRect = drawingBounds;
		this.labelRect = drawingLables;
	}

	/**
	 * position is an absolute index; the strings come back in RSI6, RSI12, RSI24 order.
	 */
	public String[] formatRsi(int position) {
		String[] str = { formatter.format(rsiCurves[0][position]),
				formatter.format(rsiCurves[1][position]),
				formatter.format(rsiCurves[2][position])

		};
		return str;

	}

	private void updateExtremes() {
		if (rsiCurves != null) {
			// startIndex must be a valid index into rsiCurves; the first visible sample seeds
			// every extreme.
			maxValue = rsiCurves[0][startIndex];
			minValue = rsiCurves[0][startIndex];
			maxRsi12 = rsiCurves[1][startIndex];
			maxRsi24 = rsiCurves[2][startIndex];
			minRsi12 = rsiCurves[1][startIndex];
			minRsi24 = rsiCurves[2][startIndex];
			for (int i = 1; i < visibleCount; ++i) {
				maxValue = (maxValue < rsiCurves[0][startIndex + i]) ? rsiCurves[0][startIndex
						+ i]
						: maxValue;
				minValue = (minValue > rsiCurves[0][startIndex + i]) ? rsiCurves[0][startIndex
						+ i]
						: minValue;
				maxRsi12 = (maxRsi12 < rsiCurves[1][startIndex + i]) ? rsiCurves[1][startIndex
						+ i]
						: maxRsi12;
				maxRsi24 = (maxRsi24 < rsiCurves[2][startIndex + i]) ? rsiCurves[2][startIndex
						+ i]
						: maxRsi24;
				minValue = (minValue > rsiCurves[0][startIndex + i]) ? rsiCurves[0][startIndex
						+ i]
						: minValue;
				minRsi12 = (minRsi12 > rsiCurves[1][startIndex + i]) ? rsiCurves[1][startIndex
						+ i]
						: minRsi12;
				minRsi24 = (minRsi24 > rsiCurves[2][startIndex + i]) ? rsiCurves[2][startIndex
						+ i]
						: minRsi24;
			}

			// The per-row extremes merge into maxValue and minValue, so one scale fits all three
			// lines.
			maxValue = Math.max(maxValue, maxRsi12);
			maxValue = Math.max(maxValue, maxRsi24);
			minValue = Math.min(minValue, minRsi12);
			minValue = Math.min(minValue, minRsi24);
		}
	}
	
	
}
