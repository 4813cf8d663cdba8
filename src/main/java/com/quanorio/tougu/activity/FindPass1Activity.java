/*
 * Drives step 1 through CheckCodePresenter: one button asks for an SMS code for the typed number,
 * and the other sends the number and code to be checked. A positive check starts step 2 for a
 * result. Step 2's result is then relayed to whoever opened this screen.
 */
package com.quanorio.tougu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.userinfo.presenter.CheckCodePresenter;

/**
 * Find password, step 1: the phone number and the SMS code sent to it. Once the passport checks
 * the code, FindPass2Activity takes the new password; its result (1031 when the account is
 * completed) is passed back to the caller. Extras ("param_type", "passport_id", "sp_token",
 * "BUNDLE_PARAM_NEWUSER") are handed on to step 2 unchanged.
 */
public class FindPass1Activity extends BaseActivity {

	private EditText edMobile;
	private EditText edCode;
	private CheckCodePresenter checkCodePresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pass1);
		setTitle(getString(R.string.nav_title_forgetpass));
		edMobile = (EditText) findViewById(R.id.tv_mobile);
		edCode = (EditText) findViewById(R.id.tv_checkcode);
		findViewById(R.id.btn_checkcode).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		checkCodePresenter = new CheckCodePresenter(this) {
			@Override
			public void onVerifyCode(boolean result) {
				super.onVerifyCode(result);
				if (result) {
					// A retargeted copy of the incoming intent, so every extra the caller gave
					// reaches step 2.
					Intent intent = new Intent(FindPass1Activity.this.getIntent());
					intent.setClass(FindPass1Activity.this, FindPass2Activity.class);
					// The number and the code are passed exactly as typed, untrimmed.
					intent.putExtra("phone_num", edMobile.getText().toString());
					intent.putExtra("verify_code", edCode.getText().toString());
					FindPass1Activity.this.startActivityForResult(intent, 1);
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		// super runs first so that the title bar's back button still closes the screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_checkcode:
			checkCodePresenter.getCheckCode(edMobile.getText().toString());
			break;
		case R.id.btn_ok:
			checkCodePresenter.verifyCode(true, edMobile.getText().toString(), edCode.getText().toString(),
					CheckCodePresenter.TYPE_VERIFYCODE_FINDPASS);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result except cancel, 1031 included, is passed on with its data, and this screen
		// closes too. Backing out of step 2 leaves the user on this screen.
		if (requestCode == 1 && resultCode != RESULT_CANCELED) {
			setResult(resultCode, data);
			finish();
		}
	}
}
