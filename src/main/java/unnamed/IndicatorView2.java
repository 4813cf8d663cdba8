/*
 * Draws a sub-chart panel that shows one selectable indicator at a time: volume bars, MACD, BIAS,
 * KDJ, RSI, DMI, WR, BOLL, SAR, or the CPLZ and XYZB buy/sell marks. setIndicatorType, which
 * setDataList and updateData also run, computes the chosen indicator's series from dataList into
 * dataCache under fixed string keys and replaces whatever was cached before. The public drawMacd,
 * drawKdj and drawRsi array overloads can instead install series supplied from outside. On each
 * draw, computeRange derives maxY and minY from the visible slice startIndex..count, and the
 * per-indicator methods map values to pixels through ChartCoordinates.mapValueToY, with index
 * count at the left edge and each lower index one bar width plus 2 px further right. The four
 * paths and four line paints are shared scratch objects that each draw method recolours before
 * use.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * Inherits dataList, dataCache, count, startIndex, style, paint, touchPoint, contentRect,
 * chartRect, context, spacing, zoom and the bar geometry helpers from ChartBase. Every drawing
 * loop walks i from count down to startIndex, so count is the highest index drawn and startIndex
 * the lowest.
 */
public class IndicatorView2 extends ChartBase {
    /**
     * path1 and path2 collect the volume bars, and path3 and path4 collect the positive and
     * negative MACD bars. resetPaths empties all four at the start of every draw, because addRect
     * keeps adding to a Path and the last frame's bars would otherwise be drawn again.
     */
    Path path1;
    Path path2;
    Path path3;
    Path path4;
    /**
     * Shared paints. Each draw method that uses them sets the colour, and sometimes the fill style
     * or dash effect, before drawing, so their state between calls is whatever the last indicator
     * drawn left on them.
     */
    Paint linePaint1;
    Paint linePaint2;
    Paint linePaint3;
    Paint linePaint4;
    /**
     * Vertical value range of the visible slice. computeRange rebuilds it at the start of every
     * drawIndicator, and every value-to-pixel mapping and the landscape axis labels read it.
     * Float.MIN_VALUE is the smallest positive float, not the most negative one.
     */
    float maxY = Float.MIN_VALUE;
    float minY = Float.MAX_VALUE;
    /**
     * drawSar replaces this with a fresh Paint each time it runs, then sets the colour dot by dot
     * from the sign of each SAR value.
     */
    Paint dotPaint = new Paint();
    /**
     * Dash pattern of 2 px on and 1 px off, repeated, with phase 1. It is applied to the outlines
     * of the candle bodies in drawCandles.
     */
    PathEffect dashEffect = new DashPathEffect(new float[]{2, 1, 2, 1}, 1);
    /**
     * Indicator currently shown. It picks the branch in drawIndicator, drawLegend, computeRange
     * and both min/max helpers, and it starts as volume.
     */
    private ChartEnums.SubIndicator indicatorType;
    /**
     * Strip along the top of the content area where the legend x positions start; layout rebuilds
     * it on every call.
     */
    private Rect titleRect = new Rect();
    private KLineChartView listener;
    /**
     * Called at the end of every setIndicatorType, after the new series have been computed into
     * dataCache.
     */
    private ChartListeners.SubIndicatorListener selectionListener;

    /**
     * dataCache is assigned an empty map here, so draw returns early until setDataList, updateData
     * or setIndicatorType fills it. The colours below are only defaults, because every draw method
     * that uses these paints sets its own colour first.
     */
    public IndicatorView2(Context context, ChartConfig config) {
        super(config, context);
        dataCache = new HashMap<>();
        indicatorType = ChartEnums.SubIndicator.VOLUMN;
        path1 = new Path();
        path2 = new Path();
        path3 = new Path();
        path4 = new Path();
        linePaint1 = new Paint();
        linePaint1.setAntiAlias(true);
        linePaint1.setStyle(Paint.Style.STROKE);
        linePaint1.setColor(Color.WHITE);
        linePaint2 = new Paint();
        linePaint2.setAntiAlias(true);
        linePaint2.setStyle(Paint.Style.STROKE);
        linePaint2.setColor(Color.YELLOW);
        linePaint3 = new Paint();
        linePaint3.setAntiAlias(true);
        linePaint3.setStyle(Paint.Style.STROKE);
        linePaint3.setColor(ColorPalette.colorRed);
        linePaint4 = new Paint();
        linePaint4.setAntiAlias(true);
        linePaint4.setStyle(Paint.Style.STROKE);
        linePaint4.setColor(ColorPalette.colorCyan);

    }

    public void setListener(KLineChartView listener) {
        this.listener = listener;
    }

    public void setSelectionListener(ChartListeners.SubIndicatorListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // In landscape the left edge moves 90 px right; drawAxisLabels right-aligns its text to
        // end 2 px left of the chart, so that text falls in this gap. Vertically the panel runs
        // from guideHeight above the bottom edge to marginBottom above it. Example: b 1000,
        // guideHeight 200 and marginBottom 20 give top 800 and bottom 980.
        super.layout((context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? l : l + 90) + marginLeft, b - guideHeight,
                r - marginRight, b - marginBottom);
        // The content area is copied from the chart rect that super.layout just computed.
        // titleRect is then set from it, so titleRect.top always equals contentRect.top and the
        // legend baselines computed from contentRect.top line up with the titleRect-based x
        // positions.
        contentRect.set(chartRect.left, chartRect.top, chartRect.right, chartRect.bottom);
        titleRect.set(contentRect.left, contentRect.top, contentRect.right, contentRect.top + guideHeight);
    }
    @Override
    public void reset() {
        // Restores zoom to 1.6 and empties the series. draw then returns early until
        // setIndicatorType, setDataList or updateData computes the series again.
        zoom = 1.6f;
        dataCache.clear();
    }
    private void resetPaths() {
        path1.reset();
        path2.reset();
        path3.reset();
        path4.reset();
    }
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // A negative count or an empty cache stops drawing after the base layer. An empty dataList
        // lands here too, since every calculate method leaves the cache empty for it, and so does
        // SAR with fewer than four items.
        if (count < 0 || dataCache.size() == 0) {
            return;
        }
        //--- below is for indicator view --------------------
        resetPaths();
        //如果是横屏绘制
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Rect rr = new Rect();
            rr.set(titleRect.left, titleRect.top, titleRect.right, getContentRect().bottom);
            Paint labelTextPaint = new Paint();
            labelTextPaint.setAntiAlias(true);
            labelTextPaint.setStyle(Paint.Style.FILL);
            labelTextPaint.setColor(Color.WHITE);
            labelTextPaint.setStyle(Paint.Style.STROKE);
            labelTextPaint.setColor(style.getBorderColor());
            // Landscape always gets a legend. Portrait gets one for every type except volume.
            drawLegend(canvas);
        } else {
            //竖屏绘制，成交量中没有Y坐标轴,指标也没有Y坐标轴
            if (indicatorType != ChartEnums.SubIndicator.VOLUMN) {
            //指标竖屏没有坐标轴
                drawLegend(canvas);
            }
        }
        // The landscape axis labels print maxY and minY, which computeRange sets inside
        // drawIndicator, so they have to come after this call. drawLegend runs before it because
        // it does not read the range.
        drawIndicator(canvas);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            drawAxisLabels(canvas);
        }
        // The cross line is drawn only while the view is selected; it is positioned from
        // touchPoint.
        if (isSelected()) {
            drawCrossLine(canvas);
        }
    }

    private void drawIndicator(Canvas canvas) {
        // The range is rebuilt from the current visible slice on every draw, so a change of
        // startIndex or count rescales the panel without recomputing the series.
        computeRange();
        switch (indicatorType) {
            case VOLUMN:
                drawVolume(canvas);
                break;
            case MACD:
                drawMacd(canvas);
                break;
            case BIAS:
                drawBias(canvas);
                break;
            case KDJ:
                drawKdj(canvas);
                break;
            case RSI:
                drawRsi(canvas);
                break;
            case DMI:
                drawDmi(canvas);
                break;
            case WR:
                drawWr(canvas);
                break;
            case BOLL:
                drawBoll(canvas);
                break;
            case CPLZ:
                drawCplz(canvas);
                break;
            case XYZB:
                drawXyzb(canvas);
                break;
            case SAR:
                drawSar(canvas);
                break;
                // A type without a case here draws no series but still gets its legend and cross
                // line.
                default:
                    break;
        }
    }

    private void drawAxisLabels(Canvas canvas) {
        Rect chartRect = getContentRect();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        float dividerHeight = (float) (chartRect.height() / (5));

        {

            Paint textPaint = new Paint();
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(context.getResources().getColor(ResourceIds2.ColorIds.app_lable_text_color));
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setTextSize(context.getResources().getDimension(ResourceIds2.DimenIds.guide_normal_fontsize));
            String str = "";
            // Volume values are printed with 0 decimals and every other indicator with 2.
            int decPlaces = 2;
            if (indicatorType == ChartEnums.SubIndicator.VOLUMN) {
                //交易量指标，decPlaces=0
                decPlaces = 0;
            }
            str = ValueFormatter.formatNumber((double) maxY, decPlaces);
            float textWidth = textPaint.measureText(str);
            Rect rect = new Rect(chartRect.left, chartRect.top - 9, (int) (chartRect.left + textWidth + 2), chartRect.top + 9);
            // A baseline of top + (bottom - top) keeps the whole first text line inside the panel.
            // Example: font metrics top -11 and bottom 3 give a baseline 14 px below
            // contentRect.top.
            int baseline = contentRect.top + fm.bottom - fm.top;
            if (indicatorType == ChartEnums.SubIndicator.VOLUMN) {
                //如果数值大于万或亿，改单位
                DecimalFormat filter = new DecimalFormat("0");
                String unit = "手";
                // Volume shows only its top value, scaled into a unit by size. Below 10000 it is
                // the plain number with unit 手. From 10000 it is the value over 10000 with no
                // decimals, so 123456 gives "12" with 万手. From 100000000 it is the value over
                // 100000000 with two decimals, so 250000000 gives "2.50" with 亿手. For the largest
                // values both conditions hold and the second result overwrites the first.
                if (maxY >= 10000) {
                    unit = "万手";
                    str = filter.format(maxY / 10000f);
                }
                if (maxY >= 100000000) {
                    unit = "亿手";
                    filter = new DecimalFormat("0.00");
                    str = filter.format(maxY / 100000000f);
                }
                // The text is right-aligned, so it ends 2 px left of the chart, inside the gap
                // that layout opens in landscape. The unit label sits 4 px above the bottom, where
                // the minimum goes for other indicators.
                canvas.drawText(str, chartRect.left - 2, baseline, textPaint);
                textWidth = textPaint.measureText(str);
                canvas.drawText(unit, chartRect.left - 2, getContentRect().bottom - 4, textPaint);
            } else {
                //显示最大值
                canvas.drawText(str, chartRect.left - 2, baseline, textPaint);
                //然后显示最小值
                str = ValueFormatter.formatNumber((double) minY, decPlaces);
                textWidth = textPaint.measureText(str);
                rect = new Rect(chartRect.left, chartRect.bottom + 9, (int) (chartRect.left + textWidth + 2), chartRect.bottom - 9);
                canvas.drawText(str, chartRect.left - 2, getContentRect().bottom - 4, textPaint);
            }
        }
    }

    /**
     * Volume bars run from the mapped amount down to the panel bottom, and computeRange fixes minY
     * at 0 for volume, so bar height is proportional to volume. Bars flagged 1 (getMinValue above
     * getValue, see calculateVolume) go into path1 and linePaint1, and all others go into path2
     * and linePaint2. Each path is then filled with a single drawPath call.
     */
    private void drawVolume(Canvas canvas) {
        linePaint1.setColor(style.getRiseColor());
        linePaint1.setColor(0xFFF24638);
        linePaint1.setStyle(Paint.Style.FILL);
        linePaint2.setColor(style.getFallColor());
        linePaint2.setColor(0xFF1FC16B);
        linePaint2.setStyle(Paint.Style.FILL);
        float flag[] = dataCache.get("volflag");
        int barWidth = getBarWidth();
        for (int i = count; i >= startIndex; i--) {
            float y = ChartCoordinates.mapValueToY(getContentRect(), dataCache.get("volumn")[i], maxY, minY);
            // minY is 0 here, and maxInRange never returns below 0, so this case occurs when every
            // visible amount is 0. The mapping then has no span to scale by, and y is taken as the
            // content top instead.
            if (maxY == minY) {
                //如果最大值和最小值都相等，没有变化，直接设置Y位置为顶部
                y = getContentRect().top;
            }
            // Slot 0 (x = left) holds index count. Example: barWidth 8, count 50 and i 47 give x =
            // 3 * 10 + left = left + 30.
            int x = (count - i) * (barWidth + 2) + getContentRect().left;
            if (flag[i] == 1f) {
                path1.addRect(x, y, x + barWidth, getContentRect().bottom, Path.Direction.CCW);
            } else {
                path2.addRect(x, y, x + barWidth, getContentRect().bottom, Path.Direction.CCW);
            }
        }
        canvas.drawPath(path1, linePaint1);
        canvas.drawPath(path2, linePaint2);
        // The paints go back to STROKE because the line-drawing indicators reuse them and draw
        // with drawLine.
        linePaint1.setStyle(Paint.Style.STROKE);
        linePaint2.setStyle(Paint.Style.STROKE);
    }

    /**
     * Draws one vertical line through the centre of the bar slot under the touch point. A slot
     * outside 0..count is snapped to count.
     */
    private void drawCrossLine(Canvas canvas) {
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(style.getCrossLineColor());
        int deltaIndex = pixelToIndex(touchPoint.getX() - getContentRect().left);
        if (deltaIndex < 0 || deltaIndex > count) deltaIndex = count;
        //根据x坐标值，找到对应的点
        int startXLeft = getContentRect().left;
        float startY = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                titleRect.top : getContentRect().top;
        // Example: barWidth 8 and slot 3 give left + 3 * 10 + 4 = left + 34, the centre of the
        // fourth bar from the left.
        float centerOfBar = startXLeft + (deltaIndex * (getBarWidth() + 2)) + 0.5f * getBarWidth();
        canvas.drawLine(centerOfBar, startY, centerOfBar, getContentRect().bottom, linePaint);
    }

    /**
     * MACD histogram bars run from each value to the zero line. Positive values are filled in the
     * rise colour through path3, and negative values in the fall colour through path4. DIF and DEA
     * are then drawn as lines over the bars in the first two indicator colours.
     */
    private void drawMacd(Canvas canvas) {
        //绘制零线
        drawZeroLine(canvas);
        int barWidth = getBarWidth();
        float macdValues[] = dataCache.get("macd");
        // The mapped 0 is the common base of every bar. maxInRange never returns below 0, so the
        // range reaches 0 at least from the top when every value is negative.
        float zeroYValue = ChartCoordinates.mapValueToY(getContentRect(), 0, maxY, minY);
        linePaint3.setColor(style.getRiseColor());
        linePaint3.setStyle(Paint.Style.FILL);
        linePaint4.setColor(style.getFallColor());
        linePaint4.setStyle(Paint.Style.FILL);
        // The loop also ends at the first index not below macdValues.length, because series
        // installed through the drawMacd array overload can differ in length from dataList. When
        // such a series is shorter than count + 1, no bars are drawn.
        for (int i = count; i >= startIndex && i < macdValues.length; i--) {
            float y = ChartCoordinates.mapValueToY(getContentRect(), macdValues[i], maxY, minY);
            int x = (count - i) * (barWidth + 2) + getContentRect().left;
            if (macdValues[i] >= 0) {
                // addRect needs top before bottom. A positive value maps to a y on the opposite
                // side of the zero line from a negative one, so the two branches pass y and
                // zeroYValue in swapped order.
                path3.addRect(x, y, x + barWidth, zeroYValue, Path.Direction.CCW);
            } else {
                path4.addRect(x, zeroYValue, x + barWidth, y, Path.Direction.CCW);
            }
        }
        canvas.drawPath(path3, linePaint3);
        canvas.drawPath(path4, linePaint4);
        linePaint3.setStyle(Paint.Style.STROKE);
        linePaint4.setStyle(Paint.Style.STROKE);
        // Line colours come from the style's indicator colour array by series position; MACD uses
        // slots 0 and 1, as does the legend for DIF and DEA.
        linePaint1.setColor(style.getIndicatorColors()[0]);
        drawLineSeries(canvas, path1, linePaint1, dataCache.get("dif"));
        linePaint2.setColor(style.getIndicatorColors()[1]);
        drawLineSeries(canvas, path2, linePaint2, dataCache.get("dea"));
    }

    private void drawBias(Canvas canvas) {
        linePaint1.setColor(style.getIndicatorColors()[0]);
        drawLineSeries(canvas, path1, linePaint1, dataCache.get("bias1"));
        linePaint2.setColor(style.getIndicatorColors()[1]);
        drawLineSeries(canvas, path2, linePaint2, dataCache.get("bias2"));
        linePaint3.setColor(style.getIndicatorColors()[2]);
        drawLineSeries(canvas, path3, linePaint3, dataCache.get("bias3"));
    }

    private void drawKdj(Canvas canvas) {
        linePaint1.setColor(style.getIndicatorColors()[0]);
        drawLineSeries(canvas, path1, linePaint1, dataCache.get("k"));
        linePaint2.setColor(style.getIndicatorColors()[1]);
        drawLineSeries(canvas, path2, linePaint2, dataCache.get("d"));
        linePaint3.setColor(style.getIndicatorColors()[2]);
        drawLineSeries(canvas, path3, linePaint3, dataCache.get("j"));
    }

    private void drawDmi(Canvas canvas) {
        linePaint1.setColor(style.getIndicatorColors()[0]);
        drawLineSeries(canvas, path1, linePaint1, dataCache.get("pdi"));
        linePaint2.setColor(style.getIndicatorColors()[1]);
        drawLineSeries(canvas, path2, linePaint2, dataCache.get("mdi"));
        linePaint3.setColor(style.getIndicatorColors()[2]);
        drawLineSeries(canvas, path3, linePaint3, dataCache.get("adx"));
        // reset() returns linePaint3 to default Paint settings, without anti-aliasing or stroke
        // style, before it is given the fourth indicator colour for ADXR.
        linePaint3.reset();
        linePaint3.setColor(style.getIndicatorColors()[3]);
        drawLineSeries(canvas, path3, linePaint3, dataCache.get("adxr"));
    }

    private void drawWr(Canvas canvas) {
        linePaint1.setColor(style.getIndicatorColors()[0]);
        drawLineSeries(canvas, path1, linePaint1, dataCache.get("wr1"));
        linePaint2.setColor(style.getIndicatorColors()[1]);
        drawLineSeries(canvas, path2, linePaint2, dataCache.get("wr2"));
    }

    private void drawRsi(Canvas canvas) {
        linePaint1.setColor(style.getIndicatorColors()[0]);
        drawLineSeries(canvas, path1, linePaint1, dataCache.get("rsi1"));
        linePaint2.setColor(style.getIndicatorColors()[1]);
        drawLineSeries(canvas, path2, linePaint2, dataCache.get("rsi2"));
        linePaint3.setColor(style.getIndicatorColors()[2]);
        drawLineSeries(canvas, path3, linePaint3, dataCache.get("rsi3"));
    }

    private void drawBoll(Canvas canvas) {
        // The price bars come first so the three band lines are drawn over them; computeRange
        // widens the BOLL range to the visible prices so both fit.
        drawOhlcBars(canvas);
        linePaint1.setColor(style.getIndicatorColors()[0]);
        drawLineSeries(canvas, path1, linePaint1, dataCache.get("boll"));
        linePaint2.setColor(style.getIndicatorColors()[1]);
        drawLineSeries(canvas, path2, linePaint2, dataCache.get("ub"));
        linePaint3.setColor(style.getIndicatorColors()[2]);
        drawLineSeries(canvas, path3, linePaint3, dataCache.get("lb"));
    }

    /**
     * Draws candles coloured by the dd and cc averages, then a "B" under the getLowerBand point of
     * every visible bar whose cplz value is 1.
     */
    private void drawCplz(Canvas canvas) {
        drawCandles(canvas);
        Paint textPaint = new Paint();
        textPaint.setColor(style.getRiseColor());
        textPaint.setAntiAlias(true);
        //设置字体大小
        textPaint.setTextSize(context.getResources().getDimension(ResourceIds2.DimenIds.dim_8));
        textPaint.setStyle(Paint.Style.STROKE);
        int barWidth = getBarWidth();
        float cplzValues[] = dataCache.get("cplz");
        // The candles are already drawn when this check runs, so an empty or absent cplz series
        // still leaves them on screen.
        if (cplzValues == null || cplzValues.length == 0) {
            return;
        }
        for (int i = count; i >= startIndex; i--) {
            if (cplzValues[i] == 1) {
                float y = ChartCoordinates.mapValueToY(getContentRect(), ((DataPoint2) dataList.get(i)).getLowerBand(), maxY, minY);
                int x = (count - i) * (barWidth + 2) + getContentRect().left;
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                //获取文本的高度
                int height = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);
                //文本绘制的位置
                float left = x;
                // drawText places text by its baseline, so adding the text height puts the whole
                // letter below the point with a 5 px gap. Example: descent 2.1 and top -8.3 give
                // height ceil(10.4) = 11, so the baseline is at y + 16.
                float top = y + 5 + height;
                canvas.drawText("B", left, top, textPaint);
            }
        }
    }

    /**
     * Marks buy points with "B" under the getLowerBand point and sell points with "S" under the
     * getAverage point, using the 0/1 flags from calculateXyzb. No price bars are drawn for this
     * type, so only the marks appear inside the price range set by computeRange.
     */
    private void drawXyzb(Canvas canvas) {
        Paint textPaint = new Paint();
        textPaint.setColor(style.getRiseColor());
        textPaint.setAntiAlias(true);
        //设置字体大小
        textPaint.setTextSize(context.getResources().getDimension(ResourceIds2.DimenIds.dim_8));
        textPaint.setStyle(Paint.Style.STROKE);
        int barWidth = getBarWidth();
        float buyValues[] = dataCache.get("xybuy");
        float sellValues[] = dataCache.get("xysell");
        if (buyValues == null || buyValues.length == 0) {
            return;
        }
        for (int i = count; i >= startIndex; i--) {
            if (buyValues[i] == 1) {
                float y = ChartCoordinates.mapValueToY(getContentRect(), ((DataPoint2) dataList.get(i)).getLowerBand(), maxY, minY);
                int x = (count - i) * (barWidth + 2) + getContentRect().left;
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                //获取文本的高度
                int height = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);
                //文本绘制的位置
                float left = x;
                float top = y + 5 + height;
                canvas.drawText("B", left, top, textPaint);
            }
            if (sellValues[i] == 1) {
                // Sell marks use the same offset as buy marks, so an "S" also sits just below its
                // own level rather than above it.
                float y = ChartCoordinates.mapValueToY(getContentRect(), ((DataPoint2) dataList.get(i)).getAverage(), maxY, minY);
                int x = (count - i) * (barWidth + 2) + getContentRect().left;
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                //获取文本的高度
                int height = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);
                //文本绘制的位置
                float left = x;
                float top = y + 5 + height;
                canvas.drawText("S", left, top, textPaint);
            }

        }
    }

    /**
     * Draws price bars, then one dot of radius 4 px per visible bar at |sar|, centred in the bar
     * slot. The sign picks the colour, negative for the fall colour and positive for the rise
     * colour.
     */
    private void drawSar(Canvas canvas) {
        drawOhlcBars(canvas);
        //dotPaint可以自定义画笔颜色
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        int barWidth = getBarWidth();
        float sarValues[] = dataCache.get("sar");
        if (sarValues == null || sarValues.length == 0) {
            return;
        }
        for (int i = count; i >= startIndex; i--) {
            // Negative entries only mark the falling phase, so the position uses the magnitude.
            float y = ChartCoordinates.mapValueToY(getContentRect(), Math.abs(sarValues[i]), maxY, minY);
            int x = (count - i) * (barWidth + 2) + getContentRect().left;
            if (sarValues[i] < 0) {
                dotPaint.setColor(style.getFallColor());
            } else {
                dotPaint.setColor(style.getRiseColor());
            }
            // A value of 0 means none was computed for that index: calculateSar leaves the last
            // three entries at 0, so no dot is drawn for them.
            if (sarValues[i] != 0) {
                canvas.drawCircle(x + 0.5f * barWidth, y, 4, dotPaint);
            }
        }
    }

    /**
     * Joins each value to the value at the next higher index with a straight segment between bar
     * centres. Example: barWidth 8, count 50 and i 49 draw from left + 4 (value 50) to left + 14
     * (value 49).
     */
    private void drawLineSeries(Canvas canvas, Path path, Paint colorPaint, float valuesSequence[]) {
        int barWidth = getBarWidth();
        // The loop starts at count - 1 because i + 1 must be visible. It ends as soon as either
        // bound fails, so when count - 1 is not below valuesSequence.length - 1 nothing is drawn.
        for (int i = count - 1; i >= startIndex && i < valuesSequence.length - 1; i--) {
            float y1 = ChartCoordinates.mapValueToY(getContentRect(), valuesSequence[i + 1], maxY, minY);
            float y2 = ChartCoordinates.mapValueToY(getContentRect(), valuesSequence[i], maxY, minY);
            int x1 = (count - i - 1) * (barWidth + 2) + getContentRect().left;
            int x2 = (count - i) * (barWidth + 2);
            canvas.drawLine(x1 + 0.5f * barWidth, y1, x2 + getContentRect().left + 0.5f * barWidth, y2, colorPaint);
        }
    }

    /**
     * Writes the indicator title, then the value of each series at the touched bar in that series'
     * colour, laid out left to right with 10 px gaps. With no touch, or the view not selected, it
     * uses index 0.
     */
    private void drawLegend(Canvas canvas) {
        int idx = 0;
        // pixelToIndex gives a slot counted from the left edge, and slot k holds index count - k.
        // Example: count 50 and slot 3 give idx 47.
        if (touchPoint.getX() > 0 && isSelected()) {
            //绘制底部为索引的时候,要调整
            idx = count - pixelToIndex(touchPoint.getX() - getContentRect().left);
        }
        // A slot beyond count would give a negative index, so it is clamped to 0. An index past a
        // series' end is handled by the per-value length checks below, which skip only that value.
        if (idx < 0) {
            idx = 0;
        }
        Paint labelTextPaint = new Paint();
        labelTextPaint.setStyle(Paint.Style.FILL);
        labelTextPaint.setAntiAlias(true);
        labelTextPaint.setTextSize(context.getResources().getDimension(ResourceIds2.DimenIds.guide_normal_fontsize));
        Paint.FontMetricsInt fm = labelTextPaint.getFontMetricsInt();
        // This uses the same top-plus-font-height baseline as the axis labels, so title and values
        // share one line at the top of the panel.
        int baseline = contentRect.top + fm.bottom - fm.top;
        String label = "";
        //left padding = 5;
        labelTextPaint.setColor(style.getLegendTextColor());
        switch (indicatorType) {
            case VOLUMN:
                if (idx < dataCache.get("volumn").length) {
                    // The volume legend has no title, only that bar's amount formatted by
                    // formatVolume with 2 decimals and followed by the 手 unit.
                    label = ValueFormatter.formatVolume(dataCache.get("volumn")[idx], 2) + "手";
                    canvas.drawText(label, titleRect.left + 5, baseline, labelTextPaint);
                }
                break;
            case MACD:
                label = "MACD(12,26,9)";
                canvas.drawText(label, titleRect.left + 5, baseline, labelTextPaint);
                //设置文本之间的间距为10
                float left = labelTextPaint.measureText(label) + 10;
                // Offsets are measured from titleRect.left. Each value starts at the previous
                // label's width plus 10. Example: a title 80 px wide puts the first value at left
                // + 90.
                labelTextPaint.setColor(style.getIndicatorColors()[0]);
                if (idx < dataCache.get("dif").length) {
                    // spacing is passed as the decimal-places argument of formatNumber, in the
                    // same position where drawAxisLabels passes decPlaces.
                    label = String.format("DIF:%s", ValueFormatter.formatNumber(dataCache.get("dif")[idx], spacing));
                    canvas.drawText(label, titleRect.left + left, baseline, labelTextPaint);
                }
                labelTextPaint.setColor(style.getIndicatorColors()[1]);
                // When the previous value was skipped by its length check, label still holds the
                // older text, so the offset advances by that text's width.
                left = left + (labelTextPaint.measureText(label) + 10);
                if (idx < dataCache.get("dea").length) {
                    label = String.format("DEA:%s", ValueFormatter.formatNumber(dataCache.get("dea")[idx], spacing));
                    canvas.drawText(label, titleRect.left + left, baseline, labelTextPaint);
                }
                labelTextPaint.setColor(style.getIndicatorColors()[2]);
                left = left + (labelTextPaint.measureText(label) + 10);
                if (idx < dataCache.get("macd").length) {
                    label = String.format("MACD:%s", ValueFormatter.formatNumber(dataCache.get("macd")[idx], spacing));
                    canvas.drawText(label, titleRect.left + left, baseline, labelTextPaint);
                }
                break;
            case BIAS:
                label = "BIAS(6,12,24)";
                canvas.drawText(label, titleRect.left + 5, baseline, labelTextPaint);
                left = labelTextPaint.measureText(label) + 10;
                labelTextPaint.setColor(style.getIndicatorColors()[0]);
                if (idx < dataCache.get("bias1").length) {
                    label = String.format("BIAS1:%s", ValueFormatter.formatNumber(dataCache.get("bias1")[idx], spacing));
                    canvas.drawText(label, titleRect.left + left, baseline, labelTextPaint);
                }
                labelTextPaint.setColor(style.getIndicatorColors()[1]);
                left = left + (labelTextPaint.measureText(label) + 10);
                if (idx < dataCache.get("bias2").length) {
                    label = String.format("BIAS2:%s", ValueFormatter.formatNumber(dataCache.get("bias2")[idx], spacing));
                    canvas.drawText(label, titleRect.left + left, baseline, labelTextPaint);
                }
                labelTextPaint.setColor(style.getIndicatorColors()[2]);
                left = left + (labelTextPaint.measureText(label) + 10);
                if (idx < dataCache.get("bias3").length) {
                    label = String.format("BIAS3:%s", ValueFormatter.formatNumber(dataCache.get("bias3")[idx], spacing));
                    canvas.drawText(label, titleRect.left + left, baseline, labelTextPaint);
                }
                break;
            case KDJ:
                label = "KDJ(9,3,3)";
                canvas.drawText(label, titleRect.left + 5, baseline, labelTextPaint);
                //设置文本之间的间距为10
                left = labelTextPaint.measureText(label) + 10;
                labelTextPaint.setColor(style.getIndicatorColors()[0]);
                if (idx < dataCache.get("k").length) {
                    label = String.format("K:%s", ValueFormatter.formatNumber(dataCache.get("k")[idx], spacing));
                    canvas.drawText(label, titleRect.left + left, baseline, labelTextPaint);
                }
                labelTextPaint.setColor(style.getIndicatorColors()[1]);
                left = left + (labelTextPaint.measureText(label) + 10);
                if (idx < dataCache.get("d").length) {
                    label = String.format("D:%s", ValueFormatter.formatNumber(dataCache.get("d")[idx], spacing));
                    canvas.drawText(label, titleRect.left + left, baseline, labelTextPaint);
                }
                labelTextPaint.setColor(style.getIndicatorColors()[2]);
                left = left + (labelTextPaint.measureText(label) + 10);
                if (idx < dataCache.get("j").length) {
                    label = String.format("J:%s", ValueFormatter.formatNumber(dataCache.get("j")[idx], spacing));
                    canvas.drawText(label, titleRect.left + left, baseline, labelTextPaint);
                }
                break;
            case RSI:
                label = "RSI(6,12,24)";
                canvas.drawText(label, titleRect.left + 5, baseline, labelTextPaint);
                left = labelTextPaint.measureText(label) + 10;
                labelTextPaint.setColor(style.getIndicatorColors()[0]);
                if (idx < dataCache.get("rsi1").length) {
                    label = String.format("RSI1:%s", ValueFormatter.formatNumber(dataCache.get("rsi1")[idx], spacing));
                    canvas.drawText(label, titleRect.left + left, baseline, labelTextPaint);
                }
                labelTextPaint.setColor(style.getIndicatorColors()[1]);
                left = left + (labelTextPaint.measureText(label) + 10);
                if (idx < dataCache.get("rsi2").length) {
                    label = String.format("RSI2:%s", ValueFormatter.formatNumber(dataCache.get("rsi2")[idx], spacing));
                    canvas.drawText(label, titleRect.left + left, baseline, labelTextPaint);
                }
                labelTextPaint.setColor(style.getIndicatorColors()[2]);
                left = left + (labelTextPaint.measureText(label) + 10);
                if (idx < dataCache.get("rsi3").length) {
                    label = String.format("RSI3:%s", ValueFormatter.formatNumber(dataCache.get("rsi3")[idx], spacing));
                    canvas.drawText(label, titleRect.left + left, baseline, labelTextPaint);
                }
                break;
            case DMI:
                label = "DMI(6,14)";
                canvas.drawText(label, titleRect.left + 5, baseline, labelTextPaint);
                //设置文本之间的间距为10
                left = labelTextPaint.measureText(label) + 10;
                labelTextPaint.setColor(style.getIndicatorColors()[0]);
                if (idx < dataCache.get("pdi").length) {
                    label = String.format("PDI:%s", ValueFormatter.formatNumber(dataCache.get("pdi")[idx], spacing));
                    canvas.drawText(label, titleRect.left + left, baseline, labelTextPaint);
                }
                labelTextPaint.setColor(style.getIndicatorColors()[1]);
                left = left + (labelTextPaint.measureText(label) + 10);
                if (idx < dataCache.get("mdi").length) {
                    label = String.format("MDI:%s", ValueFormatter.formatNumber(dataCache.get("mdi")[idx], spacing));
                    canvas.drawText(label, titleRect.left + left, baseline, labelTextPaint);
                }
                labelTextPaint.setColor(style.getIndicatorColors()[2]);
                left = left + (labelTextPaint.measureText(label) + 10);
                if (idx < dataCache.get("adx").length) {
                    label = String.format("ADX:%s", ValueFormatter.formatNumber(dataCache.get("adx")[idx], spacing));
                    canvas.drawText(label, titleRect.left + left, baseline, labelTextPaint);
                }
                labelTextPaint.setColor(style.getIndicatorColors()[3]);
                left = left + (labelTextPaint.measureText(label) + 10);
                if (idx < dataCache.get("adxr").length) {
                    label = String.format("ADXR:%s", ValueFormatter.formatNumber(dataCache.get("adxr")[idx], spacing));
                    canvas.drawText(label, titleRect.left + left, baseline, labelTextPaint);
                }
                break;
            case WR:
                label = "WR(14,6)";
                canvas.drawText(label, titleRect.left + 5, baseline, labelTextPaint);
                left = labelTextPaint.measureText(label) + 10;
                labelTextPaint.setColor(style.getIndicatorColors()[0]);
                if (idx < dataCache.get("wr1").length) {
                    label = String.format("WR1:%s", ValueFormatter.formatNumber(dataCache.get("wr1")[idx], spacing));
                    canvas.drawText(label, titleRect.left + left, baseline, labelTextPaint);
                }
                labelTextPaint.setColor(style.getIndicatorColors()[1]);
                left = left + (labelTextPaint.measureText(label) + 10);
                if (idx < dataCache.get("wr2").length) {
                    label = String.format("WR2:%s", ValueFormatter.formatNumber(dataCache.get("wr2")[idx], spacing));
                    canvas.drawText(label, titleRect.left + left, baseline, labelTextPaint);
                }
                break;
            case BOLL:
                //画出labels:BOLL,UB,LB
                label = "BOLL(20)";
                canvas.drawText(label, titleRect.left + 5, baseline, labelTextPaint);
                left = labelTextPaint.measureText(label) + 10;
                labelTextPaint.setColor(style.getIndicatorColors()[0]);
                if (idx < dataCache.get("boll").length) {
                    label = String.format("BOLL:%s", ValueFormatter.formatNumber(dataCache.get("boll")[idx], spacing));
                    canvas.drawText(label, titleRect.left + left, baseline, labelTextPaint);
                }
                labelTextPaint.setColor(style.getIndicatorColors()[1]);
                left = left + (labelTextPaint.measureText(label) + 10);
                if (idx < dataCache.get("ub").length) {
                    label = String.format("UB:%s", ValueFormatter.formatNumber(dataCache.get("ub")[idx], spacing));
                    canvas.drawText(label, titleRect.left + left, baseline, labelTextPaint);
                }
                labelTextPaint.setColor(style.getIndicatorColors()[2]);
                left = left + (labelTextPaint.measureText(label) + 10);
                if (idx < dataCache.get("lb").length) {
                    label = String.format("LB:%s", ValueFormatter.formatNumber(dataCache.get("lb")[idx], spacing));
                    canvas.drawText(label, titleRect.left + left, baseline, labelTextPaint);
                }
                break;
            case CPLZ:
                // Only the fixed title is shown, because the B marks have no numeric value to
                // list.
                label = "操盘猎装(7,2,3,6,12,24,3,6)";
                canvas.drawText(label, titleRect.left + 5, baseline, labelTextPaint);
                break;
            case SAR:
                label = "SAR(4,2,2,20)";
                canvas.drawText(label, titleRect.left + 5, baseline, labelTextPaint);
                left = labelTextPaint.measureText(label) + 10;
                labelTextPaint.setColor(style.getIndicatorColors()[0]);
                if (idx < dataCache.get("sar").length) {
                    // The magnitude is shown, because the sign only encodes the falling or rising
                    // phase.
                    label = String.format("SAR:%s", ValueFormatter.formatNumber(Math.abs(dataCache.get("sar")[idx]), spacing));
                    canvas.drawText(label, titleRect.left + left, baseline, labelTextPaint);
                }
                break;
                // XYZB has no case here, so it shows no legend text.
                default:
                    break;
        }
    }

    /**
     * Only drawMacd calls this. It uses the same mapping as the bars, so the bars start exactly on
     * this line.
     */
    private void drawZeroLine(Canvas canvas) {
        Paint zeroPaint = new Paint();
        zeroPaint.setStyle(Paint.Style.STROKE);
        zeroPaint.setColor(style.getAxisLineColor());
        //零轴在图表Y坐标轴中的位置
        float y = ChartCoordinates.mapValueToY(getContentRect(), 0, maxY, minY);
        canvas.drawLine(getContentRect().left, y, getContentRect().right, y, zeroPaint);
    }

    /**
     * Returns the current indicator type; nothing is computed or measured here.
     */
    public ChartEnums.SubIndicator initDimens() {
        return indicatorType;
    }

    /**
     * After the base class takes the new list, the current type's series are recomputed from it
     * and the listener is notified. This replaces any series installed through the drawMacd,
     * drawKdj or drawRsi array overloads; updateData below does the same after appending.
     */
    @Override
    public void setDataList(List list) {
        super.setDataList(list);
        setIndicatorType(indicatorType);
    }

    @Override
    public void updateData(List list) {
        super.updateData(list);
        setIndicatorType(indicatorType);
    }

    /**
     * Claims a tap only when it falls inside the content area.
     */
    @Override
    public boolean onTap(int x, int y) {
        return getContentRect().contains(x, y);
    }

    /**
     * Stores the type, recomputes its series from dataList into a freshly cleared dataCache, then
     * notifies selectionListener. Calling it with the type already shown just recomputes. Each
     * calculate method clears the cache first, so afterwards only the chosen type's keys are
     * present.
     */
    @Override
    public void setIndicatorType(ChartEnums.SubIndicator indicatorType) {
        this.indicatorType = indicatorType;
        switch (this.indicatorType) {
            case VOLUMN:
                calculateVolume();
                break;
            case MACD:
                calculateMacd();
                break;
            case BIAS:
                calculateBias();
                break;
            case KDJ:
                calculateKdj();
                break;
            case RSI:
                calculateRsi();
                break;
            case DMI:
                calculateDmi();
                break;
            case WR:
                calculateWr();
                break;
            case BOLL:
                calculateBoll();
                break;
            case CPLZ:
                calculateCplz();
                break;
            case XYZB:
                calculateXyzb();
                break;
            case SAR:
                calculateSar();
                break;
            default:
                dataCache.clear();
                break;
        }
        if (selectionListener != null) {
            selectionListener.onSubIndicatorSelected(indicatorType);
        }
    }

    /**
     * Stores getAmount of each item as the bar height, plus a 0/1 colour flag per item. Example:
     * getValue 10 with getMinValue 10.5 gives flag 1; both at 10 with getRangeStart 0 gives flag
     * 0.
     */
    private void calculateVolume() {
        dataCache.clear();
        if (dataList != null && !dataList.isEmpty()) {
            float volex[] = new float[dataList.size()];
            float flag[] = new float[dataList.size()];
            for (int i = 0; i < dataList.size(); i++) {
                volex[i] = (float) ((DataPoint2) dataList.get(i)).getAmount();
                // The flag is 1 when getMinValue is above getValue, or when the two are equal and
                // getRangeStart is positive; otherwise it is 0.
                if (((DataPoint2) dataList.get(i)).getMinValue() > ((DataPoint2) dataList.get(i)).getValue()) {
                    flag[i] = 1f;
                } else if (((DataPoint2) dataList.get(i)).getMinValue() == ((DataPoint2) dataList.get(i)).getValue()) {
                    if (((DataPoint2) dataList.get(i)).getRangeStart() > 0) {
                        flag[i] = 1f;
                    } else {
                        flag[i] = 0f;
                    }
                } else {
                    flag[i] = 0f;
                }
            }
            dataCache.put("volumn", volex);
            dataCache.put("volflag", flag);
        }
    }

    /**
     * Uses getMinValue of each item as the input. DIF = EMA12 - EMA26, DEA = EMA9 of DIF, and MACD
     * = 2 × (DIF - DEA). Example: DIF 0.30 and DEA 0.20 give a histogram value of 0.20.
     */
    private void calculateMacd() {
        dataCache.clear();
        if (dataList != null && !dataList.isEmpty()) {
            float values[] = new float[dataList.size()];
            for (int i = 0; i < dataList.size(); i++) {
                values[i] = ((DataPoint2) dataList.get(i)).getMinValue();
            }
            float ema12[] = SeriesMath.ema(12, values);
            float ema26[] = SeriesMath.ema(26, values);
            float dif[] = new float[values.length];
            for (int i = 0; i < ema12.length; i++) {
                dif[i] = ema12[i] - ema26[i];
            }
            float dea[] = SeriesMath.ema(9, dif);
            float macd[] = new float[values.length];
            // Filled only up to dea.length. Entries past that, if any, stay 0, as they do for dif
            // beyond ema12.length.
            for (int i = 0; i < dea.length; i++) {
                macd[i] = 2 * (dif[i] - dea[i]);
            }
            dataCache.put("macd", macd);
            dataCache.put("dif", dif);
            dataCache.put("dea", dea);
        }
    }

    /**
     * Each BIAS is the percentage distance of getMinValue from its 6-, 12- or 24-item moving
     * average. Example: a value of 10.5 over an average of 10 gives (0.5 × 100) / 10 = 5.
     */
    private void calculateBias() {
        dataCache.clear();
        if (dataList != null && !dataList.isEmpty()) {
            float values[] = new float[dataList.size()];
            for (int i = 0; i < dataList.size(); i++) {
                values[i] = ((DataPoint2) dataList.get(i)).getMinValue();
            }
            float ma6[] = SeriesMath.movingAverage(6, values);
            float ma12[] = SeriesMath.movingAverage(12, values);
            float ma24[] = SeriesMath.movingAverage(24, values);
            float bias1[] = new float[values.length];
            for (int i = 0; i < ma6.length; i++) {
                // An average of 0 would divide by zero, so the result is set to 0 there.
                if (ma6[i] == 0) {
                    bias1[i] = 0f;
                } else {
                    bias1[i] = (values[i] - ma6[i]) * 100f / (ma6[i]);
                }
            }
            float bias2[] = new float[values.length];
            for (int i = 0; i < ma12.length; i++) {
                if (ma12[i] == 0) {
                    bias2[i] = 0f;
                } else {
                    bias2[i] = (values[i] - ma12[i]) * 100f / (ma12[i]);
                }
            }
            float bias3[] = new float[values.length];
            for (int i = 0; i < ma24.length; i++) {
                if (ma24[i] == 0) {
                    bias3[i] = 0f;
                } else {
                    bias3[i] = (values[i] - ma24[i]) * 100f / (ma24[i]);
                }
            }
            dataCache.put("bias1", bias1);
            dataCache.put("bias2", bias2);
            dataCache.put("bias3", bias3);
        }
    }

    /**
     * RSV places getMinValue within the low-to-high span of a 9-item window as a percentage, with
     * getAverage values taken as highs and getLowerBand values as lows. K is exponentialSmooth(3,
     * 1) of RSV, D is the same smoothing of K, and J = 3K - 2D. Example: highest 12, lowest 8 and
     * value 11 give an RSV of 75.
     */
    private void calculateKdj() {
        dataCache.clear();
        if (dataList != null && !dataList.isEmpty()) {
            float values[] = new float[dataList.size()];
            float high[] = new float[dataList.size()];
            float low[] = new float[dataList.size()];
            for (int i = 0; i < dataList.size(); i++) {
                high[i] = ((DataPoint2) dataList.get(i)).getAverage();
                low[i] = ((DataPoint2) dataList.get(i)).getLowerBand();
                values[i] = ((DataPoint2) dataList.get(i)).getMinValue();
            }
            float rsv[] = new float[high.length];
            for (int i = 0; i < rsv.length; i++) {
                float highest = SeriesMath.windowMax(9, i, high);
                float lowest = SeriesMath.windowMin(9, i, low);
                // A flat window would divide by zero, so the span is taken as 1, which makes RSV
                // (value - lowest) × 100.
                float hml = (highest - lowest) == 0 ? 1 : (highest - lowest);
                rsv[i] = ((values[i] - lowest) / hml) * 100;
            }
            float k[] = SeriesMath.exponentialSmooth(3, 1, rsv);
            float d[] = SeriesMath.exponentialSmooth(3, 1, k);
            float j[] = new float[d.length];
            // J is computed up to the shorter of K and D; any further entries stay 0.
            int len = k.length > d.length ? d.length : k.length;
            for (int i = 0; i < len; i++) {
                j[i] = 3 * k[i] - 2 * d[i];
            }
            dataCache.put("k", k);
            dataCache.put("d", d);
            dataCache.put("j", j);
        }
    }
    /**
     * Computes DMI from getAverage (high), getLowerBand (low) and getMinValue (close). TR, +DM and
     * -DM are each smoothed by a 14-period EMA, giving PDI and MDI. ADX and ADXR are 6-period EMAs
     * of DX and of ADX.
     */
    private void calculateDmi() {
        dataCache.clear();
        if (dataList != null && !dataList.isEmpty()) {
            float tr[] = new float[dataList.size()];
            float values[] = new float[dataList.size()];
            for (int i = 0; i < dataList.size(); i++) {
                DataPoint2 hlc = (DataPoint2) dataList.get(i);
                values[i] = hlc.getMinValue();
                // The true range uses only the item itself: the largest of high minus low, |high -
                // close| and |close - low|. Example: high 10, low 8 and close 9.5 give max(2, 0.5,
                // 1.5) = 2.
                tr[i] = Math.max(Math.max(hlc.getAverage() - hlc.getLowerBand(), Math.abs(hlc.getAverage() - hlc.getMinValue())), Math.abs(hlc.getMinValue() - hlc.getLowerBand()));
            }
            float ema14tr[] = SeriesMath.ema(14, tr);
            float dmUp[] = new float[dataList.size()];
            float dmDown[] = new float[dataList.size()];
            float dmPlus[] = new float[dataList.size()];
            float dmMinus[] = new float[dataList.size()];
            //从最后一个开始计算
            for (int i = values.length - 2; i >= 0; i--) {
                DataPoint2 lastDay = (DataPoint2) dataList.get(i);
                DataPoint2 currentDay = (DataPoint2) dataList.get(i + 1);
                // Item i is compared with item i + 1: the upward move is the rise in getAverage
                // and the downward move is the fall in getLowerBand. Only the larger of the two
                // counts, and only when it is positive. The last item has no i + 1, so its moves
                // stay 0.
                dmUp[i] = lastDay.getAverage() - currentDay.getAverage();
                dmDown[i] = currentDay.getLowerBand() - lastDay.getLowerBand();
                dmPlus[i] = dmUp[i] > 0 && dmUp[i] > dmDown[i] ? dmUp[i] : 0;
                dmMinus[i] = dmDown[i] > 0 && dmDown[i] > dmUp[i] ? dmDown[i] : 0;
            }
            float ema14DmPlus[] = SeriesMath.ema(14, dmPlus);
            float ema14DmMinus[] = SeriesMath.ema(14, dmMinus);
            float pd1[] = new float[dataList.size()];
            float md1[] = new float[dataList.size()];
            float dx[] = new float[dataList.size()];
            for (int i = 0; i < dataList.size(); i++) {
                // PDI and MDI are the smoothed moves as percentages of the smoothed TR. DX is
                // their difference over their sum times 100, left at 0 when both are 0. Example:
                // PDI 30 and MDI 10 give DX 50.
                pd1[i] = ema14DmPlus[i] * 100 / ema14tr[i];
                md1[i] = ema14DmMinus[i] * 100 / ema14tr[i];
                if (md1[i] + pd1[i] != 0) {
                    dx[i] = Math.abs(md1[i] - pd1[i]) * 100 / (md1[i] + pd1[i]);
                }
            }
            // ADX smooths DX, and ADXR smooths ADX again with the same 6-period EMA.
            float ema6Adx[] = SeriesMath.ema(6, dx);
            float ema6Adxr[] = SeriesMath.ema(6, ema6Adx);
            dataCache.put("pdi", pd1);
            dataCache.put("mdi", md1);
            dataCache.put("adx", ema6Adx);
            dataCache.put("adxr", ema6Adxr);
        }
    }

    /**
     * Computes Williams %R for 10- and 6-item windows of highs (getAverage) and lows
     * (getLowerBand) against the close (getMinValue). The 10-item result is stored as wr1 and the
     * 6-item result as wr2.
     */
    private void calculateWr() {
        dataCache.clear();
        if (dataList != null && !dataList.isEmpty()) {
            float close[] = new float[dataList.size()];
            float low[] = new float[dataList.size()];
            float high[] = new float[dataList.size()];
            for (int i = 0; i < dataList.size(); i++) {
                DataPoint2 hlc = (DataPoint2) dataList.get(i);
                close[i] = hlc.getMinValue();
                high[i] = hlc.getAverage();
                low[i] = hlc.getLowerBand();
            }
            float wr[] = new float[dataList.size()];
            float wr1[] = new float[dataList.size()];
            for (int i = 0; i < dataList.size(); i++) {
                float highest10 = SeriesMath.windowMax(10, i, high);
                float span10 = highest10 - SeriesMath.windowMin(10, i, low);
                // Formula: (highest - close) × 100 / (highest - lowest), or 0 for a flat window.
                // Example: highest 20, lowest 10 and close 12 give 80.
                wr[i] = span10 == 0 ? 0 : (highest10 - close[i]) * 100 / span10;
                float highest6 = SeriesMath.windowMax(6, i, high);
                float span6 = highest6 - SeriesMath.windowMin(6, i, low);
                wr1[i] = span6 == 0 ? 0 : (highest6 - close[i]) * 100 / span6;
            }
            dataCache.put("wr1", wr);
            dataCache.put("wr2", wr1);
        }
    }

    /**
     * The middle band is the 20-item moving average of getMinValue. The upper and lower bands add
     * and subtract twice the rollingRmse of the values around that average.
     */
    private void calculateBoll() {
        dataCache.clear();
        if (dataList != null && !dataList.isEmpty()) {
            float values[] = new float[dataList.size()];
            for (int i = 0; i < dataList.size(); i++) {
                values[i] = ((DataPoint2) dataList.get(i)).getMinValue();
            }
            float ma20[] = SeriesMath.movingAverage(20, values);
            float rmse[] = SeriesMath.rollingRmse(20, values, ma20);
            float ub[] = new float[ma20.length];
            float lb[] = new float[ma20.length];
            for (int i = 0; i < ma20.length; i++) {
                // Example: an average of 10 and an rmse of 0.5 give an upper band of 11 and a
                // lower band of 9.
                ub[i] = ma20[i] + rmse[i] * 2;
                lb[i] = ma20[i] - rmse[i] * 2;
            }
            dataCache.put("boll", ma20);
            dataCache.put("ub", ub);
            dataCache.put("lb", lb);
        }
    }

    /**
     * Computes parabolic SAR from the end of the list toward index 0, storing each value with a
     * sign: positive while rising, negative while falling. At least four items are needed; with
     * fewer, nothing is cached and draw returns early. The last three entries stay 0, and drawSar
     * skips them.
     */
    private void calculateSar() {
        dataCache.clear();
        if (dataList != null && !dataList.isEmpty()) {
            float values[] = new float[dataList.size()];
            float high[] = new float[dataList.size()];
            float low[] = new float[dataList.size()];
            for (int i = 0; i < dataList.size(); i++) {
                DataPoint2 hlc = (DataPoint2) dataList.get(i);
                values[i] = hlc.getMinValue();
                high[i] = hlc.getAverage();
                low[i] = hlc.getLowerBand();
            }
            float sar[] = new float[dataList.size()];
            float ep[] = new float[dataList.size()];
            if (dataList.size() >= 4) {
                // The seed at index size - 4 is the lowest getLowerBand among the last four items,
                // and the extreme point starts from the same value. Example: lows 9, 8.5, 8.8 and
                // 9.2 give a seed of 8.5.
                sar[dataList.size() - 4] = Float.MAX_VALUE;
                for (int i = dataList.size() - 1; i >= dataList.size() - 4; i--) {
                    sar[dataList.size() - 4] = Math.min(sar[dataList.size() - 4], low[i]);
                }
                ep[dataList.size() - 4] = sar[dataList.size() - 4];
                //true上升false下跌
                boolean bull = true;
                float highest = SeriesMath.windowMax(4, dataList.size() - 4, high);
                float lowest = SeriesMath.windowMin(4, dataList.size() - 4, low);
                float af = 0.02f;
                for (int i = dataList.size() - 5; i >= 0; i--) {
                    DataPoint2 hlc = (DataPoint2) dataList.get(i);
                    // af starts at 0.02 and grows by 0.02 each time an item passes the running
                    // extreme in the current direction. Once it goes above 0.2 it is set back to
                    // 0.02.
                    if (bull && hlc.getAverage() > highest) {
                        af += 0.02;
                    } else if (!bull && hlc.getLowerBand() < lowest) {
                        af += 0.02;
                    }
                    if (af > 0.2) {
                        af = 0.02f;
                    }
                    highest = Math.max(highest, hlc.getAverage());
                    lowest = Math.min(lowest, hlc.getLowerBand());
                    if (bull) {
                        ep[i] = highest;
                    } else {
                        ep[i] = lowest;
                    }
                    // The new SAR moves from the previous magnitude toward the previous extreme
                    // point by af of the gap. Example: previous |SAR| 10, previous EP 12 and af
                    // 0.04 give 10 + 2 × 0.04 = 10.08.
                    sar[i] = Math.abs(sar[i + 1]) + (ep[i + 1] - Math.abs(sar[i + 1])) * af;
                    if (bull) {
                        // The rising phase ends when SAR rises above this item's low. The value
                        // becomes the previous extreme point, negated to mark the falling phase,
                        // and af and both running extremes restart from this item.
                        if (sar[i] > low[i]) {
                            bull = false;
                            sar[i] = -ep[i + 1];
                            highest = hlc.getAverage();
                            lowest = hlc.getLowerBand();
                            af = 0.02f;
                            ep[i] = lowest;
                        }
                    } else {
                        // In the falling phase, a SAR below this item's high switches back to
                        // rising, starting from the previous item's low with a positive sign.
                        // Otherwise the value is negated so that it stays marked as falling.
                        if (sar[i] < high[i]) {
                            bull = true;
                            sar[i] = low[i + 1];
                            highest = hlc.getAverage();
                            lowest = hlc.getLowerBand();
                            af = 0.02f;
                            ep[i] = highest;
                        } else {
                            sar[i] = -1 * sar[i];
                        }
                    }
                }
                dataCache.put("sar", sar);

                updateRangeFromPrices();
                minY = minY * 0.95f;
                maxY = maxY * 1.05f;
            }
        }
    }

    /**
     * Computes three RSI series of getMinValue over 6, 12 and 24 items with
     * SeriesMath.relativeStrengthIndex; computeRange and the legend read them as rsi1 to rsi3.
     */
    private void calculateRsi() {
        dataCache.clear();
        if (dataList != null && !dataList.isEmpty()) {
            float values[] = new float[dataList.size()];
            for (int i = 0; i < dataList.size(); i++) {
                values[i] = ((DataPoint2) dataList.get(i)).getMinValue();
            }
            float rsi1[] = SeriesMath.relativeStrengthIndex(6, values);
            float rsi2[] = SeriesMath.relativeStrengthIndex(12, values);
            float rsi3[] = SeriesMath.relativeStrengthIndex(24, values);
            dataCache.put("rsi1", rsi1);
            dataCache.put("rsi2", rsi2);
            dataCache.put("rsi3", rsi3);
        }
    }

    /**
     * Builds a momentum ratio MM from the change between each item and item i + 1. It flags points
     * where MM sits at its 7-item low, is below zero on that item or the next, and passes
     * SeriesMath.isCrossDown(i, mm, ma2). The flags go through markMatches with window 5, and a
     * flag is kept only where EMA7 of the close is above the midline. Both averages are also
     * cached, as dd and cc, for drawCandles.
     */
    private void calculateCplz() {
        dataCache.clear();
        if (dataList != null && !dataList.isEmpty()) {
            //收盘价
            float values[] = new float[dataList.size()];
            float dif[] = new float[values.length];
            //动量价格绝对值
            float absdif[] = new float[values.length];
            //MM1 = ABS(收盘价 - REF(收盘价,1));
            //MM2 = 收盘价 - REF(收盘价,1);
            for (int i = values.length - 2; i >= 0; i--) {
                // Each step needs item i + 1, so the loop starts at length - 2. The last item's
                // dif therefore stays 0, and its close is written separately before the EMA below.
                DataPoint2 current = (DataPoint2) dataList.get(i);
                DataPoint2 lastDay = (DataPoint2) dataList.get(i + 1);
                values[i] = current.getMinValue();
                dif[i] = values[i] - lastDay.getMinValue();
                absdif[i] = Math.abs(dif[i]);
            }
            //MM3 = 平均(MM2,6);
            //MM3 = 平均(MM3,6);
            float ma6mm3[] = SeriesMath.ema(6, SeriesMath.ema(6, dif));
            //MM4 = 平均(MM1,6);
            //MM4 = 平均(MM4,6);
            float ma6mm4[] = SeriesMath.ema(6, SeriesMath.ema(6, absdif));
            //MM = MM3/MM4*100;
            float mm[] = new float[ma6mm3.length];
            for (int i = 0; i < mm.length; i++) {
                // MM = 100 × smoothed change / smoothed absolute change, or 0 where the
                // denominator is 0. Example: smoothed values of 0.6 and 1.2 give an MM of 50.
                if (ma6mm4[i] != 0) {
                    mm[i] = 100 * ma6mm3[i] / ma6mm4[i];
                }
            }
            float mm0[] = new float[mm.length];
            float ma2[] = SeriesMath.movingAverage(2, mm);
            // The loop starts at length - 2 because the test reads mm[i + 1]. A 2-item window
            // minimum equal to the 7-item minimum is how the lowest-or-second-lowest test is
            // expressed.
            for (int i = mm.length - 2; i >= 0; i--) {
                //如果当前是最低点或者次低点
                //REF(MM,1)<=LLV(MM,7) OR MM<=LLV(MM,7)
                if (SeriesMath.windowMin(2, i, mm) == SeriesMath.windowMin(7, i, mm)
                        && (mm[i] < 0 || mm[i + 1] < 0)) {
                    //AND CROSS(MA(MM,2),MM)
                    if (SeriesMath.isCrossDown(i, mm, ma2)) {
                        mm0[i] = 1;
                    }
                }
            }
            // n1 is the result of markMatches over 5 items for mm0 entries equal to 1; the buy
            // test below reads it.
            float n1[] = SeriesMath.markMatches(5,mm0, new SeriesMath.ValuePredicate<Float>() {
                @Override
                public boolean test(Float value) {
                    return value == 1;
                }
            });
            // The backward loop never reached the last index, so its close is written here.
            // Without this line, the EMA input would end with a 0.
            values[values.length - 1] = ((DataPoint2) dataList.get(values.length - 1)).getMinValue();
            //EMA(CLOSE,7);
            float emaClose[] = SeriesMath.ema(7, values);
            //MIDLINE:EMA(EMA(CLOSE,7),17);
            float midline[] = SeriesMath.ema(17, emaClose);
            //DUANKOUSC:EMA(CLOSE,7)>MIDLINE;
            float is7Bigger17[] = new float[midline.length];
            for (int i = 0; i < midline.length; i++) {
                if (emaClose[i] > midline[i]) {
                    is7Bigger17[i] = 1;
                }
            }
            float duankouSc[] = new float[n1.length];
            for (int i = 0; i < duankouSc.length; i++) {
                // A buy needs both the n1 flag and EMA7 above the midline on the same item.
                if (n1[i] == 1 && is7Bigger17[i] == 1) {
                    duankouSc[i] = 1;
                }
            }
            // cplz is the 0/1 buy flag array indexed like dataList. dd and cc are stored for
            // drawCandles, which colours each candle by comparing them.
            dataCache.put("cplz", duankouSc);
            dataCache.put("dd", emaClose);
            dataCache.put("cc", midline);
        }
    }

    /**
     * Repeats the MM computation of calculateCplz, then derives buy candidates n1 from low-side
     * turns and sell candidates n2 from high-side turns. A candidate is kept only when its count
     * over a span, described below, is exactly one. The results are stored as xybuy and xysell,
     * 0/1 arrays indexed like dataList.
     */
    private void calculateXyzb() {
        dataCache.clear();
        if (dataList != null && !dataList.isEmpty()) {
            //收盘价
            float values[] = new float[dataList.size()];
            float dif[] = new float[values.length];
            //动量价格绝对值
            float absdif[] = new float[values.length];
            //MM1 = ABS(收盘价 - REF(收盘价,1));
            //MM2 = 收盘价 - REF(收盘价,1);
            for (int i = values.length - 2; i >= 0; i--) {
                DataPoint2 current = (DataPoint2) dataList.get(i);
                DataPoint2 lastDay = (DataPoint2) dataList.get(i + 1);
                values[i] = current.getMinValue();
                dif[i] = values[i] - lastDay.getMinValue();
                absdif[i] = Math.abs(dif[i]);
            }
            //MM3 = 平均(MM2,6);
            //MM3 = 平均(MM3,6);
            float ma6mm3[] = SeriesMath.ema(6, SeriesMath.ema(6, dif));
            //MM4 = 平均(MM1,6);
            //MM4 = 平均(MM4,6);
            float ma6mm4[] = SeriesMath.ema(6, SeriesMath.ema(6, absdif));
            //MM = MM3/MM4*100;
            float mm[] = new float[ma6mm3.length];
            for (int i = 0; i < mm.length; i++) {
                if (ma6mm4[i] != 0) {
                    mm[i] = 100 * ma6mm3[i] / ma6mm4[i];
                }
            }
            float ma2[] = SeriesMath.movingAverage(2, mm);
            float mm0[] = new float[mm.length];
            for (int i = mm.length - 2; i >= 0; i--) {
                //如果当前是最低点或者次低点
                //REF(MM,1)<=LLV(MM,7) OR MM<=LLV(MM,7)
                if (SeriesMath.windowMin(2, i, mm) == SeriesMath.windowMin(7, i, mm)
                        && (mm[i] < 0 || mm[i + 1] < 0)) {
                    //AND CROSS(MA(MM,2),MM)
                    if (SeriesMath.isCrossDown(i, mm, ma2)) {
                        mm0[i] = 1;
                    }
                }
            }
            float n1[] = SeriesMath.markMatches(5,mm0, new SeriesMath.ValuePredicate<Float>() {
                @Override
                public boolean test(Float value) {
                    return value == 1;
                }
            });
            float mm1[] = new float[mm.length];
            // Mirror of the buy test: the 2-item window maximum equals the 7-item maximum, MM is
            // above 0 on this item or the next, and isCrossDown holds with its series arguments
            // swapped.
            for (int i = mm.length - 2; i >= 0; i--) {
                //如果当前是最高点或者次高点
                //REF(MM,1)>=HHV(MM,7) OR MM>=HHV(MM,7)
                if (SeriesMath.windowMax(2, i, mm) == SeriesMath.windowMax(7, i, mm)
                        && (mm[i] > 0 || mm[i + 1] > 0)) {
                    //AND CROSS(MM,MA(MM,2))
                    if (SeriesMath.isCrossDown(i, ma2, mm)) {
                        mm1[i] = 1;
                    }
                }
            }
            float n2[] = SeriesMath.markMatches(5,mm1, new SeriesMath.ValuePredicate<Float>() {
                @Override
                public boolean test(Float value) {
                    return value == 1;
                }
            });
            //买点：在最近一次卖点之后的第一个买点
            int buyMatches[] = new int[n1.length];
            int buySpare[] = new int[n1.length];
            // For each index, countRisingRun(n2) gives a span length, and countMatches counts the
            // positive n1 values over that span starting at i. A count of exactly 1 lets the buy
            // candidate stand.
            int n2Runs[] = SeriesMath.countRisingRun(n2);
            for (int i = 0; i < n2Runs.length; i++) {
                buyMatches[i] = SeriesMath.countMatches(n2Runs[i], i, n1, new SeriesMath.ValuePredicate<Float>() {
                    @Override
                    public boolean test(Float value) {
                        return value > 0;
                    }
                });
            }
            float XD1[] = new float[mm0.length];
            for (int i = 0; i < XD1.length; i++) {
                // A buy needs both a candidate at i and exactly one candidate counted in its span.
                if (n1[i] > 0 && buyMatches[i] == 1) {
                    XD1[i] = 1;
                }
            }
            //卖点：在最近一次买点之后的第一个卖点
            int sellMatches[] = new int[n2.length];
            int sellSpare[] = new int[n2.length];
            int n1Runs[] = SeriesMath.countRisingRun(n1);
            for (int i = 0; i < n1Runs.length; i++) {
                // Sells use the same construction with the roles swapped: the span comes from
                // countRisingRun(n1), and positive n2 values are counted.
                sellMatches[i] = SeriesMath.countMatches(n1Runs[i], i, n2, new SeriesMath.ValuePredicate<Float>() {
                    @Override
                    public boolean test(Float value) {
                        return value > 0;
                    }
                });
            }
            float XD2[] = new float[mm0.length];
            for (int i = 0; i < XD2.length; i++) {
                if (n2[i] > 0 && sellMatches[i] == 1) {
                    XD2[i] = 1;
                }
            }
            // These keys are the only ones present after this method runs; drawXyzb and
            // computeRange read them.
            dataCache.put("xybuy", XD1);
            dataCache.put("xysell", XD2);
        }
    }

    /**
     * Draws each visible item as an OHLC bar: a vertical line from the getAverage level to the
     * getLowerBand level, a right tick at getMinValue (end) and a left tick at getValue (start).
     * The bar uses the rise colour when end > start and the fall colour when start > end. When the
     * two are equal it uses the flat colour with a single full-width tick.
     */
    protected void drawOhlcBars(Canvas canvas) {
        linePaint1.setColor(style.getRiseColor());
        linePaint2.setColor(style.getFallColor());
        linePaint3.setColor(style.getFlatColor());
        int barWidth = getBarWidth();
        for (int i = count; i >= startIndex; i--) {
            float start = ((DataPoint2) dataList.get(i)).getValue();
            float end = ((DataPoint2) dataList.get(i)).getMinValue();
            float high = ((DataPoint2) dataList.get(i)).getMaxValue();
            //映射到Canvas中的坐标，Y坐标轴
            float startY = ChartCoordinates.mapValueToY(getContentRect(), start, maxY, minY);
            float endY = ChartCoordinates.mapValueToY(getContentRect(), end, maxY, minY);
            float maUbY = ChartCoordinates.mapValueToY(getContentRect(), ((DataPoint2) dataList.get(i)).getAverage(), maxY, minY);
            float maLbY = ChartCoordinates.mapValueToY(getContentRect(), ((DataPoint2) dataList.get(i)).getLowerBand(), maxY, minY);
            //x坐标轴是按坐标轴0-count的顺序排列的，而不是数组index的从小到大排列的
            int x = (count - i) * (barWidth + 2) + getContentRect().left;
            // end above start selects linePaint1, the rise colour; the ticks extend right from the
            // bar centre for end and left for start.
            if (end > start) {
                //红色阳线，低开高走
                float lineLen = barWidth;
                //绘制最高最低线
                canvas.drawLine(lineLen * 0.5f + x, maUbY, lineLen * 0.5f + x, maLbY, linePaint1);
                //绘制收盘价的线
                canvas.drawLine(lineLen * 0.5f + x, endY, lineLen + x, endY, linePaint1);
                //绘制开盘价的线
                canvas.drawLine(lineLen * 0.5f + x, startY, x, startY, linePaint1);
            } else if (start > end) {
                //绿色阴线，高开低走，开始价大于收盘价
                //绘制最高最低线
                canvas.drawLine(barWidth * 0.5f + x, maUbY, barWidth * 0.5f + x, maLbY, linePaint2);
                //绘制收盘价的线
                canvas.drawLine(barWidth * 0.5f + x, endY, x + barWidth, endY, linePaint2);
                //绘制开盘价的线
                canvas.drawLine(barWidth * 0.5f + x, startY, x, startY, linePaint2);
            } else {
                //开盘和收盘价一样
                //绘制最高最低线
                canvas.drawLine(barWidth * 0.5f + x, maUbY, barWidth * 0.5f + x, maLbY, linePaint3);
                //绘制开盘到收盘的线
                canvas.drawLine(x, endY, x + barWidth, endY, linePaint3);
            }
        }

    }

    /**
     * Candle colour follows the dd and cc averages from calculateCplz, not the bar's own
     * direction. dd below cc uses linePaint2 in the fall colour, dd above cc uses linePaint1 in
     * the rise colour, and equal averages draw nothing for that bar. Both dd and cc must be in the
     * cache, and only calculateCplz stores them.
     */
    protected void drawCandles(Canvas canvas) {
        float cc[] = dataCache.get("cc");
        float dd[] = dataCache.get("dd");
        linePaint1.setColor(style.getRiseColor());
        linePaint2.setColor(style.getFallColor());
        linePaint3.setColor(style.getFlatColor());
        int barWidth = getBarWidth();
        for (int i = count; i >= startIndex; i--) {
            float start = ((DataPoint2) dataList.get(i)).getValue();
            float end = ((DataPoint2) dataList.get(i)).getMinValue();
            float high = ((DataPoint2) dataList.get(i)).getMaxValue();
            //映射到Canvas中的坐标，Y坐标轴
            float startY = ChartCoordinates.mapValueToY(getContentRect(), start, maxY, minY);
            float endY = ChartCoordinates.mapValueToY(getContentRect(), end, maxY, minY);
            float maUbY = ChartCoordinates.mapValueToY(getContentRect(), ((DataPoint2) dataList.get(i)).getAverage(), maxY, minY);
            float maLbY = ChartCoordinates.mapValueToY(getContentRect(), ((DataPoint2) dataList.get(i)).getLowerBand(), maxY, minY);
            //x坐标轴是按坐标轴0-count的顺序排列的，而不是数组index的从小到大排列的
            int x = (count - i) * (barWidth + 2) + getContentRect().left;
            // The high-low line is drawn before the body, so the body covers the middle of the
            // line.
            if (dd[i] < cc[i]) {
                //绘制最高最低线
                canvas.drawLine(barWidth * 0.5f + x, maUbY, barWidth * 0.5f + x, maLbY, linePaint2);
                //红色阳线，低开高走
                if (end > start) {
                    // A rising body (end > start) is filled white and then outlined with the
                    // dashed phase colour. A falling body is filled and outlined in the phase
                    // colour. The fill step clears the path effect so the fill is solid.
                    linePaint2.setColor(0xFFFFFFFF);
                    linePaint2.setStyle(Paint.Style.FILL);
                    linePaint2.setPathEffect(null);
                    canvas.drawRect(x, endY, x + barWidth, startY, linePaint2);
                    linePaint2.setColor(style.getFallColor());
                    linePaint2.setStyle(Paint.Style.STROKE);
                    linePaint2.setPathEffect(dashEffect);
                    canvas.drawRect(x, endY, x + barWidth, startY, linePaint2);
                } else {
                    //绿色阴线，高开低走，开始价大于收盘价
                    linePaint2.setColor(style.getFallColor());
                    linePaint2.setStyle(Paint.Style.FILL);
                    linePaint2.setPathEffect(null);
                    canvas.drawRect(x, startY, x + barWidth, endY, linePaint2);
                    linePaint2.setColor(style.getFallColor());
                    linePaint2.setStyle(Paint.Style.STROKE);
                    linePaint2.setPathEffect(dashEffect);
                    canvas.drawRect(x, startY, x + barWidth, endY, linePaint2);
                }
            } else if (dd[i] > cc[i]) {
                //绘制最高最低线
                canvas.drawLine(barWidth * 0.5f + x, maUbY, barWidth * 0.5f + x, maLbY, linePaint1);
                //红色阳线，低开高走
                if (end > start) {
                    linePaint1.setColor(0xFFFFFFFF);
                    linePaint1.setStyle(Paint.Style.FILL);
                    linePaint1.setPathEffect(null);
                    canvas.drawRect(x, endY, x + barWidth, startY, linePaint1);
                    linePaint1.setColor(style.getRiseColor());
                    linePaint1.setStyle(Paint.Style.STROKE);
                    linePaint1.setPathEffect(dashEffect);
                    canvas.drawRect(x, endY, x + barWidth, startY, linePaint1);
                } else {
                    //绿色阴线，高开低走，开始价大于收盘价
                    linePaint1.setColor(style.getRiseColor());
                    linePaint1.setStyle(Paint.Style.FILL);
                    linePaint1.setPathEffect(null);
                    canvas.drawRect(x, startY, x + barWidth, endY, linePaint1);
                    linePaint1.setColor(style.getRiseColor());
                    linePaint1.setStyle(Paint.Style.STROKE);
                    linePaint1.setPathEffect(dashEffect);
                    canvas.drawRect(x, startY, x + barWidth, endY, linePaint1);
                }
            }
        }

    }

    /**
     * Rebuilds minY and maxY for the current type from the visible slice. Line indicators span the
     * min and max over all their series. BOLL also spans prices; SAR spans |SAR| and prices with
     * 5% padding below and above; CPLZ spans prices with 5% padding at the bottom only; XYZB pads
     * 5% below and 2% above. Volume runs from 0 to the largest visible amount.
     */
    private void computeRange() {
        minY = Float.MAX_VALUE;
        maxY = Float.MIN_VALUE;
        //获取最小值
        if (indicatorType == ChartEnums.SubIndicator.MACD) {
            minY = minInRange(dataCache.get("dif"), startIndex, count);
            minY = Math.min(minY, minInRange(dataCache.get("dea"), startIndex, count));
            minY = Math.min(minY, minInRange(dataCache.get("macd"), startIndex, count));
            //获取最大值
            maxY = maxInRange(dataCache.get("dif"), startIndex, count);
            maxY = Math.max(maxY, maxInRange(dataCache.get("dea"), startIndex, count));
            maxY = Math.max(maxY, maxInRange(dataCache.get("macd"), startIndex, count));
        } else if (indicatorType == ChartEnums.SubIndicator.BIAS) {
            minY = minInRange(dataCache.get("bias1"), startIndex, count);
            minY = Math.min(minY, minInRange(dataCache.get("bias2"), startIndex, count));
            minY = Math.min(minY, minInRange(dataCache.get("bias3"), startIndex, count));
            maxY = maxInRange(dataCache.get("bias1"), startIndex, count);
            maxY = Math.max(maxY, maxInRange(dataCache.get("bias2"), startIndex, count));
            maxY = Math.max(maxY, maxInRange(dataCache.get("bias3"), startIndex, count));
        } else if (indicatorType == ChartEnums.SubIndicator.KDJ) {
            minY = minInRange(dataCache.get("k"), startIndex, count);
            minY = Math.min(minY, minInRange(dataCache.get("d"), startIndex, count));
            minY = Math.min(minY, minInRange(dataCache.get("j"), startIndex, count));
            maxY = maxInRange(dataCache.get("k"), startIndex, count);
            maxY = Math.max(maxY, maxInRange(dataCache.get("d"), startIndex, count));
            maxY = Math.max(maxY, maxInRange(dataCache.get("j"), startIndex, count));
        } else if (indicatorType == ChartEnums.SubIndicator.RSI) {
            minY = minInRange(dataCache.get("rsi1"), startIndex, count);
            minY = Math.min(minY, minInRange(dataCache.get("rsi2"), startIndex, count));
            minY = Math.min(minY, minInRange(dataCache.get("rsi3"), startIndex, count));
            maxY = maxInRange(dataCache.get("rsi1"), startIndex, count);
            maxY = Math.max(maxY, maxInRange(dataCache.get("rsi2"), startIndex, count));
            maxY = Math.max(maxY, maxInRange(dataCache.get("rsi3"), startIndex, count));
        } else if (indicatorType == ChartEnums.SubIndicator.DMI) {
            minY = minInRange(dataCache.get("pdi"), startIndex, count);
            minY = Math.min(minY, minInRange(dataCache.get("mdi"), startIndex, count));
            minY = Math.min(minY, minInRange(dataCache.get("adx"), startIndex, count));
            minY = Math.min(minY, minInRange(dataCache.get("adxr"), startIndex, count));
            maxY = maxInRange(dataCache.get("pdi"), startIndex, count);
            maxY = Math.max(maxY, maxInRange(dataCache.get("mdi"), startIndex, count));
            maxY = Math.max(maxY, maxInRange(dataCache.get("adx"), startIndex, count));
            maxY = Math.max(maxY, maxInRange(dataCache.get("adxr"), startIndex, count));
        } else if (indicatorType == ChartEnums.SubIndicator.WR) {
            minY = minInRange(dataCache.get("wr1"), startIndex, count);
            minY = Math.min(minY, minInRange(dataCache.get("wr2"), startIndex, count));
            maxY = maxInRange(dataCache.get("wr1"), startIndex, count);
            maxY = Math.max(maxY, maxInRange(dataCache.get("wr2"), startIndex, count));
        } else if (indicatorType == ChartEnums.SubIndicator.BOLL) {
            minY = minInRange(dataCache.get("boll"), startIndex, count);
            minY = Math.min(minY, minInRange(dataCache.get("ub"), startIndex, count));
            minY = Math.min(minY, minInRange(dataCache.get("lb"), startIndex, count));
            maxY = maxInRange(dataCache.get("boll"), startIndex, count);
            maxY = Math.max(maxY, maxInRange(dataCache.get("ub"), startIndex, count));
            maxY = Math.max(maxY, maxInRange(dataCache.get("lb"), startIndex, count));

            //布林指标，最大值和最小值包含价格范围，方便绘制boll
            updateRangeFromPrices();
        } else if (indicatorType == ChartEnums.SubIndicator.SAR) {
            // Both helpers take magnitudes for SAR, so a negative falling-phase value counts by
            // its size. Example: a range of 10..20 becomes 9.5..21 after the padding below.
            minY = minInRange(dataCache.get("sar"), startIndex, count);
            //sar有数值为负的情况，sar取绝对值里面的最大值和最小值
            maxY = maxInRange(dataCache.get("sar"), startIndex, count);
            //超过最大值和最小值站位，方面绘制sar
            updateRangeFromPrices();
            minY = minY * 0.95f;
            maxY = maxY * 1.05f;
        } else if (indicatorType == ChartEnums.SubIndicator.CPLZ) {
            //超过最大值和最小值站位，方面绘制cplz
            updateRangeFromPrices();
            // Only the bottom is padded here, so CPLZ's "B" marks under the lows have room while
            // the top stays at the highest visible price.
            minY = minY * 0.95f ;
        } else if (indicatorType == ChartEnums.SubIndicator.XYZB) {
            //超过最大值和最小值站位，方面绘制xyzb
            updateRangeFromPrices();
            minY = minY * 0.95f ;
            maxY = maxY * 1.02f ;
        } else if (indicatorType == ChartEnums.SubIndicator.VOLUMN) {
            // Bars always start from 0, so their heights compare amounts directly rather than
            // differences within the visible range.
            minY = 0;
            maxY = maxInRange(dataCache.get("volumn"), startIndex, count);
        }
    }

    /**
     * Widens the current range to include every visible getLowerBand (as low) and getAverage (as
     * high). It only widens, so callers set minY and maxY first. It reads dataList at every index
     * from startIndex to count, so count must be below dataList.size().
     */
    private void updateRangeFromPrices() {
        for (int i = startIndex; i <= count; i++) {
            DataPoint2 p = (DataPoint2) dataList.get(i);
            minY = Math.min(minY, p.getLowerBand());
        }
        for (int i = startIndex; i <= count; i++) {
            DataPoint2 p = (DataPoint2) dataList.get(i);
            maxY = Math.max(maxY, p.getAverage());
        }
    }

    /**
     * The result starts from 0, so it is never below 0: a series that stays negative, such as -3
     * to -1, gives 0. The loop ends at the first index beyond the array, and the result is 0 when
     * no index is in range.
     */
    private float maxInRange(float values[], int startIndex, int count) {
        float max = 0;
        for (int i = startIndex; i <= count && i < values.length; i++) {
            if (indicatorType == ChartEnums.SubIndicator.SAR) {
                max = Math.max(max, Math.abs(values[i]));
            } else {
                max = Math.max(max, values[i]);
            }
        }
        return max;
    }

    /**
     * Returns Float.MAX_VALUE when no index is in range, for example when startIndex lies beyond
     * the array. Otherwise it returns the smallest value, or the smallest magnitude for SAR.
     */
    private float minInRange(float values[], int startIndex, int count) {
        float min = Float.MAX_VALUE;
        for (int i = startIndex; i <= count && i < values.length; i++) {
            if (indicatorType == ChartEnums.SubIndicator.SAR) {
                min = Math.min(min, Math.abs(values[i]));
            } else {
                min = Math.min(min, values[i]);
            }
        }
        return min;
    }

    /**
     * MACD series given by the server (DIF, DEA and histogram, indexed like dataList) in place of
     * the computed ones; with append they continue the series given before as updateData continues
     * dataList (its last item replaced by the first new one).
     */
    public void drawMacd(float[] dif, float[] dea, float[] macd, boolean append) {
        // Only the stored series change: indicatorType is not touched and nothing is redrawn here,
        // so these values appear on the next draw and only while MACD is the type shown.
        putSeries("dif", dif, append);
        putSeries("dea", dea, append);
        putSeries("macd", macd, append);
    }

    /**
     * Forwards its arguments unchanged to the array overload of drawMacd; setKdj and setRsi do the
     * same for their series.
     */
    public void setMacd(float[] dif, float[] dea, float[] macd, boolean append) {
        drawMacd(dif, dea, macd, append);
    }

    /** KDJ series given by the server (K, D, J), as drawMacd. */
    public void drawKdj(float[] k, float[] d, float[] j, boolean append) {
        putSeries("k", k, append);
        putSeries("d", d, append);
        putSeries("j", j, append);
    }

    public void setKdj(float[] k, float[] d, float[] j, boolean append) {
        drawKdj(k, d, j, append);
    }

    /** RSI series given by the server (RSI1, RSI2, RSI3), as drawMacd. */
    public void drawRsi(float[] rsi1, float[] rsi2, float[] rsi3, boolean append) {
        putSeries("rsi1", rsi1, append);
        putSeries("rsi2", rsi2, append);
        putSeries("rsi3", rsi3, append);
    }

    public void setRsi(float[] rsi1, float[] rsi2, float[] rsi3, boolean append) {
        drawRsi(rsi1, rsi2, rsi3, append);
    }

    /**
     * Series last given by the server. updateData recomputes dataCache from the data, so an append
     * continues these instead.
     */
    private final HashMap<String, float[]> served = new HashMap<>();

    /**
     * With append and an earlier non-empty series, the result is the earlier series without its
     * last entry, followed by all the new values. Example: old length 5 and new length 3 give
     * length 7, with the new first value at index 4. Otherwise the given array is stored as it is.
     * The same array object then sits in both served and dataCache.
     */
    private void putSeries(String key, float[] values, boolean append) {
        float[] old = served.get(key);
        if (append && old != null && old.length > 0) {
            float[] merged = new float[old.length - 1 + values.length];
            System.arraycopy(old, 0, merged, 0, old.length - 1);
            System.arraycopy(values, 0, merged, old.length - 1, values.length);
            values = merged;
        }
        served.put(key, values);
        dataCache.put(key, values);
    }
}
