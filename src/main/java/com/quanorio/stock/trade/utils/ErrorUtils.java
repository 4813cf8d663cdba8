/*
 * Holds one shared negative int error code, ERROR_CALL_PHONE.
 */
package com.quanorio.stock.trade.utils;

public class ErrorUtils {

    public static final int ERROR_CALL_PHONE = -300;
	
}
