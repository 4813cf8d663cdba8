/*
 * Runs onAutoRefreshing on the application's shared handler in a self-rescheduling loop: each run
 * posts the same task again after the configured interval, so the loop keeps going until its
 * callbacks are removed. onStart and onStop tie the loop to the started state. startRefreshing
 * always clears any pending run before posting, so a later start never adds a second chain. The
 * first run comes one full interval after a start, not at once.
 */
package com.quanorio.tougu.fragments;

import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.fragments.base.BaseFragment;

import unnamed.RefreshConfig;

/**
 * Calls onAutoRefreshing() periodically, using the interval from RefreshConfig; the fragment
 * counterpart of RefreshingActivity. The timer runs while the fragment is started, and a host can
 * start or stop it itself (startRefreshing / stopRefreshing), for pages it shows or hides.
 */
public abstract class RefreshingFragment extends BaseFragment {

	/**
	 * This one instance is both posted and removed, because removeCallbacks only matches this same
	 * Runnable.
	 */
	private Runnable refreshTask = new Runnable() {

		@Override
		public void run() {
			// The interval is read again on every run, so a changed config applies from the next
			// tick.
			onAutoRefreshing();
			MyApplication.getInstance().handler.postDelayed(refreshTask, RefreshConfig
					.getInstance().getInterval());
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		startRefreshing();
	}

	@Override
	public void onStop() {
		super.onStop();
		stopRefreshing();
	}

	public void startRefreshing() {
		// Without this removal, a second start while already started would leave two interleaved
		// chains, and the page would refresh twice per interval.
		MyApplication.getInstance().handler.removeCallbacks(refreshTask);
		MyApplication.getInstance().handler.postDelayed(refreshTask, RefreshConfig
				.getInstance().getInterval());
	}

	public void stopRefreshing() {
		MyApplication.getInstance().handler.removeCallbacks(refreshTask);
	}

	protected abstract void onAutoRefreshing();
}
