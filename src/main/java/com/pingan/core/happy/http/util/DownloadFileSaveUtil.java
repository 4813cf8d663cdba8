/*
 * Stores one string per key, "status|path", in a private SharedPreferences file and reads it back
 * into a DownloadFileSave. getUsableCachePath also checks that the status is STATUS_DONE and that
 * the file is still there, so a deleted file makes its record count as absent without removing it.
 */
package com.pingan.core.happy.http.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Remembers where a downloaded (or uploaded) file was stored, by the URL or key it came from, in
 * the app's preferences; a record counts only while its file exists.
 */
public class DownloadFileSaveUtil {
	private static final String PREFS = "pa_download_file_save";
	/** Status of a finished file. */
	public static final int STATUS_DONE = 100;

	public static class DownloadFileSave {
		private final String mFilePath;
		private final int mStatus;

		public DownloadFileSave(String filePath) {
			this(filePath, STATUS_DONE);
		}

		DownloadFileSave(String filePath, int status) {
			mFilePath = filePath;
			mStatus = status;
		}

		public String getFilePath() {
			return mFilePath;
		}

		public int getDownloaStatus() {
			return mStatus;
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void saveFile(Context context, String key, DownloadFileSave save) {
		if (key == null || save == null) {
			return;
		}
		// apply writes to disk asynchronously, but a read right afterwards already sees the value;
		// e.g. status 100 and /x/a.png are stored as "100|/x/a.png".
		prefs(context).edit().putString(key, save.getDownloaStatus() + "|" + save.getFilePath()).apply();
	}

	/** The record for the key, or null when there is none. */
	public static DownloadFileSave getFile(Context context, String key) {
		if (key == null) {
			return null;
		}
		String value = prefs(context).getString(key, null);
		if (value == null) {
			return null;
		}
		// Splits at the first '|', so a path containing '|' is kept whole; a stored value without
		// '|' throws StringIndexOutOfBoundsException, and a non-numeric status throws
		// NumberFormatException.
		int bar = value.indexOf('|');
		return new DownloadFileSave(value.substring(bar + 1), Integer.parseInt(value.substring(0, bar)));
	}

	/** The path of the finished file stored for the key while it exists, else null. */
	public static String getUsableCachePath(Context context, String key) {
		DownloadFileSave save = getFile(context, key);
		if (save != null && save.getDownloaStatus() == STATUS_DONE && new File(save.getFilePath()).isFile()) {
			return save.getFilePath();
		}
		return null;
	}
}
