/*
 * Phone-plus-SMS-code login form that reuses the registration layout with the agreement tip
 * hidden. Tapping get-code clears the code field, hides the voice-code link and asks
 * CheckCodePresenter to check the phone. Its onCheckPhoneNum callback then either shows a toast
 * and resets the countdown, or requests the code. After the code is sent, a posted runnable queues
 * a delayed SHOW_YUYIN message so the voice-code link appears later. A successful voice request
 * changes that link's text, and a delayed CHANGE_YUYIN_TXT puts the original label back. Submit
 * puts the button into loading and passes phone and code to LoginRegisterPresenter.doQuickLogin;
 * handler exists from onCreateView until onDestroyView clears its queue.
 */
package com.quanorio.tougu.module.userinfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.views.IntervalView;
import com.quanorio.myviews.NewButton;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.userinfo.Constant;
import com.quanorio.tougu.module.userinfo.activity.NewRegisterNextActivity;
import com.quanorio.tougu.module.userinfo.presenter.CheckCodePresenter;
import com.quanorio.tougu.module.userinfo.presenter.LoginRegisterPresenter;
import com.quanorio.tougu.views.ClearEditText;

import unnamed.ApiEndpoints;

/**
 * 这个fragment为输入手机号+ 验证码的方式
 */
public class QuickLoginFragment extends BaseFragment {
    public static final int REGISTER = 0;
    public static final int LOGIN = 1;

    private ClearEditText registerPhoneEt;
    private ClearEditText registerValCodeEt;
    protected IntervalView tv_getVal;
    protected TextView tv_getYuyin;
    protected NewButton btnSubmit;
    protected Intent mIntent;
    protected LoginRegisterPresenter mLoginRegisterPresenter;
    /**
     * Created in onCreateView after initPresenter; the presenter callbacks only use it once the
     * user has tapped a button.
     */
    private Handler handler;
    private CheckCodePresenter mCheckCodePresenter;

    /**
     * Message codes handled by handler.
     */
    private final int SHOW_YUYIN = 1;
    private final int CHANGE_YUYIN_TXT = 2;

    /**
     * Keeps the intent and presenter in fields; no arguments Bundle is used.
     */
    public static QuickLoginFragment getInstance(Intent intent, LoginRegisterPresenter loginRegisterPresenter) {
        QuickLoginFragment fragment = new QuickLoginFragment();
        fragment.mIntent = intent;
        fragment.mLoginRegisterPresenter = loginRegisterPresenter;
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_fragment_register,container,false);
        initPresenter();
        initView(view);

        // A Handler built with no Looper argument binds to the creating thread, here the one
        // running onCreateView. SHOW_YUYIN reveals the voice link, and CHANGE_YUYIN_TXT restores
        // its original HTML label.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==SHOW_YUYIN){
                    tv_getYuyin.setVisibility(View.VISIBLE);
                }else if(msg.what==CHANGE_YUYIN_TXT){
                    tv_getYuyin.setText(Html.fromHtml(getActivity().getResources().getString(R.string.regist_yuyinval)));
                }
            }
        };
        return view;

    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            // The null token removes every pending message and runnable, so no delayed update
            // touches the destroyed views or calls getActivity after detach.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    /**
     * Both buttons start disabled. Get-code is enabled while the phone is non-empty, and submit
     * while both phone and code are non-empty: phone "138" with no code enables only get-code.
     */
    protected void initView(View view) {

        registerPhoneEt = (ClearEditText) view.findViewById(R.id.register_phone);
        registerValCodeEt = (ClearEditText) view.findViewById(R.id.register_val_code);

        tv_getVal = (IntervalView) view.findViewById(R.id.register_getVal);
        tv_getVal.setOnClickListener(this);
        tv_getYuyin=(TextView)view.findViewById(R.id.register_getYuyinVal);
        // Html.fromHtml renders the markup in the string resource; the same call in handleMessage
        // restores this label.
        tv_getYuyin.setText(Html.fromHtml(getActivity().getResources().getString(R.string.regist_yuyinval)));
        tv_getYuyin.setOnClickListener(this);
        tv_getYuyin.setVisibility(View.GONE);
        (view.findViewById(R.id.tv_register_agreement_tip)).setVisibility(View.GONE);

        btnSubmit = (NewButton) view.findViewById(R.id.btn_submit);
        btnSubmit.setButtonText(R.string.txt_login);
        btnSubmit.setOnClickListener(this);
        btnSubmit.setEnabled(false);
        tv_getVal.setEnabled(false);
        registerPhoneEt.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0
                        && !TextUtils.isEmpty(registerValCodeEt.getText())) {
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setEnabled(false);
                }
                if (s != null && s.length() > 0 ){
                    tv_getVal.setEnabled(true);
                } else {
                    tv_getVal.setEnabled(false);
                }
            }
        });
        registerValCodeEt.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0 &&
                        !TextUtils.isEmpty(registerPhoneEt.getText())) {
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setEnabled(false);
                }
            }
        });
    }

    private void initPresenter() {
        // Each override calls super first, then updates this fragment's views.
        mCheckCodePresenter = new CheckCodePresenter(this) {
            @Override
            public void onGetCodeStart() {
                super.onGetCodeStart();
                tv_getVal.start();
            }

            @Override
            public void onGetCodeSuccess() {
                super.onGetCodeSuccess();
                // Removing before posting keeps at most one pending runnable. The runnable also
                // drops any queued SHOW_YUYIN message, so a repeated success restarts the delay
                // instead of stacking.
                handler.removeCallbacks(showYuYinRunnable);
                handler.post(showYuYinRunnable);
            }

            @Override
            public void onGetCodeFailure() {
                super.onGetCodeFailure();
                tv_getVal.reset();
            }

            @Override
            public void onCheckPhoneNum(boolean required, String phoneNum) {
                super.onCheckPhoneNum(required, phoneNum);
                // When required is false, the toast appears and the countdown is reset. Otherwise
                // the code is requested for the phone field's current text, not the phoneNum
                // argument.
                if (!required) {
                    showToast(getContext().getString(R.string.tip_mobile_unexsist_check));
                    tv_getVal.reset();
                } else {
                    mCheckCodePresenter.getCheckCode(registerPhoneEt.getText().toString());
                }
            }

            @Override
            public void onGetVoiceSuccess() {
                super.onGetVoiceSuccess();
                // The confirmation text stays up until the delayed CHANGE_YUYIN_TXT message
                // restores the link label.
                tv_getYuyin.setText(R.string.tip_yuyin_code_send);
                handler.removeCallbacks(changeYuYinTxtRunnable);
                handler.post(changeYuYinTxtRunnable);
            }

            @Override
            public void onVerifyCode(boolean success) {
                super.onVerifyCode(success);
                if(success) {
                    // On a verified code, opens NewRegisterNextActivity for a result with the
                    // phone field's text.
                    NewRegisterNextActivity.gotoNewRegisterNextActivityForResult(QuickLoginFragment.this, registerPhoneEt.getText() + "");
                }
            }
        };
    }

    public void onGetYuYinClicked() {
        String mobile = registerPhoneEt.getText().toString();
        // An empty phone shows a toast, and no voice request is sent.
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(getContext(), getString(R.string.tip_input_mobile), Toast.LENGTH_SHORT).show();
            return;
        }
        mCheckCodePresenter.sendVoiceRequest(mobile);
    }

    Runnable showYuYinRunnable=new Runnable() {
        @Override
        public void run() {
            // Skips scheduling when handler is null; the delay is Constant.SHOW_YUYIN_DELAYTIME.
            synchronized (QuickLoginFragment.this) {
                if (handler != null) {
                    handler.removeMessages(SHOW_YUYIN);
                    Message message = Message.obtain(handler);
                    message.what = SHOW_YUYIN;
                    handler.sendMessageDelayed(message, Constant.SHOW_YUYIN_DELAYTIME);
                }
            }
        }
    };

    Runnable changeYuYinTxtRunnable=new Runnable() {
        @Override
        public void run() {
            synchronized (QuickLoginFragment.this) {
                if (handler != null) {
                    handler.removeMessages(CHANGE_YUYIN_TXT);
                    Message message = Message.obtain(handler);
                    message.what = CHANGE_YUYIN_TXT;
                    // Restores the label after Constant.CHANGE_YUYIN_TXT_DELAYTIME, restarting any
                    // pending restore.
                    handler.sendMessageDelayed(message, Constant.CHANGE_YUYIN_TXT_DELAYTIME);
                }
            }
        }
    };


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_submit: {
                doQuickLogin(registerPhoneEt.getText() + "", registerValCodeEt.getText() + "");
            }
            break;
            case R.id.register_getVal: {
                // Taps during a running countdown are ignored, so no second code request starts.
                if (!tv_getVal.isRunning()) {
                    registerValCodeEt.setText("");
                    tv_getYuyin.setVisibility(View.GONE);
                    mCheckCodePresenter.checkPhoneNum(true, registerPhoneEt.getText().toString());
                }

                break;
            }
            case R.id.tv_register_agreement_tip:
                //用户协议
                WebViewActivity.gotoWebViewActivity(getActivity(),getString(R.string.txt_protocal), ApiEndpoints.USER_AGREEMENT);
                break;
            case R.id.register_getYuyinVal: {
                onGetYuYinClicked();
            }
            break;
            default:break;
        }
    }

    protected void doQuickLogin(String loginName, String valCode) {
        // Switching to loading first disables the button for the length of the request.
        setBtnStatus(0);
        mLoginRegisterPresenter.doQuickLogin(true, loginName, valCode);
    }


    protected void setEditEnable(boolean enable) {
        registerPhoneEt.setEnabled(enable);
        registerValCodeEt.setEnabled(enable);
    }

    public String getLoginName(){
        // Returns "" before the view exists.
        return registerPhoneEt != null ? registerPhoneEt.getText() + "" : "";
    }

    /**
     * Same mapping as the account form: 0 means loading and disabled, 1 to 3 set success, failure
     * or login text and enable the button. An unknown status just stops loading and enables it.
     */
    public void setBtnStatus(int status) {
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
}
