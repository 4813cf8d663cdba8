/*
 * Sets up the Android application for the trading module, keeps a static reference to itself, and
 * tracks open trade screens. On startup it loads the saved trade user and initializes
 * DeviceStatus, OrderTypeConfig and a main-thread Handler. Other code reaches these through
 * getInstance. Activities register in tradeActivities so they can be finished all at once or all
 * but one. The TradeAgent getters return new bridge objects on each call.
 */
package com.quanorio.trade.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.widget.Toast;

import com.quanorio.stock.trade.SimpleDialogActivity;
import com.quanorio.stock.trade.commen.DeviceStatus;
import com.quanorio.stock.trade.model.LoginedUser;
import com.quanorio.stock.trade.tradeInterface.TGFunctionBridge;
import com.quanorio.stock.trade.tradeInterface.TradeLogUpdate;
import com.quanorio.stock.trade.tradeInterface.TradeStockSearchInterface;
import com.quanorio.stock.trade.tradeInterface.socketquotation.TGSocketPushQuotation;
import com.quanorio.stock.trade.tradeInterfaceImp.TGFunctionBridgeImp;
import com.quanorio.stock.trade.tradeInterfaceImp.TGSocketPushQuotationImpl;
import com.quanorio.stock.trade.tradeInterfaceImp.TradeLogUpdateImp;
import com.quanorio.stock.trade.utils.OrderTypeConfig;
import com.quanorio.stock.trade.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class JRJAppApplication extends MultiDexApplication implements TradeAgent {
    private LoginedUser loginedUser;
    private Handler mHandler;
    /**
     * Set in onCreate, so getInstance returns null if called before the application has been
     * created.
     */
    private static JRJAppApplication mJRJAppApplication;
    /**
     * Activities add and remove themselves; the finish methods never remove entries, so each
     * activity must still call removeTradeActivity.
     */
    private List<Activity> tradeActivities = new ArrayList<Activity>();
    protected Dialog mErrorDialog;

    public JRJAppApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the setup calls below, so getInstance already returns this object while
        // they run.
        mJRJAppApplication = this;
        loginedUser = LoginedUser.readTradeUserInfo();
        // Creates the shared DeviceStatus with this context; FiveOrderOper1 later fetches it with
        // getInstance(null) when building headers.
        DeviceStatus.getInstance(this);
        OrderTypeConfig.init();
        // Created in onCreate on the main thread, so it posts to the main looper.
        mHandler = new Handler();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before classes from secondary dex files are loaded.
        MultiDex.install(this);
    }


    public static JRJAppApplication getInstance() {
        return mJRJAppApplication;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public LoginedUser getLoginUser() {
        return loginedUser;
    }

    /**
     * True only when the broker string exactly matches "PAZQ", case included.
     */
    public boolean isNativePasswordType() {
        return "PAZQ".equals(getLoginUser().getBroker());
    }

    public void updateBroker(String broker) {
        loginedUser.setBroker(broker);
    }

    public void clearUserInfo() {
        this.loginedUser.clear();
    }

    public void makeToast(String text) {
        // Blank text shows no toast; otherwise it is shown with LENGTH_LONG.
        if (!StringUtils.isBlank(text)) {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
    }

    public void makeToast(String text, int duration) {
        if (!StringUtils.isBlank(text)) {
            Toast.makeText(this, text, duration).show();
        }
    }

    public void addTradeActivity(Activity activity){
        tradeActivities.add(activity);
    }

    public void removeTradeActivity(Activity activity){
        tradeActivities.remove(activity);
    }

    /**
     * Calls finish on every tracked activity.
     */
    public void finishAllTradeActivity(){
        for(Activity activity: tradeActivities){
            activity.finish();
        }
    }

    public int getTradeActivitySize(){
        if(tradeActivities!=null){
            return tradeActivities.size();
        }
        return 0;
    }

    /**
     * 除了传入的界面，其余交易界面全部关闭
     */
    public void finishOtherTradeActivity(Activity activity){
        // Compares by reference, so only the exact instance passed in stays open.
        for(Activity activity1: tradeActivities){
            if(activity!=activity1){
                activity1.finish();
            }
        }
    }

    public static String getAppName(){
        return "示例财经";
    }

    public void showTipDialog(String message){
        Log.i("test", "showTipDialog");

        // A null message is replaced by the fixed default text before the dialog activity is
        // opened.
        SimpleDialogActivity.gotoSimpleDialogActivity("SERVER_STOP", "", message == null ? "暂停服务" : message);
    }

    /**
     * 交易行情信息
     */
    @Override
    public TradeStockSearchInterface getTradeStockSearch() {
        return null;
    }


    /**
     * socket接口
     */
    public TGSocketPushQuotation getTGSocketPushQuotation() {
        // Returns a new instance on each call; nothing is cached, and the same holds for the two
        // getters below.
        return new TGSocketPushQuotationImpl();
    }

    @Override
    public TradeLogUpdate getTradeLogUpdate() {
        return new TradeLogUpdateImp();
    }

    /**
     * tg功能接口
     */
    @Override
    public TGFunctionBridge getTGFunctionBridge() {
        return new TGFunctionBridgeImp();
    }

}
