/*
 * Binds the code and name TextViews of an IPO suggestion row holder using ButterKnife. bind looks
 * up both views by id in the row view and fails on a missing one. unbind sets both fields back to
 * null.
 */
package com.quanorio.tougu.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class ZhongQianCheckActivity$IpoStockListAdapter$ViewHolder$$ViewBinder<T extends ZhongQianCheckActivity.IpoStockListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView reports the field name when the id is absent from the inflated row layout.
    target.tvStockcode = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_stockcode, "field 'tvStockcode'"), R.id.tv_stockcode, "field 'tvStockcode'");
    target.tvStockname = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_stockname, "field 'tvStockname'"), R.id.tv_stockname, "field 'tvStockname'");
  }

  @Override
  public void unbind(T target) {
    target.tvStockcode = null;
    target.tvStockname = null;
  }
}
