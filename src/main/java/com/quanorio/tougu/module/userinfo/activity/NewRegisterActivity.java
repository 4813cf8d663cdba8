/*
 * Registration screen built on the shared phone-verification flow. initViews relabels the base
 * views for sign-up and makes the agreement tip clickable. A successful code check opens the next
 * registration step with the typed number. setBtnStatus drives the submit button's label, spinner
 * and enabled state, and the title-right button closes this screen.
 */
package com.quanorio.tougu.module.userinfo.activity;

import android.text.Html;
import android.view.View;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.module.userinfo.activity.Base.AbstractVerifyMobilePhoneActivity;

import unnamed.PointLogManager;
import unnamed.ApiEndpoints;

public class NewRegisterActivity extends AbstractVerifyMobilePhoneActivity {
    @Override
    public void initViews() {
        super.initViews();

        PointLogManager.getInstance().addPointLog("page_jzzc_in", "0") ;

        // bizType comes from the launching intent and falls back to 0 when the extra is absent.
        bizType = getIntent().getIntExtra("bizType", 0);
        setTitle(R.string.txt_regist);
        titleRight2.setText(R.string.txt_login);
        verifyPhoneCenterTip.setText(Html.fromHtml(getResources().getString(R.string.regist_new_agreement)));
        verifyPhoneCenterTip.setVisibility(View.VISIBLE);
        // Clicks on the tip arrive in onClick below, which opens the user agreement page.
        verifyPhoneCenterTip.setOnClickListener(this);
        btnSubmit.setButtonText(R.string.txt_regist);
    }

    @Override
    public void doVerifyCodeBiz(boolean success) {
        if (success){
            // The concatenation turns the field's text into a String for the next step; when
            // verification failed nothing happens.
            NewRegisterNextActivity.gotoNewRegisterNextActivityForResult(this,
                    verifyPhoneEdittextEt.getText()+"");
        }
    }

    /**
     * Maps a state code to button text and enabled flag: 0 shows registering with a spinner and is
     * disabled, 1 success, 2 failure and 3 next step are enabled, and 4 verifying is disabled; any
     * other code enables the button and keeps its current text.
     */
    public void setBtnStatus(int stateStatus) {
        if (btnSubmit != null) {
            int resId = -1;
            boolean enabled = false;
            // Any earlier spinner is cleared first, so only state 0 leaves one showing.
            btnSubmit.hideLoading();
            switch (stateStatus) {
                case 0:
                    btnSubmit.showLoading();
                    resId = R.string.regist_ing;
                    break;
                case 1:
                    resId = R.string.regist_success;
                    enabled = true;
                    break;
                case 2:
                    resId = R.string.regist_fail;
                    enabled = true;
                    break;
                case 3:
                    resId = R.string.regist_new_next;
                    enabled = true;
                    break;
                case 4:
                    resId = R.string.regist_new_verifing;
                    break;
                default:
                    enabled = true;
                    break;
            }

            // -1 marks the default case, where the current label is kept.
            if (resId != -1) {
                btnSubmit.setButtonText(resId);
            }

            btnSubmit.setEnabled(enabled);

        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; this switch only adds the two views set up
        // in initViews.
        super.onClick(v);
        switch (v.getId()) {
            //登陆
            case R.id.title_right2:
                PointLogManager.getInstance().addPointLog("click_wd_dl", "0") ;
                this.finish();
                break;
            //协议书
            case R.id.verify_phone_center_tip:
                WebViewActivity.gotoWebViewActivity(this, getString(R.string.txt_protocal), ApiEndpoints.USER_AGREEMENT);
                break;
        }
    }
}
