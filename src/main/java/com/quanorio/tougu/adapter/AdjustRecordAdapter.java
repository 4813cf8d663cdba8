/*
 * List adapter that shows stock position-adjustment records, one row per record. The adapter keeps
 * its own list, filled by setData or addData. getView reuses rows through a holder stored in the
 * view tag. The holder's fields are filled by its generated ButterKnife binder, and bind then
 * formats each record's date, time, price, yield and in or out type into them.
 */
package com.quanorio.tougu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;

import com.quanorio.stock.level2.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdjustRecordResult;
import unnamed.BaseViewHolder;
import unnamed.DateFormatUtils;

public class AdjustRecordAdapter extends BaseAdapter
{
	/**
	 * Elements of the caller's lists are added into this list, so later changes to a passed list
	 * do not show up here.
	 */
	private List<AdjustRecordResult.AdjustRecord> mData = new ArrayList<AdjustRecordResult.AdjustRecord>();
	private Context mContext;
	private LayoutInflater mInflater;

	public AdjustRecordAdapter(Context context)
	{
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces all rows, as for a first load or refresh; addData instead appends, as for a further
	 * page.
	 */
	public void setData(List<AdjustRecordResult.AdjustRecord> list)
	{
		this.mData.clear();
		this.mData.addAll(list);
		this.notifyDataSetChanged();
	}

	public void addData(List<AdjustRecordResult.AdjustRecord> list)
	{
		this.mData.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent)
	{
		MyMessageViewHolderItem viewHoldItem = null;
		final AdjustRecordResult.AdjustRecord msb = mData.get(position);
		// A row is inflated only when no recycled view is passed; otherwise the holder created
		// with that view is taken back from its tag.
		if (converView == null)
		{
			converView = mInflater.inflate(R.layout.tiaocang_list_item, parent, false);
			viewHoldItem = new MyMessageViewHolderItem(converView);
			converView.setTag(viewHoldItem);
		}else
		{
			viewHoldItem = (MyMessageViewHolderItem) converView.getTag();
		}
		viewHoldItem.bind(msb);
		return converView;
	}

	public static class MyMessageViewHolderItem extends BaseViewHolder
	{
		@Bind(R.id.adjust_record_item_date)
		TextView tv_date;

		@Bind(R.id.adjust_record_item_time)
		TextView tv_time;

		@Bind(R.id.tv_stockname)
		TextView tv_name;

		@Bind(R.id.tv_price)
		TextView tv_price;

		@Bind(R.id.tv_zhangdiefu)
		TextView tv_gains;

		@Bind(R.id.tv_stockcode)
		TextView tv_code;

		@Bind(R.id.tv_opname)
		TextView tv_state;


		public MyMessageViewHolderItem(View view)
		{
			super(view);
		}

		public void bind(AdjustRecordResult.AdjustRecord data)
		{
				// getOperDate must hold at least 16 characters: the first ten are checked against
				// yyyy-MM-dd, and indexes 11 to 15 are shown as the time, for example "09:35" from
				// a date, a space, then hour and minute.
				if (DateFormatUtils.isToday( data.getOperDate().substring(0,10), "yyyy-MM-dd"))
				{
					tv_date.setText("今天");
					tv_date.setTextColor(0xffe62d55);
				} else
				{
					tv_date.setText(data.getOperDate().substring(0,10));
					tv_date.setTextColor(Color.parseColor("#333333"));
				}
				tv_time.setText(data.getOperDate().substring(11,16));
				tv_name.setText(data.getStockName());
				tv_code.setText(data.getStockCode());
				tv_price.setText( String.format("%.2f",data.getOpPrice()));
			    // The yield is a fraction shown as a percentage with two decimals: 0.0523 gives
			    // "+5.23%", -0.012 gives "-1.20%", and zero gets the grey background and "0.00%".
			    // Only positive values get an explicit plus sign, since String.format already
			    // prints the minus.
			    if (data.getStockYield()>0)
				{
					tv_gains.setBackgroundResource(R.drawable.buttonshape_f24439_full);
				    tv_gains.setText("+"+ String.format("%.2f",data.getStockYield()*100)+"%");
				}
			    else if (data.getStockYield()<0)
				{
					tv_gains.setBackgroundResource(R.drawable.buttonshape_1fbf6b);
					tv_gains.setText(String.format("%.2f",data.getStockYield()*100)+"%");
				}
				else
				{
					tv_gains.setBackgroundResource(R.drawable.buttonshape_6c6c6c);
					tv_gains.setText( String.format("%.2f",data.getStockYield()*100)+"%");
				}


				// 调仓类型：1为调入，其余为调出
				if (data.getOperType()==1)
				{
					tv_state.setText("调入");
					tv_state.setTextColor(0xffe62d55);
					tv_state.setBackgroundResource(R.drawable.shape_round_corner_white_with_stroke_e62d55);
				}else
				{
					tv_state.setText("调出");
					tv_state.setTextColor(0xffe838fd);
					tv_state.setBackgroundResource(R.drawable.shape_round_corner_white_with_stroke_e838fd);
				}

		}
	}

}
