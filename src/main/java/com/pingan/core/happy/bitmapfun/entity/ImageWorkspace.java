/*
 * Wraps an Activity or Fragment as a workspace identity by storing the string form of that object;
 * equals and hashCode both use only that string, so two instances built from the same host compare
 * equal and hash alike.
 */
package com.pingan.core.happy.bitmapfun.entity;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class ImageWorkspace {

	private String mWorkspace;

	/**
	 * 实例化，用于重载多类型输入参数
	 * @param fragment
	 */
	public ImageWorkspace(Fragment fragment) {
		mWorkspace = "" + fragment;
	}

	/**
	 * 实例化，用于重载多类型输入参数
	 * @param activity
	 */
	public ImageWorkspace(Activity activity) {
		mWorkspace = "" + activity;
	}

	public String getWorkspace() {
		return mWorkspace;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof ImageWorkspace) {
			ImageWorkspace iw = (ImageWorkspace) o;
			if (mWorkspace.equals(iw.mWorkspace)) {
				return true;
			}
		}
		return false;
	}

    @Override
    public int hashCode() {
        return mWorkspace.hashCode();
    }
}
