/*
 * Reconciles the locally stored stock groups and their stock lists against lists fetched from the
 * server, and forwards sync requests to a bound SyncService through the ISyncStocksInterface
 * binder. startSyncService must run with a Context first: it stores that context and starts
 * binding, and mConnection fills the shared static mService once connected and rebinds after a
 * disconnect. syncGroups and syncGroupStocks reach the service only while mService is set. The
 * service's response handlers call back into syncLocalGroup and SyncLocalGroupStockList, which
 * diff server data against LocalStockManagePresent by composite keys and apply batched update,
 * insert and delete operations.
 */
package com.quanorio.tougu.stock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.quanorio.tougu.net.result.newstock.GroupListResult;
import com.quanorio.tougu.net.result.newstock.StockListByGroupResult;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.local.LocalStockDbHelper;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.UserManager;

public class SyncManager {

    /**
     * Broadcast action names that SyncService sends after a group list sync and after one group's
     * stock list sync.
     */
    public static final String LOGIN_SYNC_GROUP_SUCCESS = "JRJ_group_success";
    public static final String LOGIN_SYNC_STOCK_SUCCESS = "JRJ_stock_success";

    /**
     * Shared binder proxy; null until onServiceConnected runs, and reset to null on disconnect.
     */
    private static ISyncStocksInterface mService;
    private static SyncManager mInstance;
    /**
     * Stored by startSyncService and reused for rebinding after a disconnect and by
     * syncGroups/syncGroupStocks, so it stays null until startSyncService has run once.
     */
    private static Context mContext;

    private SyncManager() {
    }

    /**
     * Lazily creates the single instance, which holds no state of its own; all working state lives
     * in the static fields.
     */
    public synchronized static SyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new SyncManager();
        }
        return mInstance;
    }

    public static void startSyncService(Context context) {
        mContext = context;
        Intent intent = new Intent();
        intent.setClass(mContext, SyncService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The proxy arrives
        // asynchronously in mConnection, so mService is still null right after this returns.
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /* 从服务器同步组合列表 */
    public static void syncLocalGroup(String userId, GroupListResult result) {
        // An empty server list returns early, which leaves local groups untouched instead of
        // deleting them all.
        List<GroupListResult.Data> list = result.getData();
        if (list.size() == 0) return;

        // Local groups are indexed by "userid_groupid". Each server group found in the map is
        // removed from it, so whatever remains after the loop exists only locally and is deleted.
        // For example, local keys u_1 and u_2 with server groups 2 and 3 give update 2, insert 3
        // and delete 1.
        List<MyStockCombination> loadGroups = LocalStockManagePresent.getDefault().getLocalGroupList(userId);
        Map<String, MyStockCombination> localGroupMap = new HashMap<>();
        for (MyStockCombination loadGroup : loadGroups) {
            localGroupMap.put(loadGroup.getUserid() + "_" + loadGroup.getGroupid(), loadGroup);
        }

        List<MyStockCombination> updateGroups = new ArrayList<>();
        List<MyStockCombination> addGroups = new ArrayList<>();
        List<MyStockCombination> deleteGroups = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            GroupListResult.Data it = list.get(i);
            MyStockCombination group = new MyStockCombination(it.getGroupid(), it.getUserid(), it.getGroupName());
            group.setGroupTypeId(it.getGroupTypeId());
            group.setGroupVisId(it.getGroupVisId());
            group.setSn(it.getSn());
            group.setStartTradeDate(DateUtils.parser(it.getStartTradeDate(), "yyyy-MM-dd HH:mm:ss"));
            group.setGroupNetValue(it.getGroupNetValue());
            group.setGroupDayYld(it.getGroupDayYld());
            group.setGroupTotalYld(it.getGroupTotalYld());
            group.setGroup5dayYld(it.getGroup5dayYld());
            group.setGroup20dayYld(it.getGroup20dayYld());
            group.setGroupMonthYld(it.getGroupMonthYld());
            group.setGroupQuarterYld(it.getGroupQuarterYld());
            group.setGroupYearYld(it.getGroupYearYld());
            group.setCtime(DateUtils.parser(it.getCtime(), "yyyy-MM-dd HH:mm:ss"));
            group.setUtime(DateUtils.parser(it.getUtime(), "yyyy-MM-dd HH:mm:ss"));
            group.setMystock_count(it.getMystock_count());
            String key = it.getUserid() + "_" + it.getGroupid();
            // A matching local row keeps its local color and its local database id, so the UPDATE
            // targets the existing row; server data overwrites every other field.
            if (localGroupMap.containsKey(key)) {
                group.setColor(localGroupMap.get(key).getColor());
                group.setId(localGroupMap.remove(key).getId());
                updateGroups.add(group);
            } else {
                addGroups.add(group);
            }
        }

        // 需要删除的
        deleteGroups.addAll(localGroupMap.values());

        // All three batches run whatever the others return; the selection step below runs only if
        // at least one batch reports a change.
        boolean update = LocalStockManagePresent.getDefault().batchOptGroupToLocal(updateGroups, LocalStockDbHelper.DAO_OP.UPDATE);
        boolean insert = LocalStockManagePresent.getDefault().batchOptGroupToLocal(addGroups, LocalStockDbHelper.DAO_OP.INSERT);
        boolean delete = LocalStockManagePresent.getDefault().batchOptGroupToLocal(deleteGroups, LocalStockDbHelper.DAO_OP.DELETE);

        // 把选中的组合选择出来, 如果没有选中的组合则默认选择第一个组合
        if (insert || delete || update) {

            // A stored current id of 0 counts as no selection and falls back to the first server
            // group, and so does a stored id that is no longer in the server list. For example,
            // last id 7 with server groups 3 and 5 selects 3 and stores it.
            long lastId = LocalStockManagePresent.getDefault().getCurrentLocalGroupId(userId);

            GroupListResult.Data selected = null;
            if (lastId == 0) {
                selected = list.get(0);
            } else {
                for (GroupListResult.Data item : list) {
                    if (item.getGroupid() == lastId) selected = item;
                }
            }

            if (selected == null) selected = list.get(0);

            if (selected != null) {
                // The selected id is written back only when it differs from the stored one; the
                // stocks under "default"/0 are then cleared in either case.
                if (selected.getGroupid() != lastId) {
                    LocalStockManagePresent.getDefault().setLocalGroupId(userId, selected.getGroupid());
                }
                LocalStockManagePresent.getDefault().clearLocalGroupStocks("default", 0L);
            }
        }
    }

    /**
     * 从Sever更新本地组合内的证券(根据证券代码匹配)
     *
     * @param userId          用户ID
     * @param _id             groupId
     * @param stockListResult Sever获取的组合列表
     */
    public static void SyncLocalGroupStockList(String userId, String _id, StockListByGroupResult stockListResult) {
        if (stockListResult == null || stockListResult.getData() == null) return;

        // Same diff as for groups, keyed by "userid_groupid_stockid" within the group _id. Matched
        // items keep their locally held quote fields (last price, changes) and their local _id.
        // Unmatched server items start with a last price of 0. Leftover local items are deleted.
        List<MyStockListItem> loadStocks = LocalStockManagePresent.getDefault().getLocalGroupStockList(userId, _id);
        Map<String, MyStockListItem> localStockMap = new HashMap<>();
        for (MyStockListItem loadStock : loadStocks) {
            localStockMap.put(loadStock.getUserid() + "_" + loadStock.getGroupid() + "_" + loadStock.getStockid(), loadStock);
        }

        List<MyStockListItem> updateStocks = new ArrayList<>();
        List<MyStockListItem> addStocks = new ArrayList<>();
        List<MyStockListItem> deleteStocks = new ArrayList<>();
        List<StockListByGroupResult.StockItem> serverStocks = stockListResult.getData().getMyStocks();
        for (int i = 0; i < serverStocks.size(); i++) {
            StockListByGroupResult.StockItem it = serverStocks.get(i);
            MyStockListItem stock = new MyStockListItem(it.getUserid(), it.getGroupid(), it.getStockid());
            stock.setAddPrice(it.getAddPrice());
            stock.setAddPriceAfterRight(it.getAddPriceAfterRight());
            // setId takes the server's id, while set_id below carries the local row id for matched
            // items.
            stock.setId(it.getId());
            stock.setMrkt(it.getMrkt());
            stock.setSn(it.getSn());
            stock.setSourceLink(it.getSourceLink());
            stock.setSourceTitle(it.getSourceTitle());
            stock.setSourceType(it.getSourceType());
            stock.setStockCode(it.getStockCode());
            stock.setStockName(it.getStockName());
            stock.setStockType(it.getStockType());
            stock.setStockYield(it.getStockYield());
            stock.setWgCount(it.getWgCount());
            stock.setPosition_days(it.getPosition_days());
            stock.setSeted(true);
            String key = it.getUserid() + "_" + it.getGroupid() + "_" + it.getStockid();
            if (localStockMap.containsKey(key)) {
                MyStockListItem item = localStockMap.get(key);
                stock.setLastPrice(item.getLastPrice());
                stock.setnPxChg(item.getnPxChg());
                stock.setPxChgRadio(item.getPxChgRadio());
                stock.setPxIncRadio(item.getPxIncRadio());

                stock.set_id(localStockMap.remove(key).get_id());
                updateStocks.add(stock);
            } else {
                stock.setLastPrice(0.0);
                addStocks.add(stock);
            }
        }

        // 需要删除的
        deleteStocks.addAll(localStockMap.values());

        // Unlike the group sync, the batch results are ignored and the list is refreshed
        // unconditionally. The refresh uses the logged-in user's id from UserManager, not the
        // userId parameter.
        LocalStockManagePresent.getDefault().batchOptStockToLocal(updateStocks, LocalStockDbHelper.DAO_OP.UPDATE);
        LocalStockManagePresent.getDefault().batchOptStockToLocal(addStocks, LocalStockDbHelper.DAO_OP.INSERT);
        LocalStockManagePresent.getDefault().batchOptStockToLocal(deleteStocks, LocalStockDbHelper.DAO_OP.DELETE);

        LocalStockManagePresent.getDefault().refreshLocalGroupStockList(UserManager.getInstance().getUserId(), _id);

    }

    /**
     * @param userId 登录用户的userId
     */
    public static void syncGroups(String userId, boolean syncStock) {
        // Does nothing when no user is logged in. If the service is not yet bound, this call only
        // starts binding and the sync itself is not issued; a later call after onServiceConnected
        // performs it.
        if (!UserManager.getInstance().isLogin()) return;

        if (mService == null) {
            startSyncService(mContext);
        } else {
            try {
                // syncStock is passed through; when true, SyncService also fetches every local
                // group's stocks after the group list sync.
                mService.syncGroups(userId, syncStock);
            } catch (RemoteException e) {
                Log.e(TAG, "invoke syncGroup fail");
                e.printStackTrace();
            }
        }
    }

    /**
     * @param userId  登录用户的userId
     * @param groupid userId用户的组合列表groupid
     */
    public static void syncGroupStocks(String userId, long groupid) {
        if (!UserManager.getInstance().isLogin()) return;

        if (mService == null) {
            startSyncService(mContext);
        } else {
            try {
                // Routes to the service's syncGroupLists, which fetches one group's stocks and
                // then calls SyncLocalGroupStockList.
                mService.syncGroupLists(userId, groupid);
            } catch (RemoteException e) {
                Log.e(TAG, "invoke syncGroupStocks fail");
                e.printStackTrace();
            }
        }
    }

    private static final String TAG = SyncManager.class.getName();

    /**
     * Shared connection callback used by every bind from startSyncService.
     */
    private static ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e(TAG, "connect sync service");
            mService = ISyncStocksInterface.Stub.asInterface(service);
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "disconnect sync service");
            // On disconnect the proxy is dropped. If a context was stored, binding restarts, so
            // mService is set again when the service comes back.
            mService = null;
            if (mContext == null) return;

            startSyncService(mContext);
        }
    };

}
