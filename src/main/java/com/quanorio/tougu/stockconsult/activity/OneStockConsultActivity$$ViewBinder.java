/*
 * Connects the six annotated view fields of OneStockConsultActivity to views by resource ID and
 * releases them again. bind looks up each ID in the source, casts the view to the field's type and
 * assigns it, passing the field name for error messages. unbind nulls the same fields.
 */
package com.quanorio.tougu.stockconsult.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.views.xlistview.XListView;

public class OneStockConsultActivity$$ViewBinder<T extends OneStockConsultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the field if the layout lacks the ID, rather
    // than leaving the field null.
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = finder.castView(view, R.id.list, "field 'list'");
    view = finder.findRequiredView(source, R.id.empty_img, "field 'emptyImg'");
    target.emptyImg = finder.castView(view, R.id.empty_img, "field 'emptyImg'");
    view = finder.findRequiredView(source, R.id.empty_txt, "field 'emptyTxt'");
    target.emptyTxt = finder.castView(view, R.id.empty_txt, "field 'emptyTxt'");
    view = finder.findRequiredView(source, R.id.empty_btn_txt, "field 'emptyBtnTxt'");
    target.emptyBtnTxt = finder.castView(view, R.id.empty_btn_txt, "field 'emptyBtnTxt'");
    view = finder.findRequiredView(source, R.id.empty_ly, "field 'emptyLy'");
    target.emptyLy = finder.castView(view, R.id.empty_ly, "field 'emptyLy'");
    view = finder.findRequiredView(source, R.id.tv_go_to_ask, "field 'tvGoToAsk'");
    target.tvGoToAsk = finder.castView(view, R.id.tv_go_to_ask, "field 'tvGoToAsk'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the activity's references to its views after unbinding.
    target.list = null;
    target.emptyImg = null;
    target.emptyTxt = null;
    target.emptyBtnTxt = null;
    target.emptyLy = null;
    target.tvGoToAsk = null;
  }
}
