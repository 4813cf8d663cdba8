/*
 * Shows a web page in a WebView. getIntentData reads the URL, title and title-bar options from the
 * launching Intent and normalizes the URL. handleUrl then either loads the URL with request
 * headers and cookies, or passes a non-URL link to HtmlUtils and closes. The two client classes
 * route link taps, update the title and a timer-smoothed progress bar, and replace a failed load
 * with a tap-to-retry panel. Page scripts reach native code through a bridge registered as "jrj",
 * which drops calls while outsidePage is set. Results return through callbackJS, and a
 * password-confirm broadcast refreshes the bridge's trade operator.
 */
package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.native_h5.NativeH5Operator;
import com.quanorio.tougu.dialog.CustomDialog;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.views.JRJWebView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.CookieHelper;
import unnamed.Logger2;
import unnamed.NativeH5Handler;
import unnamed.ParamData;
import unnamed.RequestHeaders;
import unnamed.ToastUtils;
import unnamed.WebDownloadListener;

/**
 * 描述：一个简单的浏览器页面（展示h5页面）
 */
public class SimpleWebViewActivity extends BaseActivity implements NativeH5Operator.WebViewJSCallBack, NativeH5Handler.WebViewLoginCallback {

    /**
     * Intent extra keys read by getIntentData; GET_PAGE_TITLE decides whether the page's own title
     * replaces the title passed in.
     */
    public static final String BUNDLE_TITLE = "title";
    public static final String BUNDLE_URL = "url";
    public static final String BUNDLE_RIGHT_TITLE = "right_title";
    public static final String BUNDLE_SHOW_RIGHT = "showright";
    public static final String GET_PAGE_TITLE = "GET_PAGE_TITLE";
    public static final String LEFT_FINISH = "left_finish";
    public static final String FROM_CFT = "from_cft";
    /**
     * Request code used when gotoLoginActivity starts the login screen for a result.
     */
    public static final int REQUEST_CODE_LOGIN = 0x101;
    private static final String TAG = "SimpleWebViewActivity";
    protected boolean isShowTitle = true;// 是否显示标题
    protected String url;
    protected boolean getPageTitle = true;
    protected String title;
    protected String rightTitle;
    protected JRJWebView webView;
    /**
     * Holds the returnUrl map built by onWebViewLogin before the login screen opens.
     */
    protected ParamData paramData;
    /**
     * Receives the WebView width and height half a second after a page finishes loading, and only
     * while the device is connected.
     */
    LayoutExchangeListener layoutExchangeListener;
    protected ProgressBar progressbar;
    private boolean showRight;
    private NativeH5Handler nativeH5Operator;
    private LinearLayout webViewRoot;
    /**
     * One Timer serves the whole activity; each progress animation is a TimerTask kept in task.
     * After onDestroy cancels the timer it can schedule nothing more.
     */
    private Timer timer = new Timer();
    private TimerTask task;
    /**
     * Posts the delayed runnable that hides the loading view after a page finishes.
     */
    Handler mUpdateLoading = new Handler();
    // 当前页面不在应用自己的站点时, 不响应页面对 native 的调用
    private volatile boolean outsidePage;


    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("deprecation")
    @Override
    @JavascriptInterface
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_detail_web);
        // Runs after setContentView because it touches the title views. When the URL is missing it
        // calls finish, but onCreate still runs to the end.
        getIntentData();
        webViewRoot = (LinearLayout) findViewById(R.id.webview_root);
        progressbar = (ProgressBar) findViewById(R.id.myprogress);
        progressbar.setVisibility(View.GONE);
        Drawable draw = getResources().getDrawable(R.drawable.progress_bar_states);
        progressbar.setProgressDrawable(draw);
        webView = (JRJWebView) findViewById(com.torvora.app.sjkh.R.id.webview);
        // Settings, clients and the bridge must be in place before handleUrl issues the first
        // loadUrl.
        initWebViewSetting();
        IntentFilter intent = new IntentFilter();
        intent.addAction("JRJ_ACTION_PASSWORD_CONFIRM_SUCCESS");
        // mIsRegisted records the registration so onDestroy unregisters exactly once.
        registerReceiver(receiveBroadCast, intent);
        mIsRegisted = true;
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        handleUrl();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the old Intent and getIntentData would
        // reread the old extras before the same WebView reloads.
        setIntent(intent);
        getIntentData();
        handleUrl();
    }

    private boolean mIsRegisted = false;

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void initWebViewSetting() {
        // From API 19 on, the WebView is drawn with a software layer.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.getSettings().setJavaScriptEnabled(true);//开启访问Javascript功能
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        Log.v("nhc", "ua->" + webView.getSettings().getUserAgentString());
        webView.setWebViewClient(getWebViewClient());
        webView.setWebChromeClient(getWebChromeClient());
        webView.setDownloadListener(new WebDownloadListener(SimpleWebViewActivity.this));
        // Wraps every page-to-native call: while the current page is outside the app's URLs the
        // call is dropped silently, without any reply to the page.
        nativeH5Operator = new NativeH5Handler(this) {
            @Override
            @JavascriptInterface
            public void jsCallNative(String typeId, String params) {
                if (!outsidePage) {
                    super.jsCallNative(typeId, params);
                }
            }
        };
        // This activity receives both login requests and trade results from the bridge, through
        // onWebViewLogin and callbackJS.
        nativeH5Operator.setWebViewOnLoginInterface(this);
        nativeH5Operator.getTradeNativeH5Operator().setWebViewJSCallBack(this);
        webView.addJavascriptInterface(nativeH5Operator, "jrj");
    }

    /**
     * Overridable factory, called from initWebViewSetting, so a subclass can supply its own
     * client; the same holds for getWebChromeClient.
     */
    protected WebViewClient getWebViewClient() {
        return new SimpleWebViewClient();
    }

    protected WebChromeClient getWebChromeClient() {
        return new SimpleWebChromeClient();
    }

    @SuppressWarnings("deprecation")
    public class SimpleWebChromeClient extends JRJWebView.JRJWebChromeClient {
        // 外部实例为当前的webView
        public SimpleWebChromeClient() {
            // Qualified superclass constructor call: the inner JRJWebChromeClient needs an
            // enclosing JRJWebView, so webView must already be assigned, as onCreate ensures by
            // calling initWebViewSetting after findViewById.
            SimpleWebViewActivity.this.webView.super();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
            boolean sure = false;
            // Only an alert containing the report-success text gets the custom dialog. Its button
            // dismisses the dialog, closes the activity and confirms the JsResult the page is
            // blocked on; returning true tells the WebView the alert was handled.
            if (message.contains("举报成功")) {
                final CustomDialog.Builder builder = new CustomDialog.Builder(SimpleWebViewActivity.this);
                builder.setMessage(message);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                        finish();
                        result.confirm();
                    }
                });
                final Dialog dialog = builder.create();
                // Touching outside cannot dismiss the dialog, so the JsResult is confirmed only
                // through the button.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                sure = true;
            } else {
                sure = super.onJsAlert(view, url, message, result);
            }
            return sure;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            if (getPageTitle) {
                SimpleWebViewActivity.this.setTitle(title);
            }

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Completion hides the bar and cancels the creeping task so it stops ticking on the
            // timer thread.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
                //清理progress进度
                if (task != null) {
                    task.cancel();
                    task = null;
                }
            } else {
                // A hidden bar means a new load began. The bar starts at 10, and a task adds 1
                // every 200 ms up to 80, so from 10 it reaches 80 after 70 ticks, about 14
                // seconds, unless real progress overtakes it.
                if (progressbar.getVisibility() == View.GONE) {
                    progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(10);
                    //timer设置progress进度为平滑曲线
                    if (task != null) {
                        task.cancel();
                        task = null;
                    }
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the timer thread, so the progress change is posted
                            // to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressbar.getProgress() < 80) {
                                        progressbar.setProgress(progressbar.getProgress() + 1);
                                    }
                                }
                            });
                        }
                    };

                    timer.schedule(task, 0, 200);
                }
                progressbar.setVisibility(View.VISIBLE);

                // Progress only moves forward: a reported 30 while the bar shows 45 is ignored.
                if (progressbar.getProgress() < newProgress) {
                    progressbar.setProgress(newProgress);
                }
            }


        }
    }

    public class SimpleWebViewClient extends JRJWebView.JRJWebViewClient {

        // 外部实例为当前的webView
        public SimpleWebViewClient() {
            SimpleWebViewActivity.this.webView.super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 电话链接交给系统处理
            if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(url));
                startActivity(intent);
            } else {
                // Other links are classified by HtmlUtils. URL-type links load in this WebView
                // with headers chosen by whether the link is an app URL; every other type is
                // handled by HtmlUtils.
                HtmlUtils.ClickSpanBean clickSpanBean = HtmlUtils.getClickSpanBean(url);
                if (HtmlUtils.TypeClick.URL == clickSpanBean.type) {
                    view.loadUrl(url, RequestHeaders.getHeaders(RequestHeaders.isAppUrl(url)));
                } else {
                    HtmlUtils.handleOnClick(getContext(), clickSpanBean);
                }
            }
            // Always returns true, so the WebView never navigates on its own and every link tap
            // passes through this method.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Recomputed at each page start, so the bridge filter follows whichever page is now
            // showing.
            outsidePage = !RequestHeaders.isAppUrl(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (getPageTitle) {
                String title = view.getTitle();
                // A null page title is shown as empty text.
                if (null == title) {
                    title = "";
                }
                SimpleWebViewActivity.this.setTitle(title);
            }
            // Turns automatic image loading back on if it was off when the page finished.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            // The size is captured now and reported 500 ms later together with hiding the loading
            // view. When offline, neither happens here.
            final int w = view.getWidth(), h = view.getHeight();
            if (ToastUtils.isConnected(SimpleWebViewActivity.this)) {
                mUpdateLoading.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        hideLoading(true);
                        if (null != layoutExchangeListener) {
                            layoutExchangeListener.onLayoutChanger(w, h);
                        }
                    }
                }, 500);
            }


        }

        @Override
        public void onReceivedError(final WebView webView, int errorCode, String description, final String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            Logger2.error(TAG, "onReceivedError errorCode->" + errorCode + " description->" + description + " failingUrl->" + failingUrl);

            // Replaces the WebView's error page with a blank HTML document.
            webView.loadDataWithBaseURL(null, "<html><head><title>金融界</title></head><body></body></html>", "text/html", "utf-8", null);

            // Swaps the content for the no-network panel; a tap reloads failingUrl and restores
            // the content.
            content.setVisibility(View.GONE);

            loadVg.setVisibility(View.VISIBLE);
            loadIv.setBackgroundResource(R.drawable.icon_nonet);
            loadTv.setText("网络连接异常，请点击屏幕重试");
            loadVg.setClickable(true);
            loadVg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.loadUrl(failingUrl);
                    loadVg.setVisibility(View.GONE);
                    content.setVisibility(View.VISIBLE);
                }

            });

        }

    }

    /**
     * js调用登录，跳转到登录页面
     */
    @Override
    public void onWebViewLogin(final String returnUrl) {
        // A null returnUrl is ignored and no login screen opens.
        if (null != returnUrl) {
            ParamData paramData = new ParamData();
            HashMap<String, String> paramDataMap = new HashMap<String, String>();
            paramDataMap.put("returnUrl", returnUrl);
            paramData.setParamData(paramDataMap);
            this.paramData = paramData;
            gotoLoginActivity();
        }
    }

    protected void gotoLoginActivity() {
        Intent intent = new Intent(getContext(), NewLoginActivity.class);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    /**
     * Rereads every option from the current Intent; both onCreate and onNewIntent call it.
     */
    private void getIntentData() {
        isShowTitle = getIntent().getBooleanExtra("isShowTitle", true);
        url = getIntent().getStringExtra(BUNDLE_URL);
        title = getIntent().getStringExtra(BUNDLE_TITLE);
        rightTitle = getIntent().getStringExtra(BUNDLE_RIGHT_TITLE);
        showRight = getIntent().getBooleanExtra(BUNDLE_SHOW_RIGHT, false);
        getPageTitle = getIntent().getBooleanExtra(GET_PAGE_TITLE, true);
        if (!isShowTitle) {
            hideTitle();
        } else {
            showTitle();
            setTitle(title);
            if (showRight) {
                // Only when showRight is set does the right title get text and a click handler;
                // otherwise its text is cleared.
                titleRight2.setText(rightTitle);
                titleRight2.setOnClickListener(this);
            } else {
                titleRight2.setText("");
            }
        }
        // A missing URL logs an error and finishes the activity.
        if (null == url) {
            Logger2.error(TAG, "invalid url");
            finish();
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("ftp://") && !url.startsWith("file://")) {
                url = "http://" + url;
            }
            Log.v(TAG, "url->" + url);
        }
    }

    protected void handleUrl() {
        HtmlUtils.ClickSpanBean clickSpanBean = HtmlUtils.getClickSpanBean(url);
        // A null result from getClickSpanBean loads nothing and leaves the activity open.
        if (null != clickSpanBean) {
            if (HtmlUtils.TypeClick.URL == clickSpanBean.type) {
                if (null != webView) {

                    //加载url时现显示进度提示
                    if (ToastUtils.isConnected(this)) {
                        showLoading(null);
                    }

                    CookieHelper.setCookies(url);//设置Cookies
                    // The first load always sends the app headers (true), whatever the URL's host.
                    webView.loadUrl(url, RequestHeaders.getHeaders(true));
                }
            } else {
                // A non-URL target is handed off and the activity closes, since there is no page
                // to show.
                HtmlUtils.handleOnClick(getContext(), clickSpanBean);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and leaves the activity only when no earlier page
        // exists.
        if (null != webView && checkGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }


    }

    public boolean checkGoBack() {
        boolean goBack = false;
        if (null != webView) {
            goBack = webView.canGoBack();
        }
        return goBack;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // title_left2 closes at once, while title_left1 behaves like the back key.
            case R.id.title_left2:
                finish();
                break;
            case R.id.title_left1:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {

        timer.cancel();
        if (null != webView) {
            // After destroy the WebView is detached and nulled, so a late callbackJS sees null and
            // skips its work.
            webView.destroy();
            if (null != webViewRoot) {
                webViewRoot.removeAllViews();
            }
            webView = null;
        }
        if (mIsRegisted && null != receiveBroadCast) {
            unregisterReceiver(receiveBroadCast);
            mIsRegisted = false;
        }
        super.onDestroy();
    }

    public LayoutExchangeListener getLayoutExchangeListener() {
        return layoutExchangeListener;
    }

    public void setLayoutExchangeListener(LayoutExchangeListener layoutExchangeListener) {
        this.layoutExchangeListener = layoutExchangeListener;
    }

    @Override
    public void callbackJS(final String callbackMethod, final String str) {
        if (null != webView) {
            // Posted to the WebView's thread because bridge callbacks may arrive from another
            // thread. webView is checked again inside because the activity may be destroyed before
            // the runnable runs. For callbackMethod "onPay" and str "ok" the loaded URL is
            // javascript:onPay('ok').
            webView.post(new Runnable() {

                @Override
                public void run() {
                    Log.i("test", "callbackJS str: javascript:" + callbackMethod + "('" + str + "')");
                    if (null != webView) {
                        webView.loadUrl("javascript:" + callbackMethod + "('" + str + "')");
                    }
                }
            });
        }
    }

    private BroadcastReceiver receiveBroadCast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On a password-confirm broadcast the bridge rebuilds its trade operator state, if the
            // bridge exists yet.
            if (null != intent && "JRJ_ACTION_PASSWORD_CONFIRM_SUCCESS".equals(intent.getAction())) {
                if (null != nativeH5Operator) {
                    nativeH5Operator.refreshTradeNativeH5Operator();
                }
            }
        }
    };

    /**
     * Implemented by callers that want the WebView size after a page finishes; set through
     * setLayoutExchangeListener.
     */
    public interface LayoutExchangeListener {
        void onLayoutChanger(int w, int h);
    }
}
