/*
 * Runs a list screen that has a single request type, where the subclass supplies the refresh URL
 * and builds the load-more URL from the last good response. Both requests parse into jsonClass and
 * store into the shared fields result and msgError. updateView hands the result to the subclass
 * with a flag, so it can tell a replacing refresh from an appended page.
 */
package com.quanorio.tougu.module.tougu.presenter;

import android.util.Log;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.tougu.info.IListData;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.TouguBaseResult;

import unnamed.ApiRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

/**
 * 列表基类Presenter
 * 
 */
public abstract class TouguBaseListPresenter<T extends TouguBaseResult> extends RequestPresenter implements IListData {

	/**
	 * Passed to updateView(T, int) so the subclass knows whether to replace the list or append to
	 * it.
	 */
	public static final int FLAG_REFREASH = 0;
	public static final int FLAG_LOADMORE = 1;

	private boolean isFirstLoading = true;
	private String msgError;
	/**
	 * Set in onStart, so it reflects whichever request started most recently.
	 */
	private int flagRequest = 0;

	/**
	 * The last successful response; getLoadMoreUrl receives null here until the first refresh
	 * succeeds.
	 */
	private T result;
	private Class<T> jsonClass;

	public TouguBaseListPresenter(RequestSender asyncClasses, Class<T> jsonClass) {
		super(asyncClasses);
		this.jsonClass = jsonClass;
	}

	@Override
	public void doRequestForRefreash() {
		msgError = null;
		// Clearing msgError first keeps an earlier failure from being reported for this request.
		send(new ApiRequest<T>(0, getRefreshUrl(), null, new RequestHandlerListener<T>(getContext()) {

			@Override
			public void onStart(Request request) {
				super.onStart(request);
				Log.i("test", "request = " + request.getUrl());
				// Only the first refresh shows the loading view; later refreshes rely on the
				// subclass's own indicator, stopped in onEnd().
				if (isFirstLoading) {
					showLoading(request);
				}
				flagRequest = FLAG_REFREASH;
			}

			@Override
			public void onSuccess(String url, T data) {
				Log.i("test", "onSuccess data = " + data);
				if (data == null) {
					msgError = getContext().getString(R.string.tougu_data_error);
				} else if (data.getRetCode() != 0) {
					if (data.getMsg() != null) {
						msgError = data.getMsg();
					} else {
						msgError = getContext().getString(R.string.tougu_data_error);
					}
				} else {
					// A failed request leaves result unchanged, so the next load-more builds its
					// URL from the last page that did arrive.
					result = data;
				}
			}

			@Override
			public void onFailure(String url, int errCode, String str, Object obj) {
				super.onFailure(url, errCode, str, obj);
				Log.i("test", "onFailure code = " + errCode + ", str = " + str + ", obj = " + obj);
				msgError = str;
			}

			@Override
			public void onEnd(Request request) {
				super.onEnd(request);
				updateView(request);
			}

		}, jsonClass));
	}

	@Override
	public void doRequestForLoadMore() {
		msgError = null;
		// The URL is computed now from the current result, before this request replaces it.
		send(new ApiRequest<T>(0, getLoadMoreUrl(result), null, new RequestHandlerListener<T>(getContext()) {

			@Override
			public void onStart(Request request) {
				super.onStart(request);
				Log.i("test", "request = " + request.getUrl());
				flagRequest = FLAG_LOADMORE;
			}

			@Override
			public void onSuccess(String url, T data) {
				Log.i("test", "onSuccess data = " + data);
				if (data == null) {
					msgError = getContext().getString(R.string.tougu_data_error);
				} else if (data.getRetCode() != 0) {
					if (data.getMsg() != null) {
						msgError = data.getMsg();
					} else {
						msgError = getContext().getString(R.string.tougu_data_error);
					}
				} else {
					result = data;
				}
			}

			@Override
			public void onFailure(String url, int errCode, String str, Object obj) {
				super.onFailure(url, errCode, str, obj);
				Log.i("test", "onFailure code = " + errCode + ", str = " + str + ", obj = " + obj);
				msgError = str;
			}

			@Override
			public void onEnd(Request request) {
				super.onEnd(request);
				updateView(request);
			}

		}, jsonClass));
	}

	/**
	 * 显示错误消息
	 */
	private void showError() {
		if (isFirstLoading) {
			showErrorView(msgError);
		} else {
			showToast(msgError);
		}
	}

	/**
	 * 更新列表
	 */
	private void updateView(Request request) {
		// Invoked on every completion, success or failure, before the error or data branch runs.
		onEnd();
		if (msgError != null) {
			showError();
		} else {
			// On the error branch result is not passed on, so the subclass never sees a failed
			// page.
			updateView(result, flagRequest);
			if (isFirstLoading) {
				hideLoading(request);
				isFirstLoading = false;
			}
		}
	}

	public abstract void onEnd();

	public abstract String getRefreshUrl();

	public abstract String getLoadMoreUrl(T result);

	public abstract void updateView(T result, int flag);

	public abstract void showErrorView(String msgError);
}
