/*
 * Binds a two-strategy card: the first two Strategy entries of a list fill two blocks, each with a
 * title, tag, net-asset chart and up to three indicator columns. The constructor inflates the
 * layout and caches every view in init, then initClick attaches one shared listener to the header,
 * the "more" row and both detail blocks. updateData later replaces the detail blocks' listeners
 * with per-strategy ones. Every click path logs a point and sends logged-out users to a fixed web
 * page. Otherwise it asks the adapter whether the strategy was bought, opening the strategy list
 * or a strategy's detail screen on yes and the same web page on no.
 */
package com.quanorio.tougu.module.zhinengxuangu.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.views.ChartView;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.zhinengxuangu.SmartChoiceStockAdapter;
import com.quanorio.tougu.module.zhinengxuangu.activity.SmartChoiceStockWebviewActivity;
import com.quanorio.tougu.module.zhinengxuangu.activity.StrategyActivity;
import com.quanorio.tougu.module.zhinengxuangu.activity.StrategyDetailActivity;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.Strategy;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.StrategyIndicator;
import com.quanorio.tougu.module.zhinengxuangu.utils.CheckHasBuyStrategyCallback;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseViewHolder;
import unnamed.MyStockHolder;
import unnamed.PointLogManager;
import unnamed.UserManager;

public class QuantificationStrategyPanel extends BaseViewHolder {

    /**
     * Supplies checkHasBuyStrategy, whose callback chooses between the bought and not-bought
     * screens in every click path.
     */
    private SmartChoiceStockAdapter adapter;

    /**
     * Used both to inflate the layout and as the launch context for every activity opened from a
     * click.
     */
    private Context context;

    /**
     * Panel one's grid: the First fields show the colored indicator values for columns one to
     * three, and the Second fields beneath them show their labels.
     */
    private TextView panelOneFirstOne;
    private TextView panelOneFirstTwo;
    private TextView panelOneFirstThree;
    private TextView panelOneSecondOne;
    private TextView panelOneSecondTwo;
    private TextView panelOneSecondThree;

    /**
     * The same three-column value and label grid for the second strategy, filled by setPanelTwo.
     */
    private TextView panelTwoFirstOne;
    private TextView panelTwoFirstTwo;
    private TextView panelTwoFirstThree;
    private TextView panelTwoSecondOne;
    private TextView panelTwoSecondTwo;
    private TextView panelTwoSecondThree;

    private TextView titleOne;

    private ChartView charViewOne;

    private TextView tagOne;

    private TextView titleTwo;

    private ChartView charViewTwo;

    private TextView tagTwo;

    private RelativeLayout more;

    /**
     * Header view with id title; clicks on it are handled by the title case of the shared
     * listener.
     */
    private RelativeLayout topPanle;

    /**
     * Built once by initClick and shared by six views, but it only acts on the ids of the more row
     * and the header.
     */
    private View.OnClickListener clickListener;

    /**
     * The two detail views of each block first get the shared listener, which has no case for
     * their ids and so does nothing for them; updateData switches them to a strategy-specific
     * listener once it reaches that step.
     */
    private RelativeLayout detailOneTitle;

    private RelativeLayout detailOneContent;

    private RelativeLayout detailTwoTitle;

    private RelativeLayout detailTwoContent;

    public QuantificationStrategyPanel(Context context,
                                       SmartChoiceStockAdapter adapter) {
        // Both fields must be set before init, which reads context to inflate; the click listeners
        // read context and adapter at click time.
        this.context = context;
        this.adapter = adapter;
        init();
    }

    @Override
    public void init() {
        // Inflating with a null parent and attachToRoot false gives a detached view tree, stored
        // in the inherited layout field; the root's XML layout params are not applied until a
        // parent adds it.
        layout = LayoutInflater.from(context).inflate(
                R.layout.layout_quantification_strategy, null, false);
        more = (RelativeLayout) layout.findViewById(R.id.rl_go_all_detail);
        titleOne = (TextView) layout.findViewById(R.id.tv_title_one);
        tagOne = (TextView) layout.findViewById(R.id.tv_tag_one);

        titleTwo = (TextView) layout.findViewById(R.id.tv_title_two);
        tagTwo = (TextView) layout.findViewById(R.id.tv_tag_two);

        topPanle = (RelativeLayout) layout.findViewById(R.id.title);

        panelOneFirstOne = (TextView) layout.findViewById(R.id.tv_first_one);
        panelOneFirstTwo = (TextView) layout.findViewById(R.id.tv_first_two);
        panelOneFirstThree = (TextView) layout.findViewById(R.id.tv_first_three);

        panelOneSecondOne = (TextView) layout.findViewById(R.id.tv_second_one);
        panelOneSecondTwo = (TextView) layout.findViewById(R.id.tv_second_two);
        panelOneSecondThree = (TextView) layout.findViewById(R.id.tv_second_three);

        panelTwoFirstOne = (TextView) layout.findViewById(R.id.tv_panel_two_first_one);
        panelTwoFirstTwo = (TextView) layout.findViewById(R.id.tv_panel_two_first_two);
        panelTwoFirstThree = (TextView) layout.findViewById(R.id.tv_panel_two_first_three);

        panelTwoSecondOne = (TextView) layout.findViewById(R.id.tv_panel_two_second_one);
        panelTwoSecondTwo = (TextView) layout.findViewById(R.id.tv_panel_two_second_two);
        panelTwoSecondThree = (TextView) layout.findViewById(R.id.tv_panel_two_second_three);

        detailOneTitle = (RelativeLayout) layout.findViewById(R.id.rl_top_one);
        detailOneContent = (RelativeLayout) layout.findViewById(R.id.rl_detail_one);

        detailTwoTitle = (RelativeLayout) layout.findViewById(R.id.rl_top_two);
        detailTwoContent = (RelativeLayout) layout.findViewById(R.id.rl_detail_two);

        charViewOne = (ChartView) layout.findViewById(R.id.chart_line_one);
        charViewTwo = (ChartView) layout.findViewById(R.id.chart_line_two);
        // Must run after the lookups above, since it attaches listeners to the views just found.
        initClick();
    }

    /**
     * Fills columns in list order: entry 0 goes to column one, entry 1 to column two, entry 2 to
     * column three, and any further entries are ignored. Each value is colored by what
     * MyStockHolder maps from the entry's color field, and its label goes in the row beneath. A
     * null or empty list changes nothing, and a list of two leaves column three showing its
     * earlier text. An exception, such as from a null entry, is printed and stops the remaining
     * columns.
     */
    public void setPanelOne(List<StrategyIndicator> indicator) {
        try {
            if (indicator != null && indicator.size() > 0) {
                StrategyIndicator indicator1 = indicator.get(0);
                panelOneFirstOne.setText(indicator1.value);
                panelOneFirstOne.setTextColor(MyStockHolder.getUpDownColor(indicator1.color));
                panelOneSecondOne.setText(indicator1.label);
            }
            if (indicator != null && indicator.size() > 1) {
                StrategyIndicator indicator1 = indicator.get(1);
                panelOneFirstTwo.setText(indicator1.value);
                panelOneFirstTwo.setTextColor(MyStockHolder.getUpDownColor(indicator1.color));
                panelOneSecondTwo.setText(indicator1.label);
            }
            if (indicator != null && indicator.size() > 2) {
                StrategyIndicator indicator1 = indicator.get(2);
                panelOneFirstThree.setText(indicator1.value);
                panelOneFirstThree.setTextColor(MyStockHolder.getUpDownColor(indicator1.color));
                panelOneSecondThree.setText(indicator1.label);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Mirror of setPanelOne for the second block's grid, with the same column order, skipping and
     * partial-fill behaviour.
     */
    public void setPanelTwo(List<StrategyIndicator> indicator) {
        try {
            if (indicator != null && indicator.size() > 0) {
                StrategyIndicator indicator1 = indicator.get(0);
                panelTwoFirstOne.setText(indicator1.value);
                panelTwoFirstOne.setTextColor(MyStockHolder.getUpDownColor(indicator1.color));
                panelTwoSecondOne.setText(indicator1.label);
            }
            if (indicator != null && indicator.size() > 1) {
                StrategyIndicator indicator1 = indicator.get(1);
                panelTwoFirstTwo.setText(indicator1.value);
                panelTwoFirstTwo.setTextColor(MyStockHolder.getUpDownColor(indicator1.color));
                panelTwoSecondTwo.setText(indicator1.label);
            }
            if (indicator != null && indicator.size() > 2) {
                StrategyIndicator indicator1 = indicator.get(2);
                panelTwoFirstThree.setText(indicator1.value);
                panelTwoFirstThree.setTextColor(MyStockHolder.getUpDownColor(indicator1.color));
                panelTwoSecondThree.setText(indicator1.label);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Does nothing for a null list or one with fewer than two strategies, so the card keeps its
     * previous content; entries beyond the second are ignored. An exception anywhere is printed
     * and leaves the card partly updated. For example, if netAssetValue is shorter than
     * netAssetDate, the steps already done stay and the later ones, including the whole second
     * block, are skipped.
     */
    public void updateData(ArrayList<Strategy> data) {
        if (data != null) {
            try {
                if (data.size() >= 2) {
                    final Strategy one = data.get(0);
                    titleOne.setText(one.name);
                    tagOne.setText(one.label);
                    setPanelOne(one.indicators);
                    // Pairs netAssetDate[i] as the label with netAssetValue[i] as the value, so
                    // the value array must be at least as long as the date array. For example, a
                    // date array of length 3 produces three points, each labelled with
                    // String.valueOf of its date entry.
                    List<ChartView.DataPoint2> chartData = new ArrayList<>();
                    for (int i = 0; i < one.netAssetDate.length; i++) {
                        ChartView.DataPoint2 dp = new ChartView.DataPoint2();
                        dp.setLabel(String.valueOf(one.netAssetDate[i]));
                        dp.setValue(one.netAssetValue[i]);
                        chartData.add(dp);
                    }
                    charViewOne.setValues(chartData);

                    // one is final so this listener captures this Strategy; a later updateData
                    // builds new listeners rather than changing this one.
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PointLogManager.getInstance().addPointLog("click_sy_djz", "");
                            // Logged-out users go straight to the web page, without the purchase
                            // check.
                            if (!UserManager.getInstance().isLogin()) {
                                SmartChoiceStockWebviewActivity.gotoWebViewActivityCheckBuyStrategy(context, "Z量化", false, "http://app.example/activity/app/diagnosisStock.jspa#/payIntro");
                            } else {
                                // The screen is chosen inside the callback from hasBought: bought
                                // opens this strategy's detail screen by id, and anything else
                                // opens the web page.
                                adapter.checkHasBuyStrategy(new CheckHasBuyStrategyCallback() {
                                    @Override
                                    public void call(boolean hasBought) {
                                        if (hasBought) {
                                            StrategyDetailActivity.gotoStrategyDetailActivity(context, one.id);
                                        } else {
                                            SmartChoiceStockWebviewActivity.gotoWebViewActivityCheckBuyStrategy(context, "Z量化", false, "http://app.example/activity/app/diagnosisStock.jspa#/payIntro");
                                        }
                                    }
                                });

                            }

                        }
                    };

                    // Replaces the shared listener that initClick set on both detail views of
                    // block one; the chart gets the same listener.
                    charViewOne.setOnClickListener(onClickListener);
                    detailOneTitle.setOnClickListener(onClickListener);
                    detailOneContent.setOnClickListener(onClickListener);
                    // The second block repeats the first block's steps with two, though it fills
                    // the indicator grid before the title and tag.
                    final Strategy two = data.get(1);
                    setPanelTwo(two.indicators);
                    titleTwo.setText(two.name);
                    tagTwo.setText(two.label);
                    chartData = new ArrayList<ChartView.DataPoint2>();
                    for (int i = 0; i < two.netAssetDate.length; i++) {
                        ChartView.DataPoint2 dp = new ChartView.DataPoint2();
                        dp.setLabel(String.valueOf(two.netAssetDate[i]));
                        dp.setValue(two.netAssetValue[i]);
                        chartData.add(dp);
                    }
                    charViewTwo.setValues(chartData);
                    // Identical to the first listener except that it opens two.id.
                    View.OnClickListener onClickListener2 = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PointLogManager.getInstance().addPointLog("click_sy_djz", "");
                            if (!UserManager.getInstance().isLogin()) {
                                SmartChoiceStockWebviewActivity.gotoWebViewActivityCheckBuyStrategy(context, "Z量化", false, "http://app.example/activity/app/diagnosisStock.jspa#/payIntro");
                            } else {
                                adapter.checkHasBuyStrategy(new CheckHasBuyStrategyCallback() {
                                    @Override
                                    public void call(boolean hasBought) {
                                        if (hasBought) {
                                            StrategyDetailActivity.gotoStrategyDetailActivity(context, two.id);
                                        } else {
                                            SmartChoiceStockWebviewActivity.gotoWebViewActivityCheckBuyStrategy(context, "Z量化", false, "http://app.example/activity/app/diagnosisStock.jspa#/payIntro");
                                        }
                                    }
                                });
                            }

                        }
                    };
                    charViewTwo.setOnClickListener(onClickListener2);
                    detailTwoTitle.setOnClickListener(onClickListener2);
                    detailTwoContent.setOnClickListener(onClickListener2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A positive value gives 0xFFFF4040 and a negative one gives 0xFF26BE6A; zero and NaN fail
     * both comparisons and give black. For example, -0.5 yields 0xFF26BE6A.
     */
    private int getTextColor(float value) {
        return value > 0 ? 0xFFFF4040 : (value < 0 ? 0xFF26BE6A : Color.BLACK);
    }


    /**
     * Creates the listener only on the first call, so repeated calls reattach the same instance.
     * It then sets that listener on the more row, the header and both blocks' detail views;
     * updateData later overrides the detail views.
     */
    public void initClick() {
        if (clickListener == null) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dispatches by view id; only the more row and header ids have cases, so
                    // clicks on any other view holding this listener do nothing.
                    switch (view.getId()) {
                        case R.id.rl_go_all_detail:
                            PointLogManager.getInstance().addPointLog("click_sy_zlhjt");
                            if (!UserManager.getInstance().isLogin()) {
                                SmartChoiceStockWebviewActivity.gotoWebViewActivityCheckBuyStrategy(context, "Z量化", false, "http://app.example/activity/app/diagnosisStock.jspa#/payIntro");
                            } else {
                                adapter.checkHasBuyStrategy(new CheckHasBuyStrategyCallback() {
                                    @Override
                                    public void call(boolean hasBought) {
                                        if (hasBought) {
                                            // Only this path logs the list-page point before
                                            // opening the strategy list; the header path opens the
                                            // list without that log.
                                            PointLogManager.getInstance().addPointLog("page_zlh_lby");
                                            StrategyActivity.gotoStrategyActivity(context);
                                        } else {
                                            SmartChoiceStockWebviewActivity.gotoWebViewActivityCheckBuyStrategy(context, "Z量化", false, "http://app.example/activity/app/diagnosisStock.jspa#/payIntro");
                                        }
                                    }
                                });
                            }

                            break;
                        case R.id.title:
                            PointLogManager.getInstance().addPointLog("click_sy_zlhjt");
                            if (!UserManager.getInstance().isLogin()) {
                                SmartChoiceStockWebviewActivity.gotoWebViewActivityCheckBuyStrategy(context, "Z量化", false, "http://app.example/activity/app/diagnosisStock.jspa#/payIntro");
                            } else {
                                adapter.checkHasBuyStrategy(new CheckHasBuyStrategyCallback() {
                                    @Override
                                    public void call(boolean hasBought) {
                                        if (hasBought) {
                                            StrategyActivity.gotoStrategyActivity(context);
                                        } else {
                                            SmartChoiceStockWebviewActivity.gotoWebViewActivityCheckBuyStrategy(context, "Z量化", false, "http://app.example/activity/app/diagnosisStock.jspa#/payIntro");
                                        }
                                    }
                                });
                            }
                            break;
                    }
                }
            };
        }
        // Only more is checked here; the other five views are expected to have been found along
        // with it.
        if (more != null) {
            more.setOnClickListener(clickListener);
            topPanle.setOnClickListener(clickListener);
            detailOneTitle.setOnClickListener(clickListener);
            detailOneContent.setOnClickListener(clickListener);
            detailTwoTitle.setOnClickListener(clickListener);
            detailTwoContent.setOnClickListener(clickListener);
        }
    }

}
