/*
 * Collects a new login password and submits it to the user-info presenter, returning to the caller
 * when the server accepts it. The submit button is enabled only while the field holds text. An eye
 * icon switches the field between masked and plain text. A caller fragment opens the screen
 * through the static helper and receives RESULT_OK with a "state" extra of 1 after success.
 */
package com.quanorio.tougu.module.userinfo.activity;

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

import com.quanorio.myviews.NewButton;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.userinfo.presenter.UserInfoPresenter;
import com.quanorio.tougu.net.result.BaseResult;
import com.quanorio.tougu.views.ClearEditText;

import unnamed.ChineseCharFilter;

public class SettingPasswdActivity extends BaseActivity {
	public static final String BUNDLE_PHONE = "phone";

	private ImageView imgPswState;

	private ClearEditText registerPasswdEt;

	private NewButton btnSubmit;

	private String phoneNum = "";

	private int from = 0;

	/**
	 * True while the password is masked; each tap on the eye icon flips it after the field has
	 * been switched.
	 */
	private boolean isHidden = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the caller sent no "from" extra, the bind-mobile mode constant is used.
		from = getIntent().getIntExtra("from", UpdateMobilePhoneActivity.CTYPE_BIND_MOBILE_PHONE);
		phoneNum = getIntent().getStringExtra(BUNDLE_PHONE);

		initPresenter();

		setTitle("设置登录密码");
		setContentView(R.layout.account_activity_settingpw);

		imgPswState = (ImageView) findViewById(R.id.img_pswstate);

		registerPasswdEt = (ClearEditText) findViewById(R.id.register_passwd);
		// Input runs through the Chinese-character filter first, then a length cap of 20
		// characters. setFilters replaces any filters the view already had.
		InputFilter[] filters = new InputFilter[2];
		filters[0] = new ChineseCharFilter();
		filters[1] = new InputFilter.LengthFilter(20);
		registerPasswdEt.setFilters(filters);

		btnSubmit = (NewButton) findViewById(R.id.btn_submit);

		imgPswState.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);

		// The field is empty at start, so the button starts disabled; the listener below enables
		// it once text appears.
		btnSubmit.setEnabled(false);

		registerPasswdEt.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {

			@Override
			public void afterTextChanged(Editable s) {
				// The button is enabled exactly when the field has at least one character, so
				// clearing the field disables it again.
				if (s != null && (!TextUtils.isEmpty(s))) {
					btnSubmit.setEnabled(true);
				} else {
					btnSubmit.setEnabled(false);
				}
			}

		});
	}

	private void initPresenter() {
		mUserInfoPresenter = new UserInfoPresenter(this) {

			@Override
			public void onCompleteUserInfoSuccess(BaseResult include) {
				super.onCompleteUserInfoSuccess(include);
				Intent intent = new Intent();
				intent.putExtra("state", 1);
				setResult(RESULT_OK,intent);
				finish();
                overridePendingTransition(0, R.anim.close_exit);
			}

		};
	}

	private UserInfoPresenter mUserInfoPresenter;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_pswstate:
			if (isHidden) {
				registerPasswdEt.setTransformationMethod(
						HideReturnsTransformationMethod.getInstance());
				imgPswState.setImageDrawable(getResources().getDrawable(
						R.drawable.new_login_mimakai));
			} else {
				registerPasswdEt.setTransformationMethod(
						PasswordTransformationMethod.getInstance());
				imgPswState.setImageDrawable(getResources().getDrawable(
						R.drawable.new_login_mimaguan));
			}
			// Changing the transformation method can move the caret, so it is put back after the
			// last character.
			registerPasswdEt.setSelection(registerPasswdEt.getText().length());
			isHidden = !isHidden;
			break;
		case R.id.btn_submit:
			// This repeats the empty check even though the button is disabled while the field is
			// empty.
			if (TextUtils.isEmpty(registerPasswdEt.getText())) {
				showToast("请输入登录密码");
				return;
			}
			// The password travels as the fourth argument, and the two middle arguments are empty.
			// The reply arrives in onCompleteUserInfoSuccess above.
			mUserInfoPresenter.completeUserInfo(true,"", "", "" + registerPasswdEt.getText());
			break;
		default:
			break;
		}

	}
	
	public static void gotoSettingPasswdActivityForResult(int from,Fragment fragment,String phoneNum) {
		Intent intent = new Intent(fragment.getActivity(),SettingPasswdActivity.class);
		intent.putExtra("from", from);
		intent.putExtra(BUNDLE_PHONE, phoneNum);
		// The calling fragment receives the result under request code 10005.
		fragment.startActivityForResult(intent, 10005);
	}
	
}
