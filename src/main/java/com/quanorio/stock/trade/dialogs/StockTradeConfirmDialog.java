/*
 * Shows a modal summary of a stock order (fund account, stock name, code, amount, price) and,
 * depending on the logged-in user's password configuration, fields for a trade password and a
 * communication password. The constructor fills the labels from the StockOrderItem and decides
 * which password rows are visible. A click on confirm checks the password fields the configuration
 * requires, hides the keyboard, and passes the order plus both password strings to the registered
 * listener before dismissing. Cancel only dismisses, and both paths go through the overridden
 * dismiss, which hides the soft keyboard first.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.model.StockOrderItem;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.JRJAppApplication;

import unnamed.Resources2.IdRes;

public class StockTradeConfirmDialog extends Dialog implements View.OnClickListener {

	private static final String TAG = StockTradeConfirmDialog.class.getName();
	private TextView cancel;// 取消
	private TextView confirm;// 确认
	private StockOrderItem stockOrderItem;
	private TradeConfirmDialogListener listener;
	private JRJAppApplication app;
	private TextView fundAccount;
	private TextView stockName;
	private TextView orderCount;
	private TextView stockCode;
	private TextView orderPrice;
	private EditText tradePass;
	private EditText tongxunPass;
	private View jiaoyiPassLay;
	private View tongxunPassLay;

	/**
	 * The given layout must contain every id looked up below, and the order item must be non-null
	 * because its getters fill the labels straight away.
	 */
	public StockTradeConfirmDialog(Context context, int layout, int theme,
			StockOrderItem stockOrderItem_) {
		super(context, theme);
		this.setContentView(layout);
		this.stockOrderItem = stockOrderItem_;
		fundAccount = (TextView) this.findViewById(IdRes.fund_account);
		fundAccount.setText(stockOrderItem_.getFundAccount());
		stockName = (TextView) this.findViewById(IdRes.stock_name);
		stockName.setText(stockOrderItem_.getStockName());
		orderCount = (TextView) this.findViewById(IdRes.order_count);
		orderCount.setText(stockOrderItem_.getEntrustAmount());
		stockCode = (TextView) this.findViewById(IdRes.stock_code);
		stockCode.setText(stockOrderItem_.getStockCode());
		orderPrice = (TextView) this.findViewById(IdRes.order_price);
		orderPrice.setText(stockOrderItem_.getEntrustPrice());
		tradePass = (EditText) this.findViewById(IdRes.trade_pass);
		cancel = (TextView) this.findViewById(IdRes.cancel);
		jiaoyiPassLay = this.findViewById(IdRes.jiaoyiPass);
		tongxunPassLay = this.findViewById(IdRes.tongxunPass);
		tongxunPass = (EditText) this.findViewById(IdRes.tongxun_pass);
		app = JRJAppApplication.getInstance();

		/** 判断是否需要弹出交易密码框、通讯密码框 */
		boolean isNeed = app.getLoginUser().getConfigPassWordResult()
				.isTradePassword();
		// When the trade-password flag is off, both password rows are hidden whatever the
		// communication flag says. When it is on, the communication row follows isTradeTxPassword.
		if (isNeed) {
			if (app.getLoginUser().getConfigPassWordResult()
					.isTradePassword()) {
				jiaoyiPassLay.setVisibility(View.VISIBLE);
			} else {
				jiaoyiPassLay.setVisibility(View.GONE);
			}

			if (app.getLoginUser().getConfigPassWordResult()
					.isTradeTxPassword()) {
				tongxunPassLay.setVisibility(View.VISIBLE);
			} else {
				tongxunPassLay.setVisibility(View.GONE);
			}
		} else {
			jiaoyiPassLay.setVisibility(View.GONE);
			tongxunPassLay.setVisibility(View.GONE);
		}

		cancel.setOnClickListener(this);
		confirm = (TextView) this.findViewById(IdRes.confirm);
		confirm.setOnClickListener(this);

		// The back key and outside touches cannot close the dialog, so the user can only leave
		// through the cancel or confirm buttons.
		this.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == IdRes.cancel) {
			cancelPress();
		} else if (id == IdRes.confirm) {
			confirmPress();
		}
	}

	/**
	 * 取消
	 */
	private void cancelPress() {
		Logger.debug(TAG, "取消");
		this.dismiss();
	}

	/**
	 * 设置标题
	 */
	public void setTitle(String title) {
		TextView textView = (TextView) this.findViewById(IdRes.title);
		textView.setText(title);
	}

	/**
	 * 确认点击后调用
	 */
	private void confirmPress() {
		Logger.debug(TAG, "确定");
		// Both strings stay null when their field is not required, so the listener receives null
		// rather than empty text for a password the user was not asked for.
		String tradePasswordStr = null;
		String tongxunPasswordStr = null;
		app = JRJAppApplication.getInstance();
		Logger.error(TAG, "" + app.getLoginUser().getConfigPassWordResult());
		/** 判断是否需要弹出交易密码框、通讯密码框 */
		boolean isNeed = app.getLoginUser().getConfigPassWordResult()
				.isTradePassword();
		// The trade field is read only when isTradeJyPassword is set, and the communication field
		// only when isTradeTxPassword is set. An empty required field shows a toast and returns,
		// which leaves the dialog open so the user can try again.
		if (isNeed) {
			if (app.getLoginUser().getConfigPassWordResult()
					.isTradeJyPassword()) {
				tradePasswordStr = tradePass.getText().toString();
				if (StringUtils.isEmpty(tradePasswordStr)) {
					Toast.makeText(getContext(), "请输入交易密码",
							Toast.LENGTH_LONG).show();
					return;
				}
			}

			if (app.getLoginUser().getConfigPassWordResult()
					.isTradeTxPassword()) {
				tongxunPasswordStr = tongxunPass.getText().toString();
				if (StringUtils.isEmpty(tongxunPasswordStr)) {
					Toast.makeText(getContext(), "请输入通讯密码",
							Toast.LENGTH_LONG).show();
					return;
				}
			}
		}
		// Uses the trade field's window token. All views in the dialog share one window, so this
		// hides the keyboard whichever field has focus.
		InputMethodManager imm = (InputMethodManager) 
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(tradePass.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
		// Without a listener the confirmed order is not passed on, and the dialog simply closes.
		if (listener != null) {
			listener.onConfirm(stockOrderItem, tradePasswordStr,tongxunPasswordStr);
		}
		this.dismiss();
	}

	public void setTradeConfirmDialogListener(TradeConfirmDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void dismiss() {
		// Hides the keyboard while the focused view is still attached, so both cancel and confirm
		// leave no keyboard behind.
		hideSoftInput();
		super.dismiss();
	}

	/**
	 * Does nothing when no view has focus or the input method is not active.
	 */
	protected void hideSoftInput() {
		if (this.getWindow().getCurrentFocus() != null) {
			View focusView = this.getWindow().getCurrentFocus();
			if (focusView != null) {
				InputMethodManager inputMethodManager = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputMethodManager.isActive())
					inputMethodManager.hideSoftInputFromWindow(
							focusView.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Callback that receives the order item as given and each password, either of which is null
	 * when its field was not required.
	 */
	public static interface TradeConfirmDialogListener {
		void onConfirm(StockOrderItem stockOrderItem, String tradePasswordStr,String tongxunPasswordStr);
	}

}
