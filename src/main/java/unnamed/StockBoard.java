/*
 * Groups stock items under a numeric key, indexing them by stock id in a hash map, and tracks
 * whether a request for the board is in progress through a flag that callers set and clear. Items
 * come in through the StockItem2 interface, and each can hold a PriceInfo with price figures,
 * display strings and colors. getStockMap returns the board's own map, so changes made through it
 * alter the board.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockBoard {
    /**
     * Starts false and changes only through setRequesting, so callers decide when it is set and
     * cleared.
     */
    private boolean isRequesting = false;
    private Map<String, StockItem2> stockMap = new HashMap<>();
    private long key;

    /**
     * A null list leaves the map empty instead of failing.
     */
    public StockBoard(long key, List<StockItem2> list) {
        this.key = key;
        if (list != null) {
            // Index the stocks by their id
            for (StockItem2 stockItem : list) {
                // Items sharing an id overwrite one another, so the last one wins: two items with
                // id "A" leave only the second.
                this.stockMap.put(stockItem.getStockId(), stockItem);
            }

        }
    }

    public long getKey() {
        return this.key;
    }

    public boolean isRequesting() {
        return this.isRequesting;
    }

    public void setRequesting(boolean isRequesting) {
        this.isRequesting = isRequesting;
    }

    public Map<String, StockItem2> getStockMap() {
        // Returns the live map rather than a copy, so puts and removes through it change this
        // board.
        return this.stockMap;
    }

    public interface StockItem2 {
        String getStockId();

        String getStockCode();

        String getMarketId();

        String getStockType();

        String getStockName();

        void setRefreshingData(StockBoard.PriceInfo priceInfo);

        StockBoard.PriceInfo getRefreshingData();
    }

    public static class PriceInfo {
        private float price;
        private float priceChange;
        private float priceChangeRatio;
        /**
         * Both strings show "--" until set, while the numeric fields start at 0.
         */
        private String priceStr = "--";
        private String priceChangeRatioStr = "--";
        private int zhangdieColor;
        private int priceColor;

        public PriceInfo() {
            this.zhangdieColor = MyStockStore.IMAGE_GRAY;
            this.priceColor = -13421773;
        }

        public float getPrice() {
            return this.price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public String getPriceStr() {
            return this.priceStr;
        }

        public void setPriceStr(String priceStr) {
            this.priceStr = priceStr;
        }

        public int getZhangdieColor() {
            return this.zhangdieColor;
        }

        public void setZhangdieColor(int zhangdieColor) {
            this.zhangdieColor = zhangdieColor;
        }

        public float getPriceChange() {
            return this.priceChange;
        }

        public void setPriceChange(float priceChange) {
            this.priceChange = priceChange;
        }

        public float getPriceChangeRatio() {
            return this.priceChangeRatio;
        }

        /**
         * The ratio and its display string are stored separately, so setting one does not update
         * the other.
         */
        public void setPriceChangeRatio(float priceChangeRatio) {
            this.priceChangeRatio = priceChangeRatio;
        }

        public String getPriceChangeRatioStr() {
            return this.priceChangeRatioStr;
        }

        public void setPriceChangeRatioStr(String priceChangeRatioStr) {
            this.priceChangeRatioStr = priceChangeRatioStr;
        }

        public int getPriceColor() {
            return this.priceColor;
        }

        public void setPriceColor(int priceColor) {
            // The constructor's default color stays in place until this is called.
            this.priceColor = priceColor;
        }
    }
}
