/*
 * Requests news for a user and passes the parsed OptionalStockNewsResult to onGetNews. getNews
 * fills the query map and attaches a listener. The listener shows and hides a loading dialog when
 * asked, toasts the failure message, and calls onGetDataEnd from onEnd.
 */
package com.quanorio.tougu.module.optionalstock.presenter;

import com.quanorio.tougu.module.optionalstock.jsonbean.OptionalStockNewsResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

/**
 * 类描述：自选股资讯请求
 */

public class OptionalStockNewsPresenter extends RequestPresenter {

	public OptionalStockNewsPresenter(RequestSender sender) {
		super(sender);
	}

	public void getNews(String userid, final String currentPage, String pageSize,
						final boolean isShowDialog) {
		Map<String, String> params = new HashMap<>();
		params.put("userid", userid);
		// A null pageSize or currentPage is sent as the text "null", because of the string
		// concatenation.
		params.put("pageSize", "" + pageSize);
		params.put("currentPage", "" + currentPage);
		// Both sort values are fixed and sent with every request.
		params.put("by", "t");
		params.put("seq", "desc");
		JsonRequest<OptionalStockNewsResult> request = new JsonRequest<>(
				0, "http://stocks.example/news/content/getNewsByUserid", params,
				new RequestHandlerListener<OptionalStockNewsResult>(
						getContext()) {
					@Override
					public void onStart(Request request) {
						super.onStart(request);
						if (isShowDialog) {
							showLoading(request);
						}
					}

					@Override
					public void onSuccess(String url,
										  OptionalStockNewsResult result) {
						OptionalStockNewsPresenter.this.onGetNews(result);
					}

					@Override
					public void onFailure(String url, int errorNo,
							String strMsg, Object rawData) {
						super.onFailure(url, errorNo, strMsg, rawData);
						showToast(strMsg);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						if (isShowDialog) {
							hideLoading(request);
						}
						// Called from onEnd after the loading dialog is hidden, so an override
						// runs once the indicator is gone.
						onGetDataEnd();
                    }
                }, OptionalStockNewsResult.class);
		send(request);
	}

	public void onGetNews(OptionalStockNewsResult mData) {

	}
	
	public void onGetDataEnd(){
		
	}
}
