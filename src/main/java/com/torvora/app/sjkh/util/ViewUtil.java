package com.torvora.app.sjkh.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The waiting spinner of a screen.
 */
public class ViewUtil {
	private final Context mContext;
	private ProgressDialog mProgressDialog;

	public ViewUtil(Context context) {
		mContext = context;
	}

	public void showProgressDialog(String message) {
		dismissProgressDialog();
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage(message);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
