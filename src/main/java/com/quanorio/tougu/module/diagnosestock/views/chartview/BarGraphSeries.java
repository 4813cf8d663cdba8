/*
 * Draws each point as a filled rectangle in the series colour, taking pixel positions, the base
 * line and the animation cutoff from the GraphView it is drawn into. Each setter stores or clamps
 * a style value and then asks the attached graph to redraw. draw runs from GraphView.onDraw only
 * after that pass has computed the ranges and the plot rectangle that toPixelX and toPixelY depend
 * on.
 */
package com.quanorio.tougu.module.diagnosestock.views.chartview;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One bar per point, centred on its x value and rising from the zero line (or the nearest edge
 * of the y range); spacing is the percentage of each slot left empty between bars.
 */
public class BarGraphSeries<E extends DataPoint> extends BaseSeries<E> {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSpacing;
    private boolean mDrawValuesOnTop;
    private int mValuesOnTopColor = 0xff000000;

    public BarGraphSeries(E[] data) {
        super(data);
        mPaint.setStyle(Paint.Style.FILL);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSpacing(int spacing) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0. At 0 bars fill their whole slot;
        // at 100 they have zero width.
        mSpacing = Math.max(0, Math.min(100, spacing));
        redraw();
    }

    public void setDrawValuesOnTop(boolean drawValuesOnTop) {
        mDrawValuesOnTop = drawValuesOnTop;
        redraw();
    }

    public void setValuesOnTopColor(int color) {
        mValuesOnTopColor = color;
        redraw();
    }

    @Override
    void draw(GraphView graphView, Canvas canvas, boolean onSecondScale) {
        mPaint.setColor(getColor());
        mValuePaint.setColor(mValuesOnTopColor);
        mValuePaint.setTextSize(graphView.getGridLabelRenderer().getTextSize());
        // Pixel width of one x unit, because bars assume points one x unit apart. A plot 300 px
        // wide over the view range -0.5..9.5 gives a slot of 30 px.
        float slot = graphView.toPixelX(1) - graphView.toPixelX(0);
        // Half the bar width: with a slot of 30 and spacing 20, half = 30 * 80 / 100 / 2 = 12, so
        // each bar is 24 px wide.
        float half = slot * (100 - mSpacing) / 100f / 2f;
        double cutoff = graphView.getAnimatedMaxX();
        float base = graphView.toPixelY(graphView.getBaseY(onSecondScale), onSecondScale);
        for (E p : mData) {
            // Points are taken to be sorted by x. While animateX runs, the loop stops at the first
            // point past the cutoff.
            if (p.getX() > cutoff) {
                break;
            }
            float cx = graphView.toPixelX(p.getX());
            float top = graphView.toPixelY(graphView.animatedY(p.getY(), onSecondScale), onSecondScale);
            // min and max order the edges so that bars for values below the base line hang
            // downward from it.
            canvas.drawRect(cx - half, Math.min(top, base), cx + half, Math.max(top, base), mPaint);
            if (mDrawValuesOnTop) {
                // The label sits just above the bar's upper edge, lifted by the paint's descent
                // and 2 px so its glyph tails clear the bar. For a negative bar that upper edge is
                // the base line.
                canvas.drawText(GridLabelRenderer.formatNumber(p.getY()), cx,
                        Math.min(top, base) - mValuePaint.descent() - 2, mValuePaint);
            }
        }
    }
}
