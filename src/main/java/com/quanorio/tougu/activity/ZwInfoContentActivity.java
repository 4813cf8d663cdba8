/*
 * Shows one article in a WebView. onCreate reads newsId, resource and pageTitle from the intent
 * extras, configures the WebView, sets the title and requests the article as ZwArticleData. A
 * non-null result goes to contentHandler, which renders its HTML into the WebView, while a null
 * one only raises a toast. The WebViewClient blocks link navigation, asks each finished page to
 * apply a font size, and requests the article again when the bundled article_js.html asset
 * finishes.
 */
package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.result.zhiwo.ZwArticleData;

import java.text.SimpleDateFormat;

import unnamed.AccountHelper;
import unnamed.HttpRequest;
import unnamed.Logger;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;

@SuppressLint( { "SetJavaScriptEnabled", "SimpleDateFormat" })
public class ZwInfoContentActivity extends BaseActivity {
    private static final String TAG = ZwInfoContentActivity.class.getName();

    private boolean created = false;

    // Class names passed to the page's changeFont script; fontSizeIndex selects one, and its
    // default of 1 gives "fM".
    private final String fontSizes[] = { "fS", "fM", "fL", "fXL" };

    private String newsId;
    private String resource;
    private String pageTitle = "";

    private boolean autoRefresh = false;
    private String cacheKey = "";
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat preciseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
    private final int textSizeSmallSp = 19;
    private final int textSizeMediumSp = 21;
    private final int textSizeLargeSp = 23;
    private String lastUrl = "";
    // 是否加载完成
    private boolean pageFinished = false;
    private String cachedContent = null;
    private int fontSizeIndex = 1;
    // Never assigned after its declaration here, so the check in onPageFinished passes and
    // changeFont is sent for every finished page.
    private int loadProgress = 0;
    private boolean contentLoaded = false;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        setContentView(R.layout.activity_info_content);
        // Must run before the title is chosen, because it is what copies pageTitle from the
        // extras; without extras the fallback title is used.
        initWebView(getIntent().getExtras());
        // 设置标题
        if (pageTitle != null && pageTitle.length() > 0) {
            setTitleText(pageTitle);
        } else {
            setTitleText("内容");
        }
        reload();
    }

    public void initWebView(Bundle extras) {
        if (extras != null) {
            newsId = extras.getString("newsId");
            resource = extras.getString("resource");
            pageTitle = extras.getString("pageTitle");
        }
        webView = (WebView) findViewById(R.id.infoWebkit);
        webView.setOnClickListener(this);
        webView.requestFocus(View.FOCUS_DOWN);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed for the changeFont call injected after each page load.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
    }


    WebViewClient webViewClient = new WebViewClient() {

        // Returning true stops the WebView from loading the link, and nothing else loads it, so
        // taps on links inside the article do nothing.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageFinished = false;
            super.onPageStarted(view, url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            pageFinished = true;

            // 设置文字大小
            if (loadProgress != 100) {
                try {
                    // Any exception from this loadUrl call is ignored, so the rest of
                    // onPageFinished still runs.
                    webView.loadUrl("javascript:changeFont('" + fontSizes[fontSizeIndex] + "')");
                } catch (Exception e) {
                }
            }
            super.onPageFinished(view, url);
            // Content rendered by contentHandler is loaded without a base URL, so it never matches
            // this asset URL and does not cause a refetch.
            if ("file:///android_asset/article_js.html".equals(url)) {
                loadArticle();
            }
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

    };


    // Every callback defers to the default WebChromeClient behaviour.
    WebChromeClient webChromeClient = new WebChromeClient() {

        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    public void reload() {
        loadArticle();
    }

    private void loadArticle() {
        // newsId and resource are formatted in as given, so a missing extra appears as the text
        // null; the app's version name is sent as well.
        String url = String.format("http://article.example:8080/articleLevel2/full?article=%s&source=%s&render=html_in_json&platform=android&version=%s", newsId, resource, AccountHelper.getInstance(getContext()).getVersionName());
        Logger.debug(TAG, url);
        // ZwArticleData.class goes with the callback, and onSuccess casts its result to that type.
        sendRequest(new HttpRequest(0, url, new ResponseCallback(getContext()) {

            @Override
            public void onSuccess(String url, Object result) {
                handleArticle(url, (ZwArticleData) result);
            }

            @Override
            public void onStart(RequestHandle handle) {
                super.onStart(handle);
                ZwInfoContentActivity.this.showDialog(handle, "加载中...");
            }

            @Override
            public void onEnd(RequestHandle handle) {
                super.onEnd(handle);
                ZwInfoContentActivity.this.hideDialog(handle);
            }

            // A null article shows a failure toast; otherwise it is posted to contentHandler as
            // message 0 rather than rendered here.
            public void handleArticle(String url, ZwArticleData zwArticle) {
                if (zwArticle == null) {
                    Toast.makeText(ZwInfoContentActivity.this, "请求内容数据失败", Toast.LENGTH_SHORT).show();
                } else {
                    Message msg = contentHandler.obtainMessage(0);
                    msg.obj = zwArticle;
                    contentHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(String url, int errorCode, String errorMsg, Object result) {
                super.onFailure(url, errorCode, errorMsg, result);
            }
        }, ZwArticleData.class));
    }

    // Built during field initialization, so it is bound to the main thread that constructs the
    // activity, and its WebView calls run there.
    private Handler contentHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ZwArticleData newInfo = (ZwArticleData) msg.obj;
                    newInfo.getTitle();
                    String content = newInfo.getContent();
                    if (content != null) {
                        // Renders the content as an in-memory UTF-8 HTML document; an article
                        // without content leaves the WebView unchanged.
                        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                    }
                    break;
            }
        }
    };
}
