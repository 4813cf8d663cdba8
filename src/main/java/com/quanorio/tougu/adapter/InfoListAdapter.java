/*
 * Fills a news list from ListItem entries using two row layouts. Items whose show type is 2 get a
 * large picture row with a title, and the picture is loaded through the given image helper. All
 * other items get a text row with a title, an optional summary and a publication time. Each row
 * keeps its views in a NewsHolder stored as its tag.
 */
package com.quanorio.tougu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;

import java.util.Hashtable;
import java.util.List;

import unnamed.ListItem;
import unnamed.TradeHelper;

/**
 * 资讯类型适配器类
 */
public class InfoListAdapter extends BaseAdapter
{
	private final TradeHelper imageDownloader;
	LayoutInflater layoutInflater;
	Hashtable<String, Boolean> userReadHistoryHT = null;
	private List<ListItem> mData;
	private int mImageHeight;
	
	public InfoListAdapter(Context context, List<ListItem> data, TradeHelper pImageDownloader)
	{
		mData = data;
		this.imageDownloader = pImageDownloader;
		layoutInflater = LayoutInflater.from(context.getApplicationContext());
	}

	/**
	 * Applied only when a picture row is first inflated, so set it before such rows appear; zero
	 * or less keeps the layout's own height.
	 */
	public void setImageHeight(int height)
	{
		mImageHeight = height;
	}

	@Override
	public int getCount()
	{
		return (mData == null) ? 0 : mData.size();
	}
	
	@Override
	public ListItem getItem(int position)
	{
		return mData.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void SetData(List<ListItem> data)
	{
		mData = data;
	}


	/**
	 * Every show type from getItemViewType must lie between 0 and 2, since the list keeps recycled
	 * views per type.
	 */
	@Override
	public int getViewTypeCount()
	{
		return 3;
	}

	@Override
	public int getItemViewType(int position)
	{
		return getItem(position).getShowType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		InfoListAdapter.NewsHolder holder = null;
		// 类型2为头条大图
		if(getItemViewType(position) == 2)
		{
			if(convertView == null)
			{
				convertView = layoutInflater.inflate(R.layout.item_info_topimage, parent, false);
				holder = new InfoListAdapter.NewsHolder();
				holder.topPicIv = (ImageView) convertView.findViewById(R.id.TopPicView);
				holder.titleTv = (TextView) convertView.findViewById(R.id.TopPicTitleTv);
				if(mImageHeight > 0)
				{
					ViewGroup.LayoutParams lp = holder.topPicIv.getLayoutParams();
					lp.height = mImageHeight;
				}
				convertView.setTag(holder);
			}
			else
			{
				holder = (InfoListAdapter.NewsHolder) convertView.getTag();
			}
			
			String title = getItem(position).getmNewsTitle();
			if(title != null)
			{
				holder.titleTv.setText(title);
			}
			
			String imgUrl = getItem(position).getmPicUrl();
			
			if(imageDownloader != null)
			{
				if(imgUrl.length() > 0 && imgUrl.startsWith("http://"))
				{
					imageDownloader.loadImage(imgUrl, holder.topPicIv);
				}
			}
		}
		else
		{
			if(convertView == null)
			{
				convertView = layoutInflater.inflate(R.layout.item_info_news, parent, false);
				holder = new NewsHolder();
				holder.titleTv = (TextView) convertView.findViewById(R.id.TitleTextView);
				holder.summaryTv = (TextView) convertView.findViewById(R.id.SummaryTextView);
				holder.pubDateTv = (TextView) convertView.findViewById(R.id.TimeTextView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (NewsHolder) convertView.getTag();
			}
			
			String summary = mData.get(position).getmNewsSummary();
			// A non-empty summary limits the title to one line and shows the summary; an empty one
			// hides the summary and lets the title use two lines.
			if(summary.length() > 0)
			{
				holder.titleTv.setMaxLines(1);
				holder.summaryTv.setText(summary);
				holder.summaryTv.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.titleTv.setMaxLines(2);
				holder.summaryTv.setVisibility(View.GONE);
			}
			holder.titleTv.setText(mData.get(position).getmNewsTitle());
			holder.pubDateTv.setText(mData.get(position).getmPubDate());
		}
		
		return convertView;
	}
	
	private final class NewsHolder
	{
		public TextView titleTv;// 标题
		public TextView summaryTv;// 摘要
		public TextView pubDateTv;// 发布时间
		public ImageView topPicIv;// 头条图
	}
	
}
