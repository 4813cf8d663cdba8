/*
 * Shows a web page whose URL, parameters, method and title come from the launching Intent, and
 * watches every navigation the page makes. When a link matches the configured check regex, it
 * stops navigation and shows a confirm dialog. On confirm, it reads that link's query string into
 * a map, adds the logged-in user's identifiers and posts the map as JSON to a second URL. The
 * activity then closes once that request finishes. Page loads and the result request each show a
 * progress dialog, and the Back key and left nav button step back through web history before
 * closing.
 */
package com.quanorio.stock.trade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.trade.dialogs.SimpleConfirmDialog;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpPost;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.service.account.response.BrokerStatusResponse;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.stock.trade.widgets.WebViewStub;
import com.quanorio.trade.base.AppInfo;

import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.util.EncodingUtils;

import unnamed.R;

@SuppressLint("SetJavaScriptEnabled")
public class ZqtBrowserActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ZqtBrowserActivity.class.getName();

    // user click goes back in web history or closes the page
    private TextView navLeft;

    // mainTitle
    private TextView navTitle;

    /**
     * Always hidden in onCreate; no handler uses it.
     */
    private TextView navRight;

    private WebView webView;

    /**
     * Wrapper view that owns the WebView; onCreate takes the WebView from it and then makes the
     * stub visible.
     */
    private WebViewStub webViewStub;

    /**
     * Intent extra keys read once in onCreate; URL and METHOD are required, and the rest may be
     * absent.
     */
    public static final String BUNDLE_TYPE_TITLE = "BROWSER_TITLE";

    public static final String BUNDLE_TYPE_URL = "BROWSER_URL";

    public static final String BUNDLE_TYPE_PARAMS = "BROWSER_PARAMS";

    public static final String BUNDLE_TYPE_METHOD = "BROWSER_METHOD";

    /**
     * A URL matching this regex counts as the result callback: it is intercepted instead of
     * loaded.
     */
    public static final String BUNDLE_TYPE_CHECK_REGEX = "BROWSER_CHECK_REGEX";

    /**
     * Target of the JSON post built from the callback's query parameters; if absent, confirming
     * the callback sends nothing and the page stays open.
     */
    public static final String BUNDLE_TYPE_POST_RESULT_URL = "BROWSER_POST_URL";

    /**
     * Replaces the default success text in the callback confirm dialog when non-empty.
     */
    public static final String BUNDLE_TYPE_ALERT_MSG = "alert_msg";

    private String browserTitle;

    private String browserUrl;

    private String browserParams;

    private String browserMethod;

    private String browserCheckRegex;

    private String alertMsg;

    private String browserPostUrl;

    /**
     * Kept as a field so the progress dialog's Back-key handler can cancel this same request.
     */
    private HttpPost postResult;

    /**
     * Every navigation passes through shouldOverrideUrlLoading, which decides between loading the
     * URL in place and treating it as the result callback.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        // One dialog, created lazily and reused for every page load of this WebView.
        ProgressDialog tradingDialog;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.info(TAG, "onPageStarted");
            if (tradingDialog == null) {
                tradingDialog = getProcessingView(null, null);
            }
            // Redirects can fire onPageStarted again while the dialog is up, so it is shown only
            // when hidden, never stacked.
            if (!tradingDialog.isShowing()) {
                tradingDialog.show();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (tradingDialog != null && tradingDialog.isShowing()) {
                tradingDialog.dismiss();
            }
            Logger.info(TAG, "onReceivedError");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.info(TAG, "onPageFinished");
            if (tradingDialog != null && tradingDialog.isShowing()) {
                tradingDialog.dismiss();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.error(TAG, "shouldOverrideUrlLoading > " + url);
            // When the URL or the regex is empty, no URL can be the callback and every link just
            // loads.
            if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(browserCheckRegex)) {
                if (StringUtils.containsStringRegex(url, browserCheckRegex)) {
                    SimpleConfirmDialog dialog = new SimpleConfirmDialog(ZqtBrowserActivity.this);
                    if (StringUtils.isEmpty(alertMsg)) {
                        dialog.setMsg("交易成功");
                    }
                    else {
                        dialog.setMsg(alertMsg);
                    }
                    dialog.setConfirmText("确定");
                    dialog.noCancelButton();
                    dialog.setConfirmListener(new SimpleConfirmDialog.SimpleConfirmListener() {

                        @Override
                        public void onConfirm() {
                            try {
                                Logger.error(TAG, "call back -> " + url);
                                // Each name=value pair is URL-decoded as UTF-8, e.g. a query
                                // "a=1&b=hello%20world" gives {a: "1", b: "hello world"}. If the
                                // URL has no query, the resulting exception is caught and logged,
                                // and nothing is posted.
                                URL uri = new URL(url);
                                String query = uri.getQuery();
                                String[] params = query.split("&");
                                Map map = new HashMap<>();
                                for (String param : params) {
                                    if (StringUtils.isEmpty(param)) continue;

                                    String[] nameAndValue = param.split("=");
                                    // Pairs that do not split into exactly two parts are skipped,
                                    // such as "flag", "x=" or a value that itself holds '='.
                                    if (nameAndValue.length == 2) {
                                        
                                        String parValue =  nameAndValue[1];
                                        
                                        String decodeValue = URLDecoder.decode(parValue, "utf8");
                                        
                                        map.put(nameAndValue[0], decodeValue);
                                    }
                                }
                                postResult(map);
                            }
                            catch (Exception e) {
                                Logger.info(TAG, "invalid url : " + url, e);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                    });
                    dialog.show();
                }
                else {
                    view.loadUrl(url);
                }
            }
            else {
                view.loadUrl(url);
            }
            // Returning true tells the WebView the app handled the URL itself, which is why the
            // non-callback branches call loadUrl explicitly.
            return true;
        }

    };

    private WebChromeClient webChromeClient = new WebChromeClient() {

        // Replaces the browser's own alert with an app dialog; returning true means the page's
        // script stays paused until result.confirm() is called.
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Logger.error(TAG, "call onJsAlert");
            SimpleConfirmDialog dialog = new SimpleConfirmDialog(view.getContext());
            dialog.setMsg(message);
            dialog.setConfirmText("确定");
            dialog.setConfirmListener(new SimpleConfirmDialog.SimpleConfirmListener() {

                @Override
                public void onConfirm() {
                    result.confirm();
                    // Dismisses the page-load progress dialog in case it is still up behind the
                    // alert.
                    webViewClient.onPageFinished(view, url);
                }

                @Override
                public void onCancel() {

                }

            });
            dialog.noCancelButton();
            dialog.show();
            return true;
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_fragment_addfunder_new);

        navTitle = (TextView) findViewById(R.id.nav_title);
        navTitle.setText(app.getString(R.string.nav_title_addfunder));
        navLeft = (TextView) findViewById(R.id.nav_left);
        navLeft.setText(null);
        navRight = (TextView) findViewById(R.id.nav_right);
        navRight.setVisibility(View.GONE);
        navLeft.setOnClickListener(this);

        webViewStub = (WebViewStub) this.findViewById(R.id.webViewStub);
        webView = webViewStub.getWebView();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webViewStub.setVisibility(View.VISIBLE);

        browserTitle = this.getIntent().getStringExtra(BUNDLE_TYPE_TITLE);
        browserUrl = this.getIntent().getStringExtra(BUNDLE_TYPE_URL);
        browserParams = this.getIntent().getStringExtra(BUNDLE_TYPE_PARAMS);
        browserMethod = this.getIntent().getStringExtra(BUNDLE_TYPE_METHOD);
        browserCheckRegex = this.getIntent().getStringExtra(BUNDLE_TYPE_CHECK_REGEX);
        browserPostUrl = this.getIntent().getStringExtra(BUNDLE_TYPE_POST_RESULT_URL);
        alertMsg = this.getIntent().getStringExtra(BUNDLE_TYPE_ALERT_MSG);

        this.initCallBackMethod();

        navTitle.setText(browserTitle);
        // Without a URL or a method there is nothing to open, so the activity closes at once with
        // a toast.
        if (StringUtils.isEmpty(browserUrl) || StringUtils.isEmpty(browserMethod)) {
            makeToast("数据错误！");
            finish();
        }
        else {
            browserUrl = browserUrl.trim();
            openBrowser();
        }
    }

    private void initCallBackMethod() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_left) {
            // Left nav button pops web history first and closes the activity only on the first
            // page.
            if (webView.canGoBack()) {
                webView.goBack();
            }
            else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Hardware Back does the same as the left nav button; when there is no history, the base
        // class handles the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            handled = true;
        }
        else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void openBrowser() {
        // Only the exact lowercase "post" sends a POST; any other value, including "POST", loads
        // with GET.
        if ("post".equals(browserMethod)) {
            // The raw parameter string becomes the request body bytes via EncodingUtils with the
            // "BASE64" charset name.
            byte[] data = EncodingUtils.getBytes(browserParams, "BASE64");

            webView.postUrl(browserUrl, data);
        }
        else {
            // For GET, the parameter string is converted by transToGetParams and appended after
            // '?'.
            if (!StringUtils.isEmpty(browserParams)) {
                String params = StringUtils.transToGetParams(browserParams);
                String theUrl = browserUrl + "?" + params;
                Logger.error(TAG, "get->" + theUrl);
                webView.loadUrl(theUrl);
            }
            else {
                webView.loadUrl(browserUrl);
            }
        }
    }

    private void postResult(Map<String, String> data) {
        Logger.debug(TAG, "绑定账户");
        
        // Without a target URL, nothing is sent and the activity stays open.
        if(!StringUtils.isEmpty(browserPostUrl)){
         // 设置请求地址
            postResult = new HttpPost(browserPostUrl);
            // 添加请求头
            postResult.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
            
            // 添加请求体
            data.put("userId", app.getLoginUser().getUserId());
            // These four keys are added after the callback's own parameters, so any query
            // parameter with the same name is overwritten; accountId is turned into a string
            // first.
            data.put("sessionId", app.getLoginUser().getSessionId());
            data.put("passportId", AppInfo.jrjUserSSoid);
            data.put("accountId", app.getLoginUser().getAccountId() + "");
            String postData = JSONUtils.toHtmlJsonString(data);
            postResult.setPostData(postData);
            postResult.setHttpResponseListener(new HttpResponseHandler() {

                ProgressDialog tradingDialog;

                @Override
                public void onStart() {
                    // Back key while the request runs cancels it, dismisses the dialog and closes
                    // the activity; checking ACTION_UP makes this fire once per press rather than
                    // on both down and up.
                    tradingDialog = getProcessingView(postResult, new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                                cancelHttpRequest(postResult);
                                tradingDialog.dismiss();
                                finish();
                                return true;
                            }
                            return false;
                        }

                    });
                    tradingDialog.show();
                }

                @Override
                public void onSuccess(String response) {

                    BrokerStatusResponse responseApp = JSONUtils.parseObject(response, BrokerStatusResponse.class);

                    // Retcode 0 marks the activity's result as RESULT_OK for the caller; any other
                    // code shows the server message and leaves the result unset.
                    if (responseApp.getRetcode() == 0) {
                        setResult(Activity.RESULT_OK);
                    }
                    else if (responseApp.getRetcode() > 0) {
                        makeToast(responseApp.getMsg());
                    }
                    else if (responseApp.getRetcode() < 0) {
                        makeToast(responseApp.getMsg());
                    }

                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    /* 错误信息 */
                    if (errorCode == HttpStatus.SC_REQUEST_TIMEOUT) {
                        makeToast(errorMsg);
                    }
                    else {
                        makeToast(errorMsg);
                    }
                }

                @Override
                public void onFinish() {
                    tradingDialog.dismiss();
                    Logger.debug(TAG, "请求结束！");
                    // The activity closes here whether the request succeeded or failed.
                    finish();
                }

            });

            submitHttpRequest(postResult);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            try {
                webView.stopLoading();
                // Detaches the WebView from its parent before destroy; a parent that is not a
                // LinearLayout, or any other failure during teardown, is ignored by the catch.
                LinearLayout layout = (LinearLayout) webView.getParent();
                if (layout != null) {
                    layout.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
            }
            catch (Exception ex) {
            }
        }
    }

}
