/*
 * Builds the MACD pane of the old K line view over 60 steadily rising closes and checks where its
 * zero line is drawn. A KLine subclass hands the chart a fixed KlineBody. A Canvas subclass
 * records the y of horizontal black lines instead of painting them, so the test can compare that y
 * with the pane's bottom.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.quanorio.modular.data.DataType.KLineData;
import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.myviews.KLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The MACD pane of the old K line view: bars, DIF and DEA share one vertical axis. */
@RunWith(RobolectricTestRunner.class)
public class MacdChartTest {

    @Test
    public void zeroLineOfAnAllPositiveWindowIsBelowThePane() {
        // Closes rising 5% a bar: after the first bars DIF, DEA and the bars are all above zero.
        final KlineBody body = new KlineBody();
        body.kLineDataArray = new KLineData[60];
        for (int i = 0; i < 60; i++) {
            body.kLineDataArray[i] = new KLineData();
            // 1000 × 1.05^i, truncated to int, so each close is about 5% above the one before it.
            body.kLineDataArray[i].close = (int) (1000 * Math.pow(1.05, i));
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KLine kLine = new KLine(activity, null) {
            @Override
            public KlineBody getKData() {
                return body;
            }
        };
        MacdChart chart = new MacdChart(kLine, 12f);
        final Rect pane = new Rect(0, 100, 400, 300);
        chart.setBounds(pane, new Rect(0, 100, 400, 300));
        chart.setKLine(kLine);
        chart.setRange(40, 20);
        // minMacd above zero means even the smallest value in the chosen range is positive.
        assertTrue(chart.minMacd > 0);

        // Zero is below every value shown, so on the axis of the DIF and DEA lines the dashed
        // zero line (and the foot of every bar) lies at or below the pane's bottom.
        final float[] zeroY = {Float.NaN};
        chart.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                // Only opaque black horizontal lines count, and the last one drawn wins; it is
                // taken as the zero line.
                if (paint.getColor() == 0xFF000000 && startY == stopY) {
                    zeroY[0] = startY;
                }
            }
        });
        assertTrue("zero line at " + zeroY[0], zeroY[0] >= pane.bottom);
    }
}
