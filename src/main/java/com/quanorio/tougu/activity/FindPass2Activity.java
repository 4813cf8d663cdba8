/*
 * Collects the new password and, on submit, sends it with the number and code from the intent
 * through UserInfoPresenter.completeUserInfo. Only the success callback closes the screen.
 */
package com.quanorio.tougu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.userinfo.presenter.UserInfoPresenter;
import com.quanorio.tougu.net.result.BaseResult;

/**
 * Find password, step 2: the new password, sent with the phone number ("phone_num") and the SMS
 * code ("verify_code", when step 1 checked one) to the passport's completion request. On success
 * the screen closes with result 1031, which NewLoginActivity reads as account completed.
 */
public class FindPass2Activity extends BaseActivity {

	private EditText edPasswd;
	private UserInfoPresenter mUserInfoPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pass2);
		setTitle("设置登录密码");
		edPasswd = (EditText) findViewById(R.id.register_passwd);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		mUserInfoPresenter = new UserInfoPresenter(this) {
			@Override
			public void onCompleteUserInfoSuccess(BaseResult response) {
				super.onCompleteUserInfoSuccess(response);
				// The returned Intent carries no data; the result code alone informs the caller.
				FindPass2Activity.this.setResult(1031, new Intent());
				FindPass2Activity.this.finish();
			}
		};
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_submit) {
			// A missing extra is read as null and handed to completeUserInfo as null; the password
			// goes untrimmed.
			mUserInfoPresenter.completeUserInfo(true, getIntent().getStringExtra("verify_code"),
					getIntent().getStringExtra("phone_num"), edPasswd.getText().toString());
		}
	}
}
