/*
 * Asks the user whether to retry after a password step, with cancel and retry buttons that only
 * notify an OnPasswordRetryClickListener. Neither button, the back key nor a touch outside closes
 * the dialog by itself, so whoever sets the listener must call dismiss(). dismiss() hides the soft
 * keyboard before closing the window.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import unnamed.Resources2;

public class PasswordRetryDialog extends Dialog implements View.OnClickListener{
	private Button cancel, confirm;

	private Context context; 

	public PasswordRetryDialog(Context context) {
		this(context, Resources2.StyleRes.Trade_trans_dialog);
	}

	private PasswordRetryDialog(Context context, int theme){
		super(context,theme);

		this.context = context;
		initView();
	}

	private void initView(){
		View popWindow = LayoutInflater.from(context).inflate(Resources2.LayoutRes.password_retry_dialog, null);
		// This uses the same button ids as PasswordDialog, but looks them up in this dialog's own
		// layout; onClick dispatches on these ids.
		cancel = (Button)popWindow.findViewById(Resources2.IdRes.dialog_password_cancel);
		confirm = (Button)popWindow.findViewById(Resources2.IdRes.dialog_password_comfirm);
		setContentView(popWindow);
		//禁止Dialog外侧点击
		setCanceledOnTouchOutside(false);
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// With no listener set, presses are ignored and the dialog stays up.
		if(id == Resources2.IdRes.dialog_password_cancel){
			if(onPasswordRetryClickListener != null){
				onPasswordRetryClickListener.onCancel();
			}
		}else if(id == Resources2.IdRes.dialog_password_comfirm){
			if(onPasswordRetryClickListener != null){
				onPasswordRetryClickListener.onRetry();
			}
		}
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

	OnPasswordRetryClickListener onPasswordRetryClickListener;

	public OnPasswordRetryClickListener getOnPasswordRetryClickListener() {
		return onPasswordRetryClickListener;
	}

	public void setOnPasswordRetryClickListener(OnPasswordRetryClickListener onPasswordRetryClickListener) {
		this.onPasswordRetryClickListener = onPasswordRetryClickListener;
	}

	public interface OnPasswordRetryClickListener{
		public void onCancel();
		public void onRetry();
	}
	@Override
	public void onBackPressed() {
		if(onPasswordRetryClickListener != null) {
			onPasswordRetryClickListener.onCancel();
		}
	}

	protected void hideSoftInput() {
		// A focused view in this window supplies the window token; when nothing has focus, the
		// method does nothing.
		if(getWindow().getCurrentFocus()!=null){  
            View view = getWindow().getCurrentFocus();  
            if (view != null){
                InputMethodManager imm = (InputMethodManager)context   
                		.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {  
                	imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
                }  
            }  
        }
	}
}
