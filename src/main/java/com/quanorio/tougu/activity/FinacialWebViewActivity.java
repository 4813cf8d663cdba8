/*
 * Shows finance trade pages in a WebView and steers its navigation. Purchase pages need a
 * logged-in user and may be wrapped in a gateway URL that carries the access token and user id.
 * Some app paths open native screens or close this one. Login redirects and generic load errors
 * trigger a POST that refreshes the access token; on success the token is stored and the original
 * URL is reloaded with the request headers. The shared field lastAccessToken records the last
 * successful refresh, so both the URL interceptor and the error handler skip a new refresh within
 * 60 seconds of it.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.userinfo.Urls;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.module.userinfo.activity.SetupActivity;
import com.quanorio.tougu.module.userinfo.jsonbean.LoginBaseResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import unnamed.JsonRequest;
import unnamed.RequestSender;
import unnamed.UserManager;
import unnamed.Logger2;
import unnamed.CookieHelper;
import unnamed.RequestHeaders;

public class FinacialWebViewActivity extends SimpleWebViewActivity {

    /**
     * Time in milliseconds of the last successful token refresh. It stays 0 until one succeeds, so
     * the first 60-second check always passes.
     */
    private long lastAccessToken = 0L;

    private static final String TAG = FinacialWebViewActivity.class.getName();

    /**
     * The three %s slots are filled in order by the access token, the user id and the URL-encoded
     * target URL.
     */
    private static final String GATEWAY_URL = "https://trade.finance.example/m/app/gateway.html?token=%s&userid=%s&url=%s";

    /**
     * Compares the URL's host, ignoring case, with the host of GATEWAY_URL. A URL with no host
     * returns false.
     */
    private static boolean isGatewayHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(GATEWAY_URL).getHost());
    }

    /**
     * After the parent applies its defaults, zoom, caching and the WebView database are turned off
     * for every page this screen loads.
     */
    @Override
    protected void initWebViewSetting() {
        super.initWebViewSetting();
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDatabaseEnabled(false);
    }

    /**
     * A null bean leaves the WebView untouched. A URL-type bean loads the url with cookies set
     * first and the request headers attached. Any other click type is handed to HtmlUtils and the
     * screen closes.
     */
    @Override
    protected void handleUrl() {

        HtmlUtils.ClickSpanBean bean = HtmlUtils.getClickSpanBean(url);
        if (bean != null) {
            if (bean.type == HtmlUtils.TypeClick.URL) {
                CookieHelper.setCookies(url);
                webView.loadUrl(url, RequestHeaders.getHeaders(true));
            } else {
                HtmlUtils.handleOnClick(getContext(), bean);
                finish();
            }
        }
    }

    @Override
    public WebViewClient getWebViewClient() {
        SimpleWebViewClient client = new SimpleWebViewClient() {

            // The URL is tested against a fixed order of substring checks, and the first match
            // wins. Matched cases return true, so the WebView never loads that URL by itself;
            // unmatched URLs go to the parent client. The indexOf(...) > 0 tests need the fragment
            // after position 0, which holds for any absolute URL.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isOver = false;
                Log.v(TAG, "url->" + url);

                // On purchase pages, a logged-out user is sent to login and nothing loads. A
                // logged-in user gets the page, wrapped in the gateway only when it has
                // isgetaway=1 and its host matches the gateway host.
                if (!StringUtils.isEmpty(url) && (url.indexOf("/m/trade/cq1.html") > 0 || url.indexOf("/m/trade/jjgm1.html") > 0)) {
                    if (!UserManager.getInstance().isLogin()) {
                        Intent loginInt = new Intent(getContext(), NewLoginActivity.class);
                        startActivity(loginInt);
                    } else {
                        if (url.indexOf("isgetaway=1") > 0 && isGatewayHost(url)) {
                            // The whole URL is encoded so its own ? and & become part of the
                            // single url parameter. Without this they would merge into the
                            // gateway's query.
                            String eurl = URLEncoder.encode(url);
                            String newurl = String.format(GATEWAY_URL, UserManager.getInstance()
                                    .getAccessToken(), UserManager.getInstance().getUserId(), eurl);
                            view.loadUrl(newurl, RequestHeaders.getHeaders(true));
                        } else {
                            view.loadUrl(url, RequestHeaders.getHeaders(true));
                        }
                    }
                    isOver = true;
                } else if (!StringUtils.isEmpty(url) && url.indexOf("/m/app/_app.html") > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("buy_financial", 1);
                    intent.setClass(getContext(), MainActivity.class);
                    startActivity(intent);
                    isOver = true;
                } else if (!StringUtils.isEmpty(url) && url.indexOf("m/app/logfail.jsp") > 0) {
                    doAccessError();

                    setTitle(title);
                    showTitle();
                    isOver = true;
                } else if (!StringUtils.isEmpty(url) && url.indexOf("/m/app.html") > 0) {
                    // Navigating to the app home page just closes this screen.
                    finish();
                    isOver = true;
                } else if (!StringUtils.isEmpty(url) && (url.startsWith("https://trade.finance.example/m/user/login.do") || url.startsWith("http://m.finance.example/sso/mobileToLogin"))) {
                    String returnURL = getIntent().getStringExtra("url");
                    try {
                        String ReturnURL = Uri.parse(url).getQueryParameter("ReturnURL");
                        if (!StringUtils.isEmpty(ReturnURL)) {
                            returnURL = ReturnURL;
                        }
                    } catch (Exception e) {
                    }
                    // A redirect less than 60 000 ms after the last successful refresh starts no
                    // new refresh. The URL is still consumed and not loaded.
                    if (System.currentTimeMillis() - lastAccessToken > 60 * 1000) {

                        onAccessTokenFailure(view, returnURL, FinacialWebViewActivity.this, FinacialWebViewActivity.this);
                    }

                    isOver = true;
                } else if (!StringUtils.isEmpty(url) && url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    isOver = true;
                } else {
                    isOver = super.shouldOverrideUrlLoading(view, url);
                }
                return isOver;
            }

            private void doAccessError() {
                try {
                    URL url = new URL(FinacialWebViewActivity.this.url);
                    URLConnection con = url.openConnection();
                    con.setConnectTimeout(15 * 1000);
                    con.connect();
                } catch (Exception e) {
                }

                // The current page is fetched again on a new thread, and any exception there is
                // ignored. Only a 200 response with a retcode header of -2 leads anywhere: it
                // opens the login screen.
                final HttpGet httpGet = new HttpGet(FinacialWebViewActivity.this.url);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            HttpClient httpClient = new DefaultHttpClient();
                            HttpResponse httpResponse = httpClient.execute(httpGet);
                            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                                Header[] headers = httpResponse.getAllHeaders();

                                StringBuilder sb = new StringBuilder();
                                sb.append("{");
                                // The default -100 stays when no retcode header arrives, so the -2
                                // test then fails.
                                String retcode = "-100";
                                // Headers are appended to the log text only up to the retcode
                                // header, where the loop stops. Later headers are neither logged
                                // nor read.
                                for (Header h : headers) {
                                    String key = h.getName();
                                    String value = h.getValue();
                                    sb.append(key).append("=").append(value).append(",");
                                    if ("retcode".equals(key)) {
                                        retcode = value;
                                        break;
                                    }
                                }
                                sb.append("}");
                                Log.v(TAG, "HEADER->" + sb.toString());
                                if ("-2".equals(retcode)) {
                                    startActivity(new Intent(getContext(), NewLoginActivity.class));
                                }
                            }
                        } catch (Exception e) {
                        }

                    }
                }).start();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // When checkGoBack() reports true, a close button is shown in the title bar and
                // its clicks go to this activity's onClick. Otherwise the button is hidden.
                if (checkGoBack()) {
                    titleLeft2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_web_close));
                    titleLeft2.setVisibility(View.VISIBLE);
                    titleLeft2.setOnClickListener(FinacialWebViewActivity.this);
                } else {
                    titleLeft2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                Logger2.error("FinacialWebViewActivity", "onReceivedError errorCode->" + errorCode + " description->" + description);
                // Error code -1 (WebViewClient.ERROR_UNKNOWN) is treated as a token problem and
                // starts a refresh, under the same 60-second throttle. Any other error, or -1
                // inside the throttle window, shows the no-network panel instead.
                if (errorCode == -1 && System.currentTimeMillis() - lastAccessToken > 60 * 1000) {
                    onAccessTokenFailure(view, failingUrl, getContext(), FinacialWebViewActivity.this);
                } else {
                    String data = "<html><head><title>示例财经</title></head><body></body></html>";
                    // An empty page with only a title replaces the failed one in the WebView.
                    view.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                    content.setVisibility(View.GONE);
                    loadVg.setVisibility(View.VISIBLE);
                    loadIv.setBackgroundResource(R.drawable.icon_nonet);
                    loadTv.setText("网络连接异常，请点击屏幕重试");
                    loadVg.setClickable(true);
                    // Tapping the panel reloads the failing URL without the extra headers and
                    // swaps the panel back for the content.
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
        return client;
    }

    /**
     * Starts this screen with title and url extras. The url extra is also the fallback reload
     * target after a login redirect.
     */
    public static void gotoWebViewActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, FinacialWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument form, plus an isShowTitle extra.
     */
    public static void gotoWebViewActivity(Context context, String title, String url, boolean isShowTitle) {
        Intent intent = new Intent(context, FinacialWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("isShowTitle", isShowTitle);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webView != null) {
            Logger2.error(TAG, "==============onKeyDown================  canGoBack --> " + webView.canGoBack());
        }
        // Back first steps through the WebView history. Only when there is no history does the
        // parent handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Removes the WebView database files on exit, on top of the disabled cache and database
        // settings.
        getContext().deleteDatabase("webView.db");
        getContext().deleteDatabase("webViewCache.db");
        super.onDestroy();
    }

    /**
     * Does nothing unless both the passport id and the login token are stored, so no refresh and
     * no reload happen for a user without them. requestSender sends the request, and the listener
     * is built with context.
     */
    private void onAccessTokenFailure(final WebView webView, final String failingUrl, final Context context, RequestSender requestSender) {
        Logger2.error(TAG, "onAccessTokenFailure====================");
        if (!StringUtils.isEmpty(UserManager.getInstance().getPassportId()) && !StringUtils.isEmpty(UserManager.getInstance().getLoginToken())) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("loginToken", UserManager.getInstance().getLoginToken());
            params.put("passportId", UserManager.getInstance().getPassportId());
            params.put("charset", "utf8");
            Logger2.error(TAG, Urls.GET_ACCESS_TOKEN);
            // only the parameter names; the values hold the login credentials
            Logger2.error(TAG, params.keySet().toString());
            final RequestHandlerListener<LoginBaseResult> loginlener = new RequestHandlerListener<LoginBaseResult>(context) {

                @Override
                public void onStart(Request request) {
                    super.onStart(request);
                }

                @Override
                public void onEnd(Request request) {
                    super.onEnd(request);
                }

                @Override
                public void onSuccess(String requestTag, LoginBaseResult response) {
                    Log.v(TAG, "onAccessTokenFailure onSuccess");
                    LoginBaseResult result = response;

                    // Success needs result code 0 and a non-empty token. The time is then recorded
                    // for the 60-second throttle, the token is saved to the user info file, and
                    // failingUrl is reloaded with the request headers.
                    if (result.getResultCode() == 0 && !StringUtils.isEmpty(result.getAccessToken())) {

                        lastAccessToken = System.currentTimeMillis();

                        UserManager.getInstance().setAccessToken(result.getAccessToken());
                        // 再次保存用户信息文件
                        UserManager.saveUserInfo(context, UserManager.getInstance());
                        webView.loadUrl(failingUrl, RequestHeaders.getHeaders(true));
                        Log.v(TAG, "onAccessTokenFailure onSuccess setuserinfo");
                    } else {
                        // Codes -4 and -2 log the user out and open login. Any other failing code
                        // leaves the page as it is.
                        if (result.getResultCode() == -4 || result.getResultCode() == -2) {
                            SetupActivity.logOutReal();
                            NewLoginActivity.goToLoginActivity(context);

                        }
                    }
                }

                @Override
                public void onFailure(String requestTag, int errCode, String errString, Object response) {
                    Log.v(TAG, "onAccessTokenFailure onFailure");
                    if (errCode == -4 || errCode == -2) {// 强制登出
                        SetupActivity.logOutReal();
                        NewLoginActivity.goToLoginActivity(context);
                    }
                    // A LoginBaseResult body skips the parent's default failure handling; any
                    // other response is passed to it.
                    if (response != null && response instanceof LoginBaseResult) {
                        LoginBaseResult lbr = (LoginBaseResult) response;
                    } else {
                        super.onFailure(requestTag, errCode, errString, response);
                    }
                }
            };
            // request method 1 (POST)
            JsonRequest<LoginBaseResult> request = new JsonRequest<LoginBaseResult>(1, Urls.GET_ACCESS_TOKEN, params, loginlener, LoginBaseResult.class);
            requestSender.send(request);
        }
    }
}
