/*
 * Adapts a hot-search stock result item to StockBoard.StockItem2. Each identity getter reads
 * through the wrapped item's dictionary info object. Price data is kept locally and replaced
 * through the setter.
 */
package unnamed;

import com.quanorio.tougu.net.result.stock.HotSearchStockResult;

public class QuotesStockItem implements StockBoard.StockItem2 {
private HotSearchStockResult.StockItem stockItem;

	public QuotesStockItem(HotSearchStockResult.StockItem stockItem){
		this.stockItem= stockItem;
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
	 * Created lazily on first read, so the getter never returns null, even after null was set.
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
