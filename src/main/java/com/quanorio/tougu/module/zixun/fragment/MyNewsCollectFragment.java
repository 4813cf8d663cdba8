/*
 * Shows the signed-in user's saved news items in a swipe-to-delete list, paged by timestamp and
 * opened in a web view on tap. Pull-to-refresh, the first load, the loading-view retry and the
 * empty-view tap all request from the head with direction "b" and date 0, while load-more sends
 * direction "f" with the last item's timestamp. Every request funnels through refreshPage into
 * listMyCollection, whose callback uses the request type to choose between replacing or appending
 * adapter data and to stop the matching indicator. A swipe delete goes to iMyCollection, and the
 * adapter row is removed only when its success callback returns the fid. Whenever a success or a
 * delete leaves the adapter empty, the list is swapped for a lazily built empty view.
 */
package com.quanorio.tougu.module.zixun.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.group.activity.MyFavoriteActivity;
import com.quanorio.tougu.module.zhinengxuangu.presenter.IMyCollection;
import com.quanorio.tougu.module.zixun.activity.NewsWebViewActivity;
import com.quanorio.tougu.module.zixun.jsonbean.NewsCollectResult;
import com.quanorio.tougu.module.zixun.jsonbean.NewsCollectResult.MyCollectionBean;
import com.quanorio.tougu.module.zixun.jsonbean.NewsCollectResult.MyCollectionData;
import com.quanorio.tougu.module.zixun.views.SwipeMenuXListView;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.SwipeMenu;
import unnamed.SwipeMenuCreator;
import unnamed.SwipeMenuItem;
import unnamed.PointLogManager;
import unnamed.UserManager;
import unnamed.ListAdapter;

/**
 * 新闻收藏的fragment
 */
public class MyNewsCollectFragment extends BaseFragment {


    private SwipeMenuXListView mSwipeXListView;
    private InnerAdapter mAdapter;
    private FrameLayout emptyContainer;
    private RelativeLayout listParent;
    /**
     * A response with fewer rows than this ends paging, e.g. 13 rows returned disables
     * pull-to-load, while exactly 20 keeps it on.
     */
    private int pageSize = 20; // 分页数据大小
    /**
     * These three types decide the indicator: the first load drives the full loading view, a
     * refresh stops the pull header and load-more stops the footer.
     */
    private static final int TYPE_FIRSTLOAD = 0; // 首次加载
    private static final int TYPE_REFRESH = 1; // 刷新
    private static final int TYPE_LOAD_MORE = 2; // 加载更多
    /**
     * When true, refreshPage and the swipe delete skip every network call, so the list stays as it
     * is.
     */
    private boolean isOnlyOfflineTest = false; // 是否仅用与离线测试

    // 创建菜单项
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        // Builds a single delete item, so it is always menu index 0, the only case the menu click
        // listener acts on.
        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF2,
                            0xF2, 0xF2)));
            deleteItem.setIcon(R.drawable.jrj_icon_listitem_del);
            // The item width is 90dp converted to pixels for the current screen density.
            deleteItem.setWidth(CommonUtils.dipToPixels(
                            getContext(), 90));
            menu.addMenuItem(deleteItem);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The layout goes into the base fragment's content container, and the base root view is
        // what the method returns.
        View contentView = inflater.inflate(R.layout.fragment_news_collect, null, false);
        content.addView(contentView);
        hideTitle();

        mSwipeXListView = (SwipeMenuXListView) contentView.findViewById(R.id.xlist_view);

        mSwipeXListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A refresh always restarts from the head, so date 0 means no cursor.
                refreshPage(TYPE_REFRESH, "b", 0);

            }

            @Override
            public void onLoadMore() {
                // The last loaded item's timestamp is the cursor, e.g. if the last row has
                // timestamp 1500, the next page starts after it; with no rows it falls back to 0.
                refreshPage(TYPE_LOAD_MORE, "f", mAdapter.getLastCollectionDataId());
            }
        });

        mSwipeXListView.setDivider(null);
        mSwipeXListView.setDividerHeight(0);
        // The list passed to the base class is null because InnerAdapter keeps its rows in its own
        // mData.
        mAdapter = new InnerAdapter(getContext(), null);
        mSwipeXListView.setAdapter(mAdapter);

        mSwipeXListView.setPullRefreshEnable(true);
        // Load-more stays off until a response returns a full page.
        mSwipeXListView.setPullLoadEnable(false);
        // set creator
        mSwipeXListView.setMenuCreator(creator);
        // listener menu item click event
        mSwipeXListView.setOnMenuItemClickListener(new SwipeMenuXListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu position is used directly as the adapter index.
                Object obj = mAdapter.getItem(position);
                if (obj != null && (obj instanceof MyCollectionBean)) {
                    MyCollectionBean data = (MyCollectionBean) obj;
                    switch (index) {

                        case 0:
                            if (!isOnlyOfflineTest) {
                                // Nothing is removed here; the row disappears only when
                                // onDelFavoritesSuccess reports the fid.
                                iMyCollection.delFavorites(data.getUserid(), data.getFid(), data.getType());
                            }
                            break;
                        default:
                            break;
                    }
                }

                return false;
            }
        });
        // set swipe direction
        mSwipeXListView.setSwipeDirection(1);

        mSwipeXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int poisition,
                                    long rowId) {
                // getItemId returns the position, so rowId serves as the adapter index, and a
                // negative id, which a list reports for header or footer rows, is ignored.
                if (rowId >= 0) {
                    // The click is logged before the detail page opens.
                    PointLogManager.getInstance().addPointLog("click_grzxsc_zxx", "0");
                    Object obj = mAdapter.getItem((int) rowId);
                    if (obj != null && (obj instanceof MyCollectionBean)) {
                        MyCollectionBean data = (MyCollectionBean) obj;
                        NewsWebViewActivity.gotoWebViewActivity(getContext(), "资讯详情", data.getUrl());
                    }

                }
            }
        });

        // The load view's retry reloads from the head using the first-load type.
        loadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshPage(TYPE_FIRSTLOAD, "b", 0);
            }
        });

        return rootView;
    }

    @Override
    public void onLoad() {
        // The base fragment's load hook runs a first load, which shows the full loading view.
        refreshPage(TYPE_FIRSTLOAD, "b", 0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public synchronized void onDetach() {
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity acty = getActivity();
        // If the host favorites activity marks the collection as changed, the list scrolls to the
        // top and auto-refreshes, then the flag is cleared so this runs once per change.
        if (acty != null && (acty instanceof MyFavoriteActivity)) {
            MyFavoriteActivity favoriteActivity = (MyFavoriteActivity) acty;
            if (favoriteActivity.isCollectionChanged()) {
                mSwipeXListView.setSelection(0);
                mSwipeXListView.startAutoRefresh();
                favoriteActivity.setCollectionChanged(false);
            }
        }
    }

    /**
     * 刷新分页，根据不同类型做不同处理
     *
     * @param type           加载类型：首次加载、刷新或加载更多
     * @param direction      b 从头刷新，f 向后加载更多
     * @param timestamp      分页起始时间戳
     */
    private void refreshPage(int type, String direction,
                             long timestamp) {

        // Re-shows the list in case setEmptyView hid it earlier.
        mSwipeXListView.setVisibility(View.VISIBLE);
        if (!isOnlyOfflineTest) {
            // 收藏列表
            listMyCollection(type, UserManager.getInstance()
                    .getUserId(), direction, timestamp);
        }
    }


    // 收藏列表
    private void listMyCollection(final int type, String userid, String direction,
                                  long date) {
        // Query parameters: date is the paging cursor, d is the direction ("b" or "f") and size is
        // the page size.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userid);
        map.put("charset", "utf8");
        map.put("date", String.valueOf(date));
        map.put("d", direction);
        map.put("size", String.valueOf(pageSize));
        String url = "https://mapp.api.example/json/favorites/list";
        JsonRequest<MyCollectionData> req = new JsonRequest<MyCollectionData>(
                1, url, map,
                new RequestHandlerListener<NewsCollectResult.MyCollectionData>(getContext()) {

                    @Override
                    public void onSuccess(String response, MyCollectionData result) {
                        if (result != null) {
                            // Load-more appends the rows; a first load or refresh replaces them
                            // and stores the refresh time shown in the pull header.
                            if (type == TYPE_LOAD_MORE) {
                                mAdapter.addData(result.getData());

                            } else {
                                String url = "https://mapp.api.example/json/favorites/list";
                                saveRefreshTime(url);
                                mSwipeXListView.setRefreshTime(getRefreshTime(url));
                                mAdapter.setData(result.getData());
                            }
                            // The returned page size sets whether more data may exist, e.g. 20
                            // rows enables pull-to-load and 7 disables it.
                            if (result.getData().size() < pageSize) {
                                mSwipeXListView.setPullLoadEnable(false);
                            } else {
                                mSwipeXListView.setPullLoadEnable(true);
                            }


                            // Checked after the update, so the empty view appears only when no
                            // rows remain at all, not just when a load-more page is empty.
                            if (mAdapter.getCount() == 0) {
                                setEmptyView();
                            }

                        }
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        // Each type stops the same indicator that onStart or the pull gesture
                        // began.
                        if (type == TYPE_FIRSTLOAD) {
                            hideLoading(request);
                        } else if (type == TYPE_REFRESH) {
                            mSwipeXListView.stopRefresh();
                        } else if (type == TYPE_LOAD_MORE) {
                            mSwipeXListView.stopLoadMore();
                        }

                    }

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        // Only the first load shows the full loading view; refresh and load-more
                        // use the list's own header and footer.
                        if (type == TYPE_FIRSTLOAD) {
                            showLoading(request);
                        }
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String message, Object rawResult) {
                        super.onFailure(url, errorNo, message, rawResult);

                    }
                }, MyCollectionData.class);
        send(req);
    }

    /**
     * Rows live in mData, and every override reads it, never the list given to the base
     * constructor.
     */
    class InnerAdapter extends ListAdapter {

        private List<MyCollectionBean> mData = new ArrayList<MyCollectionBean>();

        public InnerAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder
                    .getInstance(context, convertView, parent,
                            R.layout.item_list_news_collect);
            // A new row view gets the holder as its tag so a later recycled view can carry it
            // back.
            if (convertView == null) {
                convertView = holder.getView();
                convertView.setTag(holder);
            }
            TextView item_title = (TextView) holder.getView(R.id.item_title);
            TextView item_content = (TextView) holder.getView(R.id.item_content);
            TextView item_date = (TextView) holder.getView(R.id.item_date);

            MyCollectionBean data = mData.get(position);

            item_title.setText(data.getTitle());
            item_content.setText(data.getDetail());
            item_date.setText(data.getListdate());

            return convertView;
        }

        public long getLastCollectionDataId() {
            // Returns the last row's timestamp for the load-more cursor, or 0 when the list is
            // empty, which matches the head request.
            return mData.size() == 0 ? 0 : mData.get(mData.size() - 1).getTimestamp();
        }

        /**
         * Clears before adding, so a refresh never mixes old and new rows.
         */
        public void setData(List<MyCollectionBean> data) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }

        public void addData(List<MyCollectionBean> data) {
            mData.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * An index outside 0..size-1 is ignored with no notify.
         */
        public void delData(int postion) {
            if (postion > -1 && postion < mData.size()) {
                mData.remove(postion);
                notifyDataSetChanged();
            }
        }

        /**
         * An empty fid is ignored; otherwise only the first row with that fid is removed and the
         * list is notified once.
         */
        public void delData(String fid) {
            if (!TextUtils.isEmpty(fid)) {
                Iterator<MyCollectionBean> iter = mData.iterator();
                while (iter.hasNext()) {
                    MyCollectionBean bean = iter.next();
                    if (fid.equals(bean.getFid())) {
                        iter.remove();
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

    }


    /**
     * The container is built once and attached once to the list's parent, which the cast requires
     * to be a RelativeLayout. Each call then hides the list and shows the container; a tap on it
     * restores the list and runs a first load again.
     */
    private void setEmptyView() {
        if (emptyContainer == null) {
            View emptyView = LayoutInflater.from(
                    getContext()).inflate(
                    R.layout.empty, null);
            TextView textView = (TextView) emptyView.findViewById(R.id.empty_txt);
            textView.setText("暂无数据");

            emptyContainer = new FrameLayout(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            emptyContainer.setLayoutParams(params);

            FrameLayout.LayoutParams emptyParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            emptyParams.gravity = Gravity.CENTER;
            emptyView.setLayoutParams(emptyParams);
            emptyContainer.addView(emptyView);
            emptyContainer.setVisibility(View.GONE);

        }

        // The null check keeps the container from being added to the parent twice.
        if (listParent == null) {
            // 拿到parent
            listParent = (RelativeLayout) mSwipeXListView
                    .getParent();
            listParent.addView(emptyContainer);
        }

        mSwipeXListView.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
        // Set again on each call, replacing the previous listener with an equal one.
        emptyContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                emptyContainer.setVisibility(View.GONE);
                mSwipeXListView.setVisibility(View.VISIBLE);
                onLoad();
            }
        });
    }

    /**
     * Delete callback: removes the row whose fid succeeded, and if that was the last row, switches
     * to the empty view.
     */
    private IMyCollection iMyCollection = new IMyCollection(this) {
        @Override
        public void onDelFavoritesSuccess(String fid) {
            if (mAdapter != null) {
                mAdapter.delData(fid);
            }
            if (mAdapter.getCount() == 0) {
                setEmptyView();
            }
        }

    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
