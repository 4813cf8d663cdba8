/*
 * Binds the six views of one stock row to a ViewHolderStock. Five are text views that getView
 * fills with name, code, price, change ratio and consult count; the sixth is the enclosing layout
 * that takes clicks. findRequiredView and castView fail with the quoted field description if the
 * row layout lacks an id or holds another view type.
 */
package com.quanorio.tougu.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quanorio.stock.level2.R;

public class JrjMyStockAskFragment$MyAskStockAdapter$ViewHolderStock$$ViewBinder<T extends com.quanorio.tougu.fragments.JrjMyStockAskFragment.MyAskStockAdapter.ViewHolderStock> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_stockname, "field 'itemStockname'");
    target.itemStockname = finder.castView(view, R.id.item_stockname, "field 'itemStockname'");
    view = finder.findRequiredView(source, R.id.item_stockcode, "field 'itemStockcode'");
    target.itemStockcode = finder.castView(view, R.id.item_stockcode, "field 'itemStockcode'");
    view = finder.findRequiredView(source, R.id.item_stockprice, "field 'itemStockprice'");
    target.itemStockprice = finder.castView(view, R.id.item_stockprice, "field 'itemStockprice'");
    view = finder.findRequiredView(source, R.id.item_zhanggdie, "field 'itemZhanggdie'");
    target.itemZhanggdie = finder.castView(view, R.id.item_zhanggdie, "field 'itemZhanggdie'");
    view = finder.findRequiredView(source, R.id.item_zixunnum, "field 'itemZixunnum'");
    target.itemZixunnum = finder.castView(view, R.id.item_zixunnum, "field 'itemZixunnum'");
    // The whole row is the click target. getView tags it with the row's StockQuoteItem, and the
    // debounced listener hands the view to onClick, which reads that tag to open the stock's
    // consult page.
    view = finder.findRequiredView(source, R.id.item_whole, "field 'itemWhole' and method 'onClick'");
    target.itemWhole = finder.castView(view, R.id.item_whole, "field 'itemWhole'");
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
    target.itemStockname = null;
    target.itemStockcode = null;
    target.itemStockprice = null;
    target.itemZhanggdie = null;
    target.itemZixunnum = null;
    target.itemWhole = null;
  }
}
