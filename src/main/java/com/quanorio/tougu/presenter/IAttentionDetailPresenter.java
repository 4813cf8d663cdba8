/*
 * Sends the network requests behind a detail screen: it loads praise data, posts a praise (two
 * variants), follows a user and loads a limited list of recent items. Each request method formats
 * a URL from its arguments, sometimes adding the current user id from UserManager. It then wraps a
 * RequestHandlerListener in a JsonRequest and hands it to send from the RequestPresenter base.
 * Results reach the hook methods at the bottom, which do nothing here, so a subclass has to
 * override them to act on the data.
 */
package com.quanorio.tougu.presenter;

import android.annotation.SuppressLint;
import android.util.Log;
import android.widget.Toast;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.PraiseResult;
import com.quanorio.tougu.net.result.TouguBaseResult;
import com.quanorio.tougu.net.result.tougu.OptionLimitResult;
import com.quanorio.tougu.net.result.tougu.PraiseResultBean;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiUrls3;
import unnamed.ApiUrls4;
import unnamed.JsonRequest;
import unnamed.Logger2;
import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.UserManager;

public class IAttentionDetailPresenter extends RequestPresenter {

	private static final String TAG = "IAttentionDetailPresenter";

	public IAttentionDetailPresenter(RequestSender requestSender) {
		super(requestSender);
	}

	/**
	 * isShowLoading controls both the loading dialog around the request and whether a failure
	 * message is toasted; it is final because the anonymous listener reads it. The map is empty,
	 * so every parameter travels in the formatted URL.
	 */
	public void getPraise(final boolean isShowLoading, long viewId,
			String extend) {
		String fixUrl = String.format(ApiUrls4.OPINION_PRAISE2, viewId, extend);
		Map<String, Object> map = new HashMap<String, Object>();
		JsonRequest<PraiseResult> request = new JsonRequest<PraiseResult>(
				0, fixUrl, map,
				new RequestHandlerListener<PraiseResult>(getContext()) {
					@Override
					public void onStart(Request request) {
						super.onStart(request);
						Log.i("test", "request = " + request.getUrl());
						// The dialog is shown here and hidden in onEnd under the same flag, so
						// each dialog that is opened is also closed.
						if (isShowLoading) {
							IAttentionDetailPresenter.this.showDialog(request);
						}
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						if (isShowLoading) {
							IAttentionDetailPresenter.this.hideDialog(request);
						}
					}

					@Override
					public void onSuccess(String requestUrl, PraiseResult data) {
						Log.i("test", "onSuccess data = " + data);
						// A null result is dropped silently; only non-null data reaches
						// getPraiseData.
						if (data != null) {
							getPraiseData(data);
						}
					}

					@Override
					public void onFailure(String requestUrl, int errorCode,
							String msg, Object data) {
						super.onFailure(requestUrl, errorCode, msg, data);
						if (isShowLoading) {
							IAttentionDetailPresenter.this.showToast(msg);
						}
					}

				}, PraiseResult.class);
		send(request);
	}

	/**
	 * extend 固定T参数
	 */
	public void doPraise(long viewId, String extend) {

		// viewId goes both into the URL query and into the id entry of the map. extend is appended
		// after an ampersand as a raw query fragment, so it has to be in key=value form already.
		String fixUrl = String.format("http://portal.example/view/anyPrasie.jspa?viewid=%d&%s", viewId,
				extend);
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("id", viewId + "");
		JsonRequest<PraiseResultBean> request = new JsonRequest<PraiseResultBean>(
				1, fixUrl, map1,
				new RequestHandlerListener<PraiseResultBean>(getContext()) {
					@Override
					public void onStart(Request request) {
						super.onStart(request);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
					}

					@Override
					public void onSuccess(String requestUrl,
							PraiseResultBean data) {
						if (data != null) {
							// A ret of -1 counts as a repeat praise and only shows a toast. Any
							// other ret counts as success and calls onPraiseSuccess before the
							// success toast.
							if(data.getRet() == -1){
								IAttentionDetailPresenter.this.showToast("您已经点过赞了");
							}else{
								Logger2.error(TAG, "点赞成功");
								onPraiseSuccess(requestUrl, data);
								Toast.makeText(IAttentionDetailPresenter.this.getContext(), "赞成功", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(String requestUrl, int errorCode,
							String msg, Object data) {
						super.onFailure(requestUrl, errorCode, msg, data);
					}

				}, PraiseResultBean.class);
		send(request);
	}

	
	/**
	 * @param viewId  extend 固定T参数
	 */
	public void doPraiseUnLogin(long viewId, String extend) {

		// Builds the same URL and map as doPraise. It differs only in skipping the success log and
		// in replacing the base failure handling with a fixed retry-later toast.
		String fixUrl = String.format("http://portal.example/view/anyPrasie.jspa?viewid=%d&%s", viewId,
				extend);
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("id", viewId + "");
		JsonRequest<PraiseResultBean> request = new JsonRequest<PraiseResultBean>(
				1, fixUrl, map1,
				new RequestHandlerListener<PraiseResultBean>(getContext()) {
					@Override
					public void onStart(Request request) {
						super.onStart(request);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
					}

					@Override
					public void onSuccess(String requestUrl,
							PraiseResultBean data) {
						if (data != null) {
							if(data.getRet() == -1){
								IAttentionDetailPresenter.this.showToast("您已经点过赞了");
							}else{
								onPraiseSuccess(requestUrl, data);
								Toast.makeText(IAttentionDetailPresenter.this.getContext(), "赞成功", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(String requestUrl, int errorCode,
							String msg, Object data) {
						// super.onFailure is not called here, so this toast is the only reaction
						// to a failure.
						Toast.makeText(IAttentionDetailPresenter.this.getContext(), "点赞失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}

				}, PraiseResultBean.class);
		send(request);
	}
	
	
	/**
	 * 关注某人
	 * 
	 * @param followUserId
	 *            关注的用户id
	 */
	public void doAttention(String followUserId) {
		// ApiUrls3.ATTENTION receives, in order, the target user id, the current user id and the
		// constant 1. This JsonRequest constructor takes no parameter map.
		final String url = String.format(ApiUrls3.ATTENTION, followUserId,
				UserManager.getInstance().getUserId(), 1);
		final JsonRequest<TouguBaseResult> request = new JsonRequest<TouguBaseResult>(
				0, url, new RequestHandlerListener<TouguBaseResult>(
						getContext()) {

					@Override
					public void onStart(Request request) {
						super.onStart(request);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
					}

					@SuppressLint("ShowToast")
					@Override
					public void onSuccess(String requestUrl,
							TouguBaseResult data) {

					}

					@Override
					public void onFailure(String requestUrl, int errorCode,
							String msg, Object data) {
						// A failure without a TouguBaseResult body falls back to the base handler.
						if (data == null || !(data instanceof TouguBaseResult)) {
							super.onFailure(requestUrl, errorCode, msg, data);
							return;
						}

						TouguBaseResult baseResult = (TouguBaseResult) data;
						// With retCode 2, the code shows the follow-success toast and calls
						// doAttentionFail. Because 2 is not -3, the next check then also passes it
						// to super.onFailure. With retCode -3, only doAttentionFail runs; every
						// other code goes to the base handler alone.
						if (baseResult.getRetCode() == 2) {
							Toast.makeText(IAttentionDetailPresenter.this.getContext(), "关注成功", Toast.LENGTH_SHORT).show();
							doAttentionFail();
						}
						if (baseResult.getRetCode() == -3) {
							doAttentionFail();
						} else {
							super.onFailure(requestUrl, errorCode, msg, data);
						}

					}

				}, TouguBaseResult.class);
		send(request);
	}

	/**
	 * 获取最近若干条继续看
	 */
	public void getOptionLimit(final int requestType, long panviewOwnerId, String extend, int count, final Request limitAndLoadRequest) {
		// The URL takes the owner id, the current user id, extend and count, in that order.
		// limitAndLoadRequest is a separate request whose loading indicator this call may hide.
		final String url = String.format(ApiUrls4.OPTION_LIMIT, panviewOwnerId, UserManager.getInstance().getUserId(), extend, count);		
		JsonRequest<OptionLimitResult> request = new JsonRequest<OptionLimitResult>(0, url,
				new RequestHandlerListener<OptionLimitResult>(getContext()) {
					@Override
					public void onStart(Request request) {
						super.onStart(request);
						if (3 == requestType) {
						}
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						if (3 == requestType) {
						}
					}
					
					@Override
					public void onFailure(String requestUrl, int errorCode, String msg, Object data) {
						super.onFailure(requestUrl, errorCode, msg, data);
						// Only requestType 3 hides the indicator of limitAndLoadRequest, and only
						// on failure; the success path does not hide it here.
						if (3 == requestType) {
							IAttentionDetailPresenter.this.hideLoading(limitAndLoadRequest);
						}
					}

					@Override
					public void onSuccess(String requestUrl, OptionLimitResult data) {
						// Only retCode 0 forwards the result to getOptionLimitData; other codes
						// are ignored without a message.
						if (data.getRetCode() == 0) {
							getOptionLimitData(data);
						}
					}

				}, OptionLimitResult.class);
		send(request);
	}

	
	
	/**
	 * 关注失败
	 */
	public void doAttentionFail() {
	}
	
	/**
	 * These hooks are empty. getPraiseData, onPraiseSuccess and getOptionLimitData receive only
	 * results the listeners accepted, and doAttentionFail runs only for retCode 2 or -3.
	 */
	public void getPraiseData(PraiseResult data) {
		
	}
	
	public void onPraiseSuccess(String requestUrl, PraiseResultBean data) {
		
	}
	
	public void getOptionLimitData(OptionLimitResult data) {
		
	}
	
}
