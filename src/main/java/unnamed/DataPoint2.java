/*
 * Serializable record of one chart sample: float values, bands and a range, two doubles, and
 * several integer codes. Each is read and written through plain accessors with no checks.
 */
package unnamed;

import java.io.Serializable;

public class DataPoint2 implements Serializable {
    private int index;
    private int group;
    private float value;

    private float minValue;
    private float maxValue;
    private float average;
    private float lowerBand;
    private float upperBand;

    private float rangeStart;
    private float rangeEnd;

    private float threshold;
    private double amount;
    /**
     * position and scale have setters but no getters in this class.
     */
    private double scale;
    private int rank;
    private int position;
    private int level;
    /**
     * status and marker start at -1 and flag at 0; every other field starts at Java's zero
     * default.
     */
    private int status = -1;
    private int flag = 0;
    private int marker = -1;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    /**
     * AreaChart uses this field both for its line's y positions and for its vertical range.
     */
    public float getMinValue() { return minValue; }

    public void setMinValue(float minValue) { this.minValue = minValue; }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public float getAverage() {
        return average;
    }

    public void setAverage(float average) {
        this.average = average;
    }

    public float getLowerBand() {
        return lowerBand;
    }

    public void setLowerBand(float lowerBand) {
        this.lowerBand = lowerBand;
    }

    public float getUpperBand() {
        return upperBand;
    }

    public void setUpperBand(float upperBand) {
        this.upperBand = upperBand;
    }

    public float getRangeStart() {
        return rangeStart;
    }

    public void setRangeStart(float rangeStart) {
        this.rangeStart = rangeStart;
    }

    public float getRangeEnd() {
        return rangeEnd;
    }

    public void setRangeEnd(float rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public float getThreshold() { return threshold; }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getMarker() { return marker; }

    public void setMarker(int marker) { this.marker = marker; }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }
}
