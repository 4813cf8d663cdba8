/*
 * Sets up a WebView for hybrid pages and sends every load through a URL rewrite. The rewrite
 * serves local bundle pages from an on-disk cache and falls back to a remote bundle host when the
 * cached file is missing. The first load of any kind resets cookies and sets them for that URL,
 * tracked by isFirstLoad. A JavaScript bridge registered as "jrj" lets the page resize the view
 * through the application handler. The chrome client can drive an optional progress bar and title
 * view. destroy clears cookies and stops loading before the WebView itself is torn down.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanorio.tougu.MyApplication;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.CookieHelper;
import unnamed.Logger2;
import unnamed.WebCacheManager;

public class JRJWebView extends WebView {
    private final static String TAG = "JRJWebView";
    /**
     * Set to false by the first load call, so cookies are cleared and seeded once per view
     * instance and later loads keep them.
     */
    private boolean isFirstLoad = true;
    private String LOCAL_H5_HEADER = "file://";
    private String NET_H5_HEADER = "http://";
    private String NET_H5_HEADER_2 = "https://";
    /**
     * Marker searched for in file URLs; everything after it is used as the path relative to both
     * the cache base and the default bundle segment.
     */
    private String PLACEHOLDER_SEGEMENT = "/h5-bundle.example/bundle/";
    private String DEFALT_H5_SEGEMENT = "cdn.example/h5-bundle/bundle/";

    public JRJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JRJWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // AbsListView params let the view sit in a list row; resizeWebView later replaces them
        // with a fixed pixel height.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        setPadding(0, 0, 0, 0);

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 启用本地DOM storage API
        webSettings.setDomStorageEnabled(true);
        // 是否启用H5应用缓存
        webSettings.setAppCacheEnabled(true);
        // 是否启用数据库存储 API
        webSettings.setDatabaseEnabled(true);
        // 是否支持缩放
        webSettings.setSupportZoom(true);
        // 网页自适应
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // 禁用过度滚动
        setOverScrollMode(OVER_SCROLL_NEVER);
        // 开启WebContentsDebug
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Logger2.loggerIsOpen()) {
            // Page contents can be inspected remotely only while the app logger is open, and only
            // on KITKAT and above, where this static switch exists.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // KITKAT 以下不自动加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        // Page scripts reach the JavaScriptInterface instance under the name jrj and can call its
        // @JavascriptInterface methods.
        addJavascriptInterface(new JavaScriptInterface(), "jrj");
        setWebViewClient(new JRJWebViewClient());
        // Built with the no-argument constructor, so this client holds no progress bar or title
        // view, and its progress and title callbacks change nothing on screen.
        setWebChromeClient(new JRJWebChromeClient());
        // 设置背景
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        // 取消长按事件
        cancelLongPress();
        // Clears cookies when the view is built; the first load clears them again and then sets
        // cookies for its own URL.
        CookieHelper.clearCookie();
    }

    public class JRJWebViewClient extends WebViewClient {


        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Cancelling the handler aborts the load on any SSL error instead of proceeding.
            handler.cancel();
        }

    }

    public class JRJWebChromeClient extends WebChromeClient {

        /**
         * One Timer per client; its scheduled task nudges the progress bar forward while a page
         * loads.
         */
        private Timer timer = new Timer();
        private TimerTask task;

        private ProgressBar progressbar;
        private TextView titleTv;

        public JRJWebChromeClient() {

        }

        public JRJWebChromeClient(final ProgressBar progressbar) {
            this.progressbar = progressbar;
        }

        public JRJWebChromeClient(final TextView titleTv) {
            this.titleTv = titleTv;
        }

        public JRJWebChromeClient(final TextView titleTv, final ProgressBar progressbar) {
            this(titleTv);
            this.progressbar = progressbar;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (titleTv != null) {
                titleTv.setText(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // With no progress bar, nothing runs here, not even the super call.
            if (progressbar != null) {
                // At 100 the bar is hidden and the creeping task is cancelled, so the next load
                // starts again through the GONE branch below.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);

                    if (task != null) {
                        task.cancel();
                        task = null;
                    }
                } else {
                    // GONE marks the start of a new load: the bar is shown at 10 and a fresh task
                    // is scheduled, after any leftover task is cancelled so that two never run
                    // together.
                    if (progressbar.getVisibility() == View.GONE) {
                        // 首次启动progressbar，初始化progress
                        progressbar.setVisibility(View.VISIBLE);
                        progressbar.setProgress(10);

                        if (task != null) {
                            task.cancel();
                            task = null;
                        }

                        task = new TimerTask() {
                            @Override
                            public void run() {
                                // The TimerTask runs on the timer's own thread, so the progress
                                // change is posted to the application's handler instead of
                                // touching the view directly.
                                MyApplication.get().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Simulated progress rises one point per 200 ms tick and
                                        // stops at 80; from 10 it reaches 80 after 70 ticks, about
                                        // 14 seconds, unless real progress overtakes it.
                                        if (progressbar.getProgress() < 80) {
                                            progressbar.setProgress(progressbar.getProgress() + 1);
                                        }
                                    }
                                });
                            }
                        };

                        // 每间隔200ms 刷新一次ProgressBar
                        timer.schedule(task, 0, 200);
                    }

                    // Progress only moves forward: a reported 30 after the bar has crept to 45 is
                    // ignored.
                    if (progressbar.getProgress() < newProgress) {
                        progressbar.setProgress(newProgress);
                    }

                }

                super.onProgressChanged(view, newProgress);
            }
        }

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

    }

    @Override
    public void loadUrl(String url) {
        // Cookies are set against the URL as the caller gave it, before convertUrl rewrites it.
        if (isFirstLoad) {
            CookieHelper.clearCookie();
            CookieHelper.setCookies(url);
            isFirstLoad = false;
        }
        super.loadUrl(convertUrl(url));
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (isFirstLoad) {
            CookieHelper.clearCookie();
            CookieHelper.setCookies(url);
            isFirstLoad = false;
        }
        super.loadUrl(convertUrl(url), additionalHttpHeaders);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // A null baseUrl goes to CookieHelper as is, and convertUrl returns null or empty values
        // unchanged.
        if (isFirstLoad) {
            CookieHelper.clearCookie();
            CookieHelper.setCookies(baseUrl);
            isFirstLoad = false;
        }
        super.loadDataWithBaseURL(convertUrl(baseUrl), data, mimeType, encoding, historyUrl);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        if (isFirstLoad) {
            CookieHelper.clearCookie();
            CookieHelper.setCookies(url);
            isFirstLoad = false;
        }
        super.postUrl(convertUrl(url), postData);
    }


    /**
     * Methods exposed to page scripts are invoked on a WebView background thread, which is why
     * resizeWebView posts its work to the handler.
     */
    class JavaScriptInterface {

        @Override
        @JavascriptInterface
        public String toString() {
            // Annotated as well, so a page calling toString on the bridge gets its name.
            return "jrj";
        }

        /**
         * 按网页给出的高度调整WebView的高度
         */
        @JavascriptInterface
        public void resizeWebView(final float height) {
            // When the application has no handler, the resize request is dropped.
            if (MyApplication.get().getHandler() != null) {
                MyApplication.get().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        DisplayMetrics metrics = getResources().getDisplayMetrics();
                        // The page's height is scaled by display density; for example, 300 at
                        // density 3.0 gives a view 900 px tall.
                        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (height * metrics.density)));
                        invalidate();
                    }
                });
            }
        }
    }

    private String convertUrl(String imageUrl) {
        Logger2.info(TAG, "start convertUrl url = " + imageUrl);
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith(NET_H5_HEADER) && !imageUrl.startsWith(NET_H5_HEADER_2) && imageUrl.startsWith(LOCAL_H5_HEADER)) {
            int index = imageUrl.indexOf(PLACEHOLDER_SEGEMENT);
            String relatePath = "";
            if (index != -1) {
                relatePath = imageUrl.substring(index + PLACEHOLDER_SEGEMENT.length());
            }

            String cachePath = WebCacheManager.WEBCACHE_BASE_PATH + relatePath;
            File file = new File(cachePath);
            if (file == null || !file.exists()) {
                imageUrl = NET_H5_HEADER_2 + DEFALT_H5_SEGEMENT + relatePath;
            } else {
                imageUrl = LOCAL_H5_HEADER + cachePath;
            }
        }
        Logger2.info(TAG, "end convertUrl url = " + imageUrl);
        return imageUrl;
    }

    @Override
    public void destroy() {
        // destroyView runs first, so cookies are cleared and loading stopped while the WebView is
        // still alive.
        destroyView();
        super.destroy();
    }

    /**
     * Public so a host can hide the view and detach its children without destroying it.
     */
    public void destroyView() {
        CookieHelper.clearCookie();
        stopLoading();
        this.setVisibility(View.GONE);
        removeAllViews();
    }
}
