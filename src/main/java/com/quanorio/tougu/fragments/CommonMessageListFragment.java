package com.quanorio.tougu.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quanorio.tougu.activity.JRJNewsWebViewActivity;
import com.quanorio.tougu.adapter.MyMessageAdapter;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.net.Request;

import unnamed.ApiUrls4;
import unnamed.ChatManager;
import unnamed.JsonRequest;
import unnamed.MessageListResult;

/**
 * The messages of one type (BUNDLE_PARAM_MTYPE) for one user ("userid"), as a page of a pager:
 * pages of 20 keyed by the id of the last message shown, like MessageListActivity; a message
 * opens its content. With BUNDLE_INIT_LOAD false the page loads only when its host calls
 * onLoadLazy.
 */
public class CommonMessageListFragment extends XListFragment {

    public static final String BUNDLE_PARAM_MTYPE = "BUNDLE_PARAM_MTYPE";
    public static final String BUNDLE_INIT_LOAD = "BUNDLE_INIT_LOAD";
    private static final int PAGE_SIZE = 20;

    private String userId;
    private int mtype = ChatManager.MSG_TYPE_CLIENT_SYSTEM;
    private boolean initLoad = true;
    private String lastId = "0";
    private MyMessageAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("userid");
            mtype = bundle.getInt(BUNDLE_PARAM_MTYPE, mtype);
            initLoad = bundle.getBoolean(BUNDLE_INIT_LOAD, true);
        }
    }

    @Override
    public void init(View view) {
        hideTitle();
        adapter = new MyMessageAdapter(getActivity());
        mList.setAdapter(adapter);
        mList.setPullLoadEnable(false);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object data = parent.getAdapter().getItem(position);
                if (data instanceof MessageListResult.MessageItem) {
                    JRJNewsWebViewActivity.startNews(getActivity(), "", ((MessageListResult.MessageItem) data).getContentid());
                }
            }
        });
        mList.setEmptyView(empty);
    }

    @Override
    protected void onLoad() {
        if (initLoad) {
            super.onLoad();
        }
    }

    @Override
    public void onLoadLazy() {
        super.onLoad();
    }

    @Override
    protected void onRefreshPrepear() {
        lastId = "0";
    }

    @Override
    protected void onLoadMorePrepear() {
        lastId = adapter.getLastMessageDataId();
    }

    @Override
    protected <T> Request<T> getRequest() {
        String url = ApiUrls4.MESSAGE_LIST.replace("_userid", userId == null ? "" : userId)
                .replace("_mtype", "" + ChatManager.getInstance().getSystemTypeByType(mtype).get(0))
                .replace("_id", lastId).replace("_ps", "" + PAGE_SIZE).replace("_b", "f");
        return new JsonRequest<T>(0, url, null, MessageListResult.class);
    }

    @Override
    protected void onReceive(boolean isLoadMore, String msg, Object result) {
        super.onReceive(isLoadMore, msg, result);
        mList.stopLoadMore();
        MessageListResult info = (MessageListResult) result;
        if (info != null && info.getData() != null && info.getData().getList() != null) {
            if (isLoadMore) {
                adapter.addData(info.getData().getList());
            } else {
                adapter.setData(info.getData().getList());
            }
            mList.setPullLoadEnable(info.getData().getList().size() >= PAGE_SIZE);
        }
    }
}
