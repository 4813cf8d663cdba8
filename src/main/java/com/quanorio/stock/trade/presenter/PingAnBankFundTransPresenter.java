/*
 * Runs three bank-transfer requests against the configured domain: a GET for account details keyed
 * by business type, a JSON POST that performs a transfer from a caller-built request, and a JSON
 * POST that fetches the transfer record list for the logged-in user. Each handler parses the body,
 * calls its success hook only on retcode zero, and otherwise toasts the server message. HTTP
 * failures toast the error text. The hooks onBankAccountDetailComplete, onBankFundTransComplete,
 * getTransRecordSuccess and getTransRecordEnd are empty here, so a subclass overrides them to
 * receive results.
 */
package com.quanorio.stock.trade.presenter;

import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.net.HttpConfig;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpGet;
import com.quanorio.stock.trade.net.request.HttpPost;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.service.deposit.request.BankBrokerTransRequest;
import com.quanorio.stock.trade.service.deposit.request.TransRecordRequest;
import com.quanorio.stock.trade.service.deposit.response.TransRecordResponse;
import com.quanorio.stock.trade.service.stock.response.StockBuyResponse;
import com.quanorio.stock.trade.service.trade.response.BankAccountDetailResponse;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.AppInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * @Description: 银行存取款
 */
public class PingAnBankFundTransPresenter extends BasePresenter {

	private final static String TAG = "PingAnBankFundTransPresenter";

	public PingAnBankFundTransPresenter(BaseFragment fragment) {
		super(fragment);
	}

	/**
	 * @Title: getBankAccountDetail
	 * @Description:获取平安银行账号
	 * @param isShowDialog
	 * @param bizType
	 * @retrun void
	 */
	public void getBankAccountDetail(boolean isShowDialog, final int bizType, final int fromXjbFlag) {
		// Numbers are sent as decimal strings. fromXjbFlag is added only when it is positive, so 0
		// or a negative value leaves the parameter out. For example, bizType 1 with fromXjbFlag 0
		// sends only bizType=1.
		Map<String, String> params = new HashMap<String, String>();
		params.put("bizType", "" + bizType);
		if(fromXjbFlag > 0){
			params.put("fromXjbFlag", "" + fromXjbFlag);
		}
		// HttpConfig turns the map into query parameters on the GET URL under the configured
		// domain.
		HttpGet mGet = new HttpGet(HttpConfig.getFormatGetUrlWithDomain("/sapi/v2/banktrans/getBankAccountDetail", params));
		mGet.setHttpResponseListener(new HttpResponseHandler() {

			@Override
			public void onStart() {
				// The dialog is tied to this request object. onFinish hides it under the same
				// flag, so showing and hiding stay paired.
				if (isShowDialog) {
					showProgressDialog(mGet);
				}
			}

			@Override
			public void onSuccess(String content) {
				Logger.debug("", content);
				BankAccountDetailResponse response = JSONUtils.parseObject(content, BankAccountDetailResponse.class);
				// Only retcode zero reaches onBankAccountDetailComplete; a nonzero code just shows
				// the message, and the subclass hook gets no signal.
				if (response.getRetcode() == 0) {
					onBankAccountDetailComplete(response);
				} else if (response.getRetcode() > 0) {
					showToast(response.getMsg());
				} else if (response.getRetcode() < 0) {
					showToast(response.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				if (statusCode == 408) {
					showToast(errorMsg);

				} else {
					showToast(errorMsg);
				}
			}

			@Override
			public void onFinish() {
				Logger.debug(TAG, "请求结束！");
				if (isShowDialog) {
					hideProgressDialog();
				}
			}
		});
		submitHttpRequest(mGet);
	}

	/**
	 * @Title: doBankFundTrans
	 * @Description: 执行银行存取款
	 * @param isShowDialog
	 * @param req
	 * @retrun void
	 */
	public void doBankFundTrans(boolean isShowDialog, BankBrokerTransRequest req) {
		// Unlike the detail query, the transfer parameters travel in a JSON body built from the
		// caller's BankBrokerTransRequest rather than in the URL.
		HttpPost httpPost = new HttpPost(HttpConfig.getFormatPostUrlWithDomain("/sapi/v2/banktrans/doTrans"));
		httpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
		httpPost.setPostData(JSONUtils.toJsonString(req));
		// The parameter is copied into a final local so the anonymous handler can read it.
		final boolean showDialog = isShowDialog;
		httpPost.setHttpResponseListener(new HttpResponseHandler() {

			@Override
			public void onStart() {
				if (showDialog) {
					showProgressDialog(httpPost);
				}
			}

			@Override
			public void onSuccess(String content) {
				// The transfer result is parsed as StockBuyResponse, and only its retcode and msg
				// are read. On success the server message is toasted before
				// onBankFundTransComplete, so the user also sees the confirmation text.
				StockBuyResponse response = JSONUtils.parseObject(content, StockBuyResponse.class);
				if (response.getRetcode() == 0) {
					showToast(response.getMsg());
					onBankFundTransComplete();
				} else if (response.getRetcode() > 0) {
					showToast(response.getMsg());
				} else if (response.getRetcode() < 0) {
					showToast(response.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				if (statusCode == 408) {
					showToast(errorMsg);

				} else {
					showToast(errorMsg);
				}
			}

			@Override
			public void onFinish() {
				Logger.debug(TAG, "请求结束！");
				if (showDialog) {
					hideProgressDialog();
				}
			}
		});
		submitHttpRequest(httpPost);
	}

	/** 银行存取款操作完成 */
	public void onBankFundTransComplete() {

	}

	/** 银行账户信息查询完成 */
	public void onBankAccountDetailComplete(BankAccountDetailResponse response) {

	}

	/** 获取转账流水 */
	public void getTransRecord(boolean isShowProcess) {
		HttpPost httpPost = new HttpPost(HttpConfig.getFormatPostUrlWithDomain("/sapi/v2/banktrans/transRecord"));
		httpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
		// The body takes userId and sessionId from the stored login user, the passport id from
		// AppInfo, and the account id converted to a string by concatenation. A login must have
		// filled these before the call for them to hold values.
		TransRecordRequest request = new TransRecordRequest(app.getLoginUser().getUserId(), app.getLoginUser().getSessionId());
		request.setPassportId(AppInfo.jrjUserSSoid);
		request.setAccountId("" + app.getLoginUser().getAccountId());
		request.setPassword("");
		httpPost.setPostData(JSONUtils.toJsonString(request));
		httpPost.setHttpResponseListener(new HttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				// An empty body is only logged as an error, and getTransRecordSuccess is not
				// called.
				if (StringUtils.isEmpty(content)) {
					Logger.error(TAG, "http 结果解析错误！");
				} else {
					TransRecordResponse transRecordResponse = JSONUtils.parseObject(content, TransRecordResponse.class);
					if (transRecordResponse.getRetcode() == 0) {
						// Passes just the inner list from data; the subclass receives no retcode
						// or message.
						getTransRecordSuccess(transRecordResponse.getData().getList());

					} else if (transRecordResponse.getRetcode() > 0) {
						showToast(transRecordResponse.getMsg());
					} else if (transRecordResponse.getRetcode() < 0) {
						showToast(transRecordResponse.getMsg());
					}
				}
			}

			// On an HTTP failure only the error text is toasted; no list hook runs from here.
			@Override
			public void onFailure(int statusCode, String errorMsg) {
				if (statusCode == 408) {
					showToast(errorMsg);
				} else {
					showToast(errorMsg);
				}
			}

			@Override
			public void onFinish() {
				// Calls the end hook first, then hideProgressDialog.
				getTransRecordEnd();
				hideProgressDialog();
			}
		});
		submitHttpRequest(httpPost);
	}

	/** 获取转账流水 */
	public void getTransRecordSuccess(List<TransRecordResponse.TransRecord> list) {

	}

	/** 获取转账流水结束 */
	public void getTransRecordEnd() {

	}
}
