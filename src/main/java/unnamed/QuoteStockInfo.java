/*
 * Holds reference and fundamental data for one security: id source, type, previous close, price
 * limits, trading status, share counts, five-day volume, name, description, industry code, and
 * financial figures such as EPS, assets, income, profits, holder count, report date and liquidity
 * ratios. Besides its plain getters and setters, it implements StockInfo by mapping that
 * interface's methods onto these fields, with some methods sharing the same field. getType and
 * getAction tag it as message code 66.
 */
package unnamed;

/**
 * 股票信息
 */

public class QuoteStockInfo extends BaseMessage implements StockInfo {

    private int nSecurityIDSource; ///< 证券代码来源
    private int nSecurityType; ///证券子类型:股票、债、……
    private long nPreClose; ///< 昨收价
    private long nHighLimitPx; ///< 涨停价格
    private long nLowLimitPx; ///< 跌停价格
    private int nTradingStatus; ///< 交易状态
    private long llPFShare; ///< 流通股数
    private long llTotalShare; ///< 总股本数
    private long llLast5Volume; ///< 最近5日成交量
    /**
     * String fields start as null until set, while the numeric fields start at zero.
     */
    private String szSecurityName; ///< 证券名称
    private String szSecurityDESC; ///< 证券介绍
    private String szIndustryCode; ///< 行业代码
    private int nEPS; ///< 每股收益EPS
    private long llTotalProperty; ///< 资产
    private long llFlowProperty; ///流动资产
    private int nAVPS; ///< 每股净资产
    private long llMainIncoming; ///< 主营收入
    private long llMainProfit; ///< 主营利润
    private long llTotalProfit; ///< 利润
    private long llNetProfit; ///< 净利润
    private int nHolders; ///< 股东数量（户数）
    /**
     * The report date is a bare int, and no date format is checked.
     */
    private int nReportDate; ///< 最新报告日期
    private int nCurrentRatio; ///< 流动比率
    private int nQuickMovingRatio;///< 速动比率
    
    // ---------------------- getter setter -----------------------

    public int getnSecurityIDSource() {
        return nSecurityIDSource;
    }

    public void setnSecurityIDSource(int nSecurityIDSource) {
        this.nSecurityIDSource = nSecurityIDSource;
    }

    public int getnSecurityType() {
        return nSecurityType;
    }

    public void setnSecurityType(int nSecurityType) {
        this.nSecurityType = nSecurityType;
    }

    public long getnPreClose() {
        return nPreClose;
    }

    /**
     * The previous close feeds getnPreClose, getPrice and getClosePrice at once, so changing it
     * moves all three.
     */
    public void setnPreClose(long nPreClose) {
        this.nPreClose = nPreClose;
    }

    public long getnHighLimitPx() {
        return nHighLimitPx;
    }

    /**
     * Limit prices are longs like the previous close. Nothing here checks that the low limit is at
     * most the previous close or that the previous close is at most the high limit.
     */
    public void setnHighLimitPx(long nHighLimitPx) {
        this.nHighLimitPx = nHighLimitPx;
    }

    public long getnLowLimitPx() {
        return nLowLimitPx;
    }

    public void setnLowLimitPx(long nLowLimitPx) {
        this.nLowLimitPx = nLowLimitPx;
    }

    public int getnTradingStatus() {
        return nTradingStatus;
    }

    /**
     * This is also the value getStatus reports through StockInfo.
     */
    public void setnTradingStatus(int nTradingStatus) {
        this.nTradingStatus = nTradingStatus;
    }

    public long getLlPFShare() {
        return llPFShare;
    }

    public void setLlPFShare(long llPFShare) {
        this.llPFShare = llPFShare;
    }

    public long getLlTotalShare() {
        return llTotalShare;
    }

    public void setLlTotalShare(long llTotalShare) {
        this.llTotalShare = llTotalShare;
    }

    public String getSzSecurityName() {
        return szSecurityName;
    }

    public void setSzSecurityName(String szSecurityName) {
        this.szSecurityName = szSecurityName;
    }

    public String getSzSecurityDESC() {
        return szSecurityDESC;
    }

    public void setSzSecurityDESC(String szSecurityDESC) {
        this.szSecurityDESC = szSecurityDESC;
    }

    public String getSzIndustryCode() {
        return szIndustryCode;
    }

    public void setSzIndustryCode(String szIndustryCode) {
        this.szIndustryCode = szIndustryCode;
    }

    public long getLlLast5Volume() {
        return llLast5Volume;
    }

    /**
     * These accessors sit after the string fields, out of declaration order, but behave like the
     * rest.
     */
    public void setLlLast5Volume(long llLast5Volume) {
        this.llLast5Volume = llLast5Volume;
    }

    public int getnEPS() {
        return nEPS;
    }

    /**
     * EPS, net assets per share and the ratios are ints while money totals are long, so per-share
     * and ratio values are limited to the int range.
     */
    public void setnEPS(int nEPS) {
        this.nEPS = nEPS;
    }

    public long getLlTotalProperty() {
        return llTotalProperty;
    }

    public void setLlTotalProperty(long llTotalProperty) {
        this.llTotalProperty = llTotalProperty;
    }

    public long getLlFlowProperty() {
        return llFlowProperty;
    }

    public void setLlFlowProperty(long llFlowProperty) {
        this.llFlowProperty = llFlowProperty;
    }

    public int getnAVPS() {
        return nAVPS;
    }

    public void setnAVPS(int nAVPS) {
        this.nAVPS = nAVPS;
    }

    public long getLlMainIncoming() {
        return llMainIncoming;
    }

    public void setLlMainIncoming(long llMainIncoming) {
        this.llMainIncoming = llMainIncoming;
    }

    public long getLlMainProfit() {
        return llMainProfit;
    }

    public void setLlMainProfit(long llMainProfit) {
        this.llMainProfit = llMainProfit;
    }

    public long getLlTotalProfit() {
        return llTotalProfit;
    }

    public void setLlTotalProfit(long llTotalProfit) {
        this.llTotalProfit = llTotalProfit;
    }

    public long getLlNetProfit() {
        return llNetProfit;
    }

    public void setLlNetProfit(long llNetProfit) {
        this.llNetProfit = llNetProfit;
    }

    public int getnHolders() {
        return nHolders;
    }

    public void setnHolders(int nHolders) {
        this.nHolders = nHolders;
    }

    public int getnReportDate() {
        return nReportDate;
    }

    public void setnReportDate(int nReportDate) {
        this.nReportDate = nReportDate;
    }

    public int getnCurrentRatio() {
        return nCurrentRatio;
    }

    public void setnCurrentRatio(int nCurrentRatio) {
        this.nCurrentRatio = nCurrentRatio;
    }

    public int getnQuickMovingRatio() {
        return nQuickMovingRatio;
    }

    public void setnQuickMovingRatio(int nQuickMovingRatio) {
        this.nQuickMovingRatio = nQuickMovingRatio;
    }

    /**
     * Code 66, unlike the 100-range codes of the snapshot messages in this package.
     */
    @Override
    public int getType() {
        return 66;
    }

    @Override
    public String getAction() {
        return "con.jrj.action.quotes.quote_stockinfo_action";
    }

    /**
     * The StockInfo status is the trading status field exactly as stored.
     */
    public int getStatus() {
        return nTradingStatus;
    }

    /**
     * Returns the previous close, not a live price. This class holds no last-trade field, so
     * getPrice and getClosePrice give the same number.
     */
    public long getPrice() {
        return nPreClose;
    }

    public long getClosePrice() {
        return nPreClose;
    }

    public long getTotalShares() {
        return llTotalShare;
    }

    /**
     * getFloatShares and getFlowShares both return llPFShare, so setting it once feeds both.
     * getTotalShares reads llTotalShare separately.
     */
    public long getFloatShares() {
        return llPFShare;
    }

    public long getFlowShares() {
        return llPFShare;
    }
}
