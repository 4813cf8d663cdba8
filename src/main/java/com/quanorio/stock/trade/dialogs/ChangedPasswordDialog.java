/*
 * Shows a message with a single confirm button; pressing it dismisses the dialog and then notifies
 * ChangePassListener, if one is set.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quanorio.stock.trade.logs.Logger;

import unnamed.R;

/**
 * 修改密码提示对话框
 */
public class ChangedPasswordDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = ChangedPasswordDialog.class.getName();

	private TextView msgText;

	public ChangedPasswordDialog(Context context, String msg) {
		super(context, R.style.Trade_Dialog);
		setContentView(R.layout.trade_dialog_changed_pass);

		msgText = (TextView) findViewById(R.id.msg);
		msgText.setText(msg);

		// 确认
		confirm = (TextView) findViewById(R.id.confirm);
		confirm.setOnClickListener(this);

		// Not cancelable, so the back key and outside touches are ignored and the confirm button
		// is the way to close it.
		setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.confirm) {
			confirmPress();
		}
	}

	private void confirmPress() {
		Logger.debug(TAG, "确定");
		// Dismissal comes before the callback, so the listener runs with the dialog already
		// closing.
		dismiss();
		if(listener!=null){
			listener.onConfirm();
		}
	}
	
	private ChangePassListener listener;

	public void setChangePassListener(ChangePassListener listener) {
		this.listener = listener;
	}
	
	public interface ChangePassListener{
		void onConfirm();
	}
	
	private TextView confirm;
}
