/*
 * Shows the current group's favourite stocks in a reorderable list where the user can tick rows,
 * delete them in bulk or one at a time, pin a row to the top, drag rows and open alarm setup.
 * Order lives in each item's sn: the list is sorted by sn, highest first, and a pin or drag
 * rewrites one item's sn, saves it locally and records it in the adapter's sort map, which the
 * Done button sends to the server through the stock presenter. Bulk deletes go to that presenter
 * when the user is logged in, otherwise straight to local storage. Alarm state is fetched on each
 * refresh and swapped in through a Handler so rows can show a ringing bell. The selCount field
 * must match the items' selected flags, since select-all, the delete label and the button styling
 * read only the counter.
 */
package com.quanorio.tougu.module.optionalstock.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.modular.data.DataType.StockCode;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.AppOper;
import com.quanorio.tougu.activity.AlarmSetUpAcivity;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.dialog.CustomDialog;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.module.zixun.events.StockDelSuccess;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.net.volley.StreamRequest;
import com.quanorio.tougu.presenter.IAlarmPresenter;
import com.quanorio.tougu.presenter.IMinChartPresenter;
import com.quanorio.tougu.presenter.IMyStockNewPresenter;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.utils.PushUtils;
import com.quanorio.tougu.views.ListViewInterceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import unnamed.AlarmDataItem;
import unnamed.AlarmUtils;
import unnamed.FavoriteSyncManager;
import unnamed.PointLogManager;
import unnamed.ReadRecordManager;
import unnamed.StockInfo2;
import unnamed.UserManager;

/**
 * 自选股管理的Activity
 */
public class OptionalStocksActivity extends BaseActivity implements
        AppOper {

    /**
     * Backing list for the adapter, loaded from local storage for the current user; the adapter
     * reads it directly, so any change needs notifyDataSetChanged afterwards.
     */
    List<MyStockListItem> stocks;
    StocksAdapter m_adapter;
    ListViewInterceptor m_listView;
    /**
     * Number of items whose selected flag is true; row toggles move it by one, select-all sets it
     * to 0 or the list size, and deletes reset or decrement it.
     */
    int selCount = 0;

    ImageView mDelImage;
    TextView mDelText;
    View mDelBlock;
    ImageView mSelAllImage;
    TextView mSelAllText;

    /**
     * Server-side presenter for deletes and sort saves; created in initPresenter, so it is null
     * until onCreate has run to the end.
     */
    IMyStockNewPresenter stockNewPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PointLogManager.getInstance().addPointLog("page_zxg_bj");
        // 获取全部自选股列表
        stocks = LocalStockManagePresent.getDefault().getCurrentGroupStockList(UserManager.getInstance().getUserId());
        // 设置为非选中状态
        for (MyStockListItem stock : stocks) {
            // Clearing every flag keeps the items in step with selCount, which starts at 0.
            stock.setSelected(false);
        }
        setContentView(R.layout.activity_manage_stocks);
        // FindViews sets the list adapter while m_adapter is still null, so the real adapter is
        // set just below; sortDataList must come after that because doRefresh calls into
        // m_adapter.
        FindViews();
        m_adapter = new StocksAdapter();
        m_listView.setAdapter(m_adapter);
        // 整理列表数据
        sortDataList();
        // InitData runs after sorting, so the recorded original order is the sn order the user
        // sees.
        InitData();
        initPresenter();
    }

    /**
     * 整理自选股列表数据
     */
    public void sortDataList() {
        // Sorts by sn, highest first: sn values 15000, 30000, 20000 end up as 30000, 20000, 15000;
        // equal sn values compare as 0 and keep their previous relative order, since
        // Collections.sort is stable.
        Collections.sort(stocks, new Comparator<MyStockListItem>() {
            @Override
            public int compare(final MyStockListItem item1, final MyStockListItem item2) {
                return item1.getSn() > item2.getSn() ? -1 : item1.getSn() < item2.getSn() ? 1 : 0;
            }
        });
        // Every sort also redraws rows and reissues the alarm-list request through doRefresh.
        doRefresh();
    }

    private void initPresenter() {
        // The anonymous subclass handles server results: deleted items are mirrored in local
        // storage and the list, saved sort values are stored and re-sorted, and onDataEnd closes
        // the screen.
        stockNewPresenter = new IMyStockNewPresenter(this) {
            @Override
            public void onDelMyStockSuccess(String s, List<MyStockListItem> stocks, BaseResultWeb baseResultWeb) {
                super.onDelMyStockSuccess(s, stocks, baseResultWeb);
                // Each deleted item is removed from local storage, from the visible list by
                // database id, and its alarm is cleared for the alarm type derived from its stock
                // type.
                for (int i = 0; i < stocks.size(); i++) {
                    MyStockListItem stock = stocks.get(i);
                    LocalStockManagePresent.getDefault().deleteLocalStock(stock);
                    int index = OptionalStocksActivity.this.indexOf(stock.getId());
                    // If a returned id is not in the list, the method returns at once, so later
                    // items, the event post, the counter reset and the refresh are all skipped.
                    if (index == -1) {
                        return;
                    }
                    OptionalStocksActivity.this.stocks.remove(index);
                    AlarmUtils.deleteAlarm(getContext(), UserManager.getInstance().getUserId(), stock.getStockCode(),
                            PushUtils.getAlarmTypeFromStockType(stock.getStockType()));
                }
                // Other screens are told through the event bus only when the result carried at
                // least one item.
                if (stocks.size() > 0) {
                    EventBus.getDefault().post(new StockDelSuccess(stocks));
                }
                // All selected items were sent for deletion, so the counter goes back to 0 before
                // the label and button styling are redrawn.
                selCount = 0;
                OptionalStocksActivity.this.doRefresh();
                mDelText.setText("删除(" + selCount + ")");
                m_adapter.setDelState();
                OptionalStocksActivity.this.sendBroadcast(new Intent("JRJ_SELF_STOCK_CHANGED"));
                showToast("删除成功");
            }

            @Override
            public void onMystockSortSuccess(String s, List<MyStockListItem> stocks, BaseResultWeb baseResultWeb) {
                //排序成功 更新排序到本地
                for (int i = 0; i < stocks.size(); i++) {
                    // Each returned item is written to local storage with its sn, then the shown
                    // list is re-sorted by sn.
                    MyStockListItem stock = stocks.get(i);
                    LocalStockManagePresent.getDefault().updateLocalStock(stock);
                }
                OptionalStocksActivity.this.sortDataList();
            }

            @Override
            public void onDataEnd() {
                super.onDataEnd();
                // Closes the screen on any onDataEnd this presenter reports.
                OptionalStocksActivity.this.finish();
            }
        };
    }

    /**
     * Linear search by database id; returns the first matching index, or -1 for an empty list or
     * no match.
     */
    private int indexOf(long id) {
        for (int i = 0; i < stocks.size(); i++) {
            if (stocks.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on resume reissues the alarm-list request, so alarms set from goToAlarm show
        // on the bells when the user returns.
        doRefresh();
    }

    private void doRefresh() {
        // With no items left, setDelState restyles the select-all and delete controls from the
        // current counter.
        if (stocks.size() == 0) {
            m_adapter.setDelState();
        }
        m_adapter.notifyDataSetChanged();
        // The alarm response reaches handler, which only calls notifyDataSetChanged, so this
        // request does not repeat itself.
        initAlarmData();
    }

    private void FindViews() {

        m_listView = (ListViewInterceptor) findViewById(R.id.stocklist);
        // Drops from the interceptor list go to onDrop, which reorders through the adapter's move.
        m_listView.setDropListener(onDrop);
        m_listView.setAdapter(m_adapter);
        mDelText = (TextView) findViewById(R.id.deltext);
        mSelAllText = (TextView) findViewById(R.id.selalltext);
        mSelAllImage = (ImageView) findViewById(R.id.selall);
        mDelImage = (ImageView) findViewById(R.id.delimg);
        // The activity's own onClick handles the select-all and delete controls.
        mSelAllText.setOnClickListener(this);
        mSelAllImage.setOnClickListener(this);
        mDelImage.setOnClickListener(this);
        mDelText.setOnClickListener(this);
        mDelText.setText("删除(0)");
        mDelText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.shanchu), null, null, null);
        mDelBlock = findViewById(R.id.deleteblock);
    }

    private void InitData() {
        InitTitle();
        initStockOrder();
    }

    /**
     * Parsed alarm list from the presenter callback; handler copies it into mDataAlarming, which
     * isAlarming reads while rows are drawn.
     */
    private List<AlarmDataItem> mDataAlarmingTemp = null;
    private List<AlarmDataItem> mDataAlarming = null;
    private final static int ALARM_MAIN_MSG_REFRESH = 1;

    private void initAlarmData() {
        mIAlarmPresenter.requestAlarmList();
    }

    private IAlarmPresenter mIAlarmPresenter = new IAlarmPresenter(this) {
        @Override
        public void onAlarmList(String responseBodyStr) {
            mDataAlarmingTemp = AlarmDataItem.creatDataFromJSON(responseBodyStr);
            // A null parse result leaves the previous alarm state in place and sends no refresh.
            if (mDataAlarmingTemp != null) {
                // The swap and redraw are posted to handler, so the adapter data changes inside
                // handleMessage rather than in this callback.
                handler.sendEmptyMessage(ALARM_MAIN_MSG_REFRESH);
            }
        }
    };

    /**
     * Only onStockPriceEnd does work here, and it closes the screen.
     */
    private IMinChartPresenter mIMinChartPresenter = new IMinChartPresenter(this) {
        @Override
        public void onStockTradeMx(String s) {
        }

        @Override
        public void onStockPrice(String s) {
        }

        @Override
        public void onStockOrderSysn() {
        }

        @Override
        public void onStockPriceEnd() {
            OptionalStocksActivity.this.finish();
        }
    };


    private void InitTitle() {
        // The left title button becomes the Done action handled under R.id.title_left1 in onClick.
        titleLeft1.setText("完成");
        titleLeft1.setBackgroundDrawable(null);
        setTitle("自选股管理");
    }

    long groupId;

    private void localDelete() {
        // Stocks that were selected are removed from local storage, and the counter drops once for
        // each successful delete. The list is then reloaded for the current group.
        int len = stocks.size();
        for (int i = 0; i < len; i++) {
            if (stocks.get(i).isSelected()) {
                HqInterface.SecuritySyncItem.Builder b = HqInterface.SecuritySyncItem.newBuilder();
                MyStockListItem s = stocks.get(i);
                if (LocalStockManagePresent.getDefault().deleteLocalStock(stocks.get(i))) {
                    selCount--;
                }
            }
        }
        // Reloading from storage replaces the list object the adapter reads; callers run doRefresh
        // afterwards to redraw.
        stocks = LocalStockManagePresent.getDefault().getCurrentGroupStockList(UserManager.getInstance().getUserId());
        mSelAllImage.setImageResource(R.drawable.stockunsel);
        mDelText.setText("删除(0)");
    }

    private void batchDelMyStocks() {
        // Collects every selected item in list order and sends them in one server call; local
        // removal happens later in onDelMyStockSuccess.
        List<MyStockListItem> myStockListItems = new ArrayList<>();
        for (int i = 0; i < stocks.size(); i++) {
            if (stocks.get(i).isSelected()) {
                myStockListItems.add(stocks.get(i));
            }
        }
        stockNewPresenter.delFromMystock(UserManager.getInstance().getUserId(), myStockListItems);
    }

    private void doBatchDelete() {
        batchDelMyStocks();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left1_ly:
                // A tap on the title area is forwarded to the Done button so both run the same
                // branch.
                titleLeft1.performClick();
                break;
            case R.id.title_left1:
                hideSoftInput();
                // 标题栏完成按钮
                setResult(1);
                // With no pinned or dragged items the screen closes at once; otherwise only the
                // changed items, one per stock id, are sent to the server as the new order.
                Map<String, MyStockListItem> sortStep = m_adapter.getSortStep();
                if (sortStep.size() == 0) {
                    finish();
                } else {
                    stockNewPresenter.mystockSort(UserManager.getInstance().getUserId(), new ArrayList(sortStep.values()));
                }
                break;
            case R.id.selall:
            case R.id.selalltext:
                // 全选点击
                if (selCount == stocks.size()) {
                    // When everything is already selected the tap clears all, any other count
                    // selects all; with an empty list 0 equals 0, so it clears.
                    selCount = 0;
                    for (MyStockListItem s : stocks) {
                        s.setSelected(false);
                    }
                } else {
                    selCount = stocks.size();
                    for (MyStockListItem s : stocks) {
                        s.setSelected(true);
                    }
                }
                // setDelState picks the select-all image and delete styling from the new counter.
                m_adapter.setDelState();

                mDelText.setText("删除(" + selCount + ")");
                m_adapter.notifyDataSetChanged();
                break;
            case R.id.delimg:
            case R.id.deltext:
                // 删除按钮点击
                if (selCount != 0) {
                    // Nothing happens unless something is selected. Logged-in users delete on the
                    // server; otherwise items are removed from local storage and other screens are
                    // told through two broadcasts.
                    if (UserManager.getInstance().isLogin()) {
                        batchDelMyStocks();
                    } else {
                        localDelete();
                        doRefresh();
                        m_adapter.setDelState();
                        sendBroadcast(new Intent("JRJ_SELF_STOCK_CHANGED"));
                        showToast("自选股删除成功");
                        if (getContext() != null) {
                            getContext().sendBroadcast(new Intent("JRJ_stock_add_changed"));
                        }
                    }
                    PointLogManager.getInstance().addPointLog("click_zxg_sc", "0");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 后退事件完成
        setResult(1);
        finish();
    }

    /**
     * 原始股票列表顺序
     */
    private List<String> orignStr = new ArrayList();
    /**
     * 最新股票列表顺序
     */
    private List<String> newStr = new ArrayList();
    /**
     * Step1:初始化自选股列表、列表顺序
     */
    private void initStockOrder() {
        // Stock ids in the order shown after the first sort; isStockOrderChanged compares against
        // this snapshot.
        orignStr.clear();
        for (MyStockListItem stock : stocks) {
            orignStr.add(stock.getStockid());
        }
    }
    private void resetNewStockOrder() {
        // Captures the current order of stock ids as the other side of the comparison.
        newStr.clear();
        for (MyStockListItem stock : stocks) {
            newStr.add(stock.getStockid());
        }
    }
    /**
     * Scan positions are fields, so a second call to isStockOrderChanged resumes where the first
     * stopped unless they are reset.
     */
    private int orignIndex = 0;
    private int newIndex = 0;

    /**
     * Step2:判断列表是否发生顺序改变
     * 本地Challenge：
     * 1.本地如何重新排顺序如何能与和移动之前的顺序一致；
     * 2.如何高效判断两个自选股队列一致。
     */
    private boolean isStockOrderChanged() {
        // For each original id the scan walks newStr from newIndex until it finds it, and a match
        // at a different index means the order changed. Example: orig [A, B], new [B, A]: A vs B
        // differs so newIndex becomes 1, then A matches at index 1 while orignIndex is 0, so it
        // returns true.
        while (orignIndex < orignStr.size() && newIndex < newStr.size()) {
            // 获取基准点数据
            if (!orignStr.get(orignIndex).equals(newStr.get(newIndex))) {
                newIndex++;
                // If an original id is not found before the end, the scan moves to the next
                // original id and restarts newStr from 0.
                if (newIndex == newStr.size()) {
                    orignIndex++;
                    newIndex = 0;
                }
            } else if (orignIndex != newIndex) {
                return true;
            } else {
                orignIndex++;
                newIndex++;
            }
        }
        // Also reached when either list is empty or every id matched at the same index.
        return false;
    }


    private ListViewInterceptor.DropListener onDrop = new ListViewInterceptor.DropListener() {
        @Override
        public void drop(int from, int to) {
            // from and to are list positions from the interceptor; move turns them into a new sn
            // between the target neighbours.
            m_adapter.move(from, to);
            PointLogManager.getInstance().addPointLog("click_zxg_td", "0");
        }
    };

    /**
     * Holder pairing a selection flag with a stock record; the adapter here works on
     * MyStockListItem instead.
     */
    class MStock {
        boolean selected;
        StockInfo2 stock;

        private MStock() {
        }
    }

    /**
     * Rows read stocks directly; the adapter also handles clicks for each row's delete and
     * pin-to-top views, using the view's tag as the row position.
     */
    class StocksAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * Items whose sn changed by pin or drag, keyed by stock id so repeated moves of one stock
         * keep a single entry; the Done button sends its values.
         */
        private Map<String, MyStockListItem> sortStockidToItem = new HashMap<>();

        private StocksAdapter() {
        }

        public Map<String, MyStockListItem> getSortStep() {
            return sortStockidToItem;
        }

        @Override
        public int getCount() {
            return stocks.size();
        }

        @Override
        public MyStockListItem getItem(int position) {
            return stocks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, so ids change when rows are reordered.
            return position;
        }

        /**
         * Shows the selected image only when every row is selected and there is at least one row.
         */
        private void setSelAllState() {
            if (selCount == getCount() && selCount != 0) {
                mSelAllImage.setImageResource(R.drawable.stocksel);
            } else {
                mSelAllImage.setImageResource(R.drawable.stockunsel);
            }
        }

        /**
         * Same select-all rule as setSelAllState, plus delete styling: grey text, icon and
         * background when nothing is selected, red when anything is.
         */
        public void setDelState() {
            if (selCount == getCount() && selCount != 0) {
                mSelAllImage.setImageResource(R.drawable.stocksel);
            } else {
                mSelAllImage.setImageResource(R.drawable.stockunsel);
            }

            if (selCount == 0) {
                mDelText.setTextColor(0xFFa8adb1);
                mDelText.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.space_5));// 设置图片和text之间的间距
                mDelText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.shanchu), null, null, null);
                mDelBlock.setBackgroundResource(R.drawable.buttonshape_a8adb1);
                mDelImage.setImageResource(R.drawable.shanchu);
            } else {
                mDelText.setTextColor(0xfff24439);
                mDelText.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.space_5));// 设置图片和text之间的间距
                mDelText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.shanchusel), null, null, null);
                mDelBlock.setBackgroundResource(R.drawable.buttonshape_f24439);
                mDelImage.setImageResource(R.drawable.shanchusel);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; the code below resets tags, listeners and
            // images so nothing carries over from another position.
            if (convertView == null) {
                convertView = LayoutInflater.from(OptionalStocksActivity.this).inflate(
                        R.layout.item_manage_stocks, null);
            }
            // 置顶
            View move_upIV = convertView.findViewById(R.id.move_upIV);
            move_upIV.setOnClickListener(this);
            // The position tag is how the shared onClick finds the row for pin and delete.
            move_upIV.setTag(position);
            // 提醒
            View ringIV = convertView.findViewById(R.id.ringIV);
            // This adapter listener is replaced in the try block below by one that opens alarm
            // setup, unless an exception is thrown first.
            ringIV.setOnClickListener(this);
            ringIV.setTag(position);
            final ImageView movingIV = (ImageView) convertView.findViewById(R.id.movingIV);

            TextView deleteStockTv = (TextView) convertView.findViewById(R.id.deleteStockTv);
            deleteStockTv.setTag(position);
            deleteStockTv.setOnClickListener(this);
            TextView nametv = (TextView) convertView.findViewById(R.id.item_text_name);
            TextView codetv = (TextView) convertView.findViewById(R.id.item_text_code);
            final ImageView selectTV = (ImageView) convertView.findViewById(R.id.state);
            if (stocks.get(position).isSelected()) {
                selectTV.setBackgroundResource(R.drawable.stocksel);
            } else {
                selectTV.setBackgroundResource(R.drawable.stockunsel);
            }
            // The toggle reads the current flag and moves selCount by one either way, keeping the
            // counter equal to the number of selected items.
            selectTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isSeled = stocks.get(position).isSelected();
                    if (!isSeled) {
                        selectTV.setBackgroundResource(R.drawable.stocksel);
                        selCount++;
                    } else {
                        selectTV.setBackgroundResource(R.drawable.stockunsel);
                        selCount--;
                    }
                    getItem(position).setSelected(!isSeled);
                    mDelText.setText("删除(" + selCount + ")");
                    setSelAllState();
                    setDelState();
                }
            });

            convertView.findViewById(R.id.item_textplus);

            try {
                final MyStockListItem stk = getItem(position);
                // 判断是否有预警
                if (isAlarming(PushUtils.getAlarmTypeFromStockType(stk.getStockType()), stk.getStockCode())) {
                    // The ringing icon shows when the alarm list holds an entry with this stock's
                    // code and the alarm type derived from its stock type.
                    ringIV.setBackgroundResource(R.drawable.ring_s);
                } else {
                    ringIV.setBackgroundResource(R.drawable.ring_selector);
                }
                ringIV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PointLogManager.getInstance().addPointLog("click_zxg_gjyj", "0");
                        goToAlarm(stk);

                    }
                });
                codetv.setText(stk.getStockCode());
                nametv.setText(stk.getStockName());

                // The bell shows only for stock types starting with s or i; other types hide it.
                if (stk.getStockType().startsWith("s") || stk.getStockType().startsWith("i")) {
                    ringIV.setVisibility(View.VISIBLE);
                } else {
                    ringIV.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any failure while binding data is printed and the partly bound row is still
                // returned.
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * 顶置
         */
        public void toTop(int index) {
            // Out-of-range indexes are ignored. The new sn is the next multiple of 10000 above the
            // current maximum: max 25000 gives (2 + 1) * 10000 = 30000, and max 30000 gives 40000.
            if (index < stocks.size()) {
                MyStockListItem stock = stocks.get(index);
                // 获取当前最大sn
                int maxSn = Integer.MIN_VALUE;
                for (MyStockListItem aStock : stocks) {
                    maxSn = aStock.getSn() > maxSn ? aStock.getSn() : maxSn;
                }
                // Nothing changes if the stock already holds the top sn and sits at index 0; a tie
                // for the top sn at another index still moves it up.
                if (stock.getSn() < maxSn || stock.getSn() == maxSn && index != 0) {
                    stock.setSn((maxSn / 10000 + 1) * 10000);
                    LocalStockManagePresent.getDefault().updateLocalStock(stock);
                    sortStockidToItem.put(stock.getStockid(), stock);
                    sortDataList();
                }
            }
        }

        /**
         * 移动stock
         */
        public void move(int frompPos, int topos) {
            // Equal or out-of-range positions are ignored.
            if (frompPos != topos && frompPos < stocks.size() && topos < stocks.size()) {
                MyStockListItem stock = stocks.get(frompPos);
                // The moved item still occupies frompPos, so a downward target is shifted by one
                // to name the row it should land above.
                topos = topos > frompPos ? topos + 1 : topos;
                // A drop at the top uses the same next-multiple-of-10000 rule as toTop.
                if (topos == 0) {
                    // 获取当前最大sn
                    int maxSn = Integer.MIN_VALUE;
                    for (MyStockListItem aStock : stocks) {
                        maxSn = aStock.getSn() > maxSn ? aStock.getSn() : maxSn;
                    }
                    if (stock.getSn() != maxSn) {
                        stock.setSn((maxSn / 10000 + 1) * 10000);
                        LocalStockManagePresent.getDefault().updateLocalStock(stock);
                        sortStockidToItem.put(stock.getStockid(), stock);
                        sortDataList();
                    }
                } else if(topos >= stocks.size()) {
                    // A drop past the end gives one less than the last item's sn, e.g. last sn
                    // 10000 gives 9999.
                    int sn = stocks.get(stocks.size() - 1).getSn() - 1;
                    if (stock.getSn() != sn) {
                        stock.setSn(sn);
                        LocalStockManagePresent.getDefault().updateLocalStock(stock);
                        sortStockidToItem.put(stock.getStockid(), stock);
                        sortDataList();
                    }
                } else {
                    // Otherwise the sn is the integer mean of the rows at topos and topos - 1.
                    // Example: sn values 30000, 20000, 10000 and a drag from 0 to 1: topos becomes
                    // 2, the neighbours are 10000 and 20000, the sn is 15000, and after sorting
                    // the item sits at index 1.
                    int fromSn = stocks.get(topos).getSn();
                    int toSn = stocks.get(topos - 1).getSn();
                    int sn = (fromSn + toSn) / 2;
                    // Neighbours such as 10001 and 10000 give a mean of 10000, equal to one of
                    // them, and the stable sort then keeps their previous relative order.
                    if (stock.getSn() != sn) {
                        stock.setSn(sn);
                        LocalStockManagePresent.getDefault().updateLocalStock(stock);
                        sortStockidToItem.put(stock.getStockid(), stock);
                        sortDataList();
                    }
                }
            }
        }

        /**
         * 是否在预警
         */
        private boolean isAlarming(String stype, String stockCode) {
            // False when no alarm list has arrived yet; otherwise both type and code must match
            // one entry.
            if (mDataAlarming != null) {
                for (AlarmDataItem alarmStock : mDataAlarming) {
                    if (alarmStock.getAlarmStype().equals(stype) && alarmStock.getAlarmStockCode().equals(stockCode)) {
                        return true;
                    }
                }
            }
            return false;
        }

        private void delMyStock(HqInterface.SecuritySyncItem stockItem) {
            // The item is sent as protocol buffer bytes, and the response is parsed as an
            // HqPackage whose return code is checked.
            StreamRequest request = new StreamRequest(9, "http://quotes.example/mystock/delete",
                    stockItem.toByteArray(), new RequestHandlerListener<byte[]>(getContext()) {

                @Override
                public void onStart(Request request) {
                    super.onStart(request);
                }

                @Override
                public void onSuccess(String hashCode, byte[] datas) {
                    try {
                        HqInterface.HqPackage hqPackage = HqInterface.HqPackage.parseFrom(datas);
                        if (hqPackage.getRetCode() == HqInterface.RetCode.NoError) {

                        } else {

                        }
                    } catch (Exception e) {
                        // A response that fails to parse is only printed.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String hashCode, int errorNo, String errorMsg, Object localData) {
                    super.onFailure(hashCode, errorNo, errorMsg, localData);
                }

                @Override
                public void onEnd(Request request) {
                    super.onEnd(request);
                }

            });
            send(request);

        }

        public void onClick(View v) {
            if (v.getId() == R.id.deleteStockTv) {
                // Any revealed row delete button is hidden before the row is removed.
                m_listView.hideDelBtnIm();

                try {
                    final int index = (Integer) v.getTag();
                    MyStockListItem stock = stocks.get(index);
                    HqInterface.SecuritySyncItem.Builder b = HqInterface.SecuritySyncItem.newBuilder();
                    b.setSecurityCode(stock.getStockCode());
                    // Only cn.sh and cn.sz map to a market type; other markets leave it unset on
                    // the builder.
                    if (stock.getMrkt().equals("cn.sh")) {
                        b.setMarketType(HqInterface.MarketType.SH);
                    } else if (stock.getMrkt().equals("cn.sz")) {
                        b.setMarketType(HqInterface.MarketType.SZ);
                    }
                    // 将type string对应成server的值
                    b.setSecurityType(CommonUtils.convertToSecurityType(stock.getStockType()));

                    delMyStock(b.build());

                    // The stock id is kept because the item leaves the list next and its read
                    // record is deleted by that id.
                    String id = stock.getStockid();
                    stocks.remove(index);
                    m_adapter.notifyDataSetChanged();
                    boolean ret = ReadRecordManager.getInstance().deleteRecord(id);
                    ReadRecordManager.getInstance().close();

                    // Logged-in users go through doSyncMyStock; otherwise success is reported if
                    // either the local delete or the read-record delete returned true.
                    if (UserManager.getInstance().isLogin()) {
                        doSyncMyStock(stock.getMrkt(), stock.getStockCode());
                    } else {
                        ret = LocalStockManagePresent.getDefault().deleteLocalStock(stock) || ret;
                        if (ret) {
                            showToast("自选股删除成功");
                            if (getContext() != null) {
                                getContext().sendBroadcast(new Intent("JRJ_stock_add_changed"));
                            }
                        } else {
                            showToast("自选股删除失败");
                        }
                    }
                } catch (Exception e) {
                }
            } else if (v.getId() == R.id.ringIV) {

            } else if (v.getId() == R.id.move_upIV) {
                try {
                    int index = (Integer) v.getTag();
                    // toTop saves the new sn and re-sorts and redraws the list.
                    m_adapter.toTop(index);
                    PointLogManager.getInstance().addPointLog("click_zxg_zd", "0");
                } catch (Exception e) {
                }
            }
        }
    }

    public void requestDeleteData(final String[] stockcodes) {
    }

    private void requestData(String[] stockcodes) {

    }


    /**
     * The stock's name, code, market and type go in the extras so the alarm page, or the login
     * page forwarded to it, knows which stock to set up.
     */
    private void goToAlarm(MyStockListItem stockItem) {
        Intent intent = new Intent(OptionalStocksActivity.this,
                AlarmSetUpAcivity.class);
        Bundle b = new Bundle();
        b.putString("stockName", stockItem.getStockName());
        b.putString("stockCode", stockItem.getStockCode());
        b.putString("sMarket", stockItem.getMrkt());
        b.putString("sType", stockItem.getStockType());
        intent.putExtras(b);

        // Logged-in users go straight to alarm setup; others get a dialog offering login.
        if (UserManager.getInstance().isLogin()) {
            // 已登录，打开预警设置页面
            PointLogManager.getInstance().addPointLog("click_zxg_tb", "0");
            startActivity(intent);
        } else {
            // 没登录，需要登录一下
            CustomDialog.Builder tBuilder = new CustomDialog.Builder(
                    OptionalStocksActivity.this);
            tBuilder.setTitle("提示");
            tBuilder.setMessage("预警服务需要登录后才可以使用哦");
            tBuilder.setPositiveButton("登录",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PointLogManager.getInstance().addPointLog("click_zxg_tb", "0");
                            dialogInterface.dismiss();
                            // The same intent, extras included, is retargeted to the login page,
                            // with the alarm setup class name passed as the page to open after
                            // login.
                            intent.setClass(OptionalStocksActivity.this,
                                    NewLoginActivity.class);
                            intent.putExtra("BUNDLE_PARAM_TARGET_ACTIVITY",
                                    AlarmSetUpAcivity.class.getName());
                            startActivity(intent);
                        }
                    });
            tBuilder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            tBuilder.create().show();
        }
    }

    private FavoriteSyncManager myStockSync;
    private int requestListId;

    /**
     * Creates the sync manager once and registers this activity as its listener, whose events
     * arrive in OnAction.
     */
    private void doSyncMyStock(String market, String code) {
        if (myStockSync == null) {
            myStockSync = new FavoriteSyncManager(OptionalStocksActivity.this);
            myStockSync.setListener(OptionalStocksActivity.this);
        }
        int type;
        // cn.sh maps to type 1 and every other market to 2; the add/delete flag on the code is
        // then set to 2.
        if (market.equals("cn.sh")) {
            type = 1;
        } else {
            type = 2;
        }
        StockCode sc = new StockCode(code, (byte) type);
        sc.setAddDeleteFlag((byte) 2);
    }

    private int requestDeleteId;
    @Override
    public void OnAction(int id, Object datas) {
        // Action ids 2000 and 2001 become SyncHandler messages 1 and 0.
        if (id == 2000) {
            SyncHandler.sendEmptyMessage(1);
        } else if (id == 2001) {
            SyncHandler.sendEmptyMessage(0);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler SyncHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 消息处理器
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case ALARM_MAIN_MSG_REFRESH:
                    // Copying the parsed list here makes rows drawn after this point show the new
                    // alarm state.
                    mDataAlarming = mDataAlarmingTemp;
                    m_adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
