/*
 * Loads the logged-in user's followed advisors and the first page of a related advisor list as two
 * separate requests, then pages further through that list on load-more. The two refresh callbacks
 * write into the shared fields touguMyListResult, listDetailResult and msgError, and each one
 * increments endRequest when it finishes. updateView waits until that counter reaches two, so the
 * subclass gets both results together or a single error. Load-more reuses pageNumber and reports
 * through addMoreListView or loadMoreError instead.
 */
package com.quanorio.tougu.module.tougu.presenter;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.tougu.Utils.Urls;
import com.quanorio.tougu.module.tougu.info.IListData;
import com.quanorio.tougu.module.tougu.jsonbean.TouguMainListResult;
import com.quanorio.tougu.module.tougu.jsonbean.TouguMyListResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import unnamed.ApiEndpoints;
import unnamed.ApiRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.UserManager;

/**
 * 我的关注Presenter
 * 
 */
public abstract class TouguAttentionPresenter extends RequestPresenter implements IListData {

	/**
	 * Stays true until the first refresh round succeeds; while true, errors go to the full-screen
	 * error view instead of a toast.
	 */
	public boolean isFirstLoading = true;
	/**
	 * Null means the current round has no error so far; any callback that fails overwrites it, so
	 * the last failure to arrive is the one shown.
	 */
	private String msgError;
	/**
	 * Counts the refresh requests that have finished in this round, and getAllData resets it to
	 * zero.
	 */
	private int endRequest = 0;

	TouguMyListResult touguMyListResult;// 我的投顾

	// 列表初始化变量
	private int pageNumber = 1;
	/**
	 * pageNumber starts at 1 and advances only on success, so after a good refresh it is 2 and the
	 * first load-more asks for page 2 with 20 rows.
	 */
	private int pageSizeForList = 20;
	TouguMainListResult.ListDetailResult listDetailResult;

	public TouguAttentionPresenter(RequestSender asyncClasses) {
		super(asyncClasses);
	}

	/**
	 * 刷新请求数据
	 * */
	@Override
	public void doRequestForRefreash() {
		getAllData();
	}

	@Override
	public void doRequestForLoadMore() {
		getListDataMore();
	}

	/**
	 * 请求所有数据
	 * */
	private void getAllData() {
		// Clears the previous round's count and error before both requests go out, otherwise a
		// stale count could trigger updateView after only one reply.
		endRequest = 0;
		msgError = null;
		// 获取我的关注投顾
		getMyTouguData();
		getListData();
	}

	/**
	 * 获取我的投顾数据
	 * */
	private void getMyTouguData() {
		if (UserManager.getInstance().isLogin()) {
			// This URL fixes page 1 and size 20 in the string, independent of pageSizeForList.
			String url = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/view/focus?passportId=" + UserManager.getInstance().getUserId() + "&pn=1&ps=20";
			send(new ApiRequest<>(0, url, null, new RequestHandlerListener<TouguMyListResult>(getContext()) {

				@Override
				public void onStart(Request request) {
					super.onStart(request);
					// Only this request shows the loading view, so a single spinner covers both
					// requests on first load.
					if (isFirstLoading) {
						showLoading(request);
					}
				}

				@Override
				public void onSuccess(String url, TouguMyListResult data) {
					// A null body or a nonzero retCode becomes an error, using the server message
					// when present and the generic data-error string otherwise.
					if (data == null) {
						msgError = getContext().getString(R.string.tougu_data_error);
					} else if (data.getRetCode() != 0) {
						if (data.getMsg() != null) {
							msgError = data.getMsg();
						} else {
							msgError = getContext().getString(R.string.tougu_data_error);
						}
					} else {
						touguMyListResult = data;
					}
				}

				@Override
				public void onFailure(String url, int errCode, String str, Object obj) {
					super.onFailure(url, errCode, str, obj);
					msgError = str;
				}

				@Override
				public void onEnd(Request request) {
					super.onEnd(request);
					// Counted in onEnd rather than onSuccess so that a failed request still
					// completes the round.
					endRequest++;
					updateView(request);
				}

			}, TouguMyListResult.class));
		}
	}

	/**
	 * 请求列表数据
	 * */
	private void getListData() {
		// Refresh restarts paging from page 1 and drops the previous page, so old rows are never
		// shown with the new header data.
		pageNumber = 1;
		listDetailResult = null;
		// Counts this request as finished without sending it, keeping the two-request tally
		// consistent.
		if (!UserManager.getInstance().isLogin()) {
			endRequest++;
			return;
		}
		send(new ApiRequest<>(0, String.format(Urls.TOUGU_MAIN_VIEW_LIST_OF_MY_URL, UserManager.getInstance().getUserId(), pageNumber, pageSizeForList),
				null, new RequestHandlerListener<TouguMainListResult>(getContext()) {

					@Override
					public void onStart(Request request) {
						super.onStart(request);
					}

					@Override
					public void onSuccess(String url, TouguMainListResult result) {
						if (result == null) {
							msgError = getContext().getString(R.string.tougu_data_error);
						} else if (result.getRetCode() != 0) {
							if (result.getMsg() != null) {
								msgError = result.getMsg();
							} else {
								msgError = getContext().getString(R.string.tougu_data_error);
							}
						} else {
							// Advancing only on success means a failed load-more asks for the same
							// page again next time.
							pageNumber++;
							listDetailResult = result.data;
						}
					}

					@Override
					public void onFailure(String url, int errCode, String str, Object obj) {
						super.onFailure(url, errCode, str, obj);
						msgError = str;
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						endRequest++;
						updateView(request);
					}

				}, TouguMainListResult.class));

	}

	/**
	 * Does not touch endRequest; its completion goes to updateListView, so it never triggers the
	 * two-request refresh path.
	 */
	public void getListDataMore() {
		msgError = null;
		if (!UserManager.getInstance().isLogin()) {
			// Reports a fixed message through the load-more error path without sending anything.
			loadMoreError("获取登录信息失败，请重新刷新");
			return;
		}
		send(new ApiRequest<>(0, String.format(Urls.TOUGU_MAIN_VIEW_LIST_OF_MY_URL, UserManager.getInstance().getUserId(), pageNumber, pageSizeForList),
				null, new RequestHandlerListener<TouguMainListResult>(getContext()) {

					@Override
					public void onStart(Request request) {
						super.onStart(request);
					}

					@Override
					public void onSuccess(String url, TouguMainListResult result) {
						if (result == null) {
							msgError = getContext().getString(R.string.tougu_data_error);
						} else if (result.getRetCode() != 0) {
							if (result.getMsg() != null) {
								msgError = result.getMsg();
							} else {
								msgError = getContext().getString(R.string.tougu_data_error);
							}
						} else {
							pageNumber++;
							listDetailResult = result.data;
						}
					}

					@Override
					public void onFailure(String url, int errCode, String str, Object obj) {
						super.onFailure(url, errCode, str, obj);
						msgError = str;
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						updateListView(request);
					}

				}, TouguMainListResult.class));

	}

	/**
	 * 显示错误信息
	 * */
	private void showError() {
		if (isFirstLoading) {
			showErrorView(msgError);
		} else {
			showToast(msgError);
		}
	}

	private void updateView(Request request) {
		// Example: the first onEnd leaves the count at 1 and nothing happens; the second raises it
		// to 2 and the view is updated once.
		if (endRequest >= 2) {
			// Called before the error check so the subclass can stop its refresh indicator whether
			// the round failed or succeeded.
			onEnd();
			if (msgError != null) {
				showError();
			} else {
				updateView(touguMyListResult, listDetailResult);
				// isFirstLoading is cleared only on success, so after a failed first refresh the
				// next refresh still uses the full-screen loading and error views.
				if (isFirstLoading) {
					hideLoading(request);
					isFirstLoading = false;
				}
			}
		}
	}

	private void updateListView(Request request) {
		if (msgError != null) {
			loadMoreError(msgError);
		} else {
			// listDetailResult holds only the latest page, so the subclass must append it to what
			// it already shows.
			addMoreListView(listDetailResult);
		}
	}

	public abstract void onEnd();

	public abstract void showErrorView(String msgError);

	public abstract void updateView(TouguMyListResult touguMyListResult, TouguMainListResult.ListDetailResult listDetailResult);

	public abstract void addMoreListView(TouguMainListResult.ListDetailResult listDetailResult);

	public abstract void loadMoreError(String msgError);
}
