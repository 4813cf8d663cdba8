/*
 * Shows one news item in a WebView that is built in code and appended to the root layout. The id,
 * title and info url arrive as intent extras, and the page is only loaded when the base class
 * calls onLoad, which sends the URL-encoded "id|infoUrl" pair as the query with request headers. A
 * title-bar button switches between two default font sizes; the choice is stored in
 * SharedPreferences and applied again at the start of every page load. Link taps never navigate
 * the WebView: image links open an image viewer and the rest go to another screen. The isLoadError
 * flag is shared by the load, error, finish and retry paths to decide when the loading view may be
 * hidden.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.JRJWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import unnamed.ShareManager2;
import unnamed.ShareWebImageContent;
import unnamed.PointLogManager;
import unnamed.ToastUtils;
import unnamed.Logger2;
import unnamed.RequestHeaders;

public class ZiXunDetailActivity extends BaseActivity {

    private static final String TAG = ZiXunDetailActivity.class.getSimpleName();

    private ShareManager2 openShare;

    private LinearLayout root_view;

    /**
     * Intent extra keys written by gotoZixunDetailActivity and read in onCreate; only the id is
     * checked for emptiness, so the title and info url may be null.
     */
    public static final String BUNDLE_ZIXUN_ID = "BUNDLE_ZIXUN_ID";

    public static final String BUNDLE_ZIXUN_TITLE = "BUNDLE_ZIXUN_TITLE";

    public static final String BUNDLE_ZIXUN_INFOURL = "BUNDLE_ZIXUN_INFOURL";

    private static final String ZIXUN_PREFERENCES = "zixun_preferences";

    /**
     * Stores true for the big font; a missing entry reads as false, the small font.
     */
    private static final String ZIXUN_FONT_SIZE_STATUE = "ZIXUN_FONT_SIZE_STATUE";

    /**
     * Name under which ZiXunShareJavaScriptInterface is exposed, so page script calls it as
     * ZiXunShare.OnShare().
     */
    private static final String ZIXUN_SHARE = "ZiXunShare";

    private ProgressBar progressbar;

    /**
     * Mirrors the stored preference; onPageStarted reads it on each load, so every new page gets
     * the current size.
     */
    private boolean isBigFont = false;

    private final int SMALL_FONT = 16;

    private final int BIG_FONT = 20;

    /**
     *  资讯id
     */
    private String zixunId = null;

    /**
     *  资讯链接地址
     */
    private String zixunInfoUrl;

    /**
     *  标题
     */
    private String zixunTitle;

    /**
     * 资讯内容显示webview
     */
    private JRJWebView webView;

    /**
     * 页面显示加载错误
     */
    private boolean isLoadError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zixun_detail_layout);

        Intent intent = getIntent();

        // Recorded on every creation, before the extras are checked.
        PointLogManager.getInstance().addPointLog("path_news_in", "0");

        if (intent != null) {
            zixunId = intent.getStringExtra(BUNDLE_ZIXUN_ID);
            zixunTitle = intent.getStringExtra(BUNDLE_ZIXUN_TITLE);
            zixunInfoUrl = intent.getStringExtra(BUNDLE_ZIXUN_INFOURL);
        }

        // finish() only asks for the activity to close; the rest of onCreate still runs with the
        // empty id.
        if (StringUtils.isEmpty(zixunId)) {
            showToast("无效的资讯标识！");
            finish();
        }

        // 初始化
        initView();

        // Runs after initView, because it sets the icon on titleRight2, and before any page
        // starts, because onPageStarted reads isBigFont; createWebView below also needs root_view,
        // which initView looks up.
        initFont();

		/*
         * 创建WebView
		 */
        createWebView();

        // 创建分享对象
        openShare = new ShareManager2(this);
    }

    /**
     * 分享
     */
    final class ZiXunShareJavaScriptInterface {
        @JavascriptInterface
        public void OnShare() {
            // Called by page script through the JavaScript bridge, which Android runs on a WebView
            // background thread. The shared link uses the same address that initLoad loads, and
            // the news title serves as both title and summary.
            ShareWebImageContent webImageContent = new ShareWebImageContent();
            webImageContent.appName = MyApplication.getAppName();
            webImageContent.summary = zixunTitle;
            String url = String.format("http://itougu.quanorio.com.cn/jrj_news.html?%s", getEncodeUrl());
            webImageContent.targetUrl = url;
            webImageContent.title = zixunTitle;
            openShare.openShareDialog(webImageContent);
        }
    }

    /**
     * 初始化
     */
    protected void initView() {
        setTitle("资讯详情");
        titleRight2.setOnClickListener(this);
        root_view = (LinearLayout) findViewById(R.id.root_view);
    }

    /**
     * 获取字号状态
     */
    private void initFont() {

        isBigFont = getFontState();

        if (!isBigFont) {
            titleRight2.setBackgroundResource(R.drawable.da);
        } else {
            titleRight2.setBackgroundResource(R.drawable.xiao);
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // A url ending in jpg, png or gif, in lower or upper case, opens the image viewer with
            // the url passed as the file path extra; "a.PNG" goes to the viewer, "a.jpeg" does
            // not.
            if(!StringUtils.isEmpty(url) && url.endsWith("jpg") || url.endsWith("JPG") || url.endsWith("png") || url.endsWith("PNG") || url.endsWith("gif") || url.endsWith("GIF")) {
                Intent intent = new Intent(ZiXunDetailActivity.this, ImageViewerActivity.class);
                intent.putExtra("BUNDLE_PARAM_FILEPATH", url);
                startActivity(intent);
            } else {
                // HtmlUtils classifies the url; a plain URL type opens WebViewActivity with an
                // empty title, and every other type is passed to HtmlUtils.handleOnClick.
                HtmlUtils.ClickSpanBean clickSpanBean = HtmlUtils.getClickSpanBean(url);
                if(HtmlUtils.TypeClick.URL == clickSpanBean.type) {
                    WebViewActivity.gotoWebViewActivity(getContext(), "", url);
                } else {
                    HtmlUtils.handleOnClick(getContext(), clickSpanBean);
                }
            }
            // Returning true keeps this WebView from following any tapped link, so it only shows
            // pages given to loadUrl by initLoad or the retry tap.
            return true;
        }

        // Applying the size here rather than once at creation means a change made by
        // updateFontState is also used by every later load.
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            Logger2.error(TAG, "onPageStarted");

            // 更改样式
            if (isBigFont) {
                webView.getSettings().setDefaultFontSize(BIG_FONT);
            } else {
                webView.getSettings().setDefaultFontSize(SMALL_FONT);
            }

            // 显示加载菊花
            showLoading(null);
        }

        // After a failure, tapping the placeholder reloads the failed url in the same WebView. It
        // does not go through initLoad, so the tap clears isLoadError itself.
        public void onReceivedError(final WebView webView, int errorCode, String description, final String faillUrl) {

            // Hides the page and turns the loading area into a tappable error placeholder.
            Logger2.error(TAG, "onReceivedError");

            // 隐藏webview
            content.setVisibility(View.GONE);

            // 显示加载失败的占位图
            loadVg.setVisibility(View.VISIBLE);

            // 填充布局
            loadIv.setBackgroundResource(R.drawable.icon_nonet);
            loadTv.setText("网络连接异常，请点击屏幕重试");
            loadVg.setClickable(true);
            loadVg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 重新加载并隐藏占位图
                    isLoadError = false;
                    webView.loadUrl(faillUrl);
                    loadVg.setVisibility(View.GONE);

                    // 显示webview
                    content.setVisibility(View.VISIBLE);

                }
            });

            // 标志页面显示加载错误
            isLoadError = true;
        }

        public void onPageFinished(WebView view, String url) {
            Logger2.error(TAG, "onPageFinished");
            // While isLoadError is true the loading view is never hidden, which keeps the error
            // placeholder on screen. The reset inside this branch has no effect, since the flag is
            // already false there; initLoad and the retry tap clear it.
            if (!isLoadError) {
                hideLoading(true);
                isLoadError = false;
            }
        }
    };

    /**
     * 创建WebView。
     */
    private WebView createWebView() {

        // Built in code instead of inflated, so initLoad can create it again when the field is
        // null.
        webView = new JRJWebView(this);

        // 添加WebViewClient
        webView.setWebViewClient(webViewClient);

        // 添加提供给js调用的方法
        webView.addJavascriptInterface(new ZiXunShareJavaScriptInterface(), ZIXUN_SHARE);

        // 添加到容器中
        root_view.addView(webView);

        // Both callers ignore the return value and use the webView field.
        return webView;
    }

    @Override
    protected void onLoad() {
        // Loading starts from this base-class hook, not from onCreate.
        super.onLoad();
        initLoad();
    }

    /**
     * 加载资讯详情
     */
    private void initLoad() {

        // The field is null after onDestroy; a new view is then built and appended to root_view.
        if (webView == null) {
            createWebView();
        }

        // 重置加载错误标识位
        isLoadError = false;

        String url = String.format("http://itougu.quanorio.com.cn/jrj_news.html?%s", getEncodeUrl());

        Logger2.error(TAG, " zixunurl -> " + url);

        // These headers go only with this load; the retry tap in onReceivedError reloads the
        // failed url without them.
        Map<String, String> headers = RequestHeaders.getHeaders(false);

        webView.loadUrl(url, headers);
    }

    private String getEncodeUrl() {
        String encodeUrl = zixunId +"|"+zixunInfoUrl;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run; if it did, the query would be empty.
            encodeUrl = URLEncoder.encode(encodeUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encodeUrl = "";
        }
        return encodeUrl;
    }

    private void createProgressBar() {

        progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);

        progressbar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ToastUtils.dip2px(this, 3.0F)));

        progressbar.setVisibility(View.GONE);

        progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_states));

        root_view.addView(progressbar);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        switch (i) {
            // The title-bar button flips the font state; other ids go to the base class handler.
            case R.id.title_right2:
                updateFontState(!isBigFont);
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * 更改字号状态
     */
    private void updateFontState(boolean isBigFont) {

        // Updates the flag, the button icon, the live WebView settings and the stored preference,
        // in that order.
        this.isBigFont = isBigFont;

        if (!isBigFont) {
            titleRight2.setBackgroundResource(R.drawable.da);
        } else {
            titleRight2.setBackgroundResource(R.drawable.xiao);
        }

        // Null once onDestroy has run, so only the flag, icon and preference change then.
        if (webView != null) {
            // 刷新webview
            if (this.isBigFont) {
                webView.getSettings().setDefaultFontSize(BIG_FONT);
            } else {
                webView.getSettings().setDefaultFontSize(SMALL_FONT);
            }
            webView.invalidate();
        }


        setFontState(isBigFont);
    }

    /**
     * 设置字号状态至缓存中
     */
    private void setFontState(boolean fontType) {

        SharedPreferences sharedPreferences = getSharedPreferences(ZIXUN_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(ZIXUN_FONT_SIZE_STATUE, fontType);
        // commit writes synchronously, so getFontState sees the new value on the next creation.
        editor.commit();
    }

    /**
     * 获取缓存中字号状态
     */
    private boolean getFontState() {
        SharedPreferences sharedPreferences = getSharedPreferences(ZIXUN_PREFERENCES, Context.MODE_PRIVATE);
        // Defaults to false, so the first visit shows the small font.
        return sharedPreferences.getBoolean(ZIXUN_FONT_SIZE_STATUE, false);
    }

    public static void gotoZixunDetailActivity(Context context, String zixunId, String title, String zixunInfoUrl) {

        // Returns silently on a null context or an empty id, the same check onCreate makes.
        if (context == null || StringUtils.isEmpty(zixunId)) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, ZiXunDetailActivity.class);
        intent.putExtra(BUNDLE_ZIXUN_ID, zixunId);
        intent.putExtra(BUNDLE_ZIXUN_TITLE, title);
        intent.putExtra(BUNDLE_ZIXUN_INFOURL, zixunInfoUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The field is cleared so the null checks in initLoad and updateFontState see the view as
        // gone.
        if(webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
