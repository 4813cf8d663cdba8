/*
 * Draws an intraday time-share chart: a price area with price and average-price lines, a volume
 * area below with one vertical bar per minute, a grid, session time labels, and price, percent and
 * volume scale text. setData stores the data and calls updateAxes, which fixes the three price
 * scale values and marks the points for recalculation. paint then lays out the rectangles, draws
 * the grid, converts data to pixel points in computeLines when needed, and draws the lines, labels
 * and, if shown, the cursor. In landscape, touches move a cursor line over the price area and
 * report the chosen point's values to the AppOper listener through OnAction.
 */
package com.quanorio.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.AppOper;
import com.quanorio.tougu.minchart.BaseControl;

import java.text.DecimalFormat;

import unnamed.MyStockHolder;
import unnamed.RtBody;
import unnamed.ByteUtil;

/**
 * Data points are read from index startIndex onward, and each point's x position depends on its
 * index relative to startIndex.
 */
public class MinChart extends BaseControl {
    //指数flag
    private boolean indexFlag = false;

    //上次的界面宽度
    int lastWidth;

    /**
     * Prices and averages in this data are integers scaled by 1000, which is why every displayed
     * price is divided by 1000.
     */
    private RtBody chartData;
    private final int startIndex = 10;
    DecimalFormat priceFormat = new DecimalFormat();
    DecimalFormat percentFormat = new DecimalFormat("0.00");

    final int priceLineColor = 0xFF6EC3FD; // 价格线
    final int maLineColor = 0xFFEEC600; // 均价线
    final int riseColor = 0xFFFF0000; // 红色
    final int fallColor = 0xFF00FF00; // 绿色

    /**
     * These point arrays are indexed by the raw data index i, not by i minus startIndex, and are
     * allocated once with 251 entries.
     */
    private int[][] maPoints;
    private int[][] priceLinePoints;
    private int[][] volumePoints;
    private int[] lineColors;

    Paint paint = new Paint();

    /**
     * paint reruns layoutRects whenever this is false, and setViewLand resets it to false after an
     * orientation change.
     */
    boolean layoutComputed = false; // 是否已经计算过布局矩形

    // 三个矩形区域 priceRect第一块 volumeRect第二块 timeLabelRect第三块
    int priceLabelWidth = 0, percentLabelWidth = 0;
    private Rect plotRect = new Rect(); // 价格刻度区域
    private Rect priceRect = new Rect();
    private Rect volumeLabelRect = new Rect();// 成交量刻度区域
    private Rect volumeRect = new Rect();
    private Rect timeLabelRect = new Rect();

    private int axisCount = 3; // 主图Y坐标的枚数(三个)
    private int dataCount = 3; // 第二图Y坐标的枚数(三个)
    private float[] axisPrices = new float[axisCount]; // 三个价格对应的数值
    private float[] axisPercents = new float[axisCount]; // 三个百分比对应的比例
    private long[] volumeAxis = new long[dataCount];// 成交量刻度对应的数值
    public int dayPointCount = 240; // 一天所包含的点数，默认为4小时，240个点
    boolean showCursor = false; // 是否显示定位线
    /**
     * Holds the data index chosen by the last touch inside the price area.
     */
    private int cursorIndex = dayPointCount - 1; // 定位线的位置

    private float lineStrokeWidth = 2.0f; // 线的宽度

    private boolean landscape = false;
    private int margin = 0; // 间距
    private AppOper appOper; // 操作
    /**
     * Set when axes or width change, and cleared once computeLines has filled the point arrays.
     */
    private boolean needsRecalc = false; // 是否要重新计算
    private int labelHeight; // 时间标注的高度

    private int labelOffset = 0; // 首尾刻度文字的垂直偏移

    float cursorX = 0.0f; // 当前点击位置的点的X值

    public MinChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textsize = getResources()
                .getDimension(R.dimen.stock_chart_scale_font);

        // Scaling by display density keeps the line thickness roughly the same physical size
        // across screens.
        lineStrokeWidth = 1.34f * context.getResources().getDisplayMetrics().density;

        drawPaint.setTextSize(textsize);
        labelOffset = (int) (textsize / 3);

        layoutComputed = false;
        // Label columns are sized from the widest expected sample strings, so longer prices or
        // percents can spill outside them.
        priceLabelWidth = (int) drawPaint.measureText("10000.00");
        percentLabelWidth = (int) drawPaint.measureText("-10.00%");
        labelHeight = (int) textsize + 6;
        margin = 0;

        showCursor = false;

    }

    /**
     * 布局上图，Y坐标含刻度标示，X坐标不含刻度文字标示 的布局 布局的设计要考虑到图标中文字部分的大小
     */
    private void layoutRects() {
        // The names are swapped: w holds the view height and h the view width.
        int w = getHeight();// 长为高
        int h = getWidth();
        // A width change invalidates the cached x positions, so the points are recomputed on the
        // next paint.
        if (h != lastWidth) {
            needsRecalc = true;
        }
        lastWidth = h;
        margin = 5;
        int left = 0; // 数值标注轴
        int priceEnding = 0; // 结尾坐标轴（Landscape模式下才有）
        // In landscape the price scale gets its own left column and the percent scale a right
        // column; in portrait both sit inside the chart.
        if (landscape) {
            left = priceLabelWidth;
            priceEnding = percentLabelWidth;
        }
        // 第一个区域，其中2/3高度为趋势图
        plotRect.set(left + 1, margin + 1, priceLabelWidth, margin + 1
                + (w - labelHeight - margin) / 3 * 2);
        // 第二个区域，价格图
        priceRect.set(plotRect.left, plotRect.top, h - priceEnding, margin + plotRect.height());
        // 计算volume的区域
        volumeLabelRect.set(0, priceRect.bottom + 10, priceLabelWidth, priceRect.bottom + plotRect.height()/2);
        // The volume area starts 10 px below the price area and is half the plot height tall,
        // sharing its left and right edges.
        volumeRect.set(priceRect.left, volumeLabelRect.top,
                priceRect.right, volumeLabelRect.bottom);   //左右和其上方显示的数值保持一致
        // 第3个区域
        timeLabelRect.set(
                priceRect.left,
                volumeRect.bottom,
                priceRect.right,
                volumeRect.bottom
                        + labelHeight);
    }

    @Override
    public void paint(Canvas canvas) {
        if (!layoutComputed) {
            layoutRects();
        }

        // Any exception while drawing is printed and the frame is abandoned, leaving the later
        // steps undrawn.
        try {
            drawPaint.setColor(Color.WHITE);
            drawPaint.setStyle(Style.FILL);

            drawGrid(canvas);

            // Points are rebuilt only when marked stale; otherwise drawLines reuses the cached
            // arrays.
            if (needsRecalc) {
                computeLines();
            }
            drawLines(canvas);
            drawAxisLabels(canvas);

            if (showCursor) {
                drawCursor(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawCursor(Canvas canvas) {
        if (chartData != null) {
            int x = (int) cursorX;
            paint.setStyle(Style.STROKE);
            paint.setColor(Color.BLACK);
            paint.setAntiAlias(false);
            canvas.drawLine(x, priceRect.top, x, priceRect.bottom, paint);
            canvas.drawLine(x, volumeRect.top, x, volumeRect.bottom, paint);
        }
    }

    private void drawGrid(Canvas canvas) {
        paint.setAntiAlias(false);
        paint.setStyle(Style.STROKE);
        paint.setColor(0xFF959595);

        int x0 = priceRect.left;//左顶点
        int y0 = priceRect.top;
        int wi = priceRect.width();
        int he = priceRect.height();

        // The right edge is pulled in by one pixel so the stroke stays inside the view.
        canvas.drawRect(new Rect(priceRect.left, priceRect.top, priceRect.right - 1,
                priceRect.bottom), paint);
        canvas.drawRect(new Rect(volumeRect.left, volumeRect.top, volumeRect.right - 1,
                volumeRect.bottom), paint);

        // 价格图的网格线
        canvas.drawLine(x0, y0 + he / 2, x0 + wi, y0 + he / 2, paint);
        canvas.drawLine(x0 + wi / 2, y0, x0 + wi / 2, y0 + he, paint);
        drawPointRowLine(canvas, paint, x0, y0 + he / 4, wi);
        drawPointRowLine(canvas, paint, x0, y0 + he / 4 * 3, wi);
        drawPointColLine(canvas, paint, x0 + wi / 4, y0, he);
        drawPointColLine(canvas, paint, x0 + wi * 3 / 4, y0, he);

        x0 = volumeRect.left;// 第二块矩形
        y0 = volumeRect.top;
        wi = volumeRect.width();
        he = volumeRect.height();
        //裁成2等份
        drawPointRowLine(canvas, paint, x0, y0 + he / 2, wi);
        drawPointColLine(canvas, paint, x0 + wi / 4, y0, he);
        //裁成2等份
        canvas.drawLine(x0 + wi / 2, y0, x0 + wi / 2, y0 + he, paint);
        //四分之三处
        drawPointColLine(canvas, paint, x0 + wi * 3 / 4, y0, he);

        drawPaint.setAntiAlias(true);
        drawPaint.setColor(0xFF000000);
        drawPaint.setTextAlign(Align.LEFT);
        // Baseline is top minus ascent plus one, placing the text just under the top edge of the
        // label strip; the labels mark session open, midday and close.
        canvas.drawText("9:30", timeLabelRect.left + 1, timeLabelRect.top
                - drawPaint.getFontMetricsInt().ascent + 1, drawPaint);
        drawPaint.setTextAlign(Align.CENTER);
        canvas.drawText("11:30", timeLabelRect.left + timeLabelRect.width() / 2,
                timeLabelRect.top - drawPaint.getFontMetricsInt().ascent + 1,
                drawPaint);
        drawPaint.setTextAlign(Align.RIGHT);
        canvas.drawText("15:00", timeLabelRect.right - 1, timeLabelRect.top
                - drawPaint.getFontMetricsInt().ascent + 1, drawPaint);
    }

    /**
     * synchronized so only one thread at a time can rebuild this chart's point arrays.
     */
    private synchronized void computeLines() {
        if (chartData == null) {
            needsRecalc = false;
            return;
        }
        int dataNum = chartData.retLastValidIndex;// 目前为止的点数
        // With too few points it returns without clearing needsRecalc, so the next paint tries
        // again.
        if (dataNum < startIndex + 1) {
            return;
        }
        float topPrice = axisPrices[0]; // 上面
        float bottomPrice = axisPrices[2];  // 下面
        float priceRange = topPrice - bottomPrice;

        if (this.chartData.retLastValidIndex >= startIndex) {// 有实时数据

            // 表示数据的矩形范围，确定各个点的位置
            int dataW = priceRect.width() - 2;
            int dataH = priceRect.height() - 2;

            int dataX = 2 + priceRect.left;
            int dataY = 1 + priceRect.top;

            if (maPoints == null) {
                maPoints = new int[251][2];
                priceLinePoints = new int[251][2];
                volumePoints = new int[251][2];
                lineColors = new int[251];
            }

            // Example: top 10500, bottom 9500 and dataH 374 give a scale of 0.374, so a price of
            // 10000 lands 187 px below dataY, the middle.
            double priceScale = dataH / priceRange;
            // Volume bars are scaled so chartData.maxVol fills the volume area minus its 2 px
            // border.
            double volScale = (volumeRect.height() - 2) / (double) (chartData.maxVol);

            // 只有一个数据，不能连线，只画一个点即可
            if (dataNum <= startIndex) {
                if (!indexFlag) {
                    if (chartData.retRtLineDataArray[startIndex].maPrice != 0) {
                        // 均价线
                        int y = dataY + (int) ((topPrice - chartData.retRtLineDataArray[startIndex].maPrice) * priceScale);
                        maPoints[0][0] = dataX;
                        maPoints[0][1] = y;
                    }
                }
                // 价格线
                int y = dataY + (int) ((topPrice - chartData.retRtLineDataArray[startIndex].price) * priceScale);
                priceLinePoints[0][0] = dataX;
                priceLinePoints[0][1] = y;
                // 成交量
                y = volumeRect.top - 1;//去掉边框
                volumePoints[0][0] = dataX;
                volumePoints[0][1] = y;
                lineColors[0] = (chartData.retRtLineDataArray[startIndex].price >= chartData.retYesterdayClose ? riseColor : fallColor);
            } else if (dataNum > startIndex) {
                // Spacing puts point startIndex at the left edge and point startIndex +
                // dayPointCount - 1 at the right edge of the data area.
                double dx = (double) (dataW) / (dayPointCount - 1);
                for (int i = startIndex; i < dataNum; i++) {
                    int x = dataX + (int) ((i - startIndex) * dx);//dx两点间的距离
                    if (!indexFlag) {
                        if (chartData.retRtLineDataArray[i].maPrice != 0) {
                            // 均价线
                            int y = dataY + (int) ((topPrice - chartData.retRtLineDataArray[i].maPrice) * priceScale);
                            maPoints[i][0] = x;
                            maPoints[i][1] = y;
                        }
                    }
                    // 价格线
                    int y = dataY + (int) ((topPrice - chartData.retRtLineDataArray[i].price) * priceScale);
                    priceLinePoints[i][0] = x;
                    priceLinePoints[i][1] = y;

                    // The first bar's color compares with yesterday's close; later bars compare
                    // with the previous minute's price, and an equal price counts as rising.
                    if (i == startIndex) {
                        lineColors[i] = (chartData.retRtLineDataArray[startIndex].price >= chartData.retYesterdayClose ? riseColor : fallColor);
                    } else {
                        lineColors[i] = (chartData.retRtLineDataArray[i].price >= chartData.retRtLineDataArray[i - 1].price ? riseColor : fallColor);
                    }

                    // Bars grow upward from one pixel above the bottom border of the volume area.
                    y = volumeRect.bottom - 1 - (int) (chartData.retRtLineDataArray[i].volume * volScale);
                    volumePoints[i][0] = x;
                    volumePoints[i][1] = y;
                }
            }
            needsRecalc = false;
        }
    }

    private void drawLines(Canvas canvas) {
        if ((chartData == null) || (maPoints == null))
            return;

        int dataNum = chartData.retLastValidIndex;//目前为止的点数
        // Every volume bar is drawn down to the bottom of the volume area.
        int port = volumeRect.bottom;
        if (dataNum <= startIndex) {
            paint.setStrokeWidth(lineStrokeWidth);
            if (!indexFlag) {
                paint.setColor(maLineColor);
                if (chartData.retRtLineDataArray[0].maPrice != 0) {
                    canvas.drawLine(maPoints[0][0], maPoints[0][1],
                            maPoints[0][0] + 2, maPoints[0][1], paint);
                }
            }
            paint.setColor(priceLineColor);
            try {
                canvas.drawLine(priceLinePoints[0][0], priceLinePoints[0][1],
                        priceLinePoints[0][0] + 2, priceLinePoints[0][1], paint);
            } catch (Exception e) {
            }

            paint.setStrokeWidth(1.0f);
            paint.setColor(lineColors[0]);
            try {
                canvas.drawLine(volumePoints[0][0], volumePoints[0][1],
                        volumePoints[0][0], port, paint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (dataNum > startIndex) {
            // Each step joins point i to point i + 1, so the loop stops one short of dataNum, and
            // a volume bar is drawn for each i it visits.
            for (int i = startIndex; i < dataNum - 1; i++) {
                paint.setStrokeWidth(lineStrokeWidth);
                if (!indexFlag) {
                    paint.setColor(maLineColor);
                    // An average segment is skipped when the average at its start is zero.
                    if (chartData.retRtLineDataArray[i].maPrice != 0) {
                        canvas.drawLine(maPoints[i][0], maPoints[i][1], maPoints[i + 1][0], maPoints[i + 1][1], paint);
                    }
                }
                paint.setColor(priceLineColor);
                try {
                    canvas.drawLine(priceLinePoints[i][0], priceLinePoints[i][1], priceLinePoints[i + 1][0], priceLinePoints[i + 1][1], paint);
                } catch (Exception e) {
                }

                paint.setStrokeWidth(1.0f);
                paint.setColor(lineColors[i]);
                try {
                    canvas.drawLine(volumePoints[i][0], volumePoints[i][1], volumePoints[i][0], port, paint);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Leaves the shared paint at a 1 px stroke for the cursor and other later drawing.
        paint.setStrokeWidth(1.0f);
    }

    /**
     * 计算坐标轴刻度
     */
    public void updateAxes() {
        try {
            if (this.chartData == null) {
                return;
            }
            needsRecalc = true;
            long maxvol = this.chartData.maxVol;
            // Three-decimal instruments get the three-place format; all others use two places.
            if (this.chartData.DecimalNum == 3) {
                priceFormat = MyStockHolder.df3;
            } else {
                priceFormat = MyStockHolder.df2;
            }

            axisPrices[0] = this.chartData.retMaxPrice;
            axisPrices[1] = this.chartData.retYesterdayClose;
            axisPrices[2] = this.chartData.retMinPrice;
            // With too few points, or when the high or low equals yesterday's close, the scale is
            // forced to close plus and minus 10, so 10000 gives 10010 and 9990 and the range is
            // never zero.
            if(this.chartData.retLastValidIndex < this.startIndex
                    || axisPrices[0] == axisPrices[1]
                    || axisPrices[2] == axisPrices[1]){
                axisPrices[0] = axisPrices[1] + 10;
                axisPrices[2] = axisPrices[1] - 10;
            }

            // Percents are relative to yesterday's close; the middle line is 0 by definition.
            axisPercents[0] = (axisPrices[0] - this.chartData.retYesterdayClose)
                    / this.chartData.retYesterdayClose;
            axisPercents[1] = 0.0f;
            axisPercents[2] = (axisPrices[2] - this.chartData.retYesterdayClose)
                    / this.chartData.retYesterdayClose;

            double halfVol = maxvol / 2.0; // 最大成交量的一半
            volumeAxis[0] = maxvol;
            // Before enough data arrives the volume scale shows fixed values 2, 1 and 0.
            if(this.chartData.retLastValidIndex < this.startIndex){
                volumeAxis[0] = 2;
                halfVol = 1;
            }
            volumeAxis[1] = (long) (halfVol);
            volumeAxis[2] = 0;
            // In landscape with no cursor shown, the listener is kept in sync with the newest
            // point.
            if (this.landscape && !this.showCursor) {
                setItemPricePoint(-1);
            }
        } catch (Exception e) {

        }
    }

    // 点的值发生变化了
    private void setItemPricePoint(int i) {
        if (this.chartData == null) {
            return;
        }
        if (this.appOper != null) {
            try {
                // A negative index selects retLastValidIndex, the current point count, as the
                // point to report.
                if (i < 0) {
                    i = this.chartData.retLastValidIndex;
                }
                int pre = this.chartData.retYesterdayClose;
                int price = this.chartData.retRtLineDataArray[i].price;
                // Only entries 0 to 6 are filled: price, change, percent change, average price,
                // volume, previous close and the date with time; the rest stay null.
                String[] mString = new String[10];
                mString[0] = priceFormat.format(1.0f * price / 1000);
                mString[1] = priceFormat.format(1.0f * (price - pre) / 1000);
                mString[2] = MyStockHolder.getPercentage(1.0f * (price - pre) / pre * 100);
                mString[3] = priceFormat.format(1.0f * this.chartData.retRtLineDataArray[i].maPrice / 1000);
                mString[4] = this.chartData.retRtLineDataArray[i].volume + "";

                mString[5] = priceFormat.format(1.0f * pre / 1000);
                String time = "" + ByteUtil.utilFuncIntToDate(this.chartData.retDate) + " ";
                if (i < this.startIndex) {
                    time += "00:00";
                } else {
                    time += ByteUtil.indexToText(i);
                }
                mString[6] = time;

                // The cursor state is sent first with code 102, then the value strings with code
                // 100.
                this.appOper.OnAction(102, showCursor);
                this.appOper.OnAction(100, mString);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 绘制价格、百分比和成交量的刻度文字
     */
    private void drawAxisLabels(Canvas canvas) {
        if (this.chartData == null) {
            return;
        }
        int x1 = this.plotRect.right;
        int x2 = this.priceRect.right + 1;
        // 价格Y坐标画在上面矩形范围内的最左侧

        int x1Minute = this.plotRect.left;


        int x = x1;
        if (!this.landscape) {
            x = x1Minute;
        }

        int fontHeight = (int) drawPaint.getTextSize();
        // The baseline below sits about half a text height under each grid line, roughly centering
        // labels on their lines.
        int plotYLable = this.plotRect.top - fontHeight / 2 - 1;

        // 竖直方向的刻度个数是axis count
        double dy = this.plotRect.height() / (double) (axisCount - 1);// 刻度间的距离

        int offx = 0;
        for (int i = 0; i < axisCount; i++) {// 竖直方向的点
            offx = 0;
            // The top label is pushed down and the bottom one pushed up by a third of the text
            // size to keep both inside the plot.
            if (i == 0) {
                offx = labelOffset;
            } else if (i == axisCount - 1) {// 最后一个
                offx = labelOffset * -1;
            }

            // 价格刻度，按涨跌着色
            int curColor = MyStockHolder.getUpDownColor(axisPrices[i] - axisPrices[axisCount / 2]);

            drawPaint.setColor(curColor);

            // Landscape right-aligns price labels to end at the left column's edge; portrait
            // left-aligns them inside the chart.
            if (this.landscape) {//横屏模式
                drawPaint.setTextAlign(Align.RIGHT);
            } else {
                drawPaint.setTextAlign(Align.LEFT);
            }

            canvas.drawText(priceFormat.format(axisPrices[i] / 1000.0f), x,
                    plotYLable + drawPaint.getTextSize() + (int) (i * dy) + offx,
                    drawPaint);

            // 百分比刻度
            if (this.landscape) {
                drawPaint.setTextAlign(Align.LEFT);
            } else {
                drawPaint.setTextAlign(Align.RIGHT);
            }
            canvas.drawText(percentFormat.format(axisPercents[i] * 100) + "%",
                    x2, offx
                            + (plotYLable + drawPaint.getTextSize() + (int) (i * dy)),
                    drawPaint);
        }

        drawPaint.setTextAlign(Align.LEFT);
        drawPaint.setColor(0xFF000000);

        // Only the maximum and half-maximum volume labels are drawn; the zero label is not.
        canvas.drawText("" + volumeAxis[0], x, volumeLabelRect.top
                + drawPaint.getTextSize(), drawPaint);
        canvas.drawText("" + volumeAxis[1], x, volumeLabelRect.top + volumeLabelRect.height() / 2 + drawPaint
                .getTextSize() / 2.0f, drawPaint);
    }

    //添加数据
    public void setData(RtBody data) {
        // updateAxes must run before the repaint because computeLines reads axisPrices to place
        // the points.
        this.chartData = data;
        updateAxes();
        repaint();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are handled only in landscape; in portrait every event is declined.
        if (this.landscape) {
            boolean b = moveCursorTo(event.getX(), event.getY());
            if (b) {
                repaint();
                return true;
            } else {
                return super.onTouchEvent(event);
            }
        } else
            return false;
    }

    /**
     * Returns true whenever data exists, whether the touch hides or moves the cursor, so handled
     * touches always trigger a repaint.
     */
    private boolean moveCursorTo(float X, float Y) {
        if ((this.chartData != null) && (this.chartData.retRtLineDataArray != null)) {

            // A touch outside the price area hides the cursor and reports the newest point again.
            if (!priceRect.contains((int) X, (int) Y)) {
                this.showCursor = false;
                this.setItemPricePoint(-1);
            } else {
                int dataNum = this.chartData.retLastValidIndex;

                int left = priceRect.left;
                // Example: width 480 gives 2 px per column; a touch 101 px in yields column 50,
                // index 60, and cursorX snaps to left plus 100.
                float w = priceRect.width() * 1.0f / dayPointCount;
                int curPoint = (int) ((X - left) / w);
                cursorIndex = startIndex + curPoint;
                // The index is clamped at the last valid point, so touches past the newest data
                // stick to it.
                if (cursorIndex >= dataNum - 1) {
                    cursorIndex = dataNum - 1;
                }

                cursorX = left + w * (cursorIndex - startIndex);
                this.showCursor = true;
                this.setItemPricePoint(cursorIndex);
            }

            return true;
        } else {
            return false;
        }
    }


    public void setIsIndexFlag(boolean b) {
        indexFlag = b;
    }

    public void setViewLand(boolean lan) {
        this.landscape = lan;
        // The next paint redoes the layout for the new orientation.
        this.layoutComputed = false;
    }

    @Override
    public void setListener(AppOper op) {
        this.appOper = op;
    }
}
