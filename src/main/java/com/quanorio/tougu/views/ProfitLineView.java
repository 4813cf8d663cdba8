/*
 * Draws a line chart of daily yield rates: three horizontal grid lines with right-aligned
 * percentage labels, a stroked yield line with a translucent fill down to the lowest grid line,
 * and first and last dates below it. When a day matches the order's service start date, it also
 * draws a marked point with a rounded speech-bubble tip. Callers pass data through
 * setProfitLineResult, which fixes the maxProfit/minProfit range and calls invalidate; onDraw then
 * recomputes every rectangle from the measured size on each pass. Before the bubble is sized,
 * parserTextToArray wraps the tip text into a MeasuredText. Paints are configured once in init, so
 * their colors change later only through the setters or inside onDraw.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quanorio.stock.trade.utils.NumberUtils;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.tougu.net.result.zuhe.ProfitLineResult;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.utils.DateUtils;

import java.util.Locale;

/**
 * @TODO:组合收益率折线
 */
public class ProfitLineView extends View
{
    /**
     * Corner radius of the tip bubble in dp; each corner arc is drawn in a square twice this size.
     */
    protected static final int CORNER_SIZE = 5;

    /**
     * Doubled in onDraw to give both the length of the tip's pointer and the gap between the
     * pointer and the marked point.
     */
    protected static final int LINE_FONT_GAP = 5;

    /**
     * Total tip bubble width in dp; text wraps at this width minus twice MAX_TIP_WIDTH_PADDING,
     * e.g. 90 - 2*10 = 70 dp.
     */
    protected static final int MAX_TIP_WIDTH = 90;

    /**
     * Inner padding of the tip bubble in dp, applied around the wrapped text.
     */
    protected static final int MAX_TIP_WIDTH_PADDING = 10;

    /**
     * Gap in dp assumed after each bottom date when counting how many dates fit across the grid
     * width.
     */
    protected static final int BOTTON_GAP = 10;

    /**
     * This and the next three values are the insets in dp of drawRect from the view edges; the
     * right edge also anchors the right-aligned percentage labels.
     */
    protected static final int PADDING_LEFT = 11;

    protected static final int PADDING_TOP = 0;

    protected static final int PADDING_RIGHT = 11;

    protected static final int PADDING_BOTTOM = 0;

    public int backgroundColor = 0xffDE3939; // 图标背景色

    /**
     * lineBackgroundColor, hLineColor, profitLineColor and fontColor reach their paints only in
     * init or a setter, so assigning one of these fields directly after construction does not
     * change what is drawn.
     */
    public int lineBackgroundColor = 0x4CFFFFFF; // 折线背景色

    public int hLineColor = 0xffffffff; // 横线

    public int profitLineColor = 0xffffffff; // 收益率色

    public int fontColor = 0xffffffff; // 文字色

    public int bottomLineColor = 0xffffffff; // 底部时间轴色

    public Paint hLinePaint = new Paint(); // 横线

    public Paint profitLinePaint = new Paint();

    public Paint fontPaint = new Paint();

    /**
     * Fill for the area under the yield line; lineBackgroundColor has alpha 0x4C, so the chart
     * background shows through.
     */
    public Paint profitBgPaint = new Paint();

    /**
     * Metrics of fontPaint at its 13 dp size; onDraw uses them to center the bottom dates and to
     * place the tip's first baseline.
     */
    public Paint.FontMetrics fm;

    /**
     * Line height for stacking wrapped tip lines, rounded up to a whole pixel from descent minus
     * ascent.
     */
    protected float fontHeight;

    /**
     * Fractions of drawHLineRect's height for the bands from the top to h1, h1 to h2 and h2 to h3;
     * the four sum to 1, so the last 0.19 is the band below h3 where the dates go.
     */
    public float[] hightRatio =
    { 0.27f, 0.27f, 0.27f, 0.19f };

    protected PathEffect effects = new DashPathEffect(new float[]
    { 8, 8, 8, 8 }, 1);

    /**
     * onDraw draws the series only when this is non-null and its list is non-empty.
     */
    public ProfitLineResult profitLineResult;

    /**
     * Value drawn at the top of profitLineRect; minProfit maps to its bottom.
     */
    public double maxProfit = 0;

    public double minProfit = 0;

    /**
     * Chart area: the view size minus the PADDING_* insets, recomputed on every onDraw.
     */
    public RectF drawRect = new RectF();

    /**
     * Grid line area: drawRect with room for the percentage labels cut from its right side.
     */
    public RectF drawHLineRect = new RectF();

    /**
     * Area the yield values map into: vertically from the middle of the top band to the middle of
     * the h2 to h3 band, horizontally 15 dp inside drawHLineRect.
     */
    public RectF profitLineRect = new RectF();

    /**
     * The yield polyline; it is reset on each draw, stroked, then extended and closed into the
     * fill shape.
     */
    public Path linePath = new Path();

    public Path closePath = new Path();

    /**
     * Body of the tip bubble, without its pointer.
     */
    protected RectF tipRectF = new RectF();

    public ProfitLineView(Context context)
    {
        super(context);
        init(context);
    }

    public ProfitLineView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ProfitLineView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * fm and fontHeight are captured here from the 13 dp text size and are not recomputed anywhere
     * else in the class.
     */
    public void init(Context context)
    {
        hLinePaint.setAntiAlias(true);
        hLinePaint.setStyle(Paint.Style.FILL);
        hLinePaint.setStrokeWidth(1f);
        hLinePaint.setColor(hLineColor);

        profitLinePaint.setAntiAlias(true);
        profitLinePaint.setStyle(Paint.Style.STROKE);
        profitLinePaint.setStrokeWidth(CommonUtils.dipToPixels(context, 2));
        profitLinePaint.setColor(profitLineColor);

        fontPaint.setAntiAlias(true);
        fontPaint.setStyle(Paint.Style.FILL);
        fontPaint.setTextSize(CommonUtils.dipToPixels(context, 13));
        fontPaint.setColor(fontColor);

        profitBgPaint.setAntiAlias(true);
        profitBgPaint.setStyle(Paint.Style.FILL);
        profitBgPaint.setColor(lineBackgroundColor);

        fm = fontPaint.getFontMetrics();
        fontHeight = (float) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // Size from the last measure pass; every position below is derived from it.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // 计算图表区域
        drawRect.left = CommonUtils.dipToPixels(getContext(), PADDING_LEFT);
        drawRect.top = CommonUtils.dipToPixels(getContext(), PADDING_TOP);
        drawRect.right = width - CommonUtils.dipToPixels(getContext(), PADDING_RIGHT);
        drawRect.bottom = height - CommonUtils.dipToPixels(getContext(), PADDING_BOTTOM);

        // Room for the labels is first reserved using the width of "0%"; once real labels exist,
        // it is widened to the widest of them.
        float zeroWidth = fontPaint.measureText("0%");
        drawHLineRect.left = drawRect.left;
        drawHLineRect.top = drawRect.top;
        drawHLineRect.right = drawRect.right - zeroWidth - CommonUtils.dipToPixels(getContext(), 5);
        drawHLineRect.bottom = drawRect.bottom;

        float lineHeight = drawHLineRect.bottom - drawHLineRect.top;

        // Grid lines sit at 27%, 54% and 81% of the height; a 200 px tall area puts h1, h2 and h3
        // at 54, 108 and 162 px below its top.
        float h1 = drawHLineRect.top + lineHeight * hightRatio[0];
        float h2 = h1 + lineHeight * hightRatio[1];
        float h3 = h2 + lineHeight * hightRatio[2];

        float startProfitLine = 0;
        float stopProfitLine = 0;
        float highlightX = 0;
        float highlightY = 0;
        String tipText = "";
        // With the 200 px example, the yield line spans 27 to 135 px below the top, the middles of
        // the first and third bands.
        startProfitLine = drawHLineRect.top + (h1 - drawHLineRect.top) * 0.5f;
        stopProfitLine = h3 - (h1 - drawHLineRect.top) * 0.5f;

        if (profitLineResult != null)
        {
            if (profitLineResult.getData().getList().size() > 0)
            {
                profitLineRect.top = startProfitLine;
                profitLineRect.bottom = stopProfitLine;

                // Value per pixel over that span; each label is the value at its grid line's
                // height. With max 10, min -10 and a 108 px span, h1, h2 and h3 read 5, -5 and -15
                // before formatting.
                double avgValuePerPixel = (maxProfit - minProfit) / (profitLineRect.bottom - profitLineRect.top);

                String s1 = NumberUtils.formatDcimalString(maxProfit - (h1 - profitLineRect.top) * avgValuePerPixel)
                        + "%";
                String s2 = NumberUtils.formatDcimalString(maxProfit - (h2 - profitLineRect.top) * avgValuePerPixel)
                        + "%";
                String s3 = NumberUtils.formatDcimalString(maxProfit - (h3 - profitLineRect.top) * avgValuePerPixel)
                        + "%";

                float w3 = fontPaint.measureText(s3);
                float w1 = fontPaint.measureText(s1);
                float w2 = fontPaint.measureText(s2);

                float letterWidth = Math.max(Math.max(Math.max(w3, w1), w2), zeroWidth);

                // Each label uses its grid line's y as the baseline, so it sits just above that
                // line.
                fontPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(s1, drawRect.right, h1, fontPaint);
                canvas.drawText(s2, drawRect.right, h2, fontPaint);
                canvas.drawText(s3, drawRect.right, h3, fontPaint);

                // Narrows the grid area to the widest label plus 5 dp; the grid lines are drawn
                // further down with this right edge, so they must come after this step.
                drawHLineRect.right = drawRect.right - letterWidth - CommonUtils.dipToPixels(getContext(), 5);

                // Width of one yyyy-MM-dd date, measured on a sample string; canDrawDateCount is
                // how many such dates, each followed by a BOTTON_GAP gap, fit across the grid
                // width.
                float dateTextWidth = fontPaint.measureText("2015-01-01");
                int canDrawDateCount = (int) ((drawHLineRect.right - drawHLineRect.left)
                        / (dateTextWidth + CommonUtils.dipToPixels(getContext(), BOTTON_GAP)));

                int dataCount = profitLineResult.getData().getList().size();
                profitLineRect.left = drawHLineRect.left + CommonUtils.dipToPixels(getContext(), 15);
                profitLineRect.right = drawHLineRect.right - CommonUtils.dipToPixels(getContext(), 15);
                linePath.reset();

                // Horizontal step between points; a single point divides by 1 instead of 0. For
                // example, 31 points across 300 px give 10 px steps.
                float perWidth = (profitLineRect.right - profitLineRect.left)
                        / (dataCount - 1 == 0 ? 1 : dataCount - 1);
                // Slot 0 gets the first date, and the last slot is overwritten on every later
                // iteration, so it ends with the last date; only these two slots are drawn below.
                String[] drawBottonDates = new String[dataCount];
                // The divisor is guarded for when only one date fits (canDrawDateCount == 1), and it
                // is negative when none fit.
                int bottomDateGap = dataCount / (canDrawDateCount - 1 == 0 ? 1 : canDrawDateCount - 1);

                float drawLeft = 0;
                float drawRight = 0;
                float drawX = 0;
                float drawY = 0;

                for (int dataIndex = 0; dataIndex < dataCount; dataIndex++)
                {
                    ProfitLineResult.DayProfit dayProfit = profitLineResult.getData().getList().get(dataIndex);
                    // Normalized height, mapping min to profitLineRect.bottom and max to its top.
                    // With min -10, max 10 and a 108 px span, a yield of 0 sits 54 px up, at y 81
                    // in the earlier example.
                    float allHeight = (float) ((dayProfit.getYieldrate() - minProfit) / (maxProfit - minProfit))
                            * (profitLineRect.bottom - profitLineRect.top);

                    // 划线
                    drawX = profitLineRect.left + dataIndex * perWidth;
                    drawY = profitLineRect.bottom - allHeight;

                    // The first point starts the path and fixes drawLeft, the left edge of the
                    // fill.
                    if (dataIndex == 0)
                    {
                        linePath.moveTo(drawX, drawY);
                        drawBottonDates[0] = DateUtils.format(dayProfit.getDate(), "yyyy-MM-dd");
                        drawLeft = drawX;
                    }
                    else
                    {
                        linePath.lineTo(drawX, drawY);
                        if (bottomDateGap == 0)
                        {
                            drawBottonDates[dataIndex] = DateUtils.format(dayProfit.getDate(), "yyyy-MM-dd");
                        }
                        else
                        {
                            // With a gap of 10, indexes 10, 20 and 30 fill slots 1, 2 and 3.
                            if (dataIndex % bottomDateGap == 0)
                            {
                                drawBottonDates[dataIndex / bottomDateGap] = DateUtils.format(dayProfit.getDate(),
                                        "yyyy-MM-dd");
                            }
                        }
                        drawBottonDates[drawBottonDates.length - 1] = DateUtils.format(dayProfit.getDate(),
                                "yyyy-MM-dd");
                    }

                    // 画收益率点
                    profitLinePaint.setStyle(Paint.Style.FILL);
                    // Both dates are compared as yyyy-MM-dd strings, so matching is by calendar
                    // day; if several days match, the last one sets the highlight and the tip
                    // text.
                    String commitDate = DateUtils.format(profitLineResult.getData().getOrder().getServiceStartDate(),
                            "yyyy-MM-dd");
                    if (profitLineResult != null && commitDate != null
                            && commitDate.equals(DateUtils.format(dayProfit.getDate(), "yyyy-MM-dd")))
                    {
                        String date = DateUtils.format(dayProfit.getDate(), "MM月dd日");
                        tipText = String.format(Locale.getDefault(), "从%s开始订阅", date);
                        double yieldHeight = dayProfit.getYieldrate()
                                + Math.abs(dayProfit.getYieldrate()) * profitLineResult.getData().getOrder().getYield()
                                        / 100;
                        highlightX = drawX;
                        highlightY = drawY;
                    }
                }

                // A lone point would leave a zero-length path, so the line is extended flat to the
                // right edge at the same y, which also gives the fill a width.
                if (dataCount == 1)
                {
                    drawRight = profitLineRect.right;
                    drawX = drawRight;
                    linePath.lineTo(drawX, drawY);
                }

                // Stroked before the closing segments are added, so the drop to h3 and the
                // baseline are filled but never stroked.
                profitLinePaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(linePath, profitLinePaint);
                closePath.reset();

                // Closes the shape down to the h3 grid line, from the last x back to drawLeft,
                // forming the translucent area under the line.
                linePath.lineTo(drawX, h3);
                linePath.lineTo(drawLeft, h3);
                linePath.close();

                // 画收益率背景
                canvas.drawPath(linePath, profitBgPaint);

                float bottomLineHeight = drawRect.bottom - h3;
                // Baseline that centers text vertically in the band between h3 and
                // drawRect.bottom: the band center minus half the font box, then shifted down by
                // -fm.top, since fm.top is negative.
                float bottomDateY = h3 + bottomLineHeight / 2 - (fm.bottom - fm.top) / 2 - fm.top;

                // 画底部日期
                fontPaint.setTextAlign(Paint.Align.LEFT);
                // The last date is left-aligned at an x that makes it end at the grid's right
                // edge.
                if (drawBottonDates.length > 0 && (!StringUtils.isEmpty(drawBottonDates[0]))
                        && (!StringUtils.isEmpty(drawBottonDates[drawBottonDates.length - 1])))
                {
                    canvas.drawText(drawBottonDates[0], drawHLineRect.left, bottomDateY, fontPaint);
                    canvas.drawText(drawBottonDates[drawBottonDates.length - 1],
                            drawHLineRect.right - dateTextWidth, bottomDateY, fontPaint);
                }

                // When points are closer together than 20 dp, the middle point's date is also
                // drawn, centered under the line; 31 points use index 15.
                if (perWidth < CommonUtils.dipToPixels(getContext(), 20))
                {
                    float dateX = profitLineRect.left;
                    float dateWidth = profitLineRect.right - profitLineRect.left;
                    dateX += dateWidth / 2;
                    ProfitLineResult.DayProfit dayProfit = profitLineResult.getData().getList().get(dataCount / 2);
                    fontPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(DateUtils.format(dayProfit.getDate(), "yyyy-MM-dd"), dateX, bottomDateY,
                            fontPaint);
                }
            }
        }

        // Grid lines are drawn after the fill so they show on top of it. Without data they are
        // still drawn, using the "0%" reservation. The top two lines are 1 px wide and the h3 base
        // line is 1 dp.
        hLinePaint.setStrokeWidth(1);
        canvas.drawLine(drawHLineRect.left, h1, drawHLineRect.right, h1, hLinePaint);
        canvas.drawLine(drawHLineRect.left, h2, drawHLineRect.right, h2, hLinePaint);

        hLinePaint.setStrokeWidth(CommonUtils.dipToPixels(getContext(), 1));
        canvas.drawLine(drawHLineRect.left, h3, drawHLineRect.right, h3, hLinePaint);

        // Both values stay 0 unless a day matched the start date, and in that case the marker and
        // tip are skipped.
        if (highlightX > 0 && highlightY > 0)
        {
            // The marker is a red disc with a 1 dp ring and a 2 dp radius dot in the line color;
            // the paint ends in FILL style with the line color, and that state fills the tip
            // bubble below.
            profitLinePaint.setStyle(Paint.Style.FILL);
            profitLinePaint.setColor(0xffDE3031);
            canvas.drawCircle(highlightX, highlightY, CommonUtils.dipToPixels(getContext(), 5), profitLinePaint);
            profitLinePaint.setStyle(Paint.Style.STROKE);
            profitLinePaint.setColor(profitLineColor);
            profitLinePaint.setStrokeWidth(CommonUtils.dipToPixels(getContext(), 1));
            canvas.drawCircle(highlightX, highlightY, CommonUtils.dipToPixels(getContext(), 5), profitLinePaint);
            profitLinePaint.setStyle(Paint.Style.FILL);
            profitLinePaint.setStrokeWidth(CommonUtils.dipToPixels(getContext(), 2));
            canvas.drawCircle(highlightX, highlightY, CommonUtils.dipToPixels(getContext(), 2), profitLinePaint);

            // The text wraps within the bubble width minus the padding on both sides, 70 dp with
            // the current constants.
            int maxWidth = CommonUtils.dipToPixels(getContext(), MAX_TIP_WIDTH);
            int maxTextWidthPadding = CommonUtils.dipToPixels(getContext(), MAX_TIP_WIDTH_PADDING);
            int maxTextWidth = maxWidth - maxTextWidthPadding * 2;
            MeasuredText measuredText = new MeasuredText(tipText);
            parserTextToArray(maxTextWidth, fontPaint, measuredText);
            // Blank tip text produces no lines, so the bubble is skipped while the marker stays
            // drawn.
            if (measuredText.getArray() == null || measuredText.getTotalLine() == 0)
            {
                return;
            }
            int maxLineHeight = CommonUtils.dipToPixels(getContext(), LINE_FONT_GAP) * 2;
            // Height is the text lines plus twice the padding for the body, plus 2 × maxLineHeight
            // for the pointer and its gap from the point.
            float maxHeight = fontHeight * measuredText.getTotalLine() + maxLineHeight * 2 + maxTextWidthPadding * 2;
            // Centered on the point, but clamped so the bubble stays within the grid's left and
            // right edges.
            if (highlightX - maxWidth / 2 < drawHLineRect.left)
            {
                tipRectF.left = drawHLineRect.left;
                tipRectF.right = tipRectF.left + maxWidth;
            }
            else if (highlightX + maxWidth / 2 > drawHLineRect.right)
            {
                tipRectF.right = drawHLineRect.right;
                tipRectF.left = tipRectF.right - maxWidth;
            }
            else
            {
                tipRectF.left = highlightX - maxWidth / 2;
                tipRectF.right = tipRectF.left + maxWidth;
            }

            Path proFitTips = new Path();
            RectF rectF = null;
            int maxCycle = CommonUtils.dipToPixels(getContext(), CORNER_SIZE);
            int maxCorner = maxCycle * 2;
            // If a bubble above the point would reach the chart top, it goes below the point
            // instead, with the pointer facing up.
            if (highlightY - maxHeight <= drawHLineRect.top)
            {
                tipRectF.bottom = highlightY + maxHeight;
                // The body starts 2 × maxLineHeight below the point; the pointer tip sits
                // maxLineHeight below it, leaving a gap around the marker.
                tipRectF.top = tipRectF.bottom - maxHeight + maxLineHeight * 2;
                // 画三角形
                float jiaoX = highlightX;
                float jiaoY = highlightY + maxLineHeight;
                proFitTips.moveTo(jiaoX, jiaoY);
                // The pointer base spans maxLineHeight*2/3 on each side of the point's x along the
                // body edge, computed in int arithmetic.
                proFitTips.lineTo(jiaoX + maxLineHeight * 2 / 3, tipRectF.top);
                // 画四个圆角
                // 右上角
                proFitTips.lineTo(tipRectF.right - maxCycle, tipRectF.top);
                // Each corner is a 90° arc in a square of side 2 × maxCycle, and arcTo joins it to
                // the current point with a line; angles run clockwise from three o'clock, so 270
                // starts at the top of the oval.
                rectF = new RectF(tipRectF.right - maxCorner, tipRectF.top, tipRectF.right, tipRectF.top + maxCorner);
                proFitTips.arcTo(rectF, 270, 90);
                // 右下角
                proFitTips.lineTo(tipRectF.right, tipRectF.bottom - maxCycle);
                rectF = new RectF(tipRectF.right - maxCorner, tipRectF.bottom - maxCorner, tipRectF.right,
                        tipRectF.bottom);
                proFitTips.arcTo(rectF, 0, 90);
                // 左下角
                proFitTips.lineTo(tipRectF.left - maxCycle, tipRectF.bottom);
                rectF = new RectF(tipRectF.left, tipRectF.bottom - maxCorner, tipRectF.left + maxCorner, tipRectF.bottom);
                proFitTips.arcTo(rectF, 90, 90);
                // 左上角
                proFitTips.lineTo(tipRectF.left, tipRectF.top - maxCycle);
                rectF = new RectF(tipRectF.left, tipRectF.top, tipRectF.left + maxCorner, tipRectF.top + maxCorner);
                proFitTips.arcTo(rectF, 180, 90);

                // 三角形
                proFitTips.lineTo(jiaoX - maxLineHeight * 2 / 3, tipRectF.top);
                proFitTips.lineTo(jiaoX, jiaoY);
                proFitTips.close();
            }
            else
            {
                // Default placement: the body sits above the point with the pointer facing down,
                // mirroring the branch above.
                tipRectF.top = highlightY - maxHeight;
                tipRectF.bottom = tipRectF.top + maxHeight - maxLineHeight * 2;
                // 画三角形
                float jiaoX = highlightX;
                float jiaoY = highlightY - maxLineHeight;
                proFitTips.moveTo(jiaoX, jiaoY);
                proFitTips.lineTo(jiaoX - maxLineHeight * 2 / 3, tipRectF.bottom);
                // 画四个圆角
                // 左下角
                proFitTips.lineTo(tipRectF.left - maxCycle, tipRectF.bottom);
                rectF = new RectF(tipRectF.left, tipRectF.bottom - maxCorner, tipRectF.left + maxCorner, tipRectF.bottom);
                proFitTips.arcTo(rectF, 90, 90);
                // 左上角
                proFitTips.lineTo(tipRectF.left, tipRectF.top + maxCycle);
                rectF = new RectF(tipRectF.left, tipRectF.top, tipRectF.left + maxCorner, tipRectF.top + maxCorner);
                proFitTips.arcTo(rectF, 180, 90);

                // 右上角
                proFitTips.lineTo(tipRectF.right - maxCycle, tipRectF.top);
                rectF = new RectF(tipRectF.right - maxCorner, tipRectF.top, tipRectF.right, tipRectF.top + maxCorner);
                proFitTips.arcTo(rectF, 270, 90);
                // 右下角
                proFitTips.lineTo(tipRectF.right, tipRectF.bottom - maxCycle);
                rectF = new RectF(tipRectF.right - maxCorner, tipRectF.bottom - maxCorner, tipRectF.right,
                        tipRectF.bottom);
                proFitTips.arcTo(rectF, 0, 90);

                // 三角形
                proFitTips.lineTo(jiaoX + maxLineHeight * 2 / 3, tipRectF.bottom);
                proFitTips.lineTo(jiaoX, jiaoY);
                proFitTips.close();
            }
            canvas.drawPath(proFitTips, profitLinePaint);

            // 画文字
            fontPaint.setColor(0xffA5A5A5);
            fontPaint.setTextAlign(Paint.Align.LEFT);
            String[] lines = measuredText.getArray();
            float drawLeft = tipRectF.left + CommonUtils.dipToPixels(getContext(), MAX_TIP_WIDTH_PADDING);
            // The first baseline sits one ascent below the padded top edge, and each later line
            // steps down by fontHeight.
            float drawTop = tipRectF.top + CommonUtils.dipToPixels(getContext(), MAX_TIP_WIDTH_PADDING) - fm.ascent;
            for (int i = 0; i < lines.length; i++)
            {
                canvas.drawText(lines[i], drawLeft, drawTop, fontPaint);
                drawTop += fontHeight;
            }
            fontPaint.setColor(fontColor);
        }

    }

    /**
     * Wraps the text one character at a time and stores the lines and their count in measuredText.
     * When adding a character reaches maxWidth, the line is cut before that character and it
     * starts the next line; the final character flushes whatever remains, and blank pieces are
     * dropped. Ten 10 px characters with maxWidth 70 give a 6-character line and a 4-character
     * line. Blank input leaves the array null and the count 0.
     */
    protected void parserTextToArray(int maxWidth, Paint mPaint, MeasuredText measuredText)
    {
        if (!StringUtils.isBlank(measuredText.getText()))
        {
            String[] lines = new String[] {};
            StringBuilder builder = new StringBuilder();
            int totalLineCount = 0;
            final int length = measuredText.getText().length();
            for (int i = 0; i < length; i++)
            {
                builder.append(measuredText.getText().charAt(i));
                if (mPaint.measureText(builder.toString()) >= maxWidth || i == length - 1)
                {
                    final String temp = i == length - 1 ? builder.toString() : builder.substring(0, builder.length() - 1);
                    if (!StringUtils.isBlank(temp))
                    {
                        // The array grows by one copy for each line emitted.
                        String[] destLines = new String[lines.length + 1];
                        System.arraycopy(lines, 0, destLines, 0, lines.length);
                        destLines[lines.length] = temp;
                        lines = destLines;
                        totalLineCount++;
                    }
                    // Deleting up to length - 1 keeps the last appended character, which is the
                    // one that overflowed.
                    builder.delete(0, builder.length() - 1);
                }
            }
            measuredText.setArray(lines);
            measuredText.setTotalLine(totalLineCount);
        }
    }

    /**
     * Holds the tip text and its wrapped lines; the array stays null until parserTextToArray
     * processes non-blank text.
     */
    public static class MeasuredText
    {
        private String text;

        private String[] array;

        private int totalLine;

        public MeasuredText(String text)
        {
            this.text = text;
            totalLine = 0;
        }

        public String getText()
        {
            return text;
        }

        public void setText(String text)
        {
            this.text = text;
        }

        public String[] getArray()
        {
            return array;
        }

        public void setArray(String[] array)
        {
            this.array = array;
        }

        public int getTotalLine()
        {
            return totalLine;
        }

        public void setTotalLine(int totalLine)
        {
            this.totalLine = totalLine;
        }
    }

    /**
     * Sets the data and the value range, then redraws. Equal max and min would make the range
     * zero, so the range is widened: 0 becomes -1..1, and a value v becomes v±|v|/2. For example, 4
     * becomes 2..6.
     */
    public void setProfitLineResult(ProfitLineResult profitLineResult, double max, double min)
    {
        this.profitLineResult = profitLineResult;
        if (max == min)
        {
            if (max == 0)
            {
                this.maxProfit = 1;
                this.minProfit = -1;
            }
            else
            {
                this.maxProfit = max + (Math.abs(max) / 2);
                this.minProfit = max - (Math.abs(max) / 2);
            }
        }
        else
        {
            this.maxProfit = max;
            this.minProfit = min;
        }
        // Schedules onDraw, which reads the stored result and range.
        invalidate();
    }

    /**
     * Derives the range from the lowest and highest yield rates, so 3, 7 and 5 give max 7 and min
     * 3; equal extremes are widened by the overload. The first entry replaces the int-limit
     * starting values. An empty list passes those values through unchanged, which has no effect
     * because onDraw draws no series then. A null argument throws NullPointerException here.
     */
    public void setProfitLineResult(ProfitLineResult profitLineResult)
    {
        double max = Integer.MIN_VALUE;
        double min = Integer.MAX_VALUE;
        for (ProfitLineResult.DayProfit dayProfit : profitLineResult.getData().getList())
        {
            if (dayProfit.getYieldrate() > max)
            {
                max = dayProfit.getYieldrate();
            }
            if (dayProfit.getYieldrate() < min)
            {
                min = dayProfit.getYieldrate();
            }
        }

        setProfitLineResult(profitLineResult, max, min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

    public int getFontColor()
    {
        return fontColor;
    }

    /**
     * Also redraws, unlike setProfitLineColor.
     */
    public void setFontColor(int fontColor)
    {
        this.fontColor = fontColor;
        fontPaint.setColor(fontColor);
        invalidate();
    }

    public int getProfitLineColor()
    {
        return profitLineColor;
    }

    /**
     * Updates the paint without invalidate, so the change shows on the next redraw; onDraw
     * restores this color after drawing the red marker.
     */
    public void setProfitLineColor(int profitLineColor)
    {
        this.profitLineColor = profitLineColor;
        profitLinePaint.setColor(profitLineColor);
    }
}
