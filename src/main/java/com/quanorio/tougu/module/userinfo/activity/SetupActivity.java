/*
 * Builds the settings screen as a list holding one SetupView and a 140-pixel spacer. A click on a
 * settings item does one of three things. A toggle item flips the Wi-Fi-only download flag and
 * saves it to disk. A navigation item opens its sub-screen with the item type's ordinal as the
 * request code. An action item runs an update check, clears the image cache on a background
 * thread, or asks for logout confirmation. The static logOutReal clears the stored user,
 * unregisters push, notifies listeners through an event bus and a broadcast, and cancels
 * notifications, so other screens can call it too.
 */
package com.quanorio.tougu.module.userinfo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.AboutActivity;
import com.quanorio.tougu.activity.FeedBackNewActivity;
import com.quanorio.tougu.activity.ListViewActivity;
import com.quanorio.tougu.activity.PullMessageSetupActivity;
import com.quanorio.tougu.activity.RefreshFrequncyActivity;
import com.quanorio.tougu.dialog.CustomDialog;
import com.quanorio.tougu.layout.self.BarItem;
import com.quanorio.tougu.layout.self.SetupView;
import com.quanorio.tougu.layout.self.TurnOffItem;
import com.quanorio.tougu.module.huanxin.jsonbean.HXUser;
import com.quanorio.tougu.module.huanxin.utils.HuanXinLoginOrRegisterUtils;
import com.quanorio.tougu.module.zhinengxuangu.utils.LoginOutEvent;
import com.quanorio.tougu.net.socket.JrjSocketPushEasyNet;
import com.quanorio.tougu.update.UpdateManager;
import com.quanorio.tougu.utils.ClearFileCache;
import com.quanorio.tougu.utils.DsShareUtils;

import org.greenrobot.eventbus.EventBus;

import unnamed.DeviceInfo;
import unnamed.PointLogManager;
import unnamed.PushAgentSelector;
import unnamed.SetupData;
import unnamed.ChatManager;
import unnamed.ToastUtils;
import unnamed.UserManager;

/**
 * 设置页面
 */
public class SetupActivity extends ListViewActivity {

	SetupView infoView;
	
	Dialog mProgressDialog = null;//清除缓存时的进度条提示框
	
	boolean isClearCache = false;//清除缓存标识
	
	private static final int MSG_UPDATE_CACHE_UI = 1;
	
	/** 事件处理的handler */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_CACHE_UI://更新缓存显示UI
				updateClearCacheUI();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setPullRefreshEnable(false);
		this.setPullLoadEnable(false);
		setDividerHeight(0);

		infoView = new SetupView(this);
		// The toggle's "closed" state is kept as the inverse of the Wi-Fi-only flag. If the flag
		// is true, the item shows as open.
		if (null != SetupData.getInstance()
				&& null != infoView.getItem(SetupView.ItemType.btWifi))
			((TurnOffItem) infoView.getItem(SetupView.ItemType.btWifi))
					.setClose(!SetupData.getInstance().getOnlyWifiDown());
		addItems();
		reFresh();
		setTitle("设置");
	}

	public static void gotoSetupActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, SetupActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		reFresh();

	}

	private void saveSetupData() {
		// Writes the whole SetupData singleton to its file; nothing is saved when the singleton is
		// null.
		if (null != SetupData.getInstance())
			ToastUtils.serialize(SetupData.getInstance(),
					SetupData.SetupFilePath);
	}

	private void addItems() {
		infoView.setItemClicked(new SetupView.OnItemClickedListener() {
			@Override
			public void OnItemClicked(SetupView.ItemType itemType, BarItem info) {

				Intent intent = new Intent();
				// A null item still opens its screen, just without the "name" extra.
				if (null != info) {
					intent.putExtra("name", info.getInfoText());
				}

				// This runs for any TurnOffItem before the switch. The flag takes the item's
				// current closed value, then the item flips, which keeps closed == !flag. Example:
				// closed=true (flag false) gives flag true and closed=false.
				if (info instanceof TurnOffItem) {
					SetupData.getInstance().setOnlyWifiDown(
							((TurnOffItem) info).getClose());
					((TurnOffItem) info).setClose(!((TurnOffItem) info)
							.getClose());
					saveSetupData();
				}
				switch (itemType) {
				case btPullMessage:
					intent.setClass(SetupActivity.this,
							PullMessageSetupActivity.class);
					break;
				case btSMS:
					intent.setClass(SetupActivity.this,
							SMSPushSetupActivity.class);
					break;
				case btThirdPlatform:
					intent.setClass(SetupActivity.this,
							BindThirdPlatformActivity.class);
					break;
				case btPhone:
					intent.setClass(SetupActivity.this,
							UpdateMobilePhoneActivity.class);
					intent.putExtra("cType", UpdateMobilePhoneActivity.CTYPE_MODIFY_MOBILE_PHONE);
					break;
				case btFreshRate:
					intent.setClass(SetupActivity.this,
							RefreshFrequncyActivity.class);
					break;
				case btPersonalInfo:
					intent.setClass(SetupActivity.this,
							MySelfInfoActivity.class);
					intent.putExtra("headimage", UserManager.getInstance()
							.getHeadPath());
					break;
				case btFeedBack:
					intent.setClass(SetupActivity.this,
							FeedBackNewActivity.class);
					break;
				case btAbout:
					intent.setClass(SetupActivity.this, AboutActivity.class);
					break;
				// Action items return here, so they never reach startActivityForResult.
				case btVersion:
					UpdateManager.getInstance().update();
					return;
				case btClearCache:
				    clearCache();
				    return;
				case btLogout:
					PointLogManager.getInstance().addPointLog("click_wd_sztc", "0");
					logOut();
					return;
				default:
					return;
				}
				// The item type's ordinal is the request code; onActivityResult only passes it on
				// to super.
				startActivityForResult(intent, itemType.ordinal());

			}
		});
		addItem(infoView);

		// A plain spacer row, full width and 140 pixels tall, in the page background colour.
		View view = new View(this);
		view.setBackgroundColor(getResources().getColor(
				R.color.background_efeff4));
		view.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, 140));
		addItem(view);

	}
	
	/**
	 * 清除缓存
	 */
	private void clearCache() {
		// The deletion runs off the UI thread. When it finishes, a message to mHandler refreshes
		// the size shown on the clear-cache item.
		if (!isClearCache) {
			showClearProgressBar();
			new Thread(new Runnable() {

				@Override
				public void run() {
					ClearFileCache.deleteImageCacheForce();
					isClearCache = false;
					dissmissProgressBar();
					Message msg = mHandler.obtainMessage(MSG_UPDATE_CACHE_UI);
					mHandler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	/**
	 * 更新清除缓存是的UI
	 */
	private void updateClearCacheUI() {
		if (infoView != null) {
			// Shows the cache size measured after deletion as the item's info text.
			infoView.getItem(SetupView.ItemType.btClearCache).setInfoText(ClearFileCache.getHumanReadableImageCacheSize());
		}
		
	}
	
	/**
	 * 显示清除缓存时的进度条
	 */
	private void showClearProgressBar() {
		// The dialog is built lazily. Dismissing it sets the field to null, so each cleanup builds
		// a fresh one.
		if (mProgressDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("正在清除请稍后...");
			mProgressDialog = builder.create();
		}
		mProgressDialog.show();
	}
	
	/**
	 * 取消显示清除缓存时的进度条
	 */
	private void dissmissProgressBar() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	private void logOut() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否退出登录？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					// On confirm, the tap is logged, the session is torn down, and the settings
					// screen closes. Cancel only dismisses the dialog.
					public void onClick(DialogInterface dialog, int which) {
						PointLogManager.getInstance().addPointLog("click_sz_tc", "0");
						dialog.dismiss();
						logOutReal();
						finish();
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}
	
	/** 退出登录 **/
	public static void logOutReal()
	{
		// Device and user ids are read before clearUserInfo runs, because the push unregister call
		// below needs them.
		String deviceId = UserManager.getInstance().getDeivceId();
		String userId = UserManager.getInstance().getUserId();
		
		UserManager.getInstance().clearUserInfo(MyApplication.get().getApplicationContext());
		
		MyApplication.get().getLoginUser().clear();
		
		ChatManager.getInstance().updateMessageInfo();
		
		Intent intent = new Intent();
		PushAgentSelector.getPushClient().unRegistDevice(deviceId, userId);
		
		
		// 广播退出
		intent = new Intent();
		intent.setAction("JRJ_LOGOUT_ACTION");
		
		// The socket push connection is stopped only for level type 2.
		if (UserManager.getInstance().getLevelType() == 2){
			JrjSocketPushEasyNet.getIns().stop();
		}
		
		// Subscribers to LoginOutEvent hear about the logout through the default EventBus.
		// Receivers of the logout action hear about it through the broadcast below.
		EventBus.getDefault().post(new LoginOutEvent());
		
		MyApplication.get().sendBroadcast(intent);
		NotificationManager manager = (NotificationManager) MyApplication.get().getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes every notification this app has posted.
		manager.cancelAll();
		exitHx();

	}
	/**
	 * Chat logout happens only when an "HXUser" entry is stored, and that entry is removed
	 * afterwards.
	 */
	private static void exitHx(){
		DsShareUtils share = new DsShareUtils(MyApplication.get());
		HXUser info =	share.getEntryForShare("HXUser", HXUser.class);
		if(info != null){
			HuanXinLoginOrRegisterUtils.getInstance(MyApplication.get()).loginOutHX(MyApplication.get());
			share.clearShare("HXUser");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

	}

	/**
	 * Returns the package versionName. Non-release flavors get a suffix. The result is an empty
	 * string if the package lookup fails.
	 */
	private String getVersion() {

		String versionName = "";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getApplication().getPackageName(), 0);
			versionName = info.versionName;
			if (!DeviceInfo.getInstance(this).isReleaseFlavor())
				versionName += "-434";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
