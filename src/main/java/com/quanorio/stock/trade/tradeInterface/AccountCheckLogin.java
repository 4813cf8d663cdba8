/*
 * Declares one boolean check, doCheckAccountLogin, whose meaning each implementer supplies.
 */
package com.quanorio.stock.trade.tradeInterface;

public interface AccountCheckLogin {

	boolean doCheckAccountLogin();
}
