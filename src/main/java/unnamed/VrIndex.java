/*
 * Keeps one VR value per K-line bar, taken from the chart view's data, and draws the visible
 * stretch as one polyline with its maximum printed as a label. Callers run update to rebuild the
 * curve, setRange to choose the visible bars and refresh the extremes, setBounds to supply the
 * rectangles, and then draw. update leaves maxValue and minValue alone, so setRange has to follow
 * it before the next draw.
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
 * Volume ratio VR(26) for the K line's sub chart, drawn like RsiChart: over the last 26 bars,
 * (volume of rising bars + half the volume of flat bars) / (volume of falling bars + half the
 * volume of flat bars) * 100, 0 when the divisor is 0. The first bar, with no close before it,
 * counts as flat.
 */
public class VrIndex {

	/**
	 * The window length in bars; bar i uses bars i-25 through i.
	 */
	private static final int PERIOD = 26;

	private KLine chartView;
	private KlineBody kData;
	/**
	 * One value per bar at the same index as kLineDataArray; null until an update finds data.
	 */
	float[] vrCurve;
	/**
	 * With minValue, the highest and lowest VR over the visible bars, set only by updateExtremes;
	 * the curve is scaled between them.
	 */
	float maxValue;
	float minValue;
	private int textColor = 0xFF777777;
	private int vrColor = 0xFFEEC600;
	DecimalFormat formatter = new DecimalFormat("0.00");
	Paint paint = new Paint();
	private Rect labelRect;
	private Rect curveRect = new Rect();
	/**
	 * -1 until setRange; updateExtremes ignores a negative start.
	 */
	private int startIndex = -1;
	private int visibleCount = -1;

	public VrIndex(KLine chartView, float labelSize) {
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
		// A missing chart view is handled the same way as missing data.
		kData = chartView == null ? null : chartView.getKData();
		// Cleared first so that empty data leaves draw with nothing to show instead of the
		// previous curve.
		vrCurve = null;
		if (kData == null || kData.kLineDataArray == null || kData.kLineDataArray.length == 0) {
			return;
		}
		int n = kData.kLineDataArray.length;
		vrCurve = new float[n];
		for (int i = 0; i < n; i++) {
			double up = 0, down = 0, flat = 0;
			// For example, bar 3 sums bars 0 to 3 only, and bar 30 sums bars 5 to 30.
			for (int j = Math.max(0, i - PERIOD + 1); j <= i; j++) {
				long vol = kData.kLineDataArray[j].volume;
				// Only the sign of the close change is used, so a one-tick rise counts the same as
				// a large one.
				int change = j == 0 ? 0 : kData.kLineDataArray[j].close - kData.kLineDataArray[j - 1].close;
				if (change > 0) {
					up += vol;
				} else if (change < 0) {
					down += vol;
				} else {
					flat += vol;
				}
			}
			double divisor = down + flat / 2;
			// For example, up 300, down 100 and flat 200 give (300 + 100) * 100 / (100 + 100) =
			// 200. Bar 0 alone with volume 50 gives 25 * 100 / 25 = 100, and with volume 0 it
			// gives 0.
			vrCurve[i] = divisor == 0 ? 0 : (float) ((up + flat / 2) * 100 / divisor);
		}
	}

	public String formatVr(int position) {
		// position has to lie inside vrCurve; before an update that found data, vrCurve is null.
		return formatter.format(vrCurve[position]);
	}

	public void draw(Canvas canvas) {
		if (vrCurve == null) {
			return;
		}
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.RIGHT);
		paint.setColor(textColor);
		// The maximum is printed right-aligned in labelRect, one text height plus 2 below its top,
		// and this happens before the count check so it shows even when a single bar is visible.
		canvas.drawText(formatter.format(maxValue), labelRect.right, labelRect.top + paint.getTextSize() + 2, paint);
		// A segment needs two points, so with fewer than two visible bars only the label is drawn.
		if (visibleCount < 2) {
			return;
		}
		// Each bar takes the chart's line width plus one pixel on the x axis.
		float lineWidth = chartView.getLineWidth() + 1;
		float range = maxValue - minValue;
		float top = curveRect.top + 1;
		// Two pixels of margin are kept; for example, a height of 102 with max 150 and min 50
		// gives factor 1, so VR 100 lands 50 px below top. A flat range gives factor 0 and draws
		// everything at top.
		float factor = range == 0 ? 0 : (curveRect.height() - 2) / range;
		paint.setAntiAlias(false);
		paint.setStyle(Style.STROKE);
		paint.setColor(vrColor);
		// Segment i joins bar i-1 at x = left + i * lineWidth to bar i one step to the right; the
		// length check stops a range that runs past the last bar.
		for (int i = 1; i < visibleCount && startIndex + i < vrCurve.length; i++) {
			float prevx = curveRect.left + i * lineWidth;
			canvas.drawLine(prevx, top + (maxValue - vrCurve[startIndex + i - 1]) * factor, prevx + lineWidth,
					top + (maxValue - vrCurve[startIndex + i]) * factor, paint);
		}
	}

	private void updateExtremes() {
		// Nothing is changed when there is no curve or the start lies outside it, so the previous
		// extremes remain.
		if (vrCurve == null || startIndex < 0 || startIndex >= vrCurve.length) {
			return;
		}
		// Seeded from the first visible value, so the loop only has to widen the range.
		maxValue = vrCurve[startIndex];
		minValue = vrCurve[startIndex];
		for (int i = 0; i < visibleCount && startIndex + i < vrCurve.length; i++) {
			maxValue = Math.max(maxValue, vrCurve[startIndex + i]);
			minValue = Math.min(minValue, vrCurve[startIndex + i]);
		}
	}
}
