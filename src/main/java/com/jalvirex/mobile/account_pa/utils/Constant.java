/*
 * Groups the string names of back, forward and content-change page events under the nested JSApi
 * class.
 */
package com.jalvirex.mobile.account_pa.utils;

public class Constant {
	
	public static final class JSApi{
		
		/** 页面返回 */
		public static final String ON_BACK = "onBack";
		/** 页面跳转 */
		public static final String ON_FORWARD = "onForward";
		/** 页面内容变化 */
		public static final String ON_CHANGE = "onChange";
		
	}
	
}
