/*
 * ButterKnife binder for the activity: bind finds the required listView in the source and assigns
 * it to mXListView, and unbind sets the field back to null.
 */
package com.quanorio.tougu.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class MyStockNewsActivity$$ViewBinder<T extends com.quanorio.tougu.activity.MyStockNewsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView reports the named field when the id is absent, so a layout without listView
    // fails during bind.
    view = finder.findRequiredView(source, R.id.listView, "field 'mXListView'");
    target.mXListView = finder.castView(view, R.id.listView, "field 'mXListView'");
  }

  @Override public void unbind(T target) {
    target.mXListView = null;
  }
}
