/*
 * Requests dynamic profit data for one user, stock and date and passes the DynamicProfitResult to
 * onData. getData builds the whole query into the URL. It optionally shows a dialog while the
 * request runs, toasts failure messages, and calls onGetDataEnd when the request ends.
 */
package com.quanorio.tougu.module.optionalstock.presenter;

import com.quanorio.tougu.module.group.Urls;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.stock.DynamicProfitResult;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

public class StockDynamicProfitPresenter extends RequestPresenter {
	public StockDynamicProfitPresenter(RequestSender sender) {
		super(sender);
	}

	public void getData(final boolean isShowDialog, String userid,String stockid, String date) {
		// No parameter map is used; the URL template is filled with userid, stockid, date and the
		// literal "true", in that order.
		JsonRequest<DynamicProfitResult> request =new JsonRequest<>(
				0,
				String.format(Urls.GROUP_STOCK_DYNAMICINCOME, userid,stockid,date,"true"),
				new RequestHandlerListener<DynamicProfitResult>(getContext()) {
					@Override
					public void onSuccess(String url, DynamicProfitResult result) {
						StockDynamicProfitPresenter.this.onData(result);
					}

					@Override
					public void onStart(Request request) {
						super.onStart(request);
						if(isShowDialog){
							showDialog(request);
					}
					}

					@Override
					public void onFailure(String url, int errorNo, String strMsg,
							Object rawData) {
						super.onFailure(url, errorNo, strMsg, rawData);
						showToast(strMsg);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						if(isShowDialog){
							// Uses hideDialog, matching the showDialog call in onStart, rather
							// than the loading helpers.
							hideDialog(request);
					}
						onGetDataEnd();
                    }
                }, DynamicProfitResult.class);
		send(request);
	}
	
	public void onData(DynamicProfitResult mData){
		
	}
	
	public void onGetDataEnd(){
		
	}

}
