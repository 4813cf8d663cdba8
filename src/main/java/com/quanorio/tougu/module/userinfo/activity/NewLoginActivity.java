/*
 * Runs the login screen. A view pager holds two login fragments, account at index 0 and quick at
 * index 1, and a tab radio group keeps the pager and tabs in step. A second radio group holds the
 * third-party login buttons, which go through LoginManager. Every successful login calls
 * UserInfoPresenter.getUserInfo, and its callbacks lead to getUserInfoSuccess or
 * registUserInfoSuccess. Those store the result in the UserManager singleton, start trade login,
 * send broadcasts, and then open a follow-up screen or finish. A static counter under a shared
 * lock lets only one instance run at a time; any later instance finishes at once.
 */
package com.quanorio.tougu.module.userinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.presenter.LoginPresenter;
import com.quanorio.stock.trade.service.account.response.LoginPPResponse;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.activity.FindPass1Activity;
import com.quanorio.tougu.activity.FindPass2Activity;
import com.quanorio.tougu.activity.QuestionnaireActivity;
import com.quanorio.tougu.loginsdk.WXCodeReceiver;
import com.quanorio.tougu.module.huanxin.utils.HuanXinLoginOrRegisterUtils;
import com.quanorio.tougu.module.userinfo.fragment.AccountLoginFragment;
import com.quanorio.tougu.module.userinfo.fragment.QuickLoginFragment;
import com.quanorio.tougu.module.userinfo.jsonbean.LoginBaseResult;
import com.quanorio.tougu.module.userinfo.jsonbean.LoginResult;
import com.quanorio.tougu.module.userinfo.jsonbean.UserIdentifiedResult;
import com.quanorio.tougu.module.userinfo.presenter.LoginRegisterPresenter;
import com.quanorio.tougu.module.userinfo.presenter.UserInfoPresenter;
import com.quanorio.tougu.module.zhinengxuangu.utils.LoginSuccessEvent;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.socket.JrjSocketPushEasyNet;
import com.quanorio.tougu.presenter.IAskListPresenter;
import com.quanorio.tougu.stock.SyncOldUser;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.TradeConfig;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.LoginManager;
import unnamed.MyStockHolder;
import unnamed.PointLogManager;
import unnamed.UserManager;
import unnamed.ChatManager;
import unnamed.PushMessageControl;
import unnamed.Logger2;
import unnamed.CommonUtils2;

/**
 * Class: com.quanorio.tougu.module.userinfo.activity.NewLoginActivity
 *
 * @Description: 新用户登录页
 */
public class NewLoginActivity extends BaseActivity {

    private static final int BROAD_LOGIN = 1;
    private static final int BROAD_REGIST = 0;
    private static final int BROAD_RESULT = 2;

    /**
     * Created in initViewPager and cleared in freeObjs. The presenter callbacks pick one of the
     * two by the pager's current item, so both must exist while a login request is in flight.
     */
    private AccountLoginFragment mAccountLoginFragment;
    private QuickLoginFragment mQuickLoginFragment;

    /**
     * Set only through registerWXCodeReceiver. freeObjs unregisters it and clears the field.
     */
    private WXCodeReceiver mWXCodeReceiver;
    /**
     * Supplied by setmSsoHandler. onActivityResult hands every result to it before doing its own
     * handling.
     */
    private SsoHandler mSsoHandler;
    /**
     * Obtained in initRadioGroup and used by onClick for the third-party logins. freeObjs frees it
     * and sets it to null.
     */
    private LoginManager mLoginManager;
    private LoginRegisterPresenter mLoginRegisterPresenter;
    private UserInfoPresenter mUserInfoPresenter;
    //交易登录
    private LoginPresenter mTradeLoginiPresenter = new LoginPresenter(this) {
        // Only calls the superclass. The trade login itself is started from setUserInfo, after the
        // user profile has been saved.
        @Override
        public void onPassportLogin(LoginPPResponse response) {
            super.onPassportLogin(response);
        }
    };

    /**
     * Holds the third-party login buttons. Their clicks go to onClick, and setBtnGroupClickable
     * switches their clickability.
     */
    private RadioGroup radioGroup;

    /**
     * 已登陆返回码
     */
    public static final int LOGINED_RESPONSE_CODE = 1021;

    /**
     * 修改用户信息返回码
     */
    public static final int UPDATE_RESPONSE_CODE = 1022;

    /**
     * 绑定手机号
     */
    public static final String MOBILE = "mobile";

    public static final String DATA_KEY_VALCODE = "valCode";
    /**
     * 键
     */
    public static final String DATA_KEY_NAME = "loginName";
    /**
     * 密码
     */
    public static final String DATA_KEY_PWD = "pwd";
    /**
     * 键
     */
    public static final String KEY_TYPE = "viewtype";
    /**
     * Extra holding a fully qualified class name. After a successful login with both user name and
     * mobile set, and the user not new, getUserInfoSuccess loads this name with Class.forName and
     * starts that screen.
     */
    public static final String BUNDLE_PARAM_TARGET_ACTIVITY = "BUNDLE_PARAM_TARGET_ACTIVITY";
    public static final String BUNDLE_PARAM_TARGET_ACTIVITY_TYPE = "BUNDLE_PARAM_TARGET_ACTIVITY_TYPE";
    public static final String BUNDLE_PARAM_NEED_COMPLETEDINFO = "BUNDLE_PARAM_NEED_COMPLETEDINFO";

    //登录类型
    public static final int TYPE_LOGIN = 0;

    /**
     * 计数器
     */
    public static int LUNCH_COUNT = 0;
    /**
     * Lock object for the increment-and-check of LUNCH_COUNT in onCreate.
     */
    private static Object obj = new Object();
    private String mCookie = null;
    /**
     * Runs the delayed push reconnect after login. freeObjs removes its pending callbacks and sets
     * it to null.
     */
    private Handler handler = new Handler();
    /**
     * Read once from the launch intent in onCreate and used only when routing after login.
     */
    private String targetActivity;
    private int targetActivityType;
    private boolean needCompleteInfo;

    /**
     * If an existing instance receives a new intent while the user is already logged in, the
     * screen closes instead of showing login again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (UserManager.getInstance().isLogin()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: the first instance raises the count from 0 to 1 and builds its UI. A second
        // instance created while the first is alive raises it to 2 and finishes before any layout
        // or presenter setup. Its onDestroy still decrements, so the count drops back to 1.
        synchronized (obj) {
            LUNCH_COUNT++;
            if (LUNCH_COUNT > 1) {
                finish();
            } else {
                PointLogManager.getInstance().addPointLog("path_jzdlzc_in", "0");
                // Must run before initViews, because initViewPager passes mLoginRegisterPresenter
                // into both fragments.
                initPresenter();
                setContentView(R.layout.login_activity_main);
                overridePendingTransition(R.anim.open_enter, android.R.anim.fade_out);
                this.targetActivity = getIntent().getStringExtra(BUNDLE_PARAM_TARGET_ACTIVITY);
                this.targetActivityType = getIntent().getIntExtra(BUNDLE_PARAM_TARGET_ACTIVITY_TYPE, 0);
                this.needCompleteInfo = getIntent().getBooleanExtra(BUNDLE_PARAM_NEED_COMPLETEDINFO, false);
                initViews();
            }
        }

    }

    private RadioGroup fragChecked;
    private ViewPager mViewPager;
    private List<Fragment> fragments;

    /**
     * The order matters. initFragChecked clicks a tab, and the tab's listener reads fragments and
     * moves mViewPager, so the pager has to be built first.
     */
    public void initViews() {
        hideTitle();
        findViewById(R.id.layout_third).setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.login_part_radioGroup);
        mViewPager = (ViewPager) findViewById(R.id.new_login_vp);
        fragChecked = (RadioGroup) findViewById(R.id.new_login_radioGroup);
        findViewById(R.id.new_login_finish).setOnClickListener(this);
        findViewById(R.id.tv_go_register).setOnClickListener(this);
        initRadioGroup();
        initViewPager();
        initFragChecked();
    }

    /**
     * Assumes the tab group has at least two children. It is disabled when a login starts and
     * enabled again when the login or the user-info request ends, which stops users switching page
     * mid-request.
     */
    private void setTabEnable(boolean enable) {
        fragChecked.getChildAt(0).setEnabled(enable);
        fragChecked.getChildAt(1).setEnabled(enable);
    }

    /**
     * The order in which fragments are added fixes the page indexes. Index 0 is the account
     * fragment and any other index is the quick fragment, and the presenter callbacks rely on this
     * through getCurrentItem.
     */
    public void initViewPager() {
        fragments = new ArrayList<>();
        mAccountLoginFragment = AccountLoginFragment.getInstance(getIntent(), mLoginRegisterPresenter);
        mQuickLoginFragment = QuickLoginFragment.getInstance(getIntent(), mLoginRegisterPresenter);
        fragments.add(mAccountLoginFragment);
        fragments.add(mQuickLoginFragment);
        LoginWithRegistFragmentAdapter mLoginOrRegistFragmentAdapter = new LoginWithRegistFragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mLoginOrRegistFragmentAdapter);
        // The tab count is captured once. Pages at or beyond it have no tab to check, so those
        // swipes only log.
        final int count = fragChecked.getChildCount();
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position < count) {
                    // Checks the matching tab so the tabs follow swipes. The checked-change
                    // listener then asks the pager for the same page again.
                    fragChecked.getChildAt(position).performClick();
                }
                // Logs a page-entry point by index: page 1 logs the quick-login point, and every
                // other page logs the account point.
                if (position == 1) {
                    PointLogManager.getInstance().addPointLog("page_kjmm_in", "0");
                } else {
                    PointLogManager.getInstance().addPointLog("page_jzdl_in", "0");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Also fetches the LoginManager instance. Every button in the third-party group gets this
     * activity as its click listener, so they all arrive at onClick.
     */
    public void initRadioGroup() {
        int childCount = radioGroup.getChildCount();
        mLoginManager = LoginManager.getInstance(this);
        for (int index = 0; index < childCount; index++) {
            radioGroup.getChildAt(index).setOnClickListener(this);
        }
    }

    /**
     * Each tab must carry a String tag holding its page index. Integer.parseInt throws on a tag
     * that is not a number, and an index at or above the fragment count is ignored.
     */
    public void initFragChecked() {
        if (null == fragChecked) {
            Logger2.error("fragChecked", "fragChecked is null");
            return;
        }
        fragChecked.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int itemId = Integer.parseInt((String) findViewById(checkedId).getTag());
                if (itemId < fragments.size()) {
                    mViewPager.setCurrentItem(itemId, true);
                }
            }
        });
        // The KEY_TYPE extra picks the starting tab and defaults to 0. It must be a valid child
        // index of the tab group. Clicking the tab runs the listener above, which moves the pager.
        int intExtra = getIntent().getIntExtra(KEY_TYPE, 0);
        fragChecked.getChildAt(intExtra).performClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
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

    /**
     * Balances the increment in onCreate. This also happens for instances that finished right away
     * because of the counter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LUNCH_COUNT--;
        hideSoftInput();
    }

    /**
     * 跳转登录页
     *
     * @param context
     */
    public static void goToLoginActivity(Context context) {
        Intent intent = new Intent(context, NewLoginActivity.class);
        // NEW_TASK lets a context that is not an activity start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 注册微信登录广播
     *
     * @param mWXCodeReceiver
     */
    public void registerWXCodeReceiver(WXCodeReceiver mWXCodeReceiver) {
        // Only the first receiver is kept and registered, and later calls are ignored while one is
        // held. This way freeObjs has exactly one receiver to unregister.
        if (this.mWXCodeReceiver == null) {
            this.mWXCodeReceiver = mWXCodeReceiver;
            IntentFilter wxFilter = new IntentFilter("JRJ_com.quanorio.tougu.action_wx_login");
            // From API 33 a runtime receiver can be flagged not exported, so only broadcasts from
            // this app reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(this.mWXCodeReceiver, wxFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(this.mWXCodeReceiver, wxFilter);
            }
        }
    }

    /**
     * One handler for all click listeners on the screen. The close and register buttons leave type
     * at -1. The three third-party buttons set type to 1, 0 or 2 with their own listener, and
     * those pass to LoginManager.login below.
     */
    @Override
    public void onClick(View v) {
        LoginManager.LoginListener listener = null;
        int type = -1;
        switch (v.getId()) {
            case R.id.new_login_finish:
                PointLogManager.getInstance().addPointLog("click_jzdlzc_out", "0");
                hideSoftInput();
                finish();
                break;
            case R.id.tv_go_register:
                PointLogManager.getInstance().addPointLog("click_wd_zc", "0");
                startActivity(new Intent(this, NewRegisterActivity.class));
                break;
            case R.id.login_part_wx:
                PointLogManager.getInstance().addPointLog("click_dlzc_wxdl");
                type = 1;
                // On success each third-party listener re-enables the buttons, saves the login
                // name, writes the LoginResult, and requests user info with a final argument of
                // true. The account and quick path passes false.
                listener = new LoginManager.LoginListener() {
                    @Override
                    public void onStart(Request request) {
                        NewLoginActivity.this.showDialog(null);
                    }

                    @Override
                    public void onEnd(Request request) {
                    }

                    @Override
                    public void getLoginUserInfo(LoginResult result) {
                        NewLoginActivity.this.setBtnGroupClickable(true);
                        CommonUtils2.saveLastLoginName(result.getUserName(), NewLoginActivity.this);
                        LoginResult.writeNewLoginResult(NewLoginActivity.this, result);
                        // From here the flow goes on in the mUserInfoPresenter callbacks built in
                        // initPresenter.
                        mUserInfoPresenter.getUserInfo(result, false, true);
                    }

                    @Override
                    public void onFailure(String req, int retCode, String msg, Object vObject) {
                        NewLoginActivity.this.showToast(msg);
                        NewLoginActivity.this.hideDialog(null);
                    }
                };
                break;
            case R.id.login_part_qq:
                PointLogManager.getInstance().addPointLog("click_dlzc_qqdl");
                type = 0;
                listener = new LoginManager.LoginListener() {

                    @Override
                    public void onStart(Request request) {
                        NewLoginActivity.this.showDialog(null);
                    }

                    @Override
                    public void onEnd(Request request) {
                        NewLoginActivity.this.hideDialog(null);
                    }

                    @Override
                    public void onFailure(String reqTag, int errorCode, String msg, Object vObject) {
                        Log.e("====", "on req failure");
                        NewLoginActivity.this.showToast(msg);
                        NewLoginActivity.this.hideDialog(null);
                    }

                    @Override
                    public void getLoginUserInfo(LoginResult result) {
                        NewLoginActivity.this.setBtnGroupClickable(true);
                        CommonUtils2.saveLastLoginName(result.getUserName(), NewLoginActivity.this);
                        LoginResult.writeNewLoginResult(NewLoginActivity.this, result);
                        mUserInfoPresenter.getUserInfo(result, false, true);
                    }
                };
                break;
            case R.id.login_part_weibo:
                PointLogManager.getInstance().addPointLog("click_dlzc_wbdl");
                type = 2;
                listener = new LoginManager.LoginListener() {

                    @Override
                    public void onStart(Request request) {
                        NewLoginActivity.this.showDialog(null);
                    }

                    @Override
                    public void onEnd(Request request) {
                    }

                    @Override
                    public void onFailure(String reqTag, int errorCode, String msg, Object vObject) {
                        Log.e("====", "on req failure");
                        NewLoginActivity.this.showToast(msg);
                        NewLoginActivity.this.hideDialog(null);
                    }

                    @Override
                    public void getLoginUserInfo(LoginResult result) {
                        NewLoginActivity.this.setBtnGroupClickable(true);
                        CommonUtils2.saveLastLoginName(result.getUserName(), NewLoginActivity.this);
                        LoginResult.writeNewLoginResult(NewLoginActivity.this, result);
                        mUserInfoPresenter.getUserInfo(result, false, true);
                    }
                };
                break;
        }
        // Only the third-party buttons start a login. Close and register never reach LoginManager.
        if (type != -1) {
            mLoginManager.login(type, listener);
        }
    }

    /**
     * A null radioGroup, meaning views are not initialised yet, is ignored. Only buttons whose
     * clickable state differs from flag are changed.
     */
    public void setBtnGroupClickable(boolean flag) {
        if (radioGroup != null) {
            int childCount = radioGroup.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View viewByPosition = radioGroup.getChildAt(index);
                if (viewByPosition.isClickable() != flag) {
                    viewByPosition.setClickable(flag);
                }
            }
        }
    }


    /**
     * Shows the image-captcha area on the account fragment. onLoginFail calls this when the server
     * result asks for a verify code.
     */
    private void showVerifyCode() {
        mAccountLoginFragment.setValLayoutVisibility(View.VISIBLE);
    }

    /**
     * Both goToAskStockActivity overrides pass straight through to this presenter.
     * getUserInfoSuccess uses them when the target activity is the consulting screen.
     */
    IAskListPresenter iAskListPresenter = new IAskListPresenter(this);

    @Override
    public void goToAskStockActivity(Context mContext) {
        iAskListPresenter.goToAskStockActivity(mContext);
    }


    @Override
    public void goToAskStockActivity(Context mContext, int resourceId, String username, String userid) {
        iAskListPresenter.goToAskStockActivity(mContext, resourceId, username, userid);
    }


    /**
     * Copies the login and profile results into the UserManager singleton, then saves it. Both the
     * passport id and the user id are set from the passport id. Trade login runs only after the
     * save. The method requires userInfoResult.getData().getUser() to be non-null, since it is
     * dereferenced several times.
     */
    private void setUserInfo(LoginResult result, UserIdentifiedResult userInfoResult) {
        UserManager.getInstance().setPassportId(result.getPassportId());
        UserManager.getInstance().setUserId(result.getPassportId());
        UserManager.getInstance().setLoginName(result.getUserName());
        UserManager.getInstance().setUserName(userInfoResult.getData().getUser().getUserName());
        UserManager.getInstance().setLoginToken(result.getLoginToken());
        UserManager.getInstance().setAccessToken(result.getAccessToken());
        UserManager.getInstance().setIsAdviser(userInfoResult.getData().getIsAdviser());
        UserManager.getInstance().setMobile(result.getMobile());
        // If the server omits the need-complete flag, it is stored as "1".
        UserManager.getInstance().setIsNeedComplete(result.getIsNeedComplete() == null ? "1" : result.getIsNeedComplete());
        UserManager.getInstance().setTimeout(result.getTimeout());
        UserManager.getInstance().setNickName(result.getNickName());
        UserManager.getInstance().setTouguUserBean(userInfoResult.getData().getUser());
        ChatManager.getInstance().updateMessageInfo();
        UserManager.getInstance().setLevelType(0);//等级先暂时返回传0
        UserManager.saveUserInfo(NewLoginActivity.this, UserManager.getInstance());
        //存储后走交易登录
        mTradeLoginiPresenter.login(result.getPassportId(), result.getAccessToken());
        //存录交易登录结果
        TradeConfig.saveSooLoginState(result.getPassportId(), result.getUserName(), userInfoResult.getData().getUser().getUserName(), result.getLoginToken(), result.getAccessToken(), userInfoResult.getData().getUser().getHeadImage());
        MyStockHolder.jrjUserSSoid = result.getPassportId();
        // Records the login time in milliseconds.
        AppInfo.setLoginData(System.currentTimeMillis());
    }

    /**
     * Reached through onRegisterUserInfoSuccess. A retCode of 0 copies the login name into the
     * profile user name, stores everything, and sends the broadcast with type 0. It then checks in
     * order: an empty nickname opens the nickname screen, else an empty mobile opens the mobile
     * screen, else the screen finishes.
     */
    private void registUserInfoSuccess(LoginResult result, UserIdentifiedResult userInfoResult) {
        if (userInfoResult.getRetCode() == 0) {
            userInfoResult.getData().getUser().setUserName(result.getUserName());
            setUserInfo(result, userInfoResult);
            Intent intent = new Intent(getContext(), NewLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


            sendSomeBroadcast(0);
            if (TextUtils.isEmpty(result.getNickName())) {
                UpdateNickNameActivity.gotoUpdateNickNameActivityForResult(this, 2);
            } else {
                if (TextUtils.isEmpty(result.getMobile())) {
                    UpdateMobilePhoneActivity.gotoUpdateMobilePhoneActivityForResult(this, 2, 0);
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.close_exit);
                }
            }

            // Runs after the routing above, whichever branch was taken.
            HuanXinLoginOrRegisterUtils.getInstance(this).getHXUserInfo(this, UserManager.getInstance(), false);
        } else {
            // For a non-zero retCode, this screen is relaunched with CLEAR_TOP and the current one
            // finishes.
            Intent intent = new Intent(getContext(), NewLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            overridePendingTransition(0, R.anim.close_exit);
        }
    }

    /**
     * Needs retCode 0 and a non-null result; anything else only shows the failure toast. On
     * success it stores the user, stops the socket push, posts LoginSuccessEvent and schedules a
     * push reconnect. It then routes on whether user name and mobile are empty, so exactly one of
     * four branches runs. Example: name "abc" with an empty mobile takes the third branch and
     * finishes with LOGINED_RESPONSE_CODE.
     */
    private void getUserInfoSuccess(LoginResult result, UserIdentifiedResult userInfoResult) {
        boolean isNewUser = false;
        if (userInfoResult.getRetCode() == 0 && result != null) {
            showToast(getString(R.string.tip_login_success));
            setUserInfo(result, userInfoResult);
            // Push is stopped before the delayed firstConnect, so it restarts under the new login.
            JrjSocketPushEasyNet.getIns().stop();
            EventBus.getDefault().post(new LoginSuccessEvent());
            // The reconnect runs 1000 ms later on handler. freeObjs cancels it if it has not run
            // yet.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PushMessageControl.getIns().firstConnect();
                }
            }, 1000);
            // Both name and mobile are empty. This opens the first completion screen with
            // param_type 2, the passport id, the token, and a new-user flag that is true when
            // getNew_user() is 2. onActivityResult handles the outcome under UPDATE_RESPONSE_CODE.
            if (StringUtils.isEmpty(UserManager.getInstance().getUserName()) && StringUtils.isEmpty(UserManager.getInstance().getMobile())) {
                Intent intent = new Intent(this, FindPass1Activity.class);
                intent.putExtra("param_type", 2);
                intent.putExtra("passport_id", UserManager.getInstance().getUserId());
                intent.putExtra("sp_token", UserManager.getInstance().getAccessToken());
                isNewUser = userInfoResult.getData().getNew_user() == 2;
                intent.putExtra("BUNDLE_PARAM_NEWUSER", isNewUser);
                startActivityForResult(intent, UPDATE_RESPONSE_CODE);
                overridePendingTransition(0, R.anim.close_exit);
            } else if (!StringUtils.isEmpty(UserManager.getInstance().getMobile()) && StringUtils.isEmpty(UserManager.getInstance().getUserName())) {
                Intent intent = new Intent(this, FindPass2Activity.class);
                intent.putExtra("param_type", 3);
                intent.putExtra("phone_num", UserManager.getInstance().getMobile());
                intent.putExtra("passport_id", UserManager.getInstance().getUserId());
                intent.putExtra("sp_token", UserManager.getInstance().getAccessToken());
                isNewUser = userInfoResult.getData().getNew_user() == 2;
                intent.putExtra("BUNDLE_PARAM_NEWUSER", isNewUser);
                startActivityForResult(intent, UPDATE_RESPONSE_CODE);
                overridePendingTransition(0, R.anim.close_exit);
            } else if (StringUtils.isEmpty(UserManager.getInstance().getMobile()) && !StringUtils.isEmpty(UserManager.getInstance().getUserName())) {
                setResult(LOGINED_RESPONSE_CODE);
                sendSomeBroadcast(1);
                finish();
                overridePendingTransition(0, R.anim.close_exit);
            } else {
                // Both are set. A new user gets the questionnaire. Otherwise a non-empty
                // targetActivity is opened. In every case the code below still sets the result and
                // finishes this screen.
                isNewUser = userInfoResult.getData().getNew_user() == 2;
                if (isNewUser) {
                    startActivity(new Intent(getContext(), QuestionnaireActivity.class));
                    overridePendingTransition(R.anim.open_enter, 0);
                } else if (!StringUtils.isEmpty(targetActivity)) {
                    if ("com.quanorio.tougu.activity.OpenConsultingActivity".equals(targetActivity) && UserManager.getInstance().isTougu()) {
                    }
                    try {
                        Class pushStrClass = Class.forName(targetActivity);
                        if (pushStrClass != null) {
                            // The consulting target goes through the ask presenter. The variant
                            // with resource id 2, name and id is used only when both
                            // BUNDLE_PARAM_NAME and BUNDLE_PARAM_ID extras are non-empty.
                            if ("com.quanorio.tougu.activity.OpenConsultingActivity".equals(targetActivity)) {
                                Intent intent = getIntent();
                                String name = intent.getStringExtra("BUNDLE_PARAM_NAME");
                                String id = intent.getStringExtra("BUNDLE_PARAM_ID");
                                if (StringUtils.isEmpty(name) || StringUtils.isEmpty(id)) {
                                    goToAskStockActivity(this);
                                } else {
                                    goToAskStockActivity(this, 2, name, id);
                                }
                            } else {
                                // Any other target gets this activity's own launch intent, extras
                                // included, redirected to the loaded class, with username and
                                // userid added.
                                Intent rebackIntent = getIntent();
                                rebackIntent.putExtra("username", UserManager.getInstance().getUserName());
                                rebackIntent.putExtra("userid", UserManager.getInstance().getUserId());
                                rebackIntent.setClass(this, pushStrClass);
                                startActivity(rebackIntent);
                            }
                            overridePendingTransition(R.anim.open_enter, 0);
                        }
                    } catch (ClassNotFoundException e) {
                        // An unknown class name is only logged, and the login still finishes
                        // below.
                        Logger2.error("====", e.getMessage());
                    }

                }

                setResult(LOGINED_RESPONSE_CODE);
                sendSomeBroadcast(1);
                finish();
                overridePendingTransition(0, R.anim.close_exit);
            }

            // Runs after all four branches.
            HuanXinLoginOrRegisterUtils.getInstance(this).getHXUserInfo(this, UserManager.getInstance(), false);
        } else {
            showToast(getString(R.string.tip_login_fail));
        }
    }


    public void setmSsoHandler(SsoHandler mSsoHandler) {
        this.mSsoHandler = mSsoHandler;
    }

    /**
     * Every result first goes to the SSO handler, if one is set. For UPDATE_RESPONSE_CODE, result
     * 1031 completes the login with broadcast type 2. Any other result from those screens, such as
     * the default cancelled result, clears the stored user info, so leaving profile completion
     * undoes the login.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (requestCode == UPDATE_RESPONSE_CODE && resultCode == 1031) {
            setResult(LOGINED_RESPONSE_CODE);
            sendSomeBroadcast(2);
            finish();
            overridePendingTransition(0, R.anim.close_exit);
        } else if (requestCode == UPDATE_RESPONSE_CODE) {
            UserManager.getInstance().clearUserInfo(this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 广播
     *
     * @param loginType
     */
    private void sendSomeBroadcast(int loginType) {
        //老用户本地自选处理
        String groupName = "default";
        // The local default group is read with token "0" before logOut below, so its stocks are
        // added to SyncOldUser.gStockCodeAll before the local store is logged out.
        String token = String.valueOf(0L);
        List<MyStockListItem> localGroupStockList = LocalStockManagePresent.getDefault().getLocalGroupStockList(groupName, token);
        if (null != localGroupStockList && localGroupStockList.size() > 0) {
            SyncOldUser.gStockCodeAll.addAll(localGroupStockList);
        }

        //自选模块本地处理
        LocalStockManagePresent.getDefault().logOut();
        // Sent both app-wide and through LocalBroadcastManager, so receivers registered either way
        // get the login-success action.
        NewLoginActivity.this.sendBroadcast(new Intent("JRJ_ACTION_LOGIN_SUCCESS"));
        LocalBroadcastManager.getInstance(NewLoginActivity.this).sendBroadcast(new Intent("JRJ_ACTION_LOGIN_SUCCESS"));

        // Type 0 comes from registration and adds the register-success action. Type 1 comes from
        // login and adds a refresh. Type 2 comes from onActivityResult and sends only the common
        // actions above.
        switch (loginType) {

            case 0:
                NewLoginActivity.this.sendBroadcast(new Intent("JRJ_SELF_MANAGE_RECREATEVIEW"));
                NewLoginActivity.this.sendBroadcast(new Intent("JRJ_ACTION_REGIST_SUCCESS"));

                break;
            case 1:
                NewLoginActivity.this.sendBroadcast(new Intent("JRJ_SELF_MANAGE_RECREATEVIEW"));
                NewLoginActivity.this.sendBroadcast(new Intent("JRJ_SELF_MANAGE_REFRESH"));

                break;
        }
    }

    /**
     * Anonymous subclasses tie presenter callbacks to this screen. Each callback picks its
     * fragment by pager index: 0 is account, anything else is quick. Button status 0 is set when a
     * login starts, and 3 when it ends, fails, or the user-info request ends.
     */
    private void initPresenter() {
        mLoginRegisterPresenter = new LoginRegisterPresenter(this) {
            @Override
            public void onLoginStart(Request reqTag) {
                super.onLoginStart(reqTag);
                setTabEnable(false);
                if (mViewPager.getCurrentItem() == 0) {
                    mAccountLoginFragment.setBtnStatus(0);
                } else {
                    mQuickLoginFragment.setBtnStatus(0);
                }
            }

            // Saves the login name typed in the visible fragment, but only if it is non-empty. It
            // then writes the result and requests user info with a final argument of false.
            @Override
            public void onLoginSuccess(LoginResult result) {
                super.onLoginSuccess(result);
                NewLoginActivity.this.hideSoftInput();
                //write_record
                if (mViewPager.getCurrentItem() == 0) {
                    if (mAccountLoginFragment != null && !TextUtils.isEmpty(mAccountLoginFragment.getLoginName())) {
                        CommonUtils2.saveLastLoginName(mAccountLoginFragment.getLoginName(), getContext());
                    }
                } else {
                    if (mQuickLoginFragment != null && !TextUtils.isEmpty(mQuickLoginFragment.getLoginName())) {
                        CommonUtils2.saveLastLoginName(mQuickLoginFragment.getLoginName(), getContext());
                    }
                }

                LoginResult.writeNewLoginResult(getContext(), result);
                mUserInfoPresenter.getUserInfo(result, false, false);
            }

            @Override
            public void onLoginEnd() {
                super.onLoginEnd();
                setTabEnable(true);
                if (mViewPager.getCurrentItem() == 0) {
                    mAccountLoginFragment.setBtnStatus(3);
                } else {
                    mQuickLoginFragment.setBtnStatus(3);
                }
            }

            // Only the account page reads the failure detail. For a LoginBaseResult it resets the
            // button, clears the captcha input and reloads the captcha image before picking a
            // toast by result code. The quick page only resets its button.
            @Override
            public void onLoginFail(int retCode, String errorMsg, Object vObject) {
                super.onLoginFail(retCode, errorMsg, vObject);
                if (mViewPager.getCurrentItem() == 0) {
                    if (null != vObject && vObject instanceof LoginBaseResult) {
                        if (mAccountLoginFragment != null) {
                            mAccountLoginFragment.setBtnStatus(3);
                            mAccountLoginFragment.clearCheckCode();
                            mAccountLoginFragment.getVerifyImg();
                        }
                        LoginBaseResult result = (LoginBaseResult) vObject;
                        if (result.getShowVerifyCode().equals("1")) {
                            showVerifyCode();
                        }
                        // Codes 1, -1, 2, 4 and 6 each map to a fixed message. Code 3 asks for the
                        // captcha if its area is hidden, or reports a wrong captcha if it is
                        // shown. Code 7 reveals the captcha area with no toast. Any other code
                        // shows the network error with the code appended; for example, 5 gives the
                        // message followed by "(5)".
                        if (result.getResultCode() == 1) {
                            showToast(NewLoginActivity.this.getString(R.string.tip_user_psw_error));
                        } else if (result.getResultCode() == -1) {
                            showToast(NewLoginActivity.this.getString(R.string.tip_invalid_arguments));
                        } else if (result.getResultCode() == 2) {
                            showToast(NewLoginActivity.this.getString(R.string.tip_host_error));
                        } else if (result.getResultCode() == 4) {
                            showToast(NewLoginActivity.this.getString(R.string.tip_account_unexsist));
                        } else if (result.getResultCode() == 6) {
                            showToast(NewLoginActivity.this.getString(R.string.tip_continue_input_error_5));
                        } else if (result.getResultCode() == 3) {
                            if (mAccountLoginFragment.getValLayoutVisibility() == View.GONE) {
                                showToast(NewLoginActivity.this.getString(R.string.tip_input_checkcode));
                            } else {
                                showToast("图片验证码错误，请重新输入");
                            }

                        } else if (result.getResultCode() == 7) {
                            mAccountLoginFragment.setValLayoutVisibility(View.VISIBLE);
                        } else {
                            showToast(NewLoginActivity.this.getString(R.string.tip_net_error) + "(" + result.getResultCode() + ")");
                        }
                    } else {
                        // If the failure object is not a LoginBaseResult, the transport retCode is
                        // shown instead, followed by "!".
                        showToast(NewLoginActivity.this.getString(R.string.tip_net_error) + "(" + retCode + ")!");
                    }
                } else {
                    if (mQuickLoginFragment != null) {
                        mQuickLoginFragment.setBtnStatus(3);
                    }
                }

            }
        };

        // Success hides the keyboard and routes to getUserInfoSuccess. The register callback
        // routes to registUserInfoSuccess. The end callback re-enables the tabs and resets the
        // button on the visible fragment.
        mUserInfoPresenter = new UserInfoPresenter(this) {
            @Override
            public void onGetUserInfoSuccess(LoginResult result, UserIdentifiedResult userInfoResult) {
                super.onGetUserInfoSuccess(result, userInfoResult);
                NewLoginActivity.this.hideSoftInput();
                getUserInfoSuccess(result, userInfoResult);
            }

            @Override
            public void onRegisterUserInfoSuccess(LoginResult result, UserIdentifiedResult userInfoResult) {
                super.onRegisterUserInfoSuccess(result, userInfoResult);
                registUserInfoSuccess(result, userInfoResult);
            }

            @Override
            public void onGetUserInfoEnd() {
                super.onGetUserInfoEnd();
                setTabEnable(true);
                if (mViewPager.getCurrentItem() == 0) {
                    mAccountLoginFragment.setBtnStatus(3);
                } else {
                    mQuickLoginFragment.setBtnStatus(3);
                }
            }
        };
    }


    /**
     * Frees LoginManager, unregisters the receiver registered through registerWXCodeReceiver,
     * drops both fragment references, and removes any pending handler posts, including the delayed
     * push reconnect, before setting handler to null.
     */
    @Override
    protected void freeObjs() {
        super.freeObjs();
        if (mLoginManager != null) {
            mLoginManager.free();
            mLoginManager = null;
        }
        if (mWXCodeReceiver != null) {
            NewLoginActivity.this.unregisterReceiver(mWXCodeReceiver);
            mWXCodeReceiver = null;
        }
        if (mAccountLoginFragment != null) {
            mAccountLoginFragment = null;
        }
        if (mQuickLoginFragment != null) {
            mQuickLoginFragment = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public static void gotoNewLoginActivity(Context mContext) {
        Intent intent = new Intent(mContext, NewLoginActivity.class);
        // CLEAR_TOP without NEW_TASK, unlike goToLoginActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    /**
     * Serves the fixed fragment list built in initViewPager, so the list order is the page order.
     */
    class LoginWithRegistFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public LoginWithRegistFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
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
}
