/*
 * One callback that hands its implementer an Activity to start from.
 */
package com.jalvirex.mobile.account_pa.utils;

import android.app.Activity;

/**
 * 此接口提供外部app实现
 * 
 */
public interface OnSkipListener {
	public void startFFActivity(Activity activity);
}
