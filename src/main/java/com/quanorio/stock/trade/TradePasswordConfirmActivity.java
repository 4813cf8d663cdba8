/*
 * Asks the user to confirm a password before continuing, either as six digits in a grid or as
 * free-length masked text, with an in-app keyboard as the input source. On creation it queries a
 * keep-alive status through the presenter. Each response sets the online-time label and decides
 * whether an image validation code is also required, through the vcode flag. Keystrokes go into
 * StringCache buffers and are copied back to whichever view the keyboard is bound to. checkPwd
 * sends the password, online-time id and optional code, and onCheckPwdResponse either finishes
 * with a success broadcast, reopens input, or shows a retry dialog. The three windows (input
 * panel, time-set dialog, retry dialog) are switched through currentWindowType and
 * updateWindowView.
 */
package com.quanorio.stock.trade;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.myviews.ValidCodeView;
import com.quanorio.myviews.keyboard.PasswordKeyboardLayout;
import com.quanorio.stock.trade.dialogs.PasswordRetryDialog;
import com.quanorio.stock.trade.dialogs.TradeOnlineTimeSetDialog;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.presenter.TradeAccountPasswordPresent;
import com.quanorio.stock.trade.service.BaseResponse;
import com.quanorio.stock.trade.service.account.response.OrderTypeConfigResponse;
import com.quanorio.stock.trade.service.trade.response.KeepAliveResponse;
import com.quanorio.stock.trade.utils.BitmapUtils;
import com.quanorio.stock.trade.utils.OrderTypeConfig;
import com.quanorio.stock.trade.utils.StringCache;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.AppOper;
import com.quanorio.trade.base.JRJAppApplication;
import com.jungly.gridpasswordview.GridPasswordView;

import unnamed.MaskTransformation;
import unnamed.R;

public class TradePasswordConfirmActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = TradePasswordConfirmActivity.class.getName();

    /**
     * Password buffer capacity in six-digit mode, and also the minimum grid length checkPwd
     * accepts in that mode.
     */
    private static final int SIX_NUM_LEN = 6;
    /**
     * Password buffer capacity used while the free-length field is shown; updatePasswordView
     * switches between this and SIX_NUM_LEN.
     */
    private static final int NO_SIX_NUM_LEN = 20;

    //交易密码错误
    private static final int PASSWORD__ERROR = 701031;
    //图片验证码错误
    private static final int VALIDCODE_ERROR = 701032;
    //验证码过期
    private static final int VALIDCODE_OUT_TIME = 701033;
    //验证码空
    private static final int VALIDCODE_EMPTY = 701034;

    private static final String DEFAULT_PASSWORD_FORGET_OPINIONID = "170660";

    /**
     * Mask character the free-length field displays in place of each typed character.
     */
    private static final String DEFAULT_TRANSFORMATION = "●";
    /**
     * Validation code buffer capacity, and the exact code length onInputChangedUpdateConfirmStatus
     * requires before a confirm button is enabled.
     */
    private static final int validCodeMaxLen = 4;


    /**
     * Intent extra holding a fully qualified class name; after a successful check that class is
     * started with this activity's current intent.
     */
    public static final String BUNDLE_PARAM_TARGET_ACTIVITY = "BUNDLE_PARAM_TARGET_ACTIVITY";
    /**
     * Broadcast action sent on every successful check, whether or not a target activity is set.
     */
    public static final String ACTION_PASSWORD_CONFIRM_SUCCESS = "JRJ_ACTION_PASSWORD_CONFIRM_SUCCESS";

    private View password_input_root_ly;

    private TextView password_avable_time_set;
    private ImageView password_dialog_close;

    private TextView password_type_exchange;

    private View password_six_num_ly;
    private View password_no_six_num_ly;

    private GridPasswordView password_six_num;
    private TextView password_no_six_num;
    private ValidCodeView password_six_num_validview;
    private ValidCodeView password_no_six_num_validview;

    private View password_six_num_confirm_ly;
    private View password_six_num_confirm;
    private View password_no_six_num_clear;
    private View password_no_six_num_confirm;

    /**
     * Current password capacity; setMaxLen keeps it equal to the capacity of mPasswordBuff.
     */
    private int maxLen = SIX_NUM_LEN;
    private PasswordType currentPasswordType = PasswordType.SIX_NUM;
    /**
     * Which of the three windows should be visible; it only takes effect when updateWindowView
     * runs.
     */
    private WindowType currentWindowType = WindowType.WINDOW_PASSWORD_INPUT;

    /**
     * Keyboard input is stored here first and then written back into the visible field, so this
     * buffer, not the view, is the source for getPassword.
     */
    private StringCache mPasswordBuff = new StringCache(maxLen);
    /**
     * Holds the validation code typed through the in-app keyboard; it is cleared whenever a new
     * code image is requested or the mode switches.
     */
    private StringCache mValidBuff = new StringCache(validCodeMaxLen);


    TradeOnlineTimeSetDialog tradeOnlineTimeSetDialog;
    PasswordRetryDialog passwordRetryDialog;

    /**
     * Latest keep-alive response; it stays null until the first reply, and until then no
     * validation code is required and the fallback image is used.
     */
    KeepAliveResponse mKeepAliveResponse;


    private String targetActivity;

    /**
     * Selects which input layout is shown: the six-cell grid or the free-length masked field.
     */
    enum PasswordType {
        SIX_NUM,
        NO_SIX_NUM,
    }

    /**
     * The three mutually exclusive windows: the password input panel, the online-time dialog and
     * the password-retry dialog.
     */
    enum WindowType {
        WINDOW_PASSWORD_INPUT,
        WINDOW_PASSWORD_ONLINE_SET,
        WINDOW_PASSWORD_ERROR,
    }

    /**
     * Online-time choice sent with each check as its type id; it starts as WholeDay and is
     * replaced by keep-alive replies or by confirming the time dialog.
     */
    private TradeOnlineTimeSetDialog.TimeType onlineTime = TradeOnlineTimeSetDialog.TimeType.WholeDay;


    /**
     * Returns to the input window and empties both code fields and the code buffer, then requests
     * keep-alive again, since a fresh code image only arrives in that reply.
     */
    public void onValidCodeError() {
        currentWindowType = WindowType.WINDOW_PASSWORD_INPUT;

        //清空验证码输入框
        password_no_six_num_validview.getCodeInput().setText("");
        password_six_num_validview.getCodeInput().setText("");

        clearValidCode();
        updateWindowView();

        queryValidCode();
    }

    /**
     * Switches to the retry dialog; the caller sets the dialog message afterwards, which relies on
     * this call having created the dialog.
     */
    public void onPasswordError() {
        currentWindowType = WindowType.WINDOW_PASSWORD_ERROR;
        updateWindowView();
    }

    /**
     * Presenter whose callbacks are overridden here; the base class is constructed with this
     * activity, and the requests it sends are answered through these two methods.
     */
    TradeAccountPasswordPresent tradeAccountPasswordPresent = new TradeAccountPasswordPresent(this) {
        @Override
        public void onKeepAliveReponse(KeepAliveResponse response) {
            super.onKeepAliveReponse(response);
            mKeepAliveResponse = response;
            if (mKeepAliveResponse != null && mKeepAliveResponse.getData() != null) {
                // The numeric keepAlive value from the server is mapped to a TimeType, whose
                // description is shown with the suffix "有效".
                onlineTime = TradeOnlineTimeSetDialog.TimeType.getTimeType(mKeepAliveResponse.getData().getKeepAlive());
                password_avable_time_set.setText(onlineTime.getTypeDes() + "有效");
                // Re-showing the input view makes it re-read the vcode flag and image from the
                // response just stored, so the code rows appear or hide to match.
                showPasswordInputView();
            }
        }

        @Override
        public void onCheckPwdResponse(BaseResponse response) {
            super.onCheckPwdResponse(response);
            // Return code 0 is success, positive codes are known error cases, and negative codes
            // close the screen.
            if (response.getRetcode() == 0) {
                JRJAppApplication.getInstance().getLoginUser().setPriorityAccessAccount(true);

                Intent successIntent = new Intent(ACTION_PASSWORD_CONFIRM_SUCCESS);
                sendBroadcast(successIntent);
                if (targetActivity != null) {
                    Class cls = null;
                    // If the stored class name cannot be resolved, the error is logged and no
                    // activity is started, but the screen still finishes.
                    try {
                        cls = Class.forName(targetActivity);
                    } catch (ClassNotFoundException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    if (cls != null) {
                        // The intent reused here is the latest one, because onNewIntent calls
                        // setIntent, so its extras are passed on to the target unchanged.
                        Intent targetIntent = TradePasswordConfirmActivity.this.getIntent();
                        targetIntent.setClass(TradePasswordConfirmActivity.this, cls);
                        TradePasswordConfirmActivity.this.startActivity(targetIntent);
                    }
                }


                finish();

            } else if (response.getRetcode() > 0) {
                switch (response.getRetcode()) {
                    case PASSWORD__ERROR:
                        // onPasswordError runs first, because it creates passwordRetryDialog
                        // through showPasswordRetryWindow; the findViewById on the next line would
                        // otherwise hit a null dialog on the first error.
                        onPasswordError();
                        ((TextView) passwordRetryDialog.findViewById(R.id.dialog_password_msg)).setText(response.getMsg());
                        break;
                    // All three validation-code failures share one path: show the server message
                    // if there is one, then clear the code and fetch a new image.
                    case VALIDCODE_ERROR:
                    case VALIDCODE_OUT_TIME:
                    case VALIDCODE_EMPTY:
                        if (!StringUtils.isBlank(response.getMsg())) {
                            makeToast(response.getMsg());
                        }
                        onValidCodeError();
                        break;
                    // Any other positive code shows its message and closes the screen.
                    default:
                        if (!StringUtils.isBlank(response.getMsg())) {
                            makeToast(response.getMsg());
                        }
                        finish();
                        break;
                }

            } else if (response.getRetcode() < 0) {
                if (!StringUtils.isBlank(response.getMsg())) {
                    makeToast(response.getMsg());
                }
                finish();
            }


        }
    };

    /**
     * Changes the capacity of the password buffer as well as the field; for example, switching to
     * free-length mode moves both from 6 to 20.
     */
    public void setMaxLen(int len) {
        this.maxLen = len;
        mPasswordBuff.setMaxLen(len);
    }

    private void addPassword(final String str) {
        mPasswordBuff.addStr(str);
    }

    private String getPassword() {
        return mPasswordBuff.getStr();
    }

    private void removePassword() {
        mPasswordBuff.removeStr();
    }

    private void clearPassword() {
        mPasswordBuff.clearStr();
    }

    private void addValidCode(final String str) {
        mValidBuff.addStr(str);
    }

    private String getValidCode() {
        return mValidBuff.getStr();
    }

    private void removeValidCode() {
        mValidBuff.removeStr();
    }

    private void clearValidCode() {
        mValidBuff.clearStr();
    }


    private LinearLayout m_keyboardLayout;

    private PasswordKeyboardLayout m_PasswordKeyboardLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_password_confirm_activity);
        initView();
        queryKeepAlive();
        Intent intent = getIntent();
        if (intent != null && !StringUtils.isBlank(intent.getStringExtra(BUNDLE_PARAM_TARGET_ACTIVITY))) {
            targetActivity = intent.getStringExtra(BUNDLE_PARAM_TARGET_ACTIVITY);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }


    private void initView() {
        password_input_root_ly = findViewById(R.id.password_input_root_ly);

        password_avable_time_set = (TextView) findViewById(R.id.password_avable_time_set);
        password_avable_time_set.setOnClickListener(this);
        password_dialog_close = (ImageView) findViewById(R.id.password_dialog_close);
        password_dialog_close.setOnClickListener(this);

        password_type_exchange = (TextView) findViewById(R.id.password_type_exchange);
        password_type_exchange.setOnClickListener(this);

        password_six_num_ly = findViewById(R.id.password_six_num_ly);
        password_six_num_ly.setOnClickListener(this);
        password_no_six_num_ly = findViewById(R.id.password_no_six_num_ly);

        // In six-digit mode without a required code, filling the grid submits automatically
        // through onInputFinish. When a code is required, submission waits for the confirm button.
        password_six_num = (GridPasswordView) findViewById(R.id.password_six_num);
        password_six_num.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                onInputChangedUpdateConfirmStatus();
            }

            @Override
            public void onInputFinish(String psw) {
                if (!passwordFailThreeTimes()){
                    checkPwd(psw);
                }
            }
        });

        // When the grid gains focus, the in-app keyboard is shown and bound to the grid. The code
        // input is made non-focusable so it cannot keep focus until it is touched again.
        password_six_num.setOnGridPasswordViewFocusListener(new GridPasswordView.a() {
            @Override
            public void showKeyBoard() {
                m_keyboardLayout.setVisibility(View.VISIBLE);
                m_PasswordKeyboardLayout.setBindView(password_six_num);

                password_six_num_validview.getCodeInput().clearFocus();
                password_six_num_validview.getCodeInput().setFocusable(false);
                password_six_num_validview.getCodeInput().setFocusableInTouchMode(false);
            }
        });

        password_no_six_num = (TextView) findViewById(R.id.password_no_six_num);
        // Tapping the free-length field binds the keyboard to it and takes focus away from its
        // code input, in the same way as the grid's focus listener.
        password_no_six_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_PasswordKeyboardLayout.setBindView(view);

                password_no_six_num_validview.getCodeInput().clearFocus();
                password_no_six_num_validview.getCodeInput().setFocusable(false);
                password_no_six_num_validview.getCodeInput().setFocusableInTouchMode(false);
            }
        });

        MaskTransformation maskTransformation = new MaskTransformation(DEFAULT_TRANSFORMATION);
        password_no_six_num.setTransformationMethod(maskTransformation);
        password_no_six_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // After each change the confirm state is recomputed, and the clear button is shown
                // only while the field has text.
                onInputChangedUpdateConfirmStatus();
                if (editable.length() > 0) {
                    password_no_six_num_clear.setVisibility(View.VISIBLE);
                } else {
                    password_no_six_num_clear.setVisibility(View.GONE);

                }
            }
        });

        password_no_six_num_clear = findViewById(R.id.password_no_six_num_clear);
        password_no_six_num_clear.setVisibility(View.GONE);
        // Clearing resets the view and the password buffer together; clearing only the view would
        // let the next keystroke bring the old characters back from the buffer.
        password_no_six_num_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password_no_six_num.setText("");
                password_no_six_num_confirm.setEnabled(false);
                password_no_six_num_clear.setVisibility(View.GONE);
                clearPassword();

            }
        });

        password_no_six_num_confirm = findViewById(R.id.password_no_six_num_confirm);
        password_no_six_num_confirm.setOnClickListener(this);

        initValidCodeView();
        initMyKeyBoard();

        // This runs last because it sets texts, which fires the text watchers. Those watchers use
        // the confirm button, clear button and code views assigned above.
        updatePasswordView();
    }

    private void initValidCodeView() {
        password_six_num_validview = (ValidCodeView) findViewById(R.id.password_six_num_validview);
        // Tapping the code image requests a new image through keep-alive and empties the six-digit
        // mode's code field and buffer.
        password_six_num_validview.getCodeImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryValidCode();
                clearValidCodeAndUpdateSixValidView();
            }
        });
        // Touching the code input binds the keyboard to it and restores its focusability, which
        // the password bindings had turned off. Returning true consumes the touch, so the view's
        // own touch handling does not run.
        password_six_num_validview.getCodeInput().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                m_PasswordKeyboardLayout.setBindView(view);
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                return true;
            }
        });
        password_six_num_validview.getCodeInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is replaced as a whole from the buffer on each keystroke, so the cursor
                // is moved back to the end.
                password_six_num_validview.getCodeInput().setSelection(editable.length());
                onInputChangedUpdateConfirmStatus();
            }
        });

        password_no_six_num_validview = (ValidCodeView) findViewById(R.id.password_no_six_num_validview);
        password_no_six_num_validview.getCodeImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryValidCode();
                clearValidCodeAndUpdateNoSixValidView();
            }
        });
        // This row and its confirm button are shown only when a code is required, since otherwise
        // the grid submits by itself.
        password_six_num_confirm_ly = findViewById(R.id.password_six_num_confirm_ly);
        password_six_num_confirm = findViewById(R.id.password_six_num_confirm);
        password_six_num_confirm.setOnClickListener(this);
        password_no_six_num_validview.getCodeInput().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                m_PasswordKeyboardLayout.setBindView(view);
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                return true;
            }
        });
        password_no_six_num_validview.getCodeInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same cursor fix as the six-digit code field: text set from the buffer would
                // otherwise leave the cursor at the start.
                password_no_six_num_validview.getCodeInput().setSelection(editable.length());
                onInputChangedUpdateConfirmStatus();
            }
        });

    }


    /**
     * When a code is required, the confirm button of the current mode is enabled only for a
     * non-empty password plus exactly 4 code characters. For example, "123456" with "ab3" stays
     * disabled, while "ab3d" enables it. Without a code, only the free-length confirm is toggled,
     * on non-empty text, because the six-digit row is hidden then.
     */
    private void onInputChangedUpdateConfirmStatus() {
        if (passwordFailThreeTimes()) {
            if (PasswordType.SIX_NUM.equals(currentPasswordType)) {
                if (password_six_num.getPassWord().length() > 0
                        && password_six_num_validview.getCodeInput().getText().length() == validCodeMaxLen) {
                    password_six_num_confirm.setEnabled(true);
                } else {
                    password_six_num_confirm.setEnabled(false);
                }
            } else {
                if (password_no_six_num.getText().length() > 0
                        && password_no_six_num_validview.getCodeInput().getText().length() == validCodeMaxLen) {
                    password_no_six_num_confirm.setEnabled(true);
                } else {
                    password_no_six_num_confirm.setEnabled(false);
                }
            }
        } else {
            if (!PasswordType.SIX_NUM.equals(currentPasswordType)) {
                if (password_no_six_num.getText().length() > 0) {
                    password_no_six_num_confirm.setEnabled(true);
                } else {
                    password_no_six_num_confirm.setEnabled(false);
                }
            }
        }
    }

    /**
     * Length is checked on the visible view, while the submitted value is the psw argument: the
     * grid's own text on auto-submit, or the buffer from the confirm buttons. The online time is
     * sent as its type id in string form, or an empty string when it is null.
     */
    private void checkPwd(String psw) {
        if (PasswordType.SIX_NUM.equals(currentPasswordType)) {
            if (password_six_num.getPassWord().length() < SIX_NUM_LEN) {
                makeToast("请输入六位密码");
                return;
            }
        } else {
            if (StringUtils.isEmpty(password_no_six_num.getText().toString())) {
                makeToast("请输入密码");
                return;
            }
        }

        // The typed code is sent only while the vcode flag is set; otherwise an empty code goes
        // with the request.
        if (passwordFailThreeTimes()) {
            tradeAccountPasswordPresent.checkPwd(psw, onlineTime != null ? onlineTime.getTypeId() + "" : "", getValidCode());
        } else {
            tradeAccountPasswordPresent.checkPwd(psw, onlineTime != null ? onlineTime.getTypeId() + "" : "", "");
        }

    }

    /**
     * True only when the latest keep-alive data has vcodeFlag exactly "1"; with no response or no
     * data it is false.
     */
    private boolean passwordFailThreeTimes() {
        if (mKeepAliveResponse != null && mKeepAliveResponse.getData() != null) {
            return "1".equals(mKeepAliveResponse.getData().getVcodeFlag());
        }

        return false;
    }

    private void queryKeepAlive() {
        tradeAccountPasswordPresent.queryKeepAlive();
    }

    /**
     * A new validation image is obtained by repeating the keep-alive query, because the image
     * comes in that response.
     */
    private void queryValidCode() {
        queryKeepAlive();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSoftInput();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (m_PasswordKeyboardLayout != null) {
            m_PasswordKeyboardLayout.release();
        }

        if (tradeOnlineTimeSetDialog != null) {
            tradeOnlineTimeSetDialog.dismiss();
            tradeOnlineTimeSetDialog = null;
        }
        if (passwordRetryDialog != null) {
            passwordRetryDialog.dismiss();
            passwordRetryDialog = null;
        }
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.nav_left) {
            super.onBackPressed();
        } else if (viewId == R.id.password_dialog_close) {
            finish();
        } else if (viewId == R.id.password_type_exchange) {
            switchPasswordType();
        } else if (viewId == R.id.password_avable_time_set) {
            currentWindowType = WindowType.WINDOW_PASSWORD_ONLINE_SET;
            updateWindowView();
        } else if (viewId == R.id.password_six_num_confirm) {
            checkPwd(getPassword());
        } else if (viewId == R.id.password_no_six_num_confirm) {
            checkPwd(getPassword());
        }
    }


    /**
     * Creates the keyboard only once, sized from the screen. For a 1080x1920 display it is 1080
     * wide and 1920*40/100 = 768 high, with a last argument of 1920*2/100 = 38.
     */
    private void initMyKeyBoard() {
        if (m_PasswordKeyboardLayout == null) {

            DisplayMetrics displayMetrics = new DisplayMetrics();
            TradePasswordConfirmActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // 获得手机的分辨率
            int ux = displayMetrics.widthPixels;
            int uy = displayMetrics.heightPixels;

            int distance = 40;
            int actualHeight = uy * distance / 100;

            m_PasswordKeyboardLayout = new PasswordKeyboardLayout(this, ux, actualHeight, uy * 2 / 100);
        }

        m_keyboardLayout = (LinearLayout) findViewById(R.id.keyboard);
        // Returning true consumes every touch on the keyboard container, so taps there never reach
        // the views behind it.
        m_keyboardLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        //覆盖默认输入最大值
        setMaxLen(SIX_NUM_LEN);

        m_PasswordKeyboardLayout.setListener(new AppOper() {

            @Override
            public void OnAction(int operID, Object userData) {
                Logger.debug(TAG, "按键响应");
                doKeyBoardAction(operID, userData);
            }
        });

        m_PasswordKeyboardLayout.setLinearLayout(m_keyboardLayout);
        m_PasswordKeyboardLayout.setShow(true);
    }

    private void doKeyBoardAction(int operID, Object userData) {
        // userData is cast to String without a check; operation ids other than 4 and 1 are
        // ignored.
        String userDataText = (String) userData;
        // 4: 输入字符, 1: 退格
        if (operID == 4) {
            onTextInput(userDataText);
        } else if (operID == 1) {
            onTextRemove(userDataText);
        }
    }


    /**
     * The keystroke goes to the code buffer only when the keyboard is bound to the current mode's
     * code input. Any other binding, including none, appends to the password buffer. The target
     * view is then reset from the whole buffer.
     */
    private void onTextInput(String userDataText) {
        if (PasswordType.SIX_NUM.equals(currentPasswordType)) {
            if (m_PasswordKeyboardLayout.getBindView() != null && m_PasswordKeyboardLayout.getBindView() == password_six_num_validview.getCodeInput()) {
                addValidCode(userDataText);
                password_six_num_validview.getCodeInput().setText(getValidCode());
            } else {
                addPassword(userDataText);
                password_six_num.setPassword(getPassword());
            }
        } else {
            if (m_PasswordKeyboardLayout.getBindView() != null && m_PasswordKeyboardLayout.getBindView() == password_no_six_num_validview.getCodeInput()) {
                addValidCode(userDataText);
                password_no_six_num_validview.getCodeInput().setText(getValidCode());
            } else {
                addPassword(userDataText);
                password_no_six_num.setText(getPassword());
            }
        }
    }

    /**
     * Backspace follows the same routing as input: it removes from the buffer that matches the
     * bound view, then rewrites that view from the buffer.
     */
    private void onTextRemove(String userDataText) {
        if (PasswordType.SIX_NUM.equals(currentPasswordType)) {
            if (m_PasswordKeyboardLayout.getBindView() != null && m_PasswordKeyboardLayout.getBindView() == password_six_num_validview.getCodeInput()) {
                removeValidCode();
                password_six_num_validview.getCodeInput().setText(getValidCode());
            } else {
                removePassword();
                password_six_num.setPassword(getPassword());
            }
        } else {
            if (m_PasswordKeyboardLayout.getBindView() != null && m_PasswordKeyboardLayout.getBindView() == password_no_six_num_validview.getCodeInput()) {
                removeValidCode();
                password_no_six_num_validview.getCodeInput().setText(getValidCode());
            } else {
                removePassword();
                password_no_six_num.setText(getPassword());
            }
        }
    }


    /**
     * Toggles between the two modes, logging a different event name for each direction.
     * updatePasswordView then clears all input.
     */
    private void switchPasswordType() {
        if (PasswordType.SIX_NUM.equals(currentPasswordType)) {
            currentPasswordType = PasswordType.NO_SIX_NUM;
            addPoint("click_srmmk_mm");
        } else {
            currentPasswordType = PasswordType.SIX_NUM;
            addPoint("click_srmmk_fmm");
        }
        updatePasswordView();
    }

    /**
     * Binds the keyboard to the password field of the current mode and makes that mode's code
     * input non-focusable, so it takes keystrokes only after being touched.
     */
    private void initBindView() {
        if (PasswordType.SIX_NUM.equals(currentPasswordType)) {
            m_PasswordKeyboardLayout.setBindView(password_six_num);

            password_six_num_validview.getCodeInput().clearFocus();
            password_six_num_validview.getCodeInput().setFocusable(false);
            password_six_num_validview.getCodeInput().setFocusableInTouchMode(false);

        } else {
            m_PasswordKeyboardLayout.setBindView(password_no_six_num);

            password_no_six_num_validview.getCodeInput().clearFocus();
            password_no_six_num_validview.getCodeInput().setFocusable(false);
            password_no_six_num_validview.getCodeInput().setFocusableInTouchMode(false);

        }
    }

    /**
     * The switch button's label names the other mode, the one it switches to. The capacity is
     * changed before the buffers are cleared. All four fields and both buffers are emptied, so
     * nothing typed in one mode carries over to the other.
     */
    private void updatePasswordView() {
        if (PasswordType.SIX_NUM.equals(currentPasswordType)) {
            password_six_num_ly.setVisibility(View.VISIBLE);
            password_no_six_num_ly.setVisibility(View.GONE);
            password_type_exchange.setText("非6位密码");
            setMaxLen(SIX_NUM_LEN);

        } else {
            password_six_num_ly.setVisibility(View.GONE);
            password_no_six_num_ly.setVisibility(View.VISIBLE);
            password_type_exchange.setText("6位密码");
            setMaxLen(NO_SIX_NUM_LEN);
        }
        password_six_num.setPassword("");
        password_six_num_validview.getCodeInput().setText("");
        password_no_six_num.setText("");
        password_no_six_num_validview.getCodeInput().setText("");
        password_no_six_num_confirm.setEnabled(false);

        clearPassword();
        clearValidCode();

        initBindView();
    }

    /**
     * Keeps the six-digit mode's code field and the code buffer empty together when a new image is
     * requested.
     */
    private void clearValidCodeAndUpdateSixValidView() {
        clearValidCode();
        password_six_num_validview.getCodeInput().setText("");
    }

    /**
     * Same as above for the free-length mode's code field.
     */
    private void clearValidCodeAndUpdateNoSixValidView() {
        clearValidCode();
        password_no_six_num_validview.getCodeInput().setText("");
    }


    /**
     * Each case hides the other two windows before showing its own, so switching never leaves two
     * of them open.
     */
    private void updateWindowView() {
        switch (currentWindowType) {
            case WINDOW_PASSWORD_INPUT:
                hideTimeSetWindow();
                hidePasswordRetryWindow();
                showPasswordInputView();
                break;
            case WINDOW_PASSWORD_ONLINE_SET:
                hidePasswordInputView();
                hidePasswordRetryWindow();
                showTimeSetWindow();
                addPoint("click_srmmk_yx");
                break;
            case WINDOW_PASSWORD_ERROR:
                hidePasswordInputView();
                hideTimeSetWindow();
                showPasswordRetryWindow();
                break;
            default:
                break;
        }
    }


    /**
     * When a code is required, it shows the six-digit confirm row, both code rows and the image;
     * otherwise these are hidden and the grid submits on its own. The online-time label is
     * refreshed on each call, and then the panel is shown.
     */
    private void showPasswordInputView() {
        if (passwordFailThreeTimes()) {
            password_six_num_confirm_ly.setVisibility(View.VISIBLE);
            password_six_num_validview.setVisibility(View.VISIBLE);
            password_no_six_num_validview.setVisibility(View.VISIBLE);

            Bitmap valid = getValidDrawable();
            if (valid != null) {
                password_six_num_validview.getCodeImg().setImageBitmap(valid);
                password_no_six_num_validview.getCodeImg().setImageBitmap(valid);
            }

        } else {
            password_six_num_confirm_ly.setVisibility(View.GONE);
            password_six_num_validview.setVisibility(View.GONE);
            password_no_six_num_validview.setVisibility(View.GONE);
        }
        if (password_avable_time_set != null && onlineTime != null) {
            password_avable_time_set.setText(onlineTime.getTypeDes() + "有效");
        }
        password_input_root_ly.setVisibility(View.VISIBLE);
    }


    private void hidePasswordInputView() {
        password_input_root_ly.setVisibility(View.GONE);
    }


    /**
     * Creates the dialog on first use, and both buttons return to the input window. Confirm also
     * stores the chosen time that the next checkPwd sends. The current choice is passed in before
     * showing, so the dialog opens on it.
     */
    private void showTimeSetWindow() {
        if (tradeOnlineTimeSetDialog == null) {
            tradeOnlineTimeSetDialog = new TradeOnlineTimeSetDialog(getContext());
            tradeOnlineTimeSetDialog.setOnButtonClickListener(new TradeOnlineTimeSetDialog.OnButtonClickListener() {
                @Override
                public void onCancel() {
                    currentWindowType = WindowType.WINDOW_PASSWORD_INPUT;
                    updateWindowView();
                }

                @Override
                public void onConfirm(TradeOnlineTimeSetDialog.TimeType timeType) {
                    onlineTime = timeType;
                    currentWindowType = WindowType.WINDOW_PASSWORD_INPUT;
                    updateWindowView();
                }
            });
        }
        if (!tradeOnlineTimeSetDialog.isShowing()) {
            tradeOnlineTimeSetDialog.setOnlineTime(onlineTime);
            tradeOnlineTimeSetDialog.show();
        }
    }


    private void hideTimeSetWindow() {
        if (tradeOnlineTimeSetDialog != null && tradeOnlineTimeSetDialog.isShowing()) {
            tradeOnlineTimeSetDialog.dismiss();
        }
    }

    /**
     * Cancel opens the forget-password page and closes this screen. Retry returns to input, clears
     * all fields and queries keep-alive again, so the code requirement and image are updated.
     */
    private void showPasswordRetryWindow() {
        if (passwordRetryDialog == null) {
            passwordRetryDialog = new PasswordRetryDialog(getContext());
            passwordRetryDialog.setOnPasswordRetryClickListener(new PasswordRetryDialog.OnPasswordRetryClickListener() {
                @Override
                public void onCancel() {
                    onForgetPassword();
                    finish();
                }

                @Override
                public void onRetry() {
                    currentWindowType = WindowType.WINDOW_PASSWORD_INPUT;
                    updateWindowView();
                    updatePasswordView();
                    queryKeepAlive();
                }
            });
        }
        if (!passwordRetryDialog.isShowing()) {
            passwordRetryDialog.show();
        }
    }


    private void hidePasswordRetryWindow() {
        if (passwordRetryDialog != null && passwordRetryDialog.isShowing()) {
            passwordRetryDialog.dismiss();
        }
    }


    /**
     * Looks up order-type config by the fixed key "PAZQ" and passes its forget-password value as
     * the opinion id. Nothing happens if the config entry or that value is missing or blank.
     */
    private void onForgetPassword() {

        OrderTypeConfigResponse.BrokerOrderType brokerOrderType = OrderTypeConfig.getInstance().getBrokerOrderType("PAZQ");
        if (brokerOrderType != null) {
            String opinionid = brokerOrderType.getForgetPasswordUrl();
            Log.e(TAG, "opinionid->" + opinionid);
            if (!StringUtils.isBlank(opinionid)) {
                JRJAppApplication.getInstance().getTGFunctionBridge().gotoOpinionDetail("", opinionid);
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Starts the activity from the application context, which Android only allows with
     * FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP with SINGLE_TOP lets an existing instance receive the
     * intent in onNewIntent instead of a new copy being created.
     */
    public static void gotoTradePasswordConfirmNative() {

        Intent intent = new Intent();
        intent.setClass(JRJAppApplication.getInstance(), TradePasswordConfirmActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        JRJAppApplication.getInstance().startActivity(intent);
    }

    /**
     * Builds the code image from the string in the latest keep-alive data. When that string is
     * absent or blank, it falls back to the bundled refresh icon.
     */
    private Bitmap getValidDrawable() {
        if (mKeepAliveResponse != null && mKeepAliveResponse.getData() != null
                && !StringUtils.isBlank(mKeepAliveResponse.getData().getVcodeImage())) {
            return BitmapUtils.createValidImg(mKeepAliveResponse.getData().getVcodeImage());
        }
        return BitmapFactory.decodeResource(getResources(), R.drawable.icon_validcode_refresh);
    }
}
