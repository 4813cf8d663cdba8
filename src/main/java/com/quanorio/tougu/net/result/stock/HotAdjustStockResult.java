/*
 * Parses only the ids of the hot-adjusted stocks; the dictionary entry of each id is attached
 * afterwards through setDicStockInfoItem, so it is null until a caller has matched it.
 */
package com.quanorio.tougu.net.result.stock;

import java.util.ArrayList;
import java.util.List;
import unnamed.StockInfo3;

/**
 * The stocks most added to or removed from users' lists (oper_type): data lists their ids; each is matched to the local stock dictionary.
 */
public class HotAdjustStockResult {
    /**
     * Starts empty, so an answer that omits data reads as no stocks.
     */
    private List<StockItem> data = new ArrayList<StockItem>();

    public List<StockItem> getData() {
        return data;
    }

    public static class StockItem {
        private String stockid;

        public String getStockid() {
            return stockid;
        }

        /**
         * Transient, so it is not taken from the answer; it is only ever set on the device.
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
