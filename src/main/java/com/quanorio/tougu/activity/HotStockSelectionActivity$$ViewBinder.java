/*
 * Binds the views of HotStockSelectionActivity to its annotated fields. The three radio buttons
 * are each looked up, cast and given a click listener that forwards to target.onClick, and then
 * the radio group and pager are bound. findRequiredView throws when an id is missing from the
 * layout, and unbind clears all five fields.
 */
package com.quanorio.tougu.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quanorio.stock.level2.R;

public class HotStockSelectionActivity$$ViewBinder<T extends HotStockSelectionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_hot_search, "field 'itemHotSearch' and method 'onClick'");
    target.itemHotSearch = finder.castView(view, R.id.item_hot_search, "field 'itemHotSearch'");
    // DebouncingOnClickListener drops clicks that come in rapid succession, so a burst of taps
    // runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.item_added, "field 'itemAdded' and method 'onClick'");
    target.itemAdded = finder.castView(view, R.id.item_added, "field 'itemAdded'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.item_delete, "field 'itemDelete' and method 'onClick'");
    target.itemDelete = finder.castView(view, R.id.item_delete, "field 'itemDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.pagerIndicator = finder.castView((View) finder.findRequiredView(source, R.id.pager_indicator, "field 'pagerIndicator'"), R.id.pager_indicator, "field 'pagerIndicator'");
    target.viewpager = finder.castView((View) finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'"), R.id.viewpager, "field 'viewpager'");
  }

  @Override public void unbind(T target) {
    target.itemHotSearch = null;
    target.itemAdded = null;
    target.itemDelete = null;
    target.pagerIndicator = null;
    target.viewpager = null;
  }
}
