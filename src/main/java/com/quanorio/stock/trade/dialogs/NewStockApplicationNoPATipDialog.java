/*
 * Shows a modal tip dialog with a message and two buttons, and forwards each button press and the
 * back key to one caller-supplied OnClickListener. Cancel, confirm and back only notify the
 * listener and never close the dialog, so the caller must call dismiss() itself. dismiss() first
 * hides the soft keyboard of whichever view in this window has focus, then closes the window.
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

import unnamed.Resources2;

public class NewStockApplicationNoPATipDialog extends Dialog implements View.OnClickListener{
	private TextView dialog_tv_tip;
	private Button cancel, confirm;

	private Context context; 

	public NewStockApplicationNoPATipDialog(Context context) {
		this(context, Resources2.StyleRes.Trade_trans_dialog);
	}

	/**
	 * The layout is inflated here, so the view fields already exist when the public constructor
	 * returns and setMsg can be called before show().
	 */
	private NewStockApplicationNoPATipDialog(Context context, int theme){
		super(context,theme);

		this.context = context;
		initView();
	}

	private void initView(){
		View popWindow = LayoutInflater.from(context).inflate(Resources2.LayoutRes.new_stock_application_nopa_tip_dialog, null);
		dialog_tv_tip = (TextView)popWindow.findViewById(Resources2.IdRes.dialog_tv_tip);
		cancel = (Button)popWindow.findViewById(Resources2.IdRes.dialog_cancel);
		confirm = (Button)popWindow.findViewById(Resources2.IdRes.dialog_comfirm);
		setContentView(popWindow);
		//禁止Dialog外侧点击
		setCanceledOnTouchOutside(false);
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	/**
	 * A null or empty message is ignored, so the tip keeps whatever text it already shows.
	 */
	public void setMsg(String msg) {
		if(!StringUtils.isEmpty(msg)) {
			if(dialog_tv_tip != null) {
				dialog_tv_tip.setText(msg);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// With no listener set, both buttons do nothing and the dialog stays open.
		int id = v.getId();
		if(id == Resources2.IdRes.dialog_cancel){
			if(onClickListener != null){
				onClickListener.onCancel();
			}
		}else if(id == Resources2.IdRes.dialog_comfirm){
			if(onClickListener != null){
				onClickListener.onConfirm();
			}
		}
	}
	
	/**
	 * 获取屏幕宽度
	 */
	public  int getWinWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Returns the pixel width of the default display, read through the window service of the
		// given context.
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

	NewStockApplicationNoPATipDialog.OnClickListener onClickListener;

	public NewStockApplicationNoPATipDialog.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(NewStockApplicationNoPATipDialog.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public interface OnClickListener{
		public void onCancel();
		public void onConfirm();
	}
	@Override
	public void onBackPressed() {
		if(onClickListener!= null) {
			onClickListener.onCancel();
		}
	}

	protected void hideSoftInput() {
		// Acts only when a view in this dialog's window has focus, because that view's window
		// token is needed. HIDE_NOT_ALWAYS leaves a keyboard that was forced open.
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
