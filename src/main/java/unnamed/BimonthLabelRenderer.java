/*
 * Month label renderer whose labelStep starts at 2 instead of 1.
 */
package unnamed;

import android.content.Context;

public class BimonthLabelRenderer extends MonthLabelRenderer {
    public BimonthLabelRenderer(Context context, ChartBase chart) {
        super(context, chart);
        labelStep = 2;
    }
}
