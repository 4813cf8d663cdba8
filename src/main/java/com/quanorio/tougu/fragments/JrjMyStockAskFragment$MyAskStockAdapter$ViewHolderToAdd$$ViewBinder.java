/*
 * Binds the plus icon and the text of the add-stock row, which the adapter shows when there are no
 * stocks, and hooks both to the holder's onClick through debounced listeners. Both clicks lead to
 * the same action, opening stock search to add a stock, so the holder's onClick does not check
 * which view was tapped. If either id is missing, binding fails with the quoted field description.
 */
package com.quanorio.tougu.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quanorio.stock.level2.R;

public class JrjMyStockAskFragment$MyAskStockAdapter$ViewHolderToAdd$$ViewBinder<T extends com.quanorio.tougu.fragments.JrjMyStockAskFragment.MyAskStockAdapter.ViewHolderToAdd> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onClick'");
    target.ivAdd = finder.castView(view, R.id.iv_add, "field 'ivAdd'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.empty_tv_add, "field 'emptyTvAdd' and method 'onClick'");
    target.emptyTvAdd = finder.castView(view, R.id.empty_tv_add, "field 'emptyTvAdd'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.ivAdd = null;
    target.emptyTvAdd = null;
  }
}
