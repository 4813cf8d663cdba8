/*
 * Decides whether a broker needs a login check before opening a requested activity, and then opens
 * that activity or a password screen. checkAccountLogin reads the target class and a show-password
 * flag from the intent, looks up the broker's check URL, and either sends a GET request or goes
 * straight to handleCheckLoginSuccess. A loginCode of 1 opens the target. Any other code clears
 * the user's priority-access flag and, for PAZQ only, opens TradePasswordConfirmActivity. The
 * intent, target class and broker id are kept on the instance for the asynchronous callback.
 */
package com.quanorio.stock.trade.commen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.quanorio.stock.trade.TradePasswordConfirmActivity;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.net.JRJNetFactory;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpGet;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.service.account.response.OrderTypeConfigResponse;
import com.quanorio.stock.trade.service.trade.response.BrokerBasicData;
import com.quanorio.stock.trade.service.trade.response.CheckLoginResponse;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.OrderTypeConfig;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.JRJAppApplication;

import java.util.HashMap;

/**
 * 登录检测业务
 *
 */
public class CheckLoginControl {
	public static final String TAG = "CheckLoginControl";


	Intent mIntent;
	String targetClass = null;
	String brokerId = null;
	boolean trade_checklogin_fail_show_password = true;
	BrokerBasicData gotoBrokerAccount;
	

	/**
	 * A null intent makes the call do nothing; a blank brokerId stops it after the intent and
	 * flags are stored.
	 */
	public void checkAccountLogin(String brokerId, Intent intent) {
		if (intent != null) {
			setmIntent(intent);
			targetClass = intent.getStringExtra("BUNDLE_PARAM_TARGET_ACTIVITY");
			trade_checklogin_fail_show_password = intent.getBooleanExtra(
					"TRADE_CHECKLOGIN_FAIL_SHOW_PASSWORD", true);

			// A missing target is only logged; a null target later skips the launch, and a blank
			// name fails in Class.forName and is logged.
			if (StringUtils.isBlank(targetClass)) {
				Log.e(TAG, "targetClass is null");
			}
			if (StringUtils.isBlank(brokerId)) {
				Log.e(TAG, "brokerId->null");
				return;
			}

			this.brokerId = brokerId;

			String url = getCheckLoginUrl(brokerId);
			if (!StringUtils.isBlank(url)) {
				// With the flag false, the remote check is skipped and the login is treated as
				// valid.
				if (trade_checklogin_fail_show_password) {
					requestCheckLoginAccount(true, url);
				} else {
					handleCheckLoginSuccess();
				}
				return;
			}

			// No configured URL means this broker needs no check.
			handleCheckLoginSuccess();
		}
	}

	/*
	 * 请求登录验证
	 */
	private void requestCheckLoginAccount(final boolean isShowDialog, String url) {

		new HashMap<String, Object>();
		HttpGet request = new HttpGet(url);
		request.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));

		request.setHttpResponseListener(new HttpResponseHandler() {
			ProgressDialog tradingDialog;

			@Override
            public void onStart() {
			}

			@Override
			public void onSuccess(String data) {
				Logger.debug(TAG, data);

				// Only retcode 0 is acted on; other retcodes and failed requests lead to no
				// navigation at all.
				CheckLoginResponse response = JSONUtils.parseObject(data, CheckLoginResponse.class);
				if (response.getRetcode() == 0) {
					// loginCode 1 means logged in; for example, loginCode 0 takes the failure
					// branch.
					onRequestCheckLoginResult(response.getData().getLoginCode() == 1);
				}

			}

			@Override
			public void onFailure(int statusCode, String error) {
			}

			@Override
			public void onFinish() {
				if (isShowDialog) {
					Logger.debug(TAG, "请求结束！");
				}
			}

		});
		JRJNetFactory.getJRJNetAgent().submitHttpRequest(request);
	}

	private void onRequestCheckLoginResult(Boolean success) {
		if (success) {
			handleCheckLoginSuccess();
		} else {
			JRJAppApplication.getInstance().getLoginUser()
					.setPriorityAccessAccount(false);
			// For other brokers, a failed check only clears the flag and opens nothing.
			if ("PAZQ".equals(brokerId)) {
				// Reuses the caller's intent so its extras reach the password screen, along with
				// the original target to open afterwards.
				Intent intent = getmIntent();
				if (intent == null) {
					intent = new Intent();
				}
				intent.setClass(JRJAppApplication.getInstance(),
						TradePasswordConfirmActivity.class);
				intent.putExtra("BUNDLE_PARAM_TARGET_ACTIVITY",
						targetClass);
				// NEW_TASK is required because the activity is started from the application
				// context rather than from an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				JRJAppApplication.getInstance().getApplicationContext().startActivity(intent);
			}
		}
	}

	private void handleCheckLoginSuccess() {
		// The flag is set before the launch, so the opened screen already sees the account as
		// verified.
		JRJAppApplication.getInstance().getLoginUser()
				.setPriorityAccessAccount(true);
		Intent intent = getmIntent();
		if (intent == null) {
			intent = new Intent();
		}
		if(targetClass != null){
			try {
				intent.setClass(JRJAppApplication.getInstance(), Class.forName(targetClass));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				JRJAppApplication.getInstance().getApplicationContext().startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				Log.e(TAG, "targetClass->" + targetClass);
			}	
		}
	}

	private void showToast(String msg) {
		Toast.makeText(JRJAppApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	// 是否需要登录验证(false 不进入登录验证页面)
	public static boolean needCheckLogin(String brokerId) {

		// True only when brokerId is non-blank and the configuration holds a non-blank check URL
		// for it.
		return !StringUtils.isBlank(brokerId)
				&& !StringUtils.isBlank(getCheckLoginUrl(brokerId));
	}
	
	//如果登录验证url为空则不需要登录验证
	public static String getCheckLoginUrl(String brokerId) {
		String url = null;
		if (!StringUtils.isBlank(brokerId)) {
			// orderType is null when the configuration has no entry for this broker, so the URL
			// stays null.
			OrderTypeConfigResponse.BrokerOrderType orderType = OrderTypeConfig.getInstance()
					.getBrokerOrderType(brokerId);

			if (orderType != null) {
				url = orderType.getCheckLoginUrl();
			}
		}
		Log.e(TAG, "getCheckLoginUrl->" + url);
		return url;
	}

	public Intent getmIntent() {
		return mIntent;
	}

	public void setmIntent(Intent mIntent) {
		this.mIntent = mIntent;
	}
}
