/*
 * Requests article data for a news page: a paged comment list, posting a comment, article details
 * looked up by page URL, and liking a comment. Each method sends a JsonRequest parsed into its
 * result class and routes success to an empty hook that subclasses override. getNewsInfo is
 * guarded by isRequestingNewsInfo, so one instance has at most one such lookup in flight, and the
 * flag is cleared in onEnd. Failures go to the base listener with nothing added here.
 */
package com.quanorio.tougu.presenter;

import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.comment.CommentListResult;
import com.quanorio.tougu.net.result.comment.DoCommentResult;
import com.quanorio.tougu.net.result.comment.DoPraiseResult;
import com.quanorio.tougu.net.result.info.NewsInfoResult;
import com.quanorio.tougu.utils.StringUtils;

import java.util.Locale;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

public abstract class IArticlePresenter extends RequestPresenter {

	/**
	 * Set when getNewsInfo sends and cleared in that request's onEnd. While it is set, further
	 * getNewsInfo calls return without any callback.
	 */
	private boolean isRequestingNewsInfo = false;
	public IArticlePresenter(RequestSender vImpl) {
		super(vImpl);
	}
	/**
	 * loadType is not sent to the server; it is only handed back to onCommentListSuccess.
	 * Locale.US keeps the %d values in ASCII digits whatever the device locale.
	 */
	public void getCommentList(final int loadType,String appid, 
			String appItemid, int pageSize, int page, int order){
		String url = String.format(Locale.US, "https://sslapi.stockapp.example/comments/news/index.php/commentslist?appId=%s&appItemid=%s&pageSize=%d&page=%d&frm=1&order=%d",appid,appItemid,pageSize,page,order);
		// 0 = GET
		JsonRequest<CommentListResult> request = new JsonRequest<CommentListResult>(
				0, url,
				new RequestHandlerListener<CommentListResult>(getContext()) {
					@Override
					public void onSuccess(String url,CommentListResult response) {
						onCommentListSuccess(loadType,response);
					}

					@Override
					public void onStart(Request request) {
						super.onStart(request);
					}

					@Override
					public void onFailure(String url, int errorNo,
							String strMsg, Object response) {
						super.onFailure(url, errorNo, strMsg, response);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
					}
				}, CommentListResult.class);
		send(request);
	}
	public void onCommentListSuccess(int loadType,CommentListResult result){}
	/**
	 * params are sent as the POST body; only appid goes in the URL.
	 */
	public void doComment(String appid,Map<String, String> params){
		String url = String.format(Locale.US, "https://sslapi.stockapp.example/comments/news/index.php/comment?appid=%s",appid);
		// 1 = POST
		JsonRequest<DoCommentResult> request = new JsonRequest<DoCommentResult>(
				1, url,params,
				new RequestHandlerListener<DoCommentResult>(getContext()) {
					@Override
					public void onSuccess(String url,DoCommentResult response) {
						// The server message is toasted for any non-null response, but
						// onDoCommentSuccess fires only when the return code is 1.
						if(response!=null){
							MyApplication.get().makeShortToast(response.getMessage());
							if(response.getReturnCode()==1){
								onDoCommentSuccess();
							}
						}
					}

					@Override
					public void onStart(Request request) {
						super.onStart(request);
						showDialog(request);
					}

					@Override
					public void onFailure(String url, int errorNo,
							String strMsg, Object response) {
						super.onFailure(url, errorNo, strMsg, response);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						hideDialog(request);
					}
				}, DoCommentResult.class);
		send(request);
	}
	public void onDoCommentSuccess(){}
	
	public void getNewsInfo(final int getNewsType,final String url){
		if(StringUtils.isEmpty(url) || isRequestingNewsInfo){
			return;
		}
		isRequestingNewsInfo = true;
		// Drops the query string before the lookup, so "a/b.html?x=1" becomes "a/b.html". Because
		// the test is end > 0, a URL that starts with "?" is sent unchanged.
		int end = url.indexOf("?");
		String path = url;
		if(end > 0){
			path = url.substring(0, end);
		}
		String apiurl = String.format("https://mapp.stockapp.example/json/news/getNewsByUrl?url=%s", path);
		JsonRequest<NewsInfoResult> request = new JsonRequest<NewsInfoResult>(
				0, apiurl,
				new RequestHandlerListener<NewsInfoResult>(getContext()) {
					@Override
					public void onSuccess(String requestUrl,NewsInfoResult response) {
						// Passes the caller's original url, query included, not the trimmed path.
						onNewsInfoSuccess(getNewsType,url,response);
					}

					@Override
					public void onStart(Request request) {
						super.onStart(request);
					}

					@Override
					public void onFailure(String url, int errorNo,
							String strMsg, Object response) {
						super.onFailure(url, errorNo, strMsg, response);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						// Clearing the flag here is what lets the next getNewsInfo call through.
						isRequestingNewsInfo = false;
					}
				}, NewsInfoResult.class);
		send(request);
	}
	public void onNewsInfoSuccess(int getNewsType,String url,NewsInfoResult result){}
	
	/**
	 * itemInfo is not sent to the server; it is handed back with the result so the hook knows
	 * which comment the like was for.
	 */
	public void doPraise(final CommentListResult.CommentItem itemInfo,String appid,String appItemid,String commentid){
		String url = String.format("https://sslapi.stockapp.example/comments/news/index.php/support?appId=%s&appItemid=%s&commentId=%s",appid,appItemid,commentid);
		JsonRequest<DoPraiseResult> rquest = new JsonRequest<DoPraiseResult>(0, url, new RequestHandlerListener<DoPraiseResult>(getContext()) {
			@Override
			public void onSuccess(String url, DoPraiseResult response) {
				onDoPraiseSuccess(itemInfo,response);
			}

			@Override
			public void onStart(Request request) {
				super.onStart(request);
			}

			@Override
			public void onFailure(String url, int errorNo, String strMsg, Object response) {
				super.onFailure(url, errorNo, strMsg, response);
			}

			@Override
			public void onEnd(Request request) {
				super.onEnd(request);
			}
		}, DoPraiseResult.class);
		send(rquest);
	}
	public void onDoPraiseSuccess(CommentListResult.CommentItem itemInfo,DoPraiseResult result){}

}
