/*
 * Binds a ZhenguConceptAdapter row holder's name text, rating group and figures text. bind finds
 * each required id and casts it into the field named in the message, and unbind clears all three.
 */
package com.quanorio.tougu.adapter;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class ZhenguConceptAdapter$MyMessageViewHolderItem$$ViewBinder<T extends ZhenguConceptAdapter.MyMessageViewHolderItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.concept_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.concept_name, "field 'tvName'");
    // Despite its name, tvState is a RadioGroup in the holder, so the view at this id must be a
    // RadioGroup for the cast to work.
    view = finder.findRequiredView(source, R.id.zhengu_concept_follow, "field 'tvState'");
    target.tvState = finder.castView(view, R.id.zhengu_concept_follow, "field 'tvState'");
    view = finder.findRequiredView(source, R.id.concept_position, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.concept_position, "field 'tvDate'");
  }

  /**
   * Nulls all three fields so the holder drops its row's views.
   */
  @Override public void unbind(T target) {
    target.tvName = null;
    target.tvState = null;
    target.tvDate = null;
  }
}
