/*
 * Base activity that gives each screen a RequestManager for network requests, records the screen
 * size in a shared screen-type bucket, tracks moves between background and foreground, and turns
 * share intents into a share dialog. onStop marks the app as backgrounded when no process of this
 * package has foreground importance. The next onResume of any activity of this type then runs a
 * one-time refresh: update check, ad service, refresh time, clipboard check and order-type init.
 * gotoShare builds an ACTION_JRJ_SHARE intent aimed at MainActivity. handleIntent, run from
 * onCreate and onNewIntent, opens the share dialog for such an intent.
 */
package com.quanorio.tougu.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.quanorio.stock.trade.utils.OrderTypeConfig;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.dialog.CustomDialog;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.tougu.ADService;
import com.quanorio.tougu.presenter.IAskListPresenter;
import com.quanorio.tougu.update.UpdateManager;
import com.quanorio.tougu.utils.ClipboardUtil;
import com.quanorio.trade.base.AppInfo;

import java.util.List;
import java.util.Map;

import unnamed.MyStockStore;
import unnamed.PointLogManager;
import unnamed.RefreshConfig;
import unnamed.RefreshTimeStore;
import unnamed.RequestManager;
import unnamed.RequestSender;
import unnamed.ShareWebImageContent;
import unnamed.ShareManager2;
import unnamed.UiCallbacks;
import unnamed.Logger2;

public class SimpleBaseActivity extends FragmentActivity implements
        RequestSender, UiCallbacks {
    /**
     * Screen width and height in pixels, filled by SetScreenType during onCreate and 0 before
     * that.
     */
    protected int activityWid = 0;
    protected int activityHei = 0;

    /**
     * Set in onCreate and nulled in onDestroy; send and cancel skip work while it is null.
     */
    private RequestManager mNetManager;

    private RefreshTimeStore mRefreshTimeInfo;

    protected ShareManager2 openShare;

    /**
     * Action and extra key that link gotoShare to handleIntent; the extra holds a Parcelable
     * ShareWebImageContent.
     */
    protected static final String ACTION_JRJ_SHARE = "ACTION_JRJ_SHARE";
    protected static final String JRJ_SHARE_ARGS = "JRJ_SHARE_ARGS";

    Dialog updateCustomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removing the saved fragment state before super.onCreate keeps FragmentActivity from
        // restoring old fragments when the activity is recreated.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, and subclasses set
        // theirs after this onCreate returns.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        MyApplication.startActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        SetScreenType();
        initNet();

        // Runs after setup, so a share intent that launched this activity opens its dialog
        // straight away.
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.destroyActivity(this);
        // All pending requests are cancelled before the manager is dropped, so late sends become
        // no-ops.
        mNetManager.cancelAll();
        mNetManager = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    protected void handleIntent(Intent intent) {
        if (intent != null && ACTION_JRJ_SHARE.equals(intent.getAction())) {
            ShareWebImageContent bean = intent.getParcelableExtra(JRJ_SHARE_ARGS);
            if (bean != null) {
                shareMessage(bean);
            }
        }
    }

    public void cancelRequestAll() {
        mNetManager.cancelRequestAll();
    }

    private void initNet() {
        mNetManager = new RequestManager(this);
    }

    private void SetScreenType() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        activityWid = dm.widthPixels;
        activityHei = dm.heightPixels;

        // 按屏幕宽度划分屏幕类型
        if (activityWid > 1080) {
            MyStockStore.mScreenType = 5;
        } else if (activityWid == 1080) {
            MyStockStore.mScreenType = 4;
        } else if (activityWid >= 720) {
            MyStockStore.mScreenType = 3;
        } else if (activityWid >= 480) {
            MyStockStore.mScreenType = 2;
        } else {
            MyStockStore.mScreenType = 1;
        }
    }

    public int getScreenW() {
        return activityWid;
    }

    public int getScreenH() {
        return activityHei;
    }

    @Override
    public void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();

    }

    public Toast getToast(String str) {
        return Toast.makeText(this, str, Toast.LENGTH_LONG);
    }

    protected void showToast(int id) {
        Toast.makeText(this, getString(id), Toast.LENGTH_LONG).show();
    }

    @Override
    public void send(Request request) {
        // Requests made while the activity is finishing are dropped without notice.
        if (mNetManager != null && !this.isFinishing()) {
            mNetManager.send(request);
        }
    }

    @Override
    public void cancel(Request request) {
        if (mNetManager != null) {
            mNetManager.cancel(request);
        }
    }

    /**
     * These dialog and loading callbacks do nothing in this class.
     */
    @Override
    public void showDialog(Request<Object> mRequest) {
    }

    @Override
    public void showDialog(Request<Object> request, String msg) {
    }

    @Override
    public void hideDialog(Request<Object> mRequest) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading(Request<Object> request) {

    }

    @Override
    public void hideLoading(Request<Object> request) {

    }

    public void hideSoftInput() {
        // Hides the keyboard only when a view has focus and the input method is active.
        if (this != null && this.getCurrentFocus() != null) {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    public void showSoftInput(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void showAlert(String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public long getRefreshTime(String id) {
        // The store is created lazily on the first call to any of the three refresh-time methods
        // and then reused.
        if (mRefreshTimeInfo == null) {
            mRefreshTimeInfo = new RefreshTimeStore(this);
        }
        return mRefreshTimeInfo.getRefreshTime(id);
    }

    @Override
    public String getRefreshTimeStr(String id) {
        if (mRefreshTimeInfo == null) {
            mRefreshTimeInfo = new RefreshTimeStore(this);
        }
        return mRefreshTimeInfo.getRefreshTimeStr(id);
    }

    @Override
    public void saveRefreshTime(String id) {
        if (mRefreshTimeInfo == null) {
            mRefreshTimeInfo = new RefreshTimeStore(this);
        }
        mRefreshTimeInfo.saveRefreshTime(id);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 记录time log
        if (!isAppOnForeground()) {
            Logger2.info("mainactivity", "程序已经进入后台");
            PointLogManager.getInstance().postLog(this, this);//上传时间日志
            MyApplication.runningType = -1;//设置程序为被切到后台
            AppInfo.isBackgroundEntered = true;//进入后台时设置为true
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume after the app was backgrounded runs this block, because
        // runningType is reset to 1 at once.
        if (MyApplication.runningType == -1) {//当被置后台后会被赋予-1值。
            MyApplication.runningType = 1;
            UpdateManager.getInstance().autoUpdate();

            startAdService();

            updateHqRefreshTime();

            ClipboardUtil.getIns().checkClipBoard(this);
            OrderTypeConfig.init();
        }
    }

    private void startAdService() {
        Intent service = new Intent(this, ADService.class);
        startService(service);
    }

    /**
     * 更新行情刷新时间
     */
    private void updateHqRefreshTime() {
        // The device clock is used as the server time.
        long serverTime = System.currentTimeMillis();
        RefreshConfig.getInstance().setServerTime(serverTime);
    }


    /**
     * Looks for a running process whose name equals the package name and whose importance is
     * IMPORTANCE_FOREGROUND. A null process list counts as not in the foreground.
     */
    public boolean isAppOnForeground() {
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void goToAskStockActivity(Context context) {
        // These overloads all delegate to the presenter, which is built from this activity when
        // the object is constructed.
        iAskListPresenter.goToAskStockActivity(context);
    }

    @Override
    public void goToAskStockActivity(Context context, int tabPosition, String title, String content) {
        iAskListPresenter.goToAskStockActivity(context, tabPosition, title, content);
    }

    @Override
    public void goToAskStockActivity(Context context, int tabPosition, String title, String content, String stockCode, String userId) {
        iAskListPresenter.goToAskStockActivity(context, tabPosition, title, content, stockCode, userId);
    }

    IAskListPresenter iAskListPresenter = new IAskListPresenter(this);

    @Override
    public void openUpdateDialog(Context context, String message) {
        // The dialog is built on first use. Later calls dismiss it and build it again with the new
        // message.
        if (updateCustomDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("提示");
            builder.setTitleVisble(true);
            builder.setMessage(message);
            builder.setMessageFontSize(48);
            builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        // The update is started before the dialog is dismissed.
                        UpdateManager.getInstance().update();
                        dialog.dismiss();
                    }
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            updateCustomDialog = builder.create();
            // The dialog cannot be closed by touching outside it; only its buttons close it.
            updateCustomDialog.setCanceledOnTouchOutside(false);
        } else {
            // The old dialog is dismissed and cleared, then the call repeats. That second call
            // takes the null branch, so the recursion goes only one level deep and shows the new
            // message.
            updateCustomDialog.dismiss();
            updateCustomDialog = null;
            openUpdateDialog(context, message);
            return;
        }
        updateCustomDialog.show();
    }

    @Override
    public void gotoLogin() {
        Intent intent = new Intent();
        intent.setClass(getContext(), NewLoginActivity.class);
        startActivity(intent);
    }

    protected void shareMessage(ShareWebImageContent bean) {
        // Created on the first share and reused for later ones.
        if (openShare == null) {
            openShare = new ShareManager2(this);
        }
        if (bean != null) {
            openShare.openShareDialog(bean);
        }
    }

    /**
     * Static entry point that needs no activity; a null map does nothing, and missing keys leave
     * the matching fields null. It starts from the application context, which is why
     * FLAG_ACTIVITY_NEW_TASK is added.
     */
    public static void gotoShare(Map<String, String> params) {
        if (params != null) {
            String shareTitle = params.get("shareTitle");
            String shareContent = params.get("shareContent");
            String shareImgUrl = params.get("shareImgUrl");
            String shareTargetUrl = params.get("shareTargetUrl");

            ShareWebImageContent bean = new ShareWebImageContent();
            bean.title = shareTitle;
            bean.summary = shareContent;
            bean.imageUrl = shareImgUrl;
            bean.targetUrl = shareTargetUrl;

            Intent intent = new Intent(ACTION_JRJ_SHARE);
            Context context = MyApplication.getInstance();
            intent.setClass(context, MainActivity.class);
            intent.putExtra(JRJ_SHARE_ARGS, bean);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        }
    }
}
