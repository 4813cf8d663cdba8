/*
 * Screens that call super add themselves when created and remove themselves when destroyed, so the
 * shared static list holds just the screens still alive.
 */
package com.jalvirex.mobile.account_pa.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the account-opening screens: each open screen is kept in activities, so closing the
 * plugin (closeAppPlugin, the result page) can finish them all.
 */
public class BaseActivitry extends Activity {
	/**
	 * Static and shared by all subclasses, so the list keeps each screen referenced until its
	 * onDestroy runs.
	 */
	public static List<Activity> activities = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activities.add(this);
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		super.onDestroy();
	}
}
