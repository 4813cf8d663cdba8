/*
 * Holds the state shared by GET and POST requests and runs one of them as a Runnable. run calls
 * the subclass's doRequest, lets TradeResponseFilter take a response first, and otherwise reports
 * start, response or failure, and finish to the HttpResponseListener, writing a log point for the
 * outcome. Cancellation is a flag that the subclasses' abort sets and that run, isCanceled and the
 * read loops check; once it is set, run sends no finish message and leaves finished false.
 * updateAccessToken posts for a new SSO access token and, on success, submits a fresh copy of this
 * request through the network agent while counting the reissues.
 */
package com.quanorio.stock.trade.net.request;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.net.ConnectionManager;
import com.quanorio.stock.trade.net.JRJNetFactory;
import com.quanorio.stock.trade.net.reponse.HttpResponse;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.reponse.HttpResponseListener;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;
import com.quanorio.trade.base.TradeConfig;
import com.quanorio.trade.base.TradeLogUtils;
import com.quanorio.trade.base.TradeResponseFilter;
import com.quanorio.tougu.net.Request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 具体的Http请求（抽象类），运行在一个线程中。实现Http请求的基本操作
 */
public abstract class HttpRequest implements Runnable {

	private static final String TAG = "HttpRequest";
	
	/**
	 * Compared with a request's reissue count after each successful token refresh, and a request
	 * whose count is above it is not reissued; it is public and not final, so other code can
	 * change the limit.
	 */
	public static int ACCESS_TOKEN_CHANGE_REQUEST_TIMES = 3;//更换token重新请求接口的次数
	
	/**
	 * Zero for a request built by the caller; each reissue made by updateAccessToken carries its
	 * predecessor's count plus one.
	 */
	private int accessTokenChangeRequestTimes = 0;

	/**
	 * http Header
	 */
	protected List<HttpHeader> headerList = new ArrayList<HttpHeader>();

	/**
	 * Http请求标签
	 */
	private Object httpTag;

	/**
	 * 请求URL
	 */
	protected String requestUrl;

	/**
	 * Opened by the subclass's doRequest and also touched by abort, which may run on another
	 * thread.
	 */
	protected HttpURLConnection urlConnection;

	/**
	 * 是否取消
	 */
	protected boolean canceled = false;

	/**
	 * 是否结束（已经返回结果或者异常）
	 */
	protected boolean finished = false;

	/**
	 * 通信回调接口
	 */
	private HttpResponseListener httpResponseHandler;

	/**
	 * 请求重试次数
	 */
	private static int MAX_RETRY_TIMES = 1;

	private static final int PRE_REQUEST = 1;

	private static final int FINISH_REQUEST = 2;

	private static final int ERROR_REQUEST = 3;

	protected Context cxt;
	
	/**
	 * The url goes to the host of the app's host setting (Request.HOST_PROPERTY) when it is set.
	 */
	public HttpRequest(String requestUrl) {
		this.requestUrl = Request.resolveHost(requestUrl);
	}

	/**
	 * 添加http 请求Header信息
	 */
	public void addRequestHeader(HttpHeader header) {
		this.headerList.add(header);
	}

	/**
	 * Returns the first header whose key equals Content-Type exactly, case included, or the
	 * form-encoded UTF-8 value when none matches; it only reads headerList and does not change
	 * what is sent.
	 */
	public String getContentType(){
		if(headerList!=null){
			for(HttpHeader h:headerList){
				if("Content-Type".equals(h.getKey())){
					return h.getValue();
				}
			}
		}
		return "application/x-www-form-urlencoded; charset=utf-8";
	}
	
	/**
	 * 添加http 请求Header信息 请求头格式 code:header
	 */
	public void addRequestHeaders(Map<String, String> headerMap) {
		// A null map is ignored; a key already present is appended again rather than replaced, and
		// the later entry wins when doRequest sets the properties in list order.
		if (headerMap != null) {
			for (String key : headerMap.keySet()) {
				HttpHeader header = new HttpHeader(key, headerMap.get(key));
				this.headerList.add(header);
			}
		}

	}

	/**
	 * 获取Http 请求Header信息
	 */
	public List<HttpHeader> getHeaderList() {
		return this.headerList;
	}

	/**
	 * 设置HTTP列表
	 */
	public void setHeaderList(List<HttpHeader> headerList) {
		// Stores the given list itself, so a reissue made by updateAccessToken shares its header
		// list with the original request.
		this.headerList = headerList;
	}

	/**
	 * 获得内部请求URL
	 */
	public String getRequestUrl() {
		return this.requestUrl;
	}

	public Object getHttpTag() {
		return httpTag;
	}

	public void setHttpTag(Object httpTag) {
		this.httpTag = httpTag;
	}

	/**
	 * Not a plain getter: while canceled, each call sends a cancel message to the listener, so run
	 * and isDone can emit several.
	 */
	public boolean isCanceled() {
		if (canceled) {
			if (httpResponseHandler != null) {
				httpResponseHandler.sendCancelMessage();
			}
		}
		return canceled;
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isDone() {
		// Calls isCanceled first, so checking a canceled request also sends a cancel message.
		return isCanceled() || finished;
	}

	/**
	 * 设置请求编码
	 */
	public abstract void setRequestCharset(String requestCharset);

	/**
	 * 获得请求方式
	 */
	public abstract String getRequestMethod();

	/**
	 * 获得url连接
	 */
	public HttpURLConnection getUrlConnection() {
		return this.urlConnection;
	}

	public void setUrlConnection(HttpURLConnection urlConnection) {
		this.urlConnection = urlConnection;
	}

	/**
	 * 实现方法，终止当前请求
	 */
	public abstract void abort();

	/**
	 * 设置默认连接管理器
	 */
	public abstract void setConnectionManager(ConnectionManager connManager);

	/**
	 * 添加默认Http Headers
	 */
	public abstract void addDefaultHttpHeader(Context context);

	/**
	 * 发生http请求的主方法
	 */
	public abstract HttpResponse doRequest() throws IOException;

	@Override
	public void run() {
		// Set when TradeResponseFilter has taken the response, which suppresses both the
		// listener's response message and the failure report.
		boolean filterd = false;
		if (!isCanceled()) {
			if (httpResponseHandler != null) {
				httpResponseHandler.sendStartMessage();
			}
			Exception cause = null;
			// With MAX_RETRY_TIMES at 1 the body runs once, so the retry message at trey > 0 is
			// reached only if that value is raised; a successful doRequest breaks out, and an
			// exception is kept in cause while the loop continues.
			for (int trey = 0, len = MAX_RETRY_TIMES; trey < len; trey++) {
				try {
					if (isCanceled()) {
						return;
					}
					if (trey > 0 && httpResponseHandler != null) {
						// 激发异常重试
						httpResponseHandler.sendRetryMessage(trey);
					}
					HttpResponse response = doRequest();
					// The filter sees every response, including null from a canceled HttpGet and
					// the -2 response from a canceled HttpPost.
					filterd = TradeResponseFilter.filterResponse(this,response);
					if (!filterd) {
						if (!isCanceled() && httpResponseHandler != null) {
							// 正确返回
							httpResponseHandler.sendResponseMessage(response);
							cause = null;
						}
						// Runs whether or not the listener received the response, as long as the
						// filter did not take it; a null response with no cause writes nothing.
						handleResponseForUpdateLog(response, null);
					}
					break;
				} catch (SocketTimeoutException e) {
					cause = e;
					Logger.error(TAG,
							"SocketTimeoutException 网络错误！", cause);
				} catch (IOException e) {
					cause = e;
					Logger.error(TAG, "IOException 网络错误！",
							cause);
				} catch (Exception e) {
					cause = e;
					Logger.error(TAG, "Exception 网络错误！",
							cause);
				}
			}
			// A canceled request skips failure reporting and the finish message, and finished
			// stays false.
			if (!isCanceled()) {
				if (filterd) {//已由TradeResponseFilter处理
					;
				} else {
					if (cause != null) {
						// 异常返回
						if (httpResponseHandler != null) {
							httpResponseHandler.sendFailureMessage(null, cause);
							// The failure log point sits inside the listener check, so with no
							// listener a failure is neither reported nor logged.
							handleResponseForUpdateLog(null, cause);
						}
					}
				}
				if (httpResponseHandler != null) {
					httpResponseHandler.sendFinishMessage();
				}
				finished = true;
			}
		}
	}

	public HttpResponseListener getHttpResponseListener() {
		return httpResponseHandler;
	}

	public void setHttpResponseListener(HttpResponseListener response) {
		this.httpResponseHandler = response;
	}

	/**
	 * @return the cxt
	 */
	public Context getCxt() {
		return cxt;
	}

	/**
	 * @param cxt
	 *            the cxt to set
	 */
	public void setCxt(Context cxt) {
		this.cxt = cxt;
	}


	private void handleResponseForUpdateLog(HttpResponse response, Exception cause) {
		// Without a Context nothing is logged, and the Context is set only through setCxt.
		if (getCxt() == null)
			return;

		// A response logs its status code and message; with no response, only a non-null cause is
		// logged, with status -1.
		if (response != null) {
			TradeLogUtils.addPoint("10008",
					getRequestUrl(), response.getStatusCode(),
					response.getResponseMsg());
		} else {
			if (cause != null)
				TradeLogUtils.addPoint("20000",
						getRequestUrl(), -1, "exception网络错误");
		}
	}

	public int getAccessTokenChangeRequestTimes() {
		return accessTokenChangeRequestTimes;
	}

	public void setAccessTokenChangeRequestTimes(
			int accessTokenChangeRequestTimes) {
		this.accessTokenChangeRequestTimes = accessTokenChangeRequestTimes;
	}

	/**
	 * 更新AccessToken
	 */
	public void updateAccessToken() {
		
		// The token request is itself an HttpPost; its Content-Type carries a charset suffix, so
		// HttpPost sends the body exactly as StringUtils built it.
		HttpPost changeTokenRequest = new HttpPost(
				"https://sso.example/sso/passport/getAccessToken.jsp");
		Map<String, String> tokenParamMap = new HashMap<String, String>();
		tokenParamMap.put("loginToken", TradeConfig.getSsoLoginToken());
		tokenParamMap.put("passportId", JRJAppApplication.getInstance().getLoginUser().getUserId());
		tokenParamMap.put("charset", "utf8");
		changeTokenRequest.setPostData(StringUtils.getUrlEncoderParams(tokenParamMap));
		changeTokenRequest.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8"));
		// The handler is bound to the main Looper; onStart and onFinish do nothing.
		changeTokenRequest.setHttpResponseListener(new HttpResponseHandler(
				Looper.getMainLooper()) {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String response) {

				Log.d(TAG, "access token response received");
				try {
					JSONObject json = new JSONObject(response);
					String resultCode = json.optString("resultCode");
					// On resultCode 0 the new token is stored in TradeConfig and AppInfo before
					// any reissue is submitted.
					if (resultCode.equals("0")) {
						//此处更新本地保存的accesstoken
						final String passportId = json.optString("passportId");
						final String accessToken = json.optString("accessToken");

						TradeConfig.updateSsoAccessToken(passportId,accessToken);

						AppInfo.jrjToken = accessToken;

						// Example: the first reissue carries 1; a refresh for a request carrying 4
						// exceeds the limit of 3 and reports -4 instead, so with that limit an
						// original request is reissued at most four times.
						if (HttpRequest.this.getAccessTokenChangeRequestTimes() > ACCESS_TOKEN_CHANGE_REQUEST_TIMES) {
							// 此处不再重新进行接口请求，返回更新token失败回调
							JRJAppApplication.getInstance()
									.getTGFunctionBridge()
									.exChangeTokenErrorCodeHandle(-4);
							
						}else {
							
							// 此处继续之前的请求
							if (HttpRequest.this instanceof HttpGet) {
								//HttpGet之前请求
								HttpGet httpGetDataRequest = new HttpGet(
										HttpRequest.this.getRequestUrl());
								// The reissued request keeps URL, headers and listener (and a POST
								// its body), but not the Context or the connection manager.
								httpGetDataRequest
										.setHeaderList(HttpRequest.this.getHeaderList());
								// The count grows by one per reissue, which is what the check
								// above compares.
								httpGetDataRequest
										.setAccessTokenChangeRequestTimes(HttpRequest.this
												.getAccessTokenChangeRequestTimes() + 1);

								httpGetDataRequest
										.setHttpResponseListener(
												HttpRequest.this.getHttpResponseListener());
								// The copy goes through the same agent as any other request and
								// reports to the original listener.
								JRJNetFactory
										.getJRJNetAgent()
										.submitHttpRequest(httpGetDataRequest);

							} else if (HttpRequest.this instanceof HttpPost) {
								//httpPost之前请求
								HttpPost httpPostRequest = new HttpPost(
										HttpRequest.this.getRequestUrl());
								
								
								httpPostRequest
										.setHeaderList(HttpRequest.this.getHeaderList());
								httpPostRequest
										.setAccessTokenChangeRequestTimes(HttpRequest.this
												.getAccessTokenChangeRequestTimes() + 1);
								// Only a POST carries a body; the cast holds because of the
								// instanceof check above.
								httpPostRequest
										.setPostData(((HttpPost) HttpRequest.this).getPostData());
								httpPostRequest
										.setHttpResponseListener(
												HttpRequest.this.getHttpResponseListener());

								JRJNetFactory.getJRJNetAgent()
										.submitHttpRequest(httpPostRequest);


							}
						
						}

					} else {

						// Any non-zero resultCode shows resultMsg and passes the code to the
						// bridge; a non-numeric code only logs the NumberFormatException.
						JRJAppApplication.getInstance().makeToast(
								json.optString("resultMsg"));
						// 请求更换Token失败时回调
						try {
							JRJAppApplication
									.getInstance()
									.getTGFunctionBridge()
									.exChangeTokenErrorCodeHandle(
											Integer.parseInt(resultCode));
						} catch (NumberFormatException e) {
							Log.e(TAG, " e->" + e.getMessage());
						}
					}

				} catch (Exception je) {
					// JSON parsing errors and any other exception from the handling above end here
					// and are only logged.
					Logger.error(TAG, " ", je);
				}
			}

			@Override
			public void onFailure(int statusCode, String responseString) {
				// A failed token request shows the message, hands the status code to the bridge
				// and does not reissue the original request.
				JRJAppApplication.getInstance().makeToast(responseString);
				JRJAppApplication.getInstance().getTGFunctionBridge()
						.exChangeTokenErrorCodeHandle(statusCode);
			}

			@Override
			public void onFinish() {
			}

		});

		// Submitted through the agent like any other request; the decision to reissue is made in
		// the callbacks above.
		JRJNetFactory.getJRJNetAgent().submitHttpRequest(changeTokenRequest);

	
	}

	/**
	 * Http Header
	 */
	public static class HttpHeader {
		private String key;
		private String value;

		public HttpHeader(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return "HttpHeader{" + "key='" + key + '\'' + ", value='" + value
					+ '\'' + '}';
		}
	}

}
