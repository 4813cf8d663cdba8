/*
 * Carries one stock snapshot: a time, and previous close, open, high, low and last prices as int,
 * plus trade count, volume and value as long. Fields are public and also have plain getters and
 * setters, so callers may read or write them either way, with no checks or scaling. getType and
 * getAction tag it as message code 100.
 */
package unnamed;

/**
 * 股票快照
 */

public class QuoteSnapshot extends BaseMessage {
    /**
     * Snapshot time is a bare int, and no format is enforced here.
     */
    public int nTime;
    public int nPreClosePx;//      昨收盘
    public int nOpenPx;  //是开盘价
    /**
     * High and low are stored as given. Nothing here checks that low is at most high or ties
     * either one to the last price.
     */
    public int nHighPx;
    public int nLowPx;
    public int nLastPx;   //最新价
    /**
     * 成交笔数
     */
    public long llTradeNum;
    /**
     * 成交数量
     */
    public long llVolume;
    /**
     * 成交金额
     */
    public long llValue;
    
    // ---------------------- getter setter -----------------------

    public int getnTime() {
        return nTime;
    }

    public void setnTime(int nTime) {
        this.nTime = nTime;
    }

    public int getnPreClosePx() {
        return nPreClosePx;
    }

    public void setnPreClosePx(int nPreClosePx) {
        this.nPreClosePx = nPreClosePx;
    }

    public int getnOpenPx() {
        return nOpenPx;
    }

    public void setnOpenPx(int nOpenPx) {
        this.nOpenPx = nOpenPx;
    }

    public int getnHighPx() {
        return nHighPx;
    }

    public void setnHighPx(int nHighPx) {
        this.nHighPx = nHighPx;
    }

    public int getnLowPx() {
        return nLowPx;
    }

    public void setnLowPx(int nLowPx) {
        this.nLowPx = nLowPx;
    }

    public int getnLastPx() {
        return nLastPx;
    }

    public void setnLastPx(int nLastPx) {
        this.nLastPx = nLastPx;
    }

    public long getLlTradeNum() {
        return llTradeNum;
    }

    public void setLlTradeNum(long llTradeNum) {
        this.llTradeNum = llTradeNum;
    }

    public long getLlVolume() {
        return llVolume;
    }

    public void setLlVolume(long llVolume) {
        this.llVolume = llVolume;
    }

    public long getLlValue() {
        return llValue;
    }

    public void setLlValue(long llValue) {
        this.llValue = llValue;
    }

    @Override
    public int getType() {
        return 100;
    }

    @Override
    public String getAction() {
        return "con.jrj.action.quotes.snapshot";
    }
}
