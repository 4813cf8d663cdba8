/*
 * A centred confirm dialog about copied text. The caller sets the displayed text and a URL, and a
 * confirm tap opens that URL in MainActivity as a VIEW intent. The cancel button and the back key
 * report 0 to the listener, and confirm reports 1. Every dismiss through this class also empties
 * the system clipboard, so the same copied text is not offered again.
 */
package com.quanorio.tougu.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.utils.StringUtils;

public class ClipBoardCheckDialog extends Dialog {
	TextView titleText;
	private ConfirmListener listener;
	private Context context;
	private String copyStrValue;
	private String copyUrlValue;

	public ClipBoardCheckDialog(Context context) {
		// The public constructor always uses the BaseDialog theme; the themed constructor is
		// private.
		this(context, R.style.BaseDialog);
	}

	private ClipBoardCheckDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initView();
	}

	private void initView() {
		// The view is inflated with no parent, then its buttons are wired before it becomes the
		// content view.
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_clipboard_service, null);
		setupCellView(view);
		setContentView(view);
		int dialogWidth = getWinWidth(context);
		getWinHeight(context);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The width is the screen width minus one eighth. For example, 1080 - (1080 >> 3) = 1080 -
		// 135 = 945 pixels.
		params.width = dialogWidth - (dialogWidth >> 3);
		getWindow().setGravity(Gravity.CENTER_VERTICAL);
		getWindow().setAttributes(params);
		// A tap outside does not close the dialog, so the user must answer with a button or the
		// back key.
		setCanceledOnTouchOutside(false);
	}

	public void setOnConfirmListener(ConfirmListener l) {
		listener = l;
	}

	public int getWinWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	public int getWinHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();

	}

	@Override
	public void show() {
		super.show();
	}

	public interface ConfirmListener {
		/**
		 * type is 0 for cancel or back and 1 for confirm.
		 */
		public void onConfirm(int type);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		ClipboardManager cbm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Writing an empty string clears the clipboard, and this runs on every dismiss, including
		// both button paths.
		cbm.setText("");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (listener != null) {
			// The listener runs after the base back handling, reporting 0 just as the cancel
			// button does.
			listener.onConfirm(0);
		}
	}

	private void setupCellView(View view) {
		TextView negativeButton = (TextView) view
				.findViewById(R.id.negativeButton);
		TextView positiveButton = (TextView) view
				.findViewById(R.id.positiveButton);
		titleText = (TextView) view.findViewById(R.id.message);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onConfirm(0);
				}
				dismiss();
			}
		});
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL is opened before the listener is told and before dismiss clears the
				// clipboard.
				dealWithPatten(copyUrlValue);
				if (listener != null) {
					listener.onConfirm(1);
				}
				dismiss();
			}
		});
	}

	public String getCopyStrValue() {
		return copyStrValue;
	}

	public void setCopyStrValue(String copyStrValue) {
		this.copyStrValue = copyStrValue;
		// A null or empty value keeps the text currently shown; titleText is already set by the
		// constructor's initView.
		if (!StringUtils.isEmpty(copyStrValue)) {
			titleText.setText(copyStrValue);
		}
	}

	public String getCopyUrlValue() {
		return copyUrlValue;
	}

	public void setCopyUrlValue(String copyUrlValue) {
		this.copyUrlValue = copyUrlValue;
	}

	/**
	 * url协议处理
	 * 
	 * @param url
	 */
	public void dealWithPatten(String url) {
		if (!StringUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// The explicit MainActivity class means the URI is delivered to MainActivity as intent
			// data, whatever its scheme.
			intent.setClass(context, MainActivity.class);
			intent.setData(uri);
			// context is checked here, after the intent is built; an empty or null URL returns
			// before any intent is made.
			if (context != null) {
				context.startActivity(intent);
			}
		}
	}
}
