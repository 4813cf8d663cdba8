/*
 * Loads one page of trade dynamics from a URL built with the stored page number. The unwrapped
 * data goes to onGetData, and onGetEnd is called from the request's end event. The page number is
 * state kept between calls: getData reads it but never changes it, so a caller sets it with
 * setPageNumber before each load.
 */
package com.quanorio.tougu.presenter;

import com.quanorio.tougu.module.group.jsonbean.TransferPositionResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import unnamed.ApiUrls4;
import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

public class TradeDynamicPresenter extends RequestPresenter {

	/**
	 * Starts at 1, the first page.
	 */
	private int pageNumber = 1;

	public TradeDynamicPresenter(RequestSender requestSender) {
		super(requestSender);
	}


	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void getData(final boolean isShowLoading) {

		String url = String.format(ApiUrls4.NEWFIRST_PAGE_TRADE_DYNAMIC,
				pageNumber);
		JsonRequest<TransferPositionResult> request = new JsonRequest<TransferPositionResult>(
				0,
				url,
				null,
				new RequestHandlerListener<TransferPositionResult>(getContext()) {

					@Override
					public void onSuccess(String requestUrl,
							TransferPositionResult response) {
						onGetData(response.getData());

					}

					@Override
					public void onStart(Request request) {
						super.onStart(request);
						if (isShowLoading) {
							showLoading(request);
						}
					}

					@Override
					public void onFailure(String requestUrl, int errorId,
							String errorMessage, Object extra) {
						super.onFailure(requestUrl, errorId, errorMessage,
								extra);

						// After the base handling, the failure message is also shown as a toast.
						showToast(errorMessage);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						if (isShowLoading) {
							hideLoading(request);
						}

						// Runs after the optional loading view is hidden.
						onGetEnd();
					}

				}, TransferPositionResult.class, true);

		send(request);
	}

	/************************ 以下是回调 *************************/

	public void onGetData(TransferPositionResult.TransferPositionData data) {

	}

	public void onGetEnd() {

	}
}
