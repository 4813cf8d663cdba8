/*
 * Stores the current user's id and each user's last view time in the app's default
 * SharedPreferences. All access goes through static synchronized methods, so calls on this class
 * are serialized. Writes use commit, which saves to disk before the method returns.
 */
package com.quanorio.tougu.module.tougu.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TouguMainDataControl {

	/**
	 * Keys in the default preferences; the view time key gets "_" and the user id appended for
	 * each user.
	 */
	private static final String USERID = "toug_my_userId";
	private static final String LAST_VIEW_TIME = "toug_last_view_time";

	public static synchronized void saveCurUserId(Context mContext,
			String userid) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(USERID, userid);
		edit.commit();
	}

	public static synchronized String getCurUserId(Context mContext) {
		// Returns an empty string when no id has been saved.
		return PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString(USERID, "");
	}

	// 按用户保存最后一次查看时间
	public static synchronized void saveCurViewTime(Context mContext,
			String userid, long time) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		// Example: userid "42" is stored under "toug_last_view_time_42", so each user keeps a
		// separate time.
		edit.putLong(LAST_VIEW_TIME + "_" + userid, time);
		edit.commit();
	}

	public static synchronized long getCurViewTime(Context mContext,
			String userid) {
		// Returns 0 when no time has been saved for this user.
		return PreferenceManager.getDefaultSharedPreferences(mContext).getLong(
				LAST_VIEW_TIME + "_" + userid, 0);
	}

}
