/*
 * ButterKnife view binder for JrjFragmentCombinationNew: bind looks up the recycler view and the
 * add-combination row in the source view and stores them in the fragment's package-visible fields,
 * and unbind clears both so the fragment keeps no views after its view is destroyed.
 */
package com.quanorio.tougu.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class JrjFragmentCombinationNew$$ViewBinder<T extends JrjFragmentCombinationNew> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description if the id is absent from the
        // layout.
        view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerview'");
        target.mRecyclerview = finder.castView(view, R.id.recyclerview, "field 'mRecyclerview'");
        view = finder.findRequiredView(source, R.id.layout_add_comb, "field 'layoutAddComb'");
        target.layoutAddComb = finder.castView(view, R.id.layout_add_comb, "field 'layoutAddComb'");
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerview = null;
        target.layoutAddComb = null;
    }
}
