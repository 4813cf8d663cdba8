/*
 * Wraps the watchlist server calls and the quote calls, one request method each: user activation,
 * group list, stocks in a group, change history, comparison lists, stock info, add, delete,
 * reorder, previous close, group yield and binary security summaries. Each method checks its
 * inputs and builds a URL or a parameter map. It then sends a request whose listener passes the
 * parsed result to a matching on...Success or on...Fail hook, and those hooks are empty until a
 * subclass overrides them. Most requests go through the inherited send, but the summary request
 * goes through the RequestSender it is given. The only shared state is the flag that allows one
 * summary request at a time, and that flag is the only value written to a Parcel.
 */
package com.quanorio.tougu.presenter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.net.result.newstock.GroupListResult;
import com.quanorio.tougu.net.result.newstock.LastClosePxResult;
import com.quanorio.tougu.net.result.newstock.MarketStockListResult;
import com.quanorio.tougu.net.result.newstock.StockAddResult;
import com.quanorio.tougu.net.result.newstock.StockChangeListResult;
import com.quanorio.tougu.net.result.newstock.StockInfoListResult;
import com.quanorio.tougu.net.result.newstock.StockListByGroupResult;
import com.quanorio.tougu.net.result.newstock.StockProfitResult;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.net.volley.StreamRequest;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.xlistview.XListView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.UserManager;
import unnamed.Logger2;

public class IMyStockNewPresenter extends RequestPresenter implements Parcelable {
    /**
     * Log tag for the URLs that several methods write through Logger2.error.
     */
    private final static String TAG = IMyStockNewPresenter.class.getName();

    /**
     * Set when a summary request starts and cleared in that request's onEnd, or when building the
     * request is abandoned; while it is true, requestSecuritySummaryList returns without sending
     * anything. It is parcelled as a single byte.
     */
    boolean isRequestingSecuritySummaryList = false;

    /**
     * Sends the activation call for userId with source_type fixed at 0; an empty user id sends
     * nothing. On success only the user id reaches onUserAcSuccess and the response body is never
     * read; failure has no hook beyond the listener's own handling.
     */
    public void userAc(final String userId) {
        if (!StringUtils.isEmpty(userId)) {
            String url = String.format("http://mystock.example/json/user/ac?userid=%s&source_type=0", userId);
            JsonRequest<BaseResultWeb> request = new JsonRequest<BaseResultWeb>(0, url, new RequestHandlerListener<BaseResultWeb>(getContext()) {
                @Override
                public void onSuccess(String url, BaseResultWeb resultWeb) {
                    onUserAcSuccess(userId);
                }

                @Override
                public void onStart(Request mRequest) {
                    super.onStart(mRequest);
                }

                @Override
                public void onEnd(Request mRequest) {
                    super.onEnd(mRequest);
                }

                @Override
                public void onFailure(String url, int statusCode, String msg, Object result) {
                    super.onFailure(url, statusCode, msg, result);
                }
            }, BaseResultWeb.class);
            // Goes out through the inherited send, like every JsonRequest in this class.
            send(request);
        }
    }

    /**
     * Empty hook; nothing happens on activation success unless a subclass overrides it.
     */
    public void onUserAcSuccess(String userid) {
    }

    /**
     * Fetches the group list for userId. syncType is never sent to the server; it is only carried
     * through to onGroupListSuccess or onGroupListFail with the outcome.
     */
    public void groupList(final String userId, final int syncType) {
        if (!StringUtils.isEmpty(userId)) {
            String url = String.format("http://mystock.example/json/group/list?userid=%s", userId);
            // The URL is logged at error level on every call, not just on failure.
            Logger2.error(TAG, url);
            JsonRequest<GroupListResult> request = new JsonRequest<GroupListResult>(0, url, new RequestHandlerListener<GroupListResult>(getContext()) {
                @Override
                public void onSuccess(String url, GroupListResult resultWeb) {
                    onGroupListSuccess(userId, syncType, resultWeb);
                }

                @Override
                public void onStart(Request mRequest) {
                    super.onStart(mRequest);
                }

                @Override
                public void onEnd(Request mRequest) {
                    super.onEnd(mRequest);
                }

                @Override
                public void onFailure(String url, int statusCode, String msg, Object result) {
                    // The listener's own failure handling runs first, then the failure hook.
                    super.onFailure(url, statusCode, msg, result);
                    onGroupListFail(userId, syncType);
                }
            }, GroupListResult.class);
            send(request);
        }
    }

    /**
     * Empty hook for the group list; resultWeb comes straight from the listener and is not checked
     * for null here.
     */
    public void onGroupListSuccess(String userId, int syncType, GroupListResult resultWeb) {

    }

    public void onGroupListFail(String userId, int syncType) {

    }

    /**
     * Needs a logged-in user as well as non-empty user and group ids; otherwise nothing is sent
     * and neither hook runs. type=1 is fixed in the query, and isRefresh is not sent but only
     * handed to onGroupStockListSuccess.
     */
    public void groupStockList(final String userId, final String groupId, final boolean isRefresh) {
        if (UserManager.getInstance().isLogin() && !StringUtils.isEmpty(userId) && !StringUtils.isEmpty(groupId)) {
            final String url = String.format("http://mystock.example/json/mystock/list?userid=%s&groupid=%s&type=1", userId, groupId);
            Logger2.error(TAG, url);
            JsonRequest<StockListByGroupResult> request = new JsonRequest<StockListByGroupResult>(0, url, new RequestHandlerListener<StockListByGroupResult>(getContext()) {
                @Override
                public void onSuccess(String url, StockListByGroupResult resultWeb) {
                    onGroupStockListSuccess(userId, groupId, resultWeb, isRefresh);
                }

                @Override
                public void onStart(Request mRequest) {
                    super.onStart(mRequest);
                }

                @Override
                public void onEnd(Request mRequest) {
                    super.onEnd(mRequest);
                }

                @Override
                public void onFailure(String url, int statusCode, String msg, Object result) {
                    super.onFailure(url, statusCode, msg, result);
                    onGroupStockListFail(userId, groupId);
                }
            }, StockListByGroupResult.class);
            send(request);
        }
    }

    public void onGroupStockListSuccess(String userId, String groupId, StockListByGroupResult resultWeb, boolean isRefresh) {

    }

    /**
     * Empty failure hook, called after the listener's own failure handling.
     */
    public void onGroupStockListFail(String userId, String groupId) {

    }

    /*获取昨收*/
    public void stockLastClosePx(List<MyStockListItem> stockListItems, final XListView xListView, final long refreshTime) {
        // A null list returns at once; an empty list builds no codes and so sends nothing.
        if (stockListItems == null) {
            return;
        }

        StringBuffer mappings = new StringBuffer();

        for (int i = 0; i < stockListItems.size(); i++) {

            MyStockListItem myStockListItem = stockListItems.get(i);

            // Items that lack a market or a code are skipped, not sent as blanks.
            if (myStockListItem.getMrkt() != null && myStockListItem.getStockCode() != null) {

                String mrkt = myStockListItem.getMrkt().replace("cn.", "");

                // Each code is the market with "cn." removed, then the stock code, then a comma:
                // items ("cn.sh", "600000") and ("cn.sz", "000001") build "sh600000,sz000001,".
                mappings.append(mrkt + myStockListItem.getStockCode() + ",");
            }
        }

        // A length of 0 means no item qualified, so no request is sent; otherwise the last
        // character, the trailing comma, is cut off.
        int length = mappings.toString().length();
        if (length > 1) {

            String qitem = mappings.toString().substring(0, length - 1);

            if (qitem != null) {

                // All codes go in one query parameter, so the whole list is fetched in a single
                // request.
                final String url = String.format("http://quotes.example/hq/lastClosePx?code=%s", qitem);
                Logger2.error(TAG, url);
                JsonRequest<LastClosePxResult> request = new JsonRequest<LastClosePxResult>(0, url, new RequestHandlerListener<LastClosePxResult>(getContext()) {

                    @Override
                    public void onSuccess(String url, LastClosePxResult result) {
                        // A null result is dropped without calling the hook.
                        if (result != null)
                            onStockLastClosePxSuccess(result);
                    }

                    @Override
                    public void onStart(Request mRequest) {
                        super.onStart(mRequest);
                        // The list's refresh time is set when the request starts, and its
                        // pull-to-refresh is stopped in onEnd.
                        if (xListView != null)
                            xListView.setRefreshTime(refreshTime);
                    }

                    @Override
                    public void onEnd(Request mRequest) {
                        super.onEnd(mRequest);
                        if (xListView != null)
                            xListView.stopRefresh();
                    }

                    @Override
                    public void onFailure(String url, int statusCode, String msg, Object result) {
                        super.onFailure(url, statusCode, msg, result);
                    }
                }, LastClosePxResult.class);
                send(request);

            }
        }
    }

    /*获取收益*/
    public void getStockProfit(MyStockCombination myStockCombination, final XListView xListView, final long refreshTime) {
        // A null combination sends nothing. The user id is taken from UserManager rather than from
        // a parameter.
        if (myStockCombination == null) {
            return;
        }

        // The group id is formatted with %d, so getGroupid must return an integral type, or
        // String.format throws.
        final String url = String.format("http://mystock.example/json/mystock/yield?userid=%s&groupid=%d", UserManager.getInstance().getUserId(), myStockCombination.getGroupid());
        Logger2.error(TAG, url);
        JsonRequest<StockProfitResult> request = new JsonRequest<StockProfitResult>(0, url, new RequestHandlerListener<StockProfitResult>(getContext()) {

            @Override
            public void onSuccess(String url, StockProfitResult result) {
                // Like the previous-close call, a null result skips the hook, and the same list
                // refresh handling runs in onStart and onEnd.
                if (result != null)
                    onStockProfitSuccess(result);
            }

            @Override
            public void onStart(Request mRequest) {
                super.onStart(mRequest);
                if (xListView != null)
                    xListView.setRefreshTime(refreshTime);
            }

            @Override
            public void onEnd(Request mRequest) {
                super.onEnd(mRequest);
                if (xListView != null)
                    xListView.stopRefresh();
            }

            @Override
            public void onFailure(String url, int statusCode, String msg, Object result) {
                super.onFailure(url, statusCode, msg, result);
            }
        }, StockProfitResult.class);
        send(request);
    }

    /*获取昨收和收益回调*/
    public void onStockLastClosePxSuccess(LastClosePxResult result) {
    }

    public void onStockProfitSuccess(StockProfitResult result) {
    }

    /**
     * Pages through the change history. start and limit go to the server unchanged and are echoed
     * back to onStockChangeListSuccess with the result, so the hook can tell which page arrived.
     */
    public void groupChangeList(final String userId, final String groupId, final int start, final int limit) {
        if (!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(groupId)) {
            // Locale.US keeps the %d values in ASCII digits whatever the device locale.
            String url = String.format(Locale.US, "http://mystock.example/json/mystock/his?userid=%s&groupid=%s&start=%d&limit=%d", userId, groupId, start, limit);
            JsonRequest<StockChangeListResult> request = new JsonRequest<StockChangeListResult>(0, url, new RequestHandlerListener<StockChangeListResult>(getContext()) {
                @Override
                public void onSuccess(String url, StockChangeListResult resultWeb) {
                    onStockChangeListSuccess(userId, groupId, start, limit, resultWeb);
                }

                @Override
                public void onStart(Request mRequest) {
                    super.onStart(mRequest);
                }

                @Override
                public void onEnd(Request mRequest) {
                    super.onEnd(mRequest);
                }

                @Override
                public void onFailure(String url, int statusCode, String msg, Object result) {
                    super.onFailure(url, statusCode, msg, result);
                }
            }, StockChangeListResult.class);
            send(request);
        }
    }

    public void onStockChangeListSuccess(String userId, String groupId, int start, int limit, StockChangeListResult resultWeb) {

    }

    /**
     * showGroup chooses the endpoint: false asks for the stock list, and true replaces the URL
     * with the group list. Both are parsed as MarketStockListResult and reach the same hook, with
     * showGroup passed along.
     */
    public void marketStockList(final String userId, final boolean showGroup) {
        if (!StringUtils.isEmpty(userId)) {
            String url = String.format(Locale.US, "http://mystock.example/json/compare/getstocklist?userid=%s", userId);
            if (showGroup) {
                url = String.format(Locale.US, "http://mystock.example/json/compare/getgrouplist?userid=%s", userId);
            }
            JsonRequest<MarketStockListResult> request = new JsonRequest<MarketStockListResult>(0, url, new RequestHandlerListener<MarketStockListResult>(getContext()) {
                @Override
                public void onSuccess(String url, MarketStockListResult resultWeb) {
                    onMarketStockListSuccess(userId, showGroup, resultWeb);
                }

                @Override
                public void onStart(Request mRequest) {
                    super.onStart(mRequest);
                }

                @Override
                public void onEnd(Request mRequest) {
                    super.onEnd(mRequest);
                }

                @Override
                public void onFailure(String url, int statusCode, String msg, Object result) {
                    super.onFailure(url, statusCode, msg, result);
                }
            }, MarketStockListResult.class);
            send(request);
        }
    }

    public void onMarketStockListSuccess(String userId, boolean showGroup, MarketStockListResult resultWeb) {

    }

    /**
     * stockIds goes into the query exactly as given, neither split nor encoded; both it and userId
     * must be non-empty, or nothing is sent.
     */
    public void groupStockInfo(final String userId, final String stockIds) {
        if (!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(stockIds)) {
            String url = String.format(Locale.US, "http://mystock.example/json/compare/getstockinfo?userid=%s&stockid=%s", userId, stockIds);
            JsonRequest<StockInfoListResult> request = new JsonRequest<StockInfoListResult>(0, url, new RequestHandlerListener<StockInfoListResult>(getContext()) {
                @Override
                public void onSuccess(String url, StockInfoListResult resultWeb) {
                    onGroupStockInfoSuccess(userId, stockIds, resultWeb);
                }

                @Override
                public void onStart(Request mRequest) {
                    super.onStart(mRequest);
                }

                @Override
                public void onEnd(Request mRequest) {
                    super.onEnd(mRequest);
                }

                @Override
                public void onFailure(String url, int statusCode, String msg, Object result) {
                    super.onFailure(url, statusCode, msg, result);
                }
            }, StockInfoListResult.class);
            send(request);
        }
    }

    public void onGroupStockInfoSuccess(String userId, String stockIds, StockInfoListResult resultWeb) {

    }

    /**
     * 请求所有股票摘要
     */
    public void requestSecuritySummaryList(final RequestSender requestSender, final Context context,List<MyStockListItem> stockListItems, final XListView xListView, final long refreshTime){
        // Returns without sending if the list is null or empty, or if a summary request is still
        // running. The flag is set before the body is built, so any call made before this request
        // ends is turned away.
        if (stockListItems != null && stockListItems.size() != 0 && isRequestingSecuritySummaryList!=true) {
            isRequestingSecuritySummaryList = true;
            //发送请求
            String hqUrl = String.format("http://%s/hq/summary", "quotes.example");
            // Each item becomes one sync item holding its code, market and security type, and the
            // list is serialized as protobuf bytes for the request body.
            HqInterface.SecuritySyncList.Builder securitySyncListBuild = HqInterface.SecuritySyncList.newBuilder();
            int mySize=stockListItems.size();
            for (int i = 0; i < mySize; i++) {
                MyStockListItem myStockListItem = stockListItems.get(i);
                HqInterface.SecuritySyncItem.Builder schemeSyncItemBuild = HqInterface.SecuritySyncItem.newBuilder();
                schemeSyncItemBuild.setSecurityCode(myStockListItem.getStockCode());
                // An item with no market abandons the whole request: the flag is cleared and
                // nothing is sent, even for the items already added.
                if (myStockListItem.getMrkt() == null) {
                    isRequestingSecuritySummaryList = false;
                    return;
                }
                // Only "cn.sh" and "cn.sz" set a market type; any other market leaves that field
                // unset in the builder.
                if (myStockListItem.getMrkt().equals("cn.sh")) {
                    schemeSyncItemBuild.setMarketType(HqInterface.MarketType.SH);
                } else if (myStockListItem.getMrkt().equals("cn.sz")) {
                    schemeSyncItemBuild.setMarketType(HqInterface.MarketType.SZ);
                }
                // A stock type starting with "s" is sent as a stock and anything else as an index;
                // getStockType must not be null here.
                if (myStockListItem.getStockType().startsWith("s")) {
                    schemeSyncItemBuild.setSecurityType(HqInterface.SecurityType.SECURITY_TYPE_STOCK);
                } else {
                    schemeSyncItemBuild.setSecurityType(HqInterface.SecurityType.SECURITY_TYPE_INDEX);
                }
                securitySyncListBuild.addSecuritySyncItem(schemeSyncItemBuild);
            }
            // This request goes through the requestSender argument instead of the inherited send,
            // and its listener uses the context argument instead of getContext.
            StreamRequest streamRequest = new StreamRequest(9, hqUrl, securitySyncListBuild.build().toByteArray(), new RequestHandlerListener<byte[]>(context){

                @Override
                public void onStart(Request mRequest) {
                    super.onStart(mRequest);
                    if (xListView != null)
                        xListView.setRefreshTime(refreshTime);
                }

                @Override
                public void onSuccess(String url, byte[] result) {
                    if(result!=null) {
                        HqInterface.HqPackage hqPackage;
                        try {
                            // The reply is parsed as an HqPackage and only its summary list is
                            // passed on; a body that fails to parse is dropped and the hook is not
                            // called.
                            hqPackage = HqInterface.HqPackage.parseFrom(result);
                            HqInterface.SecuritySummaryList securitySummaryList = hqPackage.getSecuritySummaryList();
                            if (securitySummaryList != null) {
                                onSecuritySummaryListSuccess(securitySummaryList);
                            }
                        } catch (IOException e) {
                            // malformed response is ignored
                        }
                    }
                }

                @Override
                public void onEnd(Request mRequest) {
                    super.onEnd(mRequest);
                    // Clearing the flag here is what lets the next summary request through; the
                    // list refresh is stopped on the same step.
                    isRequestingSecuritySummaryList = false;
                    if (xListView != null)
                        xListView.stopRefresh();
                }

            });
            requestSender.send(streamRequest);
        }
    }
    /**
     * 所有股票摘要回调
     */
    public void onSecuritySummaryListSuccess(HqInterface.SecuritySummaryList securitySummaryList){

    }

    /**
     * Posts one or more stocks into a group. Nothing is sent without a context, a user id, a group
     * id and at least one item.
     */
    public void addToMystock(final String userId, final List<MyStockListItem> MyStockListItemList, final String groupId,
                             final boolean showGroup) {
        if (getContext() == null) {
            return;
        }

        if (StringUtils.isEmpty(userId) || MyStockListItemList == null || MyStockListItemList.size() == 0 || StringUtils.isEmpty(groupId)) {
            return;
        }
        String url = "http://mystock.example/json/mystock/add";
        Map<String, String> allParam = new HashMap();
        // A single item sends its stock id along with its source title and link; several items
        // send only their stock ids joined by commas. sourcetype is 1 in both cases.
        if (MyStockListItemList.size() == 1) {
            MyStockListItem myStockListItem = MyStockListItemList.get(0);

            allParam.put("userid", userId);
            allParam.put("groupid", groupId);
            allParam.put("stockid", myStockListItem.getStockid());
            allParam.put("sourcetype", "1");
            allParam.put("sourcetitle", myStockListItem.getSourceTitle());
            allParam.put("sourcelink", myStockListItem.getSourceLink());

        } else {

            if (StringUtils.isEmpty(groupId)) {
                return;
            }

            // Each id gets a leading comma and substring(1) drops the first one: ids "a" and "b"
            // build ",a,b" and send "a,b".
            StringBuilder stockid = new StringBuilder();
            for (MyStockListItem myStockListItem : MyStockListItemList) {
                stockid.append(",").append(myStockListItem.getStockid());
            }

            allParam.put("userid", userId);
            allParam.put("groupid", groupId);
            allParam.put("stockid", stockid.substring(1));
            allParam.put("sourcetype", "1");

        }
        // The parameters go in the map passed to the request, not in the URL as in the other
        // calls.
        JsonRequest<StockAddResult> request = new JsonRequest<StockAddResult>(1, url, allParam, new RequestHandlerListener<StockAddResult>(getContext()) {

            @Override
            public void onSuccess(String url, StockAddResult result) {
                // Per-stock errors show as a toast only when a single stock was added, using the
                // first error's message; batch errors are not shown. The success hook runs
                // whenever at least one stock was accepted, even if others failed.
                if (result.getErrordata() != null && result.getErrordata().size() > 0) {
                    if (MyStockListItemList.size() == 1) {
                        StockAddResult.DataItem errorItem = result.getErrordata().get(0);
                        showToast(errorItem.getMsg());
                    }
                }
                if (result.getData() != null && result.getData().size() >= 1) {
                    onAddMyStockSuccess(userId, MyStockListItemList, groupId, result, showGroup);
                }
            }

            @Override
            public void onStart(Request mRequest) {
                super.onStart(mRequest);
                // A dialog stays up for the life of the request, from onStart until hideDialog in
                // onEnd.
                showDialog(mRequest);
            }

            @Override
            public void onEnd(Request mRequest) {
                super.onEnd(mRequest);
                hideDialog(mRequest);


            }

            @Override
            public void onFailure(String url, int statusCode, String msg, Object result) {
                super.onFailure(url, statusCode, msg, result);
            }
        }, StockAddResult.class);
        send(request);
    }

    /**
     * Empty hook; it gets the original item list, so the caller can match it against the accepted
     * and failed entries in result.
     */
    public void onAddMyStockSuccess(String userId, List<MyStockListItem> MyStockListItemList, String groupId,
                                    StockAddResult result, boolean showGroup) {


    }

    /**
     * Deletes by each item's getId, not the getStockid used when adding. The ids are joined with
     * commas the same way as in addToMystock.
     */
    public void delFromMystock(final String userId, final List<MyStockListItem> MyStockListItemList) {

        if (StringUtils.isEmpty(userId) || MyStockListItemList == null || MyStockListItemList.size() == 0) {
            return;
        }
        // With no user logged in, no request is sent and the success hook runs at once with a null
        // result, so overriding hooks must accept null.
        if (!UserManager.getInstance().isLogin()) {
            onDelMyStockSuccess(userId, MyStockListItemList, null);
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (MyStockListItem myStockListItem : MyStockListItemList) {
            ids.append(",").append(myStockListItem.getId());
        }


        String url = String.format(Locale.US, "http://mystock.example/json/mystock/del?userid=%s&id=%s", userId, ids.substring(1));
        JsonRequest<BaseResultWeb> request = new JsonRequest<BaseResultWeb>(0, url, new RequestHandlerListener<BaseResultWeb>(getContext()) {

            @Override
            public void onSuccess(String url, BaseResultWeb result) {
                onDelMyStockSuccess(userId, MyStockListItemList, result);
            }

            @Override
            public void onStart(Request mRequest) {
                super.onStart(mRequest);
                showDialog(mRequest);

            }

            @Override
            public void onEnd(Request mRequest) {
                super.onEnd(mRequest);
                hideDialog(mRequest);
            }

            @Override
            public void onFailure(String url, int statusCode, String msg, Object result) {
                super.onFailure(url, statusCode, msg, result);
            }
        }, BaseResultWeb.class);
        send(request);
    }

    /**
     * Empty hook; result is null on the not-logged-in path.
     */
    public void onDelMyStockSuccess(String userId, List<MyStockListItem> MyStockListItemList, BaseResultWeb result) {

    }

    /**
     * Sends every item's id and sn as two comma-joined lists built in the same loop, so the nth sn
     * belongs to the nth id.
     */
    public void mystockSort(final String userId, final List<MyStockListItem> MyStockListItemList) {

        if (StringUtils.isEmpty(userId) && UserManager.getInstance().isLogin() || MyStockListItemList == null || MyStockListItemList.size() == 0) {
            return;
        }
        // With no user logged in, the success hook gets a null result and onDataEnd runs at once,
        // the same two calls the network path makes.
        if (!UserManager.getInstance().isLogin()) {
            onMystockSortSuccess(userId, MyStockListItemList, null);
            onDataEnd();
            return;
        }

        StringBuilder ids = new StringBuilder();
        StringBuilder sns = new StringBuilder();
        for (MyStockListItem myStockListItem : MyStockListItemList) {
            ids.append(",").append(myStockListItem.getId());
            sns.append(",").append(myStockListItem.getSn());
        }

        String url = String.format(Locale.US, "http://mystock.example/json/mystock/updatesn?userid=%s&ids=%s&sn=%s", userId, ids.substring(1), sns.substring(1));
        JsonRequest<BaseResultWeb> request = new JsonRequest<BaseResultWeb>(0, url, new RequestHandlerListener<BaseResultWeb>(getContext()) {

            @Override
            public void onSuccess(String url, BaseResultWeb result) {
                onMystockSortSuccess(userId, MyStockListItemList, result);
            }

            @Override
            public void onStart(Request mRequest) {
                super.onStart(mRequest);
            }

            @Override
            public void onEnd(Request mRequest) {
                super.onEnd(mRequest);
                // onDataEnd runs when the request ends, so it follows a sort request however that
                // request finished.
                onDataEnd();

            }

            @Override
            public void onFailure(String url, int statusCode, String msg, Object result) {
                super.onFailure(url, statusCode, msg, result);
            }
        }, BaseResultWeb.class);
        send(request);
    }

    public void onMystockSortSuccess(String userId,
                                     List<MyStockListItem> MyStockListItemList, BaseResultWeb result) {
    }

    /**
     * Empty hook called once per mystockSort that passes the input checks.
     */
    public void onDataEnd() {

    }


    /**
     * Restores only the summary flag from the parcel; no request sender is supplied on this path.
     */
    protected IMyStockNewPresenter(Parcel in) {
        isRequestingSecuritySummaryList = in.readByte() != 0;
    }

    /**
     * Reads the same single byte as the parcel constructor, for refilling an existing instance.
     */
    public void readFromParcel(Parcel in) {
        isRequestingSecuritySummaryList = in.readByte() != 0;
    }

    /**
     * Builds presenters from the one flag byte that writeToParcel writes.
     */
    public static final Creator<IMyStockNewPresenter> CREATOR = new Creator<IMyStockNewPresenter>() {
        @Override
        public IMyStockNewPresenter createFromParcel(Parcel in) {
            return new IMyStockNewPresenter(in);
        }

        @Override
        public IMyStockNewPresenter[] newArray(int size) {
            return new IMyStockNewPresenter[size];
        }
    };

    public IMyStockNewPresenter(RequestSender sender) {
        super(sender);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One byte, 1 for true and 0 for false; it must stay the only value written, to match the
        // single readByte on the reading side.
        dest.writeByte((byte) (isRequestingSecuritySummaryList ? 1 : 0));
    }
}
