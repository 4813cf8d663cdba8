/*
 * Runs the checks that come before a trade-related screen: find a bound PAZQ broker account, make
 * it the default, check login, then hand over to the subclass through afterCheckSuccess.
 * requestTradeAccountByBrokerid starts the chain. The presenter answers in
 * onRequestBindOrTradeBean, which either stores the bound account and calls requestDefaultAccount
 * or shows the bind dialog. When the presenter's onAccountSet callback arrives, the stored account
 * is saved on the login user and either the login check or afterCheckSuccess runs. Most exits
 * close the activity through finish.
 */
package com.quanorio.stock.trade.module.tradeBusinessEnter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanorio.stock.trade.LoginedActivity;
import com.quanorio.stock.trade.commen.CheckLoginControl;
import com.quanorio.stock.trade.dialogs.NewStockApplicationDialog;
import com.quanorio.stock.trade.dialogs.NewStockApplicationNoPATipDialog;
import com.quanorio.stock.trade.module.bindAccount.BindAccountManager;
import com.quanorio.stock.trade.presenter.TradePresenter;
import com.quanorio.stock.trade.service.account.response.BrokerlistResponse;
import com.quanorio.stock.trade.service.trade.response.BindOrTradeData;
import com.quanorio.stock.trade.service.trade.response.BrokerBasicData;
import com.quanorio.trade.base.JRJAppApplication;

import java.util.List;

/**
 * 
 * 处理交易相关操作前的一些检查
 *
 */
abstract public class AbstractBusinessEnter implements IPingAnBusinessEnter {
	/**
	 * Serves as the context, the source of the intent used for the login check, and the screen
	 * that finish closes.
	 */
	private Activity mActivity;
	/**
	 * Holds extras set by the caller; subclasses read keys such as stockCode, dataid and title, so
	 * set this before the checks finish.
	 */
	private Bundle tradeTypeParam;

	protected TradePresenter tradePresenter;
	/**
	 * Set only when the first broker returned by the presenter is bound; it stays null until then.
	 */
	private BrokerBasicData pingAnBrokerData;//默认的账户信息

	/**
	 * Receives requestDefaultAccount calls; when it is null the chain stops after an account is
	 * found.
	 */
	IDefaultBrokerAccount defaultBrokerAccount;

	public AbstractBusinessEnter(Activity activity, IDefaultBrokerAccount defaultBrokerAccount){
		this.mActivity = activity;
		this.defaultBrokerAccount = defaultBrokerAccount;

		// The presenter is built in the constructor, so requests can be issued right after
		// construction.
		initPresent();
	}

	public Context getContext(){
		return mActivity;
	}

	public Bundle getTradeTypeParam() {
		return tradeTypeParam;
	}

	public void setTradeTypeParam(Bundle tradeTypeParam) {
		this.tradeTypeParam = tradeTypeParam;
	}

	private void initPresent(){
		this.tradePresenter = new TradePresenter(this.mActivity){

			@Override
			public void onAccountSet() {
				super.onAccountSet();
				// The stored account is saved on the login user even if it is still null.
				JRJAppApplication.getInstance().getLoginUser().setLoginedUserAccountConfig(pingAnBrokerData);
				// A null account skips the login check and goes straight to afterCheckSuccess.
				if (pingAnBrokerData != null && CheckLoginControl.needCheckLogin(pingAnBrokerData.getBrokerId())) {
					handleCheckAccountLogin(pingAnBrokerData);
				} else {
					afterCheckSuccess();
				}
			}

			/**
			 * @param arraylist 可交易平安证券的账户列表
			 */
			@Override
			public void onRequestBindOrTradeBean(List<BindOrTradeData.BrokerData> arraylist, final String filterBrokerId) {
				super.onRequestBindOrTradeBean(arraylist, filterBrokerId);
				// Only the first list entry is examined; a null or empty list is treated the same
				// as not bound.
				if(arraylist != null && arraylist.size() > 0){
					BindOrTradeData.BrokerData data = arraylist.get(0);

					// Only an isbind value of 1 counts as bound; any other value shows the bind
					// dialog.
					if(data != null && data.getIsbind() == 1){
						pingAnBrokerData = data;
						requestDefaultAccount();
					}else{
						showBindPAZQTipDialog(filterBrokerId);
					}
				}else{
					showBindPAZQTipDialog(filterBrokerId);
				}
			}
		};
	}


	/**
	 * 请求账户是否是平安证券账户
	 */
	@Override
	public void requestTradeAccountByBrokerid() {
		// The answer arrives in the onRequestBindOrTradeBean override above.
		tradePresenter.requestCanBindOrTrade(true,"PAZQ");
	}
	private void requestSetDefault(String accountId, String brokerId) {
		// The presenter's completion of this request arrives in the onAccountSet override.
		tradePresenter.requestAccountSetDefault(accountId, brokerId);

	}

	/**
	 * 账户登录检查
	 */
	private void handleCheckAccountLogin(BrokerBasicData accountConfig) {
		if (accountConfig != null) {

			CheckLoginControl control = new CheckLoginControl();
			// The extras are written into the activity's own intent before it is handed to the
			// login check.
			Intent intent = mActivity.getIntent();
			intent.putExtra("TRADE_CHECKLOGIN_FAIL_SHOW_PASSWORD", true);
			intent.putExtra("BUNDLE_PARAM_TARGET_ACTIVITY",
					 LoginedActivity.class.getName());
			control.checkAccountLogin(accountConfig.getBrokerId(), intent);
		}
		// The activity closes even when accountConfig is null and no check was started.
		finish();
	}

	/**
	 * Both dialogs are created lazily on first use and then reused.
	 */
	NewStockApplicationDialog defaultNoPAZQTipDialog;
	NewStockApplicationNoPATipDialog bindPAZQTipDialog;

	/**
	 * 显示平安证券绑定提示弹窗 子类有自己的实现时重写此函数
	 */
	@Override
	public void showBindPAZQTipDialog(final String filterBrokeId){
		final String msg = getBindPAZQTipDialogMsg();
		// The message and the listener, including the captured filterBrokeId, are set only when
		// the dialog is first created, so later calls reuse the values from the first call.
		if(bindPAZQTipDialog == null){
			bindPAZQTipDialog = new NewStockApplicationNoPATipDialog(mActivity);
			bindPAZQTipDialog.setMsg(msg);
			bindPAZQTipDialog.setOnClickListener(new NewStockApplicationNoPATipDialog.OnClickListener() {
				@Override
				public void onCancel() {
					bindPAZQTipDialog.dismiss();
					finish();
				}

				@Override
				public void onConfirm() {
					bindPAZQTipDialog.dismiss();
					// The broker passed to the bind flow carries only the id it was filtered by.
					BrokerlistResponse.Broker broker = new BrokerlistResponse.Broker();
					broker.setBrokerId(filterBrokeId);
					if(mActivity != null) {
						// The manager instance is obtained with the activity before the static
						// actionBindAccount runs.
						BindAccountManager.getInstance(mActivity);
						BindAccountManager.actionBindAccount(broker);
					}
					finish();
				}
			});
		}

		//显示对话框
		if(!bindPAZQTipDialog.isShowing()) {
			bindPAZQTipDialog.show();
		}
	}

	/**
	 * 需要平安证券账户提示框子类有自己的实现时重写此函数
	 */
	@Override
	public void showDefaultNoPAZQTipDialog(){
		// The button texts are applied on every call, while the message is applied only when the
		// dialog is first created.
		final String msg = getDefaultNoPAZQTipDialogMsg();
		//确定按钮文字
		String confirmTxt = getDefaultNoPAZQTipDialogConfirmTxt();
		//取消按钮文字
		String cancelTxt = getDefaultNoPAZQTipDialogCancelTxt();
		if(defaultNoPAZQTipDialog == null){
			defaultNoPAZQTipDialog = new NewStockApplicationDialog(mActivity);
			defaultNoPAZQTipDialog.setMsg(msg);
			defaultNoPAZQTipDialog.setOnClickListener(new NewStockApplicationDialog.OnClickListener() {
				@Override
				public void onCancel() {
					defaultNoPAZQTipDialog.dismiss();
					finish();
				}

				@Override
				public void onConfirm() {
					// Confirm does not dismiss the dialog; the result returns through
					// onAccountSet. With no stored account, nothing happens and the dialog stays
					// open.
					if (pingAnBrokerData != null) {
						requestSetDefault(pingAnBrokerData.getAccountId(),
								pingAnBrokerData.getBrokerId());
					}
				}
			});
		}

		//设置弹窗信息
		defaultNoPAZQTipDialog.setCancelBtnTxt(cancelTxt);
		defaultNoPAZQTipDialog.setConfirmBtnTxt(confirmTxt);

		//显示对话框
		if(!defaultNoPAZQTipDialog.isShowing()) {
			defaultNoPAZQTipDialog.show();
		}
	}

	//关闭当前页面的操作 子类需要的话可重写实现
	public void finish(){
		// Subclasses can override this to keep the screen open; the base version only guards
		// against a null activity.
		if(mActivity != null){
			mActivity.finish();
		}
	}

	/**
	 * 获取账户是否绑定平安证券的提示框信息
	 */
	@Override
	public String getBindPAZQTipDialogMsg(){
		return JRJAppApplication.getAppName()+"检测到您尚未绑定平安证券";
	}
	/**
	 * 当前登录账户不是平安证券的提示框信息
	 */
	@Override
	public String getDefaultNoPAZQTipDialogMsg(){
		return JRJAppApplication.getAppName()+"检测到您当前的账户不是平安账户，要切换到平安证券么？";
	}


	/**
	 * 当前登录账户不是平安证券的提示框确定按钮文本信息 默认：去切换
	 */
	@Override
	public String getDefaultNoPAZQTipDialogConfirmTxt(){
		return "去切换";
	}

	/**
	 * 当前登录账户不是平安证券的提示框取消按钮文本信息 默认：算了
	 */
	@Override
	public String getDefaultNoPAZQTipDialogCancelTxt(){
		return "算了";
	}

	@Override
	public void requestDefaultAccount(){
		// Forwards the request to the object given at construction.
		if(defaultBrokerAccount != null){
			defaultBrokerAccount.requestDefaultAccount();
		}
	}



}
