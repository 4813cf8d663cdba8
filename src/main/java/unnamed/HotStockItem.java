/*
 * Adapts a hot-adjust stock result item to StockBoard.StockItem2 so that a stock board can display
 * it. Each identity getter reads through the wrapped item's dictionary info object. Price data is
 * kept locally in this adapter and replaced through the setter.
 */
package unnamed;

import com.quanorio.tougu.net.result.stock.HotAdjustStockResult;

public class HotStockItem implements StockBoard.StockItem2 {
    private HotAdjustStockResult.StockItem stockItem;

    public HotStockItem(HotAdjustStockResult.StockItem stockItem) {
        this.stockItem = stockItem;
    }

    @Override
    public String getMarketId() {
        return stockItem.getDicStockInfoItem().getMarket();
    }

    @Override
    public String getStockType() {
        return stockItem.getDicStockInfoItem().getStocktype();
    }

    @Override
    public String getStockCode() {
        return stockItem.getDicStockInfoItem().getStockcode();
    }

    @Override
    public String getStockId() {
        return stockItem.getDicStockInfoItem().getStockid();
    }

    @Override
    public String getStockName() {
        return stockItem.getDicStockInfoItem().getStockname();
    }

    /**
     * Created lazily on first read, so the getter never returns null, even after null was passed
     * to the setter.
     */
    private StockBoard.PriceInfo refreshingData;
    @Override
    public StockBoard.PriceInfo getRefreshingData() {
        if (refreshingData == null) {
            refreshingData = new StockBoard.PriceInfo();
        }
        return refreshingData;
    }

    @Override
    public void setRefreshingData(StockBoard.PriceInfo refreshingData) {
        this.refreshingData = refreshingData;
    }
}
