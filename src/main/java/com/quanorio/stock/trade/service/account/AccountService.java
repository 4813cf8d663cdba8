/*
 * Holds request address constants for the account and trade features and declares no methods. Most
 * are relative paths beginning with /sapi/v2 or /sapi/v3 that carry no host, so they only work
 * once joined to a base address elsewhere. A few are absolute addresses that already include
 * scheme and host, and one path has no /sapi prefix. The only non-string constant is an int.
 */
package com.quanorio.stock.trade.service.account;

/**
 * Interface fields are implicitly public, static and final, so the repeated modifiers add nothing.
 * Any class that implements this interface can use every constant unqualified.
 */
public interface AccountService {

	// 通行证登录
	public static final String PASSPORT_LOGIN = "/sapi/v2/user/passport/login";
	// 密码登录
	public static final String ACCOUNT_LOGIN_PWD = "/sapi/v2/account/login";
	// 初始化账号密码
	public static final String ACCOUNT_INIT_PWD = "/sapi/v2/account/initialize/pwd";
	// 设置默认账户
	public static final String ACCOUNT_SET_DEFAULT = "/sapi/v2/auth/set/default/account";
	// 登录并返回accessToken
	public static final String Login_login = "https://sso.tradeapp.example/sso/passport/appLoginReturnAccessToken.jsp";
	// 获取accessToken
	public static final String GET_ACCESS_TOKEN = "https://sso.tradeapp.example/sso/passport/getAccessToken.jsp";
	// 可登录券商列表
	public static final String BROKER_LIST_LOGIN_NEW = "/sapi/v3/account/brokerlist/available";
	// 券商绑定列表
	public static final String BROKER_BINDED = "/sapi/v2/account/brokerlist/binded";
	// ITN 绑定券商
	public static final String BROKER_BINDED_ITN = "/sapi/v2/itn/bind/broker";
	// Web 绑定券商
	public static final String BROKER_BINDED_WEB = "/sapi/v2/account/broker/bind";
	// 绑定token
	public static final String BIND_URLTOKEN = "/sapi/v2/account/bind/urlparam";
	/**
	 * This int sits among the string paths but cannot be joined to a host like them; it is kept
	 * here only as a numeric value.
	 */
	public static final int TRADE_PUSH_INFO = 700007;
	// 当前持仓+当前委托+当前成交
	public static final String CURRENT_HOLDING_FUND_AND_FUNDPOSITION = "/sapi/v2/deposit/client/fundPosition";
	// 当前持仓查询
	public static final String CURRENT_HOLDING_FUNDNEW = "/sapi/v2/deposit/client/fundNew";
	// 基金基本信息
	public static final String FUND_BASIC_INFO = "/sapi/v2/fundTrade/fundInfo";
	// 解除绑定
	public static final String BROKER_UNBIND = "/sapi/v2/account/broker/invalidBind";
	// 券商下单类型配置
	public static final String BROKER_ORDER_TYPE_CONFiG = "/sapi/v2/config/getBrokerAttrList";
	// 平安证券 注销退出
	public static final String BROKER_PINGAN_LOGOUT = "/sapi/v2/account/logout";
	// 应用下载路径
	public static final String APP_DOWNDLOAD_PATH = "/new_jrj/jrj/files";
	// 邀请码帮助文档
	public static final String INVITECODE_HELP_URL = "http://invite.tradeapp.example/invite/code.html";
	// 验证邀请码是否有效
	public static final String BROKER_CHECK_INVITE_CODE = "/sapi/v3/account/yqcode";

	// 置顶券商信息拉取
	public static final String BROKER_STICKY_BROKER_INFO = "/sapi/v2/config/getStickyBrokeInfo";

	// 保持登录状态查询
	public static final String ACCOUNT_QUERY_KEEPALIVE = "/sapi/v2/account/queryKeepAlive";

	// 可开户、可绑定、可交易券商列表
	public static final String BROKER_CAN_OPEN_BIND_OR_TRADE = "/sapi/v3/account/brokerlist/canOpenBindOrTrade";

	// 可绑定、可交易券商列表
	public static final String BROKER_CAN_BIND_OR_TRADE = "/sapi/v3/account/brokerlist/canBindOrTrade";

	// 账户分析--分享弹窗 提醒
	public static final String ACCOUNT_ANALYSIS_SHAHE_TIP = "/sapi/v2/accountAnalysis/getShareRemind";
}
