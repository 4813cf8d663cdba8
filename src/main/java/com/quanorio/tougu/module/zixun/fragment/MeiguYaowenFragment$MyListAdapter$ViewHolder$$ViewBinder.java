/*
 * Connects a MeiguYaowenFragment row ViewHolder to the views of its row. bind finds each required
 * id in source, casts it into the matching field and forwards clicks on layoutItemclick to the
 * holder's onClick. unbind sets all fields back to null.
 */
package com.quanorio.tougu.module.zixun.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quanorio.stock.level2.R;

public class MeiguYaowenFragment$MyListAdapter$ViewHolder$$ViewBinder<T extends MeiguYaowenFragment.MyListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails the bind if any of these ids is missing, so the row layout must
    // provide all five.
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_stocks, "field 'tvStocks'");
    target.tvStocks = finder.castView(view, R.id.tv_stocks, "field 'tvStocks'");
    view = finder.findRequiredView(source, R.id.tv_timeinfo, "field 'tvTimeinfo'");
    target.tvTimeinfo = finder.castView(view, R.id.tv_timeinfo, "field 'tvTimeinfo'");
    // The lookup message names both the field and the click method because this view serves as
    // both.
    view = finder.findRequiredView(source, R.id.layout_itemclick, "field 'layoutItemclick' and method 'onClick'");
    target.layoutItemclick = finder.castView(view, R.id.layout_itemclick, "field 'layoutItemclick'");
    // The debouncing listener filters out quick repeat clicks before calling the holder's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_stocks, "field 'layoutStocks'");
    target.layoutStocks = finder.castView(view, R.id.layout_stocks, "field 'layoutStocks'");
  }

  @Override
  public void unbind(T target) {
    target.tvTitle = null;
    target.tvStocks = null;
    target.tvTimeinfo = null;
    target.layoutItemclick = null;
    target.layoutStocks = null;
  }
}
