/*
 * Shows a full-width text entry dialog pushed toward the bottom of the screen, with one confirm
 * button. Confirm passes the text to OnConfirmListener, clears the field and dismisses. Every
 * dismissal, including the one after confirm, then reports the field's current text to
 * OnCancelListener. A global layout listener watches the visible display frame and dismisses the
 * dialog when its bottom edge grows.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import unnamed.Resources2.IdRes;
import unnamed.Resources2.LayoutRes;
import unnamed.Resources2.StyleRes;

/**
 * 提示输入框
 *
 */
public class TextInputDialog extends Dialog implements View.OnClickListener {
	
	private EditText mEditText;
	private Button confirm;
	private OnConfirmListener listener;
	private Context context;

	public TextInputDialog(Context context) {
		this(context,StyleRes.Trade_trans_dialog);
	}
	
	public TextInputDialog(Context context,int themeResId) {
		super(context, themeResId);
		this.context = context;
		initView();
	}
	
	private void initView(){
		final View view = LayoutInflater.from(context).inflate(LayoutRes.text_input_dialog,null);
		mEditText = (EditText) view.findViewById(IdRes.dialog_edit_input);
		confirm = (Button) view.findViewById(IdRes.dialog_comfirm);
		setContentView(view);
		
		int screenW = getWinWidth(context);
		int screenH = getWinHeight(context);
		Window win = getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.width = screenW;
		params.gravity = Gravity.TOP;
		// TOP gravity with y set to the full screen height offsets the window from the top by that
		// height, pushing it toward the bottom edge.
		params.y = screenH;
		win.setAttributes(params);
		
		confirm.setOnClickListener(this);
		
		setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {            
                if (listenerCancel != null) {
                	listenerCancel.onCancel(mEditText.getText().toString());
                }
            }
        });
		
		//软键盘收起时关闭对话框
		getWindow().setSoftInputMode(21);
		// dialogScreenH starts at -1, so the first layout pass only records rect.bottom. On a
		// later pass, a larger bottom than the recorded one means the visible frame grew, for
		// example from 1200 to 1920 pixels, and the dialog is dismissed. A smaller bottom is only
		// recorded.
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				view.getWindowVisibleDisplayFrame(rect);
				if ((dialogScreenH >= 0) && (dialogScreenH != rect.bottom)) {
					if (rect.bottom > dialogScreenH) {
						dismiss();
					}
					dialogScreenH = rect.bottom;
				} else {
					dialogScreenH = rect.bottom;
				}
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == IdRes.dialog_comfirm) {
			if (listener != null) {
				listener.onConfirm(mEditText.getText().toString());
			}
			// The field is cleared before dismiss, so the OnCancelListener, which fires from the
			// dismiss listener, receives an empty string after a confirm.
			mEditText.setText("");
			this.dismiss();
		}
	}
	
	public void setOnConfirmListener(OnConfirmListener listener) {
		this.listener = listener;
	}
	
	public static interface OnConfirmListener {
		public void onConfirm(String text);
	}
	
	private TextInputDialog.OnCancelListener listenerCancel;
	
	public static interface OnCancelListener{
		public void onCancel(String text);
	}
	
	public void setOnCancelListener(TextInputDialog.OnCancelListener listenerCancel){
        this.listenerCancel = listenerCancel;
    }
	
	public int getWinWidth(Context context) {
        WindowManager win = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return win.getDefaultDisplay().getWidth();
    }

     public int getWinHeight(Context context) {
        WindowManager win = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return win.getDefaultDisplay().getHeight();
    }
	
	@Override
	public void show() {
		super.show();
		// Focus is requested only after super.show() has attached the window.
		mEditText.requestFocus();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	public void setPositiveText(String text){
         confirm.setText(text);
    }
	
	public void setEditText(String text){
        mEditText.setText(text);
    }
	
	/**
	 * Last bottom edge seen for the visible display frame; -1 means no layout pass has run yet.
	 */
	private int dialogScreenH = -1;

}
