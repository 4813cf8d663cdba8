/*
 * One blank-text check: "  " counts as empty once trimmed.
 */
package com.jalvirex.mobile.account_pa.utils;

public class StringHelper {
	/** True for null, "" and text of blanks only. */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}
}
