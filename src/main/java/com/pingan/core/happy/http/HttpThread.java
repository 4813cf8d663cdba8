/*
 * Runs a worker loop that takes requests from a shared HttpThreadListener, executes each through
 * HttpCore and reports it finished. The static helpers deliver begin, progress and finish
 * callbacks, first to the request's own listener and then to every request in its same-request
 * list. A callback is posted to the request's Handler when one is set; otherwise it runs on the
 * calling thread. The HttpConnector filter listener, if any, is notified before the begin and
 * finish callbacks.
 */
package com.pingan.core.happy.http;

import android.os.Handler;
import android.os.Looper;

import com.pingan.core.happy.http.listener.HttpFilterListener;
import com.pingan.core.happy.http.listener.HttpListener;
import com.pingan.core.happy.http.listener.HttpProgressListener;
import com.pingan.core.happy.http.listener.HttpSimpleListener;
import com.pingan.core.happy.log.PALog;

import java.util.List;

public class HttpThread extends Thread {

	private static final String TAG = HttpThread.class.getSimpleName();

	/**
	 * Set to true just before requestWait and to false once a request is taken. Other threads read
	 * it through isWaitForWorking.
	 */
	private boolean isWaitForWorking = false;

	private HttpThreadListener mHttpThreadListener;
	private HttpRequest mHttpRequest;

	public HttpThread(HttpThreadListener httpThreadListener) {
		mHttpThreadListener = httpThreadListener;
	}

	@Override
	public void run() {
		PALog.i(TAG, "httpFrame  threadName:"
				+ Thread.currentThread().getName() + "  开始运行!! ");
		// The loop has no exit condition, so the thread keeps serving requests for as long as it
		// runs.
		while (true) {
			// Fetching a request and calling requestWait both happen inside one synchronized block
			// on the shared listener.
			synchronized (mHttpThreadListener) {
				mHttpRequest = mHttpThreadListener.getHttpRequest();
				if (mHttpRequest == null) {
					isWaitForWorking = true;
					mHttpThreadListener.requestWait(HttpThread.this);
					// After requestWait returns, the loop fetches again, so a wake-up that finds
					// no request simply leads to another wait.
					continue;
				} else {
					isWaitForWorking = false;
				}
			}

			// Runs outside the synchronized block, so other workers can fetch requests while this
			// one does network I/O.
			HttpCore.excuteHttp(mHttpRequest);

			mHttpThreadListener.finishHttpRequest(mHttpRequest);

			// Dropped here so the finished request is not still referenced while the thread waits
			// for the next one.
			mHttpRequest = null;
		}
	}

	public boolean isWaitForWorking() {
		return isWaitForWorking;
	}

	/**
	 * Builds a STATE_FAILED response through the request's own createErrorResponse and delivers it
	 * to the request and all its duplicates. It then calls onPostExecute(false). A listener
	 * failure arrives as HttpOperateException and is rethrown as an unchecked RuntimeException.
	 */
	public static HttpResponse postHttpError(HttpRequest request) {
		HttpResponse response = request.createErrorResponse(
				HttpResponse.STATE_FAILED, request);
		try {
			HttpThread.postHttpFinish(request, response);
		} catch (HttpOperateException e) {
			e.printStackTrace();
			throw new RuntimeException("崩溃了");
		}
		request.onPostExecute(false);
		return response;
	}

	/**
	 * Order of notification: the filter's onBeginFilter, then the request's own listener, then
	 * each duplicate in list order.
	 */
	protected static void postHttpBegin(final HttpRequest request)
			throws HttpOperateException {
		HttpFilterListener httpFilterListener = HttpConnector
				.getHttpFilterListener();
		if (null != httpFilterListener) {
			httpFilterListener.onBeginFilter(request);
		}
		updateHttpBegin(request);
		List<HttpRequest> httpTaskList = request.getSameRequestList();
		for (int i = 0; i < httpTaskList.size(); i++) {
			PALog.w(TAG, "httpFrame  "
					+ request.getClass().getSimpleName() + "  threadName:"
					+ Thread.currentThread().getName() + " postHttpBegin 累加监听回调");
			updateHttpBegin(httpTaskList.get(i));
		}
	}

	protected static void updateHttpBegin(final HttpRequest httpRequest)
			throws HttpOperateException {
		PALog.i(TAG, "httpFrame  "
				+ httpRequest.getClass().getSimpleName() + "  threadName:"
				+ Thread.currentThread().getName() + "  开始监听回调  url:"
				+ httpRequest.getUrl());
		// Only listeners of type HttpListener receive onHttpBegin. Other listener types are
		// skipped without notice.
		if (httpRequest.getHttpListener() instanceof HttpListener) {
			Handler handler = httpRequest.getHandler();
			final HttpListener httpLinstener = (HttpListener) httpRequest
					.getHttpListener();
			// With a handler, the callback is queued to the handler's thread and any exception it
			// throws stays there. Without one, it runs on the caller's thread and an exception is
			// wrapped in HttpOperateException.
			if (null != handler) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						httpLinstener.onHttpBegin(httpRequest);
					}
				});
			} else {
				try {
					httpLinstener.onHttpBegin(httpRequest);
				} catch (Exception e) {
					throw new HttpOperateException(e);
				}
			}
		}
	}

	/**
	 * The primary request receives the response object as given. Each duplicate is updated with
	 * isSameRequest true, so it receives createSameResponse called with that duplicate.
	 */
	public static void postHttpFinish(final HttpRequest httpTask,
			final HttpResponse httpResponse) throws HttpOperateException {

		HttpFilterListener httpFilterListener = HttpConnector
				.getHttpFilterListener();
		if (null != httpFilterListener) {
			httpFilterListener.onFinishFilter(httpTask);
		}

		updateHttpFinish(httpTask, httpResponse, false);

		List<HttpRequest> httpTaskList = httpTask.getSameRequestList();
		for (int i = 0; i < httpTaskList.size(); i++) {
			PALog.w(TAG, "httpFrame  "
					+ httpTask.getClass().getSimpleName() + "  threadName:"
					+ Thread.currentThread().getName() + "  postHttpFinish 累加监听回调");
			updateHttpFinish(httpTaskList.get(i), httpResponse, true);
		}
	}

	public static void updateHttpFinish(final HttpRequest httpTask,
			final HttpResponse httpResponse, final boolean isSameRequest)
			throws HttpOperateException {
		PALog.d(TAG, "httpFrame  "
				+ httpTask.getClass().getSimpleName() + "  threadName:"
				+ Thread.currentThread().getName() + "  结束监听回调  httpResponse:"
				+ httpResponse.toString());
		// Listeners that are not HttpSimpleListener get no finish callback.
		if (httpTask.getHttpListener() instanceof HttpSimpleListener) {
			Handler handler = httpTask.getHandler();
			final HttpSimpleListener httpLinstener = httpTask
					.getHttpListener();
			if (null != handler) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (isSameRequest) {
							httpLinstener.onHttpFinish(httpResponse
									.createSameResponse(httpTask));
						} else {
							httpLinstener.onHttpFinish(httpResponse);
						}
					}
				});
			} else {
				try {
					// With no handler on the main thread, the callback runs on a new thread so the
					// main thread is not blocked. Exceptions thrown on that new thread are not
					// caught by this try block.
					if (Looper.getMainLooper() == Looper.myLooper()) {
						// 防止 堵主线程 而且无法关闭 无handler的监听就开启新线程（记得自己设置handler）
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (isSameRequest) {
									httpLinstener
											.onHttpFinish(httpResponse
													.createSameResponse(httpTask));
								} else {
									httpLinstener
											.onHttpFinish(httpResponse);
								}
							}
						}).start();
					} else {
						// On a background thread without a handler, the callback runs
						// synchronously, so the worker waits until it returns.
						if (isSameRequest) {
							httpLinstener
									.onHttpFinish(httpResponse
											.createSameResponse(httpTask));
						} else {
							httpLinstener.onHttpFinish(httpResponse);
						}
					}
				} catch (Exception e) {
					throw new HttpOperateException(e);
				}
			}
		}
	}

	/**
	 * Reports progress only when sumLength > 0. A zero or negative total sends no callbacks.
	 */
	public static void postUploadProgress(final HttpRequest mHttpTask,
			long uploadLength, long sumLength) throws HttpOperateException {
		if (sumLength > 0) {
			// The cast applies to uploadLength before the division, so the division is done in
			// float and the result is a percentage. Example: 512 of 2048 gives 0.25 × 100 = 25.0.
			float progress = (float) uploadLength / sumLength * 100;
			updateUploadProgress(mHttpTask, progress, uploadLength, sumLength);
			List<HttpRequest> httpTaskList = mHttpTask.getSameRequestList();
			for (int i = 0; i < httpTaskList.size(); i++) {
				PALog.w(TAG, "httpFrame  "
						+ mHttpTask.getClass().getSimpleName() + "  threadName:"
						+ Thread.currentThread().getName() + "  postUploadProgress 累加监听回调");
				updateUploadProgress(httpTaskList.get(i), progress, uploadLength,
						sumLength);
			}

		}
	}

	/**
	 * The downloadLength parameter carries whatever length the caller passes; postUploadProgress
	 * passes its uploadLength.
	 */
	public static void updateUploadProgress(final HttpRequest httpRequest,
			final float percent, final long downloadLength, final long sumLength)
			throws HttpOperateException {
		PALog.d(TAG, "httpFrame  "
				+ httpRequest.getClass().getSimpleName() + "  threadName:"
				+ Thread.currentThread().getName() + " 进度监听回调  Length:" + downloadLength
				+ "  sumLength:" + sumLength);
		if (httpRequest.getHttpListener() instanceof HttpProgressListener) {
			Handler handler = httpRequest.getHandler();
			final HttpProgressListener httpLinstener = (HttpProgressListener) httpRequest
					.getHttpListener();
			if (null != handler) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						httpLinstener.onProgress(httpRequest, percent,
								downloadLength, sumLength);
					}
				});
			} else {
				try {
					httpLinstener.onProgress(httpRequest, percent,
							downloadLength, sumLength);
				} catch (Exception e) {
					throw new HttpOperateException(e);
				}
			}
		}
	}

	public HttpThreadListener getHttpThreadListener() {
		return mHttpThreadListener;
	}

}
