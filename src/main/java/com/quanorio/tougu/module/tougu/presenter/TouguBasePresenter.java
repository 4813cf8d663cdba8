/*
 * Provides one-off requests tagged with a string request code, through four send helpers that
 * differ in the ApiRequest method code, in whether params are sent, and in which progress UI they
 * show. Each call keeps its own error and result in single-element arrays captured by its
 * listener, so overlapping requests do not overwrite each other. On finish, each listener goes
 * through one of three private handlers (or straight on, for the silent variant), and successes
 * reach the abstract updateView(requestCode, data). The only state shared between calls is
 * isFirstLoading, which affects sendRequestBefore.
 */
package com.quanorio.tougu.module.tougu.presenter;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.Map;

import unnamed.ApiRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

/**
 * Presenter基类Presenter
 * 
 */
public abstract class TouguBasePresenter extends RequestPresenter {

	/**
	 * Codes that subclasses can pass as requestCode and match on in updateView; this class only
	 * forwards them.
	 */
	public static final String REQUEST_TOUGU_PRAISE_CHECK = "request_tougu_praise_get";// 获取点赞状态
	public static final String REQUEST_TOUGU_PRAISE_UPDATE = "request_tougu_praise_update";// 点赞
	public static final String REQUEST_TOUGU_TIP = "request_tougu_tip";

	/**
	 * Read by sendRequestBefore's onStart and updateViewBefore, and cleared only by a successful
	 * sendRequestBefore.
	 */
	private boolean isFirstLoading = true;

	public TouguBasePresenter(RequestSender asyncClasses) {
		super(asyncClasses);
	}

	/**
	 * 发送请求，执行网络请求前
	 * */
	public <T extends TouguBaseResult> void sendRequestBefore(String url, Class<T> jsonClass, final String requestCode) {
		// One-element arrays give the anonymous listener a writable slot, since captured locals
		// must be effectively final; each call gets fresh ones.
		final String[] msgError = new String[1];
		final Object[] result = new Object[1];
		send(new ApiRequest<T>(0, url, null, new RequestHandlerListener<T>(getContext()) {

			@Override
			public void onStart(Request request) {
				super.onStart(request);
				// The first such request shows the full-screen loading view, and later ones show a
				// dialog over the existing content.
				if (isFirstLoading) {
					showLoading(request);
				} else {
					showDialog(request);
				}
			}

			@Override
			public void onSuccess(String url, T data) {
				if (data == null) {
					msgError[0] = getContext().getString(R.string.tougu_data_error);
				} else if (data.getRetCode() != 0) {
					if (data.getMsg() != null) {
						msgError[0] = data.getMsg();
					} else {
						msgError[0] = getContext().getString(R.string.tougu_data_error);
					}
				} else {
					// Stored as Object so the private handlers need not be generic, and the
					// subclass casts it according to requestCode.
					result[0] = data;
				}
			}

			@Override
			public void onFailure(String url, int errCode, String str, Object obj) {
				super.onFailure(url, errCode, str, obj);
				msgError[0] = str;
			}

			@Override
			public void onEnd(Request request) {
				super.onEnd(request);
				updateViewBefore(requestCode, request, result[0], msgError[0]);
			}

		}, jsonClass));
	}

	/**
	 * 发送请求，请求返回结果后执行
	 * */
	public <T extends TouguBaseResult> void sendRequestBack(String url, Class<T> jsonClass, final String requestCode) {
		// This variant shows no progress UI, and its errors are dropped silently in
		// updateViewBack.
		final String[] msgError = new String[1];
		final Object[] result = new Object[1];
		send(new ApiRequest<T>(0, url, null, new RequestHandlerListener<T>(getContext()) {

			@Override
			public void onStart(Request request) {
				super.onStart(request);
			}

			@Override
			public void onSuccess(String url, T data) {
				if (data == null) {
					msgError[0] = getContext().getString(R.string.tougu_data_error);
				} else if (data.getRetCode() != 0) {
					if (data.getMsg() != null) {
						msgError[0] = data.getMsg();
					} else {
						msgError[0] = getContext().getString(R.string.tougu_data_error);
					}
				} else {
					result[0] = data;
				}
			}

			@Override
			public void onFailure(String url, int errCode, String str, Object obj) {
				super.onFailure(url, errCode, str, obj);
				msgError[0] = str;
			}

			@Override
			public void onEnd(Request request) {
				super.onEnd(request);
				updateViewBack(requestCode, result[0], msgError[0]);
			}

		}, jsonClass));
	}

	/**
	 * dialog方式，执行post网络请求
	 * @param url
	 * @param params
	 * @param jsonClass
	 * @param requestCode
	 */
	public <T extends TouguBaseResult> void sendRequestPostDialog(String url, Map params, Class<T> jsonClass, final String requestCode) {
		final String[] msgError = new String[1];
		final Object[] result = new Object[1];
		// Method code 1 with a params map; sendRequestDialog uses the same code with null params,
		// and the other two helpers use 0.
		send(new ApiRequest<T>(1, url, params, new RequestHandlerListener<T>(getContext()) {

			@Override
			public void onStart(Request request) {
				super.onStart(request);
				showDialog(request);
			}

			@Override
			public void onSuccess(String url, T data) {
				if (data == null) {
					msgError[0] = getContext().getString(R.string.tougu_data_error);
				} else if (data.getRetCode() != 0) {
					if (data.getMsg() != null) {
						msgError[0] = data.getMsg();
					} else {
						msgError[0] = getContext().getString(R.string.tougu_data_error);
					}
				} else {
					result[0] = data;
				}
			}

			@Override
			public void onFailure(String url, int errCode, String str, Object obj) {
				super.onFailure(url, errCode, str, obj);
				msgError[0] = str;
			}

			@Override
			public void onEnd(Request request) {
				super.onEnd(request);
				updateViewForDialog(requestCode, request, result[0], msgError[0]);
			}

		}, jsonClass));
	}

	/**
	 * dialog方式，执行网络请求
	 * @param url
	 * @param jsonClass
	 * @param requestCode
	 */
	public <T extends TouguBaseResult> void sendRequestDialog(String url, Class<T> jsonClass, final String requestCode) {
		final String[] msgError = new String[1];
		final Object[] result = new Object[1];
		send(new ApiRequest<T>(1, url, null, new RequestHandlerListener<T>(getContext()) {

			@Override
			public void onStart(Request request) {
				super.onStart(request);
				showDialog(request);
			}

			@Override
			public void onSuccess(String url, T data) {
				if (data == null) {
					msgError[0] = getContext().getString(R.string.tougu_data_error);
				} else if (data.getRetCode() != 0) {
					if (data.getMsg() != null) {
						msgError[0] = data.getMsg();
					} else {
						msgError[0] = getContext().getString(R.string.tougu_data_error);
					}
				} else {
					result[0] = data;
				}
			}

			@Override
			public void onFailure(String url, int errCode, String str, Object obj) {
				super.onFailure(url, errCode, str, obj);
				msgError[0] = str;
			}

			@Override
			public void onEnd(Request request) {
				super.onEnd(request);
				updateViewForDialog(requestCode, request, result[0], msgError[0]);
			}

		}, jsonClass));
	}

	/**
	 * 更新网络请求返回前执行的显示效果
	 * 
	 * @param requestCode
	 * @param request
	 * @param result
	 * @param msgError
	 */
	private void updateViewBefore(String requestCode, Request request, Object result, String msgError) {
		// Mirrors the loading choice made in onStart: a failed first load shows the error view and
		// keeps isFirstLoading true, while later failures toast and close the dialog.
		if (msgError != null) {
			if (isFirstLoading) {
				showErrorView(msgError);
			} else {
				showToast(msgError);
				hideDialog(request);
			}
		} else {
			updateView(requestCode, result);
			if (isFirstLoading) {
				hideLoading(request);
				isFirstLoading = false;
			} else {
				hideDialog(request);
			}
		}
	}

	/**
	 * 更新网络返回时Dialog显示状态
	 * 
	 * @param requestCode
	 * @param request
	 * @param result
	 * @param msgError
	 */
	private void updateViewForDialog(String requestCode, Request request, Object result, String msgError) {
		// The dialog is closed on both branches, so it never stays open after the request ends.
		if (msgError != null) {
			showToast(msgError);
			hideDialog(request);
		} else {
			updateView(requestCode, result);
			hideDialog(request);
		}
	}

	/**
	 * 更新网络请求返回后的显示效果
	 * */
	private void updateViewBack(String requestCode, Object result, String msgError) {
		// Only success reaches the subclass; this helper has no error UI.
		if (msgError == null) {
			updateView(requestCode, result);
		}
	}

	/**
	 * data is whatever the finished request parsed into its jsonClass, so the subclass casts it by
	 * requestCode.
	 */
	public abstract void updateView(String requestCode, Object data);

	public abstract void showErrorView(String msgError);

}
