/*
 * Draws year-month labels for the visible window. labelStep is recomputed on each draw from the
 * number of distinct months shown and the chart width. A point gets a label when it is at least
 * labelStep months past the last labeled or skipped month. Labels that would overlap the previous
 * one are dropped.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MonthLabelRenderer extends BaseRenderer {
    /**
     * Recomputed in draw before it is read.
     */
    protected int labelStep = 1;

    public MonthLabelRenderer(Context context, ChartBase chart) {
        super(context, chart);
    }

    @Override
    public void draw(Canvas canvas) {
        if (dataList == null || dataList.size() == 0) {
            return;
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        //数字大小
        paint.setTextSize(textSize);
        paint.setTextAlign(Align.CENTER);
        //日期是int，整除10000得到年，除以100再对100取余得到月
        int lastYear = ((DataPoint2) dataList.get(chart.getCount())).getIndex() / 10000;
        int lastMonth = ((DataPoint2) dataList.get(chart.getCount())).getIndex() / 100 % 100;
        // Months are keyed as index / 100 over startIndex..count-1. With 24 distinct months and a
        // 720 px chart, labelStep = 24 / (720 / 180) + 1 = 7. A chart narrower than 180 px makes
        // the integer divisor 0, which throws ArithmeticException.
        Set<Integer> countMonths = new HashSet<>();
        //数据集合
        List<DataPoint2> temp = (List<DataPoint2>) chart.getDataList();
        for (int i = chart.getStartIndex(); i < chart.getCount(); i++) {
            countMonths.add(temp.get(i).getIndex() / 100);
        }
        //数字隔多少格
        labelStep = countMonths.size() / (chart.getChartRect().width() / 180) + 1;
        float lastX = -1;
        float lastLabelWidth = -1;
        //从右往左循环
        for (int i = chart.getCount() - 1; i >= chart.getStartIndex(); i--) {
            int year = ((DataPoint2) dataList.get(i)).getIndex() / 10000;
            int month = ((DataPoint2) dataList.get(i)).getIndex() / 100 % 100;
            // Month gap from the reference point: going from month 11 to month 2 of the next year
            // gives 12 + 2 - 11 = 3.
            int distance = (year - lastYear) * 12 + month - lastMonth;
            if (distance >= labelStep) {
                float x = (chart.getCount() - i) * (chart.getBarWidth() + chart.getMinVisibleCount()) +
                        chart.getChartRect().left + 0.5f * chart.getBarWidth();
                //%02d 意思是如果是6则是06 如果是16则是16
                String label = String.format("%d-%02d", year, month);
                // An overlapping label still moves the reference month and year forward, but
                // leaves lastX unchanged.
                if (x < lastX + lastLabelWidth) {
                    lastMonth = month;
                    lastYear = year;
                    continue;
                }
                lastLabelWidth = measureLabel(canvas, label);
                drawLabelAt(canvas, label, x);
                //每次赋值更新lastX
                lastX = x;
                //每次赋值更新 month year
                lastMonth = month;
                lastYear = year;
            }
        }
    }
}
