/*
 * Row showing a match entry of an adviser group: name, label, adviser, company, profits, ranks and
 * days in the match. Type 9 or 10 chooses between two layouts. The constructor builds the base
 * view, installs the click handler and then looks up child views, so setData must come after
 * construction. Avatar or name clicks open the adviser's profile, and row or transfer clicks open
 * the match detail. A click is then passed to onItemClick, except an avatar or name click with no
 * bound data.
 */
package com.quanorio.tougu.views.group;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.module.group.activity.GroupDetailMatchActivity;
import com.quanorio.tougu.module.group.jsonbean.AdviserGroupItem;

public class GroupItemMatch extends GroupItemBase<AdviserGroupItem> {

	private View layoutItem;
	private TextView tvGroupName;
	private TextView tvGolden;
	private ImageView imgHead;
	private TextView tvName;
	private TextView tvCompany;
	private TextView tvProfit;
	private TextView tvProfit1;
	private TextView tvFee;
	private TextView tvRank;
	private TextView tvMatchDate;
	private TextView tvFlag;
	private View divider;
	private TextView tvViewTransfer;
	private View topSpaceView;

	public GroupItemMatch(Context con, int type) {
		super(con, type);
		// Must be set before initView, which attaches it to child views.
		itemClick = new ItemClick();
		initView();
	}

	public void showTopSpace() {
		topSpaceView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initView() {

		topSpaceView = itemView.findViewById(R.id.view_top_space);

		tvGolden = (TextView) itemView.findViewById(R.id.tv_golden);

		tvProfit = (TextView) itemView.findViewById(R.id.tv_profit);
		tvProfit1 = (TextView) itemView.findViewById(R.id.tv_profit_1);
		tvRank = (TextView) itemView.findViewById(R.id.tv_rank);
		tvFee = (TextView) itemView.findViewById(R.id.tv_fee);

		tvName = (TextView) itemView.findViewById(R.id.tv_name);
		tvName.setOnClickListener(itemClick);
		tvCompany = (TextView) itemView.findViewById(R.id.tv_company);

		tvViewTransfer = (TextView) itemView
				.findViewById(R.id.tv_view_transfer);
		tvViewTransfer.setOnClickListener(itemClick);
		tvMatchDate = (TextView) itemView.findViewById(R.id.tv_matchdate);
		tvFlag = (TextView) itemView.findViewById(R.id.tv_flag);

		imgHead = (ImageView) itemView.findViewById(R.id.img_head);
		imgHead.setOnClickListener(itemClick);

		tvGroupName = (TextView) itemView.findViewById(R.id.tv_groupname);

		divider = itemView.findViewById(R.id.divider);

		layoutItem = itemView.findViewById(R.id.layout_item);
		layoutItem.setOnClickListener(itemClick);

	}

	@Override
	protected int getViewResId(int type) {

		switch (type) {
		// Type 9 selects the overall layout and 10 the weekly one; other types return 0, which
		// names no layout.
		case 9:

			return R.layout.item_group_match;

		case 10:

			return R.layout.item_group_match_week;

		default:
			break;
		}

		return 0;
	}

	public void setData(AdviserGroupItem data) {

		super.setData(data);

		tvGroupName.setText(data.getPname());

		// An empty or null label hides the whole label block instead of showing blank text.
		if (TextUtils.isEmpty(data.getPlabel())) {
			itemView.findViewById(R.id.layout_golden).setVisibility(View.GONE);
		} else {
			itemView.findViewById(R.id.layout_golden)
					.setVisibility(View.VISIBLE);
			tvGolden.setText(data.getPlabel());
		}

		tvName.setText(data.getUsername());
		tvCompany.setText(data.getCompany());
		// The separator between name and company shows only when a company is present.
		if (TextUtils.isEmpty(data.getCompany())) {
			divider.setVisibility(View.GONE);
		} else {
			divider.setVisibility(View.VISIBLE);
		}

		// Type 9 puts total profit and overall rank first, and type 10 puts weekly yield and
		// weekly rank first; the other pair fills the second slots. df2 keeps two decimals, so 3.5
		// shows as 3.50%.
		if (itemType == 9) {
			tvProfit.setText(df2.format(data.getCurProfit()) + "%");
			tvProfit1.setText(df2.format(data.getWeekYield()) + "%");
			tvFee.setText("" + data.getWeekRank());
			tvRank.setText("" + data.getRank());
		} else {
			tvProfit.setText(df2.format(data.getWeekYield()) + "%");
			tvProfit1.setText(df2.format(data.getCurProfit()) + "%");
			tvFee.setText("" + data.getRank());
			tvRank.setText("" + data.getWeekRank());
		}
		tvMatchDate.setText(String.format("已参赛%d天", data.getShowDate()));

		imageLoader.downLoadImage(data.getHeadImage(), imgHead);

	}

	class ItemClick extends GroupItemBase<AdviserGroupItem>.BaseItemClick {

		private ItemClick() {
			super();
		}

		@Override
		public void onClick(View view) {
			super.onClick(view);
			switch (view.getId()) {
			case R.id.img_head:
			case R.id.tv_name:
				// Without bound data the click is dropped, and onItemClick is not called either.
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
			case R.id.tv_view_transfer:
				// Opens the match-detail screen by group name and id; groupData must already be
				// set.
				GroupDetailMatchActivity.gotoGroupDetailActivity(context,
						groupData.getPname(), groupData.getPid());
				break;
			}

			if (onItemClick != null) {
				onItemClick.doItemClick(view);
			}

		}
	}

}
