/*
 * Binds the fragment's six view fields to views looked up by resource id in a source object, and
 * clears them again on unbind. The fragment calls ButterKnife.bind in onCreateView and
 * ButterKnife.unbind in onDestroyView, and these two calls are what drive this binder.
 */
package com.quanorio.tougu.stockconsult.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class JrjMyAskStockFragment$$ViewBinder<T extends com.quanorio.tougu.stockconsult.fragment.JrjMyAskStockFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ask_list, "field 'listAskPart'");
        target.listAskPart = finder.castView(view, R.id.ask_list, "field 'listAskPart'");
        view = finder.findRequiredView(source, R.id.refresh_part, "field 'vgRefreshPart'");
        target.vgRefreshPart = finder.castView(view, R.id.refresh_part, "field 'vgRefreshPart'");
        view = finder.findRequiredView(source, R.id.iv_ask_part_loading, "field 'ivAskPartLoading'");
        target.ivAskPartLoading = finder.castView(view, R.id.iv_ask_part_loading, "field 'ivAskPartLoading'");
        view = finder.findRequiredView(source, R.id.vg_add_stock_part, "field 'vgAddStockPart'");
        target.vgAddStockPart = finder.castView(view, R.id.vg_add_stock_part, "field 'vgAddStockPart'");
        view = finder.findRequiredView(source, R.id.tv_my_all_ask, "field 'tvMyAllAsk'");
        target.tvMyAllAsk = finder.castView(view, R.id.tv_my_all_ask, "field 'tvMyAllAsk'");
        view = finder.findRequiredView(source, R.id.iv_add, "field 'ivAdd'");
        target.ivAdd = finder.castView(view, R.id.iv_add, "field 'ivAdd'");
    }

    @Override
    public void unbind(T target) {
        target.listAskPart = null;
        target.vgRefreshPart = null;
        target.ivAskPartLoading = null;
        target.vgAddStockPart = null;
        target.tvMyAllAsk = null;
        target.ivAdd = null;
    }
}
