/*
 * An immutable x/y pair that series store and read when drawing and when measuring their extent.
 * Both values are fixed at construction.
 */
package com.quanorio.tougu.module.diagnosestock.views.chartview;

import java.io.Serializable;

/**
 * One point of a graph series: an x value (the position along the horizontal axis, e.g. the
 * n-th trading day) and a y value.
 */
public class DataPoint implements Serializable {
    private final double x;
    private final double y;

    public DataPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
