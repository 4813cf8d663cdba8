/*
 * Moves HTTP results from whatever thread reports them onto the thread of a Looper and turns them
 * into callbacks. Each send method packs its data into a Message and posts it through a private
 * Handler. handleMessage then unpacks it by message type and calls onStart, onSuccess, onFailure,
 * onFinish and the other hooks. Subclasses must supply the string success, integer failure and
 * finish callbacks; the rest only log by default. The Looper is fixed at construction, so
 * callbacks run on that thread whichever thread OkHttp used.
 */
package com.quanorio.stock.trade.net.reponse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quanorio.stock.trade.logs.Logger;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

/**
 * http 的处理的
 * 
 */
public abstract class HttpResponseHandler implements HttpResponseListener {

	public static final String F_MSG_UNKNOWN = "获取数据失败,请检查网络！";
	public static final int F_CODE_UNKNOWN = -1;
	public static final String F_MSG_SOCKET_TIMEOUT = "网络读取超时！";
	public static final int F_CODE_SOCKET_TIMEOUT = 408;

	public static final int F_CODE_CONNECT_ERROR = 601;
	public static final String F_MSG_CONNECT_ERROR = "无法连接服务器！";
	private static final String TAG = HttpResponseHandler.class.getName();

	protected static final int SUCCESS_MESSAGE = 0;

	protected static final int FAILURE_MESSAGE = 1;

	protected static final int START_MESSAGE = 2;

	protected static final int FINISH_MESSAGE = 3;

	protected static final int PROGRESS_MESSAGE = 4;

	protected static final int RETRY_MESSAGE = 5;

	protected static final int CANCEL_MESSAGE = 6;

	private ResponderHandler handler;

	/**
	 * Static nested class holding the responder; it forwards every message it receives to the
	 * responder's handleMessage.
	 */
	static class ResponderHandler extends Handler {

		private final HttpResponseHandler mResponder;

		ResponderHandler(HttpResponseHandler mResponder) {
			this.mResponder = mResponder;
		}

		ResponderHandler(HttpResponseHandler mResponder, Looper looper) {
			super(looper);
			this.mResponder = mResponder;
		}

		@Override
		public void handleMessage(Message msg) {
			mResponder.handleMessage(msg);
		}
	}

	

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so this must be built on
	 * a thread that has one, such as the main thread.
	 */
	public HttpResponseHandler() {
			handler = new ResponderHandler(this);
	}

	/**
	 * A null looper falls back to the constructing thread's Looper.
	 */
	public HttpResponseHandler(Looper looper) {
		if (looper != null) {
			handler = new ResponderHandler(this, looper);
		} else {
			handler = new ResponderHandler(this);

		}
	}

	public void onStart() {
		Logger.debug(TAG, "start request!");
	}

	public void onReceiving(int allLength, int length) {
		Logger.debug(TAG, "total :" + allLength + ", received : " + length);
	}


	public void onRetry(int retryTimes) {
		Logger.debug(TAG, "retry times :" + retryTimes);
	}

	public void onCancel() {
		Logger.debug(TAG, "cancel request!");
	}

	public void onFailure(HttpResponse response, Exception e) {
		Logger.debug(TAG, "onFailure detail");
	};

	public abstract void onFailure(int statusCode, String content);
	public abstract void onSuccess(String content);
	public abstract void onFinish();
	public void onSuccess(Bitmap bitmap) {
		Logger.debug(TAG, "on Bitmap");
	};



	/**
	 * Payload layouts: success is [ContentType, String or Bitmap], failure is [Integer code,
	 * String message, HttpResponse, Exception], progress is [total, received] and retry is
	 * [count]; start, finish and cancel carry none.
	 */
	protected void handleMessage(Message msg) {
		Object response;

		switch (msg.what) {
		case SUCCESS_MESSAGE:
			response = ((Object[]) msg.obj);
			HttpResponse.ContentType contentType = (HttpResponse.ContentType) ((Object[]) msg.obj)[0];
			if (contentType == HttpResponse.ContentType.STRING) {
				onSuccess((String) ((Object[]) response)[1]);
			} else if (contentType == HttpResponse.ContentType.IMAGE) {
				onSuccess((Bitmap) ((Object[]) response)[1]);
			}
			break;
		case FAILURE_MESSAGE:
			response = ((Object[]) msg.obj);
			// Both failure callbacks run, first the one with code and message, then the one with
			// the raw response and exception, either of which may be null.
			onFailure(((Integer) ((Object[]) response)[0]).intValue(),
					(String) ((Object[]) response)[1]);
			onFailure((HttpResponse) ((Object[]) response)[2],
					(Exception) ((Object[]) response)[3]);
			break;
		case START_MESSAGE:
			onStart();
			break;
		case FINISH_MESSAGE:
			onFinish();
			break;
		case PROGRESS_MESSAGE:
			response = ((Object[]) msg.obj);
			onReceiving(((Integer) ((Object[]) response)[0]).intValue(),
					((Integer) ((Object[]) response)[1]).intValue());
			break;
		case RETRY_MESSAGE:
			response = ((Object[]) msg.obj);
			onRetry(((Integer) ((Object[]) response)[0]).intValue());
			break;
		case CANCEL_MESSAGE:
			onCancel();
			break;
		default:
			break;
		}
	}

	protected void sendMessage(Message msg) {
		// Messages sent from an interrupted thread are dropped, so a callback such as finish may
		// not arrive.
		if (!Thread.currentThread().isInterrupted()) {
			handler.sendMessage(msg);
		}
	}

	@Override
	public void sendCancelMessage() {
		sendMessage(handler.obtainMessage(CANCEL_MESSAGE, null));
	}

	@Override
	public void sendStartMessage() {
		sendMessage(handler.obtainMessage(START_MESSAGE, null));
	}

	@Override
	public void sendFailureMessage(HttpResponse response, Exception e) {
		// A response takes precedence over the exception and its own status code and message are
		// reported; for example, a 500 reply gives code 500.
		if (response != null) {
			int statusCode = response.getStatusCode();
			String content = response.getResponseMsg();
			sendMessage(handler.obtainMessage(FAILURE_MESSAGE, new Object[] {
					Integer.valueOf(statusCode), content, response, e }));
		} else if (e != null) {
			// Without a response, the exception type picks the code. A read timeout gives 408 with
			// the timeout text, a ConnectException gives 601, and anything else gives -1 with the
			// generic network text.
			if (e instanceof SocketTimeoutException) {

				sendMessage(handler.obtainMessage(
						FAILURE_MESSAGE,
						new Object[] {
								Integer.valueOf(F_CODE_SOCKET_TIMEOUT),
								F_MSG_SOCKET_TIMEOUT, response, e }));
			} else if (e instanceof ConnectException) {
				sendMessage(handler.obtainMessage(
						FAILURE_MESSAGE,
						new Object[] {
								Integer.valueOf(F_CODE_CONNECT_ERROR),
								F_MSG_CONNECT_ERROR, response, e }));
			} else {
				sendMessage(handler.obtainMessage(FAILURE_MESSAGE,
						new Object[] { Integer.valueOf(F_CODE_UNKNOWN),
								F_MSG_UNKNOWN, response, e }));
			}
		} else {
			// With neither a response nor an exception, the generic -1 failure is still sent, so
			// the failure callbacks still run.
			sendMessage(handler.obtainMessage(FAILURE_MESSAGE, new Object[] {
					Integer.valueOf(F_CODE_UNKNOWN), F_MSG_UNKNOWN, response,
					e }));
		}
	}

	@Override
	public void sendProgressMessage(int allLength, int at) {
		sendMessage(handler.obtainMessage(PROGRESS_MESSAGE, new Object[] {
				Integer.valueOf(allLength), Integer.valueOf(at) }));

	}

	@Override
	public void sendFinishMessage() {
		sendMessage(handler.obtainMessage(FINISH_MESSAGE, null));

	}

	@Override
	public void sendRetryMessage(int retryTimes) {
		sendMessage(handler.obtainMessage(RETRY_MESSAGE, new Object[] { Integer
				.valueOf(retryTimes) }));

	}

	@Override
	public void sendResponseMessage(HttpResponse response) {
		// Only status 200 counts as success; any other code, including other 2xx codes such as
		// 204, is reported as a failure built from the response.
		if (response.getStatusCode() == 200) {
			if (response.getContentType() == HttpResponse.ContentType.STRING) {

				sendSuccessMessage(response.getContentType(),
						response.getResponseContent());
			} else if (response.getContentType() == HttpResponse.ContentType.IMAGE) {
				// Image bodies are decoded here, on the sending thread, so the Looper thread
				// receives an already decoded Bitmap.
				byte[] responseBody = response.getResponseBody();
				Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0,
						responseBody.length);
				sendSuccessMessage(response.getContentType(), bitmap);
			}
		} else {
			sendFailureMessage(response, null);
		}
	}

	@Override
	public void sendSuccessMessage(HttpResponse.ContentType contentType, Object content) {
		sendMessage(handler.obtainMessage(SUCCESS_MESSAGE, new Object[] {
				contentType, content }));

	}

}
