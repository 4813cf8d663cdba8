/*
 * Fills the four views of a stock alert row holder (name, content, date and a more icon) by id
 * from the row view, and nulls them on unbind so the holder stops referencing the row.
 */
package com.quanorio.tougu.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class MyStockAlertActivity$MyStockAlertAdapter$ViewHolder$$ViewBinder<T extends com.quanorio.tougu.activity.MyStockAlertActivity.MyStockAlertAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the field name in its message if the row layout lacks
   * that id, so the row layout and the holder must keep the same four ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_stockname, "field 'tvStockname'");
    target.tvStockname = finder.castView(view, R.id.tv_stockname, "field 'tvStockname'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.iv_more, "field 'ivMore'");
    target.ivMore = finder.castView(view, R.id.iv_more, "field 'ivMore'");
  }

  @Override public void unbind(T target) {
    target.tvStockname = null;
    target.tvContent = null;
    target.tvDate = null;
    target.ivMore = null;
  }
}
