/*
 * Attaches the add-combination row's layout to its holder and sends taps on it to the holder's
 * onClick through a debouncing listener, which ignores a quick repeat so one tap shows the dialog
 * once. Unbind clears only the field; the listener stays on the view.
 */
package com.quanorio.tougu.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quanorio.stock.level2.R;

public class JrjFragmentCombinationTradi$MyCombinationListAdapter$ViewHolderAdd$$ViewBinder<T extends JrjFragmentCombinationTradi.MyCombinationListAdapter.ViewHolderAdd> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_add_comb, "field 'layoutAddComb' and method 'onClick'");
    target.layoutAddComb = finder.castView(view, R.id.layout_add_comb, "field 'layoutAddComb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.layoutAddComb = null;
  }
}
