/*
 * Wires one hot-stock row for the adapter's ViewHolder: bind finds each required child view by id,
 * casts it to the holder field's type and attaches click listeners to three of them, while unbind
 * nulls every view field. All three listeners call the same holder onClick, which branches on the
 * clicked view's id, so each of those views must keep its own id for that switch to work.
 */
package com.quanorio.tougu.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class JrjHotSearchFragment$HotStockListAdapter$ViewHolder$$ViewBinder<T extends com.quanorio.tougu.fragments.JrjHotSearchFragment.HotStockListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails at bind time when the row layout lacks the id, and castView fails
        // when the view is not of the field's type.
        view = finder.findRequiredView(source, R.id.tv_order, "field 'tvOrder'");
        target.tvOrder = finder.castView(view, R.id.tv_order, "field 'tvOrder'");
        view = finder.findRequiredView(source, R.id.tv_stockname, "field 'tvStockname'");
        target.tvStockname = finder.castView(view, R.id.tv_stockname, "field 'tvStockname'");
        view = finder.findRequiredView(source, R.id.tv_stockcode, "field 'tvStockcode'");
        target.tvStockcode = finder.castView(view, R.id.tv_stockcode, "field 'tvStockcode'");
        view = finder.findRequiredView(source, R.id.tv_stockprice, "field 'tvStockprice'");
        target.tvStockprice = finder.castView(view, R.id.tv_stockprice, "field 'tvStockprice'");
        view = finder.findRequiredView(source, R.id.tv_stockzf, "field 'tvStockzf'");
        target.tvStockzf = finder.castView(view, R.id.tv_stockzf, "field 'tvStockzf'");
        view = finder.findRequiredView(source, R.id.tv_zhengu, "field 'tvZhengu' and method 'onClick'");
        target.tvZhengu = finder.castView(view, R.id.tv_zhengu, "field 'tvZhengu'");
        // The debouncing listener drops a click that arrives right after another one, so a fast
        // double tap does not open two screens or add the stock twice.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View clickedView
                    ) {
                        target.onClick(clickedView);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.tv_add_stock, "field 'tvAddStock' and method 'onClick'");
        target.tvAddStock = finder.castView(view, R.id.tv_add_stock, "field 'tvAddStock'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View clickedView
                    ) {
                        target.onClick(clickedView);
                    }
                }
        );
        // The whole row is clickable too; onClick tells its click apart from the two text buttons
        // only by view id.
        view = finder.findRequiredView(source, R.id.layout_root, "field 'layoutRoot' and method 'onClick'");
        target.layoutRoot = finder.castView(view, R.id.layout_root, "field 'layoutRoot'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View clickedView
                    ) {
                        target.onClick(clickedView);
                    }
                }
        );
        // The divider gets no listener; getView toggles its visibility per row.
        view = finder.findRequiredView(source, R.id.layout_divider, "field 'layoutDivider'");
        target.layoutDivider = finder.castView(view, R.id.layout_divider, "field 'layoutDivider'");
    }

    /**
     * Only the view fields are cleared; the holder's presenter reference is left as it is.
     */
    @Override
    public void unbind(T target) {
        target.tvOrder = null;
        target.tvStockname = null;
        target.tvStockcode = null;
        target.tvStockprice = null;
        target.tvStockzf = null;
        target.tvZhengu = null;
        target.tvAddStock = null;
        target.layoutRoot = null;
        target.layoutDivider = null;
    }
}
