/*
 * Hosts one WebView that shows either an article page with a native comment list under it, or any
 * other web page on its own, and connects page scripts to native features. onCreate picks the
 * layout from StringUtils.withComment(url); onLoad then loads the URL and, for article pages, asks
 * IArticlePresenter for news info, whose callback chains into the comment list, the favourite
 * state and interest tagging. The WebViewClient routes clicked links to native screens, the image
 * viewer or the same WebView. JSCallAndroid lets page JavaScript reach stocks, sharing, favourites
 * and resizing, posting its UI work to the main handler. newsInfoMap, keyed by page URL, is the
 * shared state that most comment, share and favourite actions read; flags such as
 * isWebViewFinished and showRight are set by page callbacks and read by the adapter and the title
 * logic.
 */
package com.quanorio.tougu.module.zixun.activity;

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
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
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
import com.quanorio.tougu.module.zhinengxuangu.presenter.IMyCollection;
import com.quanorio.tougu.module.zhinengxuangu.presenter.IMyInterest;
import com.quanorio.tougu.module.zhinengxuangu.utils.LoginSuccessEvent;
import com.quanorio.tougu.module.zixun.dialog.JRJCommentInputDialog;
import com.quanorio.tougu.module.zixun.events.StockAddSuccess;
import com.quanorio.tougu.module.zixun.events.StockDelSuccess;
import com.quanorio.tougu.net.result.comment.CommentListResult;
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
import com.quanorio.tougu.utils.H5ToNativeUtils;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.xlistview.XListView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import unnamed.AdviserNavigator;
import unnamed.ApiEndpoints;
import unnamed.BaseNativeH5Bridge;
import unnamed.ChartEnums;
import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.Logger2;
import unnamed.PointLogManager;
import unnamed.RequestHeaders;
import unnamed.RequestSender;
import unnamed.ShareManager2;
import unnamed.ShareWebImageContent;
import unnamed.StockInfo2;
import unnamed.UserManager;

/**
 * Relies on title bar views (titleRight2, titleWhole, titleLeft1) and loading views (content,
 * loadVg, loadIv, loadTv) that it does not declare itself, and registers itself as the click
 * listener for the bottom bar and the title buttons, so every clickable id ends up in onClick.
 */
public class BaseInfomationWebViewActivity extends BaseActivity {
	static final private String TAG = BaseInfomationWebViewActivity.class.getName();
	

    /**
     * Intent extra keys read by getIntentData and written by the static gotoWebViewActivity
     * helpers; BUNDLE_SHOW_TITLE defaults to true and BUNDLE_SHOW_RIGHT to false when absent.
     */
    public final static String BUNDLE_URL = "url";
    public final static String BUNDLE_TITLE = "title";
    public final static String BUNDLE_SHOW_RIGHT = "showright";
    public final static String BUNDLE_SHOW_TITLE = "show_title";

    /**
     * Below this SDK level the bridge object is never passed to addJavascriptInterface; page calls
     * arrive instead as prompt() messages decoded in onJsPrompt, and the help script in
     * HELP_JS_INJECTION is injected into each page.
     */
    public static final int JSCALL_SDK_INT = 17;
    /**
     * Font codes sent to the page; getFontSize and updateFontSize use the same values 4 and 3 as
     * literals rather than these constants, so a change here must be made there too.
     */
    public static final int FONT_SIZE_LARGE = 4;
    public static final int FONT_SIZE_SMALL = 3;

    private ViewGroup webviewParent;
    private WebView webView;

	protected JRJCommentInputDialog mCommentInputDialog;
    private ProgressBar progressbar;// 自定义进度条图标
    /**
     * One timer thread for the whole activity drives the fake progress creep; onDestroy cancels
     * it, after which no further task can be scheduled on it.
     */
    private Timer timer = new Timer();
    /**
     * Stays 0 in this code, so the half-of-minimum test in onHtmlResize accepts any positive
     * measured height.
     */
    private int webViewMinHeight = 0;
    /**
     * Only assigned on the old-SDK path of regiseterJSBridge and otherwise left null; onJsPrompt
     * reads it only under the same SDK test, which keeps the two in step.
     */
    private JSCallAndroid jsCallAndroid;
    private String title;
    private String url;
    private LinearLayout layoutRootListview;
    /**
     * False from onPageStarted until onPageFinished; while false the adapter reports zero rows, so
     * comments never show beneath a half-loaded article.
     */
    private boolean isWebViewFinished = false;
    protected ShareManager2 openShare;
    private boolean isBigFont = false;
    private int reloadTimes = 0;
    private static final int MAX_RELOAD = 3;
    /**
     * Both are javascript: URLs built once in the static block; HELP_JS_INJECTION is only built on
     * old SDKs and stays null on newer ones, where it is never loaded.
     */
    private static String HELP_JS_INJECTION;
    private static String JRJAPP_ARTICLE_TOOLS;
    /**
     * Guards the progress-driven injection so the help script is loaded at most once per page
     * load; reset whenever progress drops back to 25 or below.
     */
    private boolean mIsInjectedJS;

    /**
     * Set in onCreate when the launch URL is an article page; forces the fixed "news detail" title
     * instead of the page's own title.
     */
    private boolean isNewsDetails = false;
    private static final String NEWS_APPID = "YOUR_NEWS_APP_ID";
    /**
     * Type tags passed to getNewsInfo and handed back in onNewsInfoSuccess; only
     * GET_NEWSINFO_COMMENT triggers follow-up work there.
     */
    private static final int GET_NEWSINFO_COMMENT = 1;
    private static final int GET_NEWSINFO_SHARE = 2;
    private static final int GET_NEWSINFO_ZAN = 3;
    /**
     * Load types for getCommentList: every type except TYPE_LOADMORE clears the list first, and
     * TYPE_AFTERCOMMENT also scrolls to the comments afterwards.
     */
    private static final int TYPE_FIRSTLOAD = 1;
    private static final int TYPE_REFRESH = 2;
    private static final int TYPE_LOADMORE = 3;
    private static final int TYPE_AFTERCOMMENT = 4;
    private XListView listView;
    private CommentListAdapter commentListAdapter;
    /**
     * News info per page URL; share, favourite, praise, comment and load-more all look up the
     * entry for the adapter's newsUrl and silently do nothing until it has arrived.
     */
    private Map<String, NewsInfoResult> newsInfoMap = new HashMap<>();
    private TextView tvReply;
    private TextView tvCommentNum;
    private RelativeLayout rlComment;
    private View layoutCollection;
    private CheckBox ivCollection;
    private ImageView ivShare;
    /**
     * A favourite requested while logged out is kept here, then replayed by onActivityResult once
     * the login screen returns success.
     */
    private String collectionTitle;
    private String collectionUrl;
    private String collectionFid;
    private int collectionType;
    private ImageDownloader2 imageLoader;
    /**
     * True while the current page is an in-site article showing the font button; while true,
     * onPageFinished and onReceivedTitle leave the title alone.
     */
    private boolean showRight;
    private boolean showTitle;
    /**
     * Header layout holding the article WebView; kept so onDestroy can empty it before destroying
     * the WebView.
     */
    private LinearLayout trueHeader;
    /**
     * Presenter whose callbacks form the article chain: news info, then the first comment page,
     * then favourite status and tagging for logged-in users.
     */
    private IArticlePresenter iArticlePresenter = new IArticlePresenter(this) {
        @Override
        public void onNewsInfoSuccess(int type, String newsUrl, NewsInfoResult newsInfoResult) {
            // Cached before anything else so that every later action keyed by this URL can find
            // the plid, title and info URL.
            newsInfoMap.put(newsUrl, newsInfoResult);
            if (GET_NEWSINFO_COMMENT == type) {
                // Asks for page 1 with 20 comments per page and the adapter's sort order, or 0
                // when there is no adapter.
                iArticlePresenter.getCommentList(TYPE_FIRSTLOAD, NEWS_APPID, String.valueOf(newsInfoResult.getData().getPlid()), 20, 1, commentListAdapter == null ? 0 : commentListAdapter.getOrder());

                // Favourite status and interest tagging need a user id, so guests skip both.
                if (UserManager.getInstance().isLogin()) {
					iMyCollection.isFavorites(UserManager.getInstance().getUserId(), newsInfoResult.getData().getIiid(), 0); // 查询收藏状态
                    // The last argument differs by call site: 0 here after loading, 1 after a
                    // comment is posted, 2 after a favourite is toggled.
                    iMyInterest.usertagnews(UserManager.getInstance().getUserId(), 
                    		UserManager.getInstance().getUserName(), 
                    		newsInfoResult.getData().getTitle(), 
                    		newsInfoResult.getData().getInfourl(), 
                    		newsInfoResult.getData().getIiid(), 
                    		0);
                }
            }
        }

        @Override
        public void onDoCommentSuccess() {
            // A successful post closes the input dialog and clears the draft held in tvReply, so
            // the next dialog opens empty.
            if (mCommentInputDialog != null) {
                mCommentInputDialog.dismiss();
            }
            tvReply.setText("");

            // Reloads page 1 with TYPE_AFTERCOMMENT so the new comment appears and the list
            // scrolls down to the comment area.
            if (commentListAdapter != null && !StringUtils.isEmpty(commentListAdapter.getNewsUrl())) {
                NewsInfoResult newsInfoResult = newsInfoMap.get(commentListAdapter.getNewsUrl());
                if (newsInfoResult != null) {
                    iArticlePresenter.getCommentList(TYPE_AFTERCOMMENT, NEWS_APPID, String.valueOf(newsInfoResult.getData().getPlid()), 20, 1, commentListAdapter.getOrder());

                    if (UserManager.getInstance().isLogin()) {
                        iMyInterest.usertagnews(UserManager.getInstance().getUserId(), 
                        		UserManager.getInstance().getUserName(), 
                        		newsInfoResult.getData().getTitle(), 
                        		newsInfoResult.getData().getInfourl(), 
                        		newsInfoResult.getData().getIiid(), 
                        		1);
                    }
                }
            }
        }

        @Override
        public void onCommentListSuccess(int type, CommentListResult commentListResult) {
            // Anything other than load-more replaces the list, so a refresh never leaves stale
            // rows from earlier pages.
            if (TYPE_LOADMORE != type) {
                commentsList.clear();
            }

            // The bottom badge and the adapter's header both show the server's total, not the
            // number of rows loaded.
            setInputView(String.valueOf(commentListResult.getTotalCount()));

            commentListAdapter.setTotalCommentNum(String.valueOf(commentListResult.getTotalCount()));

            commentsList.addAll(commentListResult.getListData());

            if (listView != null) {
                // A page of fewer than 20 rows is the last one: pulling for more is switched off
                // and a sentinel row holding one empty CommentItem is appended, which getView
                // draws as the "no comments" or "all comments shown" footer. For example, 7
                // comments become 8 rows.
                if (commentListResult.getListData().size() < 20) {
                    listView.setPullLoadEnable(false);
                    commentsList.add(new CommentListResult.CommentItem[]{new CommentListResult.CommentItem()});
                } else {
                    listView.setPullLoadEnable(true);
                }
            }

            commentListAdapter.notifyDataSetChanged();

            // Posted so the selection runs after the list has laid out the new data; position 2 is
            // the same spot the comment badge jumps to.
            if (TYPE_AFTERCOMMENT == type) {
                MyApplication.get().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(2);
                    }
                });
            }
        }

        @Override
        public void onDoPraiseSuccess(CommentListResult.CommentItem commentItem, DoPraiseResult result) {
            // Updates the count on the very object the list row holds and records the comment id
            // as praised, so the row redraws highlighted and further taps are refused.
            commentItem.setSupportNum(result.getSupportNum());
            PraiseManager.getInstance().addToPraisedNews(String.valueOf(result.getCommentId()));

            commentListAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Both overrides only call through to the presenter's own behaviour.
     */
    private IMyInterest iMyInterest = new IMyInterest(this) {
        @Override
        public void onPostUsertagnews() {
            super.onPostUsertagnews();
        }

        @Override
        public void onPoseUsertag() {
            super.onPoseUsertag();
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            Logger2.error(TAG, "===========shouldOverrideUrlLoading================= " + url + " rootUrl " + rootUrl);
            try {
            	// Every navigation is handled here; the method always returns true, so the WebView
            	// never follows a link by itself and each load comes from an explicit loadUrl
            	// below.
            	Uri uri = Uri.parse(url);
                String type = uri.getQueryParameter("type");
                // A page asking for a new access token: the reload target is rebuilt from scheme,
                // host and path, so the old query string is dropped.
                if ("virtual/accessTokenInvalid".equals(type)) {
                    onAccessTokenFailure(view, uri.getScheme() + "://" + uri.getHost() + uri.getPath(), BaseInfomationWebViewActivity.this, BaseInfomationWebViewActivity.this);
                }
                else if ("jrjapp".equals(uri.getScheme()) && "com.quanorio.stock".equals(uri.getHost())	&& !StringUtils.isEmpty(uri.getPath()) && ("/stocks".equals(uri.getPath()) || uri.getPath().startsWith("/toapp"))) {
                    Uri stockDetailUrl = Uri.parse(url);
                    ChartEnums.MainIndicator opt = ChartEnums.MainIndicator.None;
                    String guid = stockDetailUrl.getQueryParameter("guid");
                    // The guid value "jycp" selects the JYCZ main indicator; any other value keeps
                    // the plain quote screen.
                    if (!TextUtils.isEmpty(guid) && guid.equals("jycp")) {
                        opt = ChartEnums.MainIndicator.JYCZ;
                    }
                    String code = stockDetailUrl.getQueryParameter("code");
                    String stockType = "stock";
                    // An eight-character code is treated as an index: its first two characters are
                    // removed and the type becomes "i", so "ab123456" is launched as "123456".
                    if (code.length() == 8) {
                        stockType = "i";
                        code = stockDetailUrl.getQueryParameter("code").substring(2, 8);
                    }
                    if (opt != ChartEnums.MainIndicator.None) {
                        QuotationActivity.launch(getContext(), "", code, null, stockType, opt);
                    } else {
                        QuotationActivity.launch(getContext(), "", code, null, stockType);
                    }

                } else if (H5ToNativeUtils.isToNativeFunction(getContext(), url)) {
                } else {
                	String schemeUrl = url;
                	
                    // Links ending in these image extensions open the native image viewer; the
                    // test is case-sensitive, so only the listed spellings match.
                    if (!StringUtils.isEmpty(schemeUrl) && (schemeUrl.endsWith("jpg")
                            || schemeUrl.endsWith("JPG")
                            || schemeUrl.endsWith("png")
                            || schemeUrl.endsWith("PNG")
                            || schemeUrl.endsWith("gif")
                            || schemeUrl.endsWith("GIF")
                            || schemeUrl.endsWith("jpeg"))) {
                        Intent intent = new Intent(BaseInfomationWebViewActivity.this, ImageViewerActivity.class);
                        intent.putExtra("BUNDLE_PARAM_FILEPATH", schemeUrl);
                        startActivity(intent);
                    } else {
                    	// Stock share links open the quote screen with the code captured by group
                    	// 2 of the pattern.
                    	Matcher mat = StringUtils.P_REG_JRJ_STOCK_SHARE.matcher(schemeUrl);
                        if (mat.find()) {
                            QuotationActivity.launch(BaseInfomationWebViewActivity.this,
                                    "",
                                    mat.group(2),
                                    null, "stock");
                        } else if (schemeUrl.startsWith("http://hk.finance.example") || schemeUrl.startsWith("http://usstock.finance.example")) {
                            MyApplication.get().makeShortToast("敬请期待！");
                        } else {
                            // 当前网页为站内资讯页时，将链接转成appurl
                            String rootUrl = view.getUrl();// 获取当前webview的url; rootUrl可能为空;
                            // Matches article URLs ending in /four digits/two digits/digits.shtml;
                            // the scheme part is a character class, so it accepts any four or five
                            // letters drawn from h, t, p and s.
                            String matchStr = "^[https]{4,5}://(.*?)\\.finance\\.example(/.*?)?(/\\d{4}/\\d{2}/\\d+?\\.shtml)$";
                            // Links are only converted to app URLs when the page being left is
                            // itself an article page.
                            if (!StringUtils.isEmpty(rootUrl) && rootUrl.matches(matchStr)) {
                                schemeUrl = StringUtils.toAppURL(schemeUrl, true);
                            }
                            if (!StringUtils.isEmpty(schemeUrl)) {

                                // Article links open a fresh activity and finish this one, so back
                                // does not return to the previous article.
                                if (schemeUrl.matches(matchStr)) {
                                    BaseInfomationWebViewActivity.gotoWebViewActivity(getContext(), "资讯详情",
                                            schemeUrl);
                                    finish();
                                } else {
                                    // With no touched link recorded, the load was not started by a
                                    // tap, so the original URL is loaded in place with the request
                                    // headers.
                                    WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                                    if (hitTestResult == null || hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                                        view.loadUrl(url, RequestHeaders.getHeaders(true));
                                    } else {
                                        // Links under this prefix open FinacialWebViewActivity
                                        // instead of staying here.
                                        if (schemeUrl.startsWith("https://8.finance.example")) {
                                            FinacialWebViewActivity.gotoWebViewActivity(getContext(),
                                                    "", schemeUrl);
                                        } else {
                                            // Phone links are handed to the system with a VIEW
                                            // intent rather than loaded as pages.
                                            if (!TextUtils.isEmpty(schemeUrl) && url.startsWith("tel:")) {
                                                Intent cellPhoneIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
                                                startActivity(cellPhoneIntent);
                                            } else {
                                                // Remaining links are classified by HtmlUtils: plain
                                                // URLs load in this WebView with headers, other
                                                // types go to its own click handling.
                                                HtmlUtils.ClickSpanBean clickSpanBean = HtmlUtils.getClickSpanBean(schemeUrl);
                                                if (HtmlUtils.TypeClick.URL == clickSpanBean.type) {
                                                    view.loadUrl(schemeUrl, RequestHeaders.getHeaders(true));
                                                } else {
                                                    HtmlUtils.handleOnClick(getContext(), clickSpanBean);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while routing, such as a missing code parameter, is only logged; the
                // method still returns true, so the link is dropped.
                Logger2.error(TAG, "", e);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            handler.cancel();// 证书校验失败时不继续加载
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Cleared before anything else so the adapter hides comments until this page finishes.
            isWebViewFinished = false;
            Logger2.error(TAG, "HELP_JS_INJECTION == " + HELP_JS_INJECTION);
            // On old SDKs the help script is injected as early as possible and again from
            // onProgressChanged.
            if (Build.VERSION.SDK_INT < JSCALL_SDK_INT) {
                view.loadUrl(HELP_JS_INJECTION);
            }
            Logger2.error(TAG, "JRJAPP_ARTICLE_TOOLS == " + JRJAPP_ARTICLE_TOOLS);
            // Article tools are injected here and again in onPageFinished for article URLs.
            if (!StringUtils.isEmpty(url) && StringUtils.withComment(url)) {
                view.loadUrl(JRJAPP_ARTICLE_TOOLS);
            }

            // The right button text is cleared on every page, then the font button comes back only
            // for in-site articles.
            hideRightBtn();
            if (isJRJInfomation(url))// 如果是站内资讯页 则显示字体切换按钮
            {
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
            // From here the adapter reports real rows again.
            isWebViewFinished = true;

            // On SDKs below 19 setWebView turned automatic image loading off so text renders
            // first; it is switched back on once the page is done.
            if (webView != null && !webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }

            // Non-article pages take the page title unless it contains the site's domain;
            // article-mode screens keep the fixed "news detail" title.
            if (!showRight) {
                String viewtitle = view.getTitle();
                if (StringUtils.isEmpty(viewtitle) || !viewtitle.contains("finance.example")) {
                    if (isNewsDetails) {
                        setTitle("资讯详情");
                    } else {
                        setTitle(viewtitle);
                    }
                }
            }

            // Refreshes the list half a second later so getCount, now seeing the finished flag,
            // shows the comment rows.
            MyApplication.get().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (commentListAdapter != null) {
                        commentListAdapter.notifyDataSetChanged();
                    }
                }
            }, 500);

            Logger2.error(TAG, "========================onPageFinished getHeight========================= " + view.getHeight() + " | " + view.getContentHeight());

            // For article pages the tools are reinjected and the DOM listener re-attached;
            // removing it before adding keeps a single listener when onPageFinished fires more
            // than once.
            if (webView != null && !StringUtils.isEmpty(url) && StringUtils.withComment(url)) {
                view.loadUrl(JRJAPP_ARTICLE_TOOLS);

                webView.loadUrl("javascript:window.removeEventListener('DOMSubtreeModified', domChanged);");
                webView.loadUrl("javascript:window.addEventListener('DOMSubtreeModified', domChanged);");

                // News info is fetched only when it is not cached for this URL; onLoad already
                // asks for it for the launch URL.
                NewsInfoResult newsInfoResult = newsInfoMap.get(url);
                if (newsInfoResult == null) {
                    iArticlePresenter.getNewsInfo(GET_NEWSINFO_COMMENT, url);
                }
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

        @Override
        public void onReceivedError(final WebView view, int errorCode,
                                    String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger2.error(TAG, "onReceivedError errorCode->" + errorCode + " description->" + description + " failingUrl->" + failingUrl);
            if ("-1".equals(errorCode)) {
                onAccessTokenFailure(view, failingUrl, getContext(), BaseInfomationWebViewActivity.this);
            } else {
                // Replaces the browser's error page with an empty page, then swaps the content for
                // the retry panel; tapping the panel reloads the failing URL and swaps back.
                view.loadDataWithBaseURL(null,
                        "<html><head><title>财讯网</title></head><body></body></html>",
                        "text/html", "utf-8", null);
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
        }

    };

    /**
     * Downloads are not saved in-app: the URL is handed to whatever activity handles a VIEW intent
     * for it.
     */
    class MyDownloadStart implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            // Returned to the WebView; true means the prompt was answered here and no dialog is
            // shown.
            boolean nativeComplete = false;
            // On old SDKs a page call to prompt(message, defaultValue) works as a remote call:
            // message names the bridge method and defaultValue carries its arguments as JSON.
            if (Build.VERSION.SDK_INT < JSCALL_SDK_INT) {
                if ("getMyStocks".equals(message)) {
                    // Getters answer through confirm, whose string becomes the page's prompt()
                    // return value.
                    String ret = jsCallAndroid.getMyStocks();
                    result.confirm(ret);
                    nativeComplete = true;
                } else if ("addToMyStocks".equals(message)) {
                    if (!StringUtils.isEmpty(defaultValue)) {
                        try {
                            // Bad JSON or a missing key is printed and the call skipped, but the
                            // prompt is still cancelled below, so the page never hangs.
                            JSONObject jsonObject = new JSONObject(defaultValue);
                            jsCallAndroid.addToMyStocks(jsonObject.getString("stockCode"), jsonObject.getString("stockName"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // cancel ends the prompt without a value, which the page sees as null.
                    result.cancel();
                    nativeComplete = true;
                } else if ("shareTo".equals(message)) {
                    if (!StringUtils.isEmpty(defaultValue)) {
                        try {
                            JSONObject jsonObject = new JSONObject(defaultValue);
                            jsCallAndroid.shareTo(jsonObject.getString("title"), jsonObject.getString("summary"), jsonObject.getString("targetUrl"), jsonObject.getString("imageUrl"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    result.cancel();
                    nativeComplete = true;
                } else if ("h5SendTitle".equals(message)) {
                    if (!StringUtils.isEmpty(defaultValue)) {
                        try {
                            JSONObject jsonObject = new JSONObject(defaultValue);
                            jsCallAndroid.h5SendTitle(jsonObject.getString("title"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    result.cancel();
                    nativeComplete = true;
                } else if ("setRightBtn".equals(message)) {
                    if (!StringUtils.isEmpty(defaultValue)) {
                        try {
                            JSONObject jsonObject = new JSONObject(defaultValue);
                            jsCallAndroid.setRightBtn(jsonObject.getString("title"), jsonObject.getString("url"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    result.cancel();
                    nativeComplete = true;
                } else if ("setCommentResult".equals(message)) {
                    if (!StringUtils.isEmpty(defaultValue)) {
                        try {
                            JSONObject jsonObject = new JSONObject(defaultValue);
                            jsCallAndroid.setCommentResult(jsonObject.getInt("resultCode"), jsonObject.getString("message"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    result.cancel();
                    nativeComplete = true;
                } else if ("getFontSize".equals(message)) {
                    // The font code is sent back as text, "4" or "3".
                    int ret = jsCallAndroid.getFontSize();
                    result.confirm(String.valueOf(ret));
                    nativeComplete = true;
                } else if ("getUserId".equals(message)) {
                    String ret = jsCallAndroid.getUserId();
                    result.confirm(ret);
                    nativeComplete = true;
                } else if ("getUserName".equals(message)) {
                    String ret = jsCallAndroid.getUserName();
                    result.confirm(ret);
                    nativeComplete = true;
                } else if ("addFavorites".equals(message)) {
                    if (!StringUtils.isEmpty(defaultValue)) {
                        try {
                            JSONObject jsonObject = new JSONObject(defaultValue);
                            jsCallAndroid.addFavorites(jsonObject.getString("title"), jsonObject.getString("url"), jsonObject.getString("fid"), jsonObject.getInt("type"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    result.cancel();
                    nativeComplete = true;
                } else if ("delFavorites".equals(message)) {
                    if (!StringUtils.isEmpty(defaultValue)) {
                        try {
                            JSONObject jsonObject = new JSONObject(defaultValue);
                            jsCallAndroid.delFavorites(jsonObject.getString("fid"), jsonObject.getInt("type"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    result.cancel();
                    nativeComplete = true;
                } else if ("onHtmlResize".equals(message)) {
                    if (!StringUtils.isEmpty(defaultValue)) {
                        try {
                            JSONObject jsonObject = new JSONObject(defaultValue);
                            jsCallAndroid.onHtmlResize(jsonObject.getInt("width"), jsonObject.getInt("height"), jsonObject.getString("from"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    result.cancel();
                    nativeComplete = true;
                } else if ("getRequestHeaderValue".equals(message)) {
                    if (!StringUtils.isEmpty(defaultValue)) {
                        try {
                            JSONObject jsonObject = new JSONObject(defaultValue);
                            jsCallAndroid.getRequestHeaderValue(jsonObject.getString("headkey"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    result.cancel();
                    nativeComplete = true;
                } else if ("oldContent".equals(message)) {
                    jsCallAndroid.oldContent();

                    result.cancel();
                    nativeComplete = true;
                } else {
                    // Messages not listed here, and all prompts on newer SDKs, get the default
                    // prompt behaviour.
                    nativeComplete = super.onJsPrompt(view, url, message, defaultValue, result);
                }
            } else {
                nativeComplete = super.onJsPrompt(view, url, message, defaultValue, result);
            }

            return nativeComplete;
        }

        @Override
        public void onReceivedTitle(WebView view, String viewtitle) {
            super.onReceivedTitle(view, viewtitle);
            if (!showRight) {
                if (StringUtils.isEmpty(viewtitle) || !viewtitle.contains("finance.example")) {
                    if (isNewsDetails) {
                        setTitle("资讯详情");
                    } else {
                        setTitle(viewtitle);
                    }
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress at or below 25 marks a new load, so the help script is injected once when
            // progress first passes that point.
            if (newProgress <= 25) {
                mIsInjectedJS = false;
            } else if (!mIsInjectedJS && Build.VERSION.SDK_INT < JSCALL_SDK_INT) {
                view.loadUrl(HELP_JS_INJECTION);
                mIsInjectedJS = true;
            }

            // At 100 the bar hides and the creeping task stops.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);// 加载完网页进度条消失
                if (task != null) {
                    task.cancel();
                    task = null;
                }
            } else {
                // When the bar first appears it starts at 10 and a task adds 1 every 200 ms up to
                // 80, so slow loads still show movement; for example three seconds of creep bring
                // it from 10 to 25.
                if (progressbar.getVisibility() == View.GONE) {
                    progressbar.setVisibility(View.VISIBLE);// 开始加载网页时显示进度条
                    progressbar.setProgress(10);
                    if (task != null) {
                        task.cancel();
                        task = null;
                    }
                    task = new TimerTask() {

                        @Override
                        public void run() {
                            // The timer runs on its own thread, so the bar is only touched through
                            // runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressbar.getProgress() < 80)
                                        progressbar.setProgress(progressbar.getProgress() + 1);
                                }
                            });

                        }
                    };
                    timer.schedule(task, 0, 200);
                }
                // 设置进度
                if (progressbar.getProgress() < newProgress)
                    progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    };

    /**
     * Only used for the getStockFromDb lookup in addToMyStocks; its price callbacks do nothing.
     */
    private IMinChartPresenter mIMinChartPresenter = new IMinChartPresenter(this) {

        @Override
        public void onStockPrice(String result) {
        }

        @Override
        public void onStockTradeMx(String result) {
        }
    };
    static {
        if (Build.VERSION.SDK_INT < JSCALL_SDK_INT) {
            HELP_JS_INJECTION = "javascript:" + PhoneUtils.loadJSFile("js_help_news_webview.js");
        }
        JRJAPP_ARTICLE_TOOLS = "javascript:" + PhoneUtils.loadJSFile("jrjapp_article_tools.js");
    }

    /**
     * Methods here are called from page JavaScript, either through the "jrjapp" interface or
     * through onJsPrompt on old SDKs; UI work is posted to the main handler because interface
     * calls do not arrive on the UI thread.
     */
    class JSCallAndroid extends BaseNativeH5Bridge {

        public JSCallAndroid(Context context) {
            super(context);
        }

        @JavascriptInterface
        public String getUserId() {
            // Guests get "1000", the same fallback sender id that addComment uses.
            return UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserId() : "1000";
        }

        @JavascriptInterface
        public String getUserName() {
            // Guests get "网友" ("netizen"), the name the adapter renders as a netizen from the
            // sender's district.
            return UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserName() : "网友";
        }

        @JavascriptInterface
        public int getFontSize() {

            // Half a second after the page asks, height is remeasured and the page is asked
            // whether it holds old content, giving the new font size time to apply.
            MyApplication.get().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callJsFontChange();
                }
            }, 500);
            MyApplication.get().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl("javascript:jrjapp_article_tools.isOldContent()");
                    }
                }
            }, 500);


            return isBigFont ? 4 : 3;
        }

        @JavascriptInterface
        public String getMyStocks() {
            // Codes of the stocks stored locally for the current user id.
            String ret = LocalStockManagePresent.getDefault().getAllLocalStockCodes(UserManager.getInstance().getUserId());
            Logger2.error("BaseJrjNativeh5Bridge", "===========jsCallgetMyStocks=========" + ret);
            return ret;
        }

        @JavascriptInterface
        public boolean addToMyStocks(final String stockCode, final String stockName) {
            // The lookup and add run later on the UI thread, so the page always gets false
            // straight back, before the add is known.
            MyApplication.get().uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    StockInfo2 stockInfo = mIMinChartPresenter.getStockFromDb(stockCode, stockName, null, "stock");
                    if (stockInfo != null) {
                        addToMystock(stockInfo);
                    }
                }
            });
            return false;
        }

        @JavascriptInterface
        public void shareTo(final String title, final String summary, final String targetUrl, final String picurl) {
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
            MyApplication.get().uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The right title button becomes a red text link that opens forwardUrl in a
                    // new screen.
                    titleRight2.setBackgroundResource(0);
                    titleRight2.setTextColor(Color.parseColor("#C0163A"));
                    titleRight2.setText(title);
                    titleRight2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BaseInfomationWebViewActivity.gotoWebViewActivity(BaseInfomationWebViewActivity.this, "", forwardUrl);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void setCommentResult(final int resultCode, final String message) {
            MyApplication.get().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Feedback only appears while an input dialog exists; result code 1 closes it,
                    // anything else shows the page's message.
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
        public void addFavorites(final String title, final String url, final String fid, final int type) {
            MyApplication.get().uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Guests are sent to login with the details stashed; onActivityResult replays
                    // the add on success.
                    if (UserManager.getInstance().isLogin()) {
                        iMyCollection.addFavorites(UserManager.getInstance().getUserId(), UserManager.getInstance().getUserName(), title, url, fid, type); // 加收藏
                    } else {
                        collectionTitle = title;
                        collectionUrl = url;
                        collectionFid = fid;
                        collectionType = type;
                        startActivityForResult(new Intent(BaseInfomationWebViewActivity.this, NewLoginActivity.class), 1012);
                    }
                }
            });
        }

        @JavascriptInterface
        public void delFavorites(final String fid, final int type) {
            MyApplication.get().uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // For guests nothing happens.
                    if (UserManager.getInstance().isLogin()) {
                        iMyCollection.delFavorites(UserManager.getInstance().getUserId(), fid, type);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onHtmlResize(final int width, final int height, final String from) {
            MyApplication.get().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The page reports CSS pixels, so the height is scaled by density: 1200 at
                    // density 3 becomes 3600 pixels.
                    int realMeasuredHeight = (int) (height * (getResources().getDisplayMetrics().density));

                    Logger2.error("BaseJrjNativeh5Bridge", from + "================ onHtmlResize =============== " + width + " | " + height + " | " + realMeasuredHeight);

                    if (webView != null) {
                        ViewGroup.LayoutParams params = webView.getLayoutParams();

                        Logger2.error("BaseJrjNativeh5Bridge", from + "================    WebView ================= " + webView.getHeight() + " | " + webView.getContentHeight() + " | " + params.height);

                        // Only a WebView with a fixed height, as in the list header, is resized,
                        // and only when the height actually changes, which avoids needless layout
                        // passes.
                        if (params.height != ViewGroup.LayoutParams.MATCH_PARENT
                                && realMeasuredHeight > webViewMinHeight / 2)
                        {
                            if (params.height != realMeasuredHeight) {
                                Logger2.error("BaseJrjNativeh5Bridge", from + "===================================================== setNewHight =============== " + params.height + " | " + realMeasuredHeight);
                                params.height = realMeasuredHeight;
                                webView.setLayoutParams(params);
                            }
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public String getRequestHeaderValue(String headerkey) {
            String ret = null;
            if (StringUtils.isEmpty(headerkey)) {
                ret = null;
            } else {
                // The value comes from the same header map used for page loads; an empty key
                // yields null.
                ret = RequestHeaders.getHeaders(true).get(headerkey);
                if ("appver".equals(headerkey) && !StringUtils.isEmpty(ret)) {
                    ret = ret.replaceAll("(\\d+)\\.(\\d+)\\.(\\d+).*", "$1.$2.$3");
                }
            }
            return ret;
        }

        @JavascriptInterface
        public void oldContent() {
            MyApplication.get().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Moves the WebView out of the list header and makes it fill
                    // layoutRootListview, replacing whatever that layout held, so the page scrolls
                    // on its own.
                    if (listView != null && layoutRootListview != null) {
                        ((ViewGroup) webView.getParent()).removeView(webView);
                        layoutRootListview.removeAllViews();
                        layoutRootListview.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }
            });
        }

        @Override
        public void onAccessTokenFailure(String url) {
            // Uses the same static token refresh as the WebViewClient, with this activity as
            // request sender.
            BaseInfomationWebViewActivity.onAccessTokenFailure(webView, url, BaseInfomationWebViewActivity.this, BaseInfomationWebViewActivity.this);
        }

    }

    /**
     * The current progress creep task, kept so a new one can cancel the old.
     */
    private TimerTask task;
    /**
     * The URL last loaded by onLoad; checked by the login event handler.
     */
    private String rootUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An invalid intent finishes before any layout is set, so no view code runs.
        if (!getIntentData()) {
            finish();
        } else {
        	
        	if(StringUtils.withComment(url)){ //是否为正文页
        		Logger2.error(TAG,"==正文页==");
        		
        		// Article pages put the WebView in the list header with native comments below;
        		// other pages use a plain container.
        		isNewsDetails = true;
        		initArticleView();
        	}else{
        		Logger2.error(TAG,"==非正文页==");
        		
        		isNewsDetails = false;
        		initNonArticleView();
        	}

            // Looked up after setContentView because it lives in whichever layout was just
            // inflated.
            progressbar = (ProgressBar) findViewById(R.id.progress_bar);
            imageLoader = new ImageDownloader2(this);
            // Registered only once the views exist; onDestroy unregisters.
            EventBus.getDefault().register(this);
        }
    }

    private void initArticleView() {
        setContentView(R.layout.activity_news_detail_layout);

        layoutRootListview = (LinearLayout) findViewById(R.id.layout_root_listview);

        listView = (XListView) findViewById(R.id.listView);
        // The header holding the WebView is added before setAdapter, as ListView requires on older
        // platforms.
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
                // The next page comes from the row count: 20 rows give page 2, 40 give page 3. The
                // sentinel row only joins on the last page, when load-more is already off.
                if (commentListAdapter != null && commentListAdapter.getCount() >= 20 && !StringUtils.isEmpty(commentListAdapter.getNewsUrl())) {
                    int nextPage = commentListAdapter.getCount() / 20 + 1;

                    NewsInfoResult newsInfoResult = newsInfoMap.get(commentListAdapter.getNewsUrl());
                    if (newsInfoResult != null)
                        iArticlePresenter.getCommentList(TYPE_LOADMORE, NEWS_APPID, String.valueOf(newsInfoResult.getData().getPlid()), 20, nextPage, commentListAdapter.getOrder());
                }

                // While the page is unfinished no rows show, so the load-more spinner is stopped
                // at once.
                if (!isWebViewFinished) {
                    listView.stopLoadMore();
                }
            }
        });
        listView.setScrollingCacheEnabled(false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Height is remeasured only when scrolling comes to rest (state 0).
                if (scrollState == 0) {
                    callJsFontChange();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // The bottom bar: reply box, comment badge, favourite checkbox and share button, all
        // routed to onClick.
        tvReply = (TextView) findViewById(R.id.tv_reply);
        tvReply.setOnClickListener(this);
        tvCommentNum = (TextView) findViewById(R.id.msgnum);
        rlComment = (RelativeLayout) findViewById(R.id.vgmsg);
        rlComment.setOnClickListener(this);
        ivCollection = (CheckBox) findViewById(R.id.cb_collection);
        layoutCollection = findViewById(R.id.layout_collection);
        layoutCollection.setOnClickListener(this);
        ivShare = (ImageView) findViewById(R.id.share_lo);
        ivShare.setOnClickListener(this);
    }

    private void initNonArticleView() {
        setContentView(R.layout.activity_ask_detail_web_jrj);

        webviewParent = (ViewGroup) findViewById(R.id.webview_parent);
        // Built in code and inserted at index 0, ahead of the layout's existing children.
        webView = new MyWebview(this);
        setWebView();

        webviewParent.addView(webView, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
    }

    private void initFont() {
        // Restores the saved size; the icon shows the size a tap will switch to.
        titleRight2.setOnClickListener(this);
        isBigFont = getFontState();
        if (!isBigFont) {
            titleRight2.setBackgroundResource(R.drawable.icon_font_big);
        } else {
            titleRight2.setBackgroundResource(R.drawable.icon_font_small);
        }
    }

    private View getHeadView() {
        trueHeader = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.webview_list_head, null);
        // The WebView for article pages comes from the inflated header, looked up with an id from
        // a different R class.
        webView = (WebView) trueHeader.findViewById(com.torvora.app.sjkh.R.id.webview);
        setWebView();

        return trueHeader;
    }


    @SuppressWarnings("deprecation")
    private void setWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(false);
        Log.v("webview", "ua->" + webView.getSettings().getUserAgentString());
        webView.getSettings().setUseWideViewPort(true);

        regiseterJSBridge(webView, url);

        webView.setWebViewClient(webViewClient);

        // Below SDK 19 images are held back until onPageFinished turns them on.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

        webView.setWebChromeClient(webChromeClient);
        webView.setDownloadListener(new MyDownloadStart());
    }
    public void regiseterJSBridge(WebView webView, String url) {
        if (webView != null) {
            // Newer SDKs expose the bridge to pages as "jrjapp"; older ones drop the built-in
            // searchBoxJavaBridge_ interface and keep the bridge for prompt-based calls.
            if (Build.VERSION.SDK_INT >= JSCALL_SDK_INT) {
                webView.addJavascriptInterface(new JSCallAndroid(this), "jrjapp");
            } else {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                jsCallAndroid = new JSCallAndroid(this);
            }
        }
    }
    @Override
    protected void onLoad() {
        super.onLoad();
        // An empty URL closes the screen.
        if (StringUtils.isEmpty(url)) {
            finish();
        } else {
            if (webView != null) {
                // Remembered so the login event can decide whether to reload.
                rootUrl = url;
                Logger2.error(TAG, "==============onLoad==================" + url);
                webView.loadUrl(url, RequestHeaders.getHeaders(true));

                // The adapter exists only in the article layout; the news info request starts the
                // comment chain.
                if (StringUtils.withComment(url)) {
                    if (commentListAdapter != null) {
                        commentListAdapter.setNewsUrl(url);
                    }
                    iArticlePresenter.getNewsInfo(GET_NEWSINFO_COMMENT, url);
                }
            }
        }
    }

    /**
     * 获取intentData
     *
     * @return true if intentData correctly
     */
    private boolean getIntentData() {
        // Reads all extras, sets title and right button, then normalises the URL; returns true
        // only when a non-blank URL is left.
        boolean flag = false;
        url = getIntent().getStringExtra(BUNDLE_URL);
        title = getIntent().getStringExtra(BUNDLE_TITLE);
        showRight = getIntent().getBooleanExtra(BUNDLE_SHOW_RIGHT, false);
        showTitle = getIntent().getBooleanExtra(BUNDLE_SHOW_TITLE, true);
        if (showTitle)// 设置标题
            setTitle(title);
        else
            titleWhole.setVisibility(View.GONE);

        if (showRight) {
            setTitle("资讯详情");
            initFont();
        } else {
            titleRight2.setText("");
        }

        if (!StringUtils.isBlank(url)) {
            Logger2.error(TAG, "old url->" + url);
            if (!url.startsWith("http://") && !url.startsWith("https://")
                    && !url.startsWith("ftp://")) {
                url = "https://" + url;
            }
            url = StringUtils.toAppURL(url, true);
            Logger2.error(TAG, "new url->" + url);
            if (StringUtils.isBlank(url)) {
                Logger2.error(TAG, "invalid new url " + url);
            } else {
                flag = true;
            }
        } else {
            Logger2.error(TAG, "invalid url " + url);
        }

        return flag;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        if (!getIntentData()) {
            finish();
        } else {
            onLoad();
        }
    }


    public static boolean isJRJInfomation(String url) {
        // True only for mobile news article URLs ending in /yyyy/mm/digits.shtml; empty input
        // gives false.
        return !StringUtils.isEmpty(url) ? url.matches("(http|https)://mapp\\.finance\\.example/news/.+?/\\d{4}/\\d{2}/\\d+?\\.shtml") : false;
    }

    public static void gotoWebViewActivityNotitle(Context aContext, String url) {
        // All launch helpers start NewsWebViewActivity, not this class.
        Intent intent = new Intent(aContext, NewsWebViewActivity.class);
        intent.putExtra(BUNDLE_TITLE, "");
        intent.putExtra(BUNDLE_URL, url);
        intent.putExtra(BUNDLE_SHOW_TITLE, false);
        aContext.startActivity(intent);
    }

    public static void gotoWebViewActivity(Context aContext, String title,
                                           String url) {
        Intent intent = new Intent(aContext, NewsWebViewActivity.class);
        intent.putExtra(BUNDLE_TITLE, title);
        intent.putExtra(BUNDLE_URL, url);
        aContext.startActivity(intent);
    }

    public static void gotoWebViewActivity(Context aContext, String title,
                                           String url, boolean showRight) {
        Intent intent = new Intent(aContext, NewsWebViewActivity.class);
        intent.putExtra(BUNDLE_TITLE, title);
        intent.putExtra(BUNDLE_URL, url);
        intent.putExtra(BUNDLE_SHOW_RIGHT, showRight);
        aContext.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int aKeyCode, KeyEvent km) {
        // Back steps through web history; when the retry panel is showing it closes the screen
        // instead.
        if ((aKeyCode == KeyEvent.KEYCODE_BACK && km.getAction() == KeyEvent.ACTION_DOWN)
                && webView != null && webView.canGoBack()) {
            if (this.noNetWorkFinish()) {
                finish();
            } else {
                webView.goBack();
            }
            return true;
        } else {
            return super.onKeyDown(aKeyCode, km);
        }
    }

    /**
     * webView返回，如果没有网络状态下，则应该直接返回上一级界面finish。
     */
    private boolean noNetWorkFinish() {
        // The retry panel is visible only after a load error, so back closes rather than steps
        // through history.
        if (loadVg != null && loadVg.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    private int dipToPixels(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip, this.getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reply:
                if (commentListAdapter != null) {
                    doComment(commentListAdapter.getNewsUrl(), null, null, null);
                }
                break;

            case R.id.share_lo:
                // Each bottom bar action first logs a point event, then acts.
                PointLogManager.getInstance().addPointLog("click_zxxq_fx", "0");

                if (commentListAdapter != null && commentListAdapter.getNewsUrl() != null) {

                    NewsInfoResult newsInfoResult = newsInfoMap.get(commentListAdapter.getNewsUrl());
                    if (newsInfoResult != null) {
                        // The share link gets a shareflag parameter: "…?a=1" becomes
                        // "…?a=1&shareflag=1" and a URL with no query, or one that fails to parse,
                        // gets "?shareflag=1".
                        String shareTargetUrl = newsInfoResult.getData().getInfourl();
                        String query = null;
                        try {
                            URL url = new URL(shareTargetUrl);
                            query = url.getQuery();
                        } catch (MalformedURLException e) {

                        }
                        shareTargetUrl += (StringUtils.isEmpty(query) ? "?" : "&") + "shareflag=1";
                        doShare(newsInfoResult.getData().getTitle(), newsInfoResult.getData().getDetail(), shareTargetUrl, null);
                    }
                }
                break;

            case R.id.vgmsg:
                if (listView != null) {
                    PointLogManager.getInstance().addPointLog("click_zxxq_pl", "0");
                    // Jumps to the comment area, the same position used after posting.
                    listView.setSelection(2);
                }
                break;

            case R.id.layout_collection:
                PointLogManager.getInstance().addPointLog("click_zxxq_sc", "0");
                if (commentListAdapter != null && commentListAdapter.getNewsUrl() != null) {

                    final NewsInfoResult newsInfoResult = newsInfoMap.get(commentListAdapter.getNewsUrl());
                    if (newsInfoResult != null) {
                        final String title = newsInfoResult.getData().getTitle();
                        final String url = newsInfoResult.getData().getInfourl();
                        final String fid = newsInfoResult.getData().getIiid();

                        // The checkbox state decides the action: checked removes the favourite,
                        // unchecked adds it; the collection callbacks then update the checkbox.
                        MyApplication.get().uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (UserManager.getInstance().isLogin()) {
                                    if (ivCollection.isChecked()) {
                                        iMyCollection.delFavorites(UserManager.getInstance().getUserId(), fid, 0);
                                    } else {
                                        iMyCollection.addFavorites(UserManager.getInstance().getUserId(), UserManager.getInstance().getUserName(), title, url, fid, 0);
                                    }
										
                                    iMyInterest.usertagnews(UserManager.getInstance().getUserId(), 
		                        		UserManager.getInstance().getUserName(), 
		                        		newsInfoResult.getData().getTitle(), 
		                        		newsInfoResult.getData().getInfourl(), 
		                        		newsInfoResult.getData().getIiid(), 
		                        		2);
                                } else {
                                    collectionTitle = title;
                                    collectionUrl = url;
                                    collectionFid = fid;
                                    // Article favourites always use type 0; the stash is replayed
                                    // after login.
                                    collectionType = 0;
                                    startActivityForResult(new Intent(BaseInfomationWebViewActivity.this, NewLoginActivity.class), 1012);
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.title_left1_ly:
                // The wider left layout forwards its tap to the back button.
                titleLeft1.performClick();
                break;
            case R.id.title_left1: {
                // With the retry panel visible the screen closes; otherwise the current history
                // entry decides: about:blank or the launch URL closes, anything else steps back.
                if (noNetWorkFinish()) {
                    finish();
                } else {
                    if (checkGoBack()) {
                        WebBackForwardList webList = webView.copyBackForwardList();
                        if (webList.getCurrentIndex() > 0) {
                            String historyUrl = webList.getItemAtIndex(webList.getCurrentIndex()).getUrl();
                            Log.e(TAG, "historyUrl == " + historyUrl);
                            if ("about:blank".equals(historyUrl)) {
                                finish();
                            } else {
                                if (url != null && url.equals(historyUrl)) {
                                    finish();
                                } else {
                                    webView.goBack();
                                }
                            }
                        }
                    } else {
                        finish();
                    }
                }
            }
            break;
            case R.id.title_right2:
                // Toggles between the two font sizes.
                updateFontSize(!isBigFont);
                break;
        }
    }

    public boolean checkGoBack() {
        return this.webView != null ? webView.canGoBack() : false;
    }

    /**
     * Static so both the WebViewClient and the bridge can call it; does nothing unless a passport
     * id and login token are stored, and only then requests a new access token.
     */
    private static void onAccessTokenFailure(final WebView webView, final String url, final Context context, RequestSender sender) {
    	Log.v(TAG, "onAccessTokenFailure");
    	if (context != null && sender != null && !StringUtils.isEmpty(UserManager.getInstance().getPassportId()) && !StringUtils.isEmpty(UserManager.getInstance().getLoginToken())) {
    		
			// 需要先获取getAccessToken
    		Map<String, String> params = new HashMap<String, String>();
    		params.put("loginToken", UserManager.getInstance().getLoginToken());
    		params.put("passportId", UserManager.getInstance().getPassportId());
    		params.put("charset", "utf8");
    		
			Logger2.error(TAG, ApiEndpoints.GET_ACCESS_TOKEN);
			Logger2.error(TAG, params.keySet().toString());
			
    		sender.send(new JsonRequest<LoginBaseResult>(1, ApiEndpoints.GET_ACCESS_TOKEN,	params, 
    		
    			new RequestHandlerListener<LoginBaseResult>(context) {
    				@Override
    				public void onStart(Request request) {
    					super.onStart(request);
    				}

    				@Override
    				public void onEnd(Request request) {
    					super.onEnd(request);
    				}

    				@Override
    				public void onSuccess(String requestId, LoginBaseResult result) {  
    					Log.v(TAG, "onAccessTokenFailure onSuccess");  

    					// A zero result code with a token saves the token and reloads the URL with
    					// fresh headers.
    					if (result.getResultCode() == 0	&& !StringUtils.isEmpty(result.getAccessToken()) ) {
    						UserManager.getInstance().setAccessToken(result.getAccessToken());
    						UserManager.saveUserInfo(context, UserManager.getInstance());
    						webView.loadUrl(url, RequestHeaders.getHeaders(true));
    						
        					Log.v(TAG, "onAccessTokenFailure onSuccess setuserinfo");  
    					} else if (result.getResultCode() == -4 || result.getResultCode() == -2) {
    						// 需要重新登录 
    						SetupActivity.logOutReal();
    						NewLoginActivity.goToLoginActivity(context);  
    					}
    				}

    				@Override
    				public void onFailure(String requestId, int statusCode, String errorMessage, Object data) {
    					Log.v(TAG, "onAccessTokenFailure onFailure");
    					if (statusCode == -4 || statusCode == -2) {
    						// 需要重新登录 
    						SetupActivity.logOutReal();
    						NewLoginActivity.goToLoginActivity(context);
    					}
    					
    					// Failures carrying a LoginBaseResult skip the listener's default failure
    					// handling; all others get it.
    					if (data != null && (data instanceof LoginBaseResult)) {
    					} 
    					else {
    						super.onFailure(requestId, statusCode, errorMessage, data);
    					}

    				}
    		}, LoginBaseResult.class));
    	}    	
    }


    @Override
    public void onDestroy() {
        // The timer stops first so no creep task touches the bar after teardown.
        timer.cancel();
        if (webView != null) {
        	
            // The WebView is detached from every possible parent before it is stopped and
            // destroyed.
            if (webviewParent != null) 
            	webviewParent.removeAllViews();
            	
            if (layoutRootListview != null) 
            	layoutRootListview.removeAllViews();
            	
            if (trueHeader != null) 
            	trueHeader.removeAllViews();
            	
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // The keyboard is hidden and the event bus released before the base teardown.
        hideSoftInput();
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    private void hideRightBtn() {
        // Clears only the text; any background icon set by initFont stays.
        titleRight2.setText(null);
    }


    /**
     * Adds a stock the page asked for, tagging it with the current article as its source when news
     * info is cached.
     */
    private void addToMystock(final StockInfo2 stockInfo) {

        if (UserManager.getInstance().isLogin()) {
            StockListByGroupResult.StockItem item = new StockListByGroupResult.StockItem();
            item.setUserid(UserManager.getInstance().getUserId());
            item.setStockid(stockInfo.getStid());
            item.setStockCode(stockInfo.getStockCode());
            item.setStockName(stockInfo.getStockName());
            item.setMrkt(stockInfo.getMarketID());
            item.setStockType(stockInfo.getType());

            if (commentListAdapter != null) {
                NewsInfoResult newsInfoResult = newsInfoMap.get(commentListAdapter.getNewsUrl());
                if (newsInfoResult != null) {
                    item.setSourceTitle(newsInfoResult.getData().getTitle());
                    item.setSourceLink(newsInfoResult.getData().getInfourl());
                }
            }

            ArrayList<StockListByGroupResult.StockItem> addStocks = new ArrayList<>();
            addStocks.add(item);

            MyStockCombination myDefaultStockGroup = LocalStockManagePresent.getDefault().getCurrentLocalGroup(UserManager.getInstance().getUserId());
            // A logged-in user with exactly one local group adds straight to it through
            // stockPresenter; otherwise the group picker opens.
            if (myDefaultStockGroup != null && LocalStockManagePresent.getDefault().getLocalGroupCount(UserManager.getInstance().getUserId()) == 1) {
                // 添加至本地
                List<MyStockListItem> localItems = new ArrayList<MyStockListItem>();
                for (StockListByGroupResult.StockItem stockItem : addStocks) {
                    MyStockListItem localItem = new MyStockListItem(
                            stockItem.getUserid(),
                            myDefaultStockGroup.getGroupid(),
                            stockItem.getStockid());
                    localItem.setRefreshData(stockItem.getStockCode(), stockItem.getStockName(),
                            stockItem.getMrkt(), stockItem.getStockType());
                    localItem.setSourceTitle(stockItem.getSourceTitle());
                    localItem.setSourceLink(stockItem.getSourceLink());
                    localItems.add(localItem);
                }
                stockPresenter.addToMystock(UserManager.getInstance().getUserId(),
                        localItems, String.valueOf(myDefaultStockGroup.getGroupid()), false);
            } else {
                OptionalStockGroupActivity.gotoStockGroupActivity(getContext(), 1, addStocks, false);
            }

        } else {
            // Guests save under the local user id with group 0; on success the page is told
            // through addZXCallback with flag 1 and both stock-changed broadcasts go out.
            MyStockListItem localItem = new MyStockListItem(LocalStockProxy.LOCAL_USERID, 0L, stockInfo.getStid());
            localItem.setRefreshData(stockInfo.getStockCode(), stockInfo.getStockName(), stockInfo.getMarketID(), stockInfo.getType());

            if (commentListAdapter != null) {
                NewsInfoResult newsInfoResult = newsInfoMap.get(commentListAdapter.getNewsUrl());
                if (newsInfoResult != null) {
                    localItem.setSourceTitle(newsInfoResult.getData().getTitle());
                    localItem.setSourceLink(newsInfoResult.getData().getInfourl());
                }
            }

            if (LocalStockManagePresent.getDefault().addStockToLocal(localItem)) {
                MyApplication.get().makeShortToast("添加成功");
                webView.loadUrl("javascript:jrjappweb.addZXCallback('" + localItem.getStockid() + "',1)");
                getContext().sendBroadcast(new Intent("JRJ_SELF_STOCK_CHANGED"));
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("JRJ_SELF_STOCK_ADDED"));
            }
        }

    }

    /**
     * Called after the server accepts new stocks.
     */
    IMyStockNewPresenter stockPresenter = new IMyStockNewPresenter(this) {
        @Override
        public void onAddMyStockSuccess(String userid, List<MyStockListItem> stocks, String groupid, StockAddResult result, boolean move) {
            super.onAddMyStockSuccess(userid, stocks, groupid, result, move);

            showToast("添加成功");
            // With move set, the group's local stocks are cleared before the saved ones are
            // written back.
            if (move) {
                // 删除本地
                LocalStockManagePresent.getDefault().clearLocalGroupStocks(userid, groupid);
            }

            // Server items are indexed by stock id; only stocks found in the response get their
            // server id and are stored locally.
            HashMap<String, StockAddResult.DataItem> resultMap = new HashMap<>();
            List<StockAddResult.DataItem> dataItems = result.getData();
            if (dataItems != null) {
                for (StockAddResult.DataItem item : dataItems) {
                    resultMap.put(item.getStockid(), item);
                }
                // 通知更新行情
                if (dataItems.size() > 0) {

                    EventBus.getDefault().post(new StockAddSuccess<>(dataItems));

                }
            }
            // 加入本地
            for (MyStockListItem stock : stocks) {
                if (resultMap.containsKey(stock.getStockid())) {
                    StockAddResult.DataItem item = resultMap.get(stock.getStockid());
                    stock.setId(item.getMystockid());
                    stock.setUserid(userid);
                    stock.setGroupid(Long.valueOf(groupid));
                    LocalStockManagePresent.getDefault().addStockToLocal(stock);
                }
            }

            // 同步
            SyncManager.getInstance().syncGroups(UserManager.getInstance().getUserId(), false);
            getContext().sendBroadcast(new Intent("JRJ_SELF_STOCK_CHANGED"));
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("JRJ_SELF_STOCK_ADDED"));
        }
    };

    /**
     * Keeps the favourite checkbox in step with the server and broadcasts each change.
     */
    private IMyCollection iMyCollection = new IMyCollection(this) {
        @Override
        public void onIsFavoritesSuccess(boolean isSuccess) {
            // 查询收藏状态
            if (ivCollection != null) {
                if (isSuccess) {
                    ivCollection.setChecked(true);
                } else {
                    ivCollection.setChecked(false);
                }
            }
        }

        @Override
        public void onDelFavoritesSuccess(String fid) {
            MyApplication.get().makeShortToast("删除收藏成功！");
            if (ivCollection != null) {
                ivCollection.setChecked(false);
            }
            sendBroadcast(new Intent("action_collection_changed"));
        }

        @Override
        public void onAddFavoritesSuccess() {
            MyApplication.get().makeShortToast("添加收藏成功！");
            if (ivCollection != null) {
                ivCollection.setChecked(true);
            }
            sendBroadcast(new Intent("action_collection_changed"));
        }
    };

    private void doComment(final String itemUrl, final String toName, final String rootId, final String toId) {
        // Posted so the dialog is always created on the main thread, even when called from a
        // bridge thread.
        MyApplication.get().getHandler().post(new Runnable() {
            @Override
            public void run() {
                showCommentRealInputDialog(itemUrl, toName, rootId, toId);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replays the stashed favourite only for request 1012 returning result 1021.
        if (requestCode == 1012 && resultCode == 1021) {
            iMyCollection.addFavorites(UserManager.getInstance().getUserId(), UserManager.getInstance().getUserName(), collectionTitle, collectionUrl, collectionFid, collectionType);
        }
    }

    /**
     * 更新字号
     */
    private void updateFontSize(boolean isBigFont) {
        // Tells the page textBsTab(4) or (3), remeasures height and saves the choice for later
        // screens.
        this.isBigFont = isBigFont;
        if (!isBigFont) {
            titleRight2.setBackgroundResource(R.drawable.icon_font_big);
        } else {
            titleRight2.setBackgroundResource(R.drawable.icon_font_small);
        }
        if (webView != null) {
            if (this.isBigFont)
                webView.loadUrl("javascript:jrjappweb.textBsTab(4)");
            else
                webView.loadUrl("javascript:jrjappweb.textBsTab(3)");

            callJsFontChange();
        }
        setFontState(isBigFont);
    }

    private void callJsFontChange() {
        // Only the article layout has a list, so height measurement is skipped for plain pages.
        if (listView != null) {
            MyApplication.get().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null)
                        webView.loadUrl("javascript:jrjapp_article_tools.getHtmlHeight('call')");
                }
            });
        }
    }

    private void setFontState(boolean isBigFont) {
        SharedPreferences preferences = getSharedPreferences(
                ZIXUN_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ZIXUN_FONT_SIZE_STATUE, isBigFont);
        // commit writes synchronously, so the saved size is in place before this returns.
        editor.commit();
    }

    private boolean getFontState() {
        SharedPreferences preferences = getSharedPreferences(
                ZIXUN_PREFERENCES, Context.MODE_PRIVATE);
        // Defaults to small font when nothing is saved.
        return preferences.getBoolean(ZIXUN_FONT_SIZE_STATUE, false);
    }

    private static final String ZIXUN_PREFERENCES = "zixun_preferences";
    private static final String ZIXUN_FONT_SIZE_STATUE = "ZIXUN_FONT_SIZE_STATUE";

    protected void showCommentRealInputDialog(final String itemUrl, String toName, final String rootId, final String toId) {

        // Seeded with the draft in tvReply and mirrors edits back, so a closed dialog keeps its
        // text.
        mCommentInputDialog = new JRJCommentInputDialog(this, tvReply.getText(), toName);
        mCommentInputDialog.setDialogCallBack(new JRJCommentInputDialog.DialogCallBack() {
            @Override
            public void onTextUpdate(CharSequence replyText) {
                if (tvReply != null) {
                    tvReply.setText(replyText);
                }
            }

            @Override
            public void onSend(String text) {
                addComment(text, itemUrl, rootId, toId);
            }

            @Override
            public void onStockClick(int textCount) {

            }
        });
        mCommentInputDialog.showWnd(titleWhole);
    }

    protected void addComment(String reply, String itemUrl, String rootid, String toId) {
        // Needs cached news info for the plid; an empty reply sends nothing.
        if (commentListAdapter != null && !StringUtils.isEmpty(commentListAdapter.getNewsUrl())) {

            NewsInfoResult newsInfoResult = newsInfoMap.get(commentListAdapter.getNewsUrl());
            if (newsInfoResult != null) {

                if (!StringUtils.isEmpty(reply)) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("appId", NEWS_APPID);
                    params.put("appItemid", String.valueOf(newsInfoResult.getData().getPlid()));
                    params.put("itemUrl", itemUrl);
                    // Guests post as "1000" named "网友"; a missing root or target id is sent as
                    // "0".
                    params.put("senderId", UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserId() : "1000");
                    params.put("replyRootid", StringUtils.isEmpty(rootid) ? "0" : rootid);
                    params.put("replyToid", StringUtils.isEmpty(toId) ? "0" : toId);
                    params.put("content", EmojiUtils.prosessEmoji(reply));
                    params.put("senderName", UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserName() : "网友");
                    params.put("ip", PhoneUtils.getPhoneIp(MyApplication.get()));
                    params.put("frm", "android");

                    iArticlePresenter.doComment(NEWS_APPID, params);
                }
            }
        }
    }

    private void setInputView(String totalCommentNum) {
        if (tvCommentNum != null) {
            // A total of "0" hides the badge; the test compares text, not numbers.
            if (totalCommentNum.equals("0")) {
                tvCommentNum.setVisibility(View.GONE);
            } else {
                tvCommentNum.setText(totalCommentNum + "");
                tvCommentNum.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void doShare(String title, String summary, String targetUrl, String imageUrl) {
        // The share manager is created on first use and then reused.
        if (openShare == null) {
            openShare = new ShareManager2(this);
        }
        ShareWebImageContent content = new ShareWebImageContent();
        content.title = title;
        content.summary = summary;
        content.targetUrl = targetUrl;
        content.imageUrl = imageUrl;
        openShare.openShareDialog(content);
    }

    @Subscribe
    public void onEventMainThread(StockAddSuccess event) {

        if (event.getDataItems().size() > 0) {
            for (Object obj : event.getDataItems()) {
                if (webView != null) {
                    if (obj instanceof StockAddResult.DataItem) {
                        StockAddResult.DataItem item = (StockAddResult.DataItem) obj;
                        webView.loadUrl("javascript:jrjappweb.addZXCallback('" + item.getStockid() + "',1)");
                    } else if (obj instanceof MyStockListItem) {
                        MyStockListItem item = (MyStockListItem) obj;
                        webView.loadUrl("javascript:jrjappweb.addZXCallback('" + item.getStockid() + "',1)");
                    }
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(StockDelSuccess event) {
        if (event.getDataItems().size() > 0) {
            for (MyStockListItem item : event.getDataItems()) {
                if (webView != null) {
                    webView.loadUrl("javascript:jrjappweb.addZXCallback('" + item.getStockid() + "',0)");
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(LoginSuccessEvent event) {
        // Reloads only when the last loaded URL contains the strategy intro path after its first
        // character.
        if (rootUrl != null && rootUrl.indexOf("/activity/app/strategyIntro.jspa") > 0) {
            onLoad();
        }
    }

    /**
     * Caches a comment row's views so getView skips repeated lookups.
     */
    static class ViewHolder {
        View layoutCommentTop;
        View layoutCommentRoot;
        CircleImage ivHeadImage;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
        TextView tvZan;
        TextView commentTitle;
        TextView tvToName;
        TextView tvToContent;
        View layoutCommentTo;
        View layoutCommentEmpty;
    }

    /**
     * Each row is a CommentItem array: the last element is the comment shown, and when there are
     * two or more, the first is the comment being replied to.
     */
    class CommentListAdapter extends BaseAdapter {
        /**
         * Sort order sent with every comment page request; 0 unless set.
         */
        private int order = 0;
        private String totalCommentNum;
        private String newsUrl;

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
            // Hides all rows until the page has finished loading.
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(BaseInfomationWebViewActivity.this).inflate(R.layout.item_list_news_comment, null);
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

            // Only the first row shows the header, e.g. "12条评论" ("12 comments") with the number in
            // red, or 0 when the total is missing.
            if (position == 0) {
                holder.layoutCommentTop.setVisibility(View.VISIBLE);

                holder.commentTitle.setText(Html.fromHtml(new StringBuilder().append("<font color=#ff4040>")
                        .append(StringUtils.isEmpty(getTotalCommentNum()) ? "0" : getTotalCommentNum())
                        .append("</font>")
                        .append("条评论")
                        .toString()));
            } else {
                holder.layoutCommentTop.setVisibility(View.GONE);
            }

            CommentListResult.CommentItem[] commentItems = (CommentListResult.CommentItem[]) getItem(position);
            if (commentItems != null && commentItems.length > 0) {

                // The sentinel row is spotted by the empty id of its last element.
                if (StringUtils.isEmpty(commentItems[commentItems.length - 1].getId())) {
                    holder.layoutCommentRoot.setVisibility(View.GONE);
                    holder.layoutCommentEmpty.setVisibility(View.VISIBLE);
                    // If the sentinel is the only row it reads "暂无评论" (no comments) with an image;
                    // otherwise "已显示全部评论" (all comments shown).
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

                    // The row's array is stored on each clickable view so the shared listener can
                    // find its comment.
                    holder.layoutCommentRoot.setTag(commentItems);
                    holder.tvZan.setTag(commentItems);
                    holder.ivHeadImage.setTag(commentItems);

                    CommentListResult.CommentItem commentItem = commentItems[commentItems.length - 1];

                    imageLoader.downLoadImage(commentItem.getHeadPic(), holder.ivHeadImage, R.drawable.head_default, R.drawable.head_default);
                    holder.tvName.setText("网友".equals(commentItem.getSenderName()) ? String.format("财讯网%s网友", commentItem.getDistrict()) : commentItem.getSenderName());
                    holder.tvTime.setText(DateUtils.getTimeAgoString(commentItem.getCtime(), "yyyy-MM-dd hh:mm:ss"));
                    // 是否为点赞
                    if (PraiseManager.getInstance().isPraisedNews(commentItem.getId())) {
                        holder.tvZan.setTextColor(getContext().getResources().getColor(R.color.font_ff4040));
                        holder.tvZan.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.icon_zixun_zan_click), null, null, null);
                    } else {
                        holder.tvZan.setTextColor(getContext().getResources().getColor(R.color.font_888888));
                        holder.tvZan.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.icon_zixun_zan), null, null, null);
                    }
                    holder.tvZan.setText(commentItem.getSupportNum());

                    holder.tvContent.setText(HtmlUtils.parseImgTag(BaseInfomationWebViewActivity.this,
                            0, EmojiUtils.transStringWithWebcode(commentItem.getContent()), null));

                    if (commentItems.length > 1) {
                        CommentListResult.CommentItem commentItem1 = commentItems[0];
                        holder.layoutCommentTo.setVisibility(View.VISIBLE);
                        holder.tvToName.setText("网友".equals(commentItem1.getSenderName()) ? String.format("财讯网%s网友", commentItem1.getDistrict()) : commentItem1.getSenderName());
                        holder.tvToContent.setText(HtmlUtils.parseImgTag(BaseInfomationWebViewActivity.this,
                                0, EmojiUtils.transStringWithWebcode(commentItem1.getContent()), null));
                    } else {
                        holder.layoutCommentTo.setVisibility(View.GONE);
                    }
                }

            } else {
                // A null tag makes row taps do nothing.
                holder.layoutCommentRoot.setTag(null);
            }

            return convertView;
        }

        /**
         * One listener serves every row and tells actions apart by view id.
         */
        private View.OnClickListener commentItemOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_zan:
                        CommentListResult.CommentItem[] commentItems = (CommentListResult.CommentItem[]) v.getTag();
                        if (commentItems != null && commentItems.length > 0) {
                            CommentListResult.CommentItem commentItem = commentItems[commentItems.length - 1];
                            // Repeat praise is refused locally; no request is sent.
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
                        CommentListResult.CommentItem[] commentItems2 = (CommentListResult.CommentItem[]) v.getTag();
                        if (commentItems2 != null && commentItems2.length > 0) {
                            CommentListResult.CommentItem commentItem = commentItems2[commentItems2.length - 1];
                            if (commentListAdapter != null) {
                                // Replies attach to the comment's root when it has one other than
                                // "0", else to the comment itself; a reply to a comment with root
                                // 55 keeps root 55.
                                doComment(commentListAdapter.getNewsUrl(), "网友".equals(commentItem.getSenderName()) ? String.format("财讯网%s网友", commentItem.getDistrict()) : commentItem.getSenderName(), commentItem.getReplyRootid() != null && !"0".equals(commentItem.getReplyRootid()) ? commentItem.getReplyRootid() : commentItem.getId(), commentItem.getId());
                            }
                        }
                        break;

                    case R.id.iv_head_image:
                        CommentListResult.CommentItem[] commentItems1 = (CommentListResult.CommentItem[]) v.getTag();
                        if (commentItems1 != null && commentItems1.length > 0) {
                            CommentListResult.CommentItem commentItem1 = commentItems1[commentItems1.length - 1];
                            // A tap on the avatar opens the sender's user page.
                            AdviserNavigator.ToUserPage(BaseInfomationWebViewActivity.this, commentItem1.getSenderName(), commentItem1.getSenderId(), commentItem1.getHeadPic());
                        }
                        break;
                }
            }
        };
    }

    /**
     * Rows for the adapter, filled by onCommentListSuccess; appended to on load-more, cleared on
     * every other load.
     */
    private List<CommentListResult.CommentItem[]> commentsList = new ArrayList<>();
}
