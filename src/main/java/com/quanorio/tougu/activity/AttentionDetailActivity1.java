/*
 * Shows one advisor opinion as a web page placed as the header of an inherited comment list, with
 * praise, follow, reward, report, share and font-size actions layered on top. getIntentData reads
 * the opinion id and related extras, and initView asks the presenter for option-limit data when no
 * title was passed; that data can overwrite detailUrl, touguId, opTitle and limit. onLoad and
 * onRefresh load the detail page built from the id, and the WebViewClient then fetches praise
 * state with a cookie value, clears the loading indicators and, unless an error was recorded for
 * the detail page, loads the first page of comments. Clicks inside the page are routed by URL
 * prefix to native screens, and results come back through onActivityResult, which calls back into
 * the page's JavaScript. The big-font flag is shared between the preference store, the title
 * button icon and the WebView default font size.
 */
package com.quanorio.tougu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.comment.CommentUtil;
import com.quanorio.tougu.module.comment.activity.CommentMainActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.PraiseResult;
import com.quanorio.tougu.net.result.tougu.OptionLimitResult;
import com.quanorio.tougu.net.result.tougu.PraiseResultBean;
import com.quanorio.tougu.presenter.IAttentionDetailPresenter;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.JRJWebView;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.TextRequest;
import unnamed.ShareWebImageContent;
import unnamed.ShareManager2;
import unnamed.PointLogManager;
import unnamed.UserManager;
import unnamed.ChatManager;
import unnamed.Conversation;
import unnamed.AdviserNavigator;
import unnamed.Logger2;
import unnamed.RequestHeaders;

/**
 * 关注详情
 */
public class AttentionDetailActivity1 extends CommentMainActivity {
    private static final String TAG = AttentionDetailActivity1.class.getName();
    public static final int COMMENT_REQUEST_CODE = 1011;
    /**
     * 充电request code
     */
    public static final int LARGESS_REQUEST_CODE = 1013;
    /**
     * 充电response codet
     */
    public static final int LARGESS_RESPONSE_CODE = 1014;
    public static final int LOGIN_REQUEST_CODE = 1015;
    /**
     * 传递公告id的key
     */
    public static final String BUNDLE_PARAM_ID = "param_id";
    public static final String BUNDLE_PARAM_TITLE = "param_title";
    public static final String BUNDLE_PARAM_PRAISE_C = "param_praise";
    public static final String BUNDLE_PARAM_DETAIL_URL = "detail_url";
    public static final String BUNDLE_PARAM_TOUGUID = "BUNDLE_PARAM_TOUGUID";
    public static final String BUNDLE_PARAM_TOUGUNAME = "BUNDLE_PARAM_TOUGUNAME";
    public static final String BUNDLE_PARAM_OPTITLE = "BUNDLE_PARAM_OPTITLE";
    public static final String BUNDLE_PARAM_LIMIT = "BUNDLE_PARAM_LIMIT";
    public static final String BUNDLE_PARAM_RISE = "BUNDLE_PARAM_RISE";
    /**
     * -1 marks a missing id; getIntentData closes the screen when the extra is absent and the
     * value stays -1.
     */
    private long opinionId = -1;

    /**
     * Only the sign matters: doShare adds a rise tag when positive, a drop tag when negative and
     * nothing at zero.
     */
    private int riseDrop = 0;
    /**
     * Besides the intent extra, getOptionLimitData resets this to 2 or 1 from the detail URL; the
     * value is passed on to getOptionLimit.
     */
    private int limit = 1;// ==2为私密仓位
    /**
     * 点击评论列表中点赞按钮的request code
     */
    public static final int PRAISE_REQUEST_CODE = 1012;

    /**
     * The %d is filled with opinionId, so id 42 gives a path ending in 42.jspa; initLoad loads
     * this, and onReceivedError uses it as the prefix that decides whether the error view is
     * shown.
     */
    private final String DETAIL_WEB = "http://advisor.example/view/v3mobile/%d.jspa";
    /**
     * Used only as the share target URL in doShare; the WebView itself never loads this template.
     */
    private final String DETAIL_H5 = "http://advisor.example/view/v3m/%d.jspa";
    /**
     * Sent along with new comments in addComment; the WebView always loads the DETAIL_WEB URL, not
     * this field.
     */
    private String detailUrl;
    private JRJWebView webView;
    private String touguId;
    private String touguName;
    private String opTitle;
    private IAttentionDetailPresenter mAttentionDetailPresenter;
    /**
     * 是否为大字体
     */
    boolean mIsBigFont = false;

    private OptionLimitResult optionLimitResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PointLogManager.getInstance().addPointLog("page_gdxqy_in"); //PointLog
    }

    @Override
    public void getIntentData() {
        bizType = 1;
        Intent intent = getIntent();
        if (null != intent) {
            // The extra must be stored as an int; it is widened to long, and a missing extra
            // leaves the -1 marker.
            opinionId = intent.getIntExtra(BUNDLE_PARAM_ID, -1);
            detailUrl = intent.getStringExtra(BUNDLE_PARAM_DETAIL_URL);
            // The formatted detail page replaces whatever the extra supplied; only
            // getOptionLimitData can later set a different value.
            detailUrl = String.format(DETAIL_WEB, opinionId);
            touguId = intent.getStringExtra(BUNDLE_PARAM_TOUGUID);
            touguName = intent.getStringExtra(BUNDLE_PARAM_TOUGUNAME);
            opTitle = intent.getStringExtra(BUNDLE_PARAM_OPTITLE);
            limit = intent.getIntExtra(BUNDLE_PARAM_LIMIT, 1);
            riseDrop = intent.getIntExtra(BUNDLE_PARAM_RISE, 0);
            //评论列表获取观点id
            appItemId = opinionId + "";
            if (-1 == opinionId) {
                Toast.makeText(this, "错误的观点标识", Toast.LENGTH_SHORT).show();
                // finish() only schedules closing; the remaining setup still runs with opinionId
                // -1.
                finish();
            }
        }
    }

    public AttentionDetailActivity1() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        //如果消息存在直接取消
        Conversation conv = ChatManager.getInstance().getConversationById(opinionId);
        if (conv != null) {
            ChatManager.getInstance().setMsgIsNew(conv, false);
        }

    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        // Each callback runs the presenter's own handling first and then updates this screen's
        // views and fields.
        mAttentionDetailPresenter = new IAttentionDetailPresenter(this) {
            @Override
            public void getPraiseData(PraiseResult praiseResult) {
                super.getPraiseData(praiseResult);
                // Results that arrive before the praise icon exists, or with no data, are ignored.
                if (praiseResult == null || zanimgIv == null)
                    return;
                if (!praiseResult.isIfPraise()) {
                    zanimgIv.setImageResource(R.drawable.dazan);
                } else {
                    zanimgIv.setImageResource(R.drawable.dazan_red);
                }
                // A zero total leaves the count view as it was rather than hiding it.
                if (praiseResult.getLikeTotal() != 0) {
                    zannumTv.setVisibility(View.VISIBLE);
                    zannumTv.setText(praiseResult.getLikeTotal() + "");
                    zannumTv.postInvalidate();
                }
            }

            @Override
            public void onPraiseSuccess(String catId, PraiseResultBean result) {
                super.onPraiseSuccess(catId, result);
                // The count shown is bumped locally instead of being refetched: text "7" becomes 8
                // and empty text becomes 1. Non-numeric text throws inside the try, so neither the
                // count nor the icon changes.
                int praiseNumTemp = 0;
                try {
                    TextView praiseNum = zannumTv;
                    if (null != praiseNum) {
                        if (TextUtils.isEmpty(zannumTv.getText())) {
                            praiseNumTemp = 0;
                        } else {
                            praiseNumTemp = Integer.parseInt(zannumTv.getText().toString());
                        }
                        setPraiseNum(++praiseNumTemp);

                        zanimgIv.setImageResource(R.drawable.dazan_red);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void doAttentionFail() {
                super.doAttentionFail();
                // On this callback the page's follow callback receives status 1 and the follow
                // broadcast is sent.
                sendAttentionToJs();
                sendAttentionBroadcast();
            }

            @Override
            public void getOptionLimitData(OptionLimitResult result) {
                super.getOptionLimitData(result);
                // getData() is dereferenced without a check, so the result must carry data; each
                // non-empty field overrides the value passed in the intent.
                optionLimitResult = result;
                if (!StringUtils.isEmpty(optionLimitResult.getData().getDetailUrl())) {
                    detailUrl = result.getData().getDetailUrl();
                }
                if (!StringUtils.isEmpty(optionLimitResult.getData().getAdUserid())) {
                    touguId = result.getData().getAdUserid();
                }
                if (!StringUtils.isEmpty(optionLimitResult.getData().getTitle())) {
                    opTitle = result.getData().getTitle();
                }
                // The marker must appear after position 0; a detail URL containing "/view/private"
                // sets 2, while an empty or ordinary URL sets 1.
                if (!StringUtils.isEmpty(optionLimitResult.getData().getDetailUrl()) && optionLimitResult.getData().getDetailUrl().indexOf("/view/private") > 0) {
                    limit = 2;
                } else {
                    limit = 1;
                }
            }
        };
    }

    /**
     * 设置点赞数量
     */
    private void setPraiseNum(int num) {
        if (zannumTv != null) {
            // Zero hides the count instead of showing "0".
            if (num == 0) {
                zannumTv.setVisibility(View.GONE);
            } else {
                zannumTv.setVisibility(View.VISIBLE);
                zannumTv.setText(num + "");
            }
        }
    }

    @Override
    public void initView() {
        // The stored preference is read before the title button is styled and before
        // super.initView builds the list.
        mIsBigFont = getFont();
        setTitle("观点详情");
        //这个是字体
        titleRight2.setBackgroundResource(R.drawable.da);
        titleRight2.setOnClickListener(this);
        super.initView();
        // listView and bottomLayout are used only after super.initView, which must have created
        // them.
        bottomLayout.setVisibility(View.VISIBLE);

        listView.setScrollingCacheEnabled(false);
        // Option-limit data is fetched only when no title came with the intent; it shares
        // limitAndLoadRequest with the first-load tracking in the WebViewClient.
        if (StringUtils.isEmpty(opTitle)) {
            mAttentionDetailPresenter.getOptionLimit(1, opinionId, touguId, limit, limitAndLoadRequest);
        }
    }

    @Override
    public void getHeaderView() {
        // The WebView must exist before it is added as the list header, and it goes in ahead of
        // whatever the base class adds.
        getWebViewHeader();
        listView.addHeaderView(webView);

        super.getHeaderView();
    }

    @Override
    public int getBottomFakeInputType() {
        return 1;
    }

    private void initLoad() {
        // When big font is on, the button shows the small-font icon, since pressing it will shrink
        // the text.
        String attentionurl = String.format(DETAIL_WEB, opinionId);
        if (mIsBigFont) {
            titleRight2.setBackgroundResource(R.drawable.icon_font_small);
        } else {
            titleRight2.setBackgroundResource(R.drawable.icon_font_big);
        }
        // Cleared before each load so that only an error from this load decides, in
        // onPageFinished, whether the error view appears.
        mGetError = false;
        Logger2.error(TAG, " attentionurl -> " + attentionurl);
        Map<String, String> headerss = RequestHeaders.getHeaders(false);
        headerss.put("Accept-Encoding", "gzip, deflate");
        webView.loadUrl(attentionurl, headerss);
    }

    /**
     * This object is only the token passed to showDialog in onLoad and hideDialog in
     * onPageFinished. Field initialisers run before getIntentData, so its second argument is
     * always "-1".
     */
    Request<Object> mRequest = new JsonRequest<>(0, "" + opinionId, null, Object.class);

    @Override
    public void onLoad() {
        initLoad();
        // The dialog opened here is closed in onPageFinished.
        showDialog(mRequest);
    }

    @Override
    public void addComment(String replyContent) {
        // The comment carries the opinion title and detailUrl, which getOptionLimitData may have
        // replaced, plus the current user name.
        mCommentPresenter.addComment(true, opTitle, detailUrl, replyContent, "", "", 1, "", UserManager.getInstance().getUserName(), "");
    }

    public void sendInfoToJs() {
        // Reports a finished reward to the page's rewardCallback script function.
        webView.loadUrl("javascript:window.rewardCallback('{\"status\":1}')");
    }

    public void sendAttentionToJs() {
        webView.loadUrl("javascript:window.followCallback ('{\"status\":1}')");
    }

    /**
     * Toggles between 16 and 20, the same sizes as SMALL_FONT and BIG_FONT, and swaps the icon to
     * offer the opposite size. The page's jrj.resizeWebView call then receives the new body
     * height, and the choice is stored for later visits.
     */
    private void setFontJs() {
        String attentionurl = String.format(DETAIL_WEB, opinionId);
        if (mIsBigFont) {
            webView.getSettings().setDefaultFontSize(16);
            mIsBigFont = false;
            titleRight2.setBackgroundResource(R.drawable.icon_font_big);
        } else {
            mIsBigFont = true;
            titleRight2.setBackgroundResource(R.drawable.icon_font_small);
            webView.getSettings().setDefaultFontSize(20);
        }
        webView.invalidate();
        webView.loadUrl("javascript:jrj.resizeWebView(document.body.getBoundingClientRect().height)");
        setFont(mIsBigFont);
    }

    /**
     * Set by onReceivedError for the detail page and read in onPageFinished to choose between the
     * error view and loading comments.
     */
    boolean mGetError = false;
    int mWebHeight = -1;
    boolean mIsStockSel = false;

    int mTrueHeight = 0;

    private final int SMALL_FONT = 16;
    private final int BIG_FONT = 20;
    private boolean needWebViewLoad = true;
    /**
     * Shared by the option-limit request and the first-load tracking in onPageStarted,
     * onReceivedError and onPageFinished.
     */
    private Request limitAndLoadRequest = new TextRequest(0, "", new HashMap<String, String>(), null);

    private WebViewClient webViewClient = new WebViewClient() {
        // Prefixes that shouldOverrideUrlLoading matches to route clicks in the page to native
        // actions.
        private final String TOUGU_PAGE = "http://www.userdetail.com/";
        private final String ATTENTION_PAGE = "http://www.follow.com/";
        private final String LARGESS_PAGE = "http://advisor.example/view/largess/";

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger2.error(TAG, "onPageFinished");
            // The TG_GUID cookie pair, or "TG_GUID=" when absent, is sent with the praise-state
            // request.
            String cookies = getCookies(url);
            Logger2.error(TAG, "cookies = "+cookies);
            mAttentionDetailPresenter.getPraise(false,opinionId,cookies);
            // A URL ending "&requestType=3" yields 3, which is LIST_TYPE_FIRSTLOAD; the text after
            // the marker must be an integer or parseInt throws. The marker at index 0 is not
            // matched.
            int index = url.lastIndexOf("&requestType=");
            if (index > 0) {
                // The null test is pointless, since url was already dereferenced above.
                int type = url != null ? Integer.parseInt(url.substring(index + "&requestType=".length())) : -1;
                if (LIST_TYPE_FIRSTLOAD == type) {
                    hideLoading(limitAndLoadRequest);
                }
            }
            hideDialog(mRequest);
            if (mGetError) {
                isShowErrorView = true;
                mNetErrorView.setVisibility(View.VISIBLE);
            } else {
                mNetErrorView.setVisibility(View.GONE);
                isShowErrorView = false;
                // Each successful page finish resets paging and reloads comments from page 1.
                curPage = 1;
                //加载评论
                getCommentList(curPage);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger2.error(TAG, "onReceivedError");
            int index = failingUrl.lastIndexOf("&requestType=");
            if (index > 0) {
                // The same suffix parsing as onPageFinished; a failed first load marks the shared
                // request unsuccessful.
                int type = Integer.parseInt(failingUrl.substring(index + "&requestType=".length()));
                if (LIST_TYPE_FIRSTLOAD == type) {
                    limitAndLoadRequest.setSuccess(false);
                }
            }
            // Errors for URLs outside the detail page leave the flag unchanged.
            if (failingUrl.startsWith(String.format(DETAIL_WEB, opinionId))) {
                mGetError = true;
            }
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            // Returning false leaves every key event to the WebView.
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The method always returns true, so the WebView never navigates on its own and each
            // click is handled natively.
            Logger2.error(TAG, url);
            //点击头像
            if (url.startsWith(TOUGU_PAGE)) {
                PointLogManager.getInstance().addPointLog("click_gdxqy_tgzhy",
                        "0"); //PointLog
                if (TextUtils.isEmpty(touguId)) {
                    // The id falls back to the rest of the URL after the prefix, e.g. the prefix
                    // followed by "123" gives "123".
                    touguId = url.substring(TOUGU_PAGE.length(), url.length());
                }
                AdviserNavigator.ToAdviserHome(AttentionDetailActivity1.this, touguName, touguId, 1);
            } else if (!StringUtils.isEmpty(url) && url.endsWith("jpg") || url.endsWith("JPG") || url.endsWith("png") || url.endsWith("PNG") || url.endsWith("gif") || url.endsWith("GIF")) {
                Intent intent = new Intent(AttentionDetailActivity1.this, ImageViewerActivity.class);
                intent.putExtra("BUNDLE_PARAM_FILEPATH", url);
                startActivity(intent);
            } else if (!StringUtils.isEmpty(url) && url.startsWith(LARGESS_PAGE)) {

                if (TextUtils.isEmpty(touguId)) {
                    // Name and id are taken from the reward URL only when the intent did not
                    // supply them.
                    touguId = getParamFromLargess(url, "tgid=");
                }
                if (TextUtils.isEmpty(touguName)) {
                    touguName = getParamFromLargess(url, "tgname=");
                }
                PointLogManager.getInstance().addPointLog("click_gdxqy_ds");
                Intent intent = new Intent();
                intent.setClass(AttentionDetailActivity1.this, LargessActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("touguid", touguId);
                intent.putExtra("touguname", touguName);
                intent.putExtra("attentionid", opinionId);
                // The reward screen answering with LARGESS_RESPONSE_CODE leads to the toast and
                // page callback in onActivityResult.
                startActivityForResult(intent, LARGESS_REQUEST_CODE);
            } else if (url.startsWith("http://advisor.example/view/v3Report.jspa")) {
                if (UserManager.getInstance().isLogin()) {
                    WebViewActivity.gotoWebViewActivity(AttentionDetailActivity1.this, "举报", url);
                } else {
                    // The report URL is kept so it can be opened once login returns result 1021
                    // for request 10001.
                    mJuBaoUrl = url;
                    Intent intent = new Intent(AttentionDetailActivity1.this, NewLoginActivity.class);
                    intent.putExtra("real", true);
                    startActivityForResult(intent, 10001);
                }
            } else if (url.startsWith(ATTENTION_PAGE)) {
                //关注
                PointLogManager.getInstance().addPointLog("click_gdxqy_gztg",
                        "0"); //PointLog
                // 是否登陆
                if (UserManager.getInstance().isLogin()) {
                    if (TextUtils.isEmpty(touguId)) {
                        // Same fallback as the advisor link: the text after the prefix becomes the
                        // id.
                        touguId = url.substring(ATTENTION_PAGE.length(), url.length());
                    }
                    mAttentionDetailPresenter.doAttention(touguId);
                } else {
                    // 跳转到登陆
                    CommentUtil.doLogin(getContext());
                }
            } else {
                //其他的都是观点内容
                HtmlUtils.handleOnClick(getContext(), HtmlUtils.getClickSpanBean(url));
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger2.error(TAG, "onPageStarted");

            int index = url.lastIndexOf("&requestType=");
            if (index > 0) {
                // A first load marks the shared request successful and shows the loading view only
                // if it is hidden.
                int type = Integer.parseInt(url.substring(index + "&requestType=".length()));
                if (LIST_TYPE_FIRSTLOAD == type) {
                    limitAndLoadRequest.setSuccess(true);
                    if (loadVg.getVisibility() == View.GONE) {
                        showLoading(limitAndLoadRequest);
                    }
                }
            }
            if (webView != null && webView.getSettings() != null) {
                // The stored size is applied at the start of every load, so reloads keep the
                // chosen font.
                if (mIsBigFont) {
                    webView.getSettings().setDefaultFontSize(BIG_FONT);
                } else {
                    webView.getSettings().setDefaultFontSize(SMALL_FONT);
                }
            }

        }

    };

    public void setFont(boolean isBigFont) {
        SharedPreferences editorShared = getSharedPreferences("attention", 4);
        SharedPreferences.Editor editor = editorShared.edit();
        editor.putBoolean("font", isBigFont);
        // commit() writes synchronously, so getFont sees the value on the next visit.
        editor.commit();
    }

    private boolean getFont() {
        // Defaults to the small font when nothing was stored.
        return getSharedPreferences("attention", 4).getBoolean("font", false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Other view ids are handled only by the base class call above.
            case R.id.title_right2:
                PointLogManager.getInstance().addPointLog("click_gdxqy_tzhztdx",
                        "0"); //PointLog
                setFontJs();
                break;
        }
    }

    /**
     * Holds the last TG_GUID pair found by getCookies; it stays null until one is found and keeps
     * its old value when a later page lacks the cookie.
     */
    private String mCookies = null;

    /**
     * For the cookie string "a=1; TG_GUID=xyz; b=2", the search finds "TG_GUID=xyz; b=2" and cuts
     * at the first ";", giving "TG_GUID=xyz". A pair at the end with no ";" is taken whole, and no
     * match returns "TG_GUID=".
     */
    private String getCookies(String url) {
        String touguguid = null;
        CookieManager cookieManager = CookieManager.getInstance();
        String str = cookieManager.getCookie(url);
        Log.e(TAG, "str :" + (str != null));
        if (str != null) {
            String trimStr = str.trim();
            int index = trimStr.indexOf(COOKIES_UUID);
            if (index >= 0) {
                String temp = trimStr.substring(index);
                int endIndex = temp.indexOf(";");
                if (endIndex > 0) {
                    touguguid = temp.substring(0, endIndex);
                    mCookies = touguguid;
                } else {
                    touguguid = temp;
                    mCookies = touguguid;
                }

            }
        }
        if (TextUtils.isEmpty(touguguid)) {
            return COOKIES_UUID + "=";
        }
        return mCookies;
    }

    private static final String COOKIES_UUID = "TG_GUID";

    /**
     * For "...?tgid=12&tgname=x" and "tgid=", the tail "tgid=12&tgname=x" is cut between the key
     * and "&", giving "12"; a last parameter runs to the end. The value is not URL-decoded, and a
     * missing key returns the whole trimmed URL.
     */
    private String getParamFromLargess(String url, String param) {
        String key = param;
        String trimStr = url.trim();
        String touguguid = trimStr;
        int index = trimStr.indexOf(key);
        if (index >= 0) {
            String temp = trimStr.substring(index);
            int endIndex = temp.indexOf("&");
            if (endIndex > 0) {
                touguguid = temp.substring(key.length(), endIndex);
            } else {
                touguguid = temp.substring(key.length());
            }

        }
        return touguguid;
    }

    private JRJWebView getWebViewHeader() {
        webView = new JRJWebView(this);
        // List-header layout params with content height, so the header grows with the loaded page.
        webView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView.setWebViewClient(webViewClient);
        return webView;
    }

    private static final int PULL_REFRESH = 1;
    private static final int LOAD_MORE = 2;
    /**
     * Matches the requestType suffix that marks a first load in the WebViewClient callbacks.
     */
    private static final int LIST_TYPE_FIRSTLOAD = 3;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (LARGESS_REQUEST_CODE == requestCode && LARGESS_RESPONSE_CODE == resultCode) {
            // A completed reward shows a toast and tells the page through rewardCallback.
            showToast("已打赏");
            sendInfoToJs();
        } else if (10001 == requestCode && 1021 == resultCode) {
            // Only a report attempted while logged out stores this URL; otherwise nothing opens.
            if (mJuBaoUrl != null) {
                WebViewActivity.gotoWebViewActivity(AttentionDetailActivity1.this, "举报", mJuBaoUrl);
            }
        } else if (10001 == requestCode) {
            super.onActivityResult(requestCode, resultCode, intent);
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Set only when a report link is clicked while logged out.
     */
    String mJuBaoUrl;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            try {
                // The header is removed from the list before the WebView is destroyed, and the
                // field is cleared so later callbacks skip it; any exception is ignored.
                listView.removeHeaderView(webView);
                webView.destroy();
                webView = null;
            } catch (Exception e) {
            }
        }
        hideSoftInput();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void doShare() {
        PointLogManager.getInstance().addPointLog("click_gdxqy_fx");
        // The share manager is created once and reused for later shares.
        if (null == openShare) {
            openShare = new ShareManager2(this);
        }
        String title = "";
        ShareWebImageContent shareImg = new ShareWebImageContent();
        shareImg.title = opTitle;
        if (riseDrop > 0) {
            title = "【看涨】";
        } else if (riseDrop < 0) {
            title = "【看跌】";
        }
        // With touguName "A", riseDrop 1 and opTitle "T", the summary reads "A：【看涨】T-示例资讯"; a null
        // name or title adds nothing.
        shareImg.summary = (TextUtils.isEmpty(touguName) ? "" : (touguName + "：")) + title + (opTitle == null ? "" : opTitle) + "-示例资讯";
        shareImg.title = opTitle;
        shareImg.targetUrl = String.format(DETAIL_H5, opinionId);
         openShare.openShareDialog(shareImg);
    }

    @Override
    public void doPraise() {
        super.doPraise();
        PointLogManager.getInstance().addPointLog("click_gdxqy_dz");
        // Sends the cookie pair captured by the last getCookies call, which is null if none was
        // found yet.
        String mCookies = this.mCookies;
        mAttentionDetailPresenter.doPraiseUnLogin(opinionId, mCookies);
    }


    @Override
    public void onRefresh() {
        // Reloads the page without the dialog; comments reload from page 1 when the page finishes.
        isLoadMore = false;
        initLoad();
    }

    /**
     * 关注的时候，广播取消关注个人中心
     */
    private void sendAttentionBroadcast() {
        // The same follow action is sent as a local broadcast and as a global one.
        Intent intent = new Intent("JRJ_ACTION_ATTENT_SUCCESS");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        //兼容广播
        sendBroadcast(intent);
    }
}
