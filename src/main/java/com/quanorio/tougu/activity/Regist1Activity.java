/*
 * Checks the entered mobile number and the agreement box, then moves on to the next registration
 * step. The agreement text opens the agreement page in a web view.
 */
package com.quanorio.tougu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorio.stock.level2.R;

import unnamed.InputValidator;

/**
 * Registration step 1: the mobile number to sign up with, once the user agreement is accepted.
 * The SMS check-code step (Regist2Activity_) follows with the number in the "phone" extra.
 * Regist1Activity_ binds the views and calls initViews and submit.
 */
public class Regist1Activity extends BaseActivity {

	protected TextView agreementText;

	protected View submitButton;

	protected CheckBox agreementCheck;

	protected EditText phoneInput;

	protected void initViews() {
		setTitle(R.string.nav_title_regist1);
		agreementText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WebViewActivity.gotoWebViewActivity(Regist1Activity.this, "用户协议",
						"http://app.finance.example/apptext.shtml");
			}
		});
	}

	void submit() {
		String phone = phoneInput.getText().toString().trim();
		InputValidator.Result result = InputValidator.checkMobile(phone);
		// The number is checked before the box, so when both are wrong the user sees the number's
		// message first.
		if (!result.valid) {
			showToast(result.message);
			return;
		}
		if (!agreementCheck.isChecked()) {
			showToast("请阅读并同意用户协议");
			return;
		}
		Intent intent = new Intent(this, Regist2Activity_.class);
		// The number is passed on trimmed, exactly as it was checked.
		intent.putExtra("phone", phone);
		startActivity(intent);
	}
}
