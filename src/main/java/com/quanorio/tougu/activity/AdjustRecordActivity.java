/*
 * Shows a paged list of adjustment records for one group, using the user id from UserManager and
 * the group id passed in the launch intent. Pull-to-refresh resets the offset to zero, load-more
 * keeps the current offset, and loadData sends the first request; all three go through
 * requestHistory, and its loading flag keeps a second request from starting while one is pending.
 * The response body is trimmed and parsed with Gson on a worker thread, then passed through
 * ActivityHandler so that handleResult updates records, the offset and the adapter on the
 * handler's thread. If the list ends up empty, an empty view replaces it and a tap on that view
 * reloads, while a tap on a record opens a chart for its stock.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.adapter.AdjustRecordAdapter;
import com.quanorio.tougu.views.xlistview.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdjustRecordResult;
import unnamed.Logger;
import unnamed.PostRequest;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.UserManager;

public class AdjustRecordActivity extends BaseActivity {
    private static final String TAG = AdjustRecordActivity.class.getName();
    private LinearLayout listParent;
    private XListView listView;
    private AdjustRecordAdapter adapter;
    private FrameLayout emptyContainer;
    private ActivityHandler handler;
    /**
     * Backing list handed to the adapter; handleResult clears it for refresh results and appends
     * to it for load-more results.
     */
    private List<AdjustRecordResult.AdjustRecord> records = new ArrayList<>();
    /**
     * start is the offset of the next page and moves forward by limit only after a full page comes
     * back; limit is the page size sent with each request and checked against the returned count.
     */
    private int start = 0, limit = 20;
    //是否loadmore
    private boolean isLoadMore = false;
    //是否第一次加载
    private boolean firstLoad = true;
    //数据正在加载
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any request is sent, so the parse thread always has a handler to post to.
        handler = new ActivityHandler(this);
        setContentView(R.layout.activity_adjust_record);
        setPageTitle("调整记录");
        initListView();
    }

    protected void initListView() {
        listView = (XListView) findViewById(R.id.adjust_record_list);
        adapter = new AdjustRecordAdapter(this);
        adapter.addData(records);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        // The same key is passed to updateRefreshTime after a successful load, so the last-refresh
        // time is recorded under the key the list uses.
        listView.setRefreshKey("refresh_adjust_record");
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                Log.d("AdjustRecordAct","onRefresh");
                // A refresh replaces the list: with isLoadMore false, handleResult clears records
                // first, and start 0 asks for the first page again.
                isLoadMore = false;
                start = 0;
                // firstLoad is passed as showLoading, so the loading indicator appears only until
                // the first successful response.
                requestHistory(UserManager.getInstance().getUserId(), getGroupId(), start, limit, firstLoad);
            }

            @Override
            public void onLoadMore() {
                Log.d("AdjustRecordAct","onLoadMore");
                // Load-more keeps start where the last full page left it: after two full pages of
                // 20, start is 40.
                isLoadMore = true;
                requestHistory(UserManager.getInstance().getUserId(), getGroupId(), start, limit, firstLoad);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the parent's adapter and is type-checked, so positions that
                // hold no record do nothing.
                Object obj = parent.getAdapter().getItem(position);
                if (obj instanceof AdjustRecordResult.AdjustRecord) {
                    AdjustRecordResult.AdjustRecord record = (AdjustRecordResult.AdjustRecord) obj;
                    JRJMinChartActivity.start(getContext(), record.getStockName(), record.getStockCode(), "", "s");
                }
            }
        });
    }

    @Override
    public void loadData() {
        requestHistory(UserManager.getInstance().getUserId(), getGroupId(), start, limit, firstLoad);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The start and limit parameters hide the fields of the same name. Whichever action started
     * the request, onEnd clears loading and stops both the refresh and the load-more animations.
     */
    private void requestHistory(String userId, String groupId, final int start, final int limit, final boolean showLoading) {
        if (loading) {
            return;
        }
        loading = true;
        String urlStr = "http://stocks.example/json/mystock/his?userid=" + userId + "&groupid="
               + groupId + "&start=" + start + "&limit=" + limit;
        Logger.d(TAG, urlStr);
        PostRequest request = new PostRequest(0, urlStr, new ResponseCallback(getContext()) {
            @Override
            public void onStart(RequestHandle mRequesthandle) {
                super.onStart(mRequesthandle);
                if (showLoading) {
                    showLoading(mRequesthandle);
                }
            }

            @Override
            public void onEnd(RequestHandle mRequesthandle) {
                super.onEnd(mRequesthandle);
                if (showLoading) {
                    hideLoading(mRequesthandle);
                }
                // Clearing the flag here is what lets the next refresh or load-more through.
                loading = false;
                listView.stopRefresh();
                listView.stopLoadMore();
            }

            @Override
            public void onFailure(String url, int statusCode, String msg, Object object) {
                super.onFailure(url, statusCode, msg, object);
            }

            @Override
            public void onSuccess(String url, Object content) {
                // Only string bodies are parsed. After the first success firstLoad turns false, so
                // later requests show no loading indicator.
                if (content != null && content instanceof String) {
                    firstLoad = false;
                    updateRefreshTime("refresh_adjust_record");
                    String jsonStr = (String) content;
                    Logger.d(TAG, jsonStr);
                    parseJson(jsonStr);
                }
            }
        });

        sendRequest(request);
    }

    /**
     * Cuts the text down to the span from the first "{" to the last "}" before parsing. A body
     * without such a span is skipped.
     */
    private <T> void parseJson(String jsonstr) {
        if (StringUtils.isEmpty(jsonstr)) return;
        int begin = jsonstr.indexOf("{"), end = jsonstr.lastIndexOf("}");
        // The end < begin check drops a body such as "}{"; a body like cb({"retCode":0}) is cut
        // down to {"retCode":0}.
        if (begin < 0 || end < begin) return;
        String result = jsonstr.substring(begin, end + 1);
        final String json = result;
        // Parsing runs off the UI thread, and the result goes back through the handler as message
        // 0. If parsing fails, the error is logged, nothing is posted and the list stays as it
        // was.
        new Thread() {
            @Override
            public void run() {
                Gson g = new Gson();
                AdjustRecordResult record = null;
                try {
                    record = g.fromJson(json, AdjustRecordResult.class);
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);

                }
                if (record != null) {
                    handler.obtainMessage(0, record).sendToTarget();
                }
            }
        }.start();
    }

    /**
     * Only retCode 0 is applied; any other code changes nothing. With limit 20, a page of 20 items
     * moves start on by 20, while a page of 7 turns load-more off and leaves start unchanged. A
     * refresh turns load-more back on before this check, so a full first page keeps it enabled.
     */
    private void handleResult(AdjustRecordResult record) {
        if (record.getRetCode() == 0) {
            Log.d("AdjustRecordAct", "net data == " + record.getData().size());
            if (!isLoadMore) {
                records.clear();
                listView.setPullLoadEnable(true);
            }
            records.addAll(record.getData());
            if (record.getData().size() < limit) {
                listView.setPullLoadEnable(false);
            } else {
                start += limit;
            }
            // The whole accumulated list is handed to the adapter each time, not only the new
            // page.
            adapter.setData(records);
            // The empty view appears only when the total list is empty after the update, for
            // example when a refresh returns no records.
            if (records.size() == 0) {
                showEmptyView();
            }
        }
    }

    /**
     * The container is built once and kept. It is added to the list's parent only the first time
     * listParent is looked up, so repeated calls do not add it twice. The cast requires the list's
     * parent to be a LinearLayout.
     */
    private void showEmptyView() {
        if (emptyContainer == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.empty, null);
            TextView tv = (TextView) view.findViewById(R.id.empty_txt);
            tv.setText("暂无相关调整记录");
            emptyContainer = new FrameLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            emptyContainer.setLayoutParams(lp);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.CENTER;
            view.setLayoutParams(flp);
            emptyContainer.addView(view);
            emptyContainer.setVisibility(View.GONE);
        }

        if(listParent == null){
            listParent = (LinearLayout) listView.getParent();
            listParent.addView(emptyContainer);
        }

        listView.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
        // A tap hides the empty view, shows the list again and calls loadData with the current
        // start; after an empty refresh, start is still 0.
        emptyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //再次尝试获取数据
                emptyContainer.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                loadData();
            }
        });
    }

    /**
     * Puts the group id under the key "groupId", which getGroupId reads back.
     */
    public static void start2(Context context, String groupId) {
        Intent intent = new Intent(context, AdjustRecordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Returns null when the intent carries no extras.
     */
    private String getGroupId() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getString("groupId");
        }
        return null;
    }

    /**
     * Holds the activity only through a weak reference, so a pending message does not keep the
     * activity alive. Every message is treated as an AdjustRecordResult and passed to
     * handleResult.
     */
    static class ActivityHandler extends Handler {

        private WeakReference<AdjustRecordActivity> activityRef;

        public ActivityHandler(AdjustRecordActivity context) {
            activityRef = new WeakReference<AdjustRecordActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            activityRef.get().handleResult((AdjustRecordResult) msg.obj);
        }
    }
}
