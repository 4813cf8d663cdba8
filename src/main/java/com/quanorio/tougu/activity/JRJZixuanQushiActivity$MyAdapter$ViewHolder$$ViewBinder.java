/*
 * Wires one list row's views into its view holder. Each required view is found by id in the
 * source, cast to the holder field's type and assigned. The row root also gets a click listener
 * that forwards to the holder's onClick, which reads the row's item from the root's tag. unbind
 * nulls every field so the holder drops its references to the row views.
 */
package com.quanorio.tougu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quanorio.stock.level2.R;

public class JRJZixuanQushiActivity$MyAdapter$ViewHolder$$ViewBinder<T extends com.quanorio.tougu.activity.JRJZixuanQushiActivity.MyAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_typename, "field 'tvTypeName'");
    target.tvTypeName = (TextView) finder.castView(view, R.id.tv_typename, "field 'tvTypeName'");
    view = finder.findRequiredView(source, R.id.img_qushi, "field 'imgQushi'");
    target.imgQushi = (ImageView) finder.castView(view, R.id.img_qushi, "field 'imgQushi'");
    view = finder.findRequiredView(source, R.id.img_feature, "field 'imgFeature'");
    target.imgFeature = (ImageView) finder.castView(view, R.id.img_feature, "field 'imgFeature'");
    view = finder.findRequiredView(source, R.id.tv_stockname, "field 'tvStockname'");
    target.tvStockname = (TextView) finder.castView(view, R.id.tv_stockname, "field 'tvStockname'");
    // The tv_stock_code id feeds the field named tvTime, so changing either the layout id or the
    // field must keep this pairing intact.
    view = finder.findRequiredView(source, R.id.tv_stock_code, "field 'tvTime'");
    target.tvTime = (TextView) finder.castView(view, R.id.tv_stock_code, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tvDesc'");
    target.tvDesc = (TextView) finder.castView(view, R.id.tv_desc, "field 'tvDesc'");
    // The description string names both the field and the click method because this one view
    // serves both, and it appears in the error if the view is missing.
    view = finder.findRequiredView(source, R.id.layout_root, "field 'layoutRoot' and method 'onClick'");
    target.layoutRoot = (LinearLayout) finder.castView(view, R.id.layout_root, "field 'layoutRoot'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on a row calls
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvTypeName = null;
    target.imgQushi = null;
    target.imgFeature = null;
    target.tvStockname = null;
    target.tvTime = null;
    target.tvDesc = null;
    target.layoutRoot = null;
  }
}
