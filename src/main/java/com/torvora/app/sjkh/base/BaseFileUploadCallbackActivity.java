package com.torvora.app.sjkh.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * A screen that uploads a recorded file through FileUploadUtil and is told the outcome on its
 * main thread: the HTTP status and the server's answer (or the error text).
 */
public abstract class BaseFileUploadCallbackActivity extends Activity {
	private ProgressDialog mProgressDialog;

	public abstract void onUploadSuccess(int statusCode, String content);

	public abstract void onUploadFailure(int statusCode, String content);

	/** A modal spinner on the given screen while the upload runs. */
	public void showProgressDialog(Context context, String message) {
		dismissProgressDialog();
		mProgressDialog = new ProgressDialog(context);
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
