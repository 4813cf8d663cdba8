/*
 * Shows an expert-commentary list in one of two modes: followed posts for a logged-in user, or
 * recommended posts with a header pager of recommended authors. The isLoadRecommendData flag picks
 * which list InnerAdapter and the item-click handler read. Data loads lazily the first time the
 * fragment is visible, and onLoadLazy picks the mode from the login state. If the followed list
 * comes back empty, the code falls back to the recommended list. InnerReceiver is registered in
 * onAttach and unregistered in onDetach; on login, logout, registration or follow changes it
 * clears the lists and reloads.
 */
package com.quanorio.tougu.module.zixun.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.myviews.CircleImage;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.AttentionDetailActivity1;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.comment.CommentUtil;
import com.quanorio.tougu.module.tougu.jsonbean.TouguMainListResult;
import com.quanorio.tougu.module.tougu.presenter.TouguBaseListPresenter;
import com.quanorio.tougu.module.zixun.Urls;
import com.quanorio.tougu.module.zixun.adapter.TouGuPageAdapter;
import com.quanorio.tougu.module.zixun.jsonbean.TouguFragmentResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.views.FullyGridLayoutManager;
import com.quanorio.tougu.views.xlistview.XListView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiEndpoints;
import unnamed.ViewPagerAdapter;
import unnamed.JsonRequest;
import unnamed.Logger2;
import unnamed.PointLogManager;
import unnamed.UserManager;

/**
 * 大咖行情
 *
 */
public class DaKaMarketFragment extends BaseFragment{


    /**
     * Tag under which the recommend-list URL is logged.
     */
    private static final String TAG = DaKaMarketFragment.class.getName();
    /**
     * Header pager and its dot indicator, found in getHeadView and rebuilt by updateHead.
     */
    CirclePageIndicator mLinePageIndicator;
    ViewPager mViewPager;

    /**
     * Registered on the activity in onAttach and set to null after unregistering, so onDetach
     * unregisters it at most once.
     */
    private InnerReceiver innerReceiver;
    private InnerAdapter mAdapter;

    /**
     * Recommended posts, taken from the first DataBean's bigShotViewList; the list shows them
     * while isLoadRecommendData is true.
     */
    private List<TouguFragmentResult.RecommendListItem> mRecommendData = new ArrayList<>();
    /**
     * Recommended authors from bigShotList, split by updateHead into header pages of eight.
     */
    private List<TouguFragmentResult.TouguListItem> mTouguData = new ArrayList<>();
    /**
     * Followed posts, which grow page by page; a refresh clears them first.
     */
    private List<TouguMainListResult.ListItem> mDataList = new ArrayList<>();
    /**
     * Next page to request for the followed list: getRefreshUrl resets it to 1, and updateView
     * increments it while more posts remain on the server.
     */
    private int pageNumber = 1;
    private static final int PAGE_SIZE = 30;
    /**
     * Request types for getRecommendList; only FIRST_LOAD shows the loading overlay.
     */
    private static final int PULL_REFRESH = 1;
    private static final int LOAD_MORE = 2;
    private static final int FIRST_LOAD = 3;

    /**
     * Mode switch: set true when a recommend request returns data, false when the followed list is
     * non-empty.
     */
    private boolean isLoadRecommendData = false;



    private XListView mXListView;
    private LinearLayout mLlHeaderWhole;

    private TouGuPageAdapter mTouGuPageAdapter;
    private TouguBaseListPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the root view and the content container that the list layout is
        // added to.
        View result = super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_list_add, null, false);
        content.addView(contentView);
        hideTitle();
        mXListView = contentView.findViewById(R.id.xlist_view);
        /** add header */
        mXListView.addHeaderView(getHeadView());
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // With no presenter yet, getAttentionList builds one and issues the first refresh;
                // otherwise the existing presenter refreshes page 1.
                if (presenter == null) {
                    getAttentionList();
                } else {
                    presenter.doRequestForRefreash();
                }
            }

            @Override
            public void onLoadMore() {
                // Paging exists only for the followed list; in recommend mode the whole list
                // arrives in one response.
                if (!isLoadRecommendData) {
                    presenter.doRequestForLoadMore();
                }
            }
        });
        mXListView.setDivider(null);
        mAdapter = new InnerAdapter();
        mXListView.setAdapter(mAdapter);
        mXListView.setPullRefreshEnable(true);
        // Load-more starts off and is turned on by updateView only when the server reports more
        // followed posts than are loaded.
        mXListView.setPullLoadEnable(false);

        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // The id comes from InnerAdapter.getItemId, which returns the data position, so
                // checking it against the active list's size keeps header and footer rows out,
                // while getItem(position) on the wrapped adapter returns the data item.
                if (!isLoadRecommendData && (id >= 0 && id < mDataList.size())) {
                    TouguMainListResult.ListItem item = (TouguMainListResult.ListItem) parent.getAdapter().getItem(position);
                    if (item != null) {
                        PointLogManager.getInstance().addPointLog("click_dkls_ytgdjgd", "0");
                        Intent i = new Intent(getContext(), AttentionDetailActivity1.class);
                        i.putExtra("param_title", "观点详情");
                        // The followed item's id is narrowed to int for the extra, matching the
                        // int that getId gives in the recommend branch.
                        i.putExtra("param_id", (int) item.id);
                        startActivity(i);
                    }
                } else if (isLoadRecommendData && (id >= 0 && id < mRecommendData.size())) {
                    TouguFragmentResult.RecommendListItem item = (TouguFragmentResult.RecommendListItem) parent.getAdapter().getItem(position);
                    if (item != null) {
                        PointLogManager.getInstance().addPointLog("click_dkls_wtgdjgd", "0");
                        Intent i = new Intent(getContext(), AttentionDetailActivity1.class);
                        i.putExtra("param_title", "观点详情");
                        i.putExtra("param_id", item.getId());
                        startActivity(i);
                    }
                }

            }
        });
        return result;
    }

    protected boolean isFirstLoad = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        innerReceiver = new InnerReceiver();
        // These five action strings are the same ones InnerReceiver compares against.
        IntentFilter filter = new IntentFilter("JRJ_ACTION_LOGIN_SUCCESS");
        filter.addAction("JRJ_LOGOUT_ACTION");
        filter.addAction("JRJ_ACTION_REGIST_SUCCESS");
        filter.addAction("JRJ_ACTION_ATTENT_SUCCESS");
        filter.addAction("JRJ_ACTION_UNATTENT_SUCCESS");
        activity.registerReceiver(innerReceiver, filter);
    }

    @Override
    public synchronized void onDetach() {
        super.onDetach();
        // Clearing the field after unregistering means a repeated onDetach skips the unregister
        // call.
        if (innerReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(innerReceiver);
            innerReceiver = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Lazy load once per instance: this hook covers paging inside a ViewPager, and onResume
        // covers a fragment that is already visible. Later reloads come only from pull-to-refresh
        // or broadcasts.
        if (isVisibleToUser && isFirstLoad) {
            onLoadLazy();
            isFirstLoad = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && isFirstLoad) {
            onLoadLazy();
            isFirstLoad = false;
        }
    }

    @Override
    public void onLoadLazy() {
        // Logged-out users get the recommended list. Logged-in users get the followed list, which
        // may itself fall back to recommendations.
        if (!UserManager.getInstance().isLogin()) {
            getRecommendList(FIRST_LOAD);
        } else {
            getAttentionList();
        }
    }

    /**
     * 获取推荐的数据
     */
    private void getRecommendList(final int requestType) {

        final String url = Urls.MAPP_RECOMMEND_LIST;
        Logger2.error(TAG, url);
        send(new JsonRequest<>(0, url, new RequestHandlerListener<TouguFragmentResult>(getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
                // Only the first load shows the overlay; pull-refresh and broadcast reloads use
                // the list's own indicator.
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
                // Both stop calls run, so whichever gesture started the request is ended,
                // including on failure.
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                // The empty-state message appears whenever the recommend list is still empty after
                // the request ends, whether it failed or returned nothing.
                if (mRecommendData.size() == 0) {
                    showLoadingMsg(getContext().getString(R.string.txt_no_data), R.drawable.load_no_content);
                }
            }

            @Override
            public void onSuccess(String url, TouguFragmentResult result) {
                if (result != null && result.getData().size() > 0) {
                    // The flag flips as soon as any DataBean arrives, even before either inner
                    // list is checked.
                    isLoadRecommendData = true;

                    TouguFragmentResult.DataBean dataBean = result.getData().get(0);
                    // The header is rebuilt and shown only when authors came back; otherwise it
                    // keeps its previous visibility and pages.
                    if (dataBean != null && dataBean.getBigShotList().size() > 0) {
                        mTouguData.clear();
                        mTouguData.addAll(result.getData().get(0).getBigShotList());
                        mLlHeaderWhole.setVisibility(View.VISIBLE);
                        updateHead();
                    }

                    if (dataBean != null && dataBean.getBigShotViewList().size() > 0) {
                        mRecommendData.clear();
                        mRecommendData.addAll(dataBean.getBigShotViewList());
                        // Recommendations are not paged, so load-more stays off and only
                        // pull-to-refresh remains.
                        mXListView.setPullLoadEnable(false);
                        mXListView.setPullRefreshEnable(true);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(String url, int code, String message, Object res) {
                super.onFailure(url, code, message, res);
            }
        }, TouguFragmentResult.class));
    }

    /**
     * Inflated once in onCreateView; the fields set here are reused by updateHead and by the mode
     * switches.
     */
    private View getHeadView() {
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_add_tougu_header, null);
        mLlHeaderWhole = headView.findViewById(R.id.tougu_header_whole);
        mViewPager = headView.findViewById(R.id.view_pager_content);
        mLinePageIndicator = headView.findViewById(R.id.indicator);
        return headView;
    }

    private void updateHead() {
        ViewPagerAdapter adapter;
        List<View> viewContainter = new ArrayList<>();
        int pageNum;
        // Page count is the ceiling of size/8: 17 authors give 2 full pages plus 1 remainder, so 3
        // pages; 16 authors give exactly 2.
        if (mTouguData.size() % 8 > 0) {
            pageNum = mTouguData.size() / 8 + 1;
        } else {
            pageNum = mTouguData.size() / 8;
        }
        for (int i = 0; i < pageNum; i++) {
            // The last page takes whatever remains: with 17 authors, i is 2 and j runs while j <
            // 17 − 16, adding only index 16. With 16 authors, i is 1 and it adds indices 8 to 15.
            if (i == pageNum - 1) {
                List<TouguFragmentResult.TouguListItem> touguItemList = new ArrayList<>();
                for (int j = 0; j < mTouguData.size() - i * 8; j++) {
                    touguItemList.add(mTouguData.get((pageNum - 1) * 8 + j));
                }

                viewContainter.add(initRVData(touguItemList));
            } else {
                List<TouguFragmentResult.TouguListItem> touguList = new ArrayList<>();
                for (int j = 0; j < 8; j++) {
                    touguList.add(mTouguData.get(i * 8 + j));
                }
                viewContainter.add(initRVData(touguList));
            }
        }
        // The current page is read before the adapter is replaced, so the indicator can return to
        // the page the user was on.
        int currentItem = mViewPager.getCurrentItem();
        adapter = new ViewPagerAdapter(viewContainter);
        mViewPager.setAdapter(adapter);
        // Dots appear only for two or more pages; a single page hides the indicator.
        if (viewContainter.size() > 1) {//指示器显示
            mLinePageIndicator.setVisibility(View.VISIBLE);
            mLinePageIndicator.setViewPager(mViewPager);
            mLinePageIndicator.setCurrentItem(currentItem);
        } else {//不显示
            mLinePageIndicator.setVisibility(View.GONE);
        }
    }


    private RecyclerView initRVData(final List<TouguFragmentResult.TouguListItem> list) {
        // Each page is its own four-column grid, so a full page of eight shows as two rows. The
        // mTouGuPageAdapter field ends up holding the last page's adapter.
        RecyclerView rv = new RecyclerView(getActivity());
        mTouGuPageAdapter = new TouGuPageAdapter(getActivity(), list);
        FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(getActivity(), 4);
        fullyGridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv.setLayoutManager(fullyGridLayoutManager);
        rv.setAdapter(mTouGuPageAdapter);
        mTouGuPageAdapter.notifyDataSetChanged();
        mTouGuPageAdapter.setOnItemClickListener(new TouGuPageAdapter.MyItemClickListener() {

            @Override
            public void onItemClick(View view, int postion) {
                PointLogManager.getInstance().addPointLog("click_dkls_wtgdjtj", "0");
                // The click uses the list captured for this page, so postion indexes within the
                // page, not into mTouguData.
                CommentUtil.getToUserPage(mActivity, 1, list.get(postion).getUserName(), list.get(postion).getId(), list.get(postion).getHeadImg());
            }
        });
        return rv;
    }

    /**
     * 获取关注的数据
     *
     */
    private void getAttentionList() {

        // The three placeholders take the user id, the page number and PAGE_SIZE, for example page
        // 1 with 30 per page.
        final String url = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/view/getviewsbyfocus?passportId=%s&page=%s&ps=%s";
        // The presenter is built once and reused for every refresh and load-more; its URL methods
        // read pageNumber at call time.
        if (presenter == null) {
            presenter = new TouguBaseListPresenter<TouguMainListResult>(this, TouguMainListResult.class) {
                @Override
                public String getRefreshUrl() {
                    // A refresh always restarts paging from page 1.
                    pageNumber = 1;
                    return String.format(url, UserManager.getInstance().getUserId(), pageNumber, PAGE_SIZE);
                }

                @Override
                public String getLoadMoreUrl(TouguMainListResult orgData) {
                    // Load-more asks for the page that the last updateView advanced pageNumber to.
                    return String.format(url, UserManager.getInstance().getUserId(), pageNumber, PAGE_SIZE);
                }

                @Override
                public void showErrorView(String msg) {
                    showLoadingMsg(null, 0);
                }

                @Override
                public void updateView(TouguMainListResult result, int type) {
                    if (result != null && result.data != null) {
                        if (mDataList == null) {
                            mDataList = new ArrayList<>();
                        }
                        // A type of 0 marks a refresh: the list is cleared and the refresh time
                        // updated. Any other type appends the new page.
                        if (type == 0) {
                            mDataList.clear();
                            mAdapter.notifyDataSetChanged();
                            mXListView.setRefreshTime(getRefreshTime("refresh_tougu_idea_list"));
                            if (result.data.list != null && result.data.list.size() > 0) {
                                mDataList.addAll(result.data.list);
                            }
                        } else {
                            if (result.data.list != null && result.data.list.size() > 0) {
                                mDataList.addAll(result.data.list);
                            }
                        }
                        // viewCount is compared with what is loaded: with 75 on the server, the
                        // first page of 30 enables load-more and moves to page 2, and after the
                        // third page 75 ≤ 75 disables it.
                        if (result.data.viewCount <= mDataList.size()) {
                            mXListView.setPullLoadEnable(false);
                        } else {
                            pageNumber++;
                            mXListView.setPullLoadEnable(true);
                        }
                        // An empty followed list falls back to recommendations without the
                        // overlay, and the mode flag then changes in that request's onSuccess.
                        if (mDataList.isEmpty()) {
                            getRecommendList(PULL_REFRESH);
                        } else {
                            // Switching to followed mode hides the recommended-authors header.
                            isLoadRecommendData = false;
                            mLlHeaderWhole.setVisibility(View.GONE);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast("获取数据异常");
                    }
                }

                @Override
                public void onEnd() {
                    mXListView.stopLoadMore();
                    mXListView.stopRefresh();
                }
            };
        }

        presenter.doRequestForRefreash();

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Every call reads the list chosen by isLoadRecommendData, so each change to the flag or the
     * lists must be followed by notifyDataSetChanged.
     */
    class InnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return isLoadRecommendData ? mRecommendData.size() : mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return isLoadRecommendData ? mRecommendData.get(position) : mDataList.get(position);
        }

        @Override
        public long getItemId(int positon) {
            // Returning the position as the id is what the item-click bounds check relies on.
            return positon;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view and holder are made only when convertView is null,
            // otherwise the cached holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_daka_market, null);
                holder.llLine = convertView.findViewById(R.id.item_line);
                holder.ciHead = convertView.findViewById(R.id.item_head);
                holder.tvName = convertView.findViewById(R.id.item_name);
                holder.tvTitle = convertView.findViewById(R.id.item_title);
                holder.tvContent = convertView.findViewById(R.id.item_content);
                holder.tvType = convertView.findViewById(R.id.item_type);
                holder.tvRead = convertView.findViewById(R.id.item_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (isLoadRecommendData) {
                final TouguFragmentResult.RecommendListItem item = (TouguFragmentResult.RecommendListItem) getItem(position);
                if (item != null) {
                    // The separator line is hidden above the first row only.
                    if (position == 0) {
                        holder.llLine.setVisibility(View.GONE);
                    } else {
                        holder.llLine.setVisibility(View.VISIBLE);
                    }
                    imageLoader.downLoadImage(item.getHeadImg(), holder.ciHead, R.drawable.icon_circle_head_default, R.drawable.icon_circle_head_default);
                    holder.tvName.setText(item.getUserName());
                    holder.tvTitle.setText(Html.fromHtml(item.getTitle()));
                    holder.tvContent.setText(Html.fromHtml(item.getSummary()));
                    // The meta line joins the relative time, a middle dot, and the read count with
                    // its suffix.
                    holder.tvRead.setText(DateUtils.getTimeAgoString(item.getCtime(), "yyyy-MM-dd HH:mm") + " \u00B7 " + item.getReadNum() + "阅读");
                    // The listener is set again on each bind, so a recycled row's avatar opens the
                    // author of the item it now shows.
                    holder.ciHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PointLogManager.getInstance().addPointLog("click_dkls_tgtx", "0");
                            CommentUtil.getToUserPage(mActivity, 1, item.getUserName(), item.getUserId(), item.getHeadImg());
                        }
                    });
                }
            } else {
                final TouguMainListResult.ListItem item = (TouguMainListResult.ListItem) getItem(position);
                if (item != null) {
                    if (position == 0) {
                        holder.llLine.setVisibility(View.GONE);
                    } else {
                        holder.llLine.setVisibility(View.VISIBLE);
                    }
                    imageLoader.downLoadImage(item.user.headImage, holder.ciHead, R.drawable.icon_circle_head_default, R.drawable.icon_circle_head_default);
                    holder.tvName.setText(item.user.userName);
                    holder.tvTitle.setText(Html.fromHtml(item.title));
                    holder.tvContent.setText(Html.fromHtml(item.summary));
                    holder.tvRead.setText(DateUtils.getTimeAgoString(item.ctime, "yyyy-MM-dd HH:mm") + " \u00B7 " + item.reads + "阅读");
                    holder.ciHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PointLogManager.getInstance().addPointLog("click_dkls_ytgdjtx", "0");
                            CommentUtil.getToUserPage(mActivity, 1, item.user.userName, item.user.userId, item.user.headImage);
                        }
                    });
                }
            }
            return convertView;
        }

        class ViewHolder {
            LinearLayout llLine;
            CircleImage ciHead;
            TextView tvName;
            TextView tvTitle;
            TextView tvContent;
            TextView tvType;
            TextView tvRead;
        }
    }

    /**
     * 接收登录、注册、注销及关注状态变化的广播
     *
     */
    class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Login and registration drop the recommendations and reload; onLoadLazy now sees a
            // logged-in user and requests the followed list.
            if (intent.getAction().equals("JRJ_ACTION_LOGIN_SUCCESS")
                    || intent.getAction().equals("JRJ_ACTION_REGIST_SUCCESS")) {
                mRecommendData.clear();
                mAdapter.notifyDataSetChanged();
                onLoadLazy();
            } else if (intent.getAction().equals("JRJ_LOGOUT_ACTION")) {
                // Logout drops the followed posts and fetches recommendations, which put the list
                // back into recommend mode once data arrives.
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                getRecommendList(PULL_REFRESH);
            } else if (intent.getAction().equals("JRJ_ACTION_ATTENT_SUCCESS")) { //关注后刷新
                // Following someone clears both lists and hides the author header before
                // reloading, so the followed list can replace recommendations.
                mRecommendData.clear();
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                mLlHeaderWhole.setVisibility(View.GONE);
                onLoadLazy();
            } else if (intent.getAction().equals("JRJ_ACTION_UNATTENT_SUCCESS")) { //取消关注后刷新
                // Unfollowing clears both lists and reloads but leaves the header as it is; an
                // empty followed list then falls back to recommendations, which show it again.
                mRecommendData.clear();
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                onLoadLazy();
            }

        }
    }
}
