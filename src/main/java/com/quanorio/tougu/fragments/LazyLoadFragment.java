package com.quanorio.tougu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanorio.tougu.fragments.base.XListFragment;

/**
 * A list page of a pager that loads only once it is seen: {@link #lazyLoad()} starts the first
 * load when the page's views exist and it is the visible page, until a subclass marks the data
 * as had (isFirstLoad).
 */
public abstract class LazyLoadFragment extends XListFragment {

    /** Set by the subclass once the page has its data; lazyLoad then loads no more. */
    protected boolean isFirstLoad;
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        isPrepared = true;
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    /** The first load waits for the page to be seen. */
    @Override
    protected void onLoad() {
        lazyLoad();
    }

    protected void lazyLoad() {
        if (!isPrepared || !getUserVisibleHint() || isFirstLoad) {
            return;
        }
        load();
    }

    /** Loads the list from the top, showing it refreshing. */
    protected void load() {
        mList.startAutoRefresh();
    }
}
