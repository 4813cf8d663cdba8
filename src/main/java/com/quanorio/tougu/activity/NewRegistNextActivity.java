/*
 * Collects a login name and password for the last step of a phone-based sign-up, checks them
 * locally, registers the account, then loads the new user's profile and saves the session before
 * returning to the login screen. initViews wires the password toggle, the agreement link and the
 * title back button once the view fields are set. submitRegist validates the input and calls
 * register with the phone number in phone. onRegisterSuccess copies the returned tokens into
 * registInfo, and loadUserInfo uses that object both for its request headers and for what it
 * stores through UserManager, so registInfo is the state shared between the two server replies.
 */
package com.quanorio.tougu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorio.myviews.NewButton;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.userinfo.jsonbean.LoginBaseResult;
import com.quanorio.tougu.module.userinfo.jsonbean.UserIdentifiedResult;
import com.quanorio.tougu.net.result.tougu.RegistResultBean;
import com.quanorio.tougu.service.JrjNetDataService;

import java.util.Map;

import unnamed.MyStockHolder;
import unnamed.AccountHelper;
import unnamed.Analytics;
import unnamed.UserManager;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.ApiUrls;
import unnamed.HttpRequest;
import unnamed.RegisterCallback;
import unnamed.InputValidator;
import unnamed.StringUtils;

/**
 * 新的注册流程中的登录界面：输入登录名和密码
 * 
 */
public class NewRegistNextActivity extends BaseActivity {

	/**
	 * Hands out this activity itself, through getActivity.
	 */
	@Override
	public Context getContext() {
		return getActivity();
	}

	protected EditText loginNameInput;
	protected EditText passwordInput;
	protected CheckBox showPasswordCheckBox;
	protected NewButton registButton;
	protected TextView agreementText;

	/**
	 * Sent as the third argument of register; stays null unless it is set before submit (the
	 * subclass fills it from the launching intent's "phone" extra).
	 */
	String phone;

	/**
	 * Null until onRegisterSuccess runs; handleLoginResponse treats null as failure and takes its
	 * else branch.
	 */
	private LoginBaseResult registInfo;

	/**
	 * Needs the view fields assigned first. A CheckBox keeps a single change listener, so the one
	 * set below replaces the one from initCheckBoxListener; the two behave the same.
	 */
	protected void initViews() {
		initCheckBoxListener();
		initAgreementText();
		setTitle(R.string.txt_regist);

		showPasswordCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked shows the password as plain text, unchecked masks it; either way
						// setSelection at the text length puts the cursor after the last
						// character.
						if (isChecked) {
							passwordInput
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
							passwordInput.setSelection(passwordInput.getText()
									.length());
						} else {
							passwordInput
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
							passwordInput.setSelection(passwordInput.getText()
									.length());
						}
					}
				});
		// Clicks on titleLeft1 go to this activity's own onClick(View).
		titleLeft1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewRegistNextActivity.this.onClick(v);
			}
		});
		registButton.setButtonText(R.string.txt_finish_regist);
	}

	private void initCheckBoxListener() {
		showPasswordCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							passwordInput
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
							passwordInput.setSelection(passwordInput.getText()
									.length());
						} else {
							passwordInput
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
							passwordInput.setSelection(passwordInput.getText()
									.length());
						}
					}
				});
	}

	/**
	 * Makes the characters from offset 7 to the end of the agreement string clickable, opening the
	 * agreement page; the string must have at least 7 characters or setSpan throws
	 * IndexOutOfBoundsException.
	 */
	private void initAgreementText() {
		SpannableString sp = new SpannableString(getResources().getString(
				R.string.regist_new_agreement));
		ClickableSpan clickable = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				WebViewActivity.gotoWebViewActivity(NewRegistNextActivity.this, "用户协议",
						"http://app.finance.example/apptext.shtml");
			}

			@Override
			public void updateDrawState(TextPaint ds) { // 改变文字颜色
				ds.setColor(getResources().getColor(
						R.color.new_login_blue_2e76ef));
			}
		};
		// For a 12-character string the span covers offsets 7 to 12, the last five characters.
		sp.setSpan(clickable, 7, sp.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementText.setText(sp);
	}

	/**
	 * Click entry for the register action; the subclass attaches it to view_new_layout.
	 */
	void onRegistClick() {
		submitRegist();
	}

	void showAgreement() {
		WebViewActivity.gotoWebViewActivity(this, "用户协议", "http://app.finance.example/apptext.shtml");
	}

	/**
	 * 提交注册
	 */
	private void submitRegist() {
		// Checks run in this order and stop at the first failure with a toast: empty name, empty
		// password, name rule, password rule, name equal to password. For example "abc123" as both
		// name and password is refused by the last check, even if it passes both rules.
		String loginName = loginNameInput.getText().toString();
		String password = passwordInput.getText().toString();
		// 检查是否为空
		if (StringUtils.isEmpty(loginName)) {
			showToast(getString(R.string.tip_input_username));
			return;
		}

		if (StringUtils.isEmpty(password)) {
			showToast(getString(R.string.tip_input_psw));
			return;
		}

		// 检查是否符合要求
		InputValidator.Result validateResult = InputValidator
				.checkUserName(loginName);
		if (!validateResult.valid) {
			showToast(validateResult.message);
			return;
		}

		validateResult = InputValidator.checkPassword(password);
		if (!validateResult.valid) {
			showToast(validateResult.message);
			return;
		}

		if (loginName.equals(password)) {
			showToast(getString(R.string.tip_user_psw_notsame));
			return;
		}
		// 注册操作
		registCallback.register(loginName, password, phone, null, null);
	}

	/**
	 * Created along with the activity and given this activity. On success it calls super first,
	 * logs an event, copies mobile, tokens, passport id and user name into a new registInfo, then
	 * loads the profile for that passport id.
	 */
	RegisterCallback registCallback = new RegisterCallback(this) {

		@Override
		public void onRegisterSuccess(RegistResultBean result) {
			super.onRegisterSuccess(result);
			Analytics.getInstance().onEvent("path_wsyhm_wczc");
			registInfo = new LoginBaseResult();
			registInfo.setMobile(result.getMobile());
			registInfo.setAccessToken(result.getAccessToken());
			registInfo.setLoginToken(result.getLoginToken());
			registInfo.setPassportId(result.getPassportId());
			registInfo.setUserName(result.getUserName());
			loadUserInfo(registInfo.getPassportId());
		}
	};

	/**
	 * Sends a GET to USER_INFO_URL formatted with passportId, showing the loading view between
	 * onStart and onEnd. The anonymous HttpRequest subclass below adds passportId and accessToken
	 * headers taken from registInfo.
	 */
	private void loadUserInfo(final String passportId) {
		String url = String.format(ApiUrls.USER_INFO_URL, passportId);
		sendRequest(new HttpRequest<UserIdentifiedResult>(
				0 /* GET */,
				url, null, new ResponseCallback<UserIdentifiedResult>(getActivity()) {
					@Override
					public void onSuccess(String url, UserIdentifiedResult result) {
						handleLoginResponse(url, result);
					}

					@Override
					public void onStart(RequestHandle r) {
						super.onStart(r);
						showLoading(r);
					}

					@Override
					public void onEnd(RequestHandle r) {
						super.onEnd(r);
						hideLoading(r);
					}

					// A failed request only shows the message and leaves the user on this screen.
					@Override
					public void onFailure(String url,int statusCode, String errMsg,
							Object data) {
						showToast(errMsg);
					}

				// 处理登录请求 LoginResponse
					public void handleLoginResponse(String url,
							UserIdentifiedResult response) {
						// Both branches finish this screen and open NewLoginActivity. Only the
						// success branch, which needs retCode 0 and a non-null registInfo, reports
						// the device, stores the session and sends the two broadcasts. getData()
						// is read without a null check on that branch.
						if (response.getRetCode() == 0 && registInfo != null) {
							//新设备信息上报分析
							reportDeviceInfo(passportId);
							// 保存用户信息
							UserManager.getInstance().setPassportId(registInfo.getPassportId());
							UserManager.getInstance().setUserId(registInfo.getPassportId());
							UserManager.getInstance().setUserName(registInfo.getUserName());
							UserManager.getInstance().setDisplayName(response.getData().getUser().getUserName());
							UserManager.getInstance().setLoginToken(registInfo.getLoginToken());
							UserManager.getInstance().setAccessToken(registInfo.getAccessToken());
							UserManager.getInstance().setAdviser(response.getData().getIsAdviser());
							UserManager.getInstance().setMobile(registInfo.getMobile());
							UserManager.getInstance().setNeedComplete(registInfo.getIsNeedComplete());
							UserManager.getInstance().setUser(response.getData().getUser());
							// Persists after all the setters above, so the saved copy holds every
							// field.
							UserManager.save(NewRegistNextActivity.this, UserManager.getInstance());
							// Static field set to the new passport id before group sync starts.
							MyStockHolder.jrjUserSSoid = registInfo.getPassportId();
							JrjNetDataService.SyncGroupList(getActivity(), UserManager.getInstance().getUserId(), 1);
							Intent intent = new Intent(getActivity(),
									NewLoginActivity.class);
							// With FLAG_ACTIVITY_CLEAR_TOP an existing NewLoginActivity in the
							// task is brought forward and the activities above it are closed.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							sendBroadcast(new Intent("SELF_MANAGE_RECREATEVIEW"));
							sendBroadcast(new Intent("com.quanorio.tougu.logined"));
							startActivity(intent);
							finish();
							// No enter animation; only close_exit plays for the closing screen.
							overridePendingTransition(0, R.anim.close_exit);
						} else {
							Intent intent = new Intent(getActivity(),
									NewLoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
							overridePendingTransition(0, R.anim.close_exit);
						}
					};

				}, UserIdentifiedResult.class) {
			@Override
			public void addCustomHeader(Map<String, String> params) {
				// registInfo is set in onRegisterSuccess before this request is sent, so these
				// headers are never read before it exists.
				params.put("passportId", registInfo.getPassportId());
				params.put("accessToken", registInfo.getAccessToken());
			};
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public Activity getActivity() {
		return this;
	}
	
	/**
	 * 新设备信息上报分析
	 */
	private void reportDeviceInfo(final String userId) {
		AccountHelper mAccountHelper = AccountHelper.getInstance(this);
		if (mAccountHelper != null) {
			String accountId = mAccountHelper.getAccountId();
			String url = String.format(ApiUrls.DEVICE_INFO_URL, userId, accountId);
			sendRequest(new HttpRequest<Object>(0 /* GET */, url, null,
					new ResponseCallback<Object>(getActivity()) {

						@Override
						public void onSuccess(String url, Object result) {
						}
					}, Object.class));	
		}
	}

}
