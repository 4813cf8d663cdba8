/*
 * Shows a contest portfolio's detail screen on a dark theme by overriding hooks of
 * GroupDetailBaseActivity. getDetailData asks the presenter for the match data. fillUI writes
 * profit, rank, contest days, trade stats, recent trades, holdings and the subscribe button from
 * the result, and the two fill methods add one inflated row per list item. onClick handles sharing
 * through a bottom dialog, opening the exchange page, favoriting, and subscribing or paying. A
 * broadcast receiver is registered in onCreate and unregistered in onDestroy; after login it
 * reloads, and after payment it edits the shared detailData and the subscribe button.
 */
package com.quanorio.tougu.module.group.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.ShareToSinaActivity;
import com.quanorio.tougu.dialog.BottomShareDialog;
import com.quanorio.tougu.module.group.jsonbean.GroupDetailResult;
import com.quanorio.tougu.module.group.jsonbean.PostionItem;
import com.quanorio.tougu.module.group.jsonbean.TransferPositionItem;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.views.SwipeRefreshLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.ApiEndpoints;
import unnamed.ShareCallback;
import unnamed.ShareWebImageContent;
import unnamed.PointLogManager;
import unnamed.WxPayManager;

public class GroupDetailMatch390Activity extends GroupDetailBaseActivity {
	private TextView tvProfit, tvDays, tvOrder, tvTransfer, tvHold;
	private ImageView imgHead, imgOrder;
	private LinearLayout layoutTC, layoutCC, layoutEvaluateRun;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Held so that onDestroy unregisters the same instance that onCreate registered; the null
	 * check there covers a destroy that happens before onCreate assigned it.
	 */
	private InnerReceiver innerReceiver;

	/**
	 * pType is ignored, and groupId must parse as an int, or Integer.parseInt throws
	 * NumberFormatException before any navigation happens.
	 */
	public static void gotoGroupDetailActivity(Context context, String groupId, int pType) {
		gotoGroupDetailActivity(context, Integer.parseInt(groupId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned after super.onCreate returns, so any use of groupType inside super.onCreate
		// still sees the previous value.
		groupType = 9;
		innerReceiver = new InnerReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// These action strings must match the ones compared in InnerReceiver.onReceive, because
		// the receiver only gets the actions added to this filter.
		intentFilter.addAction("JRJ_ACTION_LOGIN_SUCCESS");
		intentFilter.addAction("JRJ_ACTION_PAY_SUCCESS");
		registerReceiver(innerReceiver, intentFilter);
	}

	@Override
	protected void getDetailData() {
		// The pull-to-refresh listener set in init also calls this method, so a swipe reloads the
		// same match data.
		presenter.getDataMatch390(true, groupid);
	}

	@Override
	protected int getViewResId(int havePermission) {
		return R.layout.activity_group_detail_master_match390;
	}

	@Override
	protected void stopRefresh() {
		// swipeRefreshLayout is assigned in init, and the null check keeps an earlier call from
		// throwing.
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.stopRefresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (innerReceiver != null) {
			unregisterReceiver(innerReceiver);
		}
	}

	@Override
	protected void showPositionList() {
		// The list opens only when doLogin returns false; showTransferList and the favorite and
		// subscribe clicks use the same gate.
		if (!doLogin()) {
			PositionActivity.gotoPositionActivity(this, groupid, 3);
		}
	}

	@Override
	protected void showTransferList() {
		if (!doLogin()) {
			TransferPositionActivity.gotoTransferPositionActivity(this, groupid, 3);
		}
	}

	@Override
	protected void init() {
		super.init();
		// Colors are ARGB. The end color has alpha 00, so the gradient under the profit line fades
		// from opaque cyan to fully transparent.
		trendChart.setFontColor(0xFFffffff);
		trendChart.setProfitLineColor(0xFF1FEEFF);
		trendChart.setStartColor(0xFF1FEEFF);
		trendChart.setEndColor(0x0027ACFF);
		// Every view that registers this activity as its listener is routed by its id in onClick.
		findViewById(R.id.img_transform).setOnClickListener(this);
		tvProfit = (TextView) findViewById(R.id.tv_profit);
		tvDays = (TextView) findViewById(R.id.tv_days);
		imgHead = (ImageView) findViewById(R.id.img_head);
		imgOrder = (ImageView) findViewById(R.id.img_order);
		tvOrder = (TextView) findViewById(R.id.tv_order);
		tvTransfer = (TextView) findViewById(R.id.tv_transfer);
		tvTransfer.setOnClickListener(this);
		tvHold = (TextView) findViewById(R.id.tv_holeposition);
		tvHold.setOnClickListener(this);
		layoutTC = (LinearLayout) findViewById(R.id.layout_tc);
		layoutCC = (LinearLayout) findViewById(R.id.layout_positon_list);
		content.setBackgroundColor(0xFF1E1F26);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_main);
		swipeRefreshLayout.setHeadTextColor(Color.WHITE);
		swipeRefreshLayout.setTag(getClass().getName());
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getDetailData();
			}
		});
		// These views are bound here because onClick and fillUI read them, and fillUI later
		// replaces tvSubscribe's listener depending on the subscription state.
		viewShouCang = findViewById(R.id.layout_shoucang);
		viewShouCang.setOnClickListener(this);
		viewJLQ = findViewById(R.id.layout_jiaoliu);
		viewJLQ.setOnClickListener(this);
		tvSubscribe = (TextView) findViewById(R.id.tv_dingyue);
		tvSubscribe.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The base handler runs first, and the switch then handles only the ids that belong to
		// this screen; any other id falls to the empty default.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.img_transform:
			PointLogManager.getInstance().addPointLog("click_zhxqy_fx", "0");
			BottomShareDialog dialog = new BottomShareDialog(this);
			dialog.setOnConfirmListener(new BottomShareDialog.OnConfirmListener() {

				@Override
				public void onConfirm(int type) {
					// Dialog choices 0, 1 and 2 become share types 8, 16 and 32; in sendShare only
					// 32 takes the Sina activity route, and any other choice does nothing.
					switch (type) {
					case 0:
						sendShare(8);
						break;
					case 1:
						sendShare(16);
						break;
					case 2:
						sendShare(32);
						break;

					default:
						break;
					}
				}
			});
			dialog.show();
			break;

		case R.id.layout_jiaoliu:
			PointLogManager.getInstance().addPointLog("click_zhxqy_jlq", "0");
			// The last argument is 1 when the viewer has already subscribed and 0 otherwise.
			CommunicationActivity.gotoCommunicationActivity(this, groupid, detailData.getPdetails().getUserid(), detailData.isBook() ? 1 : 0);
			break;
		case R.id.layout_shoucang:
			if (!doLogin()) {
				// A canStore of 1 means the portfolio can still be added, so the click adds it;
				// any other value cancels the favorite.
				if (detailData.getCanStore() == 1) {
					PointLogManager.getInstance().addPointLog("click_zhxqy_sc", "0");
					favoritePresenter.addFavorite(true, groupid);
				} else {
					favoritePresenter.cancelFavorite(true, groupid);
				}
				// The view is disabled right after the request goes out, so repeated taps cannot
				// send duplicate add or cancel calls.
				viewShouCang.setClickable(false);
			}
			break;
		case R.id.tv_dingyue:
			if (!doLogin()) {
				PointLogManager.getInstance().addPointLog("click_dss_lidy", "0");
				// A free portfolio (price 0) toggles its subscription directly, chosen by canBook.
				// A priced one goes to gotoPay, and the later JRJ_ACTION_PAY_SUCCESS broadcast
				// updates the button.
				if (detailData.getPdetails().getPrice() == 0) {
					if (detailData.getCanBook() == 1) {
						PointLogManager.getInstance().addPointLog("click_zhxqy_dy", "0");
						subscribePresenter.subscribe(false, groupid);
					} else {
						subscribePresenter.cnacelSubscribe(false, groupid);
					}
					view.setClickable(false);
				} else {
					gotoPay(groupid, detailData.getPdetails().getUserid(), WxPayManager.OrderType.portfolio.getValue());
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the share content from the loaded detailData. The Sina type sends it to
	 * ShareToSinaActivity through intent extras, and other types share it in place with toast
	 * feedback.
	 */
	private void sendShare(int pType) {
		ShareWebImageContent shareContent = new ShareWebImageContent();
		shareContent.appName = MyApplication.getAppName();
		shareContent.pType = pType;
		shareContent.title = String.format("%s：%s", detailData.getPdetails().getUsername(), detailData.getPdetails().getPname());
		// %d takes the rank and %.2f the current profit, while %% prints a literal percent sign;
		// for example, rank 5 and profit 12.346 give "排名5，收益12.35%".
		shareContent.summary = String.format("我在\"第二届中国投顾大师赛\"排名%d，收益%.2f%%，距离冠军奖金仅一步之遥!", detailData.getPdetails().getRank(),
				detailData.getPdetails().getCurProfit());
		shareContent.image = BitmapFactory.decodeResource(getResources(), R.drawable.ic_share);
		// The URL carries the portfolio id, and each branch below appends a from parameter naming
		// the share channel.
		shareContent.targetUrl = ApiEndpoints.ITOUGU_JRJ_COM_CN + "/zhuanti/other/masters_share2.html?pfId=" + groupid;
		if (pType == 32) {
			shareContent.targetUrl += "&from=weibo";
			Intent intent = new Intent(this, ShareToSinaActivity.class);
			intent.putExtra("BUNDLE_PARAM_SHARE_CONTENT", shareContent);
			intent.putExtra("BUNDLE_PARAM_SHARE_IMAGE", R.drawable.ic_share);
			startActivity(intent);
		} else {
			initShare();
			shareContent.targetUrl += "&from=weixin";
			// Success and failure each show a toast, and a cancel shows nothing.
			shareContent.share(new ShareCallback() {

				@Override
				public void onSuccess() {
					Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure() {
					Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel() {
				}
			});
		}
	}

	/**
	 * Only the date part is parsed. Text after the pattern is ignored, so "2020-01-03 09:30:00"
	 * parses as midnight on 2020-01-03.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	// Number of days from start to end, both inclusive; 1 if a date cannot be parsed
	private int getDays(String start, String end) {
		Date first = null;
		Date second = null;
		int days = 1;
		try {
			first = sdf.parse(start);
			second = sdf.parse(end);
			Calendar cd = Calendar.getInstance();
			cd.setTime(first);
			long start_time = cd.getTimeInMillis();
			cd.setTime(second);
			long end_time = cd.getTimeInMillis();
			// Whole days between the two parsed dates, plus one so that both ends count. For
			// example, start 2020-01-01 and end 2020-01-03 give a 2-day difference, so the result
			// is 3. A start equal to the end gives 1. Rounding absorbs a daylight-saving hour.
			days = (int) Math.round((end_time - start_time) / (1000d * 60 * 60 * 24)) + 1;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return days;
	}

	@Override
	protected void fillUI(GroupDetailResult.GroupDetailData detailData) {
		super.fillUI(detailData);
		// TextUtils.isEmpty treats both null and "" as empty, and either one hides the divider.
		if (TextUtils.isEmpty(detailData.getPdetails().getCompany())) {
			findViewById(R.id.divider).setVisibility(View.GONE);
		} else
			findViewById(R.id.divider).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_zhzc)).setText(detailData.getPdetails().getAccountAssets());
		((TextView) findViewById(R.id.tv_zhsz)).setText(detailData.getPdetails().getMarketValue());
		((TextView) findViewById(R.id.tv_weekyk)).setText(detailData.getPdetails().getFloatingProfitLoss() + "%");
		((TextView) findViewById(R.id.tv_totalyk)).setText(detailData.getPdetails().getExpendableFund());

		// df is the number formatter inherited from the base class, and it is also used for the
		// trade statistics below.
		tvProfit.setText(df.format(detailData.getPdetails().getCurProfit()) + "%");
		// Ranks 1 to 3 get their own badge, and every other rank, including 0 or a negative value,
		// gets profit_forth.
		if (detailData.getPdetails().getRank() == 1)
			imgOrder.setImageDrawable(getResources().getDrawable(R.drawable.profit_first));
		else if (detailData.getPdetails().getRank() == 2)
			imgOrder.setImageDrawable(getResources().getDrawable(R.drawable.profit_second));
		else if (detailData.getPdetails().getRank() == 3)
			imgOrder.setImageDrawable(getResources().getDrawable(R.drawable.profit_third));
		else
			imgOrder.setImageDrawable(getResources().getDrawable(R.drawable.profit_forth));
		tvOrder.setText(String.format("第%d名", detailData.getPdetails().getRank()));
		// Shows the days shown so far over the contest length; for example, showDate 10 with dates
		// 2020-01-01 to 2020-01-31 gives "已参赛10/31天".
		tvDays.setText(String.format("已参赛%d/%d天", detailData.getPdetails().getShowDate(),
				getDays(detailData.getPdetails().getStartDate(), detailData.getPdetails().getEndDate())));
		// The collected icon is only set when canStore is not 1, and otherwise the current image
		// stays.
		if (detailData.getCanStore() != 1)
			imgShouCang.setImageDrawable(getResources().getDrawable(R.drawable.yishoucang));
		// Profit text appears only after at least one trade and shows a placeholder otherwise, but
		// the color below is set by sign in both cases, with zero counted as up.
		if (detailData.getPdetails().getTradeNum() > 0) {
			((TextView) findViewById(R.id.textView52)).setText(df.format(detailData.getPdetails().getCurProfit()) + "%");
		} else {
			((TextView) findViewById(R.id.textView52)).setText(getString(R.string.txt_null_num));
		}

		if (detailData.getPdetails().getCurProfit() < 0) {
			((TextView) findViewById(R.id.textView52)).setTextColor(getResources().getColor(R.color.group_profit_down));
		} else {
			((TextView) findViewById(R.id.textView52)).setTextColor(getResources().getColor(R.color.group_profit_up));
		}
		TextView tvMaxProfit = (TextView) findViewById(R.id.tv_max_profit);
		// Each stat follows the same rule: positive values are up-colored, negative values are
		// down-colored and zero is neutral. With no trades, a placeholder is shown in white so it
		// stays readable on the dark background.
		if (detailData.getPdetails().getTradeNum() > 0) {
			tvMaxProfit.setText(df.format(detailData.getPdetails().getMaxProfit()) + "%");
			if (detailData.getPdetails().getMaxProfit() > 0) {
				tvMaxProfit.setTextColor(getResources().getColor(R.color.group_profit_up));
			} else if (detailData.getPdetails().getMaxProfit() < 0) {
				tvMaxProfit.setTextColor(getResources().getColor(R.color.group_profit_down));
			} else {
				tvMaxProfit.setTextColor(getResources().getColor(R.color.font_333333));
			}
		} else {
			tvMaxProfit.setText(getString(R.string.txt_null_num));
			tvMaxProfit.setTextColor(0xffffffff);
		}
		TextView tvMinProfit = (TextView) findViewById(R.id.tv_max_ks);
		if (detailData.getPdetails().getTradeNum() > 0) {
			tvMinProfit.setText(df.format(detailData.getPdetails().getMinProfit()) + "%");
			if (detailData.getPdetails().getMinProfit() > 0) {
				tvMinProfit.setTextColor(getResources().getColor(R.color.group_profit_up));
			} else if (detailData.getPdetails().getMinProfit() < 0) {
				tvMinProfit.setTextColor(getResources().getColor(R.color.group_profit_down));
			} else {
				tvMinProfit.setTextColor(getResources().getColor(R.color.font_333333));
			}
		} else {
			tvMinProfit.setText(getString(R.string.txt_null_num));
			tvMinProfit.setTextColor(0xffffffff);
		}
		((TextView) findViewById(R.id.tv_trade_num)).setText(detailData.getPdetails().getTradeNum() + "");
		// When the trade list is empty, the heading text is replaced and textView60 is hidden, and
		// fillTransferPosition is not called. getMtradeList must not be null.
		if (detailData.getMtradeList().size() > 0)
			fillTransferPosition(detailData.getMtradeList(), layoutTC);
		else {
			((TextView) findViewById(R.id.textView59)).setText("暂无调仓");
			((TextView) findViewById(R.id.textView60)).setVisibility(View.GONE);
		}
		if (detailData.getMpositionList().size() > 0)
			fillPosition(detailData.getMpositionList(), layoutCC);
		else {
			((TextView) findViewById(R.id.textView61)).setText("暂无持仓");
			findViewById(R.id.textView62).setVisibility(View.GONE);
		}
		// The button states take precedence in this order: own portfolio, subscribable (canBook
		// 1), already subscribed (isBook), and otherwise ended. Only the subscribable and
		// free-subscribed states keep a click listener.
		if (isSelfGroup()) {
			tvSubscribe.setText(getString(R.string.group_state_running));
			tvSubscribe.setOnClickListener(null);
			tvSubscribe.setBackgroundColor(0xFFFF855B);
		} else if (this.detailData.getCanBook() == 1) {
			if (detailData.getPdetails().getPrice() == 0) {
				tvSubscribe.setText(getString(R.string.txt_free_subscribe));
			} else {
				// %.0f rounds to whole yuan; for example, a price of 99.5 shows "100元·立即订阅".
				tvSubscribe.setText(String.format("%.0f元·立即订阅", detailData.getPdetails().getPrice()));
			}
			tvSubscribe.setBackgroundColor(getResources().getColor(R.color.group_profit_up));
			tvSubscribe.setOnClickListener(this);
		} else if (this.detailData.isBook()) {
			// A free subscription can be cancelled from here, but a paid one becomes a grey, inert
			// label, the same state the pay-success receiver sets.
			if (detailData.getPdetails().getPrice() == 0) {
				tvSubscribe.setText(getString(R.string.txt_cancel_subscribe));
				setSubscribeButtonStyle(true);
				tvSubscribe.setOnClickListener(this);
			} else {
				tvSubscribe.setText(getString(R.string.txt_already_subscribe));
				tvSubscribe.setOnClickListener(null);
				tvSubscribe.setBackgroundColor(0xFFA2A2A2);
			}
		} else {
			tvSubscribe.setText(getString(R.string.group_state_over));
			tvSubscribe.setOnClickListener(null);
			tvSubscribe.setBackgroundColor(0xFFFF855B);
		}
	}

	@Override
	protected void fillPosition(List<PostionItem> positions, ViewGroup viewGroup) {

		// Old rows are cleared first, so a refresh replaces the list instead of adding to it.
		viewGroup.removeAllViews();
		if (positions.size() == 0) {
			viewGroup.setVisibility(View.GONE);
		} else {
			viewGroup.setVisibility(View.VISIBLE);
			for (int i = 0; i < positions.size(); i++) {
				// Inflating with a null parent drops the item root's layout params, so addView
				// applies the container's defaults.
				View view = getLayoutInflater().inflate(R.layout.item_position390, null);
				view.findViewById(R.id.divider_bottom).setVisibility(View.GONE);
				view.findViewById(R.id.layout_position_item).setOnClickListener(this);
				// Each row carries its PostionItem as a tag and this activity as its listener, so
				// a click handler can read the item from the clicked view.
				view.findViewById(R.id.layout_position_item).setTag(positions.get(i));
				((TextView) view.findViewById(R.id.tv_stock)).setText(String.format("%s (%s)", positions.get(i).getStockName(), positions.get(i).getStockCode()));
				((TextView) view.findViewById(R.id.tv_stockvalue)).setText(positions.get(i).getMarketValue());
				TextView tvProfitLoss = ((TextView) view.findViewById(R.id.tv_fdyk));
				tvProfitLoss.setText(positions.get(i).getFloatingProfitLoss());
				// Both values are colored by the ratio string's sign: a leading "-" means down,
				// and anything else, such as "0.00", means up. getProfitLossRatio must not be
				// null.
				if (positions.get(i).getProfitLossRatio().startsWith("-")) {
					tvProfitLoss.setTextColor(getResources().getColor(R.color.group_profit_down));
				} else {
					tvProfitLoss.setTextColor(getResources().getColor(R.color.group_profit_up));
				}
				TextView tvProfitRate = ((TextView) view.findViewById(R.id.tv_ykrate));
				tvProfitRate.setText(positions.get(i).getProfitLossRatio() + "%");
				if (positions.get(i).getProfitLossRatio().startsWith("-")) {
					tvProfitRate.setTextColor(getResources().getColor(R.color.group_profit_down));
				} else {
					tvProfitRate.setTextColor(getResources().getColor(R.color.group_profit_up));
				}
				((TextView) view.findViewById(R.id.tv_positioncount)).setText(positions.get(i).getCurrentAmount() + "");
				((TextView) view.findViewById(R.id.tv_curprice)).setText(CommonUtils.FormatFloat(positions.get(i).getCurrentPrice(), 2));
				((TextView) view.findViewById(R.id.tv_costprice)).setText(CommonUtils.FormatFloat(positions.get(i).getCostPrice(), 2));
				((TextView) view.findViewById(R.id.tv_usablecount)).setText(positions.get(i).getCanBuyNum() + "");
				viewGroup.addView(view);
			}
		}
	}

	@Override
	protected void fillTransferPosition(List<TransferPositionItem> transferpositions, ViewGroup viewGroup) {
		viewGroup.removeAllViews();
		// An empty list hides the container, but unlike fillPosition, a non-empty list does not
		// set it back to visible.
		if (transferpositions.size() == 0) {
			viewGroup.setVisibility(View.GONE);
		}
		for (int i = 0; i < transferpositions.size(); i++) {
			View view = getLayoutInflater().inflate(R.layout.item_transferposition390, null);
			view.findViewById(R.id.divider_bottom).setVisibility(View.GONE);
			view.findViewById(R.id.layout_tc_item).setTag(transferpositions.get(i));
			((TextView) view.findViewById(R.id.tv_stock)).setText(String.format("%s (%s)", transferpositions.get(i).getStockName(), transferpositions.get(i)
					.getStockCode()));
			((TextView) view.findViewById(R.id.tv_wtsj)).setText(DateUtils.format(transferpositions.get(i).getConcludeTime(), "yyyy-MM-dd HH:mm:ss"));
			view.findViewById(R.id.layout_tc_item).setOnClickListener(this);
			((TextView) view.findViewById(R.id.tv_wtjg)).setText(transferpositions.get(i).getConcludePrice());
			((TextView) view.findViewById(R.id.tv_wtsl)).setText(transferpositions.get(i).getCommissionAmount());
			TextView tvType = (TextView) view.findViewById(R.id.tv_type);
			tvType.setText(CommonUtils.getTradeType(transferpositions.get(i).getCommissionType()));
			// Commission types 0 and 40 get the red badge and 1 and 41 get the green one; any
			// other type keeps the layout's default background.
			if (transferpositions.get(i).getCommissionType() == 0 || transferpositions.get(i).getCommissionType() == 40) {
				tvType.setBackgroundResource(R.drawable.shape_round_corner_f24439);
			} else if (transferpositions.get(i).getCommissionType() == 1 || transferpositions.get(i).getCommissionType() == 41) {
				tvType.setBackgroundResource(R.drawable.shape_round_corner_2dc578);
			}
			((TextView) view.findViewById(R.id.tv_cjje)).setText(transferpositions.get(i).getTotalMoney());
			viewGroup.addView(view);
		}
	}

	private String delYear(String str) {
		// Drops the first five characters, so "2020-01-03" becomes "01-03"; a string shorter than
		// five characters throws StringIndexOutOfBoundsException.
		return str.substring(5, str.length());
	}

	class InnerReceiver extends BroadcastReceiver {

		private InnerReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A login broadcast reloads the screen through onLoad, and a pay-success broadcast is
			// acted on only once detailData has loaded.
			if (intent.getAction().equals("JRJ_ACTION_LOGIN_SUCCESS")) {
				onLoad();
			} else if (intent.getAction().equals("JRJ_ACTION_PAY_SUCCESS") && detailData != null) {
				// Setting isBook true and canBook 0 makes later onClick and fillUI calls treat the
				// portfolio as subscribed, and the button gets the same grey, listener-free look
				// as the paid-subscribed state in fillUI.
				detailData.setBook(true);
				detailData.setCanBook(0);
				tvSubscribe.setText(getString(R.string.txt_already_subscribe));
				tvSubscribe.setOnClickListener(null);
				tvSubscribe.setBackgroundColor(0xFFA2A2A2);
			}
		}
	}
}
