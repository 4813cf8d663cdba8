/*
 * Binds ranked list items into rows of tougu_list_item, reusing recycled rows through a
 * ViewHolder. Each row shows an avatar loaded by Glide over a default head and a rank badge for
 * the first three positions. It also shows the name, with a live-video icon while the item is on
 * video, plus a fan count and an optional intro. Every view's state is set in both branches, so
 * recycled rows do not keep old content.
 */
package com.quanorio.tougu.module.tougu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.tougu.jsonbean.TouguListResult.ListItem;
import com.quanorio.tougu.utils.GlideUtils;

import java.util.List;

import unnamed.BaseListAdapter;

public class TouguListAdapter extends BaseListAdapter<ListItem>

{

	/**
	 * Loaded once per adapter; its bounds are set from its minimum size because
	 * setCompoundDrawables draws with the bounds already on the drawable.
	 */
	Drawable statusliving;

	public TouguListAdapter(Context context, List<ListItem> list) {
		super(context, list);
		statusliving = context.getResources().getDrawable(
				R.drawable.tougu_list_icon_living);
		statusliving.setBounds(0, 0, +statusliving.getMinimumWidth(),
				statusliving.getMinimumHeight());
	}

	/**
	 * Replaces the list that getView reads; no refresh is triggered here.
	 */
	public void setList(List<ListItem> list) {
		this.mList = list;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.getInstance(context, convertView,
				parent, R.layout.tougu_list_item);
		// For a new row the holder's view becomes the row and the holder is kept as its tag.
		if (convertView == null) {
			convertView = viewHolder.getView();
			convertView.setTag(viewHolder);
		}

		ImageView iv_icon_touxiang = viewHolder
				.getView(R.id.tougu_list_touxiang);
		ImageView iv_icon_sort = viewHolder.getView(R.id.tougu_list_icon_sort);
		TextView tv_name = viewHolder.getView(R.id.tougu_list_tv_name);
		TextView tv_funs = viewHolder.getView(R.id.tougu_list_tv_funs);
		TextView tv_detail = viewHolder.getView(R.id.tougu_list_detail);
		ListItem listItem = mList.get(postion);
		// A null item leaves the row showing whatever the recycled view last held.
		if (listItem != null) {
			if (listItem.headImage != null) {
				// The default head is set first so a recycled row does not show the previous
				// user's picture while Glide loads.
				iv_icon_touxiang
						.setImageResource(R.drawable.icon_head_default);
				GlideUtils.setImageBmpDefaultHasBg(listItem.headImage,
						iv_icon_touxiang, R.drawable.icon_head_default);
			} else {
				iv_icon_touxiang
						.setImageResource(R.drawable.icon_head_default);
			}

			// Positions 0, 1 and 2 get badges one, two and three; other rows hide the badge with
			// INVISIBLE, which keeps its space so names stay aligned.
			switch (postion) {
			case 0:
				iv_icon_sort.setImageResource(R.drawable.tougu_list_one);
				iv_icon_sort.setVisibility(View.VISIBLE);
				break;
			case 1:
				iv_icon_sort.setImageResource(R.drawable.tougu_list_two);
				iv_icon_sort.setVisibility(View.VISIBLE);
				break;
			case 2:
				iv_icon_sort.setImageResource(R.drawable.tougu_list_three);
				iv_icon_sort.setVisibility(View.VISIBLE);
				break;
			default:
				iv_icon_sort.setVisibility(View.INVISIBLE);
				break;
			}

			if (listItem.userName != null) {
				tv_name.setText(listItem.userName);
				tv_name.setVisibility(View.VISIBLE);
			} else {
				tv_name.setVisibility(View.GONE);
			}
			// 图标影响文字显示的详细 粉丝数量

			if (listItem.onVideo) {
				// The icon sits to the right of the name and is cleared otherwise, since a
				// recycled row may carry it.
				tv_name.setCompoundDrawables(null, null, statusliving, null);
			} else {
				tv_name.setCompoundDrawables(null, null, null, null);
			}

			// For example, fansNum 120 shows as "120粉丝".
			tv_funs.setText(listItem.fansNum + "粉丝");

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
