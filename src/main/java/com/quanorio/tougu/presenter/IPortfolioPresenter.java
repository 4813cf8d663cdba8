/*
 * Builds and sends the app's portfolio network requests, and gives static helpers for colours,
 * labels and a tip popup. Each request method puts its values into a URL template or a parameter
 * map, then calls send with a listener. The listener's onStart and onEnd show and hide a loading
 * view or dialog, and its onSuccess passes the parsed data to an empty on* hook. Subclasses
 * override only the hooks they need. Some hooks are also called from onEnd, so screens can clear
 * refresh state. The static helpers read no instance state.
 */
package com.quanorio.tougu.presenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.TouguBaseResult;
import com.quanorio.tougu.net.result.portfolio.PortfolioCollectionItemsResult;
import com.quanorio.tougu.net.result.portfolio.PortfolioConcludeItemsResult;
import com.quanorio.tougu.net.result.portfolio.PortfolioCreatResult;
import com.quanorio.tougu.net.result.portfolio.PortfolioHoldingResult;
import com.quanorio.tougu.net.result.portfolio.PortfolioItemsResult;
import com.quanorio.tougu.net.result.portfolio.PortfolioOrderListResult;
import com.quanorio.tougu.net.result.portfolio.PortfolioTradeCommissionResult;
import com.quanorio.tougu.net.result.portfolio.PortfolioTradeInfoResult;
import com.quanorio.tougu.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ItouguUrls;
import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.TextRequest;

public class IPortfolioPresenter extends RequestPresenter {

    /**
     * Keys for passing portfolio values between components; the code that writes a value and the
     * code that reads it must use the same constant.
     */
    public static final String BUNDLE_NAME = "portfolio_name";
    public static final String BUNDLE_PORTFOLIO_DETAIL = "portfolio_detail";
    public static final String BUNDLE_PORTFOLIO_ID = "portfolio_id";
    public static final String BUNDLE_USERID = "portfolio_userid";
    public static final String BUNDLE_IS_CREAT = "portfolio_is_creat";
    /**
     * Action strings are matched by exact value, so changing one breaks any registration that uses
     * the old text.
     */
    public static final String ACTION_REFRESH = "JRJ_portfolio_refresh_list";
    public static final String ACTION_DELETE = "JRJ_portfolio_delete";
    public static final String BUNDLE_MANAGER_INDEX = "portfolio_manager_index";
    public static final String BUNDLE_SUMMARY = "portfolio_summary";

    public static final String BUNDLE_COMMISSION_ID = "portfolio_commission_id";

    /**
     * Category codes 0 to 3 for created, collected, own and other users' portfolios; nothing in
     * this class checks them.
     */
    public static final int TYPE_PORTFOLIO_CREATED = 0;
    public static final int TYPE_PORTFOLIO_COLLECTED = 1;
    public static final int TYPE_PORTFOLIO_SELF = 2;
    public static final int TYPE_PORTFOLIO_OTHER = 3;

    /**
     * Trade direction codes that requestPortfolioTrade sends as the type parameter; the helpers
     * below treat every value other than TRADE_TYPE_BUY as a sell.
     */
    public static final int TRADE_TYPE_BUY = 1;
    public static final int TRADE_TYPE_SELL = 2;

    /**
     * ARGB colours with full alpha: getUpDownColor picks among red, green and gray, and
     * getTradeInOutColor picks red or blue.
     */
    public static final int PORTFOLIO_RED = 0xffff4948;
    public static final int PORTFOLIO_BLUE = 0xff4c86c6;
    public static final int PORTFOLIO_GREEN = 0xff2fc03c;
    public static final int PORTFOLIO_GRAY = 0xff919191;

    /**
     * Price ceiling and the two tips for prices that are too low or too high; requestPortfolioAdd
     * and requestPortfolioModify do not check them, so any range check must happen before those
     * calls.
     */
    public static final int MAX_PRICE_SET = 1000;
    public static final String MIN_PRICE_TIP = "最少1元，不要太少";
    public static final String MAX_PRICE_TIP = "最多1000元，不要太贵";

    /**
     * Palette that getPositionColor cycles through; its length sets the cycle, so adding a colour
     * changes which colour each larger index gets.
     */
    public static final int[] POSITION_COLORS = new int[]{
            0xFFF85120,
            0xFFF8D220,
            0xFF4FBF82,
            0xFF347FB1,
            0xFF78BAE5
    };

    public IPortfolioPresenter(RequestSender sender) {
        super(sender);
    }

    /**
     * Builds the request but does not send it, so the caller decides when to pass it on; like the
     * other plain lookups it uses first argument 0 and null params.
     */
    public Request getPortfoliosRequest(String url) {
        return new JsonRequest<PortfolioCollectionItemsResult>(0, url, null, PortfolioCollectionItemsResult.class);
    }

    public Request getMyCreatPortfoliosRequest() {
        return new JsonRequest<PortfolioItemsResult>(0, ItouguUrls.MY_CREAT_PORTFOLIO, null, PortfolioItemsResult.class);
    }

    /**
     * String.format puts userid into the template; the request is returned unsent, as in the two
     * methods above.
     */
    public Request getOtherUserPortfoliosRequest(String userid) {
        String url = String.format(ItouguUrls.OTHER_USER_PORTFOLIO, userid);
        return new JsonRequest<PortfolioItemsResult>(0, url, null, PortfolioItemsResult.class);
    }

    /**
     * Uses TextRequest, so the hook gets the raw response body as a String instead of a parsed
     * result; a loading view covers the request from onStart to onEnd.
     */
    public void requestMyCollectedPortfolio() {
        send(new TextRequest(0, ItouguUrls.MY_COLLECTED_PORTFOLIO,
                new RequestHandlerListener<String>(getContext()) {
                    @Override
                    public void onSuccess(String requestId, String response) {
                        onMyCollectRequest(response);
                    }

                    @Override
                    public void onFailure(String requestId, int failureCode, String message, Object attatch) {
                        // Only defers to the base listener; no hook tells subclasses about the
                        // failure.
                        super.onFailure(requestId, failureCode, message, attatch);
                    }

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        showLoading(request);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        hideLoading(request);
                    }
                }));
    }

    /**
     * The caller supplies the full URL, and pid is not sent. pid is captured and returned with the
     * server's return code, so the subclass knows which entry the reply refers to.
     */
    public void requestDelMyCollectedPortfolio(String url, final String pid) {
        send(new JsonRequest<TouguBaseResult>(0, url, null, new RequestHandlerListener<TouguBaseResult>(getContext()) {
            @Override
            public void onSuccess(String mUrl, TouguBaseResult result) {
                onPortfolioCollectionDelete(result.getRetCode(), pid);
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
        }, TouguBaseResult.class));
    }

    /**
     * Sends a parameter map with first argument 1, unlike the lookups, which pass 0 and null. The
     * created portfolio from result.getData() goes to onPortfolioAdd.
     */
    public void requestPortfolioAdd(
            String name, String desc, boolean isFree, float price, float promotion, double yield) {
        String url = ItouguUrls.ADD_PORTFOLIO;
        Map<String, String> params = new HashMap<String, String>();
        params.put("pname", name);
        params.put("pdesc", desc);
        // The server receives isFree as the text 1 or 0, not true or false.
        if (isFree) {
            params.put("isFree", "1");
        } else {
            params.put("isFree", "0");
        }
        // The cast truncates toward zero: price 9.99f is sent as 9 and promotion 0.5f as 0. Yield
        // keeps its decimals, so 0.15 is sent as 0.15.
        params.put("price", "" + (int) price);
        params.put("promotion", "" + (int) promotion);
        params.put("yield", "" + yield);


        send(new JsonRequest<PortfolioCreatResult>(1, url, params, new RequestHandlerListener<PortfolioCreatResult>(getContext()) {
            @Override
            public void onSuccess(String url, PortfolioCreatResult result) {
                onPortfolioAdd(result.getData());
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
        }, PortfolioCreatResult.class));
    }

    /**
     * Encodes parameters the same way as requestPortfolioAdd, but pid goes into the URL template.
     * The response body is not passed on, so onPortfolioModify only signals completion.
     */
    public void requestPortfolioModify(final int pid,
                                       String name, String desc, boolean isFree, float price, float promotion, double yield) {
        String url = String.format(ItouguUrls.MODIFY_PORTFOLIO, pid);
        Map<String, String> params = new HashMap<String, String>();
        params.put("pname", name);
        params.put("pdesc", desc);
        if (isFree) {
            params.put("isFree", "1");
        } else {
            params.put("isFree", "0");
        }
        params.put("price", "" + (int) price);
        params.put("promotion", "" + (int) promotion);
        params.put("yield", "" + yield);


        send(new JsonRequest<TouguBaseResult>(1, url, params,
                new RequestHandlerListener<TouguBaseResult>(getContext()) {
                    @Override
                    public void onSuccess(String requestId, TouguBaseResult result) {
                        onPortfolioModify();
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
                }, TouguBaseResult.class));
    }

    /**
     * Parses the reply as PortfolioCreatResult, the type also used for creation, and passes its
     * data to onPortfolioBaseDetail; it shows a loading view, not a dialog.
     */
    public void requestPortfolioBaseDetail(long id) {
        String url = String.format(ItouguUrls.VIEW_PORTFOLIO, id);
        send(new JsonRequest<PortfolioCreatResult>(0, url, null, new RequestHandlerListener<PortfolioCreatResult>(getContext()) {
            @Override
            public void onSuccess(String requestId, PortfolioCreatResult result) {
                onPortfolioBaseDetail(result.getData());
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                showLoading(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                hideLoading(request);
            }
        }, PortfolioCreatResult.class));
    }

    /**
     * Takes an int id, while the detail and holding requests take a long; onPortfolioDelete
     * receives no payload.
     */
    public void requestPortfolioDelete(int id) {
        String url = String.format(ItouguUrls.DELETE_PORTFOLIO, id);
        send(new JsonRequest<TouguBaseResult>(0, url, null, new RequestHandlerListener<TouguBaseResult>(getContext()) {
            @Override
            public void onSuccess(String requestId, TouguBaseResult result) {
                onPortfolioDelete();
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
        }, TouguBaseResult.class));
    }

    /**
     * isShowDialog is final because the anonymous listener reads it later in onStart and onEnd.
     * onPortfolioHoldingEnd runs from onEnd whether or not the dialog was shown.
     */
    public void requestPortfolioHolding(long id, final boolean isShowDialog) {
        String url = String.format(ItouguUrls.HOLDING_PORTFOLIO, id);
        send(new JsonRequest<PortfolioHoldingResult>(0, url, null, new RequestHandlerListener<PortfolioHoldingResult>(getContext()) {
            @Override
            public void onSuccess(String requestId, PortfolioHoldingResult result) {
                onPortfolioHolding(result.getData());
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShowDialog)
                    showDialog(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShowDialog)
                    hideDialog(request);
                onPortfolioHoldingEnd();
            }
        }, PortfolioHoldingResult.class));
    }

    /**
     * Buy and sell differ only in the type code they pass to requestPortfolioTrade: 1 for buy, 2
     * for sell.
     */
    public void requestPortfolioBuy(long pid, String code, String count, String price) {
        requestPortfolioTrade(pid, code, count, price, TRADE_TYPE_BUY);
    }

    public void requestPortfolioSell(long pid, String code, String count, String price) {
        requestPortfolioTrade(pid, code, count, price, TRADE_TYPE_SELL);
    }

    public void requestPortfolioTrade(long pid, String code, String count, String price, final int type) {
        // With no arguments, String.format returns the template unchanged, apart from processing
        // format escapes such as %%.
        String url = String.format(ItouguUrls.TRADE_PORTFOLIO);
        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", "" + pid);
        params.put("scode", code);
        params.put("amount", count);
        params.put("price", price);
        params.put("type", "" + type);

        // The same parameters go into the query string built by StringUtils.transToGetParams and
        // also into the request's params map.
        String get = url + "?" + StringUtils.transToGetParams(params);
        send(new JsonRequest<PortfolioTradeCommissionResult>(0, get, params, new RequestHandlerListener<PortfolioTradeCommissionResult>(getContext()) {
            @Override
            public void onSuccess(String url, PortfolioTradeCommissionResult result) {
                // The commission result is not read; the hook receives the trade type and a
                // commission id of 0.
                onPortfolioTradeOK(type, 0);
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
        }, PortfolioTradeCommissionResult.class));
    }

    /**
     * Passes Integer.MAX_VALUE as the page size, so ps=2147483647 is sent with the given page
     * number.
     */
    public void requestPortfolioCancelOrderList(long pid, int pageNum, boolean isShowLoading) {
        requestPortfolioCancelOrderList(pid, Integer.MAX_VALUE, pageNum, isShowLoading);
    }

    public void requestPortfolioCancelOrderList(long pid, int ps, int pageNum, final boolean isShowLoading) {
        String url = String.format(ItouguUrls.TRADE_CANCANCEL_PORTFOLIO);
        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", "" + pid);
        params.put("pn", "" + pageNum);
        params.put("ps", "" + ps);

        String get = url + "?" + StringUtils.transToGetParams(params);
        send(new JsonRequest<PortfolioOrderListResult>(0, get, params, new RequestHandlerListener<PortfolioOrderListResult>(getContext()) {
            @Override
            public void onSuccess(String url, PortfolioOrderListResult result) {
                // Only the order list inside the data is passed on; onPortfolioCancelOrderListEnd
                // follows from onEnd.
                onPortfolioCancelOrderList(result.getData().getList());
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShowLoading) {
                    showLoading(request);
                }
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShowLoading) {
                    hideLoading(request);
                }
                // Runs from onEnd whether or not the loading view was shown.
                onPortfolioCancelOrderListEnd();
            }
        }, PortfolioOrderListResult.class));
    }

    /**
     * commissionId is captured so that onPortfolioCancelOrder can report which order was cancelled
     * without reading the reply body.
     */
    public void requestPortfolioCancelOrder(long pid, final long commissionId) {
        String url = String.format(ItouguUrls.TRADE_CANCEL_PORTFOLIO);
        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", "" + pid);
        params.put("commissionId", "" + commissionId);

        String get = url + "?" + StringUtils.transToGetParams(params);
        send(new JsonRequest<TouguBaseResult>(0, get, params, new RequestHandlerListener<TouguBaseResult>(getContext()) {
            @Override
            public void onSuccess(String url, TouguBaseResult result) {
                onPortfolioCancelOrder(commissionId);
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
        }, TouguBaseResult.class));
    }

    /**
     * The argument named ps is forwarded as the page number, and COUNT_PER_PAGE as the page size.
     * For example, requestPortfolioOrderList(pid, s, e, 3, true) sends ps=20 and pn=3.
     */
    public void requestPortfolioOrderList(long pid, String start, String end, int ps, boolean isShow) {
        requestPortfolioOrderList(pid, start, end, COUNT_PER_PAGE, ps, isShow);
    }

    /**
     * start and end are sent unchanged as beginDate and endDate, in whatever format the caller
     * gives.
     */
    public void requestPortfolioOrderList(long pid, String start, String end, int ps, int pageNum, final boolean isShow) {
        String url = String.format(ItouguUrls.TRADE_ORDER_LIST_PORTFOLIO);

        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", "" + pid);
        params.put("beginDate", start);
        params.put("endDate", end);
        params.put("pn", "" + pageNum);
        params.put("ps", "" + ps);

        String get = url + "?" + StringUtils.transToGetParams(params);
        send(new JsonRequest<PortfolioOrderListResult>(0, get, params, new RequestHandlerListener<PortfolioOrderListResult>(getContext()) {
            @Override
            public void onSuccess(String url, PortfolioOrderListResult result) {
                onPortfolioOrderList(result.getData().getList());
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShow) {
                    showDialog(request);
                }
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShow) {
                    hideDialog(request);
                }
                onPortfolioOrderListEnd();
            }
        }, PortfolioOrderListResult.class));
    }

    /**
     * Shares onPortfolioOrderListEnd with the order-list and reason-update requests, so an
     * override of that hook runs after any of the three.
     */
    public void requestPortfolioTradeInfo(long pid, String scode, final boolean isShow) {
        String url = String.format(ItouguUrls.TRADE_INFO_PORTFOLIO);

        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", "" + pid);
        params.put("scode", scode);

        String get = url + "?" + StringUtils.transToGetParams(params);
        send(new JsonRequest<PortfolioTradeInfoResult>(0, get, params, new RequestHandlerListener<PortfolioTradeInfoResult>(getContext()) {
            @Override
            public void onSuccess(String url, PortfolioTradeInfoResult result) {
                onPortfolioTradeInfo(result.getData());
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShow) {
                    showDialog(request);
                }
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShow) {
                    hideDialog(request);
                }
                onPortfolioOrderListEnd();
            }
        }, PortfolioTradeInfoResult.class));
    }

    /**
     * Unlike the other trade calls, this sends first argument 1 with params only and builds no
     * query string, so content is not placed in the URL.
     */
    public void requestPortfolioTradeReasonUpdate(long pid, long cid, String content, final boolean isShow) {
        String url = String.format(ItouguUrls.TRADE_REASON_UPDATE_PORTFOLIO);

        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", "" + pid);
        params.put("commissionId", "" + cid);
        params.put("content", content);
        send(new JsonRequest<TouguBaseResult>(1, url, params, new RequestHandlerListener<TouguBaseResult>(getContext()) {
            @Override
            public void onSuccess(String url, TouguBaseResult result) {
                onPortfolioTradeResonUpdate();
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShow) {
                    showDialog(request);
                }
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShow) {
                    hideDialog(request);
                }
                onPortfolioOrderListEnd();
            }
        }, TouguBaseResult.class));
    }


    /**
     * The hooks below are empty. The request methods above call them from their listeners with
     * parsed data or captured identifiers, and subclasses override the ones they need.
     */
    public void onMyCreatReqests(List<PortfolioItemsResult.PortfolioItem> list) {
    }

    public void onMyCollectRequest(String result) {
    }

    public void onPortfolioAdd(PortfolioCreatResult.PortfolioCreat result) {

    }

    public void onPortfolioModify() {

    }

    public void onPortfolioDelete() {

    }

    public void onPortfolioCollectionDelete(int code, String pid) {
    }

    public void onPortfolioHolding(PortfolioHoldingResult.PortfolioHolding portfolios) {

    }

    public void onPortfolioHoldingEnd() {

    }

    public void onPortfolioBaseDetail(PortfolioCreatResult.PortfolioCreat data) {

    }

    public void onPortfolioCancelOrderList(List<PortfolioOrderListResult.PortfolioOrder> data) {

    }

    public void onPortfolioOrderList(List<PortfolioOrderListResult.PortfolioOrder> data) {

    }

    public void onPortfolioCancelOrderListEnd() {

    }

    public void onPortfolioOrderListEnd() {

    }

    public void onPortfolioCancelOrder(long commissionId) {

    }

    public void onPortfolioTradeInfo(PortfolioTradeInfoResult.PortfolioTradeInfo data) {

    }

    public void onPortfolioTradeResonUpdate() {

    }

    public void onPortfolioTradeOK(final int type, long cid) {

    }

    public void onPortfolioAdjustRecordsInfo(PortfolioConcludeItemsResult result) {

    }

    /**
     * Any parse failure, including null or non-numeric text, gives gray: "1.5" gives red, "-0.2"
     * green and "abc" gray.
     */
    public static int getUpDownColor(String value) {
        int color = PORTFOLIO_GRAY;
        try {
            color = getUpDownColor(Double.valueOf(value));
        } catch (Exception e) {
        }
        return color;
    }

    /**
     * Zero gives gray, and so does NaN, because NaN fails both comparisons.
     */
    public static int getUpDownColor(double value) {
        return value > 0 ? PORTFOLIO_RED : (value < 0 ? PORTFOLIO_GREEN : PORTFOLIO_GRAY);
    }

    /**
     * Only TRADE_TYPE_BUY gives red; 2 and any unknown code give blue.
     */
    public static int getTradeInOutColor(int type) {
        return type == TRADE_TYPE_BUY ? PORTFOLIO_RED : PORTFOLIO_BLUE;
    }

    /**
     * Every code other than buy, including unknown ones, gets the sell label.
     */
    public static String getTradeInOutStr(int type) {
        return type == TRADE_TYPE_BUY ? "买入" : "卖出";
    }

    /**
     * 0 未报 2 已报 5 部撤 6 已撤 7 部成 8 已成 9 废单
     */
    public static String getOrderStatusStr(int state) {
        // Codes missing from the list, such as 1, 3 or 4, return the empty string.
        String stateStr = "";
        switch (state) {
            case 0:
                stateStr = "未报";
                break;
            case 2:
                stateStr = "已报";
                break;
            case 5:
                stateStr = "部撤";
                break;
            case 6:
                stateStr = "已撤";
                break;
            case 7:
                stateStr = "部成";
                break;
            case 8:
                stateStr = "已成";
                break;
            case 9:
                stateStr = "废单";
                break;
        }
        return stateStr;
    }

    public static int getPositionColor(int position) {
        // Wraps the index over the five colours: position 7 gives 7 % 5 = 2, the third colour.
        // position must be non-negative, because Java's % keeps the sign of the dividend.
        int color = POSITION_COLORS[position % POSITION_COLORS.length];
        return color;
    }

    /**
     * Returns a popup that is not yet shown and not focusable, holding a centred white TextView;
     * the caller must show it and dismiss it.
     */
    public static PopupWindow getPopupTip(Context context, String text) {
        View view;
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundResource(R.drawable.bg_portfolio_tip);
        view = tv;

        PopupWindow pw = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        // A transparent ColorDrawable lets the TextView's own background show. With outside touch
        // turned off, touches outside the popup do not dismiss it.
        pw.setBackgroundDrawable(new ColorDrawable(0));
        pw.setOutsideTouchable(false);

        return pw;
    }

    /**
     * A compile-time constant, so the earlier requestPortfolioOrderList overload can use it even
     * though it is declared last; it is that overload's page size.
     */
    public static final int COUNT_PER_PAGE = 20;
}
