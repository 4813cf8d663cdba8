/*
 * Adapts a MyStockListItem to StockBoard.StockItem2. The identity and name getters read straight
 * from the wrapped stock. The price data is held separately and replaced by the board through
 * setRefreshingData.
 */
package unnamed;

import com.quanorio.tougu.stock.dao.MyStockListItem;

/**
 * One of the user's own stocks (a MyStockListItem) as a row of the quote board, carrying the price
 * data the board's refresh fills in.
 */
public class StockQuoteItem implements StockBoard.StockItem2 {
    /**
     * The wrapped stock is fixed for the row's life; only the price info is swapped.
     */
    private final MyStockListItem stock;
    private StockBoard.PriceInfo refreshingData;

    public StockQuoteItem(MyStockListItem stock) {
        this.stock = stock;
    }

    /** The stock as stored in the user's list (name, id, order sn, question count). */
    public MyStockListItem getMyStockListItem() {
        return stock;
    }

    @Override
    public String getStockId() {
        return stock.getStockid();
    }

    @Override
    public String getStockCode() {
        return stock.getStockCode();
    }

    @Override
    public String getMarketId() {
        return stock.getMrkt();
    }

    @Override
    public String getStockType() {
        return stock.getStockType();
    }

    @Override
    public String getStockName() {
        return stock.getStockName();
    }

    @Override
    public StockBoard.PriceInfo getRefreshingData() {
        // Made on first use, so a row shows "--" before its first quote instead of failing.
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
