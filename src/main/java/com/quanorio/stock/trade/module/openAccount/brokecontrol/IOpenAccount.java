/*
 * Contract for broker-specific launchers that start account opening from a context and a JSON
 * string.
 */
package com.quanorio.stock.trade.module.openAccount.brokecontrol;

import android.content.Context;

public interface IOpenAccount {
	public void openAccount(Context context, String json);
}
