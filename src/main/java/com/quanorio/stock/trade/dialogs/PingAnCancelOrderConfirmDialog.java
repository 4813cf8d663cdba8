/*
 * Asks the user to confirm cancelling an existing order. It fills the layout with the order's
 * stock name, code, amount and price, and picks a title from the order's entrust BS number. Cancel
 * just closes the dialog; confirm passes the order and two empty strings to a ConfirmListener and
 * then closes it. The dialog is not cancelable, so back and outside touches do nothing and one of
 * the two buttons must be used.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.net.request.HttpGet;
import com.quanorio.stock.trade.service.trade.response.CCancelEntrustResponse;
import com.quanorio.trade.base.JRJAppApplication;

import unnamed.Resources2;

public class PingAnCancelOrderConfirmDialog extends Dialog  implements View.OnClickListener {
	
    private static final String TAG = PingAnCancelOrderConfirmDialog.class.getName();
	private TextView stockName;
	private TextView stockCode;
	private TextView orderType;
	private TextView orderCount;
	private TextView orderPrice;
	private TextView cancel;
	private TextView confirm;
	
	private JRJAppApplication app;
	private CCancelEntrustResponse.Entrust entrust;
	private HttpGet cancelHttpGet;

	/**
	 * The caller supplies the layout and the theme. The layout must contain every id looked up
	 * here, or findViewById returns null and the constructor throws; et must not be null either.
	 */
	public PingAnCancelOrderConfirmDialog(Context context, int layout, int theme, final CCancelEntrustResponse.Entrust et) {
		super(context, theme);
		setContentView(layout);
		
		stockName = (TextView) findViewById(Resources2.IdRes.stock_name);
		stockName.setText(et.getStockName());

		stockCode = (TextView) findViewById(Resources2.IdRes.stock_code);
		stockCode.setText(et.getStockCode());
		
		orderCount = (TextView) findViewById(Resources2.IdRes.order_count);
		// Prefixing "" makes setText receive a string, so a numeric value is shown as text rather
		// than taken as a resource id.
		orderCount.setText("" + et.getEntrustAmount());

		orderPrice = (TextView) findViewById(Resources2.IdRes.order_price);
		orderPrice.setText("" + et.getEntrustPrice());
		
		cancel = (TextView) findViewById(Resources2.IdRes.cancel);
		cancel.setOnClickListener(this);
		
		confirm = (TextView) findViewById(Resources2.IdRes.confirm);	
		this.entrust = et;

		
		TextView title = (TextView) findViewById(Resources2.IdRes.title);
		// Codes "1" and "3" give the cancel-buy title, "2" and "4" cancel-sell, "12" reverse repo,
		// "13" subscription and "14" redemption. Any other code keeps the layout's own title.
		// Calling equals on the literal avoids a NullPointerException when the code is null.
		if("1".equals(entrust.getEntrustBsNo()) || "3".equals(entrust.getEntrustBsNo())){
			title.setText("撤销买入委托单");
		}else if("2".equals(entrust.getEntrustBsNo()) || "4".equals(entrust.getEntrustBsNo())){
			title.setText("撤销卖出委托单");
		}else if("12".equals(entrust.getEntrustBsNo())){
			title.setText("撤销逆回购委托单");
		}else if("13".equals(entrust.getEntrustBsNo())){
			title.setText("撤销申购委托单");
		}else if("14".equals(entrust.getEntrustBsNo())){
			title.setText("撤销赎回委托单");
		}
		
		confirm.setOnClickListener(this);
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
		PingAnCancelOrderConfirmDialog.this.dismiss();
	}
	
	/**
	 * 用户确定
	 */
	private void confirmPress() {
		app = JRJAppApplication.getInstance();
		Logger.debug(TAG, "撤单确认");	
		if (confirmListener != null) {
			// Only the order matters here; the fund and bank slots are sent as empty strings.
			// Dismiss runs whether or not a listener is set.
			confirmListener.onConfirm(entrust, "", "");
		}
		PingAnCancelOrderConfirmDialog.this.dismiss();
	}


	private ConfirmListener confirmListener;
	
	public static interface ConfirmListener {
		public void onConfirm(CCancelEntrustResponse.Entrust entrust, String fund, String bank);
	}
	
	public void setConfirmListener(ConfirmListener listener) {
		this.confirmListener = listener;
	}
}
