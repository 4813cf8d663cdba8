/*
 * Keeps process-wide session state in static fields: the account fields, a list of watched stocks,
 * a cache of F10 data for up to 30 stocks, three quote colours and a device identifier. The first
 * getInstance call runs the constructor. It loads saved account fields from the "SETTING"
 * preferences, reads the colours, creates an empty list and cache, and builds the device id.
 * loadUserInfo, setAccount and clearUserInfo move between guest and signed-in state, and
 * saveUserInfo writes the account fields back to the same preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.quanorio.modular.data.DataType.Stock;
import com.quanorio.stock.level2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AppSession {
    /**
     * 缓存的F10的Map
     */
    private static HashMap<Stock, F10Data> f10Cach;
    /**
     * 缓存的F10的内容数量
     */
    private static int f10CachSize;
    /**
     * 自选列表改变次数
     */
    private static int stockStateChangeNum;

    public static final String GUEST_NAME = "mobilefree";
    public static final String GUEST_PSD = "YOUR_GUEST_PASSWORD";

    /* Command protocol */
    public static final String PRODUCT_KEY = "YOUR_PRODUCT_KEY";
    public static final int OPTION_PRODUCT_ID = 1020025;
    public static final int OPTION_VERSION = 0x00010000;

    final static String str_preferences_file = "info.bin";//偏好设置文件
    final static String str_db_file = "";//数据库文件

    //*********************************检查新版本标志************************************
    /**
     * 首次联检查新版本标志
     */
    public static boolean isCheckUpdate = true;

    public static int systemAlertId;


    /**
     * Starts true. loadUserInfo clears it when a saved name exists, and setAccount and
     * clearUserInfo set it back.
     */
    public static boolean bGuestMode = true;


    private static SharedPreferences userInfo;

    //用户信息
    private static int mUserType;    //帐户类型：0非登陆用户；1普通用户；2：VIP
    public static int mVersion;
    public static int mExpire;    //有效期（yyyymmdd）
    public static String mName;    //用户名
    public static String mPsd;    //密码
    public static String mUserId;
    public static String mStatus;    //状态
    public static String mMemo;    //备注

    public static boolean bNeedSynch = false;
    public static boolean bUserSynchMode = false; //同步模式

    public static boolean isGuestFirst = true;
    public static boolean isFirstBul = true;
    /**
     * 第一次启动
     */
    public static boolean isFirstIn = true;

    /**
     * Stays 0 until the constructor reads it from the colour resources.
     */
    public static int COLOR_STOCK_RED;
    public static int COLOR_STOCK_GREEN;
    public static int COLOR_STOCK_SAME;

    private static AppSession instance;

    //自选股代码列表
    private static ArrayList<Stock> mStockList;

    /**
     * Replaces any list or cache created lazily before the first getInstance call with new empty
     * ones.
     */
    private AppSession(Context context) {
        loadUserInfo(context);
        Resources res = context.getResources();
        COLOR_STOCK_RED = res.getColor(R.color.quote_red_color);
        COLOR_STOCK_GREEN = res.getColor(R.color.quote_green_color);
        COLOR_STOCK_SAME = res.getColor(R.color.quote_gray_color);
        mStockList = new ArrayList<Stock>();
        f10Cach = new HashMap<Stock, F10Data>();
        getDeviceId(context);
    }

    /**
     * Only the first call builds the instance, so later calls ignore their Context.
     */
    public static AppSession getInstance(Context context) {
        if (instance == null) {
            instance = new AppSession(context);
        }
        return instance;
    }

    /**
     * Drops the F10 cache and its count, and leaves the watch list and account fields alone.
     */
    public static void clearAll() {
        if (f10Cach != null) f10Cach.clear();
        f10Cach = null;
        f10CachSize = 0;
    }

    public static boolean isInMyStockList(Stock stock) {
        if (mStockList == null) mStockList = new ArrayList<Stock>();
        return mStockList.contains(stock);
    }

    public static int getStockStateChangeNum() {
        return stockStateChangeNum;
    }

    public static void makeStockStateNumChange() {
        stockStateChangeNum++;
    }

    public static void resetStockStateNum() {
        stockStateChangeNum = 0;
    }

    /**
     * A stock already in the list (by equals) has its values copied into the stored object, which
     * keeps its position and identity. Otherwise the stock is appended. The list must already
     * exist.
     */
    public static void copyValue(Stock stock) {
        int pos = mStockList.indexOf(stock);
        if (pos > -1) {
            mStockList.get(pos).copyValue(stock);
        } else {
            mStockList.add(stock);
        }
    }

    /**
     * Removes the first equal entry, then inserts at postion, counted in the shortened list. With
     * [A, B, C], insertStockAt(A, 2) gives [B, C] and then [B, C, A]. A postion past the shortened
     * size throws IndexOutOfBoundsException.
     */
    public static void insertStockAt(Stock stock, int postion) {
        if (mStockList != null) {
            mStockList.remove(stock);
            mStockList.add(postion, stock);
        }
    }

    public static void addToMyStockList(Stock stock) {
        if (mStockList == null) mStockList = new ArrayList<Stock>();
        if (!mStockList.contains(stock)) {
            mStockList.add(stock);
        }
    }

    /**
     * Stores the caller's list object itself, so changes made through either reference show in
     * both.
     */
    public static void setMyStockList(ArrayList<Stock> mStockList) {
        AppSession.mStockList = mStockList;
    }

    public static void delFromMyStockList(Stock stock) {
        if (mStockList != null) mStockList.remove(stock);
    }

    public static ArrayList<Stock> getMyStockList() {
        return mStockList;
    }

    public static void clearStockList() {
        if (mStockList != null) mStockList.clear();
    }

    /**
     * Returns an array copy that later list changes don't affect. The list must not be null.
     */
    public static Stock[] getStockList() {
        Stock[] stocks = new Stock[mStockList.size()];
        mStockList.toArray(stocks);
        return stocks;
    }

    //F10的缓存
    public static F10Data getF10Data(Stock stock) {
        // Finds the key by a linear equals scan and returns the value stored under it, or null
        // when no cached stock matches.
        if (f10Cach == null) f10Cach = new HashMap<Stock, F10Data>();
        for (Iterator iterator = f10Cach.keySet().iterator(); iterator.hasNext(); ) {
            Stock pre = (Stock) iterator.next();
            if (pre.equals(stock)) {
                return f10Cach.get(pre);
            }
        }
        return null;
    }

    public static void addF10DataToMap(Stock stock, F10Data json) {
        if (stock == null ||
                json == null) return;
        if (f10Cach == null) f10Cach = new HashMap<Stock, F10Data>();
        // If an equal stock is already cached, its value is swapped without changing the count or
        // evicting anything.
        for (Iterator iterator = f10Cach.keySet().iterator(); iterator.hasNext(); ) {
            Stock temStock = (Stock) iterator.next();
            if (temStock.equals(stock)) {
                // 已缓存的股票直接替换
                f10Cach.remove(stock);
                f10Cach.put(stock, json);
                return;
            }
        }
        // At 30 entries, the first key the map's iterator yields is removed to make room and the
        // count stays at 30. Below 30, the count grows by one.
        if (f10CachSize == 30) {
            Iterator it = f10Cach.keySet().iterator();
            Stock obj = (Stock) it.next();
            f10Cach.remove(obj);
        } else {
            f10CachSize++;
        }
        //注意，这里要clone对象
        f10Cach.put(stock, json.clone());
    }

    public void loadDataFromDb(Context context) {
    }

    public void saveConfig(Context context) {
        //保存属性
        SharedPreferences settings = context.getSharedPreferences(str_preferences_file, 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.commit();
    }

    public static String getSystemSession() {
        return "";
    }


    /**
     * Only type 2 sets isVip. Other types leave it as it was, and only clearUserInfo turns it off.
     */
    public static void setUserType(int usertype) {
        AppSession.mUserType = usertype;
        if (AppSession.mUserType == 2) {
            isVip = true;
        }
    }

    public static int getUserType() {
        return mUserType;
    }

    /**
     * Deletes index 4, then index 6 of the shortened text (index 7 of the input). A ten-character
     * string with separators at those places becomes eight digits, parsed as yyyymmdd. A null,
     * short or non-numeric input is logged and leaves mExpire unchanged.
     */
    public static void setExpire(String expire) {
        try {
            StringBuffer str = new StringBuffer(expire);
            str.deleteCharAt(4);
            str.deleteCharAt(6);
            mExpire = Integer.parseInt(str.toString());
        }
        catch (Exception e) {
            Log.d("err", e.toString());
        }
    }


    /**
     * A saved name switches guest mode off, but a missing name does not switch it back on.
     */
    public static void loadUserInfo(Context context) {
        userInfo = context.getSharedPreferences("SETTING", context.MODE_PRIVATE);
        mName = userInfo.getString("Name", null);
        mPsd = userInfo.getString("Password", null);
        mUserId = userInfo.getString("UserId", null);
        bUserSynchMode = userInfo.getBoolean("SynMode", false);
        if (mName != null) {
            bGuestMode = false;
        }

    }


    public static void saveUserInfo(Context context) {
        SharedPreferences.Editor sedit = context.getSharedPreferences("SETTING", context.MODE_PRIVATE).edit();
        sedit.putString("UserId", mUserId).putString("Name", mName).putString("Password", mPsd).putBoolean("SynMode", bUserSynchMode).commit();
        Log.i("test2", mName + " " + mUserId + " ");
    }

    /**
     * Always ends in guest mode with user type 0 and returns true. Saved info is cleared first
     * only when a name is set.
     */
    public static boolean setAccount(Context context) {
        if (mName != null) {
            clearUserInfo(context);
        }
        mUserType = 0;
        bGuestMode = true;
        return true;
    }

    /**
     * Resets status, expiry, type, id, name and the VIP flag, then saves at once. The password and
     * sync mode are not reset, so they are written back unchanged.
     */
    public static void clearUserInfo(Context context) {
        mStatus = null;
        mExpire = 0;
        mUserType = 0;
        mUserId = null;
        mName = null;
        bGuestMode = true;
        isVip = false;
        saveUserInfo(context);
    }

    /**
     * 'A' gives type 2 and VIP, and 'D', 'E' or 'F' give type 1. Any other letter leaves the type
     * and VIP flag as they were.
     */
    public static void getStatus(char status) {
        switch (status) {
            case 'A':
                mUserType = 2;
                isVip = true;
                break;
            case 'D':
            case 'E':
            case 'F':
                mUserType = 1;
                break;
            default:
                break;
        }
    }


    private static String deviceid;

    /**
     * Joins model, OS release, SIM serial and device id with semicolons. A null part appears as
     * the text "null" through string concatenation.
     */
    public static void getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String tel = tm.getSimSerialNumber();
        deviceid = tm.getDeviceId();
        String model = Build.MODEL; // 手机型号
        String sdk = Build.VERSION.RELEASE; // 手机系统版本
        deviceid = model + ";" + sdk + ";" + tel + ";" + deviceid;
        Log.d("Deviceid", deviceid);
    }

    public static String getDeviceId() {
        return deviceid;
    }

    /*
     * 主要获取用户权限
     */
    private static boolean isVip = false;

    public static boolean getIsVip() {
        return isVip;
    }

}
