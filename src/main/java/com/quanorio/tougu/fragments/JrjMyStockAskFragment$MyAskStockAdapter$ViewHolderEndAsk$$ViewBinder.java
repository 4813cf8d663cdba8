/*
 * Binds the two buttons of the ask-chance row and sends clicks on both to the holder's single
 * onClick, which tells them apart by view id. Each listener is a DebouncingOnClickListener, so a
 * rapid second tap is dropped instead of firing twice. Each field is assigned before its listener
 * is set. Unbind only clears the fields and leaves the listeners on the views.
 */
package com.quanorio.tougu.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quanorio.stock.level2.R;

public class JrjMyStockAskFragment$MyAskStockAdapter$ViewHolderEndAsk$$ViewBinder<T extends com.quanorio.tougu.fragments.JrjMyStockAskFragment.MyAskStockAdapter.ViewHolderEndAsk> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_do_ask, "field 'tvDoAsk' and method 'onClick'");
    target.tvDoAsk = finder.castView(view, R.id.tv_do_ask, "field 'tvDoAsk'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_my_all_ask, "field 'tv_all_ask_stock' and method 'onClick'");
    target.tv_all_ask_stock = finder.castView(view, R.id.tv_my_all_ask, "field 'tv_all_ask_stock'");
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
    target.tvDoAsk = null;
    target.tv_all_ask_stock = null;
  }
}
