/*
 * Draws a scrollable, zoomable candlestick chart of DataPoint2 bars on a Canvas, with optional
 * moving-average lines, marker overlays, a polyline through marked bars, labels for the highest
 * and lowest values, axis labels and a touch crosshair. Bars arrive through setDataList,
 * updateData and setTag, and each change refreshes the series kept in MAvalues. layout,
 * resetStartIndex, onZoom and onTouchMove keep the visible window startIndex..count matched to the
 * content width. draw computes maxY and minY for that window first, which also sets maxHigh and
 * minLow, and every drawing helper reads those fields, so the helpers must run after that step.
 * Index 0 of dataList is the newest bar, and bars run from index count at the left edge to
 * startIndex at the right.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * dataList, startIndex, count, zoom, style, contentRect and the listeners come from ChartBase.
 * Here count is the inclusive highest data index of the visible window, not a number of bars: with
 * 200 bars all visible, count is 199.
 */
public class KLineChartView extends ChartBase {

    Path mupath = new Path();
    Path NTUpPath = new Path();
    Path NTDownPath = new Path();
    /**
     * Stroke paint in the up colour, used for the wicks of rising bars and for some of the
     * flat-bar lines in drawSolidCandles.
     */
    Paint kUpPaint = new Paint();
    /**
     * Stroke paint in the down colour, used for the wicks of falling bars and for the rest of the
     * flat-bar lines.
     */
    Paint kDownPaint = new Paint();
    private Rect indicatorRect;
    /**
     * Gathers the body rectangles of rising bars during one drawSolidCandles pass, so they are
     * filled with a single drawPath call at the end.
     */
    Path kUpOutlinePath = new Path();
    /**
     * Gathers the body rectangles of falling bars in the same way, filled with kDownOutlinePaint.
     */
    Path kDownOutlinePath = new Path();
    Path kUpLinePath = new Path();
    Path kDownLinePath = new Path();
    Paint kUpOutlinePaint = new Paint();
    Paint kDownOutlinePaint= new Paint();
    Path kCrossPath = new Path();
    Paint kLinePaint = new Paint();
    /**
     * The four MA paints take colours 0 to 3 of style.getMaColors, in the order MA5, MA10, MA20,
     * MA60; drawMaLegend uses the same indices so the legend matches the lines.
     */
    Paint ma5Paint = new Paint();
    Paint ma10Paint = new Paint();
    Paint ma20Paint = new Paint();
    Paint ma60Paint = new Paint();
    Paint textPaint = new Paint();


    /**
     * Strip of guideTitleHeight pixels directly under the chart rect, passed to the label renderer
     * as its bounds; layout creates it again on every call.
     */
    protected Rect volumeRect;

    /**
     * Number of bars that fit at the current zoom, capped at the data size; set by resetStartIndex
     * and onZoom and read by onTouchMove to clamp scrolling.
     */
    private int visibleCount = 0;

    /**
     * Extra slots that shift both candle painters to the right; onReset puts it back to 0.
     */
    private int barOffset = 0;

    private boolean mHasPendingUpDataMsg = false;
    /**
     * Horizontal drag in pixels not yet turned into whole bar steps; onTouchMove turns every 10
     * pixels into one bar and clears it once a step is taken.
     */
    private float distance = 0;

    /**
     * Value range of the visible window mapped onto the content height; set at the start of draw
     * and read by every mapValueToY call in the helpers.
     */
    float maxY = 0;
    float minY = 0;
    /**
     * Highest getAverage and lowest getLowerBand in the visible window, set as a side effect of
     * computeMaxValue and computeMinValue; used for the extreme labels and for the crosshair
     * price.
     */
    float maxHigh = 0;
    float minLow = 0;

    /**
     * The last bar handed to setTag, kept even when setTag neither merges nor inserts it.
     */
    private DataPoint2 lastPoint = null;

    /**
     * indicator is the main overlay; subIndicator holds CJDX, QSYP, JYCZ or GDTY when one of those
     * was chosen last, and None otherwise.
     */
    private ChartEnums.MainIndicator indicator = ChartEnums.MainIndicator.MA;
    private ChartEnums.MainIndicator subIndicator = ChartEnums.MainIndicator.None;

    private ChartEnums.PeriodType period;
    private ChartEnums.RestorationType rights;

    /**
     * Series that run parallel to dataList, keyed "5", "10", "20", "60" after
     * computeMovingAverages, or "xybuy" and "xysell" after computeXyzSignals, which empties the
     * map first.
     */
    private HashMap<String, float[]> MAvalues;
    /**
     * Strip above the chart for the MA legend; in portrait layout it has zero height.
     */
    private Rect headerRect;
    boolean xianshi = true;
    /**
     * getIndex values of the bars to be joined by the polyline, filled by setMarkedIds.
     */
    private List<Integer> mark = new ArrayList<>();
    /**
     * Screen points of the marked bars in the visible window, rebuilt by computeMarkPoints and
     * drawn by drawPolyline.
     */
    private List<Point> ppp;

    public KLineChartView(Context context, ChartConfig setting) {
        super(setting, context);
        dataList = new ArrayList<>();
        // One dimension resource sets the stroke width for every candle and MA paint below.
        float lineWidth = context.getResources().getDimension(ResourceIds2.DimenIds.dim_1);
        // Default label renderer until setPeriod chooses one that matches the period.
        renderer = new MonthLabelRenderer(context, this);

        MAvalues = new HashMap<>();
        ppp = new ArrayList<>();
        // Both body paints use FILL style, so the rectangles gathered in the outline paths come
        // out solid.
        kUpOutlinePaint.setColor(style.getUpColor());
        kUpOutlinePaint.setStyle(Paint.Style.FILL);
        kUpOutlinePaint.setAntiAlias(true);
        kUpOutlinePaint.setStrokeWidth(lineWidth);

        kDownOutlinePaint.setColor(style.getDownColor());
        kDownOutlinePaint.setStyle(Paint.Style.FILL);
        kDownOutlinePaint.setAntiAlias(true);
        kDownOutlinePaint.setStrokeWidth(lineWidth);

        kUpPaint.setColor(style.getUpColor());
        kUpPaint.setStyle(Paint.Style.STROKE);
        kUpPaint.setAntiAlias(true);
        kUpPaint.setStrokeWidth(lineWidth);

        kDownPaint.setColor(style.getDownColor());
        kDownPaint.setStyle(Paint.Style.STROKE);
        kDownPaint.setAntiAlias(true);
        kDownPaint.setStrokeWidth(lineWidth);

        kLinePaint.setAntiAlias(true);
        kLinePaint.setStyle(Paint.Style.STROKE);
        kLinePaint.setColor(style.getGridColor());
        kLinePaint.setStrokeWidth(lineWidth);

        ma5Paint.setAntiAlias(true);
        ma5Paint.setColor(style.getMaColors()[0]);
        ma5Paint.setStyle(Paint.Style.STROKE);
        ma5Paint.setStrokeWidth(lineWidth);

        ma10Paint.setAntiAlias(true);
        ma10Paint.setColor(style.getMaColors()[1]);
        ma10Paint.setStyle(Paint.Style.STROKE);
        ma10Paint.setStrokeWidth(lineWidth);

        ma20Paint.setAntiAlias(true);
        ma20Paint.setColor(style.getMaColors()[2]);
        ma20Paint.setStyle(Paint.Style.STROKE);
        ma20Paint.setStrokeWidth(lineWidth);

        ma60Paint.setAntiAlias(true);
        ma60Paint.setColor(style.getMaColors()[3]);
        ma60Paint.setStyle(Paint.Style.STROKE);
        ma60Paint.setStrokeWidth(lineWidth);
        textPaint.setColor(ColorPalette.colorDarkGrayAlt);

        headerRect = new Rect();
    }

    public ChartEnums.PeriodType getPeriod() {
        return period;
    }

    /**
     * layout replaces this rect every time it runs, so a value set here lasts only until the next
     * layout.
     */
    public void setIndicatorRect(Rect indicatorRect) {
        this.indicatorRect = indicatorRect;
    }

    /**
     * Setting the same period again does nothing. A new period resets zoom to 1.6 and builds the
     * matching axis label renderer.
     */
    public void setPeriod(ChartEnums.PeriodType period) {
        if (this.period == period)
            return;
        zoom=1.6f;
        this.period = period;
        createRenderer(this.period);
    }

    public ChartEnums.RestorationType getRights() {
        return rights;
    }

    public void setRights(ChartEnums.RestorationType rights) {
        this.rights = rights;
    }

    /**
     * Chooses the axis label renderer by period. The half-hour, hour, five-minute and
     * fifteen-minute periods share DayLabelRenderer, and any period not listed, for example
     * KLine_One_Minute or KLine_Year, falls back to MonthLabelRenderer.
     */
    private void createRenderer(ChartEnums.PeriodType chartType) {
        switch (chartType)
        {
            case KLine_Day:
                renderer = new MonthLabelRenderer(context, this);
                break;
            case KLine_Week:
                renderer = new AdaptiveMonthLabelRenderer(context, this);
                break;
            case KLine_Month:
                renderer = new YearLabelRenderer(context, this);
                break;
            case KLine_Half_Hour:
            case KLine_Hour:
            case KLine_Five_Minute:
            case KLine_Fifteen_Minute:
                renderer = new DayLabelRenderer(context,this);
                break;
            default:
                renderer = new MonthLabelRenderer(context, this);
                break;
        }
        // The new renderer gets the current volumeRect so it draws in the same strip as the one it
        // replaces.
        renderer.setBounds(volumeRect);
    }

    /**
     * Empties the reusable paths so each candle pass starts fresh; without this, bodies from
     * earlier frames would pile up in the paths and be filled again.
     */
    protected void initDimens() {
        kUpOutlinePath.reset();
        kUpLinePath.reset();
        kDownOutlinePath.reset();
        kDownLinePath.reset();
        kCrossPath.reset();
        mupath.reset();
        NTUpPath.reset();
        NTDownPath.reset();
    }

    /**
     * Paints the layers from back to front: legend, grid, renderer labels, candles, one overlay,
     * axis labels and crosshair. Each later layer covers the earlier ones, and the change listener
     * is told about each finished frame.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // With no data, the placeholder is shown only while locked, and nothing else is drawn
        // either way.
        if (dataList.size() == 0) {
            if (locked)
                drawNoData(canvas);
            return;
        }
        if (count < 0)
        {
            return;
        }
        // This must come before any helper: it fixes maxY and minY for the coordinate mapping and,
        // as a side effect, sets maxHigh and minLow for the extreme labels and the crosshair
        // price.
        maxY = computeMaxValue(startIndex, count);
        minY = computeMinValue(startIndex, count);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Rect r = new Rect();
            r.set(headerRect.left, headerRect.top, headerRect.right, getContentRect().bottom);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(style.getBorderColor());
            // The legend in the landscape header is shown only for the plain MA view with no sub
            // overlay.
            if (subIndicator == ChartEnums.MainIndicator.None && indicator == ChartEnums.MainIndicator.MA)
                drawMaLegend(canvas);
        }

        drawGridLines(canvas);
        renderer.draw(canvas);
        // Outline candles are used only for the GDTY overlay on daily bars; every other case gets
        // solid candles.
        if (subIndicator == ChartEnums.MainIndicator.GDTY && period == ChartEnums.PeriodType.KLine_Day) {
            drawOutlineCandles(canvas);
        } else {
            drawSolidCandles(canvas);
        }
        // On daily bars at most one overlay is drawn, checked in this order. For example, with
        // subIndicator QSYP and rights rsNone, none of the sub branches match, so the MA lines are
        // drawn if indicator is MA.
        if (period == ChartEnums.PeriodType.KLine_Day){
            if (subIndicator == ChartEnums.MainIndicator.QSYP && rights != ChartEnums.RestorationType.rsNone) {
                drawPolyline(canvas);
            } else if (subIndicator == ChartEnums.MainIndicator.JYCZ) {
                drawSignMarkers(canvas);
            } else if (subIndicator == ChartEnums.MainIndicator.GDTY) {
                drawTriangleMarkers(canvas);
            } else if (indicator == ChartEnums.MainIndicator.MA) {
                drawMovingAverages(canvas);
            }
        } else {
            // On any other period, the sub overlays are never drawn, and the MA lines appear only
            // when no sub overlay is chosen.
            if (subIndicator == ChartEnums.MainIndicator.None && indicator == ChartEnums.MainIndicator.MA)
                drawMovingAverages(canvas);
        }
            drawAxisLabels(canvas);
        if (isSelected()) {
            drawCrosshair(canvas);
        }

        if (changeListener != null) {
            changeListener.onChartChanged(this);
        }
    }


    /**
     * Draws each visible bar with one of three colour pairs chosen by getFlag (1, 2, anything
     * else). A bar whose open is below its close gets a stroked body, any other bar a filled body,
     * and a zero-height body becomes a horizontal line. Wicks run from the body edge out to
     * getAverage above and getLowerBand below. It also records where the window's highest and
     * lowest values fall, for the landscape extreme labels.
     */
    protected void drawOutlineCandles(Canvas canvas) {
        initDimens();

        Paint paint1 = new Paint();
        paint1.setColor(0xFFF24439);
        paint1.setAntiAlias(true);

        Paint paint2 = new Paint();
        paint2.setColor(0xFF4DA1F0);
        paint2.setAntiAlias(true);

        Paint paint3 = new Paint();
        paint3.setColor(0xFF999999);
        paint3.setAntiAlias(true);

        Paint paint4 = new Paint();
        paint4.setColor(0xFFF24439);
        paint4.setStyle(Paint.Style.STROKE);
        paint4.setAntiAlias(true);


        Paint paint5 = new Paint();
        paint5.setStyle(Paint.Style.STROKE);
        paint5.setColor(0xFF4DA1F0);
        paint5.setAntiAlias(true);


        Paint paint6 = new Paint();
        paint6.setStyle(Paint.Style.STROKE);
        paint6.setColor(0xFF999999);
        paint6.setAntiAlias(true);

        int cw = getBarWidth();
        // Recomputes the range for the same window draw already used, giving the same maxY, minY,
        // maxHigh and minLow.
        maxY = computeMaxValue(startIndex, count);
        minY = computeMinValue(startIndex, count);

        // The -1 values mean "not found"; drawExtremeLabels skips any label whose position is not
        // positive.
        int maxHighIndex = -1;
        float maxHighy = -1;
        int minLowIndex = -1;
        float minLowy = -1;
        // Walks from count down to startIndex so that bars are placed left to right across the
        // chart.
        for (int i = count; i >= startIndex; i--) {

            // getValue is treated as the open and getMinValue as the close; getAverage and
            // getLowerBand serve as the top and bottom of the wick.
            float open = ((DataPoint2) dataList.get(i)).getValue();
            float closing = ((DataPoint2) dataList.get(i)).getMinValue();
            float high = ((DataPoint2) dataList.get(i)).getMaxValue();

            float openY = ChartCoordinates.mapValueToY(getContentRect(), open, maxY, minY);
            float closingY = ChartCoordinates.mapValueToY(getContentRect(), closing, maxY, minY);
            float mumHight = ChartCoordinates.mapValueToY(getContentRect(), ((DataPoint2) dataList.get(i)).getAverage(), maxY, minY);
            float nTdow = ChartCoordinates.mapValueToY(getContentRect(), ((DataPoint2) dataList.get(i)).getLowerBand(), maxY, minY);
            // Slot number is barOffset + (count - i), and each slot is the bar width plus a
            // 2-pixel gap. For example, with cw 10, count 50, i 48 and barOffset 0, the slot is 2
            // and x is content left + 24.
            int x = (barOffset + count - i) * (cw + 2) + getContentRect().left;
            if (((DataPoint2) dataList.get(i)).getFlag() == 1) {
                // A rising bar draws from closingY down to openY, since a higher value gets a
                // smaller y.
                if (open < closing)
                {
                    canvas.drawRect(x, closingY, x + cw, openY, paint4);
                }
                else {
                    // A zero-height rectangle would not show, so equal open and close y values are
                    // drawn as a line across the bar.
                    if (closingY==openY) {
                        canvas.drawLine(x, openY, x + cw, openY, paint1);
                    } else {
                        canvas.drawRect(x, openY, x + cw, closingY, paint1);
                    }
                }

                // Flag 1 bars test the upper wick against the close and the lower wick against the
                // open. The wick always ends at the top or bottom of the body: openY for a falling
                // bar, closingY otherwise.
                if (((DataPoint2) dataList.get(i)).getAverage() > closing) {
                    if (open > closing)
                        canvas.drawLine(x + 0.5f * cw, mumHight, x + 0.5f * cw, openY, paint1);
                    else
                        canvas.drawLine(x + 0.5f * cw, mumHight, x + 0.5f * cw, closingY, paint1);
                }
                if (((DataPoint2) dataList.get(i)).getLowerBand() < open) {
                    if (open > closing)
                        canvas.drawLine(x + 0.5f * cw, nTdow, x + 0.5f * cw, closingY, paint1);
                    else
                        canvas.drawLine(x + 0.5f * cw, nTdow, x + 0.5f * cw, openY, paint1);
                }
            } else if (((DataPoint2) dataList.get(i)).getFlag() == 2) {
                if (open < closing)
                    canvas.drawRect(x, closingY, x + cw, openY, paint5);
                else {
                    if (closingY==openY) {
                        canvas.drawLine(x, openY, x + cw, openY, paint2);
                    } else {
                        canvas.drawRect(x, openY, x + cw, closingY, paint2);
                    }
                }
                // Flag 2 and the default branch test the upper wick against the open and the lower
                // wick against the close.
                if (((DataPoint2) dataList.get(i)).getAverage() > open) {
                    if (open > closing)
                        canvas.drawLine(x + 0.5f * cw, mumHight, x + 0.5f * cw, openY, paint2);
                    else
                        canvas.drawLine(x + 0.5f * cw, mumHight, x + 0.5f * cw, closingY, paint2);
                }
                if (((DataPoint2) dataList.get(i)).getLowerBand() < closing) {
                    if (open > closing)
                        canvas.drawLine(x + 0.5f * cw, nTdow, x + 0.5f * cw, closingY, paint2);
                    else
                        canvas.drawLine(x + 0.5f * cw, nTdow, x + 0.5f * cw, openY, paint2);

                }


            }


            else {
                if (open < closing)
                    canvas.drawRect(x, closingY, x + cw, openY, paint6);
                else {
                    if (closingY==openY) {
                        canvas.drawLine(x, openY, x + cw, openY, paint3);
                    } else {
                        canvas.drawRect(x, openY, x + cw, closingY, paint3);
                    }
                }
                if (((DataPoint2) dataList.get(i)).getAverage() > open) {
                    if (open > closing)
                        canvas.drawLine(x + 0.5f * cw, mumHight, x + 0.5f * cw, openY, paint3);
                    else
                        canvas.drawLine(x + 0.5f * cw, mumHight, x + 0.5f * cw, closingY, paint3);

                }
                if (((DataPoint2) dataList.get(i)).getLowerBand() < closing) {
                    if (open > closing)
                        canvas.drawLine(x + 0.5f * cw, nTdow, x + 0.5f * cw, closingY, paint3);
                    else
                        canvas.drawLine(x + 0.5f * cw, nTdow, x + 0.5f * cw, openY, paint3);

                }
            }

            float barHigh = ((DataPoint2) dataList.get(i)).getAverage();
            float barLow = ((DataPoint2) dataList.get(i)).getLowerBand();


            // A bar holding the highest high is not checked for the lowest low
            if (barHigh == maxHigh) {
                // Stores the bar's x pixel rather than a list index. When several bars tie, the
                // last one in the loop wins, which is the one furthest right.
                maxHighIndex = x;
                maxHighy = mumHight;
            } else if (barLow == minLow) {
                minLowIndex = x;
                minLowy = ChartCoordinates.mapValueToY(getContentRect(), ((DataPoint2) dataList.get(i)).getLowerBand(), maxY, minY);
            }
        }


        // Extreme labels are shown only in landscape.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            drawExtremeLabels(canvas, maxHighIndex, minLowIndex, maxHighy, minLowy);
        }
    }

    /**
     * Fills rising bodies in the up colour and falling bodies in the down colour, drawing wicks at
     * once with the stroke paints. Bodies are gathered into two paths and filled after the loop. A
     * bar whose open equals its close gets a vertical high-to-low line plus a horizontal tick. It
     * relies on maxY and minY already set by draw, and it records the extreme positions the same
     * way as drawOutlineCandles.
     */
    protected void drawSolidCandles(Canvas canvas) {
        initDimens();
        int cw = getBarWidth();
        int maxHighIndex = -1;
        float maxHighy = -1;
        int minLowIndex = -1;
        float minLowy = -1;
        for (int i = count; i >= startIndex; i--) {

            float open = ((DataPoint2) dataList.get(i)).getValue();
            float closing = ((DataPoint2) dataList.get(i)).getMinValue();
            float high = ((DataPoint2) dataList.get(i)).getMaxValue();

            float openY = ChartCoordinates.mapValueToY(getContentRect(), open, maxY, minY);
            float closingY = ChartCoordinates.mapValueToY(getContentRect(), closing, maxY, minY);
            float mumHight = ChartCoordinates.mapValueToY(getContentRect(), ((DataPoint2) dataList.get(i)).getAverage(), maxY, minY);
            float nTdow = ChartCoordinates.mapValueToY(getContentRect(), ((DataPoint2) dataList.get(i)).getLowerBand(), maxY, minY);
            int x = (barOffset + count - i) * (cw + 2) + getContentRect().left;

            // A rising body thinner than one pixel is stretched to exactly one pixel so it stays
            // visible; for example, openY 200.4 with closingY 200.0 becomes openY 201.0.
            if (closing > open) {
                if (Math.abs(openY - closingY)<1) {
                    openY = closingY + 1;
                }
                kUpOutlinePath.addRect(x, closingY, x + cw, openY, Path.Direction.CCW);
                if (((DataPoint2) dataList.get(i)).getAverage() > closing) {
                    canvas.drawLine(x + 0.5f * cw, mumHight, x + 0.5f * cw, closingY, kUpPaint);
                }
                if (((DataPoint2) dataList.get(i)).getLowerBand() < open) {
                    // The lower wick of a rising bar runs from the low up to openY, the bottom of
                    // its body.
                    canvas.drawLine(0.5f * cw + x, nTdow, x + 0.5f * cw, openY, kUpPaint);
                }
            } else if (open > closing) {
                // A falling body gets the same one-pixel minimum, this time by moving closingY
                // below openY.
                if (Math.abs(openY - closingY)<1) {
                    closingY = openY + 1;
                }
                kDownOutlinePath.addRect(x, openY, x + cw, closingY, Path.Direction.CCW);
                if (((DataPoint2) dataList.get(i)).getAverage() > open) {
                    canvas.drawLine(x + 0.5f * cw, mumHight, x + 0.5f * cw, openY, kDownPaint);
                }
                if (((DataPoint2) dataList.get(i)).getLowerBand() < closing) {
                    canvas.drawLine(0.5f * cw + x, nTdow, x + 0.5f * cw, closingY, kDownPaint);
                }
            } else {
                // Flat bar: the vertical line is skipped when high and low land on the same y. It
                // takes the up paint only when the close is above getMaxValue, and the down paint
                // otherwise.
                if (mumHight != nTdow) {
                    if (closing > high) {
                        canvas.drawLine(x + 0.5f * cw, mumHight, x + 0.5f * cw, nTdow, kUpPaint);
                    } else {
                        canvas.drawLine(x + 0.5f * cw, nTdow, x + 0.5f * cw, mumHight, kDownPaint);
                    }
                }
                kCrossPath.moveTo(x, openY);
                kCrossPath.lineTo(x + cw, closingY);
                float highY = ChartCoordinates.mapValueToY(getContentRect(), ((DataPoint2) dataList.get(i)).getAverage(), maxY, minY);
                kCrossPath.moveTo(x + 0.5f * cw, highY);
                kCrossPath.lineTo(x + 0.5f * cw, openY);
                float q = ChartCoordinates.mapValueToY(getContentRect(), ((DataPoint2) dataList.get(i)).getLowerBand(), maxY, minY);
                // Tick placement: when the open is at least getMaxValue, the tick sits at the low
                // if high equals low, or at the high otherwise, in the up colour; in every other
                // case it sits at the low in the down colour.
                if (open >= high) {

                    if (((DataPoint2) dataList.get(i)).getAverage() == ((DataPoint2) dataList.get(i)).getLowerBand()) {
                        canvas.drawLine(x, q, 1f * cw + x, q, kUpPaint);
                    } else {
                        float ww = ChartCoordinates.mapValueToY(getContentRect(), ((DataPoint2) dataList.get(i)).getAverage(), maxY, minY);
                        canvas.drawLine(x, ww, 1f * cw + x, ww, kUpPaint);
                    }

                } else {
                    canvas.drawLine(x, q, 1f * cw + x, q, kDownPaint);
                }

            }

            float barHigh = ((DataPoint2) dataList.get(i)).getAverage();
            float barLow = ((DataPoint2) dataList.get(i)).getLowerBand();

            // A bar holding the highest high is not checked for the lowest low
            if (barHigh == maxHigh) {
                maxHighIndex = x;
                maxHighy = mumHight;
            } else if (barLow == minLow) {
                minLowIndex = x;
                minLowy = ChartCoordinates.mapValueToY(getContentRect(), ((DataPoint2) dataList.get(i)).getLowerBand(), maxY, minY);
            }
        }
        // Filling all bodies only after the loop means they paint over the inner ends of the wicks
        // drawn earlier.
        canvas.drawPath(kUpOutlinePath, kUpOutlinePaint);
        canvas.drawPath(kDownOutlinePath, kDownOutlinePaint);

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            drawExtremeLabels(canvas, maxHighIndex, minLowIndex, maxHighy, minLowy);
        }
    }


    /**
     * Writes maxHigh and minLow beside the bars that hold them, using minColumnWidth as the text
     * size. Each label starts 10 pixels plus half a bar plus 2 to the right of the bar's x. If
     * that passes the content's right edge, the label moves to the left side. A short 10-pixel
     * connector is drawn on whichever side faces the bar.
     */
    private void drawExtremeLabels(Canvas canvas, int maxHighIndex, int minLowIndex, float maxHighy, float minLowy) {
        int barWidth = getBarWidth();
        // Example: barWidth 10, x 300 and text width 40 give a label from 317 to 357. If the
        // content's right edge is 350, it moves to 257..297, and since 297 < 300 the connector
        // runs from 297 to 307.
        if (maxHighIndex > 0) {
            Paint paint1 = new Paint();
            paint1.setTextSize(minColumnWidth);
            String maxStr = ValueFormatter.format(maxHigh, spacing);
            float width = paint1.measureText(maxStr);
            RectF flag = new RectF(maxHighIndex + 10 + 0.5f * barWidth + 2, maxHighy,
                    maxHighIndex + 10 + 0.5f * barWidth + 2 + width, maxHighy + 15f);
            if (flag.right > getContentRect().right) {
                flag.set(maxHighIndex + 0.5f * barWidth + 2 - 10 - width, maxHighy,
                        maxHighIndex + 0.5f * barWidth + 2 - 10, maxHighy + 15f);
            }
            // The connector is drawn before any colour is set, so it uses the new Paint's default
            // colour and default stroke.
            if (flag.right >= maxHighIndex) {
                canvas.drawLine(flag.left - 10, 2 + flag.top, flag.left, 2 + flag.top, paint1);
            } else {
                canvas.drawLine(flag.right, 2 + flag.top, flag.right + 10, 2 + flag.top, paint1);
            }
            paint1.setColor(style.getLabelColor());
            paint1.setStyle(Paint.Style.FILL);
            paint1.setAntiAlias(true);
            canvas.drawText(maxStr, flag.left, flag.bottom, paint1);
        }


        // The low label box ends at minLowy, but its text is drawn 10 pixels below that, so the
        // value appears just under the lowest point.
        if (minLowIndex > 0) {
            Paint paint1 = new Paint();
            paint1.setTextSize(minColumnWidth);
            String minStr = ValueFormatter.format(minLow, spacing);
            float width = paint1.measureText(minStr);
            RectF flag = new RectF(minLowIndex + 10 + 0.5f * barWidth + 2, minLowy - 15f,
                    minLowIndex + 10 + 0.5f * barWidth + 2 + width, minLowy);
            if (flag.right > getContentRect().right) {
                // The left-side position for the low label leaves out the extra 2 pixels used for
                // the high label.
                flag.set(minLowIndex + 0.5f * barWidth - width - 10, minLowy - 15f,
                        minLowIndex + 0.5f * barWidth - 10, minLowy);
            }
            if (flag.right >= minLowIndex) {
                canvas.drawLine(flag.left - 10, flag.bottom - 3, flag.left, flag.bottom - 3, paint1);
            } else {
                canvas.drawLine(flag.right, flag.bottom - 3, flag.right + 10, flag.bottom - 3, paint1);
            }
            paint1.setColor(style.getLabelColor());
            paint1.setStyle(Paint.Style.FILL);
            paint1.setAntiAlias(true);
            canvas.drawText(minStr, flag.left, flag.bottom + 10, paint1);
        }
    }


    /**
     * Splits the content height into four bands and draws only the three inner lines. The top and
     * bottom edges (i = 0 and 4) are skipped. The band height uses integer division, so a height
     * of 301 gives lines at +75, +150 and +225.
     */
    protected void drawGridLines(Canvas canvas) {
        Rect r = getContentRect();
        int height = r.height() / 4;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(style.getLineColor());
        for (int i = 0; i < 5; i++) {
            if (i == 0 || i == 4)
                continue;
            canvas.drawLine(r.left, r.top + i * height, r.right, r.top + i * height, paint);
        }
    }

    /**
     * In portrait only maxY at the top and minY at the bottom are written, inside the chart. In
     * any other orientation, five labels are written, one per grid line. In landscape they are
     * right-aligned 4 pixels left of the content, in the 90-pixel margin layout reserves.
     */
    protected void drawAxisLabels(Canvas canvas) {
        Rect r = getContentRect();

        float height = r.height() / 4;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            paint.setTextAlign(Paint.Align.RIGHT);
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
        }
        paint.setTextSize(context.getResources().getDimension(ResourceIds2.DimenIds.dim_10));
        // Step between labels. For example, maxY 20 and minY 12 give 2, so the labels read 20, 18,
        // 16, 14, 12.
        float incre = (maxY - minY) / 4f;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            String maxStr = ValueFormatter.format(maxY, spacing);
            float maxWidth = paint.measureText(maxStr);
            Rect rect3 = new Rect(r.left, r.top - 9, (int) (maxWidth + r.left + 2), r.top + 9);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(context.getResources().getColor(ResourceIds2.ColorIds.app_lable_text_color));
            canvas.drawText(maxStr, r.left + 4, r.top + textHeight, paint);

            String minStr = ValueFormatter.format(minY, spacing);
            float minWidth = paint.measureText(minStr);
            Rect rect5 = new Rect(r.left, (int) (r.top + 5 * height - 9), (int) (minWidth + r.left + 2), (int) (r.top + 5 * height + 9));
            canvas.drawText(minStr, r.left + 4, r.bottom - 2, paint);
        } else {
            int offset1 = spacing;
            // Values above 999 are written with 0 as the format argument instead of spacing, which
            // keeps wide numbers narrower.
            if (minY > 999)
                offset1 = 0;
            for (int i = 0; i < 5; i++) {
                String labelStr = "";
                // The bottom label uses minY itself rather than maxY - 4 * incre, so float
                // rounding cannot change the last value.
                if (i == 4) {
                    labelStr = ValueFormatter.format(minY, offset1);
                } else {
                    labelStr = ValueFormatter.format(maxY - i * incre, offset1);
                }
                float textWidth = paint.measureText(labelStr);
                Rect rect = new Rect(r.left, (int) (r.top + i * height - 9), (int) (textWidth + r.left + 2), (int) (r.top + i * height + 9));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(context.getResources().getColor(ResourceIds2.ColorIds.app_lable_text_color));
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // The top label is moved down by the font height so it sits below the top edge
                    // instead of being centred on it and cut off.
                    if (i == 0) {
                        Paint.FontMetrics fontMetrics1 = paint.getFontMetrics();
                        int fontTotalHeight1 = (int) Math.ceil(fontMetrics1.descent - fontMetrics1.top);
                        canvas.drawText(labelStr, r.left - 4, fontTotalHeight1 + rect.top, paint);
                    } else {
                        // The other labels are centred on their grid line: the rect spans 9 pixels
                        // either side of it, and the baseline is moved down 6.
                        canvas.drawText(labelStr, r.left - 4, rect.top + rect.height() / 2 + 6, paint);
                    }
                } else {
                    canvas.drawText(labelStr, r.left + 4, rect.top + rect.height() / 2 + 6, paint);
                }
            }
        }
    }

    /**
     * Joins each pair of neighbouring bars i + 1 and i with one segment per MA period, from the
     * centre of slot count - i - 1 to the centre of slot count - i. The loop starts at count - 1
     * because each segment needs the older neighbour i + 1. draw calls this only when indicator is
     * MA, so all four keys are present.
     */
    protected void drawMovingAverages(Canvas canvas) {
        int cw = getBarWidth();
        float[] m5 = MAvalues.get("5");
        float[] m10 = MAvalues.get("10");
        float[] m20 = MAvalues.get("20");
        float[] m60 = MAvalues.get("60");
        for (int i = count - 1; i >= startIndex; i--) {
            int x1 = (count - i - 1) * (cw + 2) + getContentRect().left;
            int x2 = (count - i) * (cw + 2) + getContentRect().left;
            // A period-N segment is drawn only while i < size - N. With 100 bars, for example,
            // MA60 segments stop at i = 39, so the line ends 60 bars short of the oldest one.
            if (i < dataList.size() - 5) {
                float startValue = ChartCoordinates.mapValueToY(getContentRect(), m5[i + 1], maxY, minY);
                float stopValue = ChartCoordinates.mapValueToY(getContentRect(), m5[i], maxY, minY);
                // Points that would sit above the content top are pinned to the top edge instead.
                canvas.drawLine(0.5f * cw + x1, Math.max(startValue, getContentRect().top),
                        0.5f * cw + x2, Math.max(stopValue, getContentRect().top), ma5Paint);
            }
            if (i < dataList.size() - 10) {
                float startValue = ChartCoordinates.mapValueToY(getContentRect(), m10[i + 1], maxY, minY);
                float stopValue = ChartCoordinates.mapValueToY(getContentRect(), m10[i], maxY, minY);
                canvas.drawLine(0.5f * cw + x1, Math.max(startValue, getContentRect().top),
                        0.5f * cw + x2, Math.max(stopValue, getContentRect().top), ma10Paint);
            }
            if (i < dataList.size() - 20) {
                float startValue = ChartCoordinates.mapValueToY(getContentRect(), m20[i + 1], maxY, minY);
                float stopValue = ChartCoordinates.mapValueToY(getContentRect(), m20[i], maxY, minY);
                canvas.drawLine(0.5f * cw + x1, Math.max(startValue, getContentRect().top),
                        0.5f * cw + x2, Math.max(stopValue, getContentRect().top), ma20Paint);
            }
            if (i < dataList.size() - 60) {
                float startValue = ChartCoordinates.mapValueToY(getContentRect(), m60[i + 1], maxY, minY);
                float stopValue = ChartCoordinates.mapValueToY(getContentRect(), m60[i], maxY, minY);
                canvas.drawLine(0.5f * cw + x1, Math.max(startValue, getContentRect().top),
                        0.5f * cw + x2, Math.max(stopValue, getContentRect().top), ma60Paint);
            }
        }
    }


    /**
     * For bars with a nonzero getMarker, draws a filled triangle: level 1 points up, 2 pixels
     * under the low, and level 2 points down, 2 pixels over the high. Other levels draw nothing.
     * Each triangle is 8 pixels tall and twice the dim_4 size wide, centred on the bar.
     */
    private void drawTriangleMarkers(Canvas canvas) {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(context.getResources().getDimension(ResourceIds2.DimenIds.dim_10));
        textPaint.setStyle(Paint.Style.STROKE);
        Path tMark = new Path();
        int barWidth = getBarWidth();
        int size = (int) context.getResources().getDimension(ResourceIds2.DimenIds.dim_4);

        for (int i = count; i >= startIndex; i--) {
            float s;
            DataPoint2 temp = (DataPoint2) dataList.get(i);
            if (temp.getMarker() == 0)
                continue;

            if (temp.getLevel() == 1) {
                s = ChartCoordinates.mapValueToY(getContentRect(), ((DataPoint2) dataList.get(i)).getLowerBand(), maxY, minY);
                float x = ((count - i) * (barWidth + 2) + getContentRect().left);
                // barWidth / 2 is integer division, so an odd width such as 9 centres on 4.
                RectF tRect1 = new RectF((barWidth / 2 + x - size), (2 + s), (x + barWidth / 2 + size), (2 + s + 8));
                textPaint.setColor(0xFFF24439);
                textPaint.setStyle(Paint.Style.FILL);
                tMark.reset();
                tMark.moveTo(tRect1.left, tRect1.bottom);
                tMark.lineTo(tRect1.left + tRect1.width() / 2, tRect1.top);
                tMark.lineTo(tRect1.right, tRect1.bottom);
                tMark.close();
                canvas.drawPath(tMark, textPaint);
            } else if (temp.getLevel() == 2) {
                s = ChartCoordinates.mapValueToY(getContentRect(), ((DataPoint2) dataList.get(i)).getAverage(), maxY, minY);
                float x = ((count - i) * (barWidth + 2) + getContentRect().left);
                RectF tRect1 = new RectF((barWidth / 2 + x - size), (s - 8 - 2), (x + barWidth / 2 + size), (s - 2));
                textPaint.setColor(0xFF1AAE52);
                textPaint.setStyle(Paint.Style.FILL);
                tMark.reset();
                tMark.moveTo(tRect1.left, tRect1.top);
                tMark.lineTo(tRect1.left + tRect1.width() / 2, tRect1.bottom);
                tMark.lineTo(tRect1.right, tRect1.top);
                tMark.close();
                canvas.drawPath(tMark, textPaint);
            }

        }
    }


    /**
     * Draws a rounded badge with a letter and a small triangle for each bar by getStatus. Status 1
     * puts an orange-filled "Z" badge below the low, and status 0 a blue "S" badge above the high.
     * Any other status, including the -1 set by applyExtraValues for unmatched bars, draws
     * nothing. The badge is the width of "Z" plus eight line widths, and that width is reused for
     * "S".
     */
    private void drawSignMarkers(Canvas canvas) {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(context.getResources().getDimension(ResourceIds2.DimenIds.chart_bs_font_size));
        textPaint.setStyle(Paint.Style.STROKE);

        Path tMark = new Path();
        int lineWidth = (int) context.getResources().getDimension(ResourceIds2.DimenIds.dim_1);
        int barWidth = getBarWidth();
        int textWidth = (int) textPaint.measureText("Z");
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Full text height from descent to top; it sets the badge height, so the letter fits
        // inside the badge.
        int fontTotalHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);
        for (int i = count; i >= startIndex; i--) {
            float s;
            DataPoint2 temp = (DataPoint2) dataList.get(i);
            if (temp.getStatus() == 1) {
                s = ChartCoordinates.mapValueToY(getContentRect(), ((DataPoint2) dataList.get(i)).getLowerBand(), maxY, minY);
                float x = ((count - i) * (barWidth + 2) + getContentRect().left);
                textPaint.setColor(0xFFFD6B02);
                textPaint.setStyle(Paint.Style.FILL);

                // The badge begins 8 pixels below the low, while the triangle covers s + 2 to s +
                // 10, so the triangle's base overlaps the top 2 pixels of the badge.
                RectF tRect1 = new RectF((barWidth / 2 + x - textWidth / 2 - lineWidth * 4), (s + 8), (x + barWidth / 2 + textWidth / 2 + lineWidth * 4), (fontTotalHeight + s + 8));
                canvas.drawRoundRect(tRect1, 2, 2, textPaint);

                textPaint.setStyle(Paint.Style.STROKE);
                textPaint.setColor(Color.WHITE);
                float height = tRect1.height() / 2f;
                // Subtracting (descent + top) / 2 from the badge's vertical middle puts the
                // letter's visual centre on that middle.
                canvas.drawText("Z", (x + barWidth / 2 - textWidth / 2), height + s - (fontMetrics.descent + fontMetrics.top) / 2 + 8, textPaint);

                RectF tRect2;
                tRect2 = new RectF((barWidth / 2 + x - 4), (s + 2), (x + barWidth / 2 + 4), (s + 2 + 8));


                textPaint.setColor(0xFFFD6B02);
                textPaint.setStyle(Paint.Style.FILL);
                tMark.reset();
                tMark.moveTo(tRect2.left, tRect2.bottom);
                tMark.lineTo(tRect2.left + tRect2.width() / 2, tRect2.top);
                tMark.lineTo(tRect2.right, tRect2.bottom);
                tMark.close();
                canvas.drawPath(tMark, textPaint);


            } else if (temp.getStatus() == 0) {
                s = ChartCoordinates.mapValueToY(getContentRect(), ((DataPoint2) dataList.get(i)).getAverage(), maxY, minY);
                float x = ((count - i) * (barWidth + 2) + getContentRect().left);
                textPaint.setColor(0xFF3996F2);
                textPaint.setStyle(Paint.Style.FILL);

                // This mirrors the status 1 case: the badge ends 8 pixels above the high and the
                // triangle points down from s - 10 to s - 2.
                RectF tRect1 = new RectF((barWidth / 2 + x - textWidth / 2 - lineWidth * 4), (s - fontTotalHeight - 8), (x + barWidth / 2 + textWidth / 2 + lineWidth * 4), (s - 8));
                canvas.drawRoundRect(tRect1, 2, 2, textPaint);


                textPaint.setStyle(Paint.Style.STROKE);

                textPaint.setColor(Color.WHITE);
                float height = tRect1.height() / 2f;
                canvas.drawText("S", (x + barWidth / 2 - textWidth / 2), s - height - (fontMetrics.descent + fontMetrics.top) / 2 - 8, textPaint);


                RectF tRect2;
                tRect2 = new RectF((barWidth / 2 + x - 4), (s - 8 - 2), (x + barWidth / 2 + 4), (s - 2));

                textPaint.setColor(0xFF3996F2);
                textPaint.setStyle(Paint.Style.FILL);
                tMark.reset();
                tMark.moveTo(tRect2.left, tRect2.top);
                tMark.lineTo(tRect2.left + tRect2.width() / 2, tRect2.bottom);
                tMark.lineTo(tRect2.right, tRect2.top);
                tMark.close();
                canvas.drawPath(tMark, textPaint);
            }

        }
    }

    /**
     * Joins the marked bars with a polyline, then draws each point as three layers. First a white
     * disc of radius barWidth / 2 hides the line under the point, then a blue ring of the same
     * radius, then a blue dot of half that radius. At least two points are needed, otherwise
     * nothing is drawn.
     */
    private void drawPolyline(Canvas canvas) {
        // Points are rebuilt on every call so they match the current window and maxY/minY, not
        // those from when the ids were set.
        computeMarkPoints();
        if (ppp.size() < 2) {
            return;
        }
        int lineWidth = (int) context.getResources().getDimension(ResourceIds2.DimenIds.dim_1);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF3298F3);
        paint.setStrokeWidth(lineWidth);
        int barWidth = getBarWidth();
        getMinVisibleCount();

        Path path = new Path();
        path.moveTo(ppp.get(0).x, ppp.get(0).y);
        for (int i = 1; i < ppp.size(); i++) {
            path.lineTo(ppp.get(i).x, ppp.get(i).y);
        }
        canvas.drawPath(path, paint);

        path.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);

        for (int i = 0; i < ppp.size(); i++) {
            path.addCircle(ppp.get(i).x, ppp.get(i).y, barWidth / 2, Path.Direction.CW);
        }
        canvas.drawPath(path, paint);


        path.reset();
        paint.setColor(0xFF3298F3);
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < ppp.size(); i++) {
            path.addCircle(ppp.get(i).x, ppp.get(i).y, barWidth / 2, Path.Direction.CW);
        }
        canvas.drawPath(path, paint);


        path.reset();
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < ppp.size(); i++) {
            path.addCircle(ppp.get(i).x, ppp.get(i).y, barWidth / 4, Path.Direction.CW);
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Writes the four MA values of the selected bar into headerRect. When nothing is selected,
     * selectedIndex is -1 and is raised to 0, the newest bar. A zero value is shown as "--", and
     * each item starts its measured width plus 10 pixels after the one before.
     */
    protected void drawMaLegend(Canvas canvas) {
        selectIndexAt(touchPoint.getX());
        int index = selectedIndex;
        index = index < 0 ? 0 : index;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(style.getMaColors()[0]);
        paint.setAntiAlias(true);
        paint.setTextSize(context.getResources().getDimension(ResourceIds2.DimenIds.ma_fontsize));
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the text in headerRect. For example, top 0, bottom 40, font top -30 and bottom 8
        // give (40 - 8 - 30) / 2 = 1, then 1 + 30 = 31 as the baseline.
        int baseline2 = headerRect.top + (headerRect.bottom - headerRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

        // Legend sits left-aligned unless the crosshair is in the left half of the chart
        if (touchPoint.getX() <= 0 || !isSelected() || touchPoint.getX() > (getContentRect().left + getContentRect().right) / 2) {
            if (MAvalues.get("60").length >= index) {
                paint.setTextAlign(Paint.Align.LEFT);
                String ma5Str;
                if (MAvalues.get("5")[index] == 0) {
                    ma5Str = "\u2022MA5:--";
                } else {
                    ma5Str = String.format("\u2022MA5:%s", ValueFormatter.format(MAvalues.get("5")[index], spacing));
                }
                canvas.drawText(ma5Str, headerRect.left + 5, baseline2, paint);

                paint.setColor(style.getMaColors()[1]);
                float offset1 = paint.measureText(ma5Str) + 10.0f;
                String ma10Str;
                if (MAvalues.get("10")[index] == 0) {
                    ma10Str = "\u2022MA10:--";
                } else {
                    ma10Str = String.format("\u2022MA10:%s", ValueFormatter.format(MAvalues.get("10")[index], spacing));
                }
                canvas.drawText(ma10Str, headerRect.left + offset1, baseline2, paint);

                paint.setColor(style.getMaColors()[2]);
                float offset2 = offset1 + (paint.measureText(ma10Str) + 10.0f);
                String ma20Str;
                if (MAvalues.get("20")[index] == 0)
                    ma20Str = "\u2022MA20:--";
                else
                    ma20Str = String.format("\u2022MA20:%s", ValueFormatter.format(MAvalues.get("20")[index], spacing));
                canvas.drawText(ma20Str, headerRect.left + offset2, baseline2, paint);

                paint.setColor(style.getMaColors()[3]);
                float offset3 = offset2 + (paint.measureText(ma20Str) + 10.0f);
                String ma60Str;
                if (MAvalues.get("60")[index] == 0)
                    ma60Str = "\u2022MA60:--";
                else
                    ma60Str = String.format("\u2022MA60:%s", ValueFormatter.format(MAvalues.get("60")[index], spacing));
                canvas.drawText(ma60Str, headerRect.left + offset3, baseline2, paint);

            }
        } else {
            // When right-aligned, the items are written from MA60 leftwards, so on screen they
            // still read MA5 to MA60 from left to right.
            paint.setTextAlign(Paint.Align.RIGHT);
            if (MAvalues.get("60").length >= index) {
                paint.setColor(style.getMaColors()[3]);
                String ma60Str;
                if (MAvalues.get("60")[index] == 0) {
                    ma60Str = "\u2022MA60:--";
                } else {
                    ma60Str = String.format("\u2022MA60:%s", ValueFormatter.format(MAvalues.get("60")[index], spacing));
                }
                canvas.drawText(ma60Str, headerRect.right - 5, baseline2, paint);

                paint.setColor(style.getMaColors()[2]);
                float rightOffset = paint.measureText(ma60Str) + 10.0f;
                String ma20Str;
                if (MAvalues.get("20")[index] == 0)
                    ma20Str = "\u2022MA20:--";
                else
                    ma20Str = String.format("\u2022MA20:%s", ValueFormatter.format(MAvalues.get("20")[index], spacing));
                canvas.drawText(ma20Str, headerRect.right - rightOffset, baseline2, paint);

                paint.setColor(style.getMaColors()[1]);
                rightOffset = rightOffset + (paint.measureText(ma20Str) + 10.0f);
                String ma10Str;
                if (MAvalues.get("10")[index] == 0)
                    ma10Str = "\u2022MA10:--";
                else
                    ma10Str = String.format("\u2022MA10:%s", ValueFormatter.format(MAvalues.get("10")[index], spacing));
                canvas.drawText(ma10Str, headerRect.right - rightOffset, baseline2, paint);

                paint.setColor(style.getMaColors()[0]);
                rightOffset = rightOffset + (paint.measureText(ma10Str) + 10.0f);
                String ma5Str;
                if (MAvalues.get("5")[index] == 0)
                    ma5Str = "\u2022MA5:--";
                else
                    ma5Str = String.format("\u2022MA5:%s", ValueFormatter.format(MAvalues.get("5")[index], spacing));
                canvas.drawText(ma5Str, headerRect.right - rightOffset, baseline2, paint);
            }
        }
    }

    /**
     * Draws a horizontal line at the touch y and a vertical line through the centre of the touched
     * bar. Above them goes a date label for intraday periods, and on the left edge a price tag for
     * the value under the line. It ends by storing the touched bar's data index in selectedIndex.
     */
    protected void drawCrosshair(Canvas canvas) {
        if (dataList == null)
            return;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(style.getCrosshairColor());
        // pixelToIndex gives a slot from the left; slot k shows data index count - k. A slot
        // outside 0..count falls back to count, which maps to data index 0.
        int index = pixelToIndex(touchPoint.getX() - getContentRect().left);
        if (index < 0 || index > count)
            index = count;
        float x = getContentRect().left + (getBarWidth() + 2) * index + 0.5f * getBarWidth();
        float openY = ChartCoordinates.mapValueToY(getContentRect(), ((DataPoint2) dataList.get(count - index)).getMinValue(), maxY, minY);
        float close1 = ((DataPoint2) dataList.get(count - index)).getMinValue();

        // In landscape the vertical line starts at the header top, so it also crosses the legend
        // strip; it then runs down to indicatorRect.bottom, the bottom of the sub-chart area.
        int headerRectTop = getContentRect().top;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            headerRectTop = headerRect.top;
        }
        canvas.drawLine(getContentRect().left, touchPoint.getY(), getContentRect().right, touchPoint.getY(), paint);
        if (indicatorRect != null) {
            canvas.drawLine(x, headerRectTop, x, indicatorRect.bottom, paint);
        } else {
            canvas.drawLine(x, getContentRect().top, x, getContentRect().bottom, paint);
        }


        int size = (int) context.getResources().getDimension(ResourceIds2.DimenIds.dim_4);
        RectF tRect1 = new RectF((x - size), (openY - size), (x + size), (openY + size));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(style.getHighlightColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(style.getCrosshairColor());


        paint.setColor(style.getTitleColor());
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(16);


        String dateText = "";
        // Only the one-minute, five-minute, half-hour and hour periods show a date and time; for
        // the rest the text is empty, though its box is still placed.
        if (period == ChartEnums.PeriodType.KLine_One_Minute
                || period == ChartEnums.PeriodType.KLine_Five_Minute
                || period == ChartEnums.PeriodType.KLine_Half_Hour
                || period == ChartEnums.PeriodType.KLine_Hour) {
            dateText = String.format("%s %s", ValueFormatter.formatDate(((DataPoint2) dataList.get(count - index)).getIndex()),
                    ValueFormatter.formatTime(((DataPoint2) dataList.get(count - index)).getGroup()));
        }

        float width1 = paint.measureText(dateText);
        // The box is centred on the crosshair x, pushed back inside the content horizontally if it
        // sticks out, and x is moved to its centre so the text follows.
        RectF flag1 = new RectF(x - (width1) / 2f - 5, headerRectTop, x + (width1) / 2f + 5, getContentRect().top + 18);
        if (flag1.right > getContentRect().right) {
            flag1.set(getContentRect().right - flag1.width(), flag1.top, getContentRect().right, flag1.bottom);
            x = flag1.left + flag1.width() / 2f;
        } else if (flag1.left < getContentRect().left) {
            flag1.set(getContentRect().left, flag1.top, getContentRect().left + flag1.width(), flag1.bottom);
            x = flag1.left + flag1.width() / 2f;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(style.getTagColor());
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(dateText, x, getContentRect().top + 15, paint);
        // The tag box width is measured from the bar's close as text, while the text written into
        // the box later is the value under the line.
        String priceText = ValueFormatter.format(close1, spacing);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFDDDDDD);
        paint.setTextSize(18);
        float width2 = paint.measureText(priceText);
        float height2 = (paint.getFontMetrics().descent - paint.getFontMetrics().ascent);
        // In landscape the tag sits in the left margin, ending at the content's left edge;
        // otherwise it sits just inside that edge.
        if (isLandscape) {
            canvas.drawRect(getContentRect().left - width2 - 12, touchPoint.getY() - height2 / 2f, getContentRect().left,
                height2 / 2f + touchPoint.getY(), paint);
        } else {
            canvas.drawRect(getContentRect().left, touchPoint.getY() - height2 / 2f, 12 + (getContentRect().left + width2),
                height2 / 2f + touchPoint.getY(), paint);
        }


        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(style.getTagColor());
        paint.setTextAlign(Paint.Align.LEFT);
        // Example: maxHigh 20, minLow 10, content height 200 and a touch 50 pixels above the
        // bottom give 10 / 200 * 50 + 10 = 12.5.
        float sub = maxHigh - minLow;
        float bu = minLow;
        // Value under the horizontal crosshair line, scaled over the high/low range
        priceText = ValueFormatter.format(sub / getContentRect().height() * (getContentRect().bottom - touchPoint.getY()) + bu, spacing);
        paint.setColor(0xFF595959);

        if (isLandscape) {
            canvas.drawText(priceText, getContentRect().left - width2 - 10, touchPoint.getY() + height2 / 4f, paint);
        } else {
            canvas.drawText(priceText, getContentRect().left + 2, touchPoint.getY() + height2 / 4f, paint);
        }
        selectedIndex = count - index;
    }

    /**
     * Turns a touch x into a data index: -1 when nothing is selected; count - slot for a slot
     * inside the window, so count 80 and slot 5 give 75; count for a slot left of it; 0 for a slot
     * right of it.
     */
    private void selectIndexAt(float x) {
        int index = pixelToIndex(x - getContentRect().left);
        if (!isSelected())
            selectedIndex = -1;
        else if (index >= 0 && index <= count)
            selectedIndex = count - index;
        else if (index < 0)
            selectedIndex = count - 0;
        else if (index > count)
            selectedIndex = count - count;
    }

    /**
     * Each bar needs 8 * zoom pixels, truncated, plus a 2-pixel gap. For example, a width of 1000
     * at zoom 1.6 gives 12 + 2 per bar, so 71 bars fit. The result is capped at the data size.
     */
    private int computeVisibleCount() {
        int minWidth = (int) (8 * zoom);
        int count = getContentRect().width() / (minWidth + 2);
        if (count >= dataList.size())
            count = dataList.size();
        return count;
    }

    /**
     * Places the header, chart, label strip and sub-chart from top to bottom. Portrait gets a
     * zero-height header and no left reserve. Landscape reserves 90 pixels on the left for axis
     * labels and a header guideTitleHeight tall. After the base layout, contentRect is inset from
     * chartRect by the paddings, and the visible window is worked out again for the new width.
     */
    @Override
    public void layout(int left, int top, int right, int bottom) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            headerRect.set(marginLeft + left + 0, 0, right - marginRight, 0);
            super.layout(marginLeft + left + 0, marginTop + top, right - marginRight, bottom - footerHeight - guideHeight - marginBottom);
        } else {
            headerRect.set(marginLeft + left + 90, marginTop + top, right - marginRight, guideTitleHeight + top);
            super.layout(90 + (marginLeft + left), headerRect.bottom, right - marginRight, bottom - footerHeight - guideHeight - marginBottom);
        }
        // contentRect is derived from chartRect, so it is only valid after super.layout has run.
        contentRect.set(chartRect.left + paddingLeft, chartRect.top + paddingTop, chartRect.right - paddingRight, chartRect.bottom - paddingBottom);
        volumeRect = new Rect(contentRect.left, chartRect.bottom, contentRect.right, chartRect.bottom + guideTitleHeight);
        renderer.setBounds(volumeRect);
        // The sub-chart area runs from the label strip's bottom to the view bottom minus the
        // margin; drawCrosshair uses its bottom to stretch the vertical line.
        indicatorRect = new Rect(contentRect.left, volumeRect.bottom, contentRect.right, bottom - marginBottom);
        resetStartIndex();
        notifyRangeChanged();
    }

    /**
     * When every bar fits, the window becomes 0..size-1. Otherwise startIndex is kept and count is
     * set visibleCount - 1 above it, and a window that runs past the oldest bar is pinned to the
     * end. For example, size 200, visibleCount 71 and startIndex 150 give count 220, which is
     * pinned to count 199 and startIndex 129. An empty list gives count -1 and startIndex 0.
     */
    @Override
    protected void resetStartIndex() {
        visibleCount = computeVisibleCount();
        if (dataList.size() <= visibleCount) {
            count = dataList.size() - 1;
            startIndex = 0;
        } else {
            count = startIndex + visibleCount - 1;
            if (count > dataList.size() - 1) {
                count = dataList.size() - 1;
                startIndex = count - visibleCount + 1;
            }
        }
        notifyRangeChanged();
    }

    /**
     * Passes the zoom step to the base class only while zoom is inside the limit for that
     * direction, then sizes the window for the new visible count. Zooming in keeps startIndex and
     * shrinks count. Zooming out may run past the oldest bar, so it pins the window to the end,
     * and it tells touchListener when all data fits. It always returns true.
     */
    @Override
    public boolean onZoom(int isZoomIn) {
        int tempVisibleCount;
        if (isZoomIn > 0) {
            if (zoom <= maxZoom)
                super.onZoom(isZoomIn);
            tempVisibleCount = computeVisibleCount();
            if (tempVisibleCount >= dataList.size())
            {
                startIndex = 0;
                count = dataList.size() - 1;
            } else {
                count = startIndex + tempVisibleCount - 1;
            }
        } else {
            if (zoom >= minZoom) {
                super.onZoom(isZoomIn);
            }
            tempVisibleCount = computeVisibleCount();
            if (tempVisibleCount >= dataList.size()) {
                count = dataList.size() - 1;
                startIndex = 0;
                if (touchListener != null)
                    touchListener.OnEndIndex();
            } else {
                count = startIndex + tempVisibleCount - 1;
                if (count > dataList.size() - 1) {
                    count = dataList.size() - 1;
                    startIndex = count - tempVisibleCount + 1;
                }
            }
        }
        visibleCount = tempVisibleCount;

        notifyRangeChanged();
        return true;
    }


    /**
     * Finds the window's top value from getAverage and, for the MA view without CJDX, the four MA
     * series, checking each index against the array length. The running max starts at 0, so the
     * result is never below 0. JYCZ adds 11% headroom, for example 100 becomes 111.
     */
    protected float computeMaxValue(int start, int end) {
        float max = 0f;
        maxHigh = 0f;
        for (int i = start; i <= end; i++) {
            maxHigh = Math.max(maxHigh, ((DataPoint2) dataList.get(i)).getAverage());
            if (indicator == ChartEnums.MainIndicator.MA && subIndicator != ChartEnums.MainIndicator.CJDX) {
                if ( i <  MAvalues.get("5").length)
                    max = Math.max(max, MAvalues.get("5")[i]);
                if (i < MAvalues.get("10").length)
                    max = Math.max(max, MAvalues.get("10")[i]);
                if (i < MAvalues.get("20").length)
                    max = Math.max(max, MAvalues.get("20")[i]);
                if (i < MAvalues.get("60").length)
                    max = Math.max(max, MAvalues.get("60")[i]);
            }
            max = Math.max(max, maxHigh);
        }
        if (subIndicator == ChartEnums.MainIndicator.JYCZ) {
            max = (float) (max * 1.11);
        }
        return max;
    }

    /**
     * Finds the window's bottom value from getLowerBand and, for the MA view, the nonzero MA
     * entries, since a zero entry counts as having no value. Unlike the max, this also includes
     * the MAs under CJDX and does not check array lengths. JYCZ lowers the result by 5%, for
     * example 50 becomes 47.5.
     */
    protected float computeMinValue(int start, int end) {
        float min = Float.MAX_VALUE;
        minLow = Float.MAX_VALUE;
        for (int i = start; i <= end; i++) {
            minLow = Math.min(minLow, ((DataPoint2) dataList.get(i)).getLowerBand());
            if (indicator == ChartEnums.MainIndicator.MA) {
                if (MAvalues.get("5")[i] != 0) {
                    min = Math.min(min, MAvalues.get("5")[i]);
                }

                if (MAvalues.get("10")[i] != 0) {
                    min = Math.min(min, MAvalues.get("10")[i]);
                }

                if (MAvalues.get("20")[i] != 0) {
                    min = Math.min(min, MAvalues.get("20")[i]);
                }

                if (MAvalues.get("60")[i] != 0) {
                    min = Math.min(min, MAvalues.get("60")[i]);
                }
            }
            min = Math.min(min, minLow);
        }

        if (subIndicator == ChartEnums.MainIndicator.JYCZ) {
            min = (float) (min * 0.95);
        }
        return min;
    }

    // Merges a live bar into the newest bar, or prepends it when it starts a new period
    @Override
    public void setTag(Object tag) {
        // A live bar is ignored while the list is empty, because there is no bar to merge into.
        if (!dataList.isEmpty()) {
            lastPoint = (DataPoint2) tag;
            DataPoint2 first = (DataPoint2) dataList.get(0);
            int flag = -1;
            // For day, week, month and year bars only an exact getIndex match does anything: the
            // bar is merged. A different index leaves flag at -1, so no bar is added.
            if ((period == ChartEnums.PeriodType.KLine_Day || period == ChartEnums.PeriodType.KLine_Week
                    || period == ChartEnums.PeriodType.KLine_Month || period == ChartEnums.PeriodType.KLine_Year)) {
                if (first.getIndex() == lastPoint.getIndex()) {
                    flag = 0;
                }
            } else {
                // Intraday periods only ever set flag to 1, so a tick inside the current period
                // leaves the list unchanged. One-minute and fifteen-minute periods match no branch
                // and change nothing.
                int groupDiff = lastPoint.getGroup() - first.getGroup();
                if (period == ChartEnums.PeriodType.KLine_Five_Minute) {
                    // Five-minute example: groups 930 and 934 differ by 4, and 4 / 5 is 0, so no
                    // bar is added; 930 and 935 give 1 and a new bar is prepended.
                    if (first.getIndex() != lastPoint.getIndex() || groupDiff / 5 > 0) {
                        flag = 1;
                    }
                } else if (period == ChartEnums.PeriodType.KLine_Half_Hour) {
                    if (first.getIndex() != lastPoint.getIndex() || groupDiff / 30 > 0) {
                        flag = 1;
                    }
                } else if (period == ChartEnums.PeriodType.KLine_Hour) {
                    // Hour bars compare group / 100, so 1059 and 1100 give 10 and 11, which starts
                    // a new bar.
                    if (first.getIndex() != lastPoint.getIndex() || lastPoint.getGroup() / 100 != first.getGroup() / 100) {
                        flag = 1;
                    }
                }
            }
            if (flag == 0) {
                // The merged bar takes the live close and getMaxValue, keeps the larger high and
                // the smaller low, and copies the other four fields from the live bar.
                first.setMinValue(lastPoint.getMinValue());
                first.setMaxValue(lastPoint.getMaxValue());
                first.setAverage(Math.max(first.getAverage(), lastPoint.getAverage()));
                first.setLowerBand(Math.min(first.getLowerBand(), lastPoint.getLowerBand()));
                first.setRangeEnd(lastPoint.getRangeEnd());
                first.setThreshold(lastPoint.getThreshold());
                first.setUpperBand(lastPoint.getUpperBand());
                first.setRangeStart(lastPoint.getRangeStart());
            } else if (flag == 1) {
                // The new bar becomes index 0, the newest, and the indicator series are rebuilt so
                // they stay aligned with dataList.
                dataList.add(0, lastPoint);
                recalculateIndicator();
            }
        }
    }

    /**
     * The base class is told first. Choosing the current main indicator again is ignored only when
     * no sub overlay is set. CJDX, QSYP, JYCZ and GDTY only become the sub overlay, leaving the
     * main indicator and its series alone. Any other value becomes the main indicator, clears the
     * sub overlay and rebuilds the series. For example, GDTY followed by MA with MA already main
     * clears GDTY and recomputes the MA lines.
     */
    @Override
    public void setIndicator(ChartEnums.MainIndicator indicator) {
        super.setIndicator(indicator);
        if (this.indicator == indicator && subIndicator == ChartEnums.MainIndicator.None) {
            return;
        }
        if (indicator == ChartEnums.MainIndicator.CJDX
                || indicator == ChartEnums.MainIndicator.QSYP
                || indicator == ChartEnums.MainIndicator.JYCZ
                || indicator == ChartEnums.MainIndicator.GDTY) {
            subIndicator = indicator;

        } else {
            this.indicator = indicator;
            subIndicator = ChartEnums.MainIndicator.None;
            recalculateIndicator();
        }

    }

    public ChartEnums.MainIndicator getIndicator() {
        return indicator;
    }

    public ChartEnums.MainIndicator getSubIndicator() {
        return subIndicator;
    }


    /**
     * Only MA and XYZB have series; any other main indicator leaves MAvalues as it was.
     */
    private void recalculateIndicator() {
        if (indicator == ChartEnums.MainIndicator.MA)
            computeMovingAverages();
        else if (indicator == ChartEnums.MainIndicator.XYZB) {
            computeXyzSignals();
        }
    }

    /**
     * Averages the getMinValue (close) series over 5, 10, 20 and 60 bars. Each result array is
     * index-aligned with dataList, and put replaces only these four keys.
     */
    private void computeMovingAverages() {
        float[] values = new float[dataList.size()];
        for (int i = 0; i < dataList.size(); i++)
            values[i] = ((DataPoint2) dataList.get(i)).getMinValue();
        float[] m5 = SeriesMath.movingAverage(5, values);
        float[] m10 = SeriesMath.movingAverage(10, values);
        float[] m20 = SeriesMath.movingAverage(20, values);
        float[] m60 = SeriesMath.movingAverage(60, values);


        MAvalues.put("5", m5);
        MAvalues.put("10", m10);
        MAvalues.put("20", m20);
        MAvalues.put("60", m60);
    }

    /**
     * Replaces the whole id list, then places the marks using the current window and the maxY/minY
     * of the last draw.
     */
    public void setMarkedIds(List<Integer> mark_id) {
        mark.clear();
        mark.addAll(mark_id);
        computeMarkPoints();
    }

    private void computeMarkPoints() {
        ppp.clear();
        if (dataList.size() == 0) {
            return;
        }
        // Only bars inside the visible window can be marked.
        for (int i = count; i >= startIndex; i--) {
            DataPoint2 temp = (DataPoint2) dataList.get(i);

            if (mark.contains(temp.getIndex())) {
                Rect contentRect = getContentRect();
                float openY = ((DataPoint2) dataList.get(i)).getValue();
                float closeY = ((DataPoint2) dataList.get(i)).getMinValue();

                // Each point sits at the midpoint of the bar's open and close.
                int y = (int) ChartCoordinates.mapValueToY(contentRect, (closeY + openY) / 2f, maxY, minY);

                // The slot width here is the bar width plus getMinVisibleCount(), and the point is
                // moved to the bar's horizontal centre.
                int x = (count - i) * (getBarWidth() + getMinVisibleCount()) + getContentRect().left;
                Point pp = new Point((int) (x + 0.5f * getBarWidth()), y);
                ppp.add(pp);
            }
        }
    }

    /**
     * Each array pairs a bar's getIndex with a status. Every visible bar is first reset to -1,
     * then takes the status of the first pair that matches, so drawSignMarkers draws only matched
     * bars. Bars outside the window keep their old status.
     */
    public void applyExtraValues(List<int[]> list) {
        if (dataList.size() == 0) {
            return;
        }
        for (int i = count; i >= startIndex; i--) {
            DataPoint2 temp = (DataPoint2) dataList.get(i);
            temp.setStatus(-1);
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j)[0] == temp.getIndex()) {
                    temp.setStatus(list.get(j)[1]);
                    break;
                }
            }
        }
    }

    // Builds the buy/sell signal series stored under "xybuy" and "xysell"
    private void computeXyzSignals() {
        // Clearing first removes the MA keys, so an empty list leaves the map empty.
        MAvalues.clear();
        if (dataList == null || dataList.isEmpty())
            return;
        final float[] CLOSE = new float[dataList.size()];
        final float[] chazhi = new float[dataList.size()];
        final float[] qj = new float[dataList.size()];
        // Starts at length - 2 because each step reads the older neighbour i + 1. The oldest
        // element keeps 0 change, and chazhi[i] is this bar's close minus the older bar's close.
        for (int i = CLOSE.length - 2; i >= 0; i--) {
            DataPoint2 dp = (DataPoint2) dataList.get(i);
            DataPoint2 dp1 = (DataPoint2) dataList.get(i + 1);
            CLOSE[i] = dp.getMinValue();

            chazhi[i] = CLOSE[i] - dp1.getMinValue();
            qj[i] = Math.abs(chazhi[i]);
        }

        // Each of the two series goes through the six-period EMA twice, once for the signed change
        // and once for its absolute size.
        final float[] SMA1 = SeriesMath.ema(6, chazhi);
        final float[] SMA2 = SeriesMath.ema(6, SMA1);

        final float[] SMA3 = SeriesMath.ema(6, qj);
        final float[] SMA4 = SeriesMath.ema(6, SMA3);

        final float[] JL = new float[SMA2.length];
        for (int i = 0; i < JL.length; i++) {
            // Where the smoothed size is 0, the ratio is not computed and JL stays 0.
            if (SMA4[i] != 0)
                JL[i] = 100 * SMA2[i] / SMA4[i];
        }
        final float[] JLMA = SeriesMath.movingAverage(2, JL);

        final float[] DARTS = new float[JL.length];
        for (int i = JL.length - 2; i >= 0; i--) {
            // A bar gets a DARTS mark when its 2-bar window minimum of JL equals its 7-bar window
            // minimum, JL is negative at it or at its older neighbour, and isCrossDown holds for
            // JL against JLMA.
            if (SeriesMath.windowMin(2, i, JL) == SeriesMath.windowMin(7, i, JL)) {
                if ((JL[i] < 0 || JL[i + 1] < 0)
                        && SeriesMath.isCrossDown(i, JL, JLMA))
                    DARTS[i] = 1;
            }
        }
        final float[] XSIGNAL = SeriesMath.markMatches(5, DARTS, new SeriesMath.ValuePredicate<Float>() {
            @Override
            public boolean test(Float aFloat) {
                return aFloat == 1;
            }
        });

        final float[] BDARTS = new float[JL.length];
        for (int i = JL.length - 2; i >= 0; i--) {
            // BDARTS mirrors DARTS with window maxima, positive JL and the isCrossDown arguments
            // swapped.
            if (SeriesMath.windowMax(2, i, JL) == SeriesMath.windowMax(7, i, JL)) {
                if ((JL[i] > 0 || JL[i + 1] > 0)
                        && SeriesMath.isCrossDown(i, JLMA, JL))
                    BDARTS[i] = 1;
            }
        }
        final float[] XBSIGNAL = SeriesMath.markMatches(5, BDARTS, new SeriesMath.ValuePredicate<Float>() {
            @Override
            public boolean test(Float aFloat) {
                return aFloat == 1;
            }
        });

        final int[] xcount = new int[XSIGNAL.length];
        final int[] bcount = new int[XBSIGNAL.length];
        final int[] burst = SeriesMath.countRisingRun(XBSIGNAL);
        for (int i = 0; i < burst.length; i++)
            xcount[i] = SeriesMath.countMatches(burst[i], i, XSIGNAL, new SeriesMath.ValuePredicate<Float>() {
                @Override
                public boolean test(Float aFloat) {
                    return aFloat > 0;
                }
            });

        // A buy flag needs an XSIGNAL hit and an xcount of exactly 1 at that index.
        final float[] XYBUY = new float[DARTS.length];
        for (int i = 0; i < XYBUY.length; i++)
            if (XSIGNAL[i] > 0 && xcount[i] == 1)
                XYBUY[i] = 1;



        MAvalues.put("xybuy", XYBUY);

        final int[] bburst = SeriesMath.countRisingRun(XSIGNAL);
        for (int i = 0; i < bburst.length; i++)
            bcount[i] = SeriesMath.countMatches(bburst[i], i, XBSIGNAL, new SeriesMath.ValuePredicate<Float>() {
                @Override
                public boolean test(Float aFloat) {
                    return aFloat > 0;
                }
            });

        // A sell flag is built the same way from XBSIGNAL and bcount.
        final float[] XYSELL = new float[DARTS.length];
        for (int i = 0; i < XYSELL.length; i++)
            if (XBSIGNAL[i] > 0 && bcount[i] == 1)
                XYSELL[i] = 1;

        MAvalues.put("xysell", XYSELL);
    }


    @Override
    public void onReset() {
        // Also clears the pending drag and the candle offset after the base reset.
        super.onReset();
        distance = 0;
        barOffset = 0;
    }

    @Override
    public void setTouchPoint(float x, float y) {
        super.setTouchPoint(x, y);
        // selectedIndex is updated at once, so the legend and crosshair use the new bar on the
        // next draw.
        selectIndexAt(x);
    }

    /**
     * Adds the drag to distance and moves the window one bar per 10 pixels; a negative drag raises
     * startIndex. For example, -25 gives a step of 2, while 7 gives 0 and is kept for later. It
     * returns true when no step is taken, when all data fits or after a move. At the oldest bar
     * the window is pinned to the end, touchListener is told, the page change is not reported, and
     * it returns false.
     */
    @Override
    public boolean onTouchMove(float x, float y) {
        boolean flag = false;
        distance += x;
        // The cast applies to distance before the sign flip and the division, so the fraction is
        // dropped first.
        int step = (int) distance * (-1) / 10;
        if (step == 0 || visibleCount >= dataList.size()) {
            return true;
        }
        startIndex += step;
        if (startIndex >= 0) {
            count = step + count;
        } else {
            startIndex = 0;
            count = visibleCount - 1;
        }
        if (count > dataList.size() - 1) {
            count = dataList.size() - 1;
            startIndex = count - visibleCount + 1;
            distance = 0;
            if (touchListener != null)
                touchListener.OnEndIndex();
        } else {
            distance = 0;
            notifyRangeChanged();

            flag = true;
        }

        return flag;
    }

    /**
     * After the base class takes the list, the renderer gets the same list, the window is reset
     * for the new size, and the series are rebuilt, all before the next draw.
     */
    @Override
    public void setDataList(List dataList) {
        super.setDataList(dataList);
        renderer.setData(this.dataList);
        resetStartIndex();
        recalculateIndicator();
    }

    /**
     * Unlike setDataList, this leaves startIndex and count as they are and only refreshes the
     * renderer data and the series.
     */
    @Override
    public void updateData(List dataList) {
        super.updateData(dataList);
        renderer.setData(this.dataList);
        recalculateIndicator();
    }

    /**
     * Reports the window as startIndex and count, both inclusive data indices.
     */
    private void notifyRangeChanged() {
        if (selectListener != null)
            selectListener.onPageChanged(startIndex, count);
    }
}
