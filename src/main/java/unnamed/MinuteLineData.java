/*
 * Holds one trading day's minute-by-minute price points for a stock and derives the price and
 * volume ranges a chart scales against. A full day is loaded with setTimeLineList, after which
 * convertTimeLineToBody resets and recomputes the ranges. setTimeLineList_Inc appends newer points
 * and widens the existing ranges using just those points. Each recomputation ends by making the
 * price range symmetric around the previous close, so preClose should already hold the day's value
 * when ranges are computed.
 */
package unnamed;

import android.text.TextUtils;

import com.quanorio.tougu.net.result.tougu.HqInterface;

import java.util.ArrayList;
import java.util.List;

public class MinuteLineData {

    private float preClose;
    private int date;

    /**
     * Stored points in arrival order; getMinLines hands out this same list rather than a copy.
     */
    private List<HqInterface.TimeLine> minLines;
    /**
     * Set by caculateBaseData to the position of the last point it scanned, counted within
     * whatever list it was given.
     */
    private int currentIndex = 0;
    private float minPrice = Float.MAX_VALUE;//最小值
    private float maxPrice = Float.MIN_VALUE;//最大值
    private double maxVol = Double.MIN_VALUE;//最大成交量
    private int digitalNum = 2;

    public MinuteLineData() {

        minLines = new ArrayList<HqInterface.TimeLine>();
    }

    /**
     * Returns false and leaves the ranges untouched when there are no points; otherwise resets the
     * sentinels first so extremes from earlier data do not survive into the new scan.
     */
    public boolean convertTimeLineToBody() {
        boolean ret = false;
        if (minLines != null && minLines.size() != 0) {

            minPrice = Float.MAX_VALUE;
            maxPrice = Float.MIN_VALUE;
            maxVol = Double.MIN_VALUE;

            caculateBaseData(minLines);
            ret = true;
        }
        return ret;
    }

    public void setSnapValue(float minPrice, float maxPrice) {
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
    }

    /**
     * Scans each point for the highest last or average price, the lowest usable price and the
     * largest volume, then re-centres the price range on preClose.
     */
    private void caculateBaseData(List<HqInterface.TimeLine> arrline) {
        int nLineNum = arrline.size();
        for (int index = 0; index < nLineNum; index++) {
            HqInterface.TimeLine data = arrline.get(index);
            currentIndex = index;

            //最大值
            if (data.getLastPx() > maxPrice)
                maxPrice = data.getLastPx();

            if (data.getAvgPx() > maxPrice)
                maxPrice = data.getAvgPx();

            // A zero last price is treated as no trade and skipped, so it cannot pull the minimum
            // down to zero.
            if (data.getLastPx() < minPrice && data.getLastPx() != 0)
                minPrice = data.getLastPx();

            // The average counts toward the minimum only when the point has a nonzero last price
            // and a positive average.
            if (data.getAvgPx() < minPrice && data.getLastPx() != 0 && data.getAvgPx() > 0)
                minPrice = data.getAvgPx();

            //量的最大值
            if (data.getTradeVolume() > maxVol)
                maxVol = data.getTradeVolume();
        }

        // The wider side of the close sets both bounds; e.g. preClose 10, min 9.5, max 10.8 gives
        // df1 0.5 and df2 0.8, so the range becomes 9.2 to 10.8.
        float df1 = preClose - minPrice;
        float df2 = maxPrice - preClose;

        if (df1 > df2)
            df2 = df1;

        minPrice = preClose - df2;
        maxPrice = preClose + df2;
    }

    public float getPreClose() {
        return preClose;
    }

    public void setPreClose(float preClose) {
        this.preClose = preClose;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    /**
     * Returns the id carried by the last point, not a list position; get(-1) throws when the list
     * is empty.
     */
    public int getLastIndex() {
        HqInterface.TimeLine last = minLines.get(minLines.size() - 1);
        return last.getId();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getDigitalNum() {
        return digitalNum;
    }

    public void setDigitalNum(int digitalNum) {
        this.digitalNum = digitalNum;
    }

    public float getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(float maxPrice) {
        this.maxPrice = maxPrice;
    }

    public double getMaxVol() {
        return maxVol;
    }

    public void setMaxVol(double maxVol) {
        this.maxVol = maxVol;
    }


    public List<HqInterface.TimeLine> getMinLines() {
        return minLines;
    }

    public int getCount() {
        return minLines.size();
    }

    /**
     * Gives null instead of throwing for any index outside the list.
     */
    public HqInterface.TimeLine getTimeLineAt(int index) {
        return minLines != null && index >= 0 && minLines.size() > index ? minLines.get(index) : null;
    }

    /**
     * Clears first, so an empty date leaves the list empty and date and preClose unchanged; ranges
     * are not recomputed here.
     */
    public void setTimeLineList(HqInterface.DayTimeLine dayTimeLine) {
        minLines.clear();

        String strDate = dayTimeLine.getDate();
        if (!TextUtils.isEmpty(strDate)) {

            if (!TextUtils.isEmpty(dayTimeLine.getDate())) {
                try {
                    date = Integer.parseInt(dayTimeLine.getDate());
                } catch (Exception ex) {
                    // An unparseable date is stored as 0.
                    date = 0;
                    Logger2.error("TgMinData", ex.getMessage());
                }
            }

            //昨收
            preClose = dayTimeLine.getPreClosePx();

            //全部分笔数据
            appendInc_TimeLineList(dayTimeLine);
        }
    }

    /**
     * Needs at least one stored point, since the last one is read for comparison; an empty
     * increment changes nothing.
     */
    public void setTimeLineList_Inc(HqInterface.DayTimeLine dayTimeLine) {
        if (dayTimeLine.getTimeLineCount() != 0) {

            // the first incremental line replaces the last stored one when it has the same id
            int nLastId = dayTimeLine.getTimeLine(0).getId();
            // Equal ids mean the incoming point is a newer copy of the stored last point, so the
            // old copy is dropped before appending.
            if (nLastId == minLines.get(minLines.size() - 1).getId()) {
                minLines.remove(minLines.size() - 1);
            }

            appendInc_TimeLineList(dayTimeLine);
            // Only the new points are scanned and the running extremes are not reset, so the
            // ranges can only widen; currentIndex ends as a position within the increment.
            caculateBaseData(dayTimeLine.getTimeLineList());
        }
    }

    public void appendInc_TimeLineList(HqInterface.DayTimeLine dayTimeLine) {
        minLines.addAll(dayTimeLine.getTimeLineList());
    }

}
