package com.quanorio.tougu.fragments;

import com.quanorio.tougu.net.Request;

import unnamed.OnRefreshEndListener;

/**
 * The opinion list as the adviser home and the hot-opinion pages hold it: a HotTopicListFragment
 * that also tells the adviser home when a refresh has ended.
 */
public class HotOpinionListFragment extends HotTopicListFragment {

    private OnRefreshEndListener mAdviserRefreshLisener;

    public void setAdviserRefreshLisener(OnRefreshEndListener listener) {
        this.mAdviserRefreshLisener = listener;
    }

    @Override
    protected void handleEnd(Request request) {
        super.handleEnd(request);
        if (type == 1 && mAdviserRefreshLisener != null) {
            mAdviserRefreshLisener.refreshEnd();
        }
    }
}
