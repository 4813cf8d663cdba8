/*
 * Holds a series' points in the order given, plus the display settings shared by line and bar
 * series, and reports the x and y extent GraphView uses to size its axes. A series learns its
 * graph through onGraphViewAttached, which runs when the series is added to a GraphView or
 * SecondScale. Until then redraw does nothing, so the setters only store their value. Subclasses
 * iterate mData directly in draw.
 */
package com.quanorio.tougu.module.diagnosestock.views.chartview;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What line and bar series share: the points, a colour, a legend title and an optional upper x
 * bound that widens the graph's x range past the last point.
 */
public abstract class BaseSeries<E extends DataPoint> {
    /**
     * Filled from the constructor's array in its order; both subclasses walk it assuming ascending
     * x.
     */
    protected final List<E> mData = new ArrayList<>();
    private String mTitle;
    private int mColor = 0xff0077cc;
    /**
     * NaN means no extra bound, so getHighestValueX then looks only at the data.
     */
    private double mMaxPointX = Double.NaN;
    protected GraphView mGraphView;

    public BaseSeries(E[] data) {
        // A null array leaves the series empty; the extent getters then return NaN, and GraphView
        // skips the series via isEmpty.
        if (data != null) {
            mData.addAll(Arrays.asList(data));
        }
    }

    void onGraphViewAttached(GraphView graphView) {
        mGraphView = graphView;
    }

    protected void redraw() {
        if (mGraphView != null) {
            mGraphView.onDataChanged(false, false);
        }
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
        redraw();
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
        redraw();
    }

    /** The x value the graph's x range reaches at least, even where the data ends earlier. */
    public void setMaxPointX(double maxPointX) {
        mMaxPointX = maxPointX;
        redraw();
    }

    public boolean isEmpty() {
        return mData.isEmpty();
    }

    public double getLowestValueX() {
        // NaN seeds the search, so the first point always replaces it and an empty series yields
        // NaN; the other three extent getters work the same way.
        double v = Double.NaN;
        for (E p : mData) {
            if (Double.isNaN(v) || p.getX() < v) v = p.getX();
        }
        return v;
    }

    public double getHighestValueX() {
        // Starts from mMaxPointX, so a point beyond it still wins. With points at x 0..4 and
        // mMaxPointX 9 the result is 9; with mMaxPointX 2 it is 4.
        double v = Double.isNaN(mMaxPointX) ? Double.NaN : mMaxPointX;
        for (E p : mData) {
            if (Double.isNaN(v) || p.getX() > v) v = p.getX();
        }
        return v;
    }

    public double getLowestValueY() {
        double v = Double.NaN;
        for (E p : mData) {
            if (Double.isNaN(v) || p.getY() < v) v = p.getY();
        }
        return v;
    }

    public double getHighestValueY() {
        double v = Double.NaN;
        for (E p : mData) {
            if (Double.isNaN(v) || p.getY() > v) v = p.getY();
        }
        return v;
    }

    /** Draws the series into the graph's plot area; onSecondScale picks the right-hand y axis. */
    abstract void draw(GraphView graphView, Canvas canvas, boolean onSecondScale);
}
