/*
 * Gates entry to the trading section. It checks the single sign-on credentials from TradeConfig,
 * makes sure a trading session exists for that user, then forwards to LoginedActivity and closes
 * itself. onCreate stops early when the credentials are missing or TradeConfig reports a timeout.
 * Otherwise it either runs LoginPresenter.login, whose passport-login callback continues to
 * onUserCheckSuccess, or calls onUserCheckSuccess directly. The request bundle from the TRADE_TYPE
 * extra is kept in the static tradeType, which outlives the activity so that tradeEnterGoOn can
 * relaunch with the same request.
 */
package com.quanorio.stock.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.presenter.LoginPresenter;
import com.quanorio.stock.trade.service.account.response.LoginPPResponse;
import com.quanorio.stock.trade.service.trade.response.BrokerBasicData;
import com.quanorio.stock.trade.utils.CommenUtils;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;
import com.quanorio.trade.base.TradeConfig;

import unnamed.Resources2;

/**
 * 进入交易系统
 * 
 * 
 */
public class TradeEnterActivity extends BaseActivity {

	private static final String TAG = TradeEnterActivity.class.getName();

	// 请求跳转到交易入口
	public static String ACTION_TRADE_LOGIN = "JRJ_ACTION_TRADE_LOGIN";
	public static final String TRADE_TYPE = "TRADE_TYPE";
	public static final String BROKER_Info = "BROKER_ACCOUNT_ID";
	public static final String TYPE_ID = "TYPE_ID";
	public static final String UPDATE_ID_INFO = "UPDATE_ID_INFO";
	public static final String TRADE_CHECKLOGIN_FAIL_SHOW_PASSWORD = "TRADE_CHECKLOGIN_FAIL_SHOW_PASSWORD";

	public static final String ACTION_BUSINESS_HANDLE = "JRJ_ACTION_BUSINESS_HANDLE";// 各种按钮的处理
	public static final String BUSINESS_HANDLE_TYPE = "JRJ_BUSINESS_HANDLE_TYPE";

	public static final int NORMAL = 0; // 正常按钮处理
	public static final int INTO_BUY = 1; // 进入买入交易页面
	public static final int INTO_SELL = 2; // 进入卖出交易页面
	public static final int INTO_NEW_STOCK_APPLICATION = 3; // 进入获取新股列表页面
	public static final int INTO_ACCOUNT = 4; //进入功能集合页面
	public static final int INTO_ACCOUNT_ADD = 5; //进入账户添加页面
	public static final int INTO_OPEN_ACCOUNT = 6; //进入开户
	public static final int INTO_TRADE_GUIDE = 7; //进入交易指南
	public static final int INTO_TRADE_SIMULATOR = 8; //进入模拟器
	public static final int INTO_HUIGOU = 9; //进入回购
	public static final int INTO_TRADE_MSG = 10; //进入交易消息

	/**
	 * Static, so it persists across instances; onCreate overwrites it on every launch and sets it
	 * to null when no TRADE_TYPE extra was sent.
	 */
	public static Bundle tradeType; //交易意图

	/**
	 * A successful passport login continues to onUserCheckSuccess, cancelling closes this screen,
	 * and a failure calls goToTimeOut without finishing.
	 */
	private LoginPresenter mLoginPresenter = new LoginPresenter(this){

		@Override
		public void onPassportLogin(LoginPPResponse response) {
			super.onPassportLogin(response);
			TradeEnterActivity.this.onUserCheckSuccess();
		}

		@Override
		public void onLoginFinish() {
			super.onLoginFinish();
		}

		@Override
		public void onLoginCancel() {
			TradeEnterActivity.this.finish();
		}

		@Override
		public void onLoginFailure(int errorCode) {
			CommenUtils.goToTimeOut();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Resources2.LayoutRes.trade_activity_main);
		findViewById(Resources2.IdRes.rl_title).setVisibility(View.GONE);

		Intent getIntent = getIntent();
		String jrjSsoUserId = TradeConfig.getSsoUserid();
		String jrjSsoToken = TradeConfig.getSsoAccessToken();
		//未设置金融界SSOUserid SSOToken
		if (StringUtils.isEmpty(jrjSsoUserId) || StringUtils.isEmpty(jrjSsoToken)) {
			finish();
			return;
		}
		//超时，进入超时处理
		if (TradeConfig.hasTimeOut()) {
			CommenUtils.goToTimeOut();
			finish();
			return;
		}

		// Stored in AppInfo statics so that the login call below reads the same credentials.
		AppInfo.jrjUserSSoid = jrjSsoUserId;
		AppInfo.jrjToken = jrjSsoToken;

		tradeType = getIntent.getBundleExtra(TRADE_TYPE);

		// 判断是否需要请求验证
		/** 为防止内存被回收后登陆交易账号信息被删除，做判断处理，未登陆过交易则需要在做登陆操作 **/
		String tradeSessionId = app.getLoginUser().getSessionId();
		String lastUserId = app.getLoginUser().getUserId();
		Logger.error(TAG, "lastUserId->" + lastUserId + " jrjSsoUserId" + "->jrjSsoUserId" + jrjSsoUserId
				+ " tradeSessionId->" + tradeSessionId);
		// A login is needed when no user was stored, the stored user differs from the SSO user, or
		// the trade session id is blank. For example, stored "A" with SSO "B" logs in again, while
		// stored "B" with a session goes straight to onUserCheckSuccess.
		if (StringUtils.isEmpty(lastUserId) || !lastUserId.equals(jrjSsoUserId) || StringUtils.isBlank(tradeSessionId)) {
					mLoginPresenter.login(AppInfo.jrjUserSSoid, AppInfo.jrjToken);
		} else {
			onUserCheckSuccess();
		}
		overridePendingTransition(Resources2.AnimRes.activity_default, Resources2.AnimRes.activity_default);
	}

	/**
	 * Applies the same transition on every close, including the early returns in onCreate.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(Resources2.AnimRes.activity_default, Resources2.AnimRes.activity_default);
	}

	/**
	 * 用户校验成功
	 */
	private void onUserCheckSuccess() {
		// 判断是否超时
		if (AppInfo.isTimeOutClient) {
			// The timeout is checked again here because this runs both directly from onCreate and
			// later from the login callback.
			CommenUtils.goToTimeOut();
			finish();
			return;
		}
		// 跳转操作
		Intent tradeIntent = new Intent(this, LoginedActivity.class);
		// Passes the saved request bundle and a display name on to LoginedActivity. The login
		// user's real name is preferred, with AppInfo.jrjUserName used when it is empty.
		tradeIntent.putExtra(TRADE_TYPE, tradeType);
		tradeIntent.putExtra("user_status", "LOGINED_TRADE");
		tradeIntent.putExtra("user_name", StringUtils.isEmpty(app.getLoginUser().getRealName()) ? AppInfo.jrjUserName
				: app.getLoginUser().getRealName());
		startActivity(tradeIntent);
		finish();
	}

	/**
	 * 跳转到交易指南
	 */
	public static void gotoTradeGuide(Context ct) {
		// Sends a broadcast instead of starting an activity, so only receivers registered for
		// ACTION_BUSINESS_HANDLE act on it; a null context does nothing.
		if (ct != null) {
			Intent tradeIntent = new Intent();
			tradeIntent.setAction(TradeEnterActivity.ACTION_BUSINESS_HANDLE);
			tradeIntent.putExtra(TradeEnterActivity.BUSINESS_HANDLE_TYPE, TradeEnterActivity.INTO_TRADE_GUIDE);
			ct.sendBroadcast(tradeIntent);
		}
	}

	// 埋点
	@Override
	public void onDestroy() {
		addPoint("path_jiaoyi_out");
		super.onDestroy();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {   
		// Only request 100 answered with result 101 closes this screen; every result is still
		// passed to super.
		if (requestCode == 100 && resultCode == 101) {
			this.finish();
		}      	
		super.onActivityResult(requestCode, resultCode, data);
	}

	public static void start(Context context) {
		// No bundle is attached, so onCreate sets tradeType to null.
		start(context, null);
	}

	/**
	 * 
	 * @param context
	 * @param bundle null时直接进交易
	 */
	public static void start(Context context, Bundle bundle) {
		Intent mIntent = new Intent(context, TradeEnterActivity.class);
		if (bundle != null) {
			mIntent.putExtra(TradeEnterActivity.TRADE_TYPE, bundle);
		}
		context.startActivity(mIntent);

	}

	/**
	 * 功能：进入当前券商对应的账户
	 */
	public static void gotoCurrentBrokerAccount(Context ct, BrokerBasicData brokerAccount) {
		if (ct != null) {
			Intent ide = new Intent(ct, TradeEnterActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt(TYPE_ID, 0);
			bundle.putSerializable(BROKER_Info, brokerAccount);
			ide.putExtra(TRADE_TYPE, bundle);
			ct.startActivity(ide);
		}
	}





	/**
	 * 功能：进入默认券商账户
	 */
	public static void gotoDefaultBrokerAccount() {
			// The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required to
			// start from it; gotoOpenMoreAccount and tradeEnterGoOn rely on the same flag.
			if (JRJAppApplication.getInstance() != null) {
			Intent ide = new Intent(JRJAppApplication.getInstance(), TradeEnterActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt(TYPE_ID, 0);
			bundle.putBoolean(TRADE_CHECKLOGIN_FAIL_SHOW_PASSWORD, false);
			ide.putExtra(TRADE_TYPE, bundle);
			ide.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			JRJAppApplication.getInstance().startActivity(ide);
		}
	}

	public static void gotoOpenMoreAccount() {
		if (JRJAppApplication.getInstance() != null) {
			Intent ide = new Intent(JRJAppApplication.getInstance(), TradeEnterActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt(TYPE_ID, INTO_OPEN_ACCOUNT);
			ide.putExtra(TRADE_TYPE, bundle);
			ide.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			JRJAppApplication.getInstance().startActivity(ide);
		}
	}

	/***
	 * 登陆校验通过，之后获取走向界面的用户意图值。
	 * */
	public static void tradeEnterGoOn() {
		if (JRJAppApplication.getInstance() != null) {
			Intent ide = new Intent(JRJAppApplication.getInstance(), TradeEnterActivity.class);
			// Relaunches with the saved request; when tradeType is null, the new instance reads no
			// bundle and stores null again.
			ide.putExtra(TRADE_TYPE, tradeType);
			ide.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			JRJAppApplication.getInstance().startActivity(ide);
		}
	}

	public static void destroyTradeRequestType(){
		// Clearing it makes hasTradeRequestType return false, and later tradeEnterGoOn calls then
		// carry no request.
		tradeType = null;
	}

	public static boolean hasTradeRequestType(){
		return tradeType != null;
	}
}
