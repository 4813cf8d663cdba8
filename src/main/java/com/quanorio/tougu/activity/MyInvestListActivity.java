/*
 * Lets a logged-in user pick one of their investment groups. It pages the group list from the
 * server into an XListView and returns the tapped group's title and id to the caller.
 * getMyInvestList is the single entry point for first load, pull-to-refresh, load-more and retry.
 * Its requestType decides the cursor sent, which indicator is shown and stopped, and whether
 * results replace or extend dataList. dataList is shared by the request callbacks, the item click
 * handler and AttentionAdapter. When a load leaves the list empty, showEmpty swaps in a tappable
 * placeholder that reloads.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.tougu.MyInvestGroupBean;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls4;
import unnamed.JsonRequest;
import unnamed.UserManager;

public class MyInvestListActivity extends BaseActivity {
    /**
     * Result code passed to setResult together with the extras igTitle and igId of the chosen
     * group; no other result is set here.
     */
    public static final int SUCCESS_CODE = 1040;
    private static final String TAG = MyInvestListActivity.class.getName();
    /**
     * Request types: PULL_REFRESH and FIRST_LOAD restart from cursor 0 and replace the list,
     * LOAD_MORE continues after the last item and appends.
     */
    private static final int PULL_REFRESH = 1;
    private static final int LOAD_MORE = 2;
    private static final int FIRST_LOAD = 3;
    private FrameLayout emptyContainer;
    private LinearLayout listParent;
    private List<MyInvestGroupBean.InvestItem> dataList = new ArrayList<>();
    private XListView myListView;
    private AttentionAdapter myAdapter;

    private int currPage = 0;
    /**
     * Page size sent to the server, also used as the threshold for deciding whether more pages
     * exist.
     */
    private int pageSize = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_refresh_listview_layout);
        setTitle("选择组合");
        myListView = (XListView) findViewById(R.id.listView);

        myListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getMyInvestList(PULL_REFRESH);
            }

            @Override
            public void onLoadMore() {
                getMyInvestList(LOAD_MORE);
            }
        });
        myListView.setDivider(null);
        myAdapter = new AttentionAdapter(this);
        myListView.setAdapter(myAdapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // id comes from AttentionAdapter.getItemId, which is the data index. Ids outside
                // dataList, as reported for header or footer rows, are ignored, so only real items
                // can be chosen.
                if (id >= 0 && id < dataList.size()) {
                    MyInvestGroupBean.InvestItem investItem = dataList.get((int) id);
                    if (investItem != null) {
                        Intent intent = new Intent();
                        intent.putExtra("igTitle", investItem.getPname());
                        intent.putExtra("igId", investItem.getId());
                        setResult(SUCCESS_CODE, intent);
                        finish();
                    }
                }
            }
        });
        // loadIv comes from BaseActivity; tapping it retries with a first load, which shows the
        // loading indicator again.
        loadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMyInvestList(FIRST_LOAD);
            }
        });
        getMyInvestList(FIRST_LOAD);
    }

    @Override
    public void onLoad() {
        getMyInvestList(FIRST_LOAD);
    }

    private void getMyInvestList(final int requestType) {
        // Without a login no request is sent, and the list is left as it is.
        if (!UserManager.getInstance().isLogin()) {
            Toast.makeText(this, "未登录用户", Toast.LENGTH_SHORT).show();
            return;
        }
        int pointId = 0;
        // The server pages by cursor, not page number. Example: after loading items whose last id
        // is 512, LOAD_MORE sends pointId 512. With an empty list it falls back to 0, the same as
        // a refresh.
        if (FIRST_LOAD == requestType || PULL_REFRESH == requestType) {
            pointId = 0;
        } else {
            if (dataList.size() > 0) {
                pointId = dataList.get(dataList.size() - 1).getId();
            }
        }
        // Fills the URL template's placeholders; the direction is always "f".
        String url = ApiUrls4.MY_INVEST_GROUP_LIST.replace("_pointId", String.valueOf(pointId)).replace("_pageSize", String.valueOf(pageSize)).replace("_direction", "f");

        Log.e(TAG, url);

        send(new JsonRequest<MyInvestGroupBean>(0, url, new RequestHandlerListener<MyInvestGroupBean>(getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
                // Only the first load uses the full-screen loading view, because refresh and
                // load-more show their own XListView indicators.
                if (FIRST_LOAD == requestType) {
                    showLoading(request);
                }
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (FIRST_LOAD == requestType) {
                    hideLoading(request);
                }
                // Stops the matching XListView indicator on both success and failure. Without this
                // the header or footer would keep spinning.
                if (PULL_REFRESH == requestType) {
                    myListView.stopRefresh();
                } else if (LOAD_MORE == requestType) {
                    myListView.stopLoadMore();
                }

            }

            @Override
            public void onSuccess(String requestUrl, MyInvestGroupBean bean) {
                // Every type except LOAD_MORE discards the old rows and records the refresh time
                // under the OPINION_ADVISER key, which the list header then displays.
                if (requestType != LOAD_MORE) {
                    dataList.clear();
                    saveRefreshTime(ApiUrls4.OPINION_ADVISER);
                    myListView.setRefreshTime(getRefreshTime(ApiUrls4.OPINION_ADVISER));
                }
                dataList.addAll(bean.getData().getList());
                myAdapter.notifyDataSetChanged();
                // A short page means the end was reached. Example: with pageSize 20, a reply of 20
                // items keeps load-more on, while 7 items turns it off.
                if (bean.getData().getList().size() < pageSize) {
                    myListView.setPullLoadEnable(false);
                } else {
                    myListView.setPullLoadEnable(true);
                }
                // Checked after every success, so a refresh that returns nothing replaces the list
                // with the placeholder.
                if (dataList.isEmpty()) {
                    showEmpty();
                }
            }

            @Override
            public void onFailure(String requestUrl, int errorCode, String errMsgStr, Object data) {
                super.onFailure(requestUrl, errorCode, errMsgStr, data);
                // First-load failures show no toast here; only refresh and load-more failures show
                // the server message, and only when it is non-empty.
                if (FIRST_LOAD != requestType) {
                    if (!StringUtils.isEmpty(errMsgStr)) {
                        Toast.makeText(MyInvestListActivity.this, errMsgStr, Toast.LENGTH_SHORT).show();

                    }
                }
            }
        }, MyInvestGroupBean.class));

    }

    /**
     * 显示空为空的场景
     */
    private void showEmpty() {
        // The placeholder is built once and reused on later empty results.
        if (emptyContainer == null) {
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty, null);
            TextView txt = (TextView) emptyView.findViewById(R.id.empty_txt);
            txt.setText("您还没有创建投资组合");
            emptyContainer = new FrameLayout(this);
            LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            emptyContainer.setLayoutParams(scrollParams);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            emptyView.setLayoutParams(params);
            emptyContainer.addView(emptyView);
            emptyContainer.setVisibility(View.GONE);
        }
        // listParent doubles as a flag, so the placeholder is added to the list's parent only
        // once. The parent must be a LinearLayout, or the cast fails.
        if (listParent == null) {
            listParent = (LinearLayout) myListView.getParent();
            listParent.addView(emptyContainer);
        }
        myListView.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
        // Tapping the placeholder restores the list and reruns a first load through onLoad.
        emptyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyContainer.setVisibility(View.GONE);
                myListView.setVisibility(View.VISIBLE);
                onLoad();
            }
        });
    }

    class AttentionAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public AttentionAdapter(Context context) {
            mInflater = LayoutInflater.from(context);

        }

        public int getCount() {

            return dataList.size();
        }

        public Object getItem(int position) {
            return dataList.get(position);
        }

        /**
         * Returns the position, which onItemClick relies on as an index into dataList.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new row is inflated only when none is offered, and its views
            // are cached in a ViewHolder tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.simple_invest_layout, parent, false);
                holder = new ViewHolder();

                holder.opTime = (TextView) convertView.findViewById(R.id.op_time);
                holder.opTitle = (TextView) convertView.findViewById(R.id.op_title);
                holder.imageLimit = (ImageView) convertView.findViewById(R.id.image_limit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MyInvestGroupBean.InvestItem item = dataList.get(position);
            holder.opTitle.setText(StringUtils.replaceAllTag(item.getPname()));
            // Shows the creation time through DateUtils.getTimeAgoString, with "MM-dd HH:mm" as
            // the format.
            holder.opTime.setText(DateUtils.getTimeAgoString(item.getCtime(), "MM-dd HH:mm"));
            if (item.getLimits() == 2) {
                holder.imageLimit.setVisibility(View.GONE);
            } else {
                holder.imageLimit.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView opTitle;
            TextView opTime;
            ImageView imageLimit;
        }
    }
}
