/*
 * Lists the signed-in user's adviser portfolios from the MY_GROUPS endpoint, page by page, for the
 * portfolio state held in the inherited group_State, and lets the user switch each portfolio's
 * alerts on or off. onCreateView marks the view as ready and calls lazyLoad. lazyLoad starts
 * onLoad only while the fragment is visible and before the first response has been parsed in
 * getItems, which sets isFirstLoad. Row clicks open the portfolio detail, clicks on a name or
 * avatar open the adviser profile, and clicks on the state icon go through
 * GroupPushSetupPresenter, whose callback writes the new alert flag back into items and redraws. A
 * receiver registered in onAttach drops a portfolio when a cancel broadcast arrives and reloads
 * when a subscribe broadcast names the same state.
 */
package com.quanorio.tougu.module.group.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.module.group.Urls;
import com.quanorio.tougu.module.group.activity.GroupDetailBaseActivity;
import com.quanorio.tougu.module.group.jsonbean.AdviserGroupItem;
import com.quanorio.tougu.module.group.jsonbean.GroupItemPushSetupResult;
import com.quanorio.tougu.module.group.jsonbean.MyGroupsResult;
import com.quanorio.tougu.module.group.presenter.GroupPushSetupPresenter;
import com.quanorio.tougu.net.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DialogHelper;
import unnamed.JsonRequest;

public class MyGroupListFragment extends GroupListFragment {
	
	private InnerAdapter adapter;
	/**
	 * Set once the view exists; together with the inherited isVisible and isFirstLoad it decides
	 * whether lazyLoad may start a load.
	 */
	private boolean isPrepared;
	/**
	 * Turns true in getItems when the first response is parsed, so later visibility changes no
	 * longer trigger a load through lazyLoad.
	 */
	private boolean isFirstLoad = false;
	private GroupPushSetupPresenter pushSetupPresenter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		isPrepared = true;
		// Runs before the adapter below exists, so a fragment that is already visible starts
		// loading as soon as its view is built; if it is not visible yet, this does nothing.
		lazyLoad();
		adapter = new InnerAdapter();
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The id comes from InnerAdapter.getItemId, which is the index into items;
				// ListView reports -1 for header and footer rows, so those are skipped.
				if(id>=0){
					GroupDetailBaseActivity.gotoGroupDetailActivity(getContext(), items.get((int) id).getPid());
				}
			}
		});
		initPresenter();
		return v;
	}
	
	private void initPresenter() {
		// Overrides the presenter callback: after the default handling it finds the portfolio by
		// pid, and only if it is still listed does it show a toast for the new state (1 means
		// alerts are on) and store the flag, so getView redraws the bell icon.
		pushSetupPresenter = new GroupPushSetupPresenter(this){
			@Override
			public void onGetData(GroupItemPushSetupResult.GroupItemPushSetupData groupItemPusch) {
				super.onGetData(groupItemPusch);
				int index = itemAt(groupItemPusch.getPid());
				if(index>=0){
					if(groupItemPusch.getIsReceiveMessage()==1){
						showToast("已开启提醒");
					}else{
						showToast("不再接收该组合调仓和评论提醒");
					}
					items.get(index).setIsReceiveMessage(groupItemPusch.getIsReceiveMessage());
					adapter.notifyDataSetChanged();
				}
			};
		};
	}

	/**
	 * Linear search by pid that returns the first matching index, or -1 when the portfolio is no
	 * longer in the list, e.g. after a cancel broadcast removed it.
	 */
	private int itemAt(int pid) {
		for(int i = 0;i<items.size();i++){
			if(items.get(i).getPid() == pid){
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The receiver listens for both the subscribe and cancel actions; it is created here so
		// that onDetach can unregister the same instance.
		innerReceiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter("JRJ_ACTION_SUBSCRIBE");
		filter.addAction("JRJ_ACTION_SUBSCRIBE_CANCEL");
		activity.registerReceiver(innerReceiver, filter);
	}
	
	@Override
	public synchronized void onDetach() {
		super.onDetach();
		// The field is set only in onAttach, so this check skips unregistering when onAttach never
		// ran.
		if(innerReceiver!=null){
			getActivity().unregisterReceiver(innerReceiver);
		}
	}
	
	@Override
	protected <T> Request<T> getRequest() {
		String url = Urls.MY_GROUPS;
		// The page number comes from the inherited curPage and the filter from group_State, both
		// turned into strings; showAllPortfolio is always sent as true.
		Map<String, String> param = new HashMap<String, String>();
		param.put("currentPageNo", "" + curPage);
		param.put("flowStatus", ""+group_State);
		param.put("showAllPortfolio","true");
		return new JsonRequest<>(0, url, param, null,
				MyGroupsResult.class);
	}
	
	@Override
	protected void onReceive(boolean success, String msg, Object result) {
		super.onReceive(success, msg, result);
		// The base class handles the response, but this adapter belongs to this fragment, so it
		// has to be told here to redraw.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onLoad() {
		// Used both for the first lazy load and for a matching subscribe broadcast; each time it
		// sets type back to 0 and then runs the base refresh preparation.
		type = 0;
		onRefreshPrepear();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The state layout's tag is the row item set in getView. Portfolios with flowStatus 4
		// cannot be toggled. When alerts are on (1), the user must confirm before they are turned
		// off. Otherwise they are turned on directly: the third argument is 2 when the flag is 1
		// and 1 for any other value, e.g. flag 0 sends 1.
		if(v.getId() == R.id.layout_state){
			AdviserGroupItem item = (AdviserGroupItem) v.getTag();
			if(item.getFlowStatus()!= 4){
				if(item.getIsReceiveMessage()==1){
					DialogHelper.showTwoButtonDialog(getContext(), "不再接收该组合调仓和评论提醒","取消", "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							pushSetupPresenter.setReceive(false, item.getPid(),item.getIsReceiveMessage()==1?2:1);
							dialog.dismiss();
						}
					});
				}else{
					pushSetupPresenter.setReceive(false, item.getPid(),item.getIsReceiveMessage()==1?2:1);
				}
			}
		}else if(v.getId() == R.id.tv_name || v.getId() == R.id.img_head){
			// The name and avatar views carry the row item as their tag, so the profile screen
			// opens with that adviser's username and userid and tab index 4.
			AdviserGroupItem item = (AdviserGroupItem) v.getTag();
			Intent intent = new Intent(getContext(), ViewInvesterInfoActivity.class);
			intent.putExtra("username", item.getUsername());
			intent.putExtra("userid", item.getUserid());
			intent.putExtra("TABINDEX", 4);
			getContext().startActivity(intent);
		}
	}
	
	/*
	 * 实现懒加载
	 */
	@Override
	protected void lazyLoad() {
		if(isPrepared && isVisible && !isFirstLoad){//资源就绪 , 第一次加载
			onLoad();
		}
	}
	
	@Override
	protected List<AdviserGroupItem> getItems(Object obj) {
		// Marking the first load here, when a response is parsed, means a failed or unanswered
		// request lets lazyLoad try again.
		isFirstLoad = true;
		// A response with no data gives an empty list, as in getCurrentPage and getTotalPages.
		if(((MyGroupsResult)obj).getData() == null){
			return new ArrayList<AdviserGroupItem>();
		}
		return ((MyGroupsResult)obj).getData().getPlist();
	}

	@Override
	protected int getCurrentPage(Object obj) {
		// A response without data counts as page 1 of 1, so the current page equals the total
		// number of pages.
		return ((MyGroupsResult)obj).getData() == null? 1:((MyGroupsResult)obj).getData().getCurrentPageNo();
	}

	@Override
	protected int getTotalPages(Object obj) {
		return ((MyGroupsResult)obj).getData() == null? 1:((MyGroupsResult)obj).getData().getPages();
	}
	
	@Override
	protected void dealItemView(View contentView, int position, int subPosition) {
		super.dealItemView(contentView, position, subPosition);
		// Rows with position below 3 hide the history divider and the user block and show the
		// operate layout; all later rows only get a transparent top spacer.
		if(position<3){
			contentView.findViewById(R.id.divider_his).setVisibility(View.GONE);
			contentView.findViewById(R.id.layout_user).setVisibility(View.GONE);
			contentView.findViewById(R.id.layout_operate).setVisibility(View.VISIBLE);
		}else{
			contentView.findViewById(R.id.view_top_space).setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	/**
	 * Same pid lookup as itemAt, used by InnerReceiver; it returns -1 when the id is absent, e.g.
	 * for the default 0 when the broadcast carries no groupid.
	 */
	private int indexOf(int groupid){
		for(int i = 0;i<items.size();i++){
			if(items.get(i).getPid() == groupid){
				return i;
			}
		}
		return -1;
	}
	
	InnerReceiver innerReceiver ;
	/**
	 * On a cancel broadcast it removes the named portfolio if it is listed and returns at once. On
	 * a subscribe broadcast it reloads from the start only when GROUP_STATE, which defaults to -1
	 * if missing, equals this fragment's group_State.
	 */
	class InnerReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("JRJ_ACTION_SUBSCRIBE_CANCEL")){
				int groupid = intent.getIntExtra("groupid", 0);
				int index = indexOf(groupid);
				if(index!=-1){
					items.remove(index);
					adapter.notifyDataSetChanged();
				}
				return;
			}
			if(intent.getAction().equals("JRJ_ACTION_SUBSCRIBE")){
				int gState = intent.getIntExtra("GROUP_STATE", -1);
				if(group_State == gState){
					onLoad();
				}
			}
		}
		
	}
	
	class InnerAdapter extends BaseAdapter{
		protected DecimalFormat df0 = new DecimalFormat("0");
		/**
		 * Formats to two decimals, e.g. 5.1 is shown as "5.10", before "%" is appended.
		 */
		protected DecimalFormat df2 = new DecimalFormat("0.00");
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public AdviserGroupItem getItem(int position) {
			return items.get(position);
		}
		
		class ViewHolder {
			TextView tvGroupName, tvName, tvCompany, tvDays, tvProfit, tvProfitLb;
			View userDivider, layoutState;
			ImageView imgState;
			ImageView imgHead;
		}
		
		@Override
		public long getItemId(int position) {
			// Returning the position makes the item-click id an index into items.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Click listeners are attached once, when the row is inflated, and route to the
			// fragment's onClick. The tags are reset on every bind, so a recycled row always
			// points at its current item.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_group_second, null);
				holder.tvGroupName = (TextView) convertView.findViewById(R.id.tv_groupname);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvName.setOnClickListener(MyGroupListFragment.this);
				holder.tvCompany = (TextView) convertView.findViewById(R.id.tv_company);
				holder.tvDays = (TextView) convertView.findViewById(R.id.tv_rundate);
				holder.tvProfit = (TextView) convertView.findViewById(R.id.tv_profit);
				holder.tvProfitLb= (TextView) convertView.findViewById(R.id.tv_profit_lb);
				holder.userDivider = convertView.findViewById(R.id.divider);
				holder.imgState = (ImageView) convertView.findViewById(R.id.img_runstate);
				holder.imgHead =  (ImageView) convertView.findViewById(R.id.img_head);
				holder.imgHead.setOnClickListener(MyGroupListFragment.this);
				holder.layoutState = convertView.findViewById(R.id.layout_state);
				holder.layoutState.setOnClickListener(MyGroupListFragment.this);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			AdviserGroupItem item = getItem(position);
			holder.tvName.setTag(item);
			holder.imgHead.setTag(item);
			holder.tvGroupName.setText(item.getPname());
			holder.tvDays.setText(item.getShowDateString());
			// A termType of 99 takes precedence and shows current profit as the total. Otherwise
			// flowStatus 1 shows the target yield in orange, flowStatus 3 shows current profit as
			// "now", and any other status shows it as final.
			if(item.getTermType() == 99){
				holder.tvProfit.setTextColor(0xfff24439);
				holder.tvProfit.setText(df2.format(item.getCurProfit())+"%");
				holder.tvProfitLb.setText(getString(R.string.txt_profit_total));
			}else if(item.getFlowStatus() == 1){
				holder.tvProfit.setText(df2.format(item.getYield()) +"%");
				holder.tvProfit.setTextColor(0xffff8400);
				holder.tvProfitLb.setText(getString(R.string.txt_profit_target));
			}else if(item.getFlowStatus() == 3){
				holder.tvProfit.setText(df2.format(item.getCurProfit()) +"%");
				holder.tvProfit.setTextColor(0xfff24439);
				holder.tvProfitLb.setText(getString(R.string.txt_profit_now));
			}else{
				holder.tvProfit.setText(df2.format(item.getCurProfit()) +"%");
				holder.tvProfit.setTextColor(0xfff24439);
				holder.tvProfitLb.setText(getString(R.string.txt_profit_final));
			}
			// Run status values 2 to 5 each pick a result badge; any other value sets no drawable
			// in this block.
			if(item.getRunStatus() == 2){
				holder.imgState.setImageDrawable(getResources().getDrawable(R.drawable.daoqichenggong));
			}else if(item.getRunStatus() == 3){
				holder.imgState.setImageDrawable(getResources().getDrawable(R.drawable.tiqianchenggong));
			}else if(item.getRunStatus() == 4){
				holder.imgState.setImageDrawable(getResources().getDrawable(R.drawable.daoqishibai));
			}else if(item.getRunStatus() == 5){
				holder.imgState.setImageDrawable(getResources().getDrawable(R.drawable.chujizhisun));
			}
			//flowStatus为4时不替换为提醒图标
			if(item.getFlowStatus() != 4){
				// For portfolios not in flowStatus 4, the bell replaces the result badge: red when
				// the alert flag is 1, grey for any other value. This is the icon whose click
				// toggles alerts in onClick.
				if(item.getIsReceiveMessage()==1){
					holder.imgState.setImageDrawable(getResources().getDrawable(R.drawable.lingdangred));
				}else{
					holder.imgState.setImageDrawable(getResources().getDrawable(R.drawable.lingdang_hui));
				}
			}
			holder.layoutState.setTag(item);
			holder.tvName.setText(item.getUsername());
			holder.tvCompany.setText(item.getCompany());
			imageLoader.downLoadImage(item.getHeadImage(), holder.imgHead);
			// An empty or null company hides the divider between the adviser name and the company.
			if(TextUtils.isEmpty(item.getCompany())){
				//如果公司为空，则将分割线隐藏
				holder.userDivider.setVisibility(View.GONE);
			}else{
				holder.userDivider.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
		private int getDays(int m){
			// Maps 1 to 7, 2 to 30, 3 to 60 and 4 to 90; any other value, including 0 or a
			// negative number, gives 180.
			return (m==1)? 7: ((m==2)? 30: ((m==3)? 60: ((m==4)? 90: 180)));
		}
	}
}
