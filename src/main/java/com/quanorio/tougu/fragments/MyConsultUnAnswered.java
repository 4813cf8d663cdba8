package com.quanorio.tougu.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.AskDetailActivity_;
import com.quanorio.tougu.fragments.base.ListViewFragment;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls3;
import unnamed.ConsultUserData;
import unnamed.JsonRequest;
import unnamed.UserManager;

/**
 * 未回答列表: the user's questions that no adviser has answered yet, newest first, from the same
 * list as the answered ones (ApiUrls3.USER_ANSWER) with state 0. Pages go on from the last ask id
 * shown; a row opens the question.
 */
public class MyConsultUnAnswered extends ListViewFragment {

    private final List<ConsultUserData.Item> items = new ArrayList<ConsultUserData.Item>();
    private final BaseAdapter adapter = new UnansweredAdapter();
    /** Ask id of the last row shown, the cursor of the next page; 0 before the first page. */
    private int recid = 0;
    private int requestCount = 10;
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        userId = b != null && b.getString("viewid") != null ? b.getString("viewid") : UserManager.getInstance().getUserId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        setAdapter(adapter);
        setPullLoadEnable(false);
        return v;
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        recid = 0;
        requestData(true);
    }

    @Override
    public void OnStartRefresh() {
        super.OnStartRefresh();
        recid = 0;
        showloading = false;
        requestData(true);
    }

    @Override
    public void OnStartLoadMore() {
        super.OnStartLoadMore();
        showloading = false;
        requestData(false);
    }

    @Override
    protected void requestData(final boolean pull) {
        String url = String.format(ApiUrls3.USER_ANSWER, userId, 0, requestCount, "f", recid == 0 ? "" : String.valueOf(recid));
        send(new JsonRequest<ConsultUserData>(0, url, new RequestHandlerListener<ConsultUserData>(getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (showloading) {
                    showLoading(request);
                }
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (showloading) {
                    hideLoading(request);
                }
                stopRefresh();
                stopLoadMore();
            }

            @Override
            public void onSuccess(String message, ConsultUserData data) {
                List<ConsultUserData.Item> list = data == null || data.getData() == null ? null : data.getData().getList();
                if (recid == 0) {
                    items.clear();
                }
                if (list != null) {
                    items.addAll(list);
                }
                setPullLoadEnable(list != null && list.size() >= requestCount);
                if (items.isEmpty()) {
                    setEmptyText("暂无未回答的问题");
                    showEmptyView();
                } else {
                    recid = items.get(items.size() - 1).getAskId();
                    showDataView();
                }
                adapter.notifyDataSetChanged();
            }
        }, ConsultUserData.class));
    }

    class UnansweredAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ask_main_answer, parent, false);
            }
            final ConsultUserData.Item item = items.get(position);
            ((TextView) convertView.findViewById(R.id.time)).setText(DateUtils.getTimeAgoString(item.getCtime(), "MM-dd HH:mm"));
            ((TextView) convertView.findViewById(R.id.question)).setText(item.getContent());
            ((TextView) convertView.findViewById(R.id.answer)).setText("");
            convertView.findViewById(R.id.tougu_layout).setVisibility(View.GONE);
            convertView.findViewById(R.id.rise).setVisibility(View.GONE);
            convertView.findViewById(R.id.drop).setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), AskDetailActivity_.class);
                    intent.putExtra("id", item.getAskId());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
