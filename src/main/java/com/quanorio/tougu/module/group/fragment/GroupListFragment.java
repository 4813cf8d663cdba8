/*
 * Shows a paged list of adviser groups, with four popup filters (state, term, price, sort) above
 * it when the list type is 1. onCreateView reads the starting state, type and price from the
 * arguments, builds the list and, for type 1, wires and presets the filters. Filter clicks in
 * onClick update flowStatus, termType, priceType and orderBy, restyle the popups, call onRefresh
 * and log a tracking point. getRequest turns those fields and curPage into request parameters, and
 * onReceive fills items, which InnerAdapter draws with one of six row view types. A one-time guide
 * on the sort filter appears on resume until dismissed.
 */
package com.quanorio.tougu.module.group.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.module.group.Urls;
import com.quanorio.tougu.module.group.activity.GroupListActivity;
import com.quanorio.tougu.module.group.jsonbean.AdviserGroupItem;
import com.quanorio.tougu.module.group.jsonbean.GroupListResult;
import com.quanorio.tougu.module.group.jsonbean.NewInvesterVipResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.views.BeginnerGuidView;
import com.quanorio.tougu.views.PopupLayoutView;
import com.quanorio.tougu.views.group.GroupItem;
import com.quanorio.tougu.views.group.GroupItemBase;
import com.quanorio.tougu.views.group.GroupItemMatch390;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.PointLogManager;

/**
 *@Description 全部智慧组合
 */
public class GroupListFragment extends XListFragment {
	
	// 组合状态筛选
	protected int flowStatus;
	// 排序方式
	protected int orderBy = 1;
	// 智慧组合期限设置
	protected int termType;
	// 智慧组合市场费
	protected int priceType;
	// 组合状态：1 预发行、3 进行中、4 已完成
	protected int group_State = 1;
	// 列表类型，1 为带筛选的组合列表
	protected int groupType = 1;
	// 记录页数
	protected int curPage = 1;

	/**
	 * The filter popups are assigned only in initView when groupType is 1, so they stay null for
	 * other list types.
	 */
	protected PopupLayoutView groupState;
	protected PopupLayoutView groupLimit;
	protected PopupLayoutView groupPrice;
	protected PopupLayoutView groupSort;
	/**
	 * Backing list for InnerAdapter, which reads this field on every call; onReceive clears it and
	 * appends to it.
	 */
	protected List<AdviserGroupItem> items;
	protected BaseAdapter adapter;

	/**
	 * Mirrors the last user-visible hint; onVisible and onInvisible are the hooks that react to
	 * it.
	 */
	protected boolean isVisible;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View result = super.onCreateView(inflater, container, savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without the argument the state defaults to 1, and flowStatus copies it so the first
			// request filters by the same state the header shows.
			group_State = bundle.getInt("GROUP_STATE", 1);
			// 进行中、预发行、已完成
			flowStatus = group_State;
			groupType = bundle.getInt("GROUP_TYPE", 1);
			// 0 表示不限
			priceType = bundle.getInt(GroupListActivity.PRICE_TYPE, 0);
		}
		// Only type 1 gets the filter header; initView and initGuidView make the same check, so
		// for other types the filter fields stay null and no guide appears.
		if (groupType == 1) { // 投顾组合
			setTopView(inflater.inflate(R.layout.head_group_filter, null, false));
		}
		items = new ArrayList<AdviserGroupItem>();
		// getAdapter can be overridden; the default InnerAdapter reads the items field on each
		// call, so it sees whichever list the field holds at that moment.
		adapter = getAdapter();
		addHead();
		mList.setDividerHeight(0);
		setAdapter(adapter);
		items = new ArrayList<AdviserGroupItem>();
		// initView depends on groupType and group_State, which are read from the arguments above.
		initView(result);
		setEmptyView();
		return result;
	}

	protected void setAdapter(BaseAdapter adapter) {
		mList.setAdapter(adapter);
	}

	protected BaseAdapter getAdapter() {
		return new InnerAdapter();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// onVisible runs lazyLoad, which is empty here, so loading on visibility only happens in
		// subclasses that override it.
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	protected void onVisible(){
		lazyLoad();
	}

	protected void lazyLoad(){}

	protected void onInvisible(){}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume; the guide shows again each time until the preference flag is set
		// on dismiss.
		initGuidView();
	}
	
	protected void addHead() {
		
	}

	protected void initView(View rootView) {
		if (groupType == 1) { // 投顾组合
			// 组合状态
			groupState = (PopupLayoutView) rootView
					.findViewById(R.id.filter_group_state);
			// The layout is set first, and its child view is then fetched so its options can be
			// wired to onClick.
			groupState.setPopupLayoutResId(R.layout.pop_group_state);
			setPopChildClickListener(groupState.getPopChildView());
			// 期限设置
			groupLimit = (PopupLayoutView) rootView
					.findViewById(R.id.filter_group_limit);
			groupLimit.setPopupLayoutResId(R.layout.pop_group_limit);
			setPopChildClickListener(groupLimit.getPopChildView());
			// 市场费设置
			groupPrice = (PopupLayoutView) rootView
					.findViewById(R.id.filter_group_price);
			groupPrice.setPopupLayoutResId(R.layout.pop_group_price);
			setPopChildClickListener(groupPrice.getPopChildView());
			// 排序设置
			groupSort = (PopupLayoutView) rootView
					.findViewById(R.id.filter_group_sort);
			// The sort popup layout depends on the state, so it is chosen before the state label,
			// default order and price highlight are preset.
			setSortPopView(group_State);
			groupSort.setTextColor(-900039);
			// Example: group_State 3 shows the running label, hides the running option in the
			// state popup and sets orderBy to 7.
			updateGroupStateUI(group_State);
			setDefaultOrderBy(group_State);
			updatePriceUI(priceType);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The guide is only created for type 1 on resume, so it can still be null here.
		if (guidView != null) {
			guidView.stopFlash();
		}
		if (guidView != null) {
			guidView.dismiss();
		}
	}

	/**
	 * The key is the runtime class name, so each subclass keeps its own flag; the false default
	 * means the guide is shown on the first visit.
	 */
	private boolean getTutorials() {
		SharedPreferences pref = getContext().getSharedPreferences("guide",
				Context.MODE_PRIVATE);
		return pref.getBoolean(this.getClass().getName(), false);
	}

	private void setTutorials() {
		SharedPreferences.Editor editor = getContext().getSharedPreferences(
				"guide", Context.MODE_PRIVATE).edit();
		editor.putBoolean(this.getClass().getName(), true);
		// commit writes synchronously, so the flag is stored before the next resume checks it.
		editor.commit();
	}

	private BeginnerGuidView guidView;


	/**
	 * The flag is written only in the dismiss callback, so if the guide is never dismissed a new
	 * one is built and shown on the next resume.
	 */
	private void initGuidView() {
		if (groupType == 1) {
			if (!getTutorials()) {
				guidView = new BeginnerGuidView(getContext(),
						2, 1);
				// The guide is anchored to groupSort, which initView set for type 1, the same
				// condition checked here.
				guidView.setGuidView(groupSort);
				guidView.show();
				guidView.startFlash();
				guidView.setOnDismiss(new BeginnerGuidView.OnDismiss() {
					@Override
					public void onDismiss() {
						// 设置已经看过引导页
						setTutorials();
					}
				});
			}
		}
	}

	private void updatePriceUI(int priceType) {
		if (groupPrice != null && groupPrice.getPopChildView() != null) {
			// Only priceType 1 gets a preset highlight on the free option; 0 and any other value
			// leave the popup as it is.
			if(priceType != 0){
				switch (priceType) {
				case 1:
					((TextView) groupPrice.getPopChildView().findViewById(R.id.tv_free)).setTextColor(-900039);
					groupPrice.setTextColor(-900039);
					break;
				}
			}
		}
	}

	/**
	 * A state other than 1, 3 or 4 keeps the previous layout, but the listeners are still attached
	 * again to the current child view.
	 */
	private void setSortPopView(int group_State) {
		if (group_State == 1) { // 预实现
			groupSort.setPopupLayoutResId(R.layout.pop_group_sort_ys);
		} else if (group_State == 3) { // 进行中
			groupSort.setPopupLayoutResId(R.layout.pop_group_sort_yx);
		} else if (group_State == 4) { // 已完成
			groupSort.setPopupLayoutResId(R.layout.pop_group_sort_wc);
		}
		setPopChildClickListener(groupSort.getPopChildView());
	}

	private void setEmptyView() {
		emptyTv.setText(getString(R.string.txt_no_data));
		mList.setEmptyView(empty);
	}

	/**
	 * Recursive: every descendant of the popup, including nested groups and the layout_fill_*
	 * containers, gets this fragment as its click listener, so every popup tap reaches onClick.
	 * The root view passed in is not registered itself.
	 */
	private void setPopChildClickListener(View popView) {
		if (popView != null && popView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) popView).getChildCount(); i++) {
				((ViewGroup) popView).getChildAt(i).setOnClickListener(this);
				if (((ViewGroup) popView).getChildAt(i) instanceof ViewGroup) {
					setPopChildClickListener(((ViewGroup) popView).getChildAt(i));
				}
			}
		}
	}
	
	private void showStateItems(){
		// All three options are made visible again before updateGroupStateUI hides the current
		// one, so switching state never leaves two hidden.
		groupState.getPopChildView().findViewById(R.id.tv_presale).setVisibility(View.VISIBLE);
		groupState.getPopChildView().findViewById(R.id.tv_running).setVisibility(View.VISIBLE);
		groupState.getPopChildView().findViewById(R.id.tv_over).setVisibility(View.VISIBLE);
	}

	private void updateGroupStateUI(int group_State) {
		showStateItems();
		// Example: state 4 labels the filter as finished and hides only tv_over; an unknown state
		// shows all three and keeps the old label.
		if (group_State == 1) {
			groupState.setText(getString(R.string.group_state_presale));
			//隐藏当前项
			groupState.getPopChildView().findViewById(R.id.tv_presale).setVisibility(View.GONE);
		} else if (group_State == 3) {
			groupState.setText(getString(R.string.group_state_running));
			groupState.getPopChildView().findViewById(R.id.tv_running).setVisibility(View.GONE);
		} else if (group_State == 4) {
			groupState.setText(getString(R.string.group_state_over));
			groupState.getPopChildView().findViewById(R.id.tv_over).setVisibility(View.GONE);
		}
	}

	private void updateSortStateUI(int group_State) {
		// Highlights the sort entry that matches the default set by setDefaultOrderBy for the same
		// state; other entries keep their colour.
		if (group_State == 1) {
			((TextView) groupSort.getPopChildView().findViewById(R.id.tv_soon_run)).setTextColor(-900039);
		} else if (group_State == 3) {
			((TextView) groupSort.getPopChildView().findViewById(R.id.tv_high_cur)).setTextColor(-900039);
		} else if (group_State == 4) {
			((TextView) groupSort.getPopChildView().findViewById(R.id.tv_finished)).setTextColor(-900039);
		}
	}

	/**
	 * TextViews get the normal font colour; any other child is searched recursively, so TextViews
	 * are not descended into.
	 */
	private void resetPopChildStyle(View popView) {
		if (popView != null && popView instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) popView;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				if (viewGroup.getChildAt(i) instanceof TextView) {
					((TextView) viewGroup.getChildAt(i)).setTextColor(getResources()
							.getColor(R.color.font_333333));
				} else {
					resetPopChildStyle(viewGroup.getChildAt(i));
				}
			}
		}
	}

	private void setDefaultOrderBy(int group_State) {
		// A state other than 1, 3 or 4 leaves orderBy unchanged.
		if (group_State == 1) {
			orderBy = 6;
		} else if (group_State == 3) {
			orderBy = 7;
		} else if (group_State == 4) {
			orderBy = 8;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every option handled below must carry an integer string as its tag, because it is parsed
		// with Integer.parseInt; a missing tag or a non-numeric tag throws.
		switch (v.getId()) {
		case R.id.tv_presale:// 预实现
		case R.id.tv_running:// 进行中
		case R.id.tv_over:// 已完成
			// The sort layout is swapped before updateSortStateUI so the highlight lands in the
			// new layout, and orderBy is reset to that state's default before the refresh.
			groupState.hidePopupView();
			flowStatus = Integer.parseInt(v.getTag().toString());
			setSortPopView(flowStatus);
			updateGroupStateUI(flowStatus);
			setDefaultOrderBy(flowStatus);
			updateSortStateUI(flowStatus);
			onRefresh();
			addTracing(v.getId());
			break;
		// Tapping the popup's filler area closes it without changing any filter.
		case R.id.layout_fill_state:
			groupState.hidePopupView();
			break;
		case R.id.tv_nolimit: // 加入期限 不限
		case R.id.tv_sevenday:
		case R.id.tv_onemonth:
		case R.id.tv_twomonth:
		case R.id.tv_threemonth:
		case R.id.tv_sixmonth:
			groupLimit.hidePopupView();
			// The no-limit option shows a fixed label; any other option shows its own text.
			if (v.getId() == R.id.tv_nolimit) {
				groupLimit.setText("最长期限");
			} else {
				groupLimit.setText(((TextView)v).getText().toString());	
			}
			termType = Integer.parseInt(v.getTag().toString());
			onRefresh();
			addTracing(v.getId());
			break;
		case R.id.layout_fill_limit:
			groupLimit.hidePopupView();
			break;
		case R.id.tv_price_nolimit:// 市场费 不限
		case R.id.tv_free:
		case R.id.tv_u_500:
		case R.id.tv_u_1000:
		case R.id.tv_u_2000:
		case R.id.tv_o_2000:
			// Price and sort options go through setPopViewHide, which recolours the chosen option
			// and the filter title; term options only hide the popup and set the title text.
			setPopViewHide(groupPrice, v);
			priceType = Integer.parseInt(v.getTag().toString());
			onRefresh();
			addTracing(v.getId());
			break;
		case R.id.layout_fill_price:
			groupPrice.hidePopupView();
			break;
		case R.id.tv_profit: // 排序方式 按照收益率降序排列
		case R.id.tv_subscribe: // 起投金额
		case R.id.tv_finished: // 已完成
		case R.id.tv_high_final: // 最终收益最高
		case R.id.tv_high_price: // 价格最高
		case R.id.tv_low_price: // 价格最低
		case R.id.tv_soon_run: // 即将开始运行
		case R.id.tv_high_target: // 目标收益最高
		case R.id.tv_high_history: // 历史收益最高
		case R.id.tv_high_cur: // 当前收益最高
			setPopViewHide(groupSort, v);
			orderBy = Integer.parseInt(v.getTag().toString());
			onRefresh();
			addTracing(v.getId());
			break;
		case R.id.layout_fill_sort:
			groupSort.hidePopupView();
			break;
		default:
			break;
		}
	}

	/**
	 * Maps the clicked option to a tracking key; ids with no case here, such as tv_price_nolimit
	 * and tv_profit, log nothing.
	 */
	private void addTracing(int id) {
		switch (id) {
		case R.id.tv_subscribe: // 起投金额
			PointLogManager.getInstance().addPointLog("click_zhlb_dyzd", "0");
			break;
		case R.id.tv_nolimit: // 加入期限 不限
			PointLogManager.getInstance().addPointLog("click_zhlb_zcqx", "0");
			break;
		case R.id.tv_sevenday:
			PointLogManager.getInstance().addPointLog("click_zhlb_qr", "0");
			break;
		case R.id.tv_onemonth:
			PointLogManager.getInstance().addPointLog("click_zhlb_1gy", "0");
			break;
		case R.id.tv_twomonth:
			PointLogManager.getInstance().addPointLog("click_zhlb_2gy", "0");
			break;
		case R.id.tv_threemonth:
			PointLogManager.getInstance().addPointLog("click_zhlb_3gy", "0");
			break;
		case R.id.tv_sixmonth:
			PointLogManager.getInstance().addPointLog("click_zhlb_6gy", "0");
			break;
		case R.id.tv_free:// 市场费 免费
			PointLogManager.getInstance().addPointLog("click_zhlb_mf", "0");
			break;
		case R.id.tv_u_500:
			PointLogManager.getInstance().addPointLog("click_zhlb_500", "0");
			break;
		case R.id.tv_u_1000:
			PointLogManager.getInstance().addPointLog("click_zhlb_1000", "0");
			break;
		case R.id.tv_u_2000:
			PointLogManager.getInstance().addPointLog("click_zhlb_2000", "0");
			break;
		case R.id.tv_o_2000:
			PointLogManager.getInstance().addPointLog("click_zhlb_2000+", "0");
			break;
		case R.id.tv_finished: // 已完成
			PointLogManager.getInstance().addPointLog("click_zhlb_ycg", "0");
			break;
		case R.id.tv_high_final: // 最终收益最高
			PointLogManager.getInstance().addPointLog("click_zhlb_zzsyzg", "0");
			break;
		case R.id.tv_high_price: // 价格最高
			PointLogManager.getInstance().addPointLog("click_zhlb_jgzg", "0");
			break;
		case R.id.tv_low_price: // 价格最低
			PointLogManager.getInstance().addPointLog("click_zhlb_jgzd", "0");
			break;
		case R.id.tv_soon_run: // 即将开始运行
			PointLogManager.getInstance().addPointLog("click_zhlb_jjksyx", "0");
			break;
		case R.id.tv_high_target: // 目标收益最高
			PointLogManager.getInstance().addPointLog("click_zhlb_mbsyzg", "0");
			break;
		case R.id.tv_high_history: // 历史收益最高
			PointLogManager.getInstance().addPointLog("click_zhlb_lssyzg", "0");
			break;
		case R.id.tv_high_cur: // 当前收益最高
			PointLogManager.getInstance().addPointLog("click_zhlb_dqsyzg", "0");
			break;
		case R.id.tv_presale:// 预实现
			PointLogManager.getInstance().addPointLog("click_zhlb_ysz", "0");
			break;
		case R.id.tv_running:// 进行中
			PointLogManager.getInstance().addPointLog("click_zhlb_yyz", "0");
			break;
		case R.id.tv_over:// 已完成
			PointLogManager.getInstance().addPointLog("click_zhlb_ywc", "0");
			break;
		}
	}

	private void setPopViewHide(PopupLayoutView popView, View v) {
		popView.hidePopupView();
		// Every option is reset to the normal colour first, so only the clicked one stays
		// highlighted.
		resetPopChildStyle(popView.getPopChildView());
		if (v instanceof TextView) {
			((TextView) v).setTextColor(-900039);
		}
		popView.setTextColor(-900039);
	}

	@Override
	protected <T> Request<T> getRequest() {
		Request<T> request;
		if (groupType == 1) {// 大智体/智囊通列表
			String url = Urls.GROUP_LIST;
			Map<String, String> params = new HashMap<String, String>();
			params.put("flowStatus", "" + flowStatus);
			params.put("termType", "" + termType);
			params.put("priceType", "" + priceType);
			params.put("orderBy", "" + orderBy);
			params.put("currentPageNo", "" + curPage);
			request = new JsonRequest(0, url, params, null,
					GroupListResult.class);
		} else {// 新入场股民
			String url = Urls.NEW_INVESTER_VIP;
			request = new JsonRequest(0, url, null,
					NewInvesterVipResult.class);
		}
		return request;
	}

	@Override
	protected void onReceive(boolean success, String message, Object response) {
		super.onReceive(success, message, response);
		// With success false the list is cleared and the refresh is stopped; with success true
		// only the load-more is stopped.
		if (!success) {
			// XListFragment passes whether this is a load-more: a refresh empties the list, and
			// tells the adapter at once, since its answer may bring no rows.
			items.clear();
			adapter.notifyDataSetChanged();
			mList.stopRefresh();
		} else {
			mList.stopLoadMore();
		}
		if (response != null) {
			// New items are appended after the old ones; a refresh emptied the list above.
			items.addAll(getItems(response));
			adapter.notifyDataSetChanged();
			if (groupType != 2) { // 新入群股民不刷新
				// Load-more stays on while pages remain: page 2 of 3 enables it, page 3 of 3
				// disables it; type 2 never changes it.
				if (getCurrentPage(response) >= getTotalPages(response)) {
					mList.setPullLoadEnable(false);
				} else {
					mList.setPullLoadEnable(true);
				}
			}
		}
	}

	protected List<AdviserGroupItem> getItems(Object response) {
		// Casts to GroupListResult, so subclasses with another response type must override this
		// and the two page getters. Missing data gives an empty list.
		return ((GroupListResult) response).getData() == null ? new ArrayList<AdviserGroupItem>()
				: ((GroupListResult) response).getData().getModuleList();
	}

	protected int getCurrentPage(Object response) {
		// Missing data reports page 1 of 1, so onReceive turns load-more off.
		return ((GroupListResult) response).getData() == null ? 1
				: ((GroupListResult) response).getData().getCurrentPageNo();
	}

	protected int getTotalPages(Object response) {
		return ((GroupListResult) response).getData() == null ? 1
				: ((GroupListResult) response).getData().getPages();
	}

	@Override
	protected void onRefreshPrepear() {
		// getRequest sends curPage as currentPageNo, so a refresh asks for the first page again.
		curPage = 1;
	}

	@Override
	protected void onLoadMorePrepear() {
		// Moves to the next page that getRequest will send.
		curPage++;
	}

	public class InnerAdapter extends BaseAdapter {
		protected InnerAdapter(){}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public AdviserGroupItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			int type = 3;
			// ptype 0 or 1 maps flowStatus 1, 3 and anything else to types 0, 1 and 2; ptype 2
			// maps them to 3, 4 and 5; any other ptype uses 0. Example: ptype 2 with flowStatus 4
			// gives 5. Every result must stay below getViewTypeCount.
			if (getItem(position).getPtype() == 0	|| getItem(position).getPtype() == 1) {
				type = getItem(position).getFlowStatus() == 1 ? 0 : (getItem(position).getFlowStatus() == 3 ? 1 : 2);
			} else if (getItem(position).getPtype() == 2) {
				type = getItem(position).getFlowStatus() == 1 ? 3 : (getItem(position).getFlowStatus() == 3 ? 4 : 5); 
			} else {
				type = 0;
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			return 6;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GroupItemBase item;
			// A row is built only when there is no recycled view; its GroupItemBase is kept in the
			// view tag so a recycled view of the same type can be reused.
			if (convertView == null) {
				if (getItemViewType(position) == 0) { // 预发行
					item = new GroupItem(getContext(),
							1);
					((GroupItem)item).setDealHisView(new GroupItemBase.OnDealHisView() {
						
						@Override
						public void dealHisView(View view) {
							((TextView)view.findViewById(R.id.textView32)).setText(getString(R.string.txt_profit_final) + "：");
						}
					});
				} else if (getItemViewType(position) == 1) { // 进行中
					item = new GroupItem(getContext(),
							3);
					((GroupItem)item).setDealHisView(new GroupItemBase.OnDealHisView() {
						
						@Override
						public void dealHisView(View view) {
							((TextView)view.findViewById(R.id.textView32)).setText(getString(R.string.txt_profit_target) + "：");
						}
					});
				} else if (getItemViewType(position) == 2) { // 已完成
					item = new GroupItem(getContext(),
							4);
					((GroupItem)item).setDealHisView(new GroupItemBase.OnDealHisView() {
						
						@Override
						public void dealHisView(View view) {
							((TextView)view.findViewById(R.id.textView32)).setText(getString(R.string.txt_profit_target) + "：");
						}
					});
					
				} else {
					// Types 3 to 5 use GroupItemMatch390 and take their flow status from the item
					// at the position being built.
					item = new GroupItemMatch390(getContext(),
							9, getItem(position).getFlowStatus());
				}
				item.showTopSpace();
				convertView = item.getItemView();
				// dealItemView runs once, when the row is created, so changes it makes carry over
				// to every later item drawn in that recycled view.
				dealItemView(convertView, getItemViewType(position), position);
				convertView.setTag(item);
				// The click listener only logs tracking points for the head image and the history
				// links.
				item.setOnItemClick(new GroupItemBase.OnItemClick() {

					@Override
					public void doItemClick(View view) {
						if (view.getId() == R.id.img_head) {
							PointLogManager.getInstance().addPointLog(
									"click_zhlb_txnc", "0");
						} else if (view.getId() == R.id.tv_his) {
							PointLogManager.getInstance().addPointLog(
									"click_zhlb_lsyj", "0");
						} else if (view.getId() == R.id.tv_his_more) {
							PointLogManager.getInstance().addPointLog(
									"click_zhlb_lsyjckgd", "0");
						}
					}
				});
			} else {
				item =  (GroupItemBase) convertView.getTag();
			}
			// Data is bound on every call, for new and recycled rows alike.
			item.setData(getItem(position));
			return convertView;
		}
	}

	/**
	 * 生成一个Item时，处理Item
	 * @param view 
	 * @param viewType 
	 * @param position 
	 */
	protected void dealItemView(View view, int viewType, int position) {
		// Types 0 to 2 show the user layout and hide the operate layout, and types 1 and 2 also
		// relabel tv_his; rows of type 3 and above are left unchanged.
		if (viewType < 3) {
			view.findViewById(R.id.layout_user).setVisibility(View.VISIBLE);
			view.findViewById(R.id.layout_operate).setVisibility(View.GONE);
			if (viewType != 0) {
				((TextView)view.findViewById(R.id.tv_his)).setText(getString(R.string.txt_presal_group));
			}
		}
	}
}
