/*
 * Assigns NewSearcherActivity's seven view fields from their layout ids and clears them again.
 * bind uses findRequiredView, which fails with the quoted field description when an id is missing
 * from the layout, then castView to each field's type. unbind sets each field to null so the
 * activity no longer holds those views. ButterKnife.bind(this) in NewSearcherActivity.onCreate
 * finds this binder.
 */
package com.quanorio.tougu.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

public class NewSearcherActivity$$ViewBinder<T extends NewSearcherActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		// The quoted field text is only used to name the field in the error raised when the view
		// is missing or has the wrong type.
		target.StockInput = finder.castView((View) finder.findRequiredView(source, R.id.StockInput, "field 'StockInput'"), R.id.StockInput, "field 'StockInput'");
		target.clearEditTextTv = finder.castView((View) finder.findRequiredView(source, R.id.clearEditTextTv, "field 'clearEditTextTv'"), R.id.clearEditTextTv, "field 'clearEditTextTv'");
		target.tvSearch = finder.castView((View) finder.findRequiredView(source, R.id.tv_search, "field 'tvSearch'"), R.id.tv_search, "field 'tvSearch'");
		target.itemSearchNews = finder.castView((View) finder.findRequiredView(source, R.id.item_search_news, "field 'itemSearchNews'"), R.id.item_search_news, "field 'itemSearchNews'");
		target.itemSearchStock = finder.castView((View) finder.findRequiredView(source, R.id.item_search_stock, "field 'itemSearchStock'"), R.id.item_search_stock, "field 'itemSearchStock'");
		target.pagerIndicator = finder.castView((View) finder.findRequiredView(source, R.id.pager_indicator, "field 'pagerIndicator'"), R.id.pager_indicator, "field 'pagerIndicator'");
		target.viewpager = finder.castView((View) finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'"), R.id.viewpager, "field 'viewpager'");
	}

	@Override
	public void unbind(T target) {
		// Clears each field that bind assigned, in the same order.
		target.StockInput = null;
		target.clearEditTextTv = null;
		target.tvSearch = null;
		target.itemSearchNews = null;
		target.itemSearchStock = null;
		target.pagerIndicator = null;
		target.viewpager = null;
	}
}
