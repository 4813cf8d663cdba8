/*
 * Shows one trading strategy's detail: its name, a row of indicators, a net-asset chart, buy and
 * sell order lists and current positions. onCreate reads the strategy id from the arguments, and
 * onActivityCreated finds the views and then creates the presenter. onLoad passes true to the
 * presenter, while refresh and payment events pass false. onStrategyDetail rebuilds every section
 * from the result and stores the result, the strategy id and each row's item in view tags. onClick
 * and the title listeners read those tags to open web pages, quotation screens or position lists.
 */
package com.quanorio.tougu.module.zhinengxuangu.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.views.ChartView;
import com.custom.views.ContainerWithTitle;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.fragments.SimpleRefreshFragment;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.zhinengxuangu.activity.StrategyPositionActivity;
import com.quanorio.tougu.module.zhinengxuangu.activity.StrategyTransferPositionActivity;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.StrategyDetailResult;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.StrategyIndicator;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.StrategyPositionItem;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.StrategyResult;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.StrategyTransferItem;
import com.quanorio.tougu.module.zhinengxuangu.presenter.StrategyPresenter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.PayProduct;

public class StrategyDetailFragment extends SimpleRefreshFragment {

    /**
     * Argument key read in onCreate; if the key is absent, Bundle.getInt returns 0.
     */
    public final static String STRATEGY_ID = "strategyId";
    private StrategyPresenter presenter;

    /**
     * Two fixed decimals for prices and percentages, e.g. 12.5 becomes "12.50".
     */
    protected DecimalFormat df = new DecimalFormat("0.00");
    private int strategyId;
    private View layoutChart;
    private ChartView strategyChart;
    private View tvInfo;
    private ContainerWithTitle containerBuy;
    private ContainerWithTitle containerSell;
    private ContainerWithTitle containerPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments at all, strategyId keeps its default of 0.
        if (getArguments() != null) {
            strategyId = getArguments().getInt(STRATEGY_ID);
        }
        // Paired with the unregister in onDestroy so that payment events trigger a refresh.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onLoad() {
        // Relies on initPresenter having run at the end of onActivityCreated; the initial load
        // passes true, while onRefresh passes false.
        presenter.getStrategyDetail(strategyId, true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is hidden and the content set before getView lookups, because the ids below
        // are in strategy_detail_fragment.
        hideTitle();
        setContentView(R.layout.strategy_detail_fragment);
        View root = getView();
        tvInfo = root.findViewById(R.id.tv_info);
        // onClick reads the StrategyDetailResult that onStrategyDetail stores in this view's tag.
        tvInfo.setOnClickListener(this);

        layoutChart = root.findViewById(R.id.layout_chart);
        strategyChart = (ChartView) layoutChart.findViewById(R.id.chart_line);
        // Resource 0 removes the chart's background.
        strategyChart.setBackgroundResource(0);

        containerBuy = (ContainerWithTitle) root.findViewById(R.id.container_buy);
        // The tag holds the strategy id once onStrategyDetail has run. Before that it is null and
        // taps on the title are ignored.
        containerBuy.setOnTitleClickListener(new ContainerWithTitle.TitleClickListener() {
            @Override
            public void titleClick(View v) {
                if (null != containerBuy.getTag()) {
                    int strategyId = Integer.parseInt(containerBuy.getTag().toString());
                    // Type 1 opens the buy transfers, and the sell container below passes 2.
                    StrategyTransferPositionActivity.gotoStrategyTransferPositionActivity(getContext(), strategyId, 1);
                }
            }
        });

        containerSell = (ContainerWithTitle) root.findViewById(R.id.container_sell);
        containerSell.setOnTitleClickListener(new ContainerWithTitle.TitleClickListener() {
            @Override
            public void titleClick(View v) {
                if (null != containerSell.getTag()) {
                    int strategyId = Integer.parseInt(containerSell.getTag().toString());
                    StrategyTransferPositionActivity.gotoStrategyTransferPositionActivity(getContext(), strategyId, 2);
                }
            }
        });

        // Position title taps open the full position list for the strategy id in the tag.
        containerPosition = (ContainerWithTitle) root.findViewById(R.id.container_position);
        containerPosition.setOnTitleClickListener(new ContainerWithTitle.TitleClickListener() {
            @Override
            public void titleClick(View v) {
                if (null != containerPosition.getTag()) {
                    int strategyId = Integer.parseInt(containerPosition.getTag().toString());
                    StrategyPositionActivity.gotoStrategyPositionActivity(getContext(), strategyId);
                }
            }
        });
        // Created last so that every view field its callback uses is already assigned.
        initPresenter();
    }

    /**
     * Each case reads the tag set on the tapped view while rows were built, and does nothing if it
     * is null.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_info:
                if (null != v.getTag()) {
                    StrategyDetailResult strategyDetailResult = (StrategyDetailResult) v.getTag();
                    // Stops when the result holds no data or no strategy, e.g. a response with an
                    // empty payload.
                    if (strategyDetailResult.getData() == null || strategyDetailResult.getData().getStrategy() == null) {
                        return;
                    }
                    WebViewActivity.gotoWebViewActivity(getContext(), "", strategyDetailResult.getData().getStrategy().getGuideUrl());
                }
                break;
            // Position rows carry a StrategyPositionItem and open that stock's quotation screen.
            case R.id.layout_position_item: {
                if (null != v.getTag()) {
                    StrategyPositionItem strategyPositionItem = (StrategyPositionItem) v.getTag();
                    QuotationActivity.launch(getContext(), strategyPositionItem.getStkname(), strategyPositionItem.getStkcode(), strategyPositionItem.getMarket(),
                            strategyPositionItem.getStktype());
                }
            }
            break;
            // Order rows carry a StrategyTransferItem, and the stock's name, code, market and type
            // are passed on in the same way.
            case R.id.layout_position_order: {
                if (null != v.getTag()) {
                    StrategyTransferItem strategyPositionItem = (StrategyTransferItem) v.getTag();
                    QuotationActivity.launch(getContext(), strategyPositionItem.getStkname(), strategyPositionItem.getStkcode(), strategyPositionItem.getMarket(),
                            strategyPositionItem.getStktype());
                }
            }
            break;
            // The WeeklyReportItem's url opens in a web view with an empty title.
            case R.id.layout_week_report_item:
                if (null != v.getTag()) {
                    StrategyResult.WeeklyReportItem item = (StrategyResult.WeeklyReportItem) v.getTag();
                    WebViewActivity.gotoWebViewActivity(getContext(), "", item.getUrl());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps a sign to a color: positive gives 0xffff4040, negative 0xff26be6a, and zero gives
     * black.
     */
    private int getTextColor(float value) {
        return value > 0 ? 0xffff4040 : (value < 0 ? 0xff26be6a : Color.BLACK);
    }

    private void initPresenter() {
        // Overrides the detail callback to rebuild every section each time a result arrives.
        presenter = new StrategyPresenter(this) {
            @Override
            public void onStrategyDetail(StrategyDetailResult data) {
                super.onStrategyDetail(data);
                // The tag is set before any null check, so tvInfo always holds the latest result,
                // even a null one, and onClick guards for that.
                tvInfo.setTag(data);
                // Refresh stops before the early returns, so the indicator ends even when the data
                // is empty.
                swipeRefreshLayout.stopRefresh();
                if (data != null) {
                    if (data.getData() == null || data.getData().getStrategy() == null) {
                        return;
                    }
                    TextView tvName = (TextView) layoutChart.findViewById(R.id.tv_strategy_name);
                    tvName.setText(data.getData().getStrategy().getName());

                    // Weight 1 with MATCH_PARENT gives every indicator an equal share of the row.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    LinearLayout layoutIndicator = (LinearLayout) layoutChart.findViewById(R.id.layout_indicator);
                    // Cleared first so that repeated refreshes do not stack old indicators.
                    layoutIndicator.removeAllViews();
                    for (StrategyIndicator indicator : data.getData().getStrategy().getIndicators()) {
                        View item = LayoutInflater.from(getContext()).inflate(R.layout.item_strategy_indicator, null);
                        ((TextView) item.findViewById(R.id.tv_title)).setText(indicator.getLabel());
                        TextView tvCurprofit = (TextView) item.findViewById(R.id.tv_curprofit);
                        tvCurprofit.setText(indicator.getValue());
                        // Color 1 uses the up color, -1 the down color, and any other value the
                        // equal color.
                        if (indicator.getColor() == 1) {
                            tvCurprofit.setTextColor(getResources().getColor(R.color.up));
                        } else if (indicator.getColor() == -1) {
                            tvCurprofit.setTextColor(getResources().getColor(R.color.down));
                        } else {
                            tvCurprofit.setTextColor(getResources().getColor(R.color.equal));
                        }
                        layoutIndicator.addView(item, layoutParams);
                    }
                    ((TextView) getView().findViewById(R.id.tv_label)).setText(data.getData().getStrategy().getLabel());
                    ((TextView) getView().findViewById(R.id.tv_fresh_time)).setText("数据更新时间：" + data.getData().getStrategy().getUpdateTime());

                    List<ChartView.DataPoint2> points = new ArrayList<>();
                    // The loop is bounded by the date list and reads the value at the same index,
                    // so each label i pairs with value i.
                    for (int i = 0; i < data.getData().getStrategy().getNetAssetDate().size(); i++) {
                        ChartView.DataPoint2 point = new ChartView.DataPoint2();
                        point.setLabel(String.valueOf(data.getData().getStrategy().getNetAssetDate().get(i)));
                        point.setValue(data.getData().getStrategy().getNetAssetValue().get(i).floatValue());
                        points.add(point);
                    }
                    ChartView chartView = (ChartView) layoutChart.findViewById(R.id.chart_line);
                    chartView.setValues(points);

                    // Each container is cleared before it is rebuilt so that a refresh replaces
                    // the rows instead of adding to them.
                    containerBuy.clearContent();
                    containerBuy.setTag(data.getData().getStrategy().getId());
                    for (StrategyTransferItem item : data.getData().getBuyList()) {
                        // Each row shows status, time, name, code, price and the position change.
                        // For example, positionFrom 0.2 and positionTo 0.5 are shown through
                        // %.0f%% as "20%→50%".
                        View layout = LayoutInflater.from(getContext()).inflate(R.layout.item_strategy_detail_order, null);
                        TextView tvState = (TextView) layout.findViewById(R.id.tv_state);
                        tvState.setText(item.getStatusDisp());
                        // Buy status 0 shows amber, 1 red and any other value grey.
                        if (item.getStatus() == 0) {
                            tvState.setTextColor(0xffffa400);
                        } else if (item.getStatus() == 1) {
                            tvState.setTextColor(0xffff4040);
                        } else {
                            tvState.setTextColor(0xff888888);
                        }

                        ((TextView) layout.findViewById(R.id.tv_time)).setText(item.getTradeTimeDisp());
                        ((TextView) layout.findViewById(R.id.tv_stock_name)).setText(item.getStkname());
                        ((TextView) layout.findViewById(R.id.tv_stock_code)).setText(item.getStkcode());
                        ((TextView) layout.findViewById(R.id.tv_price)).setText("价格：" + item.getPriceDisp());
                        ((TextView) layout.findViewById(R.id.tv_transfer_position)).setText(String.format("%.0f%%→%.0f%%", item.getPositionFrom() * 100f, item.getPositionTo() * 100));
                        ((TextView) layout.findViewById(R.id.tv_suggest)).setText(item.getTradeSuggestion());
                        // The tag and listener let onClick open this stock's quotation screen.
                        layout.setTag(item);
                        layout.setOnClickListener(StrategyDetailFragment.this);
                        containerBuy.addContentView(layout);
                    }

                    containerSell.clearContent();
                    containerSell.setTag(data.getData().getStrategy().getId());
                    for (StrategyTransferItem item : data.getData().getSellList()) {
                        View layout = LayoutInflater.from(getContext()).inflate(R.layout.item_strategy_detail_order, null);
                        TextView tvState = (TextView) layout.findViewById(R.id.tv_state);
                        tvState.setText(item.getStatusDisp());
                        if (item.getStatus() == 0) {
                            tvState.setTextColor(0xffffa400);
                        } else if (item.getStatus() == 1) {
                            // For sells, status 1 shows green instead of the buy list's red; 0 and
                            // other values are colored as for buys.
                            tvState.setTextColor(0xff26be6a);
                        } else {
                            tvState.setTextColor(0xff888888);
                        }

                        ((TextView) layout.findViewById(R.id.tv_time)).setText(item.getTradeTimeDisp());
                        ((TextView) layout.findViewById(R.id.tv_stock_name)).setText(item.getStkname());
                        ((TextView) layout.findViewById(R.id.tv_stock_code)).setText(item.getStkcode());
                        ((TextView) layout.findViewById(R.id.tv_price)).setText("价格：" + item.getPriceDisp());
                        ((TextView) layout.findViewById(R.id.tv_transfer_position)).setText(String.format("%.0f%%→%.0f%%", item.getPositionFrom() * 100f, item.getPositionTo() * 100));
                        ((TextView) layout.findViewById(R.id.tv_suggest)).setText(item.getTradeSuggestion());
                        layout.setTag(item);
                        layout.setOnClickListener(StrategyDetailFragment.this);
                        containerSell.addContentView(layout);
                    }

                    containerPosition.clearContent();
                    // The header is always added first, followed by either the empty placeholder
                    // or one row for each position.
                    View headPosition = LayoutInflater.from(getContext()).inflate(R.layout.head_positon_list, null);
                    containerPosition.addContentView(headPosition);
                    containerPosition.setTag(data.getData().getStrategy().getId());
                    // An empty position list shows a single placeholder row instead.
                    if (data.getData().getPositionList().size() == 0) {
                        View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_no_position, null);
                        containerPosition.addContentView(layout);
                    } else {
                        for (StrategyPositionItem pItem : data.getData().getPositionList()) {
                            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_postion, null);
                            // Both the inner layout_position_item and the whole row get the item
                            // and the listener.
                            item.findViewById(R.id.layout_position_item).setOnClickListener(StrategyDetailFragment.this);
                            item.findViewById(R.id.layout_position_item).setTag(pItem);
                            ((TextView) item.findViewById(R.id.tv_p_stockname)).setText(pItem.getStkname());
                            ((TextView) item.findViewById(R.id.tv_p_stockcode)).setText(pItem.getStkcode());
                            ((TextView) item.findViewById(R.id.tv_p_price)).setText(df.format(pItem.getCurrPrice()));
                            ((TextView) item.findViewById(R.id.tv_p_cbj)).setText(df.format(pItem.getCostPrice()));
                            ((TextView) item.findViewById(R.id.tv_p_positon)).setText(df.format(pItem.getPosition() * 100) + "%");
                            // Profit ratio against cost. For example, current 11 and cost 10 give
                            // 0.1, shown as "10.00%".
                            float yk = (pItem.getCurrPrice() - pItem.getCostPrice()) / pItem.getCostPrice();
                            ((TextView) item.findViewById(R.id.tv_p_yk)).setText(df.format(yk * 100) + "%");
                            // Only a positive ratio uses the profit color, and zero falls into the
                            // down color.
                            if (yk > 0) {
                                ((TextView) item.findViewById(R.id.tv_p_yk)).setTextColor(getResources().getColor(R.color.group_profit_up));
                            } else {
                                ((TextView) item.findViewById(R.id.tv_p_yk)).setTextColor(getResources().getColor(R.color.group_profit_down));
                            }
                            // A negative cost price overrides the ratio's text and color set above
                            // with a placeholder and a neutral color.
                            if (pItem.getCostPrice() < 0) {
                                ((TextView) item.findViewById(R.id.tv_p_yk)).setTextColor(getResources().getColor(R.color.font_333333));
                                ((TextView) item.findViewById(R.id.tv_p_yk)).setText(getString(R.string.txt_null_num));
                            }
                            item.setTag(pItem);
                            item.setOnClickListener(StrategyDetailFragment.this);
                            containerPosition.addContentView(item);
                        }
                    }

                }
            }
        };

    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Refresh asks for the same strategy with false, unlike the true in onLoad.
        presenter.getStrategyDetail(strategyId, false);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so that no payment event arrives during teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(PayProduct payProduct) {
        // A payment event follows the same path as a pull-to-refresh, including super.onRefresh.
        onRefresh();
    }

}
