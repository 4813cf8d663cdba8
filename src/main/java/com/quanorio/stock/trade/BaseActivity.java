/*
 * Shared base for the trade screens. onCreate registers the activity with the application, records
 * the window size into a global screen type, and registers a receiver for token-timeout and
 * password-confirm broadcasts. onDestroy reverses those steps and clears any Rx subscriptions
 * added through addSubscription. Subclasses get helpers for HTTP submit, cancel and status checks,
 * a single reusable progress dialog, and a back-press listener chain that is consulted before the
 * default back handling.
 */
package com.quanorio.stock.trade;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.trade.commen.DeviceStatus;
import com.quanorio.stock.trade.dialogs.TradingDialog;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.net.JRJNetFactory;
import com.quanorio.stock.trade.net.reponse.HttpResponse;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.tradeInterface.TradeBridgeInterface;
import com.quanorio.stock.trade.utils.CommenUtils;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;
import com.quanorio.trade.base.TradeLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import unnamed.R;

public class BaseActivity extends FragmentActivity implements TradeBridgeInterface {
    private static final String TAG = BaseActivity.class.getName();

    /**
     * Consulted in insertion order by onBackPressed; the first listener whose onBack returns true
     * consumes the back press.
     */
    protected List<OnBackPressedListener> backPressListeners = new ArrayList<OnBackPressedListener>();
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so the two calls stay
     * paired for the activity's lifetime.
     */
    private HengtaiTokenTimeoutReceiver mHengtaiTokenTimeoutReceiver;
    /**
     * 横泰token/时间戳倒计时过期息请求interrut类型
     */
    public static final String REQUEST_INTERRUPT = "request_interrupt_br";
    /**
     * 横泰密码token倒计时过期请求interrut值
     */
    public static final int INTERRUPT_HENGTAI = 1;

    /**
     * With this code the receiver shows a tip dialog built from the REQUEST_INTERRUPT_URL extra.
     */
    public static final int INTERRUPT_SERVER_STOP = 2;
    /**
     * With this code the receiver opens a web view on the REQUEST_INTERRUPT_URL extra, but only
     * when that extra is non-empty.
     */
    public static final int INTERRUPT_ZQT_SERVER_STOP = 3;
    /**
     * Extra key read only for the two server-stop interrupt codes.
     */
    public static final String REQUEST_INTERRUPT_URL = "request_interrupt_br_url";

    /**
     * 获取主页面的宽度
     */
    protected int activityWid = 0;

    /**
     * 获取主页面的高度
     */
    protected int activityHei = 0;
    private boolean isRestartApp = false;

    protected JRJAppApplication app;
    /**
     * Built lazily on first use and then reused, so only the message passed on that first call is
     * applied.
     */
    private TradingDialog tradingDialog;
    /**
     * Created on the first addSubscription call, so it stays null for activities that never
     * subscribe.
     */
    private CompositeSubscription mCompositeSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The same animation is applied again in finish, so entering and leaving a screen look
        // alike.
        overridePendingTransition(R.anim.activity_default, R.anim.activity_default);

        if (savedInstanceState != null) {
            // Dropping the saved fragment state before super.onCreate stops FragmentActivity from
            // restoring old fragments; subclasses must recreate their fragments themselves.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // Requires the application class to be JRJAppApplication; any other type makes this cast
        // throw.
        app = (JRJAppApplication) getApplication();
        app.addTradeActivity(this);
        // Runs before subclasses continue their own onCreate, so activityWid and activityHei are
        // already set for them.
        SetScreenType();
        // 注册横泰重新登陆的广播
        mHengtaiTokenTimeoutReceiver = new HengtaiTokenTimeoutReceiver();
        IntentFilter filter = new IntentFilter();
        // 横泰token/时间戳倒计时过期
        filter.addAction("JRJ_action_hengtai_token_timeout");
        filter.addAction("JRJ_ACTION_PASSWORD_CONFIRM_SUCCESS");
        // From API 33 the receiver is registered as not exported, so broadcasts sent by other apps
        // do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mHengtaiTokenTimeoutReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mHengtaiTokenTimeoutReceiver, filter);
        }
    }


    /**
     * 统一的提示消息
     *
     * @param message
     */
    public void makeToast(String message) {
        app.makeToast(message);
    }

    public void addSubscription(Subscription s) {
        if (this.mCompositeSubscription == null) {
            this.mCompositeSubscription = new CompositeSubscription();
        }
        // After removeSubscription clears the composite, it still accepts new subscriptions,
        // because clear unsubscribes and removes them without closing the composite.
        this.mCompositeSubscription.add(s);
    }

    public void removeSubscription() {
        if (this.mCompositeSubscription != null) {
            this.mCompositeSubscription.clear();
        }
    }

    /**
     * 处理Http响应
     */
    public boolean processHttpResponse(HttpResponse response) {

        // Returns true only for status 200. A null response toasts a generic network error, and
        // any other status toasts the server's message.
        boolean flag = false;
        if (response == null) {
            makeToast("网络故障，或服务异常！！！");
        } else if (response.getStatusCode() != 200) {
            makeToast(response.getResponseMsg());
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 登录失效后，回到首页
     */
    public void processTimeout() {
        // Both overloads end in CommenUtils.goToTimeOut.
        processTimeout(true);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Maps one of the login user's permission flags, selected by type 0 to 5, onto a mode from 1
     * to 4.
     */
    public int getTradeModel(int type) {
        String status = null;
        switch (type) {
            case 0:
                // 首要逻辑,buysell
                status = app.getLoginUser().getBuysell();
                break;
            case 1:
                // 银证转入
                status = app.getLoginUser().getTransfer();
                break;
            case 2:
                // 银证转出
                status = app.getLoginUser().getWithdraw();
                break;
            case 3:
                // 选择营业部
                status = app.getLoginUser().getEntrust();
                break;
            case 4:
                // 查询详情
                status = app.getLoginUser().getBusiness();
                break;
            case 5:
                // 银证转入->资金明细
                status = app.getLoginUser().getFund();
                break;
            default:
                break;
        }
        // Any value other than "1" to "4" gives 1, including null from an unknown type. For
        // example, type 2 with a withdraw flag of "3" gives 3, while a flag of "7" gives 1.
        return "1".equals(status) ? 1 : "2".equals(status) ? 2 : "3".equals(status) ? 3 : "4".equals(status) ? 4 : 1;
    }

    public void processTimeout(boolean showDialog) {
        CommenUtils.goToTimeOut();
    }

    /**
     * Same as the three-argument version with no message.
     */
    public ProgressDialog getProcessingView(final HttpRequest request, DialogInterface.OnKeyListener onKeyListener) {
        return getProcessingView(request, onKeyListener, null);
    }

    /**
     * 显示一个转圈圈进度条
     */
    protected ProgressDialog getProcessingView(final HttpRequest request, DialogInterface.OnKeyListener onKeyListener, String message) {
        if (tradingDialog == null) {
            tradingDialog = new TradingDialog(this, message);
        }
        // The default listener acts only on the back key's ACTION_UP, so one press cancels the
        // request once. Returning true consumes the key, so the dialog's own back handling does
        // not run as well.
        if (onKeyListener == null) {
            tradingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        cancelHttpRequest(request);
                        tradingDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        } else {
            // Because the dialog is shared, a supplied listener replaces whatever listener an
            // earlier call installed.
            tradingDialog.setOnKeyListener(onKeyListener);
        }
        return tradingDialog;
    }


    /**
     * 每个交易界面的首次加载
     */
    protected void onLoad() {

    }

    /**
     * 提交一个请求
     */
    public void submitHttpRequest(HttpRequest request) {
        // Submission and cancellation both go through the same agent from JRJNetFactory, so a
        // request submitted here can be cancelled by the progress dialog's back handler.
        JRJNetFactory.getJRJNetAgent().submitHttpRequest(request);
    }

    /**
     * 取消一个请求
     */
    public void cancelHttpRequest(HttpRequest request) {
        JRJNetFactory.getJRJNetAgent().cancelHttpRequest(request);
    }


    /**
     * 返回事件监听器
     *
     * @param listener
     */
    public void addBackPressListener(OnBackPressedListener listener) {
        backPressListeners.add(listener);
    }

    public void removeBackPressListener(OnBackPressedListener listener) {
        backPressListeners.remove(listener);
    }

    @Override
    public void onBackPressed() {

        Logger.info(TAG, "BindAccountActivity" + " onBackPressed");

        // Listeners must not add or remove entries from inside onBack, because the for-each loop
        // over the ArrayList would then throw ConcurrentModificationException.
        for (OnBackPressedListener ll : backPressListeners) {
            if (ll.onBack())
                return;
        }

        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate, then removeSubscription unsubscribes any work
        // still pending.
        app.removeTradeActivity(this);

        // 注销横泰重新登陆的广播
        if (mHengtaiTokenTimeoutReceiver != null) {
            unregisterReceiver(mHengtaiTokenTimeoutReceiver);
        }
        removeSubscription();
    }

    protected void hideSoftInput() {
        if (this == null)
            return;
        // Returns early when no view has focus, because the window token needed to hide the
        // keyboard comes from the focused view.
        if (getCurrentFocus() == null)
            return;

        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public class HengtaiTokenTimeoutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives 0, which skips the three interrupt branches. Only the action
            // check then applies, which is how password-confirm broadcasts are told apart.
            int req_interrupt = intent.getIntExtra(REQUEST_INTERRUPT, 0);
            if (req_interrupt == INTERRUPT_HENGTAI) {// 横泰token/时间戳倒计时过期
                // The parameter map is only sent on the web path; the native password path opens
                // its screen without it.
                Map<String, String> params = getHengTaiWebParamBase();
                params.put("demand", "INITPWD");
                if (JRJAppApplication.getInstance().isNativePasswordType()) {
                    TradePasswordConfirmActivity.gotoTradePasswordConfirmNative();
                } else {
                    HengtaiWebActivity.gotoHengtaiWebTOKENTIME(context, getHengtaiWebUrl(), JSONUtils.toJsonString(params));
                }
            } else if (req_interrupt == INTERRUPT_SERVER_STOP) {
                String url = intent.getStringExtra(REQUEST_INTERRUPT_URL);
                showTipDialog(url);
            } else if (req_interrupt == INTERRUPT_ZQT_SERVER_STOP) {
                String url = intent.getStringExtra(REQUEST_INTERRUPT_URL);
                if (!StringUtils.isEmpty(url))
                    JRJAppApplication.getInstance().getTGFunctionBridge().gotoWebViewActivity(context, "交易", url);
            } else if (intent != null && "JRJ_ACTION_PASSWORD_CONFIRM_SUCCESS".equals(intent.getAction())) {
                // Calls the empty onRefresh hook, which subclasses override to reload their data
                // once the password has been confirmed.
                onRefresh();
            }
        }

    }

    /**
     * Builds a fresh map on each call, so callers such as the receiver can add entries like demand
     * without affecting later calls.
     */
    public Map<String, String> getHengTaiWebParamBase() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", app.getLoginUser().getUserId());
        params.put("fundAccount", app.getLoginUser().getFundAccount());
        params.put("brokerId", app.getLoginUser().getBroker());
        // 添加股东代码 stockAccount
        params.put("stockAccount", app.getLoginUser().getFundAccount());
        // Device id and platform id come from the DeviceStatus singleton built on the application
        // context, not from this activity.
        params.put("devid", DeviceStatus.getInstance(JRJAppApplication.getInstance()).getDevid());
        params.put("paltid", DeviceStatus.getInstance(JRJAppApplication.getInstance()).getPaltid());
        params.put("mobile", JRJAppApplication.getInstance().getLoginUser().getMobileno());
        return params;
    }


    protected void showCustomToast(Context context, String message) {

        View toast = LayoutInflater.from(context).inflate(R.layout.trade_dialog_entrust_submit, null);

        // With an empty message the layout's own text in the message view is left as it is.
        if (!StringUtils.isEmpty(message)) {
            TextView tm = (TextView) toast.findViewById(R.id.message);
            tm.setText(message);
        }

        // The toast shows the inflated layout, centred on screen, for the short duration.
        Toast toastStart = new Toast(context);
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setView(toast);
        toastStart.show();
    }

    /**
     * Used by the receiver as the target of the token-timeout web flow.
     */
    public String getHengtaiWebUrl() {
        return app.getLoginUser().getHengtaiWebUrl();

    }

    /**
     * Implementations return true to consume the back press and stop both later listeners and the
     * default handling.
     */
    public interface OnBackPressedListener {
        boolean onBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 设置页面的大屏小屏模式
     */
    private void SetScreenType() {
        // Buckets the screen width into AppInfo.mScreenType. For example, 1440 gives 5, exactly
        // 1080 gives 4, 800 gives 3, 600 gives 2 and 320 gives 1. The value is static, so each
        // newly created activity overwrites it.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        activityWid = dm.widthPixels;
        activityHei = dm.heightPixels;
        if (activityWid > 1080) {
            AppInfo.mScreenType = 5;
        } else if (activityWid == 1080) {
            AppInfo.mScreenType = 4;
        } else if (activityWid >= 720) {
            AppInfo.mScreenType = 3;
        } else if (activityWid >= 480) {

            AppInfo.mScreenType = 2;
        } else {
            // 其它小屏设备适配
            AppInfo.mScreenType = 1;
        }
    }

    /**
     * Both this and getContext satisfy TradeBridgeInterface. The tip dialog is shown by the
     * application, not by this activity.
     */
    @Override
    public void showTipDialog(String message) {
        JRJAppApplication.getInstance().showTipDialog(message);
    }

    /**
     * 获取Context
     *
     * @return
     */
    @Override
    public Context getContext() {
        // Hands the bridge this activity as its Context.
        return this;
    }

    /**
     * 刷新
     */
    protected void onRefresh() {

    }

    /**
     * Forwards the command string to TradeLogUtils.
     */
    public void addPoint(String cmd){
        TradeLogUtils.addPoint(cmd);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that this activity's exit uses the same animation as its
        // entry.
        overridePendingTransition(R.anim.activity_default, R.anim.activity_default);
    }
}
