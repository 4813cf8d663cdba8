/*
 * Hosts a web page in the app and links it to native features: a comment list under article pages,
 * a JavaScript bridge, watchlist changes, sharing and font size. onCreate reads the intent through
 * getIntentData and builds one of two layouts, either a WebView placed as the header of a comment
 * list or a full-screen WebView. onLoad then loads the normalised URL with app request headers.
 * The WebViewClient handles each link navigation and routes it to the quotation screen, the image
 * viewer or new activity instances, while onPageStarted and onPageFinished keep the URL/title
 * stack, the outsidePage flag and the comment fetch in step. Article info and comment pages come
 * back through iArticlePresenter into newsInfoMap and commentsList, which CommentListAdapter shows
 * only after the page has finished; EventBus events and bridge calls report back to the page
 * through javascript: URLs.
 */
package com.quanorio.tougu.module.zhinengxuangu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.myviews.CircleImage;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.activity.FinacialWebViewActivity;
import com.quanorio.tougu.activity.ImageViewerActivity;
import com.quanorio.tougu.module.optionalstock.activity.OptionalStockGroupActivity;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.module.userinfo.activity.SetupActivity;
import com.quanorio.tougu.module.userinfo.jsonbean.LoginBaseResult;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.SmartChoiceData;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.StrategyResult;
import com.quanorio.tougu.module.zhinengxuangu.presenter.SmartChoiceStockPresenter;
import com.quanorio.tougu.module.zhinengxuangu.presenter.StrategyPresenter;
import com.quanorio.tougu.module.zhinengxuangu.utils.LoginSuccessEvent;
import com.quanorio.tougu.module.zixun.dialog.JRJCommentInputDialog;
import com.quanorio.tougu.module.zixun.events.StockAddSuccess;
import com.quanorio.tougu.module.zixun.events.StockDelSuccess;
import com.quanorio.tougu.net.result.comment.CommentListResult;
import com.quanorio.tougu.net.result.comment.CommentListResult.CommentItem;
import com.quanorio.tougu.module.zixun.jsonbean.DoPraiseResult;
import com.quanorio.tougu.module.zixun.jsonbean.NewsInfoResult;
import com.quanorio.tougu.module.zixun.presenter.IArticlePresenter;
import com.quanorio.tougu.module.zixun.utils.EmojiUtils;
import com.quanorio.tougu.module.zixun.utils.PhoneUtils;
import com.quanorio.tougu.module.zixun.utils.PraiseManager;
import com.quanorio.tougu.views.MyWebview;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.newstock.StockAddResult;
import com.quanorio.tougu.net.result.newstock.StockListByGroupResult;
import com.quanorio.tougu.presenter.IMinChartPresenter;
import com.quanorio.tougu.presenter.IMyStockNewPresenter;
import com.quanorio.tougu.stock.SyncManager;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.stock.local.LocalStockProxy;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.MyStockDicUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.xlistview.XListView;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.AdviserNavigator;
import unnamed.BaseNativeH5Bridge;
import unnamed.ChartEnums;
import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.Logger2;
import unnamed.PayProduct;
import unnamed.RequestHeaders;
import unnamed.RequestSender;
import unnamed.ShareManager2;
import unnamed.ShareWebImageContent;
import unnamed.StockInfo2;
import unnamed.StockInfo3;
import unnamed.UserManager;

public class SmartChoiceStockWebviewActivity extends BaseActivity {

    /**
     * Intent extra keys read by getIntentData; the static gotoWebViewActivity helpers fill them
     * in, and extras they leave out take the defaults set in getIntentData.
     */
    public static final String BUNDLE_TITLE = "title";

    public static final String BUNDLE_URL = "url";

    public static final String BUNDLE_SHOW_TITLE = "show_title";

    public static final String BUNDLE_SHOW_CLOSE = "showclose";

    public static final String BUNDLE_SHOW_RIGHT = "showright";

    /**
     * When this extra is true, getIntentData creates strategyPresenter, and LoginSuccessEvent then
     * re-runs the strategy check instead of calling onLoad directly.
     */
    public static final String BUNDLE_CHICK_BUY_STARTY = "checkbuystrategy";

    /**
     * Counterpart of the extra above for the smart-choice presenter; the key string is the same
     * text as the constant's name.
     */
    public static final String BUNDLE_CHICK_BUY_LITTLE_STARTY = "BUNDLE_CHICK_BUY_LITTLE_STARTY";

    /**
     * API level at which the registered JavaScript interface replaces the prompt-based bridge;
     * setWebView, onPageStarted, onProgressChanged and onJsPrompt write the same threshold as the
     * literal 17.
     */
    public static final int JSCALL_SDK_INT = 17;

    private static final int MAX_RELOAD = 3;

    private static final String TAG = SmartChoiceStockWebviewActivity.class.getName();

    /**
     * Helper script sent as a javascript: URL only below API 17, where the page calls native code
     * through prompt() instead of the registered interface; on newer levels it stays null.
     */
    private static String HELP_JS_INJECTION;

    private static String JRJAPP_ARTICLE_TOOLS;

    static {

        if (Build.VERSION.SDK_INT < 17) {
            HELP_JS_INJECTION = "javascript:" + PhoneUtils.loadJSFile("js_help_news_webview.js");
        }

        // Article tool script, loaded once per process and injected into comment-enabled pages
        // both in onPageStarted and in onPageFinished.
        JRJAPP_ARTICLE_TOOLS = "javascript:" + PhoneUtils.loadJSFile("jrjapp_article_tools.js");
    }

    /**
     * Created lazily by doShare on first use and reused afterwards.
     */
    protected ShareManager2 openShare;

    private WebView webView;

    private ViewGroup webviewParent;

    private ViewGroup commentLayout;

    private TextView tvReply;

    private TextView tvCommentNum;

    private RelativeLayout rlComment;

    private TextView tvCollection;

    private RelativeLayout rlCollection;

    private ImageView ivShare;

    /**
     * Start URL after getIntentData has added a scheme and run it through toAppURL; onLoad loads
     * it and copies it to rootUrl.
     */
    private String url;

    private String title;

    /**
     * True on news article pages. It is set from the intent and again by onPageStarted, and while
     * it is true onReceivedTitle leaves the fixed title in place.
     */
    private boolean showRight;

    private boolean showTitle;

    private boolean showClose;

    private ProgressBar progressbar;

    /**
     * Single timer that drives the fake progress creep. It is cancelled in onDestroy and cannot
     * schedule tasks after that.
     */
    private Timer timer = new Timer();

    /**
     * Current creep task; onProgressChanged cancels it before scheduling a new one, so at most one
     * task ticks at a time.
     */
    private TimerTask task;

    /**
     * Records whether the pre-17 helper script has been injected for the current load; it is reset
     * whenever progress reports 25 or below.
     */
    private boolean mIsInjectedJS;

    /**
     * Set only below API 17, where onJsPrompt forwards prompt messages to it. On newer levels
     * setWebView registers a separate instance with the WebView, and this field stays null.
     */
    private JSCallAndroid jsCallAndroid;

    private String rootUrl;

    /**
     * URLs visited in this WebView, kept in step with its back history; pushToStack collapses
     * consecutive duplicates, so a reload does not add an entry.
     */
    private Stack<String> accessUrls = new Stack<String>();

    /**
     * Title for each URL, used by pullOutStack to restore the previous page's title on back; an
     * entry is dropped once no stack entry refers to it.
     */
    private Map<String, String> urlToTitle = new HashMap<String, String>();

    /**
     * Lower bound used by onHtmlResize: a new height must be more than half of this value.
     */
    private int webViewMinHeight = 0;

    /**
     * False from onPageStarted until onPageFinished; while it is false the adapter reports zero
     * rows, so no comments show under a page that has not loaded.
     */
    private boolean isWebViewFinished = false;

    /** 当前页面不在应用自己的站点时, JSCallAndroid 不给出用户数据, 也不改自选、不设右侧按钮 */
    private volatile boolean outsidePage;

    /**
     * Driven by the intent extra; when set, a login event asks smartChoiceStockPresenter for data
     * instead of calling onLoad.
     */
    private boolean chickhasBuylitleSmartChoiceStock = false;

    /** 选股线需要判断是否已经购买策略才显示内容 */
    private boolean chickhasBuyStrategy = false;

    /**
     * Created only when chickhasBuyStrategy is set; its result decides between onLoad and finish.
     */
    private StrategyPresenter strategyPresenter;

    /**
     * Most recently opened comment dialog; closed by onDoCommentSuccess or by a successful
     * setCommentResult.
     */
    protected JRJCommentInputDialog mCommentInputDialog;

    /**
     * Mirrors the stored font preference and is flipped by the right title button through
     * updateFontState.
     */
    private boolean isBigFont = false;

    private static final String ZIXUN_PREFERENCES = "zixun_preferences";

    private static final String ZIXUN_FONT_SIZE_STATUE = "ZIXUN_FONT_SIZE_STATUE";

    /**
     * Default WebView font sizes for the small and big font states.
     */
    private final int SMALL_FONT = 16;

    private final int BIG_FONT = 20;

    /**
     * App id sent with every article-info, comment-list, comment and like request.
     */
    private static final String NEWS_APPID = "103001092";

    private ImageDownloader2 imageLoader;

    private int reloadTimes = 0;

    private LinearLayout layoutRootListview;

    private XListView listView;

    private LinearLayout trueHeader;

    private CommentListAdapter commentListAdapter;

    /**
     * Article info keyed by page URL. onNewsInfoSuccess fills it, and the comment, share, like and
     * watchlist code finds the current article through commentListAdapter.getNewsUrl(); a missing
     * entry makes those actions do nothing.
     */
    private Map<String, NewsInfoResult> newsInfoMap = new HashMap<String, NewsInfoResult>();

    /**
     * Receives article-info, comment-list, comment and like results. The requestType given with a
     * request comes back here, so each callback can tell first load, load-more and the reload
     * after a comment apart.
     */
    private IArticlePresenter iArticlePresenter = new IArticlePresenter(this) {
        @Override
        public void onCommentListSuccess(int requestType, CommentListResult data) {
            // First load and the reload after a comment replace the list; load-more appends to it.
            if (TYPE_LOADMORE != requestType) {
                commentsList.clear();
            }
            setInputView(String.valueOf(data.getTotalCount()));
            commentListAdapter.setTotalCommentNum(String.valueOf(data.getTotalCount()));
            commentsList.addAll(data.getListData());
            if (listView != null) {
                // A page with fewer than 20 comments is the last one, so load-more is turned off
                // and a one-element array holding a default CommentItem is added as a footer row.
                // getView recognises that row by its empty id, and with zero comments it is the
                // only row and shows the empty state.
                if (data.getListData().size() < 20) {
                    listView.setPullLoadEnable(false);
                    CommentItem[] commentItems = new CommentItem[1];
                    commentItems[0] = new CommentItem();
                    commentsList.add(commentItems);
                } else {
                    listView.setPullLoadEnable(true);
                }
            }
            commentListAdapter.notifyDataSetChanged();
            // After a comment is posted the list jumps to position 2, the same row the
            // comment-count button scrolls to; posting to the handler delays the jump until after
            // the data change.
            if (TYPE_AFTERCOMMENT == requestType) {
                MyApplication.get().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(2);
                    }
                });
            }
        }

        @Override
        public void onDoCommentSuccess() {
            // Closes the input dialog and reloads comment page 1 so the new comment shows; nothing
            // reloads when the article info has not arrived yet.
            if (mCommentInputDialog != null) {
                mCommentInputDialog.dismiss();
            }
            if (commentListAdapter != null && !StringUtils.isEmpty(commentListAdapter.getNewsUrl())) {
                NewsInfoResult newsInfoResult = newsInfoMap.get(commentListAdapter.getNewsUrl());
                if (newsInfoResult != null) {
                    iArticlePresenter.getCommentList(TYPE_AFTERCOMMENT, NEWS_APPID, String.valueOf(newsInfoResult.getData().getPlid()), 20, 1, commentListAdapter.getOrder());
                }
            }
        }

        @Override
        public void onNewsInfoSuccess(int requestType, String newsUrl, NewsInfoResult data) {
            // Caches the info under the URL it was requested for. Only first-load requests go on
            // to fetch page 1 of 20 comments, with the info's plid as the item id.
            newsInfoMap.put(newsUrl, data);
            if (TYPE_FIRSTLOAD == requestType) {
                iArticlePresenter.getCommentList(TYPE_FIRSTLOAD, NEWS_APPID, String.valueOf(data.getData().getPlid()), 20, 1, commentListAdapter == null ? 0 : commentListAdapter.getOrder());
            }
        }

        @Override
        public void onDoPraiseSuccess(CommentListResult.CommentItem commentItem, DoPraiseResult data) {
            // Updates the liked comment in place and records its id, so getView draws it as liked
            // and the click handler refuses a second like.
            commentItem.setSupportNum(data.getSupportNum());
            PraiseManager.getInstance().addToPraisedNews(String.valueOf(data.getCommentId()));
            commentListAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Request types handed to iArticlePresenter and echoed back in its callbacks.
     */
    private static final int TYPE_FIRSTLOAD = 1;

    private static final int TYPE_REFRESH = 2;

    private static final int TYPE_LOADMORE = 3;

    private static final int TYPE_AFTERCOMMENT = 4;

    private static final int GET_NEWSINFO_COMMENT = 1;

    private static final int GET_NEWSINFO_SHARE = 2;

    private static final int GET_NEWSINFO_ZAN = 3;

    /**
     * Handles every navigation and page event of the WebView; setWebView attaches it in both
     * layouts.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Logger2.error(TAG, "===========shouldOverrideUrlLoading================= " + url + " rootUrl " + rootUrl);
            // The method always returns true, so the WebView never follows a link on its own: each
            // branch opens another screen or loads the URL explicitly with app headers. Branches
            // are tried in order: expired token, in-app stock scheme, image file, stock share
            // link, then everything else. Any exception is logged and the navigation is still
            // consumed.
            try {
                Uri uri = Uri.parse(url);

                // Keeps only scheme, host and path; the query is dropped, so after a token refresh
                // the page reloads without its query parameters.
                final String pUrl = uri.getScheme() + "://" + uri.getHost() + uri.getPath();

                // The page marks an expired token through the type query parameter;
                // onAccessTokenFailure gets a new token and then reloads pUrl.
                if ("virtual/accessTokenInvalid".equals(uri.getQueryParameter("type"))) {
                    onAccessTokenFailure(view, pUrl, SmartChoiceStockWebviewActivity.this, SmartChoiceStockWebviewActivity.this);
                } else if ("jrjapp".equals(uri.getScheme()) && "com.quanorio.stock".equals(uri.getHost()) && !StringUtils.isEmpty(uri.getPath()) && ("/stocks".equals(uri.getPath()) || uri.getPath().startsWith("/toapp"))) {

                    // App-scheme stock links open the quotation screen. The guid picks a main
                    // chart indicator: guid=qsyp opens with QSYP, guid=jycp with JYCZ, and any
                    // other or missing guid uses the plain launch.
                    Uri uri2 = Uri.parse(url);
                    ChartEnums.MainIndicator mainIndicator = ChartEnums.MainIndicator.None;
                    String guid = uri2.getQueryParameter("guid");
                    if (!TextUtils.isEmpty(guid) && guid.equals("jycp")) {
                        mainIndicator = ChartEnums.MainIndicator.JYCZ;
                    }
                    if (!TextUtils.isEmpty(guid) && guid.equals("qsyp")) {
                        mainIndicator = ChartEnums.MainIndicator.QSYP;
                    }

                    if (mainIndicator != ChartEnums.MainIndicator.None) {
                        QuotationActivity.launch(getContext(), uri2.getQueryParameter("name"), uri2.getQueryParameter("code"), //
                                uri2.getQueryParameter("market"), "stock", mainIndicator);
                    } else {
                        QuotationActivity.launch(getContext(), uri2.getQueryParameter("name"), uri2.getQueryParameter("code"), //
                                uri2.getQueryParameter("market"), "stock");
                    }
                } else if (!StringUtils.isEmpty(url) && (url.endsWith("jpg") || url.endsWith("JPG") || url.endsWith("png") || url.endsWith("PNG") || url.endsWith("gif") || url.endsWith("GIF"))) {
                    // URLs ending in jpg, png or gif, all lower case or all upper case, open the
                    // image viewer; mixed case such as .Jpg falls through to the later branches.
                    Intent intent = new Intent(SmartChoiceStockWebviewActivity.this, ImageViewerActivity.class);
                    intent.putExtra("BUNDLE_PARAM_FILEPATH", url);
                    startActivity(intent);
                } else if (StringUtils.P_REG_JRJ_STOCK_SHARE.matcher(url).find()) {
                    // A second matcher is built because the one used in the test was not kept.
                    // Group 2 of the share pattern gives the stock code, and the name is passed as
                    // empty.
                    Matcher matcher = StringUtils.P_REG_JRJ_STOCK_SHARE.matcher(url);
                    matcher.find();
                    QuotationActivity.launch(SmartChoiceStockWebviewActivity.this, "", matcher.group(2), null, "stock");
                } else {
                    // 仅在当前页面为文章页时才转换为app地址
                    String appUrl;
                    // A link is converted to an app URL only while the current page is a dated
                    // .shtml article; from any other page appUrl is the link unchanged.
                    if (StringUtils.isEmpty(view.getUrl()) || !view.getUrl().matches("^[https]{4,5}://(.*?)\\.finportal\\.example(/.*?)?(/\\d{4}/\\d{2}/\\d+?\\.shtml)$")) {
                        appUrl = url;
                    } else {
                        appUrl = StringUtils.toAppURL(url, true);
                    }
                    if (!StringUtils.isEmpty(appUrl)) {
                        // Two fixed advisor URLs open in FinacialWebViewActivity with fixed query
                        // parameters appended; the first also requires login and otherwise opens
                        // the login screen.
                        if (url.equals("https://8.finportal.example/m/fintech/risk_init")) {
                            if (UserManager.getInstance().isLogin()) {
                                FinacialWebViewActivity.gotoWebViewActivity(getContext(), "智能投顾", url + "?tgqdcode=HM2HN5373&ylbcode=23D922B4");
                            } else {
                                startActivity(new Intent(getContext(), NewLoginActivity.class));
                            }
                        } else if (url.equals("https://8.finportal.example/m/fintech/choice_fintech.do")) {
                            FinacialWebViewActivity.gotoWebViewActivity(getContext(), "智能投顾", url + "?tgqdcode=HM2HN5373&ylbcode=23D922B4");
                        }else { 
                            // Links to dated articles open in a new instance of this activity
                            // without a close button.
                            if (appUrl.matches("^[https]{4,5}://(.*?)\\.finportal\\.example(/.*?)?(/\\d{4}/\\d{2}/\\d+?\\.shtml)$")) {
                                gotoWebViewActivity(getContext(), "", false, appUrl);
                            } else {
                                // The hit test tells taps apart from navigations started by script
                                // or redirect. With no result or UNKNOWN_TYPE the URL loads in
                                // this WebView; otherwise the tapped link opens a new activity,
                                // and URLs under the fixed advisor host open in
                                // FinacialWebViewActivity.
                                WebView.HitTestResult result = webView.getHitTestResult();
                                if (result == null || result.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                                    view.loadUrl(url, RequestHeaders.getHeaders(RequestHeaders.isAppUrl(url)));
                                } else {
                                    if (appUrl.startsWith("https://8.finportal.example")) {
                                        FinacialWebViewActivity.gotoWebViewActivity(getContext(), "", appUrl);
                                    } else {
                                        gotoWebViewActivity(getContext(), "", false, appUrl);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.error(TAG, "", e);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load; no certificate error is ever accepted.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Runs for each new page. It marks the page unfinished so the adapter hides comments,
            // and recomputes outsidePage before the page can call the bridge, whose methods read
            // it from the JavaScript thread.
            isWebViewFinished = false;
            outsidePage = !RequestHeaders.isAppUrl(url);
            Logger2.error(TAG, "HELP_JS_INJECTION == " + HELP_JS_INJECTION);
            if (Build.VERSION.SDK_INT < 17) {
                view.loadUrl(HELP_JS_INJECTION);
            }
            Logger2.error(TAG, "JRJAPP_ARTICLE_TOOLS == " + JRJAPP_ARTICLE_TOOLS);
            // Comment-enabled URLs get the tool script both here and again in onPageFinished.
            if (!StringUtils.isEmpty(url) && StringUtils.withComment(url)) {
                view.loadUrl(JRJAPP_ARTICLE_TOOLS);
            }
            // Clears any text that setRightBtn placed on the right button for the previous page.
            hideRightBtn();
            // Blank pages are not recorded, so the title stack skips them.
            if (!"about:blank".equals(url)) {
                pushToStack(url);
            }
            // News article URLs on the mobile host show the font button under a fixed title; every
            // other page clears showRight, so onReceivedTitle may use the page's own title.
            if (url.matches("(http|https)://mapp\\.finportal\\.example/news/.+?/\\d{4}/\\d{2}/\\d+?\\.shtml")) {
                showRight = true;
                setTitle("资讯详情");
                initFont();
            } else {
                showRight = false;
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            isWebViewFinished = true;

            // Below KitKat, setWebView turns automatic image loading off, so images are fetched
            // only once the page text has finished.
            if (webView != null && !webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }

            // getCount returns rows only once isWebViewFinished is true; the delayed refresh lets
            // the list show comments under the finished page.
            MyApplication.get().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (commentListAdapter != null) {
                        commentListAdapter.notifyDataSetChanged();
                    }
                }
            }, 500L);

            Logger2.error(TAG, "========================onPageFinished getHeight========================= " + view.getHeight() + " | " + view.getContentHeight());
            if (webView != null && !StringUtils.isEmpty(url) && StringUtils.withComment(url)) {
                view.loadUrl(JRJAPP_ARTICLE_TOOLS);

                // Removing the listener before adding it keeps a single DOMSubtreeModified
                // listener when the same page finishes more than once.
                webView.loadUrl("javascript:window.removeEventListener('DOMSubtreeModified', domChanged);");
                webView.loadUrl("javascript:window.addEventListener('DOMSubtreeModified', domChanged);");

                // Article info is fetched only when it is not cached, for example when navigation
                // inside the page reaches a new article; the TYPE_FIRSTLOAD reply then loads its
                // first comment page.
                NewsInfoResult newsInfoResult = newsInfoMap.get(url);
                if (newsInfoResult == null) {
                    iArticlePresenter.getNewsInfo(TYPE_FIRSTLOAD, url);
                }
            }
        }

        @Override
        public void onReceivedError(final WebView webView, int errorCode, String description, final String failillUrl) {
            super.onReceivedError(webView, errorCode, description, failillUrl);
            Logger2.error(TAG, "onReceivedError errorCode->" + errorCode + " description->" + description + " failingUrl->" + failillUrl);
            if (("-1").equals(errorCode)) {
                onAccessTokenFailure(webView, failillUrl, getContext(), SmartChoiceStockWebviewActivity.this);
            } else {
                // Replaces the failed page with an empty document and swaps the content for a
                // retry overlay; a tap reloads the failing URL and brings the content back.
                webView.loadDataWithBaseURL(null, "<html><head><title>财经站</title></head><body></body></html>", "text/html", "utf-8", null);

                content.setVisibility(View.GONE);

                loadVg.setVisibility(View.VISIBLE);
                loadIv.setBackgroundResource(R.drawable.icon_nonet);
                loadTv.setText("网络连接异常，请点击屏幕重试");
                loadVg.setClickable(true);
                loadVg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        webView.loadUrl(failillUrl);
                        loadVg.setVisibility(View.GONE);
                        content.setVisibility(View.VISIBLE);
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
     * Handles page titles, the progress bar and, below API 17, the prompt-based bridge.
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

        @SuppressLint("NewApi")
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // From API 17 the registered interface is used, so prompts get default handling. Below
            // it the page encodes a call as prompt(message, defaultValue): message names the
            // bridge method and defaultValue holds its arguments as JSON. Getters answer through
            // result.confirm and other calls through cancel; bad JSON only prints a stack trace,
            // and unknown messages get default handling.
            if (Build.VERSION.SDK_INT >= 17) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
            if ("getMyStocks".equals(message)) {
                result.confirm(jsCallAndroid.getMyStocks());
                return true;
            } else if ("addToMyStocks".equals(message)) {
                if (!StringUtils.isEmpty(defaultValue)) {
                    try {
                        JSONObject object = new JSONObject(defaultValue);
                        jsCallAndroid.addToMyStocks(object.getString("stockCode"), object.getString("stockName"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                result.cancel();
                return true;
            } else if ("shareTo".equals(message)) {
                if (!StringUtils.isEmpty(defaultValue)) {
                    try {
                        JSONObject object = new JSONObject(defaultValue);
                        jsCallAndroid.shareTo(object.getString("title"), object.getString("summary"), object.getString("targetUrl"), object.getString("imageUrl"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                result.cancel();
                return true;
            } else if ("h5SendTitle".equals(message)) {
                if (!StringUtils.isEmpty(defaultValue)) {
                    try {
                        JSONObject object = new JSONObject(defaultValue);
                        jsCallAndroid.h5SendTitle(object.getString("title"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                result.cancel();
                return true;
            } else if ("setRightBtn".equals(message)) {
                if (!StringUtils.isEmpty(defaultValue)) {
                    try {
                        JSONObject object = new JSONObject(defaultValue);
                        jsCallAndroid.setRightBtn(object.getString("title"), object.getString("url"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                result.cancel();
                return true;
            } else if ("setCommentResult".equals(message)) {
                if (!StringUtils.isEmpty(defaultValue)) {
                    try {
                        JSONObject object = new JSONObject(defaultValue);
                        jsCallAndroid.setCommentResult(object.getInt("resultCode"), object.getString("message"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                result.cancel();
                return true;
            } else if ("getUserId".equals(message)) {
                result.confirm(jsCallAndroid.getUserId());
                return true;
            } else if ("getUserName".equals(message)) {
                result.confirm(jsCallAndroid.getUserName());
                return true;
            } else if ("onHtmlResize".equals(message)) {
                if (!StringUtils.isEmpty(defaultValue)) {
                    try {
                        JSONObject object = new JSONObject(defaultValue);
                        jsCallAndroid.onHtmlResize(object.getInt("width"), object.getInt("height"), object.getString("from"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                result.cancel();
                return true;
            } else if ("getRequestHeaderValue".equals(message)) {
                if (!StringUtils.isEmpty(defaultValue)) {
                    try {
                        JSONObject object = new JSONObject(defaultValue);
                        jsCallAndroid.getRequestHeaderValue(object.getString("headkey"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                result.cancel();
                return true;
            } else if ("oldContent".equals(message)) {
                jsCallAndroid.oldContent();
                result.cancel();
                return true;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title replaces the bar title only on non-article pages, and only when it is
            // empty or does not contain the site's host name.
            if (!showRight && (StringUtils.isEmpty(title) || !title.contains("finportal.example"))) {
                setTitle(title);
            }
            // Stores the title for back navigation; on the start URL an empty page title falls
            // back to the title from the intent.
            if (StringUtils.isEmpty(title)) {
                if (SmartChoiceStockWebviewActivity.this.url.equals(view.getUrl())) {
                    urlToTitle.put(view.getUrl(), SmartChoiceStockWebviewActivity.this.title);
                }
            } else {
                urlToTitle.put(view.getUrl(), title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int percent) {
            // Progress of 25 or less is treated as a new load that needs the helper script again;
            // above it, the pre-17 script is injected once per load.
            if (percent <= 25) {// 小于25页面内容没有加载好，需要重新注入
                mIsInjectedJS = false;
            } else {
                if (!mIsInjectedJS && Build.VERSION.SDK_INT < 17) {
                    view.loadUrl(HELP_JS_INJECTION);
                    mIsInjectedJS = true;
                }
            }
            // At 100 the bar hides and the creep task stops. Otherwise, when the bar first appears
            // it starts at 10 and a timer adds 1 every 200 ms up to 80 (for example 10 to 25 after
            // about three seconds). Real progress replaces the value whenever it is higher, so the
            // bar never moves backwards.
            if (percent == 100) {
                progressbar.setVisibility(View.GONE);
                if (task != null) {
                    task.cancel();
                    task = null;
                }
            } else {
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
                            // The task runs on the timer's thread, so each tick posts the progress
                            // change to the UI thread.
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

                if (progressbar.getProgress() < percent) {
                    progressbar.setProgress(percent);
                }
            }
            super.onProgressChanged(view, percent);
        }
    };

    /**
     * Used only for getStockFromDb in the bridge's addToMyStocks; its price callbacks are empty.
     */
    private IMinChartPresenter mIMinChartPresenter = new IMinChartPresenter(this) {
        @Override
        public void onStockTradeMx(String json) {
        }

        @Override
        public void onStockPrice(String json) {
        }
    };

    /**
     * Each row is an array. Its last element is the comment shown, and element 0 of a longer array
     * is the comment it replies to; an array whose last element has an empty id is the footer row.
     */
    private List<CommentListResult.CommentItem[]> commentsList = new ArrayList<CommentListResult.CommentItem[]>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a usable URL the activity closes before any layout is set.
        // StringUtils.withComment(url) picks the layout: the WebView either sits in a list header
        // above comments or fills the screen.
        if (!getIntentData()) {
            finish();
        } else {
            if (StringUtils.withComment(url)) {
                Logger2.error(TAG, "==正文页==");
                initArticleView();
            } else {
                Logger2.error(TAG, "==非正文页==");
                initNonArticleView();
            }

            progressbar = (ProgressBar) findViewById(R.id.progress_bar);

            imageLoader = new ImageDownloader2(this);

            // showClose defaults to true in getIntentData, so the close icon shows unless a caller
            // passes false.
            if (showClose) {
                titleLeft2.setBackgroundResource(R.drawable.jrj_icon_close);
                titleLeft2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            // Registered only after valid intent data, and unregistered in onDestroy.
            EventBus.getDefault().register(this);
        }
    }

    private void initArticleView() {
        setContentView(R.layout.activity_news_detail_layout);
        layoutRootListview = (LinearLayout) findViewById(R.id.layout_root_listview);
        listView = (XListView) findViewById(R.id.listView);
        // The header holds the WebView built in getHeadView, so setWebView has already run before
        // the adapter is attached.
        listView.addHeaderView(getHeadView());
        listView.setPullRefreshEnable(false);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        commentListAdapter = new CommentListAdapter();
        listView.setAdapter(commentListAdapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Load-more needs at least one full page and a known article. The page number is
                // count/20+1, so 40 rows request page 3; the footer row adds to the count once
                // present, but load-more is already turned off by then.
                if (commentListAdapter == null || commentListAdapter.getCount() < 20 || StringUtils.isEmpty(commentListAdapter.getNewsUrl())) {
                    return;
                }
                int pageSize = commentListAdapter.getCount() / 20 + 1;
                NewsInfoResult newsInfoResult = newsInfoMap.get(commentListAdapter.getNewsUrl());
                if (newsInfoResult != null) {
                    iArticlePresenter.getCommentList(TYPE_LOADMORE, NEWS_APPID, String.valueOf(newsInfoResult.getData().getPlid()), 20, pageSize, commentListAdapter.getOrder());
                }
            }
        });
        listView.setScrollingCacheEnabled(false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // These views exist only in the article layout; on other pages they stay null, and onClick
        // and setInputView check for that.
        commentLayout = (ViewGroup) findViewById(R.id.comment_layout);
        tvReply = (TextView) findViewById(R.id.tv_reply);
        tvReply.setOnClickListener(this);
        tvCommentNum = (TextView) findViewById(R.id.msgnum);
        rlComment = (RelativeLayout) findViewById(R.id.vgmsg);
        rlComment.setOnClickListener(this);
        tvCollection = (TextView) findViewById(R.id.zannum);
        rlCollection = (RelativeLayout) findViewById(R.id.vgzan);
        rlCollection.setOnClickListener(this);
        ivShare = (ImageView) findViewById(R.id.share_lo);
        ivShare.setOnClickListener(this);
    }

    private void initNonArticleView() {
        setContentView(R.layout.activity_ask_detail_web_jrj);
        webviewParent = (ViewGroup) findViewById(R.id.webview_parent);
        // On non-article pages the WebView is built in code and added at index 0 with MATCH_PARENT
        // height, which also makes onHtmlResize leave its size alone.
        webView = new MyWebview(this);
        setWebView();
        webviewParent.addView(webView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Applies the stored font state to the right title button and, when the WebView exists, to its
     * default font size; unlike updateFontState it saves nothing. getIntentData calls it before
     * any WebView exists on first creation, so there only the icon changes, and onPageStarted
     * calls it again on article pages.
     */
    private void initFont() {
        titleRight2.setOnClickListener(this);
        isBigFont = getFontState();
        if (!isBigFont) {
            titleRight2.setBackgroundResource(R.drawable.icon_font_big);
        } else {
            titleRight2.setBackgroundResource(R.drawable.icon_font_small);

        }
        if (webView != null) {
            if (isBigFont) {
                webView.getSettings().setDefaultFontSize(BIG_FONT);
            } else {
                webView.getSettings().setDefaultFontSize(SMALL_FONT);
            }
            webView.invalidate();
        }

    }

    private View getHeadView() {
        trueHeader = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.webview_list_head, null);
        webView = (WebView) trueHeader.findViewById(com.torvora.app.sjkh.R.id.webview);
        setWebView();
        return trueHeader;
    }

    /**
     * WebView setup shared by both layouts: JavaScript, DOM storage, app cache and database on,
     * zoom off, wide viewport on.
     */
    private void setWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);

        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadWithOverviewMode(false);

        Log.v("dev", "ua->" + webView.getSettings().getUserAgentString());
        webSettings.setUseWideViewPort(true);
        // API 17 and above register a new bridge under the name jrjapp, where only
        // @JavascriptInterface methods are reachable from the page. Older levels remove the
        // searchBoxJavaBridge_ interface and keep the bridge in jsCallAndroid for onJsPrompt.
        if (Build.VERSION.SDK_INT >= 17) {
            webView.addJavascriptInterface(new JSCallAndroid(this), "jrjapp");
        } else {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            jsCallAndroid = new JSCallAndroid(this);
        }
        webView.setWebViewClient(webViewClient);
        // Below KitKat, image loading waits for onPageFinished to switch it back on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webView.setWebChromeClient(webChromeClient);
        webView.setDownloadListener(new MyDownloadStart());
    }

    @Override
    protected void onLoad() {
        super.onLoad();

        if (StringUtils.isEmpty(url)) {
            finish();
        } else {
            if (webView != null) {
                rootUrl = url;
                Logger2.error(TAG, "==============onLoad==================" + url);
                webView.loadUrl(url, RequestHeaders.getHeaders(RequestHeaders.isAppUrl(url)));
                if (StringUtils.withComment(url)) {
                    if (commentListAdapter != null) {
                        commentListAdapter.setNewsUrl(url);
                    }
                    iArticlePresenter.getNewsInfo(TYPE_FIRSTLOAD, url);
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private boolean getIntentData() {
        boolean ret = false;

        url = getIntent().getStringExtra(BUNDLE_URL);
        title = getIntent().getStringExtra(BUNDLE_TITLE);
        showRight = getIntent().getBooleanExtra(BUNDLE_SHOW_RIGHT, false);
        showTitle = getIntent().getBooleanExtra(BUNDLE_SHOW_TITLE, true);
        showClose = getIntent().getBooleanExtra(BUNDLE_SHOW_CLOSE, true);
        chickhasBuyStrategy = getIntent().getBooleanExtra(BUNDLE_CHICK_BUY_STARTY, false);
        chickhasBuylitleSmartChoiceStock = getIntent().getBooleanExtra(BUNDLE_CHICK_BUY_LITTLE_STARTY, false);
        if (showTitle) {
            setTitle(title);
        } else {
            titleWhole.setVisibility(View.GONE);
        }
        if (chickhasBuyStrategy) {
            initPresenter();
        }
        if (chickhasBuylitleSmartChoiceStock) {
            initSmartChoiceStockPresenter();
        }
        if (showRight) {
            setTitle("资讯详情");
            initFont();
        } else {
            titleRight2.setText("");
        }

        if (StringUtils.isBlank(url)) {
            Logger2.error(TAG, "invalid url " + url);
        } else {
            Logger2.error(TAG, "old url->" + url);
            if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("ftp://")) {
                url = "https://" + url;
            }
            url = StringUtils.toAppURL(url, true);

            Logger2.error(TAG, "new url->" + url);
            if (StringUtils.isBlank(url)) {
                Logger2.error(TAG, "invalid new url " + url);
            } else {
                // Seeds the title map so the start page keeps the intent title when the page sends
                // none.
                urlToTitle.put(url, title);
                ret = true;
            }
        }

        return ret;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // must store the new intent unless getIntent() will return the old one
        super.onNewIntent(intent);
        setIntent(intent);

        // A new intent reuses this instance: fields are read again and the page reloads, and an
        // invalid URL closes the activity.
        if (!getIntentData()) {
            finish();
        } else {
            onLoad();
        }
    }

    @Override
    public void finish() {
        // Hides the soft keyboard before leaving so it does not stay open over the next screen.
        closeKeyboard();
        super.finish();
    }

    private void pushToStack(String url) {
        // Skips the push when the URL equals the current top, so visiting A, B, B gives [A, B].
        if (accessUrls.isEmpty() || !url.equals(accessUrls.peek())) {
            accessUrls.push(url);
        }
    }

    private void pullOutStack() {
        // Pops the current URL, forgets its title only if no older entry has the same URL, and
        // shows the title of the new top. For example, [A, B, A] popped to [A, B] keeps A's title.
        if (!accessUrls.isEmpty()) {
            String url = accessUrls.pop();
            if (!accessUrls.contains(url)) {
                urlToTitle.remove(url);
            }
            if (!accessUrls.isEmpty()) {
                setTitle(urlToTitle.get(accessUrls.peek()));
            }
        }
    }

    /**
     * Opens a page with the title bar hidden.
     */
    public static void gotoWebViewActivityNotitle(Context context, String url) {
        Intent intent = new Intent(context, SmartChoiceStockWebviewActivity.class);
        intent.putExtra(BUNDLE_TITLE, "");
        intent.putExtra(BUNDLE_URL, url);
        intent.putExtra(BUNDLE_SHOW_TITLE, false);
        context.startActivity(intent);
    }

    /**
     * The launch helpers differ only in which extras they set.
     */
    public static void gotoWebViewActivity(Context context, String title, boolean showClose, String url) {
        Intent intent = new Intent(context, SmartChoiceStockWebviewActivity.class);
        intent.putExtra(BUNDLE_TITLE, title);
        intent.putExtra(BUNDLE_URL, url);
        intent.putExtra(BUNDLE_SHOW_CLOSE, showClose);
        context.startActivity(intent);
    }

    public static void gotoWebViewActivityCheckBuyStrategy(Context context, String title, boolean showClose, String url) {
        Intent intent = new Intent(context, SmartChoiceStockWebviewActivity.class);
        intent.putExtra(BUNDLE_TITLE, title);
        intent.putExtra(BUNDLE_URL, url);
        intent.putExtra(BUNDLE_SHOW_CLOSE, showClose);
        intent.putExtra(BUNDLE_CHICK_BUY_STARTY, true);
        context.startActivity(intent);
    }

    public static void gotoWebViewActivityCheckBuyLittleStrategy(Context context, String title, boolean showClose, String url) {
        Intent intent = new Intent(context, SmartChoiceStockWebviewActivity.class);
        intent.putExtra(BUNDLE_TITLE, title);
        intent.putExtra(BUNDLE_URL, url);
        intent.putExtra(BUNDLE_SHOW_CLOSE, showClose);
        intent.putExtra(BUNDLE_CHICK_BUY_LITTLE_STARTY, true);
        context.startActivity(intent);
    }

    public static void gotoWebViewActivity(Context context, String title, String url, boolean showRight) {
        Intent intent = new Intent(context, SmartChoiceStockWebviewActivity.class);
        intent.putExtra(BUNDLE_TITLE, title);
        intent.putExtra(BUNDLE_URL, url);
        intent.putExtra(BUNDLE_SHOW_RIGHT, showRight);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only while the WebView can go back. With fewer than two recorded
        // URLs the activity closes anyway; otherwise the WebView and the URL stack step back
        // together so the title follows.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && webView != null && webView.canGoBack()) {
            if (accessUrls.size() < 2) {
                finish();
            } else {
                webView.goBack();
                pullOutStack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private int dipToPixels(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The reply bar opens the comment dialog for the current article; the comment badge
        // scrolls to the first comment row.
        case R.id.tv_reply:
            if (commentListAdapter != null) {
                doComment(commentListAdapter.getNewsUrl(), null, null, null);
            }
            break;
        case R.id.vgmsg:
            if (listView != null) {
                listView.setSelection(2);
            }
            break;
        case R.id.share_lo:
            if (commentListAdapter != null) {
                if (commentListAdapter.getNewsUrl() != null) {
                    NewsInfoResult newsInfoResult = newsInfoMap.get(commentListAdapter.getNewsUrl());
                    if (newsInfoResult != null) {
                        String query = null;
                        try {
                            // The query picks the separator: a link without one gets
                            // "?shareflag=1", one with a query gets "&shareflag=1", and a
                            // malformed URL counts as having no query. The share image is the
                            // first entry of the comma-separated image list.
                            query = new URL(newsInfoResult.getData().getInfourl()).getQuery();
                        } catch (MalformedURLException e) {
                        }
                        doShare(newsInfoResult.getData().getTitle(), newsInfoResult.getData().getDetail(), newsInfoResult.getData().getInfourl() + (StringUtils.isEmpty(query) ? "?" : "&") + "shareflag=1", StringUtils.isEmpty(newsInfoResult.getData().getImgurl()) ? null : newsInfoResult.getData().getImgurl().split(",")[0]);
                    }
                }
            }
            break;
        case R.id.title_left1_ly:
            // The back button's container passes its click on, so the whole area acts as the
            // button.
            titleLeft1.performClick();
            break;
        case R.id.title_left1:
            // The title back button steps back in page history when it can, otherwise it closes;
            // unlike the hardware back key it leaves accessUrls unchanged.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            break;
        case R.id.title_right2:
            updateFontState(!isBigFont);
            break;
        default:
            break;
        }
    }

    /**
     * True only when a WebView exists and has history to go back to.
     */
    public boolean checkGoBack() {
        return webView != null ? webView.canGoBack() : false;
    }

    /**
     * Static so that both the WebViewClient and the bridge can call it with an explicit view and
     * context. It needs both a passport id and a login token, otherwise nothing happens. It
     * requests a new access token; result code 0 with a token saves it and reloads the URL with
     * fresh headers, and result code -4 or -2, on success or on failure, logs the user out and
     * opens login.
     */
    private static void onAccessTokenFailure(final WebView webView, final String url, final Context context, final RequestSender sender) {
        Log.v(TAG, "onAccessTokenFailure");
        if (context == null || sender == null) {
            return;
        }
        if (StringUtils.isEmpty(UserManager.getInstance().getPassportId()) || StringUtils.isEmpty(UserManager.getInstance().getLoginToken())) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("loginToken", UserManager.getInstance().getLoginToken());
        map.put("passportId", UserManager.getInstance().getPassportId());
        map.put("charset", "utf8");
        Logger2.error(TAG, ApiEndpoints.GET_ACCESS_TOKEN);
        Logger2.error(TAG, map.keySet().toString());
        sender.send(new JsonRequest<LoginBaseResult>(1, ApiEndpoints.GET_ACCESS_TOKEN, map, new RequestHandlerListener<LoginBaseResult>(context) {

            public void onStart(Request request) {
                super.onStart(request);
            }

            public void onEnd(Request request) {
                super.onEnd(request);
            }

            @Override
            public void onSuccess(String rawData, LoginBaseResult dataBean) {
                Log.v(TAG, "onAccessTokenFailure onSuccess");
                if (dataBean.getResultCode() == 0 && !StringUtils.isEmpty(dataBean.getAccessToken())) {
                    UserManager.getInstance().setAccessToken(dataBean.getAccessToken());
                    UserManager.saveUserInfo(context, UserManager.getInstance());
                    webView.loadUrl(url, RequestHeaders.getHeadersNew(RequestHeaders.isAppUrl(url)));
                    Log.v(TAG, "onAccessTokenFailure onSuccess setuserinfo");
                } else if (dataBean.getResultCode() == -4 || dataBean.getResultCode() == -2) {
                    SetupActivity.logOutReal();
                    NewLoginActivity.goToLoginActivity(context);
                }
            }

            public void onFailure(String errorMsg, int resultCode, String url, Object dataBean) {
                Log.v(TAG, "onAccessTokenFailure onFailure");
                if (resultCode == -4 || resultCode == -2) {
                    SetupActivity.logOutReal();
                    NewLoginActivity.goToLoginActivity(context);
                }
                // Default failure handling runs only when the failure carries no LoginBaseResult.
                if (dataBean == null || !(dataBean instanceof LoginBaseResult)) {
                    super.onFailure(errorMsg, resultCode, url, dataBean);
                }
            }
        }, LoginBaseResult.class));
    }

    @Override
    public void onDestroy() {
        // Stops the creep timer first, so no scheduled tick touches the views after destruction.
        timer.cancel();
        // The WebView is detached from whichever container holds it (plain parent, list root or
        // list header) before it is stopped, cleared and destroyed. webView is then null, which
        // the event and bridge handlers check.
        if (webView != null) {
            if (webviewParent != null) {
                webviewParent.removeAllViews();
            }

            if (layoutRootListview != null) {
                layoutRootListview.removeAllViews();
            }

            if (trueHeader != null) {
                trueHeader.removeAllViews();
            }

            webView.stopLoading();
            webView.removeAllViews();
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            webView.destroy();
            webView = null;
        }
        hideSoftInput();

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void hideRightBtn() {
        // Clears only the text; a click listener set by setRightBtn stays attached.
        titleRight2.setText(null);
    }

    /**
     * Adds one stock to the watchlist. For logged-in users the item carries the article title and
     * link as its source; with a current group and exactly one local group it goes straight to
     * stockPresenter, otherwise the group picker opens. For logged-out users it is stored locally
     * under the local user id with group 0, and on success the page is told through addZXCallback
     * with state 1 and both change broadcasts are sent.
     */
    private void addToMystock(StockInfo2 stockItem) {

        if (UserManager.getInstance().isLogin()) {
            StockListByGroupResult.StockItem dataItem = new StockListByGroupResult.StockItem();
            dataItem.setUserid(UserManager.getInstance().getUserId());
            dataItem.setStockid(stockItem.getStid());
            dataItem.setStockCode(stockItem.getStockCode());
            dataItem.setStockName(stockItem.getStockName());
            dataItem.setMrkt(stockItem.getMarketID());
            dataItem.setStockType(stockItem.getType());
            if (commentListAdapter != null) {
                NewsInfoResult newsInfoResult = newsInfoMap.get(commentListAdapter.getNewsUrl());
                if (newsInfoResult != null) {
                    dataItem.setSourceTitle(newsInfoResult.getData().getTitle());
                    dataItem.setSourceLink(newsInfoResult.getData().getInfourl());
                }
            }
            ArrayList<StockListByGroupResult.StockItem> stocks = new ArrayList<StockListByGroupResult.StockItem>();
            stocks.add(dataItem);
            MyStockCombination myStockCombination = LocalStockManagePresent.getDefault().getCurrentLocalGroup(UserManager.getInstance().getUserId());
            if (myStockCombination == null || LocalStockManagePresent.getDefault().getLocalGroupCount(UserManager.getInstance().getUserId()) != 1) {
                OptionalStockGroupActivity.gotoStockGroupActivity(getContext(), 1, stocks, false);
            } else {
                List<MyStockListItem> myStockList = new ArrayList<MyStockListItem>();
                for (StockListByGroupResult.StockItem stock : stocks) {
                    MyStockListItem item = new MyStockListItem(stock.getUserid(), myStockCombination.getGroupid(), stock.getStockid());
                    item.setRefreshData(stock.getStockCode(), stock.getStockName(), stock.getMrkt(), stock.getStockType());
                    item.setSourceTitle(stock.getSourceTitle());
                    item.setSourceLink(stock.getSourceLink());
                    myStockList.add(item);
                }
                stockPresenter.addToMystock(UserManager.getInstance().getUserId(), myStockList, String.valueOf(myStockCombination.getGroupid()), false);
            }
        } else {
            MyStockListItem item = new MyStockListItem(LocalStockProxy.LOCAL_USERID, 0L, stockItem.getStid());
            item.setRefreshData(stockItem.getStockCode(), stockItem.getStockName(), stockItem.getMarketID(), stockItem.getType());
            if (commentListAdapter != null) {
                NewsInfoResult newsInfoResult = newsInfoMap.get(commentListAdapter.getNewsUrl());
                if (newsInfoResult != null) {
                    item.setSourceTitle(newsInfoResult.getData().getTitle());
                    item.setSourceLink(newsInfoResult.getData().getInfourl());
                }
            }
            if (LocalStockManagePresent.getDefault().addStockToLocal(item)) {
                MyApplication.get().makeShortToast("添加成功");
                webView.loadUrl("javascript:jrjappweb.addZXCallback('" + item.getStockid() + "',1)");
                getContext().sendBroadcast(new Intent("JRJ_SELF_STOCK_CHANGED"));
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("JRJ_SELF_STOCK_ADDED"));
            }
        }
    }

    private void doComment(final String newsUrl, final String toUserName, final String replayRootId, final String commentToUserId) {
        // Posted to the main handler so the dialog is built after the current event has been
        // handled.
        MyApplication.get().getHandler().post(new Runnable() {
            @Override
            public void run() {
                showCommentRealInputDialog(newsUrl, toUserName, replayRootId, commentToUserId);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateFontState(boolean state) {
        // Flips the font state: the icon shows the big-font symbol while the small font is active
        // and the reverse. The size is then applied to the WebView and saved.
        isBigFont = state;
        if (!isBigFont) {
            titleRight2.setBackgroundResource(R.drawable.icon_font_big);
        } else {
            titleRight2.setBackgroundResource(R.drawable.icon_font_small);
        }
        if (webView != null) {
            if (isBigFont) {
                webView.getSettings().setDefaultFontSize(BIG_FONT);
            } else {
                webView.getSettings().setDefaultFontSize(SMALL_FONT);
            }
            webView.invalidate();
        }
        setFontState(state);
    }

    private void setFontState(boolean state) {
        // commit writes the preference synchronously before returning.
        SharedPreferences settings = getSharedPreferences(ZIXUN_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(ZIXUN_FONT_SIZE_STATUE, state);
        editor.commit();
    }

    private boolean getFontState() {
        SharedPreferences state = getSharedPreferences(ZIXUN_PREFERENCES, Context.MODE_PRIVATE);
        // A missing preference reads as false, which means the small font.
        return state.getBoolean(ZIXUN_FONT_SIZE_STATUE, false);
    }

    protected void showCommentRealInputDialog(final String itemUrl, final String toUserNickName, final String replyRootid, final String replyToid) {
        // The dialog starts with the reply bar's current text and names the user being answered;
        // onSend passes the reply ids captured here on to addComment.
        mCommentInputDialog = new JRJCommentInputDialog(this, tvReply.getText(), toUserNickName);
        mCommentInputDialog.setDialogCallBack(new JRJCommentInputDialog.DialogCallBack() {
            @Override
            public void onSend(String content) {
                addComment(content, itemUrl, replyRootid, replyToid);
            }

            @Override
            public void onTextUpdate(CharSequence text) {
                if (tvReply == null) {
                    return;
                }
            }

            @Override
            public void onStockClick(int code) {

            }
        });
        mCommentInputDialog.showWnd(titleWhole);
    }

    protected void addComment(String contentEdit, String newsUrl, String replyRootid, String replyToid) {
        // Posts a comment only when article info is known and the text is not empty. Anonymous
        // users are sent with sender id "1000" and the anonymous name, and empty reply ids become
        // "0"; the outcome arrives in onDoCommentSuccess.
        if (commentListAdapter == null || StringUtils.isEmpty(commentListAdapter.getNewsUrl())) {
            return;
        }
        NewsInfoResult newsInfoResult = newsInfoMap.get(commentListAdapter.getNewsUrl());
        if (newsInfoResult == null || StringUtils.isEmpty(contentEdit)) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", "103001092");
        map.put("appItemid", String.valueOf(newsInfoResult.getData().getPlid()));
        map.put("itemUrl", newsUrl);
        map.put("senderId", UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserId() : "1000");
        map.put("replyRootid", StringUtils.isEmpty(replyRootid) ? "0" : replyRootid);
        map.put("replyToid", StringUtils.isEmpty(replyToid) ? "0" : replyToid);
        map.put("content", EmojiUtils.prosessEmoji(contentEdit));
        map.put("senderName", UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserName() : "网友");
        map.put("ip", PhoneUtils.getPhoneIp(MyApplication.get()));
        map.put("frm", "android");
        iArticlePresenter.doComment(NEWS_APPID, map);
    }

    private void setInputView(String commentNum) {
        // A count of "0" hides the badge; any other value is shown as given.
        if (tvCommentNum != null) {
            if (commentNum.equals("0")) {
                tvCommentNum.setVisibility(View.GONE);
            } else {
                tvCommentNum.setText("" + commentNum);
                tvCommentNum.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initPresenter() {
        // Result of the strategy check: valid equal to 0 loads the page, and any other value
        // closes the activity. LoginSuccessEvent starts the check.
        strategyPresenter = new StrategyPresenter(this) {
            @Override
            public void onStrategyList(StrategyResult.StrategyData data) {
                super.onStrategyList(data);
                if (data.getValid() == 0) {
                    onLoad();
                } else {
                    finish();
                }
            }
        };
    }

    /**
     * Caches the row's views, so a recycled convertView skips the findViewById lookups.
     */
    static class ViewHolder {
        View layoutCommentTop;

        TextView commentTitle;

        View layoutCommentRoot;

        CircleImage ivHeadImage;

        TextView tvName;

        TextView tvTime;

        TextView tvZan;

        View layoutCommentTo;

        TextView tvToName;

        TextView tvToContent;

        TextView tvContent;

        View layoutCommentEmpty;
    }

    /**
     * Renders commentsList under the article page. newsUrl names the article whose info and
     * comments are in use, and order is passed with every comment-list request.
     */
    class CommentListAdapter extends BaseAdapter {

        private String totalCommentNum;

        private String newsUrl;

        private int order = 0;

        private CommentListAdapter() {
        }

        public String getTotalCommentNum() {
            return totalCommentNum;
        }

        public void setTotalCommentNum(String totalCommentNum) {
            this.totalCommentNum = totalCommentNum;
        }

        public String getNewsUrl() {
            return newsUrl;
        }

        public void setNewsUrl(String newsUrl) {
            this.newsUrl = newsUrl;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        @Override
        public int getCount() {
            // Zero until the page has finished loading, so no comments appear under a blank page.
            return isWebViewFinished ? commentsList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return commentsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(SmartChoiceStockWebviewActivity.this).inflate(R.layout.item_list_news_comment, null);
                holder = new ViewHolder();
                holder.layoutCommentTop = convertView.findViewById(R.id.layout_comment_top);
                holder.layoutCommentRoot = convertView.findViewById(R.id.layout_comment_root);
                holder.layoutCommentRoot.setOnClickListener(commentItemOnClickListener);
                holder.commentTitle = (TextView) convertView.findViewById(R.id.comment_title);
                holder.ivHeadImage = (CircleImage) convertView.findViewById(R.id.iv_head_image);
                holder.ivHeadImage.setOnClickListener(commentItemOnClickListener);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tvZan = (TextView) convertView.findViewById(R.id.tv_zan);
                holder.tvZan.setOnClickListener(commentItemOnClickListener);
                holder.layoutCommentTo = convertView.findViewById(R.id.layout_comment_to);
                holder.tvToName = (TextView) convertView.findViewById(R.id.tv_to_name);
                holder.tvToContent = (TextView) convertView.findViewById(R.id.tv_to_content);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                holder.layoutCommentEmpty = convertView.findViewById(R.id.layout_comment_empty);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the first row shows the heading with the total count, using "0" when the count
            // is unknown.
            if (position == 0) {
                holder.layoutCommentTop.setVisibility(View.VISIBLE);
                holder.commentTitle.setText(Html.fromHtml("<font color=#ff4040>" + (StringUtils.isEmpty(getTotalCommentNum()) ? "0" : getTotalCommentNum()) + "</font>条评论"));
            } else {
                holder.layoutCommentTop.setVisibility(View.GONE);
            }

            CommentItem[] commentItems = (CommentItem[]) getItem(position);
            if (commentItems != null && commentItems.length > 0) {
                // For the footer row: when it is the only row it shows the empty-state text and
                // image; after real comments it shows the all-loaded text without the image.
                if (StringUtils.isEmpty(commentItems[commentItems.length - 1].getId())) {
                    holder.layoutCommentRoot.setVisibility(View.GONE);
                    holder.layoutCommentEmpty.setVisibility(View.VISIBLE);
                    if (getCount() == 1) {
                        ((TextView) holder.layoutCommentEmpty.findViewById(R.id.empty_txt)).setText("暂无评论");
                        holder.layoutCommentEmpty.findViewById(R.id.empty_img).setVisibility(View.VISIBLE);
                    } else {
                        ((TextView) holder.layoutCommentEmpty.findViewById(R.id.empty_txt)).setText("已显示全部评论");
                        holder.layoutCommentEmpty.findViewById(R.id.empty_img).setVisibility(View.GONE);
                    }
                } else {
                    holder.layoutCommentRoot.setVisibility(View.VISIBLE);
                    holder.layoutCommentEmpty.setVisibility(View.GONE);

                    // The row array is stored on each clickable view, so the shared click listener
                    // knows which comment was tapped.
                    holder.layoutCommentRoot.setTag(commentItems);
                    holder.tvZan.setTag(commentItems);
                    holder.ivHeadImage.setTag(commentItems);

                    CommentItem commentItem = commentItems[commentItems.length - 1];
                    imageLoader.downLoadImage(commentItem.getHeadPic(), holder.ivHeadImage, R.drawable.head_default, R.drawable.head_default);
                    // Anonymous senders are shown with their district inside a fixed name
                    // template.
                    holder.tvName.setText("网友".equals(commentItem.getSenderName()) ? String.format("财经站%s网友", commentItem.getDistrict()) : commentItem.getSenderName());
                    holder.tvTime.setText(DateUtils.getTimeAgoString(commentItem.getCtime(), "yyyy-MM-dd hh:mm:ss"));
                    if (PraiseManager.getInstance().isPraisedNews(commentItem.getId())) {
                        holder.tvZan.setTextColor(getContext().getResources().getColor(R.color.font_ff4040));
                        holder.tvZan.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.icon_zixun_zan_click), null, null, null);
                    } else {
                        holder.tvZan.setTextColor(getContext().getResources().getColor(R.color.font_888888));
                        holder.tvZan.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.icon_zixun_zan), null, null, null);
                    }
                    holder.tvZan.setText(commentItem.getSupportNum());
                    holder.tvContent.setText(HtmlUtils.parseImgTag(SmartChoiceStockWebviewActivity.this, 0, EmojiUtils.transStringWithWebcode(commentItem.getContent()), null));

                    // A longer array means a reply, and element 0 is shown as the quoted comment.
                    if (commentItems.length > 1) {
                        CommentItem commentItemTo = commentItems[0];
                        holder.layoutCommentTo.setVisibility(View.VISIBLE);
                        holder.tvToName.setText("网友".equals(commentItemTo.getSenderName()) ? String.format("财经站%s网友", commentItemTo.getDistrict()) : commentItemTo.getSenderName());
                        holder.tvToContent.setText(HtmlUtils.parseImgTag(SmartChoiceStockWebviewActivity.this, 0, EmojiUtils.transStringWithWebcode(commentItemTo.getContent()), null));
                    } else {
                        holder.layoutCommentTo.setVisibility(View.GONE);
                    }
                }
            } else {
                // A null or empty array leaves the tag null, so clicks on that row are ignored.
                holder.layoutCommentRoot.setTag(null);
            }
            return convertView;
        }

        /**
         * One listener serves all rows. It reads the row array from the view's tag and acts on the
         * last element.
         */
        private View.OnClickListener commentItemOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.tv_zan:
                    CommentItem[] tempItems = (CommentItem[]) v.getTag();
                    if (tempItems != null && tempItems.length > 0) {
                        CommentItem commentItem = tempItems[tempItems.length - 1];
                        // A comment that was already liked only gets a toast; otherwise the like
                        // is sent with the article's plid, and onDoPraiseSuccess updates the row.
                        if (PraiseManager.getInstance().isPraisedNews(commentItem.getId())) {
                            MyApplication.get().makeShortToast("您已经点过赞了");
                        } else {
                            NewsInfoResult newsInfoResult = newsInfoMap.get(commentListAdapter.getNewsUrl());
                            if (newsInfoResult != null) {
                                iArticlePresenter.doPraise(commentItem, NEWS_APPID, newsInfoResult.getData().getPlid(), commentItem.getId());
                            }
                        }
                    }
                    break;
                case R.id.layout_comment_root:
                    CommentItem[] tempItems2 = (CommentItem[]) v.getTag();
                    if (tempItems2 != null && tempItems2.length > 0) {
                        CommentItem commentItem2 = tempItems2[tempItems2.length - 1];
                        if (commentListAdapter != null) {
                            // For a reply, the root id is the comment's own root when set and not
                            // "0", else the comment's id, so replies to replies stay under the
                            // first comment; the target id is the comment's id. For example,
                            // comment 7 with root 3 gives root 3 and target 7.
                            doComment(commentListAdapter.getNewsUrl(), "网友".equals(commentItem2.getSenderName()) ? String.format("财经站%s网友", commentItem2.getDistrict()) : commentItem2.getSenderName(), commentItem2.getReplyRootid() != null && !"0".equals(commentItem2.getReplyRootid()) ? commentItem2.getReplyRootid() : commentItem2.getId(), commentItem2.getId());
                        }
                    }
                    break;
                case R.id.iv_head_image:
                    CommentItem[] tempItems3 = (CommentItem[]) v.getTag();
                    if (tempItems3 != null && tempItems3.length > 0) {
                        CommentItem commentItem3 = tempItems3[tempItems3.length - 1];
                        // Tapping an avatar opens that sender's user page.
                        AdviserNavigator.ToUserPage(SmartChoiceStockWebviewActivity.this, commentItem3.getSenderName(), commentItem3.getSenderId(), commentItem3.getHeadPic());
                    }
                    break;
                default:
                    break;
                }
            }
        };
    }

    protected void doShare(String title, String summary, String targetUrl, String imageUrl) {
        // One ShareManager2 is reused for every share from this activity.
        if (openShare == null) {
            openShare = new ShareManager2(this);
        }
        ShareWebImageContent shareContent = new ShareWebImageContent();
        shareContent.title = title;
        shareContent.summary = summary;
        shareContent.targetUrl = targetUrl;
        shareContent.imageUrl = imageUrl;
        openShare.openShareDialog(shareContent);
    }

    class MyDownloadStart implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads go to whatever app handles ACTION_VIEW for the URL; nothing is saved here.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            SmartChoiceStockWebviewActivity.this.startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StockAddSuccess event) {
        // After a watchlist add anywhere in the app, the page gets each added stock id with state
        // 1; items of other types are ignored.
        if (event.getDataItems().size() > 0) {
            for (Object o : event.getDataItems()) {
                if (webView != null) {
                    if (o instanceof StockAddResult.DataItem) {
                        StockAddResult.DataItem stockitem = (StockAddResult.DataItem) o;
                        webView.loadUrl("javascript:jrjappweb.addZXCallback('" + stockitem.getStockid() + "',1)");
                    } else if (o instanceof MyStockListItem) {
                        MyStockListItem myStockListItem = (MyStockListItem) o;
                        webView.loadUrl("javascript:jrjappweb.addZXCallback('" + myStockListItem.getStockid() + "',1)");
                    }
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(PayProduct event) {
        // A product purchase event closes this page.
        finish();
    }

    @Subscribe
    public void onEventMainThread(LoginSuccessEvent event) {
        // After login, pages that depend on a purchase run the check again, which then loads or
        // closes; all other pages simply reload through onLoad.
        if (chickhasBuyStrategy) {
            strategyPresenter.getStrategy(false);
        } else if (chickhasBuylitleSmartChoiceStock) {
            smartChoiceStockPresenter.getSmartChoiceStockData();
        } else {
            onLoad();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StockDelSuccess event) {
        // After a watchlist deletion, the page gets each removed stock id with state 0.
        if (event.getDataItems().size() > 0) {
            for (MyStockListItem myStockListItem : event.getDataItems()) {
                if (webView != null) {
                    webView.loadUrl("javascript:jrjappweb.addZXCallback('" + myStockListItem.getStockid() + "',0)");
                }
            }
        }
    }

    /** 仅供使用 SmartChoiceStockWebviewActivity 的H5页面与Java交互 */
    class JSCallAndroid extends BaseNativeH5Bridge {
        public JSCallAndroid(Context context) {
            super(context);
        }

        @JavascriptInterface
        public void doComment(String url, long commentId, long replayRootid, String replayToName) {
            return;
        }

        @JavascriptInterface
        public String getUserId() {
            // Returns the real id only for logged-in users on in-app pages; everyone else,
            // including pages outside the app, gets "1000".
            return UserManager.getInstance().isLogin() && !outsidePage ? UserManager.getInstance().getUserId() : "1000";
        }

        @JavascriptInterface
        public String getUserName() {
            // Same rule as getUserId, with the anonymous name as the fallback.
            return UserManager.getInstance().isLogin() && !outsidePage ? UserManager.getInstance().getUserName() : "网友";
        }

        @JavascriptInterface
        public String getMyStocks() {
            // Pages outside the app get an empty string; otherwise it returns the codes of all
            // locally stored watchlist stocks for the current user.
            if (outsidePage) {
                return "";
            }
            String stocks = LocalStockManagePresent.getDefault().getAllLocalStockCodes(UserManager.getInstance().getUserId());
            Logger2.error("BaseJrjNativeh5Bridge", "===========jsCallgetMyStocks=========" + stocks);
            return stocks;
        }

        @JavascriptInterface
        public boolean addToMyStocks(final String stockCode, final String stockName) {
            // Pages outside the app get false with no change. Otherwise the stock is looked up and
            // added on the UI thread through addToMystock, and the method returns false straight
            // away whatever the outcome.
            if (outsidePage) {
                return false;
            }
            MyApplication.get().uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    StockInfo2 stockItem = mIMinChartPresenter.getStockFromDb(stockCode, stockName, null, "stock");
                    if (stockItem != null) {
                        addToMystock(stockItem);
                    }
                }
            });
            return false;
        }

        @Override
        public void onAccessTokenFailure(String failUrl) {
            // Token failures reported through the bridge use the shared static refresh, with this
            // activity as both context and sender.
            SmartChoiceStockWebviewActivity.onAccessTokenFailure(webView, failUrl, SmartChoiceStockWebviewActivity.this, SmartChoiceStockWebviewActivity.this);
        }

        @JavascriptInterface
        public void shareTo(final String title, final String summary, final String targetUrl, final String picurl) {
            // Bridge calls arrive on the JavaScript thread, so the share dialog is opened through
            // the main handler.
            MyApplication.get().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    doShare(title, summary, targetUrl, picurl);
                }
            });
        }

        @JavascriptInterface
        public void h5SendTitle(final String title) {
            MyApplication.get().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    setTitle(title);
                }
            });
        }

        @JavascriptInterface
        public void setRightBtn(final String title, final String forwardUrl) {
            // Ignored on pages outside the app. Otherwise the right title button becomes a text
            // link in a fixed colour that opens forwardUrl in a new instance of this activity; the
            // background is cleared so the font icon no longer shows.
            if (outsidePage) {
                return;
            }
            MyApplication.get().uiHandler.post(new Runnable() {
                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    titleRight2.setBackgroundResource(0);
                    titleRight2.setTextColor(Color.parseColor("#C0163A"));
                    titleRight2.setText(title);
                    titleRight2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoWebViewActivity(SmartChoiceStockWebviewActivity.this, "", false, forwardUrl);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void setCommentResult(final int resultCode, final String message) {
            // Result code 1 counts as success and closes the dialog; any other code shows the
            // page's message. Nothing happens when no dialog has been created.
            MyApplication.get().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mCommentInputDialog != null) {
                        if (resultCode == 1) {
                            MyApplication.get().makeShortToast("评论发送成功！");
                            mCommentInputDialog.dismiss();
                        } else {
                            MyApplication.get().makeShortToast(message);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void onHtmlResize(final int width, final int height, final String from) {
            MyApplication.get().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Page heights are in CSS pixels, so 500 at density 2.0 becomes 1000 px. Only
                    // a WebView not sized MATCH_PARENT, which is the list header, is resized, and
                    // only when the new height is over half of webViewMinHeight and differs from
                    // the current height.
                    int newHig = (int) (height * getResources().getDisplayMetrics().density);
                    Logger2.error("BaseJrjNativeh5Bridge", from + "================ onHtmlResize =============== " + width + " | " + height + " | " + newHig);

                    if (webView != null) {
                        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();

                        Logger2.error("BaseJrjNativeh5Bridge", from + "================    WebView ================= " + webView.getHeight() + " | " + webView.getContentHeight() + " | " + layoutParams.height);
                        if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                            if (newHig > webViewMinHeight / 2 && layoutParams.height != newHig) {
                                Logger2.error("BaseJrjNativeh5Bridge", from + "===================================================== setNewHight =============== " + layoutParams.height + " | " + newHig);
                                layoutParams.height = newHig;
                                webView.setLayoutParams(layoutParams);
                            }
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public String getRequestHeaderValue(final String headkey) {
            String value = null;
            if (StringUtils.isEmpty(headkey)) {
                value = null;
            } else {
                value = RequestHeaders.getHeaders(!outsidePage).get(headkey);
                if ("appver".equals(headkey) && !StringUtils.isEmpty(value)) {
                    value = value.replaceAll("(\\d+)\\.(\\d+)\\.(\\d+).*", "$1.$2.$3");
                }
            }
            return value;
        }

        @SuppressWarnings("deprecation")
        @JavascriptInterface
        public void oldContent() {
            // In the article layout, moves the WebView out of the list header into the list's root
            // container at full size, removing the list and its comments. From then on
            // onHtmlResize no longer resizes it, because its height is MATCH_PARENT.
            MyApplication.get().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listView != null && layoutRootListview != null) {
                        ((ViewGroup) webView.getParent()).removeView(webView);
                        layoutRootListview.removeAllViews();
                        layoutRootListview.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }

            });

        }

        @JavascriptInterface
        public void delFromMyStocks(String stockCode, String stockName) {
            // Ignored on pages outside the app; otherwise removes the matching stock's history
            // record through MyStockDicUtils.
            if (outsidePage) {
                return;
            }
            StockInfo3 stock = MyStockDicUtils.getInst().searchStockInfoByBasic(stockCode, stockName);
            if (stock != null) {
                MyStockDicUtils.getInst().deleteSingleHisRecord(stock.getStockid());
            }
        }

    }

    public void closeKeyboard() {
        // Hides the soft keyboard for the window; any failure is only printed.
        try {
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created only when the smart-choice extra is set; LoginSuccessEvent asks it for data.
     */
    public SmartChoiceStockPresenter smartChoiceStockPresenter;

    public void initSmartChoiceStockPresenter() {
        smartChoiceStockPresenter = new SmartChoiceStockPresenter(this) {
            @Override
            public void goSuccess(String name, SmartChoiceData i) {
                // When the returned data has leanOperationValid set, a fixed url is stored and the
                // activity closes; otherwise, and on failure, the page stays as it is.
                if (i != null) {
                    if (i.leanOperationValid) {
                        url = "http://advisor.finportal.example/marketing/zhuanti/common/strategy.jspa#/strategyB?productSubId=6";

                        finish();
                    }
                }
            }

            @Override
            public void goFailure(String mothedName, int errorCode, String errorMsg, Object dataBean) {
            }
        };
    }

    /**
     * Handles watchlist adds that addToMystock sends for logged-in users with a single group.
     */
    IMyStockNewPresenter stockPresenter = new IMyStockNewPresenter(this) {

        @Override
        public void onAddMyStockSuccess(String userid, List<MyStockListItem> myStockListItems, String groupid, StockAddResult addResult, boolean batch) {
            super.onAddMyStockSuccess(userid, myStockListItems, groupid, addResult, batch);
            showToast("添加成功");
            if (batch) {// 批量添加时先清空本地分组数据
                LocalStockManagePresent.getDefault().clearLocalGroupStocks(userid, groupid);
            }
            // Server results are indexed by stock id. Each local item found there gets the
            // server's record id, user and group and is stored locally; items missing from the
            // response are not stored. groupid must parse as a long, and afterwards the groups
            // sync and both watchlist broadcasts go out.
            Map<String, StockAddResult.DataItem> dataMap = new HashMap<String, StockAddResult.DataItem>();
            List<StockAddResult.DataItem> data = addResult.getData();
            if (data != null) {
                for (StockAddResult.DataItem item : data) {
                    dataMap.put(item.getStockid(), item);
                }
            }

            for (MyStockListItem tempItem : myStockListItems) {
                if (dataMap.containsKey(tempItem.getStockid())) {
                    StockAddResult.DataItem syncBean = dataMap.get(tempItem.getStockid());
                    tempItem.setId(syncBean.getMystockid());
                    tempItem.setUserid(userid);
                    tempItem.setGroupid(Long.valueOf(groupid));
                    LocalStockManagePresent.getDefault().addStockToLocal(tempItem);
                }
            }
            SyncManager.getInstance().syncGroups(UserManager.getInstance().getUserId(), false);
            getContext().sendBroadcast(new Intent("JRJ_SELF_STOCK_CHANGED"));
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("JRJ_SELF_STOCK_ADDED"));
        }
    };
}
