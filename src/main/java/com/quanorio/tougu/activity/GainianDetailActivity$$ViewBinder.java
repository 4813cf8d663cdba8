/*
 * Wires the seven view fields of GainianDetailActivity to views in its layout by resource id, and
 * clears them again. bind looks up each view as required, so a missing id fails at bind time
 * instead of leaving a null field, and casts it to the field's declared type. unbind sets every
 * bound field back to null, so the activity stops holding those views.
 */
package com.quanorio.tougu.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.views.xlistview.XListView;

public class GainianDetailActivity$$ViewBinder<T extends GainianDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted string names the field in the error the finder raises when a view is missing or has
   * the wrong type; each lookup is independent, so their order doesn't matter.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_pjzdf, "field 'tvPjzdf'");
    target.tvPjzdf = finder.castView(view, R.id.tv_pjzdf, "field 'tvPjzdf'");
    view = finder.findRequiredView(source, R.id.tv_wrzdf, "field 'tvWrzdf'");
    target.tvWrzdf = finder.castView(view, R.id.tv_wrzdf, "field 'tvWrzdf'");
    view = finder.findRequiredView(source, R.id.tv_zdjs, "field 'tvZdjs'");
    target.tvZdjs = finder.castView(view, R.id.tv_zdjs, "field 'tvZdjs'");
    view = finder.findRequiredView(source, R.id.tv_zlzj, "field 'tvZlzj'");
    target.tvZlzj = finder.castView(view, R.id.tv_zlzj, "field 'tvZlzj'");
    view = finder.findRequiredView(source, R.id.tv_order_zdf, "field 'tvOrderZdf'");
    target.tvOrderZdf = finder.castView(view, R.id.tv_order_zdf, "field 'tvOrderZdf'");
    view = finder.findRequiredView(source, R.id.layout_order, "field 'layoutOrder'");
    target.layoutOrder = finder.castView(view, R.id.layout_order, "field 'layoutOrder'");
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = finder.castView(view, R.id.list, "field 'list'");
  }

  /**
   * Must mirror bind: every field bound above is nulled here, so a field added to one needs a
   * matching line in the other.
   */
  @Override public void unbind(T target) {
    target.tvPjzdf = null;
    target.tvWrzdf = null;
    target.tvZdjs = null;
    target.tvZlzj = null;
    target.tvOrderZdf = null;
    target.layoutOrder = null;
    target.list = null;
  }
}
