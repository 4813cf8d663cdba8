/*
 * Shows a short-duration Toast in the given context, taking its text either as a string resource
 * id or as a plain string.
 */
package com.quanorio.tougu.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showNormalToast(int strId, Context context) {
		Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
	}
	
	public static void showNormalToast(String str, Context context) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
	
}
