/*
 * Shows the paged list of advisers a given user follows, with pull-to-refresh and
 * pull-to-load-more. Tapping an item logs a point and opens the adviser's profile. onCreate
 * requires a "userId" extra and builds the focus-list URL from it, then onLoad creates a list
 * presenter once and starts a refresh. The presenter takes page URLs from getRefreshUrl and
 * getLoadMoreUrl and passes each parsed TouguMyListResult to updateView. updateView replaces or
 * extends lists and uses focusCount to decide whether another page exists, with pageNumber shared
 * between these callbacks.
 */
package com.quanorio.tougu.module.tougu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.module.tougu.adapter.TouguMyListAdapter;
import com.quanorio.tougu.module.tougu.jsonbean.TouguMyListResult;
import com.quanorio.tougu.module.tougu.presenter.TouguBaseListPresenter;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiEndpoints;
import unnamed.PointLogManager;

public class TouguMyListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    String url;

    XListView listView;

    TouguMyListAdapter adapter;

    TouguBaseListPresenter presenter;

    /**
     * Followed advisers loaded so far; null until the first refresh response.
     */
    List lists;

    private int pageNumber = 1;

    private static final int PAGE_SIZE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String userId = getIntent().getStringExtra("userId");
        // Without a user id the screen is not built at all; super.onCreate still runs before
        // finish, so the activity lifecycle stays valid.
        if (userId == null || "".equals(userId)) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        // userId is concatenated into the query, and the two %s are then filled with pageNumber
        // and PAGE_SIZE, e.g. pn=1&ps=20 on refresh.
        url = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/view/focus?passportId=" + userId + "&pn=%s&ps=%s";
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
            presenter = new TouguBaseListPresenter<TouguMyListResult>(this, TouguMyListResult.class) {

                @Override
                public String getRefreshUrl() {
                    // A refresh always restarts at page 1.
                    pageNumber = 1;
                    return String.format(url, pageNumber,PAGE_SIZE);
                }

                @Override
                public String getLoadMoreUrl(TouguMyListResult result) {

                    // Uses pageNumber as the last updateView left it, which already points past
                    // the loaded pages.
                    return String.format(url, pageNumber,PAGE_SIZE);
                }

                @Override
                public void showErrorView(String error) {
                    showLoadingMsg(null, 0);
                }

                @Override
                public void updateView(TouguMyListResult result, int position) {
                    if (result != null && result.data != null) {
                        // Position 0 is handled as a refresh: a fresh list replaces the old one,
                        // and an empty page shows the no-data message. Other positions append what
                        // came back.
                        if (position == 0) {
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
                        // If focusCount is 30 and 20 are loaded, pageNumber moves to 2 and
                        // load-more stays on. Once 30 are loaded, it is switched off.
                        if (result.data.focusCount <= lists.size()) {
                            listView.setPullLoadEnable(false);

                        } else {
                            pageNumber ++;
                            listView.setPullLoadEnable(true);

                        }

                        updateListView();

                    } else {
                        showToast(getContext().getString(R.string.tougu_data_error));
                    }

                }

                @Override
                public void onEnd() {
                    // Runs when a request finishes, so both pull indicators stop, whichever one
                    // started it.
                    listView.stopLoadMore();
                    listView.stopRefresh();
                }
            };
        }
        presenter.doRequestForRefreash();
    }
    private void updateListView() {
        adapter.setList(lists);
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        setTitle("关注");

        listView = (XListView) findViewById(R.id.tougu_list);

        // lists is null until a refresh succeeds; updateListView passes the loaded list in later.
        adapter = new TouguMyListAdapter(getContext(),lists);

        listView.setAdapter(adapter);

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);

        listView.setOnItemClickListener(this);

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                presenter.doRequestForRefreash();
                // Load-more is switched off while a refresh is in flight; updateView turns it back
                // on if focusCount shows more items.
                listView.setPullLoadEnable(false);
            }

            @Override
            public void onLoadMore() {
                presenter.doRequestForLoadMore();
            }
        });

    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter mAdapter = parent.getAdapter();
        TouguMyListResult.ListItem item = (TouguMyListResult.ListItem) mAdapter.getItem(position);
        if (item != null) {
            // The point log is recorded only when a real item was tapped.
            PointLogManager.getInstance().addPointLog("click_gz_lbtg");
            Intent mIntent = new Intent(getContext(), ViewInvesterInfoActivity.class);
            mIntent.putExtra("username", item.userName);
            mIntent.putExtra("userid", item.userId);
            startActivity(mIntent);
        }
    }
}
