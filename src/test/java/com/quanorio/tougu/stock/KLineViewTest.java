/*
 * Checks that KLineView calls its EndIndexListener once when zooming out reaches the end of its
 * data, not again on a repeat at that end, and once more after setData brings more bars. The view
 * is laid out at 720×600 so zooming has a size to work with, and diagram.onZoom(0) is called
 * directly to zoom out.
 */
package com.quanorio.tougu.stock;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChartListeners;
import unnamed.DataPoint2;
import unnamed.DefaultChartConfig;

/** The k-line chart asks for older bars once at its end, and again only after new bars came. */
@RunWith(RobolectricTestRunner.class)
public class KLineViewTest {

    @Test
    public void theEndOfDataIsReportedOnceUntilDataArrives() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        KLineView view = new KLineView(a, new DefaultChartConfig());
        view.layout(0, 0, 720, 600);
        final int[] asked = {0};
        view.setEndIndexListener(new ChartListeners.EndIndexListener() {
            @Override
            public void OnEndIndex() {
                asked[0]++;
            }
        });
        view.setData(bars(10));

        // zooming out with every bar already on screen reaches the end of the data
        view.diagram.onZoom(0);
        // A second zoom at the same end must not report again.
        view.diagram.onZoom(0);
        assertEquals(1, asked[0]);

        // Twelve bars replace the ten, and the next zoom reports the end once more.
        view.setData(bars(12));
        view.diagram.onZoom(0);
        assertEquals(2, asked[0]);
    }

    private static List<DataPoint2> bars(int n) {
        List<DataPoint2> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Bar i has value 10+i, min 10.5+i, max 11+i and average 9.5+i, so bar 0 is 10, 10.5,
            // 11 and 9.5.
            DataPoint2 p = new DataPoint2();
            p.setValue(10 + i);
            p.setMinValue(10.5f + i);
            p.setMaxValue(11 + i);
            p.setAverage(9.5f + i);
            list.add(p);
        }
        return list;
    }
}
