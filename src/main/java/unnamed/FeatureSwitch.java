/*
 * Keeps on/off flags for app features as booleans in the application's default SharedPreferences,
 * each under its own fixed key string. One lazily created instance comes from getInstance, and the
 * flag getters and setters are synchronized on it, so flag reads and writes from different threads
 * run one at a time. Each setter writes with commit, and a getter falls back to a per-flag default
 * when nothing has been stored yet. Some flags default to true and others to false.
 */
package unnamed;

import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.Log;

import com.quanorio.tougu.MyApplication;

public class FeatureSwitch {
	private static FeatureSwitch instance;

	/**
	 * The null check and the construction run under the class lock, so two threads calling at once
	 * cannot each create an instance.
	 */
	public static FeatureSwitch getInstance() {
		synchronized (FeatureSwitch.class) {
			if (instance == null) {
				instance = new FeatureSwitch();
			}
		}
		return instance;
	}

	/**
	 * Log tag for the verbose lines that most reads and writes of a flag print.
	 */
	private String TAG = "nhc";
	/**
	 * Preference keys: a flag's getter and setter must use the same string, and renaming one makes
	 * values already stored under the old key unreachable.
	 */
	private static String PORTFOLIO_CREATE = "Portfolio_create";
	private static String PORTFOLIO_EDIT = "Portfolio_edit";
	private static String SUBSCRIB_PAY = "subscribe_pay";
	private static String YHQ = "yhq_create";
	private static String TGDS = "tgds";
	private static String URL_RANDOM_TAG = "url_random_tag";
	private static String MASTER_GAME = "master_game";
	private static String PORTFOLIO_NEW_VERSION_SUPPORT = "portfolio_new_version_support";
	private static String UPDATE_VERSION_WELCOME_PAGE = "update_version_welcome_page";

	public synchronized boolean isPortfolioCreateEnable() {
		return false;
	}

	public synchronized void setPortfolioCreateEnable(boolean enable) {
		Log.v(TAG, "setPortfolioCreateEnable->" + enable);
		Editor editor = PreferenceManager.getDefaultSharedPreferences(
				MyApplication.get()).edit();
		editor.putBoolean(PORTFOLIO_CREATE, enable);
		// commit writes to storage before it returns, so a getter called right after this setter
		// sees the new value.
		editor.commit();
	}

	public synchronized boolean isPortfolioEditEnable() {
		// Falls back to false when this flag has never been set.
		boolean isEnable = PreferenceManager.getDefaultSharedPreferences(
				MyApplication.get()).getBoolean(PORTFOLIO_EDIT, false);
		Log.v(TAG, "isPortfolioEditEnable->" + isEnable);
		return isEnable;
	}

	public synchronized void setPortfolioEditEnable(boolean enable) {
		Log.v(TAG, "setPortfolioEditEnable->" + enable);
		Editor editor = PreferenceManager.getDefaultSharedPreferences(
				MyApplication.get()).edit();
		editor.putBoolean(PORTFOLIO_EDIT, enable);
		editor.commit();
	}

	public synchronized boolean isLicaiEnable() {
		// Unlike the edit flag, this one falls back to true when never set.
		boolean isEnable = PreferenceManager.getDefaultSharedPreferences(
				MyApplication.get()).getBoolean(SUBSCRIB_PAY, true);
		Log.v(TAG, "isLicaiEnable->" + isEnable);
		return isEnable;
	}

	public synchronized void setLicaiEnable(boolean enable) {
		Log.v(TAG, "setLicaiEnable->" + enable);
		Editor editor = PreferenceManager.getDefaultSharedPreferences(
				MyApplication.get()).edit();
		editor.putBoolean(SUBSCRIB_PAY, enable);
		editor.commit();
	}

	public synchronized void setYhqEnable(boolean enable) {
		Log.v(TAG, "setYhqEnable->" + enable);
		Editor editor = PreferenceManager.getDefaultSharedPreferences(
				MyApplication.get()).edit();
		editor.putBoolean(YHQ, enable);
		editor.commit();
	}

	public synchronized boolean isYhqEnable() {
		// Falls back to true when never set.
		boolean isEnable = PreferenceManager.getDefaultSharedPreferences(
				MyApplication.get()).getBoolean(YHQ, true);
		Log.v(TAG, "isyhqEnable->" + isEnable);
		return isEnable;
	}

	public synchronized void setTgdsEnable(boolean enable) {
		Log.v(TAG, "setTgdsEnable->" + enable);
		Editor editor = PreferenceManager.getDefaultSharedPreferences(
				MyApplication.get()).edit();
		editor.putBoolean(TGDS, enable);
		editor.commit();
	}

	public synchronized boolean isTgdsEnable() {
		// Falls back to false when never set.
		boolean isEnable = PreferenceManager.getDefaultSharedPreferences(
				MyApplication.get()).getBoolean(TGDS, false);
		Log.v(TAG, "isTgdsEnable->" + isEnable);
		return isEnable;
	}

	public synchronized boolean isUrlTagEnable() {
		// Reads without logging, unlike the other getters; falls back to false.
		boolean isEnable = PreferenceManager.getDefaultSharedPreferences(
				MyApplication.get()).getBoolean(URL_RANDOM_TAG, false);
		return isEnable;
	}

	public synchronized void setUrlTagEnable(boolean enable) {
		Log.v(TAG, "setUrlTagEnable->" + enable);
		Editor editor = PreferenceManager.getDefaultSharedPreferences(
				MyApplication.get()).edit();
		editor.putBoolean(URL_RANDOM_TAG, enable);
		editor.commit();
	}

	public synchronized void setNewPortfolioSupport(boolean enable) {
		Log.v(TAG, "setNewPortfolioSupport->" + enable);
		Editor editor = PreferenceManager.getDefaultSharedPreferences(
				MyApplication.get()).edit();
		editor.putBoolean(PORTFOLIO_NEW_VERSION_SUPPORT, enable);
		editor.commit();

	}

	public synchronized boolean isNewPortfolioSupport() {
		boolean isEnable = PreferenceManager.getDefaultSharedPreferences(
				MyApplication.get()).getBoolean(PORTFOLIO_NEW_VERSION_SUPPORT,
				false);
		Log.v(TAG, "isNewPortfolioSupport->" + isEnable);
		return false;
	}

	/**
	 * 是否弹广告
	 */
	public boolean popAdDialog() {
		return true;
	}

	public boolean showUpdateWelcomePage() {
		return false;
	}

}
