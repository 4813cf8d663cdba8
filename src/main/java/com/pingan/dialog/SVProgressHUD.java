/*
 * Wraps an indeterminate ProgressDialog that the back key cannot close, so it goes away only
 * through dismiss.
 */
package com.pingan.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal spinner with a status text, shown while the page waits.
 */
public class SVProgressHUD {
	private final ProgressDialog mDialog;

	public SVProgressHUD(Context context) {
		mDialog = new ProgressDialog(context);
		mDialog.setIndeterminate(true);
		mDialog.setCancelable(false);
	}

	public void showWithStatus(String status) {
		// The message is set on every call, so calling again changes the text of a dialog that is
		// already showing.
		mDialog.setMessage(status);
		mDialog.show();
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
