/*
 * Fills the five view fields of an answer row holder from its inflated layout, and clears them
 * again. bind looks up each view by id in source and casts it to the field's type. unbind sets
 * every field back to null.
 */
package com.quanorio.tougu.stockconsult.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class MyAskStockAdapter$MyAnswerViewHolder$$ViewBinder<T extends MyAskStockAdapter.MyAnswerViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the quoted field if the id is absent from source,
   * and castView does the same on a type mismatch, so the answer layout must contain all five ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_head_image, "field 'ivHeadImage'");
    target.ivHeadImage = finder.castView(view, R.id.item_head_image, "field 'ivHeadImage'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.item_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.item_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.item_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.item_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_name_tip, "field 'tvNameTip'");
    target.tvNameTip = finder.castView(view, R.id.tv_name_tip, "field 'tvNameTip'");
  }

  @Override public void unbind(T target) {
    target.ivHeadImage = null;
    target.tvContent = null;
    target.tvName = null;
    target.tvTime = null;
    target.tvNameTip = null;
  }
}
