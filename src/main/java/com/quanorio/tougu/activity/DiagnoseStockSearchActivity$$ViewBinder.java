/*
 * Wires DiagnoseStockSearchActivity's four view fields for Butter Knife. bind finds each view by
 * resource id in the source through the finder, casts it to the field's declared type and assigns
 * it on the target, passing a field description so a failure can name the field. unbind clears the
 * same four fields, so it belongs after bind and leaves the target holding no views.
 */
package com.quanorio.tougu.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.views.xlistview.XListView;

public class DiagnoseStockSearchActivity$$ViewBinder<T extends DiagnoseStockSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.StockInput, "field 'StockInput'");
    target.StockInput = finder.castView(view, R.id.StockInput, "field 'StockInput'");
    view = finder.findRequiredView(source, R.id.MyinputText, "field 'MyinputText'");
    target.MyinputText = finder.castView(view, R.id.MyinputText, "field 'MyinputText'");
    view = finder.findRequiredView(source, R.id.clearEditTextTv, "field 'clearEditTextTv'");
    target.clearEditTextTv = finder.castView(view, R.id.clearEditTextTv, "field 'clearEditTextTv'");
    view = finder.findRequiredView(source, R.id.xlistview, "field 'xlistview'");
    target.xlistview = finder.castView(view, R.id.xlistview, "field 'xlistview'");
  }

  @Override public void unbind(T target) {
    target.StockInput = null;
    target.MyinputText = null;
    target.clearEditTextTv = null;
    target.xlistview = null;
  }
}
