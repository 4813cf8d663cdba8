/*
 * Shows a bind result message in a caller-chosen layout and theme that cannot be cancelled, so
 * only its confirm button closes it and then notifies the optional listener.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quanorio.stock.trade.logs.Logger;

import unnamed.Resources2;

/**
 * 绑定券商结果提示 Dialog
 * 
 */
public class BindedBrokerDialog extends Dialog implements
		android.view.View.OnClickListener {

	private static final String TAG = BindedBrokerDialog.class.getName();
	private BindedBrokerListener listener;

	private TextView msgText;
	private TextView confirm;

	/**
	 * The layout must contain views with the msg and confirm ids, or the lookups return null and
	 * the setup calls fail.
	 */
	public BindedBrokerDialog(Context ctx, int layoutId, int theme, String msg) {
		super(ctx, theme);
		this.setContentView(layoutId);
		msgText = (TextView) this.findViewById(Resources2.IdRes.msg);
		msgText.setText(msg);
		confirm = (TextView) this.findViewById(Resources2.IdRes.confirm);
		confirm.setOnClickListener(this);
		setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == Resources2.IdRes.confirm) {
			confirmPress();
		}
	}

	/**
	 * The dialog is dismissed before the listener is notified.
	 */
	private void confirmPress() {
		Logger.debug(TAG, "确定");
		dismiss();
		if (listener != null) {
			listener.onConfirm();
		}
	}

	public void setBindedBrokerListener(BindedBrokerListener listener) {
		this.listener = listener;
	}

	public interface BindedBrokerListener {
		void onConfirm();
	}
}
