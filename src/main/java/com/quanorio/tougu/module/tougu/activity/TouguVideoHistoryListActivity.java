/*
 * Shows a room's past videos in a pull-to-refresh list that pages by the last video id, and opens
 * a tapped video in an outside player. onCreate formats the room id from the launching intent into
 * the base url. onLoad builds a list presenter once and asks it to refresh. The presenter takes
 * its urls from getRefreshUrl and getLoadMoreUrl and passes each parsed page to updateView.
 * updateView grows the shared lists and stores the last video id in videoId as the cursor for the
 * next page, and the XListView pull gestures go back through the same presenter.
 */
package com.quanorio.tougu.module.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.tougu.Utils.Urls;
import com.quanorio.tougu.module.tougu.jsonbean.TouguVideoHistoryResult;
import com.quanorio.tougu.module.tougu.presenter.TouguBaseListPresenter;
import com.quanorio.tougu.utils.GlideUtils;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.BaseListAdapter.ViewHolder;

public class TouguVideoHistoryListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private XListView listView;
    private TouguVideoListAdapter adapter;
    /**
     * Raw list of history items shown by the adapter; each refresh replaces it with a new list and
     * each load-more appends to it.
     */
    private List lists;
    /**
     * Paging cursor: the videoId of the last item received, or -1 before any page, in which case
     * load-more falls back to the bare url.
     */
    private int videoId=-1;
    private String url;
    private TouguBaseListPresenter presenter;

    public static void startActivity(Context ctx, String roomId) {

        // Only null or empty is refused here; a whitespace-only id gets through and is then
        // rejected in onCreate, which finishes the screen.
        if (roomId == null || "".equals(roomId)) {
            Toast.makeText(ctx, "请传入有效的roomId", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(ctx, TouguVideoHistoryListActivity.class);
        intent.putExtra("roomId", roomId);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String roomId = getIntent().getStringExtra("roomId");
        if (roomId != null && !"".equals(roomId.trim())) {
            // The room id is the format argument of Urls.TOUGU_VIDEO_HISTORY_LIST, and the result
            // is the base for both refresh and load-more urls.
            url = String.format(Urls.TOUGU_VIDEO_HISTORY_LIST,roomId);
        } else {
            // Without a room id there is no url to load, so the screen closes before any layout is
            // set.
            finish();
            return;
        }
        setContentView(R.layout.tougu_activity_list);
        initView();
    }

    @Override
    protected void onLoad() {
        if (presenter == null) {
            // The presenter is built once and kept, so repeated onLoad calls reuse it and the
            // callbacks below keep sharing url, videoId and lists.
            presenter = new TouguBaseListPresenter<TouguVideoHistoryResult>(this, TouguVideoHistoryResult.class) {

                @Override
                public String getRefreshUrl() {
                    // Resetting the cursor here makes a refresh start again from the first page,
                    // even after several load-mores.
                    videoId=-1;
                    return url;
                }


                @Override
                public String getLoadMoreUrl(TouguVideoHistoryResult model) {
                    // For example, if the last page ended with videoId 812, the next request is
                    // url?videoId=812; with no cursor yet, the bare url is requested again.
                    if (videoId >= 0) {
                        return url+"?videoId="+videoId;
                    }
                    return url;
                }

                @Override
                public void showErrorView(String msg) {
                    showLoadingMsg(msg, 0);
                }

                @Override
                public void updateView(TouguVideoHistoryResult result, int type) {
                    if (result == null) {
                        showToast(getContext().getString(R.string.tougu_data_error));
                    } else {
                        // Type 0 starts a new list from this page; any other type appends to the
                        // existing one.
                        if (type == 0) {
                            lists = new ArrayList();
                            if (result.data != null && result.data.size() > 0) {
                                lists.addAll(result.data);
                                // The last item's id becomes the cursor for the next load-more.
                                videoId = result.data.get(result.data.size()-1).videoId;
                            } else {
                                showLoadingMsg(getContext().getString(R.string.txt_no_data), R.drawable.load_no_content);
                            }

                        } else {
                            if (result.data != null && result.data.size() > 0) {
                                lists.addAll(result.data);
                                videoId = result.data.get(result.data.size()-1).videoId;
                            }
                        }
                        //是否需要显示加载更多
                        if (result.data != null && result.data.size() > 0) {
                            listView.setPullLoadEnable(true);
                            updateListView();
                        } else {
                            listView.setPullLoadEnable(false);
                        }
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

    private void updateListView() {
        // setList points the adapter at lists itself, so items appended later show up after the
        // next notify.
        adapter.setList(lists);
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        setTitle("往期视频");
        listView = (XListView) findViewById(R.id.tougu_list);
        adapter = new TouguVideoListAdapter(getContext(), lists);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Both pull gestures hand off to the presenter built in onLoad.
                presenter.doRequestForRefreash();
            }

            @Override
            public void onLoadMore() {
                presenter.doRequestForLoadMore();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        TouguVideoHistoryResult.LiveHistoryListItem item = (TouguVideoHistoryResult.LiveHistoryListItem) parent.getAdapter().getItem(i);
        if (item != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(item.getVideoUrl()), "video/*");
            startActivity(intent);
        }
    }

    class TouguVideoListAdapter extends BaseListAdapter<TouguVideoHistoryResult.LiveHistoryListItem> {


        public TouguVideoListAdapter(Context context, List<TouguVideoHistoryResult.LiveHistoryListItem> list) {
            super(context, list);
        }

        public void setList(List<TouguVideoHistoryResult.LiveHistoryListItem> list) {
            this.mList = list;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // getInstance is given the recycled view, if there is one; only a freshly inflated
            // view gets the holder stored as its tag.
            ViewHolder holder = ViewHolder.getInstance(context, view, viewGroup, R.layout.tougu_video_history_list_item);
            if (view == null) {
                view = holder.getView();
                view.setTag(holder);
            }
            ImageView image = (ImageView) holder.getView(R.id.live_history_list_image);
            TextView timeTv = (TextView) holder.getView(R.id.live_history_list_duration);
            TextView desTv = (TextView) holder.getView(R.id.live_history_list_des);
            TextView startTimeTv = (TextView) holder.getView(R.id.live_history_list_time);

            TouguVideoHistoryResult.LiveHistoryListItem item = mList.get(i);
            if (item != null) {
                GlideUtils.setImageBmpDefaultHasBg(item.getVideoPicture(),image, R.drawable.icon_head_default);
                timeTv.setText(item.getLengthTime());
                // A null or empty title hides the description line instead of leaving a blank gap.
                if (item.getVideoTitle() != null && !"".equals(item.getVideoTitle())) {
                    desTv.setText(item.getVideoTitle());
                    desTv.setVisibility(View.VISIBLE);
                } else {
                    desTv.setVisibility(View.GONE);
                }
                startTimeTv.setText(item.getStartTime());
            }
            return view;
        }
    }
}
