/*
 * onCreate sets the static instance and the main-looper handler; until it runs, the static getters
 * return null or empty defaults. Screens add themselves to a static list through startActivity and
 * remove themselves through destroyActivity. getPreActivity, getPrePreActivity and
 * clearTouguActivity read that list as a stack whose top is at the end. A separate map keeps one
 * live screen per key. The trade-module hooks return a new object on every call, and the quote
 * methods all forward to the JrjSocketPushEasyNet singleton.
 */
package com.quanorio.tougu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.tradeInterface.TGFunctionBridge;
import com.quanorio.stock.trade.tradeInterface.TradeStockSearchInterface;
import com.quanorio.trade.base.JRJAppApplication;
import com.quanorio.tougu.net.result.orderpay.AddOrderResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.UserManager;

/**
 * The tougu application: holds the app context, a main-thread handler, the stack of open
 * screens and a few process-wide flags that the screens share.
 */
public class MyApplication extends JRJAppApplication {
    /**
     * Name of the private preferences file that maps a user id to true once activated; nothing
     * here ever stores false.
     */
    private static final String PREF_ACTIVE_USERS = "tougu_active_users";

    private static MyApplication instance;

    /** Screen width in pixels, set in onCreate. */
    public static int screenWidth;
    /** -1 once the app has gone to the background; screens check it on resume. */
    public static int runningType;
    /** The order being paid, kept between the order screen and the pay screen. */
    public static AddOrderResult addOrderResult;

    /**
     * A plain ArrayList with no locking, ordered by startActivity calls, so the last entry is the
     * newest screen.
     */
    private static final List<Activity> activityStack = new ArrayList<Activity>();

    /**
     * Public and assigned in onCreate, so null before it runs; uiHandler is the same object.
     */
    public Handler handler;
    public Handler uiHandler;
    public boolean refreshYaoWen;
    /** The steps of the beginner guide still to show (FreshGuide draws the head one). */
    public final java.util.Queue<com.quanorio.tougu.views.FreshGuide.GuidInfo> guidInfoQueue =
            new java.util.concurrent.ConcurrentLinkedQueue<com.quanorio.tougu.views.FreshGuide.GuidInfo>();

    private LruCache<String, Bitmap> imageCache;
    private final Map<String, Activity> registeredActivities = new HashMap<String, Activity>();
    private boolean newConcent;
    private boolean logined;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        uiHandler = handler;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Runs after instance and handler are set, so anything it calls back into finds them
        // ready.
        UserManager.init(this);
        // Bound once here: SyncManager.syncGroups starts it again from this context when unbound.
        com.quanorio.tougu.stock.SyncManager.startSyncService(this);
        com.quanorio.tougu.update.UpdateManager.getInstance();
    }

    public static MyApplication get() {
        return instance;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // Null until onCreate has run.
        return instance == null ? null : instance.getApplicationContext();
    }

    public static String getAppName() {
        // Empty string until onCreate has run.
        return instance == null ? "" : instance.getString(R.string.app_name);
    }

    public Handler getHandler() {
        return handler;
    }

    public void showToast(String text) {
        // Null or empty text shows nothing.
        if (text != null && text.length() > 0) {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
    }

    public void makeShortToast(String text) {
        if (text != null && text.length() > 0) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }

    /** The images in memory that every screen's ImageDownloader2 shares: an eighth of the heap. */
    public LruCache<String, Bitmap> getImageCache() {
        if (imageCache == null) {
            // Created on first use with a budget of maxMemory/8 bytes, capped to the int range the
            // constructor takes; a 256 MB heap gives 32 MB.
            imageCache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Counts each bitmap by its pixel bytes to match the byte budget: a 100x100
                    // ARGB_8888 bitmap counts 400 × 100 = 40000.
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            };
        }
        return imageCache;
    }

    /** Set when the followed-adviser list changed, so the list screens reload it. */
    public void setNewConcent(boolean newConcent) {
        this.newConcent = newConcent;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }

    /** Whether the user's account was activated on the stock-list server (kept across runs). */
    public boolean isUserActive(String userId) {
        // A null or unknown id reads as not active.
        return userId != null && activeUsers().getBoolean(userId, false);
    }

    public void setUserActivation(String userId) {
        if (userId != null) {
            // commit writes synchronously on the calling thread.
            activeUsers().edit().putBoolean(userId, true).commit();
        }
    }

    private SharedPreferences activeUsers() {
        return getSharedPreferences(PREF_ACTIVE_USERS, Context.MODE_PRIVATE);
    }

    /** Keeps one screen per key: an earlier screen under the same key is finished. */
    public void registerActivity(String key, Activity activity) {
        // put returns the screen previously held under the key; registering the same screen again
        // finishes nothing.
        Activity old = registeredActivities.put(key, activity);
        if (old != null && old != activity) {
            old.finish();
        }
    }

    public void unregisterActivity(Activity activity) {
        // Removes every key mapped to this screen, through the iterator so the map can change
        // during the walk.
        for (Iterator<Map.Entry<String, Activity>> it = registeredActivities.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue() == activity) {
                it.remove();
            }
        }
    }

    public static void startActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static void destroyActivity(Activity activity) {
        // Removes the first equal entry; a screen not in the list leaves it unchanged.
        activityStack.remove(activity);
    }

    /** The screen under the top one, or null. */
    public static Activity getPreActivity() {
        int n = activityStack.size();
        // With screens A, B and C pushed in that order, n is 3 and this returns B.
        return n >= 2 ? activityStack.get(n - 2) : null;
    }

    /** The screen two below the top one, or null. */
    public static Activity getPrePreActivity() {
        int n = activityStack.size();
        return n >= 3 ? activityStack.get(n - 3) : null;
    }

    /** Finishes every open tougu screen. */
    public static void clearTouguActivity() {
        // Copied and cleared first, so the loop walks a snapshot even if finishing a screen leads
        // back into destroyActivity.
        List<Activity> open = new ArrayList<Activity>(activityStack);
        activityStack.clear();
        for (Activity activity : open) {
            activity.finish();
        }
    }

    /** The functions the trade module asks of the app: log-in, sharing, navigation and web views. */
    @Override
    public TGFunctionBridge getTGFunctionBridge() {
        // A new TradeBridgeImpl on every call; no instance is kept, and the same holds for the two
        // hooks below.
        return new unnamed.TradeBridgeImpl();
    }

    /** The stock look-up the trade screens use: the app's local stock table. */
    @Override
    public TradeStockSearchInterface getTradeStockSearch() {
        return new unnamed.TradeStockSearchImpl();
    }

    /** The quotes the trade screens show: the app's own quote push connection. */
    @Override
    public com.quanorio.stock.trade.tradeInterface.socketquotation.TGSocketPushQuotation getTGSocketPushQuotation() {
        return new unnamed.TradeSocketPushQuotationImpl();
    }

    /** Lets the quote push connection run again after a stop; it connects on the next request. */
    public void startQuoteService() {
        com.quanorio.tougu.net.socket.JrjSocketPushEasyNet.getIns().resetmQuit();
    }

    public void resetConnection() {
        // Same effect as startQuoteService.
        startQuoteService();
    }

    /** Sends a subscribe or unsubscribe request over the quote push connection. */
    public void sendQuoteRequest(unnamed.MsgRequest request) {
        com.quanorio.tougu.net.socket.JrjSocketPushEasyNet.getIns().send(request);
    }

    public void subscribe(unnamed.MsgRequest request) {
        // subscribe and unsubscribe both send the request as given; what it asks for is carried by
        // the request itself.
        sendQuoteRequest(request);
    }

    public void unsubscribe(unnamed.MsgRequest request) {
        sendQuoteRequest(request);
    }
}
