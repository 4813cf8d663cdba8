package com.custom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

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

    @Test
    public void aSecondDataSetIsLabelledByItsOwnRange() {
        ChartView chart = chart(0f, 0.4f);
        chart.setValues(points(0f, 0.1f));
        assertEquals("10.00%", labels(chart).get(0));
    }

    @Test
    public void aSinglePointIsLabelledByItsValue() {
        assertEquals("5.00%", labels(chart(0.05f)).get(0));
    }

    @Test
    public void theFillUnderTheLineRisesToTheFirstPoint() {
        ChartView chart = chart(0.4f, 0f, 0.2f);
        final float[] firstY = {Float.NaN};
        final RectF fill = new RectF();
        chart.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                if (Float.isNaN(firstY[0])) {
                    firstY[0] = startY;
                }
            }

            @Override
            public void drawPath(Path path, Paint paint) {
                path.computeBounds(fill, true);
            }
        });
        // The first point is the highest, so the filled area reaches up to it.
        assertEquals(firstY[0], fill.top, 0.5f);
    }

    @Test
    public void theBackgroundGradientFillsTheViewWhereverItSits() {
        ChartView chart = new ChartView(RuntimeEnvironment.getApplication());
        chart.setValues(points(0f, 0.1f, 0.2f));
        chart.layout(300, 40, 800, 340);
        final List<RectF> filled = new ArrayList<>();
        chart.draw(new Canvas() {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                if (paint.getShader() != null) {
                    filled.add(new RectF(rect));
                }
            }
        });
        assertEquals(1, filled.size());
        assertEquals(new RectF(0, 0, 500, 300), filled.get(0));
    }

    @Test
    public void theCallersListKeepsItsPoints() {
        List<ChartView.DataPoint2> points = points(0f, 0.1f, 0.2f);
        new ChartView(RuntimeEnvironment.getApplication()).setValues(points);
        assertEquals(3, points.size());
    }

    private static List<ChartView.DataPoint2> points(float... values) {
        List<ChartView.DataPoint2> points = new ArrayList<>();
        for (float value : values) {
            ChartView.DataPoint2 p = new ChartView.DataPoint2();
            p.setLabel("20240101");
            p.setValue(value);
            points.add(p);
        }
        return points;
    }

    private static ChartView chart(float... values) {
        ChartView chart = new ChartView(RuntimeEnvironment.getApplication());
        chart.setValues(points(values));
        chart.layout(0, 0, 500, 300);
        return chart;
    }

    /** The texts drawn, the Y labels first from the top. */
    private static List<String> labels(ChartView chart) {
        final List<String> texts = new ArrayList<>();
        chart.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }
}
