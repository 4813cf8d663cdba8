/*
 * Shows the stock holdings of the portfolio given by the groupid argument, fetched from the
 * POSITION endpoint with no query parameters and without load-more paging. onReceive fills items
 * and redraws InnerAdapter, which shows price, cost, weight and a computed profit percentage for
 * each stock. Tapping a row opens the quotation screen for that stock.
 */
package com.quanorio.tougu.module.group.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.module.group.Urls;
import com.quanorio.tougu.module.group.jsonbean.PositionResult;
import com.quanorio.tougu.module.group.jsonbean.PostionItem;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.net.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.JsonRequest;

/**
 * 组合详情——持仓
 *
 */
public class PositionFragment extends XListFragment{
	/**
	 * Read from the "groupid" argument, defaulting to 0, and formatted into the request URL.
	 */
	private int groupId;
	private List<PostionItem> items;
	private InnerAdapter adapter;
	private DecimalFormat df = new DecimalFormat("0.00");
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View r = super.onCreateView(inflater, container, savedInstanceState);
		if(getArguments()!=null){
			groupId = getArguments().getInt("groupid",0);
		}
		// The list and adapter are created before setAdapter so that getCount never sees a null
		// list.
		items = new ArrayList<PostionItem>();
		adapter = new InnerAdapter();
		mList.setDividerHeight(0);
		// Holdings come as a single page, so pull-to-load-more is turned off.
		mList.setPullLoadEnable(false);
		View mHead = LayoutInflater.from(getContext()).inflate(R.layout.head_positon_list, null);
		mList.addHeaderView(mHead);
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header added above reports id -1, so only real rows (id is the index into
				// items) open a quotation.
				if(id>=0){
					PostionItem postionItem = items.get((int) id);
					QuotationActivity.launch(getContext(), postionItem.getStockName(), postionItem.getStockCode(), postionItem.getMarketType(),postionItem.getStockType());
				}
			}
		});
		setEmptyView();
		return r;
	}
	
	/**
	 * Empty on purpose: the base refresh and load-more preparation is replaced with nothing for
	 * this list.
	 */
	@Override
	protected void onRefreshPrepear() {
		
	}
	
	@Override
	protected void onLoadMorePrepear() {
		
	}
	
	private void setEmptyView(){
		emptyTv.setText(getString(R.string.txt_no_data));
		mList.setEmptyView(empty);
	}
	
	@Override
	protected <T> Request<T> getRequest() {
		String url = String.format(Urls.POSITION, groupId);
		return new JsonRequest<>(0, url, null, PositionResult.class);
	}
	
	@Override
	protected void onReceive(boolean success, String msg, Object result) {
		super.onReceive(success, msg, result);
		if(!success){
			// XListFragment passes whether this is a load-more: a refresh clears the list, and tells
			// the adapter at once, since its answer may bring no rows. Both spinners are stopped,
			// otherwise the refresh indicator would keep turning.
			items.clear();
			// The adapter is told at once so the cleared list is shown even when no result
			// follows.
			adapter.notifyDataSetChanged();
			mList.stopRefresh();//要不会一直转圈
			mList.stopLoadMore();
		}else{
			mList.stopLoadMore();//要不会一直转圈
		}
		// A null result leaves the list as it is after the steps above.
		if(result!=null){
			// Results are appended to the list the refresh cleared above.
			items.addAll(((PositionResult)result).getData());
			adapter.notifyDataSetChanged();
		}
	}
	
	class InnerAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public PostionItem getItem(int position) {
			return items.get(position);
		}
		class ViewHolder{
			TextView tv_stockcode,tv_stockname;
			TextView tv_price,tv_position,tv_yk,tv_cbj;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_postion, null);
				holder = new ViewHolder();
				holder.tv_position = (TextView) convertView.findViewById(R.id.tv_p_positon);
				holder.tv_stockname = (TextView) convertView.findViewById(R.id.tv_p_stockname);
				holder.tv_stockcode = (TextView) convertView.findViewById(R.id.tv_p_stockcode);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_p_price);
				holder.tv_cbj = (TextView) convertView.findViewById(R.id.tv_p_cbj);
				holder.tv_yk = (TextView) convertView.findViewById(R.id.tv_p_yk);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			PostionItem item = getItem(position);
			holder.tv_stockname.setText(item.getStockName());
			holder.tv_stockcode.setText(item.getStockCode());
			holder.tv_price.setText(df.format(item.getCurrentPrice()));//最新成交价
			holder.tv_cbj.setText(df.format(item.getCostPrice()));//成本价
			holder.tv_position.setText(df.format(item.getPosition()) +"%");//仓位
			
			// The profit ratio is (current − cost) / cost, e.g. a current price of 11 and a cost
			// of 10 give 0.1, shown as "10.00%" in the up colour; 0 or a loss uses the down
			// colour.
			float yields = (float) ((item.getCurrentPrice() - item.getCostPrice())/item.getCostPrice());
			holder.tv_yk.setText(df.format(yields*100) +"%");//yk
			if(yields>0){
				holder.tv_yk.setTextColor(getResources().getColor(R.color.group_profit_up));
			}else{
				holder.tv_yk.setTextColor(getResources().getColor(R.color.group_profit_down));
			}
			
			// A negative cost price overrides both the text and the colour set above with a
			// neutral placeholder, so this check must stay after them.
			if(item.getCostPrice()<0){
				holder.tv_yk.setTextColor(getResources().getColor(R.color.font_333333));
				holder.tv_yk.setText(getString(R.string.txt_null_num));
			}
			
			return convertView;
		}
	}

}
