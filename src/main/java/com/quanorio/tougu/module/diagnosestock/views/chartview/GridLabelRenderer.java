/*
 * Holds the look of the grid and labels and draws them for GraphView. The graph calls the
 * measuring methods while fitting the plot, then drawBackground, then either drawState or
 * drawGridAndLabels. Every setter calls changed so the graph redraws. One Paint is shared by all
 * drawing methods, so each sets the style, colour, size and alignment it needs, and several leave
 * the alignment at LEFT when they return.
 */
package com.quanorio.tougu.module.diagnosestock.views.chartview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Locale;

/**
 * The plot background, the grid lines and the axis labels of a GraphView; and, while a no-data
 * state other than "正常" is set (e.g. a suspended stock's "停牌"), that text in place of the
 * series.
 */
public class GridLabelRenderer {
    public enum GridStyle {
        BOTH, VERTICAL, HORIZONTAL, NONE
    }

    /** The state in which the series are drawn. */
    static final String STATE_NORMAL = "正常";
    /**
     * The number of horizontal grid lines, each with its left label (and right label when a second
     * scale exists). It is also the number of vertical lines when no static labels are set.
     */
    static final int VERTICAL_LABEL_COUNT = 5;

    private final GraphView mGraphView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mTextSize;
    private float mStateTextSize;
    private GridStyle mGridStyle = GridStyle.BOTH;
    /**
     * 0 means the plot background is not filled.
     */
    private int mGridRectColor = 0;
    private int mGridColor = 0xffcccccc;
    private int mTextColor = 0xff666666;
    private StaticLabelsFormatter mLabelFormatter;
    private boolean mHorizontalLabelFill;
    private int mHorizontalLabelsAngle;
    private boolean mHorizontalLabelsVisible = true;
    private boolean mVerticalLabelsVisible = true;
    /**
     * null behaves like STATE_NORMAL and lets the series draw.
     */
    private String mNoDataState;
    private String mVerUnit = "";

    GridLabelRenderer(GraphView graphView) {
        mGraphView = graphView;
        // 12 sp converted to pixels through scaledDensity, so the size follows the user's
        // font-size setting.
        mTextSize = graphView.getResources().getDisplayMetrics().scaledDensity * 12;
        mStateTextSize = mTextSize * 1.5f;
    }

    private void changed() {
        mGraphView.onDataChanged(false, false);
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
        changed();
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setGridStyle(GridStyle gridStyle) {
        mGridStyle = gridStyle;
        changed();
    }

    public void setGridRectColor(int color) {
        mGridRectColor = color;
        changed();
    }

    public void setGridColor(int color) {
        mGridColor = color;
        changed();
    }

    public void setLabelFormatter(StaticLabelsFormatter labelFormatter) {
        mLabelFormatter = labelFormatter;
        changed();
    }

    /** With fill, the first and last horizontal labels are aligned to the plot's edges. */
    public void setHorizontalLabelFill(boolean fill) {
        mHorizontalLabelFill = fill;
        changed();
    }

    public void setHorizontalLabelsAngle(int angle) {
        mHorizontalLabelsAngle = angle;
        changed();
    }

    public void setHorizontalLabelsVisible(boolean visible) {
        mHorizontalLabelsVisible = visible;
        changed();
    }

    public void setVerticalLabelsVisible(boolean visible) {
        mVerticalLabelsVisible = visible;
        changed();
    }

    /** The graph's state; any state but "正常" is shown as text instead of the series. */
    public void setmNoDataState(String noDataState) {
        mNoDataState = noDataState;
        changed();
    }

    public void setStateTextSize(float stateTextSize) {
        mStateTextSize = stateTextSize;
        changed();
    }

    /** Unit appended to the vertical labels, e.g. "%". */
    public void setmVerUnit(String verUnit) {
        // null is stored as empty so labels never end in the text "null".
        mVerUnit = verUnit == null ? "" : verUnit;
        changed();
    }

    boolean isShowingState() {
        // Compared by content, so an equal string from anywhere counts as normal.
        return mNoDataState != null && !STATE_NORMAL.equals(mNoDataState);
    }

    /** The label under x value i of n, or null for numeric labels. */
    String[] getStaticHorizontalLabels() {
        // Returns the formatter's whole array, or null when no formatter is set. The array's
        // length decides how many vertical lines and labels drawGridAndLabels places.
        return mLabelFormatter == null ? null : mLabelFormatter.getHorizontalLabels();
    }

    static String formatNumber(double value) {
        // Whole numbers and values of magnitude 1000 or more lose their decimals: 12.0 gives "12"
        // and 1234.56 gives "1235". Otherwise two decimals are kept, so 3.14159 gives "3.14".
        // Locale.US keeps a dot as the decimal separator.
        if (value == Math.rint(value) || Math.abs(value) >= 1000) {
            return String.format(Locale.US, "%.0f", value);
        }
        return String.format(Locale.US, "%.2f", value);
    }

    private String verticalLabel(double value) {
        return formatNumber(value) + mVerUnit;
    }

    float verticalLabelWidth(double minY, double maxY) {
        if (!mVerticalLabelsVisible) {
            return 0;
        }
        mPaint.setTextSize(mTextSize);
        float w = 0;
        for (int i = 0; i < VERTICAL_LABEL_COUNT; i++) {
            // Measures the same five values that drawGridAndLabels writes, so the column fits the
            // drawn labels; range 0..8 gives 0, 2, 4, 6, 8.
            double value = minY + (maxY - minY) * i / (VERTICAL_LABEL_COUNT - 1);
            w = Math.max(w, mPaint.measureText(verticalLabel(value)));
        }
        // Half a text size of extra room; drawGridAndLabels uses a quarter of it as the gap
        // between labels and plot.
        return w + mTextSize / 2;
    }

    float horizontalLabelHeight() {
        if (!mHorizontalLabelsVisible) {
            return 0;
        }
        mPaint.setTextSize(mTextSize);
        // One and a half text lines for upright labels, which covers the baseline drawn 1.2 text
        // sizes below the plot.
        float h = mTextSize * 1.5f;
        String[] labels = getStaticHorizontalLabels();
        // Slanted static labels need extra height: the longest label times |sin(angle)|, so 100 px
        // labels at 45 degrees add about 71 px. Numeric labels are not measured here.
        if (mHorizontalLabelsAngle % 180 != 0 && labels != null) {
            float w = 0;
            for (String l : labels) {
                if (l != null) w = Math.max(w, mPaint.measureText(l));
            }
            h += w * Math.abs(Math.sin(Math.toRadians(mHorizontalLabelsAngle)));
        }
        return h;
    }

    void drawBackground(Canvas canvas, RectF plot) {
        if (mGridRectColor != 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mGridRectColor);
            canvas.drawRect(plot, mPaint);
        }
    }

    void drawState(Canvas canvas, RectF plot) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mStateTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Shifting by half of ascent plus descent centres the glyphs on the plot centre, instead
        // of placing the baseline there.
        canvas.drawText(mNoDataState, plot.centerX(), plot.centerY() - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    /** Grid lines and labels; the y range has VERTICAL_LABEL_COUNT evenly spaced values. */
    void drawGridAndLabels(Canvas canvas, RectF plot, double minX, double maxX, double minY, double maxY,
                           double secondMinY, double secondMaxY, boolean hasSecondScale) {
        mPaint.setStrokeWidth(1);
        mPaint.setTextSize(mTextSize);
        // Line i sits at fraction i/4 of the left range. The second axis puts its labels at the
        // same heights, taking each value from the same fraction of its own range.
        for (int i = 0; i < VERTICAL_LABEL_COUNT; i++) {
            double value = minY + (maxY - minY) * i / (VERTICAL_LABEL_COUNT - 1);
            float y = mGraphView.toPixelY(value, false);
            if (mGridStyle == GridStyle.BOTH || mGridStyle == GridStyle.HORIZONTAL) {
                mPaint.setColor(mGridColor);
                canvas.drawLine(plot.left, y, plot.right, y, mPaint);
            }
            if (mVerticalLabelsVisible) {
                mPaint.setColor(mTextColor);
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(verticalLabel(value), plot.left - mTextSize / 4, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
                // Second-axis labels appear only while vertical labels are visible, and they carry
                // no mVerUnit.
                if (hasSecondScale) {
                    double second = secondMinY + (secondMaxY - secondMinY) * i / (VERTICAL_LABEL_COUNT - 1);
                    mPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(formatNumber(second), plot.right + mTextSize / 4, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
                }
            }
        }
        String[] labels = getStaticHorizontalLabels();
        int count = labels != null ? labels.length : VERTICAL_LABEL_COUNT;
        for (int i = 0; i < count; i++) {
            // Labels are spread from minX to maxX: 3 labels over x 0..10 sit at 0, 5 and 10, and a
            // single label is centred.
            double value = count == 1 ? (minX + maxX) / 2 : minX + (maxX - minX) * i / (count - 1);
            float x = mGraphView.toPixelX(value);
            if (mGridStyle == GridStyle.BOTH || mGridStyle == GridStyle.VERTICAL) {
                mPaint.setColor(mGridColor);
                canvas.drawLine(x, plot.top, x, plot.bottom, mPaint);
            }
            if (!mHorizontalLabelsVisible) {
                continue;
            }
            String text = labels != null ? labels[i] : formatNumber(value);
            // A null entry keeps its grid line but draws no text.
            if (text == null) {
                continue;
            }
            mPaint.setColor(mTextColor);
            // Baseline 1.2 text sizes below the plot, within the 1.5 reserved by
            // horizontalLabelHeight.
            float y = plot.bottom + mTextSize * 1.2f;
            if (mHorizontalLabelsAngle % 180 != 0) {
                // slanted labels end at their x position, running down to the left
                int angle = mHorizontalLabelsAngle % 180;
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.save();
                // Rotates about the label's anchor. Angles over 90 are mapped to the matching tilt
                // below 90, so 45 and 135 both rotate by -45 degrees.
                canvas.rotate(angle > 90 ? angle - 180 : -angle, x, y);
                canvas.drawText(text, x, y, mPaint);
                canvas.restore();
                continue;
            }
            Paint.Align align = Paint.Align.CENTER;
            // With fill, the end labels are drawn inward so they stay within the plot's width; a
            // lone label stays centred.
            if (mHorizontalLabelFill && count > 1 && i == 0) {
                align = Paint.Align.LEFT;
            } else if (mHorizontalLabelFill && count > 1 && i == count - 1) {
                align = Paint.Align.RIGHT;
            }
            mPaint.setTextAlign(align);
            canvas.drawText(text, x, y, mPaint);
        }
        // Leaves the shared paint left-aligned for the next method that uses it.
        mPaint.setTextAlign(Paint.Align.LEFT);
    }
}
