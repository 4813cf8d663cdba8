/*
 * Screen where a user binds a mobile number by entering the number, a password and an SMS
 * verification code. Tapping the code button asks CheckCodePresenter to check the number, and its
 * onCheckPhoneNum callback either warns or requests the code. A successful send schedules, through
 * the handler, a delayed message that reveals a voice-code link. The OK button validates the three
 * fields and calls UserInfoPresenter.completeUserInfo. On success that updates and saves
 * UserManager and returns the number to the caller with RESULT_OK. freeObjs clears pending
 * messages and drops the presenters.
 */
package com.quanorio.tougu.module.userinfo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.tougu.views.IntervalView;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.dialog.CustomDialog;
import com.quanorio.tougu.module.userinfo.Constant;
import com.quanorio.tougu.module.userinfo.presenter.CheckCodePresenter;
import com.quanorio.tougu.module.userinfo.presenter.UserInfoPresenter;
import com.quanorio.tougu.net.result.BaseResult;
import com.quanorio.tougu.utils.DateUtils;

import java.util.Date;

import unnamed.PointLogManager;
import unnamed.UserManager;

public class BindMobileActivity extends BaseActivity {

    /**
     * The launch helpers below pass the literal 10001, which equals this value, so callers can
     * match it in onActivityResult.
     */
    public static final int REQUEST_CODE = 10001;
    /**
     * Extra key under which the bound number is returned in the result Intent.
     */
    public static final String MOBILE_NUM = "MOBILE_NUM";
    private CheckCodePresenter checkCodePresenter;
    private UserInfoPresenter mUserInfoPresenter;
    private EditText ed_Mobile;
    private EditText ed_Psw;
    private EditText ed_CheckCode;
    private ImageView imgPswState;
    /**
     * True while the password field is masked; each tap on imgPswState flips it.
     */
    private boolean isHidden = true;
    /**
     * tickOn is called when a code request starts, and tickOff on failure, on an existing number,
     * or at teardown; while isRunning is true, taps on it are ignored.
     */
    private IntervalView btn_CheckCode;
    /**
     * Voice-code link, hidden at start and again before each new code request, shown only by the
     * SHOW_YUYIN message.
     */
    private TextView mVoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //绑定手机号页
        PointLogManager.getInstance().addPointLog("path_wssjh_in", (DateUtils.format(new Date(), "yyyyMMddHHmmss")) + "+0");
        setContentView(R.layout.activity_bind_mobile);
        setTitle(getString(R.string.regist_new_bindMobile));
        initView();
        initPresenter();
        // Created after the presenters, and it handles only SHOW_YUYIN; the presenter callbacks
        // use this field when they fire later.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SHOW_YUYIN) {
                    mVoice.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * Checks mobile, password, then code, in that order, and toasts only the first empty one;
     * returns true only when all three are non-empty, with no format check.
     */
    private boolean checkValid() {
        boolean result = false;

        if (TextUtils.isEmpty(ed_Mobile.getText())) {
            showToast(getString(R.string.tip_input_mobile));
        } else if (TextUtils.isEmpty(ed_Psw.getText())) {
            showToast(getString(R.string.tip_input_psw));
        } else if (TextUtils.isEmpty(ed_CheckCode.getText())) {
            showToast(getString(R.string.tip_input_checkcode));
        } else {
            result = true;
        }

        return result;
    }

    protected void initView() {
        ed_Mobile = (EditText) findViewById(R.id.tv_mobile);
        ed_Psw = (EditText) findViewById(R.id.tv_psw);
        ed_CheckCode = (EditText) findViewById(R.id.tv_checkcode);
        imgPswState = (ImageView) findViewById(R.id.img_pswstate);
        imgPswState.setOnClickListener(this);
        btn_CheckCode = (IntervalView) findViewById(R.id.btn_checkcode);
        btn_CheckCode.setOnClickListener(this);
        ((Button) findViewById(R.id.btn_ok)).setOnClickListener(this);
        mVoice = (TextView) findViewById(R.id.textView11);
        mVoice.setVisibility(View.GONE);
        mVoice.setOnClickListener(this);

        ed_Mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initPresenter() {
        // Anonymous subclasses override the presenter callbacks, and each override calls super
        // first.
        mUserInfoPresenter = new UserInfoPresenter(this) {

            @Override
            public void onCompleteUserInfoSuccess(BaseResult userInfoResult) {
                super.onCompleteUserInfoSuccess(userInfoResult);

                // Marks completion with "0" and stores the number as it reads in the field when
                // the callback runs, then saves UserManager.
                UserManager.getInstance().setIsNeedComplete("0");
                UserManager.getInstance().setMobile(ed_Mobile.getText().toString());
                UserManager.saveUserInfo(getContext(), UserManager.getInstance());
                showToast(BindMobileActivity.this.getString(R.string.tip_mobile_bind_success));
                Intent intent = new Intent();
                // The caller gets the number under MOBILE_NUM; the custom exit animation is
                // applied right after finish.
                intent.putExtra(MOBILE_NUM, ed_Mobile.getText().toString());
                BindMobileActivity.this.setResult(RESULT_OK, intent);
                BindMobileActivity.this.finish();
                BindMobileActivity.this.overridePendingTransition(0, R.anim.close_exit);
            }
        };

        checkCodePresenter = new CheckCodePresenter(this) {
            @Override
            public void onCheckPhoneNum(boolean needToGetCode, String codeMessage) {
                super.onCheckPhoneNum(needToGetCode, codeMessage);
                if (needToGetCode) {
                    showToast(getContext().getString(R.string.tip_mobile_exsist_check));
                    btn_CheckCode.tickOff();
                } else {
                    checkCodePresenter.getCheckCode(ed_Mobile.getText().toString());
                }
            }

            @Override
            public void onGetCodeStart() {
                super.onGetCodeStart();
                btn_CheckCode.tickOn();
            }

            @Override
            public void onGetCodeSuccess() {
                super.onGetCodeSuccess();
                // Removing first keeps a single queued runnable. The runnable then drops any
                // pending SHOW_YUYIN before sending a new one, so a second success restarts the 30
                // s wait instead of stacking messages.
                handler.removeCallbacks(showYuYinRunnable);
                handler.post(showYuYinRunnable);
            }

            @Override
            public void onGetCodeFailure() {
                super.onGetCodeFailure();
                btn_CheckCode.tickOff();
            }

            @Override
            public void onGetVoiceSuccess() {
                super.onGetVoiceSuccess();
            }
        };
    }

    private Handler handler;
    private final int SHOW_YUYIN = 1;
    /**
     * Checks handler for null under the activity lock because freeObjs sets handler to null.
     */
    Runnable showYuYinRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (BindMobileActivity.this) {
                if (handler != null) {
                    handler.removeMessages(SHOW_YUYIN);
                    Message msg = Message.obtain(handler);
                    msg.what = SHOW_YUYIN;
                    handler.sendMessageDelayed(msg, Constant.SHOW_YUYIN_DELAYTIME);
                }
            }
        }

    };

    private Thread thread;

    @Override
    protected void freeObjs() {
        super.freeObjs();
        if (thread != null) {
            thread = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (btn_CheckCode != null) {
            btn_CheckCode.tickOff();
            btn_CheckCode = null;
        }
        if (mUserInfoPresenter != null) {
            mUserInfoPresenter = null;
        }
        if (checkCodePresenter != null) {
            checkCodePresenter = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Every click that reaches the end of the switch also goes to super.onClick; title_left1
        // only logs here.
        switch (v.getId()) {
            case R.id.img_pswstate:
                if (isHidden) {
                    ed_Psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//设置为可以看到密码
                    //设置图片
                    imgPswState.setImageDrawable(getResources().getDrawable(R.drawable.new_login_mimakai));
                } else {
                    ed_Psw.setTransformationMethod(PasswordTransformationMethod.getInstance());//设置密码
                    //设置图片
                    imgPswState.setImageDrawable(getResources().getDrawable(R.drawable.new_login_mimaguan));
                }
                isHidden = !isHidden;
                break;
            case R.id.btn_checkcode:
                //获取验证码的按钮（点击验证码）
                PointLogManager.getInstance().addPointLog("click_wssjh_wxdl");
                // Returning here also skips super.onClick at the end.
                if (btn_CheckCode.isRunning()) return;
                mVoice.setVisibility(View.GONE);
                // The outcome arrives in onCheckPhoneNum, which decides whether a code is
                // requested.
                checkCodePresenter.checkPhoneNum(true, ed_Mobile.getText().toString());
                break;
            case R.id.textView11:
                onGetYuYinClicked();
                break;
            case R.id.btn_ok:
                //绑定手机号页 确定按钮
                if (checkValid()) {
                    PointLogManager.getInstance().addPointLog("path_wssjh_out", (DateUtils.format(new Date(), "yyyyMMddHHmmss")) + "+0");
                    // The arguments go in this order: code, mobile, password. The result arrives
                    // in onCompleteUserInfoSuccess.
                    mUserInfoPresenter.completeUserInfo(true, ed_CheckCode.getText().toString(), ed_Mobile.getText().toString(), ed_Psw.getText().toString());
                }
                break;
            case R.id.title_left1:
                PointLogManager.getInstance().addPointLog("click_wssjh_fh", (DateUtils.format(new Date(), "yyyyMMddHHmmss")) + "+0");
                break;

            default:
                break;
        }

        super.onClick(v);
    }

    /**
     * An empty number only shows a toast. Otherwise the number is captured at tap time, so the
     * dialog's confirm sends the voice request for that value even if the field changes while the
     * dialog is open. The dialog cannot be dismissed by touching outside it.
     */
    private void onGetYuYinClicked() {
        final String num = ed_Mobile.getText().toString();
        if (TextUtils.isEmpty(num)) {
            Toast.makeText(getContext(),
                    getString(R.string.tip_input_mobile), Toast.LENGTH_SHORT)
                    .show();
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(getString(R.string.txt_hint));
            builder.setMessage(getString(R.string.txt_voice_message));

            builder.setPositiveButton(getString(R.string.txt_get_voice_checkcode),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            checkCodePresenter.sendVoiceRequest(num);

                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });

            builder.setNegativeButton(getString(R.string.txt_cancel),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });

            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }


    /**
     * Starts the screen for a result with request code 10001.
     */
    public static void gotoBindMobileActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, BindMobileActivity.class);
        activity.startActivityForResult(intent, 10001);
    }

    /**
     * Same as above, but the result is delivered to the fragment.
     */
    public static void gotoBindMobileActivity(Fragment fragment) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), BindMobileActivity.class);
        fragment.startActivityForResult(intent, 10001);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen. startActivity returns
     * no result, so MOBILE_NUM does not come back on this path.
     */
    public static void gotoBindMobileActivity(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, BindMobileActivity.class);
        context.startActivity(intent);
    }
}
