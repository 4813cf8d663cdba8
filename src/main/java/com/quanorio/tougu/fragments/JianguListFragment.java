/*
 * Shows a paged list of stock calls, each a rise or fall target with a validity in days, loaded as
 * JSON. When the type argument is 1 it shows the general feed; any other type shows one adviser's
 * list, keyed by the tgid argument. The base list fragment drives loading: onRefreshPrepear or
 * onLoadMorePrepear sets the pointId cursor, getRequest builds the URL from it, and onReceive
 * either replaces or extends dataList and turns paging on or off. dataList is shared by the
 * adapter, the row click handler and the cursor logic. Rows can add their stock to the watchlist
 * through an IAddStockPresenter and its listener.
 */
package com.quanorio.tougu.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.JianguDetailActivity;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.fragments.findadviser.AdviserHomeMainFragment;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.tougu.JianguListBean;
import com.quanorio.tougu.presenter.IAddStockPresenter;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.GlideUtils;
import com.quanorio.tougu.utils.StockUtil;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.ViewAnimateUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.CenteredImageSpan;
import unnamed.CacheManager2;
import unnamed.JsonRequest;
import unnamed.OnRefreshEndListener;
import unnamed.PointLogManager;
import unnamed.AdviserNavigator;
import unnamed.Logger2;
import unnamed.UserManager;

public class JianguListFragment extends XListFragment implements AdviserHomeMainFragment.AdviserHomeRefreshListener {
    private static final String TAG = JianguListFragment.class.getName();
    private MyListAdapter myAdapter;

    /**
     * Matches the ps=10 in both URL templates. A page shorter than this is taken as the last one:
     * a page of 7 items turns load-more off.
     */
    private int pageSize = 10;
    private String directionDown = "down";
    private String directionUp = "up";
    private int mType;
    private String direction;// down or up
    /**
     * Paging cursor sent as rid. It is 0 for the first page and otherwise the id of the last row
     * already loaded.
     */
    private long pointId = 0;
    /**
     * The %s takes mTgid and the %d takes pointId. Used whenever mType is not 1.
     */
    private String tgListUrl = "http://mapi.example/wireless/rstock/tglist/%s?rid=%d&ps=10";
    /**
     * The only placeholder is pointId. Used when mType is 1.
     */
    private String opinionUrl = "http://mapi.example/wireless/rstock/publist?rid=%d&ps=10";
    private LinearLayout listParent;
    private String mTgid;// used when mType != 1
    private String userId;
    /**
     * Remembers whether the last page was full, so onLoad can turn pull-load back on when rows are
     * already present.
     */
    private boolean canLoadMore = false;
    /**
     * Read only in init, so changing it after the view is set up has no effect on the list.
     */
    private boolean canPullRefresh = true;
    private List<JianguListBean.JianguItem> dataList = new ArrayList<>();

    /**
     * Key for the cached page inside the opinion preference module of CacheManager2.
     */
    public static final String CACHE_NAME = "jiangulist";
    OnRefreshEndListener mAdviserRefreshLisener;
    /**
     * Cache reads and writes are skipped whenever this is null or empty.
     */
    private String cacheType;

    /**
     * Keeps setEmptyView from re-binding the empty view more than once.
     */
    boolean isSetEmptyView = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must return a bundle here. A missing type defaults to 1, the general feed,
        // in which case tgid may be absent.
        Bundle b = getArguments();
        mType = b.getInt("type", 1);
        mTgid = b.getString("tgid");
        direction = directionDown;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getView checks the local watchlist each time it binds a row, so re-binding on resume
        // refreshes the added or not-added icons after another screen changes the watchlist.
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void init(View v) {
        super.init(v);
        myAdapter = new MyListAdapter();
        mList.setAdapter(myAdapter);
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
        mList.setDividerHeight(1);
        if (!canPullRefresh) {
            mList.setPullRefreshEnable(false);
        } else {
            mList.setPullRefreshEnable(true);
        }
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and every lookup uses position - 1. Tapping the first data
                // row gives position 1, which reads dataList.get(0).
                if (position >= 1) {
                    PointLogManager.getInstance().addPointLog("click_grzy_jgitem", "0");
                    Intent intent = new Intent(getActivity(), JianguDetailActivity.class);
                    // An item without user info falls back to this fragment's own tgid and passes
                    // no name.
                    if (dataList.get(position - 1).getUserInfo() == null) {
                        intent.putExtra("BUNDLE_PARAM_TOUGUID", mTgid);
                    } else {
                        intent.putExtra("BUNDLE_PARAM_TOUGUID", dataList.get(position - 1).getUserInfo().getUserId());
                        intent.putExtra("BUNDLE_PARAM_TOUGUNAME", dataList.get(position - 1).getUserInfo().getUserName());
                    }
                    intent.putExtra("jg_param_id", dataList.get(position - 1).getId());
                    intent.putExtra("jg_stock_name", dataList.get(position - 1).getStockName());
                    intent.putExtra("jg_stock_code", dataList.get(position - 1).getStockCode());
                    intent.putExtra("jg_stock_rise", dataList.get(position - 1).getRiseDrop());
                    intent.putExtra("jg_stock_market", dataList.get(position - 1).getStockMarketWithCn());
                    startActivity(intent);
                }

            }
        });
    }

    private void setEmptyView() {
        if (!isSetEmptyView) {
            emptyTv.setText("暂无数据");
            emptyIv.setImageResource(R.drawable.icon_empty_listview_background);
            mList.setEmptyView(empty);
            isSetEmptyView = true;
        }
    }

    @Override
    protected <T> Request<T> getRequest() {
        String url;
        // With pointId 0, the first request asks for the newest page. After a load-more, it
        // carries the id of the last row shown.
        if (mType == 1) {
            url = String.format(opinionUrl, pointId);
        } else {
            url = String.format(tgListUrl, mTgid, pointId);
        }
        Logger2.error(TAG, url);
        // The response is parsed into a JianguListBean, which onReceive casts back.
        return new JsonRequest<T>(0, url, null, JianguListBean.class);
    }

    public void request() {
        onRefresh();
    }

    /**
     * 每次刷新前都需要调用
     */
    @Override
    protected void onRefreshPrepear() {
        // A refresh always restarts from the newest page, whatever was loaded before.
        pointId = 0;
        direction = directionDown;
    }

    @Override
    protected void onLoadMorePrepear() {
        // With no rows there is no cursor to continue from, so load-more behaves like a first-page
        // request.
        if (dataList.isEmpty()) {
            pointId = 0;
            direction = directionDown;
        } else {
            // The next page starts after the last row's id. If the last row has id 5312, the
            // request carries rid=5312.
            pointId = dataList.get(dataList.size() - 1).getId();
            direction = directionDown;
        }
    }

    @Override
    protected void onReceive(boolean isLoadMore, String msg, Object object) {
        JianguListBean bean = (JianguListBean) object;
        // A null bean or data body returns early, leaving the rows and the empty state as they
        // were.
        if (bean == null || bean.getData() == null) {
            return;
        }
        if (!isLoadMore) {
            // A refresh replaces the rows. The refresh time is stored under opinionUrl for both
            // list types.
            dataList.clear();
            saveRefreshTime(opinionUrl);
            mList.setRefreshTime(getRefreshTime(opinionUrl));
        }
        // Only non-empty pages are cached, so an empty reply never overwrites the cache. Load-more
        // pages are written too, so the cache holds the most recent non-empty page rather than the
        // first.
        if (bean != null && bean.getData() != null && bean.getData().getList().size() > 0) {
            setDataToCache(bean);
        }
        dataList.addAll(bean.getData().getList());
        myAdapter.notifyDataSetChanged();
        // A full page keeps load-more on. For example, 10 items keep it enabled while 9 or fewer
        // turn it off.
        if (bean.getData().getList().size() < pageSize) {
            mList.setPullLoadEnable(false);
            canLoadMore = false;
        } else {
            mList.setPullLoadEnable(true);
            canLoadMore = true;
        }
        // The empty container exists only once showEmpty has run, which is why it is null-checked
        // before being hidden.
        if (dataList.size() == 0) {
            showEmpty();
        } else if (emptyContainer != null) {
            emptyContainer.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onLoad() {
        // With no rows yet, a cached page is fed through onReceive as if it were a refresh. Only
        // when there is no cache does the base class go to the network.
        if (dataList.size() == 0) {
            JianguListBean bean = getDataFromCache();
            if (bean == null) {
                super.onLoad();
            } else {
                onReceive(false, "", bean);
            }
        } else {
            // With rows already shown, nothing is fetched; pull-load is re-enabled only if the
            // last page was full.
            if (mList != null && canLoadMore) {
                mList.setPullLoadEnable(true);
            }
        }
    }


    private JianguListBean getDataFromCache() {
        if (!StringUtils.isEmpty(cacheType)) {
            return CacheManager2.getDataFromCache(getContext(), JianguListBean.class, CacheManager2.CacheModule.Opinion_SHARE_PREFERENCE_NAME, CACHE_NAME);
        }
        return null;
    }

    private void setDataToCache(JianguListBean bean) {
        if (!StringUtils.isEmpty(cacheType)) {
            CacheManager2.setDataToCache(getContext(), bean, CacheManager2.CacheModule.Opinion_SHARE_PREFERENCE_NAME, CACHE_NAME);
        }
    }

    /**
     * Reads the outer dataList directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    class MyListAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;

        public MyListAdapter() {
            layoutInflater = LayoutInflater.from(mActivity);
        }

        /**
         * How many items are in the data set represented by this Adapter.
         *
         * @return Count of items.
         */
        @Override
        public int getCount() {
            return dataList.size();
        }

        /**
         * Get the data item associated with the specified position in the data set.
         *
         * @param position Position of the item whose data we want within the adapter's
         *                 data set.
         * @return The data at the specified position.
         */
        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        /**
         * Get the row id associated with the specified position in the list.
         *
         * @param position The position of the item within the adapter's data set whose row id we want.
         * @return The id of the item at the specified position.
         */
        @Override
        public long getItemId(int position) {
            // Returns the position, not the item's id; the click handler reads getId from dataList
            // instead.
            return position;
        }

        class JianguViewHolder {
            ImageView image;
            TextView drop;
            TextView stockName;
            TextView stockCode;
            TextView day;
            TextView time;
            TextView goal;
            TextView name;
            TextView adv;
            TextView month;
            ImageView add;
            ImageView divider;
            View tg;
        }

        /**
         * Get a View that displays the data at the specified position in the data set.
         *
         * @param position    The position of the item within the adapter's data set of the item whose view
         *                    we want.
         * @param convertView The old view to reuse, if possible.
         * @param parent      The parent that this view will eventually be attached to
         * @return A View corresponding to the data at the specified position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            JianguViewHolder holder;
            // A new row inflates the layout once and keeps its child views in a tag holder;
            // recycled rows reuse that holder.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.jiangulist_item, parent, false);
                JianguViewHolder tempholder = new JianguViewHolder();
                holder = tempholder;
                holder.image = (ImageView) convertView.findViewById(R.id.jghead);
                holder.drop = (TextView) convertView.findViewById(R.id.jgdrop);
                holder.stockName = (TextView) convertView.findViewById(R.id.jgstock);
                holder.stockCode = (TextView) convertView.findViewById(R.id.jgstockcode);
                holder.day = (TextView) convertView.findViewById(R.id.jgday);
                holder.time = (TextView) convertView.findViewById(R.id.jgtime);
                holder.goal = (TextView) convertView.findViewById(R.id.jggoal);
                holder.name = (TextView) convertView.findViewById(R.id.jgname);
                holder.adv = (TextView) convertView.findViewById(R.id.jgadv);
                holder.add = (ImageView) convertView.findViewById(R.id.jgadd);
                holder.tg = convertView.findViewById(R.id.jgtg);
                holder.month = (TextView) convertView.findViewById(R.id.month);
                holder.divider = (ImageView) convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (JianguViewHolder) convertView.getTag();
            }
            final JianguListBean.JianguItem u = dataList.get(position);
            holder.time.setText(DateUtils.getTimeAgoString(u.getMtime(), "MM-dd HH:mm"));
            holder.drop.setTextColor(getResources().getColor(R.color.white));
            // Zero counts as bullish. The sign is written here, so getExpChangeStr is shown as
            // given after it. With riseDrop 1, validity 5 and an expected change of "8", the row
            // reads "5日目标涨幅" and "+8%".
            if (u.getRiseDrop() >= 0) {
                holder.drop.setText("看涨");
                holder.drop.setBackgroundResource(R.color.up);
                holder.day.setText(u.getValidity() + "日目标涨幅");
                holder.goal.setTextColor(getResources().getColor(R.color.up));
                holder.goal.setText("+" + u.getExpChangeStr() + "%");
            } else if (u.getRiseDrop() < 0) {
                holder.drop.setText("看跌");
                holder.drop.setBackgroundResource(R.color.down);
                holder.day.setText(u.getValidity() + "日目标跌幅");
                holder.goal.setTextColor(getResources().getColor(R.color.down));
                holder.goal.setText("-" + u.getExpChangeStr() + "%");
            }
            if (u.getUserInfo() != null) {
                holder.name.setText(u.getUserInfo().getUserName());
                if (StringUtils.isEmpty(u.getUserInfo().getHeadImage())) {
                    holder.image.setImageResource(R.drawable.icon_head_default);
                } else {
                    GlideUtils.setImageBmpDefault(u.getUserInfo().getHeadImage(), holder.image);
                }
            }
            holder.stockName.setText(u.getStockName());
            holder.stockCode.setText(u.getStockCode());
            // mType is fixed for the fragment, so every row takes the same branch and the
            // visibility changes below apply to all rows alike.
            if (mType == 1) {
                // The average monthly income is parsed as a float and shown with two decimals
                // through CommonUtils.FormatFloat. Zero or above uses the up colour, below zero
                // the down colour, and a null or unparsable value shows "--" in grey.
                String month = u.getAvgMouthIncome();
                if (month == null) {
                    holder.adv.setText("--");
                    holder.adv.setTextColor(Color.argb(0xff, 0x87, 0x8c, 0x92));
                } else {
                    try {
                        float num = Float.parseFloat(month);
                        String show = CommonUtils.FormatFloat(num, 2);
                        holder.adv.setText(show + "%");
                        if (num >= 0.0f) {
                            holder.adv.setTextColor(getResources().getColor(R.color.up));
                        } else {
                            holder.adv.setTextColor(getResources().getColor(R.color.down));
                        }
                    } catch (NumberFormatException e) {
                        holder.adv.setText("--");
                        holder.adv.setTextColor(Color.argb(0xff, 0x87, 0x8c, 0x92));
                    }
                }
            } else {
                // Adviser lists hide the avatar, divider, income and time. They show the read
                // count in the name field and the time in the month field instead.
                holder.image.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                holder.name.setText("阅读数 " + u.getReadCount() + "     ");
                holder.month.setText(DateUtils.getTimeAgoString(u.getMtime(), "MM-dd HH:mm"));
                holder.adv.setVisibility(View.GONE);
                holder.time.setVisibility(View.INVISIBLE);
            }
            // The watchlist key combines market and code, and is checked for the current user. A
            // row already in the watchlist drops the click listener, since recycled rows may carry
            // one.
            if (LocalStockManagePresent.getDefault().isMyLocalStockInOneGroup(
                    UserManager.getInstance().getUserId(), StockUtil.combineMarketyTypeAndStockCodeWithoutCN(u.getStockMarket(), u.getStockCode()), true)) {
                holder.add.setImageResource(R.drawable.addedstock);
                holder.add.setOnClickListener(null);
            } else {
                holder.add.setImageResource(R.drawable.addstock);
                holder.add.setEnabled(true);
                // Kept as a final local so the animation callback can hand this exact button to
                // the presenter.
                final View addview = holder.add;
                holder.add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request is sent only after the button animation ends. setView
                        // re-binds the shared presenter to this button before each request, so the
                        // later callbacks update the right icon.
                        ViewAnimateUtil.animateView(v, getActivity(), new ViewAnimateUtil.AnimateOnEnd() {
                            @Override
                            public void OnEnd(View endView) {
                                mAddRequest.setView(addview);
                                mAddRequest.requestAddStock(mActivity, u.getStockName(), u.getStockCode(), u.getStockMarketWithCn(), "s", mReceiveRequest);
                            }
                        });
                    }
                });
            }
            // Opens the adviser home page only when the item has user info; otherwise the tap does
            // nothing.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (u.getUserInfo() != null) {
                        AdviserNavigator.ToAdviserHome(mActivity, u.getUserInfo().getUserName(), u.getUserInfo().getUserId());
                    }
                }
            });
            return convertView;

        }

        /**
         * The placeholder "[recommend]" is covered by a centred icon span, while the two spaces
         * after it stay as plain text before the content.
         */
        public Spannable getImageSpan(boolean isRecommend, String content) {
            Spannable temp;
            if (isRecommend) {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_recommend_info);
                /* 必须设置图片大小，否则不显示 */
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                temp = new SpannableString("[recommend]  " + content);
                CenteredImageSpan span = new CenteredImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                temp.setSpan(span, 0, "[recommend]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                temp = new SpannableString(content);
            }
            return temp;
        }
    }


    /**
     * Built lazily by showEmpty and inserted into the list's parent, next to the list rather than
     * inside it.
     */
    private FrameLayout emptyContainer;


    private void showEmpty() {
        // The container is built once and starts hidden; later calls only toggle visibility.
        if (emptyContainer == null) {
            View empty = LayoutInflater.from(getContext()).inflate(R.layout.empty, null);
            ((TextView) empty.findViewById(R.id.empty_txt)).setText("暂无数据");
            emptyContainer = new FrameLayout(mActivity);
            LinearLayout.LayoutParams container1Lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            emptyContainer.setLayoutParams(container1Lp);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            empty.setLayoutParams(layoutParams);
            emptyContainer.addView(empty);
            emptyContainer.setVisibility(View.GONE);
        }

        // The list's parent must be a LinearLayout, and the container is added to it only once,
        // tracked through listParent.
        if (listParent == null) {
            listParent = (LinearLayout) mList.getParent();
            listParent.addView(emptyContainer);
        }
        mList.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
        // Tapping the empty view hides it and calls onLoad. With no rows, that tries the cache
        // first and then the network.
        emptyContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                emptyContainer.setVisibility(View.GONE);
                mList.setVisibility(View.VISIBLE);
                onLoad();
            }
        });
    }

    /**
     * 专家首页头中点击刷新
     */
    @Override
    public void onAdviserHomeHeadRefresh() {
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the container and clears both references, so a later showEmpty builds and
        // attaches a new one.
        if (emptyContainer != null && listParent != null) {
            listParent.removeView(emptyContainer);
            emptyContainer = null;
            listParent = null;
        }
    }

    public void setAdviserRefreshLisener(OnRefreshEndListener mAdviserRefreshLisener) {
        this.mAdviserRefreshLisener = mAdviserRefreshLisener;
    }

    @Override
    protected void handleEnd(Request request) {
        super.handleEnd(request);
        // Notifies the refresh listener only when the base class's type field is 1.
        if (type == 1 && mAdviserRefreshLisener != null) {
            mAdviserRefreshLisener.refreshEnd();
        }
    }

    /**
     * Bound to this fragment. Its target button is set by setView just before each add request.
     */
    private IAddStockPresenter mAddRequest = new IAddStockPresenter(this);// 添加到自选股的

    IAddStockPresenter.AddStockListener mReceiveRequest = new IAddStockPresenter.AddStockListener() {

        @Override
        public void onAddStartRequest(Request request, View view) {
        }

        @Override
        public void onStockFull(View v) {
            showToast(R.string.self_stock_full);
        }

        @Override
        public void onStockExist(View v) {
            showToast("自选股已存在");
        }

        // The tapped button is shown as added and disabled. The broadcast lets other screens
        // reload the watchlist.
        @Override
        public void onAddSuccess(View v) {
            ((ImageView) v).setImageResource(R.drawable.addedstock);
            v.setEnabled(false);
            showToast("自选股添加成功");
            Intent intent = new Intent("JRJ_SELF_STOCK_CHANGED");
            getContext().sendBroadcast(intent);
        }

        @Override
        public void onAddFailure(int requestType, String msg, View v) {
            showToast("自选股添加失败");
        }

        @Override
        public void onAddEndRequest(Request request, View view) {
            // Re-binding the rows makes each one re-check the watchlist, so every row for the same
            // stock shows its new state.
            myAdapter.notifyDataSetChanged();
        }

    };
}
