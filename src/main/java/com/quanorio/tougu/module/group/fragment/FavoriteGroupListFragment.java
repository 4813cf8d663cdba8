/*
 * Lists the user's favorite groups on top of GroupListFragment. getRequest asks the favorites URL
 * for page curPage with all portfolios. getItems, getCurrentPage and getTotalPages read the
 * FavoriteGroupResult, and when its data is null they fall back to the module list of an empty
 * FavoriteGroupData and to page 1. A receiver registered in onAttach and unregistered in onDetach
 * listens for favorite broadcasts and removes a cancelled group from the shared items list.
 * dealItemView changes the top spacing of rows from position 3 on.
 */
package com.quanorio.tougu.module.group.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.group.Urls;
import com.quanorio.tougu.module.group.jsonbean.AdviserGroupItem;
import com.quanorio.tougu.module.group.jsonbean.FavoriteGroupResult;
import com.quanorio.tougu.net.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JsonRequest;

public class FavoriteGroupListFragment extends GroupListFragment {

	/**
	 * Created and registered in onAttach; onDetach unregisters it only if it was set.
	 */
	private InnerReceiver innerReceiver;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		innerReceiver = new InnerReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"JRJ_ACTION_FAVORITED");
		intentFilter.addAction("JRJ_ACTION_FAVORITED_CANCEL");
		activity.registerReceiver(innerReceiver, intentFilter);
	}

	@Override
	public synchronized void onDetach() {
		super.onDetach();
		if (innerReceiver != null) {
			getActivity().unregisterReceiver(innerReceiver);
		}
	}

	@Override
	protected <T> Request<T> getRequest() {
		String url = Urls.FAVORITES;
		Map<String, String> params = new HashMap<String, String>();
		// curPage comes from the base class paging.
		params.put("currentPageNo", "" + curPage);
		params.put("showAllPortfolio", "true");
		JsonRequest<T> request = new JsonRequest<>(
				0, url, params, null, FavoriteGroupResult.class);
		return request;
	}

	@Override
	protected void dealItemView(View v, int pos, int type) {
		super.dealItemView(v, pos, type);
		// Rows before position 3 keep the base layout. From position 3 on, the top space turns
		// transparent: type 0 hides the spacer and uses a space_10 top margin, while any other
		// type shows it with space_19.
		if (pos >= 3) {
			v.findViewById(R.id.view_top_space).setBackgroundColor(
					Color.TRANSPARENT);
			View imgview = v.findViewById(R.id.imageView29);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgview
					.getLayoutParams();
			if (type == 0) {
				if (params != null) {
					params.setMargins(
							(int) getResources().getDimension(R.dimen.space_13),
							(int) getResources().getDimension(R.dimen.space_10),
							0, 0);
					imgview.setLayoutParams(params);

				}
				v.findViewById(R.id.view_top_space).setVisibility(View.GONE);
			} else {
				if (params != null) {
					params.setMargins(
							(int) getResources().getDimension(R.dimen.space_13),
							(int) getResources().getDimension(R.dimen.space_19),
							0, 0);
					imgview.setLayoutParams(params);
				}
				v.findViewById(R.id.view_top_space).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected List<AdviserGroupItem> getItems(Object data) {
		// A null data block yields the module list of a new, empty FavoriteGroupData instead of
		// failing.
		return ((FavoriteGroupResult) data).getData() == null ? new FavoriteGroupResult.FavoriteGroupData()
				.getModuleList() : ((FavoriteGroupResult) data).getData()
				.getModuleList();
	}

	@Override
	protected int getCurrentPage(Object data) {
		return ((FavoriteGroupResult) data).getData() == null ? 1
				: ((FavoriteGroupResult) data).getData().getCurrentPageNo();
	}

	@Override
	protected int getTotalPages(Object data) {
		return ((FavoriteGroupResult) data).getData() == null ? 1
				: ((FavoriteGroupResult) data).getData().getPages();
	}

	/**
	 * Linear scan by pid that returns the first matching index, or -1 when no group matches.
	 */
	private int indexOf(int groupID) {
		for (int i = 0; i < items.size(); i++) {
			AdviserGroupItem groupItem = items.get(i);
			if (groupItem.getPid() == groupID)
				return i;
		}
		return -1;
	}

	class InnerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the groupid extra gives 0, which is looked up like any other id.
			int groupId = intent.getIntExtra("groupid", 0);
			int pos = indexOf(groupId);
			// A group is removed only when it is in the list and the action is the cancel action;
			// a favorited broadcast leaves the list as it is.
			if (pos != -1
					&& intent.getAction().equals(
							"JRJ_ACTION_FAVORITED_CANCEL")) {
				items.remove(pos);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
