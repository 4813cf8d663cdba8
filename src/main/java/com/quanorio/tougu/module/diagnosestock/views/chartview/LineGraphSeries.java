/*
 * Joins the points with one stroked Path in the series colour, mapping each point through the
 * graph's pixel conversions and animation phases. The path is rebuilt on every draw, so changes to
 * the thickness show on the next redraw. Thickness is a stroke width in pixels, 5 by default.
 * Round joins and caps smooth the corners and the line ends.
 */
package com.quanorio.tougu.module.diagnosestock.views.chartview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A polyline through the points in x order.
 */
public class LineGraphSeries<E extends DataPoint> extends BaseSeries<E> {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mThickness = 5;

    public LineGraphSeries(E[] data) {
        super(data);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setThickness(int thickness) {
        mThickness = thickness;
        redraw();
    }

    public int getThickness() {
        return mThickness;
    }

    @Override
    void draw(GraphView graphView, Canvas canvas, boolean onSecondScale) {
        mPaint.setColor(getColor());
        mPaint.setStrokeWidth(mThickness);
        Path path = new Path();
        boolean first = true;
        double cutoff = graphView.getAnimatedMaxX();
        for (E p : mData) {
            // while animateX runs, the line grows from the left edge up to the cutoff
            if (p.getX() > cutoff) {
                break;
            }
            float px = graphView.toPixelX(p.getX());
            float py = graphView.toPixelY(graphView.animatedY(p.getY(), onSecondScale), onSecondScale);
            // The first point drawn starts the path, and each later point adds a straight segment.
            if (first) {
                path.moveTo(px, py);
                first = false;
            } else {
                path.lineTo(px, py);
            }
        }
        // Nothing is stroked when no point was reached, as with an empty series.
        if (!first) {
            canvas.drawPath(path, mPaint);
        }
    }
}
