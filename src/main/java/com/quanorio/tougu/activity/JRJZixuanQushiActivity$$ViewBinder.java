/*
 * Binds the activity's list view and root layout from the source by resource id, casting each to
 * its field type, and nulls both fields on unbind so the activity stops holding those views.
 */
package com.quanorio.tougu.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.views.xlistview.XListView;

public class JRJZixuanQushiActivity$$ViewBinder<T extends com.quanorio.tougu.activity.JRJZixuanQushiActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is absent, so the inflated
    // layout must contain both ids before bind runs.
    view = finder.findRequiredView(source, R.id.listView, "field 'xlistview'");
    target.xlistview = (XListView) finder.castView(view, R.id.listView, "field 'xlistview'");
    view = finder.findRequiredView(source, R.id.layout_root, "field 'layoutRoot'");
    target.layoutRoot = (LinearLayout) finder.castView(view, R.id.layout_root, "field 'layoutRoot'");
  }

  @Override public void unbind(T target) {
    target.xlistview = null;
    target.layoutRoot = null;
  }
}
