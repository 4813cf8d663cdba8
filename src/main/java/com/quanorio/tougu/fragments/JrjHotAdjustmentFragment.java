/*
 * Shows a ranked list of hot stocks for one operation type and lets the user open a quote, open a
 * diagnosis or add a stock to a watch list. The operation type travels in the fragment arguments
 * from newInst to every fetch made by onLoad or pull-to-refresh. Results come back through the
 * hot-stock presenter to addRefreshStockList, which keeps only stocks the local stock dictionary
 * knows and carries over earlier quote data. It then registers the items for quote refreshing
 * under a fresh key and fills the adapter. Adding a stock goes through the server presenter when
 * logged in and through the local store otherwise.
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
import com.quanorio.tougu.net.result.stock.HotAdjustStockResult;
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

import unnamed.HotStockItem;
import unnamed.LocalStockManager;
import unnamed.RequestPresenter;
import unnamed.StockBoard;
import unnamed.StockInfo3;
import unnamed.UserManager;

public class JrjHotAdjustmentFragment extends QuotesRefreshingFragment {

    /**
     * Keeps its own backing list. setData copies into it, so changes to the caller's list are not
     * seen until setData is called again. Rows cast every entry to HotStockItem, so only such
     * items may be passed in.
     */
    public static class AdjStockListAdapter extends BaseAdapter {

        /**
         * Handed to every ViewHolder so a row's add action can call the server-side add, whose
         * success is handled by the fragment's presenter.
         */
        private IMyStockNewPresenter stockPresenter;

        /**
         * Holds one row's views. Its click handler reads the row's HotStockItem from the tag of
         * the clicked view, which getView sets on all three clickable views.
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
            @Bind(R.id.layout_root)
            RelativeLayout layoutRoot;
            @Bind(R.id.layout_divider)
            LinearLayout layoutDivider;
            private IMyStockNewPresenter stockPresenter;

            ViewHolder(View view, IMyStockNewPresenter mPresenter) {
                ButterKnife.bind(this, view);
                this.stockPresenter = mPresenter;
            }

            @OnClick({R.id.layout_root, R.id.tv_zhengu, R.id.tv_add_stock})
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.layout_root:
                        // The tag is rewritten on every getView, so a recycled row acts on
                        // whichever stock it currently shows.
                        HotStockItem entity = (HotStockItem) view.getTag();
                        QuotationActivity.launch(view.getContext(), entity.getStockName(), entity.getStockCode(), null, "s");
                        break;
                    case R.id.tv_zhengu:
                        HotStockItem data = (HotStockItem) view.getTag();
                        DiagnoseStockActivity.GO(view.getContext(), data.getStockCode(), data.getStockName());
                        break;
                    case R.id.tv_add_stock:
                        HotStockItem item = (HotStockItem) view.getTag();
                        // Logged-in users add into a group. Guests add straight into the local
                        // store under the local user id.
                        if (UserManager.getInstance().isLogin()) {
                            StockListByGroupResult.StockItem stockItem = new StockListByGroupResult.StockItem();
                            stockItem.setUserid(UserManager.getInstance().getUserId());
                            stockItem.setStockid(item.getStockId());
                            stockItem.setStockCode(item.getStockCode());
                            stockItem.setStockName(item.getStockName());
                            stockItem.setMrkt(item.getMarketId());
                            stockItem.setStockType(item.getStockType());
                            stockItem.setSourceTitle("行情");

                            // A one-element list, because both the group picker and the conversion
                            // loop below take lists.
                            ArrayList<StockListByGroupResult.StockItem> stockItems = new ArrayList<>();
                            stockItems.add(stockItem);
                            MyStockCombination currentGroup = LocalStockManagePresent.
                                    getDefault().getCurrentLocalGroup(UserManager.getInstance().getUserId());

                            // With a single local group the stock is added directly, otherwise the user picks a group
                            if (currentGroup != null && LocalStockManagePresent.getDefault()
                                    .getLocalGroupCount(UserManager.getInstance()
                                            .getUserId()) == 1) {
                                // Turns each StockItem into a MyStockListItem bound to the current
                                // group's id. With the single input this yields exactly one entry.
                                List<MyStockListItem> myStockListItems = new ArrayList<MyStockListItem>();
                                for (final StockListByGroupResult.StockItem groupItem : stockItems) {
                                    MyStockListItem myStockListItem = new MyStockListItem(
                                            groupItem.getUserid(), currentGroup.getGroupid(), groupItem
                                            .getStockid());
                                    myStockListItem.setRefreshData(groupItem.getStockCode(), groupItem
                                                    .getStockName(), groupItem.getMrkt(),
                                            groupItem.getStockType());
                                    myStockListItem.setSourceTitle(groupItem.getSourceTitle());
                                    myStockListItem.setSourceLink(groupItem.getSourceLink());
                                    myStockListItems.add(myStockListItem);
                                }
                                // On success, the fragment's onAddMyStockSuccess stores the
                                // server-assigned ids locally and broadcasts the change.
                                this.stockPresenter.addToMystock(UserManager.getInstance().
                                        getUserId(), myStockListItems, String.valueOf(currentGroup.getGroupid
                                        ()), false);
                            } else {
                                // Also taken when no current local group is found or the group
                                // count is anything other than one, so the user picks the target
                                // group in the picker.
                                OptionalStockGroupActivity
                                        .gotoStockGroupActivity(view.getContext(), 1, stockItems, false);
                            }
                        } else {
                            // Guest adds use group 0 and the proxy's local user id.
                            MyStockListItem myStockListItem = new MyStockListItem(LocalStockProxy
                                    .LOCAL_USERID, 0L,
                                    item.getStockId());
                            myStockListItem.setRefreshData(item.getStockCode(), item.getStockName(), item
                                    .getMarketId(), item
                                    .getStockType());

                            // The toast and both broadcasts happen only when the local store
                            // returns true. A false return gives no feedback.
                            if (LocalStockManagePresent.getDefault()
                                    .addStockToLocal(myStockListItem)) {
                                Toast.makeText(view.getContext(), "添加成功", Toast.LENGTH_SHORT).show();
                                // Two notifications go out: a normal broadcast that other
                                // receivers in the system can get, and a local one limited to this
                                // process.
                                view.getContext().sendBroadcast(new Intent("JRJ_SELF_STOCK_CHANGED"));
                                LocalBroadcastManager.getInstance(view.getContext())
                                        .sendBroadcast(new Intent
                                                ("JRJ_SELF_STOCK_ADDED"));
                            }
                        }
                        break;
                }
            }
        }

        /**
         * Never null, because setData clears and copies into it rather than replacing it.
         */
        private List<StockBoard.StockItem2> myStockList = new ArrayList<>();
        private Context context;


        public AdjStockListAdapter(Context context, IMyStockNewPresenter mPresenter) {
            this.context = context;
            this.stockPresenter = mPresenter;
        }

        public int getCount() {
            return myStockList.size();
        }

        public Object getItem(int i) {
            return myStockList.get(i);
        }

        /**
         * Ids are positions, so they are not stable across setData calls.
         */
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses convertView when given, reading its holder from the tag, then rebinds every field
         * for position i. A recycled row therefore never shows stale text, colors or tags.
         */
        public View getView(final int i, View view, final ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.jrj_item_hstock_sel, viewGroup, false);
                viewHolder = new ViewHolder(view, this.stockPresenter);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Only the last row hides its divider. With one item, that single row is both first
            // and last.
            if (i + 1 == getCount()) {
                viewHolder.layoutDivider.setVisibility(View.GONE);
            } else {
                viewHolder.layoutDivider.setVisibility(View.VISIBLE);
            }
            HotStockItem item = (HotStockItem) getItem(i);
            // Ranks are 1-based: position 0 shows "1.", position 9 shows "10.". Locale.US keeps
            // the digits ASCII whatever the device locale.
            viewHolder.tvOrder.setText(String.format(Locale.US, "%d.", i + 1));

            // The first three ranks are highlighted
            if (i + 1 <= 3) {
                viewHolder.tvOrder.setTextColor(0xFFE72D54);
            } else {
                viewHolder.tvOrder.setTextColor(0xFF999999);
            }
            viewHolder.tvStockname.setText(item.getStockName());
            viewHolder.tvStockcode.setText(item.getStockCode());
            // Price and change ratio read the quote data attached to the item and share its price
            // color. When the refreshing listener calls notifyDataSetChanged, this code reruns and
            // shows the newer values.
            viewHolder.tvStockprice.setText(item.getRefreshingData().getPriceStr());
            viewHolder.tvStockprice.setTextColor(item.getRefreshingData().getPriceColor());
            viewHolder.tvStockzf.setText(item.getRefreshingData().getPriceChangeRatioStr());
            viewHolder.tvStockzf.setTextColor(item.getRefreshingData().getPriceColor());

            // Tags the clickable views with the item so onClick knows which stock was tapped.
            viewHolder.tvZhengu.setTag(item);
            viewHolder.tvAddStock.setTag(item);
            viewHolder.layoutRoot.setTag(item);

            return view;
        }

        /**
         * A null argument empties the list. Always notifies, even when the contents are unchanged.
         */
        public void setData(List<StockBoard.StockItem2> myStockList) {
            this.myStockList.clear();
            if (myStockList != null)
                this.myStockList.addAll(myStockList);
            notifyDataSetChanged();
        }

    }

    /**
     * Set in onCreateView and set back to null by unbind in onDestroyView, so callbacks that can
     * arrive after the view is gone check it for null.
     */
    @Bind(R.id.list)
    XListView list;

    private static final String TAG = JrjHotAdjustmentFragment.class.getName();

    private static final String BUNDLE_PARAM_OPTYPE = "BUNDLE_PARAM_OPTYPE";

    /**
     * Maps a stock id to the item last shown for it. A new result reuses the earlier quote data
     * from this map, and each update prunes it to the latest result.
     */
    private Map<String, StockBoard.StockItem2> refreshingStockItemMap = new HashMap<String, StockBoard.StockItem2>();

    private QuotesRefreshingFragment.OnRefreshingListener onRefreshingListener;

    /**
     * Key of the latest refresh registration. Quote results carrying any other key are ignored.
     */
    private long currentRefreshingKey = 0;

    /**
     * Handles successful server adds started from a row's add button.
     */
    private IMyStockNewPresenter stockPresenter = new IMyStockNewPresenter(JrjHotAdjustmentFragment.this) {
        @Override
        public void onAddMyStockSuccess(String userId, List<MyStockListItem> myStockListItems, String
                groupId, final StockAddResult result, boolean isFromLocal) {
            super.onAddMyStockSuccess(userId, myStockListItems, groupId, result, isFromLocal);
            showToast("添加成功");
            // When the add came from local data, the local copy of that group is cleared before
            // the returned entries are stored.
            if (isFromLocal) {
                LocalStockManagePresent.getDefault().clearLocalGroupStocks(userId, groupId);
            }
            // Indexes the server's answer by stock id so each submitted item can be matched. A
            // null data list leaves the map empty, and then nothing is stored locally.
            Map<String, StockAddResult.DataItem> stockMap = new HashMap<String, StockAddResult.DataItem>();
            List<StockAddResult.DataItem> dataItemList = result.getData();
            if (dataItemList != null) {
                for (StockAddResult.DataItem dataItem : dataItemList) {
                    stockMap.put(dataItem.getStockid(), dataItem);
                }
            }
            // Only items the server echoed back are saved locally, with the server's mystock id as
            // their id. groupId must parse as a long, or Long.valueOf throws.
            for (MyStockListItem myStockListItem : myStockListItems) {
                if (stockMap.containsKey(myStockListItem.getStockid())) {
                    myStockListItem.setId(stockMap.get(myStockListItem.getStockid
                            ()).getMystockid());
                    myStockListItem.setUserid(userId);
                    myStockListItem.setGroupid(Long.valueOf(groupId));
                    LocalStockManagePresent.getDefault()
                            .addStockToLocal(myStockListItem);
                }
            }
            // Syncs groups first, then sends the same pair of broadcasts as the guest path.
            SyncManager.getInstance().syncGroups(UserManager.getInstance().getUserId(), false);
            getContext().sendBroadcast(new Intent("JRJ_SELF_STOCK_CHANGED"));
            LocalBroadcastManager.getInstance(getContext())
                    .sendBroadcast(new Intent("JRJ_SELF_STOCK_ADDED"));
        }
    };


    /**
     * Created in initViews, so it is null until the view exists.
     */
    private AdjStockListAdapter myStockAdapter;

    /**
     * Receives hot-stock results. onHotAdjustEnd stops the pull-to-refresh indicator and checks
     * list for null because the view may already be unbound.
     */
    private IHotStockPresenter iHotStockPresenter = new IHotStockPresenter(this) {
        @Override
        public void onHotAdjustSuccess(HotAdjustStockResult data) {
            addRefreshStockList(data.getData());
        }

        @Override
        public void onHotAdjustEnd() {
            if (list != null) {
                list.stopRefresh();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view provides content, a container into which the list layout is inflated.
        // Binding must follow the inflate so R.id.list can be found, and initViews must follow
        // binding because it uses list.
        View itemView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.simple_fragment_list, content, true);
        ButterKnife.bind(this, itemView);
        initViews();
        return itemView;
    }

    private void initViews() {
        hideTitle();
        myStockAdapter = new AdjStockListAdapter(getContext(), this.stockPresenter);
        // Zero divider height because each row draws its own divider view.
        list.setDividerHeight(0);
        list.setAdapter(myStockAdapter);
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Reads the operation type stored by newInst. With no arguments no request is
                // sent.
                Bundle args = getArguments();
                if (args != null) {
                    iHotStockPresenter.hotAdjustStock(RequestPresenter.LoadMode.PULL_TO_REFRESH, args
                            .getInt(BUNDLE_PARAM_OPTYPE));
                }
            }

            @Override
            public void onLoadMore() {

            }
        });

    }

    @Override
    public void onLoad() {
        Bundle args = getArguments();
        if (args != null) {
            // Same request as the list's onRefresh, differing only in the load mode.
            iHotStockPresenter.hotAdjustStock(RequestPresenter.LoadMode.FIRST_LOAD, getArguments()
                    .getInt(BUNDLE_PARAM_OPTYPE));
        }
    }

    public void onResume() {
        super.onResume();
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Sets list to null, so late presenter callbacks see null instead of a detached view.
        ButterKnife.unbind(this);
    }

    /**
     * Example: the previous list held stocks A and B, and the new result holds B and C, both known
     * to the local dictionary. The map ends with B, keeping B's old quote data, and a fresh C; A
     * is removed, and the adapter shows B then C in result order. Stocks missing from the
     * dictionary are skipped entirely, so they neither appear nor keep a map entry.
     */
    private void addRefreshStockList(List<HotAdjustStockResult.StockItem> resultList) {
        List<StockBoard.StockItem2> stockItemList = new ArrayList<>();


        Set<String> adjStockIds = new HashSet<>();
        for (HotAdjustStockResult.StockItem tempItem : resultList) {

            // The dictionary entry is attached to the result item before wrapping it, and only
            // then is the id counted as kept.
            StockInfo3 dicOutStockinfo = LocalStockManager.getInstance().getLocalStockById(tempItem.getStockid());
            if (dicOutStockinfo != null) {
                tempItem.setDicStockInfoItem(dicOutStockinfo);
                adjStockIds.add(tempItem.getStockid());

                HotStockItem tempHotItem = new HotStockItem(tempItem);

                // Keep the last quote data of a stock that was already shown
                StockBoard.StockItem2 prevStockItem = refreshingStockItemMap.get(tempItem.getStockid());
                if (prevStockItem != null) {
                    tempHotItem.setRefreshingData(prevStockItem.getRefreshingData());
                }
                refreshingStockItemMap.put(tempItem.getStockid(), tempHotItem);
                stockItemList.add(tempHotItem);
            }
        }

        // Removes entries for stocks absent from this result. The iterator's remove allows removal
        // during the traversal.
        Iterator<Map.Entry<String, StockBoard.StockItem2>> iterator = refreshingStockItemMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, StockBoard.StockItem2> entry = iterator.next();
            if (!adjStockIds.contains(entry.getKey())) {
                iterator.remove();
            }
        }


        // Created once and reused, so every registration shares this listener and relies on the
        // key check to ignore old results.
        if (this.onRefreshingListener == null) {
            this.onRefreshingListener = new OnRefreshingListener() {
                @Override
                public void onQuotesResult(long key, StockBoard data) {
                    if (currentRefreshingKey == key) {
                        myStockAdapter.notifyDataSetChanged();
                    }
                }
            };
        }

        // A new millisecond timestamp marks this registration, so a callback for an earlier key no
        // longer triggers a redraw.
        currentRefreshingKey = System.currentTimeMillis();
        // Registers the new list under the key and listener before the adapter shows it.
        addRefreshingStockList(currentRefreshingKey, stockItemList, onRefreshingListener);
        // The adapter exists only after initViews. A result arriving earlier still updates the map
        // and the registration.
        if (myStockAdapter != null) {
            myStockAdapter.setData(stockItemList);
        }
    }

    /**
     * Stores the operation type in the arguments. A fragment built without this factory has no
     * arguments, so onLoad and pull-to-refresh send no request.
     */
    public static JrjHotAdjustmentFragment newInst(int optype) {
        JrjHotAdjustmentFragment fragment = new JrjHotAdjustmentFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_PARAM_OPTYPE, optype);
        fragment.setArguments(args);
        return fragment;
    }
}
