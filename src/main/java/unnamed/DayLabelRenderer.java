/*
 * Draws month-day labels along the footer for the visible points, one for each change of the
 * packed date index. A label that would overlap the last drawn one is skipped. Each drawn label
 * gets a vertical line through the content rect.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.text.TextUtils;

public class DayLabelRenderer extends BaseRenderer {
    public DayLabelRenderer(Context context, ChartBase chart) {
        super(context, chart);
    }

    @Override
    public void draw(Canvas canvas) {
        if (dataList == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        paint.setTextSize(textSize);
        paint.setColor(theme.getLabelColor());
        paint.setTextAlign(Align.CENTER);

        float lastX = -1;
        String lastDate = "";
        float lastLabelWidth = -1;
        // x grows as i falls, so the scan runs left to right; the point at count itself gets no
        // label.
        for (int i = chart.getCount() - 1; i >= chart.getStartIndex(); i--) {
            DataPoint2 data = (DataPoint2) dataList.get(i);
            int year = data.getIndex() / 10000;
            int month = data.getIndex() / 100 % 100;
            int day = data.getIndex() % 100;
            if (!String.valueOf(data.getIndex()).equals(lastDate)) {
                // Only the first label is left-aligned, so it starts at its x instead of spilling
                // left of it.
                if (TextUtils.isEmpty(lastDate)) {
                    paint.setTextAlign(Align.LEFT);
                } else {
                    paint.setTextAlign(Align.CENTER);
                }
                lastDate = String.valueOf(data.getIndex());
                float x = (chart.getCount() - i) * (chart.getBarWidth() + chart.getMinVisibleCount()) +
                        chart.getContentRect().left + 0.5f * chart.getBarWidth();
                String label = String.format("%02d-%02d", month, day);
                // lastX and lastLabelWidth both start at -1, so the first label always draws. A
                // skipped label resets x to lastX, so later checks still measure from the last
                // drawn label.
                if (x < lastX + lastLabelWidth) {
                    x = lastX;
                } else {
                    canvas.drawText(label, x, bounds.top + 18, paint);
                    canvas.drawLine(x, chart.getContentRect().top, x, chart.getContentRect().bottom, paint);
                    lastLabelWidth = measureLabel(canvas, label);
                }
                lastX = x;
            }
        }
    }
}
