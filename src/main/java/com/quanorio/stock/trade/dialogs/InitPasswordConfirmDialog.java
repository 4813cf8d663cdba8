/*
 * Asks for the trade and/or communication password selected by the login user's isInitialize,
 * isInitJyPassword and isInitTxPassword flags, and reports them through
 * InitPasswordConfirmDialogListener. The constructor shows only the flagged rows. confirmPress
 * re-reads the flags, validates just those fields, hides the keyboard, calls the listener and
 * dismisses. dismiss is overridden so every closing path also hides the keyboard.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.model.StockOrderItem;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.JRJAppApplication;

import unnamed.R;

/**
 * 初始化密码信息完善
 * 
 */
public class InitPasswordConfirmDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = "InitPasswordConfirmDialog";
	private TextView cancel;
	private EditText tradePass, tongxunPass;
	private StockOrderItem stockOrderItem;
	private View jiaoyiPassLay;
	private View tongxunPassLay;
	private JRJAppApplication app;

	public InitPasswordConfirmDialog(Context context, int resLayout, int resStyle) {
		super(context, resStyle);
		setContentView(resLayout);

		tradePass = (EditText) findViewById(R.id.trade_pass);
		tongxunPass = (EditText) findViewById(R.id.tongxun_pass);
		cancel = (TextView) findViewById(R.id.cancel);
		jiaoyiPassLay = findViewById(R.id.jiaoyiPass);
		tongxunPassLay = findViewById(R.id.tongxunPass);

		app = JRJAppApplication.getInstance();
		Log.v(TAG,"Broker->"+app.getLoginUser().getBroker()+" Config->"+app.getLoginUser().getConfigPassWordResult());
		// With isInitialize false both rows are hidden; otherwise each row follows its own flag.
		// Example: isInitialize true, isInitJyPassword true, isInitTxPassword false shows only the
		// trade-password row.
		if (!app.getLoginUser().getConfigPassWordResult().isInitialize()) {
			jiaoyiPassLay.setVisibility(View.GONE);
			tongxunPassLay.setVisibility(View.GONE);
		} else {
			if (app.getLoginUser().getConfigPassWordResult().isInitJyPassword()) {
				jiaoyiPassLay.setVisibility(View.VISIBLE);
			} else {
				jiaoyiPassLay.setVisibility(View.GONE);
			}
			if (app.getLoginUser().getConfigPassWordResult().isInitTxPassword()) {
				tongxunPassLay.setVisibility(View.VISIBLE);
			} else {
				tongxunPassLay.setVisibility(View.GONE);
			}

		}

		// 取消

		cancel.setOnClickListener(this);

		// 确认
		confirm = (TextView) findViewById(R.id.confirm);

		confirm.setOnClickListener(this);

		setCancelable(false);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.cancel) {
			cancelPress();

		} else if (id == R.id.confirm) {
			confirmPress();

		}
	}

	private void cancelPress() {
		Logger.debug(TAG, "取消");

		dismiss();
	}

	private void confirmPress() {
		Logger.debug(TAG, "确定");
		// Each password stays null unless its flag requires it, so the listener sees null for an
		// unrequested password instead of field text.
		String tradePwd = null;
		String tongxunPwd = null;
		// The configuration is read again at confirm time rather than relying on what the
		// constructor saw.
		app = JRJAppApplication.getInstance();
		Logger.error(TAG, app.getLoginUser().getConfigPassWordResult() + "");
		/**
		 * 密码非空判断
		 */
		if (app.getLoginUser().getConfigPassWordResult().isInitialize()) {
			if (app.getLoginUser().getConfigPassWordResult().isInitJyPassword()) {
				tradePwd = tradePass.getText().toString();
				if (StringUtils.isEmpty(tradePwd)) {
					Toast.makeText(getContext(), "请输入交易密码", Toast.LENGTH_LONG).show();
					return;
				}
			}
			if (app.getLoginUser().getConfigPassWordResult().isInitTxPassword()) {
				tongxunPwd = tongxunPass.getText().toString();
				if (StringUtils.isEmpty(tongxunPwd)) {
					Toast.makeText(getContext(), "请输入通讯密码", Toast.LENGTH_LONG).show();
					return;
				}
			}
		}

		// Hides the keyboard with the trade field's token before the callback; the dismiss below
		// hides it again through the focused view.
		InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(tradePass.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		if (listener != null) {
			listener.onConfirm(stockOrderItem, tradePwd, tongxunPwd);
		}
		dismiss();
	}

	private InitPasswordConfirmDialogListener listener;

	public void setInitPasswordConfirmDialogListener(InitPasswordConfirmDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void dismiss() {
		hideSoftInput();
		super.dismiss();
	}

	/**
	 * Uses the focused view's window token and does nothing when no view in the dialog has focus.
	 */
	protected void hideSoftInput() {
		if (this.getWindow().getCurrentFocus() != null) {
			View currentFocus = this.getWindow().getCurrentFocus();
			if (currentFocus != null) {
				InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (im.isActive()) {
					im.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	public interface InitPasswordConfirmDialogListener {
		void onConfirm(StockOrderItem entrust, String tradePass, String tongxunPass);
	}

	private TextView confirm;

}
