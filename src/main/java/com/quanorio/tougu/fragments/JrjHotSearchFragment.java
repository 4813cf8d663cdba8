/*
 * Shows a ranked list of hot-searched stocks with live quotes, from which a row opens a quote
 * screen, opens a diagnosis screen or adds the stock to the user's list. The hot-stock presenter
 * fetches on first load and on pull-to-refresh; addRefreshStockList keeps stocks known to
 * LocalStockManager, carries over earlier quote data, registers the rows for quote refreshing
 * under a new key and gives them to the adapter. Row clicks reach ViewHolder.onClick. A server add
 * reported to stockPresenter is stored locally with the returned ids, then a group sync and two
 * broadcasts follow.
 */
package com.quanorio.tougu.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.diagnosestock.activity.DiagnoseStockActivity;
import com.quanorio.tougu.module.optionalstock.activity.OptionalStockGroupActivity;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.net.result.newstock.StockAddResult;
import com.quanorio.tougu.net.result.newstock.StockListByGroupResult;
import com.quanorio.tougu.net.result.stock.HotSearchStockResult;
import com.quanorio.tougu.presenter.IHotStockPresenter;
import com.quanorio.tougu.presenter.IMyStockNewPresenter;
import com.quanorio.tougu.stock.SyncManager;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.stock.local.LocalStockProxy;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import unnamed.LocalStockManager;
import unnamed.QuotesStockItem;
import unnamed.RequestPresenter.LoadMode;
import unnamed.StockBoard;
import unnamed.StockBoard.StockItem2;
import unnamed.StockInfo3;
import unnamed.UserManager;

/**
 * 股票选择
 */
public class JrjHotSearchFragment extends QuotesRefreshingFragment {

    private static final String TAG = JrjHotSearchFragment.class.getName();
    private static final String BUNDLE_PARAM_URL = "BUNDLE_PARAM_URL";
    @Bind(R.id.list)
    XListView list;
    @Bind(R.id.empty)
    View emptyView;
    private HotStockListAdapter myStockAdapter;
    private OnRefreshingListener onRefreshingListener;
    /**
     * Quote rows by stock id from the latest result; read again on the next result so a stock that
     * stays in the list keeps its last quote until fresh data arrives.
     */
    private Map<String, StockItem2> refreshingStockItemMap = new HashMap<String, StockItem2>();
    /**
     * Key of the most recent refresh registration; quote results carrying an older key are ignored
     * by the listener.
     */
    private long currentRefreshingKey = 0;
    //获取热搜股票
    private IHotStockPresenter iHotStockPresenter = new IHotStockPresenter(this) {
        @Override
        public void onHotSearchSuccess(HotSearchStockResult result) {
            addRefreshStockList(result.getWebHotStcokHq());
        }

        @Override
        public void onHotSearchEnd() {
            // The request can end after onDestroyView, when unbind has already set list to null.
            if (list != null) {
                list.stopRefresh();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class builds the outer view; the list layout is inflated into its content
        // container and attached at once.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.simple_fragment_list, content, true);
        // Binding against the whole view finds the list and empty view inside content; it must run
        // before initViews, which uses both fields.
        ButterKnife.bind(this, v);
        initViews();
        return v;
    }

    private void initViews() {
        hideTitle();
        // stockPresenter is set by its field initializer during construction, so it is ready here
        // even though it is declared further down.
        myStockAdapter = new HotStockListAdapter(getContext(), stockPresenter);
        list.setDividerHeight(0);
        // With no rows the list shows emptyView instead, for example when no hot stock matched a
        // local stock.
        list.setEmptyView(emptyView);
        list.setAdapter(myStockAdapter);

        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                iHotStockPresenter.hotSearchStock(LoadMode.PULL_TO_REFRESH);
            }

            // Only pull-to-refresh is handled; loading more does nothing.
            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public void onLoad() {
        // The first load uses FIRST_LOAD, whereas a pull uses PULL_TO_REFRESH; both end in
        // onHotSearchSuccess and onHotSearchEnd above.
        iHotStockPresenter.hotSearchStock(LoadMode.FIRST_LOAD);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding here nulls list and emptyView until the next onCreateView binds them again.
        ButterKnife.unbind(this);
    }

    /**
     * Builds the displayed rows from a hot-search result and keeps refreshingStockItemMap in step
     * with them. Example: previous rows A and B, new result B and C where C has no local stock
     * info; the rows become just B, B keeps its earlier quote data, and A is dropped from the map.
     */
    private void addRefreshStockList(List<HotSearchStockResult.StockItem> stockList) {
        List<StockItem2> refreshingStockItemList = new ArrayList<>();
        Set<String> foundKeys = new HashSet<>();

        // Stocks missing from LocalStockManager are skipped entirely, so the shown order is the
        // result order minus those.
        for (HotSearchStockResult.StockItem stockItem : stockList) {
            StockInfo3 local = LocalStockManager.getInstance().getLocalStockById(stockItem.getId());
            if (local != null) {
                stockItem.setDicStockInfoItem(local);

                //标记
                foundKeys.add(stockItem.getId());

                // A new row object is made each time, so earlier quote data is copied over rather
                // than the old object reused.
                QuotesStockItem quotesItem = new QuotesStockItem(stockItem);

                // If an id repeats within one result, the second row copies data from the first
                // row's freshly stored entry.
                StockItem2 refreshingStockItem = refreshingStockItemMap.get(stockItem.getId());
                if (refreshingStockItem != null) {
                    quotesItem.setRefreshingData(refreshingStockItem.getRefreshingData());
                }

                refreshingStockItemMap.put(stockItem.getId(), quotesItem);

                refreshingStockItemList.add(quotesItem);

            }
        }


        //清理非法数据
        Iterator<Map.Entry<String, StockItem2>> iterator = refreshingStockItemMap.entrySet().iterator();
        // Entries for stocks no longer in the result are removed, so the map holds exactly this
        // result's rows.
        while (iterator.hasNext()) {
            Map.Entry<String, StockItem2> next = iterator.next();
            if (!foundKeys.contains(next.getKey())) {
                iterator.remove();
            }
        }

        // The listener is made once and reused; it redraws only when the key it receives matches
        // the latest one.
        if (onRefreshingListener == null) {
            onRefreshingListener = new OnRefreshingListener() {
                @Override
                public void onQuotesResult(long key, StockBoard stockBoard) {
                    if (currentRefreshingKey == key) {
                        myStockAdapter.notifyDataSetChanged();
                    }
                }
            };
        }

        // A fresh key per call makes quote results still arriving for an earlier list fail the key
        // check in the listener.
        currentRefreshingKey = System.currentTimeMillis();
        addRefreshingStockList(currentRefreshingKey, refreshingStockItemList, onRefreshingListener);

        // Skipped when initViews has not created the adapter yet.
        if (myStockAdapter != null) {
            myStockAdapter.setData(refreshingStockItemList);
        }
    }


    /**
     * Stores url in the arguments under BUNDLE_PARAM_URL; fragment arguments survive recreation by
     * the framework.
     */
    public static JrjHotSearchFragment newInst(String url) {
        JrjHotSearchFragment instance = new JrjHotSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_PARAM_URL, url);
        instance.setArguments(bundle);
        return instance;
    }

    //用于处理股票上框,自选股关联
    private IMyStockNewPresenter stockPresenter = new IMyStockNewPresenter(this) {

        // Called after a server add succeeds. When isChooseOneGroup is true the group's local
        // stocks are cleared first, so the local copy is rebuilt from this add. Each local item
        // whose stock id the server returned gets the server's mystockid, the user and the group,
        // and is stored locally; items the server did not return are not stored. groupId must
        // parse as a long.
        @Override
        public void onAddMyStockSuccess(String userId, final List<MyStockListItem> localSelfChooseStockList, String groupId, StockAddResult result, boolean isChooseOneGroup) {
            super.onAddMyStockSuccess(userId, localSelfChooseStockList, groupId, result, isChooseOneGroup);
            showToast("添加成功");
            if (isChooseOneGroup) {

                LocalStockManagePresent.getDefault().clearLocalGroupStocks(userId, groupId);
            }

            //同步
            Map<String, StockAddResult.DataItem> serverAddedMap = new HashMap<>();
            List<StockAddResult.DataItem> serverAddedList = result.getData();
            if (serverAddedList != null) {
                for (StockAddResult.DataItem item : serverAddedList) {
                    // A repeated stock id in the server data keeps the last item.
                    serverAddedMap.put(item.getStockid(), item);
                }
            }
            for (MyStockListItem localStockItem : localSelfChooseStockList) {
                if (serverAddedMap.containsKey(localStockItem.getStockid())) {
                    localStockItem.setId(serverAddedMap.get(localStockItem.getStockid()).getMystockid());
                    localStockItem.setUserid(userId);
                    localStockItem.setGroupid(Long.valueOf(groupId));
                    LocalStockManagePresent.getDefault().addStockToLocal(localStockItem);
                }
            }
            //开始同步
            SyncManager.getInstance().syncGroups(UserManager.getInstance().getUserId(), false);

            // A global broadcast and a local broadcast both announce the change; the logged-out
            // add path in ViewHolder.onClick sends the same pair.
            getContext().sendBroadcast(new Intent("JRJ_SELF_STOCK_CHANGED"));
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("JRJ_SELF_STOCK_ADDED"));
        }


    };

    /**
     * Plain list adapter over StockItem2 rows; getView casts each row to QuotesStockItem, which
     * holds because addRefreshStockList supplies only those.
     */
    public static class HotStockListAdapter extends BaseAdapter {
        private Context context;
        private List<StockItem2> myStockList = new ArrayList<>();
        private IMyStockNewPresenter stockPresenter;

        public HotStockListAdapter(Context context, IMyStockNewPresenter presenter) {
            this.context = context;
            this.stockPresenter = presenter;
        }

        @Override
        public int getCount() {
            return myStockList.size();
        }

        @Override
        public Object getItem(int position) {
            return myStockList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change whenever the data is replaced.
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Views are recycled: a new row is inflated with its holder stored as the tag,
            // otherwise the holder is read back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.jrj_item_hstock_sel, parent, false);
                holder = new ViewHolder(convertView, stockPresenter);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The divider is hidden under the last row only; with 5 rows, position 4 hides it.
            if (position + 1 == getCount()) {
                holder.layoutDivider.setVisibility(View.GONE);
            } else {
                holder.layoutDivider.setVisibility(View.VISIBLE);
            }

            final QuotesStockItem item = (QuotesStockItem) getItem(position);
            // Numbers start at 1; Locale.US keeps the digits ASCII whatever the device locale.
            holder.tvOrder.setText(String.format(Locale.US, "%d.", position + 1));
            // The first three rows (positions 0 to 2) get a highlight colour, the rest another
            // colour.
            if (position + 1 <= 3) {
                holder.tvOrder.setTextColor(0xffe72d54);
            } else {
                holder.tvOrder.setTextColor(0xff999999);
            }
            holder.tvStockname.setText(item.getStockName());
            holder.tvStockcode.setText(item.getStockCode());
            // Price and change ratio both come from the row's refreshing data and share its price
            // colour.
            holder.tvStockprice.setText(item.getRefreshingData().getPriceStr());
            holder.tvStockprice.setTextColor(item.getRefreshingData().getPriceColor());
            //涨幅
            holder.tvStockzf.setText(item.getRefreshingData().getPriceChangeRatioStr());
            holder.tvStockzf.setTextColor(item.getRefreshingData().getPriceColor());

            // The item is stored on each clickable view because the holder is reused across
            // positions; onClick reads it back from the tag.
            holder.tvZhengu.setTag(item);
            holder.tvAddStock.setTag(item);
            holder.layoutRoot.setTag(item);
            return convertView;
        }

        /**
         * Holds one row's views; its click handler also runs the add-to-list flow, using the
         * presenter passed in from the fragment.
         */
        static class ViewHolder {
            @Bind(R.id.tv_order)
            TextView tvOrder;
            @Bind(R.id.tv_stockname)
            TextView tvStockname;
            @Bind(R.id.tv_stockcode)
            TextView tvStockcode;
            @Bind(R.id.tv_stockprice)
            TextView tvStockprice;
            @Bind(R.id.tv_stockzf)
            TextView tvStockzf;
            @Bind(R.id.tv_zhengu)
            TextView tvZhengu;
            @Bind(R.id.tv_add_stock)
            TextView tvAddStock;
            private IMyStockNewPresenter stockPresenter;
            @Bind(R.id.layout_root)
            RelativeLayout layoutRoot;
            @Bind(R.id.layout_divider)
            LinearLayout layoutDivider;

            ViewHolder(View view, IMyStockNewPresenter newPresenter) {
                ButterKnife.bind(this, view);
                stockPresenter = newPresenter;
            }

            @OnClick({R.id.tv_zhengu, R.id.tv_add_stock, R.id.layout_root})
            public void onClick(View v) {
                QuotesStockItem stockItem;
                // All three clickable views share this handler and are told apart by id; each case
                // reads the row item that getView set as the tag.
                switch (v.getId()) {
                    case R.id.layout_root:
                        stockItem = (QuotesStockItem) v.getTag();
                        QuotationActivity.launch(
                                v.getContext(),
                                stockItem.getStockName(),
                                stockItem.getStockCode(),
                                null,
                                "s");
                        break;
                    case R.id.tv_zhengu:
                        stockItem = (QuotesStockItem) v.getTag();
                        // The diagnosis screen takes code before name, the opposite order from the
                        // quote screen above.
                        DiagnoseStockActivity.GO(v.getContext(),
                                stockItem.getStockCode(),
                                stockItem.getStockName()
                        );
                        break;
                    case R.id.tv_add_stock:

                        stockItem = (QuotesStockItem) v.getTag();
                        //添加自选
                        if (UserManager.getInstance().isLogin()) {
                            // Logged in: the stock is described as a server-side list item so that
                            // either add path below can use it.
                            StockListByGroupResult.StockItem dicItem = new StockListByGroupResult.StockItem();
                            dicItem.setUserid(UserManager.getInstance().getUserId());
                            dicItem.setStockid(stockItem.getStockId());
                            dicItem.setStockCode(stockItem.getStockCode());
                            dicItem.setStockName(stockItem.getStockName());
                            dicItem.setMrkt(stockItem.getMarketId());
                            dicItem.setStockType(stockItem.getStockType());
                            dicItem.setSourceTitle("行情");

                            final ArrayList<StockListByGroupResult.StockItem> shoulbeAddStockList = new ArrayList<>();
                            shoulbeAddStockList.add(dicItem);

                            //先判断只有一个分组的情况
                            MyStockCombination localGroup = LocalStockManagePresent.getDefault().getCurrentLocalGroup(UserManager.getInstance().getUserId());
                            // Exactly one local group: add straight to it through the presenter
                            // with isChooseOneGroup false, so its existing local stocks are kept;
                            // with no current group or a group count other than one, the group
                            // picker opens with the list instead.
                            if (localGroup != null && LocalStockManagePresent.getDefault().getLocalGroupCount(UserManager.getInstance().getUserId()) == 1) {
                                //只有一个分组时,直接添加到该分组
                                List<MyStockListItem> localSelfChooseStockList = new ArrayList<>();
                                for (StockListByGroupResult.StockItem item : shoulbeAddStockList) {
                                    MyStockListItem chooseItem2 = new MyStockListItem(item.getUserid(), localGroup.getGroupid(), item.getStockid());
                                    chooseItem2.setRefreshData(item.getStockCode(), item.getStockName(), item.getMrkt(), item.getStockType());
                                    chooseItem2.setSourceTitle(item.getSourceTitle());
                                    chooseItem2.setSourceLink(item.getSourceLink());
                                    localSelfChooseStockList.add(chooseItem2);
                                }
                                stockPresenter.addToMystock(UserManager.getInstance().getUserId(), localSelfChooseStockList, String.valueOf(localGroup.getGroupid()), false);

                            } else {
                                OptionalStockGroupActivity.gotoStockGroupActivity(v.getContext(), 1, shoulbeAddStockList, false);
                            }
                        } else {
                            //本地添加
                            MyStockListItem localSelfChooseStock = new MyStockListItem(LocalStockProxy.LOCAL_USERID, 0L, stockItem.getStockId());
                            localSelfChooseStock.setRefreshData(stockItem.getStockCode(),
                                    stockItem.getStockName(),
                                    stockItem.getMarketId(), stockItem.getStockType()
                            );
                            // Logged out: the item built above uses LOCAL_USERID and group 0, and
                            // the toast and both broadcasts follow only when addStockToLocal
                            // returns true.
                            if (LocalStockManagePresent.getDefault().addStockToLocal(localSelfChooseStock)) {
                                Toast.makeText(v.getContext(), "添加成功", Toast.LENGTH_SHORT).show();
                                v.getContext().sendBroadcast(new Intent("JRJ_SELF_STOCK_CHANGED"));
                                LocalBroadcastManager.getInstance(v.getContext()).
                                        sendBroadcast(new Intent("JRJ_SELF_STOCK_ADDED"));
                            }
                        }
                        break;
                }

            }
        }

        /**
         * Copies the given rows into the adapter's own list, so later changes to the caller's list
         * are not shown; null leaves the list empty. Redraws right away.
         */
        public void setData(List<StockItem2> refreshingStockItemList) {
            myStockList.clear();
            if (refreshingStockItemList != null) {
                myStockList.addAll(refreshingStockItemList);
            }
            notifyDataSetChanged();

        }
    }
}
