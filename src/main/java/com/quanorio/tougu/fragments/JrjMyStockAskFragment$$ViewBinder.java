/*
 * Looks up the view with id listView in the fragment's layout and stores it in xlistView on bind.
 * Unbind sets the field back to null, which is why the fragment null-checks xlistView in late
 * callbacks.
 */
package com.quanorio.tougu.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class JrjMyStockAskFragment$$ViewBinder<T extends com.quanorio.tougu.fragments.JrjMyStockAskFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'xlistView'");
    target.xlistView = finder.castView(view, R.id.listView, "field 'xlistView'");
  }

  @Override
  public void unbind(T target) {
    target.xlistView = null;
  }
}
