/*
 * Scrollable, zoomable chart of ValueRange entries, drawn as a filled area with a line along the
 * getMin values, plus reference lines, grid lines, a touch crosshair and a footer label renderer.
 * Each draw first mirrors the vertical bounds around centerValue, then paints reference lines,
 * grid lines, the area, the crosshair when selected, and finally the renderer. The visible window
 * is the inclusive range startIndex..count. Element count sits at the left edge, and each step of
 * itemWidth * zoom pixels to the right moves to the next lower index. layout, resetStartIndex,
 * onZoom, onTouchMove and setDataList keep this window, itemWidth and visibleCount in step, while
 * pixelToIndex and updateSelection turn a touch x back into an index.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class TrendChartView extends ChartBase {

    /* 显示区域 */
    float upperBound;
    /**
     * These two bounds are used by every value-to-y mapping; updateBounds resets them at the start
     * of each draw.
     */
    float lowerBound;
    /* 最大值 */
    float maxValue;
    /* 最小值 */
    float minValue;
    /* 中心值 */
    float centerValue;

    /**
     * Highest and lowest getMin/getMax values over startIndex..count, refreshed on each draw by
     * updateRange.
     */
    float rangeMin;
    float rangeMax;
    /* 可以显示的组数
     * 缩放的时候改变数据条数
     * */
    int visibleCount;
    /* 画刻度线时需要的变量 */
    int sampleCount;
    /**
     * Pixel width of one sample at zoom 1, computed as contentRect width / sampleCount; one data
     * step on screen is itemWidth * zoom.
     */
    float itemWidth;
    Path upperPath;
    Path lowerPath;
    Paint linePaint;
    /**
     * Horizontal drag not yet turned into whole steps; onTouchMove clears it once at least one
     * step has been applied.
     */
    float scrollOffset;
    private ValueRange selectedItem;
    private List<Integer> gridPositions = new ArrayList<>();
    private ChartEnums.PeriodType listener;

    public void setListener(ChartEnums.PeriodType listener) {
        this.listener = listener;
    }

    protected void initDimens() {
        upperPath.reset();
        lowerPath.reset();
    }

    /**
     * 画图控件
     */
    @Override
    public void draw(Canvas canvas) {
        // Returns after super.draw when drawing is disabled or the list is empty, because
        // everything below reads dataList.get(count).
        super.draw(canvas);
        if (!this.drawEnabled || dataList.size() == 0) {
            return;
        }
        // The bounds must be settled before any y mapping. The renderer runs last, so footer
        // labels and their grid lines sit over the area.
        updateBounds();
        updateRange(startIndex, count);
        drawReferenceLines(canvas);
        drawGridLines(canvas);
        drawArea(canvas);
        if (isSelected()) {
            drawCrosshair(canvas);
        }
        renderer.draw(canvas);
    }

    /**
     * 画面积图
     * 分时图画的是面积图 由多边形组成，顶部画的就是线
     */
    protected void drawArea(Canvas canvas) {
        // The fill polygon runs from the bottom-left corner up to element count, across the getMin
        // values from left to right, down to the bottom at the x of startIndex, and back. Element
        // i sits at left + (count - i) * itemWidth * zoom: with itemWidth 5, zoom 2, count 100 and
        // i 97, that is left + 30.
        initDimens();
        Path path = new Path();
        path.moveTo(getContentRect().left, getContentRect().bottom);
        path.lineTo(getContentRect().left, ChartCoordinates.mapValueToY(getContentRect(), ((ValueRange) dataList.get(count)).getMin(), upperBound, lowerBound));
        //往右循环画点 zoom表示缩放比
        for (int i = count - 1; i >= startIndex; i--) {
            // The loop reads element i + 1, which at most equals count, so count must stay below
            // dataList.size().
            float add = ((ValueRange) dataList.get(i + 1)).getMin();
            float red = ((ValueRange) dataList.get(i + 1)).getMax();
            float addY = ChartCoordinates.mapValueToY(getContentRect(), add, upperBound, lowerBound);
            float redY = ChartCoordinates.mapValueToY(getContentRect(), red, upperBound, lowerBound);
            float add1 = ((ValueRange) dataList.get(i)).getMin();
            float red1 = ((ValueRange) dataList.get(i)).getMax();
            float add1Y = ChartCoordinates.mapValueToY(getContentRect(), add1, upperBound, lowerBound);
            float red1Y = ChartCoordinates.mapValueToY(getContentRect(), red1, upperBound, lowerBound);
            path.lineTo((count - i) * itemWidth * zoom + getContentRect().left, addY);
            //顶部的线
            upperPath.moveTo((count - i) * itemWidth * zoom + getContentRect().left, add1Y);
            upperPath.lineTo((count - i - 1) * itemWidth * zoom + getContentRect().left, addY);

            lowerPath.moveTo((count - i) * itemWidth * zoom + getContentRect().left, red1Y);
            lowerPath.lineTo((count - i - 1) * itemWidth * zoom + getContentRect().left, redY);

        }
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        //画面积图的颜色
        paint.setColor(style.getAreaColor());
        path.lineTo((count - startIndex) * itemWidth * zoom + getContentRect().left, getContentRect().bottom);
        path.lineTo(getContentRect().left, getContentRect().bottom);
        path.lineTo(getContentRect().left, ChartCoordinates.mapValueToY(getContentRect(), ((ValueRange) dataList.get(count)).getMin(), upperBound, lowerBound));

        canvas.drawPath(path, paint);
        //画顶部线
        canvas.drawPath(upperPath, linePaint);
    }

    /**
     * 画参考线(上下基准线)
     * 分时图的中心线
     */
    protected void drawReferenceLines(Canvas canvas) {
        Rect rect = getContentRect();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(fontSize);
        paint.setStyle(Style.STROKE);
        // percent is half the gap from centerValue to upperBound, so the two inner lines sit
        // midway between the center and each edge. With center 10, upper 12 and lower 8, percent
        // is 1: the lines are at 11 (+10%) and 9 (-10%), and the edge labels read 12 (+20%) and 8
        // (-20%).
        float percent = (upperBound - centerValue) / 2;
        //上涨的线
        paint.setColor(style.getGridColor());
        float upperY = ChartCoordinates.mapValueToY(rect, upperBound - percent, upperBound, lowerBound);
        //从左到右画线
        canvas.drawLine(rect.left, upperY, rect.right, upperY, paint);
        //行情数字
        String upperAmount = ValueFormatter.format(upperBound - percent, spacing);
        //测量宽度
        int upperAmountWidth = (int) paint.measureText(upperAmount);
        // Centered at left + 5 + width / 2, the label's left edge lands 5 px inside the rect;
        // measureText uses the same fontSize as drawTextCentered.
        drawTextCentered(canvas, upperAmount, fontSize,
                style.getTextColor(), rect.left + 5 + upperAmountWidth / 2, (int) upperY);
        //涨幅
        float std = 100 * (upperBound - percent - centerValue) / centerValue;
        // Percentages are relative to centerValue; a centerValue of 0 gives Infinity or NaN,
        // because float division does not throw.
        String upperLimit = ValueFormatter.format(std, spacing);
        upperLimit += "%";
        int upperLimitWidth = (int) paint.measureText(upperLimit);
        // Centered at right - width / 2 - 5, so the text ends 5 px inside the right edge.
        drawTextCentered(canvas, upperLimit, fontSize,
                style.getTextColor(), rect.right - upperLimitWidth / 2 - 5, (int) upperY);
        //下跌的线
        float lowerY = ChartCoordinates.mapValueToY(rect, lowerBound + percent, upperBound, lowerBound);
        canvas.drawLine(rect.left, lowerY, rect.right, lowerY, paint);
        //行情数字
        String lowerAmount = ValueFormatter.format(lowerBound + percent, spacing);
        int lowerAmountWidth = (int) paint.measureText(lowerAmount);
        drawTextCentered(canvas, lowerAmount, fontSize,
                style.getLowerBoundColor(), rect.left + 5 + lowerAmountWidth / 2, (int) lowerY);
        //跌幅
        std = 100 * (lowerBound + percent - centerValue) / centerValue;
        String lowerLimit = ValueFormatter.format(std, spacing);
        lowerLimit += "%";
        int lowerLimitWidth = (int) paint.measureText(lowerLimit);
        drawTextCentered(canvas, lowerLimit, fontSize,
                style.getLowerBoundColor(), rect.right - lowerLimitWidth / 2 - 5, (int) lowerY);
        //最大值
        float openYU = upperBound;
        String openValueU = ValueFormatter.format(openYU, spacing);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        paint.setColor(style.getTextColor());
        // A baseline at top + half the line height + descent keeps the top-edge labels inside the
        // rect; the bottom-edge labels below use bottom - descent.
        canvas.drawText(openValueU, rect.left + 5, rect.top + (fontMetricsInt.bottom - fontMetricsInt.top) / 2 + fontMetricsInt.descent, paint);
        float upperLimitValue = 100 * (openYU - centerValue) / centerValue;
        String upperLimitString = ValueFormatter.format(upperLimitValue, spacing) + "%";
        int upperLimitStringWidth = (int) paint.measureText(upperLimitString);
        canvas.drawText(upperLimitString, rect.right - upperLimitStringWidth - 2, rect.top + (fontMetricsInt.bottom - fontMetricsInt.top) / 2 + fontMetricsInt.descent, paint);
        //最小值
        float openYD = lowerBound;
        String openValueD = ValueFormatter.format(openYD, spacing);
        paint.setColor(style.getLowerBoundColor());
        canvas.drawText(openValueD, rect.left + 5, rect.bottom - fontMetricsInt.descent, paint);
        float lowerLimitValue = 100 * (openYD - centerValue) / centerValue;
        String lowerLimitString = ValueFormatter.format(lowerLimitValue, spacing) + "%";
        int lowerLimitStringWidth = (int) paint.measureText(lowerLimitString);
        canvas.drawText(lowerLimitString, rect.right - lowerLimitStringWidth - 2, rect.bottom - fontMetricsInt.descent, paint);
        //中间线
        paint.setColor(style.getGridColor());
        // Dashed line at the rect's vertical middle, labeled with centerValue on the left and 0%
        // on the right.
        Path path = new Path();
        path.moveTo(rect.left, rect.top + rect.height() / 2);
        path.lineTo(rect.right, rect.top + rect.height() / 2);
        paint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 1));
        canvas.drawPath(path, paint);
        //画中间值
        float openY = (rect.top + rect.bottom) / 2;
        canvas.drawLine(rect.left, openY, rect.right, openY, paint);
        String openValue = ValueFormatter.format(centerValue, spacing);
        int openValueWidth = (int) paint.measureText(openValue);
        drawTextCentered(canvas, openValue, fontSize,
                style.getCenterColor(), rect.left + 5 + openValueWidth / 2, (int) openY);
        //画百分比
        float openVM = 0;
        String openValueM = ValueFormatter.format(openVM, spacing) + "%";
        int openValueMWidth = (int) paint.measureText(openValueM);
        drawTextCentered(canvas, openValueM, fontSize,
                style.getCenterColor(), rect.right - openValueMWidth / 2 - 5, (int) openY);
    }

    /**
     * Centers text horizontally on center and vertically on middle, using its own sans-serif paint
     * and baseline = middle - (top + bottom) / 2.
     */
    private void drawTextCentered(Canvas canvas, String text, int textSize, int textColor, int center, int middle) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setTextSize(textSize);
        paint.setColor(textColor);

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, center, middle -
                ((fontMetricsInt.top + fontMetricsInt.bottom) / 2), paint);
    }

    /**
     * 画刻度线
     */
    protected void drawGridLines(Canvas canvas) {
        Rect rect = getContentRect();
        Paint paint = new Paint();
        paint.setAntiAlias(false);
        //刻度线的颜色
        paint.setColor(style.getGridColor());
        //定义几个格子，getContentRect().width()表示总长度
        float dimension = getContentRect().width() / (float) sampleCount;
        // Each position p becomes a line at canvas x = p * dimension, without adding rect.left.
        // With width 600 and sampleCount 240, dimension is 2.5, so p = 60 gives x = 150.
        for (int index = 0; index < gridPositions.size(); index++) {
            //画竖线
            canvas.drawLine(gridPositions.get(index) * dimension, rect.top, gridPositions.get(index) * dimension, rect.bottom, paint);
        }
    }

    /**
     * 画十字
     */
    private void drawCrosshair(Canvas canvas) {
        int textPadding = (int) context.getResources().getDimension(R.dimen.chart_corss_line_width);
        // The touch x maps to a slot counted from the left edge, and slots run down from count; an
        // out-of-range result falls back to element 0.
        int index = count - pixelToIndex(touchPoint.getX() - getContentRect().left);
        if (index < 0 || index >= dataList.size()) {
            index = 0;
        }
        float y = ChartCoordinates.mapValueToY(getContentRect(), ((ValueRange) dataList.get(index)).getMin(), upperBound, lowerBound);
        // With itemWidth 5, zoom 1 and a touch 23 px in, the slot is 4 and the index is count - 4,
        // so x = left + 5 * 5 = left + 25.
        float x = getContentRect().left + (count - index + 1) * (itemWidth * zoom);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        updateSelection(touchPoint.getX());
        paint.setStyle(Style.STROKE);
        paint.setColor(style.getCrosshairColor());
        //画十字的横线
        canvas.drawLine(getContentRect().left, y, getContentRect().right, y, paint);
        //画十字的竖线
        canvas.drawLine(x, getContentRect().top, x, getContentRect().bottom, paint);

        paint.setColor(style.getCrosshairColor());

        paint.setStyle(Style.FILL);
        paint.setTextSize(crossFontSize);
        String text;
        // A selectedIndex of -1 shows element 0's count.
        if (selectedIndex == -1) {
            text = ValueFormatter.format(((ValueRange) dataList.get(0)).getCount());
        } else {
            text = ValueFormatter.format(((ValueRange) dataList.get(selectedIndex)).getCount());
        }
        //竖线上面时间背景的宽度
        float dateWidth = paint.measureText(text);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // For usual fonts top is negative, so dateHeight is negative: top -30, bottom 8 and
        // padding 4 give -22 - 8 = -30. The label box therefore spans downward from
        // contentRect.top by |dateHeight|.
        int dateHeight = fontMetricsInt.bottom + fontMetricsInt.top;
        dateHeight = dateHeight - textPadding * 2;

        RectF dateRect = new RectF(x - dateWidth / 2 - textPadding, getContentRect().top, x + dateWidth / 2 + textPadding, getContentRect().top - dateHeight);

        // A box that crosses either side is slid back inside at the same width, and the text x is
        // re-centered on it.
        if (dateRect.right > getContentRect().right) {
            dateRect.set(getContentRect().right - dateRect.width(), dateRect.top, getContentRect().right, dateRect.bottom);
            x = dateRect.left + dateRect.width() / 2;
        } else if (dateRect.left < getContentRect().left) {
            dateRect.set(getContentRect().left, dateRect.top, getContentRect().left + dateRect.width(), dateRect.bottom);
            x = dateRect.left + dateRect.width() / 2;
        }
        //画竖线上面时间的背景
        canvas.drawRect(dateRect, paint);

        paint.setStyle(Style.STROKE);
        paint.setColor(style.getCrosshairTextColor());
        //对齐方式
        paint.setTextAlign(Align.CENTER);
        //画竖线上面时间
        canvas.drawText(text, x, dateRect.bottom - textPadding, paint);

        //分时图左边线下面背景
        float value = ChartCoordinates.mapYToValue(getContentRect(), y, upperBound, lowerBound);
        // Converts the crosshair y back to a value, shown on the left, with its percent change
        // from centerValue to two decimals shown on the right.
        text = ValueFormatter.format(value, spacing);
        float valueWidth = paint.measureText(text);
        paint.setColor(style.getCrosshairLabelColor());
        paint.setStyle(Style.FILL);
        // Because dateHeight is negative, y + dateHeight / 2 lies above y and y - dateHeight / 2
        // below it, giving a band |dateHeight| tall centered on y.
        canvas.drawRect(getContentRect().left, y + dateHeight / 2, valueWidth + getContentRect().left + textPadding, y - dateHeight / 2, paint);
        //分时图左边线下面数字
        paint.setStyle(Style.STROKE);
        paint.setColor(style.getCrosshairTextColor());
        paint.setTextAlign(Align.LEFT);
        canvas.drawText(text, getContentRect().left, y - textPadding - dateHeight / 2, paint);
        text = ValueFormatter.format(100 * (value - centerValue) / centerValue, 2) + "%";
        float test = paint.measureText(text);
        paint.setColor(style.getCrosshairLabelColor());
        paint.setStyle(Style.FILL);
        //分时图右边线下面背景
        canvas.drawRect(getContentRect().right - test - textPadding, y + dateHeight / 2, getContentRect().right, y - dateHeight / 2, paint);
        paint.setStyle(Style.STROKE);
        paint.setColor(style.getCrosshairTextColor());
        paint.setTextAlign(Align.RIGHT);
        //分时图右边线下面百分比数字
        canvas.drawText(text, getContentRect().right - textPadding, y - textPadding - dateHeight / 2, paint);
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
        // The chart rect leaves out the margins and footer, and the content starts 10 px below its
        // top. The renderer gets the strip from the content bottom down to the full bottom, so
        // footer labels sit under the chart.
        super.layout(left + marginLeft, top + marginTop, right - marginRight, bottom - footerHeight);
        contentRect.set(chartRect.left, chartRect.top + 10, chartRect.right, chartRect.bottom);
        Rect bounds = new Rect(contentRect.left, contentRect.bottom, contentRect.right, bottom);
        renderer.setBounds(bounds);
        resetStartIndex();
    }

    @Override
    protected void resetStartIndex() {
        super.resetStartIndex();
        // With width 600, sampleCount 240 and zoom 2, itemWidth is 2.5 and visibleCount is 600 / 5
        // = 120, roughly sampleCount / zoom.
        itemWidth = (float) getContentRect().width() / sampleCount;
        visibleCount = computeVisibleCount();
    }

    private int computeVisibleCount() {
        return (int) (getContentRect().width() / (itemWidth * zoom));
    }

    private void updateSelection(float x) {
        int index = pixelToIndex(x - getContentRect().left);
        // A touch outside the window, or with nothing selected, clears the selection with -1;
        // otherwise the slot becomes an index counted down from count, as in drawCrosshair.
        if (index < 0 || index > count || !isSelected()) {
            selectedIndex = -1;
        } else {
            selectedIndex = count - index;
        }
    }

    /**
     * 缩放
     * 放大和缩小时重新计算startIndex和count，
     * 缩小到zoom为1时显示全部数据
     *
     * @param delta 大于0放大，否则缩小
     * @return 缩小时zoom已经是1则返回false
     */
    @Override
    public boolean onZoom(int delta) {
        // This local shadows the field until it is stored at the end; the window startIndex..count
        // holds count - startIndex + 1 elements.
        int visibleCount = 0;
        // Zooming in keeps count, the left edge, and raises startIndex: count 199 with 120 visible
        // gives startIndex 80. Above maxZoom the zoom stays the same, but the window is still
        // recomputed.
        if (delta > 0) {
            if (zoom <= maxZoom) {
                super.onZoom(delta);
            }
            visibleCount = computeVisibleCount();
            if (visibleCount < dataList.size()) {
                startIndex = count - visibleCount + 1;
            }
        } else {
            // Zooming out clamps zoom to at least 1, and reaching 1 shows the whole list.
            // Otherwise the window keeps count and extends startIndex downward; if that reaches 0,
            // count is pulled in to visibleCount - 1. Returns false only when zoom was already 1.
            if (zoom != 1) {
                super.onZoom(delta);
                zoom = Math.max(zoom, 1);
                if (zoom == 1) {
                    startIndex = 0;
                    count = dataList.size() - 1;
                }

                visibleCount = Math.min(computeVisibleCount(), dataList.size());
                startIndex = Math.max(count - visibleCount + 1, 0);
                if (startIndex == 0) {
                    count = startIndex + visibleCount - 1;
                }
            } else {
                return false;
            }
        }
        this.visibleCount = visibleCount;
        return true;
    }

    @Override
    public void setTouchPoint(float x, float y) {
        super.setTouchPoint(x, y);
        updateSelection(x);
    }

    @Override
    public boolean onTouchMove(float distanceX, float distanceY) {
        // Drags that would move past either end are refused: a positive distanceX at startIndex 0,
        // and a negative one when count is the last element.
        if ((startIndex != 0 || distanceX <= 0)
                && (count != dataList.size() - 1 || distanceX >= 0)) {
            scrollOffset += distanceX;
            // Moves only in whole steps, truncated toward zero. With a 10 px step, an offset of 25
            // moves startIndex and count down by 2, while 9 px gives delta 0 and keeps
            // accumulating.
            int delta = (int) (scrollOffset / (itemWidth * zoom)) * -1;
            if (delta != 0) {
                startIndex += delta;
                if (startIndex >= 0) {
                    count += delta;
                } else {
                    startIndex = 0;
                    count = visibleCount - 1;
                }

                // Running past the end pins count to the last element.
                if (count > dataList.size() - 1) {
                    count = dataList.size() - 1;
                    startIndex = count - visibleCount;
                }
                scrollOffset = 0;
            }
            // true means the drag was accepted, even if it has not yet moved a whole step.
            return true;
        }
        return false;
    }

    /**
     * 数据最大值
     */
    private float maxInRange(int startIndex, int count) {
        // Starts at 0, so all-negative data yields 0; the range is inclusive of count, and both
        // getMin and getMax are checked.
        float max = 0;
        //先找出最大值
        for (int i = startIndex; i <= count; i++) {
            max = Math.max(max, ((ValueRange) dataList.get(i)).getMin());
            max = Math.max(max, ((ValueRange) dataList.get(i)).getMax());
        }
        return max;
    }

    /**
     * 数据最小值
     */
    private float minInRange(int startIndex, int count) {
        // An empty range, where startIndex > count, returns Float.MAX_VALUE.
        float min = Float.MAX_VALUE;
        for (int i = startIndex; i <= count; i++) {
            min = Math.min(min, ((ValueRange) dataList.get(i)).getMin());
            min = Math.min(min, ((ValueRange) dataList.get(i)).getMax());
        }
        return min;
    }

    /**
     * 更新数据的最大最小值
     */
    private void updateRange(int startIndex, int count) {
        rangeMax = maxInRange(startIndex, count);
        rangeMin = minInRange(startIndex, count);
    }

    /**
     * Mirrors the bounds around centerValue using the larger deviation: center 10, max 12 and min
     * 9 give upper 12 and lower 8. The second condition is the complement of the first.
     */
    private void updateBounds() {
        // 修正上下限，使分时图的中心值永远保持在视图中间
        if (Math.abs(minValue - centerValue) < Math.abs(maxValue - centerValue)) {
            upperBound = maxValue;
            lowerBound = centerValue - (maxValue - centerValue);
        } else if (Math.abs(minValue - centerValue) >= Math.abs(maxValue - centerValue)) {
            lowerBound = minValue;
            upperBound = centerValue + (centerValue - minValue);
        }
    }

    @Override
    public int pixelToIndex(float pixel) {
        // Truncates toward zero: with a 10 px step, pixel 23 gives 2 and -5 gives 0, so only
        // offsets of a full step or more left of the content return a negative index.
        return (int) (pixel / (itemWidth * zoom));
    }

    @Override
    public void setTag(Object tag) {
        // Ignored on an empty list; otherwise the tag must be a ValueRange, or the cast throws
        // ClassCastException.
        if (!dataList.isEmpty()) {
            this.selectedItem = (ValueRange) tag;
            ValueRange firstItem = (ValueRange) dataList.get(0);
        }
    }

    @Override
    public void setDataList(List dataList) {
        super.setDataList(dataList);
        renderer.setData(this.dataList);
        // When zoomed, count is clamped to the new last index, and the window keeps visibleCount
        // elements ending at count, or starts at 0 if the list is shorter. Unzoomed, the whole
        // list is shown.
        if (zoom != 1) {
            count = Math.min(count, this.dataList.size() - 1);
            startIndex = visibleCount <= this.dataList.size() ? count - visibleCount + 1 : 0;
        } else {
            startIndex = 0;
            count = this.dataList.size() - 1;
        }
    }

    /**
     * Passes null for both ChartBase constructor arguments.
     */
    protected TrendChartView() {
        super(null, null);
    }

}
