/*
 * Shows a paged ranking list of advisers with pull-to-refresh and pull-to-load-more, and opens an
 * adviser's profile on tap. onCreate fixes the ranking URL and builds the list view, then onLoad
 * creates a list presenter once and starts a refresh. The presenter gets its URLs from
 * getRefreshUrl and getLoadMoreUrl and hands each parsed TouguMyListResult to updateView.
 * updateView rebuilds or extends lists and compares focusCount with the loaded size to decide
 * whether more pages remain, with pageNumber as the state these callbacks share.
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
import com.quanorio.tougu.module.tougu.Utils.Urls;
import com.quanorio.tougu.module.tougu.adapter.TouguMyListAdapter;
import com.quanorio.tougu.module.tougu.jsonbean.TouguMyListResult;
import com.quanorio.tougu.module.tougu.presenter.TouguBaseListPresenter;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class TouguListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    String url;

    XListView listView;

    TouguMyListAdapter adapter;

    TouguBaseListPresenter presenter;

    /**
     * Loaded items: null until the first refresh response, and replaced by a new list on each
     * refresh.
     */
    List lists;

    /**
     * Next page to request: getRefreshUrl resets it to 1, and updateView advances it only when
     * more items remain.
     */
    private int pageNumber = 1;

    private static final int PAGE_SIZE = 20;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tougu_activity_list);
        // TOUGU_LIST_URL's %s is the ranking type (the first ranking here); the two %s added after
        // it take pageNumber and PAGE_SIZE.
        url = String.format(Urls.TOUGU_LIST_URL, 1) + "&pn=%s&ps=%s";
        initView();

    }




    @Override
    protected void onLoad() {
        // The presenter is built on the first onLoad and reused afterwards, so later loads only
        // start a new refresh.
        if (presenter == null) {
            presenter = new TouguBaseListPresenter<TouguMyListResult>(this, TouguMyListResult.class) {

                @Override
                public String getRefreshUrl() {
                    pageNumber = 1;
                    return String.format(url, pageNumber,PAGE_SIZE);
                }

                @Override
                public String getLoadMoreUrl(TouguMyListResult result) {

                    // The previous updateView has already advanced pageNumber, so this asks for
                    // the following page; after page 1 it is 2.
                    return String.format(url, pageNumber,PAGE_SIZE);
                }

                @Override
                public void showErrorView(String error) {
                    showLoadingMsg(null, 0);
                }

                @Override
                public void updateView(TouguMyListResult result, int position) {
                    if (result != null && result.data != null) {
                        // Position 0 is handled as a refresh: the old items are dropped and the
                        // refresh time is shown. Any other position appends.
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
                        // focusCount is taken as the total item count. With focusCount 45 and
                        // pages of 20, lists holds 20 after page 1, so pageNumber becomes 2 and
                        // load-more is enabled. After page 3 it holds 45 and load-more is turned
                        // off.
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
                    // Called when a request ends, so both the load-more and refresh indicators
                    // stop, whichever one was running.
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
        setTitle("发现");

        listView = (XListView) findViewById(R.id.tougu_list);

        // lists is still null here; updateListView later hands the adapter the loaded list.
        adapter = new TouguMyListAdapter(getContext(),lists);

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



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item is looked up through the view's own adapter. A null item opens nothing;
        // otherwise its name and id go out as the "username" and "userid" extras.
        Adapter mAdapter = parent.getAdapter();
        TouguMyListResult.ListItem item = (TouguMyListResult.ListItem) mAdapter.getItem(position);
        if (item != null) {
            Intent mIntent = new Intent(getContext(), ViewInvesterInfoActivity.class);
            mIntent.putExtra("username", item.userName);
            mIntent.putExtra("userid", item.userId);
            startActivity(mIntent);
        }

    }
}
