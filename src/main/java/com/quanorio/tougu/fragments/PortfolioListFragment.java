/*
 * Lists a user's portfolios in a pull-to-refresh list: the signed-in user's own (type 2) or
 * another user's (type 3), decided in init from the "portfolio_userid" extra. When the
 * "need_cache" argument is set, onLoad serves a result from AdviserHomeCache and only goes to the
 * base load on a miss. onReceive replaces dataList, writes the cache, reports the row count to an
 * optional OnLoadFinishListener and redraws PortfolioAdapter. A RefreshReceiver registered in init
 * and removed in onDestroy reloads the list on a refresh broadcast or drops one row on a delete
 * broadcast. Tapping a row opens the portfolio detail unless the new-portfolio feature switch
 * diverts it to an upgrade dialog.
 */
package com.quanorio.tougu.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.fragments.findadviser.AdviserHomeMainFragment;
import com.quanorio.tougu.module.group.activity.GroupDetailActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.portfolio.PortfolioItemsResult;
import com.quanorio.tougu.net.result.portfolio.PortfolioItemsResult.PortfolioItem;
import com.quanorio.tougu.net.result.portfolio.PortfolioItemsResult.TradingItem;
import com.quanorio.tougu.presenter.IPortfolioPresenter;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.next.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.UiCallbacks;
import unnamed.AdviserHomeBean;
import unnamed.AdviserHomeCache;
import unnamed.CommonAdapter;
import unnamed.FeatureSwitch;
import unnamed.MyStockStore;
import unnamed.PointLogManager;
import unnamed.UserManager;

/**
 * 组合列表
 *
 */
public class PortfolioListFragment extends XListFragment implements AdviserHomeMainFragment.AdviserHomeRefreshListener {
    private PortfolioAdapter mPortfolioAdapter;
    /**
     * Rows read by PortfolioAdapter. It starts empty in init, is replaced as a whole by onReceive
     * and is shrunk by handleDelete.
     */
    private List<PortfolioItem> dataList;
    /**
     * 类型 2 自己创建的组合，3 其他用户的组合
     */
    private int type = 2;
    private String userId;
    /**
     * Taken from the "need_cache" argument and false by default. It controls both reading from and
     * writing to AdviserHomeCache.
     */
    private boolean needcache;
    public static final String CACHE_NAME = "adviser_portfolio_list_data";
    public static final String BUNDLE_PARAM_CAN_PULL = "can_pull_refresh";
    /**
     * When the argument sets this false, init turns off pull-to-refresh; it stays true when there
     * are no arguments.
     */
    private boolean canPullRefresh = true;
    private OnLoadFinishListener onLoadFinishListener;
    private IPortfolioPresenter mIPortfolioPresenter = new IPortfolioPresenter(this) {
    };
    /**
     * Non-null only while registered; onDestroy unregisters it and resets it to null.
     */
    private RefreshReceiver mRefreshReceiver;

    /**
     * Called after each received result with the number of rows now in dataList.
     */
    public interface OnLoadFinishListener {
        void loadFinish(int size);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init needs mList and emptyTv, which exist only after the base view is built.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        init();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mData = getArguments();
        if (mData != null) {
            needcache = mData.getBoolean("need_cache", false);
            canPullRefresh = mData.getBoolean(BUNDLE_PARAM_CAN_PULL, true);
        } else {
            needcache = false;
        }
    }

    @Override
    protected void onLoad() {
        // On a cache hit the cached result goes straight through onReceive as a refresh, with an
        // empty url, and no request is made. That call also writes the same data back to the
        // cache.
        if (needcache) {
            PortfolioItemsResult result = getDataFromCache();
            if (result == null) {
                super.onLoad();
            } else {
                onReceive(false, "", result);
            }
        } else {
            super.onLoad();
        }
    }

    private void setDataToCache(PortfolioItemsResult data) {
        // Cache entries are keyed by userId, so each user's list is stored separately.
        AdviserHomeCache.getInstance().setAdviserDataToCache(data, userId);
    }

    private PortfolioItemsResult getDataFromCache() {
        AdviserHomeBean homeData = AdviserHomeCache.getInstance().getDataFromCache(
                AdviserHomeBean.class, userId);
        // A null bean, meaning nothing is cached, makes onLoad fall back to the network.
        return homeData != null ? homeData.getPortfolioItemsResult() : null;
    }

    private void init() {
        userId = getActivity().getIntent().getStringExtra("portfolio_userid");
        if (userId == null && UserManager.getInstance().isLogin()) {
            userId = UserManager.getInstance().getUserId();
        }
        // type is always reset here, so a setType call made before onCreateView is overwritten.
        if (UserManager.getInstance().isMySelf(userId)) {
            type = 2;
        } else {
            type = 3;
        }
        emptyTv.setText("暂无数据");
        dataList = new ArrayList<PortfolioItemsResult.PortfolioItem>();
        mPortfolioAdapter = new PortfolioAdapter();
        mList.setAdapter(mPortfolioAdapter);
        // Load-more is never enabled, so the whole list comes from a single request.
        mList.setPullLoadEnable(false);
        if (!canPullRefresh) {
            mList.setPullRefreshEnable(false);
        }
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
        mList.setRefreshTime(getRefreshTime("refresh_portfolio_my_creat_list"));
        mList.setDividerHeight(1);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PointLogManager.getInstance().addPointLog("click_grzy_tzzhitem", "0");
                // With the switch on, the tap only opens the upgrade dialog and never reaches
                // navigation.
                if (FeatureSwitch.getInstance().isNewPortfolioSupport()) {
                    openUpdateDialog(getActivity(), "学了很多知识，却被股市无情抛弃，\n何不跟随高手，拿回属于你的收益，\n组合全新改版，炒股从未如此容易。");
                    return;
                }
                // id equals the adapter position, and ids outside dataList are ignored.
                if (id < 0 || id >= dataList.size()) {
                    return;
                }
                PortfolioItem portfolioItem = dataList.get((int) id);
                if (portfolioItem != null) {
                    // The portfolio id is narrowed from long to int for the detail screen.
                    GroupDetailActivity.gotoGroupDetailActivity(getContext(), portfolioItem.getPname(), (int) portfolioItem.getPid());
                }
            }
        });

        // Registers once per fragment for both the refresh action and the delete action.
        if (mRefreshReceiver == null) {
            mRefreshReceiver = new RefreshReceiver();
            IntentFilter filter = new IntentFilter("JRJ_portfolio_refresh_list");
            filter.addAction("JRJ_portfolio_delete");
            getActivity().registerReceiver(mRefreshReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mRefreshReceiver) {
            getActivity().unregisterReceiver(mRefreshReceiver);
            mRefreshReceiver = null;
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected <T> Request<T> getRequest() {
        // Own portfolios need no user id; any other type requests the portfolios of userId.
        return type == 2 ? mIPortfolioPresenter.getMyCreatPortfoliosRequest() : mIPortfolioPresenter
                .getOtherUserPortfoliosRequest(userId);
    }

    /**
     * The list has no paging, so no page state needs resetting before a refresh or load-more.
     */
    @Override
    protected void onRefreshPrepear() {

    }

    @Override
    protected void onLoadMorePrepear() {

    }

    @Override
    protected void onReceive(boolean isMore, String url, Object result) {
        // The cache is written only for a non-null result while caching is on.
        if (result != null && needcache) {
            setDataToCache((PortfolioItemsResult) result);
        }
        // dataList now points at the response's list, and the adapter reads the field, so the next
        // redraw shows it.
        dataList = ((PortfolioItemsResult) result).getData().getList();
        if (onLoadFinishListener != null) {
            onLoadFinishListener.loadFinish(dataList.size());
        }
        mPortfolioAdapter.notifyDataSetChanged();
        // The empty view is attached on the first result, so it does not appear before anything
        // has loaded.
        if (mList.getEmptyView() == null) {
            mList.setEmptyView(empty);
        }
        mList.setRefreshTime(getRefreshTime("refresh_portfolio_my_creat_list"));
    }

    /**
     * Removes the first row whose pid matches, then redraws; unknown ids change nothing.
     */
    private void handleDelete(long pid) {
        for (PortfolioItem portfolioItem : dataList) {
            if (portfolioItem.getPid() == pid) {
                dataList.remove(portfolioItem);
                // Leaving the loop right after remove keeps the for-each iterator from being used
                // on a modified list, which would throw ConcurrentModificationException.
                break;
            }
        }
        mPortfolioAdapter.notifyDataSetChanged();
    }

    public void setOnLoadFinishListener(OnLoadFinishListener onLoadFinishListener) {
        this.onLoadFinishListener = onLoadFinishListener;
    }

    class PortfolioAdapter extends BaseAdapter {

        private Context context = null;

        public PortfolioAdapter() {
            // The context is captured once, when the adapter is built in init.
            context = getActivity();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommonAdapter.ViewHolder viewHolder = CommonAdapter.ViewHolder.getInstance(context, convertView, parent,
                    R.layout.item_portfolio_intro);
            if (convertView == null) {
                convertView = viewHolder.getView();
                // The holder is tagged only on a freshly inflated row; recycled rows already carry
                // it.
                convertView.setTag(viewHolder);
            }
            PortfolioItem data = dataList.get(position);
            if (data != null) {
                TextView profit = (TextView) viewHolder.getView(R.id.item_portfolio_intro_profit);
                // Total yield is formatted by MyStockStore to length 4. The same value sets the
                // colour of both the number and its companion view.
                profit.setText(MyStockStore.formatVolByLengthForce(data.getTotalYield(), 4));

                TextView profit_p = (TextView) viewHolder.getView(R.id.item_portfolio_intro_profit_p);
                profit.setTextColor(IPortfolioPresenter.getUpDownColor(data.getTotalYield()));
                profit_p.setTextColor(IPortfolioPresenter.getUpDownColor(data.getTotalYield()));

                TextView name = (TextView) viewHolder.getView(R.id.item_portfolio_intro_name);
                TextView lastTrade = (TextView) viewHolder.getView(R.id.item_combin_trade3);
                View lastTradeLay = viewHolder.getView(R.id.item_combin_trade_time_layout);
                name.setText(StringUtils.replaceAllDoubleQuotationMarks(data.getPname()));

                TextView target2 = (TextView) viewHolder.getView(R.id.item_combin_target2);
                TextView target4 = (TextView) viewHolder.getView(R.id.item_combin_target4);
                target2.setText(getTarget2Str(data.getMonthConcludeTimes()));
                target4.setText(getTarget4Str(data.getSurpass()));

                ImageView traderTypeIv = (ImageView) viewHolder.getView(R.id.item_portfolio_intro_fee);
                View bottom_margin = viewHolder.getView(R.id.bottom_margin);
                // The bottom margin is hidden only on the last row; for example with 5 rows,
                // position 4 hides it.
                if (position + 1 == getCount()) {
                    bottom_margin.setVisibility(View.GONE);
                } else {
                    bottom_margin.setVisibility(View.VISIBLE);
                }
                // There are four combinations of getIsFree() being 0 and isMatch(). Nonzero and
                // not a match hides the badge; 0 and a match shows icon_fei_game_left; 0 alone
                // shows icon_fei_left; a match alone shows icon_game_left.
                if (data.getIsFree() != 0 && !data.isMatch()) {
                    traderTypeIv.setVisibility(View.GONE);
                } else if (data.getIsFree() == 0 && data.isMatch()) {
                    traderTypeIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_fei_game_left));
                    traderTypeIv.setVisibility(View.VISIBLE);
                } else if (data.getIsFree() == 0 && !data.isMatch()) {
                    traderTypeIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_fei_left));
                    traderTypeIv.setVisibility(View.VISIBLE);
                } else if (data.getIsFree() != 0 && data.isMatch()) {
                    traderTypeIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_game_left));
                    traderTypeIv.setVisibility(View.VISIBLE);
                }
                setLastTrading(lastTrade, lastTradeLay, data);
            }
            return convertView;
        }

        /**
         * Only the number is coloured. For example, 12 gives "月均交易次数 12 次" with the span covering
         * characters 7 to 9, since the prefix with its space is 7 characters long.
         */
        private SpannableString getTarget2Str(int value) {
            String text = "" + value;
            SpannableString mSString = new SpannableString("月均交易次数 " + text + " 次");
            mSString.setSpan(new ForegroundColorSpan(0XFF878787), "月均交易次数 ".length(), "月均交易次数 ".length()
                            + text.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return mSString;
        }

        /**
         * Colours the leading count; for example, 8 gives "8 人收藏" with the span covering character
         * 0 only.
         */
        private SpannableString getTarget3Str(int value) {
            String text = "" + value;
            SpannableString mSString = new SpannableString(text + " 人收藏");
            mSString.setSpan(new ForegroundColorSpan(0XFF878787), 0, text.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return mSString;
        }

        /**
         * 百分比连同 "%" 一起着色
         */
        private SpannableString getTarget4Str(double value) {
            // The span length adds 1 to include the "%". For example, 85.5 gives "超过 85.5% 组合"
            // with the span from 3 to 8, covering "85.5%".
            String text = "" + value;
            SpannableString mSString = new SpannableString("超过 " + text
                    + "% 组合");
            mSString.setSpan(new ForegroundColorSpan(0XFF878787), "超过 ".length(), "超过 ".length()
                            + text.length() + 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return mSString;
        }

        private void setLastTrading(TextView lastTrade, View lastTradeLay, PortfolioItem data) {
            TradingItem tradingItem = data.getLastTrading();
            // With no last trade, or a commission type of 0 or below, the time is cleared and its
            // whole layout hidden.
            if (tradingItem == null || tradingItem.getCommissionType() <= 0) {
                lastTrade.setText("");
                lastTradeLay.setVisibility(View.GONE);
                return;
            }
            if (tradingItem.getCommissionType() == 1) {
            }
            // Otherwise the conclude time is shown in "yyyy-MM-dd HH:mm" format and the layout
            // made visible.
            lastTrade.setText(TimeUtil.formatTimeStr(tradingItem.getConcludeTime(),
                    "yyyy-MM-dd HH:mm"));
            lastTradeLay.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onAdviserHomeHeadRefresh() {
        // When the adviser home header refreshes, this list refreshes too.
        onRefresh();

    }

    /**
     * Handles the two actions registered in init.
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("JRJ_portfolio_refresh_list")) {
                mList.startAutoRefresh();
            } else if (intent.getAction().equals("JRJ_portfolio_delete")) {
                // The id defaults to -1 when the extra is absent; only positive ids lead to a
                // deletion.
                long portfolioId = intent.getLongExtra("portfolio_id", -1);
                if (portfolioId > 0) {
                    handleDelete(portfolioId);
                }
            }
        }

    }

    /** Shows the host screen's upgrade dialog, as the activities' openUpdateDialog does. */
    private void openUpdateDialog(Context context, String message) {
        // When the host activity does not implement UiCallbacks, no dialog is shown, so a tap with
        // the switch on does nothing.
        if (getActivity() instanceof UiCallbacks) {
            ((UiCallbacks) getActivity()).openUpdateDialog(context, message);
        }
    }
}
