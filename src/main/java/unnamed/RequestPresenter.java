package unnamed;

import android.content.Context;

import com.quanorio.tougu.net.Request;

/**
 * Forwards request and UI calls to a RequestSender. With the no-arg constructor mVImpl stays null
 * and every forwarding call throws.
 */
public class RequestPresenter {

	/**
	 * The class never sets this flag itself; callers must keep it up to date.
	 */
	public boolean requesting = false; //请求状态

	public RequestSender mVImpl;

	public RequestPresenter(RequestSender mVImpl) {
		this.mVImpl = mVImpl;
	}

	public RequestPresenter() {
	}

	public Context getContext() {
		return mVImpl.getContext();
	}

	public void send(Request request) {
		Logger2.info("Request",request.getUrl());
		mVImpl.send(request);
	}

	public void cancel(Request request){
		Logger2.info("Request", request.getUrl());
		mVImpl.cancel(request);
	}

	public void showDialog(Request request) {
		mVImpl.showDialog(request);
	}

	public void showDialog(Request request, String message) {
		mVImpl.showDialog(request, message);
	}

	public void hideDialog(Request request) {
		mVImpl.hideDialog(request);
	}

	public void showLoading(Request request) {
		mVImpl.showLoading(request);
	}

	public void hideLoading(Request request) {
		mVImpl.hideLoading(request);
	}

	public void showToast(String message) {
		mVImpl.showToast(message);
	}

	// 数据加载方式
	public enum LoadMode {

		/**
		 * Load data at the first time you enter.
		 */
		FIRST_LOAD,

		/**
		 * Load data when the user pull down.
		 */
		PULL_TO_REFRESH,

		/**
		 * Load data when the user pull up. This is often used to load more
		 * data.
		 */
		LOAD_MORE;
	}
}
