/*
 * Shows a comparison of the stocks passed in through the fragment arguments: a multi-series line
 * chart with a colour legend, and a list of per-stock figures. onLoad sends two requests through
 * presenter objects, one for profit-trend series and one for stock details, and their success
 * callbacks fill the chart and the list adapter. The two radio buttons request the chart again
 * with a different duration value. Each list row's horizontal scroll view is registered with the
 * header scroll view. Views are bound in onCreateView and released in onDestroyView, and both
 * callbacks depend on those bound views and the adapter existing.
 */
package com.quanorio.tougu.fragments;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.result.newstock.GroupProfitTrendResult;
import com.quanorio.tougu.net.result.newstock.MarketStockListResult;
import com.quanorio.tougu.net.result.newstock.StockInfoListResult;
import com.quanorio.tougu.presenter.IMyStockGroupPresenter;
import com.quanorio.tougu.presenter.IMyStockNewPresenter;
import com.quanorio.tougu.views.MyHorizontalScrollView;
import com.quanorio.tougu.views.MyLineChartView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import unnamed.AppConstants;
import unnamed.BaseFragment;
import unnamed.LineChartResult;
import unnamed.UserManager;

public class JrjFragmentStockCompare extends BaseFragment {
    private static final String TAG = JrjFragmentStockCompare.class.getName();

    public static final int[] legendColors = new int[]{-14570514, -1692331, -8434404, -2278411, -1649117};

    @Bind(R.id.layout_legend_container)
    LinearLayout layoutLegendContainer;
    @Bind(R.id.radiobutton_left)
    RadioButton radiobuttonLeft;
    @Bind(R.id.radiobutton_right)
    RadioButton radiobuttonRight;
    @Bind(R.id.radiogroup)
    RadioGroup radiogroup;
    @Bind(R.id.linechart)
    MyLineChartView linechart;
    @Bind(R.id.listview)
    ListView listview;
    @Bind(R.id.scrollview_title)
    MyHorizontalScrollView scrollviewTitle;

    /**
     * Receives profit-trend series and turns them into the chart data set and the legend. Series
     * without a point list are skipped and do not advance seriesIndex, so legend slots stay
     * contiguous.
     */
    private IMyStockGroupPresenter chartCallback = new IMyStockGroupPresenter(this) {
        @Override
        public void onGroupProfitTrendSuccess(String hqId, String type, int duration, GroupProfitTrendResult data, Map<String, String> nameMaps) {
            if (data == null || data.getData().size() <= 0)
                return;

            // A set so a date shared by several series appears once on the x axis. Its order is
            // lost here and restored by the sort below.
            Set<String> xAxisArray = new HashSet<>();
            MyLineChartView.LineDataSet lineDataSet = new MyLineChartView.LineDataSet();
            double maxValue = Double.MIN_VALUE;
            double minValue = Double.MAX_VALUE;
            // Counts only series that were added, and selects both the legend slot and the colour
            // taken from COLOR_LIST.
            int seriesIndex = 0;
            for (int i = 0;i<data.getData().size();i++){
                LineChartResult.LineData series = data.getData().get(i);
                if (series.getList() == null)
                    continue;

                lineDataSet.getDataList().add(series);

                //legend, three entries per row
                int row = seriesIndex / 3;

                View lengdLayout = null;
                // Legend rows are never removed, so a row created by an earlier load is reused on
                // a reload and its slots overwritten. A new row is inflated only when the
                // container has no child at index row yet. Example: the fifth series has
                // seriesIndex 4, which gives row 1 and slot 4 % 3 = 1 (legend_color2 and
                // legend_name2), and row 1 is inflated if only one row exists.
                if (getHostContext() != null && JrjFragmentStockCompare.this.layoutLegendContainer.getChildCount() <= row){
                    lengdLayout = LayoutInflater.from(getHostContext()).inflate(R.layout.layout_stock_compare_legend, null);
                    JrjFragmentStockCompare.this.layoutLegendContainer.addView(lengdLayout);
                } else if (getHostContext()!=null){
                    lengdLayout = JrjFragmentStockCompare.this.layoutLegendContainer.getChildAt(row);

                }
                if (lengdLayout != null){
                    switch (seriesIndex % 3){
                        case 0:
                            lengdLayout.findViewById(R.id.legend_color1).setBackgroundColor(MyLineChartView.COLOR_LIST[seriesIndex]);
                            TextView tv1 = (TextView) lengdLayout.findViewById(R.id.legend_name1);
                            tv1.setTextColor(MyLineChartView.COLOR_LIST[seriesIndex]);
                            // nameMaps keys are the id_type strings built in loadChart, so the
                            // series id must use that form for a name to appear. A missing key
                            // gives null, which the TextView shows as empty.
                            tv1.setText(nameMaps.get(series.getId()));
                            break;
                        case 1:
                            lengdLayout.findViewById(R.id.legend_color2).setBackgroundColor(MyLineChartView.COLOR_LIST[seriesIndex]);
                            TextView tv2 = (TextView) lengdLayout.findViewById(R.id.legend_name2);
                            tv2.setTextColor(MyLineChartView.COLOR_LIST[seriesIndex]);
                            tv2.setText(nameMaps.get(series.getId()));
                            break;
                        case 2:
                            lengdLayout.findViewById(R.id.legend_color3).setBackgroundColor(MyLineChartView.COLOR_LIST[seriesIndex]);
                            TextView tv3 = (TextView) lengdLayout.findViewById(R.id.legend_name3);
                            tv3.setTextColor(MyLineChartView.COLOR_LIST[seriesIndex]);
                            tv3.setText(nameMaps.get(series.getId()));
                            break;
                    }
                }
                seriesIndex++;

                // Every point adds its date to the axis and widens the gain range shared by all
                // series.
                for (int j = 0; j < series.getList().size(); j++) {
                    LineChartResult.PointData point = series.getList().get(j);
                    xAxisArray.add(point.getEnddate());
                    if (point.getGains() > maxValue)
                        maxValue = point.getGains();
                    if (point.getGains() < minValue)
                        minValue = point.getGains();
                }
            }
            // Stops before touching the chart when no series had points, which also keeps the
            // get(0) below from failing.
            if (xAxisArray.size() == 0)
                return;
            lineDataSet.getAxisXArray().addAll(xAxisArray);
            Collections.sort(lineDataSet.getAxisXArray(), new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return compareDates(lhs, rhs);
                }

                public int compareDates(String lhs, String rhs) {
                    // Dashes are stripped and the rest is parsed as an int, so "45-67" becomes
                    // 4567. Numeric order matches text order only when the digit groups have the
                    // same widths, and any non-digit left over makes parseInt throw.
                    int left = Integer.parseInt(lhs.replaceAll("-", ""));
                    int right = Integer.parseInt(rhs.replaceAll("-", ""));
                    if (left > right)
                        return 1;
                    else if (left < right)
                        return -1;
                    else
                        return 0;
                }
            });
            // The sorted axis gives the first and last entries as the chart's range.
            lineDataSet.setStartDate(lineDataSet.getAxisXArray().get(0));
            lineDataSet.setEndDate(lineDataSet.getAxisXArray().get(lineDataSet.getAxisXArray().size() - 1));

            lineDataSet.setMaxalue((float) maxValue);
            lineDataSet.setMinValue((float) minValue);


            JrjFragmentStockCompare.this.linechart.setLineDateSet(lineDataSet);

            // ObjectAnimator drives a float property named progress on the chart from 0 to 1 over
            // one second. This needs the chart to expose a matching setProgress(float) setter.
            ObjectAnimator animator = ObjectAnimator.ofFloat(JrjFragmentStockCompare.this.linechart, "progress", 0f, 1f);
            animator.setDuration(1000);
            animator.start();
        }
    };


    private StockCompareAdapter adapter;

    public JrjFragmentStockCompare() {
    }

    /**
     * Feeds stock details into the list adapter. The adapter is created in setupViews, so this
     * expects onCreateView to have run; a null result leaves the list unchanged.
     */
    private IMyStockNewPresenter stockNameCallback = new IMyStockNewPresenter(this) {
        @Override
        public void onGroupStockInfoSuccess(String hqIds, String type, StockInfoListResult detailResult) {
            if (detailResult !=null){
                adapter.setData(detailResult.getData());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment's view is the root that is returned and bound. This screen's layout is
        // inflated into its content container and attached there.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.jrj_fragment_stock_compare, content, true);
        // Binding must come before setupViews, which uses scrollviewTitle and listview.
        ButterKnife.bind(this, view);
        setupViews();

        return view;
    }

    private void setupViews() {
        hideTitle();

        scrollviewTitle.setTitleScroll(true);

        // The header scroller is handed to the adapter so each row it creates can be registered
        // with it.
        adapter = new StockCompareAdapter(getHostContext(), scrollviewTitle);
        listview.setAdapter(adapter);
    }


    @Override
    protected void onLoad() {
        // The chart starts with duration 1, the same value the left radio button requests.
        loadChart(1);
        loadStockNames();
    }

    private void loadChart(int duration) {
        Bundle args = getArguments();
        if (args == null)
            return;

        // The items come from newInstance under the same key. With no arguments or an empty list,
        // no request is made.
        ArrayList<MarketStockListResult.StockItem> items = args.getParcelableArrayList("PARAM_COMPARE_ARRAY");
        Map<String, String> nameMaps = new HashMap<>();
        if (items != null && items.size() > 0) {
            StringBuilder hqIds = new StringBuilder();
            for (MarketStockListResult.StockItem item : items) {
                // Each entry is prefixed with a comma, and the first comma is dropped by
                // substring(1). Example: ids A and B with types t1 and t2 give "A_t1,B_t2". The
                // same id_type string keys nameMaps for the legend.
                hqIds.append(",").append(item.getId()).append("_").append(item.getType());
                nameMaps.put(item.getId()+"_" + item.getType(), item.getName());
            }
            chartCallback.groupProfitTrend(UserManager.getInstance().getUserId(), hqIds.substring(1), duration, nameMaps);
        }
    }

    private void loadStockNames(){
        Bundle args = getArguments();
        if (args == null)
            return;

        ArrayList<MarketStockListResult.StockItem> items = args.getParcelableArrayList("PARAM_COMPARE_ARRAY");
        if (items != null && items.size() > 0) {
            StringBuilder hqIds = new StringBuilder();
            for (MarketStockListResult.StockItem item : items) {
                // Items of type zh are left out of the detail request, and ids are sent without
                // their type, unlike the chart request. If every item is zh, no request is sent
                // and the list stays empty.
                if (!"zh".equals(item.getType()))
                    hqIds.append(",").append(item.getId());
            }
            if (hqIds.length()>0)
                stockNameCallback.groupStockInfo(UserManager.getInstance().getUserId(), hqIds.substring(1));
        }
    }

    @OnClick({R.id.radiobutton_left, R.id.radiobutton_right})
    public void onJumpClick(View view) {
        // Each click sends a new chart request; its result replaces the chart data and rewrites
        // the legend slots.
        switch (view.getId()) {
            case R.id.radiobutton_left:
                loadChart(1);
                break;
            case R.id.radiobutton_right:
                loadChart(2);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields after the view is destroyed, so a presenter callback
        // arriving later would find them null.
        ButterKnife.unbind(this);
    }

    /**
     * The list is stored in the fragment's argument Bundle, which the framework keeps across
     * fragment re-creation. loadChart and loadStockNames read it back under the same key.
     */
    public static JrjFragmentStockCompare newInstance(ArrayList<MarketStockListResult.StockItem> items) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("PARAM_COMPARE_ARRAY", items);
        JrjFragmentStockCompare fragment = new JrjFragmentStockCompare();
        fragment.setArguments(args);
        return fragment;
    }

    public static class StockCompareAdapter extends BaseAdapter {
        static class ViewHolder {
            @Bind(R.id.tv_comp_name)
            TextView tvCompName;
            @Bind(R.id.tv_zhangdie_day)
            TextView tvZhangdieDay;
            @Bind(R.id.tv_zhangdie_5_day)
            TextView tvZhangdie5Day;
            @Bind(R.id.tv_shiying)
            TextView tvShiying;
            @Bind(R.id.tv_yingye)
            TextView tvYingye;
            @Bind(R.id.tv_jingli)
            TextView tvJingli;
            @Bind(R.id.tv_jingzichan)
            TextView tvJingzichan;
            @Bind(R.id.scrollview_item)
            MyHorizontalScrollView scrollviewItem;

            /**
             * Registers the row scroller and the header scroller with each other, in both
             * directions. The header gains one registration per holder created, and holders are
             * created only for newly inflated row views.
             */
            ViewHolder(View view, MyHorizontalScrollView srollviewTitle) {
                ButterKnife.bind(this, view);
                srollviewTitle.addScrollerListener(scrollviewItem);
                scrollviewItem.addScrollerListener(srollviewTitle);
            }
        }

        /**
         * Owned by the adapter: setData copies into it rather than keeping the caller's list.
         */
        private List<StockInfoListResult.Item> items = new ArrayList<>();
        private Context context;
        private MyHorizontalScrollView titleScroll;

        public StockCompareAdapter(Context context, MyHorizontalScrollView titleScroll) {
            this.context = context;
            this.titleScroll = titleScroll;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row already carries its holder in its tag, so inflation and scroller
            // registration happen once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.stock_compare_item, parent, false);
                holder = new ViewHolder(convertView, titleScroll);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            StockInfoListResult.Item item = (StockInfoListResult.Item) getItem(position);
            if (item!=null){
                holder.tvCompName.setText(item.getStockName());
                holder.tvZhangdieDay.setText(item.getInduName());
                // Locale.US keeps a dot as the decimal separator, so a five-day value of 1.234
                // shows as "1.23%". Its colour comes from AppConstants.getChangeColor.
                holder.tvZhangdie5Day.setText(String.format(Locale.US, "%.2f%%", item.getFiveDayPl()));
                holder.tvZhangdie5Day.setTextColor(AppConstants.getChangeColor(item.getFiveDayPl()));
                holder.tvShiying.setText(String.valueOf(item.getPe()));
                // Amounts are divided by 100000000 and shown with the 亿 unit, so 250000000 becomes
                // "2.50亿".
                holder.tvYingye.setText(String.format(Locale.US, "%.2f亿", item.getBusIncome()/100000000d));
                holder.tvJingli.setText(String.format(Locale.US, "%.2f亿", item.getNetProfit()/100000000d));
                holder.tvJingzichan.setText(String.format(Locale.US, "%.2f亿", item.getNetWorth()/100000000d));
            }
            return convertView;
        }

        /**
         * Clears first so a null list empties the view, then notifies the ListView to redraw with
         * the new count.
         */
        public void setData(List<StockInfoListResult.Item> detailResult) {
            items.clear();
            if (detailResult != null)
                items.addAll(detailResult);
            notifyDataSetChanged();
        }


    }
}
