/*
 * Shows where the current stock ranks by market value within its industry, as a bar chart of stock
 * counts per value band. When onLoad runs inside DiagnoseStockActivity, the stock code drives one
 * network request. The text reply has its JSON object cut out and parsed by Gson on a worker
 * thread. The bean returns through the weakly held MyHandler to handleResult, which fills the rank
 * and price labels and gives CustomChartView its axis labels, bar heights, y scale and highlighted
 * band before animating it.
 */
package com.quanorio.tougu.module.diagnosestock.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.diagnosestock.activity.DiagnoseStockActivity;
import com.quanorio.tougu.module.diagnosestock.jsonben.ZhenguRankingPiceBean;
import com.quanorio.tougu.module.diagnosestock.views.CustomChartView;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

import unnamed.Logger2;
import unnamed.TextRequest;

public class ZhenguRankingValueFragment extends BaseFragment{

	private static final String TAG = ZhenguRankingValueFragment.class.getName();
	
	private String stockName;
	
	private MyHandler uiHandler;
	
	private TextView mTvIndustryPos,mTvIndustryPrice,mTvRankTitle;
	/**
	 * These chart inputs are rebuilt on every result: x labels are band upper bounds, values are
	 * stock counts per band, and y labels are five evenly spaced scale marks.
	 */
	private String[] demoXDatas;
	private int[] demoValues;
	private String[] demoYDatas;
	private double mCurPrice;
	private double mGap;
	private double mMaxPice;
	private double mPice;
	private CustomChartView custView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 uiHandler = new MyHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The parent view from BaseFragment is returned, and this fragment's layout is added into
		// its content container, so findViews can search the parent and still reach the child
		// views.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		View viewContent = inflater.inflate(R.layout.jrj_fragment_zhengu_ranking_value, container, false);
		content.addView(viewContent);
		
		initChildTitle();
		
		findViews(view);
		
		return view;
	}

	private void initChildTitle() {
		titleWhole.setVisibility(View.GONE);
	}

	private void findViews(View view) {
		
		mTvIndustryPos = (TextView)view.findViewById(R.id.zhengu_industry_pos);
		mTvIndustryPrice = (TextView)view.findViewById(R.id.zhengu_industry_price);
		mTvRankTitle = (TextView) view.findViewById(R.id.zhengu_value_rank_title);
		custView = (CustomChartView) view.findViewById(R.id.zhengu_ranking_value_chartview);
		custView.setxTitle("(亿)");
		custView.setyTitle("个股数量");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onLoad() {
		FragmentActivity curActivity = getActivity();
		if(curActivity != null && curActivity instanceof DiagnoseStockActivity){
			DiagnoseStockActivity diagnoseStockActivity = (DiagnoseStockActivity) curActivity;
			//从Activity获取到股票标识
			stockName = diagnoseStockActivity.getStockCode();
			
			request(stockName);
		}
	}

	/**
	 * Set before a send and cleared in onEnd, so an onLoad call made while a request is in flight
	 * is dropped rather than queued.
	 */
	private boolean isRequesting;
	
	private void request(String stockCode) {
		
		if(!isRequesting){
			
			isRequesting = true;
			// _k_c  市值排名js
			String url = String.format(Locale.US, "https://hqdata.quotes.example/ranking/share/%s_k_c.js",stockCode);
			
			Logger2.error(TAG, url);
			send(new TextRequest(0, url, new RequestHandlerListener(getContext()){
				@Override
				public void onStart(Request xRequest) {
					super.onStart(xRequest);
				}

				@Override
				public void onEnd(Request request) {
					super.onEnd(request);
					isRequesting = false;
				}

				@Override
				public void onSuccess(String requestCode, Object data) {
					if(data != null && data instanceof String){
						String result = (String)data;
						Logger2.error(TAG, result);
						
						processNetResult(result);
					}
				}

				@Override
				public void onFailure(String requestCode, int statusCode, String message, Object data) {
					super.onFailure(requestCode, statusCode, message, data);
				}
				
			}));
		}
	}
	
	private <T> void processNetResult(String netDate){
		if(!StringUtils.isEmpty(netDate)){
			
			// Keeps the text from the first "{" through the last "}", dropping whatever wraps the
			// JSON object in the .js reply; a reply without "{" is skipped.
			final int start = netDate.indexOf("{");
			final int end = netDate.lastIndexOf("}") + 1;
			if(start >= 0 && end >= start){
				final String jsonText = netDate.substring(start, end);
				
				// A parse failure is only logged, and only a non-null bean is posted to uiHandler,
				// so the views are touched on the handler's thread.
				new Thread(){
					@Override
					public void run() {
						T t = null;
						Gson mGson = new Gson();
						try {
							t = (T)mGson.fromJson(jsonText, ZhenguRankingPiceBean.class);
						} catch (Exception e) {
							Logger2.error(TAG, "Exception", e);
						}
						
						if(t != null){
							uiHandler.obtainMessage(0, t).sendToTarget();
						}
					}
				}.start();
			}
		}
	}
	
	/**
	 * The price is shown divided by 10000 to two decimals, so 123456 becomes "12.35亿"; an empty
	 * board name shows "--" in the title instead.
	 */
	private void handleResult(ZhenguRankingPiceBean data){
		mCurPrice = data.getPrice();
		mGap = data.getGap();
		
		mTvIndustryPos.setText(data.getPos() + "/" + data.getTotal());
		mTvIndustryPrice.setText(String.format("%.2f", mCurPrice/10000d) + "亿");
		
		if(StringUtils.isEmpty(data.getBoardName())){
			mTvRankTitle.setText(Html.fromHtml("<font color=#21abee>--</font>行业流通市值排名"));
		}else{
			mTvRankTitle.setText(Html.fromHtml("<font color=#21abee>"+ StringUtils.unicode2String(data.getBoardName())+"</font>行业流通市值排名"));
		}
		
		demoXDatas = new String[data.getGroupsList().size()];
		demoValues = new int[data.getGroupsList().size()];	// 图表显示的数据
		
		int yMax = 0; 		// 最大值
		int i = 0;
		// Defaults to the last band, so a price above every band bound highlights the last bar;
		// with no groups it is -1 and all arrays are empty.
		int displayNum = data.getGroupsList().size() - 1; 	// 高亮数据的下标
		double maxPice = 0;	// 最大的市值
		for (i = 0; i < data.getGroupsList().size(); i++) {
			mMaxPice = data.getGroupsList().get(i).getMaxprice();
			mPice = data.getGroupsList().get(i).getPrice();
			demoXDatas[i] = String.format("%.2f", mMaxPice/10000d);
			demoValues[i] = data.getGroupsList().get(i).getNumber();
			
			if (yMax < demoValues[i]) {
				yMax = data.getGroupsList().get(i).getNumber();
			}
			
			// maxPice still holds the largest bound of the earlier bands, so this picks the first
			// band whose bound reaches the price: bounds 100, 200, 300 with price 150 give index
			// 1, since 0<150<=100 fails, 100<150<=200 holds, and at 300 maxPice is already 200.
			if (maxPice < mCurPrice && mCurPrice <= mMaxPice){
				displayNum = i;
			}
			
			if (mMaxPice > maxPice) {
				maxPice = mMaxPice;
			}
		}
		
		// y轴最大值处理
		yMax = (int) (yMax *1.1f);
		// Adds 10% headroom, truncates, then rounds up to a multiple of 4 so every quarter label
		// is whole: a top count of 23 gives 25, then 28, labelled 28, 21, 14, 7, 0.
		if (yMax % 4 == 0) {
			demoYDatas = new String[] { yMax + "", yMax/4*3 + "", yMax/2+"", yMax/4+"", 0 + "" };//y轴显示的字
		} else {
			int temp = 4-yMax % 4;
			yMax += temp;
			demoYDatas = new String[] { yMax + "", yMax/4*3 + "", yMax/2+"", yMax/4+"", 0 + "" };//y轴显示的字
		}
		
		//value:内容，yData：y轴显示的字，xData：底下显示的
		custView.setYValues(demoValues);
		custView.setYDatas(demoYDatas);
		custView.setXDatas(demoXDatas);

		// The scale maximum is the same rounded value as the top y label, so bars and labels line
		// up.
		custView.setyMax(yMax);
		custView.setDisplayNum(displayNum);
		custView.setxTitle("(亿)");
		custView.setyTitle("个股数量");
		
		//Y轴动画,2000ms
		custView.animateY(2000);
		
		custView.start();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Holds the fragment only weakly, so a pending result does not keep it alive; each message is
	 * cast to ZhenguRankingPiceBean whatever its what value.
	 */
	static class MyHandler extends Handler{

        private WeakReference<ZhenguRankingValueFragment> refreence;

        public MyHandler(ZhenguRankingValueFragment fragment) {
            refreence = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
        	// get() returns null once the fragment has been collected, and the result is then
        	// dropped.
        	ZhenguRankingValueFragment fragment = refreence.get();
        	if (fragment != null) {
        		fragment.handleResult((ZhenguRankingPiceBean)msg.obj);
        	}
    	}
    }
}
