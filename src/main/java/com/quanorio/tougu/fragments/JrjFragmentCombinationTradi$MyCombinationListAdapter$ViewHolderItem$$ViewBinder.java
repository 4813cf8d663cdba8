/*
 * Fills a combination row holder with its name, profit ratio, net value and action-button views,
 * all four required at bind time. Only the action button gets a click route, a debouncing listener
 * that calls the holder's onClick. Taps elsewhere on the row reach the item listeners the fragment
 * sets on the list. Unbind clears the four fields but leaves the listener on the button.
 */
package com.quanorio.tougu.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quanorio.stock.level2.R;

public class JrjFragmentCombinationTradi$MyCombinationListAdapter$ViewHolderItem$$ViewBinder<T extends JrjFragmentCombinationTradi.MyCombinationListAdapter.ViewHolderItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_groupname, "field 'tvGroupname'");
    target.tvGroupname = finder.castView(view, R.id.tv_groupname, "field 'tvGroupname'");
    view = finder.findRequiredView(source, R.id.tv_profit_ratio, "field 'tvProfitRatio'");
    target.tvProfitRatio = finder.castView(view, R.id.tv_profit_ratio, "field 'tvProfitRatio'");
    view = finder.findRequiredView(source, R.id.tv_netvalue, "field 'tvNetvalue'");
    target.tvNetvalue = finder.castView(view, R.id.tv_netvalue, "field 'tvNetvalue'");
    view = finder.findRequiredView(source, R.id.tv_totop, "field 'tvTotop' and method 'onClick'");
    target.tvTotop = finder.castView(view, R.id.tv_totop, "field 'tvTotop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvGroupname = null;
    target.tvProfitRatio = null;
    target.tvNetvalue = null;
    target.tvTotop = null;
  }
}
