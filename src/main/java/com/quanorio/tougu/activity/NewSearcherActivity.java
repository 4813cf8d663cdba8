/*
 * Search screen with one text box above a two-page ViewPager: page 0 searches news through
 * SearchNewsFragment, page 1 searches stocks through SearchStockFragment. onCreate binds the
 * views, reuses fragments restored by the FragmentManager or creates new ones, then initViews
 * wires the input, the tabs and the pager. Editor actions and text changes go to the fragment of
 * the current page, and a page change swaps the hint and length limit and runs the search again.
 * The start methods set the first page through the PARAM_SEARCH_TYPE extra.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;

import unnamed.SearchHistory;
import unnamed.SearchNewsFragment;
import unnamed.SearchStockFragment;
import unnamed.StringUtils;

public class NewSearcherActivity extends BaseActivity {

	private static final String TAG = NewSearcherActivity.class.getName();
	@Bind(R.id.StockInput)
	EditText StockInput;
	@Bind(R.id.clearEditTextTv)
	TextView clearEditTextTv;
	@Bind(R.id.tv_search)
	TextView tvSearch;
	@Bind(R.id.item_search_news)
	RadioButton itemSearchNews;
	@Bind(R.id.item_search_stock)
	RadioButton itemSearchStock;
	@Bind(R.id.pager_indicator)
	RadioGroup pagerIndicator;
	@Bind(R.id.viewpager)
	ViewPager viewpager;

	private SearchPagerAdapter pagerAdapter;
	/**
	 * Up to 15 characters on the news page and 6 on the stock page; setFilters swaps in the whole
	 * array.
	 */
	private InputFilter[] newsInputFilters = { new InputFilter.LengthFilter(15) };
	private InputFilter[] stockInputFilters = { new InputFilter.LengthFilter(6) };
	private SearchHistory searchHistory;
	private SearchNewsFragment newsFragment;
	private SearchStockFragment stockFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jrj_activity_newsearcher);
		ButterKnife.bind(this);

		searchHistory = SearchHistory.getInstance();
		// After recreation the pager reuses the fragments the FragmentManager restored, so point the
		// fields at those instances.
		Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
		// instanceof is false for a null lookup, so a new fragment is created when nothing was
		// restored.
		newsFragment = restored instanceof SearchNewsFragment ? (SearchNewsFragment) restored : SearchNewsFragment.newInstance();
		newsFragment.setOnKeywordListener(new SearchNewsFragment.OnKeywordListener() {
			@Override
			public void onKeyword(String keyword) {
				// Setting the text goes through afterTextChanged like typed input.
				StockInput.setText(keyword);
			}
		});
		restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
		stockFragment = restored instanceof SearchStockFragment ? (SearchStockFragment) restored : SearchStockFragment.newInstance();

		initViews();
	}

	/** The news page comes first: its hint and its 15-character limit. */
	private void onPageSelectedFilters() {
		StockInput.setHint("输入搜索内容");
		StockInput.setFilters(newsInputFilters);
	}

	private void initViews() {
		onPageSelectedFilters();

		StockInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// IME actions may pass a null event, hence the check. The action is consumed only
				// on the news page, where it searches and saves non-empty text to history; on the
				// stock page it returns false and the default handling runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (viewpager.getCurrentItem() == 0) {
						newsFragment.search(v.getText().toString());
						if (!StringUtils.isEmpty(v.getText().toString())) {
							searchHistory.addHis(v.getText().toString());
						}
						handled = true;
					}
				}
				return handled;
			}
		});

		itemSearchNews.setOnClickListener(this);
		itemSearchStock.setOnClickListener(this);
		clearEditTextTv.setOnClickListener(this);
		tvSearch.setOnClickListener(this);

		StockInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button shows only while there is text.
				if (StringUtils.isEmpty(s.toString())) {
					clearEditTextTv.setVisibility(View.GONE);
				}else {
					clearEditTextTv.setVisibility(View.VISIBLE);
				}
				if (viewpager.getCurrentItem() == 0) {
					if (StringUtils.isEmpty(s.toString())) {
						newsFragment.search(s.toString());
					}
				} else {
					// On the stock page each edit searches with the whole current text.
					stockFragment.search(s.toString());
				}
			}
		});

		pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());
		viewpager.setAdapter(pagerAdapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Page 0 puts back the news hint and 15-character limit; page 1 sets the
				// 6-character limit. Filters apply to new input only, so text already longer than
				// 6 is kept when moving to page 1. Both pages sync the tab and open the keyboard.
				if (position == 0) {
					StockInput.setHint("输入搜索内容");
					StockInput.setFilters(newsInputFilters);
					pagerIndicator.check(R.id.item_search_news);
					newsFragment.search(StockInput.getText().toString());
					showSoftInput(StockInput);
				} else if (position == 1) {
					StockInput.setHint("输入股票代码\\简拼\\名称");
					StockInput.setFilters(stockInputFilters);
					pagerIndicator.check(R.id.item_search_stock);
					MyApplication.getInstance().handler.post(new Runnable() {          //等待Fragment添加完成
						@Override
						public void run() {
							// If the fragment is still not attached when this runs, the search is
							// skipped.
							if (stockFragment.isAdded()) {
								stockFragment.search(StockInput.getText().toString());
							}
						}
					});
					showSoftInput(StockInput);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		StockInput.setHint("输入搜索内容");
		StockInput.setFilters(newsInputFilters);

		MyApplication.getInstance().handler.post(new Runnable() {
			@Override
			public void run() {
				// Defaults to 0, the news page, when the extra is absent.
				viewpager.setCurrentItem(getIntent().getIntExtra("PARAM_SEARCH_TYPE", 0));
			}
		});

		showSoftInput(StockInput);

	}


	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Tab clicks change pages, which runs onPageSelected; clear sets the text to null, which
		// hides the clear button; tv_search closes the screen.
		switch (v.getId()) {
		case R.id.item_search_news:
			viewpager.setCurrentItem(0);
			break;
		case R.id.item_search_stock:
			viewpager.setCurrentItem(1);
			break;
		case R.id.clearEditTextTv:
			StockInput.setText(null);
			break;
		case R.id.tv_search:
			finish();
			break;
		default:
			break;
		}
	}

	public static void start(Context ctx){
		// Opens the news page.
		start(ctx, 0);
	}

	public static void start(Context ctx, int type){
		Intent intent = new Intent(ctx, NewSearcherActivity.class);
		intent.putExtra("PARAM_SEARCH_TYPE", type);
		ctx.startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulled after closing so a second onDestroy pass does not close it again.
		if (searchHistory != null) {
			searchHistory.close();
			searchHistory = null;
		}
	}

	/**
	 * Hands out the activity's existing fragments instead of building new ones: position 1 gives
	 * the stock fragment and any other position the news fragment, over a fixed count of 2.
	 */
	class SearchPagerAdapter extends FragmentPagerAdapter {

		public SearchPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return position == 1 ? stockFragment : newsFragment;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
