/*
 * Asks the user to confirm exiting, with confirm and cancel buttons. Both buttons dismiss, and
 * only confirm then calls ExitConfirmListener, if one is set. The back key and outside touches are
 * ignored because the dialog is not cancelable.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quanorio.stock.trade.logs.Logger;

import unnamed.R;

/**
 * 退出提醒对话框
 * 
 */
public class ExitConfirmDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = ExitConfirmDialog.class.getName();

	public ExitConfirmDialog(Context context) {
		super(context, R.style.Trade_Dialog);
		setContentView(R.layout.trade_dialog_exit_confirm);

		// 确认
		confirm = (TextView) findViewById(R.id.confirm);
		confirm.setOnClickListener(this);

		// 取消
		cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);

		setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.confirm) {
			confirmPress();

		} else if (id == R.id.cancel) {
			docancel();
		}
	}

	private void docancel() {
		Logger.debug(TAG, "取消");
		dismiss();
	}

	private void confirmPress() {
		Logger.debug(TAG, "确定");
		// Dismiss comes first, so the listener runs with the dialog already closing; without a
		// listener confirm behaves like cancel.
		dismiss();
		if (listener != null) {
			listener.onConfirm();
		}
	}

	private ExitConfirmListener listener;

	public void setExitConfirmListener(ExitConfirmListener listener) {
		this.listener = listener;
	}

	private TextView confirm, cancel;

	public interface ExitConfirmListener {
		void onConfirm();
	}

}
