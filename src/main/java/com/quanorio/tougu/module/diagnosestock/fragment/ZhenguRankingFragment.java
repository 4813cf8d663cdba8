/*
 * Hosts the stock-price and market-value ranking panels as child fragments inside the base
 * fragment frame, with its title hidden. onCreateView sets the inflated layout as content first
 * and only then looks both children up by id in the child fragment manager, so the lookup runs
 * after the layout holding them is in place.
 */
package com.quanorio.tougu.module.diagnosestock.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BaseFragment;

public class ZhenguRankingFragment extends BaseFragment {

    /* 股价排名 */
    private ZhenguRankingPriceFragment fragmentStockPrice;
    /*市值排名*/
    private ZhenguRankingValueFragment fragmentMarketValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        View content = inflater.inflate(R.layout.jrj_fragment_zhengu_ranking, container, false);
        setContent(content);

        init(content);

        return view;
    }

    public void init(View view) {
        /* 隐藏title */
        hideTitle();

        findEmptyVies(view);
    }

    private void findEmptyVies(View view) {
        fragmentStockPrice = (ZhenguRankingPriceFragment) getChildFragmentManager().findFragmentById(R.id.fragment_stock_price);
        fragmentMarketValue = (ZhenguRankingValueFragment) getChildFragmentManager().findFragmentById(R.id.fragment_stock_value);
    }
}
