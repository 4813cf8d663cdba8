/*
 * Turns a request's status code into a listener callback and posts it to the Android main thread
 * through one static Handler bound to the main looper.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConnectStatusNotifier {

	public static final int MSG_STATUS_START_CONN = 1;// 开启链接并且开始发送数据
	public static final int MSG_STATUS_SUCCESS_CONN = 2;// 数据发送成功
	public static final int MSG_STATUS_ERROR_CONN = 3;// 数据发送失败

	private static final String TAG = ConnectStatusNotifier.class.getName();
	/**
	 * Shared by every instance; because it is bound to the main looper, callbacks run on the UI
	 * thread whichever thread calls postStatus.
	 */
	private static Handler myHandler = new Handler(Looper.getMainLooper());
	private Context context;

	public ConnectStatusNotifier(Context context) {
		this.context = context;
	}

	public void postStatus(final MsgRequest sendMessage,
			final BaseMessage message) {
		// The status is read once, before posting, so a later status change does not alter which
		// callback is queued. The listener itself is fetched again inside run.
		final int currentStatus = sendMessage.getStatus();

		if (sendMessage.getMsgListener() != null) {
			// A status other than the three constants produces no callback, and so does a null
			// listener.
			switch (currentStatus) {
			case MSG_STATUS_START_CONN:
				myHandler.post(new Runnable() {
					@Override
					public void run() {
						sendMessage.getMsgListener().onStartConnect();
					}
				});
				break;
			case MSG_STATUS_SUCCESS_CONN:
				myHandler.post(new Runnable() {
					@Override
					public void run() {
						sendMessage.getMsgListener().onConnectSuccess();
					}
				});
				break;
			case MSG_STATUS_ERROR_CONN:
				myHandler.post(new Runnable() {
					@Override
					public void run() {
						sendMessage.getMsgListener().onConnectError();
					}
				});
				break;
			}
		}
	}
}
