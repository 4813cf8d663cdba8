/*
 * Binds the base channel fragment's list, empty-state views and list root from its inflated
 * layout, and unbind sets them back to null. Every lookup is a required view, so the layout must
 * contain all six ids or binding fails. A subclass bound through ButterKnife gets these fields
 * filled by this binder.
 */
package com.quanorio.tougu.module.zixun.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.views.xlistview.XListView;

public class BaseChannelFragment$$ViewBinder<T extends BaseChannelFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    // castView casts each found view to the field's declared type, so a view of another type under
    // the same id fails when binding.
    target.list = finder.castView(view, R.id.list, "field 'list'");
    view = finder.findRequiredView(source, R.id.empty_img, "field 'emptyImg'");
    target.emptyImg = finder.castView(view, R.id.empty_img, "field 'emptyImg'");
    view = finder.findRequiredView(source, R.id.empty_txt, "field 'emptyTxt'");
    target.emptyTxt = finder.castView(view, R.id.empty_txt, "field 'emptyTxt'");
    view = finder.findRequiredView(source, R.id.empty_btn_txt, "field 'emptyBtnTxt'");
    target.emptyBtnTxt = finder.castView(view, R.id.empty_btn_txt, "field 'emptyBtnTxt'");
    view = finder.findRequiredView(source, R.id.empty_ly, "field 'emptyLy'");
    target.emptyLy = finder.castView(view, R.id.empty_ly, "field 'emptyLy'");
    view = finder.findRequiredView(source, R.id.list_root, "field 'listRoot'");
    target.listRoot = finder.castView(view, R.id.list_root, "field 'listRoot'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields after the view is destroyed stops the fragment from holding views that
    // belong to a layout that no longer exists.
    target.list = null;
    target.emptyImg = null;
    target.emptyTxt = null;
    target.emptyBtnTxt = null;
    target.emptyLy = null;
    target.listRoot = null;
  }
}
