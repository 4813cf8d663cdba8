/*
 * Assigns the empty-state row's ask button from its layout by id, failing with the field name if
 * it is missing or not a TextView, and clears it on unbind.
 */
package com.quanorio.tougu.stockconsult.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class MyAskStockAdapter$NoneQuestionViewHolder$$ViewBinder<T extends MyAskStockAdapter.NoneQuestionViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_do_ask, "field 'tvDoAsk'");
    target.tvDoAsk = finder.castView(view, R.id.tv_do_ask, "field 'tvDoAsk'");
  }

  @Override public void unbind(T target) {
    target.tvDoAsk = null;
  }
}
