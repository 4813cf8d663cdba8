/*
 * ButterKnife view binder for AutoRefreshIntervalActivity. For each icon and row of the interval
 * screen, bind finds the required view by id in source, casts it and assigns it to the matching
 * package-visible field of the target. unbind sets the same fields back to null. Each lookup
 * passes a field description to the finder so a missing view can be reported by field name.
 */
package com.quanorio.tougu.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

/**
 * The type bound lets the same binder serve AutoRefreshIntervalActivity and any subclass of it.
 */
public class AutoRefreshIntervalActivity$$ViewBinder<T extends AutoRefreshIntervalActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for every lookup; each view is cast and stored before the next
    // lookup.
    View view;
    view = finder.findRequiredView(source, R.id.iv_manual_refresh, "field 'ivManualRefresh'");
    target.ivManualRefresh = finder.castView(view, R.id.iv_manual_refresh, "field 'ivManualRefresh'");
    view = finder.findRequiredView(source, R.id.vg_manual_refresh, "field 'vgManualRefresh'");
    target.vgManualRefresh = finder.castView(view, R.id.vg_manual_refresh, "field 'vgManualRefresh'");
    view = finder.findRequiredView(source, R.id.iv_second_5, "field 'ivSecond5'");
    target.ivSecond5 = finder.castView(view, R.id.iv_second_5, "field 'ivSecond5'");
    view = finder.findRequiredView(source, R.id.vg_second_5, "field 'vgSecond5'");
    target.vgSecond5 = finder.castView(view, R.id.vg_second_5, "field 'vgSecond5'");
    view = finder.findRequiredView(source, R.id.iv_second_15, "field 'ivSecond15'");
    target.ivSecond15 = finder.castView(view, R.id.iv_second_15, "field 'ivSecond15'");
    view = finder.findRequiredView(source, R.id.vg_second_15, "field 'vgSecond15'");
    target.vgSecond15 = finder.castView(view, R.id.vg_second_15, "field 'vgSecond15'");
    view = finder.findRequiredView(source, R.id.iv_second_30, "field 'ivSecond30'");
    target.ivSecond30 = finder.castView(view, R.id.iv_second_30, "field 'ivSecond30'");
    view = finder.findRequiredView(source, R.id.vg_second_30, "field 'vgSecond30'");
    target.vgSecond30 = finder.castView(view, R.id.vg_second_30, "field 'vgSecond30'");
    view = finder.findRequiredView(source, R.id.iv_second_60, "field 'ivSecond60'");
    target.ivSecond60 = finder.castView(view, R.id.iv_second_60, "field 'ivSecond60'");
    view = finder.findRequiredView(source, R.id.vg_second_60, "field 'vgSecond60'");
    target.vgSecond60 = finder.castView(view, R.id.vg_second_60, "field 'vgSecond60'");
    view = finder.findRequiredView(source, R.id.iv_wifi_second_5, "field 'ivWifiSecond5'");
    target.ivWifiSecond5 = finder.castView(view, R.id.iv_wifi_second_5, "field 'ivWifiSecond5'");
    view = finder.findRequiredView(source, R.id.vg_wifi_second_5, "field 'vgWifiSecond5'");
    target.vgWifiSecond5 = finder.castView(view, R.id.vg_wifi_second_5, "field 'vgWifiSecond5'");
  }

  /**
   * Sets to null exactly the twelve fields that bind assigned, so the target keeps no references
   * to views after it is unbound.
   */
  @Override public void unbind(T target) {
    target.ivManualRefresh = null;
    target.vgManualRefresh = null;
    target.ivSecond5 = null;
    target.vgSecond5 = null;
    target.ivSecond15 = null;
    target.vgSecond15 = null;
    target.ivSecond30 = null;
    target.vgSecond30 = null;
    target.ivSecond60 = null;
    target.vgSecond60 = null;
    target.ivWifiSecond5 = null;
    target.vgWifiSecond5 = null;
  }
}
