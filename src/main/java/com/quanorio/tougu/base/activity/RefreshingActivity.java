/*
 * Runs onAutoRefreshing repeatedly on the application's UI handler while the activity is started.
 * The delay comes from SettingUtil's refresh interval for the current network and is read again
 * before each post. onStop removes the pending callback, which ends the chain.
 */
package com.quanorio.tougu.base.activity;

import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.utils.SettingUtil;

public abstract class RefreshingActivity extends BaseActivity {
	private Runnable refreshingThread = new Runnable() {
		public void run() {
			onAutoRefreshing();
			// The runnable reposts itself after each run, so one post starts an ongoing chain of
			// refreshes.
			MyApplication.get().uiHandler.postDelayed(refreshingThread, SettingUtil.getInstance()
					.getRefreshIntervalInCurrentNetWork());
		}
	};

	protected void onStart() {
		super.onStart();
		// Pending callbacks are removed first so that repeated starts never leave two chains
		// running.
		MyApplication.get().uiHandler.removeCallbacks(refreshingThread);
		MyApplication
				.get()
				.uiHandler
				.postDelayed(refreshingThread, SettingUtil.getInstance()
						.getRefreshIntervalInCurrentNetWork());
	}

	public void onStop() {
		super.onStop();
		MyApplication.get().uiHandler.removeCallbacks(refreshingThread);
	}

	public abstract void onAutoRefreshing();
}
