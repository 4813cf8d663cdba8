/*
 * Shows a news or web page in a WebView and adds native features around it: a font-size panel, a
 * back stack of visited URLs with their titles, a progress bar, and a JavaScript bridge for user
 * data, watchlist stocks, favorites, sharing and comments. Article URLs get a list layout instead:
 * the WebView becomes the list header and the comment rows sit under it. Comment rows and the
 * bottom bar read the news record that commentInfoMap keeps for the adapter's current URL, so most
 * actions do nothing until getNewsInfo has filled it. Page scripts reach JsBridge through
 * addJavascriptInterface from API 17 up, and through prompt() messages in onJsPrompt below that.
 * Callbacks from the WebView's JavaScript thread are posted to the application's main handler
 * before they touch views.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.dialog.NewsCommentDialog;
import com.quanorio.tougu.module.zixun.events.StockAddSuccess;
import com.quanorio.tougu.module.zixun.events.StockDelSuccess;
import com.quanorio.tougu.net.result.newstock.StockListByGroupResult;
import com.quanorio.tougu.views.MyWebview;
import com.quanorio.tougu.views.xlistview.XListView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;

import org.json.JSONObject;

import com.quanorio.tougu.net.result.newstock.StockAddResult;
import unnamed.Analytics;
import unnamed.ApiUrls;
import com.quanorio.tougu.module.zixun.utils.PhoneUtils;
import com.quanorio.tougu.module.zhinengxuangu.presenter.IMyCollection;
import unnamed.CombinationDao;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.module.zixun.utils.PraiseManager;
import com.quanorio.tougu.net.result.comment.CommentListResult;
import com.quanorio.tougu.net.result.comment.CommentListResult.CommentItem;
import com.quanorio.tougu.module.zixun.presenter.IArticlePresenter;
import com.quanorio.tougu.module.zixun.jsonbean.DoPraiseResult;
import unnamed.DateFormatUtils;
import com.quanorio.tougu.module.zhinengxuangu.presenter.IMyInterest;
import unnamed.AppSettings;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.module.zixun.utils.EmojiUtils;
import unnamed.HttpRequest;
import unnamed.Logger;
import com.quanorio.tougu.presenter.IMinChartPresenter;
import com.quanorio.tougu.module.zixun.jsonbean.NewsInfoResult;
import com.quanorio.tougu.module.userinfo.jsonbean.LoginBaseResult;
import com.quanorio.tougu.presenter.IMyStockNewPresenter;
import com.quanorio.tougu.utils.DateUtils;
import unnamed.ApiEndpoints;
import unnamed.RequestSender;
import unnamed.RequestHandle;
import unnamed.RequestHeaders;
import unnamed.ResponseCallback;
import unnamed.ShareManager2;
import unnamed.ShareResult;
import unnamed.ShareWebImageContent;
import unnamed.StockDeleteHelper;
import unnamed.StockInfo2;
import unnamed.StringUtils;
import unnamed.ImageDownloader2;
import com.quanorio.tougu.utils.H5ToNativeUtils;
import unnamed.UserManager;

/**
 * webview形式的资讯页面
 */
public class JRJNewsWebViewActivity extends BaseActivity {

    /**
     * Log tag; the static token refresh helper uses it as well.
     */
    private static final String TAG = JRJNewsWebViewActivity.class.getName();

    /**
     * Shown below 100% page progress; the timer task and onProgressChanged both move it.
     */
    private ProgressBar progressBar;
    /**
     * Only set in the plain web layout; the list layout puts the WebView in the list header, so
     * this stays null there.
     */
    private ViewGroup webViewParent;
    /**
     * Either a MyWebview added to webview_parent or the WebView inflated into the list header;
     * onDestroy sets it to null after destroying it, and later callbacks check for that.
     */
    private WebView webView;

    /**
     * Intent URL after parseIntent has added a missing scheme and normalized it; loadData and
     * onReceivedTitle compare against it.
     */
    private String url;

    private String title;
    /**
     * True while the right title button shows the font-size icon; onPageStarted resets it for each
     * page, and while it is true onReceivedTitle leaves the title text alone.
     */
    private boolean showRight;
    private boolean showTitle;
    private long lastActionTime = 0l;
    /**
     * Back history of page URLs, pushed in onPageStarted and popped on back; when it holds fewer
     * than two entries, back closes the activity instead of going back in the WebView.
     */
    private Stack<String> urlStack = new Stack<String>();
    /**
     * Title for each URL in urlStack, so popHistory can restore the header title of the page that
     * becomes current.
     */
    private Map<String, String> titleMap = new HashMap<String, String>();
    /**
     * Single timer that drives the slow creep of the progress bar; onDestroy cancels it, after
     * which it cannot schedule again.
     */
    private Timer timer = new Timer();

    /**
     * The one creeping-progress task that is scheduled at a time; it is cancelled and cleared when
     * progress reaches 100 or a new one replaces it.
     */
    private TimerTask progressTimerTask;

    /**
     * Makes sure helpScript is injected at most once per load below API 17; it is cleared again
     * when progress falls to 25 or below.
     */
    private boolean jsHelperLoaded;

    /**
     * URL passed to the last loadData call, logged in shouldOverrideUrlLoading to compare with
     * later navigations.
     */
    private String rootUrl;

    private LinearLayout rootListLayout;
    private LinearLayout listHeadView;
    private XListView listView;

    private View fontSizeLayout;
    private RadioGroup fontSizeGroup;
    private RadioButton sizeButton1, sizeButton2, sizeButton3, sizeButton4;
    private View maskLayout;

    /**
     * Threshold base for onHtmlResize: only a reported page height above half of this value
     * resizes the WebView.
     */
    private int screenHeight = 0;

    /**
     * False from onPageStarted until onPageFinished; while false, CommentAdapter reports zero
     * rows, so comments never appear above a half-loaded article.
     */
    private boolean pageLoaded = false;

    // 当前页面不在应用自己的站点时, JsBridge 不给出用户数据, 也不改自选和收藏
    private volatile boolean outsidePage;

    /**
     * Favorite request saved while the user is sent to log in (request code 1012);
     * onActivityResult replays it with these four values.
     */
    private String pendingTitle;
    private String pendingUrl;
    private String pendingInfoId;
    private int pendingType;

    /**
     * Setup order matters here: parseIntent must succeed before any layout is built, and the
     * layout choice decides where webView, listView and the comment bar come from.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An invalid or missing URL closes the activity at once, before any view or EventBus
        // registration exists.
        if (!parseIntent()) {
            finish();
            return;
        }
        // Article URLs get the list layout with comments under the WebView; every other URL gets a
        // full-screen WebView.
        if (StringUtils.isArticleUrl(url)) {
            initListLayout();
        } else {
            initWebLayout();
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        fontSizeLayout = findViewById(R.id.layout_fontsize);
        maskLayout = findViewById(R.id.mask_layout);
        maskLayout.setOnClickListener(this);
        fontSizeGroup = (RadioGroup) findViewById(R.id.rg_fontsize_container);
        sizeButton1 = (RadioButton) findViewById(R.id.rb_size_1);
        sizeButton2 = (RadioButton) findViewById(R.id.rb_size_2);
        sizeButton3 = (RadioButton) findViewById(R.id.rb_size_3);
        sizeButton4 = (RadioButton) findViewById(R.id.rb_size_4);
        sizeButton1.setOnClickListener(this);
        sizeButton2.setOnClickListener(this);
        sizeButton3.setOnClickListener(this);
        sizeButton4.setOnClickListener(this);
        // Marks the saved font size (1 to 4) in the panel; any other stored value leaves no button
        // checked.
        switch (AppSettings.getInstance().getFontSize()) {
        case 1:
            fontSizeGroup.check(R.id.rb_size_1);
            break;
        case 2:
            fontSizeGroup.check(R.id.rb_size_2);
            break;
        case 3:
            fontSizeGroup.check(R.id.rb_size_3);
            break;
        case 4:
            fontSizeGroup.check(R.id.rb_size_4);
            break;
        }

        // Loads commenter avatars in CommentAdapter.getView.
        imageLoader = new ImageDownloader2(this);

        // Needed for the onEventMainThread handlers that report watchlist changes to the page;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Bridge helper script, loaded only below API 17, where the page calls the bridge through
     * prompt(); on newer versions it stays null and is never injected.
     */
    private static String helpScript;
    private static String articleToolsScript;
    static {
        // Both scripts are read once when the class loads and are kept as "javascript:" URLs,
        // ready to pass to loadUrl.
        if (Build.VERSION.SDK_INT < 17) {
            helpScript = "javascript:" + PhoneUtils.loadJSFile("js_help_news_webview.js");
        }
        // Article helper script whose functions (getHtmlHeight, isOldContent) the activity calls
        // later through loadUrl.
        articleToolsScript = "javascript:" + PhoneUtils.loadJSFile("jrjapp_article_tools.js");
    }

    /**
     * Set only below API 17, where onJsPrompt forwards prompt() messages to it by hand; on newer
     * versions a separate JsBridge instance is registered with the WebView and this field stays
     * null.
     */
    private JsBridge jsBridge;

    /**
     * Builds the article screen: an XListView whose header is the WebView, the comment adapter,
     * paging of comment pages and the bottom bar for reply, comment count, favorite and share.
     */
    private void initListLayout() {
        setContentView(R.layout.activity_news_detail_layout);
        rootListLayout = (LinearLayout) findViewById(R.id.layout_root_listview);
        listView = (XListView) findViewById(R.id.listView);
        // The header must be added before setAdapter so the WebView sits above the comment rows.
        listView.addHeaderView(createListHeader());
        // Pull-to-refresh is off; only load-more at the bottom is used for comment paging.
        listView.setPullRefreshEnable(false);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        commentAdapter = new CommentAdapter();
        listView.setAdapter(commentAdapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                if (commentAdapter == null) {
                } else if (commentAdapter.getCount() < 20) {

                } else if (StringUtils.isEmpty(commentAdapter.getCurrentUrl())) {

                } else {
                    // Comment pages hold 20 rows, so the next page index comes from the loaded
                    // count: 40 rows gives 40 / 20 + 1 = 3. Nothing loads when fewer than 20 rows
                    // are shown or no news record is cached yet.
                    int pageIndex = commentAdapter.getCount() / 20 + 1;
                    NewsInfoResult info = commentInfoMap.get(commentAdapter.getCurrentUrl());
                    if (info != null) {
                        // Action 3 tells onCommentListSuccess to append this page instead of
                        // replacing the list.
                        commentLoader.getCommentList(3, "103001092",
                                String.valueOf(info.getData().getPlid()), 20, pageIndex,
                                commentAdapter.getSortType());
                    }
                }
            }
        });

        listView.setScrollingCacheEnabled(false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // When scrolling stops, the page is asked for its height again so the header
                    // WebView can be resized to fit the article.
                    requestHtmlHeight();
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        commentLayout = (ViewGroup) findViewById(R.id.comment_layout);

        replyButton = (TextView) findViewById(R.id.tv_reply);
        replyButton.setOnClickListener(this);

        commentCountView = (TextView) findViewById(R.id.tv_comment_num);
        commentCountView.setOnClickListener(this);

        collectionCheckBox = (CheckBox) findViewById(R.id.iv_collection);
        collectionLayout = findViewById(R.id.layout_collection);
        collectionLayout.setOnClickListener(this);
        replyButton.setOnClickListener(this);

        shareButton = (ImageView) findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);
    }

    /**
     * Inflates the list header and sets up its WebView; the header keeps the WebView, and
     * onDestroy and oldContent later detach it from there.
     */
    private View createListHeader() {
        listHeadView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.webview_listhead, null);
        webView = (WebView) listHeadView.findViewById(R.id.webview);
        initWebView();
        return listHeadView;
    }

    /**
     * Plain web screen: a MyWebview is created in code and fills webview_parent.
     */
    private void initWebLayout() {
        setContentView(R.layout.activity_ask_detail_web);
        webViewParent = (ViewGroup) findViewById(R.id.webview_parent);
        webView = new MyWebview(this);
        initWebView();
        // Index 0 places the WebView beneath any other children of webview_parent, so overlays
        // declared in the layout stay on top.
        webViewParent.addView(webView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shared WebView setup for both layouts; it must run before the first loadUrl so the clients,
     * bridge and settings apply to that first load.
     */
    private void initWebView() {
        // 支持js脚本执行
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Default caching plus DOM storage, app cache and database storage let the page scripts
        // keep local state; zoom is off.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(false);
        Log.v("nhc", "ua->" + webView.getSettings().getUserAgentString());

        webView.getSettings().setUseWideViewPort(true);
        // From API 17 only @JavascriptInterface methods are exposed, so the bridge is registered
        // directly under the name "jrjapp".
        if (Build.VERSION.SDK_INT >= 17) {
            webView.addJavascriptInterface(new JsBridge(), "jrjapp");
        } else {
            // Below API 17 the platform's own searchBoxJavaBridge_ object is removed, and no
            // bridge is registered at all; page calls arrive as prompt() messages that onJsPrompt
            // sends to jsBridge.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            jsBridge = new JsBridge();
        }
        webView.setWebViewClient(webViewClient);
        // Below API 19 image loading is off until onPageFinished turns it on, so the page text
        // loads first.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.setWebChromeClient(webChromeClient);
        webView.setDownloadListener(new DownloadHandler());

    }

    @Override
    public void loadData() {
        super.loadData();
        if (StringUtils.isEmpty(url)) {
            finish();
        } else if (webView != null) {
            // Commas in the URL are escaped for the analytics event, e.g. "a.shtml?x=1,2" is sent
            // as "a.shtml?x=1%2c2".
            Analytics.getInstance().onEvent("click_wenzhang", url.replaceAll(",", "%2c"));
            rootUrl = url;
            // App-site URLs get the app's request headers; other sites get the headers chosen for
            // outside pages.
            webView.loadUrl(url, RequestHeaders.getHeaders(RequestHeaders.isAppUrl(url)));
            if (StringUtils.isArticleUrl(url)) {
                if (commentAdapter != null) {
                    commentAdapter.setCurrentUrl(url);
                }
                // Action 1: when the record arrives, the first comment page loads and, for a
                // logged-in user, the favorite state is checked.
                commentLoader.getNewsInfo(1, url);
            }
        }
    }

    /**
     * Reads the intent extras and sets up the title bar, then validates and repairs the URL. It
     * returns true only when the final URL passes isInvalidUrl, and only then is the intent title
     * stored in titleMap for it.
     */
    private boolean parseIntent() {
        boolean ret = false;
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        showRight = getIntent().getBooleanExtra("showright", false);
        showTitle = getIntent().getBooleanExtra("show_title", true);
        if (showTitle) {
            // The "show_title" extra defaults to true; false hides the whole title layout.
            setTitleText(title);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        // 右侧按钮点击切换字体设置面板
        titleRightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fontSizeLayout.getVisibility() == View.GONE) {
                    fontSizeLayout.setVisibility(View.VISIBLE);
                    AlphaAnimation anim = new AlphaAnimation(0.5f, 1f);
                    anim.setDuration(200);
                    fontSizeLayout.startAnimation(anim);
                } else {
                    AlphaAnimation anim = new AlphaAnimation(0.5f, 0f);
                    anim.setDuration(200);
                    fontSizeLayout.startAnimation(anim);
                    fontSizeLayout.setVisibility(View.GONE);
                }
            }
        });
        // With the font button showing, the title text is cleared; otherwise the button has no
        // text.
        if (showRight) {
            setTitleText("");
            titleRightText.setBackgroundResource(R.drawable.jrj_icon_fontchange);
        } else {
            titleRightText.setText("");
        }
        if (StringUtils.isInvalidUrl(url)) {
            Logger.d(TAG, "invalid url " + url);
        } else {
            Logger.d(TAG, "old url->" + url);
            if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("ftp://")) {
                // 调用方未加协议时默认补http
                url = "http://" + url;
            }
            // The URL is checked again after normalization because the normalized form can itself
            // be rejected.
            url = StringUtils.normalizeUrl(url, true);

            Logger.d(TAG, "new url->" + url);
            if (StringUtils.isInvalidUrl(url)) {
                Logger.d(TAG, "invalid new url " + url);
            } else {
                // The intent title becomes the first titleMap entry, so back navigation to the
                // root page shows it again.
                titleMap.put(url, title);
                ret = true;
            }
        }
        return ret;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!parseIntent()) {
            finish();
        } else {
            loadData();
        }
    }

    /**
     * Equal consecutive URLs are pushed only once, so a reload or repeated start does not need two
     * back presses.
     */
    private void pushHistory(String url) {
        if (urlStack.isEmpty() || !url.equals(urlStack.peek())) {
            urlStack.push(url);
        }
    }

    /**
     * Removes the current page and shows the title of the page now on top; the popped URL's title
     * is kept while that URL still appears lower in the stack, since another entry still needs it.
     */
    private void popHistory() {
        if (!urlStack.isEmpty()) {
            String url = urlStack.pop();
            if (!urlStack.contains(url)) {
                titleMap.remove(url);
            }
            if (!urlStack.isEmpty()) {
                setTitleText(titleMap.get(urlStack.peek()));
            }
        }
    }

    /**
     * Only the article layout needs the page height. The call is posted to the main handler
     * because callers include JsBridge methods on the WebView's script thread. The script replies
     * through onHtmlResize with from set to "call".
     */
    private void requestHtmlHeight() {
        if (listView != null) {
            Handler handler = MyApplication.getInstance().handler;
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl("javascript:jrjapp_article_tools.getHtmlHeight('call')");
                    }
                }
            });
        }
    }

    /**
     * URLs that H5ToNativeUtils handles as native functions open no screen here; every other URL
     * opens a new instance of this activity.
     */
    public static void startNews(Context context, String title, String url) {
        if (H5ToNativeUtils.isToNativeFunction(context, url)) {
        } else {
            Intent intent = new Intent(context, JRJNewsWebViewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    /**
     * Same as startNews, with the showright extra; links followed from articles use this with true
     * so the font button appears.
     */
    public static void startNewsWithRight(Context context, String title, String url, boolean showRight) {
        if (H5ToNativeUtils.isToNativeFunction(context, url)) {
        } else {
            Intent intent = new Intent(context, JRJNewsWebViewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.putExtra("showright", showRight);
            context.startActivity(intent);
        }
    }

    /*
     * 实现返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history only while urlStack has at least two entries; with one
        // entry the activity closes even though the WebView could still go back, e.g. after
        // same-URL redirects that pushHistory collapsed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView != null && webView.canGoBack()) {
                // Every handled back press returns true, so the base activity does not also close
                // the screen.
                if (urlStack.size() < 2) {
                    finish();
                } else {
                    webView.goBack();
                    popHistory();
                }
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Routes every navigation through native handling, injects the helper scripts at page start
     * and finish, records history, and replaces network failures with a retry overlay.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            Logger.d(TAG, "===========shouldOverrideUrlLoading=================" + " " + url + " rootUrl " + rootUrl);

            try {
                //处理网页协议
                if (H5ToNativeUtils.specialProcess(getContext(), url)) {
                    return true;
                }
                Uri uri = Uri.parse(url);
                //交给应用内页面处理的jrjapp链接
                if ("jrjapp".equals(uri.getScheme()) && "com.quanorio.stock".equals(uri.getHost())
                        && !StringUtils.isEmpty(uri.getPath())
                        && ("/stocks".equals(uri.getPath()) || uri.getPath().startsWith("/toapp"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse(url));
                    // If no activity resolves the intent, the link is dropped instead of throwing
                    // ActivityNotFoundException.
                    if (getPackageManager().resolveActivity(intent, 0) != null) {
                        startActivity(intent);
                    }
                    return true;
                }
                //处理本地协议
                if (H5ToNativeUtils.isToNativeFunction(getContext(), url)) {
                   return true;
                }
                // 图片处理
                if (!StringUtils.isEmpty(url)
                        && (url.endsWith("jpg") || url.endsWith("JPG") || url.endsWith("png") || url.endsWith("PNG")
                                || url.endsWith("gif") || url.endsWith("GIF"))) {

                    Intent intent = new Intent(JRJNewsWebViewActivity.this, ImageViewerActivity.class);
                    intent.putExtra("BUNDLE_PARAM_FILEPATH", url);
                    startActivity(intent);
                } else {
                    // STOCK_CODE_PATTERN decides whether the link names a stock; group 2 of the
                    // match is passed to MinChartActivity as the code.
                    Matcher matcher = StringUtils.STOCK_CODE_PATTERN.matcher(url);
                    // 个股链接打开分时页面
                    if (matcher.find()) {
                        Analytics.getInstance().onEvent("click_gegu");
                        MinChartActivity.launch(JRJNewsWebViewActivity.this, "", matcher.group(2), "", "s");
                    } else {
                        String rootURL = view.getUrl();
                        String targetUrl;
                        // Links followed from a page whose URL is a dated .shtml article
                        // (host/yyyy/mm/digits.shtml) are normalized before they are checked;
                        // links from other pages are kept as they are.
                        if (!StringUtils.isEmpty(rootURL)
                                && rootURL.matches("^http://(.*?)\\.jrj\\.com\\.cn(/.*?)?(/\\d{4}/\\d{2}/\\d+?\\.shtml)$")) {
                            targetUrl = StringUtils.normalizeUrl(url, true);
                        } else {
                            targetUrl = url;
                        }
                        if (!StringUtils.isEmpty(targetUrl)) {
                            // A dated article link always opens in a new instance of this screen
                            // with the font button, so each article gets its own comment list.
                            if (targetUrl.matches("^http://(.*?)\\.jrj\\.com\\.cn(/.*?)?(/\\d{4}/\\d{2}/\\d+?\\.shtml)$")) {
                                startNewsWithRight(getContext(), "", targetUrl, true);
                            } else {
                                // 判断webview的点击事件是否来自于touch事件
                                final WebView.HitTestResult result = webView.getHitTestResult();

                                if (null == result || result.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                                    view.loadUrl(url, RequestHeaders.getHeaders(RequestHeaders.isAppUrl(url)));
                                } else {
                                    startNewsWithRight(getContext(), "", targetUrl, true);

                                }
                            }

                        }
                    }
                }

            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
            // Exceptions from any step are logged, and true is still returned, so a failed link
            // loads nothing.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageLoaded = false;
            // Set here, before page scripts can call the bridge, so JsBridge already knows whether
            // this page is outside the app's own site when it decides to hide user data.
            outsidePage = !RequestHeaders.isAppUrl(url);

            if (Build.VERSION.SDK_INT < 17) {
                view.loadUrl(helpScript);
            }

            if (!StringUtils.isEmpty(url) && StringUtils.isArticleUrl(url)) {
                // Injected early so article functions exist for scripts that run during loading;
                // onPageFinished injects it again.
                view.loadUrl(articleToolsScript);
            }

            clearTitleRightText();

            // The blank page loaded after an error is not put in the history.
            if (!"about:blank".equals(url)) {
                pushHistory(url);
            }

            // Mobile article pages of the pattern mapp host /news/.../yyyy/mm/digits.shtml show
            // the font icon and an empty title; any other page clears the icon and showRight.
            if (url.matches("http://mapp\\.jrj\\.com\\.cn/news/.+?/\\d{4}/\\d{2}/\\d+?\\.shtml")) {
                titleRightText.setBackgroundResource(R.drawable.jrj_icon_fontchange);
                showRight = true;
                setTitleText("");
            } else {
                titleRightText.setBackgroundResource(0);
                showRight = false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageLoaded = true;
            // Turns image loading back on below API 19, where initWebView switched it off.
            if (webView != null && !webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
            // Rows are refreshed 500 ms later, since getCount starts returning the real count only
            // now that pageLoaded is true.
            MyApplication.getInstance().handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (commentAdapter != null) {
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            }, 500);

            Logger.d(TAG, "========================onPageFinished getHeight=========================" + " "
                    + view.getHeight() + " | " + view.getContentHeight());
            if (webView == null || StringUtils.isEmpty(url) || !StringUtils.isArticleUrl(url)) {

            } else {
                view.loadUrl(articleToolsScript);
                // The listener is removed before it is added again so repeated page finishes do
                // not register domChanged twice.
                webView.loadUrl("javascript:window.removeEventListener('DOMSubtreeModified', domChanged);");
                webView.loadUrl("javascript:window.addEventListener('DOMSubtreeModified', domChanged);");
                // Cached records skip the request; loadData's own getNewsInfo call may already
                // have filled this entry.
                NewsInfoResult info = commentInfoMap.get(url);
                if (info == null) {
                    commentLoader.getNewsInfo(1, url);
                }
            }
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.d(TAG, "onReceivedError errorCode->" + errorCode + " description->" + description + " failingUrl->"
                    + failingUrl);

            if ("-1".equals(errorCode)) {
                refreshTokenAndReload(view, failingUrl, getContext(), JRJNewsWebViewActivity.this);
            } else {
                // 如果出错，清空webview的内容
                view.loadDataWithBaseURL(null, "<html><head><title>金融界</title></head><body></body></html>",
                        "text/html", "utf-8", null);
                // The overlay hides contentLayout and shows the no-network icon and message;
                // tapping it reloads failingUrl and brings the content back.
                contentLayout.setVisibility(View.GONE);
                loadVg.setVisibility(View.VISIBLE);
                loadIv.setBackgroundResource(R.drawable.icon_nonet);
                loadTv.setText("网络连接异常，请点击屏幕重试");
                loadVg.setClickable(true);
                loadVg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The reload uses no extra request headers, unlike loadData and in-place
                        // navigations.
                        view.loadUrl(failingUrl);
                        loadVg.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }

                });

            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }
    };

    /**
     * Handles the prompt() side of the bridge below API 17, keeps the title map up to date, and
     * drives the progress bar.
     */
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
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {

            boolean ret = false;
            if (Build.VERSION.SDK_INT < 17) {
                // 低版本通过prompt调用JsBridge

                if ("getMyStocks".equals(message)) {
                    // Only getters answer through confirm with a value; methods without a result
                    // end the prompt with cancel.
                    result.confirm(jsBridge.getMyStocks());
                    ret = true;
                } else if ("addToMyStocks".equals(message)) {
                    if (!StringUtils.isEmpty(defaultValue)) {
                        try {
                            JSONObject obj = new JSONObject(defaultValue);
                            // A missing key or bad JSON throws inside the try, so the bridge call
                            // is skipped but the prompt is still cancelled below.
                            jsBridge.addToMyStocks(obj.getString("stockCode"), obj.getString("stockName"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    result.cancel();
                    ret = true;
                } else if ("delFromMyStocks".equals(message)) {
                    if (!StringUtils.isEmpty(defaultValue)) {
                        try {
                            JSONObject obj = new JSONObject(defaultValue);
                            jsBridge.delFromMyStocks(obj.getString("stockCode"), obj.getString("stockName"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    result.cancel();
                    ret = true;
                } else if ("doComment".equals(message)) {
                    if (!StringUtils.isEmpty(defaultValue)) {
                        try {
                            JSONObject obj = new JSONObject(defaultValue);
                            jsBridge.doComment(obj.getString("appId"), obj.getLong("newsId"), obj.getLong("commentId"),
                                    obj.getString("replyToid"), obj.getString("replyToName"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    result.cancel();
                    ret = true;
                } else if ("shareTo".equals(message)) {
                    if (!StringUtils.isEmpty(defaultValue)) {
                        try {
                            JSONObject obj = new JSONObject(defaultValue);
                            jsBridge.shareTo(obj.getString("title"), obj.getString("summary"), obj
                                    .getString("targetUrl"), obj.getString("imageUrl"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    result.cancel();
                    ret = true;
                } else if ("h5SendTitle".equals(message)) {
                    if (!StringUtils.isEmpty(defaultValue)) {
                        try {
                            JSONObject obj = new JSONObject(defaultValue);
                            jsBridge.h5SendTitle(obj.getString("title"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    result.cancel();
                    ret = true;
                } else if ("setRightBtn".equals(message)) {
                    if (!StringUtils.isEmpty(defaultValue)) {
                        try {
                            JSONObject obj = new JSONObject(defaultValue);
                            jsBridge.setRightBtn(obj.getString("title"), obj.getString("url"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    result.cancel();
                    ret = true;
                } else if ("setCommentResult".equals(message)) {
                    if (!StringUtils.isEmpty(defaultValue)) {
                        try {
                            JSONObject obj = new JSONObject(defaultValue);
                            jsBridge.setCommentResult(obj.getInt("resultCode"), obj.getString("message"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    result.cancel();
                    ret = true;
                } else if ("getFontSize".equals(message)) {
                    // The int font size is sent back as text, since a prompt can only return a
                    // string.
                    result.confirm(String.valueOf(jsBridge.getFontSize()));
                    ret = true;
                } else if ("getUserId".equals(message)) {
                    result.confirm(jsBridge.getUserId());
                    ret = true;
                } else if ("getUserName".equals(message)) {
                    result.confirm(jsBridge.getUserName());
                    ret = true;
                } else if ("addFavorites".equals(message)) {
                    if (!StringUtils.isEmpty(defaultValue)) {
                        try {
                            JSONObject obj = new JSONObject(defaultValue);
                            jsBridge.addFavorites(obj.getString("title"), obj.getString("url"), obj
                                    .getString("fid"), obj.getInt("type"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    result.cancel();
                    ret = true;
                } else if ("delFavorites".equals(message)) {
                    if (!StringUtils.isEmpty(defaultValue)) {
                        try {
                            JSONObject obj = new JSONObject(defaultValue);
                            jsBridge.delFavorites(obj.getString("fid"), obj.getInt("type"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    result.cancel();
                    ret = true;
                } else if ("onHtmlResize".equals(message)) {
                    if (!StringUtils.isEmpty(defaultValue)) {
                        try {
                            JSONObject obj = new JSONObject(defaultValue);
                            jsBridge.onHtmlResize(obj.getInt("width"), obj.getInt("height"), obj.getString("from"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    result.cancel();
                    ret = true;
                } else if ("getRequestHeaderValue".equals(message)) {
                    if (!StringUtils.isEmpty(defaultValue)) {
                        try {
                            JSONObject obj = new JSONObject(defaultValue);
                            jsBridge.getRequestHeaderValue(obj.getString("headkey"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    result.cancel();
                    ret = true;
                } else if ("oldContent".equals(message)) {
                    // 旧版正文：webview移出列表单独显示
                    jsBridge.oldContent();
                    result.cancel();
                    ret = true;
                } else {
                    // Unrecognised messages go to the default handler, which shows a normal prompt
                    // dialog.
                    ret = super.onJsPrompt(view, url, message, defaultValue, result);
                }
            } else {
                ret = super.onJsPrompt(view, url, message, defaultValue, result);
            }
            return ret;
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            if (!showRight && (StringUtils.isEmpty(title) || !title.contains("quanorio.com"))) {
                setTitleText(title);
            }
            // An empty title falls back to the intent title, but only when the page is the
            // activity's own root url.
            if (StringUtils.isEmpty(title)) {
                if (url.equals(webView.getUrl())) {
                    titleMap.put(webView.getUrl(), JRJNewsWebViewActivity.this.title);
                }
            } else {
                titleMap.put(webView.getUrl(), title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 进度<=25时重置标记，之后再次注入辅助脚本
            if (newProgress <= 25) {
                jsHelperLoaded = false;
            } else if (!jsHelperLoaded && Build.VERSION.SDK_INT < 17) {
                view.loadUrl(helpScript);
                jsHelperLoaded = true;
            }

            // At 100 the bar hides and the creeping task stops, so the timer does not keep moving
            // a hidden bar.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                if (progressTimerTask != null) {
                    progressTimerTask.cancel();
                    progressTimerTask = null;
                }

            } else {

                // A load that starts while the bar is hidden shows it at 10 and starts a fresh
                // creeping task.
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(10);
                    if (progressTimerTask != null) {
                        progressTimerTask.cancel();
                        progressTimerTask = null;
                    }
                    // Every tick adds 1 on the UI thread until 80, e.g. from 10 it reaches 80
                    // after about 70 ticks, roughly 14 seconds; the real progress takes over once
                    // it is higher.
                    progressTimerTask = new TimerTask() {

                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (progressBar.getProgress() < 80) {
                                        progressBar.setProgress(progressBar.getProgress() + 1);
                                    }
                                }
                            });
                        }
                    };
                    // No delay, then a tick every 200 ms on the shared timer thread.
                    timer.schedule(progressTimerTask, 0, 200);
                }
                // The bar only moves forward: a reported value below what the timer reached is
                // ignored.
                if (progressBar.getProgress() < newProgress) {
                    progressBar.setProgress(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    };

    private ImageDownloader2 imageLoader;

    /**
     * Files the WebView would download are handed to any app that can view the URL.
     */
    class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Gets a new access token with the stored login token and passport id, saves it, and reloads
     * url with app headers. Nothing is sent when either stored value is empty.
     */
    private static void refreshTokenAndReload(final WebView webView, final String url, final Context context, RequestSender executor) {
        Log.v(TAG, "onAccessTokenFailure");

        if (!StringUtils.isEmpty(UserManager.getInstance().getPassportId()) && !StringUtils.isEmpty(UserManager.getInstance().getLoginToken())) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("loginToken", UserManager.getInstance().getLoginToken());
            params.put("passportId", UserManager.getInstance().getPassportId());
            params.put("charset", "utf8");
            Logger.d(TAG, ApiEndpoints.GET_ACCESS_TOKEN);
            Logger.d(TAG, params.keySet().toString());

            HttpRequest<LoginBaseResult> request = new HttpRequest<LoginBaseResult>(1,
                    ApiEndpoints.GET_ACCESS_TOKEN, params, new ResponseCallback<LoginBaseResult>(context) {

                @Override
                public void onSuccess(String response, LoginBaseResult data) {
                    Log.v(TAG, "onAccessTokenFailure onSuccess");
                    // Only resultCode 0 with a non-empty token counts; any other response leaves
                    // the user data and page unchanged.
                    if (data.getResultCode() == 0 && !StringUtils.isEmpty(data.getAccessToken())) {
                        UserManager.getInstance().setAccessToken(data.getAccessToken());
                        UserManager.save(context, UserManager.getInstance());
                        webView.loadUrl(url, RequestHeaders.getHeaders(true));
                        Log.v(TAG, "onAccessTokenFailure onSuccess setuserinfo");
                    }
                }

                @Override
                public void onStart(RequestHandle requestCall) {
                    super.onStart(requestCall);
                }

                @Override
                public void onEnd(RequestHandle requestCall) {
                    super.onEnd(requestCall);
                }

                @Override
                public void onFailure(String response, int resultCode, String errMsg, Object data) {
                    Log.v(TAG, "onAccessTokenFailure onFailure");
                    // The base failure handling runs only when data is not a parsed
                    // LoginBaseResult, so a structured error response ends quietly with the log
                    // line above.
                    if (data == null || !(data instanceof LoginBaseResult)) {
                        super.onFailure(response, resultCode, errMsg, data);
                    }
                }
            }, LoginBaseResult.class);
            // The request goes out through the RequestSender passed in, which is this activity
            // when called from the WebView client.
            executor.send(request);

        }

    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            if (webViewParent != null) {
                webViewParent.removeAllViews();
            }
            if (rootListLayout != null) {
                rootListLayout.removeAllViews();
            }
            if (listHeadView != null) {
                listHeadView.removeAllViews();
            }
            // Loading is stopped and child views are removed before destroy; webView is then set
            // to null so pending posted runnables skip it.
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (progressTimerTask != null) {
            progressTimerTask.cancel();
            progressTimerTask = null;
        }
        // Cancelling the timer after its task ends all background progress ticks; the timer cannot
        // be used again.
        timer.cancel();
        hideSoftInput();
        // Pairs with the registration at the end of onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Run at every page start so text set by an earlier page's setRightBtn does not remain.
     */
    private void clearTitleRightText() {
        titleRightText.setText(null);
    }

    /**
     * Created on first share and reused for later shares.
     */
    private ShareManager2 shareManager;

    /** Opens the share panel for a page: title, summary, link and picture. */
    private void showShare(String title, String summary, String targetUrl, String imageUrl) {
        share(title, summary, targetUrl, imageUrl, null);
    }

    /**
     * Opens the share panel. ShareManager2 reports the outcome itself (toasts) and takes no
     * listener, so the listener is not called.
     */
    private void share(String title, String summary, String targetUrl, String imageUrl, UMShareListener listener) {
        // Lazy creation keeps one ShareManager2 for the life of the activity.
        if (shareManager == null) {
            shareManager = new ShareManager2(this);
        }
        // The share content carries the four page fields; openShareDialog shows the choice of
        // share targets.
        ShareWebImageContent content = new ShareWebImageContent();
        content.title = title;
        content.summary = summary;
        content.targetUrl = targetUrl;
        content.imageUrl = imageUrl;
        shareManager.openShareDialog(content);
    }

    ///////////////////////////////////////////////////////////////////////////////
    /////////////////////      Comment ADAPTER       //////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////

    private CommentAdapter commentAdapter;
    /**
     * Used only for getStockFromDb lookups from JsBridge; the price and trade callbacks are empty
     * because this screen shows no quotes.
     */
    private IMinChartPresenter stockQueryHelper = new IMinChartPresenter(this) {

        @Override
        public void onStockPrice(String uuid) {

        }

        @Override
        public void onStockTradeMx(String response) {
        }
    };
    /**
     * Reports favorite status and changes for the current article by updating the bottom-bar
     * checkbox; add and delete also tell other screens through a local broadcast.
     */
    private IMyCollection collectionManager = new IMyCollection(this) {

        // Answer to isFavorites at article load: the checkbox shows whether the article is already
        // saved.
        @Override
        public void onIsFavoritesSuccess(boolean success) {
            if (collectionCheckBox != null) {
                if (success) {
                    collectionCheckBox.setChecked(true);
                } else {
                    collectionCheckBox.setChecked(false);
                }
            }
        }

        @Override
        public void onAddFavoritesSuccess() {
            MyApplication.getInstance().showToast("添加收藏成功！");
            if (collectionCheckBox != null) {
                collectionCheckBox.setChecked(true);
            }
            // The "action_collection_changed" broadcast lets other screens that list favorites
            // refresh after this change.
            Intent intent = new Intent("action_collection_changed");
            LocalBroadcastManager.getInstance(JRJNewsWebViewActivity.this).sendBroadcast(intent);
        }

        @Override
        public void onDelFavoritesSuccess(String uuid) {
            MyApplication.getInstance().showToast("删除收藏成功！");
            if (collectionCheckBox != null) {
                collectionCheckBox.setChecked(false);
            }
            Intent intent = new Intent("action_collection_changed");
            LocalBroadcastManager.getInstance(JRJNewsWebViewActivity.this).sendBroadcast(intent);
        }
    };
    /**
     * Removes watchlist stocks for delFromMyStocks.
     */
    private StockDeleteHelper stockDeleteHelper = new StockDeleteHelper(this);
    /**
     * Comment rows; each entry is an array whose last element is the comment itself and whose
     * first element, when there are two or more, is the comment it answers.
     */
    private List<CommentItem[]> commentList = new ArrayList<CommentItem[]>();
    private IMyStockNewPresenter newsApi = new IMyStockNewPresenter(this);
    /**
     * Handles the news record, comment list, posting and praise results. Action codes tell the
     * callbacks what to do next: for news info, 1 loads comments and 2 shares; for comment lists,
     * 1 and 4 replace, 3 appends, and 4 also scrolls to the new comments.
     */
    private IArticlePresenter commentLoader = new IArticlePresenter(this) {
        @Override
        public void onNewsInfoSuccess(int action, String newsUrl, final NewsInfoResult data) {
            // The record is cached by URL before anything else, since sort changes, paging,
            // posting, favorites and sharing all look it up later.
            commentInfoMap.put(newsUrl, data);
            if (1 == action) {
                // The first comment page uses the current sort type, or 0 when there is no adapter
                // (the plain web layout).
                commentLoader.getCommentList(1, "103001092", String
                        .valueOf(data.getData().getPlid()), 20, 1, commentAdapter == null ? 0 : commentAdapter
                        .getSortType());
                if(UserManager.getInstance().isLogin()){
                    collectionManager.isFavorites(UserManager.getInstance().getUserId(),data.getData().getIiid(), 0);

                    // Interest tag 0 records that a logged-in user opened the article; 1, 2 and 3
                    // below record commenting, favorite taps and shares.
                    statisticsTracker.usertagnews(UserManager.getInstance().getUserId(),UserManager.getInstance().getUserName(),data.getData().getTitle(),data.getData().getInfourl(),data.getData().getIiid(),0);
                }
            } else if (2 == action) {
                String query = null;
                try {
                    query = new URL(data.getData().getInfourl()).getQuery();
                } catch (MalformedURLException e) {

                }
                // The share link gets shareflag=1 with the right separator: ".../a.shtml" becomes
                // ".../a.shtml?shareflag=1", and ".../a.shtml?id=5" becomes
                // ".../a.shtml?id=5&shareflag=1". A URL that fails to parse counts as having no
                // query.
                final String url = data.getData().getInfourl() + (StringUtils.isEmpty(query) ? "?" : "&") + "shareflag=1";
                // imgurl can list several comma-separated images; only the first is shared, and an
                // empty value shares none.
                final String imgUrl = StringUtils.isEmpty(data.getData().getImgurl()) ? null :  data.getData().getImgurl().split(",")[0];
                JRJNewsWebViewActivity.this.share(data.getData().getTitle(), data.getData().getDetail(), url, imgUrl, new UMShareListener() {
                    @Override
                    public void onResult(ShareResult shareResult) {
                        Logger.d(TAG, "===============================分享成功================================= ");

                        if(UserManager.getInstance().isLogin()){

                            statisticsTracker.usertagnews(UserManager.getInstance().getUserId(),UserManager.getInstance().getUserName(),data.getData().getTitle(),data.getData().getInfourl(),data.getData().getIiid(),3);
                        }

                    }

                    @Override
                    public void onError(ShareResult shareResult, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(ShareResult shareResult) {

                    }
                });
            }
        }

        @Override
        public void onDoCommentSuccess() {
            if (commentDialog != null) {
                commentDialog.dismissWithClear(true);
            }

            if (commentAdapter == null || StringUtils.isEmpty(commentAdapter.getCurrentUrl())) {

            } else {
                NewsInfoResult info = commentInfoMap.get(commentAdapter.getCurrentUrl());
                if (info != null) {
                    commentLoader.getCommentList(4, "103001092", String.valueOf(info
                            .getData().getPlid()), 20, 1, commentAdapter.getSortType());

                    if(UserManager.getInstance().isLogin()){

                        statisticsTracker.usertagnews(UserManager.getInstance().getUserId(),UserManager.getInstance().getUserName(),info.getData().getTitle(),info.getData().getInfourl(),info.getData().getIiid(),1);
                    }
                }
            }
        }

        @Override
        public void onDoPraiseSuccess(CommentItem oldItem, DoPraiseResult result) {
            oldItem.setSupportNum(result.getSupportNum());
            PraiseManager.getInstance().addToPraisedNews(String.valueOf(result.getCommentId()));
            commentAdapter.notifyDataSetChanged();
        }

        @Override
        public void onCommentListSuccess(int action, CommentListResult page) {
            // Only load-more (action 3) keeps the earlier rows; every other action starts again
            // from this page.
            if (3 != action) {
                commentList.clear();
            }
            if (commentCountView != null) {
                commentCountView.setText(String.valueOf(page.getTotalCount()));
            }
            commentList.addAll(page.getListData());
            if (listView != null) {
                // A page shorter than 20 is the last one: load-more is disabled and a row with an
                // empty-id comment is added, which getView draws as the "no comments" or "no more
                // comments" notice.
                if (page.getListData().size() < 20) {
                    listView.setPullLoadEnable(false);
                    commentList.add(new CommentItem[] { new CommentItem() });
                } else {
                    listView.setPullLoadEnable(true);
                }
            }
            if (commentAdapter != null) {
                commentAdapter.notifyDataSetChanged();
            }
            // After a post, the list jumps to position 2, the same place the comment-count button
            // scrolls to.
            if (4 == action) {
                // 新评论第一页，展示新加进去的评论
                MyApplication.getInstance().handler.post(new Runnable() {

                    @Override
                    public void run() {
                        JRJNewsWebViewActivity.this.listView.setSelection(2);
                    }
                });
            }
        }
    };
    /**
     * Sends the usertagnews interest events; the overrides only call the base methods.
     */
    private IMyInterest statisticsTracker = new IMyInterest(this){

        @Override
        public void onPoseUsertag() {
            super.onPoseUsertag();
        }

        @Override
        public void onPostUsertagnews() {
            super.onPostUsertagnews();
        }
    };
    /**
     * Comment rows under the article WebView. It holds which article's comments are shown and the
     * sort order, and it reads commentList and pageLoaded from the activity.
     */
    class CommentAdapter extends BaseAdapter {

        /**
         * URL whose cached news record supplies the comment thread id for paging, sorting, praise
         * and posting.
         */
        private String currentUrl;
        /**
         * 1 for the hot sort button and 0 for the time sort button; 0 by default.
         */
        private int sortType;

        /**
         * One shared listener for the praise button, the row body and the two sort buttons; the
         * row buttons find their comment through the view tag that getView sets.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.layout_zan:
                    // The tag holds the row's comment array, and the last element is the comment
                    // that was tapped.
                    CommentItem item[] = (CommentItem[]) v.getTag();
                    if (item != null && item.length > 0) {
                        CommentItem c = item[item.length - 1];
                        // A comment already praised on this device only gets a toast; no request
                        // is sent.
                        if (PraiseManager.getInstance().isPraisedNews(c.getId())) {
                            MyApplication.getInstance().showToast("您已经点过赞了");
                        } else {
                            NewsInfoResult news = commentInfoMap.get(commentAdapter.getCurrentUrl());
                            if (news != null) {
                                commentLoader.doPraise(c, "103001092", news.getData().getPlid(), c.getId());
                            }
                        }
                    }

                    break;
                case R.id.layout_comment_root:
                    item = (CommentItem[]) v.getTag();
                    if (item != null && item.length > 0) {
                        CommentItem c = item[item.length - 1];
                        // Anonymous senders show a district-based name. The reply goes to the
                        // thread root: the comment's own id when replyRootid is null or "0",
                        // otherwise replyRootid; the tapped comment is the direct target.
                        showCommentDialog("网友".equals(c.getSenderName()) ? String.format(
                                "金融界%s网友", c.getDistrict()) : c.getSenderName(),
                                (c.getReplyRootid() == null || "0".equals(c.getReplyRootid())) ? c.getId() : c.getReplyRootid(), c
                                        .getId());
                    }

                    break;
                case R.id.item_order_hot:
                    // Switching sort order only reloads when the order actually changes, and
                    // always from page 1 with action 1, which replaces the rows.
                    if (commentAdapter != null && commentAdapter.getSortType() != 1) {
                        commentAdapter.setSortType(1);
                        if (!StringUtils.isEmpty(commentAdapter.getCurrentUrl())) {
                            NewsInfoResult info = commentInfoMap.get(commentAdapter.getCurrentUrl());
                            if (info != null) {
                                commentLoader.getCommentList(1, "103001092", String
                                        .valueOf(info.getData().getPlid()), 20, 1, commentAdapter.getSortType());
                            }
                        }
                    }
                    break;
                case R.id.item_order_time:
                    if (commentAdapter != null && commentAdapter.getSortType() != 0) {
                        commentAdapter.setSortType(0);
                        if (!StringUtils.isEmpty(commentAdapter.getCurrentUrl())) {
                            NewsInfoResult info = commentInfoMap.get(commentAdapter.getCurrentUrl());
                            if (info != null) {
                                commentLoader.getCommentList(1, "103001092", String
                                        .valueOf(info.getData().getPlid()), 20, 1, commentAdapter.getSortType());
                            }
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        };

        public String getCurrentUrl() {
            return currentUrl;
        }

        public void setCurrentUrl(String currentUrl) {
            this.currentUrl = currentUrl;
        }

        public int getSortType() {
            return sortType;
        }

        public void setSortType(int sortType) {
            this.sortType = sortType;
        }

        @Override
        public int getCount() {
            // Zero rows until the page has finished, so comments never show above a blank or
            // half-drawn article.
            return pageLoaded ? commentList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return commentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentViewHolder holder;
            // A new row is inflated and its listeners attached only once; reused rows keep them
            // and only get new data and tags.
            if (convertView == null) {
                convertView = LayoutInflater.from(JRJNewsWebViewActivity.this).inflate(R.layout.news_comment_item,
                        null);
                holder = new CommentViewHolder();
                holder.topLayout = convertView.findViewById(R.id.layout_comment_top);

                holder.orderGroup = (RadioGroup) convertView.findViewById(R.id.pager_indicator);
                holder.hotButton = ((RadioButton) convertView.findViewById(R.id.item_order_hot));
                holder.timeButton = (RadioButton) convertView.findViewById(R.id.item_order_time);

                holder.hotButton.setOnClickListener(clickListener);
                holder.timeButton.setOnClickListener(clickListener);

                holder.commentRootLayout = convertView.findViewById(R.id.layout_comment_root);

                holder.commentRootLayout.setOnClickListener(clickListener);

                holder.headImage = (ImageView) convertView.findViewById(R.id.iv_head_image);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);

                holder.zanCheckBox = (CheckBox) convertView.findViewById(R.id.tv_zan);
                holder.zanLayout = convertView.findViewById(R.id.layout_zan);
                holder.zanLayout.setOnClickListener(clickListener);

                holder.replyToLayout = convertView.findViewById(R.id.layout_comment_to);
                holder.replyToNameText = (TextView) convertView.findViewById(R.id.tv_to_name);
                holder.replyToContentText = (TextView) convertView.findViewById(R.id.tv_to_content);

                holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                holder.emptyLayout = convertView.findViewById(R.id.layout_comment_empty);
                holder.fromIcon = (ImageView) convertView.findViewById(R.id.img_from);

                convertView.setTag(holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }

            // Only the first row shows the sort header, checked to match sortType.
            if (position == 0) {
                holder.topLayout.setVisibility(View.VISIBLE);
                if (sortType == 1) {
                    holder.orderGroup.check(R.id.item_order_hot);
                } else {
                    holder.orderGroup.check(R.id.item_order_time);
                }
            } else {
                holder.topLayout.setVisibility(View.GONE);
            }

            CommentItem data[] = (CommentItem[]) getItem(position);
            if (data != null && data.length > 0) {
                // An empty id marks the placeholder added in onCommentListSuccess; when it is the
                // only row, there are no comments at all.
                if (StringUtils.isEmpty(data[data.length - 1].getId())) {
                    holder.commentRootLayout.setVisibility(View.GONE);
                    holder.emptyLayout.setVisibility(View.VISIBLE);
                    if (getCount() == 1) {
                        ((TextView) holder.emptyLayout.findViewById(R.id.empty_txt)).setText("暂无相关评论");
                    } else {
                        ((TextView) holder.emptyLayout.findViewById(R.id.empty_txt)).setText("暂无更多评论");
                    }
                } else {
                    holder.commentRootLayout.setVisibility(View.VISIBLE);
                    holder.emptyLayout.setVisibility(View.GONE);

                    // Tags connect the click listener to this row's data; they are reset here
                    // because views are reused across rows.
                    holder.commentRootLayout.setTag(data);
                    holder.zanLayout.setTag(data);
                    CommentItem commentItem = data[data.length - 1];
                    imageLoader.downLoadImage(commentItem.getHeadPic(), holder.headImage,
                            R.drawable.head_default, R.drawable.head_default);
                    holder.nameText
                            .setText("网友".equals(commentItem.getSenderName()) ? String.format(
                                    "金融界%s网友", commentItem.getDistrict()) : commentItem.getSenderName());
                    holder.timeText.setText(DateUtils.getTimeAgoString(commentItem.getCtime(), "yyyy-MM-dd hh:mm:ss"));

                    holder.zanCheckBox.setText(commentItem.getSupportNum());

                    holder.contentText.setText(HtmlUtils.parseImgTag(JRJNewsWebViewActivity.this, 0, EmojiUtils.transStringWithWebcode(commentItem.getContent()), null));
                    // The praise checkbox follows the device's record of praised ids, not anything
                    // sent by the server.
                    if (PraiseManager.getInstance().isPraisedNews(commentItem.getId())) {
                        holder.zanCheckBox.setChecked(true);
                    } else {
                        holder.zanCheckBox.setChecked(false);
                    }

                    // Device types "1" and "2" show the phone icon; anything else, including null,
                    // shows the computer icon.
                    if ("1".equals(commentItem.getDeviceType())
                            || "2".equals(commentItem.getDeviceType())) {
                        holder.fromIcon.setImageResource(R.drawable.icon_from_phone);
                    } else {
                        holder.fromIcon.setImageResource(R.drawable.icon_from_pc);
                    }

                    // For two or more elements, element 0 is drawn as the quoted comment being
                    // answered.
                    if (data.length > 1) {
                        CommentItem item = data[0];
                        holder.replyToLayout.setVisibility(View.VISIBLE);
                        holder.replyToNameText
                                .setText("网友".equals(item.getSenderName()) ? String.format(
                                        "金融界%s网友", item.getDistrict()) : item.getSenderName());
                        holder.replyToContentText.setText(HtmlUtils.parseImgTag(JRJNewsWebViewActivity.this, 0, EmojiUtils.transStringWithWebcode(item
                                .getContent()), null));
                    } else {
                        holder.replyToLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                // Rows without data clear their tags so a click cannot act on a comment from an
                // earlier bind.
                holder.commentRootLayout.setTag(null);
                holder.zanLayout.setTag(null);
            }

            return convertView;
        }

    }

    /**
     * Caches the views of one comment row so getView looks them up only when a row is inflated.
     */
    static class CommentViewHolder {

        View topLayout;
        RadioGroup orderGroup;
        RadioButton hotButton;
        RadioButton timeButton;

        View commentRootLayout;
        ImageView headImage;
        TextView nameText;
        TextView timeText;

        CheckBox zanCheckBox;
        View zanLayout;

        // 被回复的评论
        View replyToLayout;
        TextView replyToNameText;
        TextView replyToContentText;

        TextView contentText;

        // empty area
        View emptyLayout;

        ImageView fromIcon;
    }

    /////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////// COMMENT UI ////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////

    private ViewGroup commentLayout;
    private TextView replyButton;

    private TextView commentCountView;
    private CheckBox collectionCheckBox;
    private View collectionLayout;

    private ImageView shareButton;

    private NewsCommentDialog commentDialog;
    /**
     * News record for each article URL, filled by onNewsInfoSuccess; a missing entry makes
     * comment, favorite and share actions do nothing.
     */
    private Map<String, NewsInfoResult> commentInfoMap = new HashMap<String, NewsInfoResult>();

    /**
     * Passes a comment typed in the dialog to the page's own submit function instead of the
     * server. JSONObject.quote turns the content into a safe JavaScript string literal, e.g. it's
     * "ok" becomes "it's \"ok\"". Empty text only shows a toast.
     */
    private void renderCommentSubmit(final String appId, final long newsId, final long commentId, String replyToId,
            final String content) {
        if (StringUtils.isEmpty(content)) {
            Toast.makeText(this, "输入评论内容", Toast.LENGTH_SHORT).show();
        } else {
            webView.loadUrl("javascript:JAppPL.renderSubmitCallback(" + JSONObject.quote(content) + ", '" + replyToId
                    + "', function (){ myScroll.refresh();});");
        }

    }

    /**
     * Shows the native comment dialog, posted to the main thread, and sends the typed text to the
     * server through commentLoader.doComment. Null arguments mean a new top-level comment.
     */
    private void showCommentDialog(final String replyToName, final String replyRootId, final String replyToId) {
        Handler handler = MyApplication.getInstance().handler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (commentDialog == null) {
                    commentDialog = new NewsCommentDialog(JRJNewsWebViewActivity.this);
                }
                // No name, or the literal "undefined" from script, gives the default hint instead
                // of a reply hint.
                if (StringUtils.isEmpty(replyToName) || "undefined".equals(replyToName)) {
                    commentDialog.setHint("和谐股市 你我共建");
                } else {
                    commentDialog.setHint("回复 " + replyToName);
                }

                commentDialog.setCommentListener(new NewsCommentDialog.CommentListener() {

                    @Override
                    public void onSend(final String content) {
                        // Sending needs the current article's cached record for its thread id;
                        // without it, or with empty text, nothing is sent and the dialog stays
                        // open.
                        if (commentAdapter == null || StringUtils.isEmpty(commentAdapter.getCurrentUrl())) {

                        } else {
                            NewsInfoResult news = commentInfoMap.get(commentAdapter.getCurrentUrl());
                            if (news == null || StringUtils.isEmpty(content)) {
                            } else {
                                // 参数：appId、appItemid、senderId、content等
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("appId", "103001092");
                                params.put("appItemid", String.valueOf(news.getData().getPlid()));
                                // Logged-out users post with sender id "1000" and the anonymous
                                // name that getView later shows with a district.
                                params.put("senderId",
                                        UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserId() : "1000");
                                // Empty root and target ids become "0", which is how a top-level
                                // comment is sent.
                                params.put("replyRootid", StringUtils.isEmpty(replyRootId) ? "0"
                                        : replyRootId);
                                params.put("replyToid", StringUtils.isEmpty(replyToId) ? "0" : replyToId);
                                // Emoji are converted before sending; getView reverses this with
                                // transStringWithWebcode.
                                params.put("content", EmojiUtils.prosessEmoji(content));
                                params.put("senderName",
                                        UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserName() : "网友");
                                params.put("ip", PhoneUtils.getPhoneIp(MyApplication.getInstance()));
                                params.put("frm", "android");

                                commentLoader.doComment("103001092",params);
                            }
                        }

                    }

                    @Override
                    public void onCancel() {
                    }
                });
                commentDialog.show();
            }
        });

    }

    ////////////////////////////////////////////////////////////////
    //////////////////////JSBridge////////////////////////////////
    ///////////////////////////////////////////////////////////////
    class JsBridge {

        /**
         * Logged-out users and pages outside the app's site both get the id "1000", so outside
         * pages never see the real user id.
         */
        @JavascriptInterface
        public String getUserId() {
            return UserManager.getInstance().isLogin() && !outsidePage ? UserManager.getInstance().getUserId() : "1000";
        }

        @JavascriptInterface
        public String getUserName() {
            return UserManager.getInstance().isLogin() && !outsidePage ? UserManager.getInstance().getUserName() : "网友";
        }

        @JavascriptInterface
        public int getFontSize() {
            MyApplication.getInstance().handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    requestHtmlHeight();
                }
            }, 500);

            MyApplication.getInstance().handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl("javascript:jrjapp_article_tools.isOldContent()");
                    }
                }
            }, 500);

            return AppSettings.getInstance().getFontSize();
        }

        @JavascriptInterface
        public String getMyStocks() {
            return outsidePage ? "" : CombinationDao.getInstance().getMyStocks(UserManager.getInstance().getUserId());
        }

        @JavascriptInterface
        public boolean addToMyStocks(final String stockCode, final String stockName) {
            if (outsidePage) {
                return false;
            }
            Handler handler = MyApplication.getInstance().handler;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    StockInfo2 stock = stockQueryHelper.getStockFromDb(stockCode, stockName);
                    if (stock != null) {
                        addStockToWatchlist(stock,null,null);

                    }
                }
            });
            return false;
        }

        @JavascriptInterface
        public void delFromMyStocks(String stockCode, String stockName) {
            if (outsidePage) {
                return;
            }
            StockInfo2 stock = stockQueryHelper.getStockFromDb(stockCode, stockName);
            if (stock != null) {

                stockDeleteHelper.deleteStock(stock);
            }
        }

        @JavascriptInterface
        public void doComment(final String appId, final long newsId, final long commentId, final String replyToid) {
            doComment(appId, newsId, commentId, replyToid, null);
        }

        @JavascriptInterface
        public void doComment(final String appId, final long newsId, final long commentId, final String replyToid,
                final String replyToName) {
            Handler handler = MyApplication.getInstance().handler;
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (commentDialog == null) {
                        commentDialog = new NewsCommentDialog(JRJNewsWebViewActivity.this);
                    }
                    if (StringUtils.isEmpty(replyToName) || "undefined".equals(replyToName)) {
                        commentDialog.setHint("和谐股市 你我共建");
                    } else {
                        commentDialog.setHint("回复 " + replyToName);
                    }
                    commentDialog.setCommentListener(new NewsCommentDialog.CommentListener() {

                        @Override
                        public void onSend(String content) {
                            renderCommentSubmit(appId, newsId, commentId, replyToid, content);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    commentDialog.show();
                }
            });
        }

        @JavascriptInterface
        public void shareTo(final String title, final String summary, final String targetUrl, final String imageUrl) {
            MyApplication.getInstance().handler.post(new Runnable() {
                @Override
                public void run() {
                    showShare(title, summary, targetUrl, imageUrl);
                }
            });
        }

        @JavascriptInterface
        public void h5SendTitle(final String title) {
            MyApplication.getInstance().handler.post(new Runnable() {
                @Override
                public void run() {
                    setTitleText(title);
                }
            });
        }

        @JavascriptInterface
        public void setRightBtn(final String title, final String url) {
            if (outsidePage) {
                return;
            }
            MyApplication.getInstance().handler.post(new Runnable() {
                @Override
                public void run() {
                    titleRightText.setBackgroundResource(0);
                    titleRightText.setTextColor(Color.parseColor("#C0163A"));
                    titleRightText.setText(title);
                    titleRightText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startNews(JRJNewsWebViewActivity.this, "", url);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void setCommentResult(final int resultCode, final String message) {
            MyApplication.getInstance().handler.post(new Runnable() {
                @Override
                public void run() {
                    if (commentDialog != null) {
                        if (resultCode == 1) {
                            MyApplication.getInstance().showToast("评论发送成功！");
                            commentDialog.dismissWithClear(true);
                        } else {
                            MyApplication.getInstance().showToast(message);
                        }
                    }
                }
            });

        }

        @JavascriptInterface
        public void addFavorites(final String title, final String url, final String fid, final int type) {
            if (outsidePage) {
                return;
            }
            MyApplication.getInstance().handler.post(new Runnable() {
                @Override
                public void run() {
                    if (UserManager.getInstance().isLogin()) {
                        collectionManager.addFavorites(UserManager.getInstance().getUserId(), UserManager.getInstance().getUserName(), title, url, fid, type);
                    } else {
                        pendingTitle = title;
                        pendingUrl = url;
                        pendingInfoId = fid;
                        pendingType = type;
                        startActivityForResult(new Intent(JRJNewsWebViewActivity.this, NewLoginActivity.class),
                                1012);
                    }
                }
            });
        }

        @JavascriptInterface
        public void delFavorites(final String fid, final int type) {
            if (outsidePage) {
                return;
            }
            MyApplication.getInstance().handler.post(new Runnable() {
                @Override
                public void run() {
                    if (UserManager.getInstance().isLogin()) {
                        collectionManager.delFavorites(UserManager.getInstance().getUserId(), fid, type);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onHtmlResize(final int width, final int height, final String from) {
            MyApplication.getInstance().handler.post(new Runnable() {

                @Override
                public void run() {
                    int newHeight = (int) (height * getResources().getDisplayMetrics().density);
                    Logger.d(TAG, from + "================ onHtmlResize =============== " + width + " | " + height
                            + " | " + newHeight);
                    if (webView != null) {
                        ViewGroup.LayoutParams params = webView.getLayoutParams();
                        Logger.d(TAG, from + "================    WebView ================= "
                                + webView.getHeight() + " | " + webView.getContentHeight() + " | " + params.height);

                        if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                            // 已铺满父布局，不再调整高度
                        } else if (newHeight > screenHeight / 2) {
                            // An unchanged height is skipped so setLayoutParams does not start
                            // another layout and resize round.
                            if (params.height != newHeight) {
                                Logger.d(TAG, from
                                        + "===================================================== setNewHight =============== "
                                        + params.height + " | " + newHeight);

                                params.height = newHeight;
                                webView.setLayoutParams(params);
                            }
                        }

                    }
                }
            });

        }

        @JavascriptInterface
        public String getRequestHeaderValue(String headerKey) {
            String ret = null;
            if (StringUtils.isEmpty(headerKey)) {

            } else {
                ret = RequestHeaders.getHeaders(!outsidePage).get(headerKey);
                if ("appver".equals(headerKey) && !StringUtils.isEmpty(ret)) {
                    ret = ret.replaceAll("(\\d+)\\.(\\d+)\\.(\\d+).*", "$1.$2.$3");
                }

            }
            return ret;
        }

        @JavascriptInterface
        public void oldContent() {
            MyApplication.getInstance().handler.post(new Runnable() {

                @Override
                public void run() {
                    // Only the article layout has a list to leave; in the plain web layout this
                    // does nothing.
                    if (listView != null && rootListLayout != null) {
                        ((ViewGroup) webView.getParent()).removeView(webView);
                        rootListLayout.removeAllViews();
                        rootListLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));

                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1012 with result 1021 is a completed login; the saved pending values are then
        // sent as the favorite.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        //处理登录从收藏按钮发起的，收藏
        if (requestCode == 1012
                && 1021 == resultCode) {
            collectionManager.addFavorites(UserManager.getInstance().getUserId(), UserManager.getInstance().getUserName(), pendingTitle,
                    pendingUrl, pendingInfoId, pendingType);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left1:
            // The title back button follows the same urlStack rule as the hardware back key, and
            // closes the screen when the WebView has no history.
            if (webView != null && webView.canGoBack()) {
                if (urlStack.size() < 2) {
                    finish();
                } else {
                    webView.goBack();
                    popHistory();
                }
            } else {
                finish();
            }
            break;
        case R.id.title_left1_ly:
        	// Taps on the larger back area are passed to the back button itself.
        	titleLeft1.performClick();
        	break;
        case R.id.mask_layout:
            // Tapping the mask hides the font panel with a fade.
            if (fontSizeLayout.getVisibility() == View.VISIBLE) {
                AlphaAnimation anim = new AlphaAnimation(0.5f, 0f);
                anim.setDuration(200);
                fontSizeLayout.startAnimation(anim);
                fontSizeLayout.setVisibility(View.GONE);
            }
            break;
        case R.id.rb_size_1:
            // Each size button saves the size, tells the page through textBsTab, hides the panel
            // and asks for the new height, since text size changes how tall the article is.
            AppSettings.getInstance().setFontSize(1);
            webView.loadUrl("javascript:jrjappweb.textBsTab(1)");
            fontSizeLayout.setVisibility(View.GONE);
            requestHtmlHeight();
            break;
        case R.id.rb_size_2:
            AppSettings.getInstance().setFontSize(2);
            webView.loadUrl("javascript:jrjappweb.textBsTab(2)");
            fontSizeLayout.setVisibility(View.GONE);
            requestHtmlHeight();
            break;
        case R.id.rb_size_3:
            AppSettings.getInstance().setFontSize(3);
            webView.loadUrl("javascript:jrjappweb.textBsTab(3)");
            fontSizeLayout.setVisibility(View.GONE);
            requestHtmlHeight();
            break;
        case R.id.rb_size_4:
            AppSettings.getInstance().setFontSize(4);
            webView.loadUrl("javascript:jrjappweb.textBsTab(4)");
            fontSizeLayout.setVisibility(View.GONE);
            requestHtmlHeight();
            break;
        case R.id.tv_reply:
            // Null arguments open the dialog for a new top-level comment.
            showCommentDialog(null, null, null);
            break;
        case R.id.tv_comment_num:
            if (listView != null) {
                // Jumps from the article to the comment rows.
                listView.setSelection(2);
            }
            break;
        case R.id.layout_collection:
            // Favorites need the current article's cached record; the checkbox state decides
            // between removing and adding.
            if (commentAdapter != null && commentAdapter.getCurrentUrl() != null) {

                final NewsInfoResult newsDetail = commentInfoMap.get(commentAdapter.getCurrentUrl());
                if (newsDetail != null) {
                    final String title = newsDetail.getData().getTitle();

                    final String url = newsDetail.getData().getInfourl();

                    final String infoId = newsDetail.getData().getIiid();
                    Handler handler = MyApplication.getInstance().handler;
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // A logged-in tap toggles the favorite and records interest tag 2; a
                            // logged-out tap saves the article as the pending favorite and opens
                            // login.
                            if (UserManager.getInstance().isLogin()) {
                                // 已收藏则取消收藏，否则添加收藏
                                if (collectionCheckBox.isChecked()) {
                                    collectionManager.delFavorites(UserManager.getInstance().getUserId(), infoId, 0);
                                } else {
                                    collectionManager.addFavorites(UserManager.getInstance().getUserId(), UserManager.getInstance().getUserName(), title, url, infoId,
                                            0);
                                }
                                statisticsTracker.usertagnews(UserManager.getInstance().getUserId(),UserManager.getInstance().getUserName(),newsDetail.getData().getTitle(),newsDetail.getData().getInfourl(), newsDetail.getData().getIiid(),2);
                            } else {
                                pendingTitle = title;
                                pendingUrl = url;
                                pendingInfoId = infoId;
                                pendingType = 0;
                                startActivityForResult(new Intent(JRJNewsWebViewActivity.this, NewLoginActivity.class),
                                        1012);
                            }

                        }
                    });

                }
            }
            break;
        case R.id.iv_share:
            // Shares the current article with the same link and image rules as the share branch of
            // onNewsInfoSuccess.
            if (commentAdapter != null && commentAdapter.getCurrentUrl() != null) {
                NewsInfoResult newsDetail = commentInfoMap.get(commentAdapter.getCurrentUrl());
                if (newsDetail != null) {
                    String query = null;
                    try {
                        query = new URL(newsDetail.getData().getInfourl()).getQuery();
                    } catch (MalformedURLException e) {

                    }
                    final String url = newsDetail.getData().getInfourl() + (StringUtils.isEmpty(query) ? "?" : "&") + "shareflag=1";
                    final String imgUrl = StringUtils.isEmpty(newsDetail.getData().getImgurl()) ? null :  newsDetail.getData().getImgurl().split(",")[0];
                    showShare(newsDetail.getData().getTitle(), newsDetail.getData().getDetail(), url, imgUrl);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Tells the page about each stock added to the watchlist with flag 1; items can be server
     * results or local list items, and other types are ignored.
     */
    public void onEventMainThread(StockAddSuccess event) {
        if (event.getDataItems().size() > 0) {
            for (Object obj : event.getDataItems()) {
                if (webView != null) {
                    if (obj instanceof StockAddResult.DataItem) {
                        StockAddResult.DataItem item = (StockAddResult.DataItem) obj;
                        webView.loadUrl("javascript:jrjappweb.addZXCallback('" + item.getStockid() + "'" + "," + "1)");
                    }else if (obj instanceof MyStockListItem){
                        MyStockListItem combinationStock = (MyStockListItem) obj;
                        webView.loadUrl("javascript:jrjappweb.addZXCallback('" + combinationStock.getStockid() + "'" + "," + "1)");
                    }
                }
            }
        }
    }
    /**
     * Tells the page about each removed stock with flag 0.
     */
    public void onEventMainThread(StockDelSuccess event) {
        if (event.getDataItems().size() > 0) {
            for (MyStockListItem item : event.getDataItems()) {
                if (webView != null) {
                    webView.loadUrl("javascript:jrjappweb.addZXCallback('" + item.getStockid() + "'" + "," + "0)");
                }
            }
        }
    }

    /**
     * Adds a stock found by the bridge. Logged-in users go to MyCombinationActivity with the stock
     * to finish adding it; logged-out users get it added straight to the local "default" group. In
     * both cases the current article is stored as the source when its record is cached.
     */
    private void addStockToWatchlist(StockInfo2 stock, ImageView imageCheckBox, TextView textCheckBox) {
        if (UserManager.getInstance().isLogin()) {

            StockListByGroupResult.StockItem stockItem = new StockListByGroupResult.StockItem();
            stockItem.setUserid(UserManager.getInstance().getUserId());
            stockItem.setStockid(stock.getStid());
            stockItem.setStockCode(stock.getStockCode());
            stockItem.setStockName(stock.getStockName());
            stockItem.setMrkt(stock.getMarketID());
            stockItem.setStockType(stock.getType());
            if(commentAdapter != null){
                NewsInfoResult info = commentInfoMap.get(commentAdapter.getCurrentUrl());
                if (info != null) {
                    stockItem.setSourceTitle(info.getData().getTitle());
                    stockItem.setSourceLink(info.getData().getInfourl());
                }
            }

            ArrayList<StockListByGroupResult.StockItem> stockItems = new ArrayList<StockListByGroupResult.StockItem>();
            stockItems.add(stockItem);
            MyCombinationActivity.start(this,stockItems,false);
        } else {
            // Local list item in the "default" group, keyed by the stock's id.
            MyStockListItem combinationStock = new MyStockListItem("default", 0L, stock
                    .getStid());

            combinationStock.setRefreshData(stock.getStockCode(), stock.getStockName(), stock.getMarketID(), stock
                    .getType());
            if(commentAdapter != null){
                NewsInfoResult info = commentInfoMap.get(commentAdapter.getCurrentUrl());
                if (info != null) {
                    combinationStock.setSourceTitle(info.getData().getTitle());
                    combinationStock.setSourceLink(info.getData().getInfourl());
                }
            }
            // Only a successful local add shows the toast and calls the page's addZXCallback with
            // flag 1; the logged-in path gets its page update from the StockAddSuccess event.
            boolean result = CombinationDao.getInstance().addStock(combinationStock);
            if (result) {
                MyApplication.getInstance().showToast("添加成功");
                webView.loadUrl("javascript:jrjappweb.addZXCallback('" + combinationStock.getStockid() + "'" + "," + "1)");
            }
        }
    }

}
