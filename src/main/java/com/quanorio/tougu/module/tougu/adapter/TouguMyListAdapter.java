/*
 * Binds the user's own list items into rows of tougu_list_my_item, reusing recycled rows through a
 * ViewHolder. Each row shows an avatar loaded by Glide over a default head, the name, and the
 * intro. A "视频直播中" status appears only while the item is on video. Every field is set or hidden in
 * both branches so recycled rows are reset.
 */
package com.quanorio.tougu.module.tougu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.tougu.jsonbean.TouguMyListResult.ListItem;
import com.quanorio.tougu.utils.GlideUtils;

import java.util.List;

import unnamed.BaseListAdapter;

public class TouguMyListAdapter extends BaseListAdapter<ListItem>

{

	public TouguMyListAdapter(Context context, List<ListItem> list) {
		super(context, list);;
	}

	public void setList(List<ListItem> list) {
		this.mList = list;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.getInstance(context, convertView,
				parent, R.layout.tougu_list_my_item);
		// For a new row the holder's view becomes the row and the holder is kept as its tag.
		if (convertView == null) {
			convertView = viewHolder.getView();
			convertView.setTag(viewHolder);
		}

		ImageView iv_icon_touxiang = viewHolder
				.getView(R.id.tougu_list_touxiang);
		TextView tv_name = viewHolder.getView(R.id.tougu_list_tv_name);
		TextView statusView = viewHolder.getView(R.id.tougu_list_tv_status);
		TextView tv_detail = viewHolder.getView(R.id.tougu_list_detail);
		ListItem listItem = mList.get(postion);
		// A null item leaves the recycled row's previous content in place.
		if (listItem != null) {
			if (listItem.headImage != null) {
				// The default head is shown first so a reused row never shows the previous user
				// while the image loads.
				iv_icon_touxiang
						.setImageResource(R.drawable.icon_head_default);
				GlideUtils.setImageBmpDefaultHasBg(listItem.headImage,
						iv_icon_touxiang, R.drawable.icon_head_default);
			} else {
				iv_icon_touxiang
						.setImageResource(R.drawable.icon_head_default);
			}

			if (listItem.userName != null) {
				tv_name.setText(listItem.userName);
				tv_name.setVisibility(View.VISIBLE);
			} else {
				tv_name.setVisibility(View.GONE);
			}

			// The status text is hidden with GONE when not live, so it takes no space.
			if (listItem.onVideo) {
				statusView.setText("视频直播中");
				statusView.setVisibility(View.VISIBLE);
			} else {
				statusView.setVisibility(View.GONE);
			}

			if (listItem.intro != null) {
				tv_detail.setText(listItem.intro);
				tv_detail.setVisibility(View.VISIBLE);
			} else {
				tv_detail.setVisibility(View.GONE);

			}
		}
		return convertView;

	}
}
