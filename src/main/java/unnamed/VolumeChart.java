/*
 * Draws volume bars for the visible window of candles, colored by price direction, and labels the
 * top of the scale with the largest visible volume. setChartView loads kData from the KLine.
 * setRange stores the window and runs computeScales, which puts the largest visible volume in
 * volumeScales[0]. drawBars reloads kData on every draw and scales each bar's height against that
 * max. computeScales does nothing until kData has been loaded by setChartView or an earlier draw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;

import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.myviews.KLine;

public class VolumeChart {
	private KlineBody kData;
	Paint paint = new Paint();
	private KLine chartView = null;
	/**
	 * 标签色
	 */
	private int textColor = 0xFF777777;
	/**
	 * 上涨色
	 */
	private int upColor = 0xFFFA2F3B;
	/**
	 * 下降色
	 */
	private int downColor = 0xFF1BC07E;
	/**
	 * 刻度个数
	 */
	private int scaleCount = 3;
	/**
	 * 成交量刻度
	 */
	private long[] volumeScales = new long[scaleCount];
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
	 * @param chartView  K线图
	 * @param labelSize 标签内容大小
	 */
	public VolumeChart(KLine chartView, float labelSize) {
		super();
		this.chartView = chartView;
		this.paint.setTextSize(labelSize);
	}

	/**
	 * @param drawingBounds 曲线绘制边界
	 * @param drawingLables 曲线标签绘制边界
	 */
	public void setBounds(Rect drawingBounds, Rect drawingLables) {
		this.curveRect = drawingBounds;
		this.labelRect = drawingLables;
	}

	/**
	 * 设置数据范围
	 * @param startPos 开始位置
	 * @param posCount 可见个数
	 */
	public void setRange(int startPos, int posCount) {
		this.startIndex = startPos;
		this.visibleCount = posCount;
		computeScales();
	}

	/**
	 * 绘制成交量图
	 * @param canvas 画布
	 */
	public void draw(Canvas canvas) {
		
		// An exception in drawBars is printed, and drawLabels is skipped for that draw.
		try {
			paint.setAntiAlias(true);
			drawBars(canvas);
			drawLabels(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绘制成交量柱
	 * @param canvas 画布
	 */
	private void drawBars(Canvas canvas) {
		if(chartView!=null){
			kData = chartView.getKData();
		}
		if (kData != null
				) {
			int lineWidth =  chartView.getLineWidth();// K线宽度
			int lineSpace = lineWidth + 1;//默认每个k线之间相隔1
			int left = this.curveRect.left + 2;
			Rect rectangle = new Rect();
			// For example, a rect height of 102 and a max of 5000 give 100/5000 = 0.02, so a
			// volume of 2500 becomes a 50-pixel bar.
			double factor = ((double) (this.curveRect.height() - 2))
					/ (double) volumeScales[0];
			this.paint.setStyle(Style.FILL);

			int bottom = this.curveRect.bottom;

			for (int i = this.startIndex; i < (this.visibleCount + this.startIndex); i++) {
				int height =(int) (kData.kLineDataArray[i].volume * factor);
				// Bars start 3 pixels right of curveRect.left and step by lineWidth + 1 per
				// candle.
				int x =(lineSpace * (i - this.startIndex) + left)+1;
				// A bar taller than the rect is skipped rather than clipped.
				if (bottom - height < this.curveRect.top) {
					continue;
				}

				rectangle.set(x,
								(bottom - height), x + lineWidth - 1,
								(bottom));

				// 前一日收盘价
				int k = i - 1 > 0 ? kData.kLineDataArray[i - 1].close
						: kData.kLineDataArray[0].close;
				// A bar gets the up color when close > open. When close equals open, it gets the
				// up color only if close is at least the previous close; the candle at index 0
				// compares with itself. For example, open and close of 10 with a previous close of
				// 11 is drawn in the down color.
				if (kData.kLineDataArray[i].close >= kData.kLineDataArray[i].open
						&& (kData.kLineDataArray[i].close >= k
								|| kData.kLineDataArray[i].close != kData.kLineDataArray[i].open)) {
					paint.setColor(upColor);
				} else {
					paint.setColor(downColor);
				}
				canvas.drawRect(rectangle, this.paint);
			}
		}
	}

	// 绘制刻度标签
	private void drawLabels(Canvas canvas) {
		
       if(chartView!=null){
		// The label baseline sits textSize − 5 pixels below labelRect.top.
		int x = labelRect.top - 5;
		String scaleLabel = formatVolume(volumeScales[0]);
			paint.setTextAlign(Align.RIGHT);
			paint.setColor(textColor);
			paint.setAntiAlias(true);
				canvas.drawText(scaleLabel, labelRect.right, x
						+ paint.getTextSize(), paint);
       }else{
    	   System.out.println("ERROR DrawScalesOfVolume kChart is NULL");
       }	
	}
	
	private String formatVolume(long volume) {
		// Volumes from 10,000,000 up to 100,000,000 are shown in units of 10,000 with 万, truncated
		// by integer division, so 25,000,000 becomes "2500万".
		if (Math.abs(volume) >= 10000000
				&& Math.abs(volume) < 100000000)
			return volume / 10000 + "万";

		return volume + "";
	}

	/**
	 * @param kChart 设置K线图
	 */
	public void setChartView(KLine kChart) {
		this.chartView = kChart;

		loadData();
	}

	/**
	 * 数据加载
	 */
	private void loadData() {
		kData = chartView.getKData();
	}

	private void computeScales() {
		if (kData != null) {
			long maxVolume = 0;
			for (int i = 0; i < this.visibleCount; i++) {
				maxVolume = Math.max(maxVolume, kData.kLineDataArray[this.startIndex
						+ i].volume);
			}
			// The scales are the max, half the max, and 0.
			volumeScales[0] = maxVolume;
			volumeScales[1] = maxVolume / 2;
			volumeScales[this.scaleCount - 1] = 0;
		}

	}

}
