/*
 * Binds the four views of a RecordInfoAdapter row holder. bind finds each required view by
 * resource id, casts it into the holder field named in the message string, and fails if any id is
 * absent. unbind nulls all four fields.
 */
package com.quanorio.tougu.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.views.progressbar.ArrowProgressBar;

public class RecordInfoAdapter$MyMessageViewHolderItem$$ViewBinder<T extends RecordInfoAdapter.MyMessageViewHolderItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.warehouse_record_item_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.warehouse_record_item_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.warehouse_record_item_rate, "field 'tv_rate'");
    target.tv_rate = finder.castView(view, R.id.warehouse_record_item_rate, "field 'tv_rate'");
    // The holder declares this field as an ArrowProgressBar, so the view with this id must be one
    // for the cast to work.
    view = finder.findRequiredView(source, R.id.warehouse_record_item_process, "field 'pb_progress'");
    target.pb_progress = finder.castView(view, R.id.warehouse_record_item_process, "field 'pb_progress'");
    view = finder.findRequiredView(source, R.id.warehouse_record_item_days, "field 'tv_days'");
    target.tv_days = finder.castView(view, R.id.warehouse_record_item_days, "field 'tv_days'");
  }

  /**
   * Nulls all four fields so the holder no longer keeps the row's views.
   */
  @Override public void unbind(T target) {
    target.tv_name = null;
    target.tv_rate = null;
    target.pb_progress = null;
    target.tv_days = null;
  }
}
