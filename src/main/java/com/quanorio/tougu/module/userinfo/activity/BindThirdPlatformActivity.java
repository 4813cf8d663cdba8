/*
 * Builds one BarItem row per entry of PLATFORMS in onCreate, keeps the rows in mItems under the
 * same index, and labels each row through showBoundState, which asks mKeeper whether it holds an
 * entry for that platform. A tap on an unbound row calls bind, which starts that platform's
 * sign-in. Each success callback writes its result to mKeeper and then calls showBoundState again,
 * so the labels always follow the stored state. The WeChat result arrives through a broadcast
 * receiver that is registered on the first WeChat attempt and released in onDestroy. The Weibo
 * result must be passed through onActivityResult to the SsoHandler kept in mSsoHandler.
 */
package com.quanorio.tougu.module.userinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.quanorio.tougu.activity.ListViewActivity;
import com.quanorio.tougu.layout.self.BarItem;
import com.quanorio.tougu.loginsdk.WXCodeReceiver;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import unnamed.AppConstants;
import unnamed.QQAccessToken;
import unnamed.ShareConfig;
import unnamed.ToastUtils;
import unnamed.TokenKeeper;

/**
 * 第三方账号绑定: one row per platform (WeChat, QQ, Weibo) showing whether the app holds a valid
 * sign-in of that platform (TokenKeeper); a tap on an unbound row starts that platform's sign-in,
 * and a completed sign-in is stored as the binding.
 */
public class BindThirdPlatformActivity extends ListViewActivity {

    /**
     * PLATFORMS, NAMES and mItems are parallel arrays: index i of each describes the same row, so
     * a platform added to one must be added to the others at the same position.
     */
    private static final int[] PLATFORMS = {TokenKeeper.PLATFORM_WX, TokenKeeper.PLATFORM_QQ,
            TokenKeeper.PLATFORM_SINA};
    private static final String[] NAMES = {"微信", "QQ", "新浪微博"};

    /**
     * Filled in onCreate; showBoundState indexes it, so it must not run before onCreate has built
     * the rows.
     */
    private final BarItem[] mItems = new BarItem[PLATFORMS.length];
    private TokenKeeper mKeeper;
    /**
     * Kept as a field because the Weibo sign-in completes only when onActivityResult hands the
     * result to this same handler; it stays null until the first Weibo attempt.
     */
    private SsoHandler mSsoHandler;
    /**
     * Null until the first WeChat attempt; created and registered at most once per activity, and
     * unregistered in onDestroy only if it was set.
     */
    private WXCodeReceiver mWXCodeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is a fixed set of rows, so pull-to-load and pull-to-refresh are both turned
        // off.
        setPullLoadEnable(false);
        setPullRefreshEnable(false);
        setDividerHeight(0);
        setTitle("第三方账号绑定");
        // Taken before the rows are built because showBoundState, at the end of onCreate, reads
        // it.
        mKeeper = TokenKeeper.getInstance(getApplicationContext());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // All rows share one params object: full width and a height of 140, scaled by
        // ToastUtils.getFitPx.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ToastUtils.getFitPx(getContext(), 140.0F));
        for (int i = 0; i < PLATFORMS.length; i++) {
            // Copied into a final local so that each row's click listener keeps its own platform.
            final int platform = PLATFORMS[i];
            BarItem item = new BarItem(getContext());
            item.setTitle(NAMES[i]);
            item.setTitleFontSize(50);
            // Every row but the last draws a bottom line; with three platforms, rows 0 and 1 draw
            // it and row 2 does not.
            item.setDrawBottomLine(i < PLATFORMS.length - 1);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a bound row does nothing, so there is no way to unbind from this
                    // page.
                    if (!isBound(platform)) {
                        bind(platform);
                    }
                }
            });
            mItems[i] = item;
            root.addView(item, params);
        }
        // The whole column is added as one single item of the list.
        addItem(root);
        showBoundState();
    }

    private boolean isBound(int platform) {
        // Bound means only that readDispatch returns something non-null; whether the stored value
        // is still accepted by the platform is not checked.
        return mKeeper.readDispatch(platform) != null;
    }

    private void showBoundState() {
        for (int i = 0; i < PLATFORMS.length; i++) {
            // Rewrites every label, not just the one that changed, and then reFresh redraws the
            // list.
            mItems[i].setInfoText(isBound(PLATFORMS[i]) ? "已绑定" : "未绑定");
        }
        reFresh();
    }

    private void bind(int platform) {
        switch (platform) {
            case TokenKeeper.PLATFORM_WX:
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
                // Both checks must pass; otherwise only the toast below is shown and no sign-in
                // starts.
                if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                    // WeChat's answer (the sign-in code) comes back as a broadcast.
                    if (mWXCodeReceiver == null) {
                        // The code from the broadcast is stored as-is as the WeChat binding, with
                        // no further exchange in this class.
                        mWXCodeReceiver = new WXCodeReceiver(new WXCodeReceiver.CodeListener() {
                            @Override
                            public void onGetCode(String code) {
                                mKeeper.writeDispatch(TokenKeeper.PLATFORM_WX, code);
                                showBoundState();
                            }
                        });
                        IntentFilter wxFilter = new IntentFilter("JRJ_com.quanorio.tougu.action_wx_login");
                        // Android 13 and later take the export flag, and RECEIVER_NOT_EXPORTED
                        // limits the receiver to broadcasts sent from within the app; older
                        // versions use the two-argument call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            registerReceiver(mWXCodeReceiver, wxFilter, Context.RECEIVER_NOT_EXPORTED);
                        } else {
                            registerReceiver(mWXCodeReceiver, wxFilter);
                        }
                    }
                    // registerApp and sendReq run on every WeChat attempt, even when the receiver
                    // already exists.
                    api.registerApp("YOUR_WX_APP_ID");
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    api.sendReq(req);
                } else {
                    showToast("未安装微信客户端！");
                }
                break;
            case TokenKeeper.PLATFORM_QQ:
                // The result object's text form is parsed by Gson into a QQAccessToken and stored;
                // error and cancel only show a toast and leave the row unbound.
                QQAuth.createInstance(ShareConfig.qqAppId, this).login(this, "all", new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        mKeeper.writeDispatch(TokenKeeper.PLATFORM_QQ,
                                new Gson().fromJson(o.toString(), QQAccessToken.class));
                        showBoundState();
                    }

                    @Override
                    public void onError(UiError e) {
                        showToast("绑定失败");
                    }

                    @Override
                    public void onCancel() {
                        showToast("绑定已取消");
                    }
                });
                break;
            case TokenKeeper.PLATFORM_SINA:
                // Each attempt makes a new handler that replaces the earlier one, so
                // onActivityResult always forwards to the latest.
                mSsoHandler = new SsoHandler(this, new AuthInfo(this, AppConstants.APP_KEY,
                        AppConstants.REDIRECT_URL, AppConstants.SCOPE));
                mSsoHandler.authorize(new WeiboAuthListener() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);
                        // A parsed token counts only if isSessionValid; an invalid one is reported
                        // as a failure and nothing is stored.
                        if (token.isSessionValid()) {
                            mKeeper.writeDispatch(TokenKeeper.PLATFORM_SINA, token);
                            showBoundState();
                        } else {
                            showToast("绑定失败");
                        }
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                        showToast("绑定失败");
                    }

                    @Override
                    public void onCancel() {
                        showToast("绑定已取消");
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Weibo flow needs this; before any Weibo attempt mSsoHandler is null and the
        // result is ignored here.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Guarded because the receiver exists only after a WeChat attempt, and unregistering a
        // receiver that was never registered throws.
        if (mWXCodeReceiver != null) {
            unregisterReceiver(mWXCodeReceiver);
        }
        super.onDestroy();
    }
}
