/*
 * Thin subclass of IMyStockNewPresenter. Deletion and upload go through the presenter's own calls,
 * and a successful delete is redirected into onDeleted, which a screen overrides.
 */
package unnamed;

import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.presenter.IMyStockNewPresenter;
import com.quanorio.tougu.stock.dao.MyStockListItem;

import java.util.List;

/**
 * The my-stock presenter (IMyStockNewPresenter) under the names a stock screen calls: removes
 * stocks from the user's self-selected stocks on the server, or uploads the locally kept ones
 * into the user's current group; onDeleted hears a removal that the server accepted.
 */
public class DeleteCallback extends IMyStockNewPresenter {

    public DeleteCallback(RequestSender host) {
        super(host);
    }

    public void deleteStocks(String userId, List<MyStockListItem> stocks) {
        delFromMystock(userId, stocks);
    }

    /** Adds the stocks to the user's current group on the server. */
    public void uploadStocks(String userId, List<MyStockListItem> stocks) {
        // The target group is whatever CombinationDao currently stores for this user, turned into
        // its decimal text.
        addToMystock(userId, stocks, String.valueOf(CombinationDao.getInstance().getGroupId(userId)), false);
    }

    @Override
    public void onDelMyStockSuccess(String userId, List<MyStockListItem> stocks, BaseResultWeb result) {
        // Reached only on success, so onDeleted never hears a failed removal.
        onDeleted(userId, stocks, result);
    }

    /**
     * Empty by default, so a screen that does not override it ignores successful removals.
     */
    public void onDeleted(String userId, List<MyStockListItem> stocks, BaseResultWeb result) {
    }
}
