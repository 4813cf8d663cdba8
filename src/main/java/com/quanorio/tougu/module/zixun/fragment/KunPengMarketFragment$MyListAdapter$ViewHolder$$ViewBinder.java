/*
 * Binds the row views of KunPengMarketFragment's ViewHolder from an inflated item layout and
 * routes taps on the clickable row area to the holder's onClick. bind is reached through
 * ButterKnife.bind in the holder's constructor. Each of the five views is required, so a layout
 * lacking one of the ids fails as soon as a row is bound. unbind sets the same fields back to
 * null.
 */
package com.quanorio.tougu.module.zixun.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quanorio.stock.level2.R;

public class KunPengMarketFragment$MyListAdapter$ViewHolder$$ViewBinder<T extends KunPengMarketFragment.MyListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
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
    // The debouncing listener sits on the clickable layout found just above, so quick repeat taps
    // are dropped before onClick reads the item from the view's tag.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.topLine = null;
    target.timePoint = null;
    target.tvTime = null;
    target.tvTitle = null;
    target.layoutItemclick = null;
  }
}
