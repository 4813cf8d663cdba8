/*
 * Shows mixed search results in one list, where each entry is a user detail, a sign record or a
 * message group, all drawn with the same row layout. A caller hands results to setSearchDatas,
 * which replaces the list contents, refreshes the adapter and switches between the data view and
 * an empty view. The adapter chooses how to bind a row from the entry's runtime type. Tapping a
 * row first stores that user or group in the ChatManager singleton and then opens the message
 * interaction screen through AdviserNavigator.
 */
package com.quanorio.tougu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.ListViewFragment;
import com.quanorio.tougu.layout.self.data.MessageGroupItemInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatManager;
import unnamed.AdviserNavigator;
import unnamed.ImageDownloader2;
import unnamed.SignListResult.SignRecord;
import unnamed.UserDetailResult.UserDetailInfo;

public class Message_Search_Person_Fragment extends ListViewFragment {
	LayoutInflater inflater;
	ViewGroup container;
	/**
	 * Entries are plain Objects because three unrelated types share the list; only those three
	 * types get a name, avatar and click listener bound in getView.
	 */
	List<Object> messageItems;
	MyAdapter adapter;
	ImageDownloader2 imageLoader;
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle bundle) {
		
		this.inflater = inflater;
		this.container = container;
		this.messageItems = new ArrayList<Object>();
		this.imageLoader = new ImageDownloader2(getActivity());
		
		setDividerHeight(0);
		adapter = new MyAdapter();
		this.setAdapter(adapter);
		setPullRefreshEnable(false);
		
		return super.onCreateView(inflater, container, bundle);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onLoad() {
		super.onLoad();
	}

	/**
	 * Must run after onCreateView, which creates messageItems and adapter. The list is cleared and
	 * refilled in place, so the adapter keeps reading the same list object; an empty input shows
	 * the "no related information found" text.
	 */
	public void setSearchDatas(List<Object> items){
		messageItems.clear();
		messageItems.addAll(items);
		
		adapter.notifyDataSetChanged();
		
		if(messageItems.size() == 0){
			setEmptyText("未搜索到相关信息");
			showEmptyView();
		}else{
			showDataView();
		}
	}
	
	class MyAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return messageItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh holder is built on every call, but for a recycled row it is swapped for the
			// one in the view's tag, so the id lookups run only when a row is first inflated.
			ViewHolder vHolder = new ViewHolder();
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.message_item, parent, false);
				vHolder.tvName = (TextView) convertView
						.findViewById(com.torvora.app.sjkh.R.id.textView1);
				vHolder.tvAtt = (TextView) convertView
						.findViewById(com.torvora.app.sjkh.R.id.textView3);
				vHolder.headImageView = (ImageView) convertView
						.findViewById(R.id.imageView1);
				vHolder.vImageView = (ImageView) convertView
						.findViewById(R.id.imageView2);
				vHolder.signImageView = (ImageView)convertView.findViewById(R.id.imageView3);

				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			
			Object o = messageItems.get(position);
			// A recycled row may come from a group row, which hides this image and sets the label,
			// so both are reset before binding.
			vHolder.vImageView.setVisibility(View.VISIBLE);
			vHolder.tvAtt.setText("");
			
			if(o instanceof UserDetailInfo){
				final UserDetailInfo item = (UserDetailInfo)o;
				vHolder.tvName.setText(item.getUserName());
				imageLoader.downLoadImage(item.getHeadImage(), vHolder.headImageView);
				
				vHolder.vImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_fans));

				// Only relation status 5 shows the sign image; any other value hides it, which
				// also clears one left by a recycled row.
				if (item.getRelationStatus() == 5)
					vHolder.signImageView.setVisibility(View.VISIBLE);
				else
					vHolder.signImageView.setVisibility(View.GONE);
				
				convertView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						ChatManager.getInstance().setCurreMessageUser(messageItems.get(position));
						AdviserNavigator.ToMessageInteractive(getContext(), item.getUserName(), 1, -1, 1, item);
					}
					
				});
				
			}else if(o instanceof SignRecord){
				final SignRecord item = (SignRecord)o;
				vHolder.tvName.setText(item.getUserName());
				imageLoader.downLoadImage(item.getHeadImage(), vHolder.headImageView);

				vHolder.vImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.message_signed_new));
				
				if (item.getRelationStatus() == 5)
					vHolder.signImageView.setVisibility(View.VISIBLE);
				else
					vHolder.signImageView.setVisibility(View.GONE);
				
				convertView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						ChatManager.getInstance().setCurreMessageUser(messageItems.get(position));
						AdviserNavigator.ToMessageInteractive(getContext(), item.getUserName(), 1, -1, 1, item);
					}
					
				});
				
			}else if(o instanceof MessageGroupItemInfo){
				final MessageGroupItemInfo item = (MessageGroupItemInfo)o;
				vHolder.tvAtt.setText("分组");
				// The title carries the member count; a group named Team with three users shows as
				// "Team(3)".
				vHolder.tvName.setText(String.format("%s(%d)", item.getName(), item.getUserList().size()));
				// Types 0 and 1 each have their own icon; every other type falls through to the
				// third icon.
				if (item.getType() == 0)
					vHolder.headImageView.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_msg_group));
				else
				if (item.getType() == 1)
					vHolder.headImageView.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_msg_group_attention));
				else
					vHolder.headImageView.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_msg_group_sign));
				vHolder.signImageView.setVisibility(View.GONE);
				vHolder.vImageView.setVisibility(View.GONE);
				
				convertView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						ChatManager.getInstance().setCurrentMessageGroup(item);
						// Unlike the user branches, which pass 1, -1, 1 and the record, a group
						// passes 2, its conversation id, its total user count and null.
						AdviserNavigator.ToMessageInteractive(getContext(), item.getName(), 2,item.getConversationId(),item.getTotalUserNumbers(),null);
					}
				});
			}

			return convertView;
		}

		class ViewHolder {
			ImageView headImageView;
			TextView tvName;
			TextView tvAtt;
			ImageView vImageView;
			ImageView signImageView;
		}
	}
	
}
