/*
 * Lists viewpoints posted by the users that the given user follows, in a pull-to-refresh list
 * paged by page number. onCreate builds a url template from the userId extra, with two %s slots
 * for page number and page size. onLoad creates the presenter once and starts a refresh. Each
 * parsed page goes to updateView, which rebuilds or extends lists, compares its size with the
 * server's viewCount to decide whether more pages exist, and advances pageNumber. Tapping an item
 * opens AttentionDetailActivity1 with that item's id.
 */
package com.quanorio.tougu.module.tougu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.AttentionDetailActivity1;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.tougu.adapter.TouguViewAdapter;
import com.quanorio.tougu.module.tougu.jsonbean.TouguMainListResult;
import com.quanorio.tougu.module.tougu.presenter.TouguBaseListPresenter;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiEndpoints;

/**
 * 关注的用户的观点
 */
public class TouguViewOfMyActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Number of items requested per page; it also fills the second slot of every url.
     */
    private static final int PAGE_SIZE = 20;
    TouguViewAdapter adapter;
    XListView listView;
    List lists;
    /**
     * Next page to request, starting at 1; it only moves forward after a page that still leaves
     * items unloaded.
     */
    private int pageNumber = 1;
    TouguBaseListPresenter presenter;
    
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String userId = getIntent().getStringExtra("userId");
        // super.onCreate is still called on this path, because an Activity must call it before
        // returning from onCreate.
        if (userId != null && !"".equals(userId)) {
        } else {
            //找不到用户id
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        
        // The two %s slots are filled later with pageNumber and PAGE_SIZE.
        url = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN  +"/wireless/view/getviewsbyfocus?passportId="+userId+"&page=%s&ps=%s";
        
        setContentView(R.layout.tougu_activity_list);
        initView();
    }

    @Override
    protected void onLoad() {
        // Finished in onCreate for want of a user id: there is no url or list to load into.
        if (isFinishing()) {
            return;
        }
        if (presenter == null) {
            presenter = new TouguBaseListPresenter<TouguMainListResult>(this, TouguMainListResult.class) {

                @Override
                public String getRefreshUrl() {
                    // A refresh always goes back to page 1 and drops any paging progress.
                    pageNumber = 1;
                    return String.format(url, pageNumber, PAGE_SIZE);
                }

                @Override
                public String getLoadMoreUrl(TouguMainListResult model) {
                    // Uses pageNumber as the last updateView left it, which already points past
                    // the pages loaded so far.
                    return String.format(url, pageNumber, PAGE_SIZE);
                }

                @Override
                public void showErrorView(String msg) {
                    showLoadingMsg(null, 0);
                }

                @Override
                public void updateView(TouguMainListResult result, int type) {
                    if (result != null && result.data != null) {
                        if (lists == null) {
                            lists = new ArrayList();
                        }
                        if (type == 0) {
                            lists = new ArrayList();
                            listView.setRefreshTime(getRefreshTime("refresh_tougu_idea_list"));
                            if (result.data.list != null && result.data.list.size() > 0) {
                                lists.addAll(result.data.list);
                            } else {
                                showLoadingMsg(getContext().getString(R.string.txt_no_data), R.drawable.load_no_content);
                            }

                        } else {
                            if (result.data.list != null && result.data.list.size() > 0) {
                                lists.addAll(result.data.list);
                            }
                        }
                        // viewCount is the total the server reports. For example, with viewCount
                        // 45: the refresh loads 20 and moves to page 2, the next load-more reaches
                        // 40 and page 3, and the one after reaches 45 and turns load-more off.
                        if (result.data.viewCount <= lists.size()) {
                            listView.setPullLoadEnable(false);
                        } else {
                            pageNumber++;
                            listView.setPullLoadEnable(true);
                        }
                        // The adapter is refreshed after every response with data, even one that
                        // added nothing.
                        updateListView();

                    } else {
                        showToast("获取数据异常");
                    }
                }

                @Override
                public void onEnd() {
                    listView.stopLoadMore();
                    listView.stopRefresh();
                }
            };
        }
        presenter.doRequestForRefreash();
    }

    private void initView() {
        setTitle("关注动态");
        listView = (XListView) findViewById(R.id.tougu_list);
        adapter = new TouguViewAdapter(getContext(), lists);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                presenter.doRequestForRefreash();
            }

            @Override
            public void onLoadMore() {
                presenter.doRequestForLoadMore();
            }
        });
    }

    private void updateListView() {
        adapter.setList(lists);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TouguMainListResult.ListItem item = (TouguMainListResult.ListItem) parent.getAdapter().getItem(position);
        if (item != null) {
            Intent intent = new Intent(getContext(), AttentionDetailActivity1.class);
            intent.putExtra("param_title", "观点详情");
            // The id is narrowed to int for the detail screen's param_id extra.
            intent.putExtra("param_id", (int) item.id);
            startActivity(intent);
        }
    }


}
