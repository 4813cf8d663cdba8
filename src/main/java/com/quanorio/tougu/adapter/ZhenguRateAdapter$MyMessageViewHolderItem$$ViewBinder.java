/*
 * Binds the name, rating and date text views of a ZhenguRateAdapter row holder by resource id. A
 * missing id fails at bind time, and unbind nulls the three fields.
 */
package com.quanorio.tougu.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class ZhenguRateAdapter$MyMessageViewHolderItem$$ViewBinder<T extends ZhenguRateAdapter.MyMessageViewHolderItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mechanism_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.mechanism_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.mechanism_state, "field 'tvState'");
    target.tvState = finder.castView(view, R.id.mechanism_state, "field 'tvState'");
    view = finder.findRequiredView(source, R.id.rate_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.rate_date, "field 'tvDate'");
  }

  /**
   * Clears every field set by bind so the holder keeps no row views.
   */
  @Override public void unbind(T target) {
    target.tvName = null;
    target.tvState = null;
    target.tvDate = null;
  }
}
