/*
 * Runs a two-page login screen whose pages are a quick-login fragment and an account/password
 * fragment, plus third-party sign-in buttons. Every login path ends in loginWithPassport, which
 * fetches the user profile with the returned passport id and access token. That profile then goes
 * either to handleLoginFlow (password and quick login) or to handleLoginResult (third-party
 * login). Both store the session in the UserManager singleton, send login broadcasts and finish
 * the activity, unless the user must still finish setting a password first. Password input crosses
 * messageHandler as queued messages, so a cookie is stored before the request that sends it is
 * built.
 */
package com.quanorio.tougu.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.dialog.CustomDialog;
import com.quanorio.tougu.loginsdk.WXCodeReceiver;
import com.quanorio.tougu.module.userinfo.fragment.AccountLoginFragment;
import com.quanorio.tougu.module.userinfo.fragment.QuickLoginFragment;
import com.quanorio.tougu.module.userinfo.jsonbean.LoginBaseResult;
import com.quanorio.tougu.module.userinfo.jsonbean.LoginResult;
import com.quanorio.tougu.module.userinfo.jsonbean.UserIdentifiedResult;
import com.quanorio.tougu.module.userinfo.presenter.LoginRegisterPresenter;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.service.JrjNetDataService;
import com.quanorio.tougu.utils.next.MD5;
import com.quanorio.tougu.views.WrapContentHeightViewPager;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.MyStockHolder;
import unnamed.AccountHelper;
import unnamed.Analytics;
import unnamed.UserManager;
import unnamed.Logger;
import unnamed.LoginManager;
import unnamed.DensityUtils;
import unnamed.CommonUtils2;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import com.quanorio.tougu.net.result.BaseResultWeb;
import unnamed.ApiUrls;
import unnamed.HttpRequest;
import unnamed.NewsCallback;
import unnamed.SessionManager;
import unnamed.AppUtils;
import unnamed.StringUtils;
import unnamed.SharePlatform;

public class NewLoginActivity extends BaseActivity {

    private static final String logTag = NewLoginActivity.class.getName();

    /**
     * Fully qualified class name from the launching intent; after a plain login, handleLoginFlow
     * loads it by reflection and starts it with this activity's own intent.
     */
    private String targetActivityName;

    /**
     * Only compared with zero; a positive value lets an adviser be redirected from the consulting
     * target to the opinion-writing screen.
     */
    private int targetActivityType;

    private boolean needCompletedInfo;

    /**
     * Page tabs; each child's tag must be a decimal string naming its page index, because
     * initPagerRadioListener parses it with Integer.parseInt.
     */
    private RadioGroup fragChecked;

    /**
     * Third-party buttons, indexed by position: child 0 uses LoginManager, while children 1 and 2
     * are hidden and wired to the share API's OAuth in onClick.
     */
    private RadioGroup rg_login;

    private LoginManager loginHelper;

    /**
     * Page order is fixed by initViewPager: index 0 is the quick-login fragment and index 1 is the
     * account fragment, and the index checks elsewhere rely on this.
     */
    private List<Fragment> fragments;

    private WrapContentHeightViewPager mvp;

    private NewsCallback dataRequest;

    private SessionManager sessionManager;


    private AccountLoginFragment registFragment;

    private QuickLoginFragment loginFragment;

    /**
     * Cookie from the account fragment, attached as a Cookie header to the password and
     * third-party login requests; it is only ever overwritten, so it carries over to later
     * attempts.
     */
    private String pendingCookie = null;

    /**
     * Runs on the main thread's queue in posting order, so a 292 message sent before a 291 is
     * handled first.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Password login; the bundle carries loginName, pwd and valCode.
                case 291:
                    doPasswordLogin(msg.getData());
                    break;

                // Stores the cookie that the next password request will send.
                case 292: {
                    pendingCookie = msg.obj.toString();
                }
                break;

                // Asks whether to log in with a mobile number that already exists; the bundle must
                // hold "mobile".
                case 293: {
                    showMobileExistDialog(msg.getData());
                }
                break;
            }
        }

    };

    // The account page hands its input to messageHandler (cookie, then name, password and
    // check code), so doPasswordLogin sends the request; a quick login's result goes on as one.
    private LoginRegisterPresenter loginPresenter = new LoginRegisterPresenter(this) {
        @Override
        public void doAcountLogin(boolean isShowLoading, String loginId, String pwd, String code, String cookie) {
            if (cookie != null) {
                messageHandler.obtainMessage(292, cookie).sendToTarget();
            }
            Message msg = messageHandler.obtainMessage(291);
            Bundle data = new Bundle();
            data.putString("loginName", loginId);
            data.putString("pwd", pwd);
            data.putString("valCode", code);
            msg.setData(data);
            msg.sendToTarget();
        }

        @Override
        public void onLoginSuccess(LoginResult result) {
            loginWithPassport(result, false);
        }

        @Override
        public void onLoginEnd() {
            // Resets the quick-login button to status 3, the same status every other end path
            // gives the buttons.
            loginFragment.setBtnStatus(3);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (UserManager.getInstance().isLogined()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        sessionManager = new SessionManager(this);
        dataRequest = new NewsCallback(this) {
            @Override
            public void onResult(String src) {
            }
        };
        // Entry animation for the screen; every exit path plays close_exit.
        overridePendingTransition(R.anim.open_enter, android.R.anim.fade_out);

        // 获取跳转类名
        targetActivityName = getIntent().getStringExtra(
                "BUNDLE_PARAM_TARGET_ACTIVITY");

        targetActivityType = getIntent().getIntExtra("BUNDLE_PARAM_TARGET_ACTIVITY_TYPE", 0);

        // 是否需要完善资料
        needCompletedInfo = getIntent().getBooleanExtra(
                "BUNDLE_PARAM_NEED_COMPLETEDINFO", false);

        // The intent extras must be read before initViews, because the fragments and page
        // selection are built from the same intent.
        initViews();
        Analytics.getInstance().onEvent("path_jzdlzc_in");
    }


    /**
     * Order matters. initPagerRadioListener selects the page from the "viewtype" extra, then the
     * final setCurrentItem applies "BUNDLE_PARAM_LOGIN_TO" (default 1, the account page), so the
     * latter wins when both are given.
     */
    public void initViews() {
        hideTitle();
        findViewById(R.id.layout_third).setOnClickListener(this);
        rg_login = (RadioGroup) findViewById(R.id.login_part_radioGroup);
        RadioButton loginRadio = (RadioButton) findViewById(R.id.new_btn_login);
        RadioButton registRadio = (RadioButton) findViewById(R.id.new_btn_regist);
        adjustTabDrawable(loginRadio);
        adjustTabDrawable(registRadio);
        mvp = (WrapContentHeightViewPager) findViewById(R.id.new_login_vp);
        fragChecked = (RadioGroup) findViewById(R.id.new_login_radioGroup);
        findViewById(R.id.new_login_finish).setOnClickListener(this);
        initThirdPartyButtons();
        initViewPager();
        initPagerRadioListener();
        mvp.setCurrentItem(getIntent().getIntExtra("BUNDLE_PARAM_LOGIN_TO", 1));
    }

    /**
     * Changes only the bottom compound drawable (index 3), which must be non-null or this throws.
     * Its top moves down 5dp and its right edge is set to 80dp in pixels; at density 3 that is
     * 15px and 240px.
     */
    private void adjustTabDrawable(RadioButton radio) {
        Drawable drawables[] = radio.getCompoundDrawables();
        Rect rect = drawables[3].getBounds();
        rect.set(rect.left, rect.top + DensityUtils.dipToPx(this, 5.0F), DensityUtils.dipToPx(this, 80.0F), rect.bottom);
        drawables[3].setBounds(rect);
        radio.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public void initViewPager() {
        fragments = new ArrayList<Fragment>();

        // Both fragments share loginPresenter, so their login requests come back through the
        // overrides above.
        loginFragment = QuickLoginFragment.getInstance(this.getIntent(), loginPresenter);

        registFragment = AccountLoginFragment.getInstance(this.getIntent(), loginPresenter);

        fragments.add(loginFragment);
        fragments.add(registFragment);


        final LoginPagerAdapter loginPagerAdapter = new LoginPagerAdapter(getSupportFragmentManager(),
                fragments);

        mvp.setAdapter(loginPagerAdapter);

        // Read once, so tabs added to the group later are not clicked by the page listener.
        final int groupLength = fragChecked.getChildCount();
        mvp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clicking the tab fires onCheckedChanged, which sets the same page again; that
                // does nothing, so no loop forms.
                if (position < groupLength) {
                    fragChecked.getChildAt(position).performClick();
                }

                if (position == 0) {
                    loginFragment.setBtnStatus(3);
                }
                // Page 1 (account) logs one event, and every other page, including 0, logs the
                // other.
                if (position == 1) {
                    Analytics.getInstance().onEvent("click_dlzc_dltap");
                } else {
                    Analytics.getInstance().onEvent("click_dlzc_zc");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Children 1 and 2 are hidden unconditionally, so the later install check for child 1 changes
     * nothing. Child 0 and the whole row are hidden when the package checked for it is missing.
     */
    public void initThirdPartyButtons() {
        // 去掉qq
        rg_login.getChildAt(1).setVisibility(View.GONE);

        // 去掉微博
        rg_login.getChildAt(2).setVisibility(View.GONE);

        // 没安装微信时隐藏第三方登录布局
        if (!AppUtils.isAppInstalled(this, "com.tencent.mm")) {
            findViewById(R.id.layout_third).setVisibility(View.GONE);
        }

        // 如果没安装QQ，则去掉QQ图标
        if (!AppUtils.isAppInstalled(this, "com.tencent.mobileqq")) {
            rg_login.getChildAt(1).setVisibility(View.GONE);
        }

        // 如果没安装微信，则去掉微信图标
        if (!AppUtils.isAppInstalled(this, "com.tencent.mm")) {
            rg_login.getChildAt(0).setVisibility(View.GONE);
        }

        int count = rg_login.getChildCount();

        loginHelper = LoginManager.getInstance(this);

        // 遍历三方图标添加点击监听
        for (int i = 0; i < count; i++) {
            rg_login.getChildAt(i).setOnClickListener(this);
        }
    }

    /**
     * A missing tab group skips both the listener and the initial page selection.
     */
    public void initPagerRadioListener() {

        if (fragChecked == null) {
            Logger.d("fragChecked", "fragChecked is null");
            return;
        }

        fragChecked
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        // Throws NumberFormatException if a tab's tag is missing or not numeric;
                        // indexes past the page count are ignored.
                        int index = Integer.parseInt((String) NewLoginActivity.this
                                .findViewById(checkedId).getTag());
                        if (index < fragments.size()) {
                            mvp.setCurrentItem(index, true);
                        }
                    }
                });

        // The extra is a child index into the group, not a page index, and it must be below the
        // child count or getChildAt returns null.
        int viewType = getIntent().getIntExtra("viewtype", 0);
        fragChecked.getChildAt(viewType).performClick();
    }

    /**
     * Registers only the first receiver passed in; later calls are ignored while one is held. On
     * API 33+ the receiver is registered as not exported, so only this app's own broadcasts of the
     * action reach it.
     */
    public void registerWxReceiver(WXCodeReceiver wxCodeReceiver) {

        if (this.wxCodeReceiver == null) {
            this.wxCodeReceiver = wxCodeReceiver;
            IntentFilter wxFilter = new IntentFilter("JRJ_com.quanorio.tougu.action_wx_login");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(this.wxCodeReceiver, wxFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(this.wxCodeReceiver, wxFilter);
            }
        }
    }

    /**
     * Only child 0 goes through LoginManager (type 1, with its own listener); the other two start
     * an OAuth flow with the share API, which reports to authListener. Any other id, such as the
     * row container, leaves type at -1 and does nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.new_login_finish) {
            hideDialog(null);
            this.finish();
        } else {
            LoginManager.LoginListener callback = null;
            int type = -1;
            switch (view.getId()) {
                case R.id.login_part_wx:
                    // 微信登录
                    type = 1;
                    callback = new LoginManager.LoginListener() {
                        @Override
                        public void onStart(Request handle) {
                            Log.e("====", "on req start");
                            // Shows loading with no request handle; the onFailure below, or
                            // loginWithPassport's onEnd, hides it again.
                            NewLoginActivity.this.showLoading((RequestHandle) null);
                        }

                        @Override
                        public void getLoginUserInfo(LoginResult loginResult) {

                            setThirdPartyClickable(true);
                            Log.e("====", "wx login success----->" + loginResult.getSsoToken()
                                    + "---" + loginResult.getUserName()
                                    + "---" + loginResult.getIsNeedComplete());

                            // true sends the profile result to handleLoginResult rather than
                            // handleLoginFlow.
                            loginWithPassport(loginResult, true);
                        }

                        @Override
                        public void onFailure(String identifyWord, int errorNo, String status, Object obj) {

                            Log.e("====", "on req failure");
                            NewLoginActivity.this.showToast(status);

                            NewLoginActivity.this.hideLoading((RequestHandle) null);
                        }

                        @Override
                        public void onEnd(Request handle) {

                        }
                    };

                    break;

                case R.id.login_part_qq:
                    // QQ 登录
                    if (shareApi == null) {
                        // Created lazily and kept so that onActivityResult can forward results to
                        // the same instance.
                        shareApi = UMShareAPI.get(this);
                    }
                    Config.dialog = new android.app.ProgressDialog(this);
                    shareApi.doOauthVerify(this,
                            SharePlatform.QQ, authListener);
                    break;

                case R.id.login_part_weibo:
                    // 微博登录
                    if (shareApi == null) {
                        shareApi = UMShareAPI.get(this);
                    }
                    Config.dialog = new android.app.ProgressDialog(this);
                    Config.REDIRECT_URL = "http://stock.portal.example/";
                    shareApi.doOauthVerify(this,
                            SharePlatform.SINA, authListener);
                    break;
            }

            // The SDK flows above already started themselves, so only the LoginManager path needs
            // this call.
            if (type != -1) {
                loginHelper.login(type, callback);
            }
        }
    }

    /**
     * Changes only the views whose state differs.
     */
    public void setThirdPartyClickable(boolean clickable) {
        if (rg_login != null) {
            int count = rg_login.getChildCount();

            for (int i = 0; i < count; i++) {
                View view = rg_login.getChildAt(i);
                if (view.isClickable() != clickable) {
                    view.setClickable(clickable);
                }
            }
        }
    }

    /**
     * Positive switches to the account page (1) and fills in the mobile from the bundle; negative
     * returns to the quick-login page (0). Both reset the quick-login button first.
     */
    public void showMobileExistDialog(final Bundle bundle) {
        CustomDialog.Builder builder = new CustomDialog.Builder(NewLoginActivity.this);
        builder.setMessage((CharSequence) getString(R.string.tip_mobile_exsist_check));
        builder.setPositiveButton(getString(R.string.txt_goto_login),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        loginFragment.setBtnStatus(3);
                        mvp.setCurrentItem(1);

                        registFragment.setMobileNum(bundle.getString("mobile"));
                    }
                });

        builder.setNegativeButton(getString(R.string.txt_reinput),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        mvp.setCurrentItem(0);
                        loginFragment.setBtnStatus(3);
                    }
                });

        // 通过builder创建对话框
        Dialog alertDialog = builder.create();

        Display display = this.getWindowManager().getDefaultDisplay();
        // 获取Dialog的窗口信息
        android.view.WindowManager.LayoutParams dialogParams = alertDialog
                .getWindow().getAttributes();

        // Widens the dialog to the full display width before it is shown, since attributes set
        // after show may not apply to the current layout.
        dialogParams.width = display.getWidth();

        // 设置生效
        alertDialog.getWindow().setAttributes(dialogParams);
        alertDialog.show();
    }

    /**
     * A null bundle sends nothing. A null password shows a prompt and returns before any request
     * is built, so the button status is not reset on that path.
     */
    public void doPasswordLogin(Bundle data) {
        if (data != null) {
            final String loginName = data.getString("loginName");
            String pwd = data.getString("pwd");

            String valcode = data.getString("valCode");

            Map<String, String> params = new HashMap<String, String>();
            params.put("loginID", loginName);

            if (pwd == null) {
                showToast(getString(R.string.tip_input_psw));
                return;
            } else {
                // Sends two digests: passwd hashes the password lowercased with Locale.CHINA, and
                // passwd1 hashes it as typed. For "AbC1" these are digests of "abc1" and "AbC1".
                params.put("passwd", StringUtils.encrypt(pwd
                        .toLowerCase(Locale.CHINA)));
                params.put("passwd1", StringUtils.encrypt(pwd));
            }

            // 0 is View.VISIBLE: a verify code is sent only while the code row is shown.
            if (registFragment.getValLayoutVisibility() == 0) {
                if (!TextUtils.isEmpty(valcode)) {
                    params.put("verifyCode", valcode);
                } else {
                    showToast(getString(R.string.tip_input_checkcode));
                }
            }

            params.put("charset", "utf8");

            // The device id is added only when UserManager holds a non-empty one.
            if (!StringUtils.isEmpty(UserManager.getInstance().getDeviceId())) {
                params.put("deviceId", UserManager.getInstance().getDeviceId());
            }

            Analytics.getInstance().onEvent("path_dlzc_dl_out");

            HttpRequest request = new HttpRequest<LoginResult>(
                    1, "https://sso.portal.example/sso/passport/appLoginReturnAccessTokenV2.jsp", params,
                    new ResponseCallback<LoginResult>(getActivityContext()) {

                        @Override
                        public void onSuccess(String identifyWord, LoginResult result) {
                            onLoginResult(identifyWord, result);
                        }

                        @Override
                        public void onStart(RequestHandle handle) {
                            super.onStart(handle);
                            // Puts the account button in status 0 while the request runs; every
                            // result path sets it back to 3, except success, which leaves through
                            // loginWithPassport.
                            registFragment.setBtnStatus(0);
                        }

                        @Override
                        public void onEnd(RequestHandle handle) {
                            super.onEnd(handle);
                        }

                        public void onLoginResult(String identifyWord, LoginResult loginResult) {
                            NewLoginActivity.this.hideDialog(null);

                            // A result code of 0 is success. The login name is remembered and the
                            // raw result persisted before the profile is fetched, so both are kept
                            // even if that fetch fails.
                            if (loginResult.getResultCode() == 0) {
                                // 登录成功
                                CommonUtils2.saveLastLoginName(loginName, NewLoginActivity.this);

                                LoginResult.writeNewLoginResult(NewLoginActivity.this, loginResult);

                                loginWithPassport(loginResult, false);

                            } else {
                                Toast.makeText(NewLoginActivity.this, loginResult.getResultMsg(), Toast.LENGTH_SHORT).show();
                                registFragment.setBtnStatus(3);
                            }
                        }

                        @Override
                        public void onFailure(String identifyWord, int errorNo,
                                              String status, Object obj) {
                            registFragment.setBtnStatus(3);
                            // Any failure without a LoginBaseResult payload shows the generic
                            // network message. With one, the old check code is cleared and a new
                            // image fetched before the code is read.
                            if (obj != null && obj instanceof LoginBaseResult) {

                                // 获取info对象
                                // 显示验证码；通过验证码去登录
                                if (registFragment != null) {
                                    registFragment.clearCheckCode();
                                    registFragment.getVerifyImg();
                                }

                                LoginBaseResult info = (LoginBaseResult) obj;

                                // The server can ask for the verify-code row, whatever the result
                                // code.
                                if (info.getShowVerifyCode().equals("1")) {
                                    // 显示验证码
                                    resetLoginTab();
                                }

                                if (info.getResultCode() == 1) {
                                    // 用户名或者密码错误
                                    NewLoginActivity.this.showToast(getString(R.string.tip_user_psw_error));
                                } else if (info.getResultCode() == -1) {
                                    NewLoginActivity.this.showToast(getString(R.string.tip_invalid_arguments));
                                } else if (info.getResultCode() == 2) {
                                    NewLoginActivity.this.showToast(getString(R.string.tip_host_error));
                                } else if (info.getResultCode() == 6) {
                                    // 您已经连续输错5次验证码
                                    NewLoginActivity.this.showToast(getString(R.string.tip_continue_input_error_5));
                                } else if (info.getResultCode() == 3) {
                                    // 8 is View.GONE: a code-3 failure prompts for a code when the
                                    // row is hidden and reports a wrong code when it is shown.
                                    if (registFragment.getValLayoutVisibility() == 8) {
                                        NewLoginActivity.this.showToast(getString(R.string.tip_input_checkcode));
                                    } else {
                                        NewLoginActivity.this.showToast(getString(R.string.tip_checkcode_error));
                                    }

                                } else if (info.getResultCode() == 7) {
                                    // Code 7 only shows the verify-code row, with no message.
                                    registFragment.setValLayoutVisibility(0);
                                } else {
                                    NewLoginActivity.this.showToast(getString(R.string.tip_net_error));
                                }
                            } else {
                                NewLoginActivity.this.showToast(getString(R.string.tip_net_error));
                            }
                        }
                    }, LoginResult.class) {
                @Override
                public void addCustomHeader(Map map) {
                    super.addCustomHeader(map);
                    if (pendingCookie != null) {
                        map.put("Cookie", pendingCookie);
                    }
                }
            };
            sendRequest(request);
        }
    }

    // 显示验证码
    private void resetLoginTab() {

        registFragment.setValLayoutVisibility(0);

    }


    // 通过passportId获取用户详细信息，获取passport和手机号码
    private void loginWithPassport(final LoginResult loginResult, final boolean needProcess) {
        final String passportIdTemp = loginResult.getPassportId();
        final String accessTokenTemp = loginResult.getAccessToken();

        final String url = ApiUrls.USER_INFO_URL;
        // USER_INFO_URL is a format string whose single argument is the passport id.
        final String action = String
                .format(url, passportIdTemp);

        HttpRequest request = new HttpRequest<UserIdentifiedResult>(
                0, action,
                null, new ResponseCallback<UserIdentifiedResult>(getActivityContext()) {

            @Override
            public void onSuccess(String identifyWord, UserIdentifiedResult response) {

                onLoginResponse(identifyWord, response);
            }

            @Override
            public void onStart(RequestHandle handle) {
                super.onStart(handle);
            }

            @Override
            public void onEnd(RequestHandle handle) {
                super.onEnd(handle);
                NewLoginActivity.this.hideLoading((RequestHandle) null);
            }

            public void onLoginResponse(String identifyid, UserIdentifiedResult response) {
                NewLoginActivity.this.hideDialog(null);

                if (!needProcess) {
                    handleLoginFlow(loginResult, response);
                } else {
                    handleLoginResult(loginResult, response);
                }
                // Runs after either branch, including the ones that have already called finish.
                sessionManager.update();
            }

            @Override
            public void onFailure(String identifyWord, int errorNo,
                                  String status, Object obj) {

                // A BaseResultWeb failure is dropped with no message; other failures go to the
                // base callback.
                if (obj != null && obj instanceof BaseResultWeb) {
                    BaseResultWeb info = (BaseResultWeb) obj;
                } else {
                    super.onFailure(identifyWord, errorNo, status, obj);
                }
            }
        }, UserIdentifiedResult.class) {
            @Override
            public void addCustomHeader(Map<String, String> map) {
                map.put("passportId", passportIdTemp);
                map.put("accessToken", accessTokenTemp);
            }
        };

        sendRequest(request);
    }

    /**
     * Needs response.getData().getUser() to be non-null. The user id and passport id both take the
     * passport id, a missing isNeedComplete becomes "1", and the user type is set to 0. Everything
     * is saved before the static holder and the group-list sync read the id.
     */
    private void saveLoginInfo(final LoginResult loginResult, UserIdentifiedResult response) {
        UserManager.getInstance().setUserId(loginResult.getPassportId());
        UserManager.getInstance().setPassportId(loginResult.getPassportId());
        UserManager.getInstance().setLoginName(loginResult.getUserName());
        UserManager.getInstance().setUserName(response.getData().getUser().getUserName());
        UserManager.getInstance().setLoginToken(loginResult.getLoginToken());
        UserManager.getInstance().setAccessToken(loginResult.getAccessToken());
        UserManager.getInstance().setIsAdviser(response.getData().getIsAdviser());
        UserManager.getInstance().setMobile(loginResult.getMobile());
        UserManager.getInstance().setIsNeedComplete(loginResult.getIsNeedComplete() == null ? "1" : loginResult.getIsNeedComplete());
        UserManager.getInstance().setTimeout(loginResult.getTimeout());
        UserManager.getInstance().setSsoToken(loginResult.getSsoToken());

        UserManager.getInstance().setUserType(0);

        UserManager.getInstance().setUser(response.getData().getUser());

        UserManager.save(this, UserManager.getInstance());

        MyStockHolder.jrjUserSSoid = loginResult.getPassportId();
        JrjNetDataService.SyncGroupList(this, UserManager.getInstance().getUserId(), 1);
    }

    private void handleLoginResult(final LoginResult loginResult, UserIdentifiedResult response) {
        // A return code of 0 reports the device, stores the session and closes the screen. Any
        // other code relaunches this screen with CLEAR_TOP and finishes the current one.
        if (response.getRetCode() == 0) {
            // 登录成功
            reportLoginRecord(loginResult.getPassportId());
            saveLoginInfo(loginResult, response);

            Intent intent = new Intent(getActivityContext(),
                    NewLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Context 0 sends the login broadcast plus the recreate-view broadcast.
            sendLoginBroadcasts(0);
            finish();
            overridePendingTransition(0, R.anim.close_exit);
            if (response.getData().getNew_user() == 2) {
            }

        } else {
            Intent intent = new Intent(getActivityContext(),
                    NewLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            overridePendingTransition(0, R.anim.close_exit);
        }
    }

    /**
     * A successful profile branches on which of user name and mobile are empty. Both empty opens
     * FindPass1 (type 2); mobile only opens FindPass2 (type 3); both of these use request code
     * 1022 and keep this screen open. User name only, or both set, returns 1021 and finishes.
     */
    private void handleLoginFlow(final LoginResult loginResult, UserIdentifiedResult response) {
        if (response.getRetCode() == 0 && loginResult != null) {
            showToast(getString(R.string.tip_login_success));
            saveLoginInfo(loginResult, response);
            // Set before the branches, so the session counts as logged in even while a password
            // screen is open.
            MyApplication.getInstance().setLogined(true);

            if (StringUtils.isEmpty(UserManager.getInstance().getUserName()) && StringUtils.isEmpty(UserManager.getInstance().getMobile())) {
                // 两个都没有，跳转到手机找回密码
                Intent intent = new Intent(this, FindPass1Activity.class);
                intent.putExtra("param_type", 2);
                intent.putExtra("passport_id", UserManager.getInstance().getUserId());
                intent.putExtra("sp_token", UserManager.getInstance().getSpToken());
                intent.putExtra("BUNDLE_PARAM_NEWUSER", response.getData().getNew_user() == 2);
                startActivityForResult(intent, 1022);
                overridePendingTransition(0, R.anim.close_exit);
            } else if (!StringUtils.isEmpty(UserManager.getInstance().getMobile())
                    && StringUtils.isEmpty(UserManager.getInstance().getUserName())) {
                // 跳转到设置密码
                Intent intent = new Intent(this, FindPass2Activity.class);
                intent.putExtra("param_type", 3);
                // 手机
                intent.putExtra("phone_num", UserManager.getInstance().getMobile());
                intent.putExtra("passport_id", UserManager.getInstance().getUserId());
                intent.putExtra("sp_token", UserManager.getInstance().getSpToken());
                intent.putExtra("BUNDLE_PARAM_NEWUSER", response.getData().getNew_user() == 2);
                startActivityForResult(intent, 1022);
                overridePendingTransition(0, R.anim.close_exit);
            } else if (StringUtils.isEmpty(UserManager.getInstance()
                    .getMobile())
                    && !StringUtils.isEmpty(UserManager.getInstance().getUserName())) {
                setResult(1021);
                sendLoginBroadcasts(1);
                finish();
                overridePendingTransition(0, R.anim.close_exit);
            } else {

                // Redirection is skipped for new users (new_user == 2) and when no target was
                // passed in.
                if (response.getData().getNew_user() != 2 && !StringUtils.isEmpty(targetActivityName)) {
                    // 快捷方式跳转
                    if ("com.quanorio.tougu.activity.OpenConsultingActivity".equals(targetActivityName)) {

                        if (UserManager.getInstance().isAdviser() && targetActivityType > 0) {
                            // 如果是投顾身份，并且有权限开设研究，则进入编写意见页面
                            targetActivityName = "com.quanorio.tougu.activity.WriteOpinionActivity";
                        }
                    }

                    Class<?> targetClass;
                    try {
                        targetClass = Class.forName(targetActivityName);

                        if (targetClass != null) {
                            // Reuses the launching intent, so its original extras reach the target
                            // along with USERNAME and USERID.
                            Intent intent = getIntent();
                            intent.putExtra("USERNAME",
                                    UserManager.getInstance().getUserName());
                            intent.putExtra("USERID",
                                    UserManager.getInstance().getUserId());
                            intent.setClass(this, targetClass);
                            startActivity(intent);
                            overridePendingTransition(R.anim.open_enter, 0);
                        }

                    } catch (ClassNotFoundException e) {
                        // An unknown class name is only logged, and the screen still finishes
                        // below.
                        Logger.d("====", e.getMessage());
                    }

                }
                setResult(1021);
                sendLoginBroadcasts(1);
                finish();
                overridePendingTransition(0, R.anim.close_exit);
            }

        } else {
            showToast(getString(R.string.tip_login_fail));
        }
    }

    /**
     * DEVICE_INFO_URL takes the passport id and the device id in that order; the response is
     * ignored.
     */
    private void reportLoginRecord(String passportId) {
        final String deviceId = AccountHelper.getInstance(NewLoginActivity.this).getDeviceId();
        final String url = ApiUrls.DEVICE_INFO_URL;

        final String completeUrl = String.format(url, passportId,
                deviceId);

        HttpRequest request = new HttpRequest<Object>(
                0, completeUrl,
                null, new ResponseCallback<Object>(getActivityContext()) {

            @Override
            public void onSuccess(String identifyWord, Object obj) {

            }

        }, Object.class);

        sendRequest(request);
    }

    private WXCodeReceiver wxCodeReceiver;

    private UMShareAPI shareApi = null;

    /**
     * Receives the share API's OAuth results for QQ and SINA and passes the token to
     * loginWithThirdParty. SINA's user id comes from "uid" and QQ's from "openid", and each is
     * tagged with its own bizSource.
     */
    private UMAuthListener authListener = new UMAuthListener() {

        @Override
        public void onComplete(SharePlatform platform, int action, Map<String, String> data) {
            Logger.d(logTag, "=======onComplete====== " + data.keySet());
            if (SharePlatform.SINA == platform) {
                loginWithThirdParty(
                        "https://sso.portal.example/sina/sinacallbackapp",
                        data.get("access_token"), data.get("uid"), "JRJ_Sina_android");
            } else if (SharePlatform.QQ == platform) {
                loginWithThirdParty(
                        "https://sso.portal.example/sso/qqcallbackapp",
                        data.get("access_token"), data.get("openid"), "JRJ_QQ_android");
            }
        }

        @Override
        public void onError(SharePlatform platform, int action, Throwable t) {
            MyApplication.getInstance().showToast(
                    getString(R.string.auth_error));
        }

        @Override
        public void onCancel(SharePlatform platform, int action) {
            MyApplication.getInstance().showToast(
                    getString(R.string.auth_cancel));
        }

    };

    /**
     * Holds the same list as the activity, so the page count and order are those set in
     * initViewPager.
     */
    class LoginPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public LoginPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        UMShareAPI.get(this).HandleQQError(this, requestCode, authListener);
        if (shareApi != null) {
            shareApi.onActivityResult(requestCode, resultCode, data);
        }
        // Result 1031 from a password screen completes the login with context 2. Any other result
        // from request 1022 logs out the session stored in handleLoginFlow.
        if (requestCode == 1022
                && resultCode == 1031) {
            setResult(1021);
            sendLoginBroadcasts(2);
            finish();
            overridePendingTransition(0, R.anim.close_exit);
        } else if (requestCode == 1022) {

            UserManager.getInstance().logout(this);
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Every call sends the login broadcast. Case 1 has no break, so it falls through and sends
     * both refresh and recreate-view; 0 sends only recreate-view; 2 and other values send nothing
     * more.
     */
    private void sendLoginBroadcasts(int context) {
        sendBroadcast(new Intent("com.quanorio.tougu.logined"));

        switch (context) {
            case 1:
                sendBroadcast(new Intent("SELF_MANAGE_REFRESH"));
            case 0:
                sendBroadcast(new Intent(
                        "SELF_MANAGE_RECREATEVIEW"));
                break;
            default:

                break;
        }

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
    protected void onResume() {
        super.onResume();
        // Clears any dialog left open when the user returns, for example from an OAuth screen.
        hideDialog(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Analytics.getInstance().onEvent("path_jzdlzc_out");
    }

    /**
     * Returns silently if the token or the open id is empty. The request reuses the cookie header
     * and always goes on to loginWithPassport with needProcess true.
     */
    public void loginWithThirdParty(String serviceName, String accessToken,
                                    String openId, String bizScoure) {
        if (StringUtils.isEmpty(accessToken) || StringUtils.isEmpty(openId)) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", accessToken);
        params.put("openid", openId);
        params.put("bizSource", bizScoure);

        // The millisecond timestamp serves both as the "v" parameter and as the first part of the
        // signature.
        String v = String.valueOf(System.currentTimeMillis());
        params.put("v", v);
        String key = MD5.encrypt("YOUR_SIGN_KEY");
        // state is the MD5 of three concatenated MD5 digests: of v, of the key and of the access
        // token, in that order. The server must rebuild the same order from the same v.
        String sign = MD5.encrypt(MD5.encrypt(v) + key
                + MD5.encrypt(accessToken));
        params.put("state", sign);

        if (!StringUtils.isEmpty(UserManager.getInstance().getDeviceId())) {
            params.put("deviceId", UserManager.getInstance().getDeviceId());
        }

        HttpRequest request = new HttpRequest<LoginResult>(
                1, serviceName, params,
                new ResponseCallback<LoginResult>(getActivityContext()) {

                    @Override
                    public void onSuccess(String identifyWord, LoginResult result) {
                        onLoginResult(identifyWord, result);
                    }

                    @Override
                    public void onStart(RequestHandle handle) {
                        super.onStart(handle);
                        NewLoginActivity.this.showLoading((RequestHandle) null);
                    }

                    @Override
                    public void onEnd(RequestHandle handle) {
                        super.onEnd(handle);
                    }

                    public void onLoginResult(String identifyWord, LoginResult result) {
                        // The result code is not checked here, unlike the password path, so the
                        // profile fetch runs with whatever passport id comes back.
                        loginWithPassport(result, true);
                    }

                    @Override
                    public void onFailure(String identifyWord, int errorNo,
                                          String status, Object obj) {
                        // The base callback handles the error first, then loading is hidden,
                        // because onEnd does not hide it on this path.
                        super.onFailure(identifyWord, errorNo, status, obj);
                        NewLoginActivity.this.hideLoading((RequestHandle) null);
                    }
                }, LoginResult.class) {
            @Override
            public void addCustomHeader(Map map) {
                super.addCustomHeader(map);
                if (pendingCookie != null) {
                    map.put("Cookie", pendingCookie);
                }
            }
        };
        sendRequest(request);
    }
}
