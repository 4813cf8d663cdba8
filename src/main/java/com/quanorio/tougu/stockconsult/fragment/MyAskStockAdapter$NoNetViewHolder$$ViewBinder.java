/*
 * Assigns the no-network row's retry image from its layout by id, failing with the field name if
 * the view is absent, and nulls the field again on unbind.
 */
package com.quanorio.tougu.stockconsult.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class MyAskStockAdapter$NoNetViewHolder$$ViewBinder<T extends MyAskStockAdapter.NoNetViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_no_net, "field 'ivNoNet'");
    target.ivNoNet = finder.castView(view, R.id.iv_no_net, "field 'ivNoNet'");
  }

  @Override public void unbind(T target) {
    target.ivNoNet = null;
  }
}
