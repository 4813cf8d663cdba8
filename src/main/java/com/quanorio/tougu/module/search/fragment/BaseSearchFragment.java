/*
 * Abstract base for stock search screens, which lists local stocks matching what the user types.
 * onCreateView calls initView, which must assign mEditText and mClearView because setListener uses
 * them next. It then wires the delayed-input listener, reloads the shared my-stock list and calls
 * initData. On each delayed response the listener stores the text and refills stockRecoder with
 * matching local stocks. It then calls updateView(1), or updateView(0) for empty text. With
 * auto-confirm on, a six-character input with exactly one match goes to onStockAutoCompleteConfirm
 * instead.
 */
package com.quanorio.tougu.module.search.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.custom.views.InputDelayRespondEditText;
import com.quanorio.tougu.fragments.base.BaseFragment;

import java.util.Vector;

import unnamed.LocalStockManager;
import unnamed.StockInfo2;

public abstract class BaseSearchFragment extends BaseFragment {
    protected View mLayoutView;
    protected InputDelayRespondEditText mEditText;
    protected TextView mClearView;

    /**
     * Matches for the latest input, emptied and refilled on each listener response.
     */
    protected Vector<StockInfo2> stockRecoder = new Vector<>();
    protected Context mContext;
    /**
     * Static, so every instance shares it; each onCreateView replaces it with a fresh list from
     * LocalStockManager.
     */
    protected static Vector<StockInfo2> myStockVec = new Vector<>();//自选股
    /**
     * Off unless a subclass calls setSupportStockAutoCompleteConfirm(true).
     */
    private boolean supportStockAutoCompleteConfirm = false;

    /**
     * The last text seen by the listener, "" when the text is null.
     */
    protected String userInput = "";

    protected SearchType currentSearchType = SearchType.self_select_stock;

    /** Gives the screen that holds this search its result (e.g. the stock picked). */
    protected void setResult(int resultCode, Intent data) {
        if (getActivity() != null) {
            getActivity().setResult(resultCode, data);
        }
    }

    /** Closes the screen that holds this search. */
    protected void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** The extras of the screen that holds this search (e.g. the "type" StockSearchActivity is opened with). */
    protected Bundle getExtra() {
        Activity activity = getActivity();
        return activity == null ? null : activity.getIntent().getExtras();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the views exist before the listener is set, and myStockVec is loaded
        // before initData runs.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(inflater, container);
        setListener();
        LocalStockManager.getInstance().updateMyStocks();
        myStockVec = LocalStockManager.getInstance().getMyStocks();
        initData();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getLocalStocks passes this context to LocalStockManager, so lookups need the fragment
        // attached first.
        this.mContext = activity;
    }

    public abstract void initData();

    public abstract void initView(LayoutInflater inflater, ViewGroup container);

    private void setListener() {
        mEditText.setRespondListener(new InputDelayRespondEditText.RespondListener() {
            @Override
            public void onRespond(CharSequence wholeText) {

                try {
                    String strStock = "";
                    if (null == wholeText) {
                        strStock = "";
                    } else {
                        strStock = wholeText.toString();
                    }

                    userInput = strStock;

                    if (strStock.length() > 0) {
                        mClearView.setVisibility(View.VISIBLE);
                        stockRecoder.removeAllElements();
                        Vector<StockInfo2> vector = getLocalStocks(strStock);
                        stockRecoder.addAll(vector);
                        // A six-character input with one match skips the list redraw and is handed
                        // to the hook; five characters or two matches still call updateView(1).
                        if (isSupportStockAutoCompleteConfirm() && strStock.length() == 6 && stockRecoder.size() == 1) {
                            onStockAutoCompleteConfirm(stockRecoder.get(0));
                        } else {
                            updateView(1);
                        }

                    } else {
                        // Cleared text empties the matches and asks for the empty view with id 0.
                        stockRecoder.removeAllElements();
                        updateView(0);
                    }
                } catch (Exception e) {
                    // Any exception is printed and swallowed. If the lookup throws, stockRecoder
                    // is left empty and updateView is not called for that input.
                    e.printStackTrace();
                }
            }


        });

        mEditText.requestFocus();
    }

    /**
     * No-op by default; only called when auto-confirm is on.
     */
    protected void onStockAutoCompleteConfirm(StockInfo2 stockInfo2) {

    }

    /**
     * Called with 0 for empty input and 1 when there are matches to show.
     */
    public abstract void updateView(int id);


    public SearchType getCurrentSearchType() {
        return currentSearchType;
    }

    public void setCurrentSearchType(SearchType currentSearchType) {
        this.currentSearchType = currentSearchType;
    }


    /**
     * 获取本地股票
     */
    public Vector<StockInfo2> getLocalStocks(String strStockSearch) {
        return LocalStockManager.getInstance().getLocalStocks(strStockSearch, mContext);
    }


    public boolean isSupportStockAutoCompleteConfirm() {
        return supportStockAutoCompleteConfirm;
    }

    public void setSupportStockAutoCompleteConfirm(boolean supportStockAutoCompleteConfirm) {
        this.supportStockAutoCompleteConfirm = supportStockAutoCompleteConfirm;
    }


    public enum SearchType {
        self_select_stock,
        simulator_trade,//模拟交易搜索股票

        trade,//交易搜索股票
        trade_fund_redemption,
        stock_from_live,

    }
}
