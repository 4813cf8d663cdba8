/*
 * Row previewing a group, using a presale layout for type 1 and a running layout for type 3. The
 * constructor installs its click handler and its own image loader before initView. initView finds
 * child views, tags the row container with this object and attaches the handler. setData then
 * fills in name, yield with its label, adviser, monthly yield, count and avatar. Avatar or name
 * clicks open the adviser's profile, row clicks open the group detail, and the optional
 * onItemClick is then told.
 */
package com.quanorio.tougu.views.group;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.module.group.activity.GroupDetailActivity;
import com.quanorio.tougu.module.group.jsonbean.GroupHomeResult2;

import unnamed.ImageDownloader2;

public class GroupItemPeek extends GroupItemBase<GroupHomeResult2.DataItem> {

	private TextView tvNum;
	private TextView tvProfit;
	private TextView tvItemName;
	private TextView tvUserName;
	private TextView tvProfitLb;
	private TextView tvUserProfit;
	private ImageView imgHead;
	/**
	 * A loader field of this class, separate from the inherited one; setData downloads avatars
	 * through this one.
	 */
	private ImageDownloader2 imageLoader;
	private TextView tvOp;
	private View topSpaceView;

	public GroupItemPeek(Context con, int type) {
		super(con, type);
		// Both assignments come before initView and setData, which use them.
		itemClick = new ItemClick();
		imageLoader = new ImageDownloader2(con);
		initView();

	}

	public void showTopSpace() {
		topSpaceView.setVisibility(View.VISIBLE);
	}

	public void hideTopSpace() {
		topSpaceView.setVisibility(View.GONE);
	}

	protected void initView() {
		tvProfit = (TextView) itemView.findViewById(R.id.tv_profit);
		tvProfitLb = (TextView) itemView.findViewById(R.id.tv_profit_lb);
		tvItemName = (TextView) itemView.findViewById(R.id.tv_groupname);
		tvNum = (TextView) itemView.findViewById(R.id.tv_num);
		tvOp = (TextView) itemView.findViewById(R.id.tv_op);
		tvUserName = (TextView) itemView.findViewById(R.id.tv_name);
		tvUserName.setOnClickListener(itemClick);
		tvUserProfit = (TextView) itemView.findViewById(R.id.tv_userprofit);
		imgHead = (ImageView) itemView.findViewById(R.id.img_head);
		imgHead.setOnClickListener(itemClick);

		// The row container carries this object as its tag, as the root view does.
		itemView.findViewById(R.id.layout_item).setTag(this);

		itemView.findViewById(R.id.layout_item).setOnClickListener(itemClick);
		topSpaceView = itemView.findViewById(R.id.view_top_space);

	}

	@Override
	protected int getViewResId(int type) {

		// Types other than 1 and 3 return 0, which names no layout.
		if (type == 1) {
			return R.layout.item_group_presale_peek;
		} else if (type == 3) {
			return R.layout.item_group_running_peek;
		}
		return 0;
	}

	public void setData(GroupHomeResult2.DataItem data) {

		super.setData(data);

		tvItemName.setText(data.getPname());
		tvProfit.setText(data.getShowYield() + "%");
		tvProfitLb.setText(data.getShowExplain());
		tvUserName.setText(data.getUsername());
		tvUserProfit.setText("月均收益 " + data.getMonthYield() + "%");

		imageLoader.downLoadImage(data.getHeadImage(), imgHead);
		tvNum.setText(data.getShowOther());

	}

	class ItemClick extends GroupItemBase<GroupHomeResult2.DataItem>.BaseItemClick {

		private ItemClick() {
			super();
		}

		@Override
		public void onClick(View view) {
			super.onClick(view);
			switch (view.getId()) {
			case R.id.img_head:
			case R.id.tv_name:
				// With no bound data the click is ignored and onItemClick is not called.
				if (groupData != null) {
					Intent intent = new Intent(context,
							ViewInvesterInfoActivity.class);
					intent.putExtra("username", groupData.getUsername());
					intent.putExtra("userid", groupData.getUserid());
					intent.putExtra("TABINDEX", 4);
					context.startActivity(intent);
				} else {
					return;
				}
				break;
			case R.id.layout_item:
				// Opens the plain group detail, not the match detail, and needs groupData set.
				GroupDetailActivity.gotoGroupDetailActivity(context,
						groupData.getPname(), groupData.getPid());
				break;
			}

			if (onItemClick != null) {
				onItemClick.doItemClick(view);
			}

		}
	}

}
