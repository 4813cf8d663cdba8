package com.quanorio.tougu.module.optionalstock.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.StockSearchActivity;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.utils.NetUtils;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.MyStockHolder;
import unnamed.PointLogManager;
import unnamed.StockItemHolder;
import unnamed.UserManager;

public class OptionalStockQuotationFragment extends StockLogicFragment {

    /**
     * Sort step that cycles 0, 1, 2 through setUpDown and also indexes SORTDRAWABLE for the column
     * icon. At 0, sortUpDown only does the plain natural sort. Being static, its value is shared
     * by every instance and outlives this fragment.
     */
    public static int TYPE_UPDOWN = 0;
    /**
     * Static and shared like TYPE_UPDOWN. Column-two clicks set it to ZXJ, and column-three or
     * badge clicks set ZDF, ZDE or ZSZ. sortUpDown checks it for ZDE/ZDF to decide whether to move
     * items last.
     */
    public static ORDER SORTORDER = ORDER.ZDF;//默认按涨跌幅排序
    private View mRoot;
    /**
     * ZDF, ZDE and ZSZ pair with the column titles the badge handler sets ("涨跌幅", "涨跌额", "总市值").
     * ZXJ marks the column-two sort.
     */
    public enum ORDER {
        NORMAL, ZXJ, ZDF, ZDE, ZSZ
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.group1arrow).setVisibility(View.VISIBLE);
        mXListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // With no network the refresh ends at once. Calling stopRefresh here keeps the
                // pull header from staying in its refreshing state.
                if (!NetUtils.isConnected(getContext())) {
                    showToast("网络连接异常，请稍后再试");
                    mXListView.stopRefresh();
                    return;
                }
                mHandler.post(RequestStockSecuritySummary);
            }

            // Left empty, so reaching the list end triggers no extra loading.
            @Override
            public void onLoadMore() {
            }
        });
        // Tapping the empty-list area records a click point and then opens the log-in screen.
        view.findViewById(R.id.layout_no_stocks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //登录点击目标
                PointLogManager.getInstance().addPointLog("click_zxg_tb");
                gotoLogin();
            }
        });
        mRoot = view;
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending runnable stops further quote requests while the screen is not in
        // front. onResume posts it again.
        mHandler.removeCallbacks(RequestStockSecuritySummary);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The anonymous Runnable is run directly, not posted, so the save happens synchronously
        // inside onStop. It passes the adapter's current list for the current local group with
        // updateProfit set to true.
        new Runnable() {
            @Override
            public void run() {
                updateStockList(UserManager.getInstance().getUserId(), String.valueOf(getCurrentLocalGroupId()), mAdapter.getData(), true);
            }
        }.run();
    }


    @Override
    public void onResume() {
        super.onResume();
        PointLogManager.getInstance().addPointLog("path_zxg_zxhq");
        mHandler.post(RequestStockSecuritySummary);
    }

    @Override
    protected void itemClicked() {
        super.itemClicked();
        PointLogManager.getInstance().addPointLog("path_zxg_zxgpage_in");
    }

    @Override
    protected View getAdapterView(List<MyStockListItem> data, final int position, View convertView, ViewGroup parent) {
        // Standard view recycling: a new row is inflated and tagged with its holder only when
        // convertView is null. Otherwise the holder is taken back from the tag.
        StockItemHolder.ViewHolder viewholder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.stocknew_listitem, parent, false);
            viewholder = StockItemHolder.ViewHolder.create(convertView);
            convertView.setTag(viewholder);
        } else {
            viewholder = (StockItemHolder.ViewHolder) convertView.getTag();
        }
        TextView stock_name = (TextView) viewholder.findViewById(R.id.tv_stockname);
        TextView stock_code = (TextView) viewholder.findViewById(R.id.tv_stockcode);
        TextView tv_price = (TextView) viewholder.findViewById(R.id.tv_price);
        TextView tv_zhangdiefu = (TextView) viewholder.findViewById(R.id.tv_zhangdiefu);
        ImageView ani = (ImageView) viewholder.findViewById(R.id.ani);
        MyStockListItem item = data.get(position);

        stock_name.setText(item.getStockName());
        stock_code.setText(item.getStockCode());
        tv_price.setText(MyStockHolder.PriceDoubleToString(item.getLastPrice(), 2));

        // Only items whose quote fields are set get a status-specific label and background. Unset
        // items show "--" on the neutral background.
        if (item.isSeted()) {
            // The status codes are grouped as the inline comments mark them: 2/107 suspended and
            // 104 unlisted. The cases 3, 103, 0 and 101 share the live-quote display. Any other
            // status falls to the "--" default.
            switch (item.getTradeSatus()) {
                case 2:
                case 107://停牌
                    tv_zhangdiefu.setBackgroundResource(R.drawable.buttonshape_5a5e64_full);
                    // A suspended stock shows "停牌" in change-percent or change-amount mode, but
                    // still shows its market value in mode 3.
                    if (mFlag == 1 || mFlag == 2) {
                        tv_zhangdiefu.setText("停牌");
                    } else {
                        tv_zhangdiefu.setText(MyStockHolder.doubleToStringAmo(item.getMarketValue()));
                    }
                    break;
                case 3:
                case 103:
                case 0:
                case 101:
                    // The ratio is scaled to percent. For example, 0.0123 becomes 1.23 before
                    // formatting, and mode 1 appends "%". The scaled value also picks the
                    // background colour in every mode.
                    double zhangdiefu = item.getPxChgRadio() * 100;
                    if (mFlag == 1) {
                        tv_zhangdiefu.setText(MyStockHolder.DiffDoubleToString(zhangdiefu, 2) + "%");
                    } else if (mFlag == 2) {
                        tv_zhangdiefu.setText(MyStockHolder.DiffDoubleToString(item.getnPxChg(),  2));
                    } else {
                        // In mode 3, only items whose stock type starts with "s" show a market
                        // value. Every other type shows "--".
                        if (item.getStockType().startsWith("s")) {
                            tv_zhangdiefu.setText(MyStockHolder.doubleToStringAmo(item.getMarketValue()));
                        } else {
                            tv_zhangdiefu.setText("--");
                        }
                    }
                    // A change of exactly 0 falls on the >= side, so flat stocks get the same
                    // background as rising ones.
                    if (zhangdiefu >= 0.0) {
                        tv_zhangdiefu.setBackgroundResource(R.drawable.buttonshape_f24439_full);
                    } else {
                        tv_zhangdiefu.setBackgroundResource(R.drawable.buttonshape_2dbb55_full);
                    }
                    tv_price.setText(MyStockHolder.PriceDoubleToString(item.getLastPrice(), 2));
                    break;
                case 104: //未上市
                    tv_zhangdiefu.setText("未上市");
                    tv_zhangdiefu.setBackgroundResource(R.drawable.buttonshape_5a5e64_full);
                    break;
                default:
                    tv_zhangdiefu.setBackgroundResource(R.drawable.buttonshape_5a5e64_full);
                    tv_zhangdiefu.setText("--");
            }
        } else {
            tv_zhangdiefu.setText("--");
            tv_zhangdiefu.setBackgroundResource(R.drawable.buttonshape_5a5e64_full);

        }
        // Every row's badge shares this handler, and it cycles mFlag 1→2→3→1. Clicking any row
        // changes the third-column mode for the whole list, along with SORTORDER and the
        // column-three title.
        tv_zhangdiefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFlag == 3) {
                    mFlag = 1;
                } else {
                    mFlag++;
                }
                //关注股票点击涨跌幅
                PointLogManager.getInstance().addPointLog("click_zxg_gpx");
                switch (mFlag) {
                    case 1:
                        SORTORDER = ORDER.ZDF;
                        setTitle3Text("涨跌幅");
                        break;
                    case 2:
                        SORTORDER = ORDER.ZDE;
                        setTitle3Text("涨跌额");
                        break;
                    case 3:
                        SORTORDER = ORDER.ZSZ;
                        setTitle3Text("总市值");
                        break;
                    default:
                        break;
                }
                // Setting the same list again makes the adapter redraw its rows, so every badge
                // picks up the new mFlag mode.
                mAdapter.setData(mAdapter.getData());
            }
        });
        return convertView;
    }

    @Override
    protected void onTitleArrowClick(View v) {
        // Same steps as the group2 branch of onTitleItemClick, so the arrow and the title text
        // sort the same way.
        switch (v.getId()) {
            case R.id.group2arrow:
                // Switching from another column resets the step to 0 and the column-three icon.
                // setUpDown then advances to 1, so the first click on a new column always lands on
                // step 1.
                if (SORTORDER != ORDER.ZXJ) {
                    TYPE_UPDOWN = 0;
                    SORTORDER = ORDER.ZXJ;
                    setTitle3ImageResource(SORTDRAWABLE[TYPE_UPDOWN]);
                }
                setUpDown(2);
                // sortUpDown sorts this list in place, so the adapter's own list is reordered
                // before setData receives it.
                List<MyStockListItem> sortList = sortUpDown(mAdapter.getData());
                mAdapter.setData(sortList);
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The handler can still be null if the visibility hint arrives before the view is built,
        // hence the check before removing callbacks.
        if (!isVisibleToUser) {
            if (mHandler != null) {
                mHandler.removeCallbacks(RequestStockSecuritySummary);
            }
        } else {
            PointLogManager.getInstance().addPointLog("page_zxg_zxhq");
            // When the screen becomes visible with an empty adapter, the list is reloaded from the
            // local store before polling restarts. A null adapter or data skips both steps.
            if (mAdapter != null && mAdapter.getData() != null) {
                if (mAdapter.getData().size() == 0) {
                    mStockList = getUserLocalGroupStockList();
                    mAdapter.setData(mStockList);
                }
                mHandler.post(RequestStockSecuritySummary);
            }
        }
    }

    @Override
    protected View getFootView(LayoutInflater inflater) {
        // The list footer opens the add-stock search screen.
        View view = inflater.inflate(R.layout.stocklistfoot, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockSearchActivity.goToStockAddActivity(getContext());
            }
        });
        return view;
    }

    @Override
    protected void initNoStockView(TextView loginBottomTv, TextView nostockTv, TextView nostockDetailTv, ImageView stockImageIv) {
        super.initNoStockView(loginBottomTv, nostockTv, nostockDetailTv, stockImageIv);
        loginBottomTv.setText("关注");
        nostockTv.setText("才能拥有");
        nostockDetailTv.setText("个性功能 定制信息");
        stockImageIv.setImageResource(R.drawable.nostocklist);
    }

    /**
     * A logged-in user whose current group has stocks sees the title row and list. The empty,
     * log-in and add-stock views are hidden.
     */
    @Override
    protected void doLoginCurrentGroupHasStocks() {
        super.doLoginCurrentGroupHasStocks();
        mTitleHeadView.setVisibility(View.VISIBLE);
        mNoStockView.setVisibility(View.GONE);
        mUnLoginView.setVisibility(View.GONE);
        mAddStockView.setVisibility(View.GONE);
        mXListView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void doLoginCurrentGroupNoStocks() {
        super.doLoginCurrentGroupNoStocks();
        mTitleHeadView.setVisibility(View.VISIBLE);
        mNoStockView.setVisibility(View.GONE);
        mUnLoginView.setVisibility(View.GONE);
        mAddStockView.setVisibility(View.VISIBLE);
        mXListView.setVisibility(View.GONE);
    }

    /**
     * Unlike the other state methods, this one leaves mAddStockView as it was. The empty view's
     * bottom button leads to the add-stock search.
     */
    @Override
    protected void doLoginNoStocks() {
        super.doLoginNoStocks();
        mTitleHeadView.setVisibility(View.GONE);
        mNoStockView.setVisibility(View.VISIBLE);
        mUnLoginView.setVisibility(View.GONE);
        mXListView.setVisibility(View.GONE);
        mNoStockView.findViewById(R.id.bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关注股票，添加股票
                StockSearchActivity.goToStockAddActivity(getContext());
            }
        });
    }

    /**
     * A logged-out user with local stocks sees the list plus a log-in banner that opens the log-in
     * screen.
     */
    @Override
    protected void doUnLoginHasStocks() {
        super.doUnLoginHasStocks();
        mTitleHeadView.setVisibility(View.VISIBLE);
        mNoStockView.setVisibility(View.GONE);
        mUnLoginView.setVisibility(View.VISIBLE);
        mXListView.setVisibility(View.VISIBLE);
        mAddStockView.setVisibility(View.GONE);
        mUnLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLogin();
            }
        });
    }

    @Override
    protected void doUnLoginNoStocks() {
        super.doUnLoginNoStocks();
        mTitleHeadView.setVisibility(View.GONE);
        mNoStockView.setVisibility(View.VISIBLE);
        mUnLoginView.setVisibility(View.GONE);
        mXListView.setVisibility(View.GONE);
        mAddStockView.setVisibility(View.GONE);
        mNoStockView.findViewById(R.id.bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关注股票，搜索股票
                StockSearchActivity.goToStockAddActivity(getContext());
            }
        });
    }

    @Override
    protected boolean canShow() {
        return true;
    }

    @Override
    protected void onTitleItemClick(View v) {
        switch (v.getId()) {
            case R.id.group2:
                if (SORTORDER != ORDER.ZXJ) {
                    TYPE_UPDOWN = 0;
                    SORTORDER = ORDER.ZXJ;
                    setTitle3ImageResource(SORTDRAWABLE[TYPE_UPDOWN]);
                }
                setUpDown(2);
                List<MyStockListItem> sortList2 = sortUpDown(mAdapter.getData());
                mAdapter.setData(sortList2);
                break;
            // Coming from the price sort, the step resets and SORTORDER follows the badge mode (1
            // ZDF, 2 ZDE, otherwise ZSZ). The column-two icon is also reset.
            case R.id.group3:
                if (SORTORDER == ORDER.ZXJ) {
                    TYPE_UPDOWN = 0;

                    if (mFlag == 1) {
                        SORTORDER = ORDER.ZDF;
                    } else if (mFlag == 2) {
                        SORTORDER = ORDER.ZDE;
                    } else {
                        SORTORDER = ORDER.ZSZ;
                    }
                    setTitle2ImageResource(SORTDRAWABLE[TYPE_UPDOWN]);
                }
                setUpDown(3);
                List<MyStockListItem> data = mAdapter.getData();
                // Unlike the column-two branch, the list is copied first, so the adapter's list is
                // not reordered in place before setData.
                List<MyStockListItem> tmpData = new ArrayList<MyStockListItem>(data);
                List<MyStockListItem> sortList3 = sortUpDown(tmpData);
                mAdapter.setData(sortList3);
                break;
            default:
                super.onTitleItemClick(v);
                break;
        }

    }

    @Override
    protected void onLoad() {
        super.onLoad();
        // The current group comes from the local store. When present, its stock list is loaded and
        // merged for the group id, and the group name becomes the title.
        MyStockCombination group = getCurrentGroup();
        if (group != null) {
            mStockList = getUserLocalGroupStockList();
            mStockList = mergeStockList(mStockList, getCurrentLocalGroupId());
        }
        if (group != null) {
            setTitle1Text(group.getGroupName());
        }
        // setData receives whatever mStockList holds, even when no group was found. Quote polling
        // starts only for a non-empty list.
        mAdapter.setData(mStockList);
        if (mStockList != null && mStockList.size() > 0) {
            mHandler.post(RequestStockSecuritySummary);
        }
    }

    @Override
    protected List<MyStockListItem> sortList(List<MyStockListItem> stockList) {
        // Hook for the base class; it uses the same step and order as the title clicks.
        return sortUpDown(stockList);
    }

    /**
     * At step 0, a null list becomes a new empty list and any other list is naturally sorted in
     * place. At steps 1 and 2 the list is naturally sorted, and for ZDE/ZDF every item whose
     * status is not 103 is moved to the end. For example, sorted [A(103), B(2), C(103)] becomes
     * [A, C, B].
     */
    private List<MyStockListItem> sortUpDown(List<MyStockListItem> stockList) {
        if (TYPE_UPDOWN != 0) {
            Collections.sort(stockList);
            if (SORTORDER == ORDER.ZDE || SORTORDER == ORDER.ZDF) {
                // 交易状态不是 103 的股票移到列表末尾
                List<MyStockListItem> offcolll = new ArrayList<MyStockListItem>();
                for (int i = 0; i < stockList.size(); i++) {
                    MyStockListItem myStockListItem = stockList.get(i);
                    if (myStockListItem.getTradeSatus() != 103) {
                        offcolll.add(myStockListItem);
                    }
                }
                // removeAll followed by addAll keeps the sorted order within both the kept part
                // and the moved part.
                stockList.removeAll(offcolll);
                stockList.addAll(offcolll);
            }
        } else {
            if (stockList == null) {
                stockList = new ArrayList<MyStockListItem>();
            } else {
                Collections.sort(stockList);
            }
        }
        return stockList;
    }

    /**
     * Advances the step 0→1→2→0 and sets the matching icon on column 2 or 3. For example, after a
     * reset to 0, clicks give 1, 2, then 0. Any other i changes only the step.
     */
    private void setUpDown(int i) {
        if (TYPE_UPDOWN == 2) {
            TYPE_UPDOWN = 0;
        } else {
            TYPE_UPDOWN++;
        }
        if (i == 2) {
            setTitle2ImageResource(SORTDRAWABLE[TYPE_UPDOWN]);
        } else if (i == 3) {
            setTitle3ImageResource(SORTDRAWABLE[TYPE_UPDOWN]);
        }
    }

    /**
     * Third-column mode: 1 change percent, 2 change amount, 3 market value. Unlike SORTORDER, it
     * is per instance, starts at 1 and cycles in the badge handler.
     */
    int mFlag = 1;

}
