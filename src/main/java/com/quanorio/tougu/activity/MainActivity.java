/*
 * Keeps the app's three main pages in one screen, with a RadioGroup choosing the tab. showTab
 * hides every other page and adds or shows the chosen one in main_content, tagging it main_page_
 * plus its index. The chosen index is kept in a static field that isFirstTabSelected and
 * isMySelected read, and broadcasts tell the pages that the tab changed. A receiver takes
 * hand-offs from the trade module, and handleIntent acts on the extras of the launching intent and
 * of later intents.
 */
package com.quanorio.tougu.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.FundAndHoldActivity;
import com.quanorio.stock.trade.PersonalTradeActivity;
import com.quanorio.stock.trade.TradeEnterActivity;
import com.quanorio.stock.trade.native_h5.NativeH5Operator;
import com.quanorio.tougu.fragments.trade.TradeMainFragment;
import com.quanorio.tougu.fragments.NewStockFragment;
import com.quanorio.tougu.fragments.TouguManagerFragment;
import com.quanorio.tougu.module.userinfo.fragment.SelfFragment;

import unnamed.PushMessageHandler;

/**
 * The main screen: a tab bar over one page per tab (advisers first, then stocks, then "my" page).
 * The page of each tab is made when the tab is first chosen and then kept. Intents that other
 * screens send here open the page or screen they ask for (see {@link #handleIntent}).
 */
public class MainActivity extends BaseActivity {

    /**
     * These tab indexes are positions in TAB_IDS and mPages, so all three must stay in the same
     * order.
     */
    public static final int TAB_TOUGU = 0;
    public static final int TAB_STOCK = 1;
    public static final int TAB_MY = 2;

    private static final int[] TAB_IDS = {R.id.main_tab_tougu, R.id.main_tab_stock, R.id.main_tab_my};

    /** The chosen tab of the main screen that is open, -1 while none is open. */
    private static int sSelectedTab = -1;

    /**
     * One page per tab, null until that tab is first shown.
     */
    private final Fragment[] mPages = new Fragment[TAB_IDS.length];
    private RadioGroup mTabs;

    /** The trade module's hand-offs: the screen its entry asks for, and a tapped holding's quote. */
    private final BroadcastReceiver mTradeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("JRJ_LAUNCH_QUOTATION".equals(intent.getAction())) {
                MinChartActivity.start(MainActivity.this, intent.getStringExtra("stockName"), intent.getStringExtra("stockCode"),
                        intent.getStringExtra("stockMarket"), intent.getStringExtra("stockType"));
                return;
            }
            // An intent without a type counts as NORMAL, which opens personal trade on its first
            // page (index 0), the same as INTO_BUY. INTO_SELL opens index 1, and unlisted types do
            // nothing.
            switch (intent.getIntExtra(TradeEnterActivity.BUSINESS_HANDLE_TYPE, TradeEnterActivity.NORMAL)) {
                case TradeEnterActivity.NORMAL:
                case TradeEnterActivity.INTO_BUY:
                    PersonalTradeActivity.gotoPersonalTradeActivity(MainActivity.this, 0);
                    break;
                case TradeEnterActivity.INTO_SELL:
                    PersonalTradeActivity.gotoPersonalTradeActivity(MainActivity.this, 1);
                    break;
                case TradeEnterActivity.INTO_NEW_STOCK_APPLICATION:
                    NativeH5Operator.IPOHandle.funcOprator(MainActivity.this, null);
                    break;
                case TradeEnterActivity.INTO_ACCOUNT:
                    NativeH5Operator.functionHandle(MainActivity.this, FundAndHoldActivity.class);
                    break;
                case TradeEnterActivity.INTO_ACCOUNT_ADD:
                case TradeEnterActivity.INTO_TRADE_GUIDE:
                    TradeMainFragment.gotoOpenAccountList(MainActivity.this);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pages of the tabs have their own title bars.
        hideTitle();
        setContentView(R.layout.activity_main);
        for (int i = 0; i < mPages.length; i++) {
            // After a recreation the fragment manager already holds the pages under their tags.
            // Picking them up here stops showTab from adding a second copy.
            mPages[i] = getSupportFragmentManager().findFragmentByTag("main_page_" + i);
        }
        mTabs = (RadioGroup) findViewById(R.id.main_tabs);
        mTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button back to its tab index; an id not in TAB_IDS shows no
                // page.
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        // Runs before handleIntent, so a tab that the intent asks for (e.g. add_stock) replaces
        // this default.
        selectTab(TAB_TOUGU);
        IntentFilter filter = new IntentFilter(TradeEnterActivity.ACTION_BUSINESS_HANDLE);
        filter.addAction("JRJ_LAUNCH_QUOTATION");
        // Registered for the screen's lifetime and unregistered in onDestroy.
        registerReceiver(mTradeReceiver, filter);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to the running screen gets the same handling as the one that created
        // it.
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mTradeReceiver);
        // Reset so that the static checks report no tab once this screen is gone.
        sSelectedTab = -1;
    }

    public static boolean isFirstTabSelected() {
        return sSelectedTab == TAB_TOUGU;
    }

    public static boolean isMySelected() {
        return sSelectedTab == TAB_MY;
    }

    public void selectTab(int tab) {
        // Checking the button that is already checked fires no change event, so in that case the
        // page is shown directly. For example, selectTab(TAB_STOCK) while stocks is chosen still
        // reruns showTab and its broadcasts.
        if (mTabs.getCheckedRadioButtonId() == TAB_IDS[tab]) {
            showTab(tab);
        } else {
            mTabs.check(TAB_IDS[tab]);
        }
    }

    private void showTab(int tab) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < mPages.length; i++) {
            if (i != tab && mPages[i] != null) {
                ft.hide(mPages[i]);
            }
        }
        // Pages are created lazily and then only hidden and shown, so each one keeps its state
        // across tab switches.
        if (mPages[tab] == null) {
            mPages[tab] = newPage(tab);
            ft.add(R.id.main_content, mPages[tab], "main_page_" + tab);
        } else {
            ft.show(mPages[tab]);
        }
        ft.commitAllowingStateLoss();
        // Runs the transaction now, so the page is attached before the broadcasts below reach it.
        fm.executePendingTransactions();
        // Set before the broadcasts, so receivers that call isFirstTabSelected or isMySelected see
        // the new tab.
        sSelectedTab = tab;
        // The pages that change their title bar or tips with the chosen tab listen for these.
        sendBroadcast(new Intent("JRJ_FRESH_TAB_SELECTED_CHANGED_ACTION"));
        if (tab == TAB_MY) {
            sendBroadcast(new Intent("JRJ_FRESH_WODE_SELECTED_ACTION"));
        }
    }

    private Fragment newPage(int tab) {
        switch (tab) {
            case TAB_STOCK:
                return new NewStockFragment();
            case TAB_MY:
                return new SelfFragment();
            default:
                // TAB_TOUGU, and any index not listed above, gets the adviser page.
                return new TouguManagerFragment();
        }
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // The checks below are independent, so one intent can open a link, handle a push and
        // select a tab in the same pass.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            dealBrowserIntent(this, intent);
        }
        // The link of the splash advert that was tapped.
        String ad = intent.getStringExtra("ad");
        if (!TextUtils.isEmpty(ad)) {
            dealBrowserIntent(this, new Intent(Intent.ACTION_VIEW, Uri.parse(ad)));
        }
        // A tapped push notification (Xiaomi/Huawei agents send pushflag, Tencent XG xgflag).
        if (intent.getIntExtra("pushflag", 0) == 1 || intent.getIntExtra("xgflag", 0) == 1) {
            PushMessageHandler.DealMessage(this, intent.getStringExtra("customcontent"));
        }
        // Buy (1) or sell (2) from a stock's chart: the trade entry opens preset to that stock.
        int startType = intent.getIntExtra("START_TYPE", 0);
        // Any other START_TYPE value, including the default 0, opens nothing.
        if (startType == 1 || startType == 2) {
            Bundle tradeType = new Bundle();
            tradeType.putInt(TradeEnterActivity.TYPE_ID, startType);
            tradeType.putString("stockCode", intent.getStringExtra("TRADE_STOCK_CODE"));
            tradeType.putString("market", intent.getStringExtra("TRADE_STOCK_MARKET"));
            TradeEnterActivity.start(this, tradeType);
        }
        // The empty lists of portfolios, coupons and games, and the trade bridge, send the user
        // to find portfolios.
        if (intent.getIntExtra("findPortfolio", 0) == 1 || intent.getIntExtra("find_trade", 0) == 1) {
            GroupActivity.goToGroupAcitvity(this);
        }
        // The follow list without stocks asks for the stocks tab to add some.
        if (intent.getIntExtra("add_stock", 0) == 1) {
            selectTab(TAB_STOCK);
        }
    }

    /**
     * Opens a link that a web page, the clipboard or an advert hands to the app: a web link in the
     * app's browser, any other link (the app's own schemes) in the screen of this app that takes
     * it, if there is one.
     */
    public static void dealBrowserIntent(Context context, Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        // The scheme check ignores case, so HTTPS links also go to the in-app browser, opened with
        // an empty title.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            WebViewActivity.gotoWebViewActivity(context, "", uri.toString());
            return;
        }
        Intent view = new Intent(Intent.ACTION_VIEW, uri);
        // Restricting the intent to this package means only this app's screens can take the link.
        view.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no screen of this app resolves the link, it is dropped silently instead of raising
        // ActivityNotFoundException. For example, a scheme that no screen declares opens nothing.
        if (context.getPackageManager().resolveActivity(view, 0) != null) {
            context.startActivity(view);
        }
    }
}
