/*
 * Holds the trade-size statistics message for one time point. It has three parallel groups
 * (turnover, volume and trade count), each with buy then sell in huge, big, middle and small
 * order. The accessors only read or replace single fields: nothing totals, cross-checks or derives
 * one group from another. getType and getAction tie the class to OasisProtocol code 407 and its
 * action string.
 */
package unnamed;

/**
 * 交易规模统计
 */
public class TradeScaleStat extends BaseMessage {

    /**
     * A plain int with no unit conversion; it is copied in and out unchanged.
     */
    private int nTime;		        //统计时间

    /**
     * The eight turnover fields are long, buy side first, then sell side, each split by order
     * size.
     */
    private long llHugeBuyValue;	//买入特大单成交额
    private long llBigBuyValue;		//买入大单成交额
    private long llMiddleBuyValue;	//买入中单成交额
    private long llSmallBuyValue;	//买入小单成交额
    private long llHugeSellValue;	//卖出特大单成交额
    private long llBigSellValue;	//卖出大单成交额
    private long llMiddleSellValue;	//卖出中单成交额
    private long llSmallSellValue;	//卖出小单成交额

    /**
     * The volumes follow the same eight-slot order as the turnover fields, also as long.
     */
    private long llHugeBuyVolume;	//买入特大单成交量
    private long llBigBuyVolume;	//买入大单成交量
    private long llMiddleBuyVolume;	//买入中单成交量
    private long llSmallBuyVolume;	//买入小单成交量
    private long llHugeSellVolume;	//卖出特大单成交量
    private long llBigSellVolume;	//卖出大单成交量
    private long llMiddleSellVolume;	//卖出中单成交量
    private long llSmallSellVolume;	//卖出小单成交量

    /**
     * The counts follow the same order but are int, so a larger count must be narrowed by the
     * caller before setting.
     */
    private int nHugeBuyCount;	//买入特大单成交笔数
    private int nBigBuyCount;	//买入大单成交笔数
    private int nMiddleBuyCount;	//买入中单成交笔数
    private int nSmallBuyCount;	//买入小单成交笔数
    private int nHugeSellCount;	//卖出特大单成交笔数
    private int nBigSellCount;	//卖出大单成交笔数
    private int nMiddleSellCount;	//卖出中单成交笔数
    private int nSmallSellCount;	//卖出小单成交笔数

    public int getnTime() {
        return nTime;
    }

    public void setnTime(int nTime) {
        this.nTime = nTime;
    }

    /**
     * Each getter/setter pair below reads or replaces one field; setters accept any value,
     * including negatives and zero.
     */
    public long getLlHugeBuyValue() {
        return llHugeBuyValue;
    }

    public void setLlHugeBuyValue(long llHugeBuyValue) {
        this.llHugeBuyValue = llHugeBuyValue;
    }

    public long getLlBigBuyValue() {
        return llBigBuyValue;
    }

    public void setLlBigBuyValue(long llBigBuyValue) {
        this.llBigBuyValue = llBigBuyValue;
    }

    public long getLlMiddleBuyValue() {
        return llMiddleBuyValue;
    }

    public void setLlMiddleBuyValue(long llMiddleBuyValue) {
        this.llMiddleBuyValue = llMiddleBuyValue;
    }

    public long getLlSmallBuyValue() {
        return llSmallBuyValue;
    }

    public void setLlSmallBuyValue(long llSmallBuyValue) {
        this.llSmallBuyValue = llSmallBuyValue;
    }

    public long getLlHugeSellValue() {
        return llHugeSellValue;
    }

    public void setLlHugeSellValue(long llHugeSellValue) {
        this.llHugeSellValue = llHugeSellValue;
    }

    public long getLlBigSellValue() {
        return llBigSellValue;
    }

    public void setLlBigSellValue(long llBigSellValue) {
        this.llBigSellValue = llBigSellValue;
    }

    public long getLlMiddleSellValue() {
        return llMiddleSellValue;
    }

    public void setLlMiddleSellValue(long llMiddleSellValue) {
        this.llMiddleSellValue = llMiddleSellValue;
    }

    public long getLlSmallSellValue() {
        return llSmallSellValue;
    }

    public void setLlSmallSellValue(long llSmallSellValue) {
        this.llSmallSellValue = llSmallSellValue;
    }

    /**
     * The volume accessors start here, in the same order as their fields.
     */
    public long getLlHugeBuyVolume() {
        return llHugeBuyVolume;
    }

    public void setLlHugeBuyVolume(long llHugeBuyVolume) {
        this.llHugeBuyVolume = llHugeBuyVolume;
    }

    public long getLlBigBuyVolume() {
        return llBigBuyVolume;
    }

    public void setLlBigBuyVolume(long llBigBuyVolume) {
        this.llBigBuyVolume = llBigBuyVolume;
    }

    public long getLlMiddleBuyVolume() {
        return llMiddleBuyVolume;
    }

    public void setLlMiddleBuyVolume(long llMiddleBuyVolume) {
        this.llMiddleBuyVolume = llMiddleBuyVolume;
    }

    public long getLlSmallBuyVolume() {
        return llSmallBuyVolume;
    }

    public void setLlSmallBuyVolume(long llSmallBuyVolume) {
        this.llSmallBuyVolume = llSmallBuyVolume;
    }

    public long getLlHugeSellVolume() {
        return llHugeSellVolume;
    }

    public void setLlHugeSellVolume(long llHugeSellVolume) {
        this.llHugeSellVolume = llHugeSellVolume;
    }

    public long getLlBigSellVolume() {
        return llBigSellVolume;
    }

    public void setLlBigSellVolume(long llBigSellVolume) {
        this.llBigSellVolume = llBigSellVolume;
    }

    public long getLlMiddleSellVolume() {
        return llMiddleSellVolume;
    }

    public void setLlMiddleSellVolume(long llMiddleSellVolume) {
        this.llMiddleSellVolume = llMiddleSellVolume;
    }

    public long getLlSmallSellVolume() {
        return llSmallSellVolume;
    }

    public void setLlSmallSellVolume(long llSmallSellVolume) {
        this.llSmallSellVolume = llSmallSellVolume;
    }

    /**
     * The count accessors start here; they take and return int, unlike the long value and volume
     * accessors.
     */
    public int getnHugeBuyCount() {
        return nHugeBuyCount;
    }

    public void setnHugeBuyCount(int nHugeBuyCount) {
        this.nHugeBuyCount = nHugeBuyCount;
    }

    public int getnBigBuyCount() {
        return nBigBuyCount;
    }

    public void setnBigBuyCount(int nBigBuyCount) {
        this.nBigBuyCount = nBigBuyCount;
    }

    public int getnMiddleBuyCount() {
        return nMiddleBuyCount;
    }

    public void setnMiddleBuyCount(int nMiddleBuyCount) {
        this.nMiddleBuyCount = nMiddleBuyCount;
    }

    public int getnSmallBuyCount() {
        return nSmallBuyCount;
    }

    public void setnSmallBuyCount(int nSmallBuyCount) {
        this.nSmallBuyCount = nSmallBuyCount;
    }

    public int getnHugeSellCount() {
        return nHugeSellCount;
    }

    public void setnHugeSellCount(int nHugeSellCount) {
        this.nHugeSellCount = nHugeSellCount;
    }

    public int getnBigSellCount() {
        return nBigSellCount;
    }

    public void setnBigSellCount(int nBigSellCount) {
        this.nBigSellCount = nBigSellCount;
    }

    public int getnMiddleSellCount() {
        return nMiddleSellCount;
    }

    public void setnMiddleSellCount(int nMiddleSellCount) {
        this.nMiddleSellCount = nMiddleSellCount;
    }

    public int getnSmallSellCount() {
        return nSmallSellCount;
    }

    public void setnSmallSellCount(int nSmallSellCount) {
        this.nSmallSellCount = nSmallSellCount;
    }

    /**
     * Returns 407, paired with the action string from getAction, as the other message classes here
     * do.
     */
    @Override
    public int getType() {
        return OasisProtocol.QUOTE_TYPE_AC_TRADE_SCALE_STAT;
    }

    @Override
    public String getAction() {
        return OasisProtocol.QUOTE_TYPE_AC_TRADE_SCALE_STAT_ACTION;
    }
}
