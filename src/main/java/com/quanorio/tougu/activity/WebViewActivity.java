/*
 * Hosts an in-app browser for order, payment and account pages, adding native handling on top of
 * SimpleWebViewActivity. Every navigation passes through the WebViewClient built in
 * getWebViewClient. That client inspects the URL and then does one of these: rewrites it, opens
 * another screen, sends a native confirm request, broadcasts a result, or hands it back to the
 * parent client. Extras read in onCreate (group id, goods type, pay type, from_cft, left_finish)
 * steer the payment branches and back handling. The paramData saved before login or phone binding
 * decides which page onActivityResult reloads. A broadcast receiver and an EventBus subscription
 * are registered in onCreate and released in onDestroy.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.service.download.NormalDownloadService;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.dialog.CustomDialog;
import com.quanorio.tougu.module.userinfo.Urls;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.module.userinfo.activity.SetupActivity;
import com.quanorio.tougu.module.userinfo.activity.UpdateMobilePhoneActivity;
import com.quanorio.tougu.module.userinfo.jsonbean.LoginBaseResult;
import com.quanorio.tougu.module.zhinengxuangu.utils.LoginSuccessEvent;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.zuhe.ConfirmAliPayOrderResult;
import com.quanorio.tougu.net.result.zuhe.ConfirmOrderResult;
import com.quanorio.tougu.net.result.zuhe.ConfirmWXOrderResult;
import com.quanorio.tougu.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlipayManager;
import unnamed.BaseNativeH5Bridge;
import unnamed.DeviceInfo;
import unnamed.JsonRequest;
import unnamed.NativeH5Handler;
import unnamed.ParamData;
import unnamed.PointLogManager;
import unnamed.RequestHeaders;
import unnamed.RequestSender;
import unnamed.ShareManager2;
import unnamed.ShareWebImageContent;
import unnamed.UserManager;
import unnamed.WxPayManager;
import unnamed.Logger2;

/**
 * Most methods below share the inherited fields webView, url, paramData and loadVg. The url field
 * is what getGroupId and some token-refresh calls read, while webView.getUrl() is the page now
 * shown; the two can differ.
 */
public class WebViewActivity extends SimpleWebViewActivity implements NativeH5Handler.WebViewLoginCallback {
    private static final String TAG = "WebViewActivity_TouGu";
    public static final String BUNDLE_GROUP_ID = "group_id";
    public static final String BUNDLE_PAY_GOODS_TYPE = "pay_goods_type";
    public static final String BUNDLE_PAY_TYPE = "pay_type";
    public static final int PAY_GOOGS_TYPE_PORTFOLIO = 0x01;//买stock组合
    public static final int PAY_GOOGS_TYPE_NEICAN = 0x2; //买高手内参
    public static final int PAY_GOOGS_TYPE_PRESENT = 0x03; //分享组合
    /**
     * Pay type passed under BUNDLE_PAY_TYPE, -1 when absent. Values 2 and 4, together with a
     * positive mGroupId, make the success broadcast carry mGroupId instead of the pid parsed from
     * url.
     */
    private int mClientPayType = -1;//客户端支付方式

    public static String GOODS_TYPE = "goods_type";
    /**
     * Static, so every instance shares it. It is read into the success broadcast under
     * BUNDLE_PAY_GOODS_TYPE but is never assigned in this class.
     */
    public static int PAY_GOODS_TYPE = -1; //商品类型，客户端付款方式

    /**
     * Group id from the launching intent, -1 when absent. It is used only when it is positive and
     * mClientPayType is 2 or 4.
     */
    private long mGroupId = -1;
    private ReceiveBroadCast receiveBroadCast;//广播监听
    /**
     * Time in ms of the last handled pay URL. A second pay URL within 500 ms is swallowed, so a
     * double tap does not send two confirm requests.
     */
    private long lastRequestPayTime = 0; //跳转到支付的时间，防止多次调用
    /**
     * Same kind of debounce for share URLs, with a 1000 ms window.
     */
    private long lastRequestShareTime = 0; //分享的时间
    private ShareManager2 openShare;

    /**
     * True when the screen was started with from_cft set, as gotoWebViewActivityCFT does. The back
     * key and the title-left button then close the screen instead of stepping back through page
     * history.
     */
    private boolean fromcft;

    /**
     * 添加 bindmobile的 requestcode
     */
    private static final int REQUEST_CODE_BIND_MOBILE = 0x0102;


    /**
     * 需要检查手机绑定的参数
     */
    private static final String NO_MOBILE_NEED_BIND = "updateUserTel=true";

    /**
     * 分享功能关键词
     */

    private static final String SHARE_KEY_WORDS = "share";


    private int flag = 0;
    /**
     * Goods type from the GOODS_TYPE extra. A value of 3 makes a confirmed payment broadcast only
     * JRJ_ACTION_PAY_SUCCESS and finish, skipping the group-change broadcast.
     */
    private int goodsType = -1;
    /**
     * left_finish extra; when true, the title-left button always closes the screen.
     */
    private boolean leftFinish = false;

    /**
     * Calls super first, then reads the launch extras the payment and back logic depend on. It
     * then registers a receiver for two broadcast actions and subscribes to EventBus; both
     * registrations are undone in onDestroy.
     */
    @Override
    @JavascriptInterface
    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openShare = new ShareManager2(this);

        mGroupId = getIntent().getLongExtra(BUNDLE_GROUP_ID, -1);
        goodsType = getIntent().getIntExtra(GOODS_TYPE, -1);
        mClientPayType = getIntent().getIntExtra(BUNDLE_PAY_TYPE, -1);
        Logger2.error(TAG, ("mClientPayType->" + mClientPayType+" mGroupId->"+mGroupId));
        fromcft = getIntent().getBooleanExtra("from_cft", false);
        leftFinish = getIntent().getBooleanExtra("left_finish", false);
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("JRJ_GROUP_CHANGE_ACTION");
        // This action is registered, but onReceive reacts only to the group-change action.
        intentFilter.addAction("JRJ_ACTION_LOGIN_SUCCESS");
        registerReceiver(receiveBroadCast, intentFilter);
        //配置EvenBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initWebViewSetting() {
        super.initWebViewSetting();
        // Exposes JRJCallNative to page scripts as the object named jrjapp. Its
        // onAccessTokenFailure override routes into this activity's token refresh.
        webView.addJavascriptInterface(new JRJCallNative(getContext()), "jrjapp");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fromcft = getIntent().getBooleanExtra("from_cft", false);
    }

    //接收组合变更广播
    class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A group change closes every registered instance of this screen, including when
            // another instance sent the broadcast after a confirmed payment.
            if (action.equals("JRJ_GROUP_CHANGE_ACTION")) {
                //直接关闭当前页面
                finish();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for request code 257 or the bind-mobile code, whatever the result code, and reloads
        // a page with RequestHeaders.getHeaders(true).
        if (257 == requestCode
                || REQUEST_CODE_BIND_MOBILE == requestCode) {
            // With no saved paramData the inherited url is reloaded. Otherwise the saved query's
            // returnUrl is URL-decoded and loaded, for example %2Fpage%3Fa%3D1 becomes /page?a=1.
            // A saved query without returnUrl falls back to url, and an empty returnUrl loads
            // nothing.
            if (paramData == null) {
                webView.loadUrl(url, RequestHeaders.getHeaders(true));
            } else {
                if (paramData.getParamData() != null
                        && paramData.getParamData().containsKey("returnUrl")) {
                    String returnUrl = paramData.getParamData().get("returnUrl");
                    if (!StringUtils.isEmpty(returnUrl)) {
                        String requestUrl;
                        try {
                            requestUrl = URLDecoder.decode(returnUrl, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            requestUrl = "";
                        }
                        Log.v(TAG, "onActivityResult requestUrl->" + requestUrl);
                        webView.loadUrl(requestUrl, RequestHeaders.getHeaders(true));
                    }
                } else {
                    webView.loadUrl(url, RequestHeaders.getHeaders(true));
                }
            }
        }
    }

    @Override
    protected WebViewClient getWebViewClient() {
        return new SimpleWebViewClient() {
            // Routes each navigation by its URL. Returning true means this code handled it and the
            // WebView does not load it. Checks run in order, so an earlier match wins, and only
            // the fall-through paths reach the parent client.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.v(TAG, "url->" + url + " object" + Thread.currentThread() + "_" + this);
                try {
                    Uri data = Uri.parse(url);
                    // An order-signing URL on this fixed host is not loaded here; it is reopened
                    // in a new instance of this screen titled 订单. Source, app version, the pay
                    // types from WxPayManager and versionType are appended to it. A URL ending in
                    // & gets no extra separator; any other URL gets one before source.
                    if ("itougu.quanorio.com.cn".equals(data.getHost())
                            && !StringUtils.isEmpty(data.getPath())
                            && "/order/signorder.jspa".equals(data.getPath())) {
                        String newurl = url
                                + (url.endsWith("&") ? "" : "&") + "source=android&version=" + DeviceInfo.getInstance(MyApplication.get()).getAppver() + "&canPayType=" + WxPayManager.getInstance().getPayTypeStr() + "&versionType=1.1";
                        Log.v(TAG, "newurl -> " + newurl);
                        gotoWebViewActivity(WebViewActivity.this, "订单", newurl);
                        return true;
                    }
                } catch (Exception e) {
                    Logger2.error(TAG, "Exception", e);
                }
                // tel: links go to the system through an ACTION_VIEW intent instead of loading in
                // the page.
                if (!TextUtils.isEmpty(url)
                        && url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // The query is split on ? and &, and status=1 closes the screen. Example:
                // .../order/clientCallback.jspa?orderId=9&status=1 splits into the path, orderId=9
                // and status=1, so finish runs. Any other status falls through to the later
                // checks.
                if (!StringUtils.isEmpty(url)
                        && url.contains("/order/clientCallback.jspa?")) {
                    String[] params = url.split("[?&]");
                    if (params == null) return true;
                    //1为成功 0为支付失败
                    for (String param : params) {
                        String[] s = param.split("=");
                        if (s.length > 1 && "status".equals(s[0])) {
                            if (s[1].equalsIgnoreCase("1")) {
                                finish();
                                return true;
                            }
                        }
                    }
                }
                // success becomes true if any status parameter equals 1, ignoring case. When it
                // stays false nothing returns here, so the URL continues through the pay and
                // generic branches.
                if (!StringUtils.isEmpty(url)
                        && url.contains("/order/backconfirm.jspa")) {
                    String[] params = url.split("[?&]");
                    if (params == null) return true;
                    //1为成功 0为支付失败
                    boolean success = false;
                    for (String param : params) {
                        String[] s = param.split("=");
                        if (s.length > 1 && "status".equals(s[0])) {
                            if (s[1].equalsIgnoreCase("1")) {
                                success = true;
                            }
                        }
                    }
                    if (success) {
                        // Goods type 3 skips the group-change broadcast and only reports payment
                        // success.
                        if (goodsType == 3) {
                            sendBroadcast(new Intent("JRJ_ACTION_PAY_SUCCESS"));
                            finish();
                            return true;
                        }
                        // The broadcast carries type 3, the static goods type and a group id. That
                        // id is mGroupId for pay types 2 and 4 with a positive id; otherwise it is
                        // the pid from url, which is -1 when absent.
                        Intent intent = new Intent("JRJ_GROUP_CHANGE_ACTION");
                        intent.putExtra("GROUP_CHANGE_ACTION_TYPE", 3);
                        intent.putExtra(BUNDLE_PAY_GOODS_TYPE, PAY_GOODS_TYPE);
                        if ((mClientPayType == 2 || mClientPayType == 4) && mGroupId > 0) {
                            intent.putExtra("GROUP_CHANGE_ACTION_ID", mGroupId);
                            sendBroadcast(intent);
                        } else {
                            intent.putExtra("GROUP_CHANGE_ACTION_ID", getGroupId());
                            //发送广播
                            sendBroadcast(intent);
                        }

                        // Both broadcasts are sent before finish, so listeners hear of the payment
                        // even though this screen closes.
                        sendBroadcast(new Intent("JRJ_ACTION_PAY_SUCCESS"));
                        finish();
                        return true;
                    }
                }
                // indexOf > 0 needs at least one character before the path, which any absolute URL
                // has.
                if (!StringUtils.isEmpty(url) && url.indexOf("/order/pay.jspa") > 0) {
                    // Example: with the previous pay at 10000 ms, a pay at 10300 ms gives 300 and
                    // is swallowed. A pay at 10600 ms gives 600, so it is handled and the stamp is
                    // updated.
                    long subTime = System.currentTimeMillis() - lastRequestPayTime;
                    if (0 < subTime && subTime < 500) {
                        return true;
                    }
                    lastRequestPayTime = System.currentTimeMillis();
                    // payType in the query picks the confirm call: 1 CFT, 2 WX, 3 YHQ, 4 AliPay.
                    // Each test parses the query again. A missing or non-numeric payType gives -1,
                    // and the URL is then simply loaded with auth headers.
                    if (parserPaytype(url) == 1) {
                        confirm_CFT_Order(url);
                    } else if (parserPaytype(url) == 2) {
                        confirm_WX_Order(url);
                    } else if (parserPaytype(url) == 3) {
                        confirm_YHQ_Order(url);
                    } else if (parserPaytype(url) == 4) {
                        confirm_AliPay_Order(url);
                    } else {
                        view.loadUrl(url, RequestHeaders.getHeaders(true));
                        return true;
                    }
                } else {
                    if (!StringUtils.isEmpty(url)) {
                        // The token refresh started here reloads view.getUrl(), the page currently
                        // shown, not this URL.
                        if (url.indexOf("virtual/accessTokenInvalid") > 0) {
                            onAccessTokenFailure(view, view.getUrl(), getContext(), WebViewActivity.this);
                            return true;
                        } else if (url.indexOf("/order/viewToPay.jspa") > 0 || url.indexOf("/order/signorder.jspa") > 0) {
                            view.loadUrl(url + "&canPayType=" + WxPayManager.getInstance().getPayTypeStr(), RequestHeaders.getHeaders(true));
                            return true;
                        }
                    }
                    // Links with the jrjnews tougu prefix are wrapped in an ACTION_VIEW intent and
                    // handed to MainActivity.dealBrowserIntent; the page itself does not navigate.
                    if (!StringUtils.isEmpty(url) && url.startsWith("jrjnews://tougu")) {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        MainActivity.dealBrowserIntent(WebViewActivity.this, intent);
                    } else if (!StringUtils.isEmpty(url) && url.indexOf("itougu.quanorio.com.cn/ylb/tx.jspa") > 0) {
                        FinacialWebViewActivity.gotoWebViewActivity(getContext(), "盈利宝理财", "https://8.quanorio.com.cn/m/app?ylbcode=23C5485G6");
                    } else if (!StringUtils.isEmpty(url) && (url.indexOf("itougu.quanorio.com.cn/?retCode=-1") > 0 || url.indexOf("virtual/accessTokenInvalid") > 0)) {
                        onAccessTokenFailure(view, WebViewActivity.this.url, getContext(), WebViewActivity.this);
                    } else if (!StringUtils.isEmpty(url) && url.indexOf("virtual/passportLogin") > 0) {
                        if (!UserManager.getInstance().isLogin()) {
                            paramData = getRequestParam(url);
                            gotoLoginActivity();
                        } else {
                            view.loadUrl(url, RequestHeaders.getHeaders(true));
                        }
                    } else if (!StringUtils.isEmpty(url) && url.endsWith(".apk") && isCompanyHost(Uri.parse(url).getHost())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startDownload(url);
                    } else {
                        // This check gates the page on account state. Signed out opens login.
                        // Signed in with getIsNeedComplete equal to 1 saves the query and opens
                        // phone binding. Otherwise the URL loads, and control still continues to
                        // the share check below.
                        if (!StringUtils.isEmpty(url) && url.indexOf(NO_MOBILE_NEED_BIND) > 0) {
                            if (!UserManager.getInstance().isLogin()) {
                                gotoLoginActivity();
                                return true;
                            } else if (UserManager.getInstance().isLogin() && UserManager.getInstance().getIsNeedComplete().equals("1")) {
                                paramData = getRequestParam(url);
                                gotoBindMobileActivity();
                                return true;
                            } else {
                                view.loadUrl(url, RequestHeaders.getHeaders(true));
                            }
                        }
                        // Any URL containing share anywhere, even in the host or path, is examined
                        // for a share query parameter. A repeat within 1000 ms is swallowed.
                        if (!StringUtils.isEmpty(url) && url.contains(SHARE_KEY_WORDS)) {
                            long gap = System.currentTimeMillis() - lastRequestShareTime;
                            if (0 < gap && gap < 1000) {
                                return true;
                            }
                            lastRequestShareTime = System.currentTimeMillis();
                            try {
                                URL urlTmp = new URL(url);
                                String query = urlTmp.getQuery();
                                // The share parameter must be a JSON object with title, content,
                                // imgurl and url. A missing key makes getString throw; the error
                                // is logged, no dialog opens, and the method still returns true.
                                Map<String, String> paraDatamap = com.quanorio.stock.trade.utils.StringUtils.transToMapParams(query);
                                String shareObject = paraDatamap.get(SHARE_KEY_WORDS);
                                if (!StringUtils.isEmpty(shareObject)) {
                                    JSONObject shareObjectJson = null;
                                    try {
                                        shareObjectJson = new JSONObject(shareObject);
                                        ShareWebImageContent shareContent = new ShareWebImageContent();
                                        shareContent.title = shareObjectJson.getString("title");
                                        shareContent.summary = shareObjectJson.getString("content");
                                        shareContent.imageUrl = shareObjectJson.getString("imgurl");
                                        shareContent.targetUrl = shareObjectJson.getString("url");
                                        openShare.openShareDialog(shareContent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Log.v(TAG, "exception->" + e.getMessage());
                                    }
                                } else {
                                    // share appears in the URL but not as a non-empty parameter,
                                    // so the parent client decides.
                                    return super.shouldOverrideUrlLoading(view, url);
                                }
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                                return super.shouldOverrideUrlLoading(view, url);
                            }
                        } else {
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    }
                }
                // Reached after a confirm request, a deep link, a download, a share dialog or a
                // manual loadUrl. Returning true keeps the WebView from loading the URL again.
                return true;
            }
        };
    }

    private void startDownload(String url) {
        NormalDownloadService.startDownloadService(WebViewActivity.this, url);
    }

    /**
     * Accepts the bare domain, or a host ending in a dot followed by it. A host that merely ends
     * with the same letters, with no dot before them, is rejected, and a null host from
     * Uri.getHost returns false.
     */
    private static boolean isCompanyHost(String host) {
        return host != null && (host.equals("quanorio.com.cn") || host.endsWith(".quanorio.com.cn"));
    }


    /**
     * 添加 绑定手机号码的界面
     */
    private void gotoBindMobileActivity() {
        // Uses REQUEST_CODE_BIND_MOBILE so onActivityResult reloads a page when binding returns.
        Intent intent = new Intent(getContext(), UpdateMobilePhoneActivity.class);
        startActivityForResult(intent, REQUEST_CODE_BIND_MOBILE);
    }


    /**
     * Turns the URL's query into a ParamData map so onActivityResult can later look up returnUrl.
     * A malformed URL gives null, which onActivityResult treats as reload the inherited url.
     */
    private ParamData getRequestParam(String url) {
        ParamData paramData;
        try {
            URL urlTmp = new URL(url);
            String query = urlTmp.getQuery();
            paramData = new ParamData();
            paramData.setParamData(com.quanorio.stock.trade.utils.StringUtils.transToMapParams(query));
        } catch (MalformedURLException e) {
            paramData = null;
        }
        return paramData;
    }

    /**
     * Delegates with GET_PAGE_TITLE set to true.
     */
    public static void gotoWebViewActivity(Context context, String title, String mUrl) {
        gotoWebViewActivity(context, true, title, mUrl);
    }

    public static void gotoWebViewActivity(Context context, boolean show_title, String title, String mUrl) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", mUrl);
        intent.putExtra("GET_PAGE_TITLE", show_title);
        context.startActivity(intent);
    }

    /**
     * left_finish makes the title-left button close the screen instead of going back.
     */
    public static void gotoWebViewActivityBackFinish(Context context, String title, String mUrl) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", mUrl);
        intent.putExtra("left_finish", true);
        intent.putExtra("GET_PAGE_TITLE", true);
        context.startActivity(intent);
    }

    /**
     * No title extra is set. from_cft turns on the close-instead-of-back handling described for
     * fromcft.
     */
    public static void gotoWebViewActivityCFT(Context context, boolean show_title, String mUrl, boolean fromcft) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", mUrl);
        intent.putExtra("GET_PAGE_TITLE", show_title);
        intent.putExtra("from_cft", fromcft);
        context.startActivity(intent);
    }


    /**
     * goodsType travels under GOODS_TYPE and decides which broadcasts follow a confirmed payment.
     */
    public static void gotoWebViewActivity(Context context, String title, String mUrl, int goodsType) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", mUrl);
        intent.putExtra("GET_PAGE_TITLE", true);
        intent.putExtra(GOODS_TYPE, goodsType);
        context.startActivity(intent);
    }

    /**
     * GET_PAGE_TITLE is not set here, and showright and right_title are not read in this class.
     */
    public static void gotoWebViewActivity(Context context, String title, String mUrl, boolean showrigth, String right_title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", mUrl);
        intent.putExtra("showright", showrigth);
        intent.putExtra("right_title", right_title);
        context.startActivity(intent);
    }

    /**
     * The group id and pay type given here replace the URL's pid in the success broadcast when
     * payType is 2 or 4 and groupId is positive.
     */
    public static void gotoWebViewActivity(Context context, String title, String mUrl, long groupId, int payType) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", mUrl);
        intent.putExtra(BUNDLE_GROUP_ID, groupId);
        intent.putExtra(BUNDLE_PAY_TYPE, payType);
        Logger2.error(TAG, "paytype->" + payType+" groupId->"+groupId);
        context.startActivity(intent);
    }

    /**
     * 类描述：点击物理返回键，网页后退或退出当前activity。 <br/>
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled only for a back press while the page has history; otherwise the parent handles
        // it. Example: history A then B, with B current. The index 1 is above 0 and B is not
        // about:blank, so goBack shows A. An error overlay or fromcft closes the screen instead.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && webView != null
                && webView.canGoBack()) {
            boolean back = !needFinish();
            if (back && !fromcft) {
                if (webView.canGoBack()) {
                    WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                    if (mWebBackForwardList.getCurrentIndex() > 0) {
                        String historyUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex()).getUrl();
                        Log.v("nhc", "historyUrl->" + historyUrl);
                        if ("about:blank".equals(historyUrl)) {
                            finish();
                        } else {
                            webView.goBack();
                        }
                    } else {
                        webView.goBack();
                    }
                }
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 微信确认订单
     *
     * @param url
     */
    private void confirm_WX_Order(String url) {
        // Sends the pay URL as a confirm request, with a loading dialog from onStart to onEnd. On
        // status 1 the result and the pid-based group id go to WxPayManager; otherwise a toast
        // reports failure and the page stays.
        send(new JsonRequest<ConfirmWXOrderResult>(0, url,
                new RequestHandlerListener<ConfirmWXOrderResult>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        WebViewActivity.this.showDialog(request, "加载中...");
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        WebViewActivity.this.hideDialog(request);
                    }

                    @Override
                    public void onSuccess(String url, ConfirmWXOrderResult result) {
                        if (result.getStatus() == 1) {
                            Logger2.error(TAG, "获取微信订单数据成功");
                            WxPayManager.getInstance().sendPayReq(result, getGroupId());
                        } else {
                            Toast.makeText(WebViewActivity.this, "获取微信订单数据失败", Toast.LENGTH_SHORT).show();
                            Logger2.error(TAG, "获取微信订单数据失败");
                        }

                    }

                    @Override
                    public void onFailure(String url, int errorNo, String strMsg, Object responseData) {
                        super.onFailure(url, errorNo, strMsg, responseData);
                    }
                }, ConfirmWXOrderResult.class));

    }


    /**
     * 财付通确认订单
     *
     * @param url
     */
    private void confirm_CFT_Order(String url) {
        parserPaytype(url);
        Log.e(TAG, url);
        send(new JsonRequest<ConfirmOrderResult>(0, url,
                new RequestHandlerListener<ConfirmOrderResult>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        WebViewActivity.this.showDialog(request, "加载中...");
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        WebViewActivity.this.hideDialog(request);
                    }

                    @Override
                    public void onSuccess(String url, ConfirmOrderResult result) {
                        if (result.getStatus() == 1) {
                            Logger2.error(TAG, "获取token成功");
                            // The returned token is appended to the fixed gateway address and
                            // opened in a new instance with from_cft true, so back closes that
                            // instance rather than walking its history.
                            String url_cft = "https://wap.tenpay.com/cgi-bin/wappayv2.0/wappay_gate.cgi?token_id=" + result.getTokenId();
                            gotoWebViewActivityCFT(WebViewActivity.this, true, url_cft, true);
                        } else {
                            Toast.makeText(WebViewActivity.this, "获取财付通订单数据失败", Toast.LENGTH_SHORT).show();
                            Logger2.error(TAG, "获取token失败");
                        }

                    }

                    @Override
                    public void onFailure(String url, int errorNo, String strMsg, Object responseData) {
                        super.onFailure(url, errorNo, strMsg, responseData);
                    }
                }, ConfirmOrderResult.class));
    }


    //确认优惠券订单
    private void confirm_YHQ_Order(String url) {
        parserPaytype(url);
        Log.e(TAG, url);
        send(new JsonRequest<ConfirmOrderResult>(0, url,
                new RequestHandlerListener<ConfirmOrderResult>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        WebViewActivity.this.showDialog(request, "加载中...");
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        WebViewActivity.this.hideDialog(request);

                    }

                    @Override
                    public void onSuccess(String url, ConfirmOrderResult result) {
                        if (result.getStatus() == 1) {
                            Logger2.error(TAG, "获取token成功");
                            // YHQ confirmation loads the server-given URL in this same WebView
                            // instead of opening another screen.
                            WebViewActivity.this.webView.loadUrl(result.getUrl(), RequestHeaders.getHeaders(true));
                        } else {
                            Toast.makeText(WebViewActivity.this, "获取订单数据失败", Toast.LENGTH_SHORT).show();
                            Logger2.error(TAG, "获取token失败");
                        }

                    }

                    @Override
                    public void onFailure(String url, int errorNo, String strMsg, Object responseData) {
                        super.onFailure(url, errorNo, strMsg, responseData);
                    }
                }, ConfirmOrderResult.class));
    }

    /**
     * 确认阿里支付订单
     *
     * @param url
     */
    private void confirm_AliPay_Order(String url) {
        send(new JsonRequest<ConfirmAliPayOrderResult>(0, url,
                new RequestHandlerListener<ConfirmAliPayOrderResult>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        WebViewActivity.this.showDialog(request, "加载中...");
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        WebViewActivity.this.hideDialog(request);
                    }

                    @Override
                    public void onSuccess(String url, ConfirmAliPayOrderResult result) {
                        // status is read as a field here. On 1 the result goes to AlipayManager
                        // together with the pid-derived group id.
                        if (result.status == 1) {
                            Logger2.error(TAG, "获取支付宝订单数据成功");
                            AlipayManager.getInstance(WebViewActivity.this).doPay(WebViewActivity.this, result, getGroupId());
                        } else {
                            Toast.makeText(WebViewActivity.this, "获取支付宝订单数据失败", Toast.LENGTH_SHORT).show();
                            Logger2.error(TAG, "获取支付宝订单数据失败");
                        }

                    }

                    @Override
                    public void onFailure(String url, int errorNo, String strMsg, Object responseData) {
                        super.onFailure(url, errorNo, strMsg, responseData);
                    }
                }, ConfirmAliPayOrderResult.class));
    }

    /**
     * 调用 加载 错误的界面
     *
     * @return
     */
    private boolean needFinish() {
        // True while the inherited loadVg view is visible. Back and title-left then close the
        // screen instead of navigating inside the page.
        return loadVg != null && loadVg.getVisibility() == View.VISIBLE;
    }

    /**
     * Title-left closes at once on the overlay, fromcft or left_finish. With history, about:blank
     * closes, the order-signing page asks for confirmation, and other pages go back. Without
     * history, the order-signing page also asks and anything else closes. The history branch tests
     * the inherited url; the other branch tests the page shown.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left1:
                if (needFinish() || fromcft || leftFinish) {
                    finish();
                    break;
                }
                if (checkGoBack()) {
                    boolean back = !needFinish();
                    if (back) {
                        WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                        if (mWebBackForwardList.getCurrentIndex() > 0) {
                            String historyUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex()).getUrl();
                            Log.v("nhc", "historyUrl->" + historyUrl);
                            if ("about:blank".equals(historyUrl)) {
                                finish();
                            } else if (url != null && url.startsWith("http://itougu.quanorio.com.cn/order/signorder.jspa")) {
                                showCustomDialog();
                            } else {
                                webView.goBack();
                            }
                        }
                    }
                } else {
                    String historyUrl = webView.getUrl();
                    if (historyUrl != null && historyUrl.startsWith("http://itougu.quanorio.com.cn/order/signorder.jspa")) {
                        showCustomDialog();
                    } else {
                        finish();
                    }
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The order-signing page asks before leaving; every other page keeps the parent's back
        // behaviour.
        String historyUrl = webView.getUrl();
        if (historyUrl != null && historyUrl.startsWith("http://itougu.quanorio.com.cn/order/signorder.jspa")) {
            showCustomDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The positive button only dismisses, so the user stays on the page. The negative button
     * dismisses and finishes. Touches outside do not cancel, so the user must pick one.
     */
    private void showCustomDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.qxzf_title));
        builder.setTitleVisble(true);
        builder.setMessage(getString(R.string.qxzf_content));
        builder.setPositiveButton(getString(R.string.qxzf_ok), new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.qxzf_cancel), new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null)
                    dialog.dismiss();
                finish();
            }
        });

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Returns the value of the first orderId parameter, or null. Any parse error, such as orderId
     * with no value, also ends in null.
     */
    private String getOrderId(String url) {
        String orderId = null;
        try {
            URL urlTmp = new URL(url);
            String query = urlTmp.getQuery();
            if (null != query) {
                String[] params = query.split("&");
                if (null == params || params.length == 0) return orderId;
                for (String param : params) {
                    String[] s = param.split("=");
                    if (s != null && "orderId".equals(s[0])) {
                        return s[1];
                    }
                }
            }
        } catch (Exception e) {
        }
        return orderId;
    }

    /**
     * Example: ?id=5&payType=2 gives 2. payType=x fails parsing and gives -1, as does a URL with
     * no query or no payType. A pair with extra = signs, such as payType=2=3, splits into three
     * parts and is skipped.
     */
    private int parserPaytype(String url) {
        int paytype = -1;
        try {
            URL urlTmp = new URL(url);
            String query = urlTmp.getQuery();
            if (null != query) {
                String[] params = query.split("&");
                if (null == params || params.length == 0) return paytype;
                for (String param : params) {
                    String[] s = param.split("=");
                    if (s != null && s.length == 2 && "payType".equals(s[0])) {
                        return Integer.parseInt(s[1]);
                    }
                }
            }
        } catch (Exception e) {
        }
        return paytype;
    }

    /**
     * Reads pid from the inherited url, not the page shown. The loop does not stop at a match and
     * ignores case, so ?pid=12&PID=34 gives 34. A non-numeric pid keeps the earlier value, and a
     * missing or unparsable URL gives -1.
     */
    private long getGroupId() {
        long groupId = -1;
        if (!StringUtils.isEmpty(url)) {
            URL urlTmp = null;
            try {
                urlTmp = new URL(url);
            } catch (Exception e) {
            }
            if (urlTmp != null) {
                String query = urlTmp.getQuery();
                if (!StringUtils.isEmpty(query)) {
                    String[] params = query.split("&");
                    if (params != null) {
                        for (String param : params) {
                            String[] s = param.split("=");
                            if (s != null && s.length == 2 && "pid".equalsIgnoreCase(s[0])) {
                                if (s[1] != null) {
                                    try {
                                        groupId = Long.parseLong(s[1]);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return groupId;
    }

    @Override
    public void onDestroy() {
        // Releases the receiver and EventBus subscription taken in onCreate before the parent
        // tears down.
        if (receiveBroadCast != null) {
            unregisterReceiver(receiveBroadCast);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    //刷新页面
    @Subscribe
    public void onEventMainThread(LoginSuccessEvent result) {
        // After a login, reloads the page now shown with RequestHeaders.getHeaders(true). A blank
        // URL is ignored.
        if (webView != null) {
            String url = webView.getUrl();
            if (!StringUtils.isEmpty(url)) {
                webView.loadUrl(url, RequestHeaders.getHeaders(true));
            }
        }
    }


    //H5调用原生的 accessToken 失效处理
    class JRJCallNative extends BaseNativeH5Bridge {
        public JRJCallNative(Context context) {
            super(context);
        }


        @Override
        public void onAccessTokenFailure(String errUrl) {
            // Passes on the failing URL the page reported, so a successful refresh reloads exactly
            // that URL in this activity's WebView. The activity serves as both the context and the
            // sender.
            WebViewActivity.this.onAccessTokenFailure(WebViewActivity.this.webView, errUrl, WebViewActivity.this, WebViewActivity.this);
        }
    }

    /**
     * Does nothing unless both passport id and login token are stored. It sends both, with charset
     * utf8, to Urls.GET_ACCESS_TOKEN. Result code 0 with a token stores and saves the token, then
     * reloads failUrl. Codes -4 and -2 log out and open login, and any other code leaves the page
     * as is.
     */
    private void onAccessTokenFailure(final WebView view, final String failUrl, final Context context, RequestSender sender) {
        Log.v(TAG, "onAccessTokenFailure");
        if (!StringUtils.isEmpty(UserManager.getInstance().getPassportId()) && !StringUtils.isEmpty(UserManager.getInstance().getLoginToken())) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("loginToken", UserManager.getInstance().getLoginToken());
            map.put("passportId", UserManager.getInstance().getPassportId());
            map.put("charset", "utf8");
            Logger2.error(TAG, Urls.GET_ACCESS_TOKEN);
            Logger2.error(TAG, map.keySet().toString());
            sender.send(new JsonRequest<LoginBaseResult>(1, Urls.GET_ACCESS_TOKEN,
                    map, new RequestHandlerListener<LoginBaseResult>(context) {
                @Override
                public void onStart(Request request) {
                    super.onStart(request);
                }

                @Override
                public void onEnd(Request request) {
                    super.onEnd(request);
                }

                @Override
                public void onSuccess(String url, LoginBaseResult result) {
                    // Every successful response is recorded with PointLogManager before its code
                    // is checked.
                    PointLogManager.getInstance().addLog("10002",
                            Urls.GET_ACCESS_TOKEN,
                            String.valueOf(result.getResultCode()), result.getResultMsg());
                    Log.v(TAG, "onAccessTokenFailure onSuccess");
                    if (result.getResultCode() == 0 && !StringUtils.isEmpty(result.getAccessToken())) {
                        UserManager.getInstance().setAccessToken(result.getAccessToken());
                        UserManager.saveUserInfo(context, UserManager.getInstance());
                        view.loadUrl(failUrl, RequestHeaders.getHeaders(true));
                        Log.v(TAG, "onAccessTokenFailure onSuccess setuserinfo");
                    } else if (result.getResultCode() == -4 || result.getResultCode() == -2) {
                        SetupActivity.logOutReal();
                        NewLoginActivity.goToLoginActivity(context);
                    }
                }

                @Override
                public void onFailure(String url, int errorNo, String strMsg,
                                      Object responseData) {
                    Log.v(TAG, "onAccessTokenFailure onFailure");
                    // Failures with errorNo -4 or -2 also log out. A LoginBaseResult body is
                    // recorded with PointLogManager in place of the default failure handling; any
                    // other failure goes to super.
                    if (errorNo == -4 || errorNo == -2) {
                        SetupActivity.logOutReal();
                        NewLoginActivity.goToLoginActivity(context);
                    }
                    if (responseData != null && responseData instanceof LoginBaseResult) {
                        LoginBaseResult resut = (LoginBaseResult) responseData;
                        PointLogManager.getInstance().addLog("10002",
                                Urls.GET_ACCESS_TOKEN,
                                String.valueOf(resut.getResultCode()), resut.getResultMsg());
                    } else {
                        super.onFailure(url, errorNo, strMsg, responseData);
                    }
                }
            }, LoginBaseResult.class));
        }
    }
}
