/*
 * Carries a batch of trade-by-trade records. add appends a TradeRecord with no de-duplication or
 * ordering, and getTradeRecors hands back the same list object, so callers that change that list
 * change this message's records. Each TradeRecord holds a security id, time, sequence id, price,
 * volume, value, trade flag, and buy and sell order ids. getType and getAction tag it as message
 * code 130.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐笔数据
 */

public class TradeRecordQuote extends BaseMessage {
    /**
     * Public and also returned by getTradeRecors, so it can be replaced or changed from outside.
     * The constructor starts it empty.
     */
    public List<TradeRecord> tradeRecors;

    public TradeRecordQuote() {
        tradeRecors = new ArrayList<TradeRecord>();
    }

    /**
     * Duplicates, including records with the same nSetSeqID, are kept as separate entries.
     */
    public void add(TradeRecord tradeRecor) {
        tradeRecors.add(tradeRecor);
    }

    public List<TradeRecord> getTradeRecors() {
        return tradeRecors;
    }

    @Override
    public int getType() {
        return 130;
    }

    @Override
    public String getAction() {
        return "con.jrj.action.quotes.trade_record";
    }

    public static class TradeRecord {

        private int nSecurityID;
        /**
         * 交易时间
         */
        private int nTime;
        /**
         * 唯一序号
         */
        private long nSetSeqID;
        /**
         * 成交价格
         */
        private long nPrice;
        /**
         * 成交数量
         */
        private long llVolume;
        /**
         * 成交金额
         */
        private long llValue;
        /**
         * 成交类型
         */
        private int nFlag;
        /**
         * Buy and sell order ids are longs stored as given, and nothing here links them to other
         * records.
         */
        private long nBuyOrderID;
        private long nSellOrderID;

        public int getnSecurityID() {
            return nSecurityID;
        }

        public void setnSecurityID(int nSecurityID) {
            this.nSecurityID = nSecurityID;
        }

        public int getnTime() {
            return nTime;
        }

        public void setnTime(int nTime) {
            this.nTime = nTime;
        }

        public long getnSetSeqID() {
            return nSetSeqID;
        }

        public void setnSetSeqID(long nSetSeqID) {
            this.nSetSeqID = nSetSeqID;
        }

        public long getnPrice() {
            return nPrice;
        }

        public void setnPrice(long nPrice) {
            this.nPrice = nPrice;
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

        public int getnFlag() {
            return nFlag;
        }

        /**
         * The trade type flag is an int, and no set of allowed values is checked here.
         */
        public void setnFlag(int nFlag) {
            this.nFlag = nFlag;
        }

        public long getnBuyOrderID() {
            return nBuyOrderID;
        }

        public void setnBuyOrderID(long nBuyOrderID) {
            this.nBuyOrderID = nBuyOrderID;
        }

        public long getnSellOrderID() {
            return nSellOrderID;
        }

        public void setnSellOrderID(long nSellOrderID) {
            this.nSellOrderID = nSellOrderID;
        }
    }
}
