/*
 * Shows a paged ranking list of portfolios for one rank type and renders each row with its return
 * rate, trading stats and author. The base-class hooks work together: onRefreshPrepear and
 * onLoadMorePrepear set curpage, getRequest builds the URL from type, curpage and requestCount,
 * and onReceive merges each response into mMasterGameListItems, which MyAdapter reads. type comes
 * from the fragment arguments in onCreate and can be switched later through
 * setByRankTypeAndRefresh. It also picks which return figure each row shows. Tapping a row whose
 * pid is positive opens that portfolio's detail screen.
 */
package com.quanorio.tougu.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.utils.NumberUtils;
import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.module.group.activity.GroupDetailActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.mastergame.MasterGameRankListResult;
import com.quanorio.tougu.net.result.mastergame.MasterGameRankListResult.MasterGameListItem;
import com.quanorio.tougu.net.result.mastergame.MasterGameRankListResult.PortfolioStatis;
import com.quanorio.tougu.presenter.IMasterGamePresenter;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.next.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.ImageDownloader2;
import unnamed.ItouguUrls;
import unnamed.UserManager;

/**
 * 投资组合排行榜的榜单列表
 */
public class MasterGameFragment extends XListFragment {
    MyAdapter adapter;
    LayoutInflater inflater;

    /**
     * Backing rows for MyAdapter, created in init. A refresh restarts at page 1, while load-more
     * responses are appended in arrival order.
     */
    List<MasterGameListItem> mMasterGameListItems;
    String userId;

    /**
     * Rank type sent in the request URL and used by getAdviserView to choose the return figure.
     * Values 3 and 4 show weekly and daily returns, and every other value shows total return.
     */
    private int type;
    int recid = 0;
    String direction = "f";
    /**
     * 1-based page number for the next request. It is reset to 1 on refresh and on type change,
     * and advanced by onLoadMorePrepear.
     */
    int curpage = 1;
    /**
     * Page size, used both in the request URL and in onReceive to decide whether another page may
     * exist.
     */
    int requestCount = 20;
    int firstRecordId = Integer.MIN_VALUE;

    boolean isSetEmptyView = false;
    private BroadcastReceiver mBroadcastReceiver;
    private EmptyAdapter mEmptyAdapter = new EmptyAdapter();

    private MasterGameRankListResult mMasterGameRankListResult;

    private ImageDownloader2 mImageLoader;
    /**
     * Presenter bound to this fragment. getRequest only uses it to build the rank-list request
     * from the formatted URL.
     */
    private IMasterGamePresenter mMasterGamePresenter = new IMasterGamePresenter(this) {
    };

    public MasterGameFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init needs the list and empty-view fields, so it runs only after the base view has been
        // built.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;

        init();
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt gives 0 when the key is absent, and 0 falls into the default branch of
            // the row switch, which shows total return. Without any arguments the type is 1.
            type = bundle.getInt("type");
        } else {
            type = 1;
        }
        mImageLoader = new ImageDownloader2(getActivity());
    }

    private void init() {
        mMasterGameListItems = new ArrayList<>();
        // The user id comes from the hosting activity's intent. When that extra is missing and
        // someone is logged in, it falls back to the logged-in user's id.
        userId = getActivity().getIntent().getStringExtra("portfolio_userid");
        if (userId == null && UserManager.getInstance().isLogin()) {//如果是自己进入的
            userId = UserManager.getInstance().getUserId();
        }

        adapter = new MyAdapter();
        mList.setAdapter(adapter);
        // Pull-to-load starts off and is only turned on in onReceive after a full page arrives.
        mList.setPullLoadEnable(false);
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
        mList.setDividerHeight(1);
        mList.setRefreshTime(getRefreshTime("refresh_coupons_list"));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent's adapter instead of the adapter field, so
                // the position is resolved by whatever adapter the list actually holds.
                MasterGameListItem masterGameListItem = (MasterGameListItem) parent.getAdapter().getItem(position);
                // Rows without a positive pid are ignored. The pid is narrowed to int for the
                // detail screen.
                if (masterGameListItem != null && masterGameListItem.getPid() > 0) {
                    GroupDetailActivity.gotoGroupDetailActivity(getContext(), masterGameListItem.getPname(), (int)masterGameListItem.getPid());
                }
            }
        });
        setEmptyView();
    }

    /**
     * 设置空白界面
     */
    private void setEmptyView() {
        // The flag keeps the empty text, image and empty view from being set more than once per
        // fragment instance.
        if (!isSetEmptyView){
            emptyTv.setText("没有投资组合");
            emptyIv.setImageResource(R.drawable.icon_empty_listview_background);
            mList.setEmptyView(empty);

            isSetEmptyView = true;
        }
    }

    /**
     * 跳转到发现组合界面
     */
    public void findPortfolio(){
        Intent intent = new Intent();
        // The extra tells MainActivity to open its portfolio-discovery content rather than its
        // default screen.
        intent.putExtra("findPortfolio",1);
        intent.setClass(getContext(), MainActivity.class);
        startActivity(intent);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected <T> Request<T> getRequest() {
        // Arguments fill the URL template in the order type, page, page size. For example, type 3
        // on page 2 fills it with 3, 2 and 20.
        String ranklistUrl = ItouguUrls.MASTERS_GAGE_RANKLIST;
        ranklistUrl = String.format(ranklistUrl, type, curpage, requestCount);

        return mMasterGamePresenter.getMasterRankList(ranklistUrl);
    }

    /**
     * 刷新前准备
     */
    @Override
    protected void onRefreshPrepear() {
        // A refresh always refetches from the first page.
        curpage = 1;
    }

    /**
     * 切换榜单类型，重置显示位置并刷新
     */
    public void setByRankTypeAndRefresh(int type) {
        this.type = type;
        curpage = 1;
        // Scrolling to the top is skipped when there are no rows, then the auto refresh requests
        // page 1 of the new type.
        if (mMasterGameListItems != null) {
            if (!mMasterGameListItems.isEmpty()) {
                mList.setSelection(0);
            }
        }
        mList.startAutoRefresh();
    }

    /**
     * 加载更多前准备
     */
    @Override
    protected void onLoadMorePrepear() {
        // With no rows loaded, load-more requests page 1 again instead of page 2. Otherwise it
        // asks for the page after the last one, e.g. 1 becomes 2.
        if (mMasterGameListItems.isEmpty()) {
            curpage = 1;
        } else {
            ++curpage;
        }
    }

    @Override
    protected void onReceive(boolean isSuccess, String message, Object t) {

        // The flag is the base's "load-more": a refresh (false) empties the list, a load-more
        // appends its rows to whatever the list already holds.
        if (!isSuccess) {
            // A failed response still stamps the refresh time and clears every row, so the list
            // shows its empty view.
            mList.setRefreshTime(getRefreshTime("refresh_masger_game_rank_list"));
            mMasterGameListItems.clear();
            adapter.notifyDataSetChanged();
        }
        // Rows from a non-null result are appended. A page shorter than requestCount (for example
        // 7 of 20) means nothing follows, so pull-to-load is switched off, while exactly 20 keeps
        // it on. An empty or missing page changes neither the rows nor the load-more state.
        if (t != null) {
            List<MasterGameListItem> listItems = ((MasterGameRankListResult) t).getData().getList();
            if (listItems != null && listItems.size() > 0) {
                mMasterGameListItems.addAll(listItems);
                if (listItems.size() < requestCount) {
                    mList.setPullLoadEnable(false);
                } else {
                    mList.setPullLoadEnable(true);
                }
                adapter.notifyDataSetChanged();
                mList.setRefreshTime(getRefreshTime("refresh_masger_game_rank_list"));
            }
        }
    }

    /**
     * 注册接收器
     */
    private void registerBroadcastReceiver() {
        // The receiver object is created once and reused on later registrations. Any broadcast it
        // gets restarts the auto refresh.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    mList.startAutoRefresh();
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("");
        getActivity().registerReceiver(mBroadcastReceiver, filter);
    }

    private void unRegisterBroadCastReceiver() {
        // Unregistering with a receiver that was never registered makes Android throw
        // IllegalArgumentException, so calls must pair with registerBroadcastReceiver.
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    private Spanned getZongShouyi(String value) {
        return null;
    }

    /**
     * 前后两部分设置不同的字体大小
     *
     * @param text      文本
     * @param beforSize 前部分文本大小
     * @param laterSize 后部分文本大小（最后一个字符）
     * @return SpannableString
     */
    private SpannableString getColorsStr(String text, int beforSize, int laterSize) {
        // The whole text except its last character gets the first size, and the last character
        // alone gets the second. Sizes are in dip because of the true flag. For "12.34%" with 26
        // and 16, "12.34" is 26 dip and "%" is 16 dip. Callers must pass at least one character.
        SpannableString ss = new SpannableString(text);
        AbsoluteSizeSpan sizeBefor = new AbsoluteSizeSpan(beforSize, true);
        AbsoluteSizeSpan sizeLater = new AbsoluteSizeSpan(laterSize, true);
        ss.setSpan(sizeBefor, 0, text.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(sizeLater, text.length() - 1, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    class MyAdapter extends BaseAdapter {

        private MyAdapter() {
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the adapter is safe before init has run.
            return mMasterGameListItems != null ? mMasterGameListItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mMasterGameListItems != null ? mMasterGameListItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getAdviserView(position, convertView, parent);
        }

        private View getAdviserView(int position, View convertView, ViewGroup parent) {
            // The holder reuses the recycled row when one is given and inflates the rank-list
            // layout otherwise. The row view is then taken from the holder.
            BaseListAdapter.ViewHolder holder = BaseListAdapter.ViewHolder.getInstance(getContext(), convertView, parent, R.layout.ranklistitem);
            if (convertView == null) {
                convertView = holder.getView();
            }
            TextView textView = (TextView) holder.getView(R.id.shouyitext);


            MasterGameListItem masterGameListItem = mMasterGameListItems.get(position);

            TextView zongshouyi = (TextView) holder.getView(R.id.zongshouyi);
            TextView shouyitext = (TextView) holder.getView(R.id.shouyitext);
            TextView shouyizuhename = (TextView) holder.getView(R.id.shouyizuhename);
            TextView shouyizuhemonthop = (TextView) holder.getView(R.id.shouyizuhemonthop);
            TextView shouyizuhebeyond = (TextView) holder.getView(R.id.shouyizuhebeyond);
            TextView shouyicaizuoren = (TextView) holder.getView(R.id.shouyicaizuoren);
            TextView caozuotime = (TextView) holder.getView(R.id.caozuotime);
            ImageView zuhecost = (ImageView) holder.getView(R.id.zuhecost);
            ImageView siglv = (ImageView) holder.getView(R.id.signv);
            View rankrail = holder.getView(R.id.rankrail);

            PortfolioStatis ps = masterGameListItem.getPortfolioStatis();
            int item = masterGameListItem.getIsFree();
            // A non-zero free flag hides the cost icon, and zero shows it.
            if (item != 0) {
                zuhecost.setVisibility(View.GONE);
            } else {
                zuhecost.setVisibility(View.VISIBLE);
            }
            // Rows with no last trade, or a conclude time of 0, show a blank time instead of a
            // formatted one.
            if (masterGameListItem.getLastTrading() == null || masterGameListItem.getLastTrading().getConcludeTime() == 0) {
                caozuotime.setText("");
            } else {
                caozuotime.setText(TimeUtil.formatTimeStr(masterGameListItem.getLastTrading().getConcludeTime(), "yyyy-MM-dd HH:mm"));
            }

            // The separator rail is hidden only on the last row, e.g. position 19 of 20.
            if (position + 1 >= mMasterGameListItems.size()) {
                rankrail.setVisibility(View.GONE);
            } else {
                rankrail.setVisibility(View.VISIBLE);
            }
            String rate = null;
            switch (type) {
                case 1:
                    shouyitext.setText("总收益");
                    rate = NumberUtils.formatDcimalString(ps.getTotalReturns());
                    break;
                case 3:
                    shouyitext.setText("周收益");
                    rate = NumberUtils.formatDcimalString(ps.getWeekReturns());
                    break;
                case 4:
                    shouyitext.setText("日收益");
                    rate = NumberUtils.formatDcimalString(ps.getDayReturns());
                    break;
                case 6:
                    shouyitext.setText("总收益");
                    rate = NumberUtils.formatDcimalString(ps.getTotalReturns());
                    break;
                default:
                    shouyitext.setText("总收益");
                    rate = NumberUtils.formatDcimalString(ps.getTotalReturns());
                    break;
            }
            // The rate always ends in "%", so getColorsStr below has at least one character to
            // size.
            rate += "%";
            int colorId;
            // The sign is read from the formatted text: a leading minus picks the first color, and
            // zero or positive picks the second.
            if (rate.startsWith("-")) {
                colorId = 0xFF2FC03C;//绿
            } else {
                colorId = 0xFFDD3030;//红
            }
            zongshouyi.setTextColor(colorId);
            SpannableString ss = getColorsStr(rate, 26, 16);
            // The text is cleared before appending, so a recycled row does not keep its old rate.
            zongshouyi.setText("");
            zongshouyi.append(ss);
            String grsyString = "月均交易次数";

            // The monthly trade count sits between two lighter-grey labels. Html.fromHtml turns
            // the font tags into color spans.
            String period = "<font color=\"#333333\">" + String.valueOf(ps.getMonthConcludeTimes()) + "</font>";
            String ttt = "次";
            shouyizuhemonthop.setText(Html.fromHtml("<font color=\"#b2b2b2\">" + grsyString + "</font>" + period + "<font color=\"#b2b2b2\">" + ttt + "</font>"));
            String chaoguo = "超过";
            String chaoguohoumian = "组合";
            // The surpass figure is formatted like the return rate and shown as a percentage
            // between the "超过" and "组合" labels.
            String vv = NumberUtils.formatDcimalString(ps.getSurpass()) + "%";

            String chaoguoshouyi = "<font color=\"#333333\">" + vv + "</font>";
            shouyizuhebeyond.setText(Html.fromHtml("<font color=\"#b2b2b2\">"
                    + chaoguo + "</font>" + chaoguoshouyi + "<font color=\"#b2b2b2\">" + chaoguohoumian + "</font>"));
            if (masterGameListItem.getUser() != null) {
            	shouyicaizuoren.setText(masterGameListItem.getUser().getUserName());
                if (masterGameListItem.getUser().getSignV()>0){
                	siglv.setVisibility(View.VISIBLE);
                }else {
                	siglv.setVisibility(View.INVISIBLE);
                }
            }
            // Double quotation marks in the portfolio name are removed by the helper before
            // display.
            shouyizuhename.setText(StringUtils.replaceAllDoubleQuotationMarks(masterGameListItem.getPname()));

            // The holder is stored on the row so a recycled row can be matched to it again.
            convertView.setTag(holder);
            return convertView;

        }
    }

    class EmptyAdapter extends BaseAdapter {

        private EmptyAdapter() {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            // A fresh empty layout is inflated on every call. convertView is not reused.
            View convertView1 = LayoutInflater.from(context).inflate(R.layout.empty, parent, false);

            TextView empty = (TextView) convertView1.findViewById(R.id.empty);
            ImageView empty_img = (ImageView) convertView1.findViewById(R.id.empty_img);
            TextView tv = (TextView) convertView1.findViewById(R.id.empty_txt);
            TextView btn = (TextView) convertView1.findViewById(R.id.empty_btn_txt);

            tv.setText("没有投资组合");
            empty_img.setImageResource(R.drawable.icon_empty_listview_background);

            return convertView1;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // It reports a single row, so the list shows exactly one empty-state view.
            return 1;
        }
    }
}
