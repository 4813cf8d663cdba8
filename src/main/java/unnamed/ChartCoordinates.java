/*
 * Maps between chart values and vertical pixels inside a Rect, putting maxValue at chart.top and
 * minValue one chart height lower; with top 100, height 200 and a range of 0 to 10, value 5 maps
 * to y 200 and y 200 maps back to 5.
 */
package unnamed;

import android.graphics.Rect;

public class ChartCoordinates {
    public static float mapYToValue(Rect chart, float y, float maxValue, float minValue) {
        float range = chart.height();
        float value = maxValue - (y - chart.top) * (maxValue - minValue) / range;
        return value;
    }

    public static float mapValueToY(Rect chart, float value, float maxValue, float minValue) {
        float range = chart.height();
        float y = chart.top + (range * (maxValue - value)) / (maxValue - minValue);
        // Equal bounds make the division above non-finite, so y is pinned to chart.bottom.
        if (maxValue == minValue) {
            y = chart.bottom;
        }
        return y;
    }
}
