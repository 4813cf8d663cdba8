/*
 * Central table of request URLs; most are the trade host plus a path, and the rest reuse
 * ApiEndpoints constants. The fields are public static and not final, so any code may reassign
 * them at runtime.
 */
package unnamed;

public class ApiUrls {
	private static final String Host = "https://trade.example";		// 交易接口host

	// 获取账户信息url
	public static String GET_ACCOUNT_INFO = Host + "/api/account/queryUserFunds";
	// 获取持仓信息url
	public static String GET_POSITION = Host + "/api/account/queryPosition";
	// 获取可撤单数据url
	public static String GET_CANCEL_ORDERS = Host + "/api/account/queryCancel";
	// 撤单操作url
	public static String CANCEL_ORDER = Host + "/api/trade/orderCancel" ;
	// 获取成交记录
	public static String GET_CONCLUDES = Host + "/api/account/concludeList";
	// 交易股票限制信息
	public static String GET_TRADE_LIMIT = Host + "/api/trade/entrustLimit";
	// 提交交易
	public static String TRADE = Host + "/api/trade/entrust";
	
	//获取比赛资金url
	public static String GET_MATCHCOUNT = Host + "/api/match/queryMatchSum";
	//比赛链接地址
	public static String MATCH_URL = Host + "/match/v7/h5/index.jspa";
	//获取比赛红包
	public static String GET_REDPACKET = Host + "/api/match/getRedPacketInfo.jspa";
	// 今日还可提问的次数, %s 用户id
	public static String ASK_TIMES_URL = ApiEndpoints.OPINION_CONSULTING_TIMES;

	// 用户认证信息: passportId
	public static String USER_INFO_URL = ApiEndpoints.USER_IDENTIFY;
	// 登录设备上报: passportId, 设备id
	public static String DEVICE_INFO_URL = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/account/loginDevice?passportId=%s&deviceId=%s";
	

}
