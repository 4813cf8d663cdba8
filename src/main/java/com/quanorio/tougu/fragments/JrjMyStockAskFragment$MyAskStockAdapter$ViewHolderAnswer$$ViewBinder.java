/*
 * Attaches the five views of an answer row to a ViewHolderAnswer. For each field, findRequiredView
 * locates the view by id within the row and castView converts it to the field's declared type.
 * Both fail with the quoted field description when the layout lacks the id or holds a different
 * view type. The adapter's getView triggers this through ButterKnife.bind when it first inflates
 * an answer row.
 */
package com.quanorio.tougu.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class JrjMyStockAskFragment$MyAskStockAdapter$ViewHolderAnswer$$ViewBinder<T extends com.quanorio.tougu.fragments.JrjMyStockAskFragment.MyAskStockAdapter.ViewHolderAnswer> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_head_image, "field 'itemHeadImage'");
    target.itemHeadImage = finder.castView(view, R.id.item_head_image, "field 'itemHeadImage'");
    view = finder.findRequiredView(source, R.id.tv_name_tip, "field 'tvNameTip'");
    target.tvNameTip = finder.castView(view, R.id.tv_name_tip, "field 'tvNameTip'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.item_name, "field 'itemName'");
    target.itemName = finder.castView(view, R.id.item_name, "field 'itemName'");
    view = finder.findRequiredView(source, R.id.item_time, "field 'itemTime'");
    target.itemTime = finder.castView(view, R.id.item_time, "field 'itemTime'");
  }

  @Override
  public void unbind(T target) {
    // Clears all five references that bind filled, in the same order.
    target.itemHeadImage = null;
    target.tvNameTip = null;
    target.tvContent = null;
    target.itemName = null;
    target.itemTime = null;
  }
}
