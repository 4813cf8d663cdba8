/*
 * Hosts a discovery web page inside a fragment, under a title bar that shows the user's avatar and
 * a message indicator. onCreate prepares a loading dialog, an image loader and a broadcast
 * receiver. onActivityCreated binds the views and calls loadWeb, which builds the page URL from
 * device and login data. Links the page navigates to open in WebViewActivity rather than in place,
 * and a missing connection or a load error swaps the web view for a tap-to-retry panel. A login
 * request from the page saves its return URL in paramData and opens the login screen;
 * onActivityResult then reloads that URL or the discovery page.
 */
package com.quanorio.tougu.fragments.find;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.dialogs.TradingDialog;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.ClickTextView;
import com.quanorio.tougu.views.JRJWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import unnamed.ChatManager;
import unnamed.DeviceInfo;
import unnamed.ImageDownloader2;
import unnamed.NativeH5Handler;
import unnamed.ParamData;
import unnamed.PointLogManager;
import unnamed.RequestHeaders;
import unnamed.ToastUtils;
import unnamed.UserManager;

public class FindFragment extends BaseFragment implements NativeH5Handler.WebViewLoginCallback{

    public static String TAG = FindFragment.class.getSimpleName();

    public static String FIND_URL = "find_url";
    public static String FIND_TITLE = "find_title";

    /**
     * Request code passed to startActivityForResult in onWebViewLogin and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_LOGIN = 257;
    //去绑定手机号
    private static final int REQUEST_CODE_BIND_MOBILE = 258;

    /**
     * The four placeholders are filled in order with channel id, app version, device id and the
     * login flag, so a logged-out user gets appLogin=0 and a logged-in one appLogin=1.
     */
    public static final String FIND_URL_LINK = "https://discovery.example/app/discovery/index.html?appChannelid=%s&appVersion=%s&devId=%s&appLogin=%s";

    private JRJWebView webView;
    private ProgressBar progressbar;

    private String title;
    private ImageView iv_load;
    private TextView tv_load;
    private TextView tv_title;
    private LinearLayout ll_load;
    private LinearLayout webviewRoot;

    private TextView tv_right;
    private LinearLayout ll_left;
    private ClickTextView tv_left;
    /**
     * Last discovery URL built by loadWeb; onActivityResult reloads it when there is no saved
     * return URL.
     */
    private String url;

    private View mMsgTip;
    ImageView mHeadImage;
    /**
     * Registered on the hosting activity in onCreate and unregistered in onDestroy, so it lives as
     * long as the fragment instance.
     */
    private BroadcastReceiver mLoginReceiver;
    private ImageDownloader2 mImageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
        // Created before registLoginReceiver because the receiver's login and logout handling
        // calls setTitleImage, which uses this loader.
        mImageLoader = new ImageDownloader2(getContext());
        registLoginReceiver();
    }

    /**
     * When logged in, downloads the stored head image URL with me_home_end as both placeholder and
     * error image; when logged out, sets the default directly so a previous user's avatar does not
     * stay on screen after logout.
     */
    private void setTitleImage(ImageView mHeadImage) {
        if (UserManager.getInstance().isLogin()) {
            String img_url = UserManager.getInstance().getHeadPath();
            mImageLoader.downLoadImage(img_url, mHeadImage, R.drawable.me_home_end, R.drawable.me_home_end);
        }else{
            mHeadImage.setImageResource(R.drawable.me_home_end);
        }
    }

    private void registLoginReceiver() {
        mLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Login and logout both rerun setTitleImage, which picks the remote or default
                // avatar from the current login state.
                if ("JRJ_ACTION_LOGIN_SUCCESS".equals(intent.getAction()) || "JRJ_LOGOUT_ACTION".equals(intent.getAction())) {
                    setTitleImage(mHeadImage);
                }else if ("JRJ_FRESH_INFORMATION_ACTION".equals(intent.getAction())) {
                    ChatManager.getInstance().setViewMsgState(mMsgTip);
                }
            }
        };

        IntentFilter filter = new IntentFilter("JRJ_ACTION_LOGIN_SUCCESS");
        filter.addAction("JRJ_LOGOUT_ACTION");
        filter.addAction("JRJ_FRESH_INFORMATION_ACTION");
        // Registered on the activity rather than the fragment, which is why onDestroy unregisters
        // it through getActivity().
        getActivity().registerReceiver(mLoginReceiver,filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find,container,false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the unread-message indicator each time the fragment returns to the foreground.
        ChatManager.getInstance().setViewMsgState(mMsgTip);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view returned by onCreateView, so every lookup below depends on the fragment_find
        // layout.
        View root = getView();

        webviewRoot = (LinearLayout) root.findViewById(R.id.webview_root);
        progressbar = (ProgressBar) root.findViewById(R.id.myprogress);
        // This id comes from a different R class than the other views, so the layout's web view
        // must carry that id.
        webView = (JRJWebView) root.findViewById(com.torvora.app.sjkh.R.id.webview);
        tv_title = (TextView) root.findViewById(R.id.tv_title);
        ll_load = (LinearLayout) root.findViewById(R.id.ll_load);
        iv_load = (ImageView) root.findViewById(R.id.load_img);
        tv_load = (TextView) root.findViewById(R.id.load_text);
        ll_left = (LinearLayout) root.findViewById(R.id.ll_left);
        tv_left = (ClickTextView) root.findViewById(R.id.tv_left);

        tv_right = (TextView) root.findViewById(R.id.tv_right);
        // The right-hand action and the back control both start hidden.
        tv_right.setVisibility(View.GONE);
        ll_left.setVisibility(View.GONE);

        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back moves only through the web view's own history; with no history, the tap
                // does nothing.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegating keeps a single back handler for both touch targets.
                tv_left.performClick();
            }
        });

        mMsgTip = root.findViewById(R.id.tip_tv);
        mHeadImage = (ImageView) root.findViewById(R.id.headimage);

        mHeadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a click point log under click_fx_wd before opening the profile screen.
                PointLogManager.getInstance().addPointLog("click_fx_wd", "0");

                Intent intent = new Intent();
                intent.setClass(getContext(), ViewInvesterInfoActivity.class);
                intent.putExtra("username", UserManager.getInstance().getUserName());
                intent.putExtra("userid", UserManager.getInstance().getUserId());
                startActivity(intent);
            }
        });
        setTitleImage(mHeadImage);
        tv_title.setText(title);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // The client must be set before loadWeb so the first load already gets the dialog
        // dismissal and the error panel.
        webView.setWebViewClient(webViewClient);

        // The first load passes false, so no loading dialog appears.
        loadWeb(false);
    }

    /**
     * Replaces the content with an empty page titled 发现, clearing it without using the network.
     */
    public void loadBlank(){
        webView.loadDataWithBaseURL(null,"<html><head><title>发现</title></head><body></body></html>", "text/html", "utf-8", null);
    }

    /**
     * When connected, it rebuilds url with the current login flag, so a login change shows up on
     * reload, and loads it with the headers from RequestHeaders.getHeaders(true). The dialog is
     * shown only when asked for and not already showing. When offline, it shows the retry panel.
     */
    public void loadWeb(boolean needShowLoadingDlg){
        if (ToastUtils.isConnected(mActivity)) {
            Logger.verbose(TAG, "url->" + url);
            url = String.format(FIND_URL_LINK, DeviceInfo.getInstance(getContext()).getChannelid(), DeviceInfo.getInstance(getContext()).getAppver(),
                    DeviceInfo.getInstance(getContext()).getDevid(),UserManager.getInstance().isLogin()?"1":"0");
            webView.loadUrl(url, RequestHeaders.getHeaders(true));

            if (needShowLoadingDlg && tradingDialog != null && !tradingDialog.isShowing()) {
                tradingDialog.show();
            }
        } else {
            // The blank page replaces stale content, so none of it reappears when the retry makes
            // the web view visible again.
            webView.loadDataWithBaseURL(null,"<html><head><title>发现</title></head><body></body></html>", "text/html", "utf-8", null);
            webView.setVisibility(View.GONE);
            ll_load.setVisibility(View.VISIBLE);
            iv_load.setBackgroundResource(R.drawable.icon_nonet);
            tv_load.setText("网络连接异常，请点击屏幕重试");
            // Makes the panel clickable so it receives the retry tap.
            ll_load.setClickable(true);

            // The retry handler captures the discovery URL built here, so retrying loads it with
            // the same headers the online path uses.
            url = String.format(FIND_URL_LINK, DeviceInfo.getInstance(getContext()).getChannelid(), DeviceInfo.getInstance(getContext()).getAppver(),
                    DeviceInfo.getInstance(getContext()).getDevid(),UserManager.getInstance().isLogin()?"1":"0");
            final String faillUrl = url;
            final  WebView mwebView = webView;

            ll_load.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The web view is shown and the panel hidden before the load completes;
                    // onPageFinished later dismisses the dialog.
                    mwebView.loadUrl(faillUrl, RequestHeaders.getHeaders(true));;
                    mwebView.setVisibility(View.VISIBLE);
                    ll_load.setVisibility(View.GONE);

                    // A retry always shows the dialog, whereas the first load depends on
                    // needShowLoadingDlg.
                    if (tradingDialog != null && !tradingDialog.isShowing()) {
                        tradingDialog.show();
                    }
                }
            });
        }
    }
    WebViewClient webViewClient = new WebViewClient() {
        // 所有链接都在新的WebViewActivity中打开
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            WebViewActivity.gotoWebViewActivity(getContext(),"发现",url);
            return true;
        };

        // 开始
        public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        };

        // 结束
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Dismisses the dialog shown by loadWeb or a retry; if it is not showing, nothing
            // happens.
            if (tradingDialog != null && tradingDialog.isShowing()) {
                tradingDialog.dismiss();
            }
        };

        // On a load error, swaps in a blank page titled 金融界 and the retry panel; the retry reloads
        // the URL reported by this callback rather than the url field.
        public void onReceivedError(WebView view, int errorCode,
                                    String description, final String faillUrl) {
            super.onReceivedError(view, errorCode, description, faillUrl);
            final  WebView mwebView = view;

            mwebView.loadDataWithBaseURL(null,"<html><head><title>金融界</title></head><body></body></html>", "text/html", "utf-8", null);
            webView.setVisibility(View.GONE);
            ll_load.setVisibility(View.VISIBLE);
            iv_load.setBackgroundResource(R.drawable.icon_nonet);
            tv_load.setText("网络连接异常，请点击屏幕重试");
            ll_load.setClickable(true);
            // Replaces any listener set earlier by loadWeb, so the panel then retries the URL that
            // failed here.
            ll_load.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mwebView.loadUrl(faillUrl);
                    ll_load.setVisibility(View.GONE);
                    mwebView.setVisibility(View.VISIBLE);
                }
            });
        }

        // These overrides only defer to the default WebViewClient behavior.
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        };



        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        };
    };



    //--------------------------------------------------------------------------
    // Custom
    //--------------------------------------------------------------------------

    /**
     * 初始化Dialog
     */
    private void initDialog() {

        // The dialog is built from mActivity, and any key listener on it is cleared.
        tradingDialog = new TradingDialog(mActivity, null);
        tradingDialog.setOnKeyListener(null);
    }

    /**
     * Loading dialog shared by loadWeb, both retry handlers, onPageFinished and onDestroy, each of
     * which checks it for null first.
     */
    ProgressDialog tradingDialog;

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Destroys the web view's native resources and nulls the field once the fragment is
            // finished with it.
            webView.destroy();
            webView = null;
        }
        if (tradingDialog != null && tradingDialog.isShowing()) {
            tradingDialog.dismiss();
            tradingDialog = null;
        }
        if (mLoginReceiver != null) {
            getActivity().unregisterReceiver(mLoginReceiver);
            // Cleared after unregistering so the receiver cannot be unregistered twice.
            mLoginReceiver = null;
        }

        super.onDestroy();
    }

    /**
     * Holds the return URL saved by onWebViewLogin for onActivityResult to read.
     */
    ParamData paramData;

    @Override
    public void onWebViewLogin(String returnUrl) {
        // A null return URL is ignored and the login screen is not opened.
        if (returnUrl != null) {
            ParamData paramData = new ParamData();
            Map<String, String> map = new HashMap<>();
            map.put("returnUrl", returnUrl);
            paramData.setParamData(map);

            this.paramData = paramData;
            Intent intent = new Intent(getContext(), NewLoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(REQUEST_CODE_LOGIN == requestCode || REQUEST_CODE_BIND_MOBILE == resultCode){
            // With no saved return URL, the discovery page is reloaded so it picks up the new
            // login state through the appLogin flag.
            if (paramData == null) {
                webView.loadUrl(url, RequestHeaders.getHeaders(true));
            } else if (paramData.getParamData() != null && paramData.getParamData().containsKey("returnUrl")) {


                String returnUrl = paramData.getParamData().get("returnUrl");

                // When StringUtils.isEmpty reports the return URL empty, nothing is loaded.
                if (!StringUtils.isEmpty(returnUrl)) {
                    try {
                        returnUrl = URLDecoder.decode(returnUrl, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java platform must support, so this branch does
                        // not run for this encoding name.
                        e.printStackTrace();
                        returnUrl = "";
                    }
                    webView.loadUrl(returnUrl,RequestHeaders.getHeaders(true));
                }
            } else {
                // A map without a returnUrl key falls back to reloading the discovery page.
                webView.loadUrl(url, RequestHeaders.getHeaders(true));
            }
        }
    }
}
