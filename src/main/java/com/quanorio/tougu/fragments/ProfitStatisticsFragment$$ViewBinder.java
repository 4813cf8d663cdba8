/*
 * Connects each bound view field of the profit statistics fragment to its view and sets up click
 * forwarding. bind looks up every required view under source by resource id, casts it and stores
 * it in the matching field of target. Four of those views (both radio buttons, the adjust-record
 * text and the gains text) also get a debouncing listener that calls target.onJumpClick with the
 * clicked view. unbind sets every field that bind filled back to null. Every view must already
 * exist under source when bind runs, because each lookup is required.
 */
package com.quanorio.tougu.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.views.MyLineChartView;
import com.quanorio.tougu.views.MyPieChartView;

/**
 * The type parameter accepts the fragment or any subclass. The fields are package-visible, so this
 * binder in the same package assigns them directly.
 */
public class ProfitStatisticsFragment$$ViewBinder<T extends ProfitStatisticsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in field declaration order. A missing id makes findRequiredView fail, and the
   * description string names the field in the resulting error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.day_profit, "field 'dayProfit'");
    target.dayProfit = finder.castView(view, R.id.day_profit, "field 'dayProfit'");
    view = finder.findRequiredView(source, R.id.day_5_profit, "field 'day5Profit'");
    target.day5Profit = finder.castView(view, R.id.day_5_profit, "field 'day5Profit'");
    view = finder.findRequiredView(source, R.id.day_20_profit, "field 'day20Profit'");
    target.day20Profit = finder.castView(view, R.id.day_20_profit, "field 'day20Profit'");
    view = finder.findRequiredView(source, R.id.day_total_profit, "field 'dayTotalProfit'");
    target.dayTotalProfit = finder.castView(view, R.id.day_total_profit, "field 'dayTotalProfit'");
    view = finder.findRequiredView(source, R.id.tv_createtime, "field 'tvCreatetime'");
    target.tvCreatetime = finder.castView(view, R.id.tv_createtime, "field 'tvCreatetime'");
    // The description names both the field and the click method because this view serves both. The
    // same view reference is reused for setOnClickListener once castView has stored it.
    view = finder.findRequiredView(source, R.id.radiobutton_left, "field 'radiobuttonLeft' and method 'onJumpClick'");
    target.radiobuttonLeft = finder.castView(view, R.id.radiobutton_left, "field 'radiobuttonLeft'");
    // The debouncing listener filters rapid repeated clicks before calling doClick, which only
    // passes the view on to the fragment.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onJumpClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.radiobutton_right, "field 'radiobuttonRight' and method 'onJumpClick'");
    target.radiobuttonRight = finder.castView(view, R.id.radiobutton_right, "field 'radiobuttonRight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onJumpClick(clicked);
        }
      });
    // The radio group is bound as a field only. Period switching goes through the click listeners
    // on its two buttons.
    view = finder.findRequiredView(source, R.id.radiogroup, "field 'radiogroup'");
    target.radiogroup = finder.castView(view, R.id.radiogroup, "field 'radiogroup'");
    view = finder.findRequiredView(source, R.id.tv_zuheshouyi, "field 'tvZuheshouyi'");
    target.tvZuheshouyi = finder.castView(view, R.id.tv_zuheshouyi, "field 'tvZuheshouyi'");
    view = finder.findRequiredView(source, R.id.tv_shangzhengshouyi, "field 'tvShangzhengshouyi'");
    target.tvShangzhengshouyi = finder.castView(view, R.id.tv_shangzhengshouyi, "field 'tvShangzhengshouyi'");
    view = finder.findRequiredView(source, R.id.linechart, "field 'linechart'");
    target.linechart = finder.castView(view, R.id.linechart, "field 'linechart'");
    view = finder.findRequiredView(source, R.id.tv_lastchange, "field 'tvLastchange'");
    target.tvLastchange = finder.castView(view, R.id.tv_lastchange, "field 'tvLastchange'");
    // Same pattern as the radio buttons, so the adjust-record link is also handled by onJumpClick.
    view = finder.findRequiredView(source, R.id.tv_into_adjust_record, "field 'tvIntoAdjustRecord' and method 'onJumpClick'");
    target.tvIntoAdjustRecord = finder.castView(view, R.id.tv_into_adjust_record, "field 'tvIntoAdjustRecord'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onJumpClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_change_detail, "field 'layoutChangeDetail'");
    target.layoutChangeDetail = finder.castView(view, R.id.layout_change_detail, "field 'layoutChangeDetail'");
    view = finder.findRequiredView(source, R.id.layout_stocks_container, "field 'layoutStocksContainer'");
    target.layoutStocksContainer = finder.castView(view, R.id.layout_stocks_container, "field 'layoutStocksContainer'");
    view = finder.findRequiredView(source, R.id.layout_record_title, "field 'layoutRecordTitle'");
    target.layoutRecordTitle = finder.castView(view, R.id.layout_record_title, "field 'layoutRecordTitle'");
    view = finder.findRequiredView(source, R.id.pinechart, "field 'pinechart'");
    target.pinechart = finder.castView(view, R.id.pinechart, "field 'pinechart'");
    // The gains link is the fourth and last view whose clicks are forwarded to onJumpClick.
    view = finder.findRequiredView(source, R.id.tv_gains_into, "field 'tvGainsInto' and method 'onJumpClick'");
    target.tvGainsInto = finder.castView(view, R.id.tv_gains_into, "field 'tvGainsInto'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onJumpClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_gupiaopeizhi, "field 'layoutGupiaopeizhi'");
    target.layoutGupiaopeizhi = finder.castView(view, R.id.layout_gupiaopeizhi, "field 'layoutGupiaopeizhi'");
  }

  /**
   * Only the field references are cleared here. The listeners that bind installed are not removed
   * from the views.
   */
  @Override public void unbind(T target) {
    target.dayProfit = null;
    target.day5Profit = null;
    target.day20Profit = null;
    target.dayTotalProfit = null;
    target.tvCreatetime = null;
    target.radiobuttonLeft = null;
    target.radiobuttonRight = null;
    target.radiogroup = null;
    target.tvZuheshouyi = null;
    target.tvShangzhengshouyi = null;
    target.linechart = null;
    target.tvLastchange = null;
    target.tvIntoAdjustRecord = null;
    target.layoutChangeDetail = null;
    target.layoutStocksContainer = null;
    target.layoutRecordTitle = null;
    target.pinechart = null;
    target.tvGainsInto = null;
    target.layoutGupiaopeizhi = null;
  }
}
