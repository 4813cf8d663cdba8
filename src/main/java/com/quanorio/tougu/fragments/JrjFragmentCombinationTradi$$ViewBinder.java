/*
 * Connects the fragment's list, list root and tip text to the views with those ids, all required,
 * so a missing id fails through the finder at bind time. Unbind clears all three fields, so the
 * fragment keeps no views after its view is destroyed.
 */
package com.quanorio.tougu.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.views.xlistview.XListView;

public class JrjFragmentCombinationTradi$$ViewBinder<T extends JrjFragmentCombinationTradi> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'xlistView'");
    target.xlistView = finder.castView(view, R.id.list, "field 'xlistView'");
    view = finder.findRequiredView(source, R.id.list_root, "field 'listRoot'");
    target.listRoot = finder.castView(view, R.id.list_root, "field 'listRoot'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView; after it, the three fields
   * are null until the next bind.
   */
  @Override public void unbind(T target) {
    target.xlistView = null;
    target.listRoot = null;
    target.tvTip = null;
  }
}
