/*
 * Shows a non-cancelable progress message in the caller's layout, which must contain a view with
 * the msg id; back presses and outside touches leave it open, so the caller must dismiss it.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import unnamed.Resources2;

/**
 * 绑定券商Progress Dialog
 * 
 */
public class BindingBrokerDialog extends Dialog {

	private static final String TAG = BindingBrokerDialog.class.getName();

	private TextView msgText;

	public BindingBrokerDialog(Context ctx, int layoutId, int theme, String msg) {
		super(ctx, theme);
		this.setContentView(layoutId);
		msgText = (TextView) this.findViewById(Resources2.IdRes.msg);
		msgText.setText(msg);
		setCancelable(false);
	}

}
