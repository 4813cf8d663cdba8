/*
 * parserIntArray turns an all-digit string into one int per digit, e.g. "305" to {3,0,5}. Any
 * other input returns null.
 */
package com.quanorio.stock.trade.utils;

public class ArrayUtils {

	public static void main(String args[]) {
	}

	public static int[] parserIntArray(String str) {
		String regex = "^\\d+$";
		int[] keyCodes = null;
		// Java's \d matches only ASCII 0 to 9, so subtracting '0' always lands between 0 and 9; a
		// null str would throw here.
		if (str.matches(regex)) {// 全数字
			int length = str.length();
			keyCodes = new int[length];
			for (int i = 0; i < length; i++) {
				keyCodes[i] = str.charAt(i) - '0';
			}
		}
		return keyCodes;
	}
}
