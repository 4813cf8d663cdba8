/*
 * Shows the video history of one room as a paged list and opens a tapped entry's video in whatever
 * app handles it. onCreate reads roomId from the arguments and either registers a broadcast
 * receiver or finishes the activity; onCreateView then builds the list through init. getRequest
 * formats the room URL with the videoId cursor, onReceive appends each returned page to
 * historyList, and MyAdapter draws rows straight from that list. onRefreshPrepear resets the
 * cursor to -1, while each non-empty page moves it to its last item's id.
 */
package com.quanorio.tougu.module.tougu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.module.tougu.Utils.Urls;
import com.quanorio.tougu.module.tougu.jsonbean.TouguVideoHistoryResult;
import com.quanorio.tougu.net.Request;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonRequest;
import unnamed.ListAdapter;

/*
 * 视频列表
 * 
 */
public class TouguVideoListFragment extends XListFragment {
	// 房间id
	private String roomId;
	/**
	 * Same instance that init hands to MyAdapter; the adapter's getCount, getItem and getView read
	 * this field directly, and onReceive changes it before each notifyDataSetChanged.
	 */
	List<TouguVideoHistoryResult.LiveHistoryListItem> historyList;
	MyAdapter adapter;
	/**
	 * Only values of 0 or more are sent; -1 makes getRequest ask for the first page.
	 */
	int videoId = -1; // 视频id，只有第一次传-1，当加载更多是传当前所加载的最后一项的id。
	boolean isSetEmptyView = false;
	LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		this.inflater = inflater;
		init();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing arguments bundle leaves roomId null; null and an empty string both lead to
			// finish() below, and no receiver is registered.
			roomId = bundle.getString("roomId", "");
		}
		if (roomId != null && !"".equals(roomId)) {
			registerBroadcastReceiver();
		} else {
			getActivity().finish();
		}

	}

	/**
	 * 初始化listview
	 */
	private void init() {
		historyList = new ArrayList<TouguVideoHistoryResult.LiveHistoryListItem>();
		adapter = new MyAdapter(getContext(), historyList);
		mList.setAdapter(adapter);
		// Load-more stays off until onReceive gets a non-empty page.
		mList.setPullLoadEnable(false);
		mList.setDivider(new ColorDrawable(getResources().getColor(R.color.background_efeff4)));
		mList.setDividerHeight(1);
		mList.setVerticalScrollBarEnabled(false);
		long refreshTime = getRefreshTime("refresh_live_rank_list");
		mList.setRefreshTime(refreshTime);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TouguVideoHistoryResult.LiveHistoryListItem obj = (TouguVideoHistoryResult.LiveHistoryListItem) parent.getAdapter().getItem(position);
				// Items with an empty video URL are ignored; a valid item opens its video in a player.
				if (obj != null && !"".equals(obj.getVideoUrl())) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(obj.getVideoUrl()), "video/*");
					startActivity(intent);
				}
			}
		});

		setEmptyView();
	}

	private void setEmptyView() {
		if (!isSetEmptyView) {
			emptyTv.setText("暂无数据");
			mList.setEmptyView(empty);
			isSetEmptyView = true;
		}

	}

	@Override
	protected <T> Request<T> getRequest() {
		String friendListUrl = String.format(Urls.TOUGU_VIDEO_HISTORY_LIST, roomId);
		// Example: after a page whose last item has videoId 57, the formatted room URL gets
		// ?videoId=57 appended; with -1 it is sent as is.
		if (videoId >= 0) {
			friendListUrl += ("?videoId=" + videoId);
		}
		return getLiveHistoryListService(friendListUrl);
	}

	public Request getLiveHistoryListService(String url) {
		// The response is parsed into TouguVideoHistoryResult, the type onReceive casts its result
		// to.
		return new JsonRequest<TouguVideoHistoryResult>(0, url, null, TouguVideoHistoryResult.class);
	}

	@Override
	protected void onRefreshPrepear() {
		// Resetting the cursor makes the next getRequest fetch from the start.
		videoId = -1;
	}

	@Override
	protected void onLoadMorePrepear() {

	}

	@Override
	protected void onReceive(boolean success, String errorMessage, Object result) {
		// The first argument tells a load-more: a refresh clears the list and notifies the adapter,
		// so an empty answer leaves no stale rows.
		if (!success) {
			// On failure the rows are dropped and the adapter notified, so the list falls back to
			// the empty view set in setEmptyView.
			mList.setRefreshTime(getRefreshTime("refresh_live_rank_list"));
			historyList.clear();
			adapter.notifyDataSetChanged();
		}

		// Checked apart from success, so any non-null result is still parsed.
		if (result != null) { // 进一步判断

			TouguVideoHistoryResult bean = (TouguVideoHistoryResult) result;
			if (bean != null) {
				List<TouguVideoHistoryResult.LiveHistoryListItem> data = bean.getData();
				// 业务接口判断

				if (data != null && data.size() > 0) {
					// New items are appended; a refresh has cleared historyList above.
					historyList.addAll(data);
					adapter.notifyDataSetChanged();
					// The last item's videoId becomes the cursor; if a page ends with 57, the next
					// load-more requests ?videoId=57.
					videoId = data.get(data.size() - 1).videoId;
					mList.setPullLoadEnable(true);
				} else {
					// A missing or empty page turns load-more off, which ends paging.
					mList.setPullLoadEnable(false);
				}
				mList.setRefreshTime(getRefreshTime("refresh_coupons_list"));

			}
		}

	}

	/**
	 * 分组权限变动
	 */
	private BroadcastReceiver mBroadcastReceiver;

	/**
	 * The receiver is created once and registered on the host activity only when roomId is set; a
	 * JRJ_GROUP_CHANGE_ACTION broadcast starts an auto-refresh of the list.
	 */
	private void registerBroadcastReceiver() {
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent.getAction().equals("JRJ_GROUP_CHANGE_ACTION")) {
						mList.startAutoRefresh();
					}
				}
			};
		}
		IntentFilter filter = new IntentFilter(); // 过滤器
		filter.addAction("JRJ_GROUP_CHANGE_ACTION");
		getActivity().registerReceiver(mBroadcastReceiver, filter);
	}

	private void unRegisterBroadCastReceiver() {
		// The null check covers the case where onCreate finished the activity without registering
		// anything.
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	public void onDestroy() {
		unRegisterBroadCastReceiver();
		super.onDestroy();
	}

	/**
	 * Counts, items and rows come from the fragment's historyList, the same instance init passes
	 * in as dataList.
	 */
	class MyAdapter extends ListAdapter {

		public MyAdapter(Context context, List dataList) {
			super(context, dataList);
		}

		@Override
		public int getCount() {
			return historyList.size();
		}

		@Override
		public Object getItem(int position) {
			return historyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListAdapter.ViewHolder holder = ListAdapter.ViewHolder.getInstance(TouguVideoListFragment.this.getContext(), convertView, parent, R.layout.tougu_video_history_list_item);
			View view = convertView;
			// A recycled convertView is kept; only a fresh row takes the holder's view.
			if (convertView == null) {
				view = holder.getView();
			}
			ImageView iconImg = (ImageView) holder.getView(R.id.live_history_list_image);
			TextView durationTv = (TextView) holder.getView(R.id.live_history_list_duration);
			TextView desTv = (TextView) holder.getView(R.id.live_history_list_des);
			TextView timeTv = (TextView) holder.getView(R.id.live_history_list_time);

			TouguVideoHistoryResult.LiveHistoryListItem item = historyList.get(position);
			if (item != null) {
				TouguVideoListFragment.this.imageLoader.downLoadImage(item.getVideoPicture(), iconImg);
				durationTv.setText(item.getLengthTime());
				// A null or empty title hides the description line so the row closes up around it.
				if (item.getVideoTitle() != null && !"".equals(item.getVideoTitle())) {
					desTv.setText(item.getVideoTitle());
					desTv.setVisibility(View.VISIBLE);
				} else {
					desTv.setVisibility(View.GONE);
				}
				timeTv.setText(item.getStartTime());
			}
			view.setTag(holder);
			return view;
		}
	}
}
