/*
 * Holds figures derived from level-one quotes: price change, change ratio and amplitude, several
 * market ratios, inner and outer volume and value, change ratios over one, three and five minutes,
 * and nPE and nPB. Ratios are kept as int and volumes and values as long. The class only stores
 * these values and computes none of them. Fields are private behind plain getter and setter pairs,
 * and getType and getAction tag it as message code 102.
 */
package unnamed;

/**
 * L1级别行情计算数据
 */

public class QuoteSnapshotCalc extends BaseMessage{
    private int nPxChg;//股票涨跌
    private int nPxChgRatio;//股票涨跌幅度
    private int nPxAmplitude;//市场振幅

    private int nShoubi;//市场手笔

    private int nLiangbi;//市场量比

    private int nWeibi;//市场委比

    private int nTurnOver;//市场换手率

    private int nDuokong;//市场多空比

    private long llInnerVolume;//总内盘成交量

    /**
     * The outer-side counterpart of llInnerVolume, also a long.
     */
    private long llOuterVolume;

    private int nPxChgRatioIn1Min;//1分钟涨跌幅

    private int nPxChgRatioIn3Min;//3分钟涨跌幅

    private int nPxChgRatioIn5Min;//5分钟涨跌幅
    /**
     * nPE and nPB are plain ints like the other ratios, and no scaling is applied to them in this
     * class.
     */
    private int nPE;
    private int nPB;
    /**
     * Inner and outer value sit alongside the volumes above as longs.
     */
    private long llInnerValue;
    private long llOuterValue;
    
    // ---------------------- getter setter -----------------------

    public int getnPxChg() {
        return nPxChg;
    }

    public void setnPxChg(int nPxChg) {
        this.nPxChg = nPxChg;
    }

    public int getnPxChgRatio() {
        return nPxChgRatio;
    }

    /**
     * Accepts any int, negative included, with no range check.
     */
    public void setnPxChgRatio(int nPxChgRatio) {
        this.nPxChgRatio = nPxChgRatio;
    }

    public int getnPxAmplitude() {
        return nPxAmplitude;
    }

    public void setnPxAmplitude(int nPxAmplitude) {
        this.nPxAmplitude = nPxAmplitude;
    }

    public int getnShoubi() {
        return nShoubi;
    }

    public void setnShoubi(int nShoubi) {
        this.nShoubi = nShoubi;
    }

    public int getnLiangbi() {
        return nLiangbi;
    }

    public void setnLiangbi(int nLiangbi) {
        this.nLiangbi = nLiangbi;
    }

    public int getnWeibi() {
        return nWeibi;
    }

    public void setnWeibi(int nWeibi) {
        this.nWeibi = nWeibi;
    }

    public int getnTurnOver() {
        return nTurnOver;
    }

    public void setnTurnOver(int nTurnOver) {
        this.nTurnOver = nTurnOver;
    }

    public int getnDuokong() {
        return nDuokong;
    }

    public void setnDuokong(int nDuokong) {
        this.nDuokong = nDuokong;
    }

    public long getLlInnerVolume() {
        return llInnerVolume;
    }

    public void setLlInnerVolume(long llInnerVolume) {
        this.llInnerVolume = llInnerVolume;
    }

    public long getLlOuterVolume() {
        return llOuterVolume;
    }

    public void setLlOuterVolume(long llOuterVolume) {
        this.llOuterVolume = llOuterVolume;
    }

    public int getnPxChgRatioIn1Min() {
        return nPxChgRatioIn1Min;
    }

    /**
     * The one-, three- and five-minute ratios are independent fields, and none is derived from
     * another here.
     */
    public void setnPxChgRatioIn1Min(int nPxChgRatioIn1Min) {
        this.nPxChgRatioIn1Min = nPxChgRatioIn1Min;
    }

    public int getnPxChgRatioIn3Min() {
        return nPxChgRatioIn3Min;
    }

    public void setnPxChgRatioIn3Min(int nPxChgRatioIn3Min) {
        this.nPxChgRatioIn3Min = nPxChgRatioIn3Min;
    }

    public int getnPxChgRatioIn5Min() {
        return nPxChgRatioIn5Min;
    }

    public void setnPxChgRatioIn5Min(int nPxChgRatioIn5Min) {
        this.nPxChgRatioIn5Min = nPxChgRatioIn5Min;
    }

    public int getnPE() {
        return nPE;
    }

    public void setnPE(int nPE) {
        this.nPE = nPE;
    }

    public int getnPB() {
        return nPB;
    }

    public void setnPB(int nPB) {
        this.nPB = nPB;
    }

    public long getLlInnerValue() {
        return llInnerValue;
    }

    public void setLlInnerValue(long llInnerValue) {
        this.llInnerValue = llInnerValue;
    }

    public long getLlOuterValue() {
        return llOuterValue;
    }

    public void setLlOuterValue(long llOuterValue) {
        this.llOuterValue = llOuterValue;
    }

    /**
     * Code 102 sits next to 100 and 101 for the other snapshot messages.
     */
    @Override
    public int getType() {
        return 102;
    }

    @Override
    public String getAction() {
        return "con.jrj.action.quotes.snapshot_calc";
    }
}
