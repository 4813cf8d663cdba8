/*
 * Contract for a trade host: leave the trade module, open account binding with a type and message,
 * and switch pages using fragmentIndex_ values 1 to 4.
 */
package com.quanorio.stock.trade.tradeInterface;

public interface ITGTradeInterface {

	static final int fragmentIndex_enterTrade = 1;

	static final int fragmentIndex_simlulator = 2;

	static final int fragmentIndex_openAccount = 3;

	static final int fragmentIndex_TradeAccount = 4;

	/**
	 * 交易模块退出
	 */
	void onTradeExit();

	/**
	 * 去账户绑定页面
	 */
	void gotoAccountFragment(int type, String msg);

	/**
	 * 切换页面
	 */
	void exchangeFragment(int index);
}
