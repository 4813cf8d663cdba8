/*
 * Every setter on the graph, its series and its renderers ends in onDataChanged, which only posts
 * an invalidate. Each onDraw then recomputes the x range over all series and the y ranges of the
 * left and second scale, fits the plot rectangle around label and legend space, and draws
 * background, then state text or grid, series and legend in that order. toPixelX and toPixelY
 * depend on fields set during that pass, so series draw only from inside onDraw. Two animators
 * move mPhaseX and mPhaseY from 0 to 1 and redraw on each frame.
 */
package com.quanorio.tougu.module.diagnosestock.views.chartview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart of line and bar series over a shared x range, with a left y axis, an optional second
 * (right) y axis, grid and labels (GridLabelRenderer) and a legend (LegendRenderer). The x range
 * runs from the lowest to the highest x of all series (bar series get half a slot more on each
 * side); each y range from its series' lowest to highest y, with 0 included for bars.
 */
public class GraphView extends View {
    /**
     * Series on the left y axis. Series on the second scale live in SecondScale and are merged in
     * only for the x range and the legend.
     */
    private final List<BaseSeries<?>> mSeries = new ArrayList<>();
    private SecondScale mSecondScale;
    private GridLabelRenderer mGridLabelRenderer;
    private LegendRenderer mLegendRenderer;

    /**
     * Animation phases in 0..1, where 1 means fully drawn; each stays at 1 unless animateX or
     * animateY runs.
     */
    private float mPhaseX = 1f;
    private float mPhaseY = 1f;

    /**
     * Pixel rectangle of the plot area, set in onDraw and read by toPixelX, toPixelY and the
     * renderers.
     */
    private final RectF mPlot = new RectF();
    /**
     * mMinX and mMaxX are the data's x extent. mViewMinX and mViewMaxX add the padding and are
     * what toPixelX maps onto the plot width.
     */
    private double mMinX, mMaxX, mViewMinX, mViewMaxX;
    /**
     * The second pair is refreshed only when a second scale has series; otherwise it keeps its
     * last values and is not used for drawing.
     */
    private double mMinY, mMaxY, mSecondMinY, mSecondMaxY;

    public GraphView(Context context) {
        super(context);
        init();
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mGridLabelRenderer = new GridLabelRenderer(this);
        mLegendRenderer = new LegendRenderer(this);
    }

    public void addSeries(BaseSeries<?> series) {
        // Attaching first lets setters on the series reach this graph's onDataChanged.
        series.onGraphViewAttached(this);
        mSeries.add(series);
        onDataChanged(false, false);
    }

    public List<BaseSeries<?>> getSeries() {
        return mSeries;
    }

    public void removeAllSeries() {
        mSeries.clear();
        onDataChanged(false, false);
    }

    public SecondScale getSecondScale() {
        // Created lazily. Calling this alone adds no right axis; the axis appears only once the
        // scale has series.
        if (mSecondScale == null) {
            mSecondScale = new SecondScale(this);
        }
        return mSecondScale;
    }

    /** Drops the second y axis with its series and range. */
    public void clearSecondScale() {
        // Series of the dropped scale keep their reference to this graph, so their setters still
        // trigger redraws.
        mSecondScale = null;
        onDataChanged(false, false);
    }

    public GridLabelRenderer getGridLabelRenderer() {
        return mGridLabelRenderer;
    }

    public LegendRenderer getLegendRenderer() {
        return mLegendRenderer;
    }

    /** Redraws with the current series and settings; ranges are recomputed on every draw. */
    public void onDataChanged(boolean keepLabelsSize, boolean keepViewport) {
        // postInvalidate can be called off the UI thread. All range and layout work happens in the
        // next onDraw.
        postInvalidate();
    }

    /** Lets the series grow in from the left over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        // Reset before starting so the very next frame begins from nothing. During the run
        // getAnimatedMaxX grows from mMinX to mMaxX.
        mPhaseX = 0f;
        animator.start();
    }

    /** Lets the values grow from the zero line over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        // At phase 0 animatedY returns the base line, so lines and bars start flat on it.
        mPhaseY = 0f;
        animator.start();
    }

    float toPixelX(double x) {
        // Linear map of the padded view range onto the plot. With view -0.5..9.5, plot left 40 and
        // width 300, x = 2 lands at 40 + 2.5 / 10 * 300 = 115.
        return (float) (mPlot.left + (x - mViewMinX) / (mViewMaxX - mViewMinX) * mPlot.width());
    }

    float toPixelY(double y, boolean onSecondScale) {
        double min = onSecondScale ? mSecondMinY : mMinY;
        double max = onSecondScale ? mSecondMaxY : mMaxY;
        // Screen y grows downward, so min maps to plot.bottom and max to plot.top. rangeY and
        // onDraw keep the two ends different, so the divisor is never zero.
        return (float) (mPlot.bottom - (y - min) / (max - min) * mPlot.height());
    }

    /** The zero line, or the range edge nearest to it when 0 lies outside the range. */
    double getBaseY(boolean onSecondScale) {
        double min = onSecondScale ? mSecondMinY : mMinY;
        double max = onSecondScale ? mSecondMaxY : mMaxY;
        // Range 5..20 gives 5, range -8..-2 gives -2, and range -3..7 gives 0.
        return Math.max(min, Math.min(max, 0));
    }

    double animatedY(double y, boolean onSecondScale) {
        double base = getBaseY(onSecondScale);
        // Interpolates from the base line: with base 0, y 10 and mPhaseY 0.3, the value drawn is
        // 3.
        return base + (y - base) * mPhaseY;
    }

    /** The highest x value drawn at the current point of animateX. */
    double getAnimatedMaxX() {
        // At phase 1 the cutoff is infinite, so no point is dropped. Mid-animation, an x range
        // 0..20 at phase 0.25 gives 5.
        return mPhaseX >= 1f ? Double.POSITIVE_INFINITY : mMinX + (mMaxX - mMinX) * mPhaseX;
    }

    private List<BaseSeries<?>> allSeries() {
        // A fresh list, so adding the second-scale series leaves mSeries unchanged.
        List<BaseSeries<?>> all = new ArrayList<>(mSeries);
        if (mSecondScale != null) {
            all.addAll(mSecondScale.getSeries());
        }
        return all;
    }

    /** The y range {min, max} of the series, 0 included where bars are, widened if flat. */
    private static double[] rangeY(List<BaseSeries<?>> series) {
        double min = Double.NaN, max = Double.NaN;
        boolean bars = false;
        for (BaseSeries<?> s : series) {
            // Empty series would report NaN, so they are skipped.
            if (s.isEmpty()) continue;
            if (Double.isNaN(min) || s.getLowestValueY() < min) min = s.getLowestValueY();
            if (Double.isNaN(max) || s.getHighestValueY() > max) max = s.getHighestValueY();
            bars |= s instanceof BarGraphSeries;
        }
        // With no data at all the default range 0..1 keeps the mapping defined.
        if (Double.isNaN(min)) {
            return new double[]{0, 1};
        }
        if (bars) {
            // Bars rise from zero, so zero is pulled into the range. Values 3..8 become 0..8, and
            // the 10% headroom then makes 0..8.8.
            min = Math.min(min, 0);
            max = Math.max(max, 0);
            // room above the bars for their values
            max += (max - min) * 0.1;
        }
        // A flat set (all y equal to 5, say) would divide by zero in toPixelY, so it becomes 4..6.
        // Bars that are all zero become -1..1.
        if (min == max) {
            min -= 1;
            max += 1;
        }
        return new double[]{min, max};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<BaseSeries<?>> all = allSeries();
        // Reset on every frame so series removed since the last draw no longer count.
        mMinX = Double.NaN;
        mMaxX = Double.NaN;
        boolean bars = false;
        for (BaseSeries<?> s : all) {
            if (s.isEmpty()) continue;
            if (Double.isNaN(mMinX) || s.getLowestValueX() < mMinX) mMinX = s.getLowestValueX();
            if (Double.isNaN(mMaxX) || s.getHighestValueX() > mMaxX) mMaxX = s.getHighestValueX();
            bars |= s instanceof BarGraphSeries;
        }
        boolean hasData = !Double.isNaN(mMinX);
        if (!hasData) {
            mMinX = 0;
            mMaxX = 1;
        }
        // Bars get 0.5 x units on each side so the outer bars are not cut by the clip. Lines over
        // a single x value get the same padding, because otherwise the view width would be 0.
        double pad = bars ? 0.5 : (mMinX == mMaxX ? 0.5 : 0);
        mViewMinX = mMinX - pad;
        mViewMaxX = mMaxX + pad;

        // Only left-axis series set the left range; second-scale series are measured separately
        // below.
        double[] y = rangeY(mSeries);
        mMinY = y[0];
        mMaxY = y[1];
        boolean hasSecond = mSecondScale != null && !mSecondScale.getSeries().isEmpty();
        if (hasSecond) {
            double[] y2 = rangeY(mSecondScale.getSeries());
            // A value fixed by setMinY or setMaxY overrides that end of the data's range. If the
            // two ends come out equal, the range is widened by one unit upward.
            mSecondMinY = Double.isNaN(mSecondScale.getMinY()) ? y2[0] : mSecondScale.getMinY();
            mSecondMaxY = Double.isNaN(mSecondScale.getMaxY()) ? y2[1] : mSecondScale.getMaxY();
            if (mSecondMinY == mSecondMaxY) {
                mSecondMaxY = mSecondMinY + 1;
            }
        }

        float textSize = mGridLabelRenderer.getTextSize();
        float edge = textSize / 2;
        float legendHeight = mLegendRenderer.getHeight(all);
        LegendRenderer.LegendAlign align = mLegendRenderer.getAlign();
        // The left y labels' width depends on the y range, which is why the ranges are computed
        // before the layout.
        float left = edge + mGridLabelRenderer.verticalLabelWidth(mMinY, mMaxY);
        float right = getWidth() - edge - (hasSecond ? mGridLabelRenderer.verticalLabelWidth(mSecondMinY, mSecondMaxY) : 0);
        float top = edge + (align == LegendRenderer.LegendAlign.TOP ? legendHeight : 0);
        float bottom = getHeight() - edge - mGridLabelRenderer.horizontalLabelHeight()
                - (align == LegendRenderer.LegendAlign.BOTTOM ? legendHeight : 0);
        // A view too small for its labels and legend draws nothing at all, which also avoids a
        // zero-size plot.
        if (right <= left || bottom <= top) {
            return;
        }
        mPlot.set(left, top, right, bottom);

        mGridLabelRenderer.drawBackground(canvas, mPlot);
        // Any state other than normal replaces grid, series and legend, even when data exists.
        if (mGridLabelRenderer.isShowingState()) {
            mGridLabelRenderer.drawState(canvas, mPlot);
            return;
        }
        // Without data only the background is drawn. The default 0..1 ranges above just keep the
        // layout defined.
        if (!hasData) {
            return;
        }
        // Grid labels span mMinX..mMaxX rather than the padded view range, so with bars the first
        // and last labels fall under the outer bar centres.
        mGridLabelRenderer.drawGridAndLabels(canvas, mPlot, mMinX, mMaxX, mMinY, mMaxY,
                mSecondMinY, mSecondMaxY, hasSecond);

        canvas.save();
        // Clipping keeps thick lines and bar value labels from spilling into the label margins.
        canvas.clipRect(mPlot);
        for (BaseSeries<?> s : mSeries) {
            s.draw(this, canvas, false);
        }
        // Second-scale series are drawn after the left ones, so they appear on top.
        if (hasSecond) {
            for (BaseSeries<?> s : mSecondScale.getSeries()) {
                s.draw(this, canvas, true);
            }
        }
        canvas.restore();

        // The legend always spans the plot's width. MIDDLE overlays it on the plot, centred
        // vertically, and reserves no space for it.
        float legendTop;
        if (align == LegendRenderer.LegendAlign.TOP) {
            legendTop = edge;
        } else if (align == LegendRenderer.LegendAlign.BOTTOM) {
            legendTop = getHeight() - edge - legendHeight;
        } else {
            legendTop = mPlot.centerY() - legendHeight / 2;
        }
        mLegendRenderer.draw(canvas, all, mPlot.left, mPlot.right, legendTop);
    }
}
