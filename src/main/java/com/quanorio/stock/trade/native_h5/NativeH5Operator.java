/*
 * Exposes a JavaScript bridge to a WebView and turns each page call into native work. jsCallNative
 * resolves the id through FundType and flattens the JSON argument into a string map. handleDetail
 * then routes the map to a static handler, which opens an activity or web page, or to an
 * H5ConnHandler, which sends an HTTP request and returns the response to page script. Two pieces
 * of state are shared: the cache of H5ConnHandlers still waiting for a successful reply, and the
 * WebViewJSCallBack. setWebViewJSCallBack must be called before any h5conn request, because each
 * handler copies the callback when it is built.
 */
package com.quanorio.stock.trade.native_h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.quanorio.stock.trade.AccountAnalizeWebActivity;
import com.quanorio.stock.trade.BankFundTransActivity;
import com.quanorio.stock.trade.HuiGouListActivity;
import com.quanorio.stock.trade.PersonalFundActivity;
import com.quanorio.stock.trade.TradePasswordConfirmActivity;
import com.quanorio.stock.trade.XjbOpenOrCloseActivity;
import com.quanorio.stock.trade.commen.CheckLoginControl;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.module.bindAccount.BindAccountManager;
import com.quanorio.stock.trade.module.openAccount.OpenAccountManager;
import com.quanorio.stock.trade.module.quanerong.activity.QuaneRongActivity;
import com.quanorio.stock.trade.net.HttpConfig;
import com.quanorio.stock.trade.net.JRJNetFactory;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpGet;
import com.quanorio.stock.trade.net.request.HttpPost;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.service.account.response.BrokerlistResponse;
import com.quanorio.stock.trade.service.trade.response.CheckLoginResponse;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.OrderTypeConfig;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.JRJAppApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * nativeh5 处理类
 *
 */
public class NativeH5Operator implements BaseNatevieH5Data {

    public static final String NativeDom = "jrj";//域名
    /**
     * All dispatched handlers receive this context. Sharing an image only happens when it is an
     * Activity.
     */
    private Context context;

    public NativeH5Operator(Context context) {
        this.context = context;
    }

    /**
     * The annotation makes this method callable from page script once the object is added to a
     * WebView. It is the only entry point for page requests in this class.
     */
    @JavascriptInterface
    public void jsCallNative(String fundId, String paramJsonStr) {
        Log.i("test", "fundId = " + fundId + ", paramJsonStr = " + paramJsonStr);
        // An empty id, or one with no FundType, is dropped silently and the page gets no response.
        if (!StringUtils.isEmpty(fundId)) {
            FundType fundType = FundType.getTypeById(fundId);
            if (fundType != null) {
                Map<String, String> paramMap = new HashMap<String, String>();
                // Empty params still dispatch, with an empty map.
                if (!StringUtils.isEmpty(paramJsonStr)) {
                    try {
                        JSONObject jobj = new JSONObject(paramJsonStr);
                        Iterator<?> iterator = jobj.keys();
                        String key = "";
                        while (iterator.hasNext()) {
                            key = (String) iterator.next();
                            // Every top-level value is stored as its toString form. For example
                            // {"n":1,"header":{"X":"a"}} gives "n" → "1" and "header" →
                            // "{\"X\":\"a\"}", so nested objects survive as JSON text that
                            // createMapFromJson can parse again later.
                            paramMap.put(key, jobj.get(key).toString());
                        }
                        Log.v(TAG, "params->" + paramMap);
                    } catch (JSONException e) {
                        Log.v(TAG, "e->" + e);
                        return;
                    }
                }
                handleDetail(context, fundType, paramMap);
            }
        }
    }


    /**
     * H5ConnHandlers that have not yet had an accepted response. A handler stays here after a
     * failure or a failed login check, which is what lets refreshH5ConnHandler resend it.
     */
    private List<H5ConnHandler> mH5ConnHandlers = new ArrayList<H5ConnHandler>();


    public List<H5ConnHandler> getConnCache() {
        return mH5ConnHandlers;
    }

    public void addConnToCache(H5ConnHandler connHandler) {
        if (getConnCache() != null && connHandler != null) {
            getConnCache().add(connHandler);
        }
    }

    public void removeConnFromCache(H5ConnHandler connHandler) {
        if (getConnCache() != null && connHandler != null) {
            getConnCache().remove(connHandler);
        }
    }

    private void handleDetail(Context context, FundType fundType, Map<String, String> paramMap) {
        if (fundType == null || paramMap == null) {
            return;
        }
        switch (fundType) {
            case openAccount:
                OpenAccountFuncHandle.funcOprator(context, paramMap);
                break;
            case h5conn:
                // The handler captures the current mWebViewJSCallBack. If the callback is set or
                // changed afterwards, this handler never sees the new one.
                H5ConnHandler connHandler = new H5ConnHandler(context, paramMap, mWebViewJSCallBack);
                // Caching before the request starts means the handler is already in the list when
                // a fast response tries to remove it.
                addConnToCache(connHandler);
                connHandler.doH5ConnHandler();
                break;
            case bankFundTrans:
                //银证转账
                BankFundTransHandle.funcOprator(context, paramMap);
                break;
            case reverseRepo:
                //逆回购
                ReverseRepoHandle.funcOprator(context, paramMap);
                break;
            case fundComplaint:
                //基金申述
                FundComplaintHandle.funcOprator(context, paramMap);
                break;
            case brokerBind:
                BrokerBindHandle.funcOprator(context, paramMap);
                break;
            case shareImg:
                ShareImgFuncHandle.funcOprator(context, paramMap);
                break;
            case pinganXianJinBao:
                PingAnXianJinBao.funcOprator(context, paramMap);
                break;
            case pinganQuanErong:
                PingAnQuaneRong.funcOprator(context, paramMap);
                break;
            case accountAnalize:
                AccountAnalize.funcOprator(context, paramMap);
                break;
            case tradingStamp:
                TradingStamp.funcOprator(context, paramMap);
                break;
            case accountAnalizeShare:
                AccountAnalizeShare.funcOprator(context, paramMap);
                break;
            case redPackage:
                RedPackage.funcOprator(context, paramMap);
                break;
            default:
                break;
        }
    }

    /**
     * Resends the request of every handler still cached. Handlers that already succeeded were
     * removed, so only failed or login-blocked requests repeat.
     */
    public void refreshH5ConnHandler() {
        if (getConnCache() != null) {
            for (H5ConnHandler h5ConnHandler : getConnCache()) {
                h5ConnHandler.doH5ConnHandler();
            }
        }

    }

    /**
     * Opens the broker's red packet URL in a web view. A blank URL does nothing, and paramMap is
     * ignored.
     */
    public static class RedPackage {
        public static void funcOprator(Context context, Map<String, String> paramMap) {
            String url = OrderTypeConfig.getInstance().getBrokerOrderType().getRedPacketUrl();
            if (!StringUtils.isBlank(url)) {
                JRJAppApplication.getInstance().getTGFunctionBridge().gotoWebViewActivity(context, "", url);
            }
        }
    }

    /**
     * Opens the broker order type's account share URL, the same getter AccountAnalizeShare uses. A
     * blank URL does nothing.
     */
    public static class TradingStamp {
        public static void funcOprator(Context context, Map<String, String> paramMap) {
            String url = OrderTypeConfig.getInstance().getBrokerOrderType().getAccountShareUrl();
            if (!StringUtils.isBlank(url)) {
                JRJAppApplication.getInstance().getTGFunctionBridge().gotoWebViewActivity(context, "", url);
            }
        }

    }

    ;

    /**
     * A blank share URL does nothing, and the params are unused.
     */
    public static class AccountAnalizeShare {
        public static void funcOprator(Context context, Map<String, String> paramMap) {
            String url = OrderTypeConfig.getInstance().getBrokerOrderType().getAccountShareUrl();
            if (!StringUtils.isBlank(url)) {
                JRJAppApplication.getInstance().getTGFunctionBridge().gotoWebViewActivity(context, "", url);
            }
        }

    }

    ;

    public static class AccountAnalize {
        /**
         * No blank check here: the account URL goes to the activity whatever its value.
         */
        public static void funcOprator(Context context, Map<String, String> paramMap) {
            AccountAnalizeWebActivity.gotoAccountAnalizeWebActivity(context, "", OrderTypeConfig.getInstance().getBrokerOrderType().getAccountUrl());
        }
    }

    ;

    /**
     * Starts the activity directly and ignores the page params.
     */
    public static class PingAnQuaneRong {
        public static void funcOprator(Context context, Map<String, String> paramMap) {
            QuaneRongActivity.gotoQuaneRongActivity(context);
        }
    }

    ;

    public static class PingAnXianJinBao {
        public static void funcOprator(Context context, Map<String, String> paramMap) {
            XjbOpenOrCloseActivity.gotoXjbOpenOrCloseActivity(context);
        }
    }

    ;

    /**
     * Passes the page's "imgdata" value to the share bridge under the key "shareImgBitmap". A
     * missing key stores null, and a non-Activity context skips sharing entirely.
     */
    public static class ShareImgFuncHandle {
        public static String SHARE_IMG_BITMAP_KEY = "imgdata";

        public static void funcOprator(Context context, Map<String, String> paramMap) {
            if (context instanceof Activity) {
                Map<String, String> shareMap = new HashMap<String, String>();
                shareMap.put("shareImgBitmap", paramMap.get(SHARE_IMG_BITMAP_KEY));
                JRJAppApplication.getInstance().getTGFunctionBridge().jrjShare((Activity) context, shareMap);
            }
        }

    }

    ;

    public static class BrokerBindHandle {
        public static void funcOprator(Context context, Map<String, String> paramMap) {
            String brokerId = "";
            // A null map or a missing or blank "brokerId" falls back to the fixed id "PAZQ". Only
            // the id is set on the new Broker before binding starts.
            if (paramMap != null) {
                brokerId = paramMap.get("brokerId");
            }
            if (StringUtils.isBlank(brokerId)) {
                brokerId = "PAZQ";
            }
            BrokerlistResponse.Broker newBroker = new BrokerlistResponse.Broker();
            newBroker.setBrokerId(brokerId);
            BindAccountManager.getInstance(context).actionBindAccount(newBroker);
        }
    }

    /**
     * The URL always comes from the "PAZQ" broker entry, whatever the params contain.
     */
    public static class IPOHandle {
        public static void funcOprator(Context context, Map<String, String> paramMap) {
            String ipoUrl = OrderTypeConfig.getInstance().getBrokerOrderType(
                    "PAZQ").getIpoIndexUrl();
            if (context != null) {
                // The toast only warns. gotoWebViewActivity is still called with the same value on
                // the next line.
                if (StringUtils.isBlank(ipoUrl)) {
                    Toast.makeText(context, "IPO url is empty!", Toast.LENGTH_SHORT).show();
                }
                JRJAppApplication.getInstance().getTGFunctionBridge().gotoWebViewActivity(context, "", ipoUrl);
            }
        }
    }

    /**
     * Opens PersonalFundActivity through functionHandle, ignoring the params.
     */
    public static class FundComplaintHandle {
        public static void funcOprator(Context context, Map<String, String> paramMap) {
            functionHandle(context, PersonalFundActivity.class);
        }

    }

    ;

    /**
     * Opens HuiGouListActivity through functionHandle, ignoring the params.
     */
    public static class ReverseRepoHandle {
        public static void funcOprator(Context context, Map<String, String> paramMap) {
            functionHandle(context, HuiGouListActivity.class);
        }

    }

    ;

    /**
     * Opens BankFundTransActivity through functionHandle, ignoring the params.
     */
    public static class BankFundTransHandle {
        public static void funcOprator(Context context, Map<String, String> paramMap) {
            functionHandle(context, BankFundTransActivity.class);
        }

    }

    public static class OpenAccountFuncHandle {
        /**
         * Hands both the context and the full param map to OpenAccountManager.
         */
        public static void funcOprator(Context context, Map<String, String> paramMap) {
            OpenAccountManager.getInstance(context).OpenAccountFuncHandle(context, paramMap);
        }

    }

    /**
     * Starts the given activity with a plain Intent and no extras. Nothing happens if the context
     * or class is null.
     */
    public static void functionHandle(Context context, Class classObj) {
        if (context != null && classObj != null) {
            Intent intent = new Intent(context, classObj);
            context.startActivity(intent);
        }
    }

    /**
     * Declared as an inner class, not a static one, so a finished request can call
     * removeConnFromCache on the operator that created it.
     */
    public class H5ConnHandler {
        private Context mContext;
        private Map<String, String> parammap;
        private WebViewJSCallBack mWebViewJSCallBack;
        /** Default content encoding for POST or PUT parameters. */
        private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

        public H5ConnHandler(Context mContext,
                             Map<String, String> paramMap, WebViewJSCallBack mWebViewJSCallBack) {
            this.mContext = mContext;
            parammap = paramMap;
            this.mWebViewJSCallBack = mWebViewJSCallBack;
        }

        /**
         * The no-argument Handler binds to the looper of the thread that builds this
         * H5ConnHandler. Any message sent to it runs doRequest on that thread.
         */
        Handler mRequestHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                doRequest();
            }
        };

        /**
         * The extra thread only posts an empty message, so the request itself always starts from
         * mRequestHandler. A null context means nothing is sent.
         */
        public void doH5ConnHandler() {
            if (mContext != null) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        mRequestHandler.sendEmptyMessage(0);
                    }
                }).start();
            }
        }

        /**
         * Returns which encoding should be used for the request parameters.
         */
        protected String getParamsEncoding() {
            return DEFAULT_PARAMS_ENCODING;
        }

        /**
         * Returns the content type of the POST or PUT body.
         */
        public String getBodyContentType() {
            return "application/x-www-form-urlencoded; charset="
                    + getParamsEncoding();
        }

        /**
         * Reads five keys from the page map: method, url, callback, params and header. Only the
         * exact lowercase strings "post" and "get" build a request. A POST sends params as the raw
         * body. A GET parses params as JSON into query values, so {"a":"1"} becomes a map entry a
         * → 1 that HttpConfig formats into the URL.
         */
        public void doRequest() {
            String method = parammap.get("method");
            final String requestUrl = parammap.get("url");
            final String callBack = parammap.get("callback");
            String body = parammap.get("params");
            // header arrives as JSON text. createMapFromJson never returns null and gives an empty
            // map when the text is empty or invalid.
            Map<String, String> header = createMapFromJson(parammap.get("header"));
            HttpResponseHandler responseHandler = getHttpResponseHandler(method, requestUrl, callBack);
            HttpRequest httpRequest = null;
            if ("post".equals(method)) {
                httpRequest = new HttpPost(HttpConfig.getFormatPostUrlWithDomain(requestUrl));
                // The default form-encoded Content-Type is added only when the page's headers lack
                // the exact key "Content-Type". The check is case-sensitive, so "content-type"
                // does not suppress the default.
                if (header == null || !header.containsKey("Content-Type")) {
                    httpRequest.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", getBodyContentType()));
                }
                httpRequest.addRequestHeaders(header);
                ((HttpPost) httpRequest).setPostData(body);
                httpRequest.setHttpResponseListener(responseHandler);
            } else if ("get".equals(method)) {
                Map<String, String> bodyMap = createMapFromJson(parammap.get("params"));
                httpRequest = new HttpGet(HttpConfig.getFormatGetUrlWithDomain(requestUrl, bodyMap));
                if (header == null || !header.containsKey("Content-Type")) {
                    httpRequest.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", getBodyContentType()));
                }
                httpRequest.addRequestHeaders(header);
                httpRequest.setHttpResponseListener(responseHandler);
            }
            JRJNetFactory.getJRJNetAgent().submitHttpRequest(httpRequest);

        }

        /**
         * On success the response goes through handelRequestSuccess. On failure failureDes goes
         * straight to the page callback and the handler stays cached. The method argument is not
         * read.
         */
        public HttpResponseHandler getHttpResponseHandler(String method, final String requestUrl, final String callBack) {
            return new HttpResponseHandler() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String responseString) {
                    handelRequestSuccess(requestUrl, responseString, callBack);
                }

                @Override
                public void onFailure(int failureCode, String failureDes) {
                    if (mWebViewJSCallBack != null) {
                        mWebViewJSCallBack.callbackJS(callBack, failureDes);
                    }
                }

                @Override
                public void onFinish() {
                    Logger.debug(TAG, "请求结束！");
                }
            };
        }

        /**
         * Returns a flat string map of the top-level keys, with nested values stored as their JSON
         * text. Empty or invalid input gives an empty map, never null, and a parse error is only
         * logged.
         */
        public Map<String, String> createMapFromJson(String jsonStr) {
            Map<String, String> paramMap = new HashMap<String, String>();
            if (!StringUtils.isEmpty(jsonStr)) {
                try {
                    JSONObject jobj = new JSONObject(jsonStr);
                    Iterator<?> iterator = jobj.keys();
                    String key = "";
                    while (iterator.hasNext()) {
                        key = (String) iterator.next();

                        paramMap.put(key, jobj.get(key).toString());
                    }

                    Log.v(TAG, "params->" + paramMap);
                } catch (JSONException e) {
                    Log.v(TAG, "e->" + e);
                }
            }
            return paramMap;

        }

        /**
         * For the PAZQ check-login URL, the response is accepted only when loginCode is 1. In that
         * case the handler leaves the cache and the raw response goes to the page. Any other code,
         * or an unparsable body, opens the trade password screen instead, skips the page callback
         * and keeps the handler cached for a later refresh. Every other URL is accepted as is.
         */
        private void handelRequestSuccess(String requestUrl, String responseString, String callBack) {
            if (requestUrl != null && requestUrl.equals(CheckLoginControl.getCheckLoginUrl("PAZQ"))) {
                CheckLoginResponse checkLoginResponse = JSONUtils.parseObject(responseString,
                        CheckLoginResponse.class);
                if (checkLoginResponse != null && checkLoginResponse.getData() != null
                        && checkLoginResponse.getData().getLoginCode() == 1) {

                    removeConnFromCache(this);
                    if (mWebViewJSCallBack != null) {
                        mWebViewJSCallBack.callbackJS(callBack, responseString);
                    }
                } else {
                    TradePasswordConfirmActivity.gotoTradePasswordConfirmNative();
                }
            } else {
                removeConnFromCache(this);
                if (mWebViewJSCallBack != null) {
                    mWebViewJSCallBack.callbackJS(callBack, responseString);
                }
            }
        }
    }


    /**
     * Set by setWebViewJSCallBack and read only when a new H5ConnHandler is built.
     */
    private WebViewJSCallBack mWebViewJSCallBack;

    public void setWebViewJSCallBack(WebViewJSCallBack mWebViewJSCallBack) {
        this.mWebViewJSCallBack = mWebViewJSCallBack;
    }

    /**
     * fuc receives the page's "callback" value, and params receives either the response body or
     * the failure description.
     */
    public static interface WebViewJSCallBack {
        public void callbackJS(String fuc, String params);
    }
}
