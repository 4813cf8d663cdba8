/*
 * Draws a yield-rate trend chart: three horizontal guide lines with percentage labels on the
 * right, a polyline of each day's yield rate whose area down to the bottom guide line is filled
 * with a vertical gradient, and dates underneath. onDraw fills drawRect, drawHLineRect and
 * profitLineRect (inherited from ProfitLineView) in that order, because each rectangle is derived
 * from the one before and from measured label widths. With no result or an empty day list it calls
 * drawEmpty instead, which draws fixed labels and the startDate/endDate strings supplied by the
 * caller. The gradient shader is rebuilt whenever either gradient color changes.
 */
package com.quanorio.tougu.views.group;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.quanorio.stock.trade.utils.NumberUtils;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.tougu.net.result.zuhe.ProfitLineResult;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.views.ProfitLineView;

/**
 * 收益趋势图
 */
public class ProfitTrendChart extends ProfitLineView {

    private String startDate = "";
    private String endDate = "";

    private int startColor;
    private int endColor;

    /**
     * Overrides the inherited palette before calling init, because init runs setShader, which
     * reads startColor and endColor.
     */
    public ProfitTrendChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        backgroundColor = 0xffde3939;  // 折线图背景色
        lineBackgroundColor = 0x55498dff; // 折线图收益率线内部的颜色
        startColor = 0x55498dff;
        endColor = 0xffffffff;
        hLineColor = 0xffdbdbdb; // 横线的颜色
        profitLineColor = 0xff498dff;
        fontColor = 0xff666666;
        bottomLineColor = 0xffdbdbdb;

        init(context);
    }

    public int getStartColor() {
        return startColor;
    }

    /**
     * Rebuilds the shader at once, so the fill paint always matches the current start and end
     * colors.
     */
    public void setStartColor(int startColor) {
        this.startColor = startColor;
        setShader();
    }

    public int getEndColor() {
        return endColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
        setShader();
    }

    @Override
    public void init(Context context) {
        super.init(context);

        setShader();
    }

    /**
     * The gradient spans fixed pixel coordinates 0 to 400 vertically, whatever the view height;
     * MIRROR tiling reflects it beyond 400 px, so in a taller view the fill fades back toward
     * startColor.
     */
    private void setShader() {
        profitBgPaint.setColor(startColor);
        LinearGradient lg = new LinearGradient(0, 0, 0, 400,
                new int[]{startColor, endColor}, null,
                Shader.TileMode.MIRROR);

        profitBgPaint.setShader(lg);
    }

    public String getStartDate() {
        return startDate;
    }

    /**
     * 设置开始日期，只有在无数据的情况下才有效
     */
    public void setStartDate(String startDate) {
        // Read only by drawEmpty, so it has no effect while data is shown.
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * 设置结束日期，只有在无数据的情况下才有效
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // A null result or an empty day list switches to the placeholder layout, so the point math
        // below always has at least one point.
        if (profitLineResult == null || profitLineResult.getData().getList().size() == 0) {
            drawEmpty(canvas);
            return;
        }

        // 绘制区域
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        drawRect.left = CommonUtils
                .dipToPixels(getContext(), 11);
        drawRect.top = CommonUtils
                .dipToPixels(getContext(), 0);
        drawRect.right = width - CommonUtils
                .dipToPixels(getContext(), 11);
        drawRect.bottom = height - CommonUtils
                .dipToPixels(getContext(), 0);

        // 0%所占的宽度
        float width0percent = fontPaint.measureText(
                "0" + "%");

        // 画横线的区域
        drawHLineRect.left = drawRect.left;
        drawHLineRect.top = drawRect.top;
        // Provisional edge based on the width of "0%"; it is replaced below once the real labels
        // have been measured.
        drawHLineRect.right = drawRect.right - width0percent
                - CommonUtils.dipToPixels(getContext(), 5); // 横线坐标
        drawHLineRect.bottom = drawRect.bottom; // 下边文字的坐标

        float heightNum = drawHLineRect.bottom - drawHLineRect.top;
        // Guide lines stack downward from the top, each band a fraction hightRatio[k] of the area
        // height; e.g. height 300 with ratios 0.2, 0.35, 0.35 puts the lines at 60, 165 and 270.
        float line1Y = drawHLineRect.top + heightNum * hightRatio[0];
        float line2Y = line1Y + heightNum
                * hightRatio[1];
        float line3Y = line2Y + heightNum
                * hightRatio[2];

        // The profit line gets a band that starts half the first band below the top and ends the
        // same distance above the bottom guide line; with the numbers above that is 30 to 240.
        float profitLineTop = drawHLineRect.top
                + heightNum * hightRatio[0]
                / 2;
        float profitLineBottom = line3Y
                - heightNum * hightRatio[0]
                / 2;

        if (profitLineResult == null) {
            return;
        }
        int num = profitLineResult.getData().getList().size();
        if (num <= 0) {
            return;
        }

        // 收益线绘图区域
        profitLineRect.top = profitLineTop;
        profitLineRect.bottom = profitLineBottom;
        // Profit per pixel inside profitLineRect, used to turn each guide line's y back into a
        // percentage, extrapolating outside the band. E.g. max 10, min 0 over 210 px gives about
        // 0.0476 per px, so the line at 60 reads 8.57% and the one at 270 reads -1.43%.
        double hDropeVal = (maxProfit - minProfit)
                / (profitLineRect.bottom - profitLineRect.top);
        // 横线的收益率文字
        String yield1 = NumberUtils
                .formatDcimalString((maxProfit - hDropeVal
                        * (line1Y - profitLineRect.top)))
                + "%";
        String yield2 = NumberUtils
                .formatDcimalString((maxProfit - hDropeVal
                        * (line2Y - profitLineRect.top)))
                + "%";

        String yield3 = NumberUtils
                .formatDcimalString((maxProfit - hDropeVal
                        * (line3Y - profitLineRect.top)))
                + "%";

        // 收益率文字的宽度，选择其中最宽的作为收益率文字宽度
        float yield3Length = fontPaint.measureText(yield3);
        float yield1Length = fontPaint.measureText(yield1);
        float yield2Length = fontPaint.measureText(yield2);
        float max1 = Math.max(yield3Length, yield1Length);
        float max2 = Math.max(max1, yield2Length);
        // The label column is as wide as the widest of the three labels and "0%", and the guide
        // lines end 5 dp short of it.
        float profileWidth = Math.max(max2, width0percent);

        fontPaint.setTextAlign(Paint.Align.RIGHT);
        // 绘出右下角的各个收益率的文字
        canvas.drawText(yield1, drawRect.right, line1Y, fontPaint);
        canvas.drawText(yield2, drawRect.right, line2Y, fontPaint);
        canvas.drawText(yield3, drawRect.right, line3Y, fontPaint);
        // 设置横线的长度
        drawHLineRect.right = drawRect.right
                - profileWidth
                - CommonUtils.dipToPixels(getContext(), 5);

        // 文字日期的宽度
        float measureText = fontPaint.measureText("2000-01-01");
        // 图形的最宽部分可以能显示宽度
        int canDrawDateCount = (int) ((drawHLineRect.right - drawHLineRect.left) / (measureText
                + CommonUtils.dipToPixels(getContext(), 10)));
        int dataSize = profitLineResult.getData().getList()
                .size(); // 行情数据的大小

        // 设置图形的最大宽度
        profitLineRect.left = drawHLineRect.left
                + CommonUtils
                .dipToPixels(getContext(), 15);
        profitLineRect.right = drawHLineRect.right
                - CommonUtils
                .dipToPixels(getContext(), 15);

        linePath.reset();

        // The two upper guide lines use a 1 px stroke, the bottom one a 1 dp stroke.
        hLinePaint.setStrokeWidth(1);
        canvas.drawLine(drawHLineRect.left, line1Y,
                drawHLineRect.right, line1Y, hLinePaint);
        canvas.drawLine(drawHLineRect.left, line2Y,
                drawHLineRect.right, line2Y, hLinePaint);
        hLinePaint.setStrokeWidth(CommonUtils.dipToPixels(getContext(), 1));
        canvas.drawLine(drawHLineRect.left, line3Y,
                drawHLineRect.right, line3Y, hLinePaint);

        float lineStartLeft = 0;
        float lineEndRight = 0;
        float lineEndTop = 0;
        // Horizontal step between points, with the divisor clamped to 1 so a single point does not
        // divide by zero; 300 px and 31 points give 10 px.
        float numX = (profitLineRect.right - profitLineRect.left)
                / (dataSize - 1 == 0 ? 1 : dataSize - 1);
        // 设置日期
        String[] strDateList = new String[dataSize];
        // Date sampling stride: room for 4 labels and 30 points gives 30 / 3 = 10, storing points
        // 10 and 20 in slots 1 and 2; if only one label fits the stride is the whole list, and if
        // there are fewer points than slots it is 0 and every date keeps its own index. Only the
        // first and last slots are read below.
        int mod = canDrawDateCount - 1 == 0 ? dataSize : dataSize / (canDrawDateCount - 1);
        for (int i = 0; i < dataSize; i++) {
            ProfitLineResult.DayProfit dayProfit = profitLineResult
                    .getData().getList().get(i);

            // minProfit maps to the bottom of profitLineRect and maxProfit to its top.
            float y = (float) ((dayProfit.getYieldrate() - minProfit) / (maxProfit - minProfit));
            float lineHeight = (profitLineRect.bottom - profitLineRect.top)
                    * y;
            lineEndRight = profitLineRect.left + i
                    * numX;
            lineEndTop = profitLineRect.bottom - lineHeight;
            if (i == 0) {
                linePath.moveTo(lineEndRight, lineEndTop);
                strDateList[0] = dayProfit.getStrDate();
                lineStartLeft = lineEndRight;
            } else {
                linePath.lineTo(lineEndRight, lineEndTop);

                if (mod == 0) {
                    strDateList[i] = dayProfit
                            .getStrDate();
                } else if (i % mod == 0) {
                    strDateList[i / mod] = dayProfit.getStrDate();
                }
                // Overwritten by every later point, so the last slot ends up holding the final
                // day's date.
                strDateList[strDateList.length - 1] = dayProfit
                        .getStrDate();
            }
            profitLinePaint.setStyle(Paint.Style.FILL);
        }
        // A single point would leave the path as a lone moveTo, so a horizontal segment is
        // extended to the right edge to give it a visible line and fill.
        if (dataSize == 1) {
            lineEndRight = profitLineRect.right;
            linePath.lineTo(lineEndRight, lineEndTop);
        }
        profitLinePaint.setStyle(Paint.Style.STROKE);

        // The outline is stroked before the closing edges are appended, so the baseline and
        // vertical drop are filled but not outlined.
        canvas.drawPath(linePath, profitLinePaint);
        closePath.reset();
        // 收益线
        linePath.lineTo(lineEndRight, line3Y); // 最后点到底线
        linePath.lineTo(lineStartLeft, line3Y);
        linePath.close();

        // 收益线内部颜色
        canvas.drawPath(linePath, profitBgPaint);

        // 画日期
        float dateFontY = line3Y
                + (drawRect.bottom - line3Y)
                / 2
                - (fm.bottom - fm.top)
                / 2
                - fm.top;

        fontPaint.setTextAlign(Paint.Align.LEFT);
        if (strDateList.length > 0
                && !StringUtils.isEmpty(strDateList[0])
                && !StringUtils.isEmpty(strDateList[strDateList.length - 1])) {

            canvas.drawText(strDateList[0], drawHLineRect.left, dateFontY,
                    fontPaint);
            // The end date is right-aligned by subtracting the width of a sample date, which
            // assumes dates of that length.
            canvas.drawText(strDateList[strDateList.length - 1],
                    drawHLineRect.right - measureText, dateFontY, fontPaint);
        }
        // When points are closer than 20 dp apart, the middle point's date is also centered under
        // the polyline; with 31 points that is index 15.
        if (numX < CommonUtils.dipToPixels(getContext(), 20)) {
            // 绘出中间的日期
            float left = profitLineRect.left;
            float middleX = left
                    + (profitLineRect.right - profitLineRect.left) / 2;
            ProfitLineResult.DayProfit dayProfit = profitLineResult
                    .getData().getList().get(dataSize / 2);
            fontPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(dayProfit.getStrDate(), middleX, dateFontY,
                    fontPaint);
        }
    }

    private void drawEmpty(Canvas canvas) {
        // 绘制区域
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        drawRect.left = CommonUtils
                .dipToPixels(getContext(), 11);
        drawRect.top = CommonUtils
                .dipToPixels(getContext(), 0);
        drawRect.right = width - CommonUtils
                .dipToPixels(getContext(), 11);
        drawRect.bottom = height - CommonUtils
                .dipToPixels(getContext(), 0);

        // 0%所占的宽度
        float width0percent = fontPaint.measureText(
                "0" + "%");

        // 画横线的区域
        drawHLineRect.left = drawRect.left;
        drawHLineRect.top = drawRect.top;
        drawHLineRect.right = drawRect.right - width0percent
                - CommonUtils.dipToPixels(getContext(), 5); // 横线坐标
        drawHLineRect.bottom = drawRect.bottom; // 下边文字的坐标

        float heightNum = drawHLineRect.bottom - drawHLineRect.top;
        float line1Y = drawHLineRect.top + heightNum * hightRatio[0];
        float line2Y = line1Y + heightNum
                * hightRatio[1];
        float line3Y = line2Y + heightNum
                * hightRatio[2];

        hLinePaint.setStrokeWidth(CommonUtils.dipToPixels(getContext(), 1));

        String yield1 = "20%";
        String yield2 = "0";
        String yield3 = "-20%";

        fontPaint.setTextAlign(Paint.Align.RIGHT);
        // 绘出右下角的各个收益率的文字
        canvas.drawText(yield1, drawRect.right, line1Y, fontPaint);
        canvas.drawText(yield2, drawRect.right, line2Y, fontPaint);
        canvas.drawText(yield3, drawRect.right, line3Y, fontPaint);

        // 收益率文字的宽度
        float profileWidth = fontPaint.measureText("-20%");

        // 设置横线的长度
        drawHLineRect.right = drawRect.right - profileWidth
                - CommonUtils.dipToPixels(getContext(), 5);
        canvas.drawLine(drawHLineRect.left, line1Y,
                drawHLineRect.right, line1Y, hLinePaint);
        canvas.drawLine(drawHLineRect.left, line2Y,
                drawHLineRect.right, line2Y, hLinePaint);
        canvas.drawLine(drawHLineRect.left, line3Y,
                drawHLineRect.right, line3Y, hLinePaint);

        // 日期文字的宽度
        float measureText = fontPaint.measureText("2000-01-01");
        // 画日期
        float dateFontY = line3Y
                + (drawRect.bottom - line3Y)
                / 2
                - (fm.bottom - fm.top)
                / 2
                - fm.top;

        fontPaint.setTextAlign(Paint.Align.LEFT);

        canvas.drawText(startDate, drawHLineRect.left,
                dateFontY, fontPaint);

        canvas.drawText(endDate, drawHLineRect.right - measureText,
                dateFontY, fontPaint);
    }
}
