package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import mh.quotationchart.stock.view.KLineView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The quotation K line chart (mh KLineView over KLineChartView and IndicatorView2). */
@RunWith(RobolectricTestRunner.class)
public class KLineChartTest {

    /** Newest bar first, as the chart reads its list: open, close, high, low. */
    private static List<DataPoint2> bars(float[][] ohlc) {
        List<DataPoint2> list = new ArrayList<>();
        for (int i = 0; i < ohlc.length; i++) {
            DataPoint2 p = new DataPoint2();
            p.setIndex(20240101 + i);
            p.setValue(ohlc[i][0]);
            p.setMinValue(ohlc[i][1]);
            p.setMaxValue(ohlc[i][2]);
            p.setAverage(ohlc[i][2]);
            p.setLowerBand(ohlc[i][3]);
            p.setAmount(1000 * (i + 1));
            list.add(p);
        }
        return list;
    }

    /** Thirty bars whose closes climb from 10 to 16 and start over. */
    private static List<DataPoint2> waves() {
        float[][] ohlc = new float[30][];
        for (int i = 0; i < ohlc.length; i++) {
            float c = 10 + (i % 7);
            ohlc[i] = new float[] { c - 0.5f, c, c + 1, c - 1 };
        }
        return bars(ohlc);
    }

    @Test
    public void kLineViewScalesToItsBarsAndDrawsWithItsIndicator() {
        KLineView view = new KLineView(RuntimeEnvironment.getApplication(), new DefaultChartConfig());
        view.setData(waves());
        view.layout(0, 0, 1080, 900);
        Bitmap bitmap = Bitmap.createBitmap(1080, 900, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        KLineChartView chart = (KLineChartView) view.getkLineDiagram();
        assertEquals(30, view.getCount());
        assertEquals(0, chart.getStartIndex());
        assertTrue(chart.getCount() > 0 && chart.getCount() < 30);
        assertEquals(17f, chart.computeMaxValue(0, 29), 0.001f);
        assertEquals(9f, chart.computeMinValue(0, 29), 0.001f);
        assertEquals(ChartEnums.SubIndicator.VOLUMN, view.getGuideStyle());
    }

    @Test
    public void priceScaleTakesInEveryMovingAverageAboveTheBars() {
        // Five cheap bars, fifteen dear ones before them: the MA5 and MA10 of the cheap window
        // stand far above its highs, and with 20 bars MA60 is all zero.
        float[][] ohlc = new float[20][];
        for (int i = 0; i < ohlc.length; i++) {
            float c = i < 5 ? 10 : 100;
            ohlc[i] = new float[] { c, c, c + 1, c - 1 };
        }
        KLineChartView chart = new KLineChartView(RuntimeEnvironment.getApplication(), new DefaultChartConfig());
        chart.setDataList(bars(ohlc));
        // MA10 at bar 4 averages one cheap and nine dear closes: 91.
        assertEquals(91f, chart.computeMaxValue(0, 4), 0.001f);
    }

    @Test
    public void dailyXyzbChartDrawsWithoutMovingAverages() {
        KLineChartView chart = new KLineChartView(RuntimeEnvironment.getApplication(), new DefaultChartConfig());
        chart.setPeriod(ChartEnums.PeriodType.KLine_Day);
        chart.setIndicator(ChartEnums.MainIndicator.XYZB);
        chart.setDataList(waves());
        chart.layout(0, 0, 1080, 900);
        chart.draw(new Canvas(Bitmap.createBitmap(1080, 900, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void widerRelayoutAtTheOldestBarsKeepsTheWindowInsideTheList() {
        KLineChartView chart = new KLineChartView(RuntimeEnvironment.getApplication(), new DefaultChartConfig());
        chart.setDataList(waves());
        chart.layout(0, 0, 200, 900);
        // A long drag toward older data pins the window to the oldest bar.
        chart.onTouchMove(-1000, 0);
        assertEquals(29, chart.getCount());
        chart.layout(0, 0, 300, 900);
        assertEquals(29, chart.getCount());
        chart.draw(new Canvas(Bitmap.createBitmap(300, 900, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void wrOfAFlatStretchStaysANumber() {
        // A halted stock: every bar has high 10 and low 10.
        float[][] ohlc = new float[12][];
        for (int i = 0; i < ohlc.length; i++) {
            ohlc[i] = new float[] { 10, 10, 10, 10 };
        }
        IndicatorView2 view = new IndicatorView2(RuntimeEnvironment.getApplication(), new DefaultChartConfig());
        view.setDataList(bars(ohlc));
        view.setIndicatorType(ChartEnums.SubIndicator.WR);
        assertEquals(0f, view.dataCache.get("wr1")[0], 0f);
        assertEquals(0f, view.dataCache.get("wr2")[0], 0f);
    }

    @Test
    public void cplzTrendLineStartsAtTheOldestClose() {
        float[][] ohlc = new float[30][];
        for (int i = 0; i < ohlc.length; i++) {
            ohlc[i] = new float[] { 10, 10, 11, 9 };
        }
        IndicatorView2 view = new IndicatorView2(RuntimeEnvironment.getApplication(), new DefaultChartConfig());
        view.setDataList(bars(ohlc));
        view.setIndicatorType(ChartEnums.SubIndicator.CPLZ);
        // Closes are all 10, so EMA7 of close is 10 on every bar, the oldest included.
        assertEquals(10f, view.dataCache.get("dd")[29], 0.001f);
        assertEquals(10f, view.dataCache.get("dd")[0], 0.001f);
    }

    @Test
    public void servedMacdAppendedAfterAPageOfOlderBarsLinesUpWithTheBars() {
        List<DataPoint2> bars = waves();
        IndicatorView2 view = new IndicatorView2(RuntimeEnvironment.getApplication(), new DefaultChartConfig());
        view.setDataList(new ArrayList<>(bars.subList(0, 3)));
        view.setIndicatorType(ChartEnums.SubIndicator.MACD);
        float[] first = { 1, 2, 3 };
        view.drawMacd(first, first, first, false);
        // The older page starts with the oldest bar shown, which it replaces.
        view.updateData(new ArrayList<>(bars.subList(2, 5)));
        float[] older = { 4, 5, 6 };
        view.drawMacd(older, older, older, true);
        assertArrayEquals(new float[] { 1, 2, 4, 5, 6 }, view.dataCache.get("dif"), 0f);
    }
}
