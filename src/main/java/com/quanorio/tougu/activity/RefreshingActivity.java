/*
 * Runs refresh periodically while the activity is visible: onStart cancels any pending tick and
 * schedules the first one an interval later, each tick reposts itself after calling refresh, and
 * onStop removes it.
 */
package com.quanorio.tougu.activity;

import com.quanorio.tougu.MyApplication;

import unnamed.RefreshConfig;

public abstract class RefreshingActivity extends BaseActivity {

	private Runnable refreshTask = new Runnable() {

		@Override
		public void run() {
			refresh();
			MyApplication.getInstance().handler.postDelayed(refreshTask, RefreshConfig
					.getInstance().getInterval());
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		MyApplication.getInstance().handler.removeCallbacks(refreshTask);
		MyApplication.getInstance().handler.postDelayed(refreshTask, RefreshConfig
				.getInstance().getInterval());
	}

	@Override
	protected void onStop() {
		super.onStop();
		MyApplication.getInstance().handler.removeCallbacks(refreshTask);
	}

	protected abstract void refresh();
}
