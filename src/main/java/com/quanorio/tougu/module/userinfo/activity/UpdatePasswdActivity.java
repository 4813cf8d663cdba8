/*
 * Screen for changing the login password. It has an old and a new password field, each filtered by
 * ChineseCharFilter and capped at 20 characters, with eye icons that switch each field between
 * masked and plain text. The submit button is enabled only while both fields are non-empty, and it
 * sends both values through UserInfoPresenter.modifyPassword. On success, a toast asks the user to
 * log in again and SelfActivity is started with a "login" extra. A link opens FindPass1Activity.
 * Static helpers start this screen for a result with REQUESTCODE, from an activity or a fragment.
 */
package com.quanorio.tougu.module.userinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quanorio.myviews.NewButton;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.activity.FindPass1Activity;
import com.quanorio.tougu.module.userinfo.presenter.UserInfoPresenter;
import com.quanorio.tougu.net.result.BaseResult;
import com.quanorio.tougu.views.ClearEditText;

import unnamed.ChineseCharFilter;

/**
 * 修改登录密码
 */
public class UpdatePasswdActivity extends BaseActivity {

    //startactivty forresult
    public static final int REQUESTCODE = 10005;

    private UserInfoPresenter mUserInfoPresenter;
    //原始密码
    private ClearEditText oldPasswdEt;
    // 新密码
    private ClearEditText newPasswdEt;

    // 原始密码是否隐藏
    private boolean isHidden1 = true;

    // 新密码是否隐藏
    private boolean isHidden2 = true;

    private NewButton btnSubmit;

    /**
     * Eye icons whose image shows whether the matching field is masked.
     */
    private ImageView imgPswState1, imgPswState2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("修改登录密码");
        setContentView(R.layout.userinfo_activity_settingpw);
        initViews();
        initPresenter();
    }

    private void initViews() {
        oldPasswdEt = (ClearEditText) findViewById(R.id.old_passwd_et);
        // Filters run in array order: ChineseCharFilter first, then the length cap. Pasting 25
        // allowed characters keeps only the first 20.
        oldPasswdEt.setFilters(new InputFilter[]{new ChineseCharFilter(), new InputFilter.LengthFilter(20)});
        newPasswdEt = (ClearEditText) findViewById(R.id.new_passwd_et);
        newPasswdEt.setFilters(new InputFilter[]{new ChineseCharFilter(), new InputFilter.LengthFilter(20)});
        imgPswState1 = (ImageView) findViewById(R.id.img_pswstate1);
        imgPswState2 = (ImageView) findViewById(R.id.img_pswstate2);
        imgPswState1.setOnClickListener(this);
        imgPswState2.setOnClickListener(this);
        btnSubmit = (NewButton) findViewById(R.id.btn_submit);
        btnSubmit.setEnabled(false);
        btnSubmit.setOnClickListener(this);
        findViewById(R.id.find_pass).setOnClickListener(this);
        oldPasswdEt.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only when both fields hold text. The peer field is read
                // directly, because this listener only sees its own text.
                if (s == null || TextUtils.isEmpty(s) || TextUtils.isEmpty(newPasswdEt.getText())) {
                    btnSubmit.setEnabled(false);
                } else {
                    //两个密码都非空时激活
                    btnSubmit.setEnabled(true);
                }
            }
        });
        newPasswdEt.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Same rule from the new-password side, so editing either field updates the
                // button.
                if (s == null || TextUtils.isEmpty(s) || TextUtils.isEmpty(oldPasswdEt.getText())) {
                    btnSubmit.setEnabled(false);
                } else {
                    //两个密码都非空时激活
                    btnSubmit.setEnabled(true);
                }
            }
        });
    }

    private void initPresenter() {
        mUserInfoPresenter = new UserInfoPresenter(this) {
            @Override
            public void modifyPasswordSuccess(BaseResult result) {
                // Only success is overridden; a failed change gets only the presenter's base
                // handling.
                super.modifyPasswordSuccess(result);
                Toast.makeText(UpdatePasswdActivity.this, "修改密码成功，请重新登录", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(UpdatePasswdActivity.this, SelfActivity.class);
                // Starts SelfActivity with the "login" extra after the password change.
                intent.putExtra("login", "login");
                startActivity(intent);
            }
        };
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            case R.id.title_left1:
            case R.id.title_right2:
                onBackPressed();
                break;
            case R.id.img_pswstate1:
                // isHidden1 true means the field is masked. HideReturnsTransformationMethod shows
                // plain text and the open-eye icon is set; the other branch masks the text again.
                if (isHidden1) {
                    oldPasswdEt.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    imgPswState1.setImageDrawable(getResources().getDrawable(R.drawable.new_login_mimakai));

                } else {
                    oldPasswdEt.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    imgPswState1.setImageDrawable(getResources().getDrawable(R.drawable.new_login_mimaguan));

                }
                // Puts the cursor back at the end after the switch, then flips the flag to match
                // the new state.
                oldPasswdEt.setSelection(oldPasswdEt.getText().length());
                isHidden1 = !isHidden1;
                break;
            case R.id.img_pswstate2:
                // Same toggle for the new-password field, tracked by its own flag.
                if (isHidden2) {
                    newPasswdEt.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    imgPswState2.setImageDrawable(getResources().getDrawable(R.drawable.new_login_mimakai));
                } else {
                    newPasswdEt.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    imgPswState2.setImageDrawable(getResources().getDrawable(R.drawable.new_login_mimaguan));
                }
                newPasswdEt.setSelection(newPasswdEt.getText().length());
                isHidden2 = !isHidden2;
                break;
            case R.id.btn_submit:
                // Appending to "" turns each Editable into a String. No check is needed here,
                // because the button is only enabled with both fields filled.
                mUserInfoPresenter.modifyPassword(true, oldPasswdEt.getText() + "", newPasswdEt.getText() + "");
                break;
            case R.id.find_pass:
                Intent intent = new Intent(UpdatePasswdActivity.this, FindPass1Activity.class);
                startActivity(intent);
                break;
        }
    }

    public static void gotoUpdatePasswdActivityForResult(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, UpdatePasswdActivity.class);
        // Starts with no extras; REQUESTCODE lets the caller match the result in onActivityResult.
        fromActivity.startActivityForResult(intent, REQUESTCODE);
    }

    public static void gotoUpdatePasswdActivityForResult(Fragment fromFragment) {
        Intent intent = new Intent(fromFragment.getActivity(), UpdatePasswdActivity.class);
        // Fragment overload: the result goes back to the fragment's onActivityResult.
        fromFragment.startActivityForResult(intent, REQUESTCODE);
    }
}
