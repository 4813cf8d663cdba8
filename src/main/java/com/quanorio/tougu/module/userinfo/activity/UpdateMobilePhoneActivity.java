/*
 * Runs one phone-number screen in three modes chosen by the "cType" extra: bind a number (0),
 * modify step 1 (1), which verifies the current number, and modify step 2 (2), which enters the
 * new number. The base class supplies the views, the number check and the code check, and this
 * class fills in the mode rules through the hooks it overrides. After the code is verified, step 1
 * starts a second copy of this screen in step 2 under REQUESTCODE. When that copy returns
 * RESULT_OK, step 1 passes the data back to its own caller and closes. A "bizType" of 2 adds a
 * skip button and sends the user to login after success. A "bizType" of 0 or 2 also sends the user
 * to login on back.
 */
package com.quanorio.tougu.module.userinfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.userinfo.activity.Base.AbstractVerifyMobilePhoneActivity;
import com.quanorio.tougu.module.userinfo.presenter.UserInfoPresenter;
import com.quanorio.tougu.net.result.BaseResult;

import unnamed.AdviserNavigator;
import unnamed.UserManager;

public class UpdateMobilePhoneActivity extends AbstractVerifyMobilePhoneActivity {
    // 手机号码
    public static final String MOBILE_NUM = "MOBILE_NUM";
    /**
     * 绑定手机号
     */
    public static final int CTYPE_BIND_MOBILE_PHONE = 0;
    /**
     * 修改手机号
     */
    public static final int CTYPE_MODIFY_MOBILE_PHONE = 1;
    /**
     * 修改手机号第二步
     */
    private static final int CTYPE_MODIFY_MOBILE_PHONE_STEP2 = 2;

    /**
     * Every launcher below uses this request code, and onActivityResult checks for it.
     */
    public static final int REQUESTCODE = 10001;//启动绑定手机页面的requestcode

    public static final String RETURNPHONE = "returnphone";

    private UserInfoPresenter mUserInfoPresenter;

    /**
     * Stays in bind mode unless a "cType" extra says otherwise.
     */
    private int cType = CTYPE_BIND_MOBILE_PHONE;

    public void initViews() {
        super.initViews();
        // Without the extra, bizType is -1, which matches none of the special cases (0 or 2).
        bizType = getIntent().getIntExtra("bizType", -1);
        cType = getIntent().getIntExtra("cType", CTYPE_BIND_MOBILE_PHONE);

        if (2 == bizType) {
            titleRight2.setText(R.string.txt_skip);
        } else {
            titleRight2.setText("");
        }

        if (cType == CTYPE_BIND_MOBILE_PHONE) {
            setTitle(R.string.txt_bind_mobile);
            verifyPhoneTopTip.setText(R.string.tip_bind_phone);
            verifyPhoneTopPanel.setVisibility(View.VISIBLE);
            verifyPhoneEditTextPanel.setVisibility(View.VISIBLE);
            verifyPhoneBottomTip.setVisibility(View.GONE);
            btnSubmit.setButtonText(R.string.txt_finish);
        } else if (CTYPE_MODIFY_MOBILE_PHONE == cType) {
            setTitle(R.string.txt_modify_mobile);
            verifyPhoneTopTip.setText(R.string.tip_verify_phone);
            verifyPhoneTopPanel.setVisibility(View.VISIBLE);
            verifyPhoneEditTextPanel.setVisibility(View.GONE);
            initVerifyPhoneBottomTip();
            btnSubmit.setButtonText(R.string.txt_next);
            verifyPhoneBottomTip.setVisibility(View.VISIBLE);
        } else if (CTYPE_MODIFY_MOBILE_PHONE_STEP2 == cType) {
            setTitle(R.string.txt_modify_mobile);
            verifyPhoneTopTip.setText(R.string.tip_modify_phone);
            verifyPhoneTopPanel.setVisibility(View.VISIBLE);
            verifyPhoneEditTextPanel.setVisibility(View.VISIBLE);
            verifyPhoneBottomTip.setVisibility(View.GONE);
            btnSubmit.setButtonText(R.string.txt_finish);
        }
        // The get-code button starts disabled whenever the number field is shown. In step 1, where
        // the field is hidden, it is enabled at once.
        if (verifyPhoneEditTextPanel.getVisibility() == View.VISIBLE) {
            tv_getVal.setEnabled(false);
        } else {
            tv_getVal.setEnabled(true);
        }
    }

    public void initPresenter() {
        super.initPresenter();
        // Both success callbacks end in updateMobilePhoneSuccess. completeUserInfo serves bind
        // mode, and updateUserInfo serves step 2.
        mUserInfoPresenter = new UserInfoPresenter(this) {

            @Override
            public void onUpdateUserInfoSuccess(BaseResult baseResult) {
                super.onUpdateUserInfoSuccess(baseResult);
                updateMobilePhoneSuccess(baseResult);
            }

            @Override
            public void onCompleteUserInfoSuccess(BaseResult baseResult) {
                super.onCompleteUserInfoSuccess(baseResult);
                updateMobilePhoneSuccess(baseResult);
            }
        };
    }

    /**
     * The toast reuses the current title text. The typed number is saved as the user's mobile and
     * the completion flag becomes "0". With bizType 2 the login screen opens. Otherwise the number
     * returns under both RETURNPHONE and MOBILE_NUM.
     */
    private void updateMobilePhoneSuccess(BaseResult baseResult) {
        if (titleCenter != null)
            showToast(titleCenter.getText() + "成功");
        UserManager.getInstance().setIsNeedComplete("0");
        UserManager.getInstance().setMobile("" + verifyPhoneEdittextEt.getText());
        UserManager.saveUserInfo(UpdateMobilePhoneActivity.this, UserManager.getInstance());
        if (2 == bizType) {
            NewLoginActivity.gotoNewLoginActivity(UpdateMobilePhoneActivity.this);
        } else {
            Intent data1 = new Intent();
            data1.putExtra(RETURNPHONE, "" + verifyPhoneEdittextEt.getText());
            data1.putExtra(MOBILE_NUM, "" + verifyPhoneEdittextEt.getText());
            setResult(Activity.RESULT_OK, data1);
            finish();
        }
    }

    /**
     * 子类实现校验手机号业务
     *
     * @param isExist 手机号是否已经存在
     * @param phone   手机号码
     */
    @Override
    public boolean doCheckPhoneNumBiz(boolean isExist, String phone) {
        // Step 1 needs a number that already exists. Bind mode and step 2 need a number that does
        // not exist. Every other combination is left to the base class.
        boolean isSuccess = true;
        if (!isExist && CTYPE_MODIFY_MOBILE_PHONE == cType) {
            showToast(R.string.tip_mobile_unexsist_check);
        } else if (isExist && (cType == CTYPE_BIND_MOBILE_PHONE || CTYPE_MODIFY_MOBILE_PHONE_STEP2 == cType)) {
            showToast(R.string.tip_mobile_exsist_check);
        } else {
            isSuccess = super.doCheckPhoneNumBiz(isExist, phone);
        }
        return isSuccess;
    }

    /**
     * 子类实现验证验证码业务
     *
     * @param isSuccess 验证码验证是否通过
     */
    @Override
    public void doVerifyCodeBiz(boolean isSuccess) {
        // Nothing happens for a failed check or in bind mode. Step 1 opens step 2 with the same
        // bizType. Step 2 needs a non-empty new number before it calls updateUserInfo.
        if (isSuccess) {
            if (CTYPE_MODIFY_MOBILE_PHONE == cType) {
                gotoUpdateMobilePhoneActivityForResult(UpdateMobilePhoneActivity.this, bizType, CTYPE_MODIFY_MOBILE_PHONE_STEP2);
            } else if (CTYPE_MODIFY_MOBILE_PHONE_STEP2 == cType) {
                if (TextUtils.isEmpty(verifyPhoneEdittextEt.getText()))
                    Toast.makeText(getContext(), getString(R.string.tip_input_mobile), Toast.LENGTH_SHORT).show();
                else
                    mUserInfoPresenter.updateUserInfo(true, "", "" + verifyPhoneEdittextEt.getText());
            }
        }
    }

    @Override
    public void doSubmit(String phoneNum, String smsCode) {
        // Bind mode needs an SMS code, then sends it with the typed number. Here the number is the
        // third argument and the fourth is empty. The other modes use the base submit.
        if (cType == CTYPE_BIND_MOBILE_PHONE) {
            if (TextUtils.isEmpty(smsCode)) {
                showToast(getContext().getString(R.string.tip_input_sms_checkcode));
            } else {
                mUserInfoPresenter.completeUserInfo(cType == CTYPE_BIND_MOBILE_PHONE, smsCode, "" + verifyPhoneEdittextEt.getText(), "");
            }
        } else {
            super.doSubmit(phoneNum, smsCode);
        }
    }

    /**
     * Colours the service number inside the tip and makes it a tap-to-dial link without an
     * underline. The resource text must contain that number, because indexOf would return -1 and
     * setSpan rejects a negative start.
     */
    private void initVerifyPhoneBottomTip() {
        String tip = getResources().getString(R.string.modify_phonenum_tip);
        SpannableString spannable = new SpannableString(tip);
        int indexOf = tip.indexOf("400-000-0000");
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#2d68ae")), indexOf, indexOf + "400-000-0000".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                AdviserNavigator.ToCall(UpdateMobilePhoneActivity.this, "400-000-0000");
            }
        }, indexOf, indexOf + "400-000-0000".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The transparent highlight hides the tap flash. LinkMovementMethod is needed for the
        // ClickableSpan to receive taps.
        verifyPhoneBottomTip.setHighlightColor(Color.TRANSPARENT);
        // The text is appended, so it adds to anything the view already shows.
        verifyPhoneBottomTip.append(spannable);
        verifyPhoneBottomTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The back arrow and the skip button both go through onBackPressed, so both reach the
            // login redirect below.
            case R.id.title_left1:
                this.onBackPressed();
                break;
            case R.id.title_right2:
                this.onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The login screen opens first, then the normal back handling closes this one.
        if (bizType == 0 || bizType == 2) {
            NewLoginActivity.gotoNewLoginActivity(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && requestCode == REQUESTCODE) {
            // Only step 1 reacts. It passes step 2's result intent, with its phone extras, on to
            // its own caller.
            if (CTYPE_MODIFY_MOBILE_PHONE == cType) {
                this.setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * The two overloads differ only in which component receives the result.
     */
    public static void gotoUpdateMobilePhoneActivityForResult(Activity activity, int bizType, int cType) {
        Intent intent = new Intent(activity, UpdateMobilePhoneActivity.class);
        intent.putExtra("bizType", bizType);
        intent.putExtra("cType", cType);
        activity.startActivityForResult(intent, REQUESTCODE);
    }

    public static void gotoUpdateMobilePhoneActivityForResult(Fragment fragment, int bizType, int cType) {
        Intent intent = new Intent(fragment.getActivity(), UpdateMobilePhoneActivity.class);
        intent.putExtra("bizType", bizType);
        intent.putExtra("cType", cType);
        fragment.startActivityForResult(intent, REQUESTCODE);
    }

    public static void gotoBindMobileActivity(Context context) {
        Intent intent = new Intent();
        // NEW_TASK is added because the Context may not be an activity. No extras are sent, so the
        // screen opens in bind mode with bizType -1.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, UpdateMobilePhoneActivity.class);
        context.startActivity(intent);
    }

    /**
     * No extras are sent, so the screen opens in bind mode with bizType -1, and the result comes
     * back under REQUESTCODE.
     */
    public static void gotoBindMobileActivity(Fragment fragment) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), UpdateMobilePhoneActivity.class);
        fragment.startActivityForResult(intent, REQUESTCODE);
    }

    public static void gotoBindMobileActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, UpdateMobilePhoneActivity.class);
        activity.startActivityForResult(intent, REQUESTCODE);
    }


}
