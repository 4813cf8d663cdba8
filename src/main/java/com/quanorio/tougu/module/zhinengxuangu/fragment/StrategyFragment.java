/*
 * Shows the smart-strategy page: a suggested-position panel, one chart card per strategy and a
 * list of weekly reports, all rebuilt from one StrategyPresenter callback. The content view and
 * containers are looked up in onActivityCreated before the presenter is created, so the callback
 * can write into them. onLoad asks the presenter for data with true and onRefresh with false. Each
 * generated card is tagged with its data item and routed back to this fragment's onClick, which
 * logs a point and opens the detail or web page. An EventBus subscription, held from onCreate to
 * onDestroy, refreshes the page whenever a PayProduct event is posted.
 */
package com.quanorio.tougu.module.zhinengxuangu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.views.ChartView;
import com.custom.views.ContainerWithTitle;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.SimpleRefreshFragment;
import com.quanorio.tougu.module.zhinengxuangu.activity.SmartChoiceStockWebviewActivity;
import com.quanorio.tougu.module.zhinengxuangu.activity.StrategyDetailActivity;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.StrategyIndicator;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.StrategyResult;
import com.quanorio.tougu.module.zhinengxuangu.presenter.StrategyPresenter;
import com.quanorio.tougu.module.zixun.activity.NewsWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.PayProduct;
import unnamed.PointLogManager;

public class StrategyFragment extends SimpleRefreshFragment {


    /**
     * Panel from the strategy layout whose child views show the suggested position as a
     * percentage, its description text and an image chosen by bucket.
     */
    private View strategyPosition;
    private ChartView chartWeek;
    /**
     * Holds one chart card per strategy; it is cleared and refilled on every presenter result.
     */
    private ContainerWithTitle containerStrategy;


    /**
     * Holds one row per weekly report; it is cleared and refilled together with the strategy
     * container.
     */
    private ContainerWithTitle containerWeek;

    private ChartView chartStrategy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so the PayProduct subscriber is active for
        // the fragment's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hideTitle();
        // The layout must be set before getView is used below, because the container lookups read
        // from it.
        setContentView(R.layout.strategy_fragment);
        View view = getView();

        containerStrategy = (ContainerWithTitle) view.findViewById(R.id.container_strategy);
        containerWeek = (ContainerWithTitle) view.findViewById(R.id.container_week);

        strategyPosition = view.findViewById(R.id.view_strategy_position);
        // Created last, after the views its callback writes into have been looked up.
        initPresenter();
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        // The first load passes true and a pull-to-refresh passes false; what the flag changes is
        // decided inside the presenter.
        presenter.getStrategy(true);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        presenter.getStrategy(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both card types share this fragment as their click listener, so the case is chosen by
        // the clicked view's id; the inflated card roots must carry these ids for their taps to be
        // handled here.
        switch (v.getId()) {
            case R.id.layout_strategy_item:
                // The tag is the StrategyItem set when the card was built; a view without a tag is
                // ignored.
                if (v.getTag() != null) {
                    StrategyResult.StrategyItem item = (StrategyResult.StrategyItem) v.getTag();
                    PointLogManager.getInstance().addPointLog("click_zlh_djz", "0", item.getName());
                    StrategyDetailActivity.gotoStrategyDetailActivity(getContext(), item.getId());
                }
                break;
            case R.id.layout_week_report_item:
                // Logged before the tag check, so the tap is recorded even when no report is
                // attached.
                PointLogManager.getInstance().addPointLog("click_zlh_znc");
                if (v.getTag() != null) {
                    StrategyResult.WeeklyReportItem weeklyReportItem = (StrategyResult.WeeklyReportItem) v.getTag();
                    // Opens the report URL with an empty title.
                    NewsWebViewActivity.gotoWebViewActivity(getContext(), "", weeklyReportItem.getUrl());
                }
                break;

        }
    }

    private StrategyPresenter presenter;

    private int getTextColor(float value) {
        if (value > 0) {
            return 0xffff4040;
        } else if (value < 0) {
            return 0xff26be6a;
        }
        return 0xff000000;
    }

    private void initPresenter() {
        // Anonymous subclass so the result callback can reach this fragment's containers and views
        // directly.
        presenter = new StrategyPresenter(this) {
            @Override
            public void onStrategyList(StrategyResult.StrategyData strategyData) {
                super.onStrategyList(strategyData);
                // Stopped first so the refresh spinner ends even when the result is null and
                // nothing is drawn.
                swipeRefreshLayout.stopRefresh();
                if (strategyData != null) {
                    // A valid flag of 0 opens the pay-intro web page, but rendering below still
                    // goes on with the same data.
                    if (strategyData.getValid() == 0) {
                        SmartChoiceStockWebviewActivity.gotoWebViewActivity(getContext(), "智能投顾", false, "http://web.example/activity/app/diagnosisStock.jspa#/payIntro");
                    }
                    // Cleared before adding, so repeated loads replace the cards instead of
                    // stacking duplicates.
                    containerStrategy.clearContent();
                    containerWeek.clearContent();
                    ((TextView) strategyPosition.findViewById(R.id.tv_position)).setText(String.format("%.0f%%", strategyData.getSuggestPosition() * 100));
                    ((TextView) strategyPosition.findViewById(R.id.tv_position_suggesst)).setText(strategyData.getSuggestPositionDisp());
                    // The text set above shows the fraction as a whole percent, for example 0.35
                    // becomes "35%".
                    ImageView img = ((ImageView) strategyPosition.findViewById(R.id.img_position));
                    // Picks one of six images in steps of 0.2: 0.35 fails the first test and
                    // passes the second, giving strategy_2, while any value of 1.0 or more falls
                    // through to strategy_6.
                    if (strategyData.getSuggestPosition() < 0.2) {
                        img.setBackgroundDrawable(getResources().getDrawable(R.drawable.strategy_1));
                    } else if (strategyData.getSuggestPosition() < 0.4) {
                        img.setBackgroundDrawable(getResources().getDrawable(R.drawable.strategy_2));
                    } else if (strategyData.getSuggestPosition() < 0.6) {
                        img.setBackgroundDrawable(getResources().getDrawable(R.drawable.strategy_3));
                    } else if (strategyData.getSuggestPosition() < 0.8) {
                        img.setBackgroundDrawable(getResources().getDrawable(R.drawable.strategy_4));
                    } else if (strategyData.getSuggestPosition() < 1.0f) {
                        img.setBackgroundDrawable(getResources().getDrawable(R.drawable.strategy_5));
                    } else {
                        img.setBackgroundDrawable(getResources().getDrawable(R.drawable.strategy_6));
                    }

                    // Shared by every card and report row: full width, with height sized to the
                    // content.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The weekly reports are also built inside this check, so they appear only
                    // when at least one strategy is returned.
                    if (strategyData.getStrategyList().size() > 0) {
                        for (StrategyResult.StrategyItem item : strategyData.getStrategyList()) {
                            List<ChartView.DataPoint2> points = new ArrayList<>();
                            // Dates and values are paired by index, so the value list must be at
                            // least as long as the date list.
                            for (int i = 0; i < item.getNetAssetDate().size(); i++) {
                                ChartView.DataPoint2 point = new ChartView.DataPoint2();
                                point.setLabel(String.valueOf(item.getNetAssetDate().get(i)));
                                point.setValue(item.getNetAssetValue().get(i));
                                points.add(point);
                            }
                            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_strategy_chart_view, null);
                            LinearLayout layoutIndicator = (LinearLayout) view.findViewById(R.id.layout_indicator);
                            layoutIndicator.removeAllViews();
                            // Full width with weight 1 lets the indicators split the row into
                            // equal columns.
                            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                            for (StrategyIndicator indicator : item.getIndicators()) {
                                View indicatorView = LayoutInflater.from(getContext()).inflate(R.layout.item_strategy_indicator, null);
                                ((TextView) indicatorView.findViewById(R.id.tv_title)).setText(indicator.getLabel());
                                TextView tvIndicator = ((TextView) indicatorView.findViewById(R.id.tv_curprofit));
                                tvIndicator.setText(indicator.getValue());
                                // Color code 1 uses the up color, -1 the down color and any other
                                // value the neutral color.
                                if (indicator.getColor() == 1) {
                                    tvIndicator.setTextColor(getResources().getColor(R.color.up));
                                } else if (indicator.getColor() == -1) {
                                    tvIndicator.setTextColor(getResources().getColor(R.color.down));
                                } else {
                                    tvIndicator.setTextColor(getResources().getColor(R.color.equal));
                                }
                                layoutIndicator.addView(indicatorView, layoutParams1);

                            }
                            ((TextView) view.findViewById(R.id.tv_strategy_name)).setText(item.getName());
                            ((TextView) view.findViewById(R.id.tv_label)).setText(item.getLabel());
                            ((ChartView) view.findViewById(R.id.chart_line)).setValues(points);
                            // onClick casts this tag back to a StrategyItem to open the matching
                            // detail page.
                            view.setTag(item);
                            view.setOnClickListener(StrategyFragment.this);
                            containerStrategy.addContentViewWithParams(view, layoutParams);

                        }
                        //周策略
                        for (StrategyResult.WeeklyReportItem item : strategyData.getWeeklyReports()) {
                            // Each report row is tagged with its item so onClick can read its URL.
                            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_strategy_week_report, null);
                            view.setTag(item);
                            view.setOnClickListener(StrategyFragment.this);
                            ((TextView) view.findViewById(R.id.tv_week_report_title)).setText(item.getTitle());
                            ((TextView) view.findViewById(R.id.tv_date)).setText(item.getPubTimeDisp());
                            containerWeek.addContentViewWithParams(view, layoutParams);

                        }
                    }
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate before the superclass teardown runs.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any PayProduct event, whatever its content, reloads the page through the refresh path.
     */
    @Subscribe
    public void onEventMainThread(PayProduct pp) {
        onRefresh();
    }
}
