/*
 * Shows turnover rates for a stock. Today's rate comes from live QuoteSnapshotCalc pushes
 * delivered by the host DiagnoseStockActivity. The day, week and month averages come from an HTTP
 * response that Gson parses on a background thread; the parsed result then passes through
 * MyHandler to handleResult. uiHandler is created in onCreate, before any request can be sent.
 * isRequesting blocks a new request until the previous one has ended.
 */
package com.quanorio.tougu.module.diagnosestock.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.diagnosestock.activity.DiagnoseStockActivity;
import com.quanorio.tougu.module.diagnosestock.jsonben.ZhenguTurnOverBean;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

import unnamed.BaseMessage;
import unnamed.Logger2;
import unnamed.QuoteSnapshotCalc;
import unnamed.TextRequest;

/**
 * 换手率fragment
 */
public class ZhenguPropertyTurnOverFragment extends BaseFragment {

	private static final String TAG = ZhenguPropertyTurnOverFragment.class.getName();
	/**
	 * Created in onCreate, which runs on the main thread, so messages are handled there and
	 * handleResult can safely update the TextViews.
	 */
	private MyHandler uiHandler;
	/**
	 * mTvToday is fed by live pushes, and the three average views are fed only by the HTTP result.
	 */
	private TextView mTvToday, mTvDayAvg, mTvWeekAvg, mTvMonthAvg;
	private boolean isRequesting;


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		uiHandler = new MyHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=super.onCreateView(inflater, container, savedInstanceState);
		View childView = inflater.inflate(R.layout.jrj_fragment_zhengu_property_turnover, container,false);
        content.addView(childView);
		initChildTitle();
        findViews(rootView);
		return rootView;
	}

	private void initChildTitle() {
		titleWhole.setVisibility(View.GONE);
	}

	private void findViews(View view) {
		mTvToday = (TextView) view.findViewById(R.id.item_today);
		mTvDayAvg = (TextView) view.findViewById(R.id.item_dayavg);
		mTvWeekAvg = (TextView) view.findViewById(R.id.item_weekavg);
		mTvMonthAvg = (TextView) view.findViewById(R.id.item_monthavg);
		FragmentActivity activity = getActivity();
		if (activity!=null && activity instanceof DiagnoseStockActivity){
			((DiagnoseStockActivity)activity).addQuotesChangeListener(new String[]{"con.jrj.action.quotes.snapshot_calc"}, new DiagnoseStockActivity.OnStockQuotesChangeListener() {
				@Override
				public void onQuotesChange(String name, BaseMessage msg) {
					if (msg != null && msg instanceof QuoteSnapshotCalc) {
						// The raw turnover is divided by 100, so a value of 345 displays as
						// "3.45%".
						mTvToday.setText(String.format(Locale.US,"%.2f%%",((QuoteSnapshotCalc)msg).getnTurnOver()/100f));
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onLoad() {
		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof DiagnoseStockActivity) {
            // The stock code is always taken from the host activity, and any other host sends no
            // request.
            request((((DiagnoseStockActivity)activity).getStockCode()));
		}
	}

	private void request(String stockcode){
		if(isRequesting)
			return;
		isRequesting = true;
		String url = String.format(Locale.US, "https://quotes.example/app/%s/zhengu/turnover.js", stockcode);
		Logger2.error(TAG, url);
		TextRequest request = new TextRequest(0, url,new RequestHandlerListener(getContext()) {

			@Override
			public void onStart(Request r) {
				super.onStart(r);
			}

			@Override
			public void onEnd(Request r) {
				super.onEnd(r);
				// This is the only place the flag is reset, so the next request can start only
				// after this callback has run.
				isRequesting = false;
			}

			@Override
			public void onSuccess(String tag, Object response) {
				if(response != null && response instanceof String){
					String netResult = (String) response;
					Logger2.error(TAG, netResult);
					processNetResult(netResult);
				}
			}

			@Override
			public void onFailure(String tag, int errorType, String desc,
					Object exp) {
				super.onFailure(tag, errorType, desc, exp);
			}
		});
		send(request);
	}
	
	private <T> void processNetResult(final String netResult) {
		// An empty body returns early, before any thread is started.
		if (StringUtils.isEmpty(netResult)) {
			return;
		}
		// A new thread is started for each response, so parsing stays off the thread that
		// delivered it.
		new Thread() {
			@Override
			public void run() {
				Gson g = new Gson();
				ZhenguTurnOverBean processJsonResult = null;
				try {
					processJsonResult = g.fromJson(netResult,
							ZhenguTurnOverBean.class);
				} catch (Exception e) {
					// On a parse failure only a log entry is written and no message is posted, so
					// the averages keep their previous text.
					Logger2.error(TAG, "Exception", e);
				}
				if (null != processJsonResult) {
					// The parsed bean travels as msg.obj, and MyHandler casts it back on the
					// handler's thread.
					uiHandler.obtainMessage(0, processJsonResult)
							.sendToTarget();
				}
			}
		}.start();
	}

	private void handleResult(ZhenguTurnOverBean processJsonResult) {
		// Uses the default locale, and a day average of 1.5 displays as "1.50%".
		mTvDayAvg.setText(String.format("%.2f", processJsonResult.getDayAvg())+"%");
		mTvWeekAvg.setText(String.format("%.2f", processJsonResult.getWeekAvg())+"%");
		mTvMonthAvg.setText(String.format("%.2f", processJsonResult.getMonthAvg())+"%");
	}

	/**
	 * The handler holds the fragment only weakly, so a message still queued does not keep a
	 * destroyed fragment in memory.
	 */
	static class MyHandler extends Handler {
		private WeakReference<ZhenguPropertyTurnOverFragment> refreence;

		public MyHandler(ZhenguPropertyTurnOverFragment v) {
			refreence = new WeakReference<ZhenguPropertyTurnOverFragment>(v);
		}

		@Override
		public void handleMessage(Message msg) {
			// A fragment collected before the message arrives drops the result.
			ZhenguPropertyTurnOverFragment fragment = refreence.get();
			if (fragment != null) {
				fragment.handleResult((ZhenguTurnOverBean) msg.obj);
			}
		}
	}


}
