/*
 * Binds the two text views of a MyMessageAdapter row holder. bind looks up each required view by
 * resource id in the source and casts it into the holder's field, so a layout missing either id
 * fails at bind time.
 */
package com.quanorio.tougu.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class MyMessageAdapter$MyMessageViewHolderItem$$ViewBinder<T extends MyMessageAdapter.MyMessageViewHolderItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
  }

  /**
   * Clears both fields so the holder stops referring to the row's views once they are released.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvTime = null;
  }
}
