package com.custom.views;

import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The strategy pages' return chart: grid and line in the view's own coordinates. */
@RunWith(RobolectricTestRunner.class)
public class ChartViewTest {

    @Test
    public void plotStartsBesideItsLabelsWhereverTheViewSits() {
        ChartView chart = new ChartView(RuntimeEnvironment.getApplication());
        List<ChartView.DataPoint2> points = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ChartView.DataPoint2 p = new ChartView.DataPoint2();
            p.setLabel("2024010" + (i + 1));
            p.setValue(i / 10f);
            points.add(p);
        }
        chart.setValues(points);
        // 500 px wide, 300 px from the parent's left edge.
        chart.layout(300, 0, 800, 300);
        final float[] leftmost = {Float.MAX_VALUE};
        chart.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                leftmost[0] = Math.min(leftmost[0], startX);
            }
        });
        // The label column is one "-100%" wide, far less than the 300 px offset.
        assertTrue("plot starts at " + leftmost[0], leftmost[0] < 150);
    }
}
