/*
 * Computes KDJ-style K, D and J series from the chart's candle data and draws them as three
 * colored polylines with max and min labels. update() runs computeCurves, which reads getKData()
 * from the KLine, builds a per-candle RSV, smooths it into K (curves[0]) and D (curves[1]), and
 * derives J (curves[2]). setRange then stores the visible window and rescans it for one shared max
 * and min across all three rows, which drawLabels and drawCurves both use. setBounds must supply
 * labelRect before draw, since it has no default, and setRange should follow update so the
 * extremes match fresh curves.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;

import com.quanorio.modular.data.DataType.KLineData;
import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.myviews.KLine;

import java.text.DecimalFormat;

public class KdjChart {

	private KLine chartView = null;
	/**
	 * 指标数值
	 */
	private float[][] curves;
	/**
	 * 指标最大值
	 */
	float maxValue;
	/**
	 * 指标D最大值
	 */
	float maxD;
	/**
	 * 指标J最大值
	 */
	float maxJ;
	/**
	 * 指标最小值
	 */
	float minValue;
	/**
	 * 指标D最小值
	 */
	float minD;
	/**
	 * 指标J最小值
	 */
	float minJ;
	/**
	 * RSV 周 期
	 */
	private final int rsvPeriod = 9;
	/**
	 * K平滑因子
	 */
	private final int kSmoothing = 3;
	/**
	 * D平滑因子
	 */
	private final int dSmoothing = 3;
	/**
	 * 线色
	 */
	private int kColor = 0xFFEEC600;// 黄色
	private int dColor = 0xFFA470D8;// 紫色
	private int jColor = 0xFF19CED4;// 蓝色
	/**
	 * 标签色
	 */
	private int textColor = 0xFF777777;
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
	 * @param chartView
	 *            K线图
	 * @param labelSize
	 *            标签大小
	 */
	public KdjChart(KLine chartView, float labelSize) {
		super();
		this.chartView = chartView;
		this.paint.setTextSize(labelSize);
	}

	/**
	 * 绘制
	 * 
	 * @param canvas
	 */
	public void draw(Canvas canvas) {
			// kData is assigned only in computeCurves(), so until update() has run it is null and
			// the draw is skipped.
			if (chartView != null && kData != null && kData.kLineDataArray != null) {
				// Both steps share one Paint: drawLabels turns anti-aliasing on, and drawCurves
				// turns it off and sets stroke style.
				drawLabels(canvas);
				drawCurves(canvas);
			}
	}

	/**
	 * 设置数据范围
	 * 
	 * @param startPos
	 *            开始位置
	 * @param posCount
	 *            可见个数
	 */
	public void setRange(int startPos, int posCount) {
		this.startIndex = startPos;
		this.visibleCount = posCount;
		updateExtremes();
	}

	/**
	 * 绘制标签
	 * 
	 * @param canvas
	 */
	private void drawLabels(Canvas canvas) {
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.RIGHT);
		paint.setColor(textColor);
		// 最大值
		canvas.drawText(formatter.format(maxValue), labelRect.right, labelRect.top
				+ paint.getTextSize() + 2, paint);
		// 最小值
		canvas.drawText(formatter.format(minValue), labelRect.right, labelRect.bottom,
				paint);
	}

	/**
	 * 绘制曲线
	 * 
	 * @param canvas
	 */
	private void drawCurves(Canvas canvas) {
		float lineWidth=0; // K线宽度
		if(chartView!=null){
			lineWidth = chartView.getLineWidth()+ 1; // K线宽度
		}
		float maxValue = this.maxValue;
		float minValue = this.minValue;
		float range = maxValue - minValue;
		// With two pixels taken off the height, maxValue maps to curveRect.top and minValue maps
		// to top + height - 2.
		float heightOffset = curveRect.height() - 2;
		float top = curveRect.top;// 图形顶部

		paint.setAntiAlias(false);
		paint.setStyle(Style.STROKE);

		// 缩放系数
		float factor = heightOffset / range;

		float x = 0;
		float prevx = 0;
		// Each pass draws the segment from sample startIndex+i-1 to startIndex+i, placed at left +
		// i*w and left + (i+1)*w, where w is getLineWidth()+1. For example, max 80, min 20 and a
		// rect height of 62 give factor 60/60 = 1, so a value of 50 lands at top + 30.
		for (int i = 1; i < this.visibleCount; i++) {
			if(chartView!=null){
				prevx = curveRect.left  + i * lineWidth;
				x = prevx+ lineWidth ;
			}
			try{
				// The value is measured down from maxValue, because y grows downward on the
				// canvas.
				float y1 = top + (maxValue - curves[0][startIndex + i-1]) * factor;
				float y2 = top + (maxValue - curves[0][startIndex + i]) * factor;
				paint.setColor(kColor);
				canvas.drawLine(prevx, y1, x, y2, paint);
				
				y1 = top + (maxValue - curves[1][startIndex + i-1]) * factor;
				y2 = top + (maxValue - curves[1][startIndex + i]) * factor;
				paint.setColor(dColor);
				canvas.drawLine(prevx, y1, x, y2, paint);
				
				y1 = top + (maxValue - curves[2][startIndex + i-1]) * factor;
				y2 = top + (maxValue - curves[2][startIndex + i]) * factor;
				paint.setColor(jColor);
				canvas.drawLine(prevx, y1, x, y2, paint);
			}catch(Exception e){
				// An exception in one segment, such as an index past the array end, is printed and
				// the loop goes on with the next segment.
				System.out.println("KDJ Exception arCurves[0] length is:["+curves[0].length +"]i is:[" +i+"]startPosis:[" +startIndex+"]");
			}
	
		}
	}

	/**
	 * 更新绘图数据
	 */
	public void update() {
		computeCurves();
	}

	/**
	 * 设置边界属性
	 * 
	 * @param drawingBounds
	 *            曲线绘制边界
	 * @param drawingLables
	 *            曲线标签绘制边界
	 */
	public void setBounds(Rect drawingBounds, Rect drawingLables) {
		// The Rect objects themselves are kept, not copies, so later changes the caller makes to
		// them show up at the next draw.
		this.curveRect = drawingBounds;
		this.labelRect = drawingLables;
	}

	/**
	 * Holds the candle data read at the last update(); each row of curves lines up index by index
	 * with kData.kLineDataArray.
	 */
	private KlineBody kData;

	/**
	 * 计算曲线坐标
	 */
	private void computeCurves() {
		if(chartView!=null){
			kData = chartView.getKData();
			int usefulSamples = kData.kLineDataArray.length;

			if (usefulSamples > 0) {
				float[] rsv = new float[usefulSamples];

				curves = new float[3][usefulSamples];

				// 计算RSV
				for (int i = 0; i < usefulSamples; i++) {
					rsv[i] = rsv(kData.kLineDataArray, usefulSamples, i);
				}

				MovingAverage ma = new MovingAverage();

				// 计算K值
				curves[0][0] = rsv[0];
				// K and D both start from the first RSV, so each recursive step has a previous
				// value to blend with.
				curves[1][0] = rsv[0];
				for (int i = 1; i < usefulSamples; i++) {
					// Each K blends the previous K with the current RSV through
					// MovingAverage.blend with arguments 3 and 1; D below applies the same step to
					// K.
					curves[0][i] = ma.blend(curves[0][i - 1], rsv[i], 3, 1);
				}

				// 计算D值
				for (int i = 1; i < usefulSamples; i++) {
					curves[1][i] = ma.blend(curves[1][i - 1], curves[0][i], 3, 1);
				}

				// 计算J值
				for (int i = 0; i < usefulSamples; i++) {
					// J = 3K - 2D, so K 60 and D 50 give J 80. J lies twice as far past K as K is
					// from D, which is why updateExtremes scans it too.
					curves[2][i] = 3 * curves[0][i] - 2 * curves[1][i];
				}
			}
		}
	}

	/**
	 * RSV
	 */
	float rsv(KLineData[] array, int len, int pos) {
		
		// 9日内最低价与最高价
		double low = lowestLow(array, len, pos, rsvPeriod);
		// Both extremes cover the rsvPeriod candles ending at pos, or fewer near the start of the
		// array.
		double high = highestHigh(array, len, pos, rsvPeriod);

		// A zero low or high, or a flat window where they match, yields the midpoint 50 instead of
		// dividing by zero.
		if (low != 0 && high != 0 && low != high) {
			// For example, low 10, high 20 and close 15 give (15-10)/(20-10)*100 = 50, and a close
			// at the high gives 100.
			return (float) ((array[pos].close - low) / (high - low)) * 100;
		}

		return 50;
	}

	/**
	 * 求所有kdata中,开始位置pos中，个数为period的最低值
	 * 
	 * @param kdata
	 * @param size
	 * @param pos
	 * @param period
	 * @return
	 */
	private int lowestLow(KLineData[] kdata, int size, int pos, int period) {
		// The window starts period-1 candles before pos, clamped to 0. The loop stops at pos-1,
		// and kdata[pos] seeds result, so pos is included. For example, pos 3 and period 9 give
		// start -5, clamped to 0, which covers candles 0 to 3.
		int len = pos - period + 1;
		if (len <= 0)
			len = 0;

		int i;
		int result = kdata[pos].low;
		for (i = len; i < pos; i++) {
			if (result >= kdata[i].low)
				result = kdata[i].low;
		}
		return result;
	}

	/**
	 * 求所有kdata中,开始位置pos中，个数为period的最高值
	 * 
	 * @param kdata
	 * @param size
	 *            总数
	 * @param pos
	 *            开始
	 * @param period
	 * @return
	 */
	private int highestHigh(KLineData[] kdata, int size, int pos, int period) {
		int len = pos - period + 1;
		if (len <= 0)
			len = 0;

		int i;
		int result = kdata[pos].high;
		for (i = len; i < pos; i++) {
			if (result <= kdata[i].high)
				result = kdata[i].high;
		}
		return result;
	}

	/**
	 * 更新最大，最小
	 */
	private void updateExtremes() {
		// Before update() has built curves, the extremes keep their old values, which are zero at
		// first.
		if (curves != null) {
			// startIndex must be a valid index into curves; the first visible sample seeds every
			// max and min.
			maxValue = curves[0][startIndex];
			maxD = curves[1][startIndex];
			maxJ = curves[2][startIndex];
			minValue = curves[0][startIndex];
			minD = curves[1][startIndex];
			minJ = curves[2][startIndex];
			for (int i = 1; i < visibleCount; ++i) {

				maxValue = (maxValue < curves[0][startIndex + i]) ? curves[0][startIndex
						+ i]
						: maxValue;
				maxD = (maxD < curves[1][startIndex + i]) ? curves[1][startIndex + i]
						: maxD;

				maxJ = (maxJ < curves[2][startIndex + i]) ? curves[2][startIndex + i]
						: maxJ;
				minValue = (minValue > curves[0][startIndex + i]) ? curves[0][startIndex
						+ i]
						: minValue;
				minD = (minD > curves[1][startIndex + i]) ? curves[1][startIndex + i]
						: minD;
				minJ = (minJ > curves[2][startIndex + i]) ? curves[2][startIndex + i]
						: minJ;
			}

			// The per-row extremes merge into maxValue and minValue, so one vertical scale fits K,
			// D and J together.
			maxValue = Math.max(maxValue, maxD);
			maxValue = Math.max(maxValue, maxJ);
			minValue = Math.min(minValue, minD);
			minValue = Math.min(minValue, minJ);
		}
	}

	/**
	 * position is an absolute index into curves, not an offset within the visible window; formatD
	 * and formatJ read rows 1 and 2 the same way.
	 */
	public String formatK(int position) {

		return formatter.format(curves[0][position]);
	}
	public String formatD(int position) {

		return formatter.format(curves[1][position]);
	}
	public String formatJ(int position) {

		return formatter.format(curves[2][position]);
	}

}
