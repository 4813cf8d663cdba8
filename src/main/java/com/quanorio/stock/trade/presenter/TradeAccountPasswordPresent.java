/*
 * Talks to a domain looked up in OrderTypeConfig for the "PAZQ" broker. queryKeepAlive GETs
 * keep-alive data, and checkPwd POSTs an RSA-encrypted trading password with a caller-supplied
 * keepAlive value and an optional vcode. Both methods resolve the domain through getHttpDomain
 * first and return without sending when it is blank. In that case getHttpDomain has already asked
 * OrderTypeConfig to request order types, so a later call can find the domain. Results reach the
 * empty hooks onKeepAliveReponse and onCheckPwdResponse, which a subclass overrides.
 */
package com.quanorio.stock.trade.presenter;

import android.app.Activity;

import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpGet;
import com.quanorio.stock.trade.net.request.HttpPost;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.service.BaseResponse;
import com.quanorio.stock.trade.service.trade.response.KeepAliveResponse;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.OrderTypeConfig;
import com.quanorio.stock.trade.utils.RSAEncodeUtil;
import com.quanorio.stock.trade.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/** 
 * @Description: 检查交易密码
 */
public class TradeAccountPasswordPresent extends BasePresenter {

	private final static String TAG = "TradeAccountPasswordPresent";
	/**
	 * Returns the broker's configured domain, or an empty string when the broker entry or its
	 * domain is missing or empty. The empty case also calls requestOrderType so the config can be
	 * filled for a later call.
	 */
	private String getHttpDomain(){
		String httpDomain = "";
		if (OrderTypeConfig.getInstance().getBrokerOrderType("PAZQ") != null && !StringUtils.isEmpty(OrderTypeConfig.getInstance().getBrokerOrderType("PAZQ").getHttpDomain())){
			httpDomain = OrderTypeConfig.getInstance().getBrokerOrderType("PAZQ").getHttpDomain();
		}else{
			OrderTypeConfig.getInstance().requestOrderType();
		}
		return httpDomain;
	}
	public TradeAccountPasswordPresent(BaseFragment fragment) {
		super(fragment);
	}
	
	public TradeAccountPasswordPresent(Activity activity) {
		super(activity);
	}

	public void queryKeepAlive() {
		String httpDomain = getHttpDomain();
		// A blank domain drops the call silently: no request, no toast and no hook.
		if (StringUtils.isBlank(httpDomain)){
			return;
		}
		String url = getHttpDomain()+"/sapi/v2/account/queryKeepAlive";
		HttpGet mGet = new HttpGet(url);
		mGet.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
		mGet.setHttpResponseListener(new HttpResponseHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String content) {
				KeepAliveResponse response = JSONUtils.parseObject(content, KeepAliveResponse.class);
				// Only retcode zero reaches onKeepAliveReponse; any other code just toasts the
				// message.
				if (response.getRetcode() == 0) {
					onKeepAliveReponse(response);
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

			}
		});
		submitHttpRequest(mGet);
	}

	public void onKeepAliveReponse(KeepAliveResponse response) {

	}

	/**
	 * @Title: checkPwd
	 * @Description: 校验交易密码
	 * @param password
	 * @param keepAlive
	 * @param vcode
	 * @retrun void
	 */
	public void checkPwd(String password, String keepAlive, String vcode) {
		String httpDomain = getHttpDomain();
		if (StringUtils.isBlank(httpDomain)){
			return;
		}
		String url = getHttpDomain()+"/sapi/v2/account/login";
		HttpPost httpPost = new HttpPost(url);
		httpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
		Map<String, String> params = new HashMap<String, String>();
		params.put("brokerId", "PAZQ");
		params.put("keepAlive", keepAlive);
		// The password goes into the body only after RSAEncodeUtil has encrypted it, and rsaFlag
		// "1" is sent alongside.
		params.put("password", RSAEncodeUtil.encrypt(password));
		params.put("rsaFlag", "1");
		// A blank vcode leaves the key out of the JSON entirely.
		if (!StringUtils.isBlank(vcode)) {
			params.put("vcode", vcode);
		}
		httpPost.setPostData(JSONUtils.toJsonString(params));
		httpPost.setHttpResponseListener(new HttpResponseHandler() {

			@Override
			public void onSuccess(String content) {

				// Unlike the other handlers, every parsed response, success or not, goes to
				// onCheckPwdResponse with no toast. The subclass therefore has to read retcode and
				// msg itself.
				BaseResponse response = JSONUtils.parseObject(content, BaseResponse.class);
				onCheckPwdResponse(response);

			}

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				// HTTP failures only toast; onCheckPwdResponse is not called, so a subclass
				// waiting on it gets no callback.
				showToast(errorMsg);
			}

			@Override
			public void onFinish() {

			}
		});
		submitHttpRequest(httpPost);
	}

	public void onCheckPwdResponse(BaseResponse checkPwdResponse) {

	}
}
