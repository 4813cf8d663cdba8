/*
 * Shows a confirm/cancel dialog whose layout is picked by a style flag and whose width is 7/8 of
 * the screen, and passes button taps to optional listeners. Every public constructor leads to the
 * private one. That constructor stores the style and context, then initView inflates the chosen
 * layout, looks up the title, content and both buttons, and routes both buttons to onClick. The
 * text and listener setters work on those looked-up views, so they can be called any time after
 * construction.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import unnamed.Resources2;

public class TransCancelConfirmDialog extends Dialog implements
		View.OnClickListener {
	public static final int STYLE_DIALOG_VERTICAL = 0;
	public static final int STYLE_DIALOG_HORIZONTAL = 1;
	/**
	 * Read only in initView during construction, so changing the style afterwards has no effect on
	 * the inflated layout.
	 */
	private int dialogStyle;

	private Button confirm, cancel;
	private TextView title, content;

	private OnCancelListener listenerCancel;
	private OnConfirmListener listener;

	private Context context;

	public interface OnCancelListener {
		void onCancel();
	}

	public interface OnConfirmListener {
		void onConfirm();
	}

	/**
	 * Defaults to the horizontal style, which inflates cancel_confirm_dialog.
	 */
	public TransCancelConfirmDialog(Context context) {
		this(context, Resources2.StyleRes.Trade_trans_dialog,
				STYLE_DIALOG_HORIZONTAL);
	}

	public TransCancelConfirmDialog(Context context, int dialogStyle) {
		this(context, Resources2.StyleRes.Trade_trans_dialog, dialogStyle);
	}

	/**
	 * The theme goes to Dialog first, and dialogStyle and context must be stored before initView
	 * runs because it reads both.
	 */
	private TransCancelConfirmDialog(Context context, int theme, int dialogStyle) {
		super(context, theme);

		this.dialogStyle = dialogStyle;
		this.context = context;

		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View savedView = null;
		// Only STYLE_DIALOG_VERTICAL selects trans_cancel_confirm_dialog; any other value,
		// including unknown ones, gets the horizontal layout.
		if (dialogStyle == STYLE_DIALOG_VERTICAL) {
			savedView = inflater.inflate(
					Resources2.LayoutRes.trans_cancel_confirm_dialog, null);
		} else {
			savedView = inflater.inflate(
					Resources2.LayoutRes.cancel_confirm_dialog, null);
		}
		this.content = (TextView) savedView
				.findViewById(Resources2.IdRes.dialog_content);
		this.title = (TextView) savedView
				.findViewById(Resources2.IdRes.dialog_title);
		this.cancel = (Button) savedView
				.findViewById(Resources2.IdRes.dialog_cancel);
		this.confirm = (Button) savedView
				.findViewById(Resources2.IdRes.dialog_comfirm);

		this.setContentView(savedView);

		// dialog width is 7/8 of the screen width
		int width = this.getWinWidth(this.context);
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// Example: a display 1080 pixels wide gives 1080 >> 3 = 135, so the dialog is 945 pixels
		// wide.
		params.width = (width - (width >> 3));
		this.getWindow().setAttributes(params);

		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Cancel dismisses the dialog before it notifies its listener. Confirm only notifies, so
		// the confirm listener decides whether the dialog closes.
		if (id == Resources2.IdRes.dialog_cancel) {
			this.dismiss();
			if (this.listenerCancel != null) {
				this.listenerCancel.onCancel();
			}
		} else if (id == Resources2.IdRes.dialog_comfirm) {
			if (this.listener != null) {
				this.listener.onConfirm();
			}
		}
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		this.listener = listener;
	}

	public void setOnConcelListener(OnCancelListener listener) {
		this.listenerCancel = listener;
	}

	public int getWinWidth(Context mContext) {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	public int getWinHeight(Context mContext) {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public void setContent(String text) {
		this.content.setText(text);
	}

	/**
	 * Takes a string resource id and resolves it through the context stored at construction.
	 */
	public void setContent(int text) {
		this.content.setText(context.getString(text));
	}

	public void setTitle(String text) {
		this.title.setText(text);
	}

	public void setPositiveText(String text) {
		this.confirm.setText(text);
	}

	public void setNagativeText(String text) {
		this.cancel.setText(text);
	}
}
