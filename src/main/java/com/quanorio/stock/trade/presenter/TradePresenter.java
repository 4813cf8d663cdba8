/*
 * Sends trading-account requests for the logged-in user and reports each outcome through an empty
 * public hook that a subclass overrides. The requests cover fund, fund plus position, holdings,
 * analysis tips, broker lists, broker order-type config, login checks, logout, setting the default
 * account and unbinding. Each request method puts userId and sessionId (mostly also passportId and
 * accountId) into a map, wraps it in an HttpGet or a JSON HttpPost with an anonymous
 * HttpResponseHandler, and passes it to submitHttpRequest. The handler parses the JSON body and
 * branches on retcode: 0 goes to the hook, and non-zero values mostly end in showToast. For the
 * two fund requests, 700007 is routed first to onShowTradePushInfo. Broker order-type config is
 * cached in the OrderTypeConfig singleton, and onAccountConfig copies it onto the LoginedUser.
 */
package com.quanorio.stock.trade.presenter;

import android.app.Activity;

import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.model.LoginedUser;
import com.quanorio.stock.trade.net.HttpConfig;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpGet;
import com.quanorio.stock.trade.net.request.HttpPost;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.service.BaseResponse;
import com.quanorio.stock.trade.service.account.response.AccountAnalysisTipResponse;
import com.quanorio.stock.trade.service.account.response.BrokerlistResponse;
import com.quanorio.stock.trade.service.account.response.OrderTypeConfigResponse;
import com.quanorio.stock.trade.service.stock.response.HoldListResponse;
import com.quanorio.stock.trade.service.trade.response.AccountFundAndPositionResponse;
import com.quanorio.stock.trade.service.trade.response.AccountFundResponse;
import com.quanorio.stock.trade.service.trade.response.BindOrTradeData;
import com.quanorio.stock.trade.service.trade.response.CheckLoginResponse;
import com.quanorio.stock.trade.service.trade.response.StickyBrokeInfo;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.OrderTypeConfig;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易模块中关于资金持仓处理类
 *
 */
public class TradePresenter extends BasePresenter {

    /**
     * Tag passed to the Logger.debug calls in this class.
     */
    private final static String TAG = "TradePresenter";

    private int accountDealType = -1;

    public TradePresenter(Activity activity) {
        super(activity);
    }

    public TradePresenter(BaseFragment fragment) {
        super(fragment);
    }

    /**
     * 获取当前资金
     *
     * @param showdialog 为 true 时同时查询收益
     */
    public void requestCurHoldingFund(String accountId,
                                      boolean showdialog) {
        // The login user comes from the fragment's host activity when a fragment is set, else from
        // the activity. A fragment that has lost its activity makes the method return without
        // sending anything.
        LoginedUser user = null;
        if (fragment != null) {
            if (fragment.getActivity() == null) {
                return;
            }
            user = ((JRJAppApplication) fragment.getActivity().getApplication())
                    .getLoginUser();
        } else {
            user = ((JRJAppApplication) activity.getApplication())
                    .getLoginUser();
        }
        String accId;

        // An empty accountId falls back to the logged-in user's account, turned into text by
        // string concatenation, so an account id of 12345 is sent as "12345".
        if (StringUtils.isEmpty(accountId)) {
            accId = "" + user.getAccountId();
        } else {
            accId = accountId;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", user.getUserId());
        params.put("sessionId", user.getSessionId());
        params.put("passportId", AppInfo.jrjUserSSoid);
        params.put("accountId", accId);
        // showdialog shows no dialog in this method; it only chooses queryProfit "1" (include
        // profit) or "0".
        if (showdialog) {
            params.put("queryProfit", "1");
        } else {
            params.put("queryProfit", "0");
        }

        HttpGet mGet = new HttpGet(HttpConfig.getFormatGetUrlWithDomain("/sapi/v2/deposit/client/fundNew", params));
        mGet.setHttpResponseListener(new HttpResponseHandler() {

            // Instead of a progress dialog, start and finish are forwarded to the presenter's own
            // onStart and onEnd hooks, so a subclass can drive its own loading state.
            @Override
            public void onStart() {

                TradePresenter.this.onStart();
            }

            @Override
            public void onSuccess(String data) {
                Logger.debug(TAG, data);
                AccountFundResponse response = JSONUtils.parseObject(data, AccountFundResponse.class);
                // 700007 is tested before the general positive case, because as a positive code it
                // would otherwise only be shown as a toast.
                if (response.getRetcode() == 700007) {
                    onShowTradePushInfo(response.getMsg());
                } else if (response.getRetcode() == 0) {
                    onReceiveCurHoldingFund(response);
                } else if (response.getRetcode() > 0) {
                    // Positive and negative codes are handled alike: the server message is shown
                    // and no hook is called, so the caller gets no onReceiveCurHoldingFund for
                    // this request.
                    showToast(response.getMsg());
                } else if (response.getRetcode() < 0) {
                    showToast(response.getMsg());
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A 408 status and every other failure status show the same error text; no failure
                // hook is called for the fund request.
                if (statusCode == 408) {
                    showToast(error_msg);
                } else {
                    showToast(error_msg);
                }
            }

            @Override
            public void onFinish() {
                // onEnd here pairs with the onStart hook called when the request starts.
                Logger.debug(TAG, "请求结束！");
                onEnd();
            }
        });

        submitHttpRequest(mGet);
    }

    /**
     * 显示推送
     */
    public void onShowTradePushInfo(String message) {
    }

    /**
     * 接收到当前资金
     */
    public void onReceiveCurHoldingFund(AccountFundResponse response) {
    }

    /**
     * 获取当前资金和持仓
     */
    public void requestCurHoldingFundAndPosition(String accountId,
                                                 boolean showdialog) {
        // Same user and account resolution as requestCurHoldingFund: fragment first, early return
        // when detached, and an empty accountId replaced by the user's own.
        LoginedUser user = null;
        if (fragment != null) {
            if (fragment.getActivity() == null) {
                return;
            }
            user = ((JRJAppApplication) fragment.getActivity().getApplication())
                    .getLoginUser();
        } else {
            user = ((JRJAppApplication) activity.getApplication())
                    .getLoginUser();
        }
        String accId;

        if (StringUtils.isEmpty(accountId)) {
            accId = "" + user.getAccountId();
        } else {
            accId = accountId;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", user.getUserId());
        params.put("sessionId", user.getSessionId());
        params.put("passportId", AppInfo.jrjUserSSoid);
        params.put("accountId", accId);
        // No queryProfit parameter is sent; here showdialog instead decides whether a progress
        // dialog is shown for the request.
        HttpGet mGet = new HttpGet(HttpConfig.getFormatGetUrlWithDomain("/sapi/v2/deposit/client/fundPosition", params));

        mGet.setHttpResponseListener(new HttpResponseHandler() {

            @Override
            public void onStart() {

                if (showdialog) {
                    showProgressDialog(mGet);
                }
            }

            @Override
            public void onSuccess(String data) {
                Logger.debug(TAG, data);
                AccountFundAndPositionResponse response = JSONUtils.parseObject(data, AccountFundAndPositionResponse.class);
                // Same retcode routing as the fund request, including the 700007 push-info case,
                // but success goes to onReceiveCurHoldingFundAndPosition.
                if (response.getRetcode() == 700007) {
                    onShowTradePushInfo(response.getMsg());
                } else if (response.getRetcode() == 0) {
                    onReceiveCurHoldingFundAndPosition(response);
                } else if (response.getRetcode() > 0) {
                    showToast(response.getMsg());
                } else if (response.getRetcode() < 0) {
                    showToast(response.getMsg());
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (statusCode == 408) {
                    showToast(error_msg);
                } else {
                    showToast(error_msg);
                }
            }

            @Override
            public void onFinish() {
                // onEnd runs on every finish whether or not a dialog was shown; the dialog is
                // hidden only when this call showed it.
                onEnd();
                if (showdialog) {
                    hideProgressDialog();
                    Logger.debug(TAG, "请求结束！");
                }
            }
        });

        submitHttpRequest(mGet);
    }

    /**
     * 接收到当前资金和持仓
     */
    public void onReceiveCurHoldingFundAndPosition(
            AccountFundAndPositionResponse response) {
    }

    /**
     * 设置默认账户
     */
    public void requestAccountSetDefault(String accountId, String brokerId) {
        LoginedUser user = null;
        // Unlike the fund requests, the activity is preferred here; a fragment without an
        // activity returns early.
        if (activity != null) {
            user = ((JRJAppApplication) activity.getApplication())
                    .getLoginUser();
        } else if (fragment != null) {
            if (fragment.getActivity() == null) {
                return;
            }
            user = ((JRJAppApplication) fragment.getActivity().getApplication())
                    .getLoginUser();
        }
        // The default account is set by a POST with a JSON body rather than query parameters, so
        // the Content-Type header is set to application/json before the body is attached.
        HttpPost mPost = new HttpPost(HttpConfig.getFormatPostUrl("/sapi/v2/auth/set/default/account"));
        mPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type",
                "application/json"));

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", user.getUserId());
        params.put("sessionId", user.getSessionId());
        params.put("passportId", AppInfo.jrjUserSSoid);
        params.put("brokerId", brokerId);
        // An empty accountId is sent as "0", unlike the fund requests, which substitute the user's
        // own account id.
        if (StringUtils.isEmpty(accountId)) {
            params.put("accountId", "0");
        } else {
            params.put("accountId", accountId);
        }
        mPost.setPostData(JSONUtils.toJsonString(params));

        mPost.setHttpResponseListener(new HttpResponseHandler() {

            @Override
            public void onStart() {
                // The progress dialog is shown for every call of this method and hidden in
                // onFinish; the onStart and onEnd hooks are not called.
                showProgressDialog(mPost);
            }

            @Override
            public void onSuccess(String data) {
                Logger.debug(TAG, data);
                // Parsed as a plain BaseResponse: only retcode 0 reaches onAccountSet, and there
                // is no 700007 case.
                BaseResponse response = JSONUtils.parseObject(data, BaseResponse.class);
                if (response.getRetcode() == 0) {
                    onAccountSet();
                } else if (response.getRetcode() > 0) {
                    showToast(response.getMsg());
                } else if (response.getRetcode() < 0) {
                    showToast(response.getMsg());
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (statusCode == 408) {
                    showToast(error_msg);
                } else {
                    showToast(error_msg);
                }
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
                Logger.debug(TAG, "请求结束！");
            }
        });

        submitHttpRequest(mPost);
    }

    /**
     * 设置默认账户成功
     */
    public void onAccountSet() {

    }

    /**
     * 解除绑定成功
     */
    public void onUnBindSuccess() {

    }

    /**
     * 初始化密码
     */
    public void onInitPassword() {

    }

    /**
     * 获取券商账户配置，本地有缓存时直接使用
     */
    public void requestAccountConfig(String brokerId) {

        // Cached config is used only when an entry exists for brokerId and its buysell value is
        // non-empty. A missing entry or an empty buysell triggers a network fetch, which ends by
        // calling onAccountConfig with the refreshed entry.
        OrderTypeConfigResponse.BrokerOrderType brokerOrderType = OrderTypeConfig.getInstance().getBrokerOrderType(brokerId);
        if (brokerOrderType == null || StringUtils.isEmpty(brokerOrderType.getBuysell())) {
            requestOrderType(brokerId);
        } else {
            onAccountConfig(brokerOrderType);
        }

    }

    /**
     * Copies one broker's order-type settings onto the logged-in user: the six operation types,
     * the web URL, the request domain and the password-config result. A null config or no
     * logged-in user leaves the user untouched. It is reached directly from requestAccountConfig
     * on a cache hit, or from requestOrderType after the cache is refreshed.
     */
    public void onAccountConfig(OrderTypeConfigResponse.BrokerOrderType brokerOrderType) {

        if (brokerOrderType != null) {
            LoginedUser user = JRJAppApplication.getInstance().getLoginUser();
            if (user != null) {
                user.setOpType(brokerOrderType.getBuysell(), brokerOrderType.getTransfer(), brokerOrderType.getWithdraw(), brokerOrderType.getEntrust(),
                        brokerOrderType.getBusiness(), brokerOrderType.getFund());
                user.setHengtaiWebUrl(brokerOrderType.getDomainUrl());
                user.setRequestDomain(brokerOrderType.getHttpDomain());
                user.setConfigPassWordResult(brokerOrderType.getConfigPassWordResult());
            }
        }
    }

    /**
     * 获取券商账户配置
     */
    public void requestOrderType(final String brokerId) {
        // The user comes from the application singleton, not the activity or fragment, and no
        // accountId is sent; the URL is built with getFormatGetUrl rather than the domain variant
        // used by the fund requests.
        LoginedUser user = JRJAppApplication.getInstance().getLoginUser();

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", user.getUserId());
        params.put("sessionId", user.getSessionId());
        params.put("passportId", AppInfo.jrjUserSSoid);

        HttpGet mGet = new HttpGet(HttpConfig.getFormatGetUrl("/sapi/v2/config/getBrokerAttrList", params));

        mGet.setHttpResponseListener(new HttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) {
                Logger.debug(TAG, data);
                OrderTypeConfigResponse response = JSONUtils.parseObject(data, OrderTypeConfigResponse.class);
                if (response.getRetcode() == 0) {
                    // The cache is updated first and then read again for brokerId, so the user
                    // gets the stored entry; if the cache still has no entry for that broker,
                    // onAccountConfig receives null and does nothing.
                    OrderTypeConfig.getInstance().updateOrder(response);
                    //刷新当前选定的账户
                    onAccountConfig(OrderTypeConfig.getInstance().getBrokerOrderType(brokerId));
                } else if (response.getRetcode() > 0) {
                    showToast(response.getMsg());
                } else if (response.getRetcode() < 0) {
                    showToast(response.getMsg());
                }
            }

            // Transport failures are silent here: no toast and no onRequestFailure. The empty
            // onStart and onFinish show no dialog and call neither the onStart nor the onEnd hook.
            @Override
            public void onFailure(int statusCode, String error_msg) {
            }

            @Override
            public void onFinish() {
            }
        });
        submitHttpRequest(mGet);
    }

    /**
     * 开始请求
     */
    public void onStart() {
    }

    /**
     * 请求结束
     */
    public void onEnd() {
    }

    /**
     * 获取粘性账户
     */
    public void requestStickyBrokeInfo(boolean isShowDialog) {
        // No parameter map is passed and no user identifiers are added here. The request carries
        // only what the URL built by getFormatPostUrl contains, and it is sent as a GET with a
        // JSON Content-Type header.
        HttpGet mGet = new HttpGet(HttpConfig.getFormatPostUrl("/sapi/v2/config/getStickyBrokeInfo"));
        mGet.addRequestHeader(new HttpRequest.HttpHeader("Content-Type",
                "application/json"));
        mGet.setHttpResponseListener(new HttpResponseHandler() {

            @Override
            public void onStart() {
                // The dialog is shown only when isShowDialog is true, and onFinish hides it under
                // the same flag, so showing and hiding stay paired.
                if (isShowDialog) {
                    showProgressDialog(mGet);
                }
            }

            @Override
            public void onSuccess(String data) {
                Logger.debug(TAG, data);
                // On success the hook receives only the inner BrokerInfo from getData(), not the
                // whole response.
                StickyBrokeInfo response = JSONUtils.parseObject(data, StickyBrokeInfo.class);
                if (response.getRetcode() == 0) {
                    onRequestStickyBrokeInfo(response.getData());
                } else if (response.getRetcode() > 0) {
                    showToast(response.getMsg());
                } else if (response.getRetcode() < 0) {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (statusCode == 408) {
                    showToast(error_msg);
                } else {
                    showToast(error_msg);
                }

                // onRequestFailure follows the toast only for transport failures; a non-zero
                // retcode shows its message but does not call it.
                onRequestFailure();
            }

            @Override
            public void onFinish() {
                if (isShowDialog) {
                    hideProgressDialog();
                    Logger.debug(TAG, "请求结束！");
                }
            }
        });
        submitHttpRequest(mGet);
    }

    /**
     * 回调
     */
    public void onRequestStickyBrokeInfo(StickyBrokeInfo.BrokerInfo brokerInfo) {

    }

    /**
     * 我的账户绑定或者交易
     */
    public void requestCanBindOrTrade(boolean isShowDialog, final String filterBrokeId) {
        // filterBrokeId is added only when non-empty, and it is passed back unchanged to
        // onRequestBindOrTradeBean so the receiver can tell which filter the list belongs to.
        // Unlike most requests here, no passportId is sent.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", JRJAppApplication.getInstance().getLoginUser().getUserId());
        map.put("sessionId", JRJAppApplication.getInstance().getLoginUser().getSessionId());
        if (!StringUtils.isEmpty(filterBrokeId)) {
            map.put("filterBrokeId", filterBrokeId);
        }
        HttpGet mGet = new HttpGet(HttpConfig.getFormatGetUrl("/sapi/v3/account/brokerlist/canBindOrTrade", map));
        mGet.addRequestHeader(new HttpRequest.HttpHeader("Content-Type",
                "application/json"));
        mGet.setHttpResponseListener(new HttpResponseHandler() {

            @Override
            public void onStart() {
                if (isShowDialog) {
                    showProgressDialog(mGet);
                }
            }

            @Override
            public void onSuccess(String data) {
                Logger.debug(TAG, data);
                BindOrTradeData response = JSONUtils.parseObject(data, BindOrTradeData.class);
                if (response.getRetcode() == 0) {
                    // Only the items list of the data object reaches the hook; the rest of the
                    // response is dropped.
                    onRequestBindOrTradeBean(response.getData().getItems(), filterBrokeId);
                } else if (response.getRetcode() > 0) {
                    TradePresenter.this.showToast(response.getMsg());
                } else if (response.getRetcode() < 0) {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (statusCode == 408) {
                    showToast(error_msg);
                } else {
                    showToast(error_msg);
                }

                // As in the sticky-broker request, the failure hook runs for transport errors
                // only.
                onRequestFailure();
            }

            @Override
            public void onFinish() {
                if (isShowDialog) {
                    hideProgressDialog();
                    Logger.debug(TAG, "请求结束！");
                }
            }
        });
        submitHttpRequest(mGet);
    }

    /**
     * 接口回调
     */
    public void onRequestBindOrTradeBean(List<BindOrTradeData.BrokerData> data, String filterBrokeId) {

    }


    /**
     * 我的账户绑定或者交易
     *
     * @param type 为 1 时只取默认账号
     */
    public void requestCanOpenBindOrTrade(boolean isShowDialog, int type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", JRJAppApplication.getInstance().getLoginUser().getUserId());
        map.put("sessionId", JRJAppApplication.getInstance().getLoginUser().getSessionId());
        // type 1 adds def=1 to fetch only the default account, and any other value sends no def
        // parameter. The type is echoed to onRequestOpenBindOrTradeBean.
        if (type == 1) {
            map.put("def", "1");
        }
        HttpGet mGet = new HttpGet(HttpConfig.getFormatGetUrl("/sapi/v3/account/brokerlist/canOpenBindOrTrade", map));
        mGet.addRequestHeader(new HttpRequest.HttpHeader("Content-Type",
                "application/json"));
        mGet.setHttpResponseListener(new HttpResponseHandler() {

            @Override
            public void onStart() {
                if (isShowDialog) {
                    showProgressDialog(mGet);
                }
            }

            @Override
            public void onSuccess(String data) {
                Logger.debug(TAG, data);
                BindOrTradeData response = JSONUtils.parseObject(data, BindOrTradeData.class);
                if (response.getRetcode() == 0) {
                    // Same parsing as requestCanBindOrTrade: only the items list reaches the hook,
                    // together with the requested type.
                    onRequestOpenBindOrTradeBean(response.getData().getItems(), type);
                } else if (response.getRetcode() > 0) {
                    TradePresenter.this.showToast(response.getMsg());
                } else if (response.getRetcode() < 0) {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (statusCode == 408) {
                    showToast(error_msg);
                } else {
                    showToast(error_msg);
                }

                onRequestFailure();
            }

            @Override
            public void onFinish() {

                // Unlike requestCanBindOrTrade, this request also calls onEnd when it finishes.
                onEnd();
                if (isShowDialog) {
                    hideProgressDialog();
                    Logger.debug(TAG, "请求结束！");
                }
            }
        });
        submitHttpRequest(mGet);
    }

    /**
     * 回调
     */
    public void onRequestOpenBindOrTradeBean(List<BindOrTradeData.BrokerData> data, int type) {

    }

    /**
     * Checks a broker's login state at a URL supplied by the caller, adding no query parameters or
     * user fields, and reports through onRequestCheckLoginResult or onRequestFailure.
     * isDefaultAccount is only carried through to the result hook.
     */
    public void requestCheckLoginAccount(boolean isShowDialog, String checkLoginUrl, final boolean isDefaultAccount) {
        Map<String, String> map = new HashMap<String, String>();
        HttpGet mGet = new HttpGet(checkLoginUrl);
        mGet.addRequestHeader(new HttpRequest.HttpHeader("Content-Type",
                "application/json"));
        mGet.setHttpResponseListener(new HttpResponseHandler() {

            @Override
            public void onStart() {
                if (isShowDialog) {
                    showProgressDialog(mGet);
                }
            }

            @Override
            public void onSuccess(String data) {
                Logger.debug(TAG, data);
                CheckLoginResponse response = JSONUtils.parseObject(data, CheckLoginResponse.class);
                if (response.getRetcode() == 0) {
                    // loginCode 1 maps to true and any other value to false, so loginCode 0
                    // reports not logged in; isDefaultAccount is echoed from the call.
                    onRequestCheckLoginResult(response.getData().getLoginCode() == 1, isDefaultAccount);
                } else if (response.getRetcode() > 0) {
                    TradePresenter.this.showToast(response.getMsg());
                    // Here a non-zero retcode also calls onRequestFailure after the toast, so
                    // every retcode leads to one of the two hooks.
                    onRequestFailure();
                } else if (response.getRetcode() < 0) {
                    showToast(response.getMsg());
                    onRequestFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (statusCode == 408) {
                    showToast(error_msg);
                } else {
                    showToast(error_msg);
                }
                onRequestFailure();
            }

            @Override
            public void onFinish() {
                if (isShowDialog) {
                    hideProgressDialog();
                    Logger.debug(TAG, "请求结束！");
                }
            }
        });
        submitHttpRequest(mGet);
    }

    /**
     * 平安退出
     */
    public void requestPingAnLogout(boolean isShowDialog, String fundAccount) {

        // fundAccount is passed as given; the URL is built with the domain variant, like the fund
        // and position requests.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", JRJAppApplication.getInstance().getLoginUser().getUserId());
        map.put("sessionId", JRJAppApplication.getInstance().getLoginUser().getSessionId());
        map.put("fundAccount", fundAccount);
        map.put("passportId", AppInfo.jrjUserSSoid);
        HttpGet mGet = new HttpGet(HttpConfig.getFormatGetUrlWithDomain("/sapi/v2/account/logout", map));
        mGet.addRequestHeader(new HttpRequest.HttpHeader("Content-Type",
                "application/json"));
        mGet.setHttpResponseListener(new HttpResponseHandler() {

            @Override
            public void onStart() {
                if (isShowDialog) {
                    showProgressDialog(mGet);
                }
            }

            @Override
            public void onSuccess(String data) {
                Logger.debug(TAG, data);
                BaseResponse response = JSONUtils.parseObject(data, BaseResponse.class);
                if (response.getRetcode() == 0) {
                    // The outcome is reported as a boolean that is true only for retcode 0. A
                    // positive code shows the message and reports false; a negative code reports
                    // false without a toast.
                    onRequestPingAnLogout(true);
                } else if (response.getRetcode() > 0) {
                    TradePresenter.this.showToast(response.getMsg());
                    onRequestPingAnLogout(false);
                } else if (response.getRetcode() < 0) {
                    onRequestPingAnLogout(false);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (statusCode == 408) {
                    showToast(error_msg);
                } else {
                    showToast(error_msg);
                }
                // A transport failure calls onRequestFailure rather than
                // onRequestPingAnLogout(false), so a caller listening only to the logout hook
                // hears nothing in that case.
                onRequestFailure();
            }

            @Override
            public void onFinish() {
                if (isShowDialog) {
                    hideProgressDialog();
                    Logger.debug(TAG, "请求结束！");
                }
            }
        });
        submitHttpRequest(mGet);

    }

    /**
     * Receives true only when the logout response has retcode 0; it is not called on transport
     * failure.
     */
    public void onRequestPingAnLogout(boolean success) {

    }

    /**
     * 获取持仓列表
     */
    public void requestHoldList(boolean isShowDialog) {
        // The login user comes from the base class's app field, and accountId is always the
        // logged-in user's own account, with no parameter to choose another.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", app.getLoginUser().getUserId());
        params.put("sessionId", app.getLoginUser().getSessionId());
        params.put("passportId", AppInfo.jrjUserSSoid);
        params.put("accountId", "" + app.getLoginUser().getAccountId());
        HttpGet holdListHttpGet = new HttpGet(HttpConfig.getFormatGetUrlWithDomain("/sapi/v2/stock/client/position", params));
        holdListHttpGet.addRequestHeader(new HttpRequest.HttpHeader("Content-Type",
                "application/json"));
        holdListHttpGet.setHttpResponseListener(new HttpResponseHandler() {

            @Override
            public void onStart() {
                if (isShowDialog) {
                    showProgressDialog(holdListHttpGet);
                }
            }

            @Override
            public void onSuccess(String data) {
                // Unlike most handlers here, the raw body is not logged before parsing.
                HoldListResponse response = JSONUtils.parseObject(data, HoldListResponse.class);
                if (response.getRetcode() == 0) {
                    onRequestHoldList(response);
                } else if (response.getRetcode() > 0) {
                    TradePresenter.this.showToast(response.getMsg());
                } else if (response.getRetcode() < 0) {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (statusCode == 408) {
                    showToast(error_msg);
                } else {
                    showToast(error_msg);
                }
            }

            @Override
            public void onFinish() {
                // onEnd is called on every finish, before the dialog is hidden.
                onEnd();
                if (isShowDialog) {
                    hideProgressDialog();
                    Logger.debug(TAG, "请求结束！");
                }
            }
        });
        submitHttpRequest(holdListHttpGet);
    }

    /**
     * Receives the whole parsed hold-list response, only when retcode is 0.
     */
    public void onRequestHoldList(HoldListResponse response) {

    }

    /**
     * 持仓分析接口提示
     */
    public void requestAccountAnalizeTip(boolean isShowDialog) {
        // Sends the same userId, sessionId, passportId and accountId as requestHoldList and
        // differs only in the endpoint and response type.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", app.getLoginUser().getUserId());
        params.put("sessionId", app.getLoginUser().getSessionId());
        params.put("passportId", AppInfo.jrjUserSSoid);
        params.put("accountId", "" + app.getLoginUser().getAccountId());
        HttpGet holdListHttpGet = new HttpGet(HttpConfig.getFormatGetUrlWithDomain("/sapi/v2/accountAnalysis/getShareRemind", params));
        holdListHttpGet.addRequestHeader(new HttpRequest.HttpHeader("Content-Type",
                "application/json"));
        holdListHttpGet.setHttpResponseListener(new HttpResponseHandler() {

            @Override
            public void onStart() {
                if (isShowDialog) {
                    showProgressDialog(holdListHttpGet);
                }
            }

            @Override
            public void onSuccess(String data) {
                // Parsed as AccountAnalysisTipResponse; as with the hold list, the body is not
                // logged.
                AccountAnalysisTipResponse response = JSONUtils.parseObject(data, AccountAnalysisTipResponse.class);
                if (response.getRetcode() == 0) {

                    onRequestAccountAnalizeTip(response);
                } else if (response.getRetcode() > 0) {
                    TradePresenter.this.showToast(response.getMsg());
                } else if (response.getRetcode() < 0) {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (statusCode == 408) {
                    showToast(error_msg);
                } else {
                    showToast(error_msg);
                }
            }

            @Override
            public void onFinish() {
                onEnd();
                if (isShowDialog) {
                    hideProgressDialog();
                    Logger.debug(TAG, "请求结束！");
                }
            }
        });
        submitHttpRequest(holdListHttpGet);
    }

    /**
     * Called with the parsed tip response only for retcode 0.
     */
    public void onRequestAccountAnalizeTip(AccountAnalysisTipResponse response) {

    }

    /**
     * Called after a transport failure by the sticky-broker request, both broker-list requests,
     * the check-login request and the logout request, and also for any non-zero retcode in the
     * check-login request. The fund, position, hold-list, tip, default-account, order-type and
     * unbind requests never call it.
     */
    public void onRequestFailure() {

    }

    /**
     * 校验券商登录状态结果：success 为已登录，isDefaultAccount 为请求时传入的默认账户标记
     */
    public void onRequestCheckLoginResult(boolean success, boolean isDefaultAccount) {

    }

    /**
     * 解绑
     */
    public void requestUnBind(boolean showDialog, BrokerlistResponse.Broker broker) {
        // The unbind POST body carries only userId, brokerId and accountId, the last two taken
        // from the broker object; unlike requestAccountSetDefault, no sessionId or passportId is
        // sent.
        HttpPost mPost = new HttpPost(HttpConfig.getFormatPostUrl("/sapi/v2/account/broker/invalidBind"));
        mPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type",
                "application/json"));

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", JRJAppApplication.getInstance().getLoginUser().getUserId());
        params.put("brokerId", broker.getBrokerId());
        params.put("accountId", broker.getAccountId());
        mPost.setPostData(JSONUtils.toJsonString(params));

        mPost.setHttpResponseListener(new HttpResponseHandler() {

            @Override
            public void onStart() {
                // As in requestAccountSetDefault, the dialog is shown for every call and hidden in
                // onFinish.
                showProgressDialog(mPost);
            }

            @Override
            public void onSuccess(String data) {
                Logger.debug(TAG, data);
                BaseResponse response = JSONUtils.parseObject(data, BaseResponse.class);
                if (response.getRetcode() == 0) {
                    // Only retcode 0 calls onUnBindSuccess; other codes show the server message.
                    onUnBindSuccess();
                } else if (response.getRetcode() > 0) {
                    showToast(response.getMsg());
                } else if (response.getRetcode() < 0) {
                    showToast(response.getMsg());
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (statusCode == 408) {
                    showToast(error_msg);
                } else {
                    showToast(error_msg);
                }
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
                Logger.debug(TAG, "请求结束！");
            }
        });

        submitHttpRequest(mPost);
    }

}
