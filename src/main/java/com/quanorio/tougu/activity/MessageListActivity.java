/*
 * Shows a paged message list for the user and type taken from the launching intent. It refreshes
 * from the start and appends older pages as the user scrolls. The first load and both pull actions
 * go through load, which builds the page URL and, on a good reply, replaces or extends the
 * adapter's data. The same refresh flag later picks which spinner to stop. Tapping a message opens
 * its content by content id.
 */
package com.quanorio.tougu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.adapter.MyMessageAdapter;
import com.quanorio.tougu.views.xlistview.XListView;

import unnamed.ApiUrls4;
import unnamed.ChatManager;
import unnamed.HttpRequest;
import unnamed.MessageListResult;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;

/**
 * The messages of one type for one user (e.g. the notice centre), opened from a push: the title,
 * user id and client message type come as BUNDLE_PARAM_TITLE, BUNDLE_PARAM_USERID and
 * BUNDLE_PARAM_MTYPE. Pages of 20 keyed by the id of the last message shown, like MyMessageActivity;
 * a message opens its content.
 */
public class MessageListActivity extends BaseActivity {

    private static final int PAGE_SIZE = 20;

    private XListView listView;
    private MyMessageAdapter adapter;
    private String userId;
    private int mtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        setHeaderTitle(getIntent().getStringExtra("BUNDLE_PARAM_TITLE"));
        userId = getIntent().getStringExtra("BUNDLE_PARAM_USERID");
        // Without this extra, the type falls back to the client system type.
        mtype = getIntent().getIntExtra("BUNDLE_PARAM_MTYPE", ChatManager.MSG_TYPE_CLIENT_SYSTEM);
        listView = (XListView) findViewById(R.id.listView);
        adapter = new MyMessageAdapter(this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh asks from id "0", the start of the list, and replaces whatever the
                // adapter holds.
                load("0", true);
            }

            @Override
            public void onLoadMore() {
                // Load-more continues after the last message the adapter holds, and the reply is
                // appended.
                load(adapter.getLastMessageDataId(), false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object data = parent.getAdapter().getItem(position);
                // Any item that is not a MessageItem is ignored, so a tap on it does nothing.
                if (data instanceof MessageListResult.MessageItem) {
                    JRJNewsWebViewActivity.startNews(getContext(), "", ((MessageListResult.MessageItem) data).getContentid());
                }
            }
        });
        load("0", true);
    }

    private void load(String lastId, final boolean refresh) {
        // A null user id becomes an empty string in the URL. The client type is mapped to its
        // system types and only the first one is sent. The page size is PAGE_SIZE and "_b" is
        // always "f".
        String url = ApiUrls4.MESSAGE_LIST.replace("_userid", userId == null ? "" : userId)
                .replace("_mtype", "" + ChatManager.getInstance().getSystemTypeByType(mtype).get(0))
                .replace("_id", lastId).replace("_ps", "" + PAGE_SIZE).replace("_b", "f");
        sendRequest(new HttpRequest(0, url, new ResponseCallback(getContext()) {
            @Override
            public void onSuccess(String content, Object responseObj) {
                MessageListResult info = (MessageListResult) responseObj;
                // A non-zero code or a missing list leaves the adapter as it was.
                if (info.getRetCode() == 0 && info.getData() != null && info.getData().getList() != null) {
                    if (refresh) {
                        adapter.setData(info.getData().getList());
                    } else {
                        adapter.addData(info.getData().getList());
                    }
                    // A full page means more may follow: 20 items keep load-more on, while 7 turn
                    // it off.
                    listView.setPullLoadEnable(info.getData().getList().size() >= PAGE_SIZE);
                }
            }

            @Override
            public void onEnd(RequestHandle requestHandle) {
                super.onEnd(requestHandle);
                // This runs after every request, good or failed, so the spinner that started it
                // always stops.
                if (refresh) {
                    listView.stopRefresh();
                } else {
                    listView.stopLoadMore();
                }
            }
        }, MessageListResult.class));
    }
}
