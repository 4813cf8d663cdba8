/*
 * Lets the user find a stock through a text field or an on-screen code keyboard. Before any query
 * it shows either the filtered search history or the user's own stocks, and it shows search
 * results once updateView reports them. initView builds the views and keyboard, then initData
 * reads the launch type, picks a SearchType and filter, and fills stockRecoder, the list the
 * adapter displays. Picking an entry records it in local history, reports a search count over the
 * network, then opens a quotation screen or returns the stock to the caller, depending on type.
 * clearListHandler and updateView swap between history and results, and a receiver registered in
 * onAttach refreshes the list when the self-stock broadcast arrives.
 */
package com.quanorio.tougu.module.search.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.views.InputDelayRespondEditText;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.AppOper;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.dialog.CustomDialog;
import com.quanorio.myviews.keyboard.ChangeCodeLayout;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.BaseResultCodeInteger;
import com.quanorio.trade.base.TradeStock;

import java.util.Vector;

import unnamed.DeviceInfo;
import unnamed.JrjVolleyNet;
import unnamed.JsonRequest;
import unnamed.LocalStockManager;
import unnamed.MyStockHolder;
import unnamed.SearchUrls;
import unnamed.StockFilter;
import unnamed.StockInfo2;
import unnamed.StockSearchAdapter;

public class StockSearchFragment extends BaseSearchFragment implements AdapterView.OnItemClickListener, AppOper {


    /**
     * Extras keys: BUNDLE_STOCK carries the chosen stock object in the result intent, and
     * BUNDLE_TYPE carries the launch mode that initData reads.
     */
    public static final String BUNDLE_STOCK = "stock";
    public static final String BUNDLE_TYPE = "type";
    /**
     * 查询股票
     */
    public static final int TYPE_ADD_STOCK = 0;        //添加自选股
    public static final int TYPE_SELECT = 1;        //选择
    public static final int TYPE_EXT_SELECT = 2;    //交易选股
    public static final int TYPE_FUND_REDEMPTION_SELECT = 3;    //基金赎回专用
    public static final int TYPE_FROM_LIVE = 4;    //直播选股

    /**
     * Keeps TYPE_SELECT only when no extras bundle is given; when a bundle lacks the key, initData
     * falls back to TYPE_ADD_STOCK instead.
     */
    private int type = TYPE_SELECT;
    private LinearLayout mKeyboardLayout;
    private ChangeCodeLayout mChangeCodeLayout = null;
    private StockSearchAdapter mStockResultAdapter;
    private TextView mLableSearch;
    private ListView mResultListView;
    /**
     * Set true while history is shown and false while the my-stock list or search results are
     * shown; it is passed to the adapter whenever the list source changes.
     */
    private boolean isSearchResult = false;

    /**
     * Holds the filtered local search history plus, when it is non-empty, a trailing sentinel
     * entry whose stid is "clearHis"; stockRecoder gets a clone, so clearing one list leaves the
     * other untouched.
     */
    private Vector<StockInfo2> mStocksHistory = new Vector<StockInfo2>();
    /**
     * Serves both as the extras key for prefilled text and as the value written into the inputs
     * when keyboard code 8 arrives.
     */
    public static final String USER_INPUT = "";

    private RelativeLayout emptyView;
    private TextView searchResultText;
    private InnerReceiver innerReceiver;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered on the host activity so the list refreshes when the self-stock change
        // broadcast fires; onDetach unregisters it.
        innerReceiver = new InnerReceiver();
        IntentFilter intentFilter = new IntentFilter("JRJ_SELF_STOCK_CHANGED");
        activity.registerReceiver(innerReceiver, intentFilter);
    }

    @Override
    public synchronized void onDetach() {
        super.onDetach();
        // Skipped when the fragment has no activity any more, since there is nothing to unregister
        // from.
        if (innerReceiver != null && getActivity() != null)
            getActivity().unregisterReceiver(innerReceiver);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        // After the base class handles the click, the title's left button also hides the soft
        // keyboard.
        if (id == R.id.title_left1) {
            hideSoftInput();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        hideSoftInput();
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container) {
        mLayoutView = inflater.inflate(R.layout.fragment_stocksearch, container, false);
        mClearView = (TextView) mLayoutView.findViewById(R.id.clearEditTextTv);
        mEditText = (InputDelayRespondEditText) mLayoutView.findViewById(R.id.StockInput);
        mEditText.setFocusable(true);
        // Focuses the field and opens the system keyboard at once, so typing can start without a
        // tap.
        mEditText.requestFocus();
        showSoftInput(mEditText);
        emptyView = (RelativeLayout) mLayoutView.findViewById(R.id.rl_empty);
        searchResultText = (TextView) mLayoutView.findViewById(R.id.tv_show_text_title);
        setTitle("查询股票");
        setContent(mLayoutView);

        mLableSearch = (TextView) mLayoutView.findViewById(R.id.searchLableTv);


        //创建虚拟键盘布局
        mChangeCodeLayout = new ChangeCodeLayout(mContext, getScreenW(), getScreenH() * 40 / 100, getScreenH() * 2 / 100);
        // The custom keyboard built just above gets the full screen width, 40 percent of the
        // height and a 2 percent value, using integer division; on a 1920-pixel-tall screen these
        // come to 768 and 38.
        mKeyboardLayout = (LinearLayout) mLayoutView.findViewById(R.id.inqu_keyboard);
        mKeyboardLayout.setVisibility(View.GONE);
        // Consumes every touch on the keyboard area, so taps between keys do not fall through to
        // the list underneath.
        mKeyboardLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Key presses come back through OnAction with update type 8, which routes them to
        // doKeyBoardAction.
        mChangeCodeLayout.setListener(this);
        mChangeCodeLayout.setLinearLayout(mKeyboardLayout);
        mChangeCodeLayout.setShow(true);

        mResultListView = (ListView) mLayoutView.findViewById(R.id.inqu_ListView_Stock_LookUp);
        mResultListView.setOnItemClickListener(this);
        mResultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven scroll hides the custom keyboard; fling and idle states
                // leave it as it is.
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    if (null != mKeyboardLayout && mKeyboardLayout.getVisibility() == View.VISIBLE) {
                        mKeyboardLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the keyboard path with code 8, so the clear button resets the keyboard
                // buffer and the text field together.
                OnAction(8, 8);
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getExtra();
        if (null != bundle) {
            // The TYPE_ADD_STOCK default applies only when a bundle exists but has no type key.
            type = bundle.getInt(BUNDLE_TYPE, TYPE_ADD_STOCK);
        }
        mStockResultAdapter = new StockSearchAdapter(mContext);
        mStockResultAdapter.setActivity(mActivity);
        mStockResultAdapter.setType(type);
        mStockResultAdapter.setMyStocks(myStockVec);
        // The adapter routes its own requests through this fragment's send, so they go through the
        // fragment's request handling.
        mStockResultAdapter.setNetCallBack(new StockSearchAdapter.NetCallBack() {
            @Override
            public void requestNet(Request rq) {
                send(rq);
            }
        });
        // This first check runs before stockRecoder is set for this launch; the later call, after
        // the adapter is attached, reflects the real list.
        checkEmpty(true);
        int sdk = android.os.Build.VERSION.SDK_INT;
        // Maps each launch type to a SearchType, which in turn picks the filter in
        // getFilterSearchTypeStocks. Only the two trade types turn on auto-complete confirm, and
        // those are the types onStockAutoCompleteConfirm returns a result for.
        if (type == TYPE_ADD_STOCK) {
            setCurrentSearchType(SearchType.self_select_stock);
        } else if (type == TYPE_EXT_SELECT) {
            setCurrentSearchType(SearchType.trade);
            setSupportStockAutoCompleteConfirm(true);
        } else if (type == TYPE_FUND_REDEMPTION_SELECT) {
            setCurrentSearchType(SearchType.trade_fund_redemption);
            setSupportStockAutoCompleteConfirm(true);
        } else if (type == TYPE_SELECT) {
            setCurrentSearchType(SearchType.simulator_trade);
        }else if(type == TYPE_FROM_LIVE){
            setCurrentSearchType(SearchType.stock_from_live);
        }
        // Every defined type passes this test, so the my-stock label is reached only for a type
        // value outside the constants.
        if (type == TYPE_ADD_STOCK || type == TYPE_EXT_SELECT || type == TYPE_SELECT || type == TYPE_FUND_REDEMPTION_SELECT || type == TYPE_FROM_LIVE) {
            mLableSearch.setText(getString(R.string.txt_search_history));
            LocalStockManager.getInstance().initSearchHistory();
        } else {
            mLableSearch.setText(getString(R.string.txt_my_stock));
        }
        // TYPE_FROM_LIVE is not in this list, so live mode starts from a copy of
        // MyStockHolder.myStockVec rather than from history.
        if (type == TYPE_ADD_STOCK || type == TYPE_EXT_SELECT || type == TYPE_SELECT || type == TYPE_FUND_REDEMPTION_SELECT) {
            updateHis();
            isSearchResult = true;
            // Cloned so that later clears of stockRecoder do not empty mStocksHistory, and the
            // other way round.
            stockRecoder = (Vector<StockInfo2>) mStocksHistory
                    .clone();
        } else {
            isSearchResult = false;
            mStockResultAdapter.setIsSearchResult(isSearchResult);
            stockRecoder = (Vector<StockInfo2>) MyStockHolder.myStockVec
                    .clone();
        }

        mStockResultAdapter.setIsSearchResult(isSearchResult);
        mStockResultAdapter.setStockRecoder(stockRecoder);
        mResultListView.setAdapter(mStockResultAdapter);
        // Search stays marked unavailable until updateView case 1 reports results.
        mChangeCodeLayout.setSearchAvilable(false);
        checkEmpty(true);
        if (null != bundle) {
            // Reads the optional prefilled query; the caret is then moved to the end so further
            // keys append to it.
            String user_input = bundle.getString(USER_INPUT);
            if (!TextUtils.isEmpty(user_input)) {
                mEditText.setText(user_input);
                Editable etext = mEditText.getText();
                if (etext instanceof Spannable) {
                    Spannable spanText = etext;
                    Selection.setSelection(spanText, spanText.length());
                }
            }
        }
    }

    @Override
    public void OnAction(int updataType, Object data) {
        // Only update type 8 is handled; any other update type is ignored.
        if (updataType == 8) {
            doKeyBoardAction(data);
        }
    }

    private void doKeyBoardAction(Object data) {

        // data must be an Integer, or the cast throws ClassCastException.
        int tye = ((Integer) data).intValue();
        String stockcode = null;
        switch (tye) {
            // Codes 999 and 2, like the default branch, copy the keyboard's buffer into the edit
            // text and place the caret after it.
            case 999:
            case 2:
                stockcode = mChangeCodeLayout.getMessage();
                mEditText.setText(stockcode);
                mEditText.setSelection(stockcode.length());
                break;
            case 8:
                // Writes USER_INPUT into both the keyboard buffer and the text field, keeping the
                // two in step.
                mChangeCodeLayout.setMessage(USER_INPUT);
                mEditText.setText(USER_INPUT);
                mEditText.setSelection(USER_INPUT.length());
                break;
            case 5:
                // Code 5 only hides the keyboard container and leaves the text as it is.
                if (null != mKeyboardLayout) {
                    mKeyboardLayout.setVisibility(View.GONE);
                }
                break;
            case 15:
                // Code 15 acts as a tap on position 0 and picks the first listed entry; with an
                // empty list nothing happens, because onItemClick checks the size.
                onItemClick(null, null, 0, 0);
                break;
            // Code 6 is deliberately a no-op, so it does not reach the default sync.
            case 6:
                break;
            default:
                // 其余按键把键盘输入同步到输入框
                stockcode = mChangeCodeLayout.getMessage();
                mEditText.setText(stockcode);
                mEditText.setSelection(stockcode.length());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is checked against stockRecoder, not the adapter, so an index past the end
        // of the list is ignored.
        if (null != stockRecoder && position < stockRecoder.size()) {
            StockInfo2 stockInfo = stockRecoder.elementAt(position);
            // Tapping the sentinel added by updateHis asks for confirmation to wipe the history
            // instead of selecting a stock.
            if ("clearHis".equals(stockInfo.getStid())) {
                showAlert();
            } else {
                // Every mode first records the stock in history and sends the counter request;
                // only after that does the mode decide between opening a quote and returning a
                // result.
                addToHis(stockInfo);
                doRequestStockCounter(stockInfo);
                if (type == TYPE_ADD_STOCK) {
                    QuotationActivity.launch(mContext, stockInfo.getStockName(), stockInfo.getStockCode(), stockInfo.getMarketID(), stockInfo.getType());
                } else if (type == TYPE_SELECT) {
                    Intent it = new Intent();
                    it.putExtra("stockCode", stockInfo.getStockCode());
                    it.putExtra("stockName", stockInfo.getStockName());
                    // Strips the "cn." prefix, so "cn.ab" becomes "ab"; a null market ID would
                    // throw here.
                    it.putExtra("market", stockInfo.getMarketID().replace("cn.", ""));
                    it.putExtra(BUNDLE_STOCK, stockInfo);
                    setResult(Activity.RESULT_OK, it);
                    finish();
                } else if (type == TYPE_EXT_SELECT || type == TYPE_FUND_REDEMPTION_SELECT) {
                    // Trade modes return a TradeStock copied field by field from the chosen
                    // StockInfo2, with the same "cn."-stripped market.
                    Intent it = new Intent();
                    it.putExtra("stockCode", stockInfo.getStockCode());
                    it.putExtra("stockName", stockInfo.getStockName());
                    it.putExtra("market", stockInfo.getMarketID().replace("cn.", ""));
                    TradeStock tradeStock = new TradeStock();
                    tradeStock.setStockStatus(stockInfo.getStockStatus());
                    tradeStock.setStockSubType(stockInfo.getStockSubType());
                    tradeStock.setStockCode(stockInfo.getStockCode());
                    tradeStock.setStockName(stockInfo.getStockName());
                    tradeStock.setMarketID(stockInfo.getMarketID().replace("cn.", ""));
                    tradeStock.setType(stockInfo.getType());
                    it.putExtra(BUNDLE_STOCK, tradeStock);
                    setResult(Activity.RESULT_OK, it);
                    finish();
                } else if(type == TYPE_FROM_LIVE){
                    // Live mode returns the same extras as TYPE_SELECT, including the StockInfo2
                    // itself under BUNDLE_STOCK.
                    Intent it = new Intent();
                    it.putExtra("stockCode", stockInfo.getStockCode());
                    it.putExtra("stockName", stockInfo.getStockName());
                    it.putExtra("market", stockInfo.getMarketID().replace("cn.", ""));
                    it.putExtra(BUNDLE_STOCK, stockInfo);
                    setResult(Activity.RESULT_OK, it);
                    finish();
                }
            }
        }
    }

    /**
     * 上报股票搜索计数
     */
    private void doRequestStockCounter(StockInfo2 stockInfo) {
        // Nothing is reported for a null stock or an empty stock code.
        if (stockInfo == null
                || stockInfo.getStockCode() == null
                || "".equals(stockInfo.getStockCode())) {
            return;
        }

        // Builds the reported code from the market without "cn.", upper-cased, then an underscore
        // and the stock code. Market "cn.ab" with code "123" gives "AB_123", and a missing market
        // gives just "123".
        StringBuffer stockCode = new StringBuffer();
        if (stockInfo.getMarketID() != null
                && !"".equals(stockInfo.getMarketID())) {
            stockCode.append(stockInfo.getMarketID().replace("cn.", "").toUpperCase()).append("_");
        }
        stockCode.append(stockInfo.getStockCode());

        // The version tag is the app version prefixed with "itougu_android_".
        String ver = "itougu_android_" + DeviceInfo.getInstance(MyApplication.getInstance()).getAppver();

        // The code and the version fill the format's placeholders, in that order.
        String url = String.format(SearchUrls.SEARCH_COUNTER, stockCode.toString(), ver);
        JsonRequest<BaseResultCodeInteger> mJsonRequest = new JsonRequest<BaseResultCodeInteger>(0,
                url, new RequestHandlerListener<BaseResultCodeInteger>(this.getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
            }

            // The response body is not used; the request exists only to report the pick.
            @Override
            public void onSuccess(String url, BaseResultCodeInteger baseResultCode) {

            }

            @Override
            public void onFailure(String url, int statusCode, String content, Object errorObject) {
                super.onFailure(url, statusCode, content, errorObject);
            }
        }, BaseResultCodeInteger.class);
        // Sent through the shared Volley instance rather than the fragment's send, and nothing
        // waits on its result.
        JrjVolleyNet.getInstance().send(mJsonRequest);
    }

    /**
     * 添加到查询记录
     */
    private void addToHis(StockInfo2 stockInfo) {

        // Stamps the record with the current time in milliseconds as a string, then reloads
        // history so mStocksHistory includes the new record.
        LocalStockManager.getInstance().insertRecord(stockInfo.getStockCode(),
                stockInfo.getMarketID(), stockInfo.getStockName(), stockInfo.getStid(),
                stockInfo.getType(), System.currentTimeMillis() + "", stockInfo.getStockStatus(), stockInfo.getStockSubType());
        updateHis();
    }

    /**
     * 更新查询记录
     */
    private void updateHis() {

        // The history is rebuilt from storage each time rather than patched, and it is filtered by
        // the current search type.
        mStocksHistory.removeAllElements();
        Vector<StockInfo2> records = LocalStockManager.getInstance().getSearchHisRecord();
        records = getFilterSearchTypeStocks(records);
        mStocksHistory.addAll(records);
        // The clear-history sentinel is added only when at least one real record exists, so an
        // empty history shows the empty view instead of a lone clear row.
        if (mStocksHistory.size() > 0) {
            StockInfo2 stockInfo = new StockInfo2();
            stockInfo.setStid("clearHis");
            mStocksHistory.add(stockInfo);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler clearListHandler = new Handler() {
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            // A "DataSetChanged" message only redraws the list. Any other message, such as the
            // empty one from updateView case 0, rebuilds the list from history or from my-stocks.
            if ("DataSetChanged".equals(obj)) {
                mStockResultAdapter.notifyDataSetChanged();
            } else if (null != mStockResultAdapter) {

                stockRecoder.removeAllElements();
                // Unlike initData, this test includes TYPE_FROM_LIVE, so after a reset live mode
                // shows history.
                if (type == TYPE_ADD_STOCK || type == TYPE_EXT_SELECT || type == TYPE_SELECT || type == TYPE_FUND_REDEMPTION_SELECT||type == TYPE_FROM_LIVE) {
                    isSearchResult = true;
                    mLableSearch.setText(getString(R.string.txt_search_history));
                    updateHis();
                    stockRecoder = (Vector<StockInfo2>) mStocksHistory
                            .clone();
                } else {
                    isSearchResult = false;
                    mLableSearch.setText(getString(R.string.txt_my_stock));
                    stockRecoder = (Vector<StockInfo2>) MyStockHolder.myStockVec
                            .clone();
                }
                mStockResultAdapter.setStockRecoder(stockRecoder);
                mStockResultAdapter.setIsSearchResult(isSearchResult);
                mStockResultAdapter.notifyDataSetChanged();
            }
            // Runs for both kinds of message, so the empty view always matches the list.
            checkEmpty(true);
        }
    };


    private void showAlert() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        builder.setTitle("提示");
        builder.setMessage("您确认清除搜索历史记录吗");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Empties the in-memory lists and refreshes the screen first, then deletes the
                // stored history records.
                mStocksHistory.removeAllElements();
                stockRecoder.removeAllElements();
                mStockResultAdapter.setStockRecoder(stockRecoder);
                mStockResultAdapter.notifyDataSetChanged();
                checkEmpty(true);
                LocalStockManager.getInstance().deleteAllHisRecord();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        Dialog dialog = builder.create();
        // Touching outside does not close the dialog; the user has to answer with one of the
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void checkEmpty(boolean isQueryRecords) {
        // With an empty list, true shows the empty-records text and false shows the not-exist text
        // used after a search.
        if (null != stockRecoder && stockRecoder.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            if (isQueryRecords) searchResultText.setText(R.string.search_stock_empty);
            else searchResultText.setText(R.string.search_stock_not_exist);
        }
    }

    @Override
    public void updateView(int what) {
        switch (what) {
            case 0:
                // Case 0 returns to the default view: the clear button is hidden, the list is
                // rebuilt through clearListHandler, and search is marked unavailable.
                mLableSearch.setText(getString(R.string.txt_search_history));
                mClearView.setVisibility(View.INVISIBLE);
                clearListHandler.sendEmptyMessage(0);
                mChangeCodeLayout.setSearchAvilable(false);
                break;
            case 1:
                // Case 1 shows the current stockRecoder as search results; checkEmpty(false) makes
                // an empty result show the not-exist text.
                mLableSearch.setText("搜索结果");
                isSearchResult = false;
                mStockResultAdapter.setStockRecoder(stockRecoder);
                mStockResultAdapter.setIsSearchResult(isSearchResult);
                mStockResultAdapter.notifyDataSetChanged();
                checkEmpty(false);
                mChangeCodeLayout.setSearchAvilable(true);
                break;
        }
    }

    @Override
    public Vector<StockInfo2> getLocalStocks(String key) {
        // Local matches are narrowed by the same type filter as the history, so results fit the
        // launch mode.
        Vector<StockInfo2> records = LocalStockManager.getInstance().getLocalStocks(key, mContext);
        records = getFilterSearchTypeStocks(records);
        return records;
    }

    public Vector<StockInfo2> getFilterSearchTypeStocks(Vector<StockInfo2> records) {
        // Each search type maps to one filter; self_select_stock and any unlisted type fall
        // through to SelfSelectStockFilter.
        if (SearchType.trade.equals(getCurrentSearchType())) {
            return new TradeStockFilter().filterStock(records);
        } else if (SearchType.trade_fund_redemption.equals(getCurrentSearchType())) {
            return new TradeFundRedemptionFilter().filterStock(records);
        } else if (SearchType.simulator_trade.equals(getCurrentSearchType())) {
            return new SimulatroTradeStockFilter().filterStock(records);
        } else if(SearchType.stock_from_live.equals(getCurrentSearchType())){
            return new LiveStockFilter().filterStock(records);
        }else {
            return new SelfSelectStockFilter().filterStock(records);
        }
    }

    /**
     * Each filter only supplies its comma-separated type list to StockFilter through
     * getfilterType.
     */
    static class TradeStockFilter extends StockFilter {
        @Override
        public String getfilterType() {
            return "s,f,of,b,t";
        }
    }

    static class TradeFundRedemptionFilter extends StockFilter {
        @Override
        public String getfilterType() {
            return "f,of";
        }
    }

    static class SimulatroTradeStockFilter extends StockFilter {
        @Override
        public String getfilterType() {
            return "s,i";
        }
    }
    /**
     * Returns the same list as SimulatroTradeStockFilter, so live and simulator searches keep the
     * same entries.
     */
    static class LiveStockFilter extends StockFilter {
        @Override
        public String getfilterType() {
            return "s,i";
        }
    }


    static class SelfSelectStockFilter extends StockFilter {
        @Override
        public String getfilterType() {
            return "s,f,i";
        }
    }


    @Override
    protected void onStockAutoCompleteConfirm(StockInfo2 stockInfo2) {
        super.onStockAutoCompleteConfirm(stockInfo2);
        addToHis(stockInfo2);
        doRequestStockCounter(stockInfo2);
        if (type == TYPE_EXT_SELECT || type == TYPE_FUND_REDEMPTION_SELECT) {
            Intent it = new Intent();
            it.putExtra("stockCode", stockInfo2.getStockCode());
            it.putExtra("stockName", stockInfo2.getStockName());
            it.putExtra("market", stockInfo2.getMarketID().replace("cn.", ""));
            com.quanorio.trade.base.TradeStock tradeStock = new com.quanorio.trade.base.TradeStock();
            tradeStock.setStockStatus(stockInfo2.getStockStatus());
            tradeStock.setStockSubType(stockInfo2.getStockSubType());
            tradeStock.setStockCode(stockInfo2.getStockCode());
            tradeStock.setStockName(stockInfo2.getStockName());
            tradeStock.setMarketID(stockInfo2.getMarketID().replace("cn.", ""));
            tradeStock.setType(stockInfo2.getType());
            it.putExtra(BUNDLE_STOCK, tradeStock);
            setResult(Activity.RESULT_OK, it);
            finish();
        }
    }

    class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Uses the same action string as the filter registered in onAttach. It redraws the
            // adapter and the empty state without rebuilding stockRecoder.
            if (action.equals("JRJ_SELF_STOCK_CHANGED")) {
                mStockResultAdapter.notifyDataSetChanged();
                checkEmpty(true);
            }
        }
    }
}
