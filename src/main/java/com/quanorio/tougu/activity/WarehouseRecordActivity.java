/*
 * Shows a portfolio group's per-stock yield records for the current user. loadData posts a request
 * built from the user id and the groupId extra. The success callback cuts the JSON object out of
 * the reply, Gson parses it on a worker thread, and ActivityHandler carries the resulting
 * YieldResponse back to the main thread for showData. records is refilled in place on each
 * successful load, and an empty result swaps the list for a tap-to-retry placeholder.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.adapter.RecordInfoAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;
import unnamed.PostRequest;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.UserManager;
import unnamed.RecordData;
import unnamed.YieldResponse;

public class WarehouseRecordActivity  extends BaseActivity {

    private static final String TAG = WarehouseRecordActivity.class.getName();

    private TextView valueView;
    private ListView listView;
    /**
     * Backing list shared with the adapter: initViews hands it over once, and showData clears and
     * refills this same instance before passing it back through setData.
     */
    private List<RecordData.Record> records = new ArrayList<RecordData.Record>();
    private RecordInfoAdapter adapter;
    private LinearLayout listParent;
    private FrameLayout emptyContainer;

    /**
     * Created in onCreate on the main thread, so results posted from the parsing thread are
     * handled where views may be touched.
     */
    private ActivityHandler handler;

    /**
     * True from the moment a request is sent until its onEnd callback runs; requestYield does
     * nothing while it is set.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new ActivityHandler(this);
        setContentView(R.layout.activity_warehouse_record);
        setTitleText("个股收益分析");
        initViews();
    }

    protected void initViews() {
        valueView = (TextView) findViewById(R.id.warehouse_record_value);
        listView = (ListView) findViewById(R.id.warehouse_record_list);
        adapter = new RecordInfoAdapter(this);
        adapter.addData(records);
        listView.setAdapter(adapter);
        listView.setDivider(null);
    }

    @Override
    public void loadData() {
        // getGroupId returns null when the activity was started without extras, and string
        // concatenation in requestYield then puts the text null into the query.
        requestYield(UserManager.getInstance().getUserId(), getGroupId());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void requestYield(String userID, String groupID) {
        // Prevents overlapping requests, e.g. a tap on the empty view while a load is still
        // running.
        if (!loading) {
            loading = true;
            String url = "http://stock.example/json/mystock/yield?userid=" + userID + "&groupid=" + groupID;
            Logger.debug(TAG, url);
            sendRequest(new PostRequest(0, url, new ResponseCallback(getContext()) {

                @Override
                public void onStart(RequestHandle handle) {
                    super.onStart(handle);
                    WarehouseRecordActivity.this.showDialog(handle);
                }

                @Override
                public void onEnd(RequestHandle handle) {
                    super.onEnd(handle);
                    WarehouseRecordActivity.this.hideDialog(handle);
                    // This is the only place loading is reset; until it runs, further loadData
                    // calls are ignored.
                    loading = false;
                }

                @Override
                public void onSuccess(String url, Object result) {
                    // Only String results are handled; any other result leaves the screen
                    // unchanged.
                    if (result != null && result instanceof String) {
                        String data = (String) result;
                        Logger.debug(TAG, data);
                        parseJson(data);
                    }
                }

                @Override
                public void onFailure(String url, int errorCode, String errorMsg, Object result) {
                    super.onFailure(url, errorCode, errorMsg, result);
                }
            }));
        }
    }

    /**
     * Keeps the text from the first '{' to the last '}'. For example, with cb({"a":1}); start is 3
     * and end is 9, so substring(3, 10) yields {"a":1}. Empty input returns without parsing, and
     * so do input with no '{' and input whose last '}' comes before the first '{'.
     */
    private <T> void parseJson(String result) {
        if (!StringUtils.isEmpty(result)) {
            int start = result.indexOf("{");
            int end = result.lastIndexOf("}");
            if (start < 0 || end < start) {
                return;
            }
            final String json = result.substring(start, end + 1);
            // Parsing runs off the main thread. A parse exception is logged and, like a null bean,
            // posts nothing.
            new Thread() {

                @Override
                public void run() {
                    Gson gson = new Gson();
                    YieldResponse bean = null;
                    try {
                        bean = gson.fromJson(json, YieldResponse.class);
                    } catch (Exception ex) {
                        Logger.error(TAG, "Exception", ex);
                    }
                    if (bean != null) {
                        handler.obtainMessage(0, bean).sendToTarget();
                    }
                }
            }.start();
        }
    }

    private void showData(YieldResponse result) {
        // Data is applied only when retCode is exactly "0" and data is present; any other reply is
        // ignored silently.
        if (result.getRetCode().equals("0") && result.getData() != null) {
            // Four decimals, e.g. a net value of 1.23456 shows as 1.2346.
            valueView.setText(String.format("%.4f", Double.valueOf(result.getData().getGroup_net_value())));
            records.clear();
            records.addAll(result.getData().getList());
            adapter.setData(records);
            // The placeholder is hidden by its own tap handler before reloading, not by a later
            // non-empty result here.
            if (records.size() == 0) {
                showEmptyView();
            }
        }
    }

    /**
     * Builds the placeholder once, centered in a full-size FrameLayout, and inserts it into the
     * list's parent on the first call only; later calls just switch visibility.
     */
    private void showEmptyView() {
        if (emptyContainer == null) {
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty, null);
            TextView emptyTxt = (TextView) emptyView.findViewById(R.id.empty_txt);
            emptyTxt.setText("暂无相关持仓记录");
            emptyContainer = new FrameLayout(this);
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            emptyContainer.setLayoutParams(containerParams);
            FrameLayout.LayoutParams emptyParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            emptyParams.gravity = Gravity.CENTER;
            emptyView.setLayoutParams(emptyParams);
            emptyContainer.addView(emptyView);
            emptyContainer.setVisibility(View.GONE);
        }
        if (listParent == null) {
            // The cast needs the ListView's parent to be a LinearLayout, which is also why the
            // container gets LinearLayout.LayoutParams.
            listParent = (LinearLayout) listView.getParent();
            listParent.addView(emptyContainer);
        }
        listView.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
        emptyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyContainer.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                loadData();
            }
        });
    }

    /**
     * Puts the group id under the groupId key that getGroupId later reads.
     */
    public static void start4(Context context, String groupID) {
        Intent intent = new Intent(context, WarehouseRecordActivity.class);
        Bundle b = new Bundle();
        b.putString("groupId", groupID);
        intent.putExtras(b);
        context.startActivity(intent);
    }


    private String getGroupId() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            return b.getString("groupId");
        }
        return null;
    }

    /**
     * Holds the activity weakly, so a message still queued after the activity has finished does
     * not keep it in memory.
     */
    static class ActivityHandler extends Handler {

        private WeakReference<WarehouseRecordActivity> activityRef;

        public ActivityHandler(WarehouseRecordActivity activity) {
            activityRef = new WeakReference<WarehouseRecordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WarehouseRecordActivity activity = activityRef.get();
            // the activity may already have been collected
            if (activity != null) {
                activity.showData((YieldResponse) msg.obj);
            }
        }
    }
}
