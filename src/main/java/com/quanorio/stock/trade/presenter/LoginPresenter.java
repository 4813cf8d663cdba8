/*
 * Sends a passport login as a JSON POST and, when the retcode is zero, copies the returned session
 * and profile fields into the application's login user, saves them and broadcasts the trade-login
 * action. The two-argument login delegates to the three-argument one. A nonzero retcode or an HTTP
 * failure goes to onLoginFailure, and onLoginFinish runs from onFinish. The hooks onLoginCancel,
 * onLoginFailure and onLoginFinish are empty here, so a subclass overrides them to react.
 */
package com.quanorio.stock.trade.presenter;

import android.app.Activity;
import android.content.Intent;

import com.quanorio.stock.trade.TradeEnterActivity;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.net.HttpConfig;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpPost;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.service.account.response.LoginPPResponse;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.trade.base.JRJAppApplication;

import java.util.HashMap;
import java.util.Map;

/** 
 * @Description: 登陆认证
 */
public class LoginPresenter extends BasePresenter {

	private final static String TAG = "LoginPresenter";

	public LoginPresenter(Activity activity) {
		super(activity);
	}

	/** 登录 */
	public void login(String passportId, String accessToken) {
		login(passportId, accessToken, true);
	}

	/** 登录 */
	public void login(String passportId, String accessToken, boolean shouProgress) {
		HttpPost mPost = new HttpPost(HttpConfig.getFormatPostUrl("/sapi/v2/user/passport/login"));
		// The JSON Content-Type matches the body, which is the two-entry map serialized by
		// toJsonString.
		mPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
		Map<String,String> params = new HashMap<String, String>();
		params.put("passportId", passportId);
		params.put("accessToken", accessToken);
		mPost.setPostData(JSONUtils.toJsonString(params));
		mPost.setHttpResponseListener(new HttpResponseHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String content) {
				// 响应中含会话信息，不写入日志
				Logger.debug(TAG, "login response received");
				LoginPPResponse response = JSONUtils.parseObject(content, LoginPPResponse.class);
				// Only retcode zero counts as success; a positive or negative code toasts the
				// server message and passes the code on. onLoginFailure also gets HTTP status
				// codes from onFailure, so its int may be either kind.
				if (response.getRetcode() == 0) {
					onPassportLogin(response);
				} else if (response.getRetcode() > 0) {
					showToast(response.getMsg());
					onLoginFailure(response.getRetcode());
				} else if (response.getRetcode() < 0) {
					showToast(response.getMsg());
					onLoginFailure(response.getRetcode());
				}
			}

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				if (statusCode == 408) {
					showToast(errorMsg);

				} else {
					showToast(errorMsg);
				}
				// Runs for every HTTP failure, including 408, after the toast.
				onLoginFailure(statusCode);
			}

			@Override
			public void onFinish() {
				onLoginFinish();
				Logger.debug(TAG, "请求结束！");
			}
		});
		submitHttpRequest(mPost);
	}

	public void onLoginCancel() {
	}

	public void onLoginFailure(int retcode) {
	}

	public void onLoginFinish() {
		
	}

	/** 登录结果 */
	public void onPassportLogin(LoginPPResponse response) {
		// Casts the activity's Application to the app's own application class; any other
		// Application type throws ClassCastException.
		JRJAppApplication app = ((JRJAppApplication) activity.getApplication());
		app.getLoginUser().setSessionId(response.getData().getSessionId());
		app.getLoginUser().setUserId(response.getData().getUserId());
		// Only the exact string "true" sets haveBroker; any other flag value, null included, gives
		// false.
		app.getLoginUser().setHaveBroker("true".equals(response.getData().getFlag()));
		app.getLoginUser().setMobileno(response.getData().getMobileNo());
		app.getLoginUser().setRealName(response.getData().getRealName());
		// The logic is inverted here: completeInvite is true only when isInvitateCode equals
		// "false".
		app.getLoginUser().setCompleteInvite("false".equals(response.getData().getIsInvitateCode()));
		app.getLoginUser().setInviteCode(response.getData().getInvitateCode());

		// 保存登录信息
		app.getLoginUser().saveTradeUserInfo();

		// 发送交易登录成功广播
		Intent intent = new Intent(TradeEnterActivity.ACTION_TRADE_LOGIN);
		// Sent through the application context once the login user has been filled and saved;
		// receivers registered for ACTION_TRADE_LOGIN are notified.
		app.sendBroadcast(intent);
	}
}
