/*
 * Looks up a stock record in the database by code, exchange and type, and copies selected fields
 * into a new TradeStock. It returns null when no record is found.
 */
package unnamed;

import com.quanorio.stock.trade.tradeInterface.TradeStockSearchInterface;
import com.quanorio.tougu.presenter.IMinChartPresenter;
import com.quanorio.trade.base.TradeStock;

public class TradeStockSearchImpl implements TradeStockSearchInterface {

    @Override
    public TradeStock getTradeStock(String code, String exChgID, String type) {

        StockInfo2 stockEntry = IMinChartPresenter.getStockFromDb(code, exChgID, type, "");
        TradeStock tradeStock = null;
        if (stockEntry!=null){
            tradeStock = new TradeStock();

            tradeStock.setStockStatus(stockEntry.getStockStatus());
            tradeStock.setStockSubType(stockEntry.getStockSubType());
            tradeStock.setStockCode(stockEntry.getStockCode());
            tradeStock.setStockName(stockEntry.getStockName());
            // Strips the "cn." prefix, so "cn.sh" becomes "sh"; a null market ID would throw here.
            tradeStock.setMarketID(stockEntry.getMarketID().replace("cn.",""));
            tradeStock.setType(stockEntry.getType());
        }
        return tradeStock;
    }
}
