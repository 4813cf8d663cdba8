/*
 * Routes a trade entry made after login to its next screen, driven by the "TRADE_TYPE" bundle in
 * the launching intent. onCreate reads the entry id, target broker account and password fallback
 * flag into fields, then takes one of four paths. Ids 1 and 2 ask the presenter for the default
 * account. Ids 3, 9 and 10 hand off to a business-enter object from the factory. Id 6 opens
 * account opening, and any other id handles the bundled account. Callbacks of the anonymous
 * TradePresenter continue the flow through the shared typeId, tradeType and gotoBrokerAccount
 * fields. Most paths end by broadcasting a business-handle action or by finishing the activity.
 */
package com.quanorio.stock.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.quanorio.stock.trade.commen.CheckLoginControl;
import com.quanorio.stock.trade.module.openAccount.activity.OpenAccountHomeActivity;
import com.quanorio.stock.trade.module.tradeBusinessEnter.AbstractBusinessEnter;
import com.quanorio.stock.trade.module.tradeBusinessEnter.BusinessFactory;
import com.quanorio.stock.trade.module.tradeBusinessEnter.IDefaultBrokerAccount;
import com.quanorio.stock.trade.presenter.TradePresenter;
import com.quanorio.stock.trade.service.account.response.OrderTypeConfigResponse;
import com.quanorio.stock.trade.service.trade.response.BindOrTradeData;
import com.quanorio.stock.trade.service.trade.response.BrokerBasicData;
import com.quanorio.stock.trade.service.trade.response.DefaultTradeAccountInfo;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.JRJAppApplication;

import java.util.List;

import unnamed.R;

/**
 * 登录成功后：先检查本地缓存的账号的登录信息，再去查询账号是否绑定
 *
 */
public class LoginedActivity extends BaseActivity implements IDefaultBrokerAccount{
	public static final String LOGINED_TRADE = "LOGINED_TRADE";
	/**交易入口跳转的参数类型*/
	Bundle tradeType = null;
	/**交易业务切入点Id，用于保存交易业务状态*/
	int typeId = 0;
	//登录成功后，账号密码验证和登录失败后，是否跳转密码输入界面
	boolean trade_checklogin_fail_show_password = true;
	//默认待跳转的交易账号
	BrokerBasicData gotoBrokerAccount;
	DefaultTradeAccountInfo.DefaultBroker defaultBroker;
	BrokerBasicData pingAnBrokerData;
	//交易业务切换类工厂类
	AbstractBusinessEnter mBusinessEnter;


	public final static String BUNDLE_TYPE_STATUS = "user_status";
	public final static String BUNDLE_TYPE_NAME = "user_name";


	private static final String TAG = LoginedActivity.class.
	getName();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trade_activity_main);
		
		findViewById(R.id.rl_title).setVisibility(View.GONE);// 去掉默认的title栏

		app.finishOtherTradeActivity(LoginedActivity.this);

		Intent intent = getIntent();
		tradeType = null;
		if(intent != null){
			tradeType = intent.getBundleExtra("TRADE_TYPE");
			if(tradeType!=null){
				typeId = tradeType.getInt("TYPE_ID", 0);
				gotoBrokerAccount = (BrokerBasicData)tradeType.getSerializable("BROKER_ACCOUNT_ID");
				// A missing key defaults to true, so the password screen is allowed unless the
				// caller turns it off.
				trade_checklogin_fail_show_password = tradeType.getBoolean("TRADE_CHECKLOGIN_FAIL_SHOW_PASSWORD", true);
			}
		}
		// With no bundle, typeId becomes 0 and the default branch runs with gotoBrokerAccount
		// still null, so the default account is requested.
		if(tradeType == null)
		{
			typeId = 0;
		}
		switch(typeId)
		{
		//跳转到买入股票操作界面
		case 1:
		{
			// The chain continues in onRequestOpenBindOrTradeBean, then requestAccountInfo, and
			// onAccountConfig finally opens the buy (1) or sell (2) screen.
			requestDefaultAccount();
		} 
		break;
		//跳转到卖出股票操作界面
		case 2:
		{
			requestDefaultAccount();
		} 
		break;
			case 6://券商开户
				OpenAccountHomeActivity.gotoOpenAccountHomeActivity(LoginedActivity.this);
				// This broadcasts handle type 6, not 0, and closes this activity right after the
				// account-opening screen is started.
				handleBusiness(typeId,tradeType);
				break;
			//券商绑定或切换的业务入口
			case 3:
			case 9:
			case 10:
				// mBusinessEnter is assigned only here, and the later 3/9/10 branches skip their
				// work when it is null.
				mBusinessEnter = BusinessFactory.getBusinessEnterByType(LoginedActivity.this,this,typeId);
				mBusinessEnter.setTradeTypeParam(tradeType);
				mBusinessEnter.requestTradeAccountByBrokerid();
				break;
			default:
				handleBusinessCuttentAccount();
				break;
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onCreate is not rerun, so the fields keep the first intent's values, but getIntent in
		// handleCheckAccountLogin sees this newer one.
		setIntent(intent);
	}


	@Override
	public void finish() {
		super.finish();
		// Every exit path goes through finish, so all of them use this transition.
		overridePendingTransition(R.anim.activity_default, R.anim.activity_default);
	}

	@Override
	public void requestDefaultAccount() {
		// The answer arrives in onRequestOpenBindOrTradeBean, or in onRequestFailure, which closes
		// the activity.
		tradePresenter.requestCanOpenBindOrTrade(true, 1);
	}

	/**
	 * 跳转买入股票
	 * @param tradeType
	 */
	private void intoBuyStock(Bundle tradeType){
		if(tradeType!=null){
			String stockCode = tradeType.getString("stockCode");
			String stockMarket = tradeType.getString("market");
			// The trailing 0 here and 1 in intoSellStock are what separate the buy page from the
			// sell page.
			PersonalTradeActivity.gotoPersonalTradeActivity(getContext(),stockCode,"",stockMarket,"",0);
		}else{
			PersonalTradeActivity.gotoPersonalTradeActivity(getContext(),0);
		}
		TradeEnterActivity.destroyTradeRequestType();
		finish();
	}

	/**
	 * 跳转卖出股票
	 * @param tradeType
	 */
	private void intoSellStock(Bundle tradeType){
		if(tradeType!=null){
			String stockCode = tradeType.getString("stockCode");
			String stockMarket = tradeType.getString("market");
			PersonalTradeActivity.gotoPersonalTradeActivity(getContext(),stockCode,"",stockMarket,"",1);
		}else{
			PersonalTradeActivity.gotoPersonalTradeActivity(getContext(),1);
		}
		TradeEnterActivity.destroyTradeRequestType();
		finish();
	}

	/**
	 * This runs when the server returns no broker list. It marks the user as having no broker,
	 * opens the trade guide and closes.
	 */
	private void handleNoAccountBusiness(){
		JRJAppApplication.getInstance().getLoginUser().setHaveBroker(false);
		TradeEnterActivity.gotoTradeGuide(this);
		finish();
	}

	/**
	 * Handles a target account with no account id. For ids 3, 9 and 10, only broker id "PAZQ"
	 * proceeds with priority access off, and any other broker gets the tip dialog. Every other id
	 * proceeds with handle type 0.
	 */
	private void handleNoBindAccountBusiness(){
		if(3==typeId || 10==typeId || 9==typeId){
			if (mBusinessEnter!=null){
					//平安证券不需要登录、显示对应标准流程
					if ("PAZQ".equals(gotoBrokerAccount.getBrokerId())!=false) {
						if(gotoBrokerAccount != null){
							JRJAppApplication.getInstance().getLoginUser().setPriorityAccessAccount(false);
							this.updateLoginInfo(gotoBrokerAccount);
						}
						handleBusiness(0,tradeType);
					}else{
						mBusinessEnter.showDefaultNoPAZQTipDialog();
					}

				}
		}
		else{
			if(gotoBrokerAccount != null){
				JRJAppApplication.getInstance().getLoginUser().setPriorityAccessAccount(false);
				this.updateLoginInfo(gotoBrokerAccount);
			}
			handleBusiness(0,tradeType);
		}
	}

	/**
	 * 检查登录成功
	 */
	private void handleCheckAccountLoginSuccess(){
		if(gotoBrokerAccount != null){
			// Priority access is set to true here, unlike the unbound paths.
			// handleBusinessCuttentAccount reads this flag to skip the login check.
			JRJAppApplication.getInstance().getLoginUser().setPriorityAccessAccount(true);
			updateLoginInfo(gotoBrokerAccount);
		}
		// Ids 1 and 2 first load the broker order configuration, and onAccountConfig decides where
		// to go next.
		if(1 == typeId){
			requestAccountInfo();
		}else if(2 == typeId){
			requestAccountInfo();
		}else if(3==typeId || 10==typeId  || 9==typeId ){
			if(mBusinessEnter!=null){
				if ("PAZQ".equals(gotoBrokerAccount.getBrokerId())!=false) {
					mBusinessEnter.afterCheckSuccess();
				}else{
					mBusinessEnter.showDefaultNoPAZQTipDialog();
				}

			}
		}else{
			if(typeId == 0){
				handleBusiness(0,tradeType);
			}
		}
	}

	/**
	 * 设置是默认账号
	 * @param broker
	 * @param account
	 */
	private void requestSetDefault(String broker, String account){
		tradePresenter.requestAccountSetDefault(broker, account);
	}

	/**
	 * 处理当前待跳转账号的交易业务，没有账号时请求默认账号
	 */
	private void handleBusinessCuttentAccount(){
		// Example: typeId 5 with a bundled account whose id is "123", a broker needing a check and
		// the priority flag false goes to handleCheckAccountLogin, which finishes this activity.
		if(gotoBrokerAccount != null){
			JRJAppApplication.getInstance().getLoginUser().setHaveBroker(true);
			//存在绑定的账户
			if(!StringUtils.isBlank(gotoBrokerAccount.getAccountId())){
				if(this.needCheckLogin(gotoBrokerAccount) && !JRJAppApplication.getInstance().getLoginUser().isPriorityAccessAccount()){
					this.handleCheckAccountLogin(gotoBrokerAccount);
				}
				else{
					JRJAppApplication.getInstance().getLoginUser().setPriorityAccessAccount(true);
					updateLoginInfo(gotoBrokerAccount);
					handleBusiness(0,tradeType);
				}
			}
			else
			{//不存在绑定账户的情况
				handleNoBindAccountBusiness();
			}
		}
		else
		{
			requestDefaultAccount();
		}
	}



	/**
	 * Receivers of "JRJ_ACTION_BUSINESS_HANDLE" get the index under "JRJ_BUSINESS_HANDLE_TYPE",
	 * and this activity then closes.
	 */
	private void handleBusiness(int index,Bundle tradeType) {

		TradeEnterActivity.destroyTradeRequestType();
		Intent intent = new Intent();
		intent.setAction("JRJ_ACTION_BUSINESS_HANDLE");
		intent.putExtra("JRJ_BUSINESS_HANDLE_TYPE", index);
		sendBroadcast(intent);
		Activity activity = this;
		activity.finish();
	}

	private void updateLoginInfo(BrokerBasicData basicData){
		// A null account leaves the stored login config untouched by this method.
		if(basicData != null){
			JRJAppApplication.getInstance().getLoginUser().setLoginedUserAccountConfig(basicData);
		}
	}

	/**
	 * Field initializers run before onCreate, so the presenter already exists when onCreate issues
	 * requests.
	 */
	TradePresenter tradePresenter = new TradePresenter(this){

		@Override
		public void onRequestOpenBindOrTradeBean(List<BindOrTradeData.BrokerData> brokerDatas, int firstAccountOpen){
			super.onRequestOpenBindOrTradeBean(brokerDatas, firstAccountOpen);
			if(brokerDatas != null && brokerDatas.size() >0){
				JRJAppApplication.getInstance().getLoginUser().setHaveBroker(true);
				// Only the first broker in the list becomes the target, replacing any account
				// taken from the bundle.
				gotoBrokerAccount = brokerDatas.get(0);
				if(!StringUtils.isBlank(gotoBrokerAccount.getAccountId()) && !"0".equals(gotoBrokerAccount.getAccountId())){
					if(needCheckLogin(gotoBrokerAccount) && !JRJAppApplication.getInstance().getLoginUser().isPriorityAccessAccount()){
						// When the flag is false, the check is skipped and the flow continues as
						// if the login had succeeded.
						if(LoginedActivity.this.trade_checklogin_fail_show_password){
							handleCheckAccountLogin(LoginedActivity.this.gotoBrokerAccount);
						}else{
							LoginedActivity.this.handleCheckAccountLoginSuccess();
						}
					}
					else{
						LoginedActivity.this.handleCheckAccountLoginSuccess();
					}
				}else{
					//默认交易账户存在但是账户为空
					handleNoBindAccountBusiness();
				}
			}else{
				//没有绑定交易账户
				handleNoAccountBusiness();
			}
		}

		@Override
		public void onAccountConfig(OrderTypeConfigResponse.BrokerOrderType brokerOrderType) {
			super.onAccountConfig(brokerOrderType);
			// Only ids 0, 1 and 2 act on the configuration, and for other ids this callback leaves
			// the activity open.
			if(1 == typeId){
				intoBuyStock(tradeType);
			}else if(2 == typeId){
				intoSellStock(tradeType);
			}else if(typeId == 0){
				handleBusiness(0,tradeType);
			}
		}
		@Override
		public void onRequestFailure() {
			super.onRequestFailure();
			// Any failed request closes the activity without broadcasting anything.
			LoginedActivity.this.finish();
		}
	};

	/**
	 * 请求账户配置信息
	 */
	public void requestAccountInfo(){
		// The request uses the logged-in user's broker rather than gotoBrokerAccount directly.
		tradePresenter.requestAccountConfig(app.getLoginUser().getBroker());
	}

	/**
	 * 是否接入新交易类型
	 * @param data
	 * @return
	 */
	private boolean needCheckLogin(BrokerBasicData data){
		// data must not be null, because getBrokerId is called on it.
		return CheckLoginControl.needCheckLogin(data.getBrokerId());

	}

	/**
	 * 检查登录
	 * @param basic
	 */
	private void handleCheckAccountLogin(BrokerBasicData basic){
		if(basic != null){
			CheckLoginControl control = new CheckLoginControl();
			Intent intent = getIntent();
			// The flag and this class name ride on this activity's own intent into
			// CheckLoginControl.
			intent.putExtra("TRADE_CHECKLOGIN_FAIL_SHOW_PASSWORD", LoginedActivity.this.trade_checklogin_fail_show_password);
			intent.putExtra("BUNDLE_PARAM_TARGET_ACTIVITY", LoginedActivity.class.getName());
			control.checkAccountLogin(basic.getBrokerId(), intent);
		}
		// finish runs even when basic is null, so this activity always closes here.
		finish();
	}
}
