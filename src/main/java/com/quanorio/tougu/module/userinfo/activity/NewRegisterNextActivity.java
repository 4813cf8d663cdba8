/*
 * Second registration step: it takes the phone number passed in the intent, lets the user enter a
 * password, and registers the account through LoginRegisterPresenter. On success it builds
 * loginBean from the result and copies the stocks saved without login into
 * SyncOldUser.gStockCodeAll. It then calls addFirstGroup, which asks for a group sync 2000 ms
 * after userAc succeeds, and getUserInfo, which fetches the server profile. When that request
 * returns retCode 0 it stores the session in UserManager and TradeConfig, starts the trade login
 * and sends the login broadcasts. Either way it closes this screen and opens the nickname screen.
 * loginBean must be set before getUserInfo runs, because the request headers and the success
 * handler both read it.
 */
package com.quanorio.tougu.module.userinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.presenter.LoginPresenter;
import com.quanorio.stock.trade.service.account.response.LoginPPResponse;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.userinfo.jsonbean.LoginBaseResult;
import com.quanorio.tougu.module.userinfo.jsonbean.UserIdentifiedResult;
import com.quanorio.tougu.module.userinfo.presenter.LoginRegisterPresenter;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.tougu.RegistResultBean;
import com.quanorio.tougu.presenter.IMyStockNewPresenter;
import com.quanorio.tougu.stock.SyncManager;
import com.quanorio.tougu.stock.SyncOldUser;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.views.ClearEditText;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.TradeConfig;

import java.util.List;
import java.util.Map;

import unnamed.ApiUrls4;
import unnamed.JsonRequest;
import unnamed.MyStockHolder;
import unnamed.UserManager;

/**
 * 注册下一界面
 */
public class NewRegisterNextActivity extends BaseActivity {

    /**
     * Filled from the BUNDLE_PHONE extra in onCreate; getStringExtra gives null when the extra is
     * absent. The value goes unchanged into doAccountRegister.
     */
    private String phoneNum = "";
    private ClearEditText registerPasswdEt;
    private ImageView imgPswState;
    /**
     * True while the password is masked; onClick flips it after each switch of the transformation
     * method.
     */
    private boolean isHidden = true;
    private LinearLayout registerLogin;
    private LoginRegisterPresenter mLoginRegisterPresenter;
    /**
     * Extra key written by both goto helpers and read in onCreate.
     */
    public static final String BUNDLE_PHONE = "phone";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneNum = getIntent().getStringExtra(BUNDLE_PHONE);
        initPresenter();

        setTitle("设置登录密码");
        setContentView(R.layout.account_activity_settingpw);
        imgPswState = (ImageView) findViewById(R.id.img_pswstate);
        registerPasswdEt = (ClearEditText) findViewById(R.id.register_passwd);
        registerLogin = (LinearLayout) findViewById(R.id.register_login);
        // The register button starts disabled and is enabled only by the text listener below.
        registerLogin.setEnabled(false);
        imgPswState.setOnClickListener(this);
        registerLogin.setOnClickListener(this);

        registerPasswdEt.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text enables the button, and no length or strength rule is checked
                // here. For example, typing "a" enables it and deleting back to empty disables it.
                if (editable != null && !TextUtils.isEmpty(editable)) {
                    registerLogin.setEnabled(true);
                } else {
                    registerLogin.setEnabled(false);
                }
            }
        });
    }

    private void initPresenter() {
        // Anonymous subclass of the presenter: failure is left to the superclass, and success
        // drives the whole post-registration chain.
        mLoginRegisterPresenter = new LoginRegisterPresenter(this) {
            @Override
            public void onAccountRegisterFail() {
                super.onAccountRegisterFail();
            }

            @Override
            public void onAccountRegisterSucces(RegistResultBean loginResultBean) {
                super.onAccountRegisterSucces(loginResultBean);
                /**
                 * 用户登录成功后保存登陆态信息
                 */
                NewRegisterNextActivity.this.loginBean = new LoginBaseResult();
                loginBean.setMobile(loginResultBean.getMobile());
                loginBean.setAccessToken(loginResultBean.getAccessToken());
                loginBean.setLoginToken(loginResultBean.getLoginToken());
                loginBean.setPassportId(loginResultBean.getPassportId());
                loginBean.setUserName(loginResultBean.getUserName());
                // Set to "0" here whatever the registration result holds; the value is later
                // copied into UserManager.
                loginBean.setIsNeedComplete("0");
                //合并老用户
                List<MyStockListItem> list = LocalStockManagePresent
                        .getDefault().getLocalGroupStockList(
                                "default",
                                String.valueOf(0L));
                // Reads the local "default" group for user id "0" (String.valueOf(0L)) and appends
                // it to the static SyncOldUser.gStockCodeAll. This happens before logOut is called
                // on the same manager.
                if (list != null && list.size() > 0){
                    SyncOldUser.gStockCodeAll.addAll(list);
                }
                LocalStockManagePresent.getDefault().logOut();
                // Both calls start their own requests without waiting for each other; only
                // getUserInfo's success stores the session.
                addFirstGroup(loginBean.getPassportId());
                getUserInfo(loginBean.getPassportId());

            }

        };
    }

    /**
     * Posted by addFirstGroup. It reads the user id from UserManager when it runs, so it uses
     * whatever id getUserInfo's success has stored by then.
     */
    Runnable mSyncGroup = new Runnable() {
        @Override
        public void run() {
            // The return value of getInstance is not used; syncGroups is called statically with
            // false as its second argument.
            SyncManager.getInstance();
            SyncManager.syncGroups(UserManager.getInstance().getUserId(), false);
        }
    };

    //第一次登录  需要创建默认自选股组
    private void addFirstGroup(String passportId){
        IMyStockNewPresenter myStockPresenter = new IMyStockNewPresenter(this) {

            @Override
            public void onUserAcSuccess(String userId) {
                super.onUserAcSuccess(userId);
                // A new Handler binds to the looper of the thread running this callback, and
                // mSyncGroup runs on that thread 2000 ms later.
                Handler myHandler = new Handler();
                myHandler.postDelayed(mSyncGroup, 2000L);
            }
        };

        // Starts the userAc request for the new passport id; only its success callback schedules
        // the group sync.
        myStockPresenter.userAc(passportId);
    }
    /**
     * 标记自己的用户信息
     */
    private LoginBaseResult loginBean;
    /**
     * The URL is built by formatting passportId into ApiUrls4.USER_IDENTIFY. A progress dialog is
     * shown from onStart until onEnd.
     */
    private void getUserInfo(String passportId) {
        String requestURL = String.format(ApiUrls4.USER_IDENTIFY, passportId);

        JsonRequest<UserIdentifiedResult> request = new JsonRequest<UserIdentifiedResult>(0, requestURL, null,
                new RequestHandlerListener<UserIdentifiedResult>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        showDialog(request);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        hideDialog(request);
                    }

                    @Override
                    public void onFailure(String requestURL, int statusCode, String strMessage, Object resultObj) {
                        // On failure only the server message is shown; no session is stored and
                        // this screen stays open.
                        showToast(strMessage);
                    }

                    @Override
                    public void onSuccess(String requestURL, UserIdentifiedResult resultObj) {
                        // The toast is shown before retCode is checked. Both branches close this
                        // screen and open the nickname screen, but only retCode 0 with a non-null
                        // loginBean stores the login state.
                        showToast("注册成功");
                        if (resultObj.getRetCode() == 0 && loginBean != null) {
                            //保存后台登陆状态信息
                            UserManager.getInstance().setPassportId(loginBean.getPassportId());
                            UserManager.getInstance().setUserId(loginBean.getPassportId());
                            UserManager.getInstance().setLoginName(loginBean.getUserName());
                            // The display user name comes from the server profile, while the login
                            // name comes from the registration result.
                            UserManager.getInstance().setUserName(resultObj.getData().getUser().getUserName());
                            UserManager.getInstance().setLoginToken(loginBean.getLoginToken());
                            UserManager.getInstance().setAccessToken(loginBean.getAccessToken());
                            UserManager.getInstance().setIsAdviser(resultObj.getData().getIsAdviser());
                            UserManager.getInstance().setMobile(loginBean.getMobile());
                            UserManager.getInstance().setIsNeedComplete(loginBean.getIsNeedComplete());
                            UserManager.getInstance().setTouguUserBean(resultObj.getData().getUser());

                            // Persists the singleton only after all of its fields have been set
                            // above.
                            UserManager.saveUserInfo(NewRegisterNextActivity.this, UserManager.getInstance());


                            MyStockHolder.jrjUserSSoid = loginBean.getPassportId();
                            // The trade login uses the same passport id and access token;
                            // mTradeLoginiPresenter is created when this activity object is
                            // constructed.
                            NewRegisterNextActivity.this.mTradeLoginiPresenter.login(loginBean.getPassportId(), loginBean.getAccessToken());

                            TradeConfig.saveSooLoginState(loginBean.getPassportId(), loginBean.getUserName(), resultObj.getData().getUser().getUserName(), loginBean.getLoginToken(),
                                    loginBean.getAccessToken(), resultObj.getData().getUser().getHeadImage());
                            AppInfo.setLoginData(System.currentTimeMillis());

                            // SelfActivity1's receiver listens for "JRJ_SELF_MANAGE_RECREATEVIEW"
                            // and resets its userType when it arrives.
                            NewRegisterNextActivity.this.sendBroadcast(new Intent("JRJ_SELF_MANAGE_RECREATEVIEW"));
                            NewRegisterNextActivity.this.sendBroadcast(new Intent("JRJ_ACTION_LOGIN_SUCCESS"));
                            //是否需要完善昵称（1是，0否）
                            NewRegisterNextActivity.this.finish();
                            // Uses close_exit as the exit animation with no enter animation; the
                            // nickname screen is started with request code 0 after finish() has
                            // been requested.
                            NewRegisterNextActivity.this.overridePendingTransition(0, R.anim.close_exit);
                            UpdateNickNameActivity.gotoUpdateNickNameActivityForResult(NewRegisterNextActivity.this, 0);
                        } else {
                            NewRegisterNextActivity.this.finish();
                            NewRegisterNextActivity.this.overridePendingTransition(0, R.anim.close_exit);
                            UpdateNickNameActivity.gotoUpdateNickNameActivityForResult(NewRegisterNextActivity.this, 0);
                        }
                    }
                }, UserIdentifiedResult.class) {

            @Override
            public void addCustomHeader(Map<String, String> headerMap) {
                // Headers are filled from loginBean when the request is built and sent, which is
                // after onAccountRegisterSucces has set it.
                headerMap.put("passportId", loginBean.getPassportId());
                headerMap.put("accessToken", loginBean.getAccessToken());
            }
        };

        send(request);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_pswstate:
                // While masked, the password is switched to plain text and the open-eye drawable
                // is shown; otherwise it is masked again with the closed-eye drawable.
                if (isHidden) {
                    registerPasswdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imgPswState.setImageDrawable(getResources().getDrawable(R.drawable.new_login_mimakai));
                } else {
                    registerPasswdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imgPswState.setImageDrawable(getResources().getDrawable(R.drawable.new_login_mimaguan));
                }
                // Puts the cursor back at the end of the text after the transformation method
                // changes.
                registerPasswdEt.setSelection(registerPasswdEt.getText().length());
                isHidden = !isHidden;
                break;
            case R.id.register_login:
                // Appending "" turns the Editable into a String for the presenter.
                mLoginRegisterPresenter.doAccountRegister(phoneNum, registerPasswdEt.getText() + "");
                break;
            default:
                break;
        }
    }

    /**
     * Field initializer that runs during construction, before onCreate, passing this activity to
     * the presenter.
     */
    private LoginPresenter mTradeLoginiPresenter=new LoginPresenter(this){
        @Override
        public void onPassportLogin(LoginPPResponse response) {
            super.onPassportLogin(response);
        }
    };

    /**
     * Both helpers put the phone under BUNDLE_PHONE and start this screen with request code 10005;
     * this one starts it from a support Fragment.
     */
    public static void gotoNewRegisterNextActivityForResult(Fragment fragment, String phone) {
        Intent intent = new Intent(fragment.getActivity(), NewRegisterNextActivity.class);
        intent.putExtra(BUNDLE_PHONE, phone);
        fragment.startActivityForResult(intent, 10005);
    }

    public static void gotoNewRegisterNextActivityForResult(Activity activity, String phone) {

        Intent intent = new Intent(activity, NewRegisterNextActivity.class);
        intent.putExtra(BUNDLE_PHONE, phone);
        activity.startActivityForResult(intent, 10005);
    }


}
