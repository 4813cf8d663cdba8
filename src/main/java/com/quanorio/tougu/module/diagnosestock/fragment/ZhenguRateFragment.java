/*
 * Shows analysts' ratings for the current stock: a five-step scale marking the dominant rating
 * with a one-line summary, and a list of individual ratings below it. onLoad, when hosted by
 * DiagnoseStockActivity, fires two independent requests with the stock code, one for the rating
 * counts and one for the rating list, each guarded by its own in-flight flag. Each String reply is
 * parsed by Gson on a worker thread and posted to MyHandler with a DATA_TYPE constant as the
 * message what. That constant routes it to the matching branch of handleResult on the handler's
 * thread. The list data lives in one list that survives view recreation.
 */
package com.quanorio.tougu.module.diagnosestock.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.diagnosestock.activity.DiagnoseStockActivity;
import com.quanorio.tougu.adapter.ZhenguRateAdapter;
import com.quanorio.tougu.module.diagnosestock.jsonben.ZhenguRateBean;
import com.quanorio.tougu.module.diagnosestock.jsonben.ZhenguRateCollectBean;
import com.quanorio.tougu.module.diagnosestock.views.StepsView;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.Logger2;
import unnamed.TextRequest;

public class ZhenguRateFragment extends BaseFragment{

	private static final String TAG = ZhenguRateFragment.class.getName();
	
	private StepsView mStepsView;
	private TextView mTvContent;
	private MyHandler uiHandler;
	private ListView mListView;
	private List<ZhenguRateBean> mListData;
	private ZhenguRateAdapter mAdapter;
	private ZhenguRateCollectBean mZhenguRateCollectBean;
	/**
	 * Step labels run in scale order from sell to buy; handleResult marks a step by index, so buy
	 * is 4, add 3, neutral 2, reduce 1 and sell 0.
	 */
	private final String[] labels = {"卖出", "减持", "中性", "增持", "买入"};
	
    /**
     * Serve both as the parse mode passed to processNetResult and as the Message what value that
     * MyHandler switches on.
     */
    private static final int DATA_TYPE_RATE_COLLECT = 1;
    private static final int DATA_TYPE_RATE_LIST = 2;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiHandler = new MyHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view from BaseFragment is returned; this fragment's layout is inflated without a
		// parent and handed to setContent before init looks up its children.
		ViewGroup parent = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
		
		View viewContent = inflater.inflate(R.layout.jrj_fragment_zhengu_rate, null);
		this.setContent(viewContent);
		init(viewContent);
		
		return parent;
	}

	public void init(View viewContent){
		hideTitle();
		findEmptyVies(viewContent);
		
		mTvContent = (TextView) viewContent.findViewById(R.id.rate_content);
		mStepsView = (StepsView) viewContent.findViewById(R.id.stepsView);
		// Position -1 leaves no step marked until the rating counts arrive.
		mStepsView.setLabels(labels)
				.setCompletedPosition(-1)
				.setProgressColorIndicator(getResources().getColor(R.color.b_c0163a))
				.setTextColorIndicator(Color.BLACK);
		
		mListView = (ListView) viewContent.findViewById(R.id.listview_rate);
		// Created once per fragment instance, so a recreated view keeps the ratings already loaded
		// and the new adapter starts with them.
		if(mListData == null){
			mListData = new ArrayList<ZhenguRateBean>();
		}
		
		mAdapter = new ZhenguRateAdapter(getActivity());
		mAdapter.addData(mListData);
		mListView.setAdapter(mAdapter);
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
	}
	
	private void findEmptyVies(View viewContent){

	}

	@Override
	public void onLoad() {
		
		FragmentActivity curActivity = getActivity();
		if(curActivity != null && curActivity instanceof DiagnoseStockActivity){
			DiagnoseStockActivity diagnoseStockActivity = (DiagnoseStockActivity) curActivity;
			
			//从Activity获取到股票标识
			request(diagnoseStockActivity.getStockCode());
			
			// Either reply may arrive first, and each updates only its own part of the screen.
			requestRate(diagnoseStockActivity.getStockCode());
		}		
	}

	private boolean isCollectRequesting;
	private void requestRate(String stockCode) {
		if(!isCollectRequesting){
			isCollectRequesting = true;
			String url = String.format(Locale.US, "https://sslapi.quotes.example/stock/action/rating/getRatingAll.jspa?code=%s&isJson=1", stockCode);
			Logger2.error(TAG, url);
			send(new TextRequest(0, url, new RequestHandlerListener(getContext()){
				@Override
				public void onStart(Request xRequest) {
					super.onStart(xRequest);
					
					// The loading indicator shows only while the adapter is empty, which depends
					// on the list request having filled it; later refreshes run without it, and
					// onEnd hides it either way.
					if(mAdapter.getCount() == 0){
						showLoading(xRequest);
					}
				}

				@Override
				public void onEnd(Request request) {
					super.onEnd(request);
					hideLoading(request);
					
					isCollectRequesting = false;
				}

				@Override
				public void onSuccess(String requestCode, Object data) {
					if(data != null && data instanceof String){
						String result = (String)data;
						Logger2.error(TAG, result);
						
						processNetResult(result, DATA_TYPE_RATE_COLLECT);
					}
				}

				@Override
				public void onFailure(String requestCode, int statusCode, String message, Object data) {
					super.onFailure(requestCode, statusCode, message, data);
				}
				
			}));
		}
	}

	private boolean isRequesting;
	
	private void request(String stockCode) {
		
		// Like isCollectRequesting, this flag is reset when the request ends, so only a call made
		// while a request is in flight does nothing.
		if(!isRequesting){
			
			isRequesting = true;
			String url = String.format(Locale.US, "https://sslapi.quotes.example/stock/action/rating/getRating.jspa?code=%s&isJson=1", stockCode);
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
						
						processNetResult(result,DATA_TYPE_RATE_LIST);
					}
				}

				@Override
				public void onFailure(String requestCode, int statusCode, String message, Object data) {
					super.onFailure(requestCode, statusCode, message, data);
				}
				
			}));
		}
	}
	
	private <T> void processNetResult(String netDate, final int dataType){
		if(!StringUtils.isEmpty(netDate)){
			final String str = netDate;
			// The list reply is parsed whole as a JSON array, while the counts reply is first cut
			// from its first "{" to its last "}", and skipped without both braces in that order.
			new Thread(){
				@Override
				public void run() {
					T t = null;
					Gson mGson = new Gson();
					if (DATA_TYPE_RATE_LIST == dataType) {
						List<ZhenguRateBean> list = null;
						try {
							Type type = new TypeToken<ArrayList<ZhenguRateBean>>(){}.getType();
							list = mGson.fromJson(str, type);
						} catch (Exception e) {
							Logger2.error(TAG, "Exception", e);
						}
						// An empty or unparsable list is not posted, so the list already shown
						// stays in place.
						if(list != null && !list.isEmpty()){
							uiHandler.obtainMessage(dataType, list).sendToTarget();
						}
					}else if(DATA_TYPE_RATE_COLLECT == dataType){
						int start = str.indexOf("{");
						int end = str.lastIndexOf("}");
						if (start >= 0 && end > start) {
							String s = str.substring(str.indexOf("{"), str.lastIndexOf("}")+1);
							try {
								t = (T)mGson.fromJson(s, ZhenguRateCollectBean.class);
							} catch (Exception e) {
								
								Logger2.error(TAG, "Exception", e);
							}
							// A parse failure is only logged, so the step view and summary keep
							// their previous state.
							if(t != null){
								uiHandler.obtainMessage(dataType, t).sendToTarget();
							}
						}
					}
					
				}
			}.start();
		}
	}
	
	@SuppressWarnings("unchecked")
	private void handleResult(int dateType,Object data){
		if (DATA_TYPE_RATE_COLLECT == dateType) {
			mZhenguRateCollectBean = (ZhenguRateCollectBean) data;
			// Finds the largest of the five rating counts. Each count is a string; an empty or
			// missing one, as for a stock without ratings, counts as 0.
			int max = Math.max(
					Math.max(count(mZhenguRateCollectBean.getBuy_num()), count(mZhenguRateCollectBean.getSell_num())),
					Math.max(count(mZhenguRateCollectBean.getAdd_num()), count(mZhenguRateCollectBean.getMinus_num())));
			max = Math.max(count(mZhenguRateCollectBean.getMid_num()), max);
			// The order of these checks breaks ties: buy first, then sell, add, reduce and
			// neutral. Counts buy 3, sell 1, add 3, reduce 0, neutral 2 give max 3, which matches
			// buy first, so step 4 is marked and the text names buy.
			if(max == count(mZhenguRateCollectBean.getBuy_num())){
				mTvContent.setText("最近6个月，" + max + "家机构以买入为主");
				mStepsView.setCompletedPosition(4).drawView();
			}else if(max == count(mZhenguRateCollectBean.getSell_num())){
				mTvContent.setText("最近6个月，" + max + "家机构以卖出为主");
				mStepsView.setCompletedPosition(0).drawView();
			}else if(max == count(mZhenguRateCollectBean.getAdd_num())){
				mTvContent.setText("最近6个月，" + max + "家机构以增持为主");
				mStepsView.setCompletedPosition(3).drawView();
			}else if(max == count(mZhenguRateCollectBean.getMinus_num())){
				mTvContent.setText("最近6个月，" + max + "家机构以减持为主");
				mStepsView.setCompletedPosition(1).drawView();
			}else {
				mTvContent.setText("最近6个月，" + max + "家机构以中性为主");
				mStepsView.setCompletedPosition(2).drawView();
			}
		}
		else if(DATA_TYPE_RATE_LIST == dateType){
			// The field list is refilled in place rather than replaced, keeping the instance init
			// hands to each new adapter; setData then passes it to the current one.
			mListData.clear();
			mListData.addAll((List<ZhenguRateBean>) data);
			mAdapter.setData(mListData);
		}
	}
	
	/** A rating count as a number; an empty or missing count is 0. */
	private static int count(String num) {
		// A non-empty count must be decimal integer text; otherwise Integer.valueOf throws
		// NumberFormatException, which nothing here catches.
		return StringUtils.isEmpty(num) ? 0 : Integer.valueOf(num).intValue();
	}

	/**
	 * Holds the fragment weakly so a pending parse result does not keep it alive; a message with
	 * any other what value is ignored.
	 */
	static class MyHandler extends Handler{

        private WeakReference<ZhenguRateFragment> refreence;

        public MyHandler(ZhenguRateFragment fragment) {
            refreence = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
        	if (refreence.get() == null) {
        		return;
        	}
        	switch (msg.what) {
        			case DATA_TYPE_RATE_COLLECT:
        				// The message what value selects the parser type. It matches the DATA_TYPE
        				// constant passed to obtainMessage. A collected fragment is skipped before
        				// the switch.
        				refreence.get().handleResult(DATA_TYPE_RATE_COLLECT,msg.obj);
						break;
        			case DATA_TYPE_RATE_LIST:
        				refreence.get().handleResult(DATA_TYPE_RATE_LIST,msg.obj);
						break;
				}
    	}
    }
}
