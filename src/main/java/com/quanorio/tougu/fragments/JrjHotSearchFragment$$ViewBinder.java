/*
 * Looks up the list and empty views by id in the given source and assigns them to the fragment's
 * fields; unbind clears both, so later callbacks find them null.
 */
package com.quanorio.tougu.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class JrjHotSearchFragment$$ViewBinder<T extends com.quanorio.tougu.fragments.JrjHotSearchFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing id fails here at bind time instead of leaving the field null.
        view = finder.findRequiredView(source, R.id.list, "field 'list'");
        target.list = finder.castView(view, R.id.list, "field 'list'");
        view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
        target.emptyView = view;
    }

    @Override
    public void unbind(T target) {
        target.list = null;
        target.emptyView = null;
    }
}
