/*
 * Maps internal market codes to exchange abbreviations: "cn_sh" gives "SH" and "cn_sz" gives "SZ";
 * a blank or any other code gives "".
 */
package com.quanorio.tougu.utils;

public class TradeUtils {
	private static final String MARKET_SHANGHAI = "cn_sh";
	private static final String MARKET_SHENZHEN = "cn_sz";
	/**
	 * 判断市场内部编码并格式化
	 */
	public static String exchangeMarcket(String code) {
		if (StringUtils.isBlank(code)) {
			return "";
		} 
		
		if (MARKET_SHANGHAI.equals(code)) {
			return "SH";
		} else if (MARKET_SHENZHEN.equals(code)) {
			return "SZ";
		} 
		
		return "";
	}
}
