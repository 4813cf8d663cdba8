/*
 * Shows one piece of content in a WebView: a bundled rules page, a remote URL, or a news article
 * rendered into a bundled HTML template. readExtras copies the intent extras into fields and sets
 * up the WebView, and loadContent then picks the source from contentType and newsId. For an
 * article, the template's finished load triggers an HTTP request for the article by id. The parsed
 * result is posted to a main-thread Handler, which formats title, time and source and passes them
 * to the page's rendeContext JavaScript function. Link taps inside the page open another instance
 * of this activity for a related article, open a stock's chart, or load in place.
 */
package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import java.net.URLDecoder;
import java.text.SimpleDateFormat;

import unnamed.Analytics;
import unnamed.DateFormatUtils;
import unnamed.HttpRequest;
import unnamed.Logger;
import unnamed.NewsCallback;
import com.quanorio.tougu.net.result.info.InfoContentResult;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.StockInfo2;
import unnamed.StringUtils;

@SuppressLint({"SetJavaScriptEnabled", "SimpleDateFormat"})
public class InfoContentActivity extends BaseActivity {
    private static final String TAG = InfoContentActivity.class.getName();

    // Id of the article to fetch; when null or empty, loadContent falls back to loading newsUrl
    // directly.
    private String newsId;// 新闻id

    private WebView webView;

    private boolean contentLoaded = false;

    // 字体大小
    private final int smallTextSize = 19;
    private final int mediumTextSize = 21;
    private final int largeTextSize = 23;

    // Font classes passed to the page's changeFont function, indexed by fontSizeIndex; the default
    // index 1 selects "fM".
    private final String[] fontSizes = {"fS","fM","fL","fXL"};

    private String pageTitle = "";

    private String newsUrl = "";
    private String infoclsId = "611";
    private String infoTitle = "";

    private boolean haveSearch = false;
    private String summaryText = "";

    SimpleDateFormat displayDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

    SimpleDateFormat millisDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat tenthsDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");

    private String contentTime = "";
    private boolean pageFinished = false;


    private String summary = null;

    // Kept for its findStock lookup when a stock link is tapped; its onResult does nothing.
    private NewsCallback stockHelper = new NewsCallback(this) {
        @Override
        public void onResult(String s) {
        }
    };

    // Index into fontSizes applied after every page load except the rules page.
    private int fontSizeIndex = 1;

    private int contentType = 0; // 如果为0 加载新闻 如果为100 加载规则

    private boolean contentRendered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentLoaded = true;

        setContentView(R.layout.activity_info_content);

        // readExtras calls findViewById, so it must run after setContentView or webView would be
        // null.
        readExtras(this.getIntent().getExtras());

        // A missing "pageTitle" extra leaves pageTitle null, so both null and empty fall back to
        // the generic title.
        if (pageTitle != null && pageTitle.length() > 0) {
            setTitleText(pageTitle);
        } else {
            setTitleText("内容");
        }


        loadContent();
    }

    // Opens a new instance of this activity on top of the current one for a related article,
    // forwarding the current URL, category id and titles. contentType is not forwarded, so the new
    // instance takes the article path (type 0) because the id is normally non-empty.
    private void openNewsById(String id) {
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putString("newsId", id);
        bundle.putString("newsUrl", newsUrl);

        bundle.putString("infoclsId", infoclsId);

        bundle.putString("pageTitle", pageTitle);
        bundle.putString("infoTitle", infoTitle);
        intent.putExtras(bundle);

        intent.setClass(this, InfoContentActivity.class);

        startActivity(intent);
    }

    // With a null bundle, every field keeps its initializer value. Strings absent from the bundle
    // come back as null, and the two flags default to false and 0. The WebView setup below runs in
    // either case.
    public void readExtras(Bundle bundle) {
        if (bundle != null) {
            newsId = bundle.getString("newsId");
            newsUrl = bundle.getString("newsUrl");

            infoTitle = bundle.getString("infoTitle");
            haveSearch = bundle.getBoolean("haveSearch",false);

            contentType = bundle.getInt("contentType",0);

            contentTime = bundle.getString("contentTime");

            pageTitle = bundle.getString("pageTitle");

            summary = bundle.getString("summary");
        }

        webView = ((WebView) findViewById(R.id.infoWebkit));
        webView.setOnClickListener(this);
        webView.requestFocus(View.FOCUS_DOWN);

        WebSettings settings = webView.getSettings();
        // JavaScript is required because the article template is filled through javascript: URLs
        // and fonts are switched the same way.
        settings.setJavaScriptEnabled(true);

        settings.setSupportZoom(true);

        // Both clients must be installed before loadContent, or the first onPageFinished (which
        // starts the article request) would never reach this activity.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
    }

    public void loadContent() {
        // Type 100 shows the bundled rules page and ignores newsId and newsUrl.
        if (contentType == 100) {
            webView.loadUrl("file:///android_asset/rules.html");
        } else {
            // No article id means the caller supplied a ready URL; otherwise the local template is
            // loaded and filled later from onPageFinished.
            if (newsId == null || newsId.length() == 0) {
                webView.loadUrl(newsUrl);
            } else { // 加载新闻html
                loadLocalHtml();
            }
        }
    }

    // 转义文本，使其可安全放入单引号包围的JS字符串
    private static String escapeJs(String text) {
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again; for example a'b becomes a\'b. A null input returns null, which the
        // string concatenation in MyHandler writes into the script as the text null.
        if (text == null) {
            return null;
        }
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    // Runs on the main thread because renderHandler is created while the activity is constructed.
    // WebView calls must happen there, which is why the network callback posts here instead of
    // touching the WebView itself.
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                default:
                    break;
                case 0:
                    InfoContentResult newsContent = (InfoContentResult) message.obj;

                    String title = newsContent.getTitle();

                    // Reparses the server's makedate from the yyyy-MM-dd HH:mm:ss form into the
                    // Chinese year/month/day display form.
                    String time = DateFormatUtils.format(DateFormatUtils.parse(
                            newsContent.getMakedate(), "yyyy-MM-dd HH:mm:ss"), "yyyy年MM月dd日 HH:mm");

                    // Joins the display time and media source with a space; an empty source still
                    // leaves the trailing space.
                    String makedate = new StringBuilder().append(time).append(" ").append(
                            StringUtils.isEmpty(newsContent.getMediasource()) ? "" : newsContent.getMediasource())
                            .toString();

                    String content = newsContent.getConent();

                    // Only CRLF pairs are stripped by this regex; lone \n or \r characters survive
                    // and are then escaped by escapeJs.
                    if (content != null && content.length() > 0) {
                        content = content.replaceAll("\\r\\n", "");
                    }

                    // Calls the template's rendeContext(title, time, content) with each argument
                    // escaped so quotes or backslashes in the article cannot end the string
                    // literal early.
                    webView.loadUrl("javascript:rendeContext('" + escapeJs(title) + "','" + escapeJs(makedate)
                            + "','" + escapeJs(content) + "')");
                    break;

            }
        }
    }

    // Target of the message sent from showContent; what 0 means the parsed article is in obj.
    private Handler renderHandler  = new MyHandler();

    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A goto: link carries an article id after the five-character prefix; for example
            // "goto:12345" opens id "12345". Any exception is swallowed so a bad link does
            // nothing.
            if (url.startsWith("goto:")) { // 关联其他资讯
                try {
                    openNewsById(url.substring(5));
                } catch (Exception e) {
                }
            } else if (url.startsWith("stock://")) { // 点击关联个股
                try {
                    String[] arr = url.split("\\/{1,2}");
                    if (arr.length > 2) {
                        String stockId = arr[1];
                        String stockName = URLDecoder.decode(arr[2], "utf8");
                        // When the code and name match no stock, nothing opens.
                        StockInfo2 stockInfo = stockHelper.findStock(stockId, stockName);
                        if (stockInfo != null) {
                            Analytics.getInstance().onEvent("click_gegu");
                            MinChartActivity.launch(getContext(), stockInfo
                                    .getStockName(), stockInfo.getStockCode(), stockInfo.getMarketID(),
                                    stockInfo.getType());
                        }
                    }
                } catch (Exception e) {
                }
            } else {
                // Every other URL is loaded in this same WebView instead of an external browser.
                view.loadUrl(url);
            }
            // Returning true in all cases means the WebView never handles a navigation by itself;
            // the branches above decide everything.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Cleared here and set in onPageFinished, so pageFinished tracks whether the current
            // load has completed.
            pageFinished = false;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pageFinished = true;
            // The rules page is skipped because only the article pages define changeFont.
            if (contentType != 100){
                try{
                    webView.loadUrl("javascript:changeFont('"+fontSizes[fontSizeIndex]+"')");
                }catch (Exception e){}
            }

            super.onPageFinished(view, url);

            // The article is requested only after the template has finished loading, so
            // rendeContext exists when the content arrives. A reload of the template starts a new
            // request.
            if("file:///android_asset/article_js.html".equals(url)){
                requestContent();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * 加载该页面的一些资源时
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }
    };

    WebChromeClient webChromeClient = new WebChromeClient(){
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,String defaultValue, JsPromptResult result) {

            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

            super.onReceivedTitle(view, title);
        }
    };

    private void loadLocalHtml() {
        try {
            webView.loadUrl("file:///android_asset/article_js.html");
        } catch (Exception e) {
            System.out.println("--loadLocalHtml-" + e);
        }
    }

    // The request is keyed only by newsId. The response is parsed as an InfoContentResult and
    // handed to showContent, and a loading dialog tied to the request handle covers the period
    // from onStart to onEnd.
    private void requestContent(){
        String urlStr = String.format("http://mapi.stockapp.example/cmsdata/getCmsContent?iiid=%s",newsId);
        Logger.debug(TAG,urlStr);
        sendRequest(new HttpRequest(0, urlStr, new ResponseCallback(getContext()) {
                    @Override
                    public void onSuccess(String msg, Object response) {
                        showContent(msg, (InfoContentResult) response);
                    }

                    @Override
                    public void onStart(RequestHandle requestHandle) {
                        super.onStart(requestHandle);
                        showDialog(requestHandle,"加载中...");
                    }

                    @Override
                    public void onEnd(RequestHandle requestHandle) {
                        super.onEnd(requestHandle);
                        hideDialog(requestHandle);
                    }

                    public void showContent(String msg, InfoContentResult content) {
                        // A null result shows a failure toast and leaves the template empty.
                        if (content == null){
                            Toast.makeText(InfoContentActivity.this,"请求内容数据失败",Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Rendering goes through renderHandler so that the WebView is only touched
                        // on the main thread.
                        Message message = renderHandler.obtainMessage(0);
                        message.obj = content;
                        renderHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String strMsg, Object rawData) {
                        super.onFailure(url, errorNo, strMsg, rawData);
                    }
                }, InfoContentResult.class));
    }
}
