/*
 * Connects the stock-management screen's layout to the activity's fields and sends clicks on four
 * views to the activity's onWidgetClick. bind fills six fields from the inflated views, and unbind
 * clears the same six.
 */
package com.quanorio.tougu.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quanorio.stock.level2.R;

public class MyStockManagerActivity$$ViewBinder<T extends MyStockManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout lacks this id, so a renamed
    // id breaks binding here rather than causing a later null dereference.
    view = finder.findRequiredView(source, R.id.stocklist, "field 'stocklist'");
    target.stocklist = finder.castView(view, R.id.stocklist, "field 'stocklist'");
    view = finder.findRequiredView(source, R.id.selall, "field 'selall' and method 'onWidgetClick'");
    target.selall = finder.castView(view, R.id.selall, "field 'selall'");
    // The debouncing listener suppresses rapid repeated clicks, so one tap on selall reaches
    // onWidgetClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onWidgetClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.selalltext, "field 'selalltext' and method 'onWidgetClick'");
    target.selalltext = finder.castView(view, R.id.selalltext, "field 'selalltext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onWidgetClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.deltext, "field 'deltext'");
    target.deltext = finder.castView(view, R.id.deltext, "field 'deltext'");
    view = finder.findRequiredView(source, R.id.deleteblock, "field 'deleteblock' and method 'onWidgetClick'");
    target.deleteblock = finder.castView(view, R.id.deleteblock, "field 'deleteblock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onWidgetClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.delimg, "field 'delimg'");
    target.delimg = finder.castView(view, R.id.delimg, "field 'delimg'");
    // title_left1 gets a click handler but no field, so the activity can only react to it by id
    // inside onWidgetClick.
    view = finder.findRequiredView(source, R.id.title_left1, "method 'onWidgetClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onWidgetClick(view);
      }
    });
  }

  /**
   * Only the fields are cleared. The click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.stocklist = null;
    target.selall = null;
    target.selalltext = null;
    target.deltext = null;
    target.deleteblock = null;
    target.delimg = null;
  }
}
