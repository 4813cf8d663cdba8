/*
 * Shows the signed-in user's messages in a pull-to-refresh list and opens a message's content when
 * its row is tapped. Refresh, load-more, the empty-view retry and the first load all go through
 * loadMessages, which builds the request and handles the reply in an anonymous callback. The
 * loadMode flag chosen by the caller decides whether the reply replaces or extends the adapter's
 * data, and which list animation is stopped when the request ends. When the adapter is left empty,
 * the list is swapped for an empty view inside vgContainer.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.adapter.MyMessageAdapter;
import com.quanorio.tougu.views.xlistview.XListView;

import unnamed.EmptyViewHelper;
import unnamed.HttpRequest;
import unnamed.MessageListResult;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.UserManager;

public class MyMessageActivity extends BaseActivity {


    @Bind(R.id.listView)
    XListView mXListView;

    @Bind(R.id.vg_container)
    FrameLayout vgContainer;

    private MyMessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        // Must run after setContentView so that the layout's views exist to fill mXListView and
        // vgContainer before setupListView uses them.
        ButterKnife.bind(this);
        setHeaderTitle("我的消息");
        setupListView();
        // The first load uses the same arguments as a pull-to-refresh, id "0" with mode 1, so its
        // reply replaces the adapter's data.
        loadMessages("0", 1);
    }

    private void setupListView() {
        adapter = new MyMessageAdapter(this);
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadMessages("0", 1);
            }

            @Override
            public void onLoadMore() {
                // Load-more sends the id of the last message the adapter holds as the id parameter
                // of the next page request.
                loadMessages(adapter.getLastMessageDataId(), 2);
            }
        });

        mXListView.setAdapter(adapter);
        // The same key string is passed to saveRefreshTime after each successful load, so keep the
        // two in step.
        mXListView.setRefreshKey("refresh_setup_mymessage");
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the parent's adapter, which can wrap the adapter field
                // when the list has header or footer rows. The instanceof check skips any row that
                // is not a message.
                Object data = parent.getAdapter().getItem(position);
                if (data != null && data instanceof MessageListResult.MessageItem) {
                    MessageListResult.MessageItem message = (MessageListResult.MessageItem) data;
                    JRJNewsWebViewActivity.startNews(getContext(), "", message.getContentid());
                }


            }
        });
    }


    /**
     * Requests a page of 20 messages for the current user, starting from msgId. Any empty view
     * left from an earlier load is cleared and the list made visible first, so each attempt starts
     * from the list state.
     */
    private void loadMessages(String msgId, final int loadMode) {
        EmptyViewHelper.reset(vgContainer);
        mXListView.setVisibility(View.VISIBLE);
        String url = String.format("http://news.example/wireless/news/%s/21?id=%s&ps=%s&d=%s", UserManager.getInstance().getUserId(), msgId, Integer.valueOf(20), "f");
        HttpRequest httpRequest = new HttpRequest(0, url, new ResponseCallback(getContext()) {
            @Override
            public void onSuccess(String content, Object responseObj) {
                handleMessages(content, (MessageListResult) responseObj);
            }

            public void handleMessages(String url, MessageListResult info) {

                // Only a zero return code with a non-null list is applied. Any other reply leaves
                // the adapter, the load-more setting and the visible views as they were.
                if (info.getRetCode() == 0 && info.getData() != null && info.getData().getList() != null) {
                    MyMessageActivity.this.saveRefreshTime("refresh_setup_mymessage");
                    if (loadMode == 1) {  //1刷新
                        adapter.setData(info.getData().getList());
                    } else if (loadMode == 2) {  //2加载更多
                        adapter.addData(info.getData().getList());
                    }
                    // A page shorter than the requested 20 turns load-more off. For example, a
                    // reply of 13 items disables it, while exactly 20 keeps it on.
                    if (info.getData().getList().size() < 20) {
                        mXListView.setPullLoadEnable(false);
                    } else {
                        mXListView.setPullLoadEnable(true);
                    }
                    // The check is on the adapter's total, so an empty load-more page after
                    // earlier messages keeps the list. An empty refresh shows the empty view,
                    // whose retry starts again from id "0".
                    if (adapter.getCount() == 0) {
                        mXListView.setVisibility(View.GONE);
                        EmptyViewHelper.showEmpty(MyMessageActivity.this, vgContainer, "暂无消息", new EmptyViewHelper.OnRetryListener() {
                            @Override
                            public void onRetry() {
                                loadMessages("0", 1);
                            }
                        });
                    }
                }
            }

            @Override
            public void onEnd(RequestHandle requestHandle) {
                super.onEnd(requestHandle);
                // Stops the animation that matches the mode that started this request, then hides
                // the loading indicator tied to this handle.
                if (loadMode == 1) {
                    mXListView.stopRefresh();
                } else if (loadMode == 2) {
                    mXListView.stopLoadMore();
                }
                MyMessageActivity.this.hideLoading(requestHandle);

            }

            @Override
            public void onStart(RequestHandle requestHandle) {
                super.onStart(requestHandle);
                // The blocking loading indicator is shown only while nothing is listed, so
                // refreshing a filled list keeps its rows on screen.
                if (adapter.getCount() == 0) {
                    MyMessageActivity.this.showLoading(requestHandle);
                }
            }

            @Override
            public void onFailure(String url, int retCode, String content, Object responseObject) {
                super.onFailure(url, retCode, content, responseObject);
            }
        }, MessageListResult.class);

        sendRequest(httpRequest);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyMessageActivity.class);
        context.startActivity(intent);
    }

}
