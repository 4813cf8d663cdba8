/*
 * Binds the fragment's list field to the view with id list, which must be present or binding
 * fails, and sets the field back to null on unbind.
 */
package com.quanorio.tougu.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class JrjHotAdjustmentFragment$$ViewBinder<T extends JrjHotAdjustmentFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = finder.castView(view, R.id.list, "field 'list'");
  }

  @Override
  public void unbind(T target) {
    target.list = null;
  }
}
