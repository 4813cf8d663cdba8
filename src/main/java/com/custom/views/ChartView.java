/*
 * Draws a line chart of float values in an Android view, with a gradient-filled area under the
 * line, three horizontal grid lines, percent labels for the top, middle and bottom of the value
 * range, date labels under the first and last points, and a ringed marker on the last point.
 * setValues copies the points and computes the min/max range. onLayout derives the panel and plot
 * rectangles from the paddings and text metrics, then the horizontal step and the gradient
 * shaders. onDraw paints the layers from these fields. updatePaints must run before layout because
 * it measures the text sizes that the plot rectangle reserves space for.
 */
package com.custom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.R;

public class ChartView extends View {

    /**
     * 画笔，依次为：面板、坐标文字、坐标轴、线、线下区域
     */
    private Paint backgroundPaint, textPaint, axisPaint, linePaint, areaPaint;

    /**数据点*/
    private List<DataPoint2> dataPoints;

    /**数据点个数*/
    private int pointCount = 1;
    /**图表面板*/
    private RectF chartBounds;
    /**画图的矩形，即扣除文字的矩形*/
    private Rect plotRect;
    /**数据点水平缝隙宽度*/
    private float stepX = 1;
    /**线宽*/
    private int lineWidth = 1;
    /**轴线色*/
    private int axisColor;
    /**文本色*/
    private int textColor;
    /**线色*/
    private int lineColor;
    /**文本大小*/
    private int textSize = 20;
    /**纵坐标文字所占宽度*/
    private int labelWidth;
    /**文本所占高度*/
    private int textHeight;
    /**坐标文字与绘图区的间距*/
    private int labelGap = 5;
    /**图表背景起始色*/
    private int chartBackStartColor = 0xFF031335;
    /**图表背景终点色*/
    private int chartBackEndColor = 0xFF1B174F;
    /**面板背景色，默认白色*/
    private int chartBackgroundColor;
    /**面板背景距离左边的间距*/
    private int chartLeftPadding;
    /**面板背景距离上边的间距*/
    private int chartTopPadding;
    /**面板背景距离右边的间距*/
    private int chartRightPadding;
    /**面板背景距离底部的间距*/
    private int chartBottomPadding;
    /** 最高盈利率*/
    private float maxValue = -Float.MAX_VALUE;
    /** 最低盈利率*/
    private float minValue = Float.MAX_VALUE;

    /**
     * Reused on every draw; drawSeries resets it first so the previous frame's outline is not
     * appended to.
     */
    private Path areaPath;

    public ChartView(Context context) {
        this(context, null);
    }

    /**
     * Attributes are read only when attrs is non-null; otherwise the line, text, axis and
     * background colors keep the int default 0 until a setter changes them.
     */
    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChartView, 0, 0);
            lineWidth = a.getDimensionPixelSize(R.styleable.ChartView_line_width, 1);
            lineColor = a.getColor(R.styleable.ChartView_line_color, 0xFF000000);
            textColor = a.getColor(R.styleable.ChartView_text_color, 0xFF000000);
            axisColor = a.getColor(R.styleable.ChartView_axis_color, 0xFF000000);
            chartBackgroundColor = a.getColor(R.styleable.ChartView_chart_backgroundcolor, 0xFFFFFFFF);
            chartBackStartColor = a.getColor(R.styleable.ChartView_chart_back_startcolor, chartBackStartColor);
            chartBackEndColor = a.getColor(R.styleable.ChartView_chart_back_endcolor, chartBackEndColor);
            chartLeftPadding = a.getDimensionPixelSize(R.styleable.ChartView_chartPaddingLeft, 0);
            chartTopPadding = a.getDimensionPixelSize(R.styleable.ChartView_chartPaddingTop, 0);
            chartRightPadding = a.getDimensionPixelSize(R.styleable.ChartView_chartPaddingRight, 0);
            chartBottomPadding = a.getDimensionPixelSize(R.styleable.ChartView_chartPaddingBottom, 0);
            textSize = a.getDimensionPixelSize(R.styleable.ChartView_text_size, 20);
        }

        // The paints must exist before updatePaints runs at the end of the constructor, because it
        // configures them.
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setStyle(Paint.Style.STROKE);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        areaPath = new Path();
        areaPaint = new Paint();
        areaPaint.setStyle(Paint.Style.FILL);

        plotRect = new Rect(); // 忽略坐标文字，实际要绘图的区域
        chartBounds = new RectF(); // 图表面板

        dataPoints = new ArrayList<>();

        updatePaints();
    }

    /**
     * Recomputes textHeight, labelWidth and labelGap from the current text size; onLayout uses
     * these values to shrink the plot rectangle.
     */
    private void updatePaints() {
        backgroundPaint.setColor(chartBackgroundColor);

        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        Paint.FontMetricsInt localFontMetricsInt = textPaint.getFontMetricsInt();
        // The ascent top is negative, so with top -22 and bottom 6 the text height is 28.
        textHeight = localFontMetricsInt.bottom - localFontMetricsInt.top;

        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(lineColor);

        // labelGap is the width of one "%" glyph and serves both as the gap beside the plot and as
        // the left inset of the first data point.
        labelWidth = (int)textPaint.measureText("-100%");
        labelGap = (int)textPaint.measureText("%");

        axisPaint.setColor(axisColor);

        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds, step and shaders are rebuilt only when the view's size or position changed, not
        // on every layout pass.
        if (changed) {
            try {
                // 图表大小矩形
                chartBounds.set(0, 0, right - left, bottom - top);
                // 画图区域的矩形，预留出左、下、上、右侧的内间距边
                plotRect.set(chartLeftPadding + labelWidth, chartTopPadding,
                        right - left - chartRightPadding, bottom - top - chartBottomPadding
                                - labelGap - textHeight);
                pointCount = dataPoints.size();
                // With exactly one point the step would divide by zero, so stepX and the shaders
                // keep their previous values; e.g. a width of 600, a gap of 12 and 5 points give
                // 588 / 4 = 147.
                if (pointCount != 1) {
                    // 数据点间距
                    stepX = ((float)(plotRect.width() - labelGap)) / (pointCount - 1);
                    updateShaders();
                    invalidate();
                }
            } catch (Exception e) {
                // Any failure here is only printed, and layout continues.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layers are painted back to front: the background first, the grid and labels over it,
        // then the line and filled area, then the marker on top of the line.
        super.onDraw(canvas);
        // With no points nothing is drawn, not even the panel background.
        if (dataPoints.size() == 0) {
            return;
        }

        // 绘制面板背景
        canvas.drawRect(chartBounds, backgroundPaint);
        // 绘制网格
        drawGrid(canvas);
        // 绘制Y坐标文字
        drawYLabels(canvas);
        // 绘制数据线
        drawDataLine(canvas);
        // 标记出最后一点
        drawEndMarker(canvas);
        // 绘制X坐标文字
        drawXLabels(canvas);
    }

    private void drawDataLine(Canvas canvas) {
        drawSeries(canvas, linePaint, dataPoints);
    }

    /**
     * 画线
     *
     * @param canvas 画布
     * @param paint  画笔
     * @param arr    散点列表
     */
    private void drawSeries(Canvas canvas, Paint paint, List<DataPoint2> arr) {
        // The path outlines the area under the line: it starts at the bottom-left of the plot,
        // rises to the first value, follows every point, then drops back to the baseline.
        areaPath.reset();
        float x = 0;
        int startX = plotRect.left + labelGap, startY = plotRect.bottom;
        areaPath.moveTo(startX, startY);
        areaPath.lineTo(startX, valueToY(plotRect, arr.get(0).value, maxValue, minValue));
        // pointCount comes from the field, not arr.size(), so it assumes the two agree; n points
        // give n - 1 segments.
        for (int i = 0; i < pointCount - 1; i++) {
            float y = valueToY(plotRect, arr.get(i).value, maxValue, minValue);
            float y2 = valueToY(plotRect, arr.get(i + 1).value, maxValue, minValue);

            // With startX 60 and stepX 147, segment 0 runs from x 60 to 207 and segment 1 from 207
            // to 354.
            x = startX + (i + 1) * stepX;

            canvas.drawLine(startX + i * stepX, y, x, y2, paint);

            // 对线下方区域进行填充
            areaPath.lineTo(x, y2);
        }
        // Closing down to the bottom at the last x and back to startX makes a filled shape under
        // the line.
        areaPath.lineTo(x, plotRect.bottom);
        areaPath.lineTo(startX, plotRect.bottom);
        canvas.drawPath(areaPath, areaPaint);
    }

    /**
     * 画3个网格
     *
     * @param canvas 画布
     */
    protected void drawGrid(Canvas canvas) {
        // 顶部网格线，横坐标的起始x
        int startX = plotRect.left + labelGap;
        // Each grid line starts after labelGap, matching the x of the first data point; the three
        // lines match the three Y labels.
        canvas.drawLine(startX, plotRect.top, plotRect.right, plotRect.top, axisPaint);
        // 中间网格线
        int axis = (plotRect.top + plotRect.bottom) / 2;
        canvas.drawLine(startX, axis, plotRect.right, axis, axisPaint);
        // 底部网格线
        canvas.drawLine(startX, plotRect.bottom, plotRect.right, plotRect.bottom, axisPaint);
    }

    /**
     * 绘制Y坐标文字（每行都绘制即可）
     *
     * @param canvas
     */
    private void drawYLabels(Canvas canvas) {
        // Labels are right-aligned at the plot's left edge, so they fill the labelWidth strip
        // reserved in onLayout.
        int labelOffset = plotRect.left;
        if (dataPoints == null || dataPoints.size() == 0) {
            // Y-labels
            drawLabel(canvas, "100%", textPaint, labelOffset, plotRect.top);
            int axis = (plotRect.top + plotRect.bottom) / 2;
            drawLabel(canvas, "0", textPaint, labelOffset, axis);
            drawLabel(canvas, "-100%", textPaint, labelOffset, plotRect.bottom);
        } else {
            // Values are fractions shown as percentages; e.g. 0.1234 prints as "12.34%". The
            // middle label is the average of max and min because valueToY maps values linearly,
            // which places that average on the middle grid line.
            String format = "%.2f%%";
            drawLabel(canvas, String.format(format, maxValue * 100), textPaint, labelOffset,
                    plotRect.top);
            int axis = (plotRect.top + plotRect.bottom) / 2;
            drawLabel(canvas, String.format(format, ((maxValue + minValue) / 2) * 100), textPaint,
                    labelOffset, axis);
            drawLabel(canvas, String.format(format, minValue * 100), textPaint, labelOffset,
                    plotRect.bottom);
        }
    }

    /**
     * Metrics come from the field textPaint, not the parameter, and the parameter's alignment is
     * set to RIGHT as a side effect.
     */
    protected void drawLabel(Canvas canvas, String text, Paint textPaint, int xOffset,
                             int yOffset) {
        Paint.FontMetricsInt localFontMetricsInt = this.textPaint.getFontMetricsInt();
        textPaint.setTextAlign(Paint.Align.RIGHT);
        int i = localFontMetricsInt.bottom;
        int j = localFontMetricsInt.top;
        // Subtracting (bottom + top) / 2 centres the glyph box on yOffset; with top -22 and bottom
        // 6 the baseline falls 8 px below yOffset.
        canvas.drawText(text, xOffset, yOffset - (i + j) / 2, textPaint);
    }

    private void drawXLabels(Canvas canvas) {
        // A new paint is created on each draw; the first label uses the default left alignment at
        // the plot's left edge, and the last is right-aligned at the plot's right edge.
        Paint mValuePaint = new Paint();
        mValuePaint.setStyle(Paint.Style.FILL);
        mValuePaint.setColor(textColor);
        mValuePaint.setTextSize(textSize);
        int xOffset = plotRect.left;
        // The baseline sits one text height below the plot, inside the strip that onLayout
        // reserved under it.
        int yOffset = plotRect.bottom + textHeight;

        canvas.drawText(formatDate(dataPoints.get(0).label), xOffset, yOffset, mValuePaint);
        mValuePaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(formatDate(dataPoints.get(dataPoints.size() - 1).label), plotRect.right,
                yOffset, mValuePaint);
    }

    private void drawEndMarker(Canvas canvas) {
        if (dataPoints.size() == 0) {
            return;
        }
        Paint mEndMarkerPaint = new Paint();
        mEndMarkerPaint.setAntiAlias(true);
        mEndMarkerPaint.setStyle(Paint.Style.FILL);
        // The x uses the same formula as drawSeries (left + labelGap + (n - 1) * stepX), so the
        // marker lands on the line's last vertex.
        float lastValue = dataPoints.get(dataPoints.size() - 1).getValue();
        float lastY = valueToY(plotRect, lastValue, maxValue, minValue);
        float lastX = (dataPoints.size() - 1) * stepX + plotRect.left + labelGap;

        // end mark
        mEndMarkerPaint.setColor(0x33036BFF);
        // The radii are fixed pixel values, and the largest circle is drawn first so the smaller
        // ones paint over it.
        canvas.drawCircle(lastX, lastY, 16, mEndMarkerPaint);
        mEndMarkerPaint.setColor(0xCC0562E6);
        canvas.drawCircle(lastX, lastY, 9, mEndMarkerPaint);
        mEndMarkerPaint.setColor(0xCCFFFFFF);
        canvas.drawCircle(lastX, lastY, 5, mEndMarkerPaint);
    }

    /**
     * The list is copied, but the DataPoint2 objects are shared with the caller, so changing a
     * point later alters the drawing without updating the range.
     */
    public void setValues(List<DataPoint2> arr) {
        dataPoints.clear();
        dataPoints.addAll(arr);

        int size = arr.size();

        pointCount = size;
        // With one point stepX is left unchanged; the range is still taken from that point.
        if (pointCount == 1) {
            computeRange();
            invalidate();
            return;
        }
        // The current plotRect width is used; onLayout computes the step again whenever the view's
        // size changes.
        stepX = ((float)(plotRect.width() - labelGap)) / (pointCount - 1);
        // The range covers this data set only, not earlier ones.
        computeRange();
        invalidate();
    }

    /**
     * Expects at least eight characters and inserts dashes after the fourth and sixth, e.g.
     * "12345678" becomes "1234-56-78"; shorter labels throw StringIndexOutOfBoundsException.
     */
    private String formatDate(String label) {
        return label.substring(0, 4) + "-" + label.substring(4, 6) + "-" + label.substring(6, 8);
    }

    /**
     * An empty list leaves the previous range in place; otherwise both bounds are reset to the
     * extremes and then narrowed by a full scan.
     */
    private void computeRange() {
        if (null == dataPoints || dataPoints.size() == 0) {
            return;
        }
        minValue = Float.MAX_VALUE;
        maxValue = -Float.MAX_VALUE;
        for (DataPoint2 item : dataPoints) {
            minValue = Math.min(minValue, item.value);
            maxValue = Math.max(maxValue, item.value);
        }
    }

    /**
     * 更新相关Shader、Size-related objects
     */
    private void updateShaders() {
        // background shader
        Shader blueShader = new LinearGradient(chartBounds.left, chartBounds.top, chartBounds.right,
                chartBounds.bottom,
                new int[]{chartBackStartColor, chartBackEndColor}, null, Shader.TileMode.MIRROR);
        // The background gradient runs diagonally from the panel's top-left corner to its
        // bottom-right corner.
        backgroundPaint.setShader(blueShader);

        // line shader
        Shader lineShader = new LinearGradient(0, 0, 0, plotRect.height() * 1.5f,
                new int[]{0xFF05E4FC, 0xFF3A2BB5}, null, Shader.TileMode.MIRROR);
        // The line and area gradients span y 0 to 1.5 times the plot height in canvas coordinates,
        // so their colors depend on absolute y rather than on the plot's top.
        linePaint.setShader(lineShader);

        // area shader
        Shader areaShader = new LinearGradient(0, 0, 0, plotRect.height() * 1.5f,
                new int[]{0x4008A9F9, 0x20000000}, null, Shader.TileMode.MIRROR);
        areaPaint.setShader(areaShader);
    }

    /**
     * 将实际的数值转化为界面点的y坐标
     *
     * @param rect  矩形
     * @param value 实际的Y
     * @param max   实际的最大Y
     * @param min   实际的最小Y
     * @return 矩形内的相对坐标
     */
    private float valueToY(Rect rect, float value, float max, float min) {
        // Maps max to rect.top and min to rect.bottom linearly; with top 10, height 200, max 0.2
        // and min -0.1, a value of 0.05 gives 200 * 0.15 / 0.3 + 10 = 110.
        float height = rect.height();
        // When all values are equal the range is zero, so the point is placed on the bottom edge
        // instead of dividing by zero.
        if (max == min) {
            return rect.bottom;
        }
        float delta = max - min;
        float y = height * (max - value) / delta + rect.top;
        return y;
    }

    /**
     * 图表数据点包装类：给出X坐标和Y的值
     */
    public static class DataPoint2 {
        /**
         * A fraction that the Y labels multiply by 100; the outer class reads the label directly
         * because it has no getter.
         */
        private float value;
        private String label;

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    public int getLineWidth() {
        return lineWidth;
    }

    /**
     * Each setter stores the value and calls updatePaints, which reapplies colors and text metrics
     * and invalidates the view.
     */
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        updatePaints();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updatePaints();
    }

    public int getAxisColor() {
        return axisColor;
    }

    public void setAxisColor(int axisColor) {
        this.axisColor = axisColor;
        updatePaints();
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        updatePaints();
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        updatePaints();
    }

    public int getChartBackStartColor() {
        return chartBackStartColor;
    }

    /**
     * The gradient shaders are rebuilt only in updateShaders, so the new background color shows
     * only after a layout in which the size changed.
     */
    public void setChartBackStartColor(int chartBackStartColor) {
        this.chartBackStartColor = chartBackStartColor;
        updatePaints();
    }

    public int getChartBackEndColor() {
        return chartBackEndColor;
    }

    public void setChartBackEndColor(int chartBackEndColor) {
        this.chartBackEndColor = chartBackEndColor;
        updatePaints();
    }

    public int getChartLeftPadding() {
        return chartLeftPadding;
    }

    /**
     * The plot rectangle is recomputed only in onLayout when the size changed, so a new padding
     * does not move the plot before then.
     */
    public void setChartLeftPadding(int chartLeftPadding) {
        this.chartLeftPadding = chartLeftPadding;
        updatePaints();
    }

    public int getChartTopPadding() {
        return chartTopPadding;
    }

    public void setChartTopPadding(int chartTopPadding) {
        this.chartTopPadding = chartTopPadding;
        updatePaints();
    }

    public int getChartRightPadding() {
        return chartRightPadding;
    }

    public void setChartRightPadding(int chartRightPadding) {
        this.chartRightPadding = chartRightPadding;
        updatePaints();
    }

    public int getChartBottomPadding() {
        return chartBottomPadding;
    }

    public void setChartBottomPadding(int chartBottomPadding) {
        this.chartBottomPadding = chartBottomPadding;
        updatePaints();
    }
}
