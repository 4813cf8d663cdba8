/*
 * Shows recommended advisers as titled groups ("chips"), each with its own list, and handles
 * following an adviser from those lists. The fragment first shows a cached copy, then asks the
 * presenter for fresh data. Each result is cached and redrawn through fillData. A timer and
 * broadcasts (login, logout, follow, unfollow, tab change) trigger reloads or in-place updates of
 * follow state. Pull-refresh state shared through PullRefreshFragmentManager defers a timed
 * refresh until this tab is shown.
 */
package com.quanorio.tougu.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.FindAdviserActivity;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.layout.self.SelfView;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.TouguBaseResult;
import com.quanorio.tougu.net.result.tougu.HotAdviserRecommandResult.AdviserItem;
import com.quanorio.tougu.net.result.tougu.HotAdviserRecommandResult.HotAdviserRecommandData;
import com.quanorio.tougu.net.result.tougu.HotAdviserRecommandResult.HotAdviserRecommandItem;
import com.quanorio.tougu.presenter.HotAdviserRecommandPresenter;
import com.quanorio.tougu.views.MyListView;
import com.quanorio.tougu.views.SwipeRefreshLayout;

import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.CacheManager2;
import unnamed.ApiUrls3;
import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.PointLogManager;
import unnamed.PullRefreshFragmentManager;
import unnamed.UserManager;

/**
 * Acts as the click listener for section headers and avatars, the refresh listener for the swipe
 * container, and the timer's auto-load listener.
 */
public class NewCongenialListFragment extends BaseFragment implements TimerAutoLoad.AutoLoadListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds one inflated chip per recommendation group; updateState walks these children to find
     * adviser rows.
     */
    private ViewGroup mChipRootView;
    private SwipeRefreshLayout mSwipeContainer;
    private ImageDownloader2 imageLoader;
    private InnerReceiver innerReceiver;
    private HotAdviserRecommandPresenter presenter;
    /**
     * Created with the fragment, so it exists before onCreate starts it and onDestroy stops it.
     */
    private TimerAutoLoad timerAutoLoad = new TimerAutoLoad();

    /**
     * Starts the refresh timer once per fragment instance; each tick comes back through
     * onAutoLoad.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //定时刷新
        timerAutoLoad.start(this);
    }

    /**
     * Stops the timer started in onCreate so it no longer calls onAutoLoad after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timerAutoLoad.stop();
    }

    /**
     * Builds the content view, sets up the presenter and listeners, and returns the base
     * fragment's view rather than the inflated layout, which is handed over through setContent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View super1View = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so layout params come from setContent's container rather than
        // the layout's root.
        View view = inflater.inflate(R.layout.fragment_new_adviser, null, false);
        setContent(view);
        initPresenter();
        hideTitle();
        mChipRootView = (ViewGroup) view.findViewById(R.id.live_chips);
        imageLoader = new ImageDownloader2(getContext());
        mSwipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        // Tags the swipe container with this class name.
        mSwipeContainer.setTag(getClass().getName());
        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setRefreshing(false);
        // For each of the four section headers, onClick parses the view tag as an int, so each tag
        // must be set to a numeric value.
        view.findViewById(R.id.layout_new_tougu).setOnClickListener(this);
        view.findViewById(R.id.layout_best_log).setOnClickListener(this);
        view.findViewById(R.id.layout_answer_most).setOnClickListener(this);
        view.findViewById(R.id.layout_hot_live).setOnClickListener(this);
        return super1View;
    }

    /**
     * Wraps the presenter so every successful fetch is cached and then drawn, and every fetch,
     * whether it succeeds or fails, ends the pull-refresh animation.
     */
    private void initPresenter() {
        presenter = new HotAdviserRecommandPresenter(this) {
            @Override
            public void onGetData(HotAdviserRecommandData hotAdviserRecommandData) {
                super.onGetData(hotAdviserRecommandData);
                // Caching before drawing lets the next onLoad show this data at once.
                saveDataToCache(hotAdviserRecommandData);
                fillData(hotAdviserRecommandData);

            }

            @Override
            public void onGetDataEnd() {
                super.onGetDataEnd();
                mSwipeContainer.stopRefresh();
            }
        };
    }

    /**
     * Creates a fresh receiver on every attach and registers it with the host activity for login,
     * logout, follow, unfollow and tab-change broadcasts.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        innerReceiver = new InnerReceiver();
        IntentFilter filter = new IntentFilter("JRJ_ACTION_ATTENT_SUCCESS");
        filter.addAction("JRJ_ACTION_UNATTENT_SUCCESS");
        filter.addAction("JRJ_ACTION_LOGIN_SUCCESS");
        filter.addAction("JRJ_LOGOUT_ACTION");

        filter.addAction("JRJ_action_table_select_changed");
        // Must be paired with the unregister in onDetach, or the activity keeps delivering
        // broadcasts to a detached fragment.
        activity.registerReceiver(innerReceiver, filter);
    }

    /**
     * Unregisters through getActivity(), which still returns the host here because
     * super.onDetach() does not clear it before this line.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (innerReceiver != null) {
            getActivity().unregisterReceiver(innerReceiver);
        }
    }

    /**
     * Cache entries are keyed by this class name inside the adviser-find module, so only this
     * fragment reads them back in getDataFromCache.
     */
    private void saveDataToCache(HotAdviserRecommandData hotAdviserRecommandData) {
        CacheManager2.setDataToCache(getContext(), hotAdviserRecommandData, CacheManager2.CacheModule.TOUGU_FIND_PREFERENE_NAME, getClass().getName());
    }

    private HotAdviserRecommandData getDataFromCache() {
        return CacheManager2.getDataFromCache(getContext(), HotAdviserRecommandData.class, CacheManager2.CacheModule.TOUGU_FIND_PREFERENE_NAME, getClass().getName());
    }


    /**
     * Handles avatar taps, whose tag is the row's AdviserItem set in InnerAdapter.getView, and the
     * four section headers, which log a point event and open FindAdviserActivity with the header's
     * numeric tag.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_head:
                AdviserItem adviserItem = (AdviserItem) view.getTag();
                Intent adviserDetailIntent = new Intent(mActivity, ViewInvesterInfoActivity.class);
                adviserDetailIntent.putExtra("username", adviserItem.getUserName());
                adviserDetailIntent.putExtra("userid", adviserItem.getUserId());
                startActivity(adviserDetailIntent);
                break;
            case R.id.layout_hot_live:
                PointLogManager.getInstance().addPointLog("click_zhtg_zbzh", "0");
                // A null tag throws NullPointerException, and a non-numeric tag throws
                // NumberFormatException.
                FindAdviserActivity.gotoFindAdviserActivity(getContext(), Integer.parseInt(view.getTag().toString()));
                break;
            case R.id.layout_best_log:
                PointLogManager.getInstance().addPointLog("click_zhtg_gdzr", "0");
                FindAdviserActivity.gotoFindAdviserActivity(getContext(), Integer.parseInt(view.getTag().toString()));
                break;
            case R.id.layout_answer_most:
                PointLogManager.getInstance().addPointLog("click_zhtg_wdzd", "0");
                FindAdviserActivity.gotoFindAdviserActivity(getContext(), Integer.parseInt(view.getTag().toString()));
                break;
            case R.id.layout_new_tougu:
                PointLogManager.getInstance().addPointLog("click_zhtg_xrtg", "0");
                FindAdviserActivity.gotoFindAdviserActivity(getContext(), Integer.parseInt(view.getTag().toString()));
                break;
            default:
                break;
        }

    }

    /**
     * Cache-first load: with no cached data it fetches with getData(true) and marks the fragment
     * as needing a pull refresh; with cached data it shows that data at once and refetches with
     * getData(false).
     */
    @Override
    protected void onLoad() {
        super.onLoad();
        HotAdviserRecommandData data = getDataFromCache();
        if (data == null) {
            presenter.getData(true);
            PullRefreshFragmentManager.getInstance().updateNeedPullRefreshLoadFragment(this, true);
        } else {
            // Clears the base fragment's loading state before the cached content is drawn.
            resetLoadingSuccess();
            fillData(data);
            presenter.getData(false);
        }
    }

    /**
     * Pull-to-refresh refetches with the same flag as the cached path of onLoad; the presenter's
     * onGetDataEnd stops the spinner.
     */
    @Override
    public void onRefresh() {
        presenter.getData(false);
    }

    /**
     * Rebuilds every chip from scratch: one inflated item_adviser_chip per group, holding a title
     * and a list of that group's users. With three groups in data.getList(), mChipRootView ends
     * with three children.
     */
    private void fillData(HotAdviserRecommandData data) {
        // A response can arrive after the fragment has detached; with no context, nothing can be
        // inflated.
        if (getContext() == null) {
            return;
        }
        // Removing old chips first keeps repeated fetches from stacking duplicate groups.
        mChipRootView.removeAllViews();
        for (HotAdviserRecommandItem hotAdviserRecommandItem : data.getList()) {
            View itemChips = LayoutInflater.from(getContext()).inflate(R.layout.item_adviser_chip, null);
            final MyListView listView = (MyListView) itemChips.findViewById(R.id.adviser_listview);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Uses the row id l, not the position i, as the index into the adapter, so it
                    // relies on BaseListAdapter's getItemId.
                    AdviserItem adviserItem = (AdviserItem) adapterView.getAdapter().getItem((int) l);
                    Intent intent = new Intent(mActivity, ViewInvesterInfoActivity.class);
                    intent.putExtra("username", adviserItem.getUserName());
                    intent.putExtra("userid", adviserItem.getUserId());
                    startActivity(intent);
                    // The list's tag, the group title set below, is read at click time, so it
                    // completes the event name, e.g. a title "abc" logs "click_ztg_abc".
                    PointLogManager.getInstance().addPointLog(String.format("click_ztg_%s", listView.getTag().toString()), "0");
                }
            });
            listView.setTag(hotAdviserRecommandItem.getTitle());
            listView.setDividerHeight(0);
            // Each group gets its own adapter over its user list; updateState later casts each
            // list's adapter back to InnerAdapter.
            InnerAdapter adapter = new InnerAdapter(getContext(), hotAdviserRecommandItem.getUsers());

            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            TextView titleView = (TextView) itemChips.findViewById(R.id.tv_item_title);
            titleView.setText(hotAdviserRecommandItem.getTitle());
            mChipRootView.addView(itemChips);
        }
    }


    /**
     * 更新某个用户的关注状态
     *
     * @param userId
     * @param state
     */
    private void updateState(String userId, int state) {
        // Any exception while walking the chips, such as a failed cast, is printed and ends the
        // update early without rethrowing.
        try {
            for (int i = 0; i < mChipRootView.getChildCount(); i++) {
                View child = mChipRootView.getChildAt(i);
                MyListView listView = (MyListView) child.findViewById(R.id.adviser_listview);
                if (listView != null) {
                    InnerAdapter adapter = (InnerAdapter) listView.getAdapter();
                    for (int j = 0; j < adapter.getCount(); j++) {
                        final AdviserItem item = (AdviserItem) adapter.getItem(j);
                        // A user can appear in several groups, so every match in every chip is
                        // updated, not just the first.
                        if (item.getUserId().equals(userId)) {
                            item.setIsFan(state);
                            // Reads the row view at the same child index j as the item; when no
                            // view exists there, only the item's state changes and getView applies
                            // it on the next redraw.
                            View adviserCellView = listView.getChildAt(j);
                            if (adviserCellView != null) {
                                ImageView img = (ImageView) adviserCellView.findViewById(R.id.img_guanzhu);
                                ProgressBar progressBar = (ProgressBar) adviserCellView.findViewById(R.id.add_progress);
                                // State 4 shows the followed icon and disables the tap; any other
                                // state, such as 0 from an unfollow broadcast, restores the follow
                                // icon and its handler.
                                if (state == 4) {
                                    if (img != null) {
                                        img.setImageDrawable(getResources().getDrawable(R.drawable.icon_jingxuan_guanzhu_attentioned));
                                        img.setOnClickListener(null);
                                    }
                                } else {
                                    if (img != null) {
                                        img.setImageDrawable(getResources().getDrawable(R.drawable.icon_jingxuan_guanzhu));
                                        final int index = j;
                                        img.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                if (!UserManager.getInstance().isLogin()) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(getActivity(), NewLoginActivity.class);
                                                    startActivityForResult(intent, SelfView.ItemButton.btAttention.ordinal());
                                                } else {
                                                    // Passes the item's index j so doAttention can
                                                    // update the same adapter item when the server
                                                    // answers.
                                                    doAttention(index, item.getUserId(), img, adapter, progressBar);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a follow request for userId on behalf of the logged-in user, shows a spinner in place
     * of the icon while it runs, and updates the item at index in adapter when the reply is
     * handled as a failure with a known code.
     */
    private void doAttention(final int index, final String userId, final ImageView view, final InnerAdapter adapter, final ProgressBar progressBar) {
        // Fills ApiUrls3.ATTENTION with the target user id, the current user id and the constant
        // 1, in that order.
        String url = String.format(ApiUrls3.ATTENTION, userId, UserManager.getInstance().getUserId(), 1);
        JsonRequest<TouguBaseResult> attentionRequest = new JsonRequest<TouguBaseResult>(0, url, null,
                new RequestHandlerListener<TouguBaseResult>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        // The icon is hidden while the request runs so it cannot be tapped again;
                        // onEnd restores it and hides the progress bar.
                        view.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        view.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    @SuppressLint("ShowToast")
                    public void onSuccess(String requestUrl, TouguBaseResult object) {
                        // On success the only feedback is the server's message; the item's follow
                        // state is not changed here.
                        showToast(object.getMsg());
                    }

                    @Override
                    public void onFailure(String requestUrl, int errCode, String errMsg, Object o) {
                        if (o != null && o instanceof TouguBaseResult) {
                            TouguBaseResult o1 = (TouguBaseResult) o;
                            // A result with retCode 2 takes the path that marks the item followed
                            // (isFan 4), shows "关注成功", flags new follows on the application, and
                            // broadcasts "JRJ_atention" with the item index.
                            if (o1.getRetCode() == 2) {
                                AdviserItem item = (AdviserItem) adapter.getItem(index);
                                item.setIsFan(4);
                                adapter.notifyDataSetChanged();

                                Toast.makeText(mActivity, "关注成功", Toast.LENGTH_SHORT).show();
                                MyApplication.get().setNewConcent(true);
                                Intent intent1 = new Intent("JRJ_atention");
                                intent1.putExtra(ViewInvesterInfoActivity.OPTION_STATE, ViewInvesterInfoActivity.ATENTION);
                                intent1.putExtra(ViewInvesterInfoActivity.ITEM_KEY, index);
                                // The host activity may be gone by the time the reply arrives, so
                                // the broadcast is skipped then.
                                if (getActivity() != null) {
                                    getActivity().sendBroadcast(intent1);
                                }
                            } else {
                                // With retCode -3 the item is set to isFan 1; getView treats any
                                // nonzero value as followed, so the row shows the followed icon
                                // with no tap handler. The base failure handling still runs.
                                if (o1.getRetCode() == -3) {
                                    AdviserItem item = (AdviserItem) adapter.getItem(index);
                                    item.setIsFan(1);
                                    adapter.notifyDataSetChanged();
                                }
                                super.onFailure(requestUrl, errCode, errMsg, o1);
                            }
                        } else {
                            // Replies that are not a TouguBaseResult get the base handling plus a
                            // toast of errMsg.
                            super.onFailure(requestUrl, errCode, errMsg, o);
                            Toast.makeText(mActivity, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, TouguBaseResult.class);
        send(attentionRequest);
    }

    /**
     * 广播接收器的内部类
     */
    class InnerReceiver extends BroadcastReceiver {

        /**
         * Login and logout refetch everything; selecting this tab runs any deferred pull refresh;
         * follow and unfollow broadcasts that carry a "userid" extra update that user's rows in
         * place.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // The first two checks are an if/else, but the tab and userid checks after them are
            // separate ifs, so each action is tested against all of them.
            if (intent.getAction().equals("JRJ_ACTION_LOGIN_SUCCESS")) {
                presenter.getData(true);
            } else if (intent.getAction().equals("JRJ_LOGOUT_ACTION")) {
                //退出登录
                presenter.getData(true);
            }
            // Only the tab named "select_ZhaoTG_table" triggers pullRefreshLoad, which acts only
            // when a refresh was deferred.
            if (intent.getAction().equals("JRJ_action_table_select_changed")) {
                String tableTag = intent.getStringExtra("action_table_select_changed_table_name");
                if (tableTag != null && "select_ZhaoTG_table".equals(tableTag)) {
                    pullRefreshLoad();
                }
            }
            //更新关注列表
            final String userId = intent.getStringExtra("userid");
            // Broadcasts without a userid extra never reach updateState.
            if (!TextUtils.isEmpty(userId)) {
                if (intent.getAction().equals("JRJ_ACTION_ATTENT_SUCCESS")) {
                    updateState(userId, 4);
                } else if (intent.getAction().equals("JRJ_ACTION_UNATTENT_SUCCESS")) {
                    updateState(userId, 0);
                }
            }
        }

    }


    /**
     * Binds AdviserItem rows, assuming T is AdviserItem; every other part of this class casts
     * adapter items to AdviserItem.
     */
    class InnerAdapter<T> extends BaseListAdapter<T> {

        public InnerAdapter(Context context, List<T> items) {
            super(context, items);
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // ViewHolder.getInstance reuses convertView when given one, so the new view and its
            // holder tag are set only for fresh rows.
            final ViewHolder holder = ViewHolder.getInstance(context, convertView, parent, R.layout.item_adviser_home);
            if (convertView == null) {
                convertView = holder.getView();
                convertView.setTag(holder);
            }

            final AdviserItem item = (AdviserItem) getItem(position);
            ProgressBar progressBar = (ProgressBar) holder.getView(R.id.add_progress);
            // Rows are recycled, so a spinner left visible from an earlier request is hidden on
            // every bind.
            progressBar.setVisibility(View.GONE);
            ImageView headImgView = (ImageView) convertView.findViewById(R.id.img_head);
            headImgView.setOnClickListener(NewCongenialListFragment.this);
            // The fragment's onClick reads this tag to open the adviser's detail screen.
            headImgView.setTag(item);
            imageLoader.downLoadImage(item.getHeadImage(), headImgView);

            final ImageView img = (ImageView) convertView.findViewById(R.id.img_guanzhu);
            // Only unfollowed items (isFan 0) get a tap handler: it opens login with the
            // btAttention ordinal as request code when no user is logged in, or sends a follow
            // request otherwise.
            if (item.getIsFan() == 0) {
                img.setOnClickListener(NewCongenialListFragment.this);
                img.setTag(InnerAdapter.this);
                img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!UserManager.getInstance().isLogin()) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), NewLoginActivity.class);
                            startActivityForResult(intent, SelfView.ItemButton.btAttention.ordinal());
                        } else {
                            doAttention(position, item.getUserId(), img, InnerAdapter.this, progressBar);
                        }
                    }
                });
            } else {
                img.setOnClickListener(null);
            }

            //设置关注状态
            if (item.getIsFan() == 0) {
                // Any nonzero isFan, such as 1 or 4, falls to the followed icon below.
                img.setImageDrawable(getResources().getDrawable(R.drawable.icon_jingxuan_guanzhu));
            } else {
                img.setImageDrawable(getResources().getDrawable(R.drawable.icon_jingxuan_guanzhu_attentioned));
            }

            TextView nameView = (TextView) convertView.findViewById(R.id.tv_name);
            nameView.setText(item.getUserName());
            TextView typeTextView = (TextView) convertView.findViewById(R.id.tv_type);
            typeTextView.setText(item.getTypeDesc());
            TextView briefTextView = (TextView) convertView.findViewById(R.id.tv_brief);
            briefTextView.setText(item.getIntro());

            // Hides the divider on the last row only; with 3 items, position 2 gets INVISIBLE,
            // which keeps its space in the layout.
            if (position == getCount() - 1) {
                holder.getView(R.id.bottom_divider).setVisibility(View.INVISIBLE);
            } else {
                holder.getView(R.id.bottom_divider).setVisibility(View.VISIBLE);
            }

            return convertView;
        }


    }

    /**
     * Runs a deferred refresh once: it acts only if the manager flags this fragment, then clears
     * the flag so later tab switches do nothing.
     */
    private void pullRefreshLoad() {
        if (PullRefreshFragmentManager.getInstance().getNeedPullRefreshLoadFragment(this)) {
            mSwipeContainer.startRefreshAuto();
            PullRefreshFragmentManager.getInstance().updateNeedPullRefreshLoadFragment(this, false);
        }
    }

    /**
     * On each timer tick it refreshes at once if this fragment is in front; otherwise it flags the
     * fragment so pullRefreshLoad runs the refresh when the tab is next selected.
     */
    @Override
    public void onAutoLoad() {
        if (isCurrentFragmentInfront()) {
            mSwipeContainer.startRefreshAuto();
            PullRefreshFragmentManager.getInstance().updateNeedPullRefreshLoadFragment(this, false);
        } else {
            PullRefreshFragmentManager.getInstance().addNeedPullRefreshLoadFragment(this, true);
        }
    }

    /**
     * Records visibility so onAutoLoad can choose between refreshing now and deferring.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setCurrentFragmentInfront(isVisibleToUser);
    }
}
