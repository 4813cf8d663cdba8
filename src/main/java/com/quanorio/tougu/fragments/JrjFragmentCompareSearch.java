/*
 * Lets the user pick two to five stocks or portfolios and opens the comparison screen with them.
 * On load it asks the presenter for the full market list, and the callback copies that list into
 * allStocks. Typing filters allStocks into the search adapter and appends keyword results from the
 * stock dictionary. Tapping a search hit adds it to the compare adapter and selects it, while
 * tapping a compare row toggles it. Both paths go through toggleSelection, which keeps
 * selectedStocks and selectedIdMap in step; rows read selectedIdMap to draw their icon, and
 * onCompare reads selectedStocks.
 */
package com.quanorio.tougu.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.StockCompareActivity;
import com.quanorio.tougu.net.result.newstock.MarketStockListResult;
import com.quanorio.tougu.presenter.IMyStockNewPresenter;
import com.quanorio.tougu.utils.MyStockDicUtils;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.BaseFragment;
import unnamed.StockInfo3;
import unnamed.StringUtils;
import unnamed.UserManager;

public class JrjFragmentCompareSearch extends BaseFragment {

    @Bind(R.id.StockInput)
    EditText StockInput;

    @Bind(R.id.MyinputText)
    LinearLayout MyinputText;

    @Bind(R.id.clearEditTextTv)
    TextView clearEditTextTv;

    @Bind(R.id.xlistview)
    XListView xlistview;

    @Bind(R.id.bt_do_compare)
    Button btDoCompare;

    @Bind(R.id.searchlistview)
    XListView searchlistview;

    private int maxSelected = 5;// 最多只能选择5只股票

    private StockAdapter compareAdapter;// 用于显示选择的比较列表

    private ArrayList<StockInfo3> selectedStocks = new ArrayList<StockInfo3>();// 已选择的股票，用于提交给比较页面

    private Map<String, StockInfo3> selectedIdMap = new HashMap<String, StockInfo3>();// 已选股票的id map,用于快速比较

    private StockAdapter searchAdapter;// 根据搜索条件得到的列表结果

    private List<StockInfo3> allStocks = new ArrayList<StockInfo3>();// 系统所有市场股票

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated into the base class's content container before binding, because
        // ButterKnife looks the views up under rootview and they must already be attached there.
        inflater.inflate(R.layout.jrj_fragment_compare_search, content, true);
        ButterKnife.bind(this, rootview);

        initViews();
        return rootview;
    }

    @Override
    protected void onLoad() {
        // This only starts the request. Until onMarketStockListSuccess fills allStocks, typed
        // searches find only dictionary results.
        stockListCallback.marketStockList(UserManager.getInstance().getUserId(), true);
    }

    private void initViews() {

        hideTitle();

        // 创建比较列表
        compareAdapter = new StockAdapter(getHostContext(), false);

        xlistview.setPullRefreshEnable(false);
        xlistview.setOverScrollMode(XListView.OVER_SCROLL_NEVER);
        xlistview.setAdapter(compareAdapter);
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping here only changes selection: the row stays in compareAdapter even when
                // deselected, and the refresh redraws its icon from selectedIdMap.
                StockInfo3 si = (StockInfo3) parent.getItemAtPosition(position);
                toggleSelection(si);// 切换该股票的选择状态
                compareAdapter.notifyDataSetChanged();
            }
        });

        // 创建搜索列表
        searchAdapter = new StockAdapter(getHostContext(), true);
        searchlistview.setPullRefreshEnable(false);
        searchlistview.setOverScrollMode(XListView.OVER_SCROLL_NEVER);
        searchlistview.setAdapter(searchAdapter);
        searchlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StockInfo3 si = (StockInfo3) parent.getItemAtPosition(position);
                if (si != null) {
                    // When the stock id is already listed, addItem with andSelect true does not
                    // add the row again but still toggles selection, so tapping a hit that is
                    // already selected deselects it.
                    compareAdapter.addItem(si, true);// 添加已选股票
                }
                // Clearing the text runs afterTextChanged with an empty string, which hides the
                // search list; its old items stay until the next non-empty input.
                StockInput.setText(null);
            }
        });

        StockInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(s.toString())) {
                    searchlistview.setVisibility(View.GONE);
                } else {
                    searchlistview.setVisibility(View.VISIBLE);
                }

                String keyCode = s.toString();

                if (!StringUtils.isEmpty(keyCode)) {
                    // The adapter's live list is cleared directly without a notify; the addItem
                    // and replaceItems calls below send the notify.
                    searchAdapter.getItems().clear();

                    // 过滤所有符合条件的元素
                    for (StockInfo3 stockInfo : allStocks) {
                        // The exact keyword 组合 admits every item of type zh, which then skips the
                        // field checks below.
                        if (keyCode.equals("组合") && "zh".equals(stockInfo.getStocktype())) {
                            // 输入“组合”时显示所有组合
                            searchAdapter.addItem(stockInfo, false);
                            continue;
                        }
                        // A stock is admitted if any one of its id, pinyin, name or code contains
                        // the key. Pinyin is compared against the upper-cased key, so typing pa
                        // matches a stored pinyin containing PA. The id is read without a null
                        // check, so every stock must have one.
                        if (stockInfo.getStockid().contains(keyCode)
                                // 本地拼音检索
                                || (stockInfo.getPinyin() != null && stockInfo.getPinyin().contains(keyCode.toUpperCase()))
                                // 汉字字符串包含检查
                                || (stockInfo.getStockname() != null && stockInfo.getStockname().contains(keyCode))
                                // 代码包含检查
                                || (stockInfo.getStockcode() != null && stockInfo.getStockcode().contains(keyCode))) {
                            searchAdapter.addItem(stockInfo, false);
                        }
                    }

                    // 追加搜索引擎的结果
                    List<StockInfo3> list = MyStockDicUtils.getInst().searchStockInfoByKeyword(s.toString());
                    // Dictionary results are appended as they are after the local matches, without
                    // the id check that addItem performs.
                    searchAdapter.replaceItems(list, false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    @OnClick(R.id.bt_do_compare)
    public void onCompare() {
        // With fewer than two selections, a toast asks for at least two stocks or portfolios and
        // no screen opens.
        if (selectedStocks.size() < 2) {
            MyApplication.getInstance().showToast("至少选择两个股票或组合");
        } else {

            ArrayList<MarketStockListResult.StockItem> compares = new ArrayList<MarketStockListResult.StockItem>();
            // toggleSelection already caps the list at maxSelected, so the min is a second bound.
            // Each selected StockInfo3 is copied, in selection order, into the StockItem type that
            // the comparison activity takes.
            for (int i = 0, size = Math.min(selectedStocks.size(), maxSelected); i < size; i++) {
                StockInfo3 stockInfo3 = selectedStocks.get(i);
                MarketStockListResult.StockItem si = new MarketStockListResult.StockItem();
                si.setId(stockInfo3.getStockid());
                si.setChipy(stockInfo3.getPinyin());
                si.setName(stockInfo3.getStockname());
                si.setStockCode(stockInfo3.getStockcode());
                si.setType(stockInfo3.getStocktype());
                compares.add(si);
            }

            StockCompareActivity.start(getHostContext(), compares);
        }
    }

    private synchronized void toggleSelection(StockInfo3 si) {
        if (si != null) {
            // Selection is keyed by stock id, so two StockInfo3 objects with the same id count as
            // one selection.
            if (selectedIdMap.containsKey(si.getStockid())) {
                // already selected, do remove
                selectedIdMap.remove(si.getStockid());
                // Every list entry with that id is removed, not just the first.
                for (Iterator i = selectedStocks.iterator(); i.hasNext(); ) {
                    StockInfo3 stockInfo3 = (StockInfo3) i.next();
                    if (stockInfo3.getStockid().equals(si.getStockid())) {
                        i.remove();
                    }
                }
            } else {
                selectedStocks.add(si);// 选择该只股票
                selectedIdMap.put(si.getStockid(), si);// 添加到查询列表
                // Selection works as a first-in, first-out window: with five selected, choosing a
                // sixth makes the size 6, and the oldest choice at index 0 is dropped from both
                // the list and the map.
                if (selectedStocks.size() > maxSelected) {
                    // 大于最大比较容量，则取出第一个元素
                    StockInfo3 first = selectedStocks.remove(0);
                    selectedIdMap.remove(first.getStockid());
                }
            }
        }
    }

    /**
     * 清空搜索输入栏。
     * <p/>
     * 返回真表示输入栏已被清空，返回假表示输入栏原本为空。
     *
     * @return 是否清空了输入栏
     */
    public boolean clearSearchInput() {
        boolean isClear = false;
        if (!StringUtils.isEmpty(StockInput.getText().toString())) {
            // Setting null text also fires the text watcher, which hides the search list.
            StockInput.setText(null);
            isClear = true;
        }
        return isClear;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields after the view is gone; the adapters and the selection
        // state stay on the fragment.
        ButterKnife.unbind(this);
    }

    // 查询回调
    public IMyStockNewPresenter stockListCallback = new IMyStockNewPresenter(this) {

        @Override
        public void onMarketStockListSuccess(String key, boolean c, MarketStockListResult result) {

            // A null result or null data leaves the previous allStocks untouched; otherwise the
            // list is rebuilt from scratch.
            if (result != null && result.getData() != null) {
                allStocks.clear();

                for (MarketStockListResult.StockItem si : result.getData()) {
                    // Only id, code, name, type and pinyin are carried over; the other constructor
                    // arguments get zero or null.
                    StockInfo3 stockInfo = new StockInfo3(si.getId(), si.getStockCode(), si.getName(),
                            si.getType(), 0, null, si.getChipy(), 0);
                    allStocks.add(stockInfo);
                }
            }
        }
    };

    /**
     * Holds one row's views so getView binds them once per inflated row and reuses them through
     * the row's tag.
     */
    static class ViewHolder {

        @Bind(R.id.item_root)
        LinearLayout itemRoot;

        @Bind(R.id.rb_stockname)
        TextView tvStockname;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Used for both the compare list and the search list; both instances read the fragment's
     * selectedIdMap, so a selection change appears in either list once that adapter is notified.
     */
    public class StockAdapter extends BaseAdapter {
        private List<StockInfo3> items = new ArrayList();
        private Context context;
        private boolean searchMode;

        public StockAdapter(Context context, boolean searchMode) {
            this.context = context;
            this.searchMode = searchMode;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change whenever items are cleared or reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            View row = null;
            if (convertView == null) {
                // A new row is inflated only when no recycled view is offered; otherwise its
                // holder comes back from the tag set here.
                row = LayoutInflater.from(context).inflate(R.layout.item_stock_compare, null);
                holder = new ViewHolder(row);
                row.setTag(holder);
            } else {
                row = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            StockInfo3 item = (StockInfo3) getItem(position);
            if (item != null) {
                // For portfolios of type zh, the name goes into the mystock_compare_item format
                // string and is rendered as HTML; other stocks show the plain name.
                if ("zh".equals(item.getStocktype())) {
                    holder.tvStockname.setText(
                            Html.fromHtml(String.format(context.getString(R.string.mystock_compare_item), item.getStockname())));
                } else {
                    holder.tvStockname.setText(item.getStockname());
                }

                // 设置选择状态
                if (selectedIdMap.containsKey(item.getStockid())) {
                    holder.tvStockname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jrj_group_open, 0, 0, 0);
                } else {
                    holder.tvStockname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jrj_group_private, 0, 0, 0);
                }

            }
            return row;
        }

        /**
         * With beforeClear false, data is appended to the current items; a null list only triggers
         * a refresh.
         */
        public void replaceItems(List<StockInfo3> data, boolean beforeClear) {
            if (beforeClear) {
                items.clear();
            }

            if (data != null) {
                items.addAll(data);
            }

            notifyDataSetChanged();
        }

        /**
         * Returns the adapter's own list, so callers that change it must notify the adapter
         * themselves.
         */
        public List<StockInfo3> getItems() {
            return items;
        }

        public void addItem(StockInfo3 item, boolean andSelect) {
            if (item != null) {
                boolean isExist = false;
                // Duplicates are found by a linear scan on stock id, so each id appears at most
                // once among items added this way.
                for (StockInfo3 si : items) {
                    if (si.getStockid().equals(item.getStockid())) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    // add new one
                    items.add(item);
                }

                if (andSelect) {
                    toggleSelection(item);// 选择该只股票
                }
                // Notifies even when the item already existed, so that a selection toggle is
                // redrawn.
                notifyDataSetChanged();
            }
        }
    }


}
