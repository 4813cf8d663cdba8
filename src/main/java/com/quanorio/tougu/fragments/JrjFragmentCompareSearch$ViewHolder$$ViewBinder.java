/*
 * Generated ButterKnife binder for one list row's holder: it takes the name label and the row root
 * out of an inflated item view, failing if either id is missing or has the wrong type, and unbind
 * clears both references.
 */
package com.quanorio.tougu.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class JrjFragmentCompareSearch$ViewHolder$$ViewBinder<T extends JrjFragmentCompareSearch.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        target.tvStockname = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.rb_stockname, "field 'tvStockname'"), R.id.rb_stockname, "field 'tvStockname'");
        target.itemRoot = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.item_root, "field 'itemRoot'"), R.id.item_root, "field 'itemRoot'");
    }

    @Override
    public void unbind(T target) {
        target.tvStockname = null;
        target.itemRoot = null;
    }
}
