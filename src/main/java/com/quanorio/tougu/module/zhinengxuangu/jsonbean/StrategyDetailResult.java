/*
 * getData returns the StrategyDetailData of the reply, or null if none was set. Its strategy is a
 * StrategyDetail, which extends StrategyResult.StrategyItem with the update time and guide page,
 * so every field of a list entry is there too. The three list getters create and keep an empty
 * list the first time a list is missing, so callers can loop without a null check. getStrategy has
 * no such default and can return null.
 */
package com.quanorio.tougu.module.zhinengxuangu.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * One stock-picking strategy in full: its figures and net-asset series (as in StrategyResult,
 * plus when the data was last updated), the stocks it holds, and its latest buys and sells.
 */
public class StrategyDetailResult extends BaseResultWeb {

    private StrategyDetailData data;

    public StrategyDetailData getData() {
        return data;
    }

    public static class StrategyDetailData {
        private StrategyDetail strategy;
        private List<StrategyPositionItem> positionList;
        private List<StrategyTransferItem> buyList;
        private List<StrategyTransferItem> sellList;

        public StrategyDetail getStrategy() {
            return strategy;
        }

        /** Never null: an absent list reads as empty; the same for the buy and sell lists. */
        public List<StrategyPositionItem> getPositionList() {
            // The new list is stored in the field, so later calls return the same instance,
            // including anything added to it.
            if (positionList == null) {
                positionList = new ArrayList<StrategyPositionItem>();
            }
            return positionList;
        }

        public List<StrategyTransferItem> getBuyList() {
            if (buyList == null) {
                buyList = new ArrayList<StrategyTransferItem>();
            }
            return buyList;
        }

        public List<StrategyTransferItem> getSellList() {
            if (sellList == null) {
                sellList = new ArrayList<StrategyTransferItem>();
            }
            return sellList;
        }
    }

    public static class StrategyDetail extends StrategyResult.StrategyItem {
        /**
         * Text as sent, not parsed into a time.
         */
        private String updateTime;

        public String getUpdateTime() {
            return updateTime;
        }

        /** The page that explains the strategy. */
        private String guideUrl;

        public String getGuideUrl() {
            return guideUrl;
        }
    }
}
