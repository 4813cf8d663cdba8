/*
 * Handles one comment page reply for IvGroupDetailActivity, writing straight into its commentData,
 * myAdapter, currPage and myListView. Before the page is added, the content of every item is
 * parsed into a spannable summary. It then refreshes the adapter, records the page number and
 * settles the footer and the load-more switch.
 */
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
class CommentPageListener
		extends RequestHandlerListener<CommentListBean> {
	final IvGroupDetailActivity activity;
	final int requestType;
	final int pageId;

	CommentPageListener(IvGroupDetailActivity activity,
			Context context, int requestType, int pageId) {
		super(context);
		this.activity = activity;
		this.requestType = requestType;
		this.pageId = pageId;
	}

	public void onStart(Request request) {
		super.onStart(request);
	}

	public void onEnd(Request request) {
		super.onEnd(request);
	}

	public void onSuccess(String response, CommentListBean result) {
		if (1 == requestType) {
			// The list is cleared before the loop, so a refresh shows only the new page.
			activity.commentData.clear();
		}
		// Each item's rich text is parsed before the rows are added, so the adapter never shows an
		// unparsed entry; null inner arrays are skipped.
		CommentListBean.CommentData[][] rows = result.getListData();
		int rowCount = rows.length;
		// The loop has no condition of its own: it ends only through the return, once every row
		// has been parsed.
		for (int i = 0;; i++) {
			if (i >= rowCount) {
				// Whole rows are added, one list entry per inner array, null rows included; only
				// the parsing skipped the null ones.
				activity.commentData.addAll(java.util.Arrays.asList(result.getListData()));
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
				if (result.getTotalCount() < result.getPageSize()) {
					// For example, totalCount 15 with pageSize 20 turns load-more off, while
					// totalCount 40 leaves the switch as it was.
					activity.myListView.setPullLoadEnable(false);
				}
				return;

			}
			CommentListBean.CommentData[] row = rows[i];
			if (row == null) {
				continue;
			}
			int itemCount = row.length;
			for (int k = 0; k < itemCount; k++) {
				CommentListBean.CommentData item = row[k];
				item.setSummarySpannableString(HtmlUtils.parseRichText(activity, item.getContent()));
			}
		}
	}
}
