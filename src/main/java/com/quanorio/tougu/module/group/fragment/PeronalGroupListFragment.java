/*
 * Shows one adviser's portfolios on the adviser home page, requesting PERSONAL_GROUPS for the
 * userid argument page by page, with a header holding the yearly average profit, win rate and
 * stock success rate. The header values are filled from each PersonalGroupResult in onReceive, and
 * the rows are reshaped in dealItemView. As an AdviserHomeRefreshListener it reloads when the home
 * page refreshes, and when a refresh finishes (type 1) it tells an optional OnRefreshEndListener.
 */
package com.quanorio.tougu.module.group.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.findadviser.AdviserHomeMainFragment;
import com.quanorio.tougu.module.group.Urls;
import com.quanorio.tougu.module.group.jsonbean.AdviserGroupItem;
import com.quanorio.tougu.module.group.jsonbean.PersonalGroupResult;
import com.quanorio.tougu.net.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.OnRefreshEndListener;

/**
 * 
 * 投顾主页中组合的显示（没有【历史】字样）
 *
 */
public class PeronalGroupListFragment extends GroupListFragment  implements AdviserHomeMainFragment.AdviserHomeRefreshListener{
	/**
	 * Read in onCreate from the "userid" argument; it stays null when the fragment has no
	 * arguments.
	 */
	private String userId;
	private TextView tvAvgProfit,tvGroupRate, tvStockRate;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments()!=null){
			userId = getArguments().getString("userid");
		}
	}
	@Override
	protected <T> Request<T> getRequest() {
		// The adviser id goes into the URL itself, and no flowStatus filter is sent, so every
		// state is requested.
		String url = String.format(Urls.PERSONAL_GROUPS, userId);
		Map<String, String> param = new HashMap<String, String>();
		param.put("currentPageNo", "" + curPage);
		param.put("showAllPortfolio","true");
		return new JsonRequest<>(0, url, param, null,
				PersonalGroupResult.class);
	}
	
	@Override
	protected void initView(View v) {
		super.initView(v);
		// Looked up once here; onReceive fills them whenever a response carries data.
		tvAvgProfit = (TextView) v.findViewById(R.id.tv_av_profit);
		tvGroupRate = (TextView) v.findViewById(R.id.tv_group_rate);
		tvStockRate = (TextView) v.findViewById(R.id.tv_stock_rate);
	}
	 
	@Override
	protected void addHead() {
		super.addHead();
		addListViewHeaderView(R.layout.head_personal_group);
	}
	
	@Override
	protected void onReceive(boolean success, String msg, Object result) {
		super.onReceive(success, msg, result);
		// The checks make sure the fragment is still attached (getResources needs an activity),
		// that the result has the expected type, and that it carries data. A yearly profit above 0
		// uses the up colour, while 0 or a negative value uses the down colour.
		if(getActivity()!=null && result instanceof PersonalGroupResult
				&& ((PersonalGroupResult)result).getData()!=null){
			PersonalGroupResult personalGroupDate = (PersonalGroupResult)result;
			
			tvAvgProfit.setText(personalGroupDate.getData().getYearAvgProfit()+"%");
			if(personalGroupDate.getData().getYearAvgProfit()>0){
				tvAvgProfit.setTextColor(getResources().getColor(R.color.group_profit_up));
			}else{
				tvAvgProfit.setTextColor(getResources().getColor(R.color.group_profit_down));
			}
			tvGroupRate.setText(personalGroupDate.getData().getWinRate()+"%");
			tvStockRate.setText(personalGroupDate.getData().getStockSucRate()+"%");
		}
	}
	
	@Override	
	protected List<AdviserGroupItem> getItems(Object obj) {
		// When the response has no data, the rows come from a newly built PersonalGroupData, so
		// the base class gets whatever list that object starts with.
		return ((PersonalGroupResult)obj).getData() == null?
				(new PersonalGroupResult.PersonalGroupData()).getModuleList()
				:((PersonalGroupResult)obj).getData().getModuleList();
	}
	
	@Override
	protected int getCurrentPage(Object obj) {
		return ((PersonalGroupResult)obj).getData() == null? 1:((PersonalGroupResult)obj).getData().getCurrentPageNo();
	}

	@Override
	protected int getTotalPages(Object obj) {
		return ((PersonalGroupResult)obj).getData() == null? 1:((PersonalGroupResult)obj).getData().getPages();
	}
	
	@Override
	protected void dealItemView(View contentView, int position,
			int subPosition) {
		super.dealItemView(contentView, position, subPosition);
		// The user block and a transparent spacer are always shown. For later rows, the first
		// sub-row (subPosition 0) gets a top margin of space_10 with the spacer hidden, and other
		// sub-rows get space_19 with the spacer shown; the left margin is space_13 in both cases.
		contentView.findViewById(R.id.layout_user).setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.view_top_space).setBackgroundColor(Color.TRANSPARENT);
		//没有历史字样
		if(position<3){
			contentView.findViewById(R.id.layout_operate).setVisibility(View.GONE);
		}else{
			View tag = contentView.findViewById(R.id.imageView29);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tag.getLayoutParams();
			if(subPosition == 0){
				if(params!=null){
					params.setMargins((int)getResources().getDimension(R.dimen.space_13), (int)getResources().getDimension(R.dimen.space_10), 0, 0);
					tag.setLayoutParams(params);
				}
				contentView.findViewById(R.id.view_top_space).setVisibility(View.GONE);
			}else{
				if(params!=null){
					params.setMargins((int)getResources().getDimension(R.dimen.space_13), (int)getResources().getDimension(R.dimen.space_19), 0, 0);
					tag.setLayoutParams(params);
				}
				contentView.findViewById(R.id.view_top_space).setVisibility(View.VISIBLE);
			}
		}
			
	}
	@Override
	public void onAdviserHomeHeadRefresh() {
		onRefresh();
	}
	
	 /**
	  * Set by the host; it may be null, in which case the end of a refresh is not reported.
	  */
	 OnRefreshEndListener mAdviserRefreshLisener;
	
	public void setAdviserRefreshLisener(OnRefreshEndListener mAdviserRefreshLisener) {
		this.mAdviserRefreshLisener = mAdviserRefreshLisener;
	}
	@Override
	protected void handleEnd(Request request) {
		super.handleEnd(request);
		//刷新结束时回调
		if(type == 1){
			// Only refresh endings (type 1) are reported, and only when a listener has been set.
			if(mAdviserRefreshLisener!=null){
				mAdviserRefreshLisener.refreshEnd();
			}
		}
	}
}
