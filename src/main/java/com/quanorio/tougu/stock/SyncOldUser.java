/*
 * Turns stocks recorded by ReadRecordManager into pending items for the current user and holds
 * them in the shared static gStockCodeAll until SyncService uploads them. syncAndCreateGroup must
 * be paired with unregistReciver. It registers a receiver for the attention, login and logout
 * actions; every delivery wipes the read records, and logout also clears the pending list.
 */
package com.quanorio.tougu.stock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.local.LocalStockDbHelper;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.ReadRecordManager;
import unnamed.RequestSender;
import unnamed.StockInfo2;
import unnamed.UserManager;

public class SyncOldUser {

    /**
     * Pending stocks shared with SyncService, which uploads them once the current group's stock
     * list has synced and clears the list when the upload succeeds.
     */
    public static List<MyStockListItem> gStockCodeAll = new ArrayList<>();

    private static BroadcastReceiver mReceiver;
    private static boolean mRegist = false;

    /**
     * 1. 加入自选
     * 2. 登录
     */
    public static void syncAndCreateGroup(Context context, final RequestSender sender, final String userId) {

        // 自选加入及登录
        IntentFilter filter = new IntentFilter("JRJ_ACTION_ATTENT_SUCCESS");
        filter.addAction("JRJ_ACTION_LOGIN_SUCCESS");
        filter.addAction("JRJ_LOGOUT_ACTION");

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("JRJ_LOGOUT_ACTION")) {
                    gStockCodeAll.clear();
                }
                // Runs for all three actions, not only logout.
                ReadRecordManager.getInstance().deleteRecordAll();
            }
        };

        context.registerReceiver(mReceiver, filter);
        mRegist = true;

        Vector<StockInfo2> records = ReadRecordManager.getInstance().getAllReadRecord();
        // With no records there are no pending stocks to build; the receiver stays registered
        // regardless.
        if (records == null || records.size() == 0) return;

        getAllStockCodeFromDb(records, userId);

        // Records are converted before the login check but deleted only when a user is logged in,
        // so a logged-out user's records remain for a later call.
        if (!UserManager.getInstance().isLogin()) return;

        ReadRecordManager.getInstance().deleteRecordAll();

    }

    private static List<MyStockListItem> getAllStockCodeFromDb(Vector<StockInfo2> records, String userId) {
        for (int i = 0; i < records.size(); i++) {
            String stockCode2 = records.get(i).getStockCode();
            String stockName = records.get(i).getStockName();
            String marketID = records.get(i).getMarketID();
            String type = records.get(i).getType();
            // Records without a market id are skipped. The stock id is the market id with "cn."
            // removed, followed by the code; for example, market "cn.sh" and code "600000" give
            // "sh600000".
            if (marketID == null) {
                continue;
            }
            String replace = marketID.replace("cn.", "");
            String stockId = replace + stockCode2;

            // Created under group 0; its userid is then overwritten with UserManager's id instead
            // of the userId argument.
            MyStockListItem client = new MyStockListItem(userId, 0L, stockCode2);
            client.setStockType(type);
            client.setStockCode(stockCode2);
            client.setStockName(stockName);
            client.setMrkt(marketID);
            client.setAddPrice(0.00);
            client.setWgCount(0);
            client.setStockYield(null);
            client.setSourceTitle("自选");
            client.setSourceLink("自选");
            client.setUserid(UserManager.getInstance().getUserId());
            client.setSn(0);
            client.setStockid(stockId);
            gStockCodeAll.add(client);
        }

        if (gStockCodeAll.size() == 0) {
            return null;
        }

        // Only when no current group is stored (id 0) is group 0 created, selected and filled with
        // the items. Otherwise the items stay only in memory until they are uploaded.
        long id = LocalStockManagePresent.getDefault().getCurrentLocalGroupId(userId);
        if (id == 0) {
            LocalStockManagePresent.getDefault().addLocalGroup(userId, 0L, "名称");
            LocalStockManagePresent.getDefault().setLocalGroupId(userId, 0L);
            LocalStockManagePresent.getDefault().batchOptStockToLocal(gStockCodeAll, LocalStockDbHelper.DAO_OP.INSERT);
            return gStockCodeAll;
        }
        return gStockCodeAll;
    }

    public static void unregistReciver(Context context) {
        // Guards against a second unregistration, which Android rejects with an exception.
        if (!mRegist || mReceiver == null || context == null) return;

        context.unregisterReceiver(mReceiver);
        mRegist = false;
        mReceiver = null;
    }

}
