/*
 * Base activity that screens extend: it hosts a request manager, a progress dialog, an in-page
 * loading panel, toasts, refresh-time storage, keyboard helpers, boolean preferences, an update
 * prompt and login navigation. Control starts in onCreate, which posts startLoad, which calls
 * onLoad, which calls loadData; subclasses override onLoad or loadData to send their first
 * requests through send. Requests go to a RequestManager created on first send and cancelled in
 * freeObjs during onDestroy. Two DialogCounter instances drive the progress dialog and the loading
 * panel. Each hide listener clears its counter field, so the next show call builds a new counter.
 */
package com.quanorio.tougu.activity.base;

import android.support.v4.app.FragmentActivity;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.dialog.CustomDialog;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.presenter.IAskListPresenter;
import com.quanorio.tougu.update.UpdateManager;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.trade.base.AppInfo;

import java.util.Iterator;
import java.util.List;

import unnamed.TaskManager;
import unnamed.MyStockHolder;
import unnamed.RequestSender;
import unnamed.UiCallbacks;
import unnamed.PointLogManager;
import unnamed.RefreshTimeStore;
import unnamed.Logger2;
import unnamed.DialogCounter;
import unnamed.RequestManager;

/**
 * Activity基类
 * 
 */
public class SimpleBaseActivity extends FragmentActivity implements View.OnClickListener,
		RequestSender, UiCallbacks {
	/**
	 * Starts true, becomes false only at the end of onCreate and returns to true in freeObjs, so
	 * it reads false while the activity is between creation and destruction.
	 */
	public boolean isDestoried = true;
	/**
	 * 页面加载提示
	 */
	protected ViewGroup loadVg;
	protected ImageView loadIv;
	protected TextView loadTv;

	public static int GO_TO_ASK_STOCK = 0x1111;

	/**
	 * Name of the SharedPreferences file read by getValueFromKey and written by setValue.
	 */
	public static String PREFRENCE_KEV_VALUE = "prefercne_key_value";

	/**
	 * 显示Toast的类
	 */
	static Toast mToaster;
	/**
	 * 网络请求提供类
	 */
	private RequestManager mNetManager;
	/**
	 * Drives mProgressDialog; null means no dialog session is open, and the show, cancel and hide
	 * paths reset it to null.
	 */
	private DialogCounter mDialogCounter;
	/**
	 * Drives the loadVg panel; null means no load is pending, which onClick requires before a tap
	 * may reload.
	 */
	private DialogCounter mLoadCounter;
	/**
	 * 弹出框
	 */
	protected Dialog mProgressDialog;

	/**
	 * 授权登录键盘是否处理显示
	 * */
	protected boolean keyboardShowed = false;
	/**
	 * Created on first use by any of the three refresh-time methods, which all share this one
	 * store.
	 */
	private RefreshTimeStore mRefreshTimeInfo;

	/**
	 * Created during construction on the main thread, so posted runnables run on the UI thread
	 * after the current message finishes.
	 */
	private Handler handler = new Handler();

	/**
	 * 页面长度和宽度
	 */
	protected int activityWid = 0;
	protected int activityHei = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Drops the support library's saved fragment state, so no fragments are restored from it
		// when the activity is recreated.
		if (savedInstanceState != null) {
			savedInstanceState.remove("android:support:fragments");
		}
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content view is set, and subclasses set
		// theirs only after calling super.onCreate.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		MyApplication.startActivity(this);
		// 不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Screen size and MyStockHolder.mScreenType are set before any subclass code that runs
		// after super.onCreate.
		SetScreenType();
		// Posting defers the first load until the subclass's onCreate has returned, so its views
		// and fields exist when onLoad runs.
		handler.post(new Runnable() {
			@Override
			public void run() {
				startLoad();
			}
		});

		isDestoried = false;
	}

	@Override
	protected void onDestroy() {
		// freeObjs runs before super.onDestroy, so the request manager is cancelled and dropped
		// while the activity is still valid.
		freeObjs();
		// cancel request
		TaskManager.getInstance().cancelTask(this, true);

		super.onDestroy();
	}

	private void initView() {
		loadVg = (ViewGroup) findViewById(R.id.load);
		loadIv = (ImageView) findViewById(R.id.load_img);
		loadTv = (TextView) findViewById(R.id.load_text);
		if (loadVg != null) {
			loadVg.setOnClickListener(this);
		}
	}

	/**
	 * 释放一些资源
	 */
	protected void freeObjs() {

		MyApplication.destroyActivity(this);
		isDestoried = true;
		if (mNetManager != null) {
			mNetManager.cancelAll();
			// Clearing the field means a later send would build a new manager.
			mNetManager = null;
		}

	}

	public void cancelRequestAll() {
		if (mNetManager != null) {
			mNetManager.cancelRequestAll();
		}
	}

	/**
	 * 初始化Dialog显示条件
	 */
	private void initDialogDisplay(final String textStr) {
		// textStr is captured by the show listener, so every show of this counter applies the text
		// it was created with.
		mDialogCounter = new DialogCounter(
				new DialogCounter.DialogListener() {
					@Override
					public void show() {
						// A dialog still on screen from an earlier session is dismissed and its
						// counter field cleared, so a fresh dialog is built below.
						if (mProgressDialog != null
								&& mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
							mDialogCounter = null;
						}
						if (mProgressDialog == null) {
							mProgressDialog = new Dialog(
									SimpleBaseActivity.this,
									R.style.DialogTransparent);
							View v = LayoutInflater.from(SimpleBaseActivity.this)
									.inflate(R.layout.progress_dialog_common,
											null);
							// 设置描画的布局和视图组的构造方法的参数
							mProgressDialog.setContentView(v);
							// Touching outside does not close the dialog; only a cancel such as
							// the back key does, which reaches the listener below.
							mProgressDialog.setCanceledOnTouchOutside(false);
							mProgressDialog
									.setOnCancelListener(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(
												DialogInterface dialog) {
											// Cancelling stops the current counter and drops it,
											// so the next showDialog starts a new one.
											if (mDialogCounter != null) {
												mDialogCounter.cancel();
											}
											mDialogCounter = null;
										}
									});
						}
						setDialogText(textStr);
						if (!mProgressDialog.isShowing()) {
							mProgressDialog.show();
						}
					}

					@Override
					public void hide(boolean successed) {
						if (mProgressDialog != null) {
							// Any exception from dismiss is ignored, and the dialog and counter
							// references are cleared either way.
							try {
								if (mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
							} catch (Exception e) {
							}
							mProgressDialog = null;
							mDialogCounter = null;
						}
					}
				});
	}

	/**
	 * Requires mProgressDialog to exist, because the label is looked up in its decor view.
	 */
	private void setDialogText(String text) {
		TextView tvText = (TextView) mProgressDialog.getWindow()
				.getDecorView().findViewById(R.id.dialog_common_text);
		// A null or empty text hides the label; the default text is only stored in it and is not
		// shown.
		if (!StringUtils.isEmpty(text)) {
			tvText.setText(text);
			tvText.setVisibility(View.VISIBLE);
		} else {
			tvText.setText("加载中...");
			tvText.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化详情加载页面显示条件
	 */
	private void initLoadDisplay() {
		mLoadCounter = new DialogCounter(
				new DialogCounter.DialogListener() {
					@Override
					public void show() {
						// Assumes loadVg, loadIv and loadTv have been assigned, since the listener
						// uses them without null checks.
						loadVg.setVisibility(View.VISIBLE);
						loadIv.setBackgroundResource(R.anim.frame_loading);
						loadTv.setText("加载中...");
						final AnimationDrawable anim = (AnimationDrawable) loadIv
								.getBackground();
						// The frame animation is started in a posted runnable so it runs after the
						// image view has handled its pending work.
						loadIv.post(new Runnable() {
							public void run() {
								anim.start();
							}
						});
						loadVg.setClickable(false);
					}

					@Override
					public void hide(boolean successed) {
						// On failure the panel stays visible with the no-network icon and becomes
						// clickable, so a tap reaches onClick and retries.
						if (successed) {
							loadVg.setVisibility(View.GONE);
						} else {
							loadIv.setBackgroundResource(R.drawable.icon_nonet);
							loadTv.setText("网络连接异常，请点击屏幕重试");
							loadVg.setClickable(true);
						}
						// Clearing the counter on both outcomes is what lets onClick start a new
						// load.
						mLoadCounter = null;
					}
				});
	}

	/**
	 * 确定屏幕类型
	 */

	private void SetScreenType() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		activityWid = dm.widthPixels;
		activityHei = dm.heightPixels;

		// Buckets by pixel width: 1440 gives 5, exactly 1080 gives 4, 800 gives 3, 600 gives 2 and
		// 320 gives 1.
		if (activityWid > 1080) {
			MyStockHolder.mScreenType = 5;
		} else if (activityWid == 1080) {
			MyStockHolder.mScreenType = 4;
		} else if (activityWid >= 720) {
			MyStockHolder.mScreenType = 3;
		} else if (activityWid >= 480) {
			MyStockHolder.mScreenType = 2;
		} else
			MyStockHolder.mScreenType = 1;
	}

	public int getScreenW() {
		return activityWid;
	}

	public int getScreenH() {
		return activityHei;
	}

	protected void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.load:// 重新加载
			// A tap reloads only when no load counter is pending, that is, after hideLoading or
			// showLoadingMsg cleared it.
			if (mLoadCounter == null)
				startLoad();
			break;

		default:
			break;
		}
	}

	/***************************************************************
	 * 关于toast显示控制
	 ***************************************************************/

	/**
	 * 显示Toast
	 * 
	 * @param msg
	 *            要显示的消息
	 */
	@Override
	public void showToast(String msg) {
		// mToaster is static, so it holds the last toast made by any of these activities; onPause
		// cancels it.
		mToaster = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		mToaster.show();
	}

	public Toast getToast(String s) {
		// The toast is stored but not shown, so the caller must show it, and onPause can still
		// cancel it.
		mToaster = Toast.makeText(this, s, Toast.LENGTH_LONG);
		return mToaster;
	}

	/**
	 * 显示Toast
	 * 
	 * @param resId
	 *            要显示的消息资源ID
	 */
	protected void showToast(int resId) {
		mToaster = Toast.makeText(this, getString(resId), Toast.LENGTH_LONG);
		mToaster.show();
	}

	@Override
	public void send(Request request) {
		if (mNetManager == null) {
			// Created on the first send and reused by later sends until freeObjs clears it.
			mNetManager = new RequestManager(this);
		}
		mNetManager.send(request);
	}

	@Override
	public void cancel(Request request) {
		if (mNetManager != null) {
			mNetManager.cancel(request);
		}
	}

	/**************************************** Dialog显示控制 *********************/
	/**
	 * 显示等待提示窗口
	 * 
	 * @param req
	 */
	@Override
	public void showDialog(Request<Object> req) {
		// The first call builds a counter whose dialog has no label; later calls while a counter
		// exists reset the label on the current dialog.
		if (mDialogCounter == null) {
			initDialogDisplay(null);
		} else {
			setDialogText(null);
		}
		mDialogCounter.showDisplay(req);
	}

	@Override
	public void showDialog(Request<Object> req, String text) {
		// Same as the one-argument form, but the label text comes from text; a null or empty text
		// hides it.
		if (mDialogCounter == null) {
			initDialogDisplay(text);
		} else {
			setDialogText(text);
		}
		mDialogCounter.showDisplay(req);
	}

	/**
	 * 隐藏等待提示窗口
	 * 
	 * @param req
	 */
	@Override
	public void hideDialog(Request<Object> req) {
		if (mDialogCounter != null) {
			mDialogCounter.hideDisplay(req);
		}
	}

	@Override
	public void showLoading(Request<Object> req) {
		if (mLoadCounter == null) {
			initLoadDisplay();
		}
		// The counter, created here if needed, receives req, and its listener shows the panel with
		// the loading animation.
		mLoadCounter.showDisplay(req);
	}

	@Override
	public void hideLoading(Request<Object> req) {
		if (mLoadCounter != null) {
			mLoadCounter.hideDisplay(req);
		}
	}

	/**
	 * Passes the outcome straight to the counter; the listener's hide hides the panel when true
	 * and shows the retry message when false.
	 */
	public void hideLoading(boolean successed) {
		if (mLoadCounter != null) {
			mLoadCounter.hideDisplay(successed);
		}
	}

	/**
	 * Shows the loading panel as a message that a tap reloads: msg and icon (0 for the no-network
	 * icon); a null msg is the network failure.
	 */
	public void showLoadingMsg(String msg, int iconResId) {
		// Does nothing when the panel view is absent.
		if (loadVg == null) {
			return;
		}
		// Dropping any pending counter makes the panel tappable for onClick's reload check.
		mLoadCounter = null;
		loadVg.setVisibility(View.VISIBLE);
		// Example: showLoadingMsg(null, 0) shows the no-network icon and the default network error
		// text.
		loadIv.setBackgroundResource(iconResId != 0 ? iconResId : R.drawable.icon_nonet);
		loadTv.setText(msg != null ? msg : "网络连接异常，请点击屏幕重试");
		loadVg.setClickable(true);
	}

	/**
	 * 子类发送加载数据请求用
	 */
	protected void onLoad() {
		// Default first load; it calls loadData, which does nothing here.
		loadData();
	}

	/**
	 * The first load under the other name some screens give it; onLoad calls it unless a screen
	 * overrides onLoad itself.
	 */
	public void loadData() {
	}

	/** Sends a request through this activity's request manager, as send does. */
	public void sendRequest(Request request) {
		send(request);
	}

	/** Notes now as the last refresh of the list shown under key. */
	public void updateRefreshTime(String key) {
		saveRefreshTime(key);
	}

	public Activity getActivity() {
		return this;
	}

	private void startLoad() {
		// Called from the posted runnable in onCreate and from a tap on the load panel.
		onLoad();
	}

	@Override
	public Context getContext() {
		return this;
	}

	public void hideSoftInput() {
		keyboardShowed = false;
		if (this != null && getCurrentFocus() != null) {
			// 隐藏软键盘
			View v = this.getCurrentFocus();
			if (v != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
				}
			}
		}
	}

	/** 显示键盘 **/
	public void showSoftInput(View v) {
		if (v != null) {
			// 显示软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Holds the value returned by showSoftInput, true only when the input method accepted
			// the request.
			keyboardShowed = imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 获取键盘是否显示
	 * 
	 * @return
	 */
	public boolean isKeyboardShowed() {
		return keyboardShowed;
	}

	@Override
	public long getRefreshTime(String key) {
		// The store is created here if the other refresh-time methods have not done so yet.
		if (mRefreshTimeInfo == null) {
			mRefreshTimeInfo = new RefreshTimeStore(this);
		}
		return mRefreshTimeInfo.getRefreshTime(key);
	}

	@Override
	public String getRefreshTimeStr(String key) {
		if (mRefreshTimeInfo == null) {
			mRefreshTimeInfo = new RefreshTimeStore(this);
		}
		return mRefreshTimeInfo.getRefreshTimeStr(key);
	}

	@Override
	public void saveRefreshTime(String key) {
		if (mRefreshTimeInfo == null) {
			mRefreshTimeInfo = new RefreshTimeStore(this);
		}
		mRefreshTimeInfo.saveRefreshTime(key);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mToaster != null)
			mToaster.cancel();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// When no foreground process of this package remains after the stop, the app is treated as
		// gone to the background: the point log is posted and runningType becomes -1.
		if (!this.isAppOnForeground()) {
			Logger2.info("baseactivity", "程序已经进入后台");
			PointLogManager.getInstance().postLog(this.getContext(),
					this.getContext());
			MyApplication.runningType = -1;
			AppInfo.isBackgroundEntered = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// runningType is -1 only after onStop has seen the app go to the background, so autoUpdate
		// runs once per return to the foreground.
		if (MyApplication.runningType == -1) {
			MyApplication.runningType = 1;
			UpdateManager.getInstance().autoUpdate();
		}
	}

	/**
	 * 程序是否在前台运行
	 * 
	 * @return
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the device
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// A null process list counts as not in the foreground.
		if (appProcesses == null){
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Built with this activity when the instance is created; the three goToAskStockActivity
	 * overloads only delegate to it.
	 */
	IAskListPresenter iAskListPresenter = new IAskListPresenter(this);

	@Override
	public void goToAskStockActivity(Context context) {
		iAskListPresenter.goToAskStockActivity(context);
	}

	@Override
	public void goToAskStockActivity(Context context, int isOk,
			String stockname, String stockCodePj) {
		iAskListPresenter
				.goToAskStockActivity(context, isOk, stockname, stockCodePj);
	}

	@Override
	public void goToAskStockActivity(Context context, int isOk,
			String type1code, String type1Name, String type2code,
			String type2Name) {
		iAskListPresenter.goToAskStockActivity(context, isOk, type1code,
				type1Name, type2code, type2Name);
	}


	public boolean getValueFromKey(String key, boolean vule) {
		// An empty key skips the preference read and returns the default, so getValueFromKey("",
		// true) yields true.
		boolean add = vule;
		if (!StringUtils.isEmpty(key)) {
			SharedPreferences prefs = getSharedPreferences(PREFRENCE_KEV_VALUE, 0);
			add = prefs.getBoolean(key, vule);
		}
		return add;
	}

	public void setValue(String key, boolean vule) {
		// An empty key writes nothing; commit writes the value synchronously before returning.
		if (!StringUtils.isEmpty(key)) {
			SharedPreferences.Editor edit = getSharedPreferences(PREFRENCE_KEV_VALUE, 0).edit();
			edit.putBoolean(key, vule);
			edit.commit();
		}
	}

	Dialog updateCustomDialog;

	@Override
	public void openUpdateDialog(Context context, String content) {
		// The dialog is built on first use. Later calls dismiss it and build it again with the new
		// content.
		if (updateCustomDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("提示");
			builder.setTitleVisble(true);
			builder.setMessage(content);

			// The positive button starts the update and then closes the dialog; the negative one
			// only closes it.
			builder.setPositiveButton("立即升级",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
                                            int which) {
							if (dialog != null) {
								UpdateManager.getInstance().update();
								dialog.dismiss();
							}
						}
					});

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
                                            int which) {
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});
			builder.setMessageFontSize(48);
			updateCustomDialog = builder.create();
			// Touching outside does not close the prompt.
			updateCustomDialog.setCanceledOnTouchOutside(false);
		} else {
			updateCustomDialog.dismiss();
			updateCustomDialog = null;
			// The field is null now, so this recursive call builds and shows the new dialog;
			// return stops a second show here.
			openUpdateDialog(context, content);
			return;
		}
		updateCustomDialog.show();
	}

	@Override
	public void gotoLogin() {
		// getContext returns this activity, so the check always passes and the login screen opens.
		if (getContext() != null) // 统一进入登录页面
		{
			Intent intent = new Intent();
			intent.setClass(getContext(), NewLoginActivity.class);
			startActivity(intent);
		}
	}
}
