/*
 * Shows one ranked list of advisers, chosen by the integer "type" argument, in a pull-to-refresh
 * list that pages twenty rows at a time. The request URL is built once in onCreateView. Data is
 * first fetched lazily, either from onLoad when the tab is already visible or from
 * setUserVisibleHint once the view exists. doRequest creates a single presenter whose URL
 * callbacks read the shared pageNumber and whose updateView advances it. Tapping a row opens a
 * screen that depends on type.
 */
package com.quanorio.tougu.module.tougu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.activity.live.NewLiveRoomActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.tougu.Utils.Urls;
import com.quanorio.tougu.module.tougu.adapter.TouguListAdapter;
import com.quanorio.tougu.module.tougu.jsonbean.TouguListResult;
import com.quanorio.tougu.module.tougu.presenter.TouguBaseListPresenter;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger2;
import unnamed.PointLogManager;

public class TouguListFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	/**
	 * Rows per page, sent as the ps query value.
	 */
	private static final int PAGE_SIZE=20;
	/**
	 * Raw list shared by refresh and load-more; it is null until the first refresh result arrives,
	 * replaced on each refresh and appended to on load-more.
	 */
	private List lists;
	private TouguListAdapter adapter;
	private XListView listView;
	/**
	 * Next page to request; getRefreshUrl resets it to 1 and updateView increments it only when
	 * the server reports more rows than are held.
	 */
	private int pageNumber = 1;
	private String url;
	private TouguBaseListPresenter presenter;
	private int type = 0;
	private boolean hasLoaded = false;                  //是否已请求过数据
	/**
	 * Set once onCreateView has built the list, so setUserVisibleHint, which can run before the
	 * view exists, does not request too early.
	 */
	private boolean isInitView = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Missing arguments give type 0; the list number sent to the server is type+1, so type 0
		// asks for list 1.
		type = getArguments().getInt("type",0);
		Logger2.error("TouguListFragment", "type = "+type);
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setContent(R.layout.tougu_activity_list);
		hideTitle();
		// Two-stage format: type is filled in now and the page placeholders are left for the
		// presenter, e.g. page 1 with PAGE_SIZE 20 ends in "&pn=1&ps=20".
		url= String.format(Urls.TOUGU_LIST_URL,type+1)+"&pn=%s&ps=%s";
		initView(view);
		isInitView = true;
		return view;
	}

	@Override
	protected void onLoad() {
		// Only the tab being shown requests here; hidden tabs wait for setUserVisibleHint.
		if(this.getUserVisibleHint()){
			doRequest();
		}
	}

	private void updateListView(){
		adapter.setList(lists);
		adapter.notifyDataSetChanged();
	}

	private void initView(View view){
		setTitle("发现");
		listView = (XListView) view.findViewById(R.id.tougu_list);
		adapter = new TouguListAdapter(getContext(), lists);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				presenter.doRequestForRefreash();
			}

			@Override
			public void onLoadMore() {
				presenter.doRequestForLoadMore();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TouguListResult.ListItem listItem = (TouguListResult.ListItem) parent.getAdapter().getItem(position);
		if(listItem != null){
			// Each type opens a different screen; any type other than 0, 1 or 2 does nothing.
			switch (type){
			case 0:
				PointLogManager.getInstance().addPointLog("click_bd_fwzytg");
				Intent intent=new Intent(getContext(),ViewInvesterInfoActivity.class);
				intent.putExtra("username",listItem.userName);
				intent.putExtra("userid",listItem.userId);
				startActivity(intent);
				break;
			case 1://直播人气
				PointLogManager.getInstance().addPointLog("click_bd_zbrqtg");
				intent=new Intent(getContext(),NewLiveRoomActivity.class);
				intent.putExtra("user_id",listItem.userId);
				intent.putExtra("user_name",listItem.userName);
				intent.putExtra("user_headimg",listItem.headImage);
				startActivity(intent);
				break;
			case 2:
				PointLogManager.getInstance().addPointLog("click_bd_wbhptg");
				intent=new Intent(getContext(),ViewInvesterInfoActivity.class);
				intent.putExtra("username",listItem.userName);
				intent.putExtra("userid",listItem.userId);
				intent.putExtra("TABINDEX", 4);
				startActivity(intent);
				break;
			}

		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isInitView && !hasLoaded){
			doRequest();
		}
	}

	/**
	 * 开始网络请求
	 */
	private void doRequest() {
		// The presenter is built once and reused by later refreshes and by the pull listeners.
		if (presenter == null) {
			presenter = new TouguBaseListPresenter<TouguListResult>(this,
					TouguListResult.class) {

				@Override
				public String getRefreshUrl() {
					pageNumber = 1;
					return String.format(url,pageNumber, PAGE_SIZE);
				}

				@Override
				public String getLoadMoreUrl(TouguListResult result) {
					return String.format(url,pageNumber, PAGE_SIZE);
				}

				@Override
				public void showErrorView(String msg) {
					TouguListFragment.this.showLoadingMsg(null, 0);
				}

				@Override
				public void updateView(TouguListResult result, int requestWhat) {
					if(result==null||result.data==null) {
						showToast(getContext().getString(R.string.tougu_data_error));
						return;
					}
					// requestWhat 0 is a refresh and rebuilds the list from scratch; any other
					// value appends a further page.
					if(requestWhat==0)
					{
						lists = new ArrayList<TouguListResult.ListItem>();
						listView.setRefreshTime(TouguListFragment.this.getRefreshTime("refresh_tougu_idea_list"));
						if (result.data.list != null && result.data.list.size() > 0) {
							lists.addAll(result.data.list);
						} else {
							TouguListFragment.this.showLoadingMsg(getContext().getString(R.string.txt_no_data), R.drawable.load_no_content);
						}
					}
					else
					{
						if (result.data.list != null && result.data.list.size() > 0) {
							lists.addAll(result.data.list);
						}
					}

					// rankingcount is the total the server reports. With 45: the first page holds
					// 20 rows, so pageNumber becomes 2; the second holds 40 and it becomes 3; the
					// third reaches 45 and load-more is switched off.
					if(result.data.rankingcount<=lists.size()){
						listView.setPullLoadEnable(false);
					}else{
						pageNumber++;
						listView.setPullLoadEnable(true);
					}
					updateListView();
				}

				@Override
				public void onEnd() {
					listView.stopLoadMore();//停在刷新控件
					listView.stopRefresh();
				}
			};
		}
		presenter.doRequestForRefreash();
		// Set once the request is issued, not on success, so a failed first load is not retried by
		// later visibility changes.
		hasLoaded = true;
	}
}
