package com.quanorio.tougu.fragments.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.views.xlistview.XListView;

/**
 * Fragment showing one pull-to-refresh list: a refresh (pulled, or the first load) calls
 * {@link #onRefreshPrepear()}, a load-more calls {@link #onLoadMorePrepear()}; either then sends
 * {@link #getRequest()} and hands its outcome to {@link #onReceive}.
 */
public abstract class XListFragment extends BaseFragment implements XListView.IXListViewListener {

    protected XListView mList;
    protected View empty;
    protected TextView emptyTv;
    protected ImageView emptyIv;
    protected TextView emptyTvBt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        View child = inflater.inflate(R.layout.base_xlist_layout, container, false);
        mList = (XListView) child.findViewById(R.id.xlistview);
        empty = child.findViewById(R.id.empty);
        emptyTv = (TextView) child.findViewById(R.id.empty_txt);
        emptyIv = (ImageView) child.findViewById(R.id.empty_img);
        emptyTvBt = (TextView) child.findViewById(R.id.empty_btn_txt);
        mList.setXListViewListener(this);
        setContent(child);
        return root;
    }

    /** The first load shows the list refreshing. */
    @Override
    protected void onLoad() {
        super.onLoad();
        mList.startAutoRefresh();
    }

    @Override
    public void onRefresh() {
        onRefreshPrepear();
        sendListRequest();
    }

    @Override
    public void onLoadMore() {
        onLoadMorePrepear();
        sendListRequest();
    }

    private void sendListRequest() {
        Request<Object> request = getRequest();
        if (request == null) {
            mList.stopRefresh();
            mList.stopLoadMore();
            return;
        }
        request.setListener(new RequestHandlerListener<Object>(getActivity()) {
            @Override
            public void onSuccess(String response, Object result) {
                if (isAdded()) {
                    onReceive(true, null, result);
                }
            }

            @Override
            public void onFailure(String url, int errorNo, String message, Object rawResult) {
                super.onFailure(url, errorNo, message, rawResult);
                if (isAdded()) {
                    onReceive(false, message, null);
                }
            }
        });
        send(request);
    }

    /** Ends the refresh; subclasses take the rows from result and end the load-more. */
    protected void onReceive(boolean success, String msg, Object result) {
        mList.stopRefresh();
    }

    protected abstract void onRefreshPrepear();

    protected abstract void onLoadMorePrepear();

    protected abstract <T> Request<T> getRequest();
}
