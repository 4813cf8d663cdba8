package com.quanorio.stock.trade.tradeInterface;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import java.util.Map;

/**
 * Functions the host app supplies to the trade module: login, phone number, sharing, navigation
 * and environment flags.
 */
public interface TGFunctionBridge {

	/**
	 * 转换token时异常状态码处理
	 * 
	 * @param errorCode
	 */
	void exChangeTokenErrorCodeHandle(int errorCode);

	/**
	 * 是否需要手机号码
	 * 
	 * @return
	 */
	boolean isPhoneNumberNeed();

	/**
	 * 获取手机号码
	 */
	void completePhoneNumber();

	/**
	 * app 层 检查用户登陆接口
	 * 
	 * @return
	 */
	boolean appCheckLogin();

	/**
	 * app 层 拉起登陆界面
	 */
	void loginApp();

	/**
	 * app创建webView
	 */
	WebView getWebView(Context context);

	/**
	 * 分享
	 * 
	 * @param activity
	 * @param params
	 *            分享参数
	 */
	void jrjShare(Activity activity, Map<String, String> params);

	/**
	 * 跳转动态详情
	 * 
	 * @param opinionId
	 * @param createrId
	 */
	void gotoOpinionDetail(String opinionId, String createrId);

	/**
	 * 跳转组合页面
	 */
	void gotoPortfolio(Context con);

	/**
	 * 是否是debug 环境
	 * 
	 * @return
	 */
	boolean isLogDebug();


	/**
	 * Opens a web page in the host app; this overload also carries a token.
	 */
	void gotoWebViewActivity(Context context, String url, String title, String token);

	/**
	 * 获取用户等级
	 * 
	 */
	int getLevelType();

	/**
	 * Same navigation without a token.
	 */
	void gotoWebViewActivity(Context context,String url,String title);


}
