/*
 * Shows a cancel-order confirmation built from an Entrust and collects whichever trade and
 * communication passwords the logged-in user's password configuration calls for. The constructor
 * fills the labels and picks the visible password rows. confirmPress checks the required fields
 * against the same configuration, hides the keyboard, calls ConfirmListener and dismisses. Without
 * a listener set, confirm just closes the dialog.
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
import com.quanorio.stock.trade.net.request.HttpGet;
import com.quanorio.stock.trade.service.trade.response.CCancelEntrustResponse;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.JRJAppApplication;

import unnamed.R;

/**
 * 撤单确认对话框
 */
public class CancelOrderConfirmDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = CancelOrderConfirmDialog.class.getName();
	private HttpGet cancelHttpGet;
	private TextView orderType, stockName, orderCount, stockCode, orderPrice;
	private EditText tradePass, tongxunPass;
	private StockOrderItem stockOrderItem;
	private View jiaoyiPassLay;
	private View tongxunPassLay;
	private JRJAppApplication app;
	private CCancelEntrustResponse.Entrust entrust;
	/**
	 * entrust must be non-null, since its getters are called at once; the same object is later
	 * passed unchanged to the listener.
	 */
	public CancelOrderConfirmDialog(Context context, int resLayout, int resStyle, CCancelEntrustResponse.Entrust entrust) {
		super(context, resStyle);
		setContentView(resLayout);
		
		orderType = (TextView) findViewById(R.id.order_type);
		orderType.setText(entrust.getEntrustBs());
		
		stockName = (TextView) findViewById(R.id.stock_name);
		stockName.setText(entrust.getStockName());
		
		orderCount = (TextView) findViewById(R.id.order_count);
		// Concatenating with an empty string turns the amount into text so setText receives a
		// CharSequence; the price is handled the same way.
		orderCount.setText(""+entrust.getEntrustAmount());
		
		stockCode = (TextView) findViewById(R.id.stock_code);
		stockCode.setText(entrust.getStockCode());
		
		orderPrice = (TextView) findViewById(R.id.order_price);
		orderPrice.setText(""+entrust.getEntrustPrice());
		
		tradePass = (EditText) findViewById(R.id.trade_pass);
		tongxunPass = (EditText) findViewById(R.id.tongxun_pass);
		jiaoyiPassLay = findViewById(R.id.jiaoyiPass);
		tongxunPassLay = findViewById(R.id.tongxunPass);
		
		app =JRJAppApplication.getInstance();
		// With no trade password configured both rows are hidden. Otherwise the trade row is
		// shown, and the communication row appears only if isTradeTxPassword() is also true; for
		// example trade=true, tx=false shows one row.
		if(!app.getLoginUser().getConfigPassWordResult().isTradePassword()){
			jiaoyiPassLay.setVisibility(View.GONE);
			tongxunPassLay.setVisibility(View.GONE);
		}else{
			if(app.getLoginUser().getConfigPassWordResult().isTradePassword()){ 
				jiaoyiPassLay.setVisibility(View.VISIBLE);
			}else{
				jiaoyiPassLay.setVisibility(View.GONE);
			}
			if(app.getLoginUser().getConfigPassWordResult().isTradeTxPassword()){
				tongxunPassLay.setVisibility(View.VISIBLE);
			}else{
				tongxunPassLay.setVisibility(View.GONE);
			}
			
		}
		
		// 取消
		cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		
		// 确认
		confirm = (TextView) findViewById(R.id.confirm);

		this.entrust = entrust;
		
		confirm.setOnClickListener(this);
		
		// The back key and outside touches don't close the dialog, so it ends through its two
		// buttons or an external dismiss.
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
		
		// Hides the keyboard using the trade field's window token so it isn't left showing after
		// dismiss.
		InputMethodManager im = (InputMethodManager) tradePass.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im.isActive()) {
            im.hideSoftInputFromWindow(tradePass.getApplicationWindowToken(), 0);
        }
		dismiss();
	}

	private void confirmPress() {
		Logger.debug(TAG, "撤单确认");
		String tradePwd = tradePass.getText().toString();
		String tongxunPwd = tongxunPass.getText().toString();
		/**
		 *  密码非空判断  
		 */
		
		if(app.getLoginUser().getConfigPassWordResult().isTradePassword()){
			if(StringUtils.isEmpty(tradePwd)){
				Toast.makeText(getContext(), "请输入交易密码", Toast.LENGTH_LONG).show();
				return;
			}
		}
		// The communication password is required only when it is configured and its row is
		// visible, which the constructor allows only if the trade password is configured too;
		// trade=false, tx=true asks for neither.
		if(app.getLoginUser().getConfigPassWordResult().isTradeTxPassword() && tongxunPassLay.getVisibility() == View.VISIBLE){
			if(StringUtils.isEmpty(tongxunPwd)){
				Toast.makeText(getContext(), "请输入通讯密码", Toast.LENGTH_LONG).show();
				return;
			}
		}
		InputMethodManager im = (InputMethodManager) tradePass.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im.isActive()) {
            im.hideSoftInputFromWindow(tradePass.getApplicationWindowToken(), 0);
        }
		
		// The listener runs before dismiss and gets both texts as entered, including an unrequired
		// field's contents.
		if(confirmListener!=null){
			confirmListener.onConfirm(entrust, tradePwd, tongxunPwd);
		}
		dismiss();
	}
	
	private ConfirmListener confirmListener;

	public void setConfirmListener(ConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}
	
	public interface ConfirmListener{
		void onConfirm( CCancelEntrustResponse.Entrust entrust, String tradePass, String tongxunPass);
	}
	
	private TextView confirm, cancel;
	
	

}
