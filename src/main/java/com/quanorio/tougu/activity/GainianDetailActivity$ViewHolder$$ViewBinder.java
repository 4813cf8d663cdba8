/*
 * Wires the seven view fields of a GainianDetailActivity.ViewHolder to the views of one list row
 * by resource id, and clears them again. bind requires each view to exist and casts it to its
 * field's type. The ViewHolder constructor relies on tvReason and tvReasonContent being set here,
 * because it attaches the click listener right after binding. unbind nulls the same seven fields.
 */
package com.quanorio.tougu.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class GainianDetailActivity$ViewHolder$$ViewBinder<T extends GainianDetailActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The source is the row view the holder passes to ButterKnife.bind, so each lookup searches only
   * that row and not the whole screen.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_stockname, "field 'tvStockname'");
    target.tvStockname = finder.castView(view, R.id.tv_stockname, "field 'tvStockname'");
    view = finder.findRequiredView(source, R.id.tv_stockcode, "field 'tvStockcode'");
    target.tvStockcode = finder.castView(view, R.id.tv_stockcode, "field 'tvStockcode'");
    view = finder.findRequiredView(source, R.id.tv_newprice, "field 'tvNewprice'");
    target.tvNewprice = finder.castView(view, R.id.tv_newprice, "field 'tvNewprice'");
    view = finder.findRequiredView(source, R.id.tv_zhangfu, "field 'tvZhangfu'");
    target.tvZhangfu = finder.castView(view, R.id.tv_zhangfu, "field 'tvZhangfu'");
    view = finder.findRequiredView(source, R.id.tv_reason, "field 'tvReason'");
    target.tvReason = finder.castView(view, R.id.tv_reason, "field 'tvReason'");
    view = finder.findRequiredView(source, R.id.tv_reason_content, "field 'tvReasonContent'");
    target.tvReasonContent = finder.castView(view, R.id.tv_reason_content, "field 'tvReasonContent'");
    view = finder.findRequiredView(source, R.id.click_view, "field 'clickView'");
    target.clickView = finder.castView(view, R.id.click_view, "field 'clickView'");
  }

  /**
   * Keeps the same field set as bind; a field added there needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.tvStockname = null;
    target.tvStockcode = null;
    target.tvNewprice = null;
    target.tvZhangfu = null;
    target.tvReason = null;
    target.tvReasonContent = null;
    target.clickView = null;
  }
}
