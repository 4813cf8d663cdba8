/*
 * Binds each row view of the hot-stock list to its holder's fields by id. Clicks on the root
 * layout, the diagnose label and the add label all go to the holder's single onClick, which tells
 * them apart by view id. Every lookup is required, so a row layout missing any of these ids fails
 * when the holder is created. unbind sets the same nine fields back to null.
 */
package com.quanorio.tougu.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quanorio.stock.level2.R;

public class JrjHotAdjustmentFragment$AdjStockListAdapter$ViewHolder$$ViewBinder<T extends JrjHotAdjustmentFragment.AdjStockListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_order, "field 'tvOrder'");
    target.tvOrder = finder.castView(view, R.id.tv_order, "field 'tvOrder'");
    view = finder.findRequiredView(source, R.id.tv_stockname, "field 'tvStockname'");
    target.tvStockname = finder.castView(view, R.id.tv_stockname, "field 'tvStockname'");
    view = finder.findRequiredView(source, R.id.tv_stockcode, "field 'tvStockcode'");
    target.tvStockcode = finder.castView(view, R.id.tv_stockcode, "field 'tvStockcode'");
    view = finder.findRequiredView(source, R.id.tv_stockprice, "field 'tvStockprice'");
    target.tvStockprice = finder.castView(view, R.id.tv_stockprice, "field 'tvStockprice'");
    view = finder.findRequiredView(source, R.id.tv_stockzf, "field 'tvStockzf'");
    target.tvStockzf = finder.castView(view, R.id.tv_stockzf, "field 'tvStockzf'");
    // This label is both stored in a field and given a listener. The debouncing wrapper ignores
    // taps that arrive before it re-enables itself on the main thread, so a fast double tap
    // reaches onClick once.
    view = finder.findRequiredView(source, R.id.tv_zhengu, "field 'tvZhengu' and method 'onClick'");
    target.tvZhengu = finder.castView(view, R.id.tv_zhengu, "field 'tvZhengu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_add_stock, "field 'tvAddStock' and method 'onClick'");
    target.tvAddStock = finder.castView(view, R.id.tv_add_stock, "field 'tvAddStock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_root, "field 'layoutRoot' and method 'onClick'");
    target.layoutRoot = finder.castView(view, R.id.layout_root, "field 'layoutRoot'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_divider, "field 'layoutDivider'");
    target.layoutDivider = finder.castView(view, R.id.layout_divider, "field 'layoutDivider'");
  }

  /**
   * Releases the holder's references to the row views. The click listeners set in bind stay
   * attached to the views.
   */
  @Override
  public void unbind(T target) {
    target.tvOrder = null;
    target.tvStockname = null;
    target.tvStockcode = null;
    target.tvStockprice = null;
    target.tvStockzf = null;
    target.tvZhengu = null;
    target.tvAddStock = null;
    target.layoutRoot = null;
    target.layoutDivider = null;
  }
}
