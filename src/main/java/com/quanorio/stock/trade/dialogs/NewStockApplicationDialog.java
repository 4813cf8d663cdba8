/*
 * A two-button prompt with adjustable labels and message that never closes itself. Both buttons
 * and the back key only forward to its nested OnClickListener, so the caller must dismiss it.
 * dismiss hides the soft keyboard first.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.quanorio.stock.trade.utils.StringUtils;

import unnamed.R;

public class NewStockApplicationDialog extends Dialog implements View.OnClickListener {
	private Button cancel, confirm;
	private Context context;
	private TextView dialog_tv_tip;
	/**
	 * The public entry uses the Trade_trans_dialog style; the themed constructor is private.
	 */
	public NewStockApplicationDialog(Context context) {
		this(context, R.style.Trade_trans_dialog);
	}

	private NewStockApplicationDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initView();
	}

	private void initView() {
		View dv = LayoutInflater.from(context).inflate(R.layout.new_stock_application_dialog, null);
		dialog_tv_tip = (TextView) dv.findViewById(R.id.dialog_tv_tip);
		cancel = (Button) dv.findViewById(R.id.dialog_cancel);
		confirm = (Button) dv.findViewById(R.id.dialog_comfirm);
		this.setContentView(dv);
		// Outside touches are ignored, and the back key is handled in onBackPressed.
		setCanceledOnTouchOutside(false);
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	public void setCancelBtnTxt(String txt) {
		cancel.setText(txt);
	}

	public void setConfirmBtnTxt(String txt) {
		confirm.setText(txt);
	}

	public void setMsg(String msg){
		// A null or empty message is ignored, leaving the layout's text in place.
		if(!StringUtils.isEmpty(msg)&&dialog_tv_tip!=null){
			dialog_tv_tip.setText(msg);
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dialog_cancel) {
			if(onClickListener!=null){
				onClickListener.onCancel();
			}

		} else if (id == R.id.dialog_comfirm) {
			if(onClickListener!=null){
				onClickListener.onConfirm();
			}
		}
	}

	/**
	 * Returns the width in pixels of the default display for the given context.
	 */
	public int getWinWidth(Context context) {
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
	 * Inside this class the bare name OnClickListener means this interface, so the implements
	 * clause names View.OnClickListener in full.
	 */
	public interface OnClickListener {
		void onConfirm();
		void onCancel();
	}

	OnClickListener onClickListener;

	public OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public void onBackPressed() {
		if(onClickListener!=null){
			onClickListener.onCancel();
		}
	}

	protected void hideSoftInput() {

		// The keyboard is hidden through the focused view's token, so nothing happens when no view
		// has focus.
		if (this.getWindow().getCurrentFocus() != null) {
			View currentFocus = this.getWindow().getCurrentFocus();
			if (currentFocus != null) {
				InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (im.isActive()) {
					im.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}
}
