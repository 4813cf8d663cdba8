/*
 * Both addLog overloads have empty bodies, so every log entry passed in is discarded.
 */
package com.quanorio.stock.trade.tradeInterfaceImp;

import com.quanorio.stock.trade.tradeInterface.TradeLogUpdate;

public class TradeLogUpdateImp implements TradeLogUpdate {

	@Override
	public void addLog(String logTag, String logContent, int logSource, String logCode) {
	}

	@Override
	public void addLog(String logTag, String logContent) {

	}

}
