/*
 * Wires the views of a JrjMyStockFragment layout into the fragment's fields and sends five of them
 * to the fragment's click handlers. bind looks up each view by resource id with findRequiredView,
 * which throws if the layout lacks it. It casts the view to the field's declared type with
 * castView. It then attaches a DebouncingOnClickListener that forwards taps to onGroupvisChanged,
 * onMenu or onLoginButton. unbind nulls the same twelve fields that bind set, so it only makes
 * sense after bind has run on that target.
 */
package com.quanorio.tougu.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quanorio.stock.level2.R;

public class JrjMyStockFragment$$ViewBinder<T extends com.quanorio.tougu.fragments.JrjMyStockFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because each view is needed only until its field and
    // listener are set.
    View view;
    view = finder.findRequiredView(source, R.id.total_profit, "field 'totalProfit'");
    target.totalProfit = finder.castView(view, R.id.total_profit, "field 'totalProfit'");
    view = finder.findRequiredView(source, R.id.net_value, "field 'netValue'");
    target.netValue = finder.castView(view, R.id.net_value, "field 'netValue'");
    // The description names both the field and the method, so the error raised when the id is
    // missing reports both uses of the view.
    view = finder.findRequiredView(source, R.id.radiogroup_yes, "field 'radiogroupYes' and method 'onGroupvisChanged'");
    target.radiogroupYes = finder.castView(view, R.id.radiogroup_yes, "field 'radiogroupYes'");
    // DebouncingOnClickListener drops a second tap that arrives before the first has been handled,
    // so one double tap cannot send two group updates.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.onGroupvisChanged(
            v
          );
        }
      });
    // Both radio buttons call the same onGroupvisChanged, which tells them apart by v.getId().
    view = finder.findRequiredView(source, R.id.radiogroup_no, "field 'radiogroupNo' and method 'onGroupvisChanged'");
    target.radiogroupNo = finder.castView(view, R.id.radiogroup_no, "field 'radiogroupNo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.onGroupvisChanged(
            v
          );
        }
      });
    view = finder.findRequiredView(source, R.id.radiogroup, "field 'radiogroup'");
    target.radiogroup = finder.castView(view, R.id.radiogroup, "field 'radiogroup'");
    view = finder.findRequiredView(source, R.id.xlistview, "field 'xlistview'");
    target.xlistview = finder.castView(view, R.id.xlistview, "field 'xlistview'");
    // Only ivMenu leads to onMenu, which opens or closes the overlay menu.
    view = finder.findRequiredView(source, R.id.iv_menu, "field 'ivMenu' and method 'onMenu'");
    target.ivMenu = finder.castView(view, R.id.iv_menu, "field 'ivMenu'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.onMenu(
            v
          );
        }
      });
    view = finder.findRequiredView(source, R.id.layout_root, "field 'layoutRoot'");
    target.layoutRoot = finder.castView(view, R.id.layout_root, "field 'layoutRoot'");
    view = finder.findRequiredView(source, R.id.layout_head1, "field 'layoutHead1'");
    target.layoutHead1 = finder.castView(view, R.id.layout_head1, "field 'layoutHead1'");
    // The sync bar and the empty-list layout share onLoginButton, which switches on the view id to
    // pick the login or the search screen.
    view = finder.findRequiredView(source, R.id.mystock_sysn_bottom, "field 'mystockSysnBottom' and method 'onLoginButton'");
    target.mystockSysnBottom = finder.castView(view, R.id.mystock_sysn_bottom, "field 'mystockSysnBottom'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.onLoginButton(
            v
          );
        }
      });
    view = finder.findRequiredView(source, R.id.layout_no_stocks, "field 'layoutNoStocks' and method 'onLoginButton'");
    target.layoutNoStocks = finder.castView(view, R.id.layout_no_stocks, "field 'layoutNoStocks'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.onLoginButton(
            v
          );
        }
      });
    view = finder.findRequiredView(source, R.id.layout_title_more, "field 'layoutTitleMore'");
    target.layoutTitleMore = finder.castView(view, R.id.layout_title_more, "field 'layoutTitleMore'");
  }

  /**
   * Only the field references are cleared here; the listeners stay attached to the views, which
   * are dropped together with the view hierarchy.
   */
  @Override
  public void unbind(T target) {
    target.totalProfit = null;
    target.netValue = null;
    target.radiogroupYes = null;
    target.radiogroupNo = null;
    target.radiogroup = null;
    target.xlistview = null;
    target.ivMenu = null;
    target.layoutRoot = null;
    target.layoutHead1 = null;
    target.mystockSysnBottom = null;
    target.layoutNoStocks = null;
    target.layoutTitleMore = null;
  }
}
