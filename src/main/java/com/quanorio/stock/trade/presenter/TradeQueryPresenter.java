/*
 * Fetches three trade lists by GET for the logged-in user: entrust records filtered by checkType,
 * business records with an optional date range, and fund records for a given date range. Each
 * request carries userId, sessionId, passportId and accountId from the login state. Each one shows
 * a progress dialog on start and, on finish, hides it before calling the matching End hook. On
 * retcode zero the data list goes to a Success hook; other codes toast the server message, and
 * HTTP failures toast the error text. Fund records are parsed with the same BussinessResponse type
 * as business records.
 */
package com.quanorio.stock.trade.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.net.HttpConfig;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpGet;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.service.trade.response.BussinessResponse;
import com.quanorio.stock.trade.service.trade.response.EntrustResponse;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.trade.base.AppInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * @Description: 交易查询
 */
public class TradeQueryPresenter extends BasePresenter {

	public TradeQueryPresenter(BaseFragment fragment) {
		super(fragment);
	}
	public TradeQueryPresenter(Activity activity) {
		super(activity);
	}
	public void getTradeEntrustList(String checkType) {
		Map<String, String> params = new HashMap<String, String>();
		// userId and sessionId come from the login user set during login. passportId is the
		// AppInfo value, and accountId is turned into a string by concatenation.
		params.put("userId", app.getLoginUser().getUserId());
		params.put("sessionId", app.getLoginUser().getSessionId());
		params.put("passportId", AppInfo.jrjUserSSoid);
		params.put("accountId", "" + app.getLoginUser().getAccountId());
		params.put("checkType", checkType);
		// Declared final so the handler's onStart can hand this request to showProgressDialog.
		final HttpGet entrustHttpGet = new HttpGet(HttpConfig.getFormatGetUrlWithDomain("/sapi/v2/trade/list/entrust", params));
		entrustHttpGet.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
		entrustHttpGet.setHttpResponseListener(new HttpResponseHandler() {

			@Override
			public void onStart() {
				// These queries always show the dialog; there is no flag to turn it off.
				showProgressDialog(entrustHttpGet);
			}

			@Override
			public void onSuccess(String content) {
				EntrustResponse response = JSONUtils.parseObject(content, EntrustResponse.class);
				if (response.getRetcode() == 0) {
					// Only the inner list is passed on. On a nonzero code the subclass learns
					// nothing except through getTradeEntrustListEnd.
					getTradeEntrustListSuccess(response.getData().getList());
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
				// The dialog is hidden before the End hook runs, so the hook sees it already
				// dismissed.
				hideProgressDialog();
				getTradeEntrustListEnd();
			}
		});
		submitHttpRequest(entrustHttpGet);
	}

	public void getTradeEntrustListSuccess(List<EntrustResponse.Entrust> entrustList) {

	}

	public void getTradeEntrustListEnd() {

	}

	public void getTradeBusinessList(String checkType) {
		// Empty dates mean no range: the overload below omits startDate and endDate whenever
		// TextUtils.isEmpty is true, which also covers null.
		getTradeBusinessList(checkType, "", "");
	}

	public void getTradeBusinessList(String checkType, String startDate, String endDate) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", app.getLoginUser().getUserId());
		params.put("sessionId", app.getLoginUser().getSessionId());
		params.put("passportId", AppInfo.jrjUserSSoid);
		params.put("accountId", "" + app.getLoginUser().getAccountId());
		params.put("checkType", checkType);
		// Each date is added only if it is non-empty, so either end of the range can stay open.
		// For example, a set startDate with an empty endDate sends only startDate.
		if (!TextUtils.isEmpty(startDate)) {
			params.put("startDate", startDate);
		}
		if (!TextUtils.isEmpty(endDate)) {
			params.put("endDate", endDate);
		}
		final HttpGet businessHttpGet = new HttpGet(HttpConfig.getFormatGetUrlWithDomain("/sapi/v2/trade/list/business", params));
		businessHttpGet.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
		businessHttpGet.setHttpResponseListener(new HttpResponseHandler() {
			@Override
			public void onStart() {
				showProgressDialog(businessHttpGet);
			}

			@Override
			public void onSuccess(String content) {
				BussinessResponse response = JSONUtils.parseObject(content, BussinessResponse.class);
				if (response.getRetcode() == 0) {
					// Passes only the list from data; the retcode and message stay inside this
					// handler.
					getTradeBusinessListSuccess(response.getData().getList());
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
				hideProgressDialog();
				getTradeBusinessListEnd();
			}
		});
		submitHttpRequest(businessHttpGet);
	}

	public void getTradeBusinessListSuccess(List<BussinessResponse.Bussiness> bussinessList) {

	}

	public void getTradeBusinessListEnd() {

	}
	
	public void getTradeFundList(String startDate,String endDate) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", app.getLoginUser().getUserId());
		params.put("sessionId", app.getLoginUser().getSessionId());
		params.put("passportId", AppInfo.jrjUserSSoid);
		params.put("accountId", "" + app.getLoginUser().getAccountId());
		// Unlike the business query, both dates are put in unconditionally, so an empty or null
		// value is still handed to HttpConfig.
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		// Uses the same URL builder as the other queries, but this path is under stock rather than
		// trade.
		final HttpGet businessHttpGet = new HttpGet(HttpConfig.getFormatGetUrlWithDomain("/sapi/v2/stock/list/fund", params));
		businessHttpGet.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
		businessHttpGet.setHttpResponseListener(new HttpResponseHandler() {
			
			@Override
			public void onStart() {
				showProgressDialog(businessHttpGet);
			}
			
			@Override
			public void onSuccess(String content) {
				// The fund list is parsed as BussinessResponse, so its items share the Bussiness
				// type that getTradeBusinessListSuccess receives.
				BussinessResponse response = JSONUtils.parseObject(content, BussinessResponse.class);
				if (response.getRetcode() == 0) {
					getTradeFundListSuccess(response.getData().getList());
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
				// Follows the same order as the other queries: the dialog is hidden, then
				// getTradeFundListEnd runs.
				hideProgressDialog();
				getTradeFundListEnd();
			}
		});
		submitHttpRequest(businessHttpGet);
	}
	
	public void getTradeFundListSuccess(List<BussinessResponse.Bussiness> bussinessList){
		
	}
	
	public void getTradeFundListEnd(){
		
	}
	
}
