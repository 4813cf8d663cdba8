/*
 * Connects MyMessageActivity's two view fields to the views with ids listView and vg_container
 * found in the given source, and clears both fields again on unbind.
 */
package com.quanorio.tougu.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class MyMessageActivity$$ViewBinder<T extends com.quanorio.tougu.activity.MyMessageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a missing id stops binding with an error naming the
   * field instead of leaving it null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mXListView'");
    target.mXListView = finder.castView(view, R.id.listView, "field 'mXListView'");
    view = finder.findRequiredView(source, R.id.vg_container, "field 'vgContainer'");
    target.vgContainer = finder.castView(view, R.id.vg_container, "field 'vgContainer'");
  }

  @Override public void unbind(T target) {
    target.mXListView = null;
    target.vgContainer = null;
  }
}
