/*
 * Builds a titled list of strategy cards: updateData empties the container and inflates one chart
 * item per Strategy, filling in its name, label, net-asset chart and a row of indicator cells. The
 * constructor calls init to inflate the layout and look up the container, so init has run before
 * any updateData. getTextColor colors each name by the sign of its maxDrawDown.
 */
package com.quanorio.tougu.module.zhinengxuangu.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.views.ChartView;
import com.custom.views.ContainerWithTitle;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.Strategy;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.StrategyIndicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseViewHolder;

public class QuantificationStrategyWithTitle extends BaseViewHolder {

    private Context context;

    private BaseAdapter adapter;

    /**
     * Parent of the inflated cards; each updateData call clears it before adding the new ones.
     */
    private ContainerWithTitle containerStrategy;

    public QuantificationStrategyWithTitle(Context context, BaseAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        init();
    }

    @Override
    public void init() {
        layout = LayoutInflater.from(context).inflate(
                R.layout.layout_quantification_strategy_with_title, null, false);
        containerStrategy = (ContainerWithTitle) layout
                .findViewById(R.id.container_strategy);
    }

    /**
     * data must be non-null; an empty list just leaves the container cleared. Each strategy needs
     * non-null netAssetDate and indicators, and a netAssetValue at least as long as netAssetDate,
     * or the loop throws. There is no catch here, so cards added before the failure stay in the
     * container.
     */
    public void updateData(ArrayList<Strategy> data) {
        containerStrategy.clearContent();
        // One params instance is shared by all the cards: full width, with height wrapping the
        // content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (data.size() > 0) {
            for (Strategy one : data) {
                List<ChartView.DataPoint2> chartData = new ArrayList<ChartView.DataPoint2>();
                // Each date becomes a point label via String.valueOf and is paired with the value
                // at the same index.
                for (int i = 0; i < one.netAssetDate.length; i++) {
                    ChartView.DataPoint2 dp = new ChartView.DataPoint2();
                    dp.setLabel(String.valueOf(one.netAssetDate[i]));
                    dp.setValue(one.netAssetValue[i]);
                    chartData.add(dp);
                }
                View view = LayoutInflater.from(context).inflate(
                        R.layout.item_strategy_chart_view, null);
                TextView tvLableOne = (TextView) view
                        .findViewById(R.id.tv_strategy_name);
                tvLableOne.setText(one.name);
                LinearLayout indicatorContainer = (LinearLayout) view
                        .findViewById(R.id.layout_indicator);
                // Removes any indicator cells the item layout itself contains, so the row holds
                // only this strategy's indicators.
                indicatorContainer.removeAllViews();
                // Weight 1 on every cell splits the row evenly; for example, three indicators each
                // take a third of the width.
                LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);

                for (StrategyIndicator indicator : one.indicators) {
                    View indicatorView = LayoutInflater.from(context).inflate(R.layout.item_strategy_indicator, null);
                    TextView titleView = (TextView) indicatorView.findViewById(R.id.tv_title);
                    titleView.setText(indicator.getLabel());
                    TextView profitView = (TextView) indicatorView.findViewById(R.id.tv_curprofit);
                    profitView.setText(indicator.getValue());
                    indicatorContainer.addView(indicatorView, indicatorParams);
                }
                // For example, a maxDrawDown of 0 leaves the name black, and a positive one colors
                // it 0xFFFF4040.
                tvLableOne.setTextColor(getTextColor(one.maxDrawDown));
                TextView tvTwoone = (TextView) view.findViewById(R.id.tv_label);
                tvTwoone.setText(one.label);
                ChartView charViewOne = (ChartView) view.findViewById(R.id.chart_line);
                charViewOne.setValues(chartData);
                containerStrategy.addContentViewWithParams(view, params);
            }
        }

    }


    /**
     * Sign-based color: a positive value gives 0xFFFF4040, a negative one gives 0xFF26BE6A, and
     * zero or NaN gives black.
     */
    private int getTextColor(float value) {
        return value > 0 ? 0xFFFF4040 : (value < 0 ? 0xFF26BE6A : Color.BLACK);
    }

}
