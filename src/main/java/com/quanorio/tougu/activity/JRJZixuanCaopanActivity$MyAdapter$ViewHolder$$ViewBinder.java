/*
 * Fills a list-row holder's five fields with views found in the row by id, each of them required.
 * A debounced click listener on the row's root layout forwards clicks to the holder's onClick.
 * unbind nulls the same five fields in the same order, leaving the listener on the view.
 */
package com.quanorio.tougu.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quanorio.stock.level2.R;

public class JRJZixuanCaopanActivity$MyAdapter$ViewHolder$$ViewBinder<T extends JRJZixuanCaopanActivity.MyAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_signal, "field 'imgSignal'");
    target.imgSignal = finder.castView(view, R.id.img_signal, "field 'imgSignal'");
    view = finder.findRequiredView(source, R.id.tv_message, "field 'tvMessage'");
    target.tvMessage = finder.castView(view, R.id.tv_message, "field 'tvMessage'");
    // tvTime is bound to R.id.tv_stock_code, the same id named by the holder's annotation, so the
    // update time is shown in that view.
    view = finder.findRequiredView(source, R.id.tv_stock_code, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_stock_code, "field 'tvTime'");
    // The same root view is stored in the field and given the click listener. The adapter's tag on
    // layoutRoot is therefore what onClick reads back from the clicked view.
    view = finder.findRequiredView(source, R.id.layout_root, "field 'layoutRoot' and method 'onClick'");
    target.layoutRoot = finder.castView(view, R.id.layout_root, "field 'layoutRoot'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_stockname, "field 'tvStockName'");
    target.tvStockName = finder.castView(view, R.id.tv_stockname, "field 'tvStockName'");
  }

  @Override public void unbind(T target) {
    target.imgSignal = null;
    target.tvMessage = null;
    target.tvTime = null;
    target.layoutRoot = null;
    target.tvStockName = null;
  }
}
