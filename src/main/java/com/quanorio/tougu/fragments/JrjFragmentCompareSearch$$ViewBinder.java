/*
 * Generated ButterKnife binder that finds the compare-search fragment's input box, clear label,
 * two lists and compare button in the source view and assigns them to the fragment's fields. It
 * also routes the compare button's clicks to onCompare. bind must run before the fragment uses
 * those fields, and unbind clears them after the view is destroyed.
 */
package com.quanorio.tougu.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.views.xlistview.XListView;

public class JrjFragmentCompareSearch$$ViewBinder<T extends JrjFragmentCompareSearch> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // If the id is missing from the layout, findRequiredView fails with the quoted field
        // description; castView fails the same way if the view has the wrong type, so a layout
        // change shows up here at bind time.
        target.StockInput = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.StockInput, "field 'StockInput'"), R.id.StockInput, "field 'StockInput'");
        target.MyinputText = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.MyinputText, "field 'MyinputText'"), R.id.MyinputText, "field 'MyinputText'");
        target.clearEditTextTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.clearEditTextTv, "field 'clearEditTextTv'"), R.id.clearEditTextTv, "field 'clearEditTextTv'");
        target.xlistview = (XListView) finder.castView((View) finder.findRequiredView(source, R.id.xlistview, "field 'xlistview'"), R.id.xlistview, "field 'xlistview'");
        View view;
        view = (View) finder.findRequiredView(source, R.id.bt_do_compare, "field 'btDoCompare' and method 'onCompare'");
        target.btDoCompare = (Button) finder.castView(view, R.id.bt_do_compare, "field 'btDoCompare'");
        // The debouncing listener drops clicks that arrive before the previous one has been
        // posted, so a quick double tap starts the comparison only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onCompare();
            }
        });
        target.searchlistview = (XListView) finder.castView((View) finder.findRequiredView(source, R.id.searchlistview, "field 'searchlistview'"), R.id.searchlistview, "field 'searchlistview'");
    }

    @Override
    public void unbind(T target) {
        target.StockInput = null;
        target.MyinputText = null;
        target.clearEditTextTv = null;
        target.xlistview = null;
        target.btDoCompare = null;
        target.searchlistview = null;
    }
}
