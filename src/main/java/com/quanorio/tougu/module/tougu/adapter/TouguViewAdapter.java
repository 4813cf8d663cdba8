/*
 * Binds article items into rows of tougu_main_list_item, showing an HTML title and summary, the
 * author's avatar and name, and a date with a read count. The adapter is also the click listener
 * for the avatar and the name. getView stores the author's userId as a tag on the avatar's parent,
 * and onClick reads the tag from the clicked view's parent and opens ViewInvesterInfoActivity for
 * that user.
 */
package com.quanorio.tougu.module.tougu.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.module.tougu.jsonbean.TouguMainListResult.ListItem;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.GlideUtils;

import java.util.List;

import unnamed.BaseListAdapter;

public class TouguViewAdapter extends BaseListAdapter<ListItem> implements
		OnClickListener {
	/**
	 * Rebuilt for every bound row; it holds only the date and read count text of the row being
	 * bound.
	 */
	private StringBuilder infoBuilder;

	public TouguViewAdapter(Context context, List<ListItem> list) {
		super(context, list);
	}

	public void setList(List<ListItem> list) {
		this.mList = list;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.getInstance(context, convertView,
				parent, R.layout.tougu_main_list_item);
		if (convertView == null) {
			convertView = viewHolder.getView();
			convertView.setTag(viewHolder);
		}

		TextView tv_main_title = viewHolder
				.getView(R.id.tougu_main_tv_list_title);
		TextView tv_main_detail = viewHolder
				.getView(R.id.tougu_main_tv_list_detail);
		ImageView iv_icon_touxiang = viewHolder
				.getView(R.id.tougu_main_image_list_touxiang);
		TextView tv_name = viewHolder.getView(R.id.tougu_main_tv_list_name);
		TextView tv_data = viewHolder.getView(R.id.tougu_main_tv_list_data);

		ListItem listItem = mList.get(postion);
		if (listItem != null) {
			if (listItem.title != null) {
				// Title and summary are run through Html.fromHtml, so markup in them is rendered
				// rather than shown as text.
				tv_main_title.setText(Html.fromHtml(listItem.title));
				tv_main_title.setVisibility(View.VISIBLE);
			} else {
				tv_main_title.setVisibility(View.GONE);
			}

			if (listItem.summary != null) {
				tv_main_detail.setText(Html.fromHtml(listItem.summary));
				tv_main_detail.setVisibility(View.VISIBLE);
			} else {
				tv_main_detail.setVisibility(View.GONE);
			}

			if (listItem.user.headImage != null) {
				// The default head is set first so a recycled row does not show a previous author
				// while Glide loads.
				iv_icon_touxiang
						.setImageResource(R.drawable.icon_head_default);
				GlideUtils.setImageBmpDefaultHasBg(listItem.user.headImage,
						iv_icon_touxiang, R.drawable.icon_head_default);
			} else {
				iv_icon_touxiang
						.setImageResource(R.drawable.icon_head_default);
			}
			((View) iv_icon_touxiang.getParent()).setTag(listItem.user.userId);
			// The userId tag is set just above on the avatar's parent, because onClick reads the
			// parent's tag. The name view gets the same listener and resolves the user only if it
			// shares that parent.
			iv_icon_touxiang.setOnClickListener(this);

			if (listItem.user.userName != null) {
				tv_name.setText(listItem.user.userName);
			} else {
				tv_name.setText("");
			}
			tv_name.setOnClickListener(this);
			infoBuilder = new StringBuilder();
			// A date is added only for a positive ctime that formats to non-null text; for
			// example, with no date and 35 reads the text is " · 35阅读".
			if (listItem.ctime > 0) {
				String date = DateUtils.getStringFormat(listItem.ctime);
				if (date != null) {
					infoBuilder.append(date);
				}
			}

			infoBuilder.append(" · ").append(listItem.reads).append("阅读");
			tv_data.setText(infoBuilder.toString());
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// A parent with no tag makes the click do nothing; otherwise the userId is passed under
		// the extra key "userid".
		if (((View) v.getParent()).getTag() != null) {
			String userId = (String) ((View) v.getParent()).getTag();
			Intent intent = new Intent(context, ViewInvesterInfoActivity.class);
			intent.putExtra("userid", userId);
			context.startActivity(intent);
		}
	}
}
