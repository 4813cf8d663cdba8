/*
 * Entry tile: tapping its root layout logs a click point and opens the hot stock selection screen
 * with 0 as its argument.
 */
package com.quanorio.tougu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.HotStockSelectionActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;

import unnamed.PointLogManager;

/**
 * 热门选股入口
 */
public class JrjFragmentHotSelectStock extends BaseFragment {

    private static final String TAG = JrjFragmentHotSelectStock.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The tile layout is inflated into the base fragment's content container, so ids inside it
        // are found through the base view v.
        View view = inflater.inflate(R.layout.jrj_fragment_jingxuan_hot_select_stock, container, false);
        content.addView(view);
        initChildTitle();
        findViews(v);
        return v;
    }

    private void initChildTitle() {
        // Hides the base fragment's whole title bar, so only the tile is shown.
        titleWhole.setVisibility(View.GONE);
    }

    private void findViews(View v) {
        v.findViewById(R.id.layout_root).setOnClickListener(myOnclickListener);
    }

    private View.OnClickListener myOnclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            PointLogManager.getInstance().addPointLog("click_sj_rdxg");
            HotStockSelectionActivity.start(getContext(), 0);
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
