package com.quanorio.stock.trade.tradeInterface;

/**
 * Log sink for the trade module; the short overload omits source and code.
 */
public interface TradeLogUpdate {
	/**
	 * 
	 * @param logTag
	 * @param logContent
	 * @param logSource
	 * @param logCode
	 */
	void addLog(String logTag, String logContent, int logSource, String logCode);

	/**
	 * 
	 * @param logTag
	 * @param logContent
	 */
	void addLog(String logTag, String logContent);
}
