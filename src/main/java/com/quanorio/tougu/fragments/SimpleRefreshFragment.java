/*
 * Wraps the base content area in a SwipeRefreshLayout that is created anew with each view, and
 * forwards its pull callback to the overridable onRefresh. setContentView swaps the page layout
 * inside that container and keeps the header at index 0. It needs the container, so it only works
 * once onCreateView has run.
 */
package com.quanorio.tougu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.views.SwipeRefreshLayout;

/**
 * A page whose content ({@link #setContentView}) sits in a pull-to-refresh container: a pull calls
 * {@link #onRefresh()}, and the page stops the header with swipeRefreshLayout.stopRefresh() once
 * its data is in.
 */
public class SimpleRefreshFragment extends BaseFragment {

    protected SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Rebuilt on every view creation, so a layout set earlier through setContentView is gone
        // and must be set again.
        swipeRefreshLayout = new SwipeRefreshLayout(getActivity());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The qualified call is needed because the anonymous listener's own onRefresh
                // would otherwise call itself.
                SimpleRefreshFragment.this.onRefresh();
            }
        });
        setContent(swipeRefreshLayout);
        return root;
    }

    /** Puts the layout in the refresh container, in place of what it held. */
    public void setContentView(int layoutId) {
        // Child 0 is the container's own header.
        while (swipeRefreshLayout.getChildCount() > 1) {
            // Keeps removing index 1 until only the header is left; for example, a header and two
            // old layouts give a count of 3, two removals, and a count of 1.
            swipeRefreshLayout.removeViewAt(1);
        }
        // Inflating with the parent but not attaching it lets the view be added below with
        // explicit match-parent params.
        View view = LayoutInflater.from(getActivity()).inflate(layoutId, swipeRefreshLayout, false);
        swipeRefreshLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** A pull asks for the data again. */
    protected void onRefresh() {
    }
}
