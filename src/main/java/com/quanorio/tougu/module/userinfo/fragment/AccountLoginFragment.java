/*
 * Shows the account login form, or, when the intent asks for auto login, sends the stored name and
 * password at once behind a half-transparent overlay. getInstance must supply the intent and
 * presenter before onCreateView, which reads the login type from that intent to pick a path. On
 * the normal path, submit is enabled only while both name and password are non-empty, and the last
 * login name is filled in. A captcha image is loaded, and the Set-Cookie header of its response is
 * kept in mCookie, which every doAcountLogin call receives. Public methods such as setBtnStatus,
 * setValLayoutVisibility, clearCheckCode and setMobileNum let outside code update the form.
 */
package com.quanorio.tougu.module.userinfo.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.myviews.NewButton;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.activity.FindPass1Activity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.module.userinfo.presenter.LoginRegisterPresenter;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.ClearEditText;

import unnamed.ApiException;
import unnamed.ChineseCharFilter;
import unnamed.CommonUtils2;
import unnamed.HttpResponse2;
import unnamed.ImageRequest;
import unnamed.Logger2;
import unnamed.RequestManager;
import unnamed.Response2;

/**
 * 帐号登录的界面
 */

public class AccountLoginFragment extends BaseFragment {
    /**
     * Values for the BUNDLE_PARAM_LOGIN_TYPE extra; any value other than LOGIN_TYPE_AUTO,
     * including a missing extra, gives the normal form.
     */
    public static final int LOGIN_TYPE_NORMAL = 0;          //这个界面为普通的账号登录界面
    public static final int LOGIN_TYPE_AUTO = 1;
    public static final String BUNDLE_PARAM_LOGIN_TYPE = "BUNDLE_PARAM_LOGIN_TYPE";
    /**
     * Only the auto path reads the name and password extras.
     */
    public static final String BUNDLE_PARAM_LOGIN_NAME = "BUNDLE_PARAM_LOGIN_NAME";
    public static final String BUNDLE_PARAM_LOGIN_PASSWD = "BUNDLE_PARAM_LOGIN_PASSWD";

    private ClearEditText loginName;
    private EditText passwd;
    private NewButton btnSubmit;
    private TextView findPass;
    /**
     * Captcha row; while it is visible, submit refuses an empty code.
     */
    private RelativeLayout valLayout;
    private ClearEditText mValCode;
    private ImageView mValImg;

    /**
     * Set-Cookie value from the latest captcha image response that carried one; null until then,
     * and sent unchanged with every login call.
     */
    private String mCookie;
    /**
     * Must be set through getInstance, because onCreateView dereferences it straight away.
     */
    private Intent mIntent;
    private LoginRegisterPresenter mLoginRegisterPresenter;

    /**
     * Stores the intent and presenter in plain fields rather than in an arguments Bundle.
     */
    public static AccountLoginFragment getInstance(Intent intent, LoginRegisterPresenter loginRegisterPresenter) {
        AccountLoginFragment fragment = new AccountLoginFragment();
        fragment.mIntent = intent;
        fragment.mLoginRegisterPresenter = loginRegisterPresenter;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        switch (mIntent.getIntExtra(BUNDLE_PARAM_LOGIN_TYPE,LOGIN_TYPE_NORMAL)) {
            case LOGIN_TYPE_AUTO: {
                view = initAutoLogin();
            } break;
            default:
                view = normalLogin(inflater,container);
                break;
        }
        return view;
    }

    /**
     * The login call passes a null captcha code and mCookie; this path never loads a captcha, so
     * mCookie is null on a fresh fragment.
     */
    private View initAutoLogin() {
        String loginName = mIntent.getStringExtra(BUNDLE_PARAM_LOGIN_NAME);
        String passwd = mIntent.getStringExtra(BUNDLE_PARAM_LOGIN_PASSWD);

        if(StringUtils.isEmpty(loginName) || StringUtils.isEmpty(passwd)) {
            //这种可能为异常情况
            //直接跳转到完整的登录框
            mIntent.setClass(getActivity(),NewLoginActivity.class);
            mIntent.putExtra(BUNDLE_PARAM_LOGIN_TYPE,LOGIN_TYPE_NORMAL);
            startActivity(mIntent);
            getActivity().finish();
        }

        // setContentView replaces the whole activity content with this overlay, and the same
        // FrameLayout is returned as the fragment view.
        getActivity().setTheme(android.R.style.Theme_Translucent);
        FrameLayout contentView = new FrameLayout(getActivity());
        contentView.setBackgroundColor(getResources().getColor(R.color.half_transparent));
        getActivity().setContentView(contentView);
        mLoginRegisterPresenter.doAcountLogin(false,loginName,passwd,null,mCookie);
        return contentView;
    }

    /**
     * Needs normalLogin to have run, since mValCode is only set there.
     */
    public void clearCheckCode() {
        mValCode.setText("");
    }

    public void setMobileNum(String mobileNum) {
        loginName.setText(mobileNum);
    }

    private void loginEvent(String value,String flag,String type) {

    }

    /**
     * Wires the form so that state stays in the fields; the watchers and click handlers below all
     * read the current field text.
     */
    private View normalLogin(LayoutInflater inflater,ViewGroup container) {
        View view = inflater.inflate(R.layout.login_fragment_accountlogin,container,false);
        this.loginName = (ClearEditText) view.findViewById(R.id.login_name);
        this.passwd = (EditText) view.findViewById(R.id.passwd);
        // The password field gets ChineseCharFilter as its only input filter.
        passwd.setFilters(new InputFilter[]{new ChineseCharFilter()});
        this.btnSubmit = (NewButton) view.findViewById(R.id.btn_submit);
        btnSubmit.setButtonText(R.string.txt_login);
        btnSubmit.setOnClickListener(this);
        // Both watchers keep one rule: submit is enabled only when both fields are non-empty. Each
        // one checks its own Editable against the other field, so name "a" with password "" stays
        // disabled, and typing "1" into the password enables it.
        loginName.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0 && !TextUtils.isEmpty(passwd.getText())){
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setEnabled(false);
                }
            }
        });
        passwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0 && !TextUtils.isEmpty(loginName.getText())){
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setEnabled(false);
                }
            }
        });
        //记录上一次登录的用户名，方便登录
        btnSubmit.setEnabled(false);
        // Submit starts disabled; a filled-in name alone does not meet the rule, so the password
        // is still needed.
        String loginName1 = CommonUtils2.getLastLoginName(getActivity());
        if (!StringUtils.isEmpty(loginName1)){
            loginName.setText(loginName1);
            // Puts the cursor after the filled-in name.
            loginName.setSelection(loginName1.length());
        }
        loginName.setOnTextClearListener(new ClearEditText.OnTextClearListener() {
            @Override
            public void onClear() {
                // Clearing the name through the clear action also resets the stored last login
                // name to null.
                CommonUtils2.saveLastLoginName(null, getActivity());
            }
        });
        findPass = (TextView) view.findViewById(R.id.find_pass);
        findPass.setOnClickListener(this);

        valLayout = (RelativeLayout) view.findViewById(R.id.new_login_val_layout);
        ImageView valRefresh = (ImageView) view.findViewById(R.id.new_login_val_refresh);
        valRefresh.setOnClickListener(this);
        this.mValCode = (ClearEditText) view.findViewById(R.id.new_login_val_code);
        this.mValImg = (ImageView) view.findViewById(R.id.new_login_val_img);
        mValImg.setOnClickListener(this);
        // The image is fetched on every form creation, whether or not the captcha row is shown, so
        // mCookie is filled before the first submit.
        getVerifyImg();
        return view;
    }

    public String getLoginName(){
        // Returns "" before the view exists; concatenating with "" turns the Editable into a
        // String.
        return loginName != null ? loginName.getText() + "" : "";
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Checks run in order: name, then password, then captcha (only when its row is visible).
        // The first failure shows a toast, and break skips the login call.
        switch (view.getId()) {
            case R.id.btn_submit: {
                String loginName = this.loginName.getText().toString();
                if (TextUtils.isEmpty(loginName)) {
                    showToast(getString(R.string.tip_input_username));
                    break;
                }
                String passwd = this.passwd.getText().toString();
                if (TextUtils.isEmpty(passwd)) {
                    showToast(getString(R.string.tip_input_psw));
                    break;
                }
                // Read even when the row is hidden, so a hidden row sends whatever the field
                // holds, usually "".
                String valCode = mValCode.getText().toString();
                if (valLayout.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(valCode)) {
                        showToast(getString(R.string.tip_input_checkcode));
                        break;
                    }
                }

                mLoginRegisterPresenter.doAcountLogin(false, loginName, passwd, valCode, mCookie);
            } break ;

            case R.id.find_pass:
                Intent viewIntent = new Intent(getActivity(), FindPass1Activity.class);
                startActivity(viewIntent);
                break;
            case R.id.new_login_val_img:
            case R.id.new_login_val_refresh:{
                getVerifyImg();
            }break;
            default:
                break;
        }
    }

    private void setEditEnable(boolean enable) {
        this.loginName.setEnabled(enable);
        this.passwd.setEnabled(enable);
    }

    /**
     * Maps status to the button: 0 shows a spinner with the in-progress text and disables it; 1, 2
     * and 3 set success, failure or plain login text and enable it. An unknown status keeps the
     * text but still stops loading and enables the button. stopLoading runs first so a spinner
     * from status 0 is always cleared.
     */
    public void setBtnStatus(int status) {
        Log.i("test","status === " + status);
        if (btnSubmit != null) {
            boolean enable = true;
            btnSubmit.stopLoading();
            int resId = -1;
            switch (status) {
                case 0: {
                    resId = R.string.new_login_ing;
                    enable = false;
                    btnSubmit.startLoading();
                }
                break;
                case 1:{
                    resId = R.string.new_login_success;
                }
                break;
                case 2: {
                    resId = R.string.new_login_failure;
                }
                break;
                case 3: {
                    // Label from the hyphenate easeui library's resources rather than this app's.
                    resId = com.hyphenate.easeui.R.string.login;
                }
                break;
            }
            if (resId != -1) {
                btnSubmit.setButtonText(resId);
            }
            btnSubmit.setEnabled(enable);
        }
    }

    public int getValLayoutVisibility() {
        // Returns -1 before the view exists, which no View visibility constant equals.
        return valLayout != null ? valLayout.getVisibility() : -1;
    }

    public void setValLayoutVisibility(int visibility) {
        if (valLayout != null) {
            valLayout.setVisibility(visibility);
            // Showing the row fetches a fresh image and with it a fresh cookie.
            if(visibility == View.VISIBLE) {
                getVerifyImg();
            }
        }
    }

    public void getVerifyImg() {
        // The current millisecond timestamp makes each request URL unique.
        String url = String.format("https://passport.example/register/service/create?v=%s",System.currentTimeMillis());
        //获取图片验证码接口
        ImageRequest request = new ImageRequest(url,
                new Response2.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        try {
                            mValImg.setImageBitmap(response);

                        } catch (Exception e) {

                            // An exception while setting the bitmap is only logged; failed
                            // requests are ignored by the empty error listener.
                            Logger2.error("e", e.getMessage());
                        }
                    }
                }, 0, 0, Bitmap.Config.ARGB_8888,
                new Response2.ErrorListener() {
                    @Override
                    public void onErrorResponse(ApiException error) {

                    }
                }) {
            @Override
            protected Response2<Bitmap> parseNetworkResponse(HttpResponse2 response) {
                // Captures the cookie before the normal bitmap parse. It only overwrites when the
                // header is present, so an earlier cookie survives a response without one.
                if (response.headers.get("Set-Cookie") != null){
                    mCookie = response.headers.get("Set-Cookie");
                }
                return super.parseNetworkResponse(response);
            }
        }
        ;
        // Requests go through the shared queue from RequestManager.
        RequestManager.getQueue().add(request);
    }


}
