package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.myviews.MyFootListView;
import com.quanorio.myviews.TgMinChart;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import unnamed.AppConstants;
import unnamed.BrokerQueueInfo;
import unnamed.ChartDataHelper;
import unnamed.ChartEnums;
import unnamed.DataHolder;
import unnamed.DataListener;
import unnamed.HitsCallback;
import unnamed.HitsResponse;
import unnamed.KlineHelper;
import unnamed.ListItem;
import unnamed.Logger;
import unnamed.OnActionListener;
import unnamed.SelfStockDb;
import unnamed.SelfStockSync;
import unnamed.StockInfo;
import unnamed.StockItem;
import unnamed.StockTypeUtil;
import unnamed.StringUtils;
import unnamed.UserManager;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class MinChartActivity extends BaseActivity implements AdapterView.OnItemClickListener, DataListener, OnActionListener {
    private static final String[] PERIOD_LABELS = {"分时", "日K", "周K", "月K"};
    public static ChartEnums.ChartIndicator defaultGuideStyle = ChartEnums.ChartIndicator.VOLUMN;
    KlineHelper klineRequest;
    KlineBody klineBody;
    DataHolder chartData;
    protected List<ListItem> itemList;
    StockInfo chartHelper;
    private String stockName;
    private String stockCode;
    private TextView highText;
    private TextView highPriceText;
    private TextView lastPriceText;
    private TextView lowText;
    private TextView stockH2C2Value;
    private ViewFlipper detailFlipper;
    private PopupWindow indicatorPopup;
    private LinearLayout portraitLayout;
    private LinearLayout landscapeLayout;
    private LinearLayout bottomPanel;
    private LinearLayout layoutLeft;
    private LinearLayout chartStyleLayout;
    private TextView nameText;
    private TextView changeLabel;
    private TextView lastPriceText2;
    private TextView amountLabel;
    private TextView openLabel2;
    private TgMinChart landscapeChart;
    private TgMinChart portraitChart;
    ListView footListView;
    private String marketName;
    private HqInterface.MarketType marketType;
    private TextView infoView4;
    private TextView infoView5;
    private TextView infoView6;
    private TextView infoView7;
    private TextView infoView8;
    ListAdapter listAdapter;
    private String pendingName;
    private String pendingCode;
    TextView titleView;
    ChartDataHelper dataLoader;
    protected boolean dataPending = false;
    private boolean isLandscape = false;
    private int decimalDigits = 2;
    private int defaultDiagram = AppConstants.defaultDiagram;
    private String marketId = "cn.sh";
    private String stockType = "s.sa";
    private boolean isIndex = false;
    private int tabIndex = 0;
    private int listMode = 0;
    private HitsCallback dataListener = new HitsCallback(this) {
        @Override
        public void appendHits(int key, HitsResponse response) {
            MinChartActivity.this.mainHandler.obtainMessage(9, response).sendToTarget();
        }
    };
    private TextView[] tabViews = null;
    boolean inSelfStock = false;
    private boolean forceReload = false;
    private boolean isAllLoaded;
    private View.OnClickListener clickListener;
    private int loadingState;
    SimpleDateFormat timeFormat2;
    @SuppressLint("HandlerLeak")
    Handler handler;

    class TextHolder {
        TextView textView;

        private TextHolder() {
        }
    }

    @Override
    public void onDataReceived(int type, Object data) {
        try {
            // Type codes: 102 carries a Boolean load flag, 100 a landscape quote array and 101 a
            // portrait detail array; each payload is cast to match its code. A wrong payload type
            // or a short array is swallowed by the catch below, leaving the views unchanged.
            if (type == 102) {
                isAllLoaded = (Boolean) data;
                if (!isAllLoaded) {
                    bottomPanel.setVisibility(8);
                    layoutLeft.setVisibility(8);
                    chartStyleLayout.setVisibility(0);
                } else {
                    bottomPanel.setVisibility(8);
                    layoutLeft.setVisibility(0);
                    chartStyleLayout.setVisibility(8);
                }
            } else if (type == 100) {
                // quote header is only shown in landscape
                if (getResources().getConfiguration().orientation == 2) {
                    String[] values = (String[]) data;
                    // Index layout for type 100: [0] price, [2] and [3] shown values, [4] and [6]
                    // text fields, [5] previous close. Colours are picked from the sign of each
                    // price minus the previous close.
                    double price = Double.parseDouble(values[0]);
                    double preClose = Double.parseDouble(values[5]);
                    double comparePrice = Double.parseDouble(values[3]);
                    int color = AppConstants.getPriceColor(price - preClose);
                    infoView4.setText(values[6]);
                    infoView5.setText(values[0]);
                    infoView5.setTextColor(color);
                    infoView7.setText(values[4]);
                    infoView8.setText(values[3]);
                    infoView8.setTextColor(AppConstants.getPriceColor(comparePrice - preClose));
                    infoView6.setText(values[2]);
                    infoView6.setTextColor(color);
                }
            } else if (type == 101) {
                String[] values = (String[]) data;
                // Index layout for type 101: [0] price, [3] open, [4] high, [5] low, [7] previous
                // close, [8] time text. A value that does not parse as a number throws before any
                // view is updated.
                double price = Double.parseDouble(values[0]);
                double preClose = Double.parseDouble(values[7]);
                double openPrice = Double.parseDouble(values[3]);
                double highPrice = Double.parseDouble(values[4]);
                double lowPrice = Double.parseDouble(values[5]);
                int color = AppConstants.getPriceColor(price - preClose);
                lastPriceText2.setText(values[0]);
                amountLabel.setText(values[1]);
                openLabel2.setText(values[2]);
                lastPriceText2.setTextColor(color);
                amountLabel.setTextColor(color);
                openLabel2.setTextColor(color);
                lastPriceText.setTextColor(AppConstants.getPriceColor(openPrice - preClose));
                lastPriceText.setText(values[3]);
                highText.setTextColor(AppConstants.getPriceColor(highPrice - preClose));
                highText.setText(values[4]);
                lowText.setTextColor(AppConstants.getPriceColor(lowPrice - preClose));
                lowText.setText(values[5]);
                highPriceText.setText(values[6]);
                stockH2C2Value.setText("时:" + values[8]);
            }
        } catch (Exception e) {
        }
    }

    private void toggleIndicatorPopup() {
        // The popup is sized to 75% of the area below the title bar and placed at 12.5% offsets,
        // so it sits roughly centred. For example, a 1000px-wide screen gives a 750px-wide popup
        // at x = 125.
        int popupHeight = screenHeight - AppConstants.titleBarHeight;
        // The flipper, the popup and the click wiring are built only once; later calls just toggle
        // whether the popup is shown.
        if (indicatorPopup == null) {
            detailFlipper = new ViewFlipper(this);
            View view = LayoutInflater.from(getApplicationContext())
                    .inflate(com.quanorio.stock.level2.R.layout.stock_popwin_layout, null, false);
            detailFlipper.addView(view);
            detailFlipper.setFlipInterval(6000);
            indicatorPopup = new PopupWindow(detailFlipper, (int) (screenWidth * 0.75F), (int) (popupHeight * 0.75F), true);
            indicatorPopup.setBackgroundDrawable(getResources().getDrawable(com.quanorio.stock.level2.R.drawable.popwindow_bg));
            indicatorPopup.setFocusable(true);
            view.findViewById(com.quanorio.stock.level2.R.id.stockPopWinR1C1Item).setOnClickListener(clickListener);
            view.findViewById(com.quanorio.stock.level2.R.id.stockPopWinR1C2Item).setOnClickListener(clickListener);
            view.findViewById(com.quanorio.stock.level2.R.id.stockPopWinR1C3Item).setOnClickListener(clickListener);
            view.findViewById(com.quanorio.stock.level2.R.id.stockPopWinR2C1Item).setOnClickListener(clickListener);
            view.findViewById(com.quanorio.stock.level2.R.id.stockPopWinR2C2Item).setOnClickListener(clickListener);
            view.findViewById(com.quanorio.stock.level2.R.id.stockPopWinR2C3Item).setOnClickListener(clickListener);
            view.findViewById(com.quanorio.stock.level2.R.id.stockPopWinR3C1Item).setOnClickListener(clickListener);
            ((TextView) view.findViewById(com.quanorio.stock.level2.R.id.stockPopWinR2C2Tv)).setText("W&R");
            indicatorPopup.update();
        }
        if (indicatorPopup.isShowing()) {
            indicatorPopup.dismiss();
        } else {
            // 51 is Gravity.TOP | Gravity.LEFT, so the offsets are measured from the top-left
            // corner of the window.
            indicatorPopup.showAtLocation(landscapeLayout, 51, (int) (screenWidth * 0.125F), (int) (screenHeight * 0.125F));
        }
    }

    public void startTranslateAnimation(View view, int fromX, int toX, int fromY, int toY) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(200L);
        // setFillAfter keeps the view at its end position after the 200 ms animation; otherwise it
        // would snap back to where it started.
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    private void searchByName() {
        ((MyFootListView) footListView).showFootView();
        ((MyFootListView) footListView).hideEmpty();
        try {
            // All whitespace is stripped from the name before it is URL-encoded as UTF-8, and up
            // to 50 hits are requested. A null name is passed to URLEncoder.encode as null.
            dataListener.requestHits(1, URLEncoder.encode(stockName == null ? null : stockName.replaceAll("\\s+", ""), "utf8"), 0, 50);
        } catch (UnsupportedEncodingException e) {
        }
    }

    private void loadFirstPage() {
        ((MyFootListView) footListView).showFootView();
        ((MyFootListView) footListView).hideEmpty();
        stockRepository.loadPage(1, stockCode, 0);
    }

    private void loadNextPage(String lastId) {
        ((MyFootListView) footListView).showFootView();
        ((MyFootListView) footListView).hideEmpty();
        stockRepository.loadMore(stockCode, lastId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // the first row is the list header
            int dataIndex = position - 1;
            // Only list mode 2 expands and collapses rows. A click on the header row gives
            // dataIndex -1, which throws and is swallowed by the catch.
            if (listMode == 2) {
                boolean isOpen = itemList.get(dataIndex).ismIsF10Open();
                itemList.get(dataIndex).setmIsF10Open(!isOpen);
                listAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    private void clearStockData() {
        klineRequest = null;
        pendingName = null;
        pendingCode = null;
        marketName = null;
        klineBody = null;
        chartData = null;
        dataLoader = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // i is the loop counter for the tab colouring at the end of this method.
        int i = 0;
        super.onNewIntent(intent);
        setIntent(intent);
        Bundle extras = intent.getExtras();
        // The tab, list mode, loading state and cached chart objects are reset before the new
        // stock is resolved, so nothing from the previous stock is carried over.
        tabIndex = 0;
        listMode = 0;
        loadingState = 0;
        clearStockData();
        // forceReload marks that the next load must fetch data for the new stock instead of
        // reusing cached data.
        forceReload = true;
        if ("android.intent.action.VIEW".equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data == null) {
                Logger.d("MinCharActivity", "无此记录");
                finish();
                return;
            }
            stockName = data.getQueryParameter("name");
            stockCode = data.getQueryParameter("code");
            if (StringUtils.isEmpty(stockCode)) {
                Logger.d("MinCharActivity", "无此记录");
                finish();
                return;
            }
            // Codes are lower-cased so that the "sh" and "sz" prefix checks below match regardless
            // of the case used in the link.
            stockCode = stockCode.toLowerCase();
            StockItem stock;
            // A code without an sh or sz prefix cannot be resolved by code alone, so the name is
            // used as well. Codes with either prefix are looked up by code only.
            if (!stockCode.startsWith("sh") && !stockCode.startsWith("sz")) {
                stock = stockRepository.queryByCodeAndName(stockCode, stockName);
            } else {
                stock = stockRepository.queryByCode(stockCode);
            }
            if (stock == null) {
                Logger.d("MinCharActivity", "无此记录");
                finish();
                return;
            }
            // The repository record replaces the link's values, so the code and name shown are
            // always the canonical ones.
            stockCode = stock.getStockCode();
            stockName = stock.getStockName();
            stockType = stock.getType();
            marketId = stock.getMarketID();
        } else if (extras != null) {
            stockName = extras.getString("stockName");
            stockCode = extras.getString("stockCode");
            marketId = extras.getString("stockMarket");
            stockType = extras.getString("stockType");
            // When the extras lack a name, type or market, the full record is looked up. The code
            // from the extras is kept as it is.
            if (StringUtils.isEmpty(stockName) || StringUtils.isEmpty(stockType) || StringUtils.isEmpty(marketId)) {
                StockItem stock = stockRepository.queryStock(stockName, stockCode, marketId, stockType);
                if (stock == null) {
                    showMessage("无此记录");
                    finish();
                    return;
                }
                stockName = stock.getStockName();
                stockType = stock.getType();
                marketId = stock.getMarketID();
            }
        }
        // Only the type "i" marks an index. An index turns off the day minute-chart mode checked
        // in isShowingDayMinChart.
        if ("i".equals(stockType)) {
            isIndex = true;
        } else {
            isIndex = false;
        }
        decimalDigits = getDecimalDigits(stockType);
        if (isIndex) {}
        refreshHeader();
        setTitleText(stockName + "(" + stockCode + ")");
        updateSelfStockButton();
        // The list is cleared and a new adapter is set so that rows from the previous stock are
        // not displayed.
        itemList.clear();
        listAdapter = new ListAdapter();
        footListView.setAdapter(listAdapter);
        dataPending = false;
        // Message 0 on the main handler starts the load for the stock now set.
        mainHandler.sendEmptyMessage(0);
        // Orientation 2 is landscape. Only then is the landscape layout built and filled.
        if (getResources().getConfiguration().orientation == 2) {
            hideTitleBar();
            portraitLayout.setVisibility(8);
            landscapeLayout.setVisibility(0);
            initLandscapeView();
            initLandscapeInfo();
            changeLabel.setText(stockCode);
            nameText.setText(stockName);
            // The last entry in tabViews is skipped by the colouring loop. The two colour ints are
            // opaque ARGB values: the dark one marks the selected tab and the grey one the others.
            for (; i < tabViews.length - 1; i++) {
                if (i == tabIndex) {
                    tabViews[i].setTextColor(-14737633);
                } else {
                    tabViews[i].setTextColor(-8947849);
                }
            }
            updateLandscapeTabs();
            updateLandscapeData();
        }
    }

    private void toggleSelfStock() {
        // The stid is the market id without the "cn." prefix followed by the code. For example,
        // market "cn.sh" with code "600000" gives "sh600000".
        String stid = marketId.replace("cn.", "") + stockCode;
        if (!inSelfStock) {
            // When logged in, the add goes through the online path. Otherwise it is stored
            // locally, and the button and header change only when the local add reports success.
            if (UserManager.getInstance().isLoggedIn()) {
                addSelfStockOnline();
            } else if (addSelfStock(stockCode, marketId, stockName, stid, stockType)) {
                Toast.makeText(this, "自选股添加成功", 0).show();
                inSelfStock = true;
                updateSelfStockButton();
                refreshHeader();
            }
        } else {
            HqInterface.SecuritySyncItem.Builder builder = HqInterface.SecuritySyncItem.newBuilder();
            builder.setSecurityCode(stockCode);
            builder.setMarketType(getMarketType());
            builder.setSecurityType(getSecurityType());
            if (UserManager.getInstance().isLoggedIn()) {
                deleteSelfStockOnline(builder.build());
            } else if (removeSelfStock(stid)) {
                inSelfStock = false;
                updateSelfStockButton();
                // This is reached only in the logged-out branch, so this check is false whenever
                // it is evaluated.
                if (UserManager.getInstance().isLoggedIn()) {
                    SelfStockSync.remove(this, UserManager.getInstance().getUserId(), stockCode, StockTypeUtil.parseType(stockType));
                }
                refreshHeader();
                Toast.makeText(this, "删除成功", 0).show();
            }
        }
    }

    private boolean isStidInSelfStocks(String stid) {
        boolean found = false;
        for (int i = 0; i < AppConstants.selfStocks.size(); i++) {
            if (AppConstants.selfStocks.elementAt(i).getStid().equals(stid)) {
                found = true;
                break;
            }
        }
        return found;
    }

    private boolean isInSelfStocks(String code, String market) {
        boolean found = false;
        for (int i = 0; i < AppConstants.selfStocks.size(); i++) {
            StockItem stock = AppConstants.selfStocks.elementAt(i);
            // Market matching uses contains, so a short market string such as "sz" matches the
            // stored value "cn.sz".
            if (stock.getStockCode().equals(code) && stock.getMarketID().contains(market)) {
                found = true;
                break;
            }
        }
        return found;
    }

    private boolean removeSelfStock(String stid) {
        int i = 0;
        boolean removed = false;
        try {
            // Linear search for the stid. The index is set to -1 when no entry matches.
            while (true) {
                if (i >= AppConstants.selfStocks.size()) {
                    i = -1;
                    break;
                }
                if (AppConstants.selfStocks.elementAt(i).getStid().equals(stid)) {
                    break;
                }
                i++;
            }
            if (i != -1) {
                removed = true;
                // The entry is removed from memory before the database record is deleted. An
                // exception in the database step is caught, and the method then returns true even
                // though the memory and database copies now differ.
                AppConstants.selfStocks.remove(i);
                SelfStockDb.getInstance().deleteRecord(stid);
                SelfStockDb.getInstance().close();
                return removed;
            }
            return false;
        } catch (Exception e) {
        }
        return removed;
    }

    private boolean addSelfStock(String code, String market, String name, String stid, String type) {
        boolean added;
        // A stock that is already in the list counts as added, so adding it twice does not create
        // a duplicate.
        if (isInSelfStocks(code, market)) {
            added = true;
        } else if (AppConstants.selfStocks.size() < 100) {
            added = false;
            try {
                StockItem stock = new StockItem();
                stock.setMarketID(market);
                stock.setStockCode(code);
                stock.setStockName(name);
                stock.setStid(stid);
                stock.setType(type);
                // The current time in milliseconds is the order number, so a newer entry sorts
                // after older ones by this value. The entry is also inserted at the front of the
                // in-memory list.
                String orderNo = "" + System.currentTimeMillis();
                stock.setOrderNo(orderNo);
                // The in-memory add happens before the database insert. If the insert fails, the
                // list keeps the stock while the method returns false.
                AppConstants.selfStocks.add(0, stock);
                added = SelfStockDb.getInstance().insertRecord(code, market, name, stid, type, orderNo, "");
                SelfStockDb.getInstance().close();
            } catch (Exception e) {
            }
        } else {
            showWarning("已超过最大数量");
            added = false;
        }
        return added;
    }

    public static void start(Context context, String name, String code, String market, String type) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Null name, market or type values are left out of the bundle, which makes onNewIntent
        // look up the full record.
        if (name != null) {
            bundle.putString("stockName", name);
        }
        bundle.putString("stockCode", code);
        if (market != null) {
            bundle.putString("stockMarket", market);
        }
        if (type != null) {
            bundle.putString("stockType", type);
        }
        intent.putExtras(bundle);
        intent.setClass(context, JRJMinChartActivity.class);
        context.startActivity(intent);
    }

    private void emptyHook() {
    }

    private void emptyCallback() {
    }

    private void showWarning(String message) {
        showToast(message);
    }

    private boolean isShowingDayMinChart() {
        boolean result = true;
        int canShow;
        // The day minute chart applies only on the minute tab (0), for stocks that are not indices
        // and not in the HK market, and only when the chart for the current orientation is in
        // mtDay mode.
        if (tabIndex == 0 && !isIndex && marketType != HqInterface.MarketType.HK) {
            canShow = 1;
        } else {
            canShow = 0;
        }
        if (getResources().getConfiguration().orientation == 2) {
            if (canShow == 0 || landscapeChart == null || landscapeChart.getMinChartType() != TgMinChart.MinChartType.mtDay) {
                result = false;
            }
        } else if (canShow == 0 || portraitChart == null || portraitChart.getMinChartType() != TgMinChart.MinChartType.mtDay) {
            result = false;
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private static int getMarketCode(String market) {
        // Any market other than "cn.sz", including null, maps to code 1.
        return "cn.sz".equals(market) ? 2 : 1;
    }

    class VolumeAdapter extends BaseAdapter {
        private List<BrokerQueueInfo.Item> items = new ArrayList<>();
        private Context context;
        private int trend;

        public VolumeAdapter(Context context, int trend) {
            this.context = context;
            this.trend = trend;
        }

        private void setItems(BrokerQueueInfo.Item[] items) {
            if (items != null) {
                this.items.clear();
                int i = 0;
                int length = items.length;
                while (i < length) {
                    BrokerQueueInfo.Item item = items[i];
                    // Queue entries with zero or negative volume are dropped. A null array leaves
                    // the current items and the display unchanged.
                    if (item.getVolume() > 0) {
                        this.items.add(item);
                    }
                    i++;
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            int volume = 0;
            if (convertView == null) {
                tv = new TextView(this.context);
                // 8388613 is Gravity.END, so the numbers are right-aligned.
                tv.setGravity(8388613);
                convertView = tv;
            } else {
                tv = (TextView) convertView;
            }
            BrokerQueueInfo.Item value = this.items.get(position);
            if (value != null) {
                // The raw volume is divided by 100 to give lots, and integer division drops any
                // remainder. For example, 12345 becomes 123.
                volume = value.getVolume() / 100;
                tv.setText(String.valueOf(volume));
            }
            // large orders are highlighted by amount, or by volume when no price is known
            boolean highlighted;
            if (klineRequest == null || StringUtils.isEmpty(klineRequest.m_fCurPrice)) {
                if (volume > 500) {
                    highlighted = true;
                } else {
                    highlighted = false;
                }
            } else if (((float) (volume * 100)) * Float.parseFloat(klineRequest.m_fCurPrice) > 300000.0f) {
                highlighted = true;
            } else {
                highlighted = false;
            }
            if (highlighted) {
                // A positive trend uses the red background and anything else uses green.
                if (this.trend > 0) {
                    tv.setBackgroundColor(MinChartActivity.this.getResources().getColor(com.quanorio.stock.level2.R.color.red));
                } else {
                    tv.setBackgroundColor(MinChartActivity.this.getResources().getColor(com.quanorio.stock.level2.R.color.green));
                }
            } else {
                // Views are recycled, so the background must be reset to transparent explicitly,
                // or a row would keep its old highlight.
                tv.setBackgroundColor(0);
            }
            return convertView;
        }
    }

}
