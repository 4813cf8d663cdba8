/*
 * Pushes a self-selected stock change to the server by syncing the user's whole current group.
 */
package unnamed;

import android.content.Context;

import com.quanorio.tougu.stock.SyncManager;

/** Brings the change of a user's self-selected stocks to the user's account. */
public class ShareUtil {

    /**
     * After the stock (code, main type) was added to or removed from the self-selected stocks,
     * syncs the user's current stock group with the server.
     */
    public static void syncSelfStock(Context context, String userId, String stockCode, String type) {
        // The group is looked up for userId in CombinationDao, and SyncManager syncs all of its
        // stocks, so the same call serves both adding and removing.
        SyncManager.syncGroupStocks(userId, CombinationDao.getInstance().getGroupId(userId));
    }
}
