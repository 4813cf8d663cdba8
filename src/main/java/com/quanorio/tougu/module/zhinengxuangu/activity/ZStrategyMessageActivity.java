/*
 * Lists strategy messages for the current user, built like ZPointOperateMessageActivity but with a
 * ZStrategyMessagePresenter and a ZStrategyAdapter. init binds the list and the error panel,
 * creates the presenter subclass and loads once with the user id, 25, 0 and 20. Retry and
 * pull-to-refresh send that same request. A success replaces the adapter's rows, and a failure
 * shows the error panel.
 */
package com.quanorio.tougu.module.zhinengxuangu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.zhinengxuangu.ZStrategyAdapter;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.ZStrategyListBean;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.ZStrategyMessageBean;
import com.quanorio.tougu.module.zhinengxuangu.presenter.ZStrategyMessagePresenter;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;

import unnamed.UserManager;

public class ZStrategyMessageActivity extends BaseActivity {
    private ZStrategyAdapter adapter;
    public XListView listview;
    public RelativeLayout netError;
    public ZStrategyMessagePresenter presenter;
    /**
     * Optional root view; its background is tinted only when the layout provides rl_root.
     */
    private RelativeLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_normal_listview);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.z_strategy);
        init();
    }

    private void init() {
        listview = (XListView) findViewById(R.id.xl_smart_stock_pick);
        netError = (RelativeLayout) findViewById(R.id.rl_net_error);
        // A tap on the error panel sends the initial request again.
        netError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getMessageList(UserManager.getInstance().getUserId(),25,0,20);
            }
        });
        adapter = new ZStrategyAdapter(this);
        listview.setAdapter(adapter);
        listview.setDividerHeight(0);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                presenter.getMessageList(UserManager.getInstance().getUserId(), 25,0,20);
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Created after the listeners are registered; they read this field only when they fire,
        // which is after init returns.
        presenter = new ZStrategyMessagePresenter(this) {
            @Override
            public void goSuccess(String tag, ZStrategyListBean zStrategyMessageList) {
                // A null result skips the whole body, including stopping the refresh indicator.
                if (zStrategyMessageList != null) {
                    ArrayList<ZStrategyMessageBean> zStrategyMessageList2 = zStrategyMessageList.data.list;
                    adapter.setData(zStrategyMessageList2);
                    // Hides the error panel only while it is showing, for example on the first
                    // success after a failed load.
                    if (netError != null && netError.getVisibility() == View.VISIBLE) {
                        netError.setVisibility(View.GONE);
                    }
                    listview.stopRefresh();
                }
            }

            @Override
            public void goFailure(String tag, int errCode, String errString, Object data) {
                // The list keeps whatever rows the adapter held before the failure.
                listview.stopRefresh();
                if (netError != null) {
                    netError.setVisibility(View.VISIBLE);
                }
            }
        };
        // The initial load comes after the presenter is created so that the call has a target.
        presenter.getMessageList(UserManager.getInstance().getUserId(),25,0,20);




        root = (RelativeLayout) findViewById(R.id.rl_root);
        if (root != null) {
            root.setBackgroundColor(getResources().getColor(R.color.color_f2f2f2));
        }
    }

    /**
     * Starts the screen from the given context with no extras.
     */
    public static void gotoZStrategy(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ZStrategyMessageActivity.class);
        context.startActivity(intent);
    }
}
