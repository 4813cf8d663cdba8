/*
 * Shows a message dialog three quarters of the display width wide that a touch outside cannot
 * close. Its text can be set from a string or from a string resource id.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import unnamed.Resources2;

public class ProgressDialog extends Dialog {

	private Context context;

	private TextView content;

	public ProgressDialog(Context context) {
		this(context, Resources2.StyleRes.Trade_trans_dialog);
	}

	private ProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(Resources2.LayoutRes.progress_dialog, null);

		content = (TextView) rootView.findViewById(Resources2.IdRes.dialog_content);

		
		setContentView(rootView);
		
		int win_width = getWinWidth(context);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The width is three quarters of the display width. For example, 1080 minus (1080 >> 2 =
		// 270) gives 810.
		params.width = win_width - (win_width >> 2);
		getWindow().setAttributes(params);
		// Only touches outside are disabled here. Cancelability is left unchanged, so the back key
		// can still close it.
		setCanceledOnTouchOutside(false);
	}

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
		super.dismiss();
	}

	public void setContent(String value){
		content.setText(value);
	}

	public void setContent(int res_id){
		// The resource id is resolved through the context the dialog was created with.
		content.setText(context.getString(res_id));
	}
}
