/*
 * Shows a title-and-message dialog with confirm and cancel buttons that the back key cannot close.
 * Each button dismisses the dialog first and then calls the matching listener method, so the
 * listener runs after the dialog is closed. The setters change the texts after construction.
 * noCancelButton hides both the cancel button and the splidView, leaving only confirm.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quanorio.stock.trade.logs.Logger;

import unnamed.Resources2;

/**
 * 简单的确认对话框
 */
public class SimpleConfirmDialog extends Dialog implements View.OnClickListener{
	
	private static final String  TAG=ExitConfirmDialog.class.getName();
	private TextView title;
	private TextView msg;
	private TextView confirm;
	private TextView cancel;

	private View splidView;
	
	private SimpleConfirmListener  listener;

	public SimpleConfirmDialog(Context context) {
		super(context,Resources2.StyleRes.Trade_Dialog);
		setContentView(Resources2.LayoutRes.trade_dialog_exit_confirm);
		title = (TextView) findViewById(Resources2.IdRes.title);
		msg = (TextView) findViewById(Resources2.IdRes.msg);
		
		confirm = (TextView) findViewById(Resources2.IdRes.confirm);
		confirm.setOnClickListener(this);
		cancel = (TextView) findViewById(Resources2.IdRes.cancel);
		cancel.setOnClickListener(this);
		splidView=findViewById(Resources2.IdRes.splid_view);

		// The back key does not close this dialog, so only the two buttons or a direct dismiss
		// call close it.
		setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == Resources2.IdRes.confirm) {
			confirmPress();
		} else if (i == Resources2.IdRes.cancel) {
			docancel();
		}
	}
	
	private void docancel() {
		Logger.debug(TAG, "取消");
		// The dialog is dismissed before the callback, and without a listener a click only closes
		// it.
		dismiss();
		if (listener != null) {
			listener.onCancel();
		}
	}

	private void confirmPress() {
		Logger.debug(TAG, "确定");
		dismiss();
		if (listener != null) {
			listener.onConfirm();
		}
	}
	
	/**
	 * Confirm stays visible and working after the cancel button and the splidView are hidden.
	 */
	public void noCancelButton(){
		cancel.setVisibility(View.GONE);
		splidView.setVisibility(View.GONE);
	}
	
	public void setTitle(String title){
		this.title.setText(title);
	}

	public void setMsg(String msg){
		this.msg.setText(msg);
	}
	public void setMsgGravity(int gravity){
		this.msg.setGravity(gravity);
	}

	public void setConfirmText(String confirmText){
		this.confirm.setText(confirmText);
	}

	public void setCancelText(String cancelText){
		this.cancel.setText(cancelText);
	}

	public void setConfirmListener(SimpleConfirmListener listener){
		this.listener=listener;
	}
	
	public interface SimpleConfirmListener{
		public void onConfirm();
		public void onCancel();
	}
}
