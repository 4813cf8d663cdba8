/*
 * Takes the five view references of a list-row ViewHolder from a row view by resource id, and
 * routes taps on the clickable row layout to the holder's onClick. unbind sets those references
 * back to null so the holder drops the views.
 */
package com.quanorio.tougu.module.zixun.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quanorio.stock.level2.R;

public class ShiChangFenXiFragment$MyListAdapter$ViewHolder$$ViewBinder<T extends ShiChangFenXiFragment.MyListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws rather than returning null for an id missing from the layout, so
    // each bound field must exist there; the string names the field in that error.
    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = (View) finder.findRequiredView(source, R.id.tv_stocks, "field 'tvStocks'");
    target.tvStocks = finder.castView(view, R.id.tv_stocks, "field 'tvStocks'");
    view = (View) finder.findRequiredView(source, R.id.tv_timeinfo, "field 'tvTimeinfo'");
    target.tvTimeinfo = finder.castView(view, R.id.tv_timeinfo, "field 'tvTimeinfo'");
    view = (View) finder.findRequiredView(source, R.id.layout_itemclick, "field 'layoutItemclick' and method 'onClick'");
    target.layoutItemclick = finder.castView(view, R.id.layout_itemclick, "field 'layoutItemclick'");
    // The debouncing listener ignores a tap that closely follows a handled one, so a fast double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.layout_stocks, "field 'layoutStocks'");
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
