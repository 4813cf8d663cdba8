/*
 * Bound service implementing ISyncStocksInterface. It requests a user's group list and per-group
 * stock lists over HTTP through RequestManager and passes each result to SyncManager's reconcile
 * methods. After a group sync it can chain a stock sync for every local group. After the current
 * group's stock sync it uploads SyncOldUser.gStockCodeAll and, on success, syncs that group again.
 * Completion is announced with SyncManager's broadcast actions, and the service acts as its own
 * RequestSender with every UI hook left empty.
 */
package com.quanorio.tougu.stock;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.newstock.GroupListResult;
import com.quanorio.tougu.net.result.newstock.StockAddResult;
import com.quanorio.tougu.net.result.newstock.StockListByGroupResult;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.RequestManager;
import unnamed.RequestSender;
import unnamed.UserManager;

public class SyncService extends Service implements RequestSender {

    private RequestManager mNetManager;
    /**
     * True while a group list request is in flight; set before sending and cleared in onEnd.
     */
    private boolean mIsRequestGroup = false;

    public void onCreate() {
        super.onCreate();
        // RequestManager is built with this service as its sender. send and cancel do nothing
        // while it is null.
        mNetManager = new RequestManager(this);
    }

    @Nullable
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private final ISyncStocksInterface.Stub mBinder = new ISyncStocksInterface.Stub() {
        @Override
        public void syncGroups(String userId, final boolean syncStock) {
            // A call is dropped only when a request is already in flight and syncStock is true;
            // calls with syncStock false always send another request.
            if (mIsRequestGroup && syncStock) return;

            mIsRequestGroup = true;

            String url = String.format("http://mystock.quanorio.com.cn/json/group/list?userid=%s", userId);
            final JsonRequest<GroupListResult> request = new JsonRequest<>(0, url,
                    new RequestHandlerListener<GroupListResult>(SyncService.this) {

                        public void onStart(Request r) {
                            super.onStart(r);
                        }

                        public void onEnd(Request r) {
                            super.onEnd(r);
                            mIsRequestGroup = false;
                        }

                        @Override
                        public void onSuccess(String requestUrl, GroupListResult result) {
                            // A null result skips reconciling and the success broadcast.
                            if (result == null) return;

                            // 从服务器同步自选组合列表
                            SyncManager.getInstance();
                            // Local groups are reconciled first, so the loop below walks the
                            // updated group list.
                            SyncManager.syncLocalGroup(userId, result);

                            // 如果要求获取组合内证券
                            if (syncStock) {
                                List<MyStockCombination> list = LocalStockManagePresent.getDefault().getLocalGroupList(userId);
                                for (int i = 0; i < list.size(); i++) {
                                    long groupid = list.get(i).getGroupid();
                                    try {
                                        // Each group's stock fetch goes through the binder stub
                                        // directly, in-process, and issues one request per group.
                                        mBinder.syncGroupLists(userId, groupid);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // 如果本地自选组合不存在，则默认选中从服务器获取的第一个组合
                            MyStockCombination current = LocalStockManagePresent.getDefault().getCurrentLocalGroup(UserManager.getInstance().getUserId());
                            if (current == null && result.getData().size() > 0) {
                                LocalStockManagePresent.getDefault().setLocalGroupId(UserManager.getInstance().getUserId(),
                                        result.getData().get(0).getGroupid());
                            }

                            // Sent after the group sync. Stock syncs started above finish later
                            // and send their own broadcasts.
                            Intent intent = new Intent(SyncManager.LOGIN_SYNC_GROUP_SUCCESS);
                            sendBroadcast(intent);

                        }

                        @Override
                        public void onFailure(String requestUrl, int errorType, String errorMessage, Object exception) {
                            super.onFailure(requestUrl, errorType, errorMessage, exception);
                        }
                    }, GroupListResult.class
            );
            // 获取组合数据
            SyncService.this.send(request);
        }

        @Override
        public void syncGroupLists(String userId, final long id) {
            String url = String.format("http://mystock.quanorio.com.cn/json/mystock/list?userid=%s&groupid=%s&type=1", userId, id);
            JsonRequest<StockListByGroupResult> request = new JsonRequest<>(0, url,
                    new RequestHandlerListener<StockListByGroupResult>(SyncService.this) {

                        public void onStart(Request r) {
                            super.onStart(r);
                        }

                        public void onEnd(Request r) {
                            super.onEnd(r);
                        }

                        @Override
                        public void onSuccess(String requestUrl, StockListByGroupResult result) {
                            SyncManager.getInstance();
                            // The group id reaches the reconcile method as a string.
                            SyncManager.SyncLocalGroupStockList(userId, String.valueOf(id), result);
                            // 当前选中的组合同步完成后,上传本地待同步的自选
                            if (id == LocalStockManagePresent.getDefault().getCurrentLocalGroupId(UserManager.getInstance().getUserId())) {
                                uploadLocalStock(SyncOldUser.gStockCodeAll, userId, id);
                            }

                            Intent intent = new Intent(SyncManager.LOGIN_SYNC_STOCK_SUCCESS);
                            // The group id is sent as a long extra under "id", so receivers can
                            // tell which group finished.
                            intent.putExtra("id", id);
                            sendBroadcast(intent);
                        }

                        @Override
                        public void onFailure(String requestUrl, int errorType, String errorMessage, Object exception) {
                            super.onFailure(requestUrl, errorType, errorMessage, exception);
                        }
                    }, StockListByGroupResult.class
            );
            SyncService.this.send(request);
        }
    };

    private void uploadLocalStock(List<MyStockListItem> localStocks, String userId, long id) {
        // Nothing is sent for a null or empty list, which also ends the upload and re-sync cycle.
        if (localStocks == null || localStocks.size() == 0) return;

        Map<String, String> p = new HashMap<>();
        // A single stock is sent with its source title and link. Several are sent as one
        // comma-separated stockid without source fields: ids a, b and c build ",a,b,c", and
        // substring(1) gives "a,b,c".
        if (localStocks.size() == 1) {
            MyStockListItem stock = localStocks.get(0);
            p.put("userid", userId);
            p.put("groupid", String.valueOf(id));
            p.put("stockid", stock.getStockid());
            p.put("sourcetype", "1");
            p.put("sourcetitle", stock.getSourceTitle());
            p.put("sourcelink", stock.getSourceLink());
        } else {
            StringBuilder sb0 = new StringBuilder();
            for (MyStockListItem s : localStocks) {
                sb0.append(",").append(s.getStockid());
            }
            p.put("userid", userId);
            p.put("groupid", String.valueOf(id));
            p.put("stockid", sb0.substring(1));
            p.put("sourcetype", "1");
        }

        JsonRequest request = new JsonRequest<>(1, "http://mystock.quanorio.com.cn/json/mystock/add", p,
                new RequestHandlerListener<StockAddResult>(this) {
                    @Override
                    public void onSuccess(String requestUrl, StockAddResult result) {
                        // 全部上传完成,就清空
                        SyncOldUser.gStockCodeAll.clear();
                        try {
                            if (mBinder != null){
                                mBinder.syncGroupLists(userId, id);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }, StockAddResult.class);

        send(request);

    }

    @Override
    public void send(Request request) {
        // Requests are dropped silently while mNetManager is null.
        if (mNetManager != null) {
            mNetManager.send(request);
        }
    }

    @Override
    public void showDialog(Request<Object> request) {

    }

    @Override
    public void showDialog(Request<Object> request, String msg) {

    }

    @Override
    public void hideDialog(Request<Object> request) {

    }

    @Override
    public void showLoading(Request<Object> request) {

    }

    @Override
    public void hideLoading(Request<Object> request) {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Cancels every request held by the manager, not only the one passed in.
     */
    public void cancel(Request<?> request) {
        if (mNetManager != null) {
            mNetManager.cancelAll();
        }
    }

}
