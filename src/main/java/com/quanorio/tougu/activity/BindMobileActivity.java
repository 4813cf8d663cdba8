/*
 * Binds a mobile number to the current user. The user types a number, a password and a check code.
 * The code button asks CheckCodeRequest for a code; if the result code is not negative, the button
 * starts its tick, and a thread sends message 1 to uiHandler after 10 seconds, which shows a hint
 * offering a voice code. Tapping the hint opens a dialog that requests the voice code. The OK
 * button checks the fields and calls BindMobileRequest.bind. On success the user's status and
 * mobile are saved in UserManager, and the activity returns RESULT_OK with the number in
 * MOBILE_NUM and finishes.
 */
package com.quanorio.tougu.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.dialog.CustomDialog;
import com.quanorio.tougu.views.IntervalView;

import unnamed.BindMobileRequest;
import com.quanorio.tougu.net.result.user.BindMobileResult;
import unnamed.CheckCodeRequest;
import unnamed.CheckCodeResult;
import unnamed.InputValidator;
import unnamed.StringUtils;
import unnamed.UserManager;

/**
 * 绑定手机号界面
 */
public class BindMobileActivity extends BaseActivity {
    private final int requestType = 1;
    private Thread thread;
    private EditText mobileInput, pswInput, codeInput;
    private ImageView pswToggle;
    private IntervalView codeButton;
    private TextView voiceHintView;
    /**
     * True while the password is masked; each tap on the toggle flips it after swapping the
     * transformation and the icon.
     */
    private boolean pswHidden = true;
    private Handler uiHandler;
    private BindMobileRequest bindRequest;
    private CheckCodeRequest checkCodeRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        setPageTitle(getString(R.string.regist_new_bindMobile));
        initViews();
        initRequests();
        // Handles only message 1, which makes the voice-code hint visible if the view exists.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    if (voiceHintView != null) {
                        voiceHintView.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    }

    /**
     * Checks mobile, then password, then code. The first empty field gets a toast and false is
     * returned. Only emptiness is checked here, not format.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(mobileInput.getText())) {
            showToast(getString(R.string.tip_input_mobile));
            return false;
        } else if (TextUtils.isEmpty(pswInput.getText())) {
            showToast(getString(R.string.tip_input_psw));
            return false;
        } else if (TextUtils.isEmpty(codeInput.getText())) {
            showToast(getString(R.string.tip_input_checkcode));
            return false;
        }
        return true;
    }

    private void initViews() {
        mobileInput = (EditText) findViewById(R.id.tv_mobile);
        pswInput = (EditText) findViewById(R.id.tv_psw);
        codeInput = (EditText) findViewById(R.id.tv_checkcode);

        pswToggle = (ImageView) findViewById(R.id.img_pswstate);
        pswToggle.setOnClickListener(this);

        codeButton = (IntervalView) findViewById(R.id.btn_checkcode);
        codeButton.setOnClickListener(this);

        ((Button) findViewById(R.id.btn_ok)).setOnClickListener(this);
        voiceHintView = (TextView) findViewById(R.id.textView11);
        // The hint stays hidden until the countdown thread sends its message.
        voiceHintView.setVisibility(View.GONE);
        voiceHintView.setOnClickListener(this);
    }

    private void initRequests() {
        bindRequest = new BindMobileRequest(this) {
            @Override
            public void onSuccess(BindMobileResult response) {
                super.onSuccess(response);
                // The status and the mobile are saved and persisted before the result goes back,
                // so UserManager holds the new number by the time the caller resumes.
                UserManager.getInstance().setStatus("0");
                UserManager.getInstance().setMobile(mobileInput.getText().toString());
                UserManager.save(getContext(), UserManager.getInstance());
                showToast(getString(R.string.tip_mobile_bind_success));
                Intent data = new Intent();
                // The caller reads the bound number from the MOBILE_NUM extra.
                data.putExtra("MOBILE_NUM", mobileInput.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        };
        checkCodeRequest = new CheckCodeRequest(this) {
            @Override
            public void onSuccess(CheckCodeResult response) {
                super.onSuccess(response);
                // A negative result code starts neither the tick nor the countdown, so the voice
                // hint does not appear.
                if (response.getResultCode() >= 0) {
                    codeButton.tickOn();
                    startCountdown();
                }
            }

            @Override
            public void onMobileRegistered() {
                super.onMobileRegistered();
                showToast(getString(R.string.tip_mobile_registed));
            }

            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onFailed() {
                super.onFailed();
                // Undoes the tickOn state that a code request sets.
                codeButton.tickOff();
            }
        };
    }

    private void startCountdown() {
        //10秒后提示语音验证码
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 10 seconds off the UI thread, then sends message 1 to uiHandler so the
                    // hint is shown on the handler's thread.
                    Thread.sleep(10 * 1000);
                    Message msg = Message.obtain(uiHandler);
                    msg.what = 1;
                    if (uiHandler != null) uiHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_pswstate:
                if (pswHidden) {
                    pswInput.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    pswToggle.setImageDrawable(getResources().getDrawable(R.drawable.new_login_mimakai));
                } else {
                    pswInput.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    pswToggle.setImageDrawable(getResources().getDrawable(R.drawable.new_login_mimaguan));
                }
                pswHidden = !pswHidden;
                break;
            case R.id.btn_checkcode:
                // While the button is ticking, clicks are ignored; the early return also skips
                // super.onClick.
                if (codeButton.isRunning()) {
                    return;
                }
                // Hides the hint on every new request, so it shows again only after the next
                // countdown finishes.
                voiceHintView.setVisibility(View.GONE);
                checkCodeRequest.requestCheckCode(mobileInput.getText().toString(), true);
                break;
            case R.id.btn_ok:
                if (validateInput())
                    bindRequest.bind(mobileInput.getText().toString(), pswInput.getText()
                            .toString(), codeInput.getText().toString(), true);
                break;
            case R.id.textView11:
                showVoiceDialog();
                break;


            default:
                break;
        }
        // Runs after the switch for every click that did not return early.
        super.onClick(v);
    }

    private void showVoiceDialog() {
        final String mobile = mobileInput.getText().toString();
        // The voice dialog needs only a non-empty number that passes checkMobile; the password and
        // code fields are not required here.
        if (StringUtils.isEmpty(mobile)) showToast(getString(R.string.tip_input_mobile));
        else {
            //只检查手机合法性
            InputValidator.Result res = InputValidator.checkMobile(mobile);
            if (!res.valid) showToast(res.message);
            else {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(getString(R.string.txt_hint));
                builder.setMessage((CharSequence) getString(R.string.txt_voice_message));
                builder.setPositiveButton(getString(R.string.txt_get_voice_checkcode), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        checkCodeRequest.requestVoiceCheckCode(mobile);
                        if (di != null) di.dismiss();
                    }
                });
                builder.setNegativeButton(getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        if (di != null) di.dismiss();
                    }
                });
                Dialog dialog = builder.create();
                // The dialog can be closed only with its buttons, not by touching outside it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    /**
     * Starts the activity for a result with request code 10001, so the fragment gets RESULT_OK and
     * MOBILE_NUM in its onActivityResult.
     */
    public static void start(Fragment fragment) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), BindMobileActivity.class);
        fragment.startActivityForResult(intent, 10001);
    }
}
