/*
 * Binds the eight views of one comparison list row to a ViewHolder. Each view is looked up by id
 * in the row view, cast to the field's type and assigned, and the quoted description is used in
 * the failure message if a required view is absent; unbind sets the same fields back to null.
 */
package com.quanorio.tougu.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class JrjFragmentStockCompare$StockCompareAdapter$ViewHolder$$ViewBinder<T extends JrjFragmentStockCompare.StockCompareAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * ButterKnife.bind in the ViewHolder constructor reaches this method. It must assign
   * scrollviewItem before the constructor registers that view with the header scroller, or that
   * call would hit null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_comp_name, "field 'tvCompName'");
    target.tvCompName = finder.castView(view, R.id.tv_comp_name, "field 'tvCompName'");
    view = finder.findRequiredView(source, R.id.tv_zhangdie_day, "field 'tvZhangdieDay'");
    target.tvZhangdieDay = finder.castView(view, R.id.tv_zhangdie_day, "field 'tvZhangdieDay'");
    view = finder.findRequiredView(source, R.id.tv_zhangdie_5_day, "field 'tvZhangdie5Day'");
    target.tvZhangdie5Day = finder.castView(view, R.id.tv_zhangdie_5_day, "field 'tvZhangdie5Day'");
    view = finder.findRequiredView(source, R.id.tv_shiying, "field 'tvShiying'");
    target.tvShiying = finder.castView(view, R.id.tv_shiying, "field 'tvShiying'");
    view = finder.findRequiredView(source, R.id.tv_yingye, "field 'tvYingye'");
    target.tvYingye = finder.castView(view, R.id.tv_yingye, "field 'tvYingye'");
    view = finder.findRequiredView(source, R.id.tv_jingli, "field 'tvJingli'");
    target.tvJingli = finder.castView(view, R.id.tv_jingli, "field 'tvJingli'");
    view = finder.findRequiredView(source, R.id.tv_jingzichan, "field 'tvJingzichan'");
    target.tvJingzichan = finder.castView(view, R.id.tv_jingzichan, "field 'tvJingzichan'");
    view = finder.findRequiredView(source, R.id.scrollview_item, "field 'scrollviewItem'");
    target.scrollviewItem = finder.castView(view, R.id.scrollview_item, "field 'scrollviewItem'");
  }

  /**
   * Each field is cleared so a released holder keeps no row views alive.
   */
  @Override public void unbind(T target) {
    target.tvCompName = null;
    target.tvZhangdieDay = null;
    target.tvZhangdie5Day = null;
    target.tvShiying = null;
    target.tvYingye = null;
    target.tvJingli = null;
    target.tvJingzichan = null;
    target.scrollviewItem = null;
  }
}
