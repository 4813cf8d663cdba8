/*
 * Asks the user to confirm or cancel a broker unbind and passes the answer to a
 * BrokerUnBindConfirmDialogListener. Both buttons and the back key reach the listener. The buttons
 * also close the dialog, while back only reports onCancel and leaves closing to the host. Every
 * dismissal first hides the soft keyboard, and outside touches do not close it.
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

public class BrokerUnBindConfirmDialog extends Dialog  implements android.view.View.OnClickListener{
	
	private Button confirm;
	private Button cancel;

    BrokerUnBindConfirmDialogListener brokerUnBindConfirmDialogListener;
	private Context context;

    public BrokerUnBindConfirmDialog(Context ctx) {
        this(ctx, Resources2.StyleRes.Trade_trans_dialog);
    }

    private BrokerUnBindConfirmDialog(Context ctx, int theme) {
        super(ctx, theme);
        context  = ctx;
        initView();
    }
    
    
    private void initView(){
    	LayoutInflater inflater = LayoutInflater.from(context);
		View dialog = inflater.inflate(Resources2.LayoutRes.broker_unbind_confirm_dialog, null);
		cancel = (Button)dialog.findViewById(Resources2.IdRes.dialog_password_cancel);
		confirm = (Button)dialog.findViewById(Resources2.IdRes.dialog_password_comfirm);
		setContentView(dialog);
		setCanceledOnTouchOutside(false);
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
    }

    @Override
	public void onClick(View v) {
    	int id = v.getId();
    	// Without a listener neither button does anything, not even close the dialog.
    	if(id == Resources2.IdRes.dialog_password_cancel){
            if (brokerUnBindConfirmDialogListener != null) {
	    		brokerUnBindConfirmDialogListener.onCancel();
	    		dismiss();
			}
    	}else if(id == Resources2.IdRes.dialog_password_comfirm){
            if (brokerUnBindConfirmDialogListener != null) {
	    		brokerUnBindConfirmDialogListener.onConfirm();
	    		dismiss();
			}
    	}
	}
    public interface BrokerUnBindConfirmDialogListener {
    	void onConfirm();
    	
    	void onCancel();
    }

    public int getWinWidth(Context ctx) {
        return ((WindowManager) ctx.getSystemService("window")).getDefaultDisplay()
                .getWidth();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
    	// The keyboard is hidden before the window goes away, while its focused view can still
    	// supply a window token.
    	hideSoftInput();
        super.dismiss();
    }

	public BrokerUnBindConfirmDialogListener getBrokerUnBindConfirmDialogListener() {
		return brokerUnBindConfirmDialogListener;
	}

	public void setBrokerUnBindConfirmDialogListener(BrokerUnBindConfirmDialogListener brokerUnBindConfirmDialogListener) {
        this.brokerUnBindConfirmDialogListener = brokerUnBindConfirmDialogListener;
	}

	@Override
	public void onBackPressed() {
		if (brokerUnBindConfirmDialogListener != null) {
			brokerUnBindConfirmDialogListener.onCancel();
		}
	}

	/**
     * 隐藏键盘
     */
    protected void hideSoftInput() {
        if(getWindow().getCurrentFocus()!=null){
            View current_Focus = getWindow().getCurrentFocus();
            if (current_Focus != null) {
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive())
                    imm.hideSoftInputFromWindow(current_Focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
