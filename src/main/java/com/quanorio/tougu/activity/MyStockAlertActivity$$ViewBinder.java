/*
 * Connects MyStockAlertActivity's list field to the view with id listView in the source, failing
 * with a message that names the field if the view is missing, and clears the field on unbind.
 */
package com.quanorio.tougu.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class MyStockAlertActivity$$ViewBinder<T extends com.quanorio.tougu.activity.MyStockAlertActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mXListView'");
    target.mXListView = finder.castView(view, R.id.listView, "field 'mXListView'");
  }

  @Override public void unbind(T target) {
    target.mXListView = null;
  }
}
