/*
 * Collects up to three passwords (fund, bank, trade) in a dialog sized to three quarters of the
 * screen width, then hands the trimmed texts to an OnConfirmListener. Callers can hide single
 * fields with hidePwd before showing the dialog; a hidden field's current text is still passed on
 * confirm. Cancel closes the dialog directly, while confirm only notifies the listener, so the
 * listener owner decides when to dismiss. Each dismiss hides the soft keyboard first.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import unnamed.Resources2;

public class PasswordDialog extends Dialog implements View.OnClickListener{
	/**
	 * These are the indexes hidePwd accepts; it ignores any other value.
	 */
	public static final int PWD_INDEX_FUND = 0;
	public static final int PWD_INDEX_BANK = 1;
	public static final int PWD_INDEX_TRADE = 2;

	private EditText passwordFund;
	private EditText passwordBank;
	private EditText passwordTrade;


	private Button cancel, confirm;
	private Context context; 
	
	public PasswordDialog(Context context) {
		this(context, Resources2.StyleRes.Trade_trans_dialog);
	}

	private PasswordDialog(Context context, int theme){
		super(context,theme);

		this.context = context;
		initView();
	}

	private void initView(){
		View popWindow = LayoutInflater.from(context).inflate(Resources2.LayoutRes.password_dialog, null);
		passwordFund = (EditText)popWindow.findViewById(Resources2.IdRes.dialog_password_edit_fund);
		passwordBank = (EditText)popWindow.findViewById(Resources2.IdRes.dialog_password_edit_bank);
		passwordTrade = (EditText)popWindow.findViewById(Resources2.IdRes.dialog_password_edit_trade);
		cancel = (Button)popWindow.findViewById(Resources2.IdRes.dialog_password_cancel);
		confirm = (Button)popWindow.findViewById(Resources2.IdRes.dialog_password_comfirm);
		setContentView(popWindow);
		
		int popWidth = getWinWidth(context);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// popWidth >> 2 is a quarter of the width, so a 1080 px display gives 1080 - 270 = 810 px.
		// The height keeps the theme's value.
		params.width =  popWidth - (popWidth >> 2);
		getWindow().setAttributes(params);
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == Resources2.IdRes.dialog_password_cancel){
			// Cancel closes the dialog without telling the listener, unlike confirm.
			dismiss();
		}else if(id == Resources2.IdRes.dialog_password_comfirm){
			if(listener != null){
				// Each value is trimmed, so spaces around what the user typed are dropped. If no
				// listener is set, confirm does nothing and the dialog stays open.
				listener.onConfirm(passwordFund.getText().toString().trim(), passwordBank.getText().toString().trim(), passwordTrade.getText().toString().trim());
			}
		}
	}
	
	private OnConfirmListener listener;
	
	public void setOnConfirmListener(OnConfirmListener listener){
		this.listener = listener;
	}
	
	public interface OnConfirmListener{
		public void onConfirm(String fund, String bank, String trade);
	}
	
	/**
	 * 获取屏幕宽度
	 */
	public  int getWinWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}
	@Override
	public void show() {
		super.show();
	}	
	
	@Override
	public void dismiss() {
		hideSoftInput();
		super.dismiss();
	}
	/**
	 * 输入密码页面隐藏密码
	 * @param index PWD_INDEX_FUND | PWD_INDEX_BANK | PWD_INDEX_TRADE
	 */
	public void hidePwd(int index) {
		// GONE removes the field from the layout so the remaining fields close up the space;
		// nothing in this class makes a field visible again.
		if(index == PWD_INDEX_FUND) {
			passwordFund.setVisibility(View.GONE);
		}else if(index == PWD_INDEX_BANK) {
			passwordBank.setVisibility(View.GONE);
		}else if(index == PWD_INDEX_TRADE) {
			passwordTrade.setVisibility(View.GONE);
		}
	}

	protected void hideSoftInput() {
		// A focused view in this window supplies the token; if nothing has focus there is no
		// keyboard of ours to hide.
		if(getWindow().getCurrentFocus()!=null){
			View view = getWindow().getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}
}
