/*
 * Plots each visible point's min value as a line with a filled area beneath it, reusing the base
 * chart's grid, label renderer, axis labels and crosshair. layout splits the bounds into a plot
 * rect and a label strip below it for the renderer, and draw runs the layers in a fixed order.
 * drawSolidCandles sets maxY and minY before mapping values to y. While a selection is active
 * those values come back unchanged, so the scale holds as the crosshair moves.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class AreaChart extends KLineChartView {

    Paint areaPaint;
    /**
     * Appended to on each drawSolidCandles pass, so initDimens resets it first; otherwise the
     * previous frame's shape would stay in the path.
     */
    Path areaPath = new Path();

    public AreaChart(Context context, ChartConfig style) {
        super(context, style);
        renderer = new BimonthLabelRenderer(context,
                this);
        kUpPaint.setColor(0xff03539f);
        areaPaint = new Paint();
        areaPaint.setColor(0x104d88be);
        areaPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void initDimens() {
        super.initDimens();
        areaPath.reset();
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        this.chartRect.set(l, t, r, b);
        Paint paint = new Paint();
        paint.setTextSize(context.getResources().getDimension(
                ResourceIds2.DimenIds.dim_10));
        // Width of a sample label at the dim_10 text size, reserved as a left gutter for the label
        // strip and, in landscape, for the plot as well.
        int tw = (int) paint.measureText("9.9999");
        // Both branches inset by 10 px and keep 24 px spare below the plot, and only landscape
        // shifts the plot right by tw. With bounds 0,0,500,300 and tw 40, portrait gives a plot of
        // 10,10,490,266 and a strip from 50,266 to 490 and 276 plus textHeight.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            contentRect.set(l + 10, t + 10, r - 10, b
                    - 10 - 24);
            volumeRect = new Rect(l + 10 + tw, contentRect.bottom, r
                    - 10, getContentRect().bottom + textHeight
                    + 10);
            renderer.setBounds(volumeRect);
        } else {
            contentRect.set(l + 10 + tw, t + 10, r - 10,
                    b - 10 - 24);
            volumeRect = new Rect(l + 10 + tw, contentRect.bottom, r
                    - 10, getContentRect().bottom + textHeight
                    + 10);
            renderer.setBounds(volumeRect);
        }
    }

    @Override
    public Rect getChartRect() {
        return contentRect;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(style.getBorderColor());
        canvas.drawRect(this.contentRect, paint);
        // The base draw, which sets drawEnabled from dataChanged, isn't called here, so the flag
        // keeps whatever value it last had.
        if (this.drawEnabled) {
            if (count <= 0 || dataList.size() == 0) {
                return;
            } else {
                drawGridLines(canvas);
                renderer.draw(canvas);
                drawSolidCandles(canvas);
                drawMovingAverages(canvas);
                drawAxisLabels(canvas);
            }

            if (isSelected())
                drawCrosshair(canvas);
        }
    }

    @Override
    protected void drawMaLegend(Canvas canvas) {

    }

    @Override
    protected void drawSolidCandles(Canvas canvas) {
        {
            initDimens();
        }
        int width = getBarWidth();
        maxY = computeMaxValue(startIndex, count);
        minY = computeMinValue(startIndex, count);
        // Point index sits at x = left + (count-index)*(width+2), and sx2 is one step to its left,
        // where point index+1 goes. At zoom 1.6 width is 12, so with count 10 the pass for index 9
        // joins x = left+14 to sx2 = left.
        for (int index = count - 1; index >= startIndex; --index) {
            int startX = (count - index) * (width + 2);
            int x = getContentRect().left + startX;
            int sx = (count - index - 1) * (width + 2);
            int sx2 = getContentRect().left + sx;
            int y = (int) ChartCoordinates.mapValueToY(getContentRect(),
                    ((DataPoint2) dataList.get(index)).getMinValue(), maxY, minY);
            int y2 = (int) ChartCoordinates.mapValueToY(getContentRect(),
                    ((DataPoint2) dataList.get(index+1)).getMinValue(), maxY, minY);
            kUpOutlinePath.moveTo(x+width*0.5f, y);
            kUpOutlinePath.lineTo(sx2 + width *0.5f, y2);
            // The index count-1 pass starts at the bottom-left corner and rises to the first
            // point, and middle passes add one vertex each. The startIndex pass runs out to the
            // right edge and down, and close() returns to the start.
            if (index == startIndex) {
                areaPath.lineTo(sx2, y2);
                areaPath.lineTo(x, y);
                areaPath.lineTo(contentRect.right, y);
                areaPath.lineTo(contentRect.right, contentRect.bottom);
            } else if (index == count - 1) {
                areaPath.moveTo(contentRect.left, contentRect.bottom);
                areaPath.lineTo(contentRect.left, y2);
                areaPath.lineTo(x + width * 0.5f, y2);
            } else {
                areaPath.lineTo(sx2 + width *0.5f, y2);
            }
        }
        areaPath.close();
        // The outline is drawn first, so the fill is painted over it.
        canvas.drawPath(kUpOutlinePath, kUpPaint);
        canvas.drawPath(areaPath, areaPaint);
    }

    @Override
    protected void drawMovingAverages(Canvas canvas) {

    }

    /**
     * Takes the largest minValue from startIndex through count inclusive; while selected it
     * returns the current maxY unchanged.
     */
    @Override
    protected float computeMaxValue(int startIndex, int count) {
        if (isSelected())
            return maxY;

        maxHigh = Float.MIN_VALUE;
        for (int index = startIndex; index <= count; ++index) {
            maxHigh = Math.max(
                    maxHigh,
                    ((DataPoint2) dataList.get(index)).getMinValue());
        }

        return maxHigh;
    }

    /**
     * Mirrors computeMaxValue, taking the smallest minValue and keeping minY while selected.
     */
    @Override
    protected float computeMinValue(int startIndex, int count) {
        if (isSelected())
            return minY;
        minLow = Float.MAX_VALUE;
        for (int index = startIndex; index <= count; ++index) {
            minLow = Math.min(
                    minLow,
                    ((DataPoint2) dataList.get(index)).getMinValue());
        }
        return minLow;
    }

}
