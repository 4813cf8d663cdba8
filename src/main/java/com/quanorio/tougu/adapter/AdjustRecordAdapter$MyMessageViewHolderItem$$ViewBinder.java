/*
 * ButterKnife binder for the adjust-record row holder: bind looks up each of the row's seven text
 * views by resource id and stores it in the matching holder field, and unbind clears those fields
 * again.
 */
package com.quanorio.tougu.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class AdjustRecordAdapter$MyMessageViewHolderItem$$ViewBinder<T extends AdjustRecordAdapter.MyMessageViewHolderItem> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when the inflated row lacks an id, so
   * every id here must exist in the row layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.adjust_record_item_date, "field 'tv_date'");
    target.tv_date = finder.castView(view, R.id.adjust_record_item_date, "field 'tv_date'");
    view = finder.findRequiredView(source, R.id.adjust_record_item_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.adjust_record_item_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.tv_stockname, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_stockname, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
    target.tv_price = finder.castView(view, R.id.tv_price, "field 'tv_price'");
    view = finder.findRequiredView(source, R.id.tv_zhangdiefu, "field 'tv_gains'");
    target.tv_gains = finder.castView(view, R.id.tv_zhangdiefu, "field 'tv_gains'");
    view = finder.findRequiredView(source, R.id.tv_stockcode, "field 'tv_code'");
    target.tv_code = finder.castView(view, R.id.tv_stockcode, "field 'tv_code'");
    view = finder.findRequiredView(source, R.id.tv_opname, "field 'tv_state'");
    target.tv_state = finder.castView(view, R.id.tv_opname, "field 'tv_state'");
  }

  /**
   * Nulling the fields drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.tv_date = null;
    target.tv_time = null;
    target.tv_name = null;
    target.tv_price = null;
    target.tv_gains = null;
    target.tv_code = null;
    target.tv_state = null;
  }
}
