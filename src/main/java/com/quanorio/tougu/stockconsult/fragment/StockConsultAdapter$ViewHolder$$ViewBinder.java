/*
 * Fills the six view fields of a stock list row holder from its layout, and releases them again.
 * bind finds each view by id in source and casts it to the field's declared type: five TextViews
 * and one LinearLayout. unbind sets each field back to null.
 */
package com.quanorio.tougu.stockconsult.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class StockConsultAdapter$ViewHolder$$ViewBinder<T extends StockConsultAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * If any of the six ids is missing from source or has an incompatible type, the Finder call
   * fails with a message naming the quoted field, so the row layout must contain them all.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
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
    view = finder.findRequiredView(source, R.id.item_whole, "field 'itemWhole'");
    target.itemWhole = finder.castView(view, R.id.item_whole, "field 'itemWhole'");
  }

  @Override public void unbind(T target) {
    target.itemStockname = null;
    target.itemStockcode = null;
    target.itemStockprice = null;
    target.itemZhanggdie = null;
    target.itemZixunnum = null;
    target.itemWhole = null;
  }
}
