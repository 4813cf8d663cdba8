/*
 * Gathers the watch-list operations shared by the screens and passes each one on. Local reads and
 * writes go to LocalStockManagePresent, keyed by the user id from UserManager. Network calls go to
 * two presenters built with this fragment, and group sync goes to SyncManager. Each presenter
 * callback first runs the presenter's own handling, then calls a same-named hook such as
 * groupListSuccess or securitySummaryListSuccess. onGroupUpdateSuccess also saves the new vis id
 * into the current local group before calling its hook.
 */
package com.quanorio.tougu.module.optionalstock.fragment;

import android.content.Intent;

import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.net.result.newstock.GroupAddResult;
import com.quanorio.tougu.net.result.newstock.GroupListResult;
import com.quanorio.tougu.net.result.newstock.GroupProfitResult;
import com.quanorio.tougu.net.result.newstock.LastClosePxResult;
import com.quanorio.tougu.net.result.newstock.StockAddResult;
import com.quanorio.tougu.net.result.newstock.StockListByGroupResult;
import com.quanorio.tougu.net.result.newstock.StockProfitResult;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.presenter.IMyStockGroupPresenter;
import com.quanorio.tougu.presenter.IMyStockNewPresenter;
import com.quanorio.tougu.stock.IStockGroupInterface;
import com.quanorio.tougu.stock.SyncManager;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.List;

import unnamed.UserManager;

/**
 * base fragment，主要是负责一些请求接口的调用
 */

public abstract class StockBaseFragment extends BaseFragment implements IStockGroupInterface {

    /** Opens the log-in screen, as the screens do when a watch-list action needs a user. */
    protected void gotoLogin() {
        // getContext() is null once the fragment is detached. In that case nothing is started.
        if (getContext() != null) {
            startActivity(new Intent(getContext(), NewLoginActivity.class));
        }
    }

    /**
     * Reads the current local group's stocks for the logged-in user, as the quotation screen does
     * on load and when it becomes visible.
     */
    protected List<MyStockListItem> getUserLocalGroupStockList() {
        return LocalStockManagePresent.getDefault().getCurrentGroupStockList(UserManager.getInstance().getUserId());
    }

    protected String getUserAllStockCodes(String userId) {
        return LocalStockManagePresent.getDefault().getAllLocalStockCodes(userId);
    }

    protected int getStockCount(String userId) {
        return LocalStockManagePresent.getDefault().getStockCount(userId);
    }

    protected MyStockCombination getCurrentGroup() {
        return LocalStockManagePresent.getDefault().getCurrentLocalGroup(UserManager.getInstance().getUserId());
    }

    protected long getCurrentLocalGroupId() {
        return LocalStockManagePresent.getDefault().getCurrentLocalGroupId(UserManager.getInstance().getUserId());
    }

    protected void setCurrentLocalGroupId(String userId, long groupId) {
        LocalStockManagePresent.getDefault().setLocalGroupId(userId, groupId);
    }

    protected List<MyStockCombination> getLocalGroupList(String userId) {
        return LocalStockManagePresent.getDefault().getLocalGroupList(userId);
    }

    /**
     * 激活用户
     *
     * @param userId
     */
    protected void activeUser(String userId) {
        mMyStockPresenter.userAc(userId);
    }

    /**
     * 拉取所有的股票信息
     *
     * @param userId       用户ID
     * @param groupId      用户分组ID
     * @param fromPullDown 是否是下拉刷新
     */
    protected void getGroupStockList(String userId, String groupId, boolean fromPullDown) {
        mMyStockPresenter.groupStockList(userId, groupId, fromPullDown);
    }

    /**
     * 添加多个自选股
     *
     * @param stockList    要添加的数据
     * @param mStockListId 添加内容到哪个分组，数据ID值
     */
    protected void addMyStock(List<MyStockListItem> stockList, long mStockListId) {
        // The group id is sent as the decimal string of the long, e.g. 12 becomes "12".
        mMyStockPresenter.addToMystock(UserManager.getInstance().getUserId(), stockList, String.valueOf(mStockListId), true);
    }

    protected void addMyGroup(String groupName) {
        // The new group is requested with position -1.
        mMyStockGroupPresenter.groupAdd(UserManager.getInstance().getUserId(), groupName, -1);
    }

    /**
     * 同步拉取所有分组列表信息
     *
     * @param fromPullDown 是否是下拉刷新
     */
    protected void getGroupListFromServer(boolean fromPullDown) {
        // Group sync goes through SyncManager instead of the group presenter.
        SyncManager.getInstance().syncGroups(UserManager.getInstance().getUserId(), fromPullDown);
    }

    /**
     * 请求行情
     *
     * @param stockList stock list
     * @param xListView listview
     * @param listId    list id
     */
    protected void requestSecuritySummaryList(List<MyStockListItem> stockList, XListView xListView, long listId) {
        // No request is made without a host activity or with a null or empty list, so callers can
        // pass an empty group.
        if (mActivity == null || stockList == null || stockList.size() == 0) {
            return;
        }
        mMyStockPresenter.requestSecuritySummaryList(this, mActivity, stockList, xListView, listId);
    }

    protected void loadGroupFromServer(String userId, String groupId) {
    }

    protected void loadGroupListFromServer(String userId, String groupId, boolean fromPullDown) {
        // Makes the same presenter call as getGroupStockList.
        mMyStockPresenter.groupStockList(userId, groupId, fromPullDown);
    }

    /**
     * 更新分组信息
     *
     * @param userId  用户ID
     * @param groupId 用户分组ID
     */
    protected void updateGroupFromServer(String userId, long groupId) {
        // The long group id is sent as a string, the same form onGroupUpdateSuccess compares
        // against.
        mMyStockGroupPresenter.groupUpdate(userId, String.valueOf(groupId), 1);
    }

    /**
     * 获取最新收盘价
     *
     * @param listData 所有数据
     * @param xList    xListView
     * @param listId   listId
     */
    protected void getLastClosePx(List<MyStockListItem> listData, XListView xList, long listId) {
        mMyStockPresenter.stockLastClosePx(listData, xList, listId);
    }

    /**
     * 获取盈亏分析接口信息
     *
     * @param currentGroup 当前分组
     * @param xList        xListView
     * @param listId       listid
     */
    protected void getStockProfit(MyStockCombination currentGroup, XListView xList, long listId) {
        mMyStockPresenter.getStockProfit(currentGroup, xList, listId);
    }

    // ======================================= other ===============================
    protected void updateStockList(String userId, String groupId, List<MyStockListItem> stocks, boolean updateProfit) {
        // The quotation fragment calls this from onStop to write its displayed list back for the
        // current group.
        LocalStockManagePresent.getDefault().updateLocalStockListInMap(userId, groupId, stocks, updateProfit);
    }

    protected void updateStock(String userId, String groupId, MyStockListItem item, boolean updateProfit) {
        LocalStockManagePresent.getDefault().updateLocalStockInMap(userId, groupId, item, updateProfit);
    }


    /**
     * Receives the stock presenter's results. Every override calls super first, and all but
     * onUserAcSuccess then forward to the matching hook.
     */
    private IMyStockNewPresenter mMyStockPresenter = new IMyStockNewPresenter(this) {
        @Override
        public void onUserAcSuccess(String userId) {
            super.onUserAcSuccess(userId);
        }

        @Override
        public void onGroupListSuccess(String userId, int visId, GroupListResult result) {
            super.onGroupListSuccess(userId, visId, result);
            //群组列表获取成功
            groupListSuccess(userId, result);
        }

        @Override
        public void onGroupListFail(String userId, int visId) {
            super.onGroupListFail(userId, visId);
            // Failures are forwarded too, with the same user and vis ids.
            groupListFail(userId, visId);
        }

        @Override
        public void onGroupStockListSuccess(String userId,
                                            String groupId,
                                            StockListByGroupResult result,
                                            boolean fromGroupChanged) {
            super.onGroupStockListSuccess(userId, groupId, result, fromGroupChanged);
            //群组下股票列表获取成功
            groupStockListSuccess(userId, groupId, result, fromGroupChanged);
        }

        @Override
        public void onGroupStockListFail(String userId, String groupId) {
            super.onGroupStockListFail(userId, groupId);
            groupStockListFail(userId, groupId);
        }

        @Override
        public void onAddMyStockSuccess(String userId,
                                        List<MyStockListItem> stockList,
                                        String groupId,
                                        StockAddResult result,
                                        boolean fromSync) {
            super.onAddMyStockSuccess(userId, stockList, groupId, result, fromSync);
            addMyStockSuccess(userId, stockList, groupId, result, fromSync);
        }

        @Override
        public void onSecuritySummaryListSuccess(HqInterface.SecuritySummaryList summaryList) {
            super.onSecuritySummaryListSuccess(summaryList);
            // The quote summary arrives here after requestSecuritySummaryList passed its guard.
            securitySummaryListSuccess(summaryList);
        }

        @Override
        public void onStockProfitSuccess(StockProfitResult result) {
            super.onStockProfitSuccess(result);
            stockProfitSuccess(result);
        }

        @Override
        public void onStockLastClosePxSuccess(LastClosePxResult result) {
            super.onStockLastClosePxSuccess(result);
            stockLastClosePxSuccess(result);
        }
    };

    /**
     * Receives group results; profit, profit-end and update results are forwarded to hooks.
     */
    private IMyStockGroupPresenter mMyStockGroupPresenter = new IMyStockGroupPresenter(this) {
        @Override
        public void onGroupProfitSuccess(String userId, String groupId, GroupProfitResult result) {
            super.onGroupProfitSuccess(userId, groupId, result);
            groupProfitSuccess(userId, groupId, result);
        }

        @Override
        public void onGroupProfitEnd() {
            super.onGroupProfitEnd();
            groupProfitEnd();
        }

        @Override
        public void onGroupUpdateSuccess(String userId, String groupId, int visId, BaseResultWeb resultWeb) {
            super.onGroupUpdateSuccess(userId, groupId, visId, resultWeb);
            // The result is applied only if the current local group belongs to the same user and
            // its id matches as a string. For example, a groupid of 12 matches "12". A missing or
            // different group drops the result without calling the hook.
            MyStockCombination currentLocalGroup = LocalStockManagePresent.getDefault().getCurrentLocalGroup(userId);
            if (currentLocalGroup == null || (!currentLocalGroup.getUserid().equals(userId) || !String.valueOf(currentLocalGroup.getGroupid()).equals(groupId))) {
                return;
            }
            currentLocalGroup.setGroupVisId(visId);
            // The group is saved with its new vis id before groupUpdateSuccess runs, so the hook
            // reads the updated local group.
            LocalStockManagePresent.getDefault().updateLocalGroup(currentLocalGroup);
            groupUpdateSuccess(userId, groupId, visId, resultWeb);
        }

        @Override
        public void onGroupAddSuccess(String userId, String groupName, int position, GroupAddResult result) {
            // Only the presenter's own handling runs here; no hook is called for an added group.
            super.onGroupAddSuccess(userId, groupName, position, result);
        }
    };
}
