/*
 * Static helpers that wrap toast, dialog, keyboard, storage, version and event-log calls, so
 * screens don't repeat the Android boilerplate.
 */
package com.jalvirex.mobile.account_pa.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Small UI and device helpers of the account-opening screens.
 */
public class CommonUtil {
	private static final String TAG = "CommonUtil";
	/** The screen's metrics. */
	public static DisplayMetrics metric = Resources.getSystem().getDisplayMetrics();

	public static void toast(Context context, String text) {
		// LENGTH_SHORT for every toast; callers have no way to choose the duration.
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A page-statistics event (event id and label); there is no statistics SDK in the app, so
	 * the event goes to the log.
	 */
	public static void TDOnEvent(Context context, String eventId, String label) {
		Log.d(TAG, "event " + eventId + " / " + label);
	}

	public static String getAppVersionName(Context context) {
		try {
			// Gives "" instead of throwing when the package lookup fails.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean hasSDCard() {
		// MEDIA_MOUNTED means mounted for reading and writing; a read-only mount gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void hideSoftInputFromWindow(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token, so nothing is hidden.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** A message with a title and one button (the given text, "确定" when empty). */
	public static void showInfoDialog(Context context, String message, String title, String buttonText) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(TextUtils.isEmpty(buttonText) ? "确定" : buttonText, null).show();
	}

	public static void showAlert(Context context, String message) {
		// Passing null as the button text makes showInfoDialog use its default text.
		showInfoDialog(context, message, "提示", null);
	}
}
