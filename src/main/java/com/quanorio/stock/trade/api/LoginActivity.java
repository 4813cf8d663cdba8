/*
 * Shows a password re-entry screen for the stored single sign-on account and exchanges the
 * password for login tokens. onCreate fills the header image and the account name from
 * TradeConfig, falling back to AppInfo.jrjUserName. onClick checks the input and calls login,
 * which posts a form to the passport endpoint through the shared net agent. The response handler
 * shows a progress dialog while the request runs. On result code "0" it saves the returned tokens
 * through TradeConfig, opens TradeEnterActivity and closes this screen.
 */
package com.quanorio.stock.trade.api;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.trade.TradeEnterActivity;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.net.JRJNetFactory;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpPost;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.utils.ImageDownloader;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;
import com.quanorio.trade.base.TradeConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import unnamed.Resources2;

public class LoginActivity extends FragmentActivity implements View.OnClickListener {

	private static final String TAG = LoginActivity.class.getName();
	private TextView navTitle;
	private TextView navLeft;
	private TextView navRight;
	private TextView loginNameText;
	private EditText loginEditPassword;
	private Button loginBtnLogin;
	private ImageView headImg;
	private View loLoginForget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(Resources2.LayoutRes.trade_fragment_login_timeout);

		navTitle = (TextView) findViewById(Resources2.IdRes.nav_title);
		navTitle.setText("示例交易");
		navLeft = (TextView) findViewById(Resources2.IdRes.nav_left);
		navLeft.setVisibility(View.GONE);
		navRight = (TextView) findViewById(Resources2.IdRes.nav_right);
		navRight.setVisibility(View.GONE);
		headImg = (ImageView) findViewById(Resources2.IdRes.open_account_icon);

		// The header image is fetched only when a URL is stored; otherwise the ImageView keeps
		// what the layout gives it.
		if (!StringUtils.isBlank(TradeConfig.getSsoHeadImg())) {
			ImageDownloader downloader = new ImageDownloader(this, getResources().getDrawable(Resources2.DrawableRes.icon_open_1920_1080));
			downloader.download(TradeConfig.getSsoHeadImg(), headImg);
		}
		loginNameText = (TextView) findViewById(Resources2.IdRes.login_name_text);
		String currentUserName = TradeConfig.getSsoLoginName();

		// For example, an empty stored login name shows AppInfo.jrjUserName instead. onClick
		// repeats the same fallback, so the submitted name matches the displayed one.
		currentUserName = StringUtils.isEmpty(currentUserName) ? AppInfo.jrjUserName : currentUserName;
		loginNameText.setText(currentUserName);

		loginEditPassword = (EditText) findViewById(Resources2.IdRes.login_edit_password);
		loginBtnLogin = (Button) findViewById(Resources2.IdRes.login_btn_login);

		loLoginForget = findViewById(Resources2.IdRes.lo_login_forget);
		loginBtnLogin.setOnClickListener(this);
		loLoginForget.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (Resources2.IdRes.lo_login_forget == id) {
			JRJAppApplication.getInstance().makeToast("未实现");
		} else if (Resources2.IdRes.login_btn_login == id) {
			// The name is read again from TradeConfig at click time rather than taken from
			// loginNameText, with the same fallback as onCreate.
			String userName = TradeConfig.getSsoLoginName();
			userName = StringUtils.isEmpty(userName) ? AppInfo.jrjUserName : userName;
			String pwd = loginEditPassword.getText().toString();
			// Both values must be non-empty; a failed check toasts and sends no request.
			if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(pwd)) {
				JRJAppApplication.getInstance().makeToast("输入有误");
				return;
			}
			login(userName, pwd);
		}
	}

	/**
	 * Builds one form-encoded POST per call and hands it to the shared net agent; the outcome
	 * arrives only through the handler set below.
	 */
	public void login(final String username, final String password) {
		HttpPost mPost = new HttpPost("https://sso.example/sso/passport/appLoginReturnAccessToken.jsp");
		Map<String, String> pramas = new HashMap<>();
		pramas.put("loginID", username);
		// Two digests of the password are sent: passwd is the MD5 of the password lowercased with
		// Locale.CHINA, and passwd1 is the MD5 of it unchanged. For example, "AbC" gives
		// md5("abc") and md5("AbC"), which are equal only when the password has no upper-case
		// letters.
		pramas.put("passwd", StringUtils.md5(password.toLowerCase(Locale.CHINA)));
		pramas.put("passwd1", StringUtils.md5(password));
		pramas.put("charset", "utf-8");
		pramas.put("deviceType", "1");
		// Read from AppInfo.jrjUserSSoid as it stands when login runs; this class never updates
		// that value.
		pramas.put("passportId", AppInfo.jrjUserSSoid);
		mPost.setPostData(StringUtils.getUrlEncoderParams(pramas));
		// The header declares the same form encoding that getUrlEncoderParams produces for the
		// body.
		mPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8"));
		mPost.setHttpResponseListener(new HttpResponseHandler() {
			// Held in the handler so that onStart, the key listener and onFinish share one dialog;
			// it stays null until onStart runs.
			ProgressDialog tradingDialog;

			@Override
			public void onStart() {
				tradingDialog = new ProgressDialog(LoginActivity.this);
				tradingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean isConsume = false;
						// Only ACTION_UP is acted on, so the key-down passes through. The cancel
						// targets the same mPost instance that was submitted, and returning true
						// keeps the dialog from handling this back press itself.
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
							// 按退出键时需要结束请求
							JRJNetFactory.getJRJNetAgent().cancelHttpRequest(mPost);
							tradingDialog.dismiss();
							isConsume = true;
						}
						return isConsume;
					}
				});
				tradingDialog.show();
			}

			@Override
			public void onSuccess(String responseString) {
				try {
					JSONObject object = new JSONObject(responseString);
					// optString yields "" for a missing key, so a reply without resultCode reaches
					// the failure toast with an empty code.
					String code = object.optString("resultCode");
					Logger.error(TAG, "resultCode->" + code);
					// resultCode 0 成功
					if (code.equals("0")) {

						String userName = object.optString("userName");
						String passportId = object.optString("passportId");
						String token = object.optString("loginToken");
						String accessToken = object.optString("accessToken");
						// SSOID & TOKEN & ACCESSTOKEN & LOGINNAME & 还有一个用户名称 为登陆状态
						TradeConfig.saveSooLoginState(passportId, username, userName, token, accessToken, null);
						TradeEnterActivity.start(LoginActivity.this);
						// Finishing here removes the login screen, so going back from
						// TradeEnterActivity does not return to it.
						LoginActivity.this.finish();
						return;
					} else {
						JRJAppApplication.getInstance().makeToast("验证失败：" + code);
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailure(int errorCode, String message) {
				// The message from the failure callback is shown as it is, with no local text
				// added.
				JRJAppApplication.getInstance().makeToast(message);

			}

			@Override
			public void onFinish() {
				// The null check covers onFinish arriving without a prior onStart.
				if (tradingDialog != null)
					tradingDialog.dismiss();

			}

		});
		JRJNetFactory.getJRJNetAgent().submitHttpRequest(mPost);
	}
}
