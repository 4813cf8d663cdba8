/*
 * Shows the detail page of a contest portfolio. onCreate sets the group type and registers for
 * login and payment broadcasts, init binds the views and click handlers, and fillUI paints every
 * figure once the data arrives from the base class. Pull-to-refresh asks the presenter for fresh
 * data, and stopRefresh ends the spinner. The click handlers for sharing, the brief, the chat,
 * favourites and subscribing all read the shared detailData, so they rely on fillUI having run
 * first. The receiver reloads the page after login, and after payment it switches the subscribe
 * button to its booked state without a new request.
 */
package com.quanorio.tougu.module.group.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.quanorio.tougu.views.SwipeRefreshLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.ApiEndpoints;
import unnamed.PointLogManager;
import unnamed.ShareCallback;
import unnamed.ShareWebImageContent;
import unnamed.WxPayManager;

public class GroupDetailMatchActivity extends GroupDetailBaseActivity {

	private TextView tvGolden;

	private TextView tvProfit;

	private TextView tvProfitWeek;

	private TextView tvRank;

	private TextView tvWeekRank;

	private TextView tvDays;

	private TextView tvDate;

	private ImageView imgHead;

	private LinearLayout layoutTC;

	private LinearLayout layoutCC;

	private LinearLayout layoutEvaluateRun;

	private LinearLayout layoutPresaleList;

	private TextView tvTransfer;

	private TextView tvHold;

	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set only after super.onCreate returns, so code that runs inside the base
		// onCreate still sees the earlier value.
		groupType = 9;
		// The receiver lives as long as the activity: it is registered here and unregistered in
		// onDestroy.
		innerReceiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter("JRJ_ACTION_LOGIN_SUCCESS");
		filter.addAction("JRJ_ACTION_PAY_SUCCESS");
		registerReceiver(innerReceiver, filter);
	}

	@Override
	protected int getViewResId(int groupType) {
		// Returns the match layout whatever groupType is passed in.
		return R.layout.activity_group_detail_master_match;
	}

	@Override
	protected void stopRefresh() {
		// swipeRefreshLayout is assigned only in init, so this guard covers a call made before
		// init has run.
		if (null != swipeRefreshLayout) {
			swipeRefreshLayout.stopRefresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != innerReceiver) {
			unregisterReceiver(innerReceiver);
		}
	}

	@Override
	protected void init() {
		super.init();
		findViewById(R.id.img_transform).setOnClickListener(this);
		tvGolden = (TextView) findViewById(R.id.tv_golden);
		tvProfit = (TextView) findViewById(R.id.tv_profit);
		tvProfitWeek = (TextView) findViewById(R.id.tv_profit_week);
		tvRank = (TextView) findViewById(R.id.tv_profit_rank);
		tvWeekRank = (TextView) findViewById(R.id.tv_profit_weekrank);
		tvDays = (TextView) findViewById(R.id.tv_days);
		tvDate = (TextView) findViewById(R.id.tv_matchdate);
		imgHead = (ImageView) findViewById(R.id.img_head);
		tvTransfer = (TextView) findViewById(R.id.tv_transfer);
		tvTransfer.setOnClickListener(this);
		tvHold = (TextView) findViewById(R.id.tv_holeposition);
		tvHold.setOnClickListener(this);

		findViewById(R.id.tv_group_brief).setOnClickListener(this);
		layoutTC = (LinearLayout) findViewById(R.id.layout_tc);
		layoutCC = (LinearLayout) findViewById(R.id.layout_positon_list);
		layoutPresaleList = (LinearLayout) findViewById(R.id.layout_presale_list);
		
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_main);
		swipeRefreshLayout.setTag(getClass().getName());
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads the same groupid through the presenter, and the spinner
				// is stopped later through stopRefresh.
				presenter.getData(true, groupid);
			}
		});

		viewShouCang = findViewById(R.id.layout_shoucang);
		viewShouCang.setOnClickListener(this);
		viewJLQ = findViewById(R.id.layout_jiaoliu);
		viewJLQ.setOnClickListener(this);
		tvSubscribe = (TextView) findViewById(R.id.tv_dingyue);
		tvSubscribe.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		/** 转发按钮 */
		case R.id.img_transform:
			PointLogManager.getInstance().addPointLog("click_zhxqy_fx", "0");
			BottomShareDialog dialog = new BottomShareDialog(this);
			dialog.setOnConfirmListener(new BottomShareDialog.OnConfirmListener() {
				
				@Override
				public void onConfirm(int index) {
					// Dialog positions 0, 1 and 2 map to share types 8, 16 and 32, and any other
					// index does nothing; only type 32 takes the separate activity path in
					// sendShare.
					switch (index) {
					case 0:						
						sendShare(8);
						break;
					case 1:						
						sendShare(16);
						break;
					case 2:						
						sendShare(32);
						break;
					}
				}
			});
			dialog.show();
			break;
		/** 比赛介绍 */
		case R.id.tv_group_brief:
			GroupBriefActivity.gotoGroupBriefActivity(this,
					detailData.getPdetails().getPdesc(), R.layout.activity_groupmatch, 2);
			break;
		/** 比赛交流 */
		case R.id.layout_jiaoliu:
			PointLogManager.getInstance().addPointLog("click_zhxqy_jlq", "0");
			CommunicationActivity.gotoCommunicationActivity(this, groupid,
					detailData.getPdetails().getUserid(),
					detailData.isBook() ? 1 : 0);
			break;
		case R.id.layout_shoucang:
			// Favouriting and subscribing act only when doLogin() returns false.
			if (!doLogin()) {
				// A canStore of 1 makes the tap add the favourite and any other value cancels it,
				// which matches fillUI, where canStore != 1 shows the already-stored icon.
				if (detailData.getCanStore() == 1) {
					PointLogManager.getInstance().addPointLog("click_zhxqy_sc", "0");
					favoritePresenter.addFavorite(true, groupid);
				} else {
					favoritePresenter.cancelFavorite(true, groupid);
				}
				// The button is left unclickable once a request is sent, so a second tap cannot
				// send another one; this method never turns it back on.
				viewShouCang.setClickable(false);
			}
			break;
		case R.id.tv_dingyue:
			if (!doLogin()) {
				PointLogManager.getInstance().addPointLog("click_dss_lidy", "0");
				gotoPay(groupid, detailData.getPdetails().getUserid(),
						WxPayManager.OrderType.portfolio.getValue());
			}
			break;
		}
	}
	
	/**
	 * Builds a single share payload from detailData, with the title as "user：portfolio", the
	 * summary adding the description on a new line, a fixed icon and a page URL carrying groupid,
	 * and then branches on pType. Type 32 passes the payload to ShareToSinaActivity through intent
	 * extras, while every other value shares in place. The from= suffix is appended inside each
	 * branch, so the two paths end up with different target URLs.
	 */
	private void sendShare(int pType){
		ShareWebImageContent shareContent = new ShareWebImageContent();
		shareContent.appName = MyApplication.getAppName();
		shareContent.pType = pType;
		shareContent.title = String.format("%s：%s", detailData.getPdetails().getUsername(), detailData.getPdetails().getPname());
		shareContent.summary = String.format("%s：%s\n%s", detailData.getPdetails().getUsername(), detailData.getPdetails().getPname(), detailData.getPdetails().getPdesc());
		shareContent.image = BitmapFactory.decodeResource(getResources(), R.drawable.ic_share);
		shareContent.targetUrl = ApiEndpoints.ITOUGU_JRJ_COM_CN+"/zhuanti/other/masters_share.html?pfId=" + groupid;
		if (pType == 32) {
			shareContent.targetUrl += "&from=weibo";
			Intent intent = new Intent(this, ShareToSinaActivity.class);
			intent.putExtra("BUNDLE_PARAM_SHARE_CONTENT", shareContent);
			intent.putExtra("BUNDLE_PARAM_SHARE_IMAGE", R.drawable.ic_share);
			startActivity(intent);
		} else {
			initShare();
			shareContent.targetUrl += "&from=weixin";
			// initShare() runs only on this path, before share(). Success and failure each show a
			// toast, and a cancel is silent.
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
	 * Parses the yyyy-MM-dd strings for getDays, which is its only user.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Returns the number of whole days from start to end, never less than 1; if either string
	 * fails to parse, the trace is printed and 1 is returned.
	 */
	private int getDays(String start, String end) {
		int days = 1;
		try {
			Date d1 = sdf.parse(start);
			Date d2 = sdf.parse(end);
			Calendar cal = Calendar.getInstance();
			cal.setTime(d1);
			long time1 = cal.getTimeInMillis();
			cal.setTime(d2);
			long time2 = cal.getTimeInMillis();
			// Dividing by a double and rounding absorbs a day that is an hour short or long across
			// a daylight-saving change: 23 hours gives 0.96, which rounds to 1. Two dates ten days
			// apart give 10.
			long between_days = Math.round((time2 - time1) / (1000d * 3600 * 24));
			// The same day, or an end before the start, is clamped to 1, which keeps the division
			// in the progress width calculation away from zero.
			days = (int) Math.max(1, between_days);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return days;
	}

	@Override
	protected void fillUI(GroupDetailResult.GroupDetailData data) {
		super.fillUI(data);
		if (TextUtils.isEmpty(data.getPdetails().getPlabel())) {
			findViewById(R.id.layout_golden).setVisibility(View.GONE);
		} else {
			tvGolden.setText(data.getPdetails().getPlabel());
			findViewById(R.id.layout_golden).setVisibility(View.VISIBLE);
		}
		
		if(TextUtils.isEmpty(data.getPdetails().getCompany())) {
			findViewById(R.id.divider).setVisibility(View.GONE);
		} else {
			findViewById(R.id.divider).setVisibility(View.VISIBLE);
		}
		tvProfit.setText(df.format(data.getPdetails().getCurProfit()) + "%");
		tvProfitWeek.setText(df.format(data.getPdetails().getWeekYield()) + "%");
		// One span object colours the number in both rank lines and nothing else. For rank 3, "总收益
		// 第 " is 6 characters long, so the span covers [6,7), only the "3".
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking the colour.
		ForegroundColorSpan color = new ForegroundColorSpan(0xFFFAFD41);
		
		String rankStr = data.getPdetails().getRank() + "";
		String tmpStr = "总收益 第 " + rankStr + " 名";
		SpannableStringBuilder ssb = new SpannableStringBuilder(tmpStr);
		ssb.setSpan(color, "总收益 第 ".length(), ("总收益 第 " + rankStr).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvRank.setText(ssb);

		rankStr = data.getPdetails().getWeekRank() + "";
		tmpStr = "周收益 第 " + rankStr + " 名";
		ssb = new SpannableStringBuilder(tmpStr);
		ssb.setSpan(color, "周收益 第 ".length(), ("周收益 第 " + rankStr).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvWeekRank.setText(ssb);

		tvDays.setText(String.format("已参赛%d天", data.getPdetails().getShowDate()));
		
		// Start and end dates arrive as yyyy-MM-dd, the dashes become dots and delYear then drops
		// the year, so the line reads "比赛时间 MM.dd-MM.dd".
		tvDate.setText(String.format("比赛时间 %s-%s", 
				delYear(data.getPdetails().getStartDate().replace("-", ".")), 
				delYear(data.getPdetails().getEndDate().replace("-", "."))));

		if (data.getCanStore() != 1) {
			imgShouCang.setImageDrawable(getResources().getDrawable(R.drawable.yishoucang));
		}

		fillPresaleGroups(data.getPlist(), layoutPresaleList);
		
		// 按已参赛天数占比赛总天数的比例计算进度条宽度
		View progress = findViewById(R.id.progress);
		ViewGroup.LayoutParams params = progress.getLayoutParams();
		// Scales the screen width by days joined over the total contest days, multiplying first so
		// the integer division keeps precision: with a 1080 px screen and 5 of 20 days, 1080*5/20
		// = 270.
		params.width = getScreenW() * data.getPdetails().getShowDate() / getDays(data.getPdetails().getStartDate(), data.getPdetails().getEndDate());
		progress.setLayoutParams(params);
		// With no trades, the profit cell shows the placeholder string, but its colour still
		// follows the sign of curProfit.
		if(data.getPdetails().getTradeNum() > 0) {			
			((TextView)this.findViewById(R.id.textView52)).setText(df.format(data.getPdetails().getCurProfit()) + "%");
		} else {
			((TextView)this.findViewById(R.id.textView52)).setText(getString(R.string.txt_null_num));
		}
		if(data.getPdetails().getCurProfit() < 0) {
			((TextView)this.findViewById(R.id.textView52)).setTextColor(getResources().getColor(R.color.group_profit_down));
		} else {
			((TextView)this.findViewById(R.id.textView52)).setTextColor(getResources().getColor(R.color.group_profit_up));
		}
		
		TextView tvmp = (TextView)this.findViewById(R.id.tv_max_profit);
		// Max and min profit follow the same rule: when tradeNum > 0 the value is coloured up for
		// positive, down for negative and neutral for exactly zero; otherwise the placeholder is
		// shown in the neutral colour.
		if(data.getPdetails().getTradeNum() > 0) {
			tvmp.setText(df.format(data.getPdetails().getMaxProfit()) + "%");
			if(data.getPdetails().getMaxProfit() > 0.00f) {
				tvmp.setTextColor(getResources().getColor(R.color.group_profit_up));
			} else if(data.getPdetails().getMaxProfit() < 0.00f) {
				tvmp.setTextColor(getResources().getColor(R.color.group_profit_down));
			} else {
				tvmp.setTextColor(getResources().getColor(R.color.font_333333));
			}
		} else {
			tvmp.setText(getString(R.string.txt_null_num));
			tvmp.setTextColor(getResources().getColor(R.color.font_333333));
		}
		
		TextView tvmk = (TextView)this.findViewById(R.id.tv_max_ks);
		if(data.getPdetails().getTradeNum() > 0) {
			tvmk.setText(df.format(data.getPdetails().getMinProfit())+"%");
			if(data.getPdetails().getMinProfit() > 0.00f) {
				tvmk.setTextColor(getResources().getColor(R.color.group_profit_up));
			} else if(data.getPdetails().getMinProfit() < 0.00f) {
				tvmk.setTextColor(getResources().getColor(R.color.group_profit_down));
			} else {
				tvmk.setTextColor(getResources().getColor(R.color.font_333333));
			}
		} else{
			tvmk.setText(getString(R.string.txt_null_num));
			tvmk.setTextColor(getResources().getColor(R.color.font_333333));
		}
		
		((TextView)this.findViewById(R.id.tv_trade_num)).setText(data.getPdetails().getTradeNum()+"");
		
		// An empty trade or position list replaces the section header text with a "none" message
		// and hides the neighbouring header view instead of filling in rows.
		if(data.getTradeList().size() > 0) {
			fillTransferPosition(data.getTradeList(), layoutTC);
		} else {
			((TextView)this.findViewById(R.id.textView59)).setText("暂无调仓");
			((TextView)this.findViewById(R.id.textView60)).setVisibility(View.GONE);
		}
		if(data.getPositionList().size() > 0) {
			this.findViewById(R.id.layout_position_title).setVisibility(View.VISIBLE);
			fillPosition(data.getPositionList(), layoutCC);
		} else {
			this.findViewById(R.id.layout_position_title).setVisibility(View.GONE);
			((TextView)this.findViewById(R.id.textView61)).setText("暂无持仓");
			this.findViewById(R.id.textView62).setVisibility(View.GONE);
		}

		// The subscribe button has four states, checked in order. An own portfolio gets a fixed
		// price label, no click and the inactive style. An already booked portfolio gets the
		// booked text, grey and no click. canBook == 1 gives the free label at price 0, otherwise
		// the price rounded to whole yuan (99.5 becomes "100"), clickable and styled active.
		// Anything else shows the closed text, inactive. The booking flags come from detailData
		// and the price comes from data.
		if (isSelfGroup()) {
			tvSubscribe.setText("80元·通知费");
			tvSubscribe.setOnClickListener(null);
			setSubscribeButtonStyle(false);
		} else {
			if (detailData.isBook()) {
				tvSubscribe.setText(getString(R.string.txt_already_subscribe));
				tvSubscribe.setOnClickListener(null);
				tvSubscribe.setBackgroundColor(0xFFA2A2A2);
			} else {
				if (detailData.getCanBook() == 1) {
					if(data.getPdetails().getPrice() == 0) {
						tvSubscribe.setText(getString(R.string.txt_free_subscribe));
					} else {
						tvSubscribe.setText(String.format("%.0f元·立即订阅", data.getPdetails().getPrice()));
					}
					tvSubscribe.setOnClickListener(this);
					setSubscribeButtonStyle(true);
				} else {
					tvSubscribe.setText(getString(R.string.group_state_over));
					tvSubscribe.setOnClickListener(null);
					setSubscribeButtonStyle(false);
				}
			}
		}
	}

	@Override
	protected void setSubscribeButtonStyle(boolean canSubscribe) {
		// The inactive style uses a fixed ARGB colour, while the active style uses a colour
		// resource.
		if (!canSubscribe) {
			tvSubscribe.setBackgroundColor(0xFFFF855B);
		} else {
			tvSubscribe.setBackgroundColor(getResources().getColor(R.color.group_profit_up));
		}
	}
	
	private String delYear(String date) {
		// Drops the first five characters, which are the year and its separator, so "yyyy.MM.dd"
		// becomes "MM.dd"; input shorter than five characters throws
		// StringIndexOutOfBoundsException.
		return date.substring(5, date.length());
	}
	
	/**
	 * 跳转入口
	 * @param context
	 * @param groupId
	 */
	public static void gotoGroupDetailActivity(Context context, String name, int groupId) {
		// name is not used; this only forwards groupId to the two-argument overload inherited from
		// a superclass.
		gotoGroupDetailActivity(context, groupId);
	}
	
	private InnerReceiver innerReceiver;

	class InnerReceiver extends BroadcastReceiver {

		private InnerReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A login broadcast re-runs onLoad to reload the page.
			if (intent.getAction().equals("JRJ_ACTION_LOGIN_SUCCESS")) {
				onLoad();
			} else if (intent.getAction().equals("JRJ_ACTION_PAY_SUCCESS")) {
				// A payment broadcast marks detailData as booked and not bookable, and styles the
				// button exactly like fillUI's booked state without refetching; it is skipped if
				// no data has loaded yet.
				if (detailData != null) {
					detailData.setBook(true);
					detailData.setCanBook(0);
					tvSubscribe.setText(getString(R.string.txt_already_subscribe));
					tvSubscribe.setOnClickListener(null);
					tvSubscribe.setBackgroundColor(0xFFA2A2A2);
				}
			}
		}
	}
}
