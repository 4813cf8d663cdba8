/*
 * Form for moving money from the trading account to a bank. It shows the chosen bank account and
 * the available amount handed in by setInitData, checks the amount and password fields, and posts
 * a transfer request. setInitData must run before onActivityCreated. That method compares the
 * passed index with the one stored under "trans_bank_select" by BankSelectFragment; if they
 * differ, it switches to the stored one and refetches the password rules for that bank. The parent
 * BankFundTransFragment decides which password rows are shown and required, through isNeedBankPwd,
 * isNeedFundPwd and isNeedTradePwd. Network callbacks hand results to the Handler field, which
 * updates the parent and this view.
 */
package com.quanorio.stock.trade.module.bank_fund_trans;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.trade.commen.MoneyType;
import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.net.HttpConfig;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpPost;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.service.deposit.request.BankBrokerTransRequest;
import com.quanorio.stock.trade.service.deposit.request.TransPwdConfigRequest;
import com.quanorio.stock.trade.service.deposit.response.BankAccountResponse;
import com.quanorio.stock.trade.service.deposit.response.BankBrokerTransResponse;
import com.quanorio.stock.trade.service.deposit.response.TransPwdConfigResponse;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.AppInfo;

import java.math.BigDecimal;
import java.util.List;

import unnamed.R;

/**
 * 资金转银行
 */
public class Fund2BankFragment extends BaseFragment implements View.OnClickListener{
	private final static String TAG = Fund2BankFragment.class.getName();
	private final static int UPDATE_MSG_RECEIVE_OK = 0;
	/**
	 * what code for a finished pwdconfig request; the nextActionType carried in arg1 is not read
	 * by handleMessage.
	 */
	private final static int UPDATE_MSG_RECEIVE_OK_PWD_CONFIG = 5;
	private TextView navTitle;
	private TextView navLeft;
	private TextView navRight;

	/**
	 * Supplies the password rules and is asked to reload after a successful transfer.
	 */
	private BankFundTransFragment bankFundT;// 所属父Fragment;
	private LinearLayout loBankSelect;
	private TextView bankInfo;
	/**
	 * Position in bankAccountList of the account to transfer to. setInitData sets it, and
	 * onActivityCreated may replace it with the stored selection.
	 */
	private int indexBank = 0;
	private TextView avaliableAsset;
	private EditText transMoney;
	private EditText passFund;
	private EditText passBank;
	private EditText passTrade;
	private LinearLayout pwdLyFund;
	private LinearLayout pwdLyTrade;
	private LinearLayout pwdLyBank;
	private Button submit;

	/**
	 * Only displayed in avaliableAsset; request() does not read it.
	 */
	private BigDecimal fetchFund;
	private List<BankAccountResponse.BankAccount> bankAccountList;

	private HttpPost pwdConfigHttpPost;
	private HttpPost httpPost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.trade_fragment_fund2bank, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		navTitle = (TextView)view.findViewById(R.id.nav_title);
		navTitle.setText(app.getString(R.string.nav_title_fund2bank));
		navLeft = (TextView)view.findViewById(R.id.nav_left);
		navLeft.setText(null);
		navRight = (TextView)view.findViewById(R.id.nav_right);
		navRight.setVisibility(View.GONE);
		navLeft.setOnClickListener(this);

		bankInfo = (TextView)view.findViewById(R.id.bank_info);
		loBankSelect = (LinearLayout)view.findViewById(R.id.lo_bank_select);
		loBankSelect.setOnClickListener(this);
		avaliableAsset = (TextView)view.findViewById(R.id.avaliable_asset);
		transMoney = (EditText)view.findViewById(R.id.trans_money);
		passFund = (EditText)view.findViewById(R.id.fund_pass);
		passBank = (EditText)view.findViewById(R.id.bank_pass);
		passTrade = (EditText)view.findViewById(R.id.trade_pass);
		pwdLyFund = (LinearLayout)view.findViewById(R.id.trade_pwd_fund);
		pwdLyTrade = (LinearLayout)view.findViewById(R.id.trade_pwd_trade);
		pwdLyBank = (LinearLayout)view.findViewById(R.id.trade_pwd_bank);
		// Runs before the stored bank index is checked, so the rows first follow the parent's
		// current rules and are set again when the pwdconfig reply arrives.
		initPwdWidget();
		submit = (Button)view.findViewById(R.id.submit);
		submit.setOnClickListener(this);
		int bankSelectIndex = getBankSelectIndex();
		// Example: setInitData gave 0 and the user then picked row 2 in BankSelectFragment. When
		// the view is rebuilt, the stored 2 differs, so indexBank becomes 2 and the rules for that
		// bank are fetched. If the values match, no request is made. A negative indexBank stays
		// negative and the page leaves below.
		if(indexBank >= 0 && indexBank != bankSelectIndex){
			indexBank = bankSelectIndex;
			if(bankAccountList != null && indexBank >= 0 && indexBank < bankAccountList.size()){
				requestPwdConfig(0);
			}
		}
		// With no list, or an index outside 0 to size - 1, the page leaves at once. The pwdconfig
		// request above is started only for an index inside the list.
		if(bankAccountList != null && (indexBank >= 0 && indexBank < bankAccountList.size())){
			bankInfo.setText(bankAccountList.get(indexBank).getBankName() + " " +
					MoneyType.valueOf(bankAccountList.get(indexBank).getMoneyType()).getName());
			// Concatenation prints "null" if no amount was passed in.
			avaliableAsset.setText(fetchFund + "");
		}else{
			back();
		}


	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if(id == R.id.nav_left){
			back();
		}else if(id == R.id.lo_bank_select){
			// The keyboard is hidden before the list page replaces this one.
			hideSoftInput();
			loBankSelect();
		}else if(id == R.id.submit){
			submit();
		}
	}

	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_MSG_RECEIVE_OK:
					// After a successful transfer, the parent is asked to reload before this page
					// leaves.
					if(bankFundT != null){
						// 刷新bankFundTransFragment
						bankFundT.resetInit();
					}
					makeToast("转账提交成功");
					back();
					break;
				case UPDATE_MSG_RECEIVE_OK_PWD_CONFIG:
					// The server's password list is handed to the parent through
					// setPwdConfigFromTrans, and initPwdWidget then reads the rules back from the
					// parent to reset row visibility.
					if(msg.obj != null){
						List pwdConfigList = (List)msg.obj;
						bankFundT.setPwdConfigFromTrans(pwdConfigList);
						initPwdWidget();
					}
					closeWating();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Keeps the references as given. It must be called before the view is created, because
	 * onActivityCreated uses all four values.
	 */
	public void setInitData(List<BankAccountResponse.BankAccount> bankAccountList, int indexBank, BigDecimal fetchFund, BankFundTransFragment bankFundT){
		this.bankFundT = bankFundT;
		this.bankAccountList = bankAccountList;
		this.indexBank = indexBank;
		this.fetchFund = fetchFund;
	}

	// 选择银行
	private void loBankSelect(){
		Logger.debug(TAG, "选择银行");
		// Gives BankSelectFragment the same account list and puts the change on the back stack, so
		// back() there returns here. The choice comes back only through the shared preference.
		BankSelectFragment bankSelectFragment = new BankSelectFragment();
		bankSelectFragment.setData(bankAccountList);
		replaceFragment(R.id.container, bankSelectFragment, "bankSelectFragment", true);
	}

	// 提交
	private void submit(){
		Logger.debug(TAG, "提交");
		request();

	}

	private void request(){
		final String sMoney = transMoney.getText().toString().trim();
		// The check is done only on the trimmed text. Non-numeric text is refused with a toast
		// below, and an input of "0" is still sent.
		if(sMoney == null || sMoney.length() == 0){
			makeToast("转账金额不能为0");
			return;
		}
		String fundPwd = passFund.getText().toString().trim();
		String bankPwd = passBank.getText().toString().trim();
		String tradePwd = passTrade.getText().toString().trim();
		// A password is required only when the parent says so for the value 2, the same value
		// later sent as direct. The checks run bank, then fund, then trade, and stop at the first
		// empty one.
		if(bankFundT.isNeedBankPwd(2) && bankPwd.length() <= 0){
			makeToast("银行密码不能为空");
			return;
		}
		if(bankFundT.isNeedFundPwd(2) && fundPwd.length() <= 0){
			makeToast("资金密码不能为空");
			return;
		}
		if(bankFundT.isNeedTradePwd(2) && tradePwd.length() <= 0){
			makeToast("交易密码不能为空");
			return;
		}

		hideKeyboard();
		final BigDecimal fMoney;
		try {
			// BigDecimal also accepts forms such as "1e3", which parses to 1000.
			fMoney = new BigDecimal(sMoney);
		} catch (NumberFormatException e) {
			makeToast("转账金额格式不正确");
			return;
		}
		// indexBank was checked against the list size in onActivityCreated.
		final BankAccountResponse.BankAccount bankAccount = bankAccountList.get(indexBank);

		httpPost = new HttpPost(HttpConfig.getFormatPostUrl("/sapi/v2/banktrans/bankbrokerTrans"));
		httpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
		BankBrokerTransRequest bankBrokerTransRequest = new BankBrokerTransRequest(app.getLoginUser().getUserId(), app.getLoginUser().getSessionId());
		// The enum name of the money type is sent, while the on-screen label uses getName().
		bankBrokerTransRequest.setMoneyType(MoneyType.valueOf(bankAccount.getMoneyType()).name());
		bankBrokerTransRequest.setPassportId(AppInfo.jrjUserSSoid);
		bankBrokerTransRequest.setAccountId(app.getLoginUser().getAccountId()+"");
		bankBrokerTransRequest.setBankNo(bankAccount.getBankNo());
		bankBrokerTransRequest.setOccurBalance(fMoney);
		bankBrokerTransRequest.setDirect(2);
		// All three passwords are sent, including empty ones whose rows were not required.
		bankBrokerTransRequest.setPassword(tradePwd);
		bankBrokerTransRequest.setBankPassword(bankPwd);
		bankBrokerTransRequest.setFundPassword(fundPwd);
		String postData = JSONUtils.toJsonString(bankBrokerTransRequest);

		httpPost.setPostData(postData);
		httpPost.setHttpResponseListener(new HttpResponseHandler() {
			@Override
			public void onStart() {
				showWaiting();
			}

			@Override
			public void onSuccess(String content) {
				// An empty body is only logged, with no toast and no refresh.
				if (StringUtils.isEmpty(content)) {
					Logger.error(TAG, "http 结果解析错误！");
					return;
				}

				BankBrokerTransResponse response = JSONUtils.parseObject(content, BankBrokerTransResponse.class);
				// Retcode 0 means success and goes through the handler; both other branches show
				// the server message.
				if (response.getRetcode() == 0) {
					handler.sendEmptyMessage(UPDATE_MSG_RECEIVE_OK);
				}else if (response.getRetcode() > 0) {
					makeToast(response.getMsg());
				}else if (response.getRetcode() < 0) {
					makeToast(response.getMsg());
				}
			}

			@Override
			public void onFailure(int retcode, String content) {
				// Both branches show the content as a toast, so a 408 is handled like any other
				// failure.
				if(retcode == 408){
					// 408情况需要讨论下，是不是网络。
					makeToast(content);
				}else{
					makeToast(content);
				}
			}


			@Override
			public void onFinish() {
				closeWating();
			}
		});
		submitHttpRequest(httpPost);
	}

	/**
	 * 获取服务器端密码配置信息
	 * @param nextActionType 后续动作类型
	 */
	private void requestPwdConfig(final int nextActionType){

		// showWaiting is called directly rather than in onStart, so the indicator opens before the
		// request is built.
		showWaiting();
		final BankAccountResponse.BankAccount bankAccount = bankAccountList.get(indexBank);
		pwdConfigHttpPost = new HttpPost(HttpConfig.getFormatPostUrl("/sapi/v2/banktrans/pwdconfig"));
		pwdConfigHttpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
		TransPwdConfigRequest transPwdConfigRequest = new TransPwdConfigRequest(app.getLoginUser().getUserId(),app.getLoginUser().getSessionId());
		transPwdConfigRequest.setAccountId(app.getLoginUser().getAccountId()+"");
		transPwdConfigRequest.setBankNo(bankAccount.getBankNo());
		transPwdConfigRequest.setTypeamount(1);
		transPwdConfigRequest.setTypebanktobroker(1);
		transPwdConfigRequest.setTypebrokertobank(1);
		String postData = JSONUtils.toJsonString(transPwdConfigRequest);

		pwdConfigHttpPost.setPostData(postData);
		pwdConfigHttpPost.setHttpResponseListener(new HttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				if (StringUtils.isEmpty(content)) {
					Logger.error(TAG, "http 结果解析错误！");
					return;
				}

				TransPwdConfigResponse response = JSONUtils.parseObject(content, TransPwdConfigResponse.class);
				if (response.getRetcode() == 0) {
					// Only the list inside the reply's data is passed on, with nextActionType as
					// arg1.
					handler.obtainMessage(UPDATE_MSG_RECEIVE_OK_PWD_CONFIG, nextActionType, 0, response.getData().getList()).sendToTarget();
				}else if (response.getRetcode() > 0) {
					makeToast(response.getMsg());
				}else if (response.getRetcode() < 0) {
					makeToast(response.getMsg());
				}
			}

			@Override
			public void onFailure(int retcode, String content) {
				if(retcode == 408){
					// 408情况需要讨论下，是不是网络。
					makeToast(content);
				}else{
					makeToast(content);
				}
			}


			@Override
			public void onFinish() {
				closeWating();
			}
		});
		submitHttpRequest(pwdConfigHttpPost);
	}

	private int getBankSelectIndex(){
		// Same key and default as BankSelectFragment.getBankSelectIndex, so 0 is returned until a
		// bank has been picked there.
		return PreferenceManager.getDefaultSharedPreferences(app.getApplicationContext()).getInt("trans_bank_select", 0);
	}
	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus() is null when no view has focus, and then there is no keyboard to hide.
		// It runs only after the inputs have been checked in request().
		View focus = getActivity().getCurrentFocus();
		if(focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 设置密码相关控件信息
	 */
	public void initPwdWidget(){
		// Each row is visible exactly when the parent reports that password as needed for the
		// value 2, matching the checks in request().
		if(!bankFundT.isNeedBankPwd(2)){
			pwdLyBank.setVisibility(View.GONE);
		}else{
			pwdLyBank.setVisibility(View.VISIBLE);
		}

		if(!bankFundT.isNeedFundPwd(2)){
			pwdLyFund.setVisibility(View.GONE);
		}else{
			pwdLyFund.setVisibility(View.VISIBLE);
		}

		if(!bankFundT.isNeedTradePwd(2)){
			pwdLyTrade.setVisibility(View.GONE);
		}else{
			pwdLyTrade.setVisibility(View.VISIBLE);
		}

	}
}
