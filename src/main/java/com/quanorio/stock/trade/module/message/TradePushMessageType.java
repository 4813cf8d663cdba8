/*
 * Maps the numeric ids of trade push messages to named types, each with a description.
 * createTypeById turns an incoming id back into its type.
 */
package com.quanorio.stock.trade.module.message;

/**
 * 交易推送消息定义
 * 0：未知类型
 * 1：新股IPO申购主页
 * 2：IPO买入页面
 * 3：今日成交
 * 4：银证转账记录
 * 5：Z点信息/持仓趋势
 * 6: 持仓z点到期提醒
 *
 */
public enum TradePushMessageType {
	NONE(0, "未知类型"),
	IPO_INDEX(1, "新股IPO申购主页"),
	IPO_BUY(2, "IPO买入页面"),
	QUERY_TODAY_AGENCY(3, "今日成交"),
	BUNK_FUND_TRANS(4, "银证转账记录"),
	STOCK_PREDICT(5, "Z点信息/持仓趋势"),
	STOCK_PREDICT_DEADLINE(6, "持仓z点到期提醒"),
	TRADE_ACTUAL_ACCOUNT_MAIN(7 , "实盘交易账户主页"),
	TRADE_OPEN_ACCOUNT_LIST(8, "开户列表"),
	TRADE_ACCOUNT_ANALIZE(9, "账户分析"),
	TRADE_TRADING_STAMP(10, "交易券"),
	TRADE_ACCOUNT_ANALIZE_SHARE(11, "账户分析分享");
	
	int typeid;
	String des;
	
	TradePushMessageType(int typeid, String des){
		this.typeid = typeid;
		this.des = des;
	}

	public int getTypeid() {
		return typeid;
	}
	
	/**
	 * Searches every constant in declaration order. Because the ids are distinct, at most one
	 * constant matches; for example, 7 gives TRADE_ACTUAL_ACCOUNT_MAIN.
	 */
	public static TradePushMessageType createTypeById(int typeId) {
		for (TradePushMessageType type : values()) {
			if (type.getTypeid() == typeId) {
				return type;
			}
		}
		// Any id with no matching constant, such as 12 or a negative value, returns NONE rather
		// than null.
		return NONE;
	}
	
}
