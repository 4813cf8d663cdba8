/*
 * Shows the signed-in user's portfolio list in one of three modes chosen by type: collected (1),
 * subscribed (2) or subscription history (3). Pages come from the mode's URL through getRequest,
 * and onReceive appends them to userPortfolioItems, which MyAdapter draws row by row through
 * bindViewData. In modes 1 and 2 a long press asks to cancel; the confirmed call goes through the
 * presenter, whose onPortfolioCollectionDelete callback removes currentItem from the list.
 * currentItem is the shared link between the press and that callback.
 */
package com.quanorio.tougu.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.utils.NumberUtils;
import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.module.group.activity.GroupDetailActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.portfolio.PortfolioCollectionItemsResult;
import com.quanorio.tougu.presenter.IPortfolioPresenter;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.DialogHelper;
import unnamed.ItouguUrls;

public class MyCollectionFragment extends XListFragment {

	/**
	 * 收藏<br/>
	 * 1：收藏,2：订阅,3：操作历史（我的订阅操作历史）
	 */
	private int type;
	
	int recid = 0;
	String direction = "f";
	/**
	 * Page number sent in the request URL; onRefreshPrepear resets it to 1 and onLoadMorePrepear
	 * advances it before each load.
	 */
	int curpage = 1;// 当前页，默认1
	/**
	 * Page size sent to the server, also used in onReceive as the threshold for enabling
	 * pull-to-load-more.
	 */
	int requestCount = 20;
	int firstRecordId = Integer.MIN_VALUE;
	
	/**
	 * Guards setEmptyView so its body runs only once for this fragment instance.
	 */
	boolean isSetEmptyView = false;
	
	/**
	 * Backing list for MyAdapter, created in init; refresh clears it and each received page is
	 * appended.
	 */
	List<PortfolioCollectionItemsResult.PortfolioItem> userPortfolioItems;
	MyAdapter adapter;
	/**
	 * Kept from onCreateView so the adapter can inflate rows later.
	 */
	LayoutInflater inflater;
	/**
	 * Only the delete callback is overridden; it forwards the result code and message to
	 * onDeleteCollection.
	 */
	private IPortfolioPresenter mIPortfolioPresenter = new IPortfolioPresenter(this) {

		@Override
		public void onPortfolioCollectionDelete(int position, String message) {
			onDeleteCollection(position, message);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the mode defaults to collected (1); a bundle without the "type" key
		// yields 0, which matches none of the three mode checks.
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			type = bundle.getInt("type");
		}else{
			type = 1;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The superclass builds the view and the list, empty-view widgets used by init, so init
		// must run after this call.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		this.inflater = inflater;
		init();
		return view;
	}

	private void init() {
		userPortfolioItems = new ArrayList<PortfolioCollectionItemsResult.PortfolioItem>();
		adapter = new MyAdapter();
		mList.setAdapter(adapter);
		// Load-more stays off until onReceive sees a full page.
		mList.setPullLoadEnable(false);
		mList.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
		mList.setDividerHeight(1);
		mList.setRefreshTime(getRefreshTime("refresh_portfolio_sub_list"));
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				//位置打开详情
				ViewHolder holder = (ViewHolder) view.getTag();
				// itemData is set by bindViewData, so the tag of a bound row always carries the
				// item that row shows.
				PortfolioCollectionItemsResult.PortfolioItem pf = holder.itemData;
				currentItem = pf;
				GroupDetailActivity.gotoGroupDetailActivity(getContext(), pf.getPname(), pf.getPid());

			}
		});
		// History mode (3) gets no long-press handler, so its rows cannot be cancelled.
		if (isClollection() || isSubscribe()) {
			showDelDialog();
		}
		setEmptyView();
	}
	/**
	 * Last item clicked or long-pressed; onDeleteCollection removes this item when the server
	 * confirms, so it must be set before the cancel request is sent.
	 */
	PortfolioCollectionItemsResult.PortfolioItem currentItem;
	private void showDelDialog() {
		mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				ViewHolder holder = (ViewHolder) view.getTag();
				final PortfolioCollectionItemsResult.PortfolioItem item = holder.itemData;
				currentItem = item;
				String title = "确实要取消收藏吗？";
				// The same dialog serves both modes; only the question text changes for
				// subscriptions.
				if (isSubscribe()) title = "确实要取消订阅吗?";
				DialogHelper.showTwoButtonDialog(getContext(), title, "取消", "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The pid goes out as a string and is placed into the mode's delete URL
						// template by cancelCollection.
						cancelCollection("" + item.getPid());
						dialog.dismiss();
					}
				});
				return true;
			}
		});
	}

	private void cancelCollection(String id) {
		// Both modes use the same presenter call and differ only in the URL template; in history
		// mode nothing is sent.
		if (isClollection()) {
			String url = String.format(ItouguUrls.MY_COLLECTED_DEL_PORTFOLIO, id);
			mIPortfolioPresenter.requestDelMyCollectedPortfolio(url, id);
		} else if (isSubscribe()) {
			String url = String.format(ItouguUrls.MY_SUBSCRIBE_DEL_PORTFOLIO, id);
			mIPortfolioPresenter.requestDelMyCollectedPortfolio(url, id);
		}
	}

	private void onDeleteCollection(int position, String message) {
		// A result of 0 is handled as success and any other value as failure, in which case the
		// list is left unchanged.
		if (position == 0) {
			//数据更新
			if (userPortfolioItems != null && userPortfolioItems.contains(currentItem)) {
				userPortfolioItems.remove(currentItem);
			}
			// Invalidating rather than just notifying makes the list re-bind every row, so the
			// bottom margin of the new last row is hidden again.
			adapter.notifyDataSetInvalidated();
			if (isClollection()) {
				showToast("取消收藏成功！");
			}else if (isSubscribe()) {
				showToast("取消订阅成功！");
			}
		}else{
			if (isClollection()) {
				showToast("取消收藏失败！");
			}else {
				showToast("取消订阅失败！");
			}
		}
	}

	private void setEmptyView() {
		if (!isSetEmptyView) {
			// Only the empty-list text depends on the mode; history mode gets no button because
			// finding portfolios is not offered there.
			if (isClollection()) {
				emptyTv.setText("暂无收藏的投资组合");
			}else if (isSubscribe()) {
				emptyTv.setText("暂无订阅的投资组合");
			}else if (isSubscribeHistory()) {
				emptyTv.setText("暂无订阅投资组合历史");
			}

			emptyIv.setImageResource(R.drawable.icon_empty_listview_background);
			if (!isSubscribeHistory()) {
				emptyTvBt.setVisibility(View.VISIBLE);
				emptyTvBt.setText("寻找投资组合");
				emptyTvBt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						findPortfolio();
					}
				});
			}
			// Once attached, the list shows this empty view by itself whenever the adapter count
			// drops to 0.
			mList.setEmptyView(empty);
			isSetEmptyView  = true;
		}
	}

	public void findPortfolio(){
		Intent intent = new Intent();
		// Opens MainActivity with the findPortfolio extra set to 1 so it can switch to portfolio
		// discovery.
		intent.putExtra("findPortfolio", 1);
		intent.setClass(getContext(), MainActivity.class);
		startActivity(intent);
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public boolean isClollection() {
		return type == 1;
	}
	
	public boolean isSubscribe() {
		return type == 2;
	}
	
	public boolean isSubscribeHistory() {
		return type == 3;
	}

	@Override
	protected <T> Request<T> getRequest() {
		// The shared URL receives the mode, page and page size; history mode replaces it with its
		// own URL, which takes only page and page size.
		String url = String.format(ItouguUrls.COLLECTIONPORTFOLIO, type, curpage, requestCount);
		if (isSubscribeHistory()) {
			url = String.format(ItouguUrls.MY_PORTFOLIO_SUBSCRIBE_HISTORY, curpage, requestCount);
		}
		return mIPortfolioPresenter.getPortfoliosRequest(url);
	}

	@Override
	protected void onRefreshPrepear() {
		curpage = 1;
	}

	@Override
	protected void onLoadMorePrepear() {
		// If nothing has been loaded yet, load-more fetches page 1 again instead of skipping ahead
		// to page 2.
		if (userPortfolioItems.isEmpty()) {
			curpage = 1;
		}else{
			curpage++;
		}
	}

	@Override
	protected void onReceive(boolean isLoadMore, String url, Object obj) {
		// A refresh (not load-more) drops the old rows before adding the new page, so page 1 never
		// doubles up.
		if (!isLoadMore) {
			mList.setRefreshTime(getRefreshTime("refresh_portfolio_sub_list"));
			userPortfolioItems.clear();
			adapter.notifyDataSetChanged();
		}
		PortfolioCollectionItemsResult allRst = (PortfolioCollectionItemsResult) obj;
		List<PortfolioCollectionItemsResult.PortfolioItem> portfolios = allRst.getData().getList();
		if (portfolios != null && portfolios.size() > 0) {
			userPortfolioItems.addAll(portfolios);
			// A short page means the server has no more data: with 20 requested, 13 returned turns
			// load-more off, while 20 returned keeps it on. An empty page leaves the setting as it
			// was.
			if (portfolios.size()< requestCount) {
				mList.setPullLoadEnable(false);
			}else {
				mList.setPullLoadEnable(true);
			}
			adapter.notifyDataSetChanged();
			mList.setRefreshTime(getRefreshTime("refresh_portfolio_sub_list"));
		}
	}
	
	private void registerBroadcastReceiver() {
		if(mBroadcastReceiver == null) {
			mBroadcastReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					mList.startAutoRefresh();
				}
			};
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("");
		getActivity().registerReceiver(mBroadcastReceiver, filter);
	}
	
	private BroadcastReceiver mBroadcastReceiver;

	private void unRegisterBroadCastReceiver() {
		if(mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}

	private boolean isAvaiableNumber(String str) {
		boolean valid = true;
		try {
			Double.parseDouble(str);
		} catch (Exception e) {
			valid = false;
		}
		return valid;
	}

	/**
	 * Cached row views for one list row; itemData ties the row to its item for the click handlers.
	 */
	public class ViewHolder {
		LinearLayout mainLayout;
		View bottom_margin;
		//数据
		ImageView item_portfolio_intro_isfree;
		TextView item_portfolio_intro_profit, item_portfolio_intro_profit_p;
		TextView item_portfolio_intro_name;
		TextView item_combin_target2;
		TextView item_combin_target4;
		TextView dateline;//到期时间
		TextView item_combin_advers_name,//创建人
				item_opration_time_title,//最新交易
				item_opration_time;
		LinearLayout dateline_layout;
		ImageView isV;
		int askId;
		PortfolioCollectionItemsResult.PortfolioItem itemData;
	}
	
	/**
	 * Adapter over userPortfolioItems; it reports 0 rows while the list is null.
	 */
	class MyAdapter extends BaseAdapter{

		private MyAdapter() {
		}

		@Override
		public int getCount() {
			return userPortfolioItems != null ? userPortfolioItems.size() :0;
		}

		@Override
		public Object getItem(int position) {
			return userPortfolioItems != null ? userPortfolioItems.get(position) :null;
		}

		@Override
		public long getItemId(int position) {
			// Row ids are not used, so every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getAdviserView(position, convertView, parent);
		}

		private View getAdviserView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its views are looked up once, then kept in the tag;
			// recycled rows reuse the tag holder and are only re-bound.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item__investment_combination, parent,false);
				holder = new ViewHolder();
				holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.collection_mainlayout);
				holder.dateline_layout = (LinearLayout) convertView.findViewById(R.id.dateline_layout);
				holder.item_portfolio_intro_isfree = (ImageView) convertView.findViewById(R.id.item_portfolio_intro_isfree);
				holder.dateline = (TextView) convertView.findViewById(R.id.dateline);;
				//数据
				holder.item_portfolio_intro_profit = (TextView) convertView.findViewById(R.id.item_portfolio_intro_profit);
				holder.item_portfolio_intro_profit_p = (TextView) convertView.findViewById(R.id.item_portfolio_intro_profit_p);
				holder.item_portfolio_intro_name = (TextView) convertView.findViewById(R.id.item_portfolio_intro_name);
				holder.item_combin_target2 = (TextView) convertView.findViewById(R.id.item_combin_target2);
				holder.item_combin_target4 = (TextView) convertView.findViewById(R.id.item_combin_target4);
				holder.isV = (ImageView) convertView.findViewById(R.id.isv);
				holder.item_combin_advers_name = (TextView) convertView.findViewById(R.id.item_combin_advers_name);
				holder.item_opration_time_title = (TextView) convertView.findViewById(R.id.item_opration_time_title);
				holder.item_opration_time = (TextView) convertView.findViewById(R.id.item_opration_time);

				holder.bottom_margin = convertView.findViewById(R.id.bottom_margin);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			bindViewData(holder, position);
			return convertView;
		}
		
		
	}

	private void bindViewData(ViewHolder holder, int position) {
		// An end date of 0 means none is set, so a placeholder is shown instead of a formatted
		// date.
		if (userPortfolioItems.get(position).getServiceEndDate() == 0) {
			holder.dateline.setText("到期时间 --" + " --");
		}else{
			holder.dateline.setText("到期时间 " + DateUtils.format(userPortfolioItems.get(position).getServiceEndDate(), "yyyy-MM-dd"));
		}
		// The expiry row shows only for paid items outside collected mode, that is, isFree other
		// than 1 in modes 2 and 3.
		if (isClollection() || userPortfolioItems.get(position).getIsFree() ==1) {
			holder.dateline_layout.setVisibility(View.GONE);
		}else{
			holder.dateline_layout.setVisibility(View.VISIBLE);
		}

		if(userPortfolioItems == null || userPortfolioItems.size() <= position)
			return;


		//填充数据
		DecimalFormat df = new DecimalFormat("0.00");
		PortfolioCollectionItemsResult.PortfolioItem item = userPortfolioItems.get(position);
		holder.item_portfolio_intro_profit.setText(NumberUtils.formatDcimalString(
				item.getPortfolioStatis().getTotalReturns()));
		// Zero or positive total returns use the font_de3031 colour on both profit views, negative
		// returns use font_2fc03c.
		if (item.getPortfolioStatis().getTotalReturns()>= 0) {
			holder.item_portfolio_intro_profit.setTextColor(getResources().getColorStateList(R.color.font_de3031));
			holder.item_portfolio_intro_profit_p.setTextColor(getResources().getColorStateList(R.color.font_de3031));
		}else{
			holder.item_portfolio_intro_profit.setTextColor(getResources().getColorStateList(R.color.font_2fc03c));
			holder.item_portfolio_intro_profit_p.setTextColor(getResources().getColorStateList(R.color.font_2fc03c));
		}
		holder.item_portfolio_intro_name.setText(StringUtils.replaceAllDoubleQuotationMarks(userPortfolioItems.get(position).getPname()));
		holder.item_combin_target2.setText(getTarget2Str(item.getPortfolioStatis().getMonthConcludeTimes()+""));
		holder.item_combin_target4.setText(getTarget4Str(NumberUtils.formatDcimalString(item.getPortfolioStatis().getSurpass())));
		if (item.getLastTrading() == null || item.getLastTrading().getConcludeTime() == 0) {
			holder.item_opration_time.setVisibility(View.INVISIBLE);
		}else{
			holder.item_opration_time.setVisibility(View.VISIBLE);
			holder.item_opration_time.setText(DateUtils.getStringDateByMillis(item.getLastTrading().getConcludeTime()));

		}
		holder.item_combin_advers_name.setText(item.getUser().getUserName() + "");
		// The four branches cover every combination of free (isFree not 0) and match: free and not
		// a match hides the badge, and each other case picks its own icon.
		if (item.getIsFree()!=0 && !item.isMatch()) {
			holder.item_portfolio_intro_isfree.setVisibility(View.GONE);
		} else if (item.getIsFree() == 0 && item.isMatch()) {
			holder.item_portfolio_intro_isfree.setImageDrawable(getResources().getDrawable(R.drawable.icon_fei_game_left));
			holder.item_portfolio_intro_isfree.setVisibility(View.VISIBLE);
		} else if (item.getIsFree() == 0 && !item.isMatch()) {
			holder.item_portfolio_intro_isfree.setImageDrawable(getResources().getDrawable(R.drawable.icon_fei_left));
			holder.item_portfolio_intro_isfree.setVisibility(View.VISIBLE);
		} else if (item.getIsFree() != 0 && item.isMatch()) {
			holder.item_portfolio_intro_isfree.setImageDrawable(getResources().getDrawable(R.drawable.icon_game_left));
			holder.item_portfolio_intro_isfree.setVisibility(View.VISIBLE);
		}
		if (item.getUser().getSignV() == 1) {
			holder.isV.setVisibility(View.VISIBLE);
		}else{
			holder.isV.setVisibility(View.GONE);
		}
		//处理下，最后一条隐藏
		if (position+1 == userPortfolioItems.size()) {
			holder.bottom_margin.setVisibility(View.GONE);
		}else{
			holder.bottom_margin.setVisibility(View.VISIBLE);
		}
		
		// Stored last so the tag read by the click listeners points at the item just bound.
		holder.itemData = userPortfolioItems.get(position);
	}
	/**
	 * 月均交易次数字体灰色
	 * @param str
	 * @return
	 */
	private SpannableString getTarget2Str(String str){
		// The prefix 月均交易次数 plus a space is 7 chars, so the grey span covers exactly the number;
		// for "5" it is 7 to 8.
		SpannableString ss = new SpannableString("月均交易次数 " + str + " 次");
		ss.setSpan(new ForegroundColorSpan(0xFF878787), 7, 7 + str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return ss;
	}
	
	private SpannableString getTarget3Str(String str){
		SpannableString ss = new SpannableString(str + " 人收藏");
		ss.setSpan(new ForegroundColorSpan(0xFF878787), 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return ss;
	}
	
	private SpannableString getTarget4Str(String str){
		SpannableString ss = new SpannableString("超过 " + str + "% 组合");
		// The prefix 超过 plus a space is 3 chars, and the end adds one more to take in the percent
		// sign; for "12.34" the span runs 3 to 9 and covers "12.34%".
		ss.setSpan(new ForegroundColorSpan(0xFF878787), 3, 4 + str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return ss;
	}
}
