/*
 * Adapts the generic DataPoint2 slots to bar and net-value fields, so parsers can set a bar
 * through whichever field name their data uses and the chart views still read the same slots.
 * Several setters are aliases for one slot, such as setOpen and setOpenPrice both writing value,
 * so the last write wins.
 */
package unnamed;

/**
 * One bar of a K-line or one fund net value, as the chart views read a DataPoint2: the date
 * (or bar id) in index, open in value, high in average, low in lowerBand, last (close, net value)
 * in minValue, previous close in maxValue, volume in amount, turnover in scale, change in
 * upperBand and change ratio in rangeStart.
 */
public class FundNetValuePoint extends DataPoint2 {

    public int getDate() {
        return getIndex();
    }

    public void setDate(int date) {
        setIndex(date);
    }

    /**
     * Writes the same slot as setDate, so a bar cannot keep both an id and a date.
     */
    public void setId(int id) {
        setIndex(id);
    }

    public float getOpen() {
        return getValue();
    }

    public void setOpen(float open) {
        setValue(open);
    }

    public void setOpenPrice(float open) {
        setValue(open);
    }

    public float getHigh() {
        return getAverage();
    }

    public void setHigh(float high) {
        setAverage(high);
    }

    public void setHighPrice(float high) {
        setAverage(high);
    }

    public float getLow() {
        return getLowerBand();
    }

    public void setLow(float low) {
        setLowerBand(low);
    }

    public void setLowPrice(float low) {
        setLowerBand(low);
    }

    public float getClose() {
        return getMinValue();
    }

    public void setClose(float close) {
        setMinValue(close);
    }

    public void setLastPrice(float last) {
        setMinValue(last);
    }

    /** The net value as sent, scaled by 10000 (12345 is 1.2345). */
    public void setNetValue(int netValue) {
        // Float division keeps the fraction: integer division would turn 12345 into 1 instead of
        // 1.2345.
        setMinValue(netValue / 10000f);
    }

    public float getPrevClose() {
        return getMaxValue();
    }

    /**
     * Reads the same slot as getPrevClose.
     */
    public float getPreClose() {
        return getMaxValue();
    }

    public void setPreClose(float preClose) {
        setMaxValue(preClose);
    }

    public void setPreClosePrice(float preClose) {
        setMaxValue(preClose);
    }

    public void setVolume(double volume) {
        // Goes to the superclass setter directly because setAmount below is overridden to store
        // turnover in scale, so the amount slot holds only volume.
        super.setAmount(volume);
    }

    /**
     * The turnover (trade value), kept in scale: the charts read getAmount as the volume, which
     * setVolume sets.
     */
    @Override
    public void setAmount(double turnover) {
        // Any caller that sets the amount through DataPoint2's setAmount lands here too, so the
        // value goes to scale and never overwrites the volume.
        setScale(turnover);
    }

    public float getChange() {
        return getUpperBand();
    }

    public void setChange(float change) {
        setUpperBand(change);
    }

    public void setPxChg(float change) {
        setUpperBand(change);
    }

    public float getChangeRate() {
        return getRangeStart();
    }

    public void setChangeRatio(float ratio) {
        setRangeStart(ratio);
    }

    public void setPxChgRatio(float ratio) {
        setRangeStart(ratio);
    }
}
