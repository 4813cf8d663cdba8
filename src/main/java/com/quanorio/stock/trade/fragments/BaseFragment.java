/*
 * Base screen for the trade fragments, giving each one a shared layout of title bar, extra header,
 * pull-to-refresh, scroll view and content frame; subclasses add their own views through
 * setContent once onCreateView has run. In onCreate each instance registers its own receiver for
 * interrupt broadcasts, which may open a password screen, a tip dialog or a web page, and
 * onDestroy unregisters it. HTTP requests sent through submitHttpRequest are tracked and cancelled
 * in onDestroyView, and Rx subscriptions added here are cleared in onDestroy. It also offers a
 * reusable waiting dialog, a loading placeholder with retry, and a mapping from the login user's
 * per-action setting strings to trade model codes.
 */
package com.quanorio.stock.trade.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.trade.HengtaiWebActivity;
import com.quanorio.stock.trade.TradePasswordConfirmActivity;
import com.quanorio.stock.trade.commen.DeviceStatus;
import com.quanorio.stock.trade.dialogs.InitPasswordConfirmDialog;
import com.quanorio.stock.trade.dialogs.TradingDialog;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.net.JRJNetFactory;
import com.quanorio.stock.trade.net.reponse.HttpResponse;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.tradeInterface.TradeBridgeInterface;
import com.quanorio.stock.trade.utils.CommenUtils;
import com.quanorio.stock.trade.utils.ImageDownloader;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.stock.trade.widgets.CustomScrollView;
import com.quanorio.stock.trade.widgets.SwipeRefreshLayout;
import com.quanorio.trade.base.JRJAppApplication;
import com.quanorio.trade.base.TradeLogUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import unnamed.Resources2;

/**
 * Subclasses override onRefresh, onLoad and refreshAvalable as hooks; the base versions do
 * nothing.
 */
public class BaseFragment extends Fragment implements TradeBridgeInterface {

	private static final String TAG = "BaseFragment";

	/**
	 * Same value as Activity.RESULT_OK.
	 */
	public static final int RESULT_OK = -1;

	//webview密码设置界面
	public static final int INTERRUPT_HENGTAI = 1;
	//服务停止
	public static final int INTERRUPT_SERVER_STOP = 2;

	//Zqt服务停止
	public static final int INTERRUPT_ZQT_SERVER_STOP = 3;

	//密码拦截广播接收tag
	public static final String REQUEST_INTERRUPT = "request_interrupt_br";
	//服务停止服务URL
	public static final String REQUEST_INTERRUPT_URL = "request_interrupt_br_url";

	/**
	 * Codes returned by getTradeModel, taken from the login user's setting strings "1" to "4".
	 */
	public static final int TRADE_MODEL_ZHONGXIN = 1;
	public static final int TRADE_MODEL_ZHONGSHAN = 2;
	public static final int TRADE_MODEL_HENGTAI = 3;
	public static final int TRADE_MODEL_PINGAN = 4;
	/**
	 * Action codes that choose which login-user field getTradeModel reads.
	 */
	public static final int TRADE_ACTION_BUYSELL = 0;
	public static final int TRADE_ACTION_TRANS = 1;
	public static final int TRADE_ACTION_WITHDRAW = 2;
	public static final int TRADE_ACTION_ENTRUST = 3;
	public static final int TRADE_ACTION_BUSINESS = 4;
	public static final int TRADE_ACTION_FUND = 5;

	/**
	 * Null until onCreate runs; every login-user lookup below depends on it.
	 */
	public JRJAppApplication app;

	/**
	 * Null until onCreateView, so setContent must not be called before the view is created.
	 */
	private FrameLayout layoutContainer;

	protected FrameLayout extHeaderContainer;

	/**
	 * Created on first use and then reused, so the tip passed when it is first built stays as its
	 * text.
	 */
	private TradingDialog tradingDialog;

	/**
	 * 交易密码错误处理Dialog
	 */
	InitPasswordConfirmDialog initPasswordConfirmDialog;

	protected View titleRoot;

	public ImageDownloader mImageDownloader;

	private HengtaiTokenTimeoutReceiver mHengtaiTokenTimeoutReceiver;

	/**
	 * Every request sent through submitHttpRequest, kept so cancelAllHttpRequest can cancel them
	 * together.
	 */
	private List<HttpRequest> requestList;

	public SwipeRefreshLayout swipeRefreshLayout;
	protected CustomScrollView mRootScrollView;

	/**
	 * Set by back() and never reset here; once true, submitHttpRequest drops new requests without
	 * sending them.
	 */
	private boolean isBack = false;

	/**
	 * Set in onAttach and cleared in onDetach, so getContext returns null outside that window.
	 */
	protected Activity mAtivity;

	public BaseFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = JRJAppApplication.getInstance();
		mHengtaiTokenTimeoutReceiver = new HengtaiTokenTimeoutReceiver();
		mImageDownloader = new ImageDownloader(getActivity(),
				getResources().getDrawable(
						Resources2.DrawableRes.icon_broker_default));
		// From API 33 on, the flagged overload keeps the broadcast limited to this app. Older
		// versions lack that overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.getActivity().registerReceiver(mHengtaiTokenTimeoutReceiver,
					new IntentFilter("JRJ_action_hengtai_token_timeout"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.getActivity().registerReceiver(mHengtaiTokenTimeoutReceiver,
					new IntentFilter("JRJ_action_hengtai_token_timeout"));
		}
	}

	/**
	 * Chooses an action from the int extra REQUEST_INTERRUPT. A missing extra gives 0, which
	 * matches no branch, so the broadcast is ignored.
	 */
	public class HengtaiTokenTimeoutReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int requestType = intent.getIntExtra(REQUEST_INTERRUPT, 0);
			if (requestType == INTERRUPT_HENGTAI) {
				// 跳转web
				Map<String, String> params = getHengTaiWebParamBase();
				params.put("demand", "INITPWD");

				// Every live BaseFragment gets this broadcast, so the native screen opens only
				// from a fragment whose user-visible hint is set and which is not an
				// AccountFragment. This stops several fragments from each opening it.
				if(JRJAppApplication.getInstance().isNativePasswordType()) {
					if(getUserVisibleHint() && !(BaseFragment.this instanceof AccountFragment)) {
						//原生
						TradePasswordConfirmActivity.gotoTradePasswordConfirmNative();
					}
				} else {
					//webview
					HengtaiWebActivity.gotoHengtaiWebTOKENTIME(context, getHengtaiWebUrl(),
							JSONUtils.toJsonString(params));
				}

			} else if (requestType == INTERRUPT_SERVER_STOP) {
				//服务停止
				String msg = intent.getStringExtra(REQUEST_INTERRUPT_URL);
				// For the service-stop case, the REQUEST_INTERRUPT_URL extra carries the text
				// shown in the tip dialog.
				showTipDialog(msg);
			} else if (requestType == INTERRUPT_ZQT_SERVER_STOP) {
				//zqt服务停止服务
				String msg = intent.getStringExtra(REQUEST_INTERRUPT_URL);
				// A missing or empty URL is ignored, so no web page opens.
				if(!StringUtils.isEmpty(msg))
					JRJAppApplication.getInstance().getTGFunctionBridge().gotoWebViewActivity(context, "交易", msg);
			}
		}
	}

	/**
	 * titleRoot is found in onCreateView, so this only works after the view exists.
	 */
	public void hideTitle() {
		titleRoot.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(
				Resources2.LayoutRes.base_fresh_fragment, container,
				false);

		swipeRefreshLayout = (SwipeRefreshLayout) root
				.findViewById(Resources2.IdRes.refresh);
		mRootScrollView = (CustomScrollView) root
				.findViewById(Resources2.IdRes.scrollView1);
		// The tag records the concrete subclass name on the shared refresh layout.
		swipeRefreshLayout.setTag(getClass().getName());
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						BaseFragment.this.onRefresh();
					}
				});

		layoutContainer = (FrameLayout) root
				.findViewById(Resources2.IdRes.basecontainer);

		extHeaderContainer = (FrameLayout) root
				.findViewById(Resources2.IdRes.base_ext_header);

		titleRoot = root.findViewById(Resources2.IdRes.tradetitle);

		return root;
	}

	protected void refreshAvalable(boolean availableStatus) {
	}

	public void update() {
		this.onRefresh();
	}

	protected void onRefresh() {
	}

	public void stopRefresh() {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.stopRefresh();
		}
	}

	protected boolean isRefresh() {
		// Reports false before onCreateView has set up the refresh layout.
		return swipeRefreshLayout != null ? swipeRefreshLayout.isRefreshing()
				: false;
	}

	public void setContent(View content) {
		// Adds rather than replaces, so repeated calls stack children in the container.
		layoutContainer.addView(content);
	}

	public void setContent(int layoutId) {
		// With a null parent, the layout's own layout_ attributes are dropped, and addView gives
		// the view the FrameLayout's default parameters.
		View v = LayoutInflater.from(this.getActivity()).inflate(layoutId,
				null);
		setContent(v);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// getActivity() may already be null here, and then the receiver is left registered.
		if (mHengtaiTokenTimeoutReceiver != null && getActivity() != null) {
			this.getActivity().unregisterReceiver(mHengtaiTokenTimeoutReceiver);
		}
		// Unsubscribes every Rx subscription added through addSubscription.
		removeSubscription();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAtivity = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mAtivity = null;
	}

	public void hideSoftInput() {
		Activity activity = getActivity();
		View v = null;
		if (activity != null && activity.getCurrentFocus() != null && (v = activity.getCurrentFocus()) != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive())
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	protected void back() {
		hideSoftInput();
		// Set before onBackPressed so that requests sent during the pop are refused.
		isBack = true;
		this.getActivity().onBackPressed();
	}

	/**
	 * When add is true, the replace goes on the back stack. When add is false and the stack is not
	 * empty, the top entry is popped and the replace is pushed in its place, so the depth stays
	 * the same; on an empty stack it is a plain replace. For example, with depth 2 and add false,
	 * the depth stays 2.
	 */
	public void replaceFragment(int id, Fragment f, String tag, boolean add) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(id, f, tag);
		if (add) {
			ft.addToBackStack(null);
		} else {
			if (fm.getBackStackEntryCount() > 0) {
				// The pop is queued ahead of this transaction's commit, so it runs first.
				fm.popBackStack();
				ft.addToBackStack(null);
			}
		}
		// Commits even after state has been saved, at the cost of losing this change if the
		// activity is later restored.
		ft.commitAllowingStateLoss();
	}

	public void makeToast(String text) {
		app.makeToast(text);
	}

	public ProgressDialog getProcessingView(final HttpRequest request) {
		return getProcessingView(request, null);
	}

	public ProgressDialog getProcessingView(final HttpRequest request,
			DialogInterface.OnKeyListener listener) {
		return getProcessingView(request, listener, null);
	}

	/**
	 * Returns null when detached. When a request is given without a listener, the back key cancels
	 * that request. In every other case the given listener, possibly null, replaces whatever
	 * listener the shared dialog had before.
	 */
	public ProgressDialog getProcessingView(final HttpRequest request,
			DialogInterface.OnKeyListener listener, String tip) {
		Activity activity = getActivity();
		Logger.info(TAG, "" + activity);
		if (activity == null) {
			return null;
		}
		if (tradingDialog == null) {
			tradingDialog = new TradingDialog(activity, tip);
		}
		if (listener != null || request == null) {
			tradingDialog.setOnKeyListener(listener);
		} else {
			// back key cancels the pending request
			tradingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean result = false;

					// Acting only on ACTION_UP handles each back press once, not on both down and
					// up.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getAction() == KeyEvent.ACTION_UP) {
						BaseFragment.this.cancelHttpRequest(request);
						tradingDialog.dismiss();
						result = true;
					}
					return result;
				}
			});
		}

		return tradingDialog;
	}

	/**
	 * Passes only HTTP 200. A null response gives a generic network toast; for any other status,
	 * such as 500, the response's own message is toasted and false is returned.
	 */
	public boolean processHttpResponse(HttpResponse response) {
		boolean pass = false;
		if (response == null) {
			makeToast("网络故障，或服务异常！！！");
		} else {
			if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
				makeToast(response.getResponseMsg());
			} else {
				pass = true;
			}
		}
		return pass;
	}

	public void processTimeout() {
		processTimeout(true);
	}

	public void processTimeout(boolean notify) {
		// Redirects only while the fragment is attached to an activity.
		if (getActivity() != null) {
			CommenUtils.goToTimeOut();
		}
	}

	/**
	 * Reuses one dialog for the fragment's life. Since no request is given, the back key listener
	 * is set to null.
	 */
	public void showWaiting() {
		if (dialog == null) {
			dialog = getProcessingView(null);
		}
		if (dialog != null) {
			dialog.show();
		}
	}

	public void showWaiting(String tip) {
		if (dialog == null) {
			dialog = getProcessingView(null);
		}
		if (dialog != null) {
			((TradingDialog) dialog).show(tip);
		}
	}

	/**
	 * Shared by showWaiting and closeWating; it holds the TradingDialog returned by
	 * getProcessingView.
	 */
	protected Dialog dialog;

	public void closeWating() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private ViewGroup loadVg;

	private TextView loadTv;

	private ImageView loadIv;

	/**
	 * Must be called on a view that contains the load views before showLoading or hideLoading,
	 * which use these fields without null checks.
	 */
	public void initLoadView(View v) {
		loadVg = (ViewGroup) v.findViewById(Resources2.IdRes.load);
		loadIv = (ImageView) v.findViewById(Resources2.IdRes.load_img);
		loadTv = (TextView) v.findViewById(Resources2.IdRes.load_text);
	}

	/**
	 * Hides the content view and shows the animated placeholder. Tapping the placeholder calls
	 * onLoad so a subclass can retry.
	 */
	public void showLoading(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
			loadVg.setVisibility(View.VISIBLE);
			loadIv.setBackgroundResource(Resources2.AnimRes.frame_loading);
			loadTv.setText("加载中...");
			loadVg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onLoad();
				}
			});
			final AnimationDrawable anim = (AnimationDrawable) loadIv
					.getBackground();
			// Posting defers the start until the view is attached; starting a frame animation
			// before that can have no visible effect.
			loadIv.post(new Runnable() {
				@Override
				public void run() {
					anim.start();
				}
			});
		}
	}

	/**
	 * When taskFlag is true, the content comes back. When it is false, the placeholder stays up
	 * with an error image and text, and stays clickable so a tap runs onLoad again.
	 */
	public void hideLoading(View view, boolean taskFlag) {
		if (view != null) {
			if (taskFlag) {
				loadVg.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
			} else {
				loadIv.setBackgroundResource(Resources2.DrawableRes.icon_nonet);
				loadTv.setText("网络连接异常，请点击屏幕重试");
				loadVg.setClickable(true);
			}
		}
	}

	protected void onLoad() {

	}

	/**
	 * The request is sent before it is recorded, and nothing is sent or recorded after back().
	 */
	public void submitHttpRequest(HttpRequest request) {
		if (!isBack) {
			if (requestList == null) {
				requestList = new ArrayList<HttpRequest>();
			}
			JRJNetFactory.getJRJNetAgent().submitHttpRequest(request);
			requestList.add(request);
		}

	}

	public void cancelHttpRequest(HttpRequest request) {
		JRJNetFactory.getJRJNetAgent().cancelHttpRequest(request);
	}

	public void cancelAllHttpRequest() {
		if (requestList != null) {
			for (HttpRequest request : requestList) {
				cancelHttpRequest(request);
			}
			// Clearing after cancelling keeps a later call from cancelling the same requests
			// again.
			requestList.clear();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pending requests are cancelled when the view goes, so their results do not arrive at a
		// destroyed view.
		cancelAllHttpRequest();
	}

	public void showCustomToast(Context con, String message) {
		LayoutInflater inflater = LayoutInflater.from(con);
		// Inflates the custom toast layout. An empty message keeps whatever text the layout's
		// message view already has.
		View layout = inflater.inflate(
				Resources2.LayoutRes.trade_dialog_entrust_submit, null);
		if (!StringUtils.isEmpty(message)) {
			TextView textView = (TextView) layout
					.findViewById(Resources2.IdRes.message);
			textView.setText(message);
		}
		Toast toast = new Toast(con);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * An unknown action leaves model null. Any value other than "1" to "4", including null, falls
	 * back to TRADE_MODEL_ZHONGXIN. Example: getBuysell() returning "3" gives 3, while "5" gives
	 * 1.
	 */
	public int getTradeModel(int action) {
		String model = null;
		switch (action) {
			case TRADE_ACTION_BUYSELL:
				model = app.getLoginUser().getBuysell();
				break;
			case TRADE_ACTION_TRANS:
				model = app.getLoginUser().getTransfer();
				break;
			case TRADE_ACTION_WITHDRAW:
				model = app.getLoginUser().getWithdraw();
				break;
			case TRADE_ACTION_ENTRUST:
				model = app.getLoginUser().getEntrust();
				break;
			case TRADE_ACTION_BUSINESS:
				model = app.getLoginUser().getBusiness();
				break;
			case TRADE_ACTION_FUND:
				model = app.getLoginUser().getFund();
				break;
		}

		if ("1".equals(model)) {
			return TRADE_MODEL_ZHONGXIN;
		} else if ("2".equals(model)) {
			return TRADE_MODEL_ZHONGSHAN;
		} else if ("3".equals(model)) {
			return TRADE_MODEL_HENGTAI;
		} else if("4".equals(model)) {
			return TRADE_MODEL_PINGAN;
		}
		return TRADE_MODEL_ZHONGXIN;
	}

	public String getHengtaiWebUrl() {
		return app.getLoginUser().getHengtaiWebUrl();
	}

	/**
	 * Each call builds a new mutable map, so callers such as the receiver can add keys like
	 * "demand" without affecting other callers.
	 */
	public Map<String, String> getHengTaiWebParamBase() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", app.getLoginUser().getUserId());
		params.put("fundAccount", app.getLoginUser().getFundAccount());
		params.put("brokerId", app.getLoginUser().getBroker());
		params.put("stockAccount", app.getLoginUser().getFundAccount());
		params.put("devid", DeviceStatus.getInstance(
				JRJAppApplication.getInstance()).getDevid());
		params.put("paltid", DeviceStatus.getInstance(
				JRJAppApplication.getInstance()).getPaltid());
		params.put("mobile", JRJAppApplication.getInstance().getLoginUser()
				.getMobileno());
		// Logs only the key names, not the values.
		Logger.error(TAG, "getHengTaiWebParamBase->params->" + params.keySet());
		return params;
	}

	@Override
	public void showTipDialog(String tip) {
		JRJAppApplication.getInstance().showTipDialog(tip);
	}

	public void addPoint(String string) {
		TradeLogUtils.addPoint(string);
	}

	/**
	 * Returns the activity saved in onAttach.
	 */
	@Override
	public Context getContext() {
		return mAtivity;
	}

	private CompositeSubscription mCompositeSubscription;

	/**
	 * The composite is created on first use.
	 */
	public void addSubscription(Subscription subscription) {
		if (mCompositeSubscription == null) {
			mCompositeSubscription = new CompositeSubscription();
		}
		mCompositeSubscription.add(subscription);
	}

	/**
	 * clear() unsubscribes all the subscriptions but leaves the composite usable, so
	 * addSubscription can still add more later.
	 */
	public void removeSubscription() {
		if (mCompositeSubscription != null) {
			mCompositeSubscription.clear();
		}
	}
}
