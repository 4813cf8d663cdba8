/*
 * Collects the right-hand axis's series for GraphView, which reads them and any fixed bounds on
 * every draw. Adding a series attaches it to the graph just as GraphView.addSeries does, and every
 * change asks the graph to redraw.
 */
package com.quanorio.tougu.module.diagnosestock.views.chartview;

import java.util.ArrayList;
import java.util.List;

/**
 * Series measured against a second y axis on the right of the graph, with its own y range (the
 * data's range unless setMinY / setMaxY fix it).
 */
public class SecondScale {
    private final GraphView mGraphView;
    private final List<BaseSeries<?>> mSeries = new ArrayList<>();
    /**
     * NaN leaves that end to the data. A set value replaces only that end, and GraphView widens
     * the range when both ends end up equal.
     */
    private double mMinY = Double.NaN;
    private double mMaxY = Double.NaN;

    SecondScale(GraphView graphView) {
        mGraphView = graphView;
    }

    public void addSeries(BaseSeries<?> series) {
        series.onGraphViewAttached(mGraphView);
        mSeries.add(series);
        mGraphView.onDataChanged(false, false);
    }

    public List<BaseSeries<?>> getSeries() {
        return mSeries;
    }

    public void setMinY(double minY) {
        mMinY = minY;
        mGraphView.onDataChanged(false, false);
    }

    public void setMaxY(double maxY) {
        mMaxY = maxY;
        mGraphView.onDataChanged(false, false);
    }

    double getMinY() {
        return mMinY;
    }

    double getMaxY() {
        return mMaxY;
    }
}
