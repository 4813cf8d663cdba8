/*
 * Shows a grid of function tiles and routes each tap to a screen or web page, logging a point
 * event for most of them. The constructor stores the context, the SmartChoiceStockAdapter and a
 * Level-2 click listener, then inflates the layout and binds one shared listener to all eight
 * tiles. Whether the Z point tile opens the native screen depends on hasBuy, which the caller sets
 * through setHasBuy. The Z strategy tile instead asks the adapter at tap time.
 */
package com.quanorio.tougu.module.zhinengxuangu.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.zhinengxuangu.SmartChoiceStockAdapter;
import com.quanorio.tougu.module.zhinengxuangu.activity.SmartChoiceStockWebviewActivity;
import com.quanorio.tougu.module.zhinengxuangu.activity.StrategyActivity;
import com.quanorio.tougu.module.zhinengxuangu.activity.ZPanMainActivity;
import com.quanorio.tougu.module.zhinengxuangu.utils.CheckHasBuyStrategyCallback;
import com.quanorio.tougu.utils.ToastUtil;

import unnamed.PointLogManager;
import unnamed.UserManager;
import unnamed.BaseViewHolder;

public class SmartSotckFunctionPanel extends BaseViewHolder {
	private RelativeLayout smartChoiseStock;
	private RelativeLayout trendRadar;
	private RelativeLayout zPointOperate; 
	private RelativeLayout zStrategy;
	private RelativeLayout igentInvestmentAdviser;
	private RelativeLayout level2Quotation;
	private RelativeLayout hotStock;
	private RelativeLayout classicalIndex;
	private View.OnClickListener level2click;
	private View.OnClickListener clickListener;
	private SmartChoiceStockAdapter adapter;
	/**
	 * Read at tap time, so the latest setHasBuy value decides the route; it is false until set.
	 */
	private boolean hasBuy=false;
	private Context context;
	public SmartSotckFunctionPanel(Context context,SmartChoiceStockAdapter adapter,View.OnClickListener level2click){
		this.context = context;
		this.adapter=adapter;
		// Must be non-null before the Level-2 tile is tapped, because that click is forwarded to
		// it.
		this.level2click=level2click;
		init();
	}

	 public void setHasBuy(boolean hasBuy){
		 this.hasBuy=hasBuy;
	 }
	
	public void init() {
		layout = LayoutInflater.from(context).inflate(R.layout.layout_smart_stock_function_panel, null, false);
		// Each lookup is cast to RelativeLayout, so each id must belong to a RelativeLayout in
		// this layout or a ClassCastException is thrown.
		smartChoiseStock=(RelativeLayout)findViewById(R.id.rl_smart_choise_stock);
		trendRadar=(RelativeLayout)findViewById(R.id.rl_trend_radar);
		zPointOperate=(RelativeLayout)findViewById(R.id.rl_z_point_operate);
		zStrategy=(RelativeLayout)findViewById(R.id.rl_z_strategy);
		igentInvestmentAdviser=(RelativeLayout)findViewById(R.id.rl_igent_investment_adviser);
		level2Quotation=(RelativeLayout)findViewById(R.id.rl_level2_quotation);
		hotStock=(RelativeLayout)findViewById(R.id.rl_hot_stock);
		classicalIndex=(RelativeLayout)findViewById(R.id.rl_classical_index);
		initClick();
	}
	
	public void initClick(){
		if(clickListener==null){
			clickListener=new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.rl_smart_choise_stock:
						PointLogManager.getInstance().addPointLog("click_sy_znzg");
						SmartChoiceStockWebviewActivity.gotoWebViewActivity(context, "智能诊股", true, "http://advisor.example/activity/app/diagnosisStock.jspa#/zhenguIndex");
						break;
					case R.id.rl_trend_radar:
						PointLogManager.getInstance().addPointLog("click_sy_qsld");
						SmartChoiceStockWebviewActivity.gotoWebViewActivity(context, "趋势雷达", true, "http://advisor.example/marketing/zhuanti/common/strategy.jspa#/strategyA");
						break;
					case R.id.rl_z_point_operate:
						PointLogManager.getInstance().addPointLog("click_sy_zdcp");
						// When hasBuy is true the native screen opens; otherwise the strategy
						// intro page opens through the purchase-checking variant.
						if(hasBuy){
							ZPanMainActivity.gotoZPanMainActivity(context);
						}else{
							SmartChoiceStockWebviewActivity.gotoWebViewActivityCheckBuyLittleStrategy(context, "Z点操盘", true, "http://advisor.example/activity/app/strategyIntro.jspa");
						}
						break;
					case R.id.rl_z_strategy:
						PointLogManager.getInstance().addPointLog("click_sy_zlh");
						// Logged-out users go straight to the pay intro page without asking the
						// adapter.
						if(!UserManager.getInstance().isLogin()){
							SmartChoiceStockWebviewActivity.gotoWebViewActivityCheckBuyStrategy(context, "Z量化", false, "http://advisor.example/activity/app/diagnosisStock.jspa#/payIntro");
						}else{
							// The callback's hasBuy parameter shadows the field, so this decision
							// uses the adapter's answer, not the value set through setHasBuy.
							adapter.checkHasBuyStrategy(new CheckHasBuyStrategyCallback() {
								@Override
								public void call(boolean hasBuy) {
									if(hasBuy){
										StrategyActivity.gotoStrategyActivity(context);
									}else{
										// This page-view point is logged only for logged-in users
										// who have not bought the strategy.
										PointLogManager.getInstance().addPointLog("page_zlh_lby");
										SmartChoiceStockWebviewActivity.gotoWebViewActivityCheckBuyStrategy(context, "Z量化", false, "http://advisor.example/activity/app/diagnosisStock.jspa#/payIntro");
									}
								}
							});
						}
						break;
					case R.id.rl_igent_investment_adviser:
						PointLogManager.getInstance().addPointLog("click_sy_zntg");
						SmartChoiceStockWebviewActivity.gotoWebViewActivity(context, "智能投顾", false, "https://wealth.example/m/fintech/index.do?hideNav=true");
						break;
					case R.id.rl_level2_quotation:
						PointLogManager.getInstance().addPointLog("click_sy_level2");
						// The clicked view is passed through, so the outer listener receives the
						// tile as its source.
						level2click.onClick(v);
						break;
					// Both of these tiles only show the please-wait toast.
					case R.id.rl_classical_index:
						ToastUtil.showNormalToast(R.string.please_wait, context);
						break;
					case R.id.rl_hot_stock:
						ToastUtil.showNormalToast(R.string.please_wait, context);
						break;
				
					default:
						break;
					}
				}
			};
		}
		// Only smartChoiseStock is checked; if it is null, no tile gets a listener.
		if(smartChoiseStock!=null){
			smartChoiseStock.setOnClickListener(clickListener);
			trendRadar.setOnClickListener(clickListener);
			zPointOperate.setOnClickListener(clickListener);
			zStrategy.setOnClickListener(clickListener);
			igentInvestmentAdviser.setOnClickListener(clickListener);
			level2Quotation.setOnClickListener(clickListener);
			hotStock.setOnClickListener(clickListener);
			classicalIndex.setOnClickListener(clickListener);
		}
	}
}
