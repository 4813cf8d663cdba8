/*
 * Hosts a payment web page in a WebView, hands it the order JSON given to goPay, and takes over
 * the page's pay links so the app itself starts WeChat or Alipay payment. goPay stores the JSON as
 * an intent extra, onLoad loads the page, and onPageFinished passes the escaped JSON to the page's
 * window.initData. When the page navigates to a URL containing /order/pay.jspa,
 * shouldOverrideUrlLoading debounces the tap, reads payType and gives the parsed order to
 * iOrderPayPresenter, whose onOrderPaySuccess starts the chosen payment. An Alipay result comes
 * back through PayHandler on the main thread; on success handlePayResult posts a PayProduct event,
 * and this activity's own subscriber finishes it on any such event. Page-load errors either go to
 * onAccessTokenFailure or show a tap-to-retry view, and a shared Timer fakes steady progress while
 * pages load.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.module.userinfo.activity.SetupActivity;
import com.quanorio.tougu.module.userinfo.jsonbean.LoginBaseResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.orderpay.AddOrderResult;
import com.quanorio.tougu.net.result.orderpay.OrderPayResult;
import com.quanorio.tougu.presenter.IOrderPayPresenter;
import com.quanorio.tougu.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.JsonRequest;
import unnamed.Logger2;
import unnamed.PayProduct;
import unnamed.PayResult;
import unnamed.RequestSender;
import unnamed.UserManager;
import unnamed.ApiEndpoints;
import unnamed.RequestHeaders;
import unnamed.WxPayManager;

public class JRJPayWebViewActivity extends BaseActivity {

    private static final String TAG = JRJPayWebViewActivity.class.getName();
    private WebView webView;
    private boolean mIsInjectedJS;
    /**
     * Compared with Build.VERSION.SDK_INT in onProgressChanged; mIsInjectedJS is only set to true
     * on devices below this level.
     */
    public static final int JSCALL_SDK_INT = 17;
    private ViewGroup webviewParent;
    private ProgressBar progressbar;
    /**
     * One Timer serves every progress ticker for this activity; it is cancelled in onDestroy,
     * after which it can schedule nothing more.
     */
    private Timer timer = new Timer();
    /**
     * The ticker currently running on timer; it is cancelled and cleared before a new one is made,
     * so at most one ticker per activity raises the bar.
     */
    private TimerTask task;
    /**
     * Time in milliseconds of the last pay link that was acted on; it starts at 0, so the first
     * pay link's delay is far above the 500 ms debounce window.
     */
    private long lastRequestPayTime = 0;

    /**
     * 支付宝支付结果的handler
     */
    private PayHandler payHandler;

    public static final String BUNDLE_JSONDATA = "BUNDLE_JSONDATA";
    /**
     * Receives the Alipay result string, sent from the background pay thread as message what 1, on
     * the main looper so toasts and finish run on the UI thread. It keeps only a weak reference,
     * so a pending message does not keep a closed activity alive; if the activity is gone the
     * toast still shows but nothing is finished.
     */
    static class PayHandler extends Handler {
        private WeakReference<JRJPayWebViewActivity> activityRef;

        public PayHandler(JRJPayWebViewActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<JRJPayWebViewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case 1:
                Logger2.error(TAG, "===" + (String) msg.obj);

                // PayResult parses the raw string that PayTask.pay returned; only its resultStatus
                // chooses the branch below.
                PayResult payResult = new PayResult((String) msg.obj);

                // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                payResult.getResult();// 同步返回需要验证的信息

                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    MyApplication.get().makeShortToast("支付成功");

                    // The activity may already have been collected, so it is read from the weak
                    // reference and checked before use.
                    JRJPayWebViewActivity activity = activityRef.get();
                    if (activity != null) {
                        activity.handlePayResult();
                    }

                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // 判断resultStatus 为“8000”则代表支付结果为“正在处理中”，支付结果可能会处理成功
                    MyApplication.get().makeShortToast("支付结果确认中");

                } else {
                    // 其它值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                    MyApplication.get().makeShortToast("支付失败");
                }
                break;

            default:
                break;
            }
        }
    }

    /**
     * 处理支付结果
     */
    private void handlePayResult() {
        // MyApplication.addOrderResult is global state holding the order; the event is posted only
        // when it and its data exist, and clearing it afterwards means a repeated success result
        // posts nothing again.
        if (MyApplication.addOrderResult != null && MyApplication.addOrderResult.getData() != null) {
            // Posting this also reaches onEventMainThread of every registered subscriber,
            // including this activity.
            EventBus.getDefault().post(new PayProduct(PayProduct.PayType.WEIXIN, MyApplication.addOrderResult.getData().getProductId(), MyApplication.addOrderResult.getData().getProductSubId()));
            // 重置，表示回调跳转已经处理过了
            MyApplication.addOrderResult = null;
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus registration happens only on this branch, so onEventMainThread receives events
        // only once the view has been built.
        if (!getIntentData()) {
            // 没有传入参数
            finish();

        } else {
            initNonArticleView();
            progressbar = (ProgressBar) findViewById(R.id.progress_bar);
            EventBus.getDefault().register(this);
        }
    }

    private void initNonArticleView() {
        setContentView(R.layout.activity_pay_web);

        webviewParent = (ViewGroup) findViewById(R.id.webview_parent);
        // The WebView is created in code and inserted at index 0 of webview_parent, so it sits
        // beneath any views the layout already puts there.
        webView = new WebView(this);

        setWebView();

        webviewParent.addView(webView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void setWebView() {

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(false);

        Log.v("nhc", "ua->" + webView.getSettings().getUserAgentString());
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(webViewClient);

        // Below KitKat, image loading starts off and onPageFinished turns it back on, so the page
        // text can appear before its images are fetched.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

        webView.setWebChromeClient(webChromeClient);
    }

    @Override
    protected void onLoad() {
        super.onLoad();

        // The headers from RequestHeaders.getHeaders(true) go only with this first load; links the
        // page opens later are loaded by shouldOverrideUrlLoading without them.
        webView.loadUrl("https://cdn.pay-portal.example/zqt-m/one-step/pay/group-order-test.html", RequestHeaders.getHeaders(true));
    }

    private boolean getIntentData() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so the later getIntent calls in
        // shouldOverrideUrlLoading and onPageFinished read the new BUNDLE_JSONDATA.
        setIntent(intent);
        if (!getIntentData()) {
            // 没有传入参数
            finish();
        } else {

            onLoad();
        }
    }

    /**
     * 返回支付类型，url中没有payType参数时返回-1
     */
    private int parserPaytype(String url) {
        int result = -1;

        try {
            URL urlObj = new URL(url);

            String query = urlObj.getQuery();

            if (query == null) {
                return result;
            }

            String[] params = query.split("&");

            if (params == null || params.length == 0) {
                return result;
            }

            for (String param : params) {

                String[] kvs = param.split("=");

                // A pair like "payType=" splits into one piece and "a=b=c" into three, so both are
                // skipped and the search moves on.
                if (kvs == null || kvs.length != 2) {
                    continue;
                }

                if ("payType".equals(kvs[0])) {
                    return Integer.parseInt(kvs[1]);
                }
            }

        } catch (Exception e) {

        }

        return result;
    }

    /**
     * 转义后可安全放入JS单引号字符串中
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first; doing it later would double the backslashes added for
        // quotes and line breaks. For example it's becomes it\'s, which stays inside the
        // single-quoted literal that onPageFinished builds.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    private WebViewClient webViewClient = new WebViewClient() {

        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Logger2.error(TAG, "===========shouldOverrideUrlLoading================= " + url);

            if (StringUtils.isEmpty(url)) {
                view.loadUrl(url);
                return true;
            }

            // 拦截下单支付链接，由app发起支付
            if (url.indexOf("/order/pay.jspa") > 0) {

                long delay = (System.currentTimeMillis() - lastRequestPayTime);

                // Two pay taps at 1000 ms and 1300 ms give a delay of 300, so the second is
                // ignored while lastRequestPayTime keeps the first time. A delay of 0 or less is
                // not treated as a repeat.
                if (0 < delay && delay < 500) {
                    // 认为防抖
                    return true;
                }

                lastRequestPayTime = System.currentTimeMillis();

                int payType = parserPaytype(url);

                String jsonArrayData = getIntent().getStringExtra(BUNDLE_JSONDATA);

                Logger2.error(TAG, "=======payType=====" + payType);
                Logger2.error(TAG, "=======jsonData=====" + jsonArrayData);

                // 3 and 6 are the same codes that onOrderPaySuccess maps to WeChat and Alipay; the
                // link is consumed even if the JSON fails to parse, since the exception is
                // swallowed and true is still returned.
                if (payType == 3 || payType == 6) {
                    // 微信支付或支付宝，由app调起
                    try {
                        Gson gson = new Gson();
                        // The order data comes from the intent extra, not from the URL; only
                        // payType is read from the link itself.
                        iOrderPayPresenter.orderPay(gson.fromJson(jsonArrayData, AddOrderResult.OrderData.class), payType);
                    } catch (Exception e) {

                    }

                    return true;
                }

            }

            view.loadUrl(url);
            return true;
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes the WebView abandon any page with a certificate error instead of
            // loading it.
            handler.cancel();
        };

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        };

        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            // Undoes the deferred image loading set up in setWebView for devices below KitKat.
            if (webView != null) {
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            String jsonData = getIntent().getStringExtra(BUNDLE_JSONDATA);
            Logger2.error(TAG, "====================" + jsonData);

            // Runs after every page finish, so each page the WebView shows receives
            // window.initData with the same intent JSON.
            view.loadUrl("javascript:window.initData('" + escapeJsString(getIntent().getStringExtra(BUNDLE_JSONDATA)) + "');");
        };

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            Logger2.error(TAG, "onReceivedError errorCode->" + errorCode + " description->" + description + " failingUrl->" + failingUrl);

            if ("-1".equals(errorCode)) {
                // 请求accessToken失败
                onAccessTokenFailure(view, failingUrl, getContext(), JRJPayWebViewActivity.this);

            } else {
                // Replaces the failed page with an empty document, then hides the view named
                // content and shows the retry view; one tap reloads failingUrl and swaps the two
                // views back.
                view.loadDataWithBaseURL(null, "<html><head><title>财经门户</title></head><body></body></html>", "text/html", "utf-8", null);
                content.setVisibility(View.GONE);
                loadVg.setVisibility(View.VISIBLE);
                loadIv.setBackgroundResource(R.drawable.icon_nonet);
                loadTv.setText("网络连接异常，请点击屏幕重试");
                loadVg.setClickable(true);
                loadVg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.loadUrl(failingUrl);
                        loadVg.setVisibility(View.GONE);
                        content.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        };

        public boolean shouldOverrideKeyEvent(android.webkit.WebView view, android.view.KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        };

    };

    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override     
        public void onReceivedTitle(WebView view, String title) {     
            super.onReceivedTitle(view, title);     
            setTitle(title);     
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Early progress marks a new page, so the flag is reset and can be set once more per
            // load on devices below JSCALL_SDK_INT.
            if (newProgress <= 25) {
                mIsInjectedJS = false;

            } else if (!mIsInjectedJS && android.os.Build.VERSION.SDK_INT < JSCALL_SDK_INT) {

                mIsInjectedJS = true;
            }

            // At 100 the bar hides and the ticker stops, so the next load finds the bar GONE and
            // starts a fresh ticker from 10.
            if (newProgress == 100) {

                progressbar.setVisibility(View.GONE);
                if (task != null) {
                    task.cancel();
                    task = null;
                }

            } else {

                // A ticker starts only when the bar goes from hidden to shown, adding 1 every 200
                // ms up to 80; from 10 that takes 70 ticks, about 14 seconds.
                if (progressbar.getVisibility() == View.GONE) {
                    progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(10);
                    if (task != null) {
                        task.cancel();
                        task = null;
                    }
                    task = new TimerTask() {

                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // TimerTask.run is on the timer thread, so the progress change
                                    // is posted to the UI thread.
                                    if (progressbar.getProgress() < 80) {
                                        progressbar.setProgress(progressbar.getProgress() + 1);
                                    }

                                }
                            });
                        }
                    };

                    timer.schedule(task, 0, 200);
                }

                // Real progress only ever raises the bar, so a ticker value above newProgress is
                // never pulled back.
                if (progressbar.getProgress() < newProgress) {
                    progressbar.setProgress(newProgress);
                }

            }

            super.onProgressChanged(view, newProgress);

        }

    };

    /**
     * The only way shown to pass the order JSON; onPageFinished gives it to the page and
     * shouldOverrideUrlLoading parses it as AddOrderResult.OrderData.
     */
    public static void goPay(Context context, String jsonData) {
        Intent intent = new Intent(context, JRJPayWebViewActivity.class);
        intent.putExtra(BUNDLE_JSONDATA, jsonData);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and leaves the activity only when there is
        // none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private IOrderPayPresenter iOrderPayPresenter = new IOrderPayPresenter(this) {
        @Override
        public void onOrderPaySuccess(final OrderPayResult data, int payType) {
            // payType is the value shouldOverrideUrlLoading read from the pay link; other values
            // are ignored.
            switch (payType) {

            case 3:
                // 微信支付
                WxPayManager.getInstance().sendWxPayReq(data);

                break;

            case 6:
                // 支付宝
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(JRJPayWebViewActivity.this);
                        // 调用支付接口，获取支付结果
                        String result = alipay.pay(data.getData().getPayParams(), true);

                        Logger2.error(TAG, "====result===" + result);

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;

                        // The handler is made lazily on the pay thread; binding it to the main
                        // looper in its constructor lets that work.
                        if (payHandler == null) {
                            payHandler = new PayHandler(JRJPayWebViewActivity.this);
                        }

                        payHandler.sendMessage(msg);
                    }
                };

                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();

                break;

            default:
                break;
            }
        }
    };

    /**
     * 重新获取accessToken，成功后重新加载失败的页面
     */
    private static void onAccessTokenFailure(final WebView view, final String failUrl, final Context context, RequestSender requestHandler) {
        // Static, so it takes the WebView, context and request sender instead of reaching into the
        // activity.
        Log.v(TAG, "onAccessTokenFailure");

        // A refresh needs both the passport id and the login token; if either is empty nothing is
        // sent and the failed page stays as it is.
        if (StringUtils.isEmpty(UserManager.getInstance().getPassportId()) || StringUtils.isEmpty(UserManager.getInstance().getLoginToken())) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("loginToken", UserManager.getInstance().getLoginToken());
        params.put("passportId", UserManager.getInstance().getPassportId());
        params.put("charset", "utf8");

        Logger2.error(TAG, ApiEndpoints.GET_ACCESS_TOKEN);
        Logger2.error(TAG, params.keySet().toString());

        JsonRequest<LoginBaseResult> getAccessTokenRequest = new JsonRequest<>(1, ApiEndpoints.GET_ACCESS_TOKEN, params, new RequestHandlerListener<LoginBaseResult>(context) {

            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
            }

            @Override
            public void onSuccess(String requestUrl, LoginBaseResult result) {

                Log.v(TAG, "onAccessTokenFailure onSuccess");

                // Only result code 0 with a non-empty token counts as success: the token is saved
                // on UserManager, persisted, and failUrl is reloaded with fresh headers. Any other
                // code except -4 and -2 does nothing.
                if (result.getResultCode() == 0 && !StringUtils.isEmpty(result.getAccessToken())) {
                    UserManager.getInstance().setAccessToken(result.getAccessToken());
                    UserManager.saveUserInfo(context, UserManager.getInstance());
                    view.loadUrl(failUrl, RequestHeaders.getHeaders(true));
                    Log.v(TAG, "onAccessTokenFailure onSuccess setuserinfo");

                } else if (result.getResultCode() == -4 || result.getResultCode() == -2) {
                    // 凭证不合法或者没有传。
                    SetupActivity.logOutReal();
                    NewLoginActivity.goToLoginActivity(context);
                }
            }

            @Override
            public void onFailure(String requestUrl, int resultCode, String resultMsg, Object errorObj) {

                Log.v(TAG, "onAccessTokenFailure onFailure");

                // The same -4 and -2 codes log the user out here too; default failure handling in
                // super is skipped only when errorObj is a LoginBaseResult.
                if (resultCode == -4 || resultCode == -2) {
                    // 凭证不合法或者没有传。
                    SetupActivity.logOutReal();
                    NewLoginActivity.goToLoginActivity(context);
                }
                if (null != errorObj && errorObj instanceof LoginBaseResult) {
                    LoginBaseResult bean = (LoginBaseResult) errorObj;

                } else {
                    super.onFailure(requestUrl, resultCode, resultMsg, errorObj);
                }
            }

        }, LoginBaseResult.class);
        requestHandler.send(getAccessTokenRequest);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left1_ly:
            // 转交给返回按钮处理
            titleLeft1.performClick();
            break;

        case R.id.title_left1:

            // Like onKeyDown, the title back button steps back through web history before closing.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            break;
        }

    }

    @Override
    public void onDestroy() {

        if (webView != null) {
            if (webviewParent != null) {
                // The WebView is detached from its parent and stopped before destroy, and the
                // field is nulled so onPageFinished and the back handlers skip it afterwards.
                webviewParent.removeAllViews();
            }
            webView.stopLoading();
            webView.removeAllViews();

            webView.destroy();

            webView = null;
        }

        // Cancelling the shared Timer also stops any ticker still changing the progress bar.
        timer.cancel();

        hideSoftInput();
        EventBus.getDefault().unregister(this);

        super.onDestroy();

    }

    @Subscribe
    public void onEventMainThread(PayProduct payProduct) {
        // Any PayProduct event closes this page, including the one handlePayResult posts after an
        // Alipay success.
        finish();
    }

}
