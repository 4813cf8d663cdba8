/*
 * Builds on IMyStockNewPresenter. deleteStock collects the user's entries for the stock and passes
 * them to delFromMystock. The superclass then calls onDelMyStockSuccess, where the local rows are
 * removed and the event is posted.
 */
package unnamed;

import com.quanorio.tougu.module.zixun.events.StockDelSuccess;
import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.presenter.IMyStockNewPresenter;
import com.quanorio.tougu.stock.dao.MyStockListItem;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Removes a stock from the user's self-selected stocks: every entry the user keeps for it is
 * deleted on the server (at once when nobody is logged in), then from the local store, and a
 * {@link StockDelSuccess} is posted with the removed entries.
 */
public class StockDeleteHelper extends IMyStockNewPresenter {

    public StockDeleteHelper(RequestSender sender) {
        super(sender);
    }

    public void deleteStock(StockInfo2 stock) {
        String userId = UserManager.getInstance().getUserId();
        List<MyStockListItem> entries = CombinationDao.getInstance().queryStocks(userId, stock.getStid());
        // With no entries, or a null result, the method ends here: nothing is sent and no event is
        // posted.
        if (entries != null && entries.size() > 0) {
            delFromMystock(userId, entries);
        }
    }

    @Override
    public void onDelMyStockSuccess(String userId, List<MyStockListItem> stocks, BaseResultWeb result) {
        for (int i = 0; i < stocks.size(); i++) {
            // The second argument is true only for the last entry: three entries give false,
            // false, true.
            CombinationDao.getInstance().deleteStock(stocks.get(i), i == stocks.size() - 1);
        }
        EventBus.getDefault().post(new StockDelSuccess(stocks));
    }
}
