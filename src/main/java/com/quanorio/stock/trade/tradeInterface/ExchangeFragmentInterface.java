/*
 * Callback contract that takes an int page type; accountManager, with value 1, is the only type
 * defined here.
 */
package com.quanorio.stock.trade.tradeInterface;

public interface ExchangeFragmentInterface {

	static final int accountManager = 1;

	void exchangeFragment(int type);
}
