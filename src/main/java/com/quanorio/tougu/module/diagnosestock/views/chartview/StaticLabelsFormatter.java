/*
 * Stores the labels that GridLabelRenderer draws under the plot once this formatter is set on it.
 * Setting new labels redraws the graph passed to the constructor. The array is kept as passed, a
 * null entry leaves its position unlabelled, and a null array brings back numeric labels.
 */
package com.quanorio.tougu.module.diagnosestock.views.chartview;

/**
 * Fixed texts for the horizontal axis: the labels are spread evenly from the first to the last
 * x value of the graph's data, so n labels over n points sit one under each point.
 */
public class StaticLabelsFormatter {
    private final GraphView mGraphView;
    private String[] mHorizontalLabels;

    public StaticLabelsFormatter(GraphView graphView) {
        mGraphView = graphView;
    }

    public void setHorizontalLabels(String[] horizontalLabels) {
        mHorizontalLabels = horizontalLabels;
        mGraphView.onDataChanged(false, false);
    }

    public String[] getHorizontalLabels() {
        return mHorizontalLabels;
    }
}
