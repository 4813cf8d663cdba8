/*
 * Wraps the stock price alert endpoints: fetching the alerts for one stock, adding an alert,
 * deleting one and listing all of a user's alerts. Each request method builds a TextRequest and
 * passes the raw response text to a matching empty hook (onAlarmReqest, onAlarmAdd, onAlarmDelete,
 * onAlarmList). Subclasses override these hooks to parse the text. Only the add call always shows
 * a dialog and toasts on failure. Delete shows a dialog only when asked, and the two lookups show
 * none.
 */
package com.quanorio.tougu.presenter;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import unnamed.TextRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.UserManager;

public class IAlarmPresenter extends RequestPresenter{

	public static String ACTION_REFRESH_STOCK = "stock_refresh";
	
	public IAlarmPresenter(RequestSender mVImpl) {
		super(mVImpl);
	}
	
	public void onAlarmReqest(String response){}
	
	public void onAlarmAdd(String response){}
	
	public void onAlarmDelete(String response){}
	
	public void onAlarmList(String response){}
	
	
	/**
	 * Parameters go into the query string by String.format without encoding, so the user id, code
	 * and type must already be URL-safe.
	 */
	public void requestAlarmByStock(final String userId, String code, String type) {
		String url = String.format("http://mapi.stockapp.example/stock/action/stockremind/getUserRemindByCode.jspa?userid=%s&stockCode=%s&sType=%s", userId, code, type);
		// 0 = GET
		TextRequest request = new TextRequest(0, url,
				new RequestHandlerListener<String>(getContext()) {
					@Override
					public void onSuccess(String url, String response) {
						onAlarmReqest(response);
					}

					@Override
					public void onStart(Request request) {
						super.onStart(request);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
					}

				});
		send(request);
	}
	
	
	/**
	 * Posts the alert as form parameters, with the user id taken from UserManager at call time.
	 * maxvalue, minvalue and range map to the ceil, floor and rdp fields.
	 */
	public void requestAlarmAdd(String code, String name, String type,
			String deviceType, String maxvalue, String minvalue, String range,
			String deviceId) {
		UserManager mUserManager = UserManager.getInstance();
		Map<String, String> params = new HashMap<String, String>();
		params.put("stockCode", code);
		params.put("stockName", name);
		params.put("userid", mUserManager.getUserId());
		params.put("sType", type);
		params.put("deviceType", deviceType);
		params.put("ceil", maxvalue);
		params.put("floor", minvalue);
		params.put("rdp", range);
		params.put("deviceId", deviceId);
		// 1 = POST
		TextRequest request = new TextRequest(1,
				"http://mapi.stockapp.example/stock/action/stockremind/insertStock.jspa", params,
				new RequestHandlerListener<String>(getContext()) {
					@Override
					public void onSuccess(String url, String response) {
						onAlarmAdd(response);
					}

					@Override
					public void onStart(Request request) {
						super.onStart(request);
						showDialog(request);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						hideDialog(request);
					}
					@Override
					public void onFailure(String url, int errorNo, String strMsg,
							Object response) {
						super.onFailure(url, errorNo, strMsg, response);
						// The toast text is fixed, so the server's strMsg is not shown to the
						// user.
						showToast("股票预警设置失败");
					}


				});

		send(request);
	}
	
	
	/**
	 * isShowDialog is captured by the listener, so showDialog and hideDialog are either both
	 * called or neither.
	 */
	public void requestAlarmDelete(final String userId, String code, String type, final boolean isShowDialog) {
		String url = String.format("http://mapi.stockapp.example/stock/action/stockremind/deleteUserRemindStock.jspa?userid=%s&stockCode=%s&sType=%s", userId, code, type);
		TextRequest request = new TextRequest(0, url,
				new RequestHandlerListener<String>(getContext()) {
					@Override
					public void onSuccess(String url, String response) {
						onAlarmDelete(response);
					}

					@Override
					public void onStart(Request request) {
						super.onStart(request);
						if(isShowDialog){
							showDialog(request);
						}
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						if(isShowDialog){
							hideDialog(request);
						}
					}

				});
		send(request);
	}
	
	/**
	 * Returns with no request and no callback when no user is logged in.
	 */
	public void requestAlarmList() {
		UserManager mUserManager = UserManager.getInstance();
		if (mUserManager.isLogin() == false) {
			return;
		}
		String url = String.format("http://mapi.stockapp.example/stock/action/stockremind/listStocks.jspa?userid=%s",
				mUserManager.getUserId());
		// The device id is appended only when StringUtils.isBlank returns false for it.
		if (!StringUtils.isBlank(mUserManager.getDeivceId())) {
			// Appended as is; user "u1" with device "d9" gives a query ending in
			// userid=u1&deviceId=d9.
			url += "&deviceId=" + mUserManager.getDeivceId();
		}
		TextRequest request = new TextRequest(0, url,
				new RequestHandlerListener<String>(getContext()) {
					@Override
					public void onSuccess(String url, String response) {
						onAlarmList(response);
					}

					@Override
					public void onStart(Request request) {
						super.onStart(request);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
					}

				});
		send(request);
	}
	
}
