/*
 * Drives third-party login with QQ, WeChat and Sina Weibo. Each flow obtains a platform token or
 * code, saves it through TokenKeeper, then posts it with a hashed state value to a server endpoint
 * that returns a LoginResult. One shared instance holds the current Activity, its RequestManager
 * and the TokenKeeper; getInstance rebinds them to the caller's Activity and free drops the
 * Activity and network manager. The WeChat and Sina flows need that Activity to be a
 * NewLoginActivity, which is handed the WeChat code receiver or the Weibo SsoHandler. Server
 * callbacks are relayed to the caller's LoginListener, and every listener call is skipped when the
 * listener is null.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanorio.tougu.loginsdk.WXCodeReceiver;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.module.userinfo.jsonbean.LoginResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.next.MD5;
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

import java.util.HashMap;

public class LoginManager {
    /**
     * Platform codes for login(); they differ from TokenKeeper's PLATFORM_ values (QQ is 0 here
     * but 1 there), so the two sets must not be swapped.
     */
    public final static int WX = 1;
    public final static int QQ = 0;
    public final static int SINA = 2;
    /**
     * Single shared instance; it holds an Activity reference until free() is called.
     */
    private static LoginManager mLoginManager;
    private Activity mActivity;
    private TokenKeeper mKeeper;
    private RequestManager mNetManager;

    public static LoginManager getInstance(Activity activity) {
        if (mLoginManager == null) {
            mLoginManager = new LoginManager(activity);
        } else {
            // Each later call rebinds the existing instance to the new Activity, so flows started
            // afterwards show toasts and build requests against that Activity.
            mLoginManager.init(activity);
        }
        return mLoginManager;
    }

    /**
     * After free, mNetManager is null, so server requests built later are not sent until
     * getInstance runs again; mKeeper is kept.
     */
    public void free() {
        if (mNetManager != null) {
            mNetManager = null;
        }
        if (mActivity != null) {
            mActivity = null;
        }
    }

    private LoginManager(Activity activity) {
        init(activity);

    }

    private void init(Activity activity) {
        this.mActivity = activity;
        // RequestManager and TokenKeeper are fetched again on every rebind, but TokenKeeper keeps
        // the first context it was created with.
        mNetManager = RequestManager.init(mActivity);
        mKeeper = TokenKeeper.getInstance(mActivity);
    }

    public void login(int platformCode, LoginListener listener) {
        // Codes other than QQ, WX and SINA start no flow and never call the listener.
        switch (platformCode) {
            case QQ:
                qqLogin(listener);
                break;
            case WX:
                wxLogin(listener);
                break;
            case SINA:
                sinaLogin(listener);
                break;
        }
    }


    public void qqLogin(final LoginListener listener) {
        // The QQ SDK calls loginListener later; only onComplete is overridden here, and
        // BaseUIListener logs errors and cancellation.
        final QQAuth qqAuth = QQAuth.createInstance(ShareConfig.qqAppId, mActivity);
        final IUiListener loginListener = new BaseUIListener() {
            @Override
            public void onComplete(Object o) {
                // The SDK's result object is parsed from its string form by Gson, so its JSON keys
                // must match QQAccessToken's field names.
                String str = o.toString();
                QQAccessToken accessToken = new Gson().fromJson(str, QQAccessToken.class);
                // The token is saved before the server call, so it is kept even if that request
                // fails.
                mKeeper.writeDispatch(TokenKeeper.PLATFORM_QQ, accessToken);
                getQQUserInfo(qqAuth, accessToken, listener);

            }
        };

        // "all" is the permission scope requested from QQ.
        qqAuth.login(mActivity, "all", loginListener);

    }

    /**
     * qq 登录获取 userinfo
     */
    private void getQQUserInfo(QQAuth auth, QQAccessToken token, final LoginListener listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("access_token", token.access_token);
        map.put("openid", token.openid);
        String timestamp = String.valueOf(System.currentTimeMillis());
        map.put("v", timestamp);
        // state is the MD5 of three concatenated MD5.encrypt results, of the timestamp, the
        // source-key literal and the access token, in that order; it uses the same timestamp sent
        // as v.
        map.put("state",
                MD5.encrypt(MD5.encrypt(timestamp)
                        + MD5.encrypt("YOUR_LOGIN_SOURCE_KEY")
                        + MD5.encrypt(token.access_token)));
        map.put("deviceId", UserManager.getInstance().getDeivceId());
        map.put("bizSource", "APP_QQ_android");
        // Each callback except onSuccess calls super first so RequestHandlerListener's own
        // handling runs, then forwards to listener; onSuccess passes the parsed LoginResult
        // straight on.
        JsonRequest<LoginResult> apiRequest = new JsonRequest<LoginResult>(
                1, "https://sso.example/sso/qqcallbackapp", map,
                new RequestHandlerListener<LoginResult>(mActivity) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        if (listener != null) {
                            listener.onStart(request);
                        }
                    }

                    @Override
                    public void onSuccess(String msg, LoginResult res) {
                        if (listener != null) {
                            listener.getLoginUserInfo(res);
                        }
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if (listener != null) {
                            listener.onEnd(request);
                        }
                    }

                    @Override
                    public void onFailure(String msgCode, int resultCode, String message, Object obj) {
                        super.onFailure(msgCode, resultCode, message, obj);
                        if (listener != null) {
                            listener.onFailure(msgCode, resultCode, message, obj);
                        }
                    }
                }, LoginResult.class);
        // If free() has run, no request is sent and the listener receives no callback.
        if (mNetManager != null) {
            mNetManager.send(apiRequest);
        }
    }

    /**
     * Returns null instead of throwing when the bound Activity is of another type.
     */
    private NewLoginActivity castToNewLoginActivity() {
        return mActivity instanceof NewLoginActivity ? (NewLoginActivity) mActivity : null;
    }


    /**
     * 微信登录触发
     */
    private void wxLogin(final LoginListener listener) {
        // The authorization code arrives later through this receiver, which NewLoginActivity
        // holds.
        WXCodeReceiver receiver = new WXCodeReceiver(new WXCodeReceiver.CodeListener() {
            @Override
            public void onGetCode(String code) {
                // With a null listener the code is only stored and no server login is made; the
                // code is written in either case.
                if (listener != null) {
                    getWXUserInfo(code, listener);
                }
                mKeeper.writeDispatch(TokenKeeper.PLATFORM_WX, code);
            }
        });
        NewLoginActivity newLoginActivity = castToNewLoginActivity();
        // For any other Activity the flow only logs and returns, without calling the listener.
        if (newLoginActivity != null) {
            newLoginActivity.registerWXCodeReceiver(receiver);
            IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID");
            // registerApp and sendReq run only when WeChat is installed and supports the API;
            // otherwise the user sees a toast.
            if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                api.registerApp("YOUR_WX_APP_ID");

                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                // The boolean result of sendReq is only logged.
                Log.e("====", "wx login ----->" + api.sendReq(req));
            } else {
                Toast.makeText(mActivity, "未安装微信客户端！",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.e("", "please give the instanceof NewLoginActivity");
        }

    }

    /**
     * web端的用户信息
     */
    private void getWXUserInfo(String code, final LoginListener listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("code", code);
        // Unlike the QQ and Sina forms there is no timestamp: state is the MD5 of MD5(source-key
        // literal) followed by MD5(code), so it depends only on the code.
        String md5Source_Key = MD5.encrypt("YOUR_LOGIN_SOURCE_KEY");
        String allMD5 = MD5.encrypt(md5Source_Key + MD5.encrypt(code));
        Log.e("====", "wx code received");
        map.put("state", allMD5);
        map.put("loginType", "1");
        map.put("bizSource", "APP_WEIXIN_android");
        map.put("deviceId", UserManager.getInstance().getDeivceId());
        // Same forwarding as the QQ request: super first, then the listener, with onSuccess
        // handing LoginResult straight on.
        JsonRequest<LoginResult> apiRequest = new JsonRequest<LoginResult>(
                1, "https://sso.example/sso/passport/thirdLoginApp.jsp", map,
                new RequestHandlerListener<LoginResult>(mActivity) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        if (listener != null) {
                            listener.onStart(request);
                        }
                    }

                    @Override
                    public void onSuccess(String msg, LoginResult res) {
                        if (listener != null) {
                            listener.getLoginUserInfo(res);
                        }
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if (listener != null) {
                            listener.onEnd(request);
                        }
                    }

                    @Override
                    public void onFailure(String msgCode, int resultCode, String message, Object obj) {
                        super.onFailure(msgCode, resultCode, message, obj);
                        if (listener != null) {
                            listener.onFailure(msgCode, resultCode, message, obj);
                        }
                    }
                }, LoginResult.class);
        if (mNetManager != null) {
            mNetManager.send(apiRequest);
        }
    }


    /**
     * sina 登录
     */
    public void sinaLogin(final LoginListener listener) {
        // weibo—— auth 的相关参数的初始化
        AuthInfo mAuthInfo = new AuthInfo(mActivity, AppConstants.APP_KEY, AppConstants.REDIRECT_URL,
                AppConstants.SCOPE);
        SsoHandler mSsoHandler = new SsoHandler(mActivity, mAuthInfo);
        NewLoginActivity sinaLoginActivity = null;
        // Weibo login needs a NewLoginActivity; unlike the WeChat flow, any other Activity makes
        // this throw before authorization starts.
        if (mActivity instanceof NewLoginActivity) {
            sinaLoginActivity = (NewLoginActivity) mActivity;
        }
        if (sinaLoginActivity == null) {
            throw new IllegalArgumentException(
                    "activity illegal（it should be a instance of NewLoginActivity）");
        }
        // The handler is given to NewLoginActivity before authorize starts the flow.
        sinaLoginActivity.setmSsoHandler(mSsoHandler);
        mSsoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle bundle) {

                // getInstance returns null only for a null bundle, so the toast covers that case;
                // a bundle missing keys still yields an object with null fields.
                SinaAccessInfo info = SinaAccessInfo.getInstance(bundle);
                if (info == null) {
                        Toast.makeText(mActivity, "授权失败！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    getSinaAccess(bundle, info, listener);

                }

            }

            @Override
            public void onWeiboException(WeiboException e) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * sina 登录回调处理
     */
    public void getSinaAccess(Bundle bundle, SinaAccessInfo info, LoginListener listener) {

        // The Weibo SDK parses the token from the bundle; only a valid session is saved and sent
        // to the server.
        Oauth2AccessToken oauth2AccessToken = Oauth2AccessToken.parseAccessToken(bundle);
        if (oauth2AccessToken.isSessionValid()) {
            mKeeper.writeDispatch(TokenKeeper.PLATFORM_SINA, oauth2AccessToken);
            getSinaUserInfo(oauth2AccessToken, info, listener);
        } else {
            // For an invalid session the bundle's "code" value is shown in the toast, and the
            // listener is not called.
            String code = bundle.getString("code");
            Toast.makeText(mActivity, "授权失败！" + "错误码：" + code,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void getSinaUserInfo(Oauth2AccessToken oauth2AccessToken, SinaAccessInfo info, final LoginListener listener) {
        HashMap<String, String> map = new HashMap<>();
        // The token and uid are taken from info, which was read from the same bundle as
        // oauth2AccessToken.
        map.put("access_token", info.access_token);
        map.put("openid", info.getUid());
        String timestamp = String.valueOf(System.currentTimeMillis());
        map.put("v", timestamp);
        // Same state formula as QQ: the MD5 of the MD5.encrypt results of timestamp, source-key
        // literal and access token, concatenated in that order.
        map.put("state",
                MD5.encrypt(MD5.encrypt(timestamp)
                        + MD5.encrypt("YOUR_LOGIN_SOURCE_KEY")
                        + MD5.encrypt(info.access_token)));
        map.put("deviceId", UserManager.getInstance().getDeivceId());
        map.put("bizSource", "APP_Sina_android");
        // Same forwarding pattern as the QQ and WeChat requests.
        JsonRequest<LoginResult> apiRequest = new JsonRequest<LoginResult>(
                1, "https://sso.example/sina/sinacallbackapp", map,
                new RequestHandlerListener<LoginResult>(mActivity) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        if (listener != null) {
                            listener.onStart(request);
                        }
                    }

                    @Override
                    public void onSuccess(String msg, LoginResult res) {
                        if (listener != null) {
                            listener.getLoginUserInfo(res);
                        }
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if (listener != null) {
                            listener.onEnd(request);
                        }
                    }

                    @Override
                    public void onFailure(String msgCode, int resultCode, String message, Object obj) {
                        super.onFailure(msgCode, resultCode, message, obj);
                        if (listener != null) {
                            listener.onFailure(msgCode, resultCode, message, obj);
                        }
                    }
                }, LoginResult.class);
        if (mNetManager != null) {
            mNetManager.send(apiRequest);
        }
    }

    /**
     * Caller-side hooks for the server login request; getLoginUserInfo receives the parsed
     * LoginResult on success, and the other methods mirror RequestHandlerListener's callbacks.
     */
    public static interface LoginListener {
        public void onStart(Request request);

        public void getLoginUserInfo(LoginResult res);

        public void onFailure(String msgCode, int resultCode, String message, Object obj);

        public void onEnd(Request request);

    }
}
