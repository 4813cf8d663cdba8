/*
 * Extends BaseResultWeb with a StrategyTransferData payload holding a list of StrategyTransferItem
 * records and an int nextStart; getData() returns null when no payload was set.
 */
package com.quanorio.tougu.module.zhinengxuangu.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;
import java.util.List;

public class StrategyTransferResult extends BaseResultWeb {

    private StrategyTransferData data;

    public StrategyTransferData getData() {
        return data;
    }

    public void setData(StrategyTransferData data) {
        this.data = data;
    }

    public static class StrategyTransferData {
        private List<StrategyTransferItem> tradeList;
        private int nextStart;

        public int getNextStart() {
            return nextStart;
        }

        public void setNextStart(int nextStart) {
            this.nextStart = nextStart;
        }

        /**
         * Creates and keeps an empty list when none was set, so the result is never null and items
         * added to it remain in this object.
         */
        public List<StrategyTransferItem> getTradeList() {
            if (tradeList == null) {
                tradeList = new ArrayList<>();
            }
            return tradeList;
        }

        public void setTradeList(List<StrategyTransferItem> tradeList) {
            this.tradeList = tradeList;
        }
    }
}
