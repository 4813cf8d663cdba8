/*
 * Keeps two Williams %R curves, WR10 and WR6, one value per K-line bar from the chart view's data,
 * and draws the visible stretch of both on one shared scale with its maximum as a label. The call
 * order is the same as in the VR chart: update to rebuild, setRange to choose bars and refresh
 * extremes, setBounds, and then draw. update leaves the extremes alone, so setRange has to follow
 * it.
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

/**
 * Williams %R over 10 and 6 bars for the K line's sub chart, drawn like RsiChart:
 * WR(n) = (highest high of n bars - close) / (highest high - lowest low) * 100, 0 when the n bars
 * have no range. Fewer than n bars at the start use the bars there are.
 */
public class WrIndex {

	/**
	 * Window of the first curve, stored in wrCurves[0].
	 */
	private static final int PERIOD_10 = 10;
	/**
	 * Window of the second curve, stored in wrCurves[1].
	 */
	private static final int PERIOD_6 = 6;

	private KLine chartView;
	private KlineBody kData;
	/** [0] WR10, [1] WR6 */
	float[][] wrCurves;
	/**
	 * With minValue, the highest and lowest value over both curves in the visible bars, so the two
	 * lines share one vertical scale.
	 */
	float maxValue;
	float minValue;
	private int textColor = 0xFF777777;
	private int wr10Color = 0xFFEEC600;
	private int wr6Color = 0xFFA470D8;
	DecimalFormat formatter = new DecimalFormat("0.00");
	Paint paint = new Paint();
	private Rect labelRect;
	private Rect curveRect = new Rect();
	/**
	 * -1 until setRange; updateExtremes ignores a negative start.
	 */
	private int startIndex = -1;
	private int visibleCount = -1;

	public WrIndex(KLine chartView, float labelSize) {
		this.chartView = chartView;
		this.paint.setTextSize(labelSize);
	}

	/**
	 * labelRect stays null until this call, and draw uses it without a check, so this has to run
	 * before draw.
	 */
	public void setBounds(Rect drawingBounds, Rect drawingLables) {
		this.curveRect = drawingBounds;
		this.labelRect = drawingLables;
	}

	public void setRange(int startPos, int posCount) {
		this.startIndex = startPos;
		this.visibleCount = posCount;
		updateExtremes();
	}

	public void update() {
		kData = chartView == null ? null : chartView.getKData();
		// Cleared first so that empty data leaves draw with nothing to show instead of the
		// previous curves.
		wrCurves = null;
		if (kData == null || kData.kLineDataArray == null || kData.kLineDataArray.length == 0) {
			return;
		}
		int n = kData.kLineDataArray.length;
		wrCurves = new float[2][n];
		for (int i = 0; i < n; i++) {
			// Each bar scans its own window again, so an update costs about 16 bar reads per bar.
			wrCurves[0][i] = wr(i, PERIOD_10);
			wrCurves[1][i] = wr(i, PERIOD_6);
		}
	}

	private float wr(int index, int period) {
		// Starting from the int extremes lets the first bar in the window set both bounds.
		int high = Integer.MIN_VALUE;
		int low = Integer.MAX_VALUE;
		// For example, index 3 with period 6 scans bars 0 to 3, so early bars use the shorter
		// history.
		for (int j = Math.max(0, index - period + 1); j <= index; j++) {
			high = Math.max(high, kData.kLineDataArray[j].high);
			low = Math.min(low, kData.kLineDataArray[j].low);
		}
		// Guards the division; a window in which every high and low is equal gives 0.
		if (high == low) {
			return 0;
		}
		// The 100f makes the division a float one; for example, a high of 120, a low of 100 and a
		// close of 105 give 15 * 100 / 20 = 75.
		return (high - kData.kLineDataArray[index].close) * 100f / (high - low);
	}

	public String formatWr(int position) {
		// Reads the WR10 curve; position has to lie inside it, and it is null before an update
		// that found data.
		return formatter.format(wrCurves[0][position]);
	}

	public String formatWr6(int position) {
		// Reads the WR6 curve; the same bounds apply.
		return formatter.format(wrCurves[1][position]);
	}

	public void draw(Canvas canvas) {
		if (wrCurves == null) {
			return;
		}
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.RIGHT);
		paint.setColor(textColor);
		// The shared maximum is printed before the count check, so it shows even when a single bar
		// is visible.
		canvas.drawText(formatter.format(maxValue), labelRect.right, labelRect.top + paint.getTextSize() + 2, paint);
		if (visibleCount < 2) {
			return;
		}
		float lineWidth = chartView.getLineWidth() + 1;
		float range = maxValue - minValue;
		float top = curveRect.top + 1;
		// Two pixels of margin are kept; for example, a height of 102 with max 100 and min 0 gives
		// factor 1, so WR 25 lands 75 px below top.
		float factor = range == 0 ? 0 : (curveRect.height() - 2) / range;
		paint.setAntiAlias(false);
		paint.setStyle(Style.STROKE);
		int[] colors = { wr10Color, wr6Color };
		// Segment i joins bar i-1 to bar i; both curves have the same length, so checking
		// wrCurves[0] bounds both.
		for (int i = 1; i < visibleCount && startIndex + i < wrCurves[0].length; i++) {
			float prevx = curveRect.left + i * lineWidth;
			float x = prevx + lineWidth;
			// WR10 is drawn first in each segment, so WR6 lies on top where the two cross.
			for (int c = 0; c < 2; c++) {
				paint.setColor(colors[c]);
				canvas.drawLine(prevx, top + (maxValue - wrCurves[c][startIndex + i - 1]) * factor, x,
						top + (maxValue - wrCurves[c][startIndex + i]) * factor, paint);
			}
		}
	}

	private void updateExtremes() {
		// Nothing is changed when there are no curves or the start lies outside them, so the
		// previous extremes remain.
		if (wrCurves == null || startIndex < 0 || startIndex >= wrCurves[0].length) {
			return;
		}
		// Seeded from WR10 at the first visible bar; the loop then widens the range over both
		// curves.
		maxValue = wrCurves[0][startIndex];
		minValue = wrCurves[0][startIndex];
		for (int i = 0; i < visibleCount && startIndex + i < wrCurves[0].length; i++) {
			for (int c = 0; c < 2; c++) {
				maxValue = Math.max(maxValue, wrCurves[c][startIndex + i]);
				minValue = Math.min(minValue, wrCurves[c][startIndex + i]);
			}
		}
	}
}
