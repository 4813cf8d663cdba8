/*
 * Passes combination and stock operations to the LocalStockManagePresent store, fetched afresh on
 * each call, and posts an EventBus event after each change so the lists reload. A few operations
 * go to the ORMLite DAOs directly, each opening its own DatabaseHelper and closing it in finally,
 * and the deleting ones then call the store's logOut. Choosing the current combination takes two
 * steps: setCurrentGroup records the choice in memory per user, and saveCurrentGroup stores it.
 * The class is a lazily created singleton, and only pendingGroups holds state.
 */
package unnamed;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.db.DatabaseHelper;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.stock.local.LocalStockProxy;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's combinations (stock groups, {@link MyStockCombination}) and their stocks
 * ({@link MyStockListItem}) under the name the screens use: the local store
 * {@link LocalStockManagePresent} (ORMLite tables mystock_combination and mystock_list), which
 * keeps its cache and broadcasts. Changes of combinations post a {@link CombinationChangedEvent},
 * changes of a combination's stocks a {@link MyStockChangedEvent}. Stocks kept while nobody is
 * logged in are the local records, in group {@link LocalStockProxy#LOCAL_GROUPID}.
 */
public class CombinationDao {

    /**
     * Log tag for the SQL failures below.
     */
    private static final String TAG = CombinationDao.class.getName();

    /** The colours offered for a new combination, in the order of the add dialog's swatches. */
    public static final int[] COLORS = LocalStockManagePresent.GROUP_COLOR;

    private static CombinationDao instance;

    /** Chosen combination per user, kept until saveCurrentGroup stores it. */
    private final Map<String, Long> pendingGroups = new HashMap<String, Long>();

    /**
     * synchronized so threads asking at once share one instance.
     */
    public static synchronized CombinationDao getInstance() {
        if (instance == null) {
            instance = new CombinationDao();
        }
        return instance;
    }

    private LocalStockManagePresent store() {
        return LocalStockManagePresent.getDefault();
    }

    public List<MyStockCombination> getCombinations(String userId) {
        return store().getLocalGroupList(userId);
    }

    /** The user's chosen combination, or null. */
    public MyStockCombination getCombination(String userId) {
        return store().getCurrentLocalGroup(userId);
    }

    public long getGroupId(String userId) {
        return store().getCurrentLocalGroupId(userId);
    }

    /** Stores a combination the server created, with its colour, after the user's others. */
    public void add(String userId, MyStockCombination info) {
        // The group must be stored first, because the loop below looks up its stored row to fix
        // the colour.
        store().addLocalGroup(userId, info);
        // the store keeps only id and name of a new group; the chosen colour is set on its row
        for (MyStockCombination stored : store().getLocalGroupList(userId)) {
            // Matches rows by group id and writes only when the colour differs, so a row that is
            // already right needs no update.
            if (stored.getGroupid() == info.getGroupid() && stored.getColor() != info.getColor()) {
                stored.setColor(info.getColor());
                store().updateLocalGroup(stored);
            }
        }
        // One CombinationChangedEvent per add, posted after the colour is set so listeners read
        // the final row.
        EventBus.getDefault().post(new CombinationChangedEvent());
    }

    public void deleteCombination(MyStockCombination info) {
        store().deleteLocalGroup(info);
        EventBus.getDefault().post(new CombinationChangedEvent());
    }

    public void updateCombination(MyStockCombination info) {
        store().updateLocalGroup(info);
        EventBus.getDefault().post(new CombinationChangedEvent());
    }

    public void setCurrentGroup(String userId, long groupId) {
        // The lock matches saveCurrentGroup's, as the map is a plain HashMap. A second call for
        // the same user replaces the first choice.
        synchronized (pendingGroups) {
            pendingGroups.put(userId, groupId);
        }
    }

    /** Stores the combination chosen with setCurrentGroup as the user's current one. */
    public void saveCurrentGroup(String userId) {
        Long groupId;
        synchronized (pendingGroups) {
            // Removing under the lock hands each pending choice out once, so two saves cannot both
            // store it. The store call then runs outside the lock.
            groupId = pendingGroups.remove(userId);
        }
        // With nothing pending, nothing is stored and no event is posted.
        if (groupId != null) {
            store().setLocalGroupId(userId, groupId);
            // The event carries the group id as text, since the shown stock list now comes from
            // another group.
            EventBus.getDefault().post(new MyStockChangedEvent(String.valueOf(groupId)));
        }
    }

    /** The stocks of the user's current combination (never null). */
    public List<MyStockListItem> getStocks(String userId) {
        List<MyStockListItem> stocks = store().getCurrentGroupStockList(userId);
        // A null list from the store becomes a new empty list, so callers can iterate without a
        // check.
        return stocks == null ? new ArrayList<MyStockListItem>() : stocks;
    }

    /** The stock's entries in all of the user's combinations. */
    public List<MyStockListItem> queryStocks(String userId, String stockId) {
        return store().getAllLocalStock(userId, stockId);
    }

    /** Every stock the user keeps, in all combinations. */
    public List<MyStockListItem> queryByUser(String userId) {
        // Opens its own helper and closes it in finally, whether the query succeeds or not.
        DatabaseHelper helper = new DatabaseHelper(MyApplication.get());
        try {
            Dao<MyStockListItem, Integer> dao = helper.getMyStockListDao();
            // SelectArg passes the user id as a bound argument of the prepared query.
            return dao.query(dao.queryBuilder().where().eq(MyStockListItem.USERID, new SelectArg(userId)).prepare());
        } catch (SQLException e) {
            Logger2.error(TAG, "queryByUser", e);
            // Unlike getStocks, a SQL failure returns null after logging.
            return null;
        } finally {
            helper.close();
        }
    }

    public boolean containsStock(String userId, String groupId, String stockId) {
        return store().isInLocalGroup(userId, stockId, groupId);
    }

    /** Whether the logged-in (or local) user keeps the stock in any combination. */
    public boolean contains(String stockId) {
        // Uses the id of whoever UserManager holds now, not a passed user.
        return store().isMyLocalStock(UserManager.getInstance().getUserId(), stockId);
    }

    /** The codes of all the user's stocks, comma separated. */
    public String getMyStocks(String userId) {
        return store().getAllLocalStockCodes(userId);
    }

    public boolean addStock(MyStockListItem stock) {
        boolean added = store().addStockToLocal(stock);
        // The event is posted only when the store reports the stock as added.
        if (added) {
            EventBus.getDefault().post(new MyStockChangedEvent(String.valueOf(stock.getGroupid())));
        }
        return added;
    }

    /** Removes a stock; with notify, the pages of its combination reload. */
    public void deleteStock(MyStockListItem stock, boolean notify) {
        store().deleteLocalStock(stock);
        // With notify false no event is posted, so a caller can remove several stocks and post
        // once.
        if (notify) {
            EventBus.getDefault().post(new MyStockChangedEvent(String.valueOf(stock.getGroupid())));
        }
    }

    /** Stores a changed stock (e.g. its sn); with notify, the pages of its combination reload. */
    public void updateStock(MyStockListItem stock, boolean notify) {
        store().updateLocalStock(stock);
        if (notify) {
            EventBus.getDefault().post(new MyStockChangedEvent(String.valueOf(stock.getGroupid())));
        }
    }

    /** A local stock the server confirmed as deleted leaves the store; undeleted, it is kept again. */
    public void setDeleted(MyStockListItem stock, boolean deleted) {
        // deleted goes through deleteStock with notify set; undeleted goes through addStock, which
        // posts only if the store added the stock.
        if (deleted) {
            deleteStock(stock, true);
        } else {
            addStock(stock);
        }
    }

    /** The stocks kept while nobody was logged in. */
    public List<MyStockListItem> getRecords() {
        DatabaseHelper helper = new DatabaseHelper(MyApplication.get());
        try {
            Dao<MyStockListItem, Integer> dao = helper.getMyStockListDao();
            // Selects by group id alone, so the local records of every user id are returned.
            return dao.query(dao.queryBuilder().where()
                    .eq(MyStockListItem.GROUPID, new SelectArg(LocalStockProxy.LOCAL_GROUPID)).prepare());
        } catch (SQLException e) {
            Logger2.error(TAG, "getRecords", e);
            return null;
        } finally {
            helper.close();
        }
    }

    /** Drops the stocks kept while nobody was logged in (after they were moved to a combination). */
    public void clearLocalStocks() {
        DatabaseHelper helper = new DatabaseHelper(MyApplication.get());
        try {
            // Deletes the rows through the DAO directly, without going through the store.
            DeleteBuilder<MyStockListItem, Integer> builder = helper.getMyStockListDao().deleteBuilder();
            builder.where().eq(MyStockListItem.GROUPID, new SelectArg(LocalStockProxy.LOCAL_GROUPID));
            builder.delete();
        } catch (SQLException e) {
            Logger2.error(TAG, "clearLocalStocks", e);
        } finally {
            helper.close();
        }
        // logOut runs after the finally block, so it runs even when the delete failed.
        store().logOut();
        // The event names the local group, whose stock list is now empty.
        EventBus.getDefault().post(new MyStockChangedEvent(String.valueOf(LocalStockProxy.LOCAL_GROUPID)));
    }

    /** Removes all combinations and stocks of a user who logs out, and empties the cache. */
    public void deleteByUid(String userId) {
        DatabaseHelper helper = new DatabaseHelper(MyApplication.get());
        try {
            // Stocks are deleted before combinations inside one try, so a failure in the first
            // delete skips the second, and the two deletes are not one transaction.
            Dao<MyStockListItem, Integer> stocks = helper.getMyStockListDao();
            DeleteBuilder<MyStockListItem, Integer> stockDelete = stocks.deleteBuilder();
            stockDelete.where().eq(MyStockListItem.USERID, new SelectArg(userId));
            stockDelete.delete();
            Dao<MyStockCombination, Integer> groups = helper.getMyStockCombinationDao();
            DeleteBuilder<MyStockCombination, Integer> groupDelete = groups.deleteBuilder();
            groupDelete.where().eq(MyStockCombination.USERID, new SelectArg(userId));
            groupDelete.delete();
        } catch (SQLException e) {
            Logger2.error(TAG, "deleteByUid", e);
        } finally {
            helper.close();
        }
        // Then comes the store's logOut, and a combination event because the groups are gone.
        store().logOut();
        EventBus.getDefault().post(new CombinationChangedEvent());
    }
}
