/*
 * Hosts a web page for a trade-password step. When that page redirects to a fixed callback address
 * with a zero result code, it runs the native request for the launch type: buy, sell, cancel
 * order, bank balance, bank-to-broker transfer, broker-to-bank transfer or password
 * initialization. Static goto methods pack the URL, optional post data, a type and a type-specific
 * payload into an Intent; onCreate and onNewIntent load the page, and initType picks the title,
 * payload and callback. The WebViewClient turns the callback URL into a token and two amounts and
 * passes them to the chosen CallbackHengTaiWeb, which posts JSON to the server and finishes with a
 * result on success. A static counter allows only one token-timeout screen at a time, until finish
 * or onDestroy resets it.
 */
package com.quanorio.stock.trade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.trade.commen.DeviceStatus;
import com.quanorio.stock.trade.commen.MoneyType;
import com.quanorio.stock.trade.dialogs.SimpleConfirmDialog;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.model.StockOrderItem;
import com.quanorio.stock.trade.native_h5.NativeH5Operator;
import com.quanorio.stock.trade.net.HttpConfig;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.service.BaseResponse;
import com.quanorio.stock.trade.service.account.response.HengtaiWebResponse;
import com.quanorio.stock.trade.service.deposit.request.BankAmountRequest;
import com.quanorio.stock.trade.service.deposit.request.BankBrokerTransRequest;
import com.quanorio.stock.trade.service.deposit.response.BankAccountResponse;
import com.quanorio.stock.trade.service.deposit.response.BankAmountResponse;
import com.quanorio.stock.trade.service.deposit.response.BankBrokerTransResponse;
import com.quanorio.stock.trade.service.stock.request.StockBuyRequest;
import com.quanorio.stock.trade.service.stock.response.StockBuyResponse;
import com.quanorio.stock.trade.service.trade.request.CancelEntrustRequest;
import com.quanorio.stock.trade.service.trade.response.CancelEntrustResponse;
import com.quanorio.stock.trade.utils.HttpClientHelper;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.NetConfig;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;

import java.math.BigDecimal;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EncodingUtils;

import unnamed.Resources2;

/**
 * Implements View.OnClickListener for the left title button, and
 * NativeH5Operator.WebViewJSCallBack so the page's JS bridge can ask for a JS function to be run
 * in this WebView.
 */
public class HengtaiWebActivity extends BaseActivity implements View.OnClickListener, NativeH5Operator.WebViewJSCallBack {

    private static final String TAG="HengtaiWebActivity";

    /**
     * Created in onCreate; every load, JS call-back and request interception goes through this one
     * instance.
     */
    private WebView webView;

    /**
     * Set true only when the callback URL carries retcode 0 and no cancel flag. For the
     * token-timeout type, finish reads it to decide whether to drop this activity from the app's
     * trade-activity list. It is reset to false on each create and each new intent.
     */
    private boolean isReturnOk = false;

    /**
     * Launch type read from BUNDLE_TYPE by initType; it is 0 when the extra is absent, which
     * matches no case and leaves no callback installed. finish also reads it.
     */
    private int type;

    /**
     * 买入
     */
    public static final int TYPE_BUY = 1;
    /**
     * 卖出
     */
    public static final int TYPE_SELL = 2;
    /**
     * 撤单
     */
    public static final int TYPE_CANCEL_ORDER = 3;
    /**
     * TOKEN超时
     */
    public static final int TYPE_TOKEN_TIMEOUT = 4;
    /**
     * 余额查询
     */
    public static final int TYPE_BALANCE = 5;
    /**
     * 证券转银行
     */
    public static final int TYPE_FUND2BANK = 6;
    /**
     * 银行转证券
     */
    public static final int TYPE_BANK2FUND = 7;



    /**
     * 买入
     */
    public static final int REQUEST_CODE_BUY = 11801;
    /**
     * 卖出
     */
    public static final int REQUEST_CODE_SELL = 11802;
    /**
     * 撤单
     */
    public static final int REQUEST_CODE_CANCEL_ORDER = 11803;
    /**
     * 余额查询
     */
    public static final int REQUEST_CODE_BALANCE = 11804;
    /**
     * 银行转证券
     */
    public static final int REQUEST_CODE_BANK2FUND = 11805;
    /**
     * 证券转银行
     */
    public static final int REQUEST_CODE_FUND2BANK = 11806;


    /**
     * Intent extra keys; each goto method below fills BUNDLE_TYPE, BUNDLE_URL and
     * BUNDLE_PARAMS_BASE, plus one payload key that depends on the type.
     */
    public static final String BUNDLE_URL = "bundle_url";

    public static final String BUNDLE_TYPE = "bundle_type";

    public static final String BUNDLE_PARAMS_BUY = "bundle_params_buy";

    public static final String BUNDLE_PARAMS_SELL = "bundle_params_sell";

    public static final String BUNDLE_PARAMS_CANCEL_ORDER = "bundle_params_cancel_order";

    /**
     * Shared by the balance type and both transfer types for the bank account Parcelable. The
     * balance flow also reuses it for the serial-number string in its result Intent.
     */
    public static final String BUNDLE_PARAMS_BALANCE = "bundle_params_balance";

    /**
     * Optional body for the first page request; when it is blank, the page is loaded with a GET
     * and headers instead.
     */
    public static final String BUNDLE_PARAMS_BASE = "bundle_params";

    public static final String ACTION_HENGTAI_TOKEN_TIMEOUT = "JRJ_action_hengtai_token_timeout";

    /**
     * Copy of the BUNDLE_PARAMS_BASE extra. While it is non-empty, the next request the WebView
     * makes is intercepted and posted with this body. The interceptor's finally block clears it,
     * so later requests go through normally.
     */
    private String params;

    private TextView navRight;
    private TextView navLeft;
    private TextView navTitle;
    private View title;

    /**
     * Set by initType and invoked from shouldOverrideUrlLoading with the token and amounts from
     * the callback URL. It is null for unknown types, in which case a successful callback only
     * sets isReturnOk.
     */
    private CallbackHengTaiWeb mCallbackHengTaiWeb;

    /**
     * Order payload for buy and sell; both callbacks skip the request when it is null.
     */
    private StockOrderItem orderItem;
    /**
     * Kept as fields so each response handler can pass its running request to getProcessingView
     * when its progress dialog opens.
     */
    private com.quanorio.stock.trade.net.request.HttpPost buyStockHttpPost;
    private com.quanorio.stock.trade.net.request.HttpPost sellStockHttpPost;
    private com.quanorio.stock.trade.net.request.HttpPost entrustCancelHttpPost;
    private com.quanorio.stock.trade.net.request.HttpPost bankAmountHttpPost;
    /**
     * Bank account payload for the balance and transfer types. Those callbacks dereference it
     * without a null check, so those launches must supply it.
     */
    private BankAccountResponse.BankAccount bank;
	/**
	 * Shared by the two transfer callbacks and the password callback; only one of them is active
	 * per launch, because initType installs a single callback.
	 */
	private com.quanorio.stock.trade.net.request.HttpPost httpPost;
    /**
     * Number of token-timeout screens launched and not yet closed. gotoHengtaiWebTOKENTIME opens a
     * new one only at 0, and both finish (for that type) and onDestroy set it back to 0. It is
     * static, so it spans all instances.
     */
    public static int times_timeout_error_popup=0;

    /**
     * Positive transfer retcode on which the transfer callbacks close the screen as well as
     * showing the server message; other positive codes leave the screen open.
     */
    public static final int ERROR_SUBMIT_AND_DEALING = 11000;

    /**
     * Runs when an existing instance is reused for a new launch. It repeats onCreate's load logic
     * but keeps the WebView, clients and cookie setup already in place.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // Must come before initType, which reads getIntent(); without this call the old extras
        // would choose the type, payload and callback.
        setIntent(intent);

        // A reused screen starts unconfirmed again, so a later finish judges only this launch.
        isReturnOk = false;
        String url = intent.getStringExtra(BUNDLE_URL);

        if (StringUtils.isBlank(url)) {
            Logger.error(TAG, "url is null");
            // With no page to show the screen closes at once, and the callback and payload stay as
            // they were.
            this.finish();
        } else {
            // 初始化Type
            initType();
            // Stored before any load, so shouldInterceptRequest, which reads the field, sees this
            // launch's body.
            params = intent.getStringExtra(BUNDLE_PARAMS_BASE);
            Logger.info(TAG, params);

            // While remainingTestLoads is positive, each load uses the fixed address below instead
            // of the passed URL and sends no headers or body, counting down by one per load.
            if(remainingTestLoads > 0){
                remainingTestLoads--;
                url = "https://test.trade.example/stockauth/test.jspa";
                webView.loadUrl(url);
            }else if (StringUtils.isBlank(params)) {
                // GET with the headers NetConfig supplies for the given flag.
                webView.loadUrl(url, NetConfig.getHeaders(true));
            } else {
                // Post path: EncodingUtils turns the body string into bytes under the charset name
                // shown, and postUrl sends them. The same text stays in params for the
                // interceptor.
                byte[] bytes = org.apache.http.util.EncodingUtils.getBytes(params, "BASE64");
                webView.postUrl(url, bytes);
            }
        }

    }

    /**
     * Builds the title bar and WebView, installs the JS bridge and clients, and clears session
     * cookies, then loads the page the same way onNewIntent does.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(Resources2.LayoutRes.trade_hengtai_web);

        navTitle = (TextView) this.findViewById(Resources2.IdRes.nav_title);
        navLeft = (TextView) this.findViewById(Resources2.IdRes.nav_left);
        // Both side buttons start with no text; only the left one gets a listener, which acts as
        // back.
        navLeft.setText("");
        navRight = (TextView) this.findViewById(Resources2.IdRes.nav_right);
        title = this.findViewById(Resources2.IdRes.webview_title);
        navRight.setText("");
        navLeft.setOnClickListener(this);

        webView = (WebView) this.findViewById(Resources2.IdRes.webview);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Needed both for the page's scripts and for the bridge object registered below; the
        // annotation above silences the lint warning about it.
        webView.getSettings().setJavaScriptEnabled(true);
        //设置cache策略
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Lays the page out zoomed out to fit its content to the view's width.
        webView.getSettings().setLoadWithOverviewMode(true);
        //设置不保存密码
        webView.getSettings().setSavePassword(false);

        // The bridge reports back to this activity through callbackJS, set here as its
        // WebViewJSCallBack; the page reaches the bridge as the object jrj.
        NativeH5Operator nativeH5Operator = new NativeH5Operator(getContext());
        nativeH5Operator.setWebViewJSCallBack(this);
        webView.addJavascriptInterface(nativeH5Operator, "jrj");
        // Both clients must be set before the first load below, so that the progress dialog,
        // callback parsing and post interception all apply to it.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clears session cookies so that no earlier session's cookies reach the new page; the sync
        // then pushes the cookie state to storage.
        cookieManager.removeSessionCookie();
        CookieSyncManager.createInstance(this).sync();

        isReturnOk = false;
        Intent intent = this.getIntent();

        String url = intent.getStringExtra(BUNDLE_URL);

        if (StringUtils.isBlank(url)) {
            Logger.error(TAG, "url is null");
            this.finish();
        } else {
            // 初始化Type
            initType();
            params = intent.getStringExtra(BUNDLE_PARAMS_BASE);

            Logger.info(TAG, "url->" + url + " params->" + params);
            // Same three-way choice as onNewIntent: fixed address while the counter is positive,
            // GET when there is no body, POST otherwise.
            if(remainingTestLoads > 0){
                remainingTestLoads--;
                url = "https://test.trade.example/stockauth/test.jspa";
                webView.loadUrl(url);
            }else if (StringUtils.isBlank(params)) {
                webView.loadUrl(url, NetConfig.getHeaders(true));
            } else {
                byte[] bytes = org.apache.http.util.EncodingUtils.getBytes(params, "BASE64");
                webView.postUrl(url, bytes);
            }
        }
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        times_timeout_error_popup=0;
    }

    /**
     * Dispatches on BUNDLE_TYPE to the init method that sets the title, reads that type's payload
     * and installs its callback. It must run after the intent is current and before the page can
     * reach the callback URL. Example: a launch from gotoHengtaiWebSELL carries 2, so initSell
     * reads BUNDLE_PARAMS_SELL and installs sellCallback.
     */
    private void initType() {
        Intent intent = this.getIntent();
        type = intent.getIntExtra(BUNDLE_TYPE, 0);
        switch (type) {
            case TYPE_BUY:
                initBuy(intent);
                break;
            case TYPE_SELL:
                initSell(intent);
                break;
            case TYPE_CANCEL_ORDER:
                initCancelOrder(intent);
                break;
            case TYPE_TOKEN_TIMEOUT:
                initTokenTimeout(intent);
                break;
            case TYPE_BALANCE:
                initBalance(intent);
                break;
            case TYPE_FUND2BANK:
                initFund2Bank(intent);
                break;
            case TYPE_BANK2FUND:
                initBank2Fund(intent);
                break;
        }
    }

    /**
     * 设置买入界面
     */
    private void initBuy(Intent intent) {
        navTitle.setText("买入");
        // Buy and sell differ only in payload key, title and callback; the buy or sell side itself
        // comes from the order item's entrustBs.
        orderItem = (StockOrderItem) intent.getParcelableExtra(BUNDLE_PARAMS_BUY);
        setmCallbackHengTaiWeb(buyCallback);
        // Makes the WebView fill its LinearLayout parent in both directions; every init method
        // repeats this.
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void initSell(Intent intent) {
        navTitle.setText("卖出");
        orderItem = (StockOrderItem) intent.getParcelableExtra(BUNDLE_PARAMS_SELL);
        setmCallbackHengTaiWeb(sellCallback);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Order number to cancel. The cancel callback sends nothing when it is empty, and returns it
     * in the result Intent on success.
     */
    private String entrustNo = null;

    private void initCancelOrder(Intent intent) {
        navTitle.setText("撤单");
        entrustNo = intent.getStringExtra(BUNDLE_PARAMS_CANCEL_ORDER);
        setmCallbackHengTaiWeb(cancelOrderCallback);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void initBalance(Intent intent) {
        navTitle.setText("余额查询");
        // Balance, bank-to-broker and broker-to-bank launches all read the account from this same
        // key.
        bank = (BankAccountResponse.BankAccount) intent.getParcelableExtra(BUNDLE_PARAMS_BALANCE);
        setmCallbackHengTaiWeb(balanceCallback);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void initBank2Fund(Intent intent) {
        navTitle.setText("银行转证券");
        bank = (BankAccountResponse.BankAccount) intent.getParcelableExtra(BUNDLE_PARAMS_BALANCE);
        setmCallbackHengTaiWeb(bank2FundCallback);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void initFund2Bank(Intent intent) {
        navTitle.setText("证券转银行");
        bank = (BankAccountResponse.BankAccount) intent.getParcelableExtra(BUNDLE_PARAMS_BALANCE);
        setmCallbackHengTaiWeb(fund2BackCallback);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void initTokenTimeout(Intent intent) {
        navTitle.setText("确定密码");
        // Token-timeout launches carry no payload; the callback needs only the token from the
        // page.
        setmCallbackHengTaiWeb(initPwdCallback);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * Shows a progress dialog while pages load, handles the callback and tel: URLs itself, refuses
     * pages with certificate errors, and swaps the first request for a native POST when a body is
     * pending.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        // Created lazily on the first page start and reused for every later load.
        ProgressDialog tradingDialog;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.info(TAG, "onPageStarted");
            if (tradingDialog == null) {
                tradingDialog = getProcessingView(null, null);
            }

            // Several page starts before a finish, such as a redirect chain, reuse the dialog that
            // is already showing.
            if (!tradingDialog.isShowing()) {
                tradingDialog.show();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.info(TAG, "onReceivedError");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.info(TAG, "onPageFinished");
            // Also reached from onJsAlert's confirm handler, so a dialog left open behind an alert
            // closes once the alert is confirmed.
            if (tradingDialog != null && tradingDialog.isShowing()) {
                tradingDialog.dismiss();
            }
        }

        // Returns true for every URL, so the WebView never navigates on its own: this method
        // either handles the URL or loads it explicitly.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.error(TAG, "shouldOverrideUrlLoading");
            // The page signals its outcome by navigating to this callback address; the query
            // carries the result, and the address itself is never loaded.
            if (!StringUtils.isEmpty(url) && StringUtils.containsStringRegex(url, "http://callback.trade.example/.*")) {
                try {
					Logger.error(TAG, "call back");
                    URL uri = new URL(url);
                    // A callback URL without a query gives null here; the exception this causes at
                    // the split is caught below and logged.
                    String query = uri.getQuery();

                    // Example: for ?resParam=%7B%22retcode%22%3A0%7D&cancel= the loop stores
                    // resParam as {"retcode":0}. cancel= splits to one element and is skipped, and
                    // so would any value containing '=', since it splits into three.
                    String[] split = query.split("&");

                    Map<String, String> resultMap = new HashMap<String, String>();
                    for (String str : split) {
                        if (!StringUtils.isEmpty(str)) {
                            String[] pair = str.split("=");

                            if (pair.length == 2) {
                                // Only values are decoded, as UTF-8 under the alias utf8, and keys
                                // are used raw; a later duplicate key overwrites an earlier one.
                                String decode = URLDecoder.decode(pair[1], "utf8");
                                resultMap.put(pair[0], decode);
                            }
                        }
                    }

                    // Everything the flow needs is in resParam as JSON; other query parameters are
                    // ignored.
                    String result = resultMap.get("resParam");
                    Logger.info(TAG, "call back result");
                    HengtaiWebResponse parseObject = JSONUtils.parseObject(result, HengtaiWebResponse.class);
                    // A non-zero retcode shows the server message and keeps the page open.
                    if (parseObject != null && parseObject.getRetcode() == 0) {
                        // When cancel is the string 1, the screen closes without sending any
                        // request or setting a result.
                        if ("1".equals(parseObject.getCancel())) {
                            // 取消
                            HengtaiWebActivity.this.finish();
                        } else {
                            String userToken = parseObject.getUserToken();
                            // Set before the callback runs, so a later finish of a token-timeout
                            // screen treats this launch as successful.
                            HengtaiWebActivity.this.isReturnOk = true;
                            if (mCallbackHengTaiWeb != null) {
                                // balanceIn and balanceOut arrive as params[0] and params[1];
                                // bank-to-broker reads the first, broker-to-bank the second, and
                                // the other callbacks ignore both. Exceptions thrown inside the
                                // callback, such as a non-numeric amount passed to new BigDecimal,
                                // are caught below as an invalid callback URL.
                                mCallbackHengTaiWeb.onCallback(userToken, parseObject.getBalanceIn(), parseObject.getBalanceOut());
                            }
                        }

                    } else {
                        makeToast(parseObject.getMsg());
                    }
                } catch (Exception e) {
                    Logger.info(TAG, "invalid call back url", e);
                }
                // Consumed even when parsing failed, so the callback address never loads in the
                // page.
                return true;
            } else if (!StringUtils.isEmpty(url) && url.startsWith("tel:")) {

                // tel: links go to whatever app handles ACTION_VIEW for them, usually the dialer,
                // instead of the WebView.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);

                return true;
            } else {
                // Every other link loads in this same WebView, again through this client.
                view.loadUrl(url);
                return true;
            }

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) //证书错误时取消加载
        {
            // Cancelling stops the load on any certificate problem without a prompt, so the page
            // does not appear at all.
            handler.cancel();
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            // 有待提交的参数时，以本地POST请求代替并把响应交给WebView
            if (!TextUtils.isEmpty(params)) {
                // 直接把参数给homePostData

                String homePostData = params;
                // The first request after params is set, normally the page itself, is replaced by
                // this POST. Its response body is handed to the WebView as text/html in UTF-8,
                // whatever the real content type or status.
                try {

                    HttpClient mHttpClient = HttpClientHelper.getHttpClient();
                    HttpPost post = new HttpPost(url);
                    post.setHeader("Content-Type", "application/json;charset=UTF-8");
                    // Device and app identity headers, each read from the DeviceStatus singleton
                    // for this context.
                    post.setHeader("devid", DeviceStatus.getInstance(getContext()).getDevid());
                    post.setHeader("paltid", DeviceStatus.getInstance(getContext()).getPaltid());
                    post.setHeader("appver", DeviceStatus.getInstance(getContext()).getAppver());
                    post.setHeader("model", DeviceStatus.getInstance(getContext()).getModel());
                    post.setHeader("mobile", JRJAppApplication.getInstance().getLoginUser().getMobileno());
                    post.setHeader("localizedModel", DeviceStatus.getInstance(getContext()).getLocalizedModel());
                    post.setHeader("systemName", DeviceStatus.getInstance(getContext()).getSystemName());
                    post.setHeader("systemVersion", DeviceStatus.getInstance(getContext()).getSystemVersion());
                    post.setHeader("productid", DeviceStatus.getInstance(getContext()).getProductid());
                    // passportId is sent empty when the SSO id is null or the literal string
                    // default.
                    post.setHeader("passportId", AppInfo.jrjUserSSoid != null && !"default".equals(AppInfo.jrjUserSSoid) ? AppInfo.jrjUserSSoid : "");
                    post.setHeader("accessToken", AppInfo.jrjToken == null ? "" : AppInfo.jrjToken);

                    // The body is the launch's post data sent as UTF-8, matching the Content-Type
                    // set above.
                    post.setEntity(new StringEntity(homePostData, "UTF-8"));
                    HttpResponse httpResponse_h = mHttpClient.execute(post);
                    if (httpResponse_h.getStatusLine().getStatusCode() == 200) {
                    }

                    // The page receives the body for any status code; the WebView reads the stream
                    // itself.
                    return new WebResourceResponse("text/html", "UTF-8", httpResponse_h.getEntity().getContent());
                } catch (Exception e) {
                    // On an exception the request falls through to the default handling below, as
                    // a plain load without the body.
                    e.printStackTrace();
                } finally {
                    // Cleared on every path, so at most one request per launch carries the body,
                    // whether or not it succeeded.
                    params = null;
                }

            }

            // The default returns null, which lets the WebView fetch the URL itself.
            return super.shouldInterceptRequest(view, url);
        }
    };

    /**
     * Replaces JS alert() with the app's confirm dialog.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(final WebView view, final String url, String message, final JsResult result) {

            Logger.error(TAG, "call onJsAlert");
            SimpleConfirmDialog simpleConfirmDialog = new SimpleConfirmDialog(view.getContext());
            simpleConfirmDialog.setMsg(message);
            simpleConfirmDialog.setConfirmText("确定");
            simpleConfirmDialog.setConfirmListener(new SimpleConfirmDialog.SimpleConfirmListener() {
                @Override
                public void onConfirm() {
                    // Confirming releases the page's alert call, which is blocked waiting on this
                    // result, and then closes the page-load dialog through onPageFinished.
                    result.confirm();
                    webViewClient.onPageFinished(view, url);
                }

                // Left empty because the dialog is shown without a cancel button.
                @Override
                public void onCancel() {

                }
            });
            simpleConfirmDialog.noCancelButton();
            simpleConfirmDialog.show();
            // Returning true tells the WebView the alert is handled here, so it shows no default
            // dialog.
            return true;
        }
    };

    /**
     * Sends the order to the deal endpoint with the page's token as password, and closes with
     * RESULT_OK on retcode 0; any other code shows the server message and leaves the page open for
     * another try.
     */
    private CallbackHengTaiWeb buyCallback = new CallbackHengTaiWeb() {

        @Override
        public void onCallback(String userToken, String... params) {
            // 调用买入
            if (orderItem != null) {
                buyStockHttpPost = new com.quanorio.stock.trade.net.request.HttpPost(HttpConfig.getFormatPostUrlWithDomain("/sapi/v2/stock/deal"));
                buyStockHttpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));

                // User id and session id come from the app's login user, as in every callback
                // here.
                StockBuyRequest buyRequest = new StockBuyRequest(app.getLoginUser().getUserId(), app.getLoginUser().getSessionId());
                buyRequest.setPassportId(AppInfo.jrjUserSSoid);
                buyRequest.setAccountId(app.getLoginUser().getAccountId() + "");
                buyRequest.setStockcode(orderItem.getStockCode());
                // prop is set to the string 0 here; side, price, amount and exchange are copied
                // straight from the order item.
                buyRequest.setProp("0");
                buyRequest.setEntrustBs(orderItem.getEntrustBs());
                // The userToken from the callback URL fills the password field.
                buyRequest.setPassword(userToken);

                buyRequest.setEntrustPrice(orderItem.getEntrustPrice());
                buyRequest.setEntrustAmount(orderItem.getEntrustAmount());
                buyRequest.setExchangeType(orderItem.getExchangeType());

                String jsonParams = JSONUtils.toJsonString(buyRequest);

                buyStockHttpPost.setPostData(jsonParams);

                buyStockHttpPost.setHttpResponseListener(new HttpResponseHandler() {
                    ProgressDialog tradingDialog;

                    @Override
                    public void onStart() {
                        // The dialog is tied to the running request through getProcessingView.
                        // onFinish dismisses it, so onStart must run before onFinish, or
                        // tradingDialog is still null there.
                        tradingDialog = getProcessingView(buyStockHttpPost, null);
                        tradingDialog.show();
                    }

                    @Override
                    public void onSuccess(String content) {
                        StockBuyResponse parseObject = JSONUtils.parseObject(content, StockBuyResponse.class);

                        // retcode 0 is success; positive and negative codes both just show the
                        // server message.
                        if (parseObject.getRetcode() == 0) {
                            // 提示买入成功
                            showCustomToast(HengtaiWebActivity.this, null);
                            // Reports success to the fragment that started this screen with
                            // REQUEST_CODE_BUY.
                            setResult(Activity.RESULT_OK);
                            HengtaiWebActivity.this.finish();
                        } else if (parseObject.getRetcode() > 0) {
                            makeToast(parseObject.getMsg());
                        } else if (parseObject.getRetcode() < 0) {
                            makeToast(parseObject.getMsg());
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // A timeout (408) and any other failure both show error_msg; the two
                        // branches differ only in their comments.
                        if (statusCode == 408) {
                            makeToast(error_msg);
                            // 请求超时
                        } else {
                            makeToast(error_msg);
                            // 其他错误
                        }
                    }

                    @Override
                    public void onFinish() {
                        tradingDialog.dismiss();
                        Logger.debug(TAG, "请求结束！");
                    }
                });

                // Sent through the base activity; the listener set above handles the outcome.
                submitHttpRequest(buyStockHttpPost);
            }

        }
    };
    /**
     * Same request and handling as buyCallback, posted to the same deal endpoint; success reports
     * RESULT_OK to the REQUEST_CODE_SELL caller.
     */
    private CallbackHengTaiWeb sellCallback = new CallbackHengTaiWeb() {

        @Override
        public void onCallback(String userToken, String... params) {
            // 调用卖出
            if (orderItem != null) {
                sellStockHttpPost = new com.quanorio.stock.trade.net.request.HttpPost(HttpConfig.getFormatPostUrlWithDomain("/sapi/v2/stock/deal"));
                sellStockHttpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));

                StockBuyRequest sellRequest = new StockBuyRequest(app.getLoginUser().getUserId(), app.getLoginUser().getSessionId());
                sellRequest.setPassportId(AppInfo.jrjUserSSoid);
                sellRequest.setAccountId(app.getLoginUser().getAccountId() + "");
                sellRequest.setStockcode(orderItem.getStockCode());
                sellRequest.setProp("0");
                sellRequest.setEntrustBs(orderItem.getEntrustBs());
                sellRequest.setPassword(userToken);

                sellRequest.setEntrustPrice(orderItem.getEntrustPrice());
                sellRequest.setEntrustAmount(orderItem.getEntrustAmount());
                sellRequest.setExchangeType(orderItem.getExchangeType());

                String jsonParams = JSONUtils.toJsonString(sellRequest);

                sellStockHttpPost.setPostData(jsonParams);

                sellStockHttpPost.setHttpResponseListener(new HttpResponseHandler() {
                    ProgressDialog tradingDialog;

                    @Override
                    public void onStart() {
                        tradingDialog = getProcessingView(sellStockHttpPost, null);
                        tradingDialog.show();
                    }

                    @Override
                    public void onSuccess(String content) {
                        StockBuyResponse parseObject = JSONUtils.parseObject(content, StockBuyResponse.class);

                        if (parseObject.getRetcode() == 0) {
                            // 提示卖出成功
                            showCustomToast(HengtaiWebActivity.this, null);
                            setResult(Activity.RESULT_OK);
                            HengtaiWebActivity.this.finish();
                        } else if (parseObject.getRetcode() > 0) {
                            makeToast(parseObject.getMsg());
                        } else if (parseObject.getRetcode() < 0) {
                            makeToast(parseObject.getMsg());
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (statusCode == 408) {
                            makeToast(error_msg);
                            // 请求超时
                        } else {
                            makeToast(error_msg);
                            // 其他错误
                        }
                    }

                    @Override
                    public void onFinish() {
                        tradingDialog.dismiss();
                        Logger.debug(TAG, "请求结束！");
                    }
                });

                submitHttpRequest(sellStockHttpPost);
            }

        }
    };


    /**
     * Cancels entrustNo on the withdraw endpoint, and does nothing when it is empty.
     */
    private CallbackHengTaiWeb cancelOrderCallback = new CallbackHengTaiWeb() {

        @Override
        public void onCallback(String userToken, String... params) {

            if (!StringUtils.isEmpty(entrustNo)) {
                entrustCancelHttpPost = new com.quanorio.stock.trade.net.request.HttpPost(HttpConfig.getFormatPostUrlWithDomain("/sapi/v2/trade/withdraw"));
                entrustCancelHttpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));

                CancelEntrustRequest cancelEntrustRequest = new CancelEntrustRequest(app.getLoginUser().getUserId(), app.getLoginUser().getSessionId());
                cancelEntrustRequest.setPassportId(AppInfo.jrjUserSSoid);
                cancelEntrustRequest.setPassword(userToken);
                cancelEntrustRequest.setEntrustNo(entrustNo);
                cancelEntrustRequest.setAccountId(app.getLoginUser().getAccountId() + "");

                String jsonParams = JSONUtils.toJsonString(cancelEntrustRequest);

                entrustCancelHttpPost.setPostData(jsonParams);

                entrustCancelHttpPost.setHttpResponseListener(new HttpResponseHandler() {
                    ProgressDialog tradingDialog;

                    @Override
                    public void onStart() {
                        tradingDialog = getProcessingView(entrustCancelHttpPost, null);
                        tradingDialog.show();
                    }

                    @Override
                    public void onSuccess(String content) {
                        CancelEntrustResponse parseObject = JSONUtils.parseObject(content, CancelEntrustResponse.class);

                        if (parseObject.getRetcode() == 0) {
                            // 提示撤单成功
                            makeToast("撤单委托已提交成功！");
                            // The result Intent returns the cancelled number under
                            // BUNDLE_PARAMS_CANCEL_ORDER, so the caller knows which order it
                            // concerns.
                            Intent intent = new Intent();
                            intent.putExtra(BUNDLE_PARAMS_CANCEL_ORDER, entrustNo);
                            setResult(Activity.RESULT_OK, intent);
                            HengtaiWebActivity.this.finish();
                        } else if (parseObject.getRetcode() > 0) {
                            makeToast(parseObject.getMsg());
                            HengtaiWebActivity.this.finish();
                        } else if (parseObject.getRetcode() < 0) {
                            makeToast(parseObject.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (statusCode == 408) {
                            makeToast(error_msg);
                        } else {
                            makeToast(error_msg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        tradingDialog.dismiss();
                        Logger.debug(TAG, "请求结束！");
                    }
                });

                submitHttpRequest(entrustCancelHttpPost);
            }

        }
    };

    /**
     * Queries the bank balance for the passed account; the same token fills the password, bank
     * password and fund password fields.
     */
    private CallbackHengTaiWeb balanceCallback = new CallbackHengTaiWeb() {

        @Override
        public void onCallback(String userToken, String... params) {

            bankAmountHttpPost = new com.quanorio.stock.trade.net.request.HttpPost(HttpConfig.getFormatPostUrlWithDomain("/sapi/v2/deposit/bank/amount"));

            bankAmountHttpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));

            BankAmountRequest bankAmountRequest = new BankAmountRequest(app.getLoginUser().getUserId(), app
                    .getLoginUser().getSessionId());
            bankAmountRequest.setPassportId(AppInfo.jrjUserSSoid);
            bankAmountRequest.setAccountId(app.getLoginUser().getAccountId() + "");
            // bank must be non-null here; it comes from the BUNDLE_PARAMS_BALANCE extra.
            bankAmountRequest.setBankNo(bank.getBankNo());
            bankAmountRequest.setBankPassword(userToken);
            bankAmountRequest.setPassword(userToken);
            // The account's money type goes through MoneyType.valueOf and is sent as the
            // constant's name.
            bankAmountRequest.setMoneyType(MoneyType.valueOf(bank.getMoneyType()).name());
            bankAmountRequest.setFundPassword(userToken);

            String jsonParams = JSONUtils.toJsonString(bankAmountRequest);

            bankAmountHttpPost.setPostData(jsonParams);

            bankAmountHttpPost.setHttpResponseListener(new HttpResponseHandler() {
                @Override
                public void onSuccess(String json) {
                    // An empty body is only logged: no message appears and the screen stays open.
                    if (StringUtils.isEmpty(json)) {
                        Logger.error(TAG, "http 结果解析错误！");
                        return;
                    }

                    BankAmountResponse bankAmountResponse = JSONUtils.parseObject(json, BankAmountResponse.class);
                    if (bankAmountResponse.getRetcode() == 0) {
                        Intent intent = new Intent();
                        // Only the serial number goes back, as a string built by concatenation,
                        // under the same key that brought the account in.
                        intent.putExtra(BUNDLE_PARAMS_BALANCE, "" + bankAmountResponse.getData().getSerialNo());
                        setResult(Activity.RESULT_OK, intent);
                        HengtaiWebActivity.this.finish();
                    } else if (bankAmountResponse.getRetcode() > 0) {
                        makeToast(bankAmountResponse.getMsg());
                    } else if (bankAmountResponse.getRetcode() < 0) {
                        makeToast(bankAmountResponse.getMsg());
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    if (statusCode == 408) {
                        makeToast(error_msg);
                    } else {
                        makeToast(error_msg);
                    }
                }

                // This flow opens no progress dialog, so there is nothing to close.
                @Override
                public void onFinish() {

                }
            });

            submitHttpRequest(bankAmountHttpPost);
        }
    };

    /**
     * Moves balanceIn from the bank into the broker account with direct 1; it sends nothing when
     * the callback carries no amounts.
     */
    private CallbackHengTaiWeb bank2FundCallback = new CallbackHengTaiWeb() {
        @Override
        public void onCallback(String userToken, String... params) {

            if (params != null && params.length > 0) {

                // params[0] is balanceIn from the callback URL. Example: 100.50 becomes BigDecimal
                // 100.50 and is sent as occurBalance; an empty or non-numeric value throws
                // NumberFormatException, which the URL handler catches and logs, so no request
                // goes out.
                BigDecimal itemOccurBalance = new BigDecimal(params[0]);

                httpPost = new com.quanorio.stock.trade.net.request.HttpPost(HttpConfig
                        .getFormatPostUrlWithDomain("/sapi/v2/banktrans/bankbrokerTrans"));

                httpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));

                BankBrokerTransRequest bankBrokerTransRequest = new BankBrokerTransRequest(app.getLoginUser().getUserId(), app
                        .getLoginUser().getSessionId());

                bankBrokerTransRequest.setMoneyType(MoneyType.valueOf(bank.getMoneyType()).name());
                bankBrokerTransRequest.setPassportId(AppInfo.jrjUserSSoid);
                bankBrokerTransRequest.setAccountId(app.getLoginUser().getAccountId() + "");
                bankBrokerTransRequest.setBankNo(bank.getBankNo());
                bankBrokerTransRequest.setOccurBalance(itemOccurBalance);
                bankBrokerTransRequest.setDirect(1);// 银行转证券
                bankBrokerTransRequest.setPassword(userToken);
                bankBrokerTransRequest.setBankPassword(userToken);
                bankBrokerTransRequest.setFundPassword(userToken);

                String jsonParams = JSONUtils.toJsonString(bankBrokerTransRequest);

                httpPost.setPostData(jsonParams);

                httpPost.setHttpResponseListener(new HttpResponseHandler() {
                    @Override
                    public void onSuccess(String json) {
                        if (StringUtils.isEmpty(json)) {
                            Logger.error(TAG, "http 结果解析错误！");
                            return;
                        }

                        BankBrokerTransResponse response = JSONUtils.parseObject(json, BankBrokerTransResponse.class);
                        if (response.getRetcode() == 0) {
                            makeToast("转账提交成功");
                            setResult(Activity.RESULT_OK);
                            HengtaiWebActivity.this.finish();

                        } else if (response.getRetcode() > 0) {
                            // For 11000 the screen closes and the message still shows; other
                            // positive codes leave the screen open.
                            if(ERROR_SUBMIT_AND_DEALING == response.getRetcode()){//您有一笔同类型交易正在处理，请稍后再试
                                HengtaiWebActivity.this.finish();
                            }
                            makeToast(response.getMsg());
                        } else if (response.getRetcode() < 0) {
                            makeToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (statusCode == 408) {
                            makeToast(error_msg);
                        } else {
                            makeToast(error_msg);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });

                submitHttpRequest(httpPost);
            }
        }
    };
    /**
     * Mirror of bank2FundCallback with direct 2. It needs at least two values because its amount
     * is params[1], the callback's balanceOut, so a callback carrying only balanceIn sends
     * nothing.
     */
    private CallbackHengTaiWeb fund2BackCallback = new CallbackHengTaiWeb() {
        @Override
        public void onCallback(String userToken, String... params) {

            if (params != null && params.length > 1) {

                BigDecimal itemOccurBalance = new BigDecimal(params[1]);

                httpPost = new com.quanorio.stock.trade.net.request.HttpPost(HttpConfig
                        .getFormatPostUrlWithDomain("/sapi/v2/banktrans/bankbrokerTrans"));

                httpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));

                BankBrokerTransRequest bankBrokerTransRequest = new BankBrokerTransRequest(app.getLoginUser().getUserId(), app
                        .getLoginUser().getSessionId());

                bankBrokerTransRequest.setMoneyType(MoneyType.valueOf(bank.getMoneyType()).name());
                bankBrokerTransRequest.setPassportId(AppInfo.jrjUserSSoid);
                bankBrokerTransRequest.setAccountId(app.getLoginUser().getAccountId() + "");
                bankBrokerTransRequest.setBankNo(bank.getBankNo());
                bankBrokerTransRequest.setOccurBalance(itemOccurBalance);
                bankBrokerTransRequest.setDirect(2);// 证券转银行
                bankBrokerTransRequest.setPassword(userToken);
                bankBrokerTransRequest.setBankPassword(userToken);
                bankBrokerTransRequest.setFundPassword(userToken);

                String jsonParams = JSONUtils.toJsonString(bankBrokerTransRequest);

                httpPost.setPostData(jsonParams);

                httpPost.setHttpResponseListener(new HttpResponseHandler() {
                    @Override
                    public void onSuccess(String json) {
                        if (StringUtils.isEmpty(json)) {
                            Logger.error(TAG, "http 结果解析错误！");
                            return;
                        }

                        BankBrokerTransResponse response = JSONUtils.parseObject(json, BankBrokerTransResponse.class);
                        if (response.getRetcode() == 0) {
                            makeToast("转账提交成功");
                            setResult(Activity.RESULT_OK);
                            HengtaiWebActivity.this.finish();

                        } else if (response.getRetcode() > 0) {
                            if(ERROR_SUBMIT_AND_DEALING == response.getRetcode()){//您有一笔同类型交易正在处理，请稍后再试
                                HengtaiWebActivity.this.finish();
                            }
                            makeToast(response.getMsg());
                        } else if (response.getRetcode() < 0) {
                            makeToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (statusCode == 408) {
                            makeToast(error_msg);
                        } else {
                            makeToast(error_msg);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });

                submitHttpRequest(httpPost);
            }
        }
    };

    /**
     * Re-initializes the trade password for the token-timeout screen, sending the token as
     * password in a plain map rather than a request class.
     */
    private CallbackHengTaiWeb initPwdCallback = new CallbackHengTaiWeb() {
        @Override
        public void onCallback(String userToken, String... params) {
            httpPost = new com.quanorio.stock.trade.net.request.HttpPost(HttpConfig
                    .getFormatPostUrlWithDomain("/sapi/v2/account/initialize/pwd"));

            httpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));

            Map<String,Object> params1 = new HashMap<>();
            params1.put("userId",app.getLoginUser().getUserId());
            params1.put("sessionId",app.getLoginUser().getSessionId());
            params1.put("passportId",AppInfo.jrjUserSSoid);
            params1.put("accountId",app.getLoginUser().getAccountId() + "");
            params1.put("password",userToken);

            String jsonParams = JSONUtils.toJsonString(params1);
            httpPost.setPostData(jsonParams);

            httpPost.setHttpResponseListener(new HttpResponseHandler() {
                @Override
                public void onSuccess(String json) {
                    if (StringUtils.isEmpty(json)) {
                        Logger.error(TAG, "http 结果解析错误！");
                        return;
                    }

                    BaseResponse baseResponse = JSONUtils.parseObject(json, BaseResponse.class);
                    if (baseResponse.getRetcode() == 0) {
                        // If a trade request was waiting when the token timed out, all trade
                        // screens close and that request resumes; either way this screen closes
                        // next.
                        if(TradeEnterActivity.hasTradeRequestType()){
                            app.finishAllTradeActivity();
                            TradeEnterActivity.tradeEnterGoOn();
                        }
                        HengtaiWebActivity.this.finish();
                    } else if (baseResponse.getRetcode() > 0) {
                        makeToast(baseResponse.getMsg());
                    } else if (baseResponse.getRetcode() < 0) {
                        makeToast(baseResponse.getMsg());
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    if (statusCode == 408) {
                        makeToast(error_msg);
                    } else {
                        makeToast(error_msg);
                    }
                }

                @Override
                public void onFinish() {

                }
            });

            submitHttpRequest(httpPost);
        }
    };

    public CallbackHengTaiWeb getmCallbackHengTaiWeb() {
        return mCallbackHengTaiWeb;
    }

    /**
     * Replaced on each initType; the WebViewClient reads the field when the callback URL arrives,
     * so the latest launch's callback is used.
     */
    public void setmCallbackHengTaiWeb(CallbackHengTaiWeb mCallbackHengTaiWeb) {
        this.mCallbackHengTaiWeb = mCallbackHengTaiWeb;
    }

    /**
     * userToken is the token from the callback URL; params holds balanceIn, then balanceOut, in
     * that order.
     */
    public static interface CallbackHengTaiWeb {
        public void onCallback(String userToken, String... params);
    }

    /**
     * Height in pixels of the default display, read from the given context's window manager.
     */
    public int getWinHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * Each Fragment-based goto method below builds the same four extras and starts the screen for
     * a result, so the outcome returns to that fragment with the matching REQUEST_CODE.
     */
    public static void gotoHengtaiWebBUY(Fragment fragment, String homeUrl, String homePostData, StockOrderItem item) {
        Intent intent = new Intent(fragment.getActivity(), HengtaiWebActivity.class);
        intent.putExtra(HengtaiWebActivity.BUNDLE_TYPE, TYPE_BUY);
        intent.putExtra(HengtaiWebActivity.BUNDLE_URL, homeUrl);
        intent.putExtra(HengtaiWebActivity.BUNDLE_PARAMS_BASE, homePostData);
        intent.putExtra(HengtaiWebActivity.BUNDLE_PARAMS_BUY, item);
        fragment.startActivityForResult(intent, REQUEST_CODE_BUY);
    }

    public static void gotoHengtaiWebSELL(Fragment fragment, String homeUrl, String homePostData, StockOrderItem item) {
        Intent intent = new Intent(fragment.getActivity(), HengtaiWebActivity.class);
        intent.putExtra(HengtaiWebActivity.BUNDLE_TYPE, TYPE_SELL);
        intent.putExtra(HengtaiWebActivity.BUNDLE_URL, homeUrl);
        intent.putExtra(HengtaiWebActivity.BUNDLE_PARAMS_BASE, homePostData);
        intent.putExtra(HengtaiWebActivity.BUNDLE_PARAMS_SELL, item);
        fragment.startActivityForResult(intent, REQUEST_CODE_SELL);
    }

    public static void gotoHengtaiWebCANCELORDER(Fragment fragment, String homeUrl, String homePostData, String entrustNo) {
        Intent intent = new Intent(fragment.getActivity(), HengtaiWebActivity.class);
        intent.putExtra(HengtaiWebActivity.BUNDLE_TYPE, TYPE_CANCEL_ORDER);
        intent.putExtra(HengtaiWebActivity.BUNDLE_URL, homeUrl);
        intent.putExtra(HengtaiWebActivity.BUNDLE_PARAMS_BASE, homePostData);
        intent.putExtra(HengtaiWebActivity.BUNDLE_PARAMS_CANCEL_ORDER, entrustNo);
        fragment.startActivityForResult(intent, REQUEST_CODE_CANCEL_ORDER);
    }

    /**
     * Starts from any Context, so FLAG_ACTIVITY_NEW_TASK is set, which a non-Activity context
     * requires; no result is returned.
     */
    public static void gotoHengtaiWebTOKENTIME(Context context, String homeUrl, String homePostData) {
        Intent intent = new Intent(context, HengtaiWebActivity.class);
        intent.putExtra(HengtaiWebActivity.BUNDLE_TYPE, TYPE_TOKEN_TIMEOUT);
        intent.putExtra(HengtaiWebActivity.BUNDLE_URL, homeUrl);
        intent.putExtra(HengtaiWebActivity.BUNDLE_PARAMS_BASE, homePostData);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Logger.info(TAG, "times_timeout_error_popup:"+times_timeout_error_popup);
        // Only the first call opens a screen; later calls are dropped until finish or onDestroy
        // resets the counter. Example: two expired requests in a row call this twice, the counter
        // goes from 0 to 1, and the second call is ignored.
        if(times_timeout_error_popup==0) {
            times_timeout_error_popup++;
            context.startActivity(intent);
        }
    }
    public static void gotoHengtaiWebBALANCE(Fragment fragment, String homeUrl, String homePostData,BankAccountResponse.BankAccount bank) {
        Intent intent = new Intent(fragment.getActivity(), HengtaiWebActivity.class);
        intent.putExtra(HengtaiWebActivity.BUNDLE_TYPE, TYPE_BALANCE);
        intent.putExtra(HengtaiWebActivity.BUNDLE_URL, homeUrl);
        intent.putExtra(HengtaiWebActivity.BUNDLE_PARAMS_BASE, homePostData);
        intent.putExtra(HengtaiWebActivity.BUNDLE_PARAMS_BALANCE, bank);
        fragment.startActivityForResult(intent, REQUEST_CODE_BALANCE);
    }

    public static void gotoHengtaiWebBANK2FUND(Fragment fragment, String homeUrl, String homePostData,BankAccountResponse.BankAccount bank) {
        Intent intent = new Intent(fragment.getActivity(), HengtaiWebActivity.class);
        intent.putExtra(HengtaiWebActivity.BUNDLE_TYPE, TYPE_BANK2FUND);
        intent.putExtra(HengtaiWebActivity.BUNDLE_URL, homeUrl);
        intent.putExtra(HengtaiWebActivity.BUNDLE_PARAMS_BASE, homePostData);
        intent.putExtra(HengtaiWebActivity.BUNDLE_PARAMS_BALANCE, bank);
        fragment.startActivityForResult(intent, REQUEST_CODE_BANK2FUND);
    }

    public static void gotoHengtaiWebFUND2BANK(Fragment fragment, String homeUrl, String homePostData,BankAccountResponse.BankAccount bank) {
        Intent intent = new Intent(fragment.getActivity(), HengtaiWebActivity.class);
        intent.putExtra(HengtaiWebActivity.BUNDLE_TYPE, TYPE_FUND2BANK);
        intent.putExtra(HengtaiWebActivity.BUNDLE_URL, homeUrl);
        intent.putExtra(HengtaiWebActivity.BUNDLE_PARAMS_BASE, homePostData);
        intent.putExtra(HengtaiWebActivity.BUNDLE_PARAMS_BALANCE, bank);
        fragment.startActivityForResult(intent, REQUEST_CODE_FUND2BANK);
    }

    @Override
    public void onClick(View v) {
        // The left title button acts as back and goes through the overridden finish.
        if (v.getId() == Resources2.IdRes.nav_left) {
            finish();
        }

    }

    /**
     * Every exit passes through here, including the callbacks, the back button and a missing URL.
     */
    @Override
    public void finish() {
        super.finish();
        if (type == TYPE_TOKEN_TIMEOUT) {
            // A token-timeout screen closed without a successful callback is removed from the
            // app's trade-activity list; after success it stays in the list.
            if (!isReturnOk) {
                app.removeTradeActivity(this);
            }
            // Cleared on any close of the token-timeout screen, so the next timeout can open a new
            // one.
            times_timeout_error_popup = 0;
        }
        // Hides the soft keyboard the page may have opened.
        hideSoftInput();
    }

    /*
     * JS回调，调此函数来传递参数或执行JS事件
     *
     * @see com.quanorio.stock.trade.native_h5.NativeH5Operator.WebViewJSCallBack#
     * callbackJS(java.lang.String, java.lang.String)
     */
    @Override
    public void callbackJS(final String callbackMethod, final String result) {
        // Posting to the WebView runs the script on the WebView's thread, whatever thread the
        // bridge call arrives on.
        if (webView != null) {
            webView.post(new Runnable() {

                @Override
                public void run() {
                    Log.i("test", "callbackJS str: javascript:" + callbackMethod + "('" + result + "')");
                    // Builds a javascript: URL that calls callbackMethod with result as one
                    // single-quoted string argument. Example: method done with result ok becomes
                    // javascript:done('ok').
                    webView.loadUrl("javascript:" + callbackMethod + "('" + result + "')");
                }
            });
        }
    }


    /**
     * Number of loads still to redirect to the fixed address in onCreate and onNewIntent; static,
     * so all instances share it.
     */
    private static int remainingTestLoads = 0;
}
