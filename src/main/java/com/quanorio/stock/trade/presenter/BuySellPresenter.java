/*
 * Sends the trading requests behind a stock buy/sell screen: it checks a stock code, looks up the
 * buy amount limit for a price, places an order, and fetches fund details. Each request method
 * builds its body or query from caller arguments, and most also add the logged-in user's ids. It
 * then attaches an HttpResponseHandler and passes the request to submitHttpRequest. Results come
 * back through empty hook methods that a subclass overrides: retcode 0 calls the hook, and every
 * other retcode shows the server message as a toast. Only the code check is kept in a field, so a
 * new check can cancel the previous one.
 */
package com.quanorio.stock.trade.presenter;

import com.quanorio.stock.trade.dialogs.SimpleTextDialog;
import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.model.StockOrderItem;
import com.quanorio.stock.trade.net.HttpConfig;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpGet;
import com.quanorio.stock.trade.net.request.HttpPost;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.service.account.response.FundInfoResponse;
import com.quanorio.stock.trade.service.stock.request.BuyLimitRequest;
import com.quanorio.stock.trade.service.stock.request.StockBuyRequest;
import com.quanorio.stock.trade.service.stock.request.StockValidRequest;
import com.quanorio.stock.trade.service.stock.response.BuyLimitResponse;
import com.quanorio.stock.trade.service.stock.response.StockBuyResponse;
import com.quanorio.stock.trade.service.stock.response.StockCybValidResponse;
import com.quanorio.stock.trade.service.stock.response.StockValidResponse;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;

import java.util.HashMap;
import java.util.Map;

import unnamed.Resources2;

/**
 * 股票买卖交易委托
 *
 */
public class BuySellPresenter extends BasePresenter {

    /**
     * Latest code-check request; validStockCode reads it to cancel an unfinished predecessor, then
     * replaces it with the new request.
     */
    private HttpPost stockValidHttpPost;

    private static final String TAG = "BuySellPresenter";

    public BuySellPresenter(BaseFragment fragment) {
        super(fragment);
    }

    /**
     * 验证代码回调函数
     */
    public void onValidStockCode(StockValidResponse stockValidResponse) {

    }

    /**
     * Posts code, market and entrustBS to the code entry endpoint with prop fixed at "0";
     * isShowDialog gates both showing and hiding the progress dialog so the two stay paired.
     */
    public void validStockCode(final boolean isShowDialog, String code,String market,String entrustBS) {
        // A request that is still running is cancelled and the field cleared before the new one is
        // built, so at most one code check is left tracked; a finished request is simply replaced.
        if(stockValidHttpPost != null && !stockValidHttpPost.isDone()){
            fragment.cancelHttpRequest(stockValidHttpPost);
            stockValidHttpPost = null;
        }
        stockValidHttpPost = new HttpPost( HttpConfig.getFormatPostUrlWithDomain("/sapi/v2/stock/code/enter"));
        stockValidHttpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
        // User id and session id come from the logged-in user, and the numeric account id is
        // turned into a string by concatenation with "".
        StockValidRequest stockValidRequest = new StockValidRequest(app.getLoginUser().getUserId(), app.getLoginUser().getSessionId());
        stockValidRequest.setPassportId(AppInfo.jrjUserSSoid);
        stockValidRequest.setAccountId(app.getLoginUser().getAccountId()+"");
        stockValidRequest.setStockcode(code);
        stockValidRequest.setProp("0");
        stockValidRequest.setExchangeType(market);
        stockValidRequest.setEntrustBs(entrustBS);

        // The request object is serialized to JSON and sent as the POST body, matching the
        // Content-Type header set above.
        String stockValidURL = JSONUtils.toJsonString(stockValidRequest);
        stockValidHttpPost.setPostData(stockValidURL);
        stockValidHttpPost.setHttpResponseListener(new HttpResponseHandler() {
            @Override
            public void onStart() {
                if (isShowDialog) {
                    showProgressDialog(stockValidHttpPost);
                }
            }

            @Override
            public void onSuccess(String response) {
                Logger.debug(TAG, "JSONString = " + response);
                StockValidResponse stockValidResponse = JSONUtils.parseObject(response, StockValidResponse.class);
                // Only retcode 0 reaches onValidStockCode; the positive and negative branches both
                // just toast the server message, so a subclass sees no callback on failure.
                if (stockValidResponse.getRetcode() == 0) {
                    onValidStockCode(stockValidResponse);

                } else if (stockValidResponse.getRetcode() > 0) {
                    showToast(stockValidResponse.getMsg());

                } else if (stockValidResponse.getRetcode() < 0) {
                    showToast(stockValidResponse.getMsg());

                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                if (code == 408) {
                    showToast(errorMessage);
                } else {
                    showToast(errorMessage);
                }
            }

            @Override
            public void onFinish() {
                Logger.debug(TAG, "请求结束！");
                // Hides the dialog only when onStart showed it, mirroring the same isShowDialog
                // check.
                if (isShowDialog) {
                    hideProgressDialog();
                }
            }
        });

        submitHttpRequest(stockValidHttpPost);

    }


    /**
     * 请求交易限量回调
     */
    public void onRequestTradeLimitCount (BuyLimitResponse buyLimitResponse){}

    /**
     * Asks the server how much can be traded for code at price; type is sent as entrustBs. A price
     * of zero or below, e.g. 0.0 before the user enters one, returns at once with no request and
     * no callback.
     */
    public void requestTradeLimitCount(final boolean isShowDialog, String code, String type, double price,String market) {
        if(price<= 0){
            return;
        }
        // Held in a local variable, not a field, so concurrent limit lookups are not cancelled and
        // each handler refers to its own request.
        HttpPost buyLimitHttpPost = new HttpPost(
                HttpConfig.getFormatPostUrlWithDomain("/sapi/v2/stock/buy/amtlimit"));
        buyLimitHttpPost.addRequestHeader(new HttpRequest.HttpHeader(
                "Content-Type",
                "application/json"));
        BuyLimitRequest buyLimitRequest = new BuyLimitRequest(app.getLoginUser().getUserId(), app.getLoginUser()
                .getSessionId());
        buyLimitRequest.setPassportId(AppInfo.jrjUserSSoid);
        buyLimitRequest.setAccountId(app.getLoginUser().getAccountId()+"");
        buyLimitRequest.setStockcode(code);
        buyLimitRequest.setProp("0");
        buyLimitRequest.setEntrustPrice(price);
        buyLimitRequest.setEntrustBs(type);
        buyLimitRequest.setExchangeType(market);
        String buyLimitStr = JSONUtils.toJsonString(buyLimitRequest);
        buyLimitHttpPost.setPostData(buyLimitStr);
        buyLimitHttpPost.setHttpResponseListener(new HttpResponseHandler() {

            @Override
            public void onStart() {
                if (isShowDialog) {
                    showProgressDialog(buyLimitHttpPost);
                }
            }

            @Override
            public void onSuccess(String response) {
                BuyLimitResponse buyLimitResponse = JSONUtils.parseObject(response, BuyLimitResponse.class);
                // Retcode 0 passes the parsed limit response to onRequestTradeLimitCount; any
                // other value toasts the message.
                if (buyLimitResponse.getRetcode() == 0) {
                    onRequestTradeLimitCount(buyLimitResponse);
                } else if (buyLimitResponse.getRetcode() > 0) {
                    showToast(buyLimitResponse.getMsg());
                } else if (buyLimitResponse.getRetcode() < 0) {
                    showToast(buyLimitResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                if (statusCode == 408) {
                    showToast(errorMessage);
                } else {
                    showToast(errorMessage);
                }
            }

            @Override
            public void onFinish() {
                Logger.debug(TAG, "请求结束！");
                if (isShowDialog) {
                    hideProgressDialog();
                }
            }

        });

        submitHttpRequest(buyLimitHttpPost);

    }

    /**
     * 买卖交易完成
     */
    public void onStockTradeComplete (){}

    /**
     * Places an order at the caller-given url, unlike the other requests, whose paths are built
     * through HttpConfig. Code, direction, price and amount come from stockOrderItem, but the
     * exchange type comes from the market argument. The progress dialog is always shown.
     */
    public void doStockTrade(String url, StockOrderItem stockOrderItem, String password,String jyPwd,String market) {
        HttpPost buyStockHttpPost = new HttpPost(url);
        buyStockHttpPost.addRequestHeader(new HttpRequest.HttpHeader(
                "Content-Type",
                "application/json"));

        StockBuyRequest buyRequest = new StockBuyRequest(app.getLoginUser().getUserId(), app.getLoginUser()
                .getSessionId());
        buyRequest.setPassportId(AppInfo.jrjUserSSoid);
        buyRequest.setAccountId(app.getLoginUser().getAccountId()+"");
        buyRequest.setPassword("123123");
        buyRequest.setStockcode(stockOrderItem.getStockCode());
        buyRequest.setProp("0");
        buyRequest.setEntrustBs(stockOrderItem.getEntrustBs());
        // Only a non-blank password replaces the value set earlier on the request.
        if (!StringUtils.isBlank(password)){
            buyRequest.setPassword(password);
        }
        // The trade password is set only when jyPwd is non-blank; otherwise the request leaves
        // that field unset.
        if(!StringUtils.isBlank(jyPwd)){
            buyRequest.setTxPassword(jyPwd);
        }

        // Broker type and trade way are copied from the logged-in user, so the order follows the
        // account's current login settings.
        buyRequest.setBrokerType(app.getLoginUser().getBrokerType());
        buyRequest.setTradeWay(app.getLoginUser().getTradeWay());
        buyRequest.setEntrustPrice(stockOrderItem.getEntrustPrice());
        buyRequest.setEntrustAmount(stockOrderItem.getEntrustAmount());
        buyRequest.setExchangeType(market);

        String entrustStr = JSONUtils.toJsonString(buyRequest);
        buyStockHttpPost.setPostData(entrustStr);
        buyStockHttpPost.setHttpResponseListener(new HttpResponseHandler() {
            @Override
            public void onStart() {
                showProgressDialog(buyStockHttpPost);
            }

            @Override
            public void onSuccess(String response) {
                StockBuyResponse stockBuyResponse = JSONUtils.parseObject(response, StockBuyResponse.class);
                // Retcode 790001 is tested first because it is positive and would otherwise fall
                // into the generic toast branch below. The same response text is parsed again as
                // StockCybValidResponse to read its data block.
                if (stockBuyResponse.getRetcode() == 790001) {
                    final StockCybValidResponse mStockCybValidResponse = JSONUtils.parseObject(response, StockCybValidResponse.class);
                    // The dialog has an empty title; its message and both button labels come from
                    // the server's data block.
                    final SimpleTextDialog dialog = new SimpleTextDialog(fragment.getActivity(), "", mStockCybValidResponse.getData().getMsg(), mStockCybValidResponse.getData().getCancelBtn(), mStockCybValidResponse.getData().getEnterBtn());
                    dialog.setCancelTxtColor(fragment.getActivity().getResources().getColor(Resources2.ColorRes.font_b2b2b2));
                    dialog.setConfirmTxtColor(fragment.getActivity().getResources().getColor(Resources2.ColorRes.color_F24637));
                    dialog.setConfirmListener(new SimpleTextDialog.SimpleConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Confirm opens the server-supplied link in a web view. Neither
                            // confirm nor cancel calls onStockTradeComplete, so the order is not
                            // reported as complete on this path.
                            JRJAppApplication.getInstance().getTGFunctionBridge().gotoWebViewActivity(fragment.getActivity(),
                                    "", mStockCybValidResponse.getData().getLink());

                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show();
                } else if (stockBuyResponse.getRetcode() == 0) {

                    // Retcode 0 is the only path that reports a finished trade to the subclass.
                    onStockTradeComplete();

                } else if (stockBuyResponse.getRetcode() > 0) {
                    showToast(stockBuyResponse.getMsg());

                } else if (stockBuyResponse.getRetcode() < 0) {
                    showToast(stockBuyResponse.getMsg());

                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                if (statusCode == 408) {
                    showToast(errorMessage);
                } else {
                    showToast(errorMessage);
                }
            }

            @Override
            public void onFinish() {
                Logger.debug(TAG, "请求结束！");
                // Hidden without a check, matching the unconditional show in onStart.
                hideProgressDialog();
            }

        });

        submitHttpRequest(buyStockHttpPost);
    }

    /**
     * 收到基金信息回调
     */
    public void onReceiveFundInfo(FundInfoResponse fundInfoResponse) {}

    /**
     * Fetches fund details with a GET whose only query parameter is productionCode; unlike the
     * other requests, it sends no user ids and no Content-Type header.
     */
    public void requestFundInfo(final boolean isShowDialog, String mFundCode) {
        Map<String,String> map = new HashMap<>();

        map.put("productionCode",mFundCode);
        HttpGet mGet = new HttpGet(HttpConfig.getFormatGetUrlWithDomain("/sapi/v2/fundTrade/fundInfo",map));
        mGet.setHttpResponseListener(new HttpResponseHandler() {
            @Override
            public void onStart() {
                if (isShowDialog){
                    showProgressDialog(mGet);
                }

            }

            @Override
            public void onSuccess(String response) {
                Logger.debug("",response);
                FundInfoResponse fundInfoResponse = JSONUtils.parseObject(response,FundInfoResponse.class);
                // Retcode 0 hands the parsed response to onReceiveFundInfo; nonzero codes toast
                // the server message.
                if (fundInfoResponse.getRetcode() == 0){
                    onReceiveFundInfo(fundInfoResponse);
                }else if (fundInfoResponse.getRetcode() > 0){
                    showToast(fundInfoResponse.getMsg());
                }else if (fundInfoResponse.getRetcode() < 0){
                    showToast(fundInfoResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (code == 408) {
                    showToast(message);
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onFinish() {
                Logger.debug(TAG, "请求结束！");
                if (isShowDialog){
                    hideProgressDialog();
                }
            }
        });

        submitHttpRequest(mGet);

    }
}
