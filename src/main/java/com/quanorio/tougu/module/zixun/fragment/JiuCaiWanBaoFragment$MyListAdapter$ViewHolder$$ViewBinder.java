/*
 * Binds the row views of KunPeng's sibling column, JiuCaiWanBaoFragment, to its ViewHolder from an
 * inflated item layout, and sends taps on the clickable row area to the holder's onClick. bind
 * runs when the holder's constructor calls ButterKnife.bind. Every view is looked up as required,
 * so a layout missing any of the five ids fails at bind time rather than later. unbind clears the
 * same five fields.
 */
package com.quanorio.tougu.module.zixun.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quanorio.stock.level2.R;

public class JiuCaiWanBaoFragment$MyListAdapter$ViewHolder$$ViewBinder<T extends JiuCaiWanBaoFragment.MyListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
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
    // The listener is set on the looked-up view itself and is debouncing, so rapid repeat taps are
    // dropped; onClick then reads the news item from this view's tag.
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
