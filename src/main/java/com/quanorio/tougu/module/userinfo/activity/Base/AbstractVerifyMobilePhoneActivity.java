/*
 * Base activity for screens that verify a phone number with an SMS code. It inflates a shared
 * layout and wires the phone field, the code field, the countdown button, the voice-code link and
 * the submit button, and it hands network work to a CheckCodePresenter subclass built in
 * initPresenter. Tapping the countdown button checks the number first. The check callback then
 * shows a toast, lets a subclass take over through doCheckPhoneNumBiz, or requests the code. A
 * successful request shows the voice-code link after a delay, sent through the handler. Submitting
 * sends the phone and code for verification, and a success goes to the abstract doVerifyCodeBiz.
 * When the phone input panel is not visible, the logged-in user's stored mobile replaces the
 * field.
 */
package com.quanorio.tougu.module.userinfo.activity.Base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.views.IntervalView;
import com.quanorio.myviews.NewButton;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.userinfo.Constant;
import com.quanorio.tougu.module.userinfo.presenter.CheckCodePresenter;
import com.quanorio.tougu.views.ClearEditText;

import unnamed.UserManager;

/**
 * 所有和手机验证相关页面的抽象Activity
 * 其中包含了手机号码，获取验证码，标题栏等公用元素
 */
public abstract class AbstractVerifyMobilePhoneActivity extends BaseActivity {

    /**
     * 手机号输入区外层，不可见时使用当前用户的手机号
     */
    public View verifyPhoneEditTextPanel;
    /**
     * 手机号输入区
     */
    public ClearEditText verifyPhoneEdittextEt;
    /**
     * 获取验证码倒计时
     */
    public IntervalView tv_getVal;

    /**
     * 验证码输入框
     */
    public ClearEditText verifyValCodeEt;

    /**
     * 验证码正下文案提示
     */
    public TextView verifyPhoneCenterTip;

    protected TextView tv_getYuyin;

    /**
     * 获取验证码
     */
    private CheckCodePresenter mCheckCodePresenter;

    /**
     * 业务类型，在跟服务端通信时用到
     */
    public int bizType;
    /**
     * 提交按钮
     */
    public NewButton btnSubmit;

    /**
     * 顶部提示文案
     */
    public TextView verifyPhoneTopTip;
    /**
     * 顶部提示文案外层
     */
    public View verifyPhoneTopPanel;
    /**
     * 底部提示文案
     */
    public TextView verifyPhoneBottomTip;

    /**
     * Created in onCreate once the views exist. It receives the delayed messages that reveal the
     * voice-code link or restore its text.
     */
    private Handler handler;

    /**
     * Message codes for the handler: SHOW_YUYIN makes the voice link visible, and CHANGE_YUYIN_TXT
     * puts back its initial HTML text.
     */
    private final int SHOW_YUYIN = 1;
    private final int CHANGE_YUYIN_TXT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.userinfo_activity_verify_mobilephone);

        // The presenter is built before the views. Its overrides only touch view fields when a
        // callback arrives, and by then initViews has filled those fields.
        initPresenter();
        initViews();
        // Built after initViews, so handleMessage can rely on tv_getYuyin being set.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SHOW_YUYIN) {
                    tv_getYuyin.setVisibility(View.VISIBLE);
                } else if (msg.what == CHANGE_YUYIN_TXT) {
                    // Replaces the "sent" text that onGetVoiceSuccess put on the link with the
                    // original prompt.
                    tv_getYuyin.setText(Html.fromHtml(getResources().getString(R.string.regist_yuyinval)));
                }
            }
        };
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void initViews() {

        verifyPhoneTopTip = (TextView) this.findViewById(R.id.verify_phone_top_tip);
        verifyPhoneTopPanel = this.findViewById(R.id.verify_phone_top_panel);
        verifyPhoneEditTextPanel = this.findViewById(R.id.verify_phone_edittext_panel);
        verifyPhoneEdittextEt = (ClearEditText) this.findViewById(R.id.verify_phone_edittext_et);
        tv_getVal = (IntervalView) this.findViewById(R.id.tv_getVal);
        verifyValCodeEt = (ClearEditText) this.findViewById(R.id.verify_val_code);
        verifyPhoneCenterTip = (TextView) this.findViewById(R.id.verify_phone_center_tip);
        tv_getYuyin = (TextView) findViewById(R.id.tv_getYuyinVal);
        tv_getYuyin.setText(Html.fromHtml(getResources().getString(R.string.regist_yuyinval)));
        tv_getYuyin.setOnClickListener(this);
        // The voice link stays hidden until a code request succeeds and the delay has passed.
        tv_getYuyin.setVisibility(View.GONE);
        tv_getVal.setOnClickListener(this);
        btnSubmit = (NewButton) this.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        btnSubmit.setEnabled(false);

        // Both buttons start disabled, and the text listeners below enable them as input arrives.
        tv_getVal.setEnabled(false);
        verifyPhoneBottomTip = (TextView) this.findViewById(R.id.verify_phone_bottom_tip);
        verifyPhoneEdittextEt.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Submit needs both fields filled: a typed phone with an empty code field keeps it
                // disabled.
                if (s == null || s.length() <= 0 || TextUtils.isEmpty(verifyValCodeEt.getText())) {
                    btnSubmit.setEnabled(false);
                } else {
                    btnSubmit.setEnabled(true);
                }
                // The get-code button stays enabled with an empty field only while the phone panel
                // is hidden, because getPhoneNum then uses the stored mobile.
                if ((s == null || s.length() <= 0) && verifyPhoneEditTextPanel.getVisibility() == View.VISIBLE) {
                    tv_getVal.setEnabled(false);
                } else {
                    tv_getVal.setEnabled(true);
                }
            }
        });

        verifyValCodeEt.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the phone listener: an empty phone field only blocks submit while its
                // panel is visible.
                if (s == null || s.length() <= 0 || (verifyPhoneEditTextPanel.getVisibility() == View.VISIBLE && TextUtils.isEmpty(verifyPhoneEdittextEt.getText()))) {
                    btnSubmit.setEnabled(false);
                } else {
                    btnSubmit.setEnabled(true);
                }
            }
        });
    }

    public void initPresenter() {
        mCheckCodePresenter = new CheckCodePresenter(this) {
            @Override
            public void onCheckPhoneNum(boolean mobilePhone, String val) {
                super.onCheckPhoneNum(mobilePhone, val);
                //业务类型为0且手机号已经存在时提示
                if (mobilePhone && getBizType() == 0) {
                    showToast(getContext().getString(R.string.tip_mobile_exsist_check));
                    tv_getVal.reset();
                } else if (!doCheckPhoneNumBiz(mobilePhone, val)) {
                    mCheckCodePresenter.getCheckCode(getPhoneNum());
                }
            }

            @Override
            public void onVerifyCode(boolean success) {
                super.onVerifyCode(success);
                // Only a successful verification reaches the subclass; a failure gets only the
                // presenter's base handling.
                if (success) {
                    doVerifyCodeBiz(success);
                }
            }

            @Override
            public void onGetCodeStart() {
                super.onGetCodeStart();
                //获取验证码按钮变成倒计时状态
                tv_getVal.start();
            }

            @Override
            public void onGetCodeSuccess() {
                super.onGetCodeSuccess();
                //延迟显示语音验证码入口
                handler.removeCallbacks(showYuYinRunnable);
                handler.post(showYuYinRunnable);
            }

            @Override
            public void onGetVoiceSuccess() {
                super.onGetVoiceSuccess();
                tv_getYuyin.setText(R.string.tip_yuyin_code_send);
                // Same restart pattern: the "sent" text stays up for the delay, and then the
                // handler restores the original prompt.
                handler.removeCallbacks(changeYuYinTxtRunnable);
                handler.post(changeYuYinTxtRunnable);
            }

            @Override
            public void onGetCodeFailure() {
                super.onGetCodeFailure();
                //获取验证码按钮恢复成初始状态
                tv_getVal.reset();
            }
        };
    }

    /**
     * Subclasses may override this to report a biz type other than the field.
     */
    protected int getBizType() {
        return bizType;
    }

    /**
     * 进行手机号检查后的后续业务处理
     *
     * @param mobilePhone 该手机号是否注册过
     * @param val         手机号
     * @return 返回true时不再获取验证码
     */
    public boolean doCheckPhoneNumBiz(boolean mobilePhone, String val) {
        // The default false means a code is always requested after the check, except in the
        // registered, biz type 0 case.
        return false;
    }

    public void doSubmit(String phoneNum, String verifyCode) {
        // The biz type sent for verification comes from getBizType, so overrides of it apply here
        // too.
        mCheckCodePresenter.verifyCode(true, phoneNum, verifyCode, getBizType());
    }

    public abstract void doVerifyCodeBiz(boolean mobilePhone);

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                // Appending to "" turns the Editable into a String.
                doSubmit(getPhoneNum(), verifyValCodeEt.getText() + "");
                break;
            case R.id.tv_getVal:
                // Taps during the countdown are ignored. Otherwise the old code is cleared and the
                // voice link hidden before the check starts the presenter callback chain.
                if (!tv_getVal.isRunning()) {
                    verifyValCodeEt.setText("");
                    tv_getYuyin.setVisibility(View.GONE);
                    mCheckCodePresenter.checkPhoneNum(true, getPhoneNum());
                }
                break;
            case R.id.tv_getYuyinVal:
                onGetYuYinClicked();
                break;
            default:
                break;
        }

    }

    public void onGetYuYinClicked() {
        String phone = getPhoneNum();
        // A voice request with no phone shows a toast and sends nothing.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getContext(), getString(R.string.tip_input_mobile), Toast.LENGTH_SHORT).show();
        } else {
            mCheckCodePresenter.sendVoiceRequest(phone);
        }
    }

    private String getPhoneNum() {
        // Panel hidden means the logged-in user's mobile is used; panel visible means the typed
        // text, turned into a String.
        return verifyPhoneEditTextPanel.getVisibility() != View.VISIBLE ? UserManager.getInstance().getMobile() : "" + verifyPhoneEdittextEt.getText();
    }

    //延迟显示语音验证码入口
    Runnable showYuYinRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (AbstractVerifyMobilePhoneActivity.this) {
                if (handler != null) {
                    // Drops any pending show message so only the latest success counts; the link
                    // appears Constant.SHOW_YUYIN_DELAYTIME after it.
                    handler.removeMessages(SHOW_YUYIN);
                    Message message = Message.obtain(handler);
                    message.what = SHOW_YUYIN;
                    handler.sendMessageDelayed(message, Constant.SHOW_YUYIN_DELAYTIME);
                }

            }
        }
    };

    //延迟恢复语音验证码文字
    Runnable changeYuYinTxtRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (AbstractVerifyMobilePhoneActivity.this) {
                if (handler != null) {
                    // Drops any pending restore so the text change follows the latest voice
                    // success, Constant.CHANGE_YUYIN_TXT_DELAYTIME later.
                    handler.removeMessages(CHANGE_YUYIN_TXT);
                    Message message = Message.obtain(handler);
                    message.what = CHANGE_YUYIN_TXT;
                    handler.sendMessageDelayed(message, Constant.CHANGE_YUYIN_TXT_DELAYTIME);
                }

            }
        }
    };

}
