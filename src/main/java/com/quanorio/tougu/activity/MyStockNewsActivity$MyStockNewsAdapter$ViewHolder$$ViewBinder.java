/*
 * Binds the five views of one news row to the holder's fields when a holder is built, and nulls
 * all five on unbind. Every lookup is required, so a row layout lacking any of these ids fails at
 * bind time instead of leaving a null field.
 */
package com.quanorio.tougu.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class MyStockNewsActivity$MyStockNewsAdapter$ViewHolder$$ViewBinder<T extends com.quanorio.tougu.activity.MyStockNewsActivity.MyStockNewsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_stocks, "field 'tvStocks'");
    target.tvStocks = finder.castView(view, R.id.tv_stocks, "field 'tvStocks'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.iv_more, "field 'ivMore'");
    target.ivMore = finder.castView(view, R.id.iv_more, "field 'ivMore'");
    // The row container with id ll_news_item goes into the field llMore, which the adapter uses to
    // carry the row's news item as a tag.
    view = finder.findRequiredView(source, R.id.ll_news_item, "field 'llMore'");
    target.llMore = finder.castView(view, R.id.ll_news_item, "field 'llMore'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvStocks = null;
    target.tvDate = null;
    target.ivMore = null;
    target.llMore = null;
  }
}
