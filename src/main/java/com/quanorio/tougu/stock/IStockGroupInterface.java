/*
 * Collects the callbacks through which stock-group, watch-list and quote requests report back.
 * Each request type has a success method, and the group list, group stock list and group profit
 * requests also have a fail or end method. Most callbacks carry the userId and group the request
 * was made for, so an implementation can check the answer against what it shows now.
 */
package com.quanorio.tougu.stock;

import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.net.result.newstock.GroupListResult;
import com.quanorio.tougu.net.result.newstock.GroupProfitResult;
import com.quanorio.tougu.net.result.newstock.LastClosePxResult;
import com.quanorio.tougu.net.result.newstock.StockAddResult;
import com.quanorio.tougu.net.result.newstock.StockListByGroupResult;
import com.quanorio.tougu.net.result.newstock.StockProfitResult;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.stock.dao.MyStockListItem;

import java.util.List;

/**
 * What the screens that work on the user's stock groups (StockBaseFragment and its subclasses)
 * do with the answers of the group, watch-list and quote requests: StockBaseFragment's presenter
 * hands each answer on to these.
 */
public interface IStockGroupInterface {

    void groupListSuccess(String userId, GroupListResult result);

    void groupListFail(String userId, int visId);

    void groupStockListSuccess(String userId, String group, StockListByGroupResult result, boolean min);

    void groupStockListFail(String userId, String group);

    void groupProfitSuccess(String userId, String group, GroupProfitResult result);

    void groupProfitEnd();

    void groupUpdateSuccess(String userId, String group, int type, BaseResultWeb result);

    void addMyStockSuccess(String userId, List<MyStockListItem> stocks, String groupName, StockAddResult result, boolean add);

    /**
     * These last three carry only the result, not the user or group that asked for it.
     */
    void securitySummaryListSuccess(HqInterface.SecuritySummaryList result);

    void stockLastClosePxSuccess(LastClosePxResult result);

    void stockProfitSuccess(StockProfitResult result);
}
