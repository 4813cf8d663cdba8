/*
 * Draws a year label, with a grid line from drawLabelAt, at each visible point whose packed index
 * falls in a different year from the point scanned before it. The first comparison is against the
 * year of the point at count.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;

public class YearLabelRenderer extends BaseRenderer {
    public YearLabelRenderer(Context context, ChartBase chart) {
        super(context, chart);
    }

    @Override
    public void draw(Canvas canvas) {
        if (dataList == null || dataList.size() == 0) return;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(theme.getLabelTextSize());
        paint.setTextAlign(Align.CENTER);
        int lastYear = ((DataPoint2) dataList.get(chart.getCount())).getIndex() / 10000;
        for (int i = chart.getCount() - 1; i >= chart.getStartIndex(); i--) {
            int year = ((DataPoint2) dataList.get(i)).getIndex() / 10000;
            if (year != lastYear) {
                // Uses the same x spacing as the other label renderers: one bar width plus
                // getMinVisibleCount for each step away from count.
                float x = (chart.getCount() - i) * (chart.getBarWidth() + chart.getMinVisibleCount()) +
                        chart.getContentRect().left + 0.5f * chart.getBarWidth();
                String label = String.format("%d", year);
                drawLabelAt(canvas, label, x);
                lastYear = year;
            }
        }
    }
}
