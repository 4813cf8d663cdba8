/*
 * Binds the six views of the user's own question row to a ViewHolderQuestion, failing with the
 * quoted description if the row layout lacks any id or a view has another type. Only the ask
 * button gets a listener. Its debounced click calls the holder's onClick, which reads the stock
 * string that the adapter's getView stored as the button's tag.
 */
package com.quanorio.tougu.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quanorio.stock.level2.R;

public class JrjMyStockAskFragment$MyAskStockAdapter$ViewHolderQuestion$$ViewBinder<T extends com.quanorio.tougu.fragments.JrjMyStockAskFragment.MyAskStockAdapter.ViewHolderQuestion> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head_image, "field 'ivHeadImage'");
    target.ivHeadImage = finder.castView(view, R.id.iv_head_image, "field 'ivHeadImage'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_ask_num, "field 'tvAskNum'");
    target.tvAskNum = finder.castView(view, R.id.tv_ask_num, "field 'tvAskNum'");
    // The same tv_do_ask id is also bound in the ask-chance row. The two rows come from different
    // layouts, so each holder gets its own button and listener.
    view = finder.findRequiredView(source, R.id.tv_do_ask, "field 'tvDoAsk' and method 'onClick'");
    target.tvDoAsk = finder.castView(view, R.id.tv_do_ask, "field 'tvDoAsk'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.ivHeadImage = null;
    target.tvName = null;
    target.tvContent = null;
    target.tvTime = null;
    target.tvAskNum = null;
    target.tvDoAsk = null;
  }
}
