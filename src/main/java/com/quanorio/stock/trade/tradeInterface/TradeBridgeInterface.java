/*
 * Host contract: supply a Context and show a tip dialog with a message.
 */
package com.quanorio.stock.trade.tradeInterface;

import android.content.Context;

public interface TradeBridgeInterface {
	Context getContext();

	/**
	 * 弹框
	 * 
	 * @param msg
	 */
	void showTipDialog(String msg);

}
