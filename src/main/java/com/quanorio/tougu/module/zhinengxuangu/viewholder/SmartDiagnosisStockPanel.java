/*
 * Fills a card with diagnosis counts, runs a repeating vertical scan animation on one of its
 * views, and opens the diagnosis web page on taps. The constructor inflates the layout and binds
 * the clicks. updateData formats the counts and, on its first call only, sets up the animation
 * loop and the attach listener that pauses and resumes it.
 */
package com.quanorio.tougu.module.zhinengxuangu.viewholder;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.zhinengxuangu.activity.SmartChoiceStockWebviewActivity;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.DiagnosisStock;
import com.quanorio.stock.trade.utils.CommenUtils;

import java.text.DecimalFormat;

import unnamed.PointLogManager;
import unnamed.BaseViewHolder;

public class SmartDiagnosisStockPanel extends BaseViewHolder {
	private RelativeLayout more;	
	private TextView objectAnimator;
	private TextView stockNum;
	private RelativeLayout topPanle;
	private TextView peopleNum;
	private TextView timeNum;
	private TextView goDiagnosisStock;
	private Handler handle;
	private Runnable ranimatorRunnable=null;
	private int tar=0;
	private View.OnClickListener clickListener;
	/**
	 * Always two decimal places, so a whole count still shows as, for example, "3.00".
	 */
	private DecimalFormat mDf=new DecimalFormat("0.00");
	
	private Context context;
	private BaseAdapter adapter;
	 
	public SmartDiagnosisStockPanel(Context context,BaseAdapter adapter){
		this.context = context;
		this.adapter = adapter;
		init();
	}

	public void init() {
		layout = LayoutInflater.from(context).inflate(R.layout.layout_smart_check_stock, null, false);
		more=(RelativeLayout)layout.findViewById(R.id.rl_go_all_detail);
		objectAnimator	=	(TextView)layout.findViewById(R.id.tv_animatar);
		stockNum=(TextView)layout.findViewById(R.id.tv_has_check_stock_nums);
		topPanle=(RelativeLayout)layout.findViewById(R.id.title);
		peopleNum=(TextView)layout.findViewById(R.id.tv_has_be_used_by_people_nums);
		timeNum=(TextView)layout.findViewById(R.id.tv_has_be_used_nums);
		goDiagnosisStock=(TextView)layout.findViewById(R.id.tv_goto_check_stock);
		initClick();
	}
	
	/**
	 * A null argument leaves the texts unchanged but still sets up the animation.
	 */
	public void updateData(DiagnosisStock diagnosisStock){
		if(diagnosisStock!=null){
			// One span object is reused for all three texts. It colours only the number, which
			// starts right after the prefix: two characters into the first two strings and three
			// into the last. Example: a stockNum of "1234" is coloured from index 2 to 6.
			ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#333333"));
			SpannableString mStockNum=new SpannableString("已诊"+diagnosisStock.stockNum+"只股票");
			mStockNum.setSpan(span, 2,2+diagnosisStock.stockNum.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			stockNum.setText(mStockNum);
			// Counts are shown in units of ten thousand: 123456 / 10000.0 = 12.3456, formatted as
			// "12.35" and coloured from index 2 to 7.
			String ppNumStr=mDf.format(diagnosisStock.usePeopleNum/10000.0);
			SpannableString peopleNumStr=new SpannableString("累计"+ppNumStr+"万人使用");
			peopleNumStr.setSpan(span, 2,2+ppNumStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			peopleNum.setText(peopleNumStr);
			String timeNumStr=mDf.format(diagnosisStock.diagnosisNum/10000.0);
			SpannableString timeNumString=new SpannableString("已诊股"+timeNumStr+"万次");
			timeNumString.setSpan(span, 3,3+timeNumStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			timeNum.setText(timeNumString);
		}

		float transformY=objectAnimator.getTranslationY();
		// Moves the view down by 65 dp, converted to pixels, and back to where it started.
		final ObjectAnimator animator= ObjectAnimator.ofFloat(objectAnimator, "translationY", transformY, CommenUtils.dip2px(context, 65.0F),transformY);
		animator.setDuration(2200);
		if(handle==null){
			handle = new Handler();
		}
		// repeats the scan animation every 2.4 seconds, starting after 1 second
		if(ranimatorRunnable==null){
			ranimatorRunnable= new Runnable() {
				@Override
				public void run() {
					if(objectAnimator.getVisibility()==View.GONE){
						objectAnimator.setVisibility(View.VISIBLE);
					}
					animator.start();
					// The 2.4-second repeat leaves a 0.2-second pause after each 2.2-second run;
					// the loop pauses while the card is detached and restarts when it is attached again.
					if(objectAnimator.getWindowToken()!=null){
						handle.postDelayed(ranimatorRunnable, 2400);
					}
				}
			};
			objectAnimator.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					// Removing before posting keeps a single chain when the view is attached
					// again.
					handle.removeCallbacks(ranimatorRunnable);
					handle.postDelayed(ranimatorRunnable, 1000);
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					handle.removeCallbacks(ranimatorRunnable);
					animator.cancel();
				}
			});
			handle.removeCallbacks(ranimatorRunnable);
			handle.postDelayed(ranimatorRunnable, 1000);
		}
		
	}
	
	/**
	 * One shared listener serves six views and dispatches by view id.
	 */
	public void initClick(){
		if(clickListener==null){
			clickListener=new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					// The first two ids each log a different point and open the same page; the
					// title opens it without logging.
					case R.id.tv_goto_check_stock:
						PointLogManager.getInstance().addPointLog("click_sy_ljzg");
						SmartChoiceStockWebviewActivity.gotoWebViewActivity(context, "智能诊股", true, "http://advisor.example/activity/app/diagnosisStock.jspa#/zhenguIndex");
						break;
					case R.id.rl_go_all_detail:
						PointLogManager.getInstance().addPointLog("click_sy_qsldjt");
						SmartChoiceStockWebviewActivity.gotoWebViewActivity(context, "智能诊股", true, "http://advisor.example/activity/app/diagnosisStock.jspa#/zhenguIndex");
						break;
					case R.id.title:
						SmartChoiceStockWebviewActivity.gotoWebViewActivity(context, "智能诊股", true, "http://advisor.example/activity/app/diagnosisStock.jspa#/zhenguIndex");
					break;
					// The three count texts have ids not listed here, so tapping them does
					// nothing.
					default:
						break;
					}
				}
			};
		}
		// When more is null, no listener is set on any of the six views.
		if(more!=null){
			more.setOnClickListener(clickListener);
			stockNum.setOnClickListener(clickListener);
			peopleNum.setOnClickListener(clickListener);
			timeNum.setOnClickListener(clickListener);
			goDiagnosisStock.setOnClickListener(clickListener);
			topPanle.setOnClickListener(clickListener);
		}
	
		
	}
}
