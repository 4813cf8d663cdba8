/*
 * Holds one static method, ff, that takes nothing and does nothing.
 */
package com.jalvirex.mobile.account_pa.utils;

public class NativeUtils {
	public static void ff(){}

}
