/*
 * Shows a paged list of OptionalLeanOperationResult items. init wires up the list, the error panel
 * and the empty view, then creates an IZixuanPresenter subclass and requests the first page. Each
 * success appends its page to zDatas, which is the list the adapter is given. It then sets the
 * empty view and load-more from the page size and hides the error panel. A failure shows that
 * panel, and clicking it restarts the list from offset 0.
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
import com.quanorio.tougu.module.zhinengxuangu.ZPointInfomationActivityAdapter;
import com.quanorio.tougu.net.result.newstock.OptionalLeanOperationResult;
import com.quanorio.tougu.presenter.IZixuanPresenter;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.RequestPresenter;

public class ZPointInfomationActivity extends BaseActivity {
    private RelativeLayout root;
    private ZPointInfomationActivityAdapter adapter;
    public XListView listview;
    public RelativeLayout netError;
    private View emptyLayout;
    /**
     * Accumulates every page loaded since the last refresh; its size is the offset for the next
     * page, and the adapter receives this same list.
     */
    private List<OptionalLeanOperationResult.DataItem> zDatas = new ArrayList<>();
    private IZixuanPresenter presenter;
    /**
     * Page size for each request, and also the threshold that decides whether more pages exist.
     */
    private int pagesize = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_normal_listview);
        ((TextView) findViewById(R.id.title_center)).setText("自选股-Z点操盘");
        init();
    }

    private void init() {
        listview = (XListView) findViewById(R.id.xl_smart_stock_pick);
        netError = (RelativeLayout) findViewById(R.id.rl_net_error);
        netError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries from offset 0; zDatas is cleared first so the success handler's append
                // rebuilds the list from the start.
                zDatas.clear();
                presenter.getOptionalLeanOperation(RequestPresenter.LoadMode.PULL_TO_REFRESH,0,pagesize);
            }
        });
        adapter = new ZPointInfomationActivityAdapter(this);
        listview.setAdapter(adapter);
        listview.setDividerHeight(0);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Clearing before the offset-0 request keeps the appended first page from
                // duplicating the rows already shown.
                zDatas.clear();
                presenter.getOptionalLeanOperation(RequestPresenter.LoadMode.PULL_TO_REFRESH, 0,pagesize);
            }

            @Override
            public void onLoadMore() {
                // next page starts after the items already loaded
                presenter.getOptionalLeanOperation(RequestPresenter.LoadMode.PULL_TO_REFRESH, zDatas.size(),pagesize);
            }
        });

        // The empty view is looked up once here; its button opens ZPanMainActivity.
        if(emptyLayout == null){
            emptyLayout = findViewById(R.id.in_empty);
        }

        emptyLayout.findViewById(R.id.more_caopan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZPanMainActivity.gotoZPanMainActivity(getContext());
            }
        });

        // The listeners above read the presenter field only when they fire, so assigning it after
        // registering them works once init has run.
        presenter = new IZixuanPresenter(this){
            @Override
            public void onOptionalLeanOperationSuccess(OptionalLeanOperationResult result, LoadMode loadMode) {
                super.onOptionalLeanOperationSuccess(result, loadMode);
                List<OptionalLeanOperationResult.DataItem> record=result.getData().getRecord();
                // The empty view shows only when nothing was loaded before and this page is also
                // empty; for example, a load-more that returns 0 rows after 12 keeps the list
                // visible.
                if(zDatas.size() == 0&&record.size() == 0){
                    emptyLayout.setVisibility(View.VISIBLE);
                }else{
                    emptyLayout.setVisibility(View.GONE);
                }
                zDatas.addAll(result.getData().getRecord());

                // a short page means there is nothing more to load
                if(result.getData().getRecord().size()<pagesize){
                    // With pagesize 6, a page of 6 keeps load-more on and a page of 4 turns it
                    // off; when the total is an exact multiple, one extra request returns an empty
                    // page.
                    listview.setPullLoadEnable(false);
                }else{
                    listview.setPullLoadEnable(true);
                }

                adapter.setData(zDatas);
                adapter.notifyDataSetChanged();

                if (netError !=null){
                    netError.setVisibility(View.GONE);
                }
            }

            @Override
            public void onOptionalLeanOperationEnd(LoadMode loadMode) {
                super.onOptionalLeanOperationEnd(loadMode);
                // The end callback stops both the refresh spinner and the load-more spinner.
                listview.stopRefresh();
                listview.stopLoadMore();
            }

            @Override
            public void goFailure(String tag, int errCode, String errString, Object data) {
                listview.stopRefresh();
                if (netError !=null){
                    netError.setVisibility(View.VISIBLE);
                }
            }
        };
        presenter.getOptionalLeanOperation(RequestPresenter.LoadMode.PULL_TO_REFRESH,0,pagesize);


        // The background is tinted only if the layout has an rl_root view.
        root = (RelativeLayout) findViewById(R.id.rl_root);
        if (root != null) {
            root.setBackgroundColor(getResources().getColor(R.color.color_f2f2f2));
        }
    }

    public static void gotoZPointInfomationActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ZPointInfomationActivity.class);
        context.startActivity(intent);
    }
}
