/*
 * Keeps an in-memory cache of the user's stock groups and the stocks in each group.
 * LocalStockDbHelper stores the data, SharedPreferences holds the current group id, and app-wide
 * broadcasts report changes. mGroupList mirrors the group rows, and mGroupToStocksHash maps each
 * group id, as decimal text, to a map from stock id to item. Many readers fill that map lazily
 * through readAllGroupStockList when it is empty. Write methods change the database first; only on
 * success do they re-read the affected group into the cache and broadcast an Intent whose action
 * names the change.
 */
package com.quanorio.tougu.stock.local;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.result.newstock.StockListByGroupResult;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.quanorio.tougu.stock.dao.MyStockListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.UserManager;

/**
 * Group ids are longs on the model objects but strings as cache keys, so lookups convert them with
 * String.valueOf or string concatenation, which both give the same decimal text.
 */
public class LocalStockProxy {

    /**
     * Set once, when the class is first initialised, from the user name rather than the user id,
     * so later logins do not change it.
     */
    public final static String LOCAL_USERID = UserManager.getInstance().getUserName();

    /**
     * Only the not-logged-in path of addStock checks this cap, and it counts the cached stocks of
     * the current group.
     */
    private final int MAX_STOCKCOUNT_PER_GROUP = 100;

    /**
     * Id of the default group created when none exists; it also matches the 0 that
     * getCurrentGroupId returns when no preference is stored.
     */
    public static final long LOCAL_GROUPID = 0;

    public final static String LOCAL_GROUPNAME = "名称";

    /**
     * Written only by getLocalGroupCount and read by isMyStockInOneGroup when that method is told
     * not to refresh; it stays 0 until getLocalGroupCount runs.
     */
    private int localGroupCount = 0;

    /**
     * An empty outer map tells readers to load everything from the database, and a loaded group
     * with no stocks still has an empty inner map.
     */
    private Map<String, Map<String, MyStockListItem>> mGroupToStocksHash = new HashMap<String, Map<String, MyStockListItem>>();

    /**
     * Null until the first getLocalGroupList call; after that the same list object is cleared and
     * refilled, and deleteLocalGroup edits it in place.
     */
    List<MyStockCombination> mGroupList;

    List<MyStockListItem> mCurrentGroupStockList;

    /**
     * Queries the database on every call. A null result keeps the old cache and sends nothing. Any
     * non-null result, even an empty one, replaces the cache and broadcasts MSG_GROUP_CHANGED. The
     * caller gets a new list, so changing it leaves mGroupList alone.
     */
    public List<MyStockCombination> getLocalGroupList(String userId) {

        List<MyStockCombination> groupList = LocalStockDbHelper.getDefault().queryGroupList(userId);
        if (mGroupList == null) {
            mGroupList = new ArrayList<MyStockCombination>();
        }

        if (mGroupList == null) {
            mGroupList = new ArrayList<MyStockCombination>();
        }

        if (groupList != null) {
            mGroupList.clear();
            mGroupList.addAll(groupList);

            // -1 is not above 0, so sendIntent adds no id extra to this broadcast.
            sendIntent(MSG_GROUP_CHANGED, -1);
        }

        return new ArrayList<>(mGroupList);

    }

    /**
     * Goes to the database through getLocalGroupList, so each call also broadcasts a group change;
     * the count is kept for isMyStockInOneGroup.
     */
    public int getLocalGroupCount(String userId) {
        List<MyStockCombination> localGroupList = getLocalGroupList(userId);
        localGroupCount = localGroupList == null ? 0 : localGroupList.size();
        return localGroupCount;

    }

    /**
     * Returns null when the cache has no entry for the current group id, otherwise a new list of
     * that group's items in HashMap order.
     */
    public List<MyStockListItem> getCurrentGroupStockList(String userId) {

        if (mGroupToStocksHash.size() == 0) {
            readAllGroupStockList(userId);
        }

        String currGroupId = String.valueOf(getCurrentGroupId(userId));

        Map<String, MyStockListItem> currentGroupStocks = mGroupToStocksHash.get(currGroupId);
        List<MyStockListItem> list = null;
        if (currentGroupStocks != null) {

            List<MyStockListItem> histList = LocalStockManagePresent.getDefault().getLocalGroupStockList(userId,
                currGroupId);

            // Only an empty cached group is filled from LocalStockManagePresent's list, so loaded
            // stocks are never overwritten; each copied item gets "--" for its day-5 and day-20
            // prices first.
            if (currentGroupStocks.size() == 0 && histList != null && histList.size() != 0) {

                for (int i = 0; i < histList.size(); i++) {
                    MyStockListItem stockListItem = histList.get(i);
                    stockListItem.setPriceday5("--");
                    stockListItem.setPriceday20("--");
                    currentGroupStocks.put(stockListItem.getStockid(), stockListItem);
                }
                mGroupToStocksHash.put(currGroupId, currentGroupStocks);
            }

            list = new ArrayList(currentGroupStocks.values());
        }

        return list;

    }

    /**
     * Replaces the cached item with mData only when the group is cached and already holds that
     * stock id; it writes no database row and sends no broadcast.
     */
    public void updateLocalStockInMap(String groupId, MyStockListItem mData) {

        if (mGroupToStocksHash.containsKey(groupId)) {

            Map<String, MyStockListItem> stockMap = mGroupToStocksHash.get(groupId);
            if (stockMap.size() == 0) {
                return;
            }

            for (int i = 0; i < stockMap.size(); i++) {

                MyStockListItem stockItem = stockMap.get(mData.getStockid());

                if (stockItem != null) {
                    stockMap.put(stockItem.getStockid(), mData);
                    return;
                }
            }
        }

    }

    /**
     * Does nothing if mData is null or the database update fails. On success it reloads the whole
     * group from the database, so the cache holds fresh row objects rather than mData, then
     * broadcasts MSG_STOCK_UPDATE.
     */
    public void updateLocalStock(MyStockListItem mData) {
        if (mData == null || !LocalStockDbHelper.getDefault().updateStock(mData)) {
            return;
        }

        readGroupStockList(mData.getUserid(), String.valueOf(mData.getGroupid()));

        sendIntent(MSG_STOCK_UPDATE, mData.getGroupid());

    }

    /**
     * 更新Map,isDbOpt为true时同时批量更新数据库
     * 
     * @param userId
     * @param groupId
     * @param datas
     * @param isDbOpt
     */
    public void updateGroupStockListInMap(String userId, String groupId, List<MyStockListItem> datas, boolean isDbOpt) {

        // Loads the cache on first use so that the group check below can find the group.
        if (mGroupToStocksHash.size() == 0) {
            readAllGroupStockList(userId);
        }

        // For an unknown group neither the cache nor the database is touched, even with isDbOpt;
        // each item is passed with isDbOpt false so the database is written once, as a batch.
        if (mGroupToStocksHash.containsKey(groupId)) {

            Map<String, MyStockListItem> stockMap = mGroupToStocksHash.get(groupId);

            for (int i = 0; i < datas.size(); i++) {
                MyStockListItem item = datas.get(i);
                updateGroupStockInMap(userId, groupId, item, false);
            }

            if (isDbOpt) {
                // The batch gets every item in datas, including items the cache skipped because
                // the group did not hold them, and no broadcast is sent.
                batchOptStock(datas, LocalStockDbHelper.DAO_OP.UPDATE);
            }

        }

    }

    /**
     * Replaces the cached item only when the group is cached and already holds data's stock id.
     * The loop body returns on its first pass, so it acts as one lookup, and an empty group map
     * makes the call do nothing. With isDbOpt, updateLocalStock then reloads the group, which
     * replaces the object put here.
     */
    public void updateGroupStockInMap(String userId, String groupId, MyStockListItem data, boolean isDbOpt) {

        if (mGroupToStocksHash.size() == 0) {
            readAllGroupStockList(userId);
        }

        if (mGroupToStocksHash.containsKey(groupId)) {

            Map<String, MyStockListItem> stockMap = mGroupToStocksHash.get(groupId);

            for (int i = 0; i < stockMap.size(); i++) {
                String stockId = data.getStockid();
                MyStockListItem stockItem = stockMap.get(stockId);

                if (stockItem == null) {
                    return;
                }
                // This marks the caller's own object.
                data.setSeted(true);

                stockMap.put(stockId, data);

                if (isDbOpt) {
                    updateLocalStock(data);
                }

                return;
            }
        }
    }

    /**
     * Reloads the group list, then each group's stocks. With no groups and nobody logged in, it
     * first creates the default group under UserManager's user id, not userId. The loop still
     * walks the list read before that, so the new group gets no cache entry in this call, and an
     * empty cache makes the next reader reload again.
     */
    private void readAllGroupStockList(String userId) {
        List<MyStockCombination> groupList = getLocalGroupList(userId);

        if (groupList.size() == 0 && !UserManager.getInstance().isLogin()) {
            addLocalGroup(userId, new MyStockCombination(LOCAL_GROUPID, UserManager.getInstance().getUserId(),
                LocalStockProxy.LOCAL_GROUPNAME));
        }

        // Entries for groups no longer in the database stay here; deleteLocalGroup removes its own
        // entry before calling this.
        for (MyStockCombination m : groupList) {
            readGroupStockList(userId, String.valueOf(m.getGroupid()));
        }
    }

    public int getMAX_STOCKCOUNT_PER_GROUP() {
        return MAX_STOCKCOUNT_PER_GROUP;
    }

    /**
     * Reads straight from the database and skips the cache; a null result becomes an empty list so
     * callers can iterate without a check.
     */
    public List<MyStockListItem> getLocalGroupStockList(String userId, String gId) {
        List<MyStockListItem> data = LocalStockDbHelper.getDefault().getGroupStockList(userId, gId);
        if (data == null) {
            data = new ArrayList<MyStockListItem>();
        }

        return data;
    }

    /**
     * Replaces one group's cached stocks with fresh database rows. An existing inner map is
     * cleared and reused, so references taken earlier from mGroupToStocksHash see the new
     * contents. If two rows share a stock id, the later row wins.
     */
    private void readGroupStockList(String userId, String groupId) {

        List<MyStockListItem> data = getLocalGroupStockList(userId, groupId);

        Map<String, MyStockListItem> stockMap = mGroupToStocksHash.get(groupId);

        if (stockMap == null) {
            stockMap = new HashMap<String, MyStockListItem>();
            mGroupToStocksHash.put(groupId, stockMap);
        } else {
            stockMap.clear();
        }

        for (MyStockListItem stock : data) {
            stockMap.put(stock.getStockid(), stock);
        }

    }

    /**
     * Public reload of one group; unlike the write methods it sends no broadcast.
     */
    public void refreshGroupStockList(String userId, String groupId) {
        readGroupStockList(userId, groupId);
    }

    /**
     * Gives the group a sort number above every existing group, creates it in the database,
     * refreshes mGroupList and broadcasts MSG_GROUP_ADDED. It adds no stock map for the group.
     */
    public void addLocalGroup(String userId, MyStockCombination data) {

        if (data != null) {

            // Refreshes mGroupList so the highest sort number comes from current database rows.
            getLocalGroupList(userId);
            int lastSn = Integer.MIN_VALUE;

            for (MyStockCombination m : mGroupList) {
                if (m.getSn() > lastSn) {
                    lastSn = m.getSn();
                }
            }

            // Example: group sort numbers 10000 and 25000 give 25000 / 10000 + 1 = 3, so 30000.
            // With no groups, lastSn stays Integer.MIN_VALUE and the result is -214747 * 10000 =
            // -2147470000.
            int currSn = lastSn / 10000 + 1;
            data.setSn(currSn * 10000);

            boolean flag = LocalStockDbHelper.getDefault().createGroup(data);

            // After a failed create nothing is refreshed or broadcast.
            if (!flag) {
                return;
            }

            getLocalGroupList(userId);

            sendIntent(MSG_GROUP_ADDED, data.getGroupid());

        }

    }

    /**
     * Removes the first matching group from mGroupList before the database delete, so a failed
     * delete still leaves it out of the cache until getLocalGroupList runs again. On success the
     * group's stock rows are read and batch-deleted, its cache entry is dropped, everything is
     * reloaded and MSG_GROUP_DELETE is sent.
     */
    public void deleteLocalGroup(MyStockCombination data) {

        if (data != null) {

            if (mGroupList == null) {
                getLocalGroupList(data.getUserid());
            }

            for (Iterator<MyStockCombination> iterator = mGroupList.iterator(); iterator.hasNext(); ) {
                MyStockCombination stock = iterator.next();

                if (data.getUserid().equals(stock.getUserid()) && data.getGroupid() == stock.getGroupid()) {
                    iterator.remove();
                    break;
                }
            }

            boolean isDelFlag = LocalStockDbHelper.getDefault().delGroup(data);

            if (isDelFlag) {

                List<MyStockListItem> list =
                    getLocalGroupStockList(data.getUserid(), String.valueOf(data.getGroupid()));
                batchOptStock(list, LocalStockDbHelper.DAO_OP.DELETE);
                // Dropped before the reload because readAllGroupStockList only writes groups it
                // finds and would otherwise keep this entry.
                mGroupToStocksHash.remove(String.valueOf(data.getGroupid()));

                // In a not-logged-in session with no groups left, this reload creates the default
                // group again.
                readAllGroupStockList(data.getUserid());

                sendIntent(MSG_GROUP_DELETE, data.getGroupid());

            }
        }

    }

    /**
     * After a successful database update it reloads all groups and stocks, then broadcasts
     * MSG_GROUP_UPDATE.
     */
    public void updateLocalGroup(MyStockCombination data) {

        if (data != null && LocalStockDbHelper.getDefault().updateGroup(data)) {

            readAllGroupStockList(data.getUserid());

            sendIntent(MSG_GROUP_UPDATE, data.getGroupid());

        }

    }

    /**
     * Checks every cached group, including entries whose group is no longer in mGroupList.
     */
    public boolean isMyStock(String userId, String stockId) {

        if (mGroupToStocksHash.size() == 0) {
            readAllGroupStockList(userId);
        }

        for (Map.Entry<String, Map<String, MyStockListItem>> entry : mGroupToStocksHash.entrySet()) {

            Map<String, MyStockListItem> stockMap = entry.getValue();
            if (stockMap.containsKey(stockId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only when exactly one group exists and the current group's cached map holds the stock;
     * two or more groups give false. With isUpdate false it trusts localGroupCount, which is 0
     * before getLocalGroupCount runs. It never loads the cache, so an empty cache also gives
     * false.
     */
    public boolean isMyStockInOneGroup(String userId, String stockId, boolean isUpdate) {

        int f = 0;

        if (isUpdate) {
            f = getLocalGroupCount(userId);
        } else {
            f = localGroupCount;
        }

        boolean isExist = false;
        if (f == 1) {
            Map<String, MyStockListItem> stockMap = mGroupToStocksHash.get(String.valueOf(getCurrentGroupId(userId)));
            if (stockMap != null && stockMap.containsKey(stockId)) {
                isExist = true;

            }
        }

        return isExist;
    }

    public boolean isInGroup(String userId, String stockId, String group) {
        if (mGroupToStocksHash.size() == 0) {
            readAllGroupStockList(userId);
        }

        // group must be the decimal-text id; an unknown group gives false.
        Map<String, MyStockListItem> stockMap = mGroupToStocksHash.get(group);

        return stockMap != null ? stockMap.containsKey(stockId) : false;

    }

    /**
     * Returns the first group key whose map holds the stock. HashMap order is unspecified, so a
     * stock in several groups may give any of them; null means no group has it.
     */
    public String getStockGroup(String userId, String stockId) {

        if (mGroupToStocksHash.size() == 0) {
            readAllGroupStockList(userId);
        }
        String stockGroupId = null;
        for (Map.Entry<String, Map<String, MyStockListItem>> entry : mGroupToStocksHash.entrySet()) {

            stockGroupId = entry.getKey();
            Map<String, MyStockListItem> stockMap = entry.getValue();
            if (stockMap.containsKey(stockId)) {
                return stockGroupId;
            }
        }

        return null;

    }

    /**
     * Works for UserManager's user id. If the stored current group matches no group, it creates
     * the default group and counts that one; with no cache entry for it, the count is 0.
     */
    public int getLocalGroupStockCount() {

        MyStockCombination currentGroup = getCurrentGroup(UserManager.getInstance().getUserId());

        if (currentGroup == null) {
            currentGroup =
                new MyStockCombination(LOCAL_GROUPID, UserManager.getInstance().getUserId(), LOCAL_GROUPNAME);
            addLocalGroup(UserManager.getInstance().getUserId(), currentGroup);
        }

        List<MyStockListItem> list =
            getLocalGroupStock(UserManager.getInstance().getUserId(), String.valueOf(currentGroup.getGroupid()));

        return list.size();
    }

    /**
     * Reloads when either cache is empty, then sums only groups found in both mGroupList and the
     * stock map.
     */
    public int getStockCount(String userId) {
        if (mGroupToStocksHash.size() == 0 || mGroupList == null) {
            readAllGroupStockList(userId);
        }

        int stockCount = 0;

        for (MyStockCombination item : mGroupList) {
            String groupId = item.getGroupid() + "";

            if (mGroupToStocksHash.containsKey(groupId)) {
                Map<String, MyStockListItem> stockMap = mGroupToStocksHash.get(groupId);
                int localStockCount = stockMap.size();

                stockCount += localStockCount;
            }

        }

        return stockCount;

    }

    /**
     * When nobody is logged in, the stock goes through the current group, or a new default group,
     * with the size cap and filled-in fields. When logged in, the stock's own group id is used,
     * and a stock already in that group counts as success without a write. Both paths reload the
     * group and broadcast MSG_STOCK_ADDED only after a successful insert.
     */
    public boolean addStock(MyStockListItem data) {

        boolean flag = false;

        if (data == null) {
            return flag;
        }

        if (!UserManager.getInstance().isLogin()) {

            MyStockCombination currentGroup = getCurrentGroup(UserManager.getInstance().getUserId());
            if (currentGroup == null) {
                currentGroup =
                    new MyStockCombination(LOCAL_GROUPID, UserManager.getInstance().getUserId(), LOCAL_GROUPNAME);
                addLocalGroup(UserManager.getInstance().getUserId(), currentGroup);
            }

            List<MyStockListItem> list =
                getLocalGroupStock(UserManager.getInstance().getUserId(), String.valueOf(currentGroup.getGroupid()));

            if (list.size() >= MAX_STOCKCOUNT_PER_GROUP) {
                return flag;
            }

            data.setUserid(UserManager.getInstance().getUserId());
            if (data.getStockType() == null) {
                // Stocks added with no type get "s.sa", which getAllLocalOnlyStockCodes later
                // leaves out because it keeps only type "s".
                data.setStockType("s.sa");
            }

            if (data.getMrkt() == null || data.getStockCode() == null) {
                return flag;
            }

            if (data.getStockid() == null) {

                // replace strips every "cn." from the market, so market "cn.ab" with code "000001"
                // gives stock id "ab000001".
                String stockId = data.getMrkt().replace("cn.", "") + data.getStockCode();
                data.setStockid(stockId);
            }

            // Starting at 0 means negative sort numbers never count as the maximum.
            int lastSn = 0;

            for (MyStockListItem item : list) {
                if (item.getSn() > lastSn) {
                    lastSn = item.getSn();
                }
            }

            // && binds tighter than ||. The stock is renumbered when its sort number is below the
            // maximum, or equal to it in a non-empty group. Example: existing 10000 and 20000 with
            // data at 0 gives 30000. An empty group with data at 0 keeps 0, and at -5 it becomes
            // 10000.
            if (data.getSn() < lastSn || data.getSn() == lastSn && list.size() != 0) {

                int currSn = lastSn / 10000 + 1;
                data.setSn(currSn * 10000);

                if (data.getId() == 0) {
                    data.setId(0 + 1);
                }

            }

            // The row is stored under data's own group id; the cap above was checked against the
            // current group, so the caller must set the group id to match.
            flag = LocalStockDbHelper.getDefault().addStock(data);

            // Reset whether or not the insert succeeded.
            LocalStockManagePresent.getDefault().setLocalGroupId(UserManager.getInstance().getUserId(), 0);

            if (flag) {
                readGroupStockList(data.getUserid(), String.valueOf(data.getGroupid()));
                sendIntent(MSG_STOCK_ADDED, data.getGroupid());
            }

        } else {

            if (mGroupToStocksHash.size() == 0) {
                readAllGroupStockList(data.getUserid());
            }

            Map<String, MyStockListItem> stockMap = mGroupToStocksHash.get(String.valueOf(data.getGroupid()));
            if (stockMap != null && stockMap.containsKey(data.getStockid())) {
                return true;
            }

            int lastSn = 0;

            // With no cached map for the group, the stock keeps its sort number and id. Any cached
            // group, even an empty one, sets the next multiple of 10000, so an empty group gives
            // 10000.
            if (stockMap != null) {
                for (Map.Entry<String, MyStockListItem> entry : stockMap.entrySet()) {
                    if (entry.getValue().getSn() > lastSn) {
                        lastSn = entry.getValue().getSn();
                    }
                }

                int currSn = lastSn / 10000 + 1;
                data.setSn(currSn * 10000);

                if (data.getId() == 0) {
                    data.setId(0 + 1);
                }

            }

            flag = (LocalStockDbHelper.getDefault().addStock(data));

            if (flag) {
                readGroupStockList(data.getUserid(), String.valueOf(data.getGroupid()));
                sendIntent(MSG_STOCK_ADDED, data.getGroupid());
            }
        }

        return flag;
    }

    /**
     * Passes straight to the database; it neither updates the cache nor broadcasts, so callers
     * reload as needed.
     */
    public boolean batchOptStock(List<MyStockListItem> list, LocalStockDbHelper.DAO_OP op) {
        return LocalStockDbHelper.getDefault().batchOpt(list, LocalStockDbHelper.DAO_OBJ.STOCK, op);
    }

    public boolean batchOptGroup(List<MyStockCombination> list, LocalStockDbHelper.DAO_OP op) {
        return LocalStockDbHelper.getDefault().batchOpt(list, LocalStockDbHelper.DAO_OBJ.GROUP, op);
    }

    /**
     * Deletes the row, then on success reloads that group and broadcasts MSG_STOCK_DELETE.
     */
    public boolean deleteLocalStock(MyStockListItem data) {

        boolean flag = false;

        if (data == null) {
            return flag;
        }

        flag = LocalStockDbHelper.getDefault().deleteStock(data);

        if (flag) {
            readGroupStockList(data.getUserid(), String.valueOf(data.getGroupid()));
            sendIntent(MSG_STOCK_DELETE, data.getGroupid());
        }

        return flag;
    }

    /**
     * Gives one item per cached group holding stockId, or an empty list when none does.
     */
    public List<MyStockListItem> getAllLocalStock(String userId, String stockId) {

        if (mGroupToStocksHash.size() == 0) {
            readAllGroupStockList(userId);
        }

        List<MyStockListItem> list = new ArrayList<MyStockListItem>();
        for (Map.Entry<String, Map<String, MyStockListItem>> entry : mGroupToStocksHash.entrySet()) {

            Map<String, MyStockListItem> stockMap = entry.getValue();
            MyStockListItem item = stockMap.get(stockId);
            if (item != null) {
                list.add(item);
            }
        }

        return list;
    }

    /**
     * Unlike getCurrentGroupStockList, an unknown group gives an empty list instead of null.
     */
    public List<MyStockListItem> getLocalGroupStock(String userId, String groupId) {
        if (mGroupToStocksHash.size() == 0) {
            readAllGroupStockList(userId);
        }

        List<MyStockListItem> list = new ArrayList<MyStockListItem>();
        Map<String, MyStockListItem> stockMap = mGroupToStocksHash.get(groupId);

        if (stockMap != null) {

            for (Map.Entry<String, MyStockListItem> item : stockMap.entrySet()) {
                list.add(item.getValue());
            }
        }
        return list;
    }

    /**
     * Joins the code of every cached item across groups, so a stock in two groups appears twice.
     * Codes "A" and "B" build ",A,B", and substring(1) gives "A,B"; an empty cache gives "".
     */
    public String getAllLocalStockCodes(String userId) {
        if (mGroupToStocksHash.size() == 0) {
            readAllGroupStockList(userId);
        }

        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, Map<String, MyStockListItem>> entry : mGroupToStocksHash.entrySet()) {

            Map<String, MyStockListItem> stockMap = entry.getValue();

            for (Map.Entry<String, MyStockListItem> item : stockMap.entrySet()) {
                sb.append(",").append(item.getValue().getStockCode());
            }

        }

        return sb.length() > 1 ? sb.substring(1) : "";
    }

    public String getAllLocalOnlyStockCodes(String userId) {
        if (mGroupToStocksHash.size() == 0) {
            readAllGroupStockList(userId);
        }

        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, Map<String, MyStockListItem>> entry : mGroupToStocksHash.entrySet()) {

            Map<String, MyStockListItem> stockMap = entry.getValue();

            for (Map.Entry<String, MyStockListItem> item : stockMap.entrySet()) {
                // Only type exactly "s" is kept, and every cached item needs a non-null type here.
                if (!item.getValue().getStockType().equals("s")) {
                    continue;
                }
                sb.append(",").append(item.getValue().getStockCode());
            }

        }

        return sb.length() > 1 ? sb.substring(1) : "";
    }

    /**
     * Removes all of one group's stocks in the database; on success it broadcasts
     * MSG_STOCK_GROUPDELETE with the group id.
     */
    public boolean clearLocalGroupStocks(String userId, long groupId) {

        boolean flag = false;
        flag = LocalStockDbHelper.getDefault().clearGroupStocks(userId, groupId);

        if (flag) {
            // Only a cached group is read again; an empty cache still fills whole on its next read.
            if (mGroupToStocksHash.containsKey(String.valueOf(groupId))) {
                readGroupStockList(userId, String.valueOf(groupId));
            }
            sendIntent(MSG_STOCK_GROUPDELETE, groupId);
        }

        return true;
    }

    /**
     * Reads groups through getLocalGroupList, so each call also broadcasts a group change; null
     * when the stored id matches no group.
     */
    public MyStockCombination getCurrentGroup(String userId) {

        List<MyStockCombination> groupList = getLocalGroupList(userId);
        if (groupList != null) {

            long currentGroupId = getCurrentGroupId(userId);
            for (MyStockCombination data : groupList) {
                if (currentGroupId == data.getGroupid()) {
                    return data;
                }
            }

        }
        return null;
    }

    public void processLocalGroupStock(String userId, long groupId) {
        List<MyStockListItem> list =
            LocalStockDbHelper.getDefault().getGroupStockList(userId, String.valueOf(groupId));

        if (list != null && list.size() > 0) {

            List<StockListByGroupResult.StockItem> newList = new ArrayList<StockListByGroupResult.StockItem>();

            for (MyStockListItem m : list) {
                StockListByGroupResult.StockItem newItem = new StockListByGroupResult.StockItem();
                newItem.setUserid(newItem.getUserid());
                newItem.setStockid(m.getStockid());
                newItem.setStockCode(m.getStockCode());
                newItem.setStockName(m.getStockName());
                newItem.setMrkt(m.getMrkt());
                newItem.setStockType(m.getStockType());

                newList.add(newItem);
            }

        }

    }

    /**
     * 退出时清空分组和mGroupToStocksHash避免数据错乱
     */
    public void logOut() {
        // localGroupCount and the stored current-group preference are left as they are.
        if (mGroupList != null) {
            mGroupList.clear();
        }
        mGroupToStocksHash.clear();

    }

    /**
     * Intent actions for sendIntent; a receiver must register the same strings to get these
     * broadcasts.
     */
    public final static String MSG_GROUP_ADDED = "group_add";

    public final static String MSG_GROUP_UPDATE = "group_update";

    public final static String MSG_GROUP_DELETE = "group_delete";

    public final static String MSG_GROUP_CHANGED = "group_changed";

    public final static String MSG_STOCK_ADDED = "JRJ_stock_add";

    public final static String MSG_STOCK_UPDATE = "JRJ_stock_update";

    public final static String MSG_STOCK_DELETE = "JRJ_stock_delete";

    public final static String MSG_STOCK_GROUPDELETE = "stock_groupdelete";

    /**
     * Broadcasts app-wide through the application context. The id goes into a long extra named
     * "id" only when above 0, so group 0 and -1 send none.
     */
    public void sendIntent(String msg, long id) {
        Intent intent = new Intent();
        intent.setAction(msg);
        if (id > 0) {
            intent.putExtra("id", id);
        }

        MyApplication.get().sendBroadcast(intent);

    }

    public long getCurrentGroupId(String userId) {

        SharedPreferences localCurrent = PreferenceManager.getDefaultSharedPreferences(MyApplication.get());
        // The key is userId plus a fixed suffix, so a null userId yields a key starting "null";
        // with nothing stored the result is 0, the default group id.
        return localCurrent.getLong(userId + "_CURR_GROUPID_JRJ", 0);
    }

    public void setCurrentGroupId(String userId, long currentId) {
        SharedPreferences localCurrent = PreferenceManager.getDefaultSharedPreferences(MyApplication.get());
        SharedPreferences.Editor editor = localCurrent.edit();
        editor.putLong(userId + "_CURR_GROUPID_JRJ", currentId);
        // commit writes synchronously and returns whether it worked, which is ignored here.
        editor.commit();
    }

}
