/*
 * Draws Bollinger bands and per-bar price ticks for a window of bars taken from a KLine. reload
 * pulls the bar array from the KLine and fills three rows of band values for every bar, then picks
 * a start position. setWindow then fixes which bars are shown and recomputes the price range that
 * draw uses to map prices to pixels. setRects must supply the chart and axis areas before draw,
 * and draw does nothing until reload has stored bar data.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.myviews.KLine;

import java.lang.reflect.Array;
import java.text.DecimalFormat;

/**
 * Draws Bollinger bands with small open/close/high/low ticks over a window of K-line bars. Prices
 * are integers scaled by 1000, as in KLine, so labels and band values divide by 1000.
 */
public class BollIndicator {
    private int textColor = -8947849;
    private Rect axisRect = new Rect();
    /**
     * Three rows indexed [row][bar], covering every bar and not only the visible window; filled by
     * computeBands.
     */
    private float[][] bollValues;
    private Rect chartRect = new Rect();
    /**
     * Number of visible bars; -1 until setWindow runs, and with -1 the range and drawing loops do
     * not run.
     */
    private int drawCount = -1;
    private int fallColor = -14958466;
    DecimalFormat formatter = new DecimalFormat("0.00");
    private KlineBody kData;
    private KLine kLine;
    private int lowerColor = -15085868;
    /**
     * Highest and lowest values across band rows and bar highs and lows in the window, in the same
     * scaled units as the bars.
     */
    private float maxPrice;
    private int midColor = -1128960;
    private float minPrice;
    Paint paint = new Paint();
    private int riseColor = -381125;
    /**
     * Absolute index of the first visible bar; computeBands sets it and setWindow overwrites it.
     */
    private int startPos = -1;
    private int upperColor = -6000424;

    public BollIndicator(KLine kline, float textSize) {
        this.kLine = kline;
        this.paint.setTextSize(textSize);
    }

    public void draw(Canvas canvas) {
        if (this.kLine != null && this.kData != null && this.kData.kLineDataArray != null) {
            drawLabels(canvas);
            drawBands(canvas);
        }
    }

    public void setWindow(int index, int count) {
        this.startPos = index;
        this.drawCount = count;
        // The range depends on the window, so it is recomputed here; before reload has filled
        // bollValues, the range is left unchanged.
        computeRange();
    }

    private void drawLabels(Canvas canvas) {
        // Writes max, midpoint and min, right-aligned at the axis rect's left edge, at its top,
        // middle and bottom. With min 10000 and max 12000 the labels read 12.00, 11.00 and 10.00.
        if (this.kData.kLineDataArray.length > 0) {
            int y = this.axisRect.top + 2;
            this.paint.setAntiAlias(true);
            this.paint.setTextAlign(Paint.Align.RIGHT);
            this.paint.setColor(this.textColor);
            // Each baseline is y plus the text size, so y is roughly where the top of the text
            // sits.
            canvas.drawText(this.formatter.format(this.maxPrice / 1000.0f), (float) this.axisRect.left, ((float) y) + this.paint.getTextSize(), this.paint);
            y = (this.axisRect.top + (this.axisRect.height() / 2)) - 4;
            canvas.drawText(this.formatter.format((this.minPrice + ((this.maxPrice - this.minPrice) / 2.0f)) / 1000.0f), (float) this.axisRect.left, ((float) y) + this.paint.getTextSize(), this.paint);
            y = (int) (((float) this.axisRect.bottom) - this.paint.getTextSize() - 2.0f);
            canvas.drawText(this.formatter.format(this.minPrice / 1000.0f), (float) this.axisRect.left, ((float) y) + this.paint.getTextSize(), this.paint);
        }
    }

    /**
     * Each visible bar i takes a slot cs = line width + 1 pixels wide. Band lines join bar i-1's
     * value at x to bar i's value at x + cs, and bar i gets an open tick, a close tick and a
     * high-low line inside its slot.
     */
    private void drawBands(Canvas canvas) {
        float lw = this.kLine.getLineWidth();
        float tailOffset = (1.0f + lw) / 2.0f;
        float cs = lw + 1.0f;
        float range = this.maxPrice - this.minPrice;
        // Price p maps to y0 + (maxPrice - p) * gap. With chart top 0 and height 105, y0 is 2 and
        // height is 100; with max 12000 and min 10000, gap is 0.05, so a price of 11000 lands at y
        // 52.
        float height = (float) (this.chartRect.height() - 5);
        float y0 = (float) (this.chartRect.top + 2);
        this.paint.setAntiAlias(false);
        this.paint.setStyle(Paint.Style.STROKE);
        float gap = height / range;
        // Starting at 1 keeps the segment's left end, index startPos + i - 1, inside the window.
        for (int i = 1; i < this.drawCount; i++) {
            float x = ((float) this.chartRect.left) + (((float) i) * cs);
            float right = x + cs;
            try {
                float upY0 = y0 + ((this.maxPrice - this.bollValues[0][(this.startPos + i) - 1]) * gap);
                float upY1 = y0 + ((this.maxPrice - this.bollValues[0][this.startPos + i]) * gap);
                // Bars without 20 closes behind them hold 0 in every row, so no segment starts
                // from them.
                if (this.bollValues[0][(this.startPos + i) - 1] > 0.0f) {
                    this.paint.setColor(this.upperColor);
                    canvas.drawLine(x, upY0, right, upY1, this.paint);
                }
                float midY0 = y0 + ((this.maxPrice - this.bollValues[1][(this.startPos + i) - 1]) * gap);
                float midY1 = y0 + ((this.maxPrice - this.bollValues[1][this.startPos + i]) * gap);
                if (this.bollValues[1][(this.startPos + i) - 1] > 0.0f) {
                    this.paint.setColor(this.midColor);
                    canvas.drawLine(x, midY0, right, midY1, this.paint);
                }
                float dnY0 = y0 + ((this.maxPrice - this.bollValues[2][(this.startPos + i) - 1]) * gap);
                float dnY1 = y0 + ((this.maxPrice - this.bollValues[2][this.startPos + i]) * gap);
                if (this.bollValues[2][(this.startPos + i) - 1] > 0.0f) {
                    this.paint.setColor(this.lowerColor);
                    canvas.drawLine(x, dnY0, right, dnY1, this.paint);
                }
                // The rise color needs a close at or above the open and not below the previous
                // bar's close; any other bar gets the fall color.
                float lastClose = i > 0 ? (float) this.kData.kLineDataArray[(this.startPos + i) - 1].close : this.kData.kLineDataArray[this.startPos + i].close;
                int color = (this.kData.kLineDataArray[this.startPos + i].close >= this.kData.kLineDataArray[this.startPos + i].open && !(this.kData.kLineDataArray[this.startPos + i].close < lastClose)) ? this.riseColor : this.fallColor;
                // With line width 5, cs is 6 and tailOffset is 3. The open tick then runs from x+2
                // to x+4, the close tick from x+4 to x+6, and the high-low line stands at x+4.
                float thinLeft = 1.0f + x;
                float thinRight = thinLeft + tailOffset;
                float y = y0 + ((this.maxPrice - ((float) this.kData.kLineDataArray[this.startPos + i].open)) * gap);
                this.paint.setColor(color);
                canvas.drawLine(thinLeft + 1.0f, y, thinRight, y, this.paint);
                y = y0 + ((this.maxPrice - ((float) this.kData.kLineDataArray[this.startPos + i].close)) * gap);
                this.paint.setColor(color);
                canvas.drawLine(thinRight, y, (thinRight + tailOffset) - 1.0f, y, this.paint);
                float xTail = thinLeft + tailOffset;
                float y1 = y0 + ((this.maxPrice - ((float) this.kData.kLineDataArray[this.startPos + i].high)) * gap);
                float y2 = y0 + ((this.maxPrice - ((float) this.kData.kLineDataArray[this.startPos + i].low)) * gap);
                this.paint.setColor(color);
                canvas.drawLine(xTail, y1, xTail, y2, this.paint);
            } catch (Exception e) {
                System.out.println("BOLL Exception Result length is:[" + this.bollValues[0].length + "]startPos is:[" + this.startPos + "] i is:[" + i + "]");
            }
        }
    }

    /**
     * Data from getKData replaces all band values and resets startPos; nothing happens without a
     * KLine.
     */
    public void reload() {
        if (this.kLine != null) {
            computeBands(this.kLine.getKData());
        }
    }

    /**
     * The Rect objects are kept by reference, so later changes to them move the drawing.
     */
    public void setRects(Rect chartRect, Rect axisRect) {
        this.chartRect = chartRect;
        this.axisRect = axisRect;
    }

    // rows: 0 upper band, 1 middle (20-period average), 2 lower band
    private void computeBands(KlineBody kd) {
        // A null body is stored as well, and draw then does nothing.
        this.kData = kd;
        if (this.kData != null) {
            MovingAverage imb = new MovingAverage();
            int wb = this.kData.kLineDataArray.length;
            if (wb > 0) {
                // Shows the last getLineNum bars, clamped to 0 when there are fewer bars.
                this.startPos = this.kData.kLineDataArray.length - this.kLine.getLineNum();
                if (this.startPos < 0) {
                    this.startPos = 0;
                }
                // Equivalent to new float[3][wb].
                this.bollValues = (float[][]) Array.newInstance(Float.TYPE, new int[]{3, wb});
                for (int i = 0; i < wb; i++) {
                    // The middle row is the 20-bar average of closes, and the other rows add or
                    // subtract two standard deviations. For bars before index 19, both the average
                    // and the deviation are 0, so all three rows hold 0.
                    this.bollValues[1][i] = imb.average(this.kData, i, 20);
                    float vec = 2.0f * stdDev(i, 20, (double) this.bollValues[1][i]);
                    this.bollValues[0][i] = this.bollValues[1][i] + vec;
                    this.bollValues[2][i] = this.bollValues[1][i] - vec;
                }
                // Uses the drawCount left by setWindow; with the initial -1 the range is just the
                // lower band at startPos.
                computeRange();
            }
        }
    }

    /**
     * Order is middle, upper, lower. Values are divided by 1000, as are the axis labels.
     */
    public String[] formatBand(int shift) {
        String[] sBand = new String[3];
        // shift is an absolute bar index, not relative to startPos; if reload has not filled
        // bollValues, this throws NullPointerException.
        float v = this.bollValues[1][shift] / 1000.0f;
        sBand[0] = this.formatter.format((double) v);
        v = this.bollValues[0][shift] / 1000.0f;
        sBand[1] = this.formatter.format((double) v);
        v = this.bollValues[2][shift] / 1000.0f;
        sBand[2] = this.formatter.format((double) v);
        return sBand;
    }

    /**
     * Sums the squared deviations of closes from avonly over the period bars ending at pos,
     * divides by period - 1, then takes the square root. Closes 10, 11 and 12 with period 3 and
     * avonly 11 give (1 + 0 + 1) / 2 = 1, so the result is 1. Returns 0 when fewer than period
     * bars are available or when avonly is 0.
     */
    private float stdDev(int pos, int period, double avonly) {
        float sd = 0.0f;
        int ScanPos = (pos - period) + 1;
        if (ScanPos < 0 || avonly == 0.0d) {
            return 0.0f;
        }
        while (ScanPos <= pos) {
            sd = (float) (((double) sd) + Math.pow(((double) this.kData.kLineDataArray[ScanPos].close) - avonly, 2.0d));
            ScanPos++;
        }
        return (float) Math.sqrt((double) (sd / ((float) (period - 1))));
    }

    /**
     * Seeds both ends from the lower band at startPos, then widens them with each bar's three band
     * values, high and low. A minimum of 0, which comes from bars without a full 20-bar window, is
     * replaced by the next band value checked. An index past the data ends the scan silently and
     * keeps the range found so far.
     */
    private void computeRange() {
        if (this.bollValues != null) {
            try {
                this.maxPrice = this.bollValues[2][this.startPos];
                this.minPrice = this.bollValues[2][this.startPos];
                for (int i = 0; i < this.drawCount; i++) {
                    if (this.maxPrice < this.bollValues[0][this.startPos + i]) {
                        this.maxPrice = this.bollValues[0][this.startPos + i];
                    }
                    if (this.maxPrice < this.bollValues[1][this.startPos + i]) {
                        this.maxPrice = this.bollValues[1][this.startPos + i];
                    }
                    if (this.maxPrice < this.bollValues[2][this.startPos + i]) {
                        this.maxPrice = this.bollValues[2][this.startPos + i];
                    }
                    if (this.maxPrice < ((float) this.kData.kLineDataArray[this.startPos + i].high)) {
                        this.maxPrice = (float) this.kData.kLineDataArray[this.startPos + i].high;
                    }
                    if (this.minPrice == 0.0f || this.minPrice > this.bollValues[0][this.startPos + i]) {
                        this.minPrice = this.bollValues[0][this.startPos + i];
                    }
                    if (this.minPrice == 0.0f || this.minPrice > this.bollValues[1][this.startPos + i]) {
                        this.minPrice = this.bollValues[1][this.startPos + i];
                    }
                    if (this.minPrice == 0.0f || this.minPrice > this.bollValues[2][this.startPos + i]) {
                        this.minPrice = this.bollValues[2][this.startPos + i];
                    }
                    if (this.minPrice > ((float) this.kData.kLineDataArray[this.startPos + i].low)) {
                        this.minPrice = (float) this.kData.kLineDataArray[this.startPos + i].low;
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
