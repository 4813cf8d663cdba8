/*
 * Sends JSON GET requests through one lazily created queue held by a process-wide instance. Both
 * sendGetJson overloads wrap the caller's callbacks in a RequestHandlerListener, build a
 * JsonRequest parsed into LiveNewReturnBean and pass it to send, which adds its target to the
 * queue. The overload taking a FailCallback also watches for a -401 return code. On that code it
 * calls updateAccessToken, which posts the saved login token and, when the reply succeeds, stores
 * the new access token.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.net.JRJNetFactory;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpPost;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.live.LiveNewReturnBean;
import com.quanorio.tougu.utils.ToastUtil;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;
import com.quanorio.trade.base.TradeConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JrjVolleyNet {
	private static String TAG = "JrjVolleyNet";

	private NetRequestQueue mQueue;

	/**
	 * Volatile so that the double-checked locking in getInstance hands other threads a fully built
	 * instance.
	 */
	private static volatile JrjVolleyNet ins = null;

	private JrjVolleyNet() {
		mQueue = RequestQueueFactory.createQueue(JRJAppApplication
				.getInstance().getApplicationContext());
	}

	public static JrjVolleyNet getInstance() {
		if (ins == null) {
			synchronized (JrjVolleyNet.class) {
				if (ins == null) {
					ins = new JrjVolleyNet();
				}
			}
		}
		return ins;
	}

	/**
	 * The request's target is cast to NetRequestTarget without a check, so it has to be one;
	 * nothing is sent if the queue was not created.
	 */
	public void send(Request req) {
		if (mQueue != null) {
			mQueue.add((NetRequestTarget) req.getTargetRequest());
		}
	}

	public void sendPostString() {

	}

	/**
	 * 发送get请求，请求的成功返回是个json对象，封装为JsonRequest
	 */
	public void sendGetJson(Context context, String url, Map param,
			final JrjNetCallback jrjNetCallback,
			final RequestStartCallback startCallback,
			final RequestEndCallback endCallback) {

		// Unlike the other overload, this one passes the param map, does not check for the -401
		// code, and leaves failures to the base handler alone.
		JsonRequest request = new JsonRequest(0,
				url.toString(), param,
				new RequestHandlerListener<LiveNewReturnBean>(context) {
					@Override
					public void onStart(Request request) {
						super.onStart(request);
						// A null or throwing startCallback is caught and its stack trace printed,
						// so the request still goes ahead; endCallback is called directly.
						try
						{
							startCallback.call(request);
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						endCallback.call(request);
					}

					@Override
					public void onSuccess(String rawJsonResult,
							LiveNewReturnBean t) {
						if (t != null) {
							jrjNetCallback.callback(rawJsonResult, t);
						}
					}

					@Override
					public void onFailure(String failureType, int responseCode,
							String failureMessage, Object rawResult) {
						
						super.onFailure(failureType, responseCode,
								failureMessage, rawResult);
					}
				}, LiveNewReturnBean.class);
		send(request);
	}

	public void sendGetJson(Context context, String url,
			final JrjNetCallback jrjNetCallback,
			final RequestStartCallback startCallback,
			final RequestEndCallback endCallback, final FailCallback failCallback) {
		JsonRequest request = new JsonRequest(0,
				url.toString(),
				new RequestHandlerListener<LiveNewReturnBean>(context) {
					@Override
					public void onStart(Request request) {
						super.onStart(request);
						try
						{
							startCallback.call(request);
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);

						endCallback.call(request);
					}

					@Override
					public void onSuccess(String rawJsonResult,
							LiveNewReturnBean t) {
						if (t != null) {
							// For -401 the token is refreshed and jrjNetCallback is not called, so
							// the caller gets no result for that response; a null bean is also
							// dropped.
							if (t != null && t.getRetCode() != null
									&& t.getRetCode().intValue() == -401) {// -401
																			// 表示登录已经过期
								updateAccessToken();
							} else {
								jrjNetCallback.callback(rawJsonResult, t);
							}
						}
					}

					@Override
					public void onFailure(String failureType, int responseCode,
							String failureMessage, Object rawResult) {
						// Without a failCallback, a non-empty failure message is shown as a toast;
						// with one, the message goes only to it; the base handler runs in both
						// cases.
						if (failCallback == null) {
							if (!StringUtils.isEmpty(failureMessage)) {
								ToastUtil.showNormalToast(failureMessage,
										context);
							}
						} else {
							failCallback.call(failureMessage);
						}
						super.onFailure(failureType, responseCode,
								failureMessage, rawResult);

					}
				}, LiveNewReturnBean.class);
		send(request);
	}

	// 更新accessToken
	public void updateAccessToken() {
		String url = "https://sso.example/sso/passport/getAccessToken.jsp";
		HttpPost mr = new HttpPost(url);
		Map<String, String> params = new HashMap<String, String>();
		// The form body holds the stored login token, the logged-in user's id and a charset flag,
		// URL-encoded into one string.
		String loginToken = TradeConfig.getSsoLoginToken();

		params.put("loginToken", loginToken);
		params.put("passportId", JRJAppApplication.getInstance().getLoginUser()
				.getUserId());
		params.put("charset", "utf8");
		String param = StringUtils.getUrlEncoderParams(params);
		mr.setPostData(param);
		mr.addRequestHeader(new HttpRequest.HttpHeader("Content-Type",
				"application/x-www-form-urlencoded;charset=utf-8"));
		// The handler is built on the main looper; its start and finish hooks do nothing.
		mr.setHttpResponseListener(new HttpResponseHandler(Looper
				.getMainLooper()) {

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObj = new JSONObject(response);
					// Only a resultCode of "0" saves the token, in three places: TradeConfig
					// together with the passport id, AppInfo.jrjToken and UserManager; any other
					// code shows resultMsg.
					if (jsonObj.optString("resultCode").equals("0")) {
						String passportId = jsonObj.optString("passportId");
						String accessToken = jsonObj.optString("accessToken");
						TradeConfig.updateSsoAccessToken(passportId,
								accessToken);
						AppInfo.jrjToken = accessToken;
						UserManager.getInstance().setAccessToken(accessToken);
					} else {
						JRJAppApplication.getInstance().makeToast(
								jsonObj.optString("resultMsg"));
					}
				} catch (Exception e) {
					// Unparseable JSON is logged and leaves the stored tokens unchanged.
					Logger.error(TAG, " ", e);
				}

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(int statusCode, String content) {

				// An HTTP failure shows the response content as a toast, and no retry follows.
				JRJAppApplication.getInstance().makeToast(content);

			}
		});
		JRJNetFactory.getJRJNetAgent().submitHttpRequest(mr);
	}
}
