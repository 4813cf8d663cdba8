/*
 * Binds the views of one stock row to a MyStockAdapter.ViewHolder and sends taps on four of them
 * to the holder's single onClick. bind fetches each view by id, and every view must exist.
 * topSpace is stored as a plain View without castView, while the other views are cast to their
 * field types. ivMore, tvMystockAsktimes, tvMystockSource and layoutMystock each get a debouncing
 * listener. onClick then uses the view id and the tag that getView last set to decide what to
 * open. unbind clears all thirteen fields.
 */
package com.quanorio.tougu.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quanorio.stock.level2.R;

public class JrjMyStockFragment$MyStockAdapter$ViewHolder$$ViewBinder<T extends com.quanorio.tougu.fragments.JrjMyStockFragment.MyStockAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_space, "field 'topSpace'");
    // The field is typed View, so no cast is needed and the raw lookup result is stored as it is.
    target.topSpace = view;
    view = finder.findRequiredView(source, R.id.tv_stockcode, "field 'tvStockcode'");
    target.tvStockcode = finder.castView(view, R.id.tv_stockcode, "field 'tvStockcode'");
    view = finder.findRequiredView(source, R.id.tv_stockname, "field 'tvStockname'");
    target.tvStockname = finder.castView(view, R.id.tv_stockname, "field 'tvStockname'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tv_zhangdiefu, "field 'tvZhangdiefu'");
    target.tvZhangdiefu = finder.castView(view, R.id.tv_zhangdiefu, "field 'tvZhangdiefu'");
    // The arrow's tag holds the row position, and onClick reads it to expand or collapse that row.
    view = finder.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onClick'");
    target.ivMore = finder.castView(view, R.id.iv_more, "field 'ivMore'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.onClick(
            v
          );
        }
      });
    view = finder.findRequiredView(source, R.id.tv_mystock_cost, "field 'tvMystockCost'");
    target.tvMystockCost = finder.castView(view, R.id.tv_mystock_cost, "field 'tvMystockCost'");
    view = finder.findRequiredView(source, R.id.tv_mystock_totalprofit, "field 'tvMystockTotalprofit'");
    target.tvMystockTotalprofit = finder.castView(view, R.id.tv_mystock_totalprofit, "field 'tvMystockTotalprofit'");
    // This view's tag is the row's StockQuoteItem. Its click opens the consult screen for that
    // stock.
    view = finder.findRequiredView(source, R.id.tv_mystock_asktimes, "field 'tvMystockAsktimes' and method 'onClick'");
    target.tvMystockAsktimes = finder.castView(view, R.id.tv_mystock_asktimes, "field 'tvMystockAsktimes'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.onClick(
            v
          );
        }
      });
    // This view's tag is the source link string, which onClick opens in a web view when it is not
    // null.
    view = finder.findRequiredView(source, R.id.tv_mystock_source, "field 'tvMystockSource' and method 'onClick'");
    target.tvMystockSource = finder.castView(view, R.id.tv_mystock_source, "field 'tvMystockSource'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.onClick(
            v
          );
        }
      });
    view = finder.findRequiredView(source, R.id.layout_more, "field 'layoutMore'");
    target.layoutMore = finder.castView(view, R.id.layout_more, "field 'layoutMore'");
    // Tapping the whole row opens the minute chart for the StockQuoteItem stored in its tag.
    view = finder.findRequiredView(source, R.id.layout_mystock, "field 'layoutMystock' and method 'onClick'");
    target.layoutMystock = finder.castView(view, R.id.layout_mystock, "field 'layoutMystock'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.onClick(
            v
          );
        }
      });
    view = finder.findRequiredView(source, R.id.layout_more_button, "field 'layoutMoreButton'");
    target.layoutMoreButton = finder.castView(view, R.id.layout_more_button, "field 'layoutMoreButton'");
  }

  /**
   * The views come from a recycled list row, so clearing the fields only drops this holder's
   * references.
   */
  @Override
  public void unbind(T target) {
    target.topSpace = null;
    target.tvStockcode = null;
    target.tvStockname = null;
    target.tvPrice = null;
    target.tvZhangdiefu = null;
    target.ivMore = null;
    target.tvMystockCost = null;
    target.tvMystockTotalprofit = null;
    target.tvMystockAsktimes = null;
    target.tvMystockSource = null;
    target.layoutMore = null;
    target.layoutMystock = null;
    target.layoutMoreButton = null;
  }
}
