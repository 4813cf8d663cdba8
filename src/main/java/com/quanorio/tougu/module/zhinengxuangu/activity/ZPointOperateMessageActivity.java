/*
 * Lists ZPoint operation messages for the current user. init binds the list and the error panel,
 * then creates a ZPointOperateMessagePresenter subclass and loads once. Retry, pull-to-refresh and
 * load-more all send the same request with the user id, 24, 0 and 20. Each success replaces the
 * adapter's data with the response's list rather than appending to it.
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
import com.quanorio.tougu.module.zhinengxuangu.ZPointOperateMessageAdapter;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.ZPointMessageBean;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.ZPointMessageList;
import com.quanorio.tougu.module.zhinengxuangu.presenter.ZPointOperateMessagePresenter;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;

import unnamed.UserManager;

public class ZPointOperateMessageActivity extends BaseActivity {
    private ZPointOperateMessageAdapter adapter;
    public XListView listview;
    public RelativeLayout netError;
    /**
     * Assigned near the end of init; the click and list listeners read it only when they are
     * triggered.
     */
    public ZPointOperateMessagePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_normal_listview);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.z_point_operate);
        init();
    }

    private void init() {
        listview = (XListView) findViewById(R.id.xl_smart_stock_pick);
        netError = (RelativeLayout) findViewById(R.id.rl_net_error);
        // Tapping the error panel repeats the initial request.
        netError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getMessageList(UserManager.getInstance().getUserId(), 24, 0, 20);
            }
        });
        adapter = new ZPointOperateMessageAdapter(this);
        listview.setAdapter(adapter);
        listview.setDividerHeight(0);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                presenter.getMessageList(UserManager.getInstance().getUserId(), 24, 0, 20);
            }

            @Override
            public void onLoadMore() {
                presenter.getMessageList(UserManager.getInstance().getUserId(), 24, 0, 20);
            }
        });
        // goSuccess acts only on a non-null result; a null result leaves the list, the error panel
        // and the refresh indicator untouched.
        presenter = new ZPointOperateMessagePresenter(this) {
            @Override
            public void goSuccess(String tag, ZPointMessageList zPointOperateMessageList) {
                if (zPointOperateMessageList != null) {
                    ArrayList<ZPointMessageBean> zPointOperateMessageList2 = zPointOperateMessageList.data.list;
                    adapter.setData(zPointOperateMessageList2);
                    // The error panel is hidden only while it is showing, which happens on a
                    // success that follows an earlier failure.
                    if (netError != null && netError.getVisibility() == View.VISIBLE) {
                        netError.setVisibility(View.GONE);
                    }
                    listview.stopRefresh();
                }
            }

            @Override
            public void goFailure(String tag, int errCode, String errString, Object data) {
                listview.stopRefresh();
                if (netError != null) {
                    netError.setVisibility(View.VISIBLE);
                }
            }
        };
        // The first load happens at the end of init, after the presenter exists.
        presenter.getMessageList(UserManager.getInstance().getUserId(), 24, 0, 20);
    }

    /**
     * Starts the screen with a bare explicit intent; no extras are read.
     */
    public static void gotoZPointOperateMessage(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ZPointOperateMessageActivity.class);
        context.startActivity(intent);
    }
}
