/*
 * Specializes the base quotation fragment for a single stock: it picks the tab set from the user's
 * level type, builds each tab's fragment, and fills the header and popup cells from pushed
 * snapshot, calculated-snapshot and stock-info messages. Prices arrive as integers scaled by
 * 10000, and volumes are divided by 100 and shown in 手. Stock-info pushes are cached so each later
 * snapshot can apply them again against the newest curPrice. A presenter fills the sector tags and
 * the connect and margin badges, which changeTitleState then shows only while tab 1 is selected.
 */
package com.quanorio.tougu.module.quotation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.quotation.jsonbean.StockTagResult;
import com.quanorio.tougu.module.quotation.presenter.StockTagPresenter;
import com.quanorio.tougu.module.quotation.utils.CommonUtils;

import unnamed.BuySellFragment;
import unnamed.ChartEnums;
import unnamed.F10Fragment;
import unnamed.GuideItemView;
import unnamed.NewsFragment;
import unnamed.NoticeFragment;
import unnamed.PointLogManager;
import unnamed.QuoteInfoBean;
import unnamed.QuoteSnapshot;
import unnamed.QuoteSnapshotCalc;
import unnamed.QuoteStockInfo;
import unnamed.SnapshotUpdate;
import unnamed.StockTouguDynamicFragment;
import unnamed.TickFilter;
import unnamed.TodayFundsFragment;
import unnamed.UserManager;

/**
 * 沪深个股详情主页
 *
 */
public class QuotationsStockFragment extends QuotationsBaseFragment {

	/**
	 * Market value cell, set in onStockInfo to getLlPFShare() times curPrice, or to the
	 * placeholder string when either of them is zero.
	 */
	private TextView tvMarket;
	
	private TextView tvOpen;
	private TextView tvHigh;
	private TextView tvLow;
	private TextView tvTurn;
	private TextView tvPE;
	private TextView tvLB;
	private TextView tvVolumn;
	private TextView tvAmount;

	private TextView tvHighLimit;
	private TextView tvLowLimit;
	

	private TextView tvNeiPan;
	private TextView tvWaiPan;
	private TextView tvWeiBi;
	private TextView tvZhenFu;

	/**
	 * A non-null view tag on these two badges, set in onGetTag, records that the badge applies, so
	 * changeTitleState can show it again later.
	 */
	private TextView tvTagSGT;  //是否支持港通
	private TextView tvTagRong;  //是否支持融资融券
	
	private TextView tvPreClose;

	/**
	 * Only assigned when the six-tab layout builds position 2, so it stays null for other users
	 * and every use checks it first.
	 */
	private BuySellFragment buyAndSell;
	private TodayFundsFragment newTodayFunds;
	/**
	 * Last pushed stock info, kept so fillSnapshot can apply it again and the market value follows
	 * the latest price.
	 */
	private QuoteStockInfo stockInfoMessage;
	private TickFilter stockInfoCallback;
	/**
	 * Default five-tab set; initTitle replaces it according to the level type.
	 */
	private String[] tabs = new String[] { "投顾动态", "新闻", "公告", "资金", "F10" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The tab array is chosen before delegating to super.onCreate, so anything the base class
		// reads through getTitles already matches the level type.
		initTitle();
		super.onCreate(savedInstanceState);
		initPresenter();
	}

	/**
	 * Set true on every resume and false on stop; the first snapshot after a resume clears it and
	 * rebuilds the level-two panel and tabs once, so a level-type change made while away takes
	 * effect.
	 */
	private boolean needReloadViewPager = true;

	@Override
	public void onResume() {
		super.onResume();
		needReloadViewPager = true;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		needReloadViewPager = false;
	}

	@Override
	protected void createInnerView() {
		super.createInnerView();

		tvTagSGT = (TextView) rootView.findViewById(R.id.tv_tag_sgt);
		tvTagRong = (TextView) rootView.findViewById(R.id.tv_tag_rong);

		rootView.findViewById(R.id.quotation_tv_diagnose).setVisibility(View.VISIBLE);

		// Returns early if the bottom buttons are not yet available.
		updateNewStockUi();
		initLevelTwoInfo();

		// Popup cells are looked up only when a popup view exists, and the fill methods guard
		// their writes to them with the same null check.
		if (mPopStockView != null) {
			tvHighLimit = (TextView) mPopStockView.findViewById(R.id.quotation_tv_highlimit);
			tvLowLimit = (TextView) mPopStockView.findViewById(R.id.quotation_tv_lowlimit);

			tvNeiPan = (TextView) mPopStockView.findViewById(R.id.quotation_tv_neipan);
			tvWaiPan = (TextView) mPopStockView.findViewById(R.id.quotation_tv_waipan);
			tvWeiBi = (TextView) mPopStockView.findViewById(R.id.quotation_tv_weibi);
			tvZhenFu = (TextView) mPopStockView.findViewById(R.id.quotation_tv_zhenfu);

			tvPreClose = (TextView) mPopStockView.findViewById(R.id.quotation_tv_preclose);
		}
	}

	/**
	 * Refreshes the tab titles and the five/ten-level label, then asks the base class to load the
	 * tabs again with the new titles.
	 */
	protected void resetLevelTowPanel() {
		initLevelTwoInfo();
		loadTab(true);
	}

	/**
	 * 设置五档/十档标题
	 */
	public void initLevelTwoInfo() {
		initTitle();
		// Level type 2 shows the ten-level label; any other value shows five levels.
		if (UserManager.getInstance().getLevelType() == 2) {
			mStock5DangTv.setText("十档");
		} else {
			mStock5DangTv.setText("五档");
		}
	}

	/**
	 * 初始化标签页标题
	 */
	public void initTitle() {

		// Level type 2 adds the buy-sell queue tab at index 2, making six tabs; getFragItem
		// switches on that length to map positions.
		if (UserManager.getInstance().getLevelType() == 2) {
			tabs = new String[] { "投顾动态", "新闻", "买卖队列", "公告", "资金", "F10" };
		} else {
			tabs = new String[] { "投顾动态", "新闻", "公告", "资金", "F10" };
		}
	}

	// 覆盖父类，实现不同类型的股票不同的显示逻辑
	@Override
	public boolean isNewStock() {
		// A stock of type "s" with status 104 counts as new; otherwise the base class decides.
		return ("s".equals(m_strStockType) && m_stockStatus == 104) || super.isNewStock();
	}

	@Override
	public boolean isHuiGou(){
		// Only this exact sub-type value returns true; the base implementation is not consulted.
		if( m_stockSubType == 1074069504 ){
			return true;
		}

		return false;
	}
	
	@Override
	public void setIsNewStock(boolean isNewStock) {
		super.setIsNewStock(isNewStock);

		updateNewStockUi();
	}
	
	private void updateNewStockUi(){
		// The buttons can be null before the views are built; a later setIsNewStock or
		// createInnerView call applies the state once they exist.
		if( bottomBtnBuy == null || bottomBtnSell == null || bottomBtnNewStockApply == null ) {
			return;
		}
		
		// Checks run in order, so a stock that is both huigou and new shows only the huigou
		// button; exactly one button group ends up visible.
		if( isHuiGou() ){
			bottomBtnBuy.setVisibility(View.GONE);
			bottomBtnSell.setVisibility(View.GONE);
			bottomBtnNewStockApply.setVisibility(View.GONE);
			bottomBtnHuiGou.setVisibility(View.VISIBLE);
		}
		else if (isNewStock()) {
			bottomBtnBuy.setVisibility(View.GONE);
			bottomBtnSell.setVisibility(View.GONE);
			bottomBtnHuiGou.setVisibility(View.GONE);
			bottomBtnNewStockApply.setVisibility(View.VISIBLE);
		} else {
			bottomBtnBuy.setVisibility(View.VISIBLE);
			bottomBtnSell.setVisibility(View.VISIBLE);
			bottomBtnHuiGou.setVisibility(View.GONE);
			bottomBtnNewStockApply.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initStockPopup(View popView) {

	}

	@Override
	protected String getStockType() {
		return "stock";
	}

	@Override
	protected String getAlarmStockType() {
		return "gp";
	}

	@Override
	protected void updateSnapUi(SnapshotUpdate update) {
		super.updateSnapUi(update);

	}

	@Override
	protected String[] getTitles() {
		return tabs;
	}

	@Override
	protected void initHead(View rootview) {
		tvOpen = (TextView) rootview.findViewById(R.id.quotation_tv_open);
		tvHigh = (TextView) rootview.findViewById(R.id.quotation_tv_high);
		tvLow = (TextView) rootview.findViewById(R.id.quotation_tv_low);
		tvTurn = (TextView) rootview.findViewById(R.id.quotation_tv_turn);
		tvPE = (TextView) rootview.findViewById(R.id.quotation_tv_pe);
		tvLB = (TextView) rootview.findViewById(R.id.quotation_tv_lb);
		tvVolumn = (TextView) rootview.findViewById(R.id.quotation_tv_volumn);
		tvAmount = (TextView) rootview.findViewById(R.id.quotation_tv_amount);
		tvMarket = (TextView) rootview.findViewById(R.id.quotation_tv_market);
	}

	@Override
	protected Fragment getFragItem(int position, Bundle args) {
		// With six tabs the queue tab sits at position 2, so news keeps 1 while notices, funds and
		// F10 move from 2..4 to 3..5.
		if (tabs.length == 6) {// 投顾动态,新闻,买卖队列,公告,资金,F10
			switch (position) {
			case 0:
				return new StockTouguDynamicFragment();
			case 1:
				PointLogManager.getInstance().addPointLog("click_zxgdy_xw");
				return new NewsFragment();
			case 2:
				// Each call builds a fresh fragment and replaces the field, then starts its
				// level-two feed with the shared listener and price info spi.
				buyAndSell = new BuySellFragment();
				buyAndSell.startLevelTwoData(levelTwoMessageLisener, spi);
				return buyAndSell;
			case 3:
				PointLogManager.getInstance().addPointLog("click_zxgdy_gg");
				return new NoticeFragment();
			case 4:
				PointLogManager.getInstance().addPointLog("click_zxgdy_zj");
				// The funds tab receives pushed messages through the same level-two listener.
				newTodayFunds = new TodayFundsFragment();
				newTodayFunds.setReceiveMsgListener(levelTwoMessageLisener);
				return newTodayFunds;
			case 5:
				PointLogManager.getInstance().addPointLog("click_zxgdy_f10");
				return new F10Fragment();
			}

		} else {// 投顾动态,新闻,公告,资金,F10
			switch (position) {
			case 0:
				return new StockTouguDynamicFragment();
			case 1:
				PointLogManager.getInstance().addPointLog("click_zxgdy_xw");
				return new NewsFragment();
			case 2:
				PointLogManager.getInstance().addPointLog("click_zxgdy_gg");
				return new NoticeFragment();
			case 3:
				PointLogManager.getInstance().addPointLog("click_zxgdy_zj");
				newTodayFunds = new TodayFundsFragment();
				newTodayFunds.setReceiveMsgListener(levelTwoMessageLisener);
				return newTodayFunds;
			case 4:
				PointLogManager.getInstance().addPointLog("click_zxgdy_f10");
				return new F10Fragment();
			}

		}
		// Positions beyond the current tab count fall through to null.
		return null;
	}

	@Override
	protected View generatePopStockView() {
		return LayoutInflater.from(getContext()).inflate(R.layout.popup_stock, null);
	}

	@Override
	protected int getStockHeadViewResId() {
		return R.layout.quotation_head_stock;
	}

	@Override
	protected boolean showTradeView() {
		// The trade view shows only on the minute-line chart, and only once that chart view
		// exists.
		return curDiagramStyle == ChartEnums.PeriodType.MLine && minChartView != null;
	}

	/**
	 * 填充股票标签
	 */
	private void fillStockTags(StockTagResult stockTagResult) {
		// Skips the work when detached, because it needs resources and a context.
		if (getActivity() == null) {
			return;
		}
		// Old tags are removed first, so a repeated result does not add duplicates.
		layoutStockTags.removeAllViews();
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Gives every tag the same right margin of space_7 and no other margins.
		linearParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.space_7), 0);
		// One inflated item per row, showing that row's section name in row order.
		for (int i = 0; i < stockTagResult.getRows().size(); i++) {
			View childView = LayoutInflater.from(getContext()).inflate(R.layout.item_stock_tag, null);
			TextView tvStockTag = (TextView) childView.findViewById(R.id.tv_stock_tag);
			tvStockTag.setText(stockTagResult.getRows().get(i).getSECTION_NAME());
			layoutStockTags.addView(childView, linearParams);
		}
	}
	
	@Override
	protected void changeTitleState(int currentSelection) {
		super.changeTitleState(currentSelection);
		// Index 1 is the news tab in both layouts; there a badge reappears only if onGetTag tagged
		// it, and on every other tab both are hidden.
		if (currentSelection == 1) {
			if (tvTagSGT.getTag() != null) {
				tvTagSGT.setVisibility(View.VISIBLE);
			}
			if (tvTagRong.getTag() != null) {
				tvTagRong.setVisibility(View.VISIBLE);
			}
		} else {
			tvTagSGT.setVisibility(View.GONE);
			tvTagRong.setVisibility(View.GONE);
		}	
	}

	@Override
	protected void onQuoteInfo(QuoteInfoBean quoteInfo) {
		// Only the buy-sell tab reacts to quote info, and only if it has been created.
		if (buyAndSell != null) {
			buyAndSell.refreshBuyAndSell();
		}
	}

	@Override
	protected void fillSnapshot(QuoteSnapshot snapshot) {
		super.fillSnapshot(snapshot);

		// Cleared before the reset, so the rebuild runs once per resume rather than on every
		// snapshot.
		if (needReloadViewPager) {
			needReloadViewPager = false;
			resetLevelTowPanel();
		}

		if (mPopStockView != null) {
			// Prices are scaled by 10000; for example, a raw 123400 becomes 12.34 with DecimalNum
			// digits.
			tvPreClose.setText(CommonUtils.FormatFloat(snapshot.getnPreClosePx() / 10000.0f, DecimalNum));
		}
		tvOpen.setText(CommonUtils.FormatFloat((float) snapshot.getnOpenPx() / 10000.0f, DecimalNum));
		// Color compares each raw price with the previous close, so no scaling is needed for the
		// comparison.
		tvOpen.setTextColor(CommonUtils.getColor(snapshot.getnOpenPx(), snapshot.getnPreClosePx()));
		tvHigh.setText(CommonUtils.FormatFloat((float) snapshot.getnHighPx() / 10000.0f, DecimalNum));
		tvHigh.setTextColor(CommonUtils.getColor(snapshot.getnHighPx(), snapshot.getnPreClosePx()));
		tvLow.setText(CommonUtils.FormatFloat((float) snapshot.getnLowPx() / 10000.0f, DecimalNum));
		tvLow.setTextColor(CommonUtils.getColor(snapshot.getnLowPx(), snapshot.getnPreClosePx()));
		// Raw volume divided by 100 is shown in 手, so 250000 becomes 2500手.
		tvVolumn.setText(CommonUtils.doubleToStringVolInteger(snapshot.getLlVolume() / 100) + "手");
		tvAmount.setText(CommonUtils.doubleToStringAmount(snapshot.getLlValue() / 10000));

		// Stock info is applied again here because the market value depends on curPrice, which
		// changes with each snapshot.
		onStockInfo(stockInfoMessage);

		if (buyAndSell != null) {
			if (buyAndSell.curentPrice < 0)// 如果小于0 ，则没有初始化成功
			{
				// The first valid price triggers a full refresh; later snapshots only update the
				// price.
				buyAndSell.curentPrice = curPrice;
				buyAndSell.refreshBuyAndSell();
			}
			else
			{
				buyAndSell.curentPrice = curPrice;
			}
			// Hands over the price info only if the child has none yet; an existing one is kept.
			if (buyAndSell.stockPriceInfo == null) {
				buyAndSell.stockPriceInfo = spi;
			}

		}
	}

	@Override
	protected void fillSnapshotCalc(QuoteSnapshotCalc snapshotCalc) {
		if (mPopStockView != null) {
			// Inner and outer volume are divided by 100 to give 手; amplitude and weibi are scaled
			// by 10000, so 35000 shows as 3.50%.
			tvNeiPan.setText(CommonUtils.doubleToStringVolInteger(snapshotCalc.getLlInnerVolume() / 100) + "手");
			tvWaiPan.setText(CommonUtils.doubleToStringVolInteger(snapshotCalc.getLlOuterVolume() / 100) + "手");
			tvZhenFu.setText(CommonUtils.FormatFloat(
					snapshotCalc.getnPxAmplitude() / 10000f, 2) + "%");
			tvWeiBi.setText(CommonUtils.FormatFloat(snapshotCalc.getnWeibi() / 10000f, 2) + "%");
		}
		// Turnover and volume ratio are scaled by 100, so a turnover of 250 shows as 2.50% with
		// two digits.
		tvTurn.setText(CommonUtils.FormatFloat(snapshotCalc.getnTurnOver() / 100f, DecimalNum) + "%");
		tvLB.setText(CommonUtils.FormatFloat(snapshotCalc.getnLiangbi() / 100f, DecimalNum));
		
		String nullValue = getString(R.string.txt_null_num);
		// A zero PE shows the placeholder string instead of 0.
		if (snapshotCalc.getnPE() == 0) {
			tvPE.setText(nullValue);
		} else {
			tvPE.setText(CommonUtils.FormatFloat(snapshotCalc.getnPE() / 10000f, DecimalNum));
		}
	}

	private void onStockInfo(QuoteStockInfo stockInfo) {
		// Nothing is cached before the first push, and a detached fragment cannot read resources,
		// so both cases return early.
		if (stockInfo == null || !isAdded()) {
			return;
		}

		if (mPopStockView != null) {
			tvHighLimit.setText(CommonUtils.FormatFloat((float) stockInfo.getnHighLimitPx() / 10000.0f, DecimalNum));
			tvLowLimit.setText(CommonUtils.FormatFloat((float) stockInfo.getnLowLimitPx() / 10000.0f, DecimalNum));
		}
		
		if (curPrice == 0 || stockInfo.getLlPFShare() == 0) {
			tvMarket.setText(getString(R.string.txt_null_num));
		} else {
			tvMarket.setText(CommonUtils.doubleToStringAmount(stockInfo.getLlPFShare() * curPrice));
		}

		// Each listed status greys the price and swaps the change badge for a text label; any
		// other status only makes the change view visible and leaves its text and color to other
		// code.
		if (stockInfo.getnTradingStatus() == 2
				|| stockInfo.getnTradingStatus() == 107) {
			tvPrice.setTextColor(getContext().getResources().getColor(R.color.equal));;
			tvDiff.setBackgroundResource(R.drawable.shape_half_circle_corner_888888);
			tvDiff.setText("停牌");
		} else if (stockInfo.getnTradingStatus() == 104
				|| stockInfo.getnTradingStatus() == 105) {
			tvPrice.setTextColor(getContext().getResources().getColor(R.color.equal));;
			tvDiff.setBackgroundResource(R.drawable.shape_half_circle_corner_888888);
			tvDiff.setText("未上市");
		}
		else if(stockInfo.getnTradingStatus() == 901)//暂停上市
		{
			tvPrice.setTextColor(getContext().getResources().getColor(R.color.equal));;
			tvDiff.setBackgroundResource(R.drawable.shape_half_circle_corner_888888);
			tvDiff.setText("暂停上市");
		}	
		else if(stockInfo.getnTradingStatus() == 902)//终止上市
		{
			tvPrice.setTextColor(getContext().getResources().getColor(R.color.equal));;
			tvDiff.setBackgroundResource(R.drawable.shape_half_circle_corner_888888);
			tvDiff.setText("终止上市");
		}
		else {
				tvDiff.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initPushCallBack() {
		super.initPushCallBack();
		stockInfoCallback = new TickFilter() {
			@Override
			public boolean call(QuoteStockInfo stockInfo) {
				// The info is cached before it is applied, so fillSnapshot can apply it again
				// later.
				stockInfoMessage = stockInfo;
				onStockInfo(stockInfo);
				return false;
			}
		};
	}

	@Override
	protected void addPushCallBack() {
		// The stock-info callback is added to the level-two listener before the base class
		// registers its own callbacks.
		levelTwoMessageLisener.addStockInfoCallBack(stockInfoCallback);
		super.addPushCallBack();
	}
	
	private StockTagPresenter presenter;

	@Override
	protected void initPresenter() {
		super.initPresenter();
		// Created after super.initPresenter; its onGetTag result drives the tag row and both
		// badges.
		presenter = new StockTagPresenter(this) {
			@Override
			public void onGetTag(StockTagResult result) {
				super.onGetTag(result);
				// A result arriving after the fragment is detached is ignored.
				if (QuotationsStockFragment.this.getActivity() == null) {
					return;
				}
				// The tag row shows only for a non-empty result, and the connect and margin flags
				// are read from row 0 alone.
				if (result != null && result.getRows().size() > 0) {
					layoutStockTag.setVisibility(View.VISIBLE);
					fillStockTags(result);
					// IS_HK_CONNECT 0 hides the badge and clears its tag; 1 and 2 choose between
					// two texts, and any other non-zero value shows the badge with whatever text
					// it already had.
					if (result.getRows().get(0).getIS_HK_CONNECT() == 0) {
						tvTagSGT.setVisibility(View.GONE);
						tvTagSGT.setTag(null);
					} else {
						tvTagSGT.setVisibility(View.VISIBLE);
						tvTagSGT.setTag(1);
						if (result.getRows().get(0).getIS_HK_CONNECT() == 1) {
							tvTagSGT.setText(QuotationsStockFragment.this.getString(R.string.txt_hk_sz));
						} else if (result.getRows().get(0).getIS_HK_CONNECT() == 2) {
							tvTagSGT.setText(QuotationsStockFragment.this.getString(R.string.txt_hk_sh));
						}
					}
					// Only IS_MARGIN 1 shows the margin badge; any other value hides it and clears
					// its tag.
					if (result.getRows().get(0).getIS_MARGIN() == 1) {
						tvTagRong.setTag(1);
						tvTagRong.setVisibility(View.VISIBLE);
					} else {
						tvTagRong.setTag(null);
						tvTagRong.setVisibility(View.GONE);
					}
				} else {
					layoutStockTag.setVisibility(View.GONE);
				}
			}
		};
	}
	
	@Override
	protected void addExtraMainGuide() {
		
		// Three extra main-indicator guide items are added in mode 1 with the shared click
		// listener; each one carries its indicator as the MainIndicator ordinal.
		GuideItemView itemView = new GuideItemView(getContext());
		itemView.setTitle("Z点操盘");
		itemView.setIndicator(ChartEnums.MainIndicator.JYCZ.ordinal());
		itemView.setMode(1);
		itemView.getView().setOnClickListener(guideItemClick);
		layoutMainGuide.addView(itemView.getView());
		
		GuideItemView itemView1 = new GuideItemView(getContext());
		itemView1.setTitle("趋势雷达");
		itemView1.setIndicator(ChartEnums.MainIndicator.QSYP.ordinal());
		itemView1.setMode(1);
		itemView1.getView().setOnClickListener(guideItemClick);
		layoutMainGuide.addView(itemView1.getView());
		
		GuideItemView itemView2 = new GuideItemView(getContext());
		itemView2.setTitle("拐点预判");
		itemView2.setIndicator(ChartEnums.MainIndicator.GDTY.ordinal());
		itemView2.setMode(1);
		itemView2.getView().setOnClickListener(guideItemClick);
		layoutMainGuide.addView(itemView2.getView());

		// The base class's own guide items are added after these three, so they appear after them.
		super.addExtraMainGuide();
	}
	
}
