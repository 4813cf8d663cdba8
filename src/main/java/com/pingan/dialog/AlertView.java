/*
 * Wraps one AlertDialog built in the constructor. The button labels go into one list, and the
 * index in that list is the position reported to OnItemClickListener in both styles. An action
 * sheet shows every label as a list item, while an alert binds the first three labels to the
 * positive, negative and neutral buttons. Any closing, by button, back key or outside touch,
 * reaches the listener set through setOnDismissListener.
 */
package com.pingan.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A title, a message and a row of buttons (cancel first, then the destructive ones, then the
 * others) shown as an alert (at most three buttons) or as an action sheet. A press reports the
 * button's position to the listener and closes the dialog.
 */
public class AlertView {
	public enum Style {
		ActionSheet, Alert
	}

	private final AlertDialog mDialog;
	/**
	 * Labels in display order; an index in this list is the position that gets reported.
	 */
	private final List<String> mButtons = new ArrayList<String>();
	private OnDismissListener mOnDismissListener;

	public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
			Context context, Style style, OnItemClickListener onItemClickListener) {
		this(title, msg, cancel, destructive, others, context, style, onItemClickListener, false);
	}

	/**
	 * With outsideCancelable true a touch outside the dialog closes it.
	 */
	public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
			Context context, Style style, final OnItemClickListener onItemClickListener, boolean outsideCancelable) {
		if (cancel != null) {
			mButtons.add(cancel);
		}
		if (destructive != null) {
			for (String s : destructive) {
				mButtons.add(s);
			}
		}
		if (others != null) {
			for (String s : others) {
				mButtons.add(s);
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(AlertView.this, which);
				}
			}
		};
		// In action sheet style, which is the item's index in mButtons, so click reports it
		// directly.
		if (style == Style.ActionSheet) {
			builder.setItems(mButtons.toArray(new String[0]), click);
			if (msg != null) {
				// The message is folded into the title, leaving the dialog body to the item list;
				// with a null title the message alone becomes the title.
				builder.setTitle(title == null ? msg : title + "\n" + msg);
			}
		} else {
			// In alert style the message becomes the dialog body, and the buttons are bound after
			// create.
			builder.setMessage(msg);
		}
		mDialog = builder.create();
		if (style == Style.Alert) {
			// Example: cancel "Cancel" with others {"OK"} puts Cancel on BUTTON_POSITIVE as
			// position 0 and OK on BUTTON_NEGATIVE as position 1; labels past the third get no
			// button.
			final int[] which = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
					DialogInterface.BUTTON_NEUTRAL };
			for (int i = 0; i < mButtons.size() && i < which.length; i++) {
				final int position = i;
				mDialog.setButton(which[i], mButtons.get(i), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int w) {
						if (onItemClickListener != null) {
							// Reports the list index captured in position, not the button constant
							// w.
							onItemClickListener.onItemClick(AlertView.this, position);
						}
					}
				});
			}
		}
		// The shorter constructor passes false here.
		mDialog.setCanceledOnTouchOutside(outsideCancelable);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// mOnDismissListener is read when the dialog closes, so setOnDismissListener may
				// be called any time before that; a null listener is skipped.
				if (mOnDismissListener != null) {
					mOnDismissListener.onDismiss(AlertView.this);
				}
			}
		});
	}

	public void show() {
		mDialog.show();
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	/**
	 * Returns this so that calls can be chained after the constructor.
	 */
	public AlertView setCancelable(boolean cancelable) {
		mDialog.setCancelable(cancelable);
		return this;
	}

	public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
		mOnDismissListener = onDismissListener;
		return this;
	}
}
