/*
 * Binds a list row's ViewHolder to its views. bind looks up five required views by id in source
 * and casts each into the matching holder field. The item layout also gets a click listener that
 * forwards to the holder's onClick. unbind clears the same five fields so the holder stops holding
 * row views.
 */
package com.quanorio.tougu.module.zixun.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quanorio.stock.level2.R;

public class ZhongGaiGuFragment$MyListAdapter$ViewHolder$$ViewBinder<T extends ZhongGaiGuFragment.MyListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the row layout; the quoted text names the
    // field in that failure.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_stocks, "field 'tvStocks'");
    target.tvStocks = finder.castView(view, R.id.tv_stocks, "field 'tvStocks'");
    view = finder.findRequiredView(source, R.id.tv_timeinfo, "field 'tvTimeinfo'");
    target.tvTimeinfo = finder.castView(view, R.id.tv_timeinfo, "field 'tvTimeinfo'");
    view = finder.findRequiredView(source, R.id.layout_itemclick, "field 'layoutItemclick' and method 'onClick'");
    target.layoutItemclick = finder.castView(view, R.id.layout_itemclick, "field 'layoutItemclick'");
    // The debouncing wrapper suppresses clicks that arrive in quick succession, so one tap yields
    // one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_stocks, "field 'layoutStocks'");
    target.layoutStocks = finder.castView(view, R.id.layout_stocks, "field 'layoutStocks'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvStocks = null;
    target.tvTimeinfo = null;
    target.layoutItemclick = null;
    target.layoutStocks = null;
  }
}
