/*
 * Shows the current user's watched stocks with live quotes and a header holding the group's total
 * profit and net value. It also has two radio buttons that send a group visibility id of 1 or 4.
 * Stocks are read from CombinationDao for the current user id and wrapped as StockQuoteItem
 * entries kept by stock id in refreshingDataMap. They are registered with addRefreshingStockList
 * for quote updates and handed to MyStockAdapter for display. refreshData, pull-to-refresh,
 * visibility changes and MyStockChangedEvent from EventBus all lead to refreshStockList and, when
 * logged in, a groupProfit request whose callbacks fill the header. View fields are valid only
 * between ButterKnife.bind in onCreateView and unbind in onDestroyView.
 */
package com.quanorio.tougu.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.CombinationRankingActivity;
import com.quanorio.tougu.activity.JRJMinChartActivity;
import com.quanorio.tougu.activity.JRJNewsWebViewActivity;
import com.quanorio.tougu.activity.MyCombinationActivity;
import com.quanorio.tougu.activity.MyStockAlertActivity;
import com.quanorio.tougu.activity.MyStockNewsActivity;
import com.quanorio.tougu.activity.MyStockProfitActivity;
import com.quanorio.tougu.activity.NewLoginActivity;
import com.quanorio.tougu.activity.NewSearcherActivity;
import com.quanorio.tougu.activity.StockCompareSearchActivity;
import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.net.result.newstock.GroupProfitResult;
import com.quanorio.tougu.presenter.IMyStockGroupPresenter;
import com.quanorio.tougu.service.JrjNetDataService;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stockconsult.activity.OneStockConsultActivity;
import com.quanorio.tougu.views.xlistview.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import unnamed.AppConstants;
import unnamed.Analytics;
import unnamed.UserManager;
import unnamed.StockQuoteItem;
import unnamed.StockBoard;
import unnamed.MyStockChangedEvent;
import unnamed.StockRefreshFragment;
import unnamed.CombinationDao;
import unnamed.StringUtils;

/**
 * 自选股页面
 *
 */
public class JrjMyStockFragment extends StockRefreshFragment {
    private static final String TAG = JrjMyStockFragment.class.getName();
    @Bind(R.id.total_profit)
    TextView totalProfit;
    @Bind(R.id.net_value)
    TextView netValue;
    @Bind(R.id.radiogroup_yes)
    RadioButton radiogroupYes;
    @Bind(R.id.radiogroup_no)
    RadioButton radiogroupNo;
    @Bind(R.id.radiogroup)
    RadioGroup radiogroup;
    @Bind(R.id.xlistview)
    XListView xlistview;
    @Bind(R.id.iv_menu)
    ImageView ivMenu;
    @Bind(R.id.layout_root)
    ViewGroup layoutRoot;
    @Bind(R.id.layout_head1)
    LinearLayout layoutHead1;
    @Bind(R.id.mystock_sysn_bottom)
    RelativeLayout mystockSysnBottom;
    @Bind(R.id.layout_no_stocks)
    LinearLayout layoutNoStocks;
    @Bind(R.id.layout_title_more)
    LinearLayout layoutTitleMore;

    /**
     * Created in initListView, so it is null before onCreateView; that is why several callers
     * check it before use.
     */
    private MyStockAdapter adapter;
    /**
     * The id of the most recent quote registration, in milliseconds. Only a quote result carrying
     * this id redraws the list, so results from an older registration are ignored.
     */
    private long lastRefreshTime = 0;
    private QuotesRefreshingFragment.OnRefreshingListener refreshListener;
    /**
     * Keyed by stock id, it keeps the last wrapper made for each stock, so a rebuilt wrapper can
     * inherit the quote data already fetched instead of showing an empty price.
     */
    private Map<String, StockBoard.StockItem2> refreshingDataMap = new HashMap<>();
    /**
     * Fades the menu mask from 40% to full opacity.
     */
    private AlphaAnimation alphaAnimation = new AlphaAnimation(0.4f, 1.0f);
    /**
     * Grows the menu from zero to full size about a pivot at the right edge (x 1.0) and top (y
     * 0.0) of the view, so it unfolds from its top-right corner.
     */
    private ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

    private IMyStockGroupPresenter groupDataRequester;

    {
        // Both animations last 300 ms. The presenter is built in the instance initializer, so it
        // exists before any lifecycle method can call it.
        alphaAnimation.setDuration(300);
        scaleAnimation.setDuration(300);
        groupDataRequester = new IMyStockGroupPresenter(this) {
            @Override
            public void onGroupProfitSuccess(String userId, String groupId, GroupProfitResult response) {
                // Only the first data entry is used. The yield is a fraction, so 0.1234 shows as
                // "12.34%" and is coloured by its sign; the net value keeps four decimals.
                if (response != null && response.getData().size() > 0) {
                    GroupProfitResult.Data data = response.getData().get(0);
                    totalProfit.setText(String.format(Locale.US, "%.2f%%", data.getGroupTotalYld() * 100));
                    totalProfit.setTextColor(AppConstants.getUpDownColor(data.getGroupTotalYld()));
                    netValue.setText(String.format(Locale.US, "%.4f", data.getGroupNetValue()));
                } else {
                    // With no data the header falls back to 0.00% in the neutral colour and a net
                    // value of 1.0000.
                    totalProfit.setText(String.format(Locale.US, "%.2f%%", 0f));
                    totalProfit.setTextColor(AppConstants.getUpDownColor(0.0));
                    netValue.setText(String.format(Locale.US, "%.4f", 1f));
                }
            }

            @Override
            public void onGroupProfitEnd() {
                // Ends the pull-to-refresh started from the list; onRefresh depends on this
                // callback to stop the spinner when logged in.
                xlistview.stopRefresh();
            }

            @Override
            public void onGroupUpdateSuccess(String userId, String groupId, int gruopVisId, BaseResultWeb response) {
                // The analytics event is chosen by the id that was sent: 1 gives one event, and
                // any other value gives the other.
                if (1 == gruopVisId) {
                    Analytics.getInstance().onEvent("click_zixuan_gongkaiY");
                } else {
                    Analytics.getInstance().onEvent("click_zixuan_gongkaiN");
                }

                MyStockCombination combinationInfo = CombinationDao.getInstance().getCombination(UserManager.getInstance().getUserId());
                // The cached combination changes only if it still matches the user and group of
                // the request. A late reply after a switch of user or group therefore cannot
                // overwrite the new data. Group ids are compared as strings.
                if (combinationInfo != null && combinationInfo.getUserid().equals(userId) && String.valueOf(combinationInfo.getGroupid()).equals(groupId)) {
                    combinationInfo.setGroupVisId(gruopVisId);
                    if (adapter != null)
                        adapter.notifyDataSetChanged();

                    CombinationDao.getInstance().updateCombination(combinationInfo);
                }
            }
        };
    }

    @Override
    public void refreshData() {
        MyStockCombination combinationInfo = CombinationDao.getInstance().getCombination(UserManager.getInstance().getUserId());
        if (combinationInfo != null) {
            if (combinationInfo.getGroupVisId() == 4) {
                radiogroup.check(R.id.radiogroup_no);
            } else {
                radiogroup.check(R.id.radiogroup_yes);
            }
        }
        refreshStockList();
        if (UserManager.getInstance().isLogin()) {
            groupDataRequester.groupProfit(UserManager.getInstance().getUserId(), String.valueOf(CombinationDao.getInstance().getGroupId(UserManager.getInstance().getUserId())));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration here pairs with unregister in onDetach, so events arrive across the whole
        // attachment, even while the view is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login-dependent views are refreshed from resume, from the pager visibility hint and from
        // show/hide, since the fragment can become visible by any of these paths.
        refreshLoginViews();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refreshLoginViews();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        refreshLoginViews();
    }

    /**
     * Logged in, the header, menu button and title extras show and the sync bar hides; logged out
     * it is the reverse. The list is rebuilt so that setStocks collapses any expanded row.
     */
    private void refreshLoginViews() {
        if (UserManager.getInstance().isLogin()) {
            layoutHead1.setVisibility(View.VISIBLE);
            ivMenu.setVisibility(View.VISIBLE);
            mystockSysnBottom.setVisibility(View.GONE);
            layoutTitleMore.setVisibility(View.VISIBLE);
        } else {
            layoutHead1.setVisibility(View.GONE);
            ivMenu.setVisibility(View.GONE);
            mystockSysnBottom.setVisibility(View.VISIBLE);
            refreshStockList();
            layoutTitleMore.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus calls this on the main thread because of its onEventMainThread name. It acts only
     * when the event's group id equals the current group id as text, e.g. group 123 matches "123".
     */
    public void onEventMainThread(MyStockChangedEvent event) {
        if (String.valueOf(CombinationDao.getInstance().getGroupId(UserManager.getInstance().getUserId())).equals(event.getGroupId())) {
            refreshStockList();
            // The radiogroup null check covers events that arrive between onDestroyView and
            // onDetach, when ButterKnife has already cleared the view fields.
            if (UserManager.getInstance().isLogin() && radiogroup != null) {
                MyStockCombination combinationInfo = CombinationDao.getInstance().getCombination(UserManager.getInstance().getUserId());
                if (combinationInfo != null) {
                    if (combinationInfo.getGroupVisId() == 4) {
                        radiogroup.check(R.id.radiogroup_no);
                    } else {
                        radiogroup.check(R.id.radiogroup_yes);
                    }
                }
                groupDataRequester.groupProfit(UserManager.getInstance().getUserId(), String.valueOf(CombinationDao.getInstance().getGroupId(UserManager.getInstance().getUserId())));
            }
        }
    }

    private void refreshStockList() {
        // A null list clears the adapter. An empty list also leaves it empty, and then the list
        // view shows layoutNoStocks as its empty view.
        List<MyStockListItem> stocks = CombinationDao.getInstance().getStocks(UserManager.getInstance().getUserId());
        if (stocks != null) {
            List<StockBoard.StockItem2> refreshingDatas = new ArrayList<>();
            Set<String> stockCodes = new HashSet<>();
            // Each stock gets a fresh wrapper that takes over the previous wrapper's quote data
            // when one exists. If a stock id repeats, the map keeps the last wrapper, but the list
            // holds both.
            for (MyStockListItem stock : stocks) {
                stockCodes.add(stock.getStockid());
                StockQuoteItem refreshingData = new StockQuoteItem(stock);
                StockBoard.StockItem2 oldRefreshingData = refreshingDataMap.get(stock.getStockid());
                if (oldRefreshingData != null) {
                    refreshingData.setRefreshingData(oldRefreshingData.getRefreshingData());
                }
                refreshingDataMap.put(stock.getStockid(), refreshingData);
                refreshingDatas.add(refreshingData);
            }
            // Entries for stocks no longer in the list are removed, so the map holds only the
            // current stocks.
            Iterator<Map.Entry<String, StockBoard.StockItem2>> iterator = refreshingDataMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, StockBoard.StockItem2> entry = iterator.next();
                if (!stockCodes.contains(entry.getKey())) {
                    iterator.remove();
                }
            }

            if (refreshListener == null) {
                // Built once and reused for every registration. It compares the result id with
                // lastRefreshTime, so only the newest registration triggers notifyDataSetChanged.
                refreshListener = new QuotesRefreshingFragment.OnRefreshingListener() {
                    @Override
                    public void onQuotesResult(long refreshingId, StockBoard refresher) {
                        if (lastRefreshTime == refreshingId) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                };
            }
            // The current time becomes the new registration id before the list is handed over,
            // which makes results tied to earlier ids stale.
            lastRefreshTime = System.currentTimeMillis();
            addRefreshingStockList(lastRefreshTime, refreshingDatas, refreshListener);
            if (adapter != null)
                adapter.setStocks(refreshingDatas);
        } else if (adapter != null) {
            adapter.setStocks(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the outer view and provides content, into which this layout is
        // inflated and attached. Binding must come before initListView, because that method uses
        // xlistview and layoutNoStocks.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.jrj_fragment_mystock, content, true);
        ButterKnife.bind(this, v);
        initListView();
        return v;
    }

    private void initListView() {
        initContent();
        adapter = new MyStockAdapter(getHostContext());
        xlistview.setAdapter(adapter);

        // A pull rebuilds the local list, starts a server sync when the group id is positive, and
        // asks for profit when logged in. onGroupProfitEnd then stops the spinner. Logged out, no
        // request is made, so the spinner is stopped here at once.
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshStockList();
                long groupId = CombinationDao.getInstance().getGroupId(UserManager.getInstance().getUserId());
                if (groupId > 0) {
                    JrjNetDataService.SyncStockList(getHostContext(), UserManager.getInstance().getUserId(), groupId + "");
                }
                if (UserManager.getInstance().isLogin()) {
                    groupDataRequester.groupProfit(UserManager.getInstance().getUserId(), String.valueOf(CombinationDao.getInstance().getGroupId(UserManager.getInstance().getUserId())));
                } else {
                    xlistview.stopRefresh();
                }
            }

            @Override
            public void onLoadMore() {
            }
        });

        // The list view shows layoutNoStocks whenever the adapter is empty, and tapping it leads
        // to search through onLoginButton.
        xlistview.setEmptyView(layoutNoStocks);
    }

    @OnClick({R.id.mystock_sysn_bottom, R.id.layout_no_stocks})
    public void onLoginButton(View v) {
        // The sync bar opens login, and the empty-list layout opens the search screen with
        // argument 1.
        switch (v.getId()) {
            case R.id.mystock_sysn_bottom:
                startActivity(new Intent(getHostContext(), NewLoginActivity.class));
                break;
            case R.id.layout_no_stocks:
                NewSearcherActivity.start(getHostContext(), 1);
                break;
        }
    }

    @OnClick({R.id.radiogroup_no, R.id.radiogroup_yes})
    public void onGroupvisChanged(View v) {
        // "No" maps to 4, while "yes" and any other id map to 1. The cached value changes only in
        // onGroupUpdateSuccess, and nothing is sent when no combination is cached.
        int viewId;
        switch (v.getId()) {
            case R.id.radiogroup_no:
                viewId = 4;
                break;
            case R.id.radiogroup_yes:
                viewId = 1;
                break;
            default:
                viewId = 1;
                break;
        }

        MyStockCombination info = CombinationDao.getInstance().getCombination(UserManager.getInstance().getUserId());
        if (info != null) {
            groupDataRequester.groupUpdate(info.getUserid(), String.valueOf(info.getGroupid()), viewId);
        }
    }

    @OnClick(R.id.iv_menu)
    public void onMenu(View v) {
        toggleMenu();
    }

    /**
     * These three views stay null until the first toggleMenu. menuView is then reused for every
     * later open and close.
     */
    View menuView = null;
    View maskView = null;
    View menuLayout = null;
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A logged-out tap goes to login and returns early, so the menu stays open.
            if (!UserManager.getInstance().isLogin()) {
                startActivity(new Intent(getHostContext(), NewLoginActivity.class));
                return;
            }
            // A tap on the mask matches no case and only closes the menu. The news and profit
            // entries open nothing unless the group id is positive.
            switch (v.getId()) {
                case R.id.tv_stocknews:
                    Analytics.getInstance().onEvent("click_zixuan_xinwen");
                    long groupId = CombinationDao.getInstance().getGroupId(UserManager.getInstance().getUserId());
                    if (groupId > 0) {
                        MyStockNewsActivity.start(getHostContext(), groupId + "");
                    }
                    break;
                case R.id.stock_compare:
                    Analytics.getInstance().onEvent("click_zixuan_duibi");
                    StockCompareSearchActivity.start(getHostContext());
                    break;
                case R.id.tv_profit:
                    Analytics.getInstance().onEvent("click_zixuan_yingkui");
                    long groupId2 = CombinationDao.getInstance().getGroupId(UserManager.getInstance().getUserId());
                    if (groupId2 > 0) {
                        MyStockProfitActivity.start(getHostContext(), groupId2 + "");
                    }
                    break;
                case R.id.tv_stockalert:
                    MyStockAlertActivity.start(getHostContext());
                    break;
                case R.id.tv_mycombination:
                    Analytics.getInstance().onEvent("click_zixuan_zuhe");
                    MyCombinationActivity.start(getHostContext());
                    break;
                case R.id.tv_combrank:
                    Analytics.getInstance().onEvent("click_zixuan_zuheph");
                    CombinationRankingActivity.launch(getHostContext());
                    break;
            }
            toggleMenu();
        }
    };

    private void toggleMenu() {
        // The first call inflates the menu hidden and connects all six entries and the mask to
        // menuClickListener.
        if (menuView == null) {
            menuView = LayoutInflater.from(MyApplication.getAppContext()).inflate(R.layout.jrj_mystock_menus, null, false);
            menuView.setVisibility(View.GONE);
            menuLayout = menuView.findViewById(R.id.layout_menu);
            maskView = menuView.findViewById(R.id.view_mask);
            menuView.findViewById(R.id.tv_stocknews).setOnClickListener(menuClickListener);
            menuView.findViewById(R.id.tv_profit).setOnClickListener(menuClickListener);
            menuView.findViewById(R.id.stock_compare).setOnClickListener(menuClickListener);
            menuView.findViewById(R.id.tv_stockalert).setOnClickListener(menuClickListener);
            menuView.findViewById(R.id.tv_mycombination).setOnClickListener(menuClickListener);
            menuView.findViewById(R.id.tv_combrank).setOnClickListener(menuClickListener);

            maskView.setOnClickListener(menuClickListener);

            Rect decorRect = new Rect();
            Rect viewRect = new Rect();
            if (mActivity != null) {
                mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(decorRect);
                ivMenu.getGlobalVisibleRect(viewRect);

                // The menu's spacer height runs from the top of the visible window to the middle
                // of ivMenu. For example, a view top of 120, a window top of 50 and a height of 40
                // give 120 - 50 + 20 = 90 px.
                int top = viewRect.top - decorRect.top + ivMenu.getHeight() / 2;
                menuView.findViewById(R.id.layout_head1).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, top));
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The overlay is added to the activity window at full size, above the fragment.
                // Without mActivity, menuView is built but never attached.
                mActivity.getWindow().addContentView(menuView, lp);
            }
        }

        // Toggles visibility. The analytics event and the fade and scale animations run only when
        // opening.
        if (menuView.getVisibility() == View.VISIBLE) {
            menuView.setVisibility(View.GONE);
        } else {
            Analytics.getInstance().onEvent("click_zixuan_an");
            menuView.setVisibility(View.VISIBLE);
            if (maskView != null) {
                maskView.startAnimation(alphaAnimation);
            }
            if (menuLayout != null) {
                menuLayout.startAnimation(scaleAnimation);
            }
        }
    }

    /**
     * No arguments are set, so the fragment reads all its state from UserManager and
     * CombinationDao.
     */
    public static JrjMyStockFragment newInstance() {
        JrjMyStockFragment fragment = new JrjMyStockFragment();
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields after the superclass has torn down the view; later callbacks must
        // not rely on them.
        ButterKnife.unbind(this);
    }


    /**
     * 自选股列表适配器
     *
     */
    public static class MyStockAdapter extends BaseAdapter {
        /**
         * stocks is the adapter's own list, filled by copying in setStocks. expandedPosition is -1
         * when no row is open, and at most one row is expanded at a time.
         */
        private Context context;
        private List<StockBoard.StockItem2> stocks = new ArrayList<>();
        private int expandedPosition = -1;

        public MyStockAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return stocks.size();
        }

        @Override
        public Object getItem(int position) {
            return stocks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, so it changes whenever sorting moves a stock.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and given a holder only when no recycled view is offered;
            // otherwise the holder is taken from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.jrj_mystock_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the first row shows the top spacer.
            if (position == 0) {
                holder.topSpace.setVisibility(View.VISIBLE);
            } else {
                holder.topSpace.setVisibility(View.GONE);
            }
            if (UserManager.getInstance().isLogin()) {
                holder.layoutMoreButton.setVisibility(View.VISIBLE);
            } else {
                holder.layoutMoreButton.setVisibility(View.GONE);
            }

            // The cast relies on refreshStockList adding only StockQuoteItem wrappers.
            StockQuoteItem stock = (StockQuoteItem) getItem(position);
            if (expandedPosition == position) {
                holder.layoutMore.setVisibility(View.VISIBLE);
                holder.ivMore.setImageResource(R.drawable.jrj_icon_arrow_up);

                // The first three characters, the label, are grey and the value is blue; a cost of
                // 12.5 shows as 12.50.
                SpannableString costString = new SpannableString("成本:" + String.format(Locale.US, "%.2f", stock.getMyStockListItem().getAddPrice()));
                costString.setSpan(new ForegroundColorSpan(0xFF666666), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                costString.setSpan(new ForegroundColorSpan(0xFF21ABEE), 3, costString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.tvMystockCost.setText(costString);

                // The label is five characters long. The yield fraction is multiplied by 100, so
                // 0.05 shows 5.00%, and it is coloured by its sign through getUpDownColor.
                SpannableString totalProfitString = new SpannableString("累计收益:" + String.format(Locale.US, "%.2f%%", stock.getMyStockListItem().getStockYield() * 100));
                totalProfitString.setSpan(new ForegroundColorSpan(0xFF999999), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                totalProfitString.setSpan(new ForegroundColorSpan(AppConstants.getUpDownColor(stock.getMyStockListItem().getStockYield())), 5, totalProfitString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.tvMystockTotalprofit.setText(totalProfitString);

                holder.tvMystockAsktimes.setText(String.format(Locale.US, "问股次数:%d次", stock.getMyStockListItem().getWgCount()));
                holder.tvMystockAsktimes.setTag(stock);

                // No title clears the text. A title without a link is plain text, and with a link
                // the value after the five-character label is shown in blue.
                if (StringUtils.isEmpty(stock.getMyStockListItem().getSourceTitle())) {
                    holder.tvMystockSource.setText(null);
                } else {
                    if (StringUtils.isEmpty(stock.getMyStockListItem().getSourceLink())) {
                        holder.tvMystockSource.setText("股票来源:" + stock.getMyStockListItem().getSourceTitle());
                    } else {
                        SpannableString source = new SpannableString("股票来源:" + stock.getMyStockListItem().getSourceTitle());
                        source.setSpan(new ForegroundColorSpan(0xFF21ABEE), 5, source.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        holder.tvMystockSource.setText(source);
                    }
                }

                // The link goes into the tag even when empty, and onClick opens it whenever the
                // tag is not null.
                holder.tvMystockSource.setTag(stock.getMyStockListItem().getSourceLink());

                holder.layoutMore.postInvalidate();
            } else {
                holder.layoutMore.setVisibility(View.GONE);
                holder.ivMore.setImageResource(R.drawable.jrj_icon_arrow_down);
            }

            // The tags are set on every bind because recycled rows would otherwise carry the stock
            // or position of an earlier row.
            holder.layoutMystock.setTag(stock);
            holder.ivMore.setTag(position);

            holder.tvStockname.setText(stock.getMyStockListItem().getStockName());
            holder.tvStockcode.setText(stock.getMyStockListItem().getStockid());
            holder.tvPrice.setText(stock.getRefreshingData().getPriceStr());
            holder.tvPrice.setTextColor(stock.getRefreshingData().getPriceColor());
            holder.tvZhangdiefu.setText(stock.getRefreshingData().getPriceChangeRatioStr());
            holder.tvZhangdiefu.setBackgroundResource(stock.getRefreshingData().getZhangdieColor());

            return convertView;
        }

        class ViewHolder {

            @Bind(R.id.top_space)
            View topSpace;
            @Bind(R.id.tv_stockcode)
            TextView tvStockcode;
            @Bind(R.id.tv_stockname)
            TextView tvStockname;
            @Bind(R.id.tv_price)
            TextView tvPrice;
            @Bind(R.id.tv_zhangdiefu)
            TextView tvZhangdiefu;
            @Bind(R.id.iv_more)
            ImageView ivMore;
            @Bind(R.id.tv_mystock_cost)
            TextView tvMystockCost;
            @Bind(R.id.tv_mystock_totalprofit)
            TextView tvMystockTotalprofit;
            @Bind(R.id.tv_mystock_asktimes)
            TextView tvMystockAsktimes;
            @Bind(R.id.tv_mystock_source)
            TextView tvMystockSource;
            @Bind(R.id.layout_more)
            LinearLayout layoutMore;
            @Bind(R.id.layout_mystock)
            LinearLayout layoutMystock;
            @Bind(R.id.layout_more_button)
            LinearLayout layoutMoreButton;

            /**
             * Fields and click handlers are bound through the holder's ViewBinder.
             */
            ViewHolder(View v) {
                ButterKnife.bind(this, v);
            }

            @OnClick({R.id.iv_more, R.id.layout_mystock, R.id.tv_mystock_asktimes, R.id.tv_mystock_source})
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_more:
                        // Only logged-in users can expand a row. Tapping the open row collapses
                        // it, tapping another moves the expansion to that row, and a missing tag
                        // collapses everything. The inner class writes the adapter's
                        // expandedPosition directly.
                        if (UserManager.getInstance().isLogin()) {
                            Integer pos = (Integer) v.getTag();
                            if (pos == null) {
                                expandedPosition = -1;
                            } else {
                                if (expandedPosition == pos) {
                                    expandedPosition = -1;
                                } else {
                                    expandedPosition = pos;
                                }
                            }
                            notifyDataSetChanged();
                        }
                        break;
                    case R.id.layout_mystock:
                        StockQuoteItem stock = (StockQuoteItem) v.getTag();
                        if (stock != null) {
                            JRJMinChartActivity.start(v.getContext(), stock.getStockName(), stock.getStockCode(), stock.getMarketId(), stock.getStockType());
                        }
                        break;
                    case R.id.tv_mystock_asktimes:
                        Analytics.getInstance().onEvent("click_zixuan_wengu");
                        StockQuoteItem stockData = (StockQuoteItem) v.getTag();
                        if (stockData != null) {
                            // The "mystock" value is passed to the consult screen along with the
                            // stock code and name.
                            OneStockConsultActivity.launch(v.getContext(), stockData.getStockCode(), stockData.getStockName(), "mystock");
                        }
                        break;
                    case R.id.tv_mystock_source:
                        String url = (String) v.getTag();
                        if (url != null) {
                            JRJNewsWebViewActivity.startNewsWithRight(v.getContext(), "", url,true);
                        }
                        break;
                }
            }
        }

        /**
         * The incoming list is copied and sorted, so later changes to the caller's list do not
         * reach the adapter. When logged out, any expanded row is reset.
         */
        public void setStocks(List<StockBoard.StockItem2> stocks) {
            this.stocks.clear();
            if (stocks != null) {
                this.stocks.addAll(stocks);
                sortStocks();
            }

            if (!UserManager.getInstance().isLogin()) {
                expandedPosition = -1;
            }
            notifyDataSetChanged();
        }

        public void sortStocks() {
            // Sorts in descending order of sn, so values 5, 9, 2 become 9, 5, 2. Equal values keep
            // their order because Collections.sort is stable.
            Collections.sort(stocks, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareSn((StockBoard.StockItem2) o1, (StockBoard.StockItem2) o2);
                }

                public int compareSn(StockBoard.StockItem2 first, StockBoard.StockItem2 second) {
                    return ((StockQuoteItem) first).getMyStockListItem().getSn() > ((StockQuoteItem) second).getMyStockListItem().getSn() ? -1 :
                            ((StockQuoteItem) first).getMyStockListItem().getSn() < ((StockQuoteItem) second).getMyStockListItem().getSn() ? 1 : 0;
                }
            });
            // setStocks also calls notifyDataSetChanged, so a refresh notifies twice.
            this.notifyDataSetChanged();
        }
    }
}
