/*
 * Binds the activity's list view and root layout by id and casts each to its field type.
 * findRequiredView fails if either view is missing. unbind clears both fields so the activity no
 * longer holds those views.
 */
package com.quanorio.tougu.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.views.xlistview.XListView;

public class JRJZixuanCaopanActivity$$ViewBinder<T extends JRJZixuanCaopanActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'xlistview'");
    target.xlistview = finder.castView(view, R.id.listView, "field 'xlistview'");
    view = finder.findRequiredView(source, R.id.layout_root, "field 'layoutRoot'");
    target.layoutRoot = finder.castView(view, R.id.layout_root, "field 'layoutRoot'");
  }

  @Override public void unbind(T target) {
    target.xlistview = null;
    target.layoutRoot = null;
  }
}
