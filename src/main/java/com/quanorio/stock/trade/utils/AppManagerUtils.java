/*
 * Compares an installed package's versionCode with a version number taken from a download URL's
 * file name. getVersion gives -1 when the package info cannot be read. getUrlVersion takes the
 * text between the last "_" and the last ".". The two comparison methods combine these two values
 * and differ only in how they treat missing data.
 */
package com.quanorio.stock.trade.utils;

import android.content.Context;

public class AppManagerUtils {

	/**
	 * 获取版本号
	 * 
	 * @param packageName
	 * @return
	 */
	public static int getVersion(Context con, String packageName) {
		int version = -1;
		try {
			// getPackageInfo throws when the package is not installed; the catch leaves version at
			// -1, which callers test for.
			version = con.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {

		}
		return version;
	}

	/**
	 * 获取包版本号
	 * 
	 * @param url
	 * @return
	 */
	public static String getUrlVersion(String url) {
		String vertionStr = null;
		if (!StringUtils.isBlank(url)) {// DLMNP_10101201_20140926112531.apk
			int fristF = url.lastIndexOf("_");
			// Example: "app_105.apk" yields "105". With no dot at all, the version runs to the end
			// of the string.
			int endF = url.lastIndexOf(".");
			if (endF < 0) {
				endF = url.length();
			}
			// Needs at least one character between "_" and ".". So "a_.apk", or "a.b_1" where the
			// dot comes first, returns null.
			if (fristF >= 0 && fristF < endF - 1) {
				vertionStr = url.substring(fristF + 1, endF);
			}
		}

		return vertionStr;

	}

	/**
	 * 根据url,比较与安装包的版本号是否一致
	 * 
	 * @param url
	 * @param packageName
	 * @param con
	 * @return
	 */
	public static boolean isAvilableVersion(Context con, String packageName, String url) {
		boolean falg = false;
		int vertionCode = getVersion(con, packageName);
		// An uninstalled package returns false. A URL version that is missing or not numeric
		// returns true.
		if (vertionCode >= 0) {
			String vertionStr = getUrlVersion(url);
			if (!StringUtils.isBlank(vertionStr) && isNumStr(vertionStr)) {
				if (vertionCode >= Integer.valueOf(vertionStr)) {
					falg = true;
				}
			} else {
				falg = true;
			}
		}
		return falg;
	}

	/**
	 * 是否是新版本
	 * 
	 * @param con
	 * @param packageName
	 * @param url
	 * @return 1: 有新版本 0:无新版本 -1 异常
	 */
	public static int isNewVersion(Context con, String packageName, String url) {
		// Example: installed 104 with URL "app_105.apk" gives 1, and installed 105 gives 0. A
		// missing package or a non-numeric URL version keeps -1.
		int falg = -1;
		int vertionCode = getVersion(con, packageName);
		if (vertionCode >= 0) {
			String vertionStr = getUrlVersion(url);
			if (!StringUtils.isBlank(vertionStr) && isNumStr(vertionStr)) {
				if (vertionCode < Integer.valueOf(vertionStr)) {
					falg = 1;
				} else {
					falg = 0;
				}
			}
		}
		return falg;
	}

	/**
	 * Integer.valueOf rejects null, empty strings and values outside the int range, so all of
	 * these give false; a leading sign such as "-5" passes.
	 */
	public static boolean isNumStr(String str) {
		boolean falg = false;
		try {
			Integer.valueOf(str);
			falg = true;
		} catch (Exception e) {
			falg = false;
		}
		return falg;
	}
}
