/*
 * Month label renderer that starts with labelStep 3 and, on each draw, sets labelStep from screen
 * orientation and chart zoom before handing over to MonthLabelRenderer.draw.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;

/**
 * 适应月份
 */
public class AdaptiveMonthLabelRenderer extends MonthLabelRenderer {
    public AdaptiveMonthLabelRenderer(Context context, ChartBase chart) {
        super(context, chart);
        labelStep = 3;
    }

    /**
     * 画图
     */
    @Override
    public void draw(Canvas canvas) {
        //如果是横屏，那么标签是三个月 如果是竖屏且缩放小于0.5则是六个月
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            labelStep = 3;
        } else {
            // In portrait with a zoom of 0.5 or more, labelStep keeps whatever value it already
            // had.
            if (chart.getZoom() < 0.5) {
                labelStep = 6;
            }
        }
        super.draw(canvas);
    }
}
