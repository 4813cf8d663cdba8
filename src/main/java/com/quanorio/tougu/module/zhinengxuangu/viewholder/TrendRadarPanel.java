/*
 * Builds a two-section stock panel. Each section shows a tag name, a stock count and three stock
 * rows with name, code and a signed percentage change. init looks up every view and then wires one
 * shared click listener. updateData later fills section one from the first TrendAnalysis entry and
 * section two from the second. Each initTag*Stocks call keeps its stock list, so a tap on a row
 * can open the quotation screen for that entry. Header, count and section taps open in-app web
 * pages, and most of them also record a log point.
 */
package com.quanorio.tougu.module.zhinengxuangu.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.zhinengxuangu.activity.SmartChoiceStockWebviewActivity;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.SmartStockItem;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.TrendAnalysis;

import java.text.DecimalFormat;
import java.util.ArrayList;

import unnamed.BaseViewHolder;
import unnamed.ChartEnums;
import unnamed.MyStockHolder;
import unnamed.PointLogManager;

public class TrendRadarPanel extends BaseViewHolder{

    private Context context;
    private RelativeLayout more;
    private RelativeLayout topPanle;


    private RelativeLayout strongRise;//强势上升
    private RelativeLayout trendRise;//震荡上升
    /**
     * Row containers of section one; a tap on the n-th row opens the n-th entry of
     * stockItemsStrong through goToStrong.
     */
    private RelativeLayout firstPanelOne;
    private RelativeLayout firstPanelTwo;
    private RelativeLayout firstPanelThree;

    /**
     * Row containers of section two; taps index into stockItemsTrend through goToTrend.
     */
    private RelativeLayout secondPanelOne;
    private RelativeLayout secondPanelTwo;
    private RelativeLayout secondPanelThree;

    private BaseAdapter adapter;
    /**
     * Holds the list last given to initTagOneStocks (section one), which goToStrong reads. Each
     * update replaces the reference; the list is not copied.
     */
    private ArrayList<SmartStockItem> stockItemsStrong = new ArrayList<SmartStockItem>();
    /**
     * Holds the list last given to initTagTwoStocks (section two), which goToTrend reads.
     */
    private ArrayList<SmartStockItem> stockItemsTrend = new ArrayList<SmartStockItem>();
    /**
     * Formats percentages with exactly two decimals, so 1.5 prints as "1.50".
     */
    private DecimalFormat mDf = new DecimalFormat("0.00");
    private DecimalFormat mDf0 = new DecimalFormat("0");

    private TextView tvTagNameOne;
    private TextView tvTagNameTwo;
    /**
     * Shows the first entry's subTypeNum followed by 股票; tapping it behaves like tapping the
     * strongRise container.
     */
    private TextView risingTrendStocksNum;//强势上升股票个数
    /**
     * Shows the second entry's subTypeNum; tapping it behaves like tapping the trendRise
     * container.
     */
    private TextView strongUpWardTrend;//震荡上升股票个数
    /**
     * Name, code and change views for the three rows of section one, filled by initTagOneStocks.
     */
    private TextView risingStockOneName;
    private TextView risingStockTwoName;
    private TextView risingStockThreeName;
    private TextView risingStockOneCode;
    private TextView risingStockTwoCode;
    private TextView risingStockThreeCode;
    private TextView risingStockOneState;
    private TextView risingStockTwoState;
    private TextView risingStockThreeState;

    /**
     * The same three-row set for section two, filled by initTagTwoStocks.
     */
    private TextView strongStockOneName;
    private TextView strongStockTwoName;
    private TextView strongStockThreeName;
    private TextView strongStockOneCode;
    private TextView strongStockTwoCode;
    private TextView strongStockThreeCode;
    private TextView strongStockOneState;
    private TextView strongStockTwoState;
    private TextView strongStockThreeState;


    /**
     * One listener shared by every tappable view; it dispatches on the view id.
     */
    private View.OnClickListener clickListener;


    /**
     * Inflates and wires everything at once, so the holder can be displayed before updateData
     * runs; until then the views show whatever the layout defines.
     */
    public TrendRadarPanel(Context context, BaseAdapter adapter){
        this.context = context;
        this.adapter = adapter;
        init();
    }

    public void init() {
        // Inflated with no parent and not attached; whoever uses the inherited layout field places
        // it in a container.
        layout = LayoutInflater.from(context).inflate(R.layout.layout_trend_of_stock_panel, null, false);
        more = (RelativeLayout) layout.findViewById(R.id.rl_go_all_detail);
        tvTagNameOne = (TextView) layout.findViewById(R.id.tv_tag_one);
        tvTagNameTwo = (TextView) layout.findViewById(R.id.tv_tag_two);
        topPanle = (RelativeLayout) layout.findViewById(R.id.title);
        strongRise = (RelativeLayout) layout.findViewById(R.id.rl_strong_rise);
        trendRise = (RelativeLayout) layout.findViewById(R.id.rl_rising_trend);
        risingTrendStocksNum = (TextView) layout.findViewById(R.id.tv_rising_trend_stock_num);
        strongUpWardTrend = (TextView) layout.findViewById(R.id.tv_strong_upward_num);
        risingStockOneName = (TextView) layout
                .findViewById(R.id.tv_rising_stockname_one);
        risingStockTwoName = (TextView) layout
                .findViewById(R.id.tv_rising_stockname_two);
        risingStockThreeName = (TextView) layout
                .findViewById(R.id.tv_rising_stockname_three);
        risingStockOneCode = (TextView) layout
                .findViewById(R.id.tv_rising_stockcode_one);
        risingStockTwoCode = (TextView) layout
                .findViewById(R.id.tv_rising_stockcode_two);
        risingStockThreeCode = (TextView) layout
                .findViewById(R.id.tv_rising_stockcode_three);
        risingStockOneState = (TextView) layout
                .findViewById(R.id.tv_rising_stock_price_one);
        risingStockTwoState = (TextView) layout
                .findViewById(R.id.tv_rising_stock_price_two);
        risingStockThreeState = (TextView) layout
                .findViewById(R.id.tv_rising_stock_price_three);
        strongStockOneName = (TextView) layout.findViewById(R.id.tv_strong_upward_stockname_one);
        strongStockTwoName = (TextView) layout.findViewById(R.id.tv_strong_upward_stockname_two);
        strongStockThreeName = (TextView) layout.findViewById(R.id.tv_strong_upward_stockname_three);
        strongStockOneCode = (TextView) layout.findViewById(R.id.tv_strong_upwardstockcode_one);
        strongStockTwoCode = (TextView) layout.findViewById(R.id.tv_strong_upward_stockcode_two);
        strongStockThreeCode = (TextView) layout.findViewById(R.id.tv_strong_upward_stockcode_three);
        strongStockOneState = (TextView) layout.findViewById(R.id.tv_strong_upward_stock_price_one);
        strongStockTwoState = (TextView) layout.findViewById(R.id.tv_strong_upward_stock_price_two);
        strongStockThreeState = (TextView) layout.findViewById(R.id.tv_strong_upward_stock_price_three);
        firstPanelOne = (RelativeLayout) layout.findViewById(R.id.rl_first_panel_one);
        firstPanelTwo = (RelativeLayout) layout.findViewById(R.id.rl_first_panel_two);
        firstPanelThree = (RelativeLayout) layout.findViewById(R.id.rl_first_panel_three);
        secondPanelOne = (RelativeLayout) layout.findViewById(R.id.rl_second_panel_one);
        secondPanelTwo = (RelativeLayout) layout.findViewById(R.id.rl_second_panel_two);
        secondPanelThree = (RelativeLayout) layout.findViewById(R.id.rl_second_panel_three);

        // Must stay after every lookup above, because initClick sets listeners on these fields and
        // would hit null references if run earlier.
        initClick();
    }

    /**
     * Expects at least two entries: index 0 fills section one and index 1 fills section two. With
     * one entry, section one is filled, get(1) then throws, the catch prints the trace and section
     * two keeps its old contents. A null list leaves both sections untouched.
     */
    public void updateData(ArrayList<TrendAnalysis> trendAnalysisBeen) {
        if(trendAnalysisBeen!=null) {
            // The catch also covers a null stock list or fewer than three stocks in either entry;
            // filling simply stops at the failing step.
            try {
                TrendAnalysis trendAnalysis = trendAnalysisBeen.get(0);
                risingTrendStocksNum.setText(trendAnalysis.subTypeNum+"股票");
                tvTagNameOne.setText(trendAnalysis.subTypeName);
                initTagOneStocks(trendAnalysis.stocks);
                trendAnalysis = trendAnalysisBeen.get(1);
                strongUpWardTrend.setText(trendAnalysis.subTypeNum+"股票");
                tvTagNameTwo.setText(trendAnalysis.subTypeName);
                initTagTwoStocks(trendAnalysis.stocks);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs a non-null list with at least three items; when called directly rather than through
     * updateData, a shorter list throws IndexOutOfBoundsException to the caller. The list is
     * stored before any read, so row taps use the new list even if a later get fails. A null item
     * skips its row, which keeps its previous text.
     */
    public void initTagOneStocks(ArrayList<SmartStockItem> stocks) {
        stockItemsStrong = stocks;
        SmartStockItem stockItem = stocks.get(0);
        if (stockItem != null) {
            risingStockOneName.setText(stockItem.stkname);
            risingStockOneCode.setText(stockItem.stkcode);
            // riseAndFall is a ratio: 0.0123 becomes "1.23%" and -0.005 becomes "-0.50%".
            String  riseStr = mDf.format(stockItem.riseAndFall * 100) + "%";
            // Only positive values get a plus sign; exactly zero shows "0.00%" with no sign.
            if(stockItem.riseAndFall > 0) {
                risingStockOneState.setText("+" + riseStr);
            }else {
                risingStockOneState.setText(riseStr);
            }
            // The color is chosen from the raw ratio, not from the formatted text.
            risingStockOneState.setTextColor(MyStockHolder.getUpDownColor(stockItem.riseAndFall));
        }
        stockItem = stocks.get(1);
        if (stockItem != null) {
            risingStockTwoName.setText(stockItem.stkname);
            risingStockTwoCode.setText(stockItem.stkcode);
            String  riseStr = mDf.format(stockItem.riseAndFall * 100) + "%";
            if(stockItem.riseAndFall > 0) {
                risingStockTwoState.setText("+" + riseStr);
            }else {
                risingStockTwoState.setText(riseStr);
            }
            risingStockTwoState.setTextColor(MyStockHolder.getUpDownColor(stockItem.riseAndFall));
        }
        stockItem = stocks.get(2);
        if (stockItem != null) {
            risingStockThreeName.setText(stockItem.stkname);
            risingStockThreeCode.setText(stockItem.stkcode);
            String  riseStr = mDf.format(stockItem.riseAndFall * 100) + "%";
            if(stockItem.riseAndFall > 0) {
                risingStockThreeState.setText("+" + riseStr);
            }else {
                risingStockThreeState.setText(riseStr);
            }
            risingStockThreeState.setTextColor(MyStockHolder.getUpDownColor(stockItem.riseAndFall));
        }
    }

    /**
     * Same steps as initTagOneStocks, applied to section two's rows and stored in stockItemsTrend.
     */
    public void initTagTwoStocks(ArrayList<SmartStockItem> stocks) {
        stockItemsTrend = stocks;
        SmartStockItem stockItem = stocks.get(0);
        if (stockItem != null) {
            strongStockOneName.setText(stockItem.stkname);
            strongStockOneCode.setText(stockItem.stkcode);
            String  riseStr = mDf.format(stockItem.riseAndFall * 100) + "%";
            if(stockItem.riseAndFall > 0) {
                strongStockOneState.setText("+" + riseStr);
            }else {
                strongStockOneState.setText(riseStr);
            }
            strongStockOneState.setTextColor(MyStockHolder.getUpDownColor(stockItem.riseAndFall));
        }
        stockItem = stocks.get(1);
        if (stockItem != null) {
            strongStockTwoName.setText(stockItem.stkname);
            strongStockTwoCode.setText(stockItem.stkcode);
            String  riseStr = mDf.format(stockItem.riseAndFall  * 100) + "%";
            if(stockItem.riseAndFall > 0) {
                strongStockTwoState.setText("+" + riseStr);
            }else {
                strongStockTwoState.setText(riseStr);
            }
            strongStockTwoState.setTextColor(MyStockHolder.getUpDownColor(stockItem.riseAndFall));
        }
        stockItem = stocks.get(2);
        if (stockItem != null) {
            strongStockThreeName.setText(stockItem.stkname);
            strongStockThreeCode.setText(stockItem.stkcode);
            String  riseStr = mDf.format(stockItem.riseAndFall * 100) + "%";
            if(stockItem.riseAndFall > 0) {
                strongStockThreeState.setText("+" + riseStr);
            }else {
                strongStockThreeState.setText(riseStr);
            }
            strongStockThreeState.setTextColor(MyStockHolder.getUpDownColor(stockItem.riseAndFall));
        }
    }


    /**
     * Index i is the tapped row of section one (0 to 2). The size check makes a tap on a row
     * without data do nothing, and a null item does the same; otherwise the quotation screen opens
     * on that stock with the QSYP main indicator.
     */
    public void goToStrong(int i) {
        if(stockItemsStrong!=null&&stockItemsStrong.size()>i) {
            SmartStockItem stockItem = stockItemsStrong.get(i);
            if (stockItem == null) {
                return;
            }
            QuotationActivity.launch(context, stockItem.stkname, stockItem.stkcode, stockItem.market, "stock", ChartEnums.MainIndicator.QSYP);
        }
    }

    /**
     * Section-two counterpart of goToStrong, reading stockItemsTrend.
     */
    public void goToTrend(int i) {
        if(stockItemsTrend!=null&&stockItemsTrend.size()>i) {
            SmartStockItem stockItem =  stockItemsTrend.get(i);
            if (stockItem == null) {
                return;
            }
            QuotationActivity.launch(context, stockItem.stkname, stockItem.stkcode, stockItem.market, "stock", ChartEnums.MainIndicator.QSYP);
        }
    }


    /**
     * Called once from init; it creates clickListener and registers it on twelve views.
     */
    private void initClick() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // The title bar opens the same web page as rl_go_all_detail but records no log
                    // point.
                    case R.id.title:
                        SmartChoiceStockWebviewActivity.gotoWebViewActivity(context, "趋势雷达", true, "http://advisor.example/marketing/zhuanti/common/strategy.jspa#/strategyA");
                        break;
                    case R.id.rl_go_all_detail:
                        PointLogManager.getInstance().addPointLog("click_sy_qsldjt");
                        SmartChoiceStockWebviewActivity.gotoWebViewActivity(context, "趋势雷达", true, "http://advisor.example/marketing/zhuanti/common/strategy.jspa#/strategyA");
                        break;
                    // The section-one container and its count text share one title, page and log
                    // key. rl_rising_trend and tv_strong_upward_num below do the same for section
                    // two, with a different route on the same page.
                    case R.id.rl_strong_rise:
                        PointLogManager.getInstance().addPointLog("click_sy_qsssqs");
                        SmartChoiceStockWebviewActivity.gotoWebViewActivity(context, "强势上升", true, "http://advisor.example/marketing/zhuanti/common/strategy.jspa#/strategyA/2");
                        break;
                    case R.id.tv_rising_trend_stock_num:
                        PointLogManager.getInstance().addPointLog("click_sy_qsssqs");
                        SmartChoiceStockWebviewActivity.gotoWebViewActivity(context, "强势上升", true, "http://advisor.example/marketing/zhuanti/common/strategy.jspa#/strategyA/2");
                        break;
                    // Stock rows log nothing; they go straight to the quotation screen.
                    case R.id.rl_first_panel_one:
                        goToStrong(0);
                        break;
                    case R.id.rl_first_panel_two:
                        goToStrong(1);
                        break;
                    case R.id.rl_first_panel_three:
                        goToStrong(2);
                        break;
                    case R.id.rl_rising_trend:
                        PointLogManager.getInstance().addPointLog("click_sy_zdssqs");
                        SmartChoiceStockWebviewActivity.gotoWebViewActivity(context, "震荡上升", true, "http://advisor.example/marketing/zhuanti/common/strategy.jspa#/strategyA/3");
                        break;
                    case R.id.tv_strong_upward_num:
                        PointLogManager.getInstance().addPointLog("click_sy_zdssqs");
                        SmartChoiceStockWebviewActivity.gotoWebViewActivity(context, "震荡上升", true, "http://advisor.example/marketing/zhuanti/common/strategy.jspa#/strategyA/3");
                        break;
                    case R.id.rl_second_panel_one:
                        goToTrend(0);
                        break;
                    case R.id.rl_second_panel_two:
                        goToTrend(1);
                        break;
                    case R.id.rl_second_panel_three:
                        goToTrend(2);
                        break;
                }
            }
        };

        more.setOnClickListener(clickListener);
        strongRise.setOnClickListener(clickListener);
        trendRise.setOnClickListener(clickListener);
        risingTrendStocksNum.setOnClickListener(clickListener);
        strongUpWardTrend.setOnClickListener(clickListener);
        topPanle.setOnClickListener(clickListener);
        firstPanelOne.setOnClickListener(clickListener);
        firstPanelTwo.setOnClickListener(clickListener);
        firstPanelThree.setOnClickListener(clickListener);
        secondPanelOne.setOnClickListener(clickListener);
        secondPanelTwo.setOnClickListener(clickListener);
        secondPanelThree.setOnClickListener(clickListener);
    }
}
