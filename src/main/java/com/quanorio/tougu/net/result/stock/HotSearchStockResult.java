/*
 * Parses only the ids of the most searched stocks, then lets a caller attach each id's dictionary
 * entry through setDicStockInfoItem; until then getDicStockInfoItem returns null.
 */
package com.quanorio.tougu.net.result.stock;

import java.util.ArrayList;
import java.util.List;
import unnamed.StockInfo3;

/**
 * The most searched stocks: webHotStcokHq lists their ids; each is matched to the local stock dictionary.
 */
public class HotSearchStockResult {
    private List<StockItem> webHotStcokHq = new ArrayList<StockItem>();

    public List<StockItem> getWebHotStcokHq() {
        return webHotStcokHq;
    }

    public static class StockItem {
        /**
         * Named id here but stockid in HotAdjustStockResult's item, so the two item classes cannot
         * be used in place of each other.
         */
        private String id;

        public String getId() {
            return id;
        }

        /**
         * Transient, so the answer never fills it; only the local match sets it.
         */
        private transient StockInfo3 dicStockInfoItem;

        public StockInfo3 getDicStockInfoItem() {
            return dicStockInfoItem;
        }

        public void setDicStockInfoItem(StockInfo3 dicStockInfoItem) {
            this.dicStockInfoItem = dicStockInfoItem;
        }
    }
}
