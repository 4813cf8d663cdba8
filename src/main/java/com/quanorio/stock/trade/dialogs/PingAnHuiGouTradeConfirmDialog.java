/*
 * Shows a confirmation built from a HuiGouDetailResponse.Data record: the caller gives the title,
 * and five value cells show the term in days, the amount, the annual rate, the profit and a
 * reference commission. Cancel closes the dialog; confirm passes the StockOrderItem, not the
 * detail record, to a TradeConfirmDialogListener along with two empty strings, then closes the
 * dialog. The dialog is not cancelable and hides any soft keyboard before it is dismissed.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.model.StockOrderItem;
import com.quanorio.stock.trade.service.trade.response.HuiGouDetailResponse;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;

import unnamed.Resources2;

/**
 * 证券交易确认弹窗
 * 
 * 
 */
public class PingAnHuiGouTradeConfirmDialog extends Dialog  implements View.OnClickListener {
	
    private static final String TAG = PingAnHuiGouTradeConfirmDialog.class.getName();
    private JRJAppApplication app;
	private TextView tv00;
	private TextView tv01;
	private TextView tv10;
	private TextView tv11;
	private TextView tv12;

	private TextView cancel;
	private TextView confirm;
	
	private StockOrderItem stockOrderItem;
	private HuiGouDetailResponse.Data mProductionDetail;

	
	/**
	 * mProductionDetail must not be null, since the constructor reads it straight away to fill the
	 * cells.
	 */
	public PingAnHuiGouTradeConfirmDialog(Context context, int theme, String title,
										  StockOrderItem stockOrderItem, HuiGouDetailResponse.Data mProductionDetail) {
		super(context, theme);
		setContentView(Resources2.LayoutRes.dialog_pingan_huigou_confirm);

		this.mProductionDetail = mProductionDetail;
		this.stockOrderItem = stockOrderItem;

		tv00 = (TextView) findViewById(Resources2.IdRes.TextView00_value);
		tv01 = (TextView) findViewById(Resources2.IdRes.TextView01_value);
		tv10 = (TextView) findViewById(Resources2.IdRes.TextView10_value);
		tv11 = (TextView) findViewById(Resources2.IdRes.TextView11_value);
		tv12 = (TextView) findViewById(Resources2.IdRes.TextView12_value);

		TextView tv = (TextView) findViewById(Resources2.IdRes.title);
		tv.setText(title);
		// For example, an interval of 7 shows as "7天期" and an annual rate of 2.5 shows as "2.5%".
		tv00.setText(mProductionDetail.getInterval() + "天期");
		// The amount goes through Long.valueOf, and then AppInfo.longToStringVol formats the
		// number for display.
		tv01.setText(AppInfo.longToStringVol(Long.valueOf(mProductionDetail.getEntrustAmount())));

		tv10.setText(mProductionDetail.getAnnualRate()+"%");
		tv11.setText(mProductionDetail.getProfit());
		// The commission gets the "(参考)" suffix because it is only a reference value, in the same
		// way the fund dialog marks prices that are not fixed.
		tv12.setText(mProductionDetail.getCommission()+"(参考)");


		cancel = (TextView) findViewById(Resources2.IdRes.cancel);
		app = JRJAppApplication.getInstance();
		cancel.setOnClickListener(this);
		
		confirm = (TextView) findViewById(Resources2.IdRes.confirm);	
			
		confirm.setOnClickListener(this);
		// Back and outside touches are ignored, so only the cancel or confirm button closes the
		// dialog.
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
		PingAnHuiGouTradeConfirmDialog.this.dismiss();
	}
	
	/**
	 * 用户确定
	 */
	private void confirmPress() {
		Logger.debug(TAG, "确定");
		app = JRJAppApplication.getInstance();
		Logger.error(TAG, "" + app.getLoginUser().getConfigPassWordResult());

		if (listener != null) {
			// The detail record is used only for display; the listener receives the order item and
			// empty strings for the two remaining arguments.
			listener.onConfirm(stockOrderItem,  "", "" );
		}
		
		PingAnHuiGouTradeConfirmDialog.this.dismiss();
	}
	
	private StockTradeConfirmDialog.TradeConfirmDialogListener listener;

	public void setTradeConfirmDialogListener(StockTradeConfirmDialog.TradeConfirmDialogListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void dismiss() {
		hideSoftInput();
		super.dismiss();
	}

	protected void hideSoftInput() {
		// getContext() supplies the input method service. The method does nothing unless a view in
		// this window has focus.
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
