/*
 * Wires the calendar row holder's view fields to the views inside a row by resource id, and clears
 * them again. bind looks up each id under source with findRequiredView, whose last argument names
 * the field in the error ButterKnife raises when the view is missing, and castView then converts
 * the view to the field's declared type. unbind sets every field back to null so the holder stops
 * referring to the row's views.
 */
package com.quanorio.tougu.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class InvestCalendarAdapter$MyMessageViewHolderItem$$ViewBinder<T extends InvestCalendarAdapter.MyMessageViewHolderItem> implements ButterKnife.ViewBinder<T> {
  /**
   * Fields are bound in this fixed order, so when a lookup fails, binding stops there and the
   * fields after it stay unset.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_list_calendar_divider, "field 'viewDivider'");
    // viewDivider is declared as a plain View, so it is assigned without castView.
    target.viewDivider = view;
    view = finder.findRequiredView(source, R.id.tv_today, "field 'tvToday'");
    target.tvToday = finder.castView(view, R.id.tv_today, "field 'tvToday'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.rating_level, "field 'rbLevel'");
    target.rbLevel = finder.castView(view, R.id.rating_level, "field 'rbLevel'");
    view = finder.findRequiredView(source, R.id.tv1_concept_title, "field 'tvConceptTitle1'");
    target.tvConceptTitle1 = finder.castView(view, R.id.tv1_concept_title, "field 'tvConceptTitle1'");
    view = finder.findRequiredView(source, R.id.tv1_concept_rate, "field 'tvConceptRate1'");
    target.tvConceptRate1 = finder.castView(view, R.id.tv1_concept_rate, "field 'tvConceptRate1'");
    view = finder.findRequiredView(source, R.id.tv2_concept_title, "field 'tvConceptTitle2'");
    target.tvConceptTitle2 = finder.castView(view, R.id.tv2_concept_title, "field 'tvConceptTitle2'");
    view = finder.findRequiredView(source, R.id.tv2_concept_rate, "field 'tvConceptRate2'");
    target.tvConceptRate2 = finder.castView(view, R.id.tv2_concept_rate, "field 'tvConceptRate2'");
    view = finder.findRequiredView(source, R.id.tv3_concept_title, "field 'tvConceptTitle3'");
    target.tvConceptTitle3 = finder.castView(view, R.id.tv3_concept_title, "field 'tvConceptTitle3'");
    view = finder.findRequiredView(source, R.id.tv3_concept_rate, "field 'tvConceptRate3'");
    target.tvConceptRate3 = finder.castView(view, R.id.tv3_concept_rate, "field 'tvConceptRate3'");
    // The three card fields are LinearLayouts in the holder, so a view of another type under these
    // ids makes castView fail instead of assigning it.
    view = finder.findRequiredView(source, R.id.card_view1, "field 'cardView1'");
    target.cardView1 = finder.castView(view, R.id.card_view1, "field 'cardView1'");
    view = finder.findRequiredView(source, R.id.card_view2, "field 'cardView2'");
    target.cardView2 = finder.castView(view, R.id.card_view2, "field 'cardView2'");
    view = finder.findRequiredView(source, R.id.card_view3, "field 'cardView3'");
    target.cardView3 = finder.castView(view, R.id.card_view3, "field 'cardView3'");
  }

  /**
   * Clears each field bound above, one for one, so a holder kept after its row is gone no longer
   * refers to those views.
   */
  @Override
  public void unbind(T target) {
    target.viewDivider = null;
    target.tvToday = null;
    target.tvDate = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.rbLevel = null;
    target.tvConceptTitle1 = null;
    target.tvConceptRate1 = null;
    target.tvConceptTitle2 = null;
    target.tvConceptRate2 = null;
    target.tvConceptTitle3 = null;
    target.tvConceptRate3 = null;
    target.cardView1 = null;
    target.cardView2 = null;
    target.cardView3 = null;
  }
}
