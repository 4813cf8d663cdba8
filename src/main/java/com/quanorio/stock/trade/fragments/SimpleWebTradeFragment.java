/*
 * An abstract fragment base that sends four preparatory requests to the trading server: an order,
 * a bank-securities transfer, an order withdrawal and a typed query. Each builds its parameters
 * from the logged-in user and AppInfo.jrjUserSSoid. Each attaches a handler that shows a progress
 * dialog while the request runs. A retcode of 0 leads on to a web page: trades open
 * ZqtBrowserActivity directly, and the other three pass the response to the onQueryType hook. Any
 * other retcode, or a transport failure, is shown as a toast. A RESULT_OK from the browser
 * activity launched here makes the fragment go back.
 */
package com.quanorio.stock.trade.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.quanorio.stock.trade.ZqtBrowserActivity;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.model.StockOrderItem;
import com.quanorio.stock.trade.net.HttpConfig;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpGet;
import com.quanorio.stock.trade.net.request.HttpPost;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.service.stock.request.StockBuyRequest;
import com.quanorio.stock.trade.service.stock.response.StockValidResponse;
import com.quanorio.stock.trade.service.trade.request.CancelEntrustRequest;
import com.quanorio.stock.trade.service.trade.response.QueryTypeResponse;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.trade.base.AppInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class SimpleWebTradeFragment extends BaseFragment {

	private static final String TAG = SimpleWebTradeFragment.class.getName();
	/**
	 * Request code that tags the ZqtBrowserActivity launch, so onActivityResult can tell its
	 * result apart from other activities' results.
	 */
	private final int requestCode = 0x6ed;
	/**
	 * Each field keeps the latest request of its kind so its anonymous handler can pass it to
	 * getProcessingView; a new call replaces the previous request.
	 */
	private HttpPost preTransHttpPost;
	private HttpPost preWithdrawHttpPost;
	private HttpPost preTradeHttpPost;
	private HttpGet preQueryHttpPost;

	/**
	 * 预交易
	 */
	public void doPreTrade(String entrustBs,
			final StockOrderItem stockOrderItem,
			final StockValidResponse.CheckedStock currentStock,
			final String browserTitle, final String alertMsg) {
		preTradeHttpPost = new HttpPost(
				HttpConfig.getFormatPostUrl("/sapi/v2/stock/business"));
		preTradeHttpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));

		// The body is a StockBuyRequest built from the login user's ids, the order's code, price
		// and amount, and the exchange type of currentStock; the account id is turned into a
		// string by concatenation.
		StockBuyRequest stockBuyRequest = new StockBuyRequest(app
				.getLoginUser().getUserId(), app.getLoginUser().getSessionId());
		stockBuyRequest.setPassportId(AppInfo.jrjUserSSoid);
		stockBuyRequest.setAccountId(app.getLoginUser().getAccountId() + "");
		stockBuyRequest.setStockcode(stockOrderItem.getStockCode());
		stockBuyRequest.setProp("0");
		stockBuyRequest.setEntrustBs(entrustBs);
		stockBuyRequest.setEntrustPrice(stockOrderItem.getEntrustPrice());
		stockBuyRequest.setEntrustAmount(stockOrderItem.getEntrustAmount());
		stockBuyRequest.setExchangeType(currentStock.getExchangeType());
		// Serialized to JSON and sent as the POST body, matching the Content-Type header added
		// above.
		String json = JSONUtils.toJsonString(stockBuyRequest);
		preTradeHttpPost.setPostData(json);
		preTradeHttpPost.setHttpResponseListener(new HttpResponseHandler() {

			ProgressDialog tradingDialog;

			@Override
			public void onStart() {
				// The dialog is stored in the handler so that onFinish can dismiss it.
				tradingDialog = getProcessingView(preTradeHttpPost);
				tradingDialog.show();
			}

			@Override
			public void onSuccess(String data) {
				QueryTypeResponse stockPostResponse = JSONUtils.parseObject(
						data, QueryTypeResponse.class);
				// Only retcode 0 moves on to the browser; positive and negative codes both show
				// the server's msg.
				if (stockPostResponse.getRetcode() == 0) {
					// The businessparam URL is handed over as the browser's post-back URL, and
					// alertMsg is the text the browser is given for its success dialog.
					gotoBrowserActivity(browserTitle, stockPostResponse,
							HttpConfig
							.getFormatPostUrl(
									"/sapi/v2/stock/send/businessparam"),
									alertMsg);
				} else if (stockPostResponse.getRetcode() > 0) {
					makeToast(stockPostResponse.getMsg());
				} else if (stockPostResponse.getRetcode() < 0) {
					makeToast(stockPostResponse.getMsg());
				}
			}

			@Override
			public void onFailure(int errorno, String strMsg) {
				// Whatever errorno is, the failure text itself is what the user sees.
				if (errorno == 408) {
					makeToast(strMsg);
				} else {
					makeToast(strMsg);
				}
			}

			@Override
			public void onFinish() {
				tradingDialog.dismiss();
				Logger.debug(TAG, "请求结束！");
			}
		});
		submitHttpRequest(preTradeHttpPost);
	}

	/**
	 * 预转帐
	 */
	public void doPreTrans(int direct) {
		// The transfer body is a plain map; direct is sent as the int given, and accountId is put
		// exactly as getAccountId returns it, without the string conversion the other requests
		// use.
		preTransHttpPost = new HttpPost(
				HttpConfig.getFormatPostUrl("/sapi/v2/banktrans/banksecurities/transfer"));
		preTransHttpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("passportId", AppInfo.jrjUserSSoid);
		requestMap.put("userId", app.getLoginUser().getUserId());
		requestMap.put("sessionId", app.getLoginUser().getSessionId());
		requestMap.put("direct", direct);
		requestMap.put("accountId", app.getLoginUser().getAccountId());
		String json = JSONUtils.toJsonString(requestMap);
		preTransHttpPost.setPostData(json);
		preTransHttpPost.setHttpResponseListener(new HttpResponseHandler() {

			ProgressDialog tradingDialog;

			@Override
			public void onStart() {
				tradingDialog = getProcessingView(preTransHttpPost);
				if (tradingDialog != null)
					tradingDialog.show();
			}

			@Override
			public void onSuccess(String data) {
				QueryTypeResponse queryTypeResponse = JSONUtils.parseObject(
						data, QueryTypeResponse.class);
				if (queryTypeResponse.getRetcode() == 0) {
					// On success the subclass receives the btparam URL as the first vararg, which
					// SimpleWebViewFragment keeps as the post-back target.
					onQueryType(
							queryTypeResponse,
							"银证申请成功",
							HttpConfig.getFormatPostUrl("/sapi/v2/banktrans/send/btparam"));
				} else if (queryTypeResponse.getRetcode() > 0) {
					makeToast(queryTypeResponse.getMsg());
				} else if (queryTypeResponse.getRetcode() < 0) {
					makeToast(queryTypeResponse.getMsg());
				}
			}

			@Override
			public void onFailure(int errorno, String strMsg) {
				if (errorno == 408) {
					makeToast(strMsg);
				} else {
					makeToast(strMsg);
				}
			}

			@Override
			public void onFinish() {
				if (tradingDialog != null)
					tradingDialog.dismiss();
				Logger.debug(TAG, "请求结束！");
			}
		});
		submitHttpRequest(preTransHttpPost);
	}

	/**
	 * 预撤单
	 */
	protected void doPreWithdraw() {
		preWithdrawHttpPost = new HttpPost(
				HttpConfig.getFormatPostUrl("/sapi/v2/trade/gowithdraw"));
		preWithdrawHttpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
		// The withdraw body carries only the user, session, account and passport ids; it names no
		// specific order.
		CancelEntrustRequest cancelEntrustRequest = new CancelEntrustRequest(
				app.getLoginUser().getUserId(), app.getLoginUser()
				.getSessionId());
		cancelEntrustRequest.setAccountId(app.getLoginUser().getAccountId()
				+ "");
		cancelEntrustRequest.setPassportId(AppInfo.jrjUserSSoid);
		String json = JSONUtils.toJsonString(cancelEntrustRequest);
		preWithdrawHttpPost.setPostData(json);
		preWithdrawHttpPost.setHttpResponseListener(new HttpResponseHandler() {

			ProgressDialog tradingDialog;

			@Override
			public void onStart() {
				tradingDialog = getProcessingView(preWithdrawHttpPost);
				if (tradingDialog != null)
					tradingDialog.show();
			}

			@Override
			public void onSuccess(String data) {
				QueryTypeResponse stockWithdrawResponse = JSONUtils
						.parseObject(data, QueryTypeResponse.class);
				if (stockWithdrawResponse.getRetcode() == 0) {
					// An empty post URL is passed, so the subclass stores an empty browserPostUrl
					// and its post-back step sends nothing for a withdrawal.
					onQueryType(stockWithdrawResponse, "撤单成功", "");
				} else if (stockWithdrawResponse.getRetcode() > 0) {
					makeToast(stockWithdrawResponse.getMsg());
				} else if (stockWithdrawResponse.getRetcode() < 0) {
					makeToast(stockWithdrawResponse.getMsg());
				}
			}

			@Override
			public void onFailure(int errorno, String strMsg) {
				if (errorno == 408) {
					makeToast(strMsg);
				} else {
					makeToast(strMsg);
				}
			}

			@Override
			public void onFinish() {
				if (tradingDialog != null)
					tradingDialog.dismiss();
				Logger.debug(TAG, "请求结束！");
			}
		});
		submitHttpRequest(preWithdrawHttpPost);
	}

	/**
	 * Type strings that callers can pass to doPreQuery, where each is sent as the type query
	 * parameter.
	 */
	public static final String QUERY_TYPE_ASSET = "ASSET";
	public static final String QUERY_TYPE_DELIVERYORDER = "DELIVERYORDER";
	public static final String QUERY_TYPE_ENTRUST = "ENTRUST";
	public static final String QUERY_TYPE_DAYDEAL = "DAYDEAL";
	public static final String QUERY_TYPE_HISTORYDEAL = "HISTORYDEAL";
	public static final String QUERY_TYPE_HISTORYENTRUST = "HISTORYENTRUST";
	public static final String QUERY_TYPE_EXCHANGE = "EXCHANGE";
	protected static final String STOCK_TYPE_STOCK = "STOCK";
	protected static final String ORDER_TYPE_TIP_STR = "五档成交,剩余撤销";
	protected static final int ORDER_TYPE_LIMIT = 1;
	protected static final int ORDER_TYPE_MARKET = 2;

	/**
	 * Unlike the other three requests this is a GET: the map is encoded into the URL by
	 * getFormatGetUrl rather than sent as a body.
	 */
	public void doPreQuery(String type) {
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("userId", app.getLoginUser().getUserId());
		requestMap.put("sessionId", app.getLoginUser().getSessionId());
		requestMap.put("passportId", AppInfo.jrjUserSSoid);
		requestMap.put("accountId", app.getLoginUser().getAccountId() + "");
		requestMap.put("type", type);
		preQueryHttpPost = new HttpGet(
				HttpConfig.getFormatGetUrl("/sapi/v2/config/query/type",
						requestMap));
		preQueryHttpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
		preQueryHttpPost.setHttpResponseListener(new HttpResponseHandler() {

			ProgressDialog tradingDialog;

			@Override
			public void onStart() {
				tradingDialog = getProcessingView(preQueryHttpPost);
				if (tradingDialog != null)
					tradingDialog.show();
			}

			@Override
			public void onSuccess(String data) {
				QueryTypeResponse queryTypeResponse = JSONUtils.parseObject(
						data, QueryTypeResponse.class);
				if (queryTypeResponse.getRetcode() == 0) {
					// No post URL is passed, so the varargs array is empty and the subclass keeps
					// whatever browserPostUrl it already had.
					onQueryType(queryTypeResponse, "查询成功");
				} else if (queryTypeResponse.getRetcode() > 0) {
					makeToast(queryTypeResponse.getMsg());
				} else if (queryTypeResponse.getRetcode() < 0) {
					makeToast(queryTypeResponse.getMsg());
				}
			}

			@Override
			public void onFailure(int errorno, String strMsg) {
				if (errorno == 408) {
					makeToast(strMsg);
				} else {
					makeToast(strMsg);
				}
			}

			@Override
			public void onFinish() {
				if (tradingDialog != null)
					tradingDialog.dismiss();
				Logger.debug(TAG, "请求结束！");
			}
		});
		submitHttpRequest(preQueryHttpPost);
	}

	/**
	 * Hook for a successful response of the transfer, withdraw and query requests; it does nothing
	 * here, and subclasses read postUrl[0] when it is present.
	 */
	protected void onQueryType(QueryTypeResponse response, String msg,
			String... postUrl) {
	}

	private void gotoBrowserActivity(String title,
			QueryTypeResponse queryTypeResponse, String postUrl, String alertMsg) {
		// With no data block nothing is launched, and the user gets no message.
		QueryTypeResponse.Data d = queryTypeResponse.getData();
		if (d != null) {
			Intent intent = new Intent(getActivity(), ZqtBrowserActivity.class);
			intent.putExtra("BROWSER_TITLE", title);
			intent.putExtra("BROWSER_URL", d.getUrl());
			intent.putExtra("BROWSER_METHOD", d.getMethod());
			intent.putExtra("BROWSER_PARAMS", d.getParam());
			// The callback URL pattern from the server goes in as the check regex that the browser
			// matches against later navigations.
			intent.putExtra("BROWSER_CHECK_REGEX",
					d.getCallUrl());
			intent.putExtra("BROWSER_POST_URL", postUrl);
			intent.putExtra("alert_msg", alertMsg);
			// Launched for a result so that onActivityResult can react when the browser reports
			// completion.
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The parameter shadows the field, so this.requestCode is needed to compare against the
		// code used at launch; canceled or other results leave the fragment open.
		if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
			back();
		}
	}

}
