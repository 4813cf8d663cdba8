/*
 * Base for chart label renderers. It stores the data list and footer bounds passed in through
 * Renderer, and keeps the chart and its style. It offers helpers to measure a label, to draw text
 * centered vertically on a point, and to draw a label kept inside the bounds with a vertical grid
 * line across the chart. draw does nothing here, so subclasses override it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;

import java.util.List;

/**
 * 标签绘制的基类，子类在draw()中绘制
 */
public class BaseRenderer implements Renderer {
    /**
     * Raw list kept as passed to setData; subclasses cast its entries to DataPoint2 and index it
     * with the chart's startIndex and count.
     */
    protected List dataList;
    protected ChartConfig theme;
    protected Rect bounds;
    protected ChartBase chart;
    /**
     * The constructor replaces this default with the pixel size of R.dimen.dim_10.
     */
    protected float textSize = 20;
    protected Context context;

    public BaseRenderer(Context context, ChartBase chart) {
        this.chart = chart;
        this.context = context;
        textSize = context.getResources().getDimension(R.dimen.dim_10);
        theme = chart.getStyle();
    }

    /**
     * 实现 Renderer.setData()
     */
    @Override
    public void setData(List dataList) {
        this.dataList = dataList;
    }

    /**
     * 实现Renderer.setBounds()
     */
    @Override
    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    /**
     * 子类绘制在此
     */
    @Override
    public void draw(Canvas canvas) {

    }

    /**
     * 得到标签的宽度
     */
    public float measureLabel(Canvas canvas, String text) {
        // Width comes from a fresh paint at textSize; the color set here does not change the
        // measured width.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        paint.setTextSize(textSize);
        paint.setColor(context.getResources().getColor(R.color.app_lable_text_color));
        return paint.measureText(text);
    }

    /**
     * 画文字
     *
     * @param label  字符串
     * @param paint  画笔
     * @param x      x坐标
     * @param y      y坐标
     */
    protected void drawCenteredText(Canvas canvas, String label,
                                    Paint paint, int x, int y) {
        // Baseline is y minus half of (top + bottom): with top -20 and bottom 6 that is y + 7, so
        // the glyph box straddles y.
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        paint.setTextAlign(Align.CENTER);
        canvas.drawText(label, x, y
                - ((fmi.top + fmi.bottom) / 2), paint);
    }

    /**
     * 画文字并且画线
     *
     * @param label  字符串
     * @param x      x坐标
     */
    protected void drawLabelAt(Canvas canvas, String label, float x) {
        // Nothing is drawn until setBounds has supplied a rect.
        if (bounds != null) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Style.FILL);
            paint.setTextSize(chart.getFooterFontSize());
            paint.setColor(theme.getLabelColor());
            float width = paint.measureText(label);
            Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
            // The label is centered when it fits. Otherwise it is anchored at x: left-aligned if
            // it would cross the left edge, right-aligned if it would cross the right edge. With
            // bounds 0..300, width 40 and x 10, 10 - 20 <= 0, so it is left-aligned.
            if (x - width / 2 > bounds.left && width / 2 + x < bounds.right) {
                paint.setTextAlign(Align.CENTER);
                drawCenteredText(canvas, label, paint, (int) x, (bounds.top + bounds.bottom) / 2);
            } else if (x - width / 2 <= bounds.left) {
                paint.setTextAlign(Align.LEFT);
                canvas.drawText(label, (int) x, (bounds.top + bounds.bottom) / 2
                        - ((fmi.top + fmi.bottom) / 2), paint);
            } else if (width / 2 + x >= bounds.right) {
                paint.setTextAlign(Align.RIGHT);
                canvas.drawText(label, (int) x, (bounds.top + bounds.bottom) / 2
                        - ((fmi.top + fmi.bottom) / 2), paint);
            }
            // The same paint, recolored, draws the grid line over the chart rect in all three
            // cases.
            paint.setColor(theme.getGridColor());
            canvas.drawLine(x, chart.getChartRect().top, x, chart.getChartRect().bottom, paint);
        }
    }
}
