package com.quanorio.tougu.activity;

import android.content.Context;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.tougu.CommentListBean;
import com.quanorio.tougu.utils.HtmlUtils;

/**
 * Response listener for one page of comments; requestType 1 replaces the list, any other value
 * appends the page.
 */
class IvGroupDetailActivity$9
		extends RequestHandlerListener<CommentListBean> {
	final IvGroupDetailActivity activity;
	final int requestType;
	final int pageId;

	IvGroupDetailActivity$9(IvGroupDetailActivity paramIvGroupDetailActivity,
			Context paramContext, int paramInt1, int paramInt2) {
		super(paramContext);
		activity = paramIvGroupDetailActivity;
		requestType = paramInt1;
		pageId = paramInt2;
	}

	public void onStart(Request paramRequest) {
		super.onStart(paramRequest);
	}

	public void onEnd(Request paramRequest) {
		super.onEnd(paramRequest);
	}

	public void onSuccess(String paramString, CommentListBean paramCommentListBean) {
		if (1 == requestType) {
			activity.commentData.clear();
		}
		// Each item's rich text is parsed before the rows are added, so the adapter never shows an
		// unparsed entry; null inner arrays are skipped.
		CommentListBean.CommentData[][] arrayOfCommentData = paramCommentListBean.getListData();
		int j = arrayOfCommentData.length;
		for (int i = 0;; i++) {
			if (i >= j) {
				activity.commentData.addAll(java.util.Arrays.asList(paramCommentListBean.getListData()));
				activity.myAdapter.notifyDataSetChanged();
				// currPage advances only after a successful load, so a failed load-more retries
				// the same page.
				activity.currPage = pageId;
				// Only a load-more request leaves the footer spinning; a refresh does not call
				// stopLoadMore.
				if (requestType != 1) {
					activity.myListView.stopLoadMore();
				}
				// A total below one page size means everything fits on this page, so load-more is
				// turned off.
				if (paramCommentListBean.getTotalCount() < paramCommentListBean.getPageSize()) {
					activity.myListView.setPullLoadEnable(false);
				}
				return;

			}
			CommentListBean.CommentData[] arrayOfCommentData2 = arrayOfCommentData[i];
			if (arrayOfCommentData2 == null) {
				continue;
			}
			int l = arrayOfCommentData2.length;
			for (int k = 0; k < l; k++) {
				CommentListBean.CommentData localCommentData = arrayOfCommentData2[k];
				localCommentData.setSummarySpannableString(HtmlUtils.parseRichText(activity, localCommentData.getContent()));
			}
		}
	}
}
