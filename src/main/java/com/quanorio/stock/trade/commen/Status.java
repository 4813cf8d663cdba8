/*
 * Holds account-opening, verification and binding statuses as string constants. Being strings,
 * they match only on exact text, so "1" is STATUS_TRADE_OPEN_COMPLETE but "01" matches nothing.
 * The sign alone does not classify a status, since "-10" marks completed information and "-3"
 * marks failure.
 */
package com.quanorio.stock.trade.commen;

public class Status {
	// 待开户
	public static final String STATUS_TRADE_WAIT_OPEN = "-1";
	// 无需开户
	public static final String STATUS_TRADE_NO_OPEN = "-2";
	// 开户失败
	public static final String STATUS_TRADE_OPEN_FAILURE = "-3";

	// 开户中
	public static final String STATUS_TRADE_OPENING = "0";
	// 开户完成
	public static final String STATUS_TRADE_OPEN_COMPLETE = "1";
	// 开户资料补充完成
	public static final String STATUS_TRADE_COMPLETEED_INFO = "-10";
	// 新开户
	public static final String STATUS_TRADE_NEW_REGISTER = "-11";
	// 开户成功
	public static final String STATUS_TRADE_OPEN_SUCCESS = "2";

	// 交易账户校验成功
	public static final String STATUS_TRADE_CHECK_SUCCESS = "6";

	// 开户成功并绑定 普通交易
	public static final String STATUS_TRADE_BIND_SUCCESS = "9";
	// 开户成功绑定失败
	public static final String STATUS_TRADE_BIND_FAILURE = "-9";

}
