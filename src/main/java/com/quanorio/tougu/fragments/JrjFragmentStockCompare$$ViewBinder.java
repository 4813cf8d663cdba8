/*
 * Wires the comparison fragment to its layout. bind looks up each required view by id in the
 * source through the ButterKnife Finder, casts it to the field's type and stores it on the target;
 * unbind clears those fields again. The two radio buttons also get a click listener that forwards
 * to the target's onJumpClick.
 */
package com.quanorio.tougu.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quanorio.stock.level2.R;

public class JrjFragmentStockCompare$$ViewBinder<T extends JrjFragmentStockCompare> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radiobutton_left, "field 'radiobuttonLeft' and method 'onJumpClick'");
    target.radiobuttonLeft = finder.castView(view, R.id.radiobutton_left, "field 'radiobuttonLeft'");
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a double
    // tap calls onJumpClick once. Both buttons share that handler, which tells them apart by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onJumpClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.radiobutton_right, "field 'radiobuttonRight' and method 'onJumpClick'");
    target.radiobuttonRight = finder.castView(view, R.id.radiobutton_right, "field 'radiobuttonRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onJumpClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.radiogroup, "field 'radiogroup'");
    target.radiogroup = finder.castView(view, R.id.radiogroup, "field 'radiogroup'");
    view = finder.findRequiredView(source, R.id.linechart, "field 'linechart'");
    target.linechart = finder.castView(view, R.id.linechart, "field 'linechart'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.scrollview_title, "field 'scrollviewTitle'");
    target.scrollviewTitle = finder.castView(view, R.id.scrollview_title, "field 'scrollviewTitle'");
    view = finder.findRequiredView(source, R.id.layout_legend_container, "field 'layoutLegendContainer'");
    target.layoutLegendContainer = finder.castView(view, R.id.layout_legend_container, "field 'layoutLegendContainer'");
  }

  /**
   * Nulls every bound field so the fragment keeps no references to a destroyed view hierarchy. The
   * target must be bound again before these fields are used.
   */
  @Override public void unbind(T target) {
    target.radiobuttonLeft = null;
    target.radiobuttonRight = null;
    target.radiogroup = null;
    target.linechart = null;
    target.listview = null;
    target.scrollviewTitle = null;
    target.layoutLegendContainer = null;
  }
}
