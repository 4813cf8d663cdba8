/*
 * getValue returns the code in most enums here, but the label in BrokerStatus.
 */
package com.quanorio.stock.trade.commen;

public interface ValueableEnum {

	public String getValue();
}
