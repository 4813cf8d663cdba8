/*
 * Fills the fragment's three view fields from an inflated layout and clears them again, so they
 * hold views only between bind and unbind.
 */
package com.quanorio.tougu.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class JrjWebViewFragment$$ViewBinder<T extends JrjWebViewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails at bind time, naming this field, when the layout lacks the id; the
    // cast then checks the view's type.
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = (WebView) finder.castView(view, R.id.webview, "field 'webview'");
    view = finder.findRequiredView(source, R.id.layout_root, "field 'layoutRoot'");
    target.layoutRoot = (LinearLayout) finder.castView(view, R.id.layout_root, "field 'layoutRoot'");
  }

  /**
   * Nulls the same three fields so the fragment keeps no views once its view is gone.
   */
  @Override public void unbind(T target) {
    target.progressBar = null;
    target.webview = null;
    target.layoutRoot = null;
  }
}
