/*
 * Sends the requests that manage a user's stock portfolio groups: daily profit, create, rename,
 * delete, visibility, configuration, return trend and ordering. Each request method checks its
 * required arguments and returns silently if one is empty. It then builds the URL, with query
 * parameters for method code 0 or a parameter map for method code 1, and sends a JsonRequest whose
 * listener forwards the result to a matching on… method. Those on… methods are empty here and
 * receive the original arguments, so a subclass can override them. Create, rename, visibility and
 * ordering show a dialog between onStart and onEnd; the others show none.
 */
package com.quanorio.tougu.presenter;

import android.text.TextUtils;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.net.result.newstock.GroupAddResult;
import com.quanorio.tougu.net.result.newstock.GroupConfigResult;
import com.quanorio.tougu.net.result.newstock.GroupProfitResult;
import com.quanorio.tougu.net.result.newstock.GroupProfitTrendResult;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.quanorio.tougu.utils.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

/**
 * 自选股组合管理类
 */
public class IMyStockGroupPresenter extends RequestPresenter {
    private static final String TAG = IMyStockGroupPresenter.class.getName();

    public IMyStockGroupPresenter(RequestSender requestSender) {
        super(requestSender);
    }

    /**
     * Empty method called from groupProfit's onEnd after the base handling; a subclass can
     * override it.
     */
    public void onGroupProfitEnd() {

    }

    public void groupProfit(final String userId, final String groupId) {
        // Both ids go into the query string with method code 0, and no dialog is shown.
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(groupId)) {
            return;
        }
        String strUrl = String.format("http://stocks.example/json/group/ykday?userid=%s&groupid=%s", userId, groupId);
        send(new JsonRequest<GroupProfitResult>(0, strUrl, new RequestHandlerListener<GroupProfitResult>(getContext()) {
            @Override
            public void onSuccess(String url, GroupProfitResult result) {
                onGroupProfitSuccess(userId, groupId, result);

            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                onGroupProfitEnd();
            }

            // Failures get only the base listener's handling; no on… method besides
            // onGroupProfitEnd is called.
            @Override
            public void onFailure(String url, int code, String msg, Object data) {
                super.onFailure(url, code, msg, data);

            }
        }, GroupProfitResult.class));
    }

    /**
     * Receives the ids that were sent, together with the parsed profit result.
     */
    public void onGroupProfitSuccess(String userId, String groupId, GroupProfitResult result) {

    }


    public void groupAdd(final String userid, final String groupname, final int color) {
        // Creates a group with fixed type "1" and visibility "1", using the name as its
        // description; color is never sent and only travels back to onGroupAddSuccess.
        if (StringUtils.isEmpty(userid) || StringUtils.isEmpty(groupname)) {
            return;
        }
        String strUrl = "http://stocks.example/json/group/add";
        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        params.put("groupname", groupname);
        params.put("grouptype", "1");
        params.put("groupvis", "1");
        params.put("groupdesc", groupname);
        // Method code 1 with the parameter map; showDialog and hideDialog bracket the request.
        send(new JsonRequest<GroupAddResult>(1, strUrl, params, new RequestHandlerListener<GroupAddResult>(getContext()) {
            @Override
            public void onSuccess(String url, GroupAddResult result) {
                onGroupAddSuccess(userid, groupname, color, result);

            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                showDialog(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                hideDialog(request);
            }

            @Override
            public void onFailure(String url, int code, String msg, Object data) {
                super.onFailure(url, code, msg, data);

            }
        }, GroupAddResult.class));
    }

    /**
     * Receives the create arguments, including the unsent color, together with the server's
     * result.
     */
    public void onGroupAddSuccess(String userid, String groupname, int color, GroupAddResult result) {

    }

    /**
     * 组合重命名
     */

    public void groupRename(final String userid, final String groupId, final String newName) {
        // Only userid and newName are checked; groupId goes into the map as given.
        if (StringUtils.isEmpty(userid) || StringUtils.isEmpty(newName)) {
            return;
        }
        String strUrl = "http://stocks.example/json/group/update";
        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        params.put("groupname", newName);
        params.put("groupid", groupId);

        // The BaseResultWeb response is not forwarded; onGroupRenamed gets only the ids and the
        // name that was sent.
        send(new JsonRequest<BaseResultWeb>(1, strUrl, params, new RequestHandlerListener<BaseResultWeb>(getContext()) {
            @Override
            public void onSuccess(String url, BaseResultWeb result) {
                // The third argument receives newName.
                onGroupRenamed(userid, groupId, newName);

            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                showDialog(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                hideDialog(request);
            }

            @Override
            public void onFailure(String url, int code, String msg, Object data) {
                super.onFailure(url, code, msg, data);

            }
        }, BaseResultWeb.class));
    }

    public void onGroupRenamed(String userid, String groupId, String newName) {

    }


    /**
     * 删除组合
     */
    public void groupDel(final MyStockCombination myStockCombination) {
        // The user id and group id are read from the combination, and the group id is turned into
        // a string with String.valueOf before the empty check.
        if (myStockCombination == null) return;
        String userId = myStockCombination.getUserid();
        String groupId = String.valueOf(myStockCombination.getGroupid());
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(groupId)) {
            return;
        }
        String strUrl = String.format("http://stocks.example/json/group/del?userid=%s&groupid=%s", userId, groupId);
        // No dialog is shown for deletion; the whole combination object is handed back to
        // onGroupDelSuccess with the result.
        send(new JsonRequest<BaseResultWeb>(0, strUrl, new RequestHandlerListener<BaseResultWeb>(getContext()) {
            @Override
            public void onSuccess(String url, BaseResultWeb result) {
                onGroupDelSuccess(myStockCombination, result);

            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
            }

            @Override
            public void onFailure(String url, int code, String msg, Object data) {
                super.onFailure(url, code, msg, data);

            }
        }, BaseResultWeb.class));
    }

    /**
     * Receives the same combination object that was passed to groupDel.
     */
    public void onGroupDelSuccess(MyStockCombination myStockCombination, BaseResultWeb result) {

    }

    /**
     * 设置组合的可见性
     */

    public void groupUpdate(final String userid, final String groupId, final int newVisTag) {
        // Visibility values below 1 are rejected without a request: newVisTag 2 is sent as
        // groupvis "2", while 0 returns at once.
        if (StringUtils.isEmpty(userid) || StringUtils.isEmpty(groupId) || newVisTag < 1) {
            return;
        }
        String strUrl = "http://stocks.example/json/group/updatevis";
        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        params.put("groupid", groupId);
        params.put("groupvis", String.valueOf(newVisTag));

        send(new JsonRequest<BaseResultWeb>(1, strUrl, params, new RequestHandlerListener<BaseResultWeb>(getContext()) {
            @Override
            public void onSuccess(String url, BaseResultWeb result) {
                onGroupUpdateSuccess(userid, groupId, newVisTag, result);

            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                showDialog(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                hideDialog(request);
            }

            @Override
            public void onFailure(String url, int code, String msg, Object data) {
                super.onFailure(url, code, msg, data);

            }
        }, BaseResultWeb.class));
    }

    /**
     * Receives the visibility value that was sent, together with the result.
     */
    public void onGroupUpdateSuccess(String userid, String groupId, int newVisTag, BaseResultWeb result) {

    }

    /**
     * 获取组合的配置
     */

    public void groupConfig(final String userId, final String groupId) {
        // Requests the configuration of one group, with both ids in the query string and no
        // dialog.
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(groupId)) {
            return;
        }
        String strUrl = String.format("http://stocks.example/json/mystock/config?userid=%s&groupid=%s", userId, groupId);
        send(new JsonRequest<GroupConfigResult>(0, strUrl, new RequestHandlerListener<GroupConfigResult>(getContext()) {
            @Override
            public void onSuccess(String url, GroupConfigResult result) {
                onGroupConfigSuccess(userId, groupId, result);

            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
            }

            @Override
            public void onFailure(String url, int code, String msg, Object data) {
                super.onFailure(url, code, msg, data);

            }
        }, GroupConfigResult.class));

    }

    /**
     * Receives the ids that were sent, together with the parsed configuration.
     */
    public void onGroupConfigSuccess(String userId, String groupId, GroupConfigResult result) {

    }


    /**
     * 请求组合的收益走势
     */

    public void groupProfitTrend(final String userId, final String stockId, final int montype, final Map<String, String> inerHomePageTrend) {
        // Only userId and stockId are checked; any montype is sent.
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(stockId)) {
            return;
        }
        // Locale.US makes %d use ASCII digits whatever the device locale, so montype 3 becomes
        // montype=3.
        String strUrl = String.format(Locale.US, "http://stocks.example/json/compare/getstockzf?userid=%s&stockid=%s&montype=%d", userId, stockId, montype);
        send(new JsonRequest<GroupProfitTrendResult>(0, strUrl, new RequestHandlerListener<GroupProfitTrendResult>(getContext()) {
            @Override
            public void onSuccess(String url, GroupProfitTrendResult result) {
                // inerHomePageTrend is not read here; the same map reference is passed on to
                // onGroupProfitTrendSuccess with the result.
                onGroupProfitTrendSuccess(userId, stockId, montype, result, inerHomePageTrend);

            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
            }

            @Override
            public void onFailure(String url, int code, String msg, Object data) {
                super.onFailure(url, code, msg, data);

            }
        }, GroupProfitTrendResult.class));
    }

    /**
     * Receives every request argument plus the caller's map, together with the parsed trend.
     */
    public void onGroupProfitTrendSuccess(String userId, String stockId, int montype, GroupProfitTrendResult result, Map<String, String> inerHomePageTrend) {

    }

    /**
     * 排序操作
     */
    public void groupUpdatesn(final String userId, final MyStockCombination myStockCombination, final int sn) {
        if (StringUtils.isEmpty(userId) || myStockCombination == null) {
            return;
        }
        // Sends the combination's group id and its new position sn as an integer; the response
        // body is dropped, and the on… method gets the original arguments.
        String strUrl = String.format(Locale.US, "http://stocks.example/json/group/updatesn?userid=%s&groupids=%s&sn=%d", userId, myStockCombination.getGroupid(), sn);
        send(new JsonRequest<BaseResultWeb>(0, strUrl, new RequestHandlerListener<BaseResultWeb>(getContext()) {
            @Override
            public void onSuccess(String url, BaseResultWeb result) {
                onGroupUpdatesnSuccess(userId, myStockCombination, sn);

            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                showDialog(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                hideDialog(request);
            }

            @Override
            public void onFailure(String url, int code, String msg, Object data) {
                super.onFailure(url, code, msg, data);

            }
        }, BaseResultWeb.class));
    }

    /**
     * 按多个组合 id 设置排序
     */
    public void groupUpdatesn(final String userId, final String groupIds, final String sns) {
        // Batch form: groupIds and sns are strings built by the caller and put into the URL as
        // given; only userId and groupIds are checked, so an empty sns is still sent.
        if (StringUtils.isEmpty(userId) || TextUtils.isEmpty(groupIds)) {
            return;
        }
        String strUrl = String.format(Locale.US, "http://stocks.example/json/group/updatesn?userid=%s&groupids=%s&sn=%s", userId, groupIds, sns);
        send(new JsonRequest<BaseResultWeb>(0, strUrl, new RequestHandlerListener<BaseResultWeb>(getContext()) {
            @Override
            public void onSuccess(String url, BaseResultWeb result) {
                onGroupUpdatesnSuccess(userId, groupIds, sns);

            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                showDialog(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                hideDialog(request);
            }

            @Override
            public void onFailure(String url, int code, String msg, Object data) {
                super.onFailure(url, code, msg, data);

            }
        }, BaseResultWeb.class));
    }

    /**
     * Called by the single-group groupUpdatesn; empty here.
     */
    public void onGroupUpdatesnSuccess(String userId, MyStockCombination myStockCombination, int sn) {


    }

    /**
     * Called by the batch groupUpdatesn with the same strings that were sent.
     */
    public void onGroupUpdatesnSuccess(String userId, String groupIds, String sns) {

    }
}
