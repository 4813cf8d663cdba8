/*
 * Fills the six view fields of a question row holder from its layout, and clears them on unbind.
 * Each view is found by id in source, then cast to the field's type.
 */
package com.quanorio.tougu.stockconsult.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class MyAskStockAdapter$MyQuestionViewHolder$$ViewBinder<T extends MyAskStockAdapter.MyQuestionViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id or a wrong view type makes the matching Finder call fail with the quoted field
   * name. The question layout uses tv_name and tv_time, unlike the answer layout's item_name and
   * item_time.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head_image, "field 'ivHeadImage'");
    target.ivHeadImage = finder.castView(view, R.id.iv_head_image, "field 'ivHeadImage'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_ask_num, "field 'tvAskNum'");
    target.tvAskNum = finder.castView(view, R.id.tv_ask_num, "field 'tvAskNum'");
    view = finder.findRequiredView(source, R.id.tv_do_ask, "field 'tvDoAsk'");
    target.tvDoAsk = finder.castView(view, R.id.tv_do_ask, "field 'tvDoAsk'");
  }

  /**
   * Setting every field to null drops the holder's references to the row views.
   */
  @Override public void unbind(T target) {
    target.ivHeadImage = null;
    target.tvName = null;
    target.tvContent = null;
    target.tvTime = null;
    target.tvAskNum = null;
    target.tvDoAsk = null;
  }
}
