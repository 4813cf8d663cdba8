/*
 * Computes MACD series from the chart's candle data and draws a dashed zero line, histogram bars
 * colored by sign, and DIF and DEA lines. setKLine stores the KLine and runs computeCurves, which
 * fills five rows of macdCurves. Rows 0 and 1 get EMA 12 and 26 from MovingAverage.fillEma, DIF is
 * their difference, DEA comes from chainEma over DIF with period 9, and the bar value is 2 × (DIF
 * − DEA). setRange scans the visible window so that maxMacd and minMacd span bars, DIF and DEA
 * together, and drawCurves scales all three with that one range. Labels and the format methods
 * divide values by unitScale and format them with the data's DecimalNum decimal places.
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

public class MacdChart {

	private KLine chartView= null;
	/**
	 * DIF最大值
	 */
	float maxDif;
	/**
	 * DEA最大值
	 */
	float maxDea;
	/**
	 * MACD最大值
	 */
	float maxMacd;
	/**
	 * DIF最小值
	 */
	float minDif;
	/**
	 * DEA最小值
	 */
	float minDea;
	/**
	 * MACD最小值
	 */
	float minMacd;
	/**
	 * MA数值
	 */
	private float[][] macdCurves;
	/**
	 * 移动平均算法
	 */
	public MovingAverage smoother = new MovingAverage();
	/**
	 * 标签色
	 */
	private int labelColor = 0xFF777777;
	/**
	 * 零线色
	 */
	private int zeroLineColor = 0xFF000000;
	/**
	 * 上涨色
	 */
	private int barUpColor = 0xFFFA2F3B;
	/**
	 * 下降色
	 */
	private int barDownColor = 0xFF1BC07E;
	/**
	 * DIF 线色
	 */
	private int difColor = 0xFFEEC600;// 黄色
	/**
	 * DEA 线色
	 */
	private int deaColor = 0xFFA470D8;// 紫色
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
	private Rect labelRect = new Rect();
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
	public MacdChart(KLine chartView, float labelSize) {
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
		// Without macdCurves, drawCurves still draws the zero line and skips the bars and lines.
		if (chartView != null) {
			drawLabels(canvas);
			drawCurves(canvas);
		}
	}

	/**
	 * 绘制标签
	 * 
	 * @param canvas
	 */
	private void drawLabels(Canvas canvas) {
		if (chartView != null) {
			paint.setAntiAlias(true);
			// 标签按单位缩放
			String value = formatter
					.format(maxMacd / unitScale);

			paint.setColor(labelColor);
			paint.setTextAlign(Align.RIGHT);
			// 最大值
			canvas.drawText(value, labelRect.right , labelRect.top + 2
					+ paint.getTextSize(), paint);
			// 最小值
			value = formatter.format(minMacd / unitScale);
			// labelRect.top + height is its bottom, so the min label's baseline sits 2 pixels
			// below labelRect.
			canvas.drawText(value, labelRect.right, labelRect.top
					+ labelRect.height() + 2, paint);
		}
	}

	/**
	 * 绘制曲线
	 * 
	 * @param canvas
	 */
	private void drawCurves(Canvas canvas) {
		 float lineWidth=0,halfWidth=0; // K线宽度
        float lineSpace=0;
        if (chartView != null) {
        	lineWidth = chartView.getLineWidth(); // K线宽度
            lineSpace =  lineWidth+1; // K线间隔
            halfWidth=(lineWidth+ 1)/2; // K线半宽
        }
        float heightOffset =curveRect.height();

		// True only when both extremes are nonzero and share a sign, meaning the window never
		// crosses zero.
		boolean hasZero = (maxMacd * minMacd) > 0;
		// 有效绘制区间
		final float left = curveRect.left ;
		final float top = curveRect.top;


		// 绘制零线
		float range =   Math.abs(maxMacd)+ Math.abs(minMacd);
		// When the window crosses zero, range is max − min written as |max| + |min|; otherwise it
		// is the gap between the two magnitudes. For example, max 30 and min −10 give 40.
		if (hasZero) {
			range = Math.abs(Math.abs(maxMacd) - Math.abs(minMacd));
		}
		// The zero line sits (range + min) scaled pixels below top. With height 80, range 40 and
		// min −10, that is 80/40 × 30 = 60, the same as (max − 0) × factor.
		float y = top + (int) ((double) (heightOffset / range) * (range + minMacd));

		paint.setAntiAlias(false);
		paint.setStyle(Style.STROKE);
		paint.setColor(zeroLineColor);
		// The dashes run from left + 1 to curveRect.right − 1.
		drawDashedLine(canvas,paint, left+1, y, curveRect.right-2-left);
		if(macdCurves!=null){
			// 缩放系数
			double factor = (double) heightOffset / range;

			float x = 0;
			float prevx = 0;
			for (int i = 1; i < this.visibleCount; i++) {
				try {
					if (chartView != null) {
						// Bars are centered in each slot by the half-width offset, while the lines
						// below use slot edges.
						prevx = lineSpace * i + left+halfWidth;
					}

					// 绘制MACD柱
					float dmi = macdCurves[4][startIndex + i];
					if (dmi > 0) {
						// Both bar formulas reduce to top + (max − value) × factor when range =
						// max − min. For example, value 20, range 40, min −10 and factor 2 give
						// top + (40 − 30) × 2 = top + 20.
						float barEnd = (float) (top + (range - (dmi - minMacd)) * factor);
						paint.setColor(barUpColor);
						canvas.drawLine(prevx, y, prevx, barEnd, paint);
					} else {
						// A value of zero also lands here and gives (range + min) × factor, which
						// is the zero line itself, so its bar has no length. With the same
						// numbers, −5 gives top + (40 − 5) × 2 = top + 70.
						float barEnd = (float) (
								top
										+ (range - (-minMacd
												- Math.abs(dmi ))) * factor);
						paint.setColor(barDownColor);
						canvas.drawLine(prevx, y, prevx, barEnd, paint);
					}
					
					if (chartView != null) {
						// Each line segment spans slot i to slot i+1, joining sample
						// startIndex+i−1 to startIndex+i.
						prevx =   left + lineSpace * i ;
						x = prevx + lineSpace ;
					}

               // 绘制DIF
					float y1 = (float) (top + (maxMacd - macdCurves[2][startIndex + i - 1]) * factor);
					float y2 = (float) (top + (maxMacd - macdCurves[2][startIndex + i]) * factor);

					paint.setColor(difColor);
					canvas.drawLine(prevx, y1, x, y2, paint);

					// 绘制DEA
					y1 =(float)(top + (maxMacd - macdCurves[3][startIndex + i - 1]) * factor);
					y2 =(float) (top + (maxMacd - macdCurves[3][startIndex + i]) * factor);

					paint.setColor(deaColor);
					canvas.drawLine(prevx, y1, x, y2, paint);

				} catch (Exception e) {
					// An exception in one sample is printed and the loop goes on with the next.
					System.out.println("MACD Exception i is:[" + i + "]startPos is:["
							+ startIndex + "] arCurves length is:["
							+ macdCurves[0].length + "]");
				}

			}
		}
	}
	
	/**
	 * 设置K线图并计算曲线
	 * @param kLine20
	 */
	public void setKLine(KLine kLine20) {
		this.chartView = kLine20;
		// The curves are rebuilt right away, so a later setRange scans the new data.
		computeCurves();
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
	 * 设置边界属性
	 * 
	 * @param drawingBounds
	 *            曲线绘制边界
	 * @param drawingLables
	 *            曲线标签绘制边界
	 */
	public void setBounds(Rect drawingBounds, Rect drawingLables) {
		this.curveRect = drawingBounds;
		this.labelRect = drawingLables;
	}

	private KlineBody kData;

	/**
	 * 计算MACD曲线坐标
	 */
	private void computeCurves() {
		
		if(chartView!=null){
			kData = chartView.getKData();
			if (kData != null && kData.kLineDataArray != null) {
				// The formatter keeps DecimalNum decimal places; for example, DecimalNum 3 gives
				// the pattern "0.000".
				int decimalNum = kData.DecimalNum;
				String zeros = "0.";
				for (int i = 0; i < decimalNum; i++) {
					zeros += "0";
				}
				// 需要添加小数位数
				formatter = new DecimalFormat(zeros);
				int usefulSamples =  kData.kLineDataArray.length;
				if (usefulSamples > 0) {
					// Rows 0 to 4 hold EMA12, EMA26, DIF, DEA and the bar value, each indexed like
					// kLineDataArray.
					macdCurves = new float[5][usefulSamples];

					
					// 求EMA12 26
					smoother.fillEma(kData, macdCurves[0], usefulSamples, 12);
					smoother.fillEma(kData, macdCurves[1], usefulSamples, 26);
					// 求DIF
					for (int i = 0; i < usefulSamples; i++) {
						macdCurves[2][i] = macdCurves[0][i] - macdCurves[1][i];
					}
					// 求DEA
					smoother.chainEma(macdCurves[2], macdCurves[3], usefulSamples,
							9);
					// 求MACD
					for (int i = 0; i < usefulSamples; i++) {
						// For example, DIF 5 and DEA 3 give a bar value of (5 − 3) × 2 = 4.
						macdCurves[4][i] = (macdCurves[2][i] - macdCurves[3][i]) * 2;
					}
				}
			}
		}
        
	}
	private void updateExtremes() {
		
		if (macdCurves != null) {
			// startIndex must be a valid index into macdCurves; the first visible sample seeds
			// every extreme.
			maxMacd = macdCurves[4][startIndex];
			minMacd = macdCurves[4][startIndex];
			maxDif = macdCurves[2][startIndex];
			maxDea = macdCurves[3][startIndex];
			minDif = macdCurves[2][startIndex];
			minDea = macdCurves[3][startIndex];

			for (int i = 1; i < visibleCount; ++i) {
				maxMacd = (maxMacd < macdCurves[4][startIndex + i]) ? macdCurves[4][startIndex
						+ i]
						: maxMacd;
				minMacd = (minMacd > macdCurves[4][startIndex + i]) ? macdCurves[4][startIndex
						+ i]
						: minMacd;
				maxDif = (maxDif < macdCurves[2][startIndex + i]) ? macdCurves[2][startIndex
						+ i]
						: maxDif;
				maxDea = (maxDea < macdCurves[3][startIndex + i]) ? macdCurves[3][startIndex
						+ i]
						: maxDea;
				minDif = (minDif > macdCurves[2][startIndex + i]) ? macdCurves[2][startIndex
						+ i]
						: minDif;
				minDea = (minDea > macdCurves[3][startIndex + i]) ? macdCurves[3][startIndex
						+ i]
						: minDea;
			}

			// DIF and DEA merge first, then fold into the bar extremes, so maxMacd and minMacd
			// cover every drawn series.
			maxDif = Math.max(maxDif, maxDea);
			minDif = Math.min(minDif, minDea);
			maxMacd = Math.max(maxMacd, maxDif);
			minMacd = Math.min(minMacd, minDif);
		}
	}

	public String formatDif(int position) {
		if (macdCurves == null) {
			return "";
		}
		if (chartView != null) {
			// position is an absolute index into macdCurves; dividing by unitScale matches the
			// scaling of the labels.
			return formatter.format(macdCurves[2][position] / unitScale);
		} else {
			return "";
		}
	}

	
	public String formatDea(int position) {
		if (chartView != null) {
			
			return formatter.format(macdCurves[3][position] / unitScale);
		} else {
			return  "";
		}
	}

	public String formatMacd(int position) {
		if (chartView != null) {
			return formatter.format(macdCurves[4][position] / unitScale);
		} else {
			return  "";
		}
	}
	/**
	 * Every displayed MACD value, in labels and format methods, is divided by this before
	 * formatting.
	 */
	double unitScale = 1000;
	/**
	 * Steps one pixel at a time and draws a 2-pixel dash wherever x % 6 == 1. With a whole-number
	 * startX of 11, dashes start at 13, 19, 25 and so on.
	 */
	public void drawDashedLine(Canvas canvas,Paint paint,float startX,float startY,float length){
		float stopX = startX + length;
		for (float i = startX;i < stopX;i+=1){
			if (i%6 == 1){
				canvas.drawLine(i, startY, i+2, startY, paint);
			}
		}

	}
}
