/*
 * Shows a confirmation for a fund subscription or redemption built from a StockOrderItem. It
 * labels the rows according to tradeType and marks the price as a reference value when it is not
 * fixed. Cancel closes the dialog; confirm hands the order item and two empty strings to a
 * TradeConfirmDialogListener shared with StockTradeConfirmDialog, then closes the dialog. The
 * dialog is not cancelable, so back and outside touches do nothing, and each dismiss first hides
 * any soft keyboard.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.model.StockOrderItem;
import com.quanorio.trade.base.JRJAppApplication;

import unnamed.Resources2;

/**
 * 证券交易确认弹窗
 * 
 * 
 */
public class PingAnFundTradeConfirmDialog extends Dialog  implements View.OnClickListener {
	
    private static final String TAG = PingAnFundTradeConfirmDialog.class.getName();
    private JRJAppApplication app;
	private TextView title;
	private TextView order_fund_name;
	private TextView order_fund_name_lable;
	private TextView net_cost;
	private TextView net_cost_lable;

	private TextView order_num;

	private TextView order_commission;
	private TextView order_cost;
	private TextView order_num_lable;
	private TextView order_commission_lable;
	private TextView order_cost_lable;
	
	private View tableRow11;
	

	private TextView cancel;
	private TextView confirm;
	
	
	private StockOrderItem stockOrderItem;

	
	/**
	 * tradeType 基金类型 0：申购     1：赎回
	 */
	public PingAnFundTradeConfirmDialog(Context context,int theme, int tradeType,
										boolean priceFixed, StockOrderItem stockOrderItem) {
		// The layout is set before any findViewById call, because every lookup below searches this
		// content view.
		super(context, theme);
		setContentView(Resources2.LayoutRes.dialog_pingan_fund_buysell_confirm);

		this.stockOrderItem = stockOrderItem;

		title = (TextView) findViewById(Resources2.IdRes.title);

		order_fund_name_lable = (TextView) findViewById(Resources2.IdRes.order_fund_name_lable);
		order_fund_name = (TextView) findViewById(Resources2.IdRes.order_fund_name);
		order_fund_name.setText(stockOrderItem.getStockName());

		net_cost_lable = (TextView) findViewById(Resources2.IdRes.net_cost_lable);
		net_cost = (TextView) findViewById(Resources2.IdRes.net_cost);
		// A fixed price is shown as it is. Otherwise the suffix marks it as a reference value, so
		// "1.025" becomes "1.025(参考)".
		if(priceFixed){
			net_cost.setText(stockOrderItem.getEntrustPrice());
		}else {
			net_cost.setText(stockOrderItem.getEntrustPrice() + "(参考)");
		}

		order_num_lable = (TextView) findViewById(Resources2.IdRes.order_num_lable);
		order_num = (TextView) findViewById(Resources2.IdRes.order_num);
		order_num.setText(stockOrderItem.getEntrustAmount());


		order_cost_lable = (TextView) findViewById(Resources2.IdRes.order_cost_lable);
		order_cost = (TextView) findViewById(Resources2.IdRes.order_cost);
		order_cost.setText(stockOrderItem.getTotalAmount());

		order_commission_lable = (TextView) findViewById(Resources2.IdRes.order_commission_lable);
		order_commission = (TextView) findViewById(Resources2.IdRes.order_commission);

		tableRow11 = findViewById(Resources2.IdRes.TableRow11);
		// priceFixed also decides whether the TableRow11 row appears. GONE removes the row from
		// the layout, so the rows below move up instead of leaving a gap.
		if(priceFixed){
			tableRow11.setVisibility(View.VISIBLE);
		}else {
			tableRow11.setVisibility(View.GONE);
		}

		// Only 0 selects the subscription wording; 1 or any other value falls through to the
		// redemption title and labels.
		if(tradeType == 0){
			title.setText("申购确认");

			order_num_lable.setText("申购份额: ");
			order_cost_lable.setText("申购金额: ");
		}else {
			title.setText("赎回确认");
			order_num_lable.setText("赎回数量: ");
			order_cost_lable.setText("赎回金额: ");
		}

		cancel = (TextView) findViewById(Resources2.IdRes.cancel);
		app = JRJAppApplication.getInstance();
		cancel.setOnClickListener(this);
		
		confirm = (TextView) findViewById(Resources2.IdRes.confirm);	
			
		confirm.setOnClickListener(this);
		// Without this, back would close the dialog and the listener would never be called.
		setCancelable(false);
	}

	
	public void onClick(View view) {
		if (view.getId() == Resources2.IdRes.cancel) {
			cancelPress();
		} else if (view.getId() == Resources2.IdRes.confirm) {
			confirmPress();
		}

	}
	
	/**
	 * 用户取消
	 */
	private void cancelPress() {
		Logger.debug(TAG,"取消");
		PingAnFundTradeConfirmDialog.this.dismiss();
	}
	
	/**
	 * 用户确定
	 */
	private void confirmPress() {
		Logger.debug(TAG, "确定");
		app = JRJAppApplication.getInstance();
		Logger.error(TAG, "" + app.getLoginUser().getConfigPassWordResult());

		if (listener != null) {
			// The listener receives the order item given to the constructor and two empty strings
			// in place of the password arguments. Dismiss follows whether or not a listener is
			// set.
			listener.onConfirm(stockOrderItem,  "", "" );
		}
		
		PingAnFundTradeConfirmDialog.this.dismiss();
	}
	
	private StockTradeConfirmDialog.TradeConfirmDialogListener listener;

	/**
	 * The listener type belongs to StockTradeConfirmDialog, so one handler can serve both dialogs.
	 */
	public void setTradeConfirmDialogListener(StockTradeConfirmDialog.TradeConfirmDialogListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void dismiss() {
		hideSoftInput();
		super.dismiss();
	}

	protected void hideSoftInput() {
		// The input method service comes from getContext(), since this class keeps no context
		// field; a focused view in this window is needed for the window token.
		if(getWindow().getCurrentFocus()!=null){
			View view = getWindow().getCurrentFocus();
			if (view != null){
				InputMethodManager imm = (InputMethodManager)getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}
}
