/*
 * Measures and draws the legend for GraphView. The graph calls getHeight while reserving space,
 * then passes the plot's left and right edges and a top to draw. Only series with a non-null title
 * get an entry, laid out in one row in list order: a square swatch, a gap, the title, then a
 * double gap. The row is centred between the edges but never starts left of the left edge.
 */
package com.quanorio.tougu.module.diagnosestock.views.chartview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

/**
 * The row naming each titled series beside a swatch of its colour, above the plot (TOP), below
 * it (BOTTOM) or across its middle (MIDDLE).
 */
public class LegendRenderer {
    public enum LegendAlign {
        TOP, MIDDLE, BOTTOM
    }

    private final GraphView mGraphView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Hidden by default, so setVisible(true) is needed for any legend to show.
     */
    private boolean mVisible;
    private float mTextSize;
    private LegendAlign mAlign = LegendAlign.MIDDLE;

    LegendRenderer(GraphView graphView) {
        mGraphView = graphView;
        // 12 sp in pixels, the same default as the grid labels.
        mTextSize = graphView.getResources().getDisplayMetrics().scaledDensity * 12;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        mGraphView.onDataChanged(false, false);
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
        mGraphView.onDataChanged(false, false);
    }

    public void setAlign(LegendAlign align) {
        mAlign = align;
        mGraphView.onDataChanged(false, false);
    }

    LegendAlign getAlign() {
        return mAlign;
    }

    /** The height the legend row takes, 0 when hidden or when no series has a title. */
    float getHeight(List<BaseSeries<?>> series) {
        if (!mVisible) {
            return 0;
        }
        for (BaseSeries<?> s : series) {
            if (s.getTitle() != null) {
                // 1.6 text sizes gives the text line room; draw centres the swatch 0.8 text sizes
                // below the top, in the middle of that height.
                return mTextSize * 1.6f;
            }
        }
        return 0;
    }

    void draw(Canvas canvas, List<BaseSeries<?>> series, float left, float right, float top) {
        if (getHeight(series) == 0) {
            return;
        }
        mPaint.setTextSize(mTextSize);
        float swatch = mTextSize * 0.8f;
        float gap = mTextSize * 0.5f;
        float width = 0;
        for (BaseSeries<?> s : series) {
            if (s.getTitle() != null) {
                // Adds the same widths the drawing loop advances by, so the centring matches. At
                // text size 20, a 60 px title takes 16 + 10 + 60 + 20 = 106 px.
                width += swatch + gap + mPaint.measureText(s.getTitle()) + gap * 2;
            }
        }
        // A row wider than the plot starts at left and runs past right, rather than overflowing on
        // both sides.
        float x = Math.max(left, (left + right - width) / 2);
        float centerY = top + mTextSize * 0.8f;
        for (BaseSeries<?> s : series) {
            if (s.getTitle() == null) {
                continue;
            }
            mPaint.setColor(s.getColor());
            canvas.drawRect(new RectF(x, centerY - swatch / 2, x + swatch, centerY + swatch / 2), mPaint);
            x += swatch + gap;
            mPaint.setColor(0xff333333);
            // Baseline shifted so the title is vertically centred on its swatch.
            canvas.drawText(s.getTitle(), x, centerY - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
            x += mPaint.measureText(s.getTitle()) + gap * 2;
        }
    }
}
