/*
 * Shows a full order book for one stock as a two-sided list, with the buy level on the left and
 * the sell level on the right of each row. onCreate reads the stock from the Intent, sets up the
 * list and its adapter, and registers two data sources: a MsgDispatcher callback and a local
 * broadcast. Both store the latest EntrustBookBean in quotersFullviewMessage and tell the adapter
 * to redraw. Requests go through requestFullViewList. onResume asks for rows 0 to 20. When
 * scrolling stops, and on each run of the ten-second runnable, a window around the visible rows is
 * requested. onPause stops the runnable and cancels the pending socket callback, and onDestroy
 * unregisters the receiver.
 */
package com.quanorio.tougu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.socket.JrjSocketPushEasyNet;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.ToastUtil;
import com.quanorio.tougu.views.xlistview.XListView;

import unnamed.ByteUtils;
import unnamed.EntrustBookBean;
import unnamed.EntrustFilter;
import unnamed.Logger2;
import unnamed.MsgDispatcher;
import unnamed.PushMessageControl;

/**
 * 委托500档
 */
public class EntrustFullViewtActivity extends BaseActivity {

    private final static String TAG = EntrustFullViewtActivity.class
            .getName();

    public final static String BUNDLE_PARAM_STOCKNAME = "BUNDLE_PARAM_STOCKNAME";
    public final static String BUNDLE_PARAM_STOCKMarket = "BUNDLE_PARAM_STOCKMARKET";
    public final static String BUNDLE_PARAM_STOCKCODE = "BUNDLE_PARAM_STOCKCODE";
    public final static String BUNDLE_PARAM_LAST_PRICE = "BUNDLE_PARAM_LAST_PRICE";
    private static final int FIRST_LOAD = 3;
    private static final int PULL_REFRESH = 1;

    private String stockCode;
    private String stockMarket;
    /**
     * Reference price in the same raw units as each record's nPx; rows are coloured by comparing
     * against it, and it stays 0 if the extra is missing.
     */
    private long lastPrice = 0;
    private int upColor;
    private int downColor;
    private int zeroColor;

    private XListView myListView;
    private FullViewAdapter myAdapter;
    /**
     * 数据提供者
     */
    private EntrustBookBean quotersFullviewMessage;
    /**
     * Passed to every getFullStockData call so replies reach the callback registered in onCreate.
     */
    private MsgDispatcher receiveMsgListener;
    private FullViewReceiver fullViewReceiver;


    private Handler handler = new Handler();

    /**
     * Once posted, re-posts itself every ten seconds to refresh the visible window; onPause and
     * onStop remove it from the handler.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            doVisiableRequest(myListView);
            //每十秒执行一次
            handler.postDelayed(this, 10 * 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_refresh_listview_layout);
        setTitle("全景500档");
        String temstockName = getIntent().getStringExtra(
                BUNDLE_PARAM_STOCKNAME);
        if (!StringUtils.isEmpty(temstockName))
            setTitle(temstockName + "-全景500档");

        stockMarket = getIntent().getStringExtra(BUNDLE_PARAM_STOCKMarket);
        stockCode = getIntent().getStringExtra(BUNDLE_PARAM_STOCKCODE);

        // Without a stock code no request can be built, so the screen shows a toast and closes
        // before any listener is set up.
        if (StringUtils.isEmpty(stockCode)) {
            ToastUtil.showNormalToast("无效的股票代码", getContext());
            finish();
            return;
        }
        lastPrice = getIntent().getLongExtra(BUNDLE_PARAM_LAST_PRICE, 0);

        upColor = getResources().getColor(
                R.color.red);
        downColor = getResources().getColor(
                com.torvora.app.sjkh.R.color.green);
        zeroColor = getResources().getColor(R.color.font_727272);

        //通过listview 作为数据展示载体
        myListView = (XListView) findViewById(R.id.listView);
        myListView.setBackgroundColor(getResources().getColor(R.color.white));
        // Pull-to-load and pull-to-refresh are both off, so the listener callbacks below stay
        // empty; data comes only from scroll-driven and periodic requests.
        myListView.setPullLoadEnable(false);
        myListView.setPullRefreshEnable(false);
        myListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {


            }
        });

        myListView.setDivider(null);

        myAdapter = new FullViewAdapter(this);
        myListView.setAdapter(myAdapter);
        myListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Requests only when scrolling settles, not on every scroll frame, so a fling
                // sends one request.
                if (scrollState == SCROLL_STATE_IDLE) {
                    doVisiableRequest(view);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        loadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        receiveMsgListener = new MsgDispatcher() {

            @Override
            public void onStartConnect() {

            }

            @Override
            public void onConnectSuccess() {
            }

            @Override
            public void onConnectError() {
            }
        };
        // Replies from the dispatcher replace the whole snapshot; a null reply is ignored, so the
        // list keeps the last data.
        receiveMsgListener.addQuotersFullviewCallback(new EntrustFilter() {
            @Override
            public boolean call(EntrustBookBean data) {
                if (data != null) {
                    quotersFullviewMessage = data;
                    myAdapter.notifyDataSetChanged();
                }
                return false;
            }

        });
        fullViewReceiver = new FullViewReceiver();
        // The same action string is checked again in FullViewReceiver.onReceive.
        IntentFilter filter = new IntentFilter("con.jrj.action.quotes.quote_fullview_action");
        LocalBroadcastManager
                .getInstance(EntrustFullViewtActivity.this)
                .registerReceiver(fullViewReceiver, filter);
    }


    /**
     * Pads the visible range by half its size on each side and clamps it to 0 to 250. For example,
     * visible rows 10 to 20 give countSize 10, so rows 5 to 25 are requested; visible rows 0 to 12
     * give -6, which is clamped to 0, and 18.
     */
    private void doVisiableRequest(AbsListView listView) {

        int firstVisibleItem = listView.getFirstVisiblePosition();
        int lastVisibleItem = listView.getLastVisiblePosition();

        int countSize = lastVisibleItem - firstVisibleItem;

        int start = firstVisibleItem - countSize / 2;
        int endIndex = lastVisibleItem + countSize / 2;
        //添加一部分内容，修复补位。
        start = start < 0 ? 0 : start;
        endIndex = endIndex > 250 ? 250 : endIndex;
        requestFullViewList(stockCode, start, endIndex);
    }

    private void requestFullViewList(String stockCode, int start, int endIndex) {
        Logger2.error(TAG, "请求全景500  start = " + start + "\tendIndex = " + endIndex);
        PushMessageControl.getIns().getFullStockData(stockMarket,
                stockCode, start, endIndex, receiveMsgListener);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume fetches the first 21 rows from the top, whatever the current scroll
        // position.
        requestFullViewList(stockCode, 0, 20);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable); //停止定期刷新数据
        // The callback key is the integer market form concatenated with the stock code; it must
        // match the key under which the request was registered for the cancel to take effect.
        String msg_id = ByteUtils.getIntegerStockMarket(stockMarket) + stockCode;
		JrjSocketPushEasyNet.getIns().cancelRequestCallback(msg_id);
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(runnable); //停止定期刷新数据
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fullViewReceiver != null) {
            LocalBroadcastManager.getInstance(EntrustFullViewtActivity.this)
                    .unregisterReceiver(fullViewReceiver);
        }
    }

    class FullViewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger2.info(TAG, "请求全景500====================收到订阅=======" + action);
            if ("con.jrj.action.quotes.quote_fullview_action".equals(action)) {
                // Unlike the dispatcher callback, a null extra here is stored as is, which sends
                // the adapter back to its placeholder state.
                EntrustBookBean data = (EntrustBookBean) intent.getSerializableExtra("data");
                quotersFullviewMessage = data;
                myAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Reads quotersFullviewMessage directly, so each snapshot swap followed by
     * notifyDataSetChanged redraws every visible row.
     */
    class FullViewAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public FullViewAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * With no data it shows 250 placeholder rows, matching the upper clamp in
         * doVisiableRequest; otherwise it shows as many rows as the deeper side has levels.
         */
        @Override
        public int getCount() {
            if (quotersFullviewMessage == null) {
                return 250;
            }
            return quotersFullviewMessage.getnBuyLevelTotal() > quotersFullviewMessage
                    .getnSellLevelTotal() ? quotersFullviewMessage
                    .getnBuyLevelTotal() : quotersFullviewMessage
                    .getnSellLevelTotal();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_entrust_fullview,
                        parent, false);
                holder = new ViewHolder();

                holder.itemBuyTitle = (TextView) convertView.findViewById(R.id.item_buy_title);
                holder.itemBuyPrice = (TextView) convertView.findViewById(R.id.item_buy_price);
                holder.itemBuyVolum = (TextView) convertView.findViewById(R.id.item_buy_volum);
                holder.itemSellTitle = (TextView) convertView.findViewById(R.id.item_sell_title);
                holder.itemSellPrice = (TextView) convertView.findViewById(R.id.item_sell_price);
                holder.itemSellVolum = (TextView) convertView.findViewById(R.id.item_sell_volum);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.itemBuyTitle.setText("买" + (position + 1));
            holder.itemSellTitle.setText("卖" + (position + 1));
            // Resets the buy price colour on each bind because recycled rows keep the colour of
            // their previous position; sell price colour is set only when a sell record exists.
            holder.itemBuyPrice.setTextColor(getResources().getColor(R.color.app_lable_text_color));
            if (quotersFullviewMessage != null) {
                EntrustBookBean.EntrustRecord buy = quotersFullviewMessage
                        .getBuyEntrustByPosition(position);
                if (buy != null) {
                    // Prices are scaled integers: nPx 123400 shows as "12.34".
                    holder.itemBuyPrice.setText(String.format("%.2f", buy.getnPx() / 10000f));
                    holder.itemBuyVolum
                            .setText(String.valueOf(buy.getLlVolume() / 100));
                    // Price colour comes from the reference price: above it uses upColor, below it
                    // downColor, equal zeroColor.
                    if (buy.getnPx() > lastPrice) {
                        holder.itemBuyPrice.setTextColor(upColor);
                    } else if (buy.getnPx() < lastPrice) {
                        holder.itemBuyPrice.setTextColor(downColor);
                    } else {
                        holder.itemBuyPrice.setTextColor(zeroColor);
                    }
                } else {
                    // One side can be shorter than the row count, since getCount uses the deeper
                    // side, so a missing record shows dashes.
                    holder.itemBuyPrice.setText("--");
                    holder.itemBuyVolum
                            .setText("--");
                }
                EntrustBookBean.EntrustRecord sell = quotersFullviewMessage
                        .getSellEntrustByPosition(position);
                if (sell != null) {
                    holder.itemSellPrice.setText(String.format("%.2f", sell.getnPx() / 10000f));
                    holder.itemSellVolum
                            .setText(String.valueOf(sell.getLlVolume() / 100));
                    if (sell.getnPx() > lastPrice) {
                        holder.itemSellPrice.setTextColor(upColor);
                    } else if (sell.getnPx() < lastPrice) {
                        holder.itemSellPrice.setTextColor(downColor);
                    } else {
                        holder.itemSellPrice.setTextColor(zeroColor);
                    }
                } else {
                    holder.itemSellPrice.setText("--");
                    holder.itemSellVolum
                            .setText("--");
                }
            } else {
                holder.itemBuyPrice.setText("--");
                holder.itemBuyVolum.setText("--");
                holder.itemSellPrice.setText("--");
                holder.itemSellVolum.setText("--");
            }

            return convertView;
        }

        class ViewHolder {
            TextView itemBuyTitle;
            TextView itemBuyPrice;
            TextView itemBuyVolum;
            TextView itemSellTitle;
            TextView itemSellPrice;
            TextView itemSellVolum;
        }
    }
}
