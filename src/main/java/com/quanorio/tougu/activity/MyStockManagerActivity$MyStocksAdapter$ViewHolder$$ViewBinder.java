/*
 * Connects one row view of the stock-management list to a row holder. Eleven child views become
 * holder fields, and clicks on four of them (state, ringIV, move_upIV, layout_name) go to the
 * holder's onItemFuncClick. The holder then reads the row position from the clicked view's tag.
 */
package com.quanorio.tougu.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quanorio.stock.level2.R;

public class MyStockManagerActivity$MyStocksAdapter$ViewHolder$$ViewBinder<T extends MyStockManagerActivity.MyStocksAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The state icon is both a field, because its image is swapped per row, and a click source,
    // because tapping it toggles that row's selection.
    view = finder.findRequiredView(source, R.id.state, "field 'state' and method 'onItemFuncClick'");
    target.state = finder.castView(view, R.id.state, "field 'state'");
    // Each row's listeners share one handler, onItemFuncClick, which tells the source apart by
    // view id. A new clickable view must also be handled there.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onItemFuncClick(view);
      }
    });
    // Name and code text views are display-only. They get fields but no listener, so tapping them
    // does nothing unless a clickable parent handles it.
    view = finder.findRequiredView(source, R.id.item_text_name, "field 'itemTextName'");
    target.itemTextName = finder.castView(view, R.id.item_text_name, "field 'itemTextName'");
    view = finder.findRequiredView(source, R.id.item_text_code, "field 'itemTextCode'");
    target.itemTextCode = finder.castView(view, R.id.item_text_code, "field 'itemTextCode'");
    view = finder.findRequiredView(source, R.id.ringIV, "field 'ringIV' and method 'onItemFuncClick'");
    target.ringIV = finder.castView(view, R.id.ringIV, "field 'ringIV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onItemFuncClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.item_textplus, "field 'itemTextplus'");
    target.itemTextplus = finder.castView(view, R.id.item_textplus, "field 'itemTextplus'");
    // The move-up icon is bound as a field as well as a click source, so the adapter can tag it
    // with the row position on every bind.
    view = finder.findRequiredView(source, R.id.move_upIV, "field 'moveUpIV' and method 'onItemFuncClick'");
    target.moveUpIV = finder.castView(view, R.id.move_upIV, "field 'moveUpIV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onItemFuncClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.movingIV, "field 'movingIV'");
    target.movingIV = finder.castView(view, R.id.movingIV, "field 'movingIV'");
    view = finder.findRequiredView(source, R.id.deleteStockTv1, "field 'deleteStockTv1'");
    target.deleteStockTv1 = finder.castView(view, R.id.deleteStockTv1, "field 'deleteStockTv1'");
    view = finder.findRequiredView(source, R.id.item_content, "field 'itemContent'");
    target.itemContent = finder.castView(view, R.id.item_content, "field 'itemContent'");
    view = finder.findRequiredView(source, R.id.deleteStockTv, "field 'deleteStockTv'");
    target.deleteStockTv = finder.castView(view, R.id.deleteStockTv, "field 'deleteStockTv'");
    // layout_name is the whole name area, so a tap on the name also toggles selection, just like
    // the state icon.
    view = finder.findRequiredView(source, R.id.layout_name, "field 'layoutName' and method 'onItemFuncClick'");
    target.layoutName = finder.castView(view, R.id.layout_name, "field 'layoutName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onItemFuncClick(view);
      }
    });
  }

  /**
   * Unbinding nulls all eleven holder fields. A holder must not be used for drawing after this
   * call.
   */
  @Override public void unbind(T target) {
    target.state = null;
    target.itemTextName = null;
    target.itemTextCode = null;
    target.ringIV = null;
    target.itemTextplus = null;
    target.moveUpIV = null;
    target.movingIV = null;
    target.deleteStockTv1 = null;
    target.itemContent = null;
    target.deleteStockTv = null;
    target.layoutName = null;
  }
}
