/*
 * Binds the five views of AStockTopNewsFragment.MyListAdapter.ViewHolder from an inflated news
 * row. It also routes clicks on the clickable area to the holder's onClick. unbind clears the same
 * five fields. Each lookup is a required view, so a layout without one of these ids fails when
 * binding.
 */
package com.quanorio.tougu.module.zixun.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quanorio.stock.level2.R;

public class AStockTopNewsFragment$MyListAdapter$ViewHolder$$ViewBinder<T extends AStockTopNewsFragment.MyListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_line, "field 'topLine'");
    target.topLine = view;
    view = finder.findRequiredView(source, R.id.time_point, "field 'timePoint'");
    target.timePoint = view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.layout_itemclick, "field 'layoutItemclick' and method 'onClick'");
    target.layoutItemclick = finder.castView(view, R.id.layout_itemclick, "field 'layoutItemclick'");
    // DebouncingOnClickListener drops quick repeat clicks before calling the holder's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.topLine = null;
    target.timePoint = null;
    target.tvTime = null;
    target.tvTitle = null;
    target.layoutItemclick = null;
  }
}
