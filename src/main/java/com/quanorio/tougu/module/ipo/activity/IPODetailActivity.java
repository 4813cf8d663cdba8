/*
 * Shows the details of one new stock issue. gotoNewStockDetailActivity packs the code, name, stock
 * type and market into intent extras, and onCreate reads them back, titles the screen with the
 * name and creates the presenter. onLoad passes the three identifiers to presenter.getData, and
 * the presenter's onGetData callback hands the result to fillUI, which writes each field into its
 * text view. The prospectus link keeps its URL as the view tag, and onClick reads that tag to open
 * a web view.
 */
package com.quanorio.tougu.module.ipo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.module.ipo.jsonbean.IPODetailResult;
import com.quanorio.tougu.module.ipo.presenter.IPODetailPresenter;

import java.text.DecimalFormat;

public class IPODetailActivity extends BaseActivity {

	private IPODetailPresenter presenter;

	private String stockCode;
	private String stockType;
	private String marketType;

	/**
	 * Formats numbers with exactly two decimals, so an issue price of 9.5 shows as 9.50 and a
	 * ratio of 22.987 shows as 22.99.
	 */
	private DecimalFormat df2 = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("stockName"));
		setContentView(R.layout.newstock_detail);

		stockCode = getIntent().getStringExtra("stockCode");
		stockType = getIntent().getStringExtra("stockType");
		marketType = getIntent().getStringExtra("stockMarket");

		// onLoad dereferences presenter, so the presenter must exist before any load runs.
		initPresenter();

	}

	@Override
	protected void onLoad() {
		super.onLoad();
		presenter.getData(false, stockCode, stockType, marketType);
	}

	private void initPresenter() {
		// The anonymous subclass keeps the presenter's own onGetData work by calling super first,
		// then fills the views with the result.
		presenter = new IPODetailPresenter(this) {
			@Override
			public void onGetData(IPODetailResult res) {
				super.onGetData(res);
				fillUI(res);
			}
		};
	}

	private void fillUI(IPODetailResult res) {
		// A null result leaves the layout as inflated, with no listener on the prospectus link.
		if(res != null) {
			((TextView)findViewById(R.id.tv_stockname)).setText(res.getStockName());
			((TextView)findViewById(R.id.tv_stockcode)).setText(res.getStockCode());
			((TextView)findViewById(R.id.tv_applycode)).setText(res.getBuyCode());
			((TextView)findViewById(R.id.tv_applydate)).setText(res.getApplyDate());
			((TextView)findViewById(R.id.tv_pubdate)).setText(res.getLotPublicationDate());
			((TextView)findViewById(R.id.tv_lotrate)).setText(res.getLotRate());
			((TextView)findViewById(R.id.tv_lotcode)).setText(res.getLotResult());
			((TextView)findViewById(R.id.tv_paydate)).setText(res.getPayDate());
			((TextView)findViewById(R.id.tv_listdate)).setText(res.getListDate());
			((TextView)findViewById(R.id.tv_issprice)).setText(df2.format(res.getIssPrice()));
			((TextView)findViewById(R.id.tv_syl)).setText(df2.format(res.getPeRate()));

			((TextView)findViewById(R.id.tv_pubamount)).setText(res.getIssTotalNum());
			((TextView)findViewById(R.id.tv_onlineamount)).setText(res.getOnlineIssNum());


			((TextView)findViewById(R.id.tv_applylimit)).setText(res.getApplyNumLimit());
			((TextView)findViewById(R.id.tv_applymoneylimit)).setText(res.getApplyCapLimit());
			((TextView)findViewById(R.id.tv_companyinfo)).setText(res.getCompany());
			((TextView)findViewById(R.id.tv_companyscope)).setText(res.getScope());

			TextView view = (TextView)findViewById(R.id.tv_prosurl);
			// The URL is carried in the view tag. If the URL is null, onClick ignores taps on this
			// view.
			view.setTag(res.getProspUrl());
			view.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getTag() != null){
			switch (v.getId()) {
				case R.id.tv_prosurl:
					// Passes an empty title, and the prospectus URL taken from the tag becomes the
					// page to open.
					WebViewActivity.gotoWebViewActivity(getContext(), "",
							v.getTag().toString());
					break;

				default:
					break;
			}
		}
	}

	/**
	 * The extra keys here must match the keys read in onCreate. The market goes under
	 * "stockMarket", not "marketType".
	 */
	public static void gotoNewStockDetailActivity(Context context, String code, String name, String stockType, String marketType) {
		Intent intent = new Intent();
		intent.setClass(context, IPODetailActivity.class);
		intent.putExtra("stockCode", code);
		intent.putExtra("stockName", name);
		intent.putExtra("stockType", stockType);
		intent.putExtra("stockMarket", marketType);
		context.startActivity(intent);
	}
}
