/*
 * Match row whose layout follows the group's run state: 3 for running, 4 for finished, and
 * anything else for presale, for types 9 and 10. initView finds the child views, hides the history
 * parts and tints the progress bar by state. setData fills in name, counts, run dates, profit,
 * rank and label, the share of elapsed days on the bar, and, for finished rows, a badge by
 * outcome. Clicks open the adviser's profile or the match detail and are then forwarded to
 * onItemClick, which alone handles the other wired buttons.
 */
package com.quanorio.tougu.views.group;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.myviews.CircleImage;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.module.group.activity.GroupDetailMatchActivity;
import com.quanorio.tougu.module.group.jsonbean.AdviserGroupItem;
import com.quanorio.tougu.views.PercentBar;

/**
 * 
 * @Description: 比赛
 * 
 */
public class GroupItemMatch390 extends GroupItemBase<AdviserGroupItem> {

	protected View layoutItem;
	protected TextView tvGroupName;
	protected CircleImage imgHead;
	protected TextView tvName;
	protected TextView tvCompany;
	protected TextView tvProfit;
	protected TextView tvRunDate;
	protected TextView tvHistroy;
	protected TextView tvSubscribe;
	protected LinearLayout layoutHis;
	protected OnDealHisView dealHisView;
	protected View divider;
	protected TextView tvNum;
	protected LinearLayout layoutH;
	protected View topSpaceView;
	protected ImageView imgRunState;
	protected LinearLayout layoutProfit;
	protected TextView tvProfitLb;
	protected TextView tvMore;
	protected View viewHis;
	protected PercentBar percentBar;

	public GroupItemMatch390(Context con, int type, int state) {
		super(con, type, state);
		// Set before initView so the listeners attached there are not null.
		itemClick = new ItemClick();
		initView();
	}

	public void showTopSpace() {
		topSpaceView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initView() {

		topSpaceView = itemView.findViewById(R.id.view_top_space);

		tvHistroy = (TextView) itemView.findViewById(R.id.tv_his);
		tvHistroy.setOnClickListener(itemClick);
		// The history link and history block start hidden, and no other code in this class makes
		// them visible.
		tvHistroy.setVisibility(View.INVISIBLE);
		tvProfit = (TextView) itemView.findViewById(R.id.tv_profit);
		tvProfitLb = (TextView) itemView.findViewById(R.id.tv_profit_lb);
		tvRunDate = (TextView) itemView.findViewById(R.id.tv_rundate);
		tvGroupName = (TextView) itemView.findViewById(R.id.tv_groupname);
		tvRunDate = (TextView) itemView.findViewById(R.id.tv_rundate);
		tvSubscribe = (TextView) itemView.findViewById(R.id.tv_subscribe);

		tvName = (TextView) itemView.findViewById(R.id.tv_name);
		tvName.setOnClickListener(itemClick);
		tvNum = (TextView) itemView.findViewById(R.id.tv_num);

		tvCompany = (TextView) itemView.findViewById(R.id.tv_company);

		layoutItem = itemView.findViewById(R.id.layout_item);
		layoutItem.setOnClickListener(itemClick);
		percentBar = (PercentBar) itemView.findViewById(R.id.percentbar);
		// The null check lets layouts without a progress bar skip it; state 3 uses orange, 4 uses
		// grey, and other states keep the bar's own color.
		if (percentBar != null) {
			if (itemState == 3) {
				percentBar.setPercentColor(0xFFFF8400);
			} else if (itemState == 4) {
				percentBar.setPercentColor(0xFF8D8D8D);
			}
		}

		imgHead = (CircleImage) itemView.findViewById(R.id.img_head);
		imgHead.setOnClickListener(itemClick);

		layoutHis = (LinearLayout) itemView.findViewById(R.id.layout_his);

		layoutH = (LinearLayout) itemView.findViewById(R.id.layout_h);
		layoutH.setVisibility(View.GONE);
		layoutProfit = (LinearLayout) itemView.findViewById(R.id.layout_profit);

		tvMore = (TextView) itemView.findViewById(R.id.tv_his_more);
		tvMore.setOnClickListener(itemClick);

		viewHis = itemView.findViewById(R.id.divider_his);

		// These three buttons have no case in ItemClick, so their clicks only reach onItemClick,
		// as do tv_his and tv_his_more.
		itemView.findViewById(R.id.tv_transfer).setOnClickListener(itemClick);

		itemView.findViewById(R.id.tv_postion).setOnClickListener(itemClick);
		itemView.findViewById(R.id.tv_jiaoliu).setOnClickListener(itemClick);

		imgRunState = (ImageView) itemView.findViewById(R.id.img_runstate);
		View imgTr = itemView.findViewById(R.id.img_triggle);
		imgTr.setVisibility(View.INVISIBLE);
		divider = itemView.findViewById(R.id.divider);

	}

	@Override
	protected int getViewResId(int type) {

		// type here is the run state passed from the constructor, while itemType decides whether
		// any layout applies: type 10 with state 4 gives the finished layout, and a type other
		// than 9 or 10 gives 0.
		if (itemType == 9 || itemType == 10) {
			switch (type) {
			case 3:
				return R.layout.item_group_match_running390;
			case 4:
				return R.layout.item_group_match_over390;
			default:
				return R.layout.item_group_match_presale390;
			}

		}
		return 0;
	}

	public void setData(AdviserGroupItem data) {

		super.setData(data);

		tvGroupName.setText(data.getPname());
		tvNum.setText(data.getShowOther());
		tvRunDate.setText(data.getShowDateString());
		if (percentBar != null) {
			// Elapsed share of the match: getShowDate over the inclusive day span, so 15 shown
			// days in a 30-day range gives 0.5. The float cast keeps the division from truncating
			// to 0.
			percentBar.setPercent((float) data.getShowDate()
					/ getDays(data.getStartDate(), data.getEndDate()));
		}
		tvProfit.setText(df2.format(data.getCurProfit()) + "%");
		// The run-state badge is shown only for state 4. Status codes other than 2 to 5 leave the
		// image unchanged.
		if (itemState == 4 && imgRunState != null) {
			if (data.getRunStatus() == 2) {
				imgRunState.setImageDrawable(context.getResources().getDrawable(
						R.drawable.daoqichenggong));
			} else if (data.getRunStatus() == 3) {
				imgRunState.setImageDrawable(context.getResources().getDrawable(
						R.drawable.tiqianchenggong));
			} else if (data.getRunStatus() == 4) {
				imgRunState.setImageDrawable(context.getResources().getDrawable(
						R.drawable.daoqishibai));
			} else if (data.getRunStatus() == 5) {
				imgRunState.setImageDrawable(context.getResources().getDrawable(
						R.drawable.chujizhisun));
			}
		}

		// Type 9 shows the overall rank and total profit; other types show the weekly rank and
		// replace the profit set above with the weekly yield.
		if (itemType == 9) {
			tvSubscribe.setText(String.format("总排名：%d", data.getRank()));
			tvProfitLb.setText("总收益");
		} else {
			tvSubscribe.setText(String.format("周排名：%d", data.getWeekRank()));
			tvProfitLb.setText("周收益");
			tvProfit.setText(df2.format(data.getWeekYield()) + "%");
		}
		imageLoader.downLoadImage(data.getHeadImage(), imgHead);
		tvName.setText(data.getUsername());
		tvCompany.setText(data.getCompany());
		if (TextUtils.isEmpty(data.getCompany())) {
			divider.setVisibility(View.GONE);
		} else {
			divider.setVisibility(View.VISIBLE);
		}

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
				// Missing data drops the click without notifying onItemClick.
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
				// Needs groupData set; opens the match detail by name and id.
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
