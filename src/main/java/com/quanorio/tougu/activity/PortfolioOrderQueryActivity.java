/*
 * Shows one portfolio's orders within a chosen date range, loaded one page at a time. The static
 * launcher passes the portfolio id as an extra, and initViews reads it, wires the views and sets
 * both dates to today. onLoad then asks the presenter for page 1. The presenter's list callback
 * goes to fillData, which replaces or appends rows in dataList, and the adapter draws each row
 * from that list. Picking a new date resets paging to zero and starts the query again.
 */
package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.net.result.portfolio.PortfolioOrderListResult;
import com.quanorio.tougu.presenter.IPortfolioPresenter;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.next.NumberUtils;
import com.quanorio.tougu.utils.next.TimeUtil;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.BaseListAdapter.ViewHolder;
import unnamed.Logger2;
import unnamed.MyStockHolder;

/**
 * 投顾组合 查询委托
 */
public class PortfolioOrderQueryActivity extends BaseActivity {

    /**
     * Read from the "portfolio_id" extra, with -1 when the extra is missing; a negative value
     * stops initViews from wiring any view.
     */
    private long pid;

    private View dateBV;
    private View dateEV;

    private TextView dateBTv;
    private TextView dateETv;

    private XListView mList;

    private Calendar dateBegin;
    private Calendar dateEnd;

    private View empty;
    private TextView emptyTv;
    private ImageView emptyIv;
    private List<PortfolioOrderListResult.PortfolioOrder> dataList;
    private OrderListAdaptar mOrderListAdaptar;

    /**
     * Counts the full pages received so far; requests ask for pageIndex + 1. Zero marks a fresh
     * query, so fillData replaces the list instead of appending to it.
     */
    private int pageIndex;

    /** ================控制器======================= */
    IPortfolioPresenter mIPortfolioPresenter = new IPortfolioPresenter(this) {

	@Override
	public void onPortfolioOrderList(List<PortfolioOrderListResult.PortfolioOrder> list) {
	    // Each page of results from the presenter arrives here and is merged into the list.
	    fillData(list);
	}

	@Override
	public void onPortfolioOrderListEnd() {
	    // Hides the load-more footer once a request has finished.
	    mList.stopLoadMore();
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_portfolio_order_query);
	initViews();
    }

    private void initViews() {
	setTitle("查询委托");
	pid = getIntent().getLongExtra("portfolio_id", -1);
	// With no valid id, only an error is logged, and the views, dates and list stay unset.
	if (pid < 0) {
	    Logger2.error("PortfolioOrderQueryActivity", "pid is null");
	} else {
	    dateBV = findViewById(R.id.portfolio_order_query_datebegin);
	    dateEV = findViewById(R.id.portfolio_order_query_dateend);
	    dateBTv = (TextView) findViewById(R.id.portfolio_order_query_datebegin_tv);
	    dateETv = (TextView) findViewById(R.id.portfolio_order_query_dateend_tv);
	    mList = (XListView) findViewById(R.id.list);

	    dateBV.setOnClickListener(this);
	    dateEV.setOnClickListener(this);

	    // onRefresh does nothing because pull-to-refresh is turned off below; load-more asks for
	    // the next page and passes false where onLoad passes true.
	    mList.setXListViewListener(new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
		    requestData(false);
		}
	    });

	    dataList = new ArrayList<PortfolioOrderListResult.PortfolioOrder>();
	    mOrderListAdaptar = new OrderListAdaptar();
	    mList.setAdapter(mOrderListAdaptar);
	    // 增加一个头View
	    View hv = new View(this);
	    hv.setLayoutParams(new AbsListView.LayoutParams(
		    AbsListView.LayoutParams.MATCH_PARENT, MyStockHolder
			    .dip2px(this, 17)));
	    mList.addHeaderView(hv);
	    mList.setPullRefreshEnable(false);

	    initEmpty();

	    pageIndex = 0;
	    // Both ends of the range start at the current day, so the first query covers today only.
	    dateBegin = Calendar.getInstance();
	    dateBegin.setTime(new Date());
	    dateEnd = Calendar.getInstance();
	    dateEnd.setTime(new Date());
	    setDateTv();
	}
    }

    private void initEmpty() {
	empty = findViewById(R.id.empty);
	emptyIv = (ImageView) findViewById(R.id.empty_img);
	emptyTv = (TextView) findViewById(R.id.empty_txt);

	emptyIv.setImageDrawable(null);
	emptyTv.setText("没有符合条件的委托信息");
    }

    @Override
    protected void onLoad() {
	super.onLoad();
	requestData(true);
    }

    private void requestData(boolean isLI) {
	// after() is strict, so a range that starts and ends on the same day is allowed; a reversed
	// range only shows a toast.
	if (dateBegin.after(dateEnd)) {
	    showToast("起始日期不应大于截止日期");
	    return;
	}
	String dbStr = getDateString(dateBegin);
	String deStr = getDateString(dateEnd);
	// Pages are numbered from 1: with pageIndex 0 the request asks for page 1.
	mIPortfolioPresenter.requestPortfolioOrderList(pid, dbStr, deStr,
		pageIndex + 1, isLI);
    }

    // 日期格式化
    private String getDateString(Calendar cal) {
	// This compact digits-only form is what the presenter receives; getDateStringShow gives the
	// dashed form for the labels.
	return TimeUtil.formatTimeStr(cal.getTimeInMillis(), "yyyyMMdd");
    }

    // 显示日期格式化
    private String getDateStringShow(Calendar cal) {
	return TimeUtil.formatTimeStr(cal.getTimeInMillis(), "yyyy-MM-dd");
    }

    private void fillData(List<PortfolioOrderListResult.PortfolioOrder> list) {
	// A fresh query clears old rows before this page is added.
	if (pageIndex == 0) {
	    dataList.clear();
	}
	// A page with fewer than 20 items counts as the last one: load-more is turned off and
	// pageIndex stays as it is. With exactly 20 items, pageIndex goes from 0 to 1, so the next
	// load-more asks for page 2 and appends to the list.
	if (list.size() == 0 || list.size() < 20) {
	    mList.setPullLoadEnable(false);
	} else {
	    pageIndex++;
	    mList.setPullLoadEnable(true);
	}
	dataList.addAll(list);
	mOrderListAdaptar.notifyDataSetChanged();
	// The empty view is attached only after the first response, so the placeholder text does not
	// flash before any data arrives.
	if (mList.getEmptyView() == null) {
	    mList.setEmptyView(empty);
	}
    }

    @Override
    public void onClick(View v) {
	super.onClick(v);
	switch (v.getId()) {
	case R.id.portfolio_order_query_datebegin:
	    showDatePicker(dateBegin);
	    break;
	case R.id.portfolio_order_query_dateend:
	    showDatePicker(dateEnd);
	    break;

	default:
	    break;
	}
    }

    private SpannableString getRetailPriceStr(String retailPrice) {
	// Wraps the text as " (text)" and colours only the inner text: for "600000" the span covers
	// indices 2 to 8, so both brackets keep the default colour. Empty input gets no span.
	SpannableString ret_s = new SpannableString(" (" + retailPrice + ")");
	if (!StringUtils.isEmpty(retailPrice)) {
	    ret_s.setSpan(new ForegroundColorSpan(0xff4c86c6), 2,
		    retailPrice.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	}
	return ret_s;
    }

    @SuppressLint("NewApi")
    private void showDatePicker(final Calendar cal) {
	DatePickerDialog dp = new DatePickerDialog(this,
		new android.app.DatePickerDialog.OnDateSetListener() {
		    @Override
		    public void onDateSet(DatePicker view, int year,
			    int monthOfYear, int dayOfMonth) {
			// cal is the dateBegin or dateEnd field itself, so setting it changes the range
			// directly. The labels are then refreshed and paging is reset so the query starts
			// again from page 1.
			cal.set(year, monthOfYear, dayOfMonth);
			setDateTv();
			pageIndex = 0;
			requestData(true);
		    }
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
		cal.get(Calendar.DAY_OF_MONTH));
	System.out.println(android.os.Build.VERSION.SDK_INT);
	// setMaxDate needs API 11; it caps the picker at the current moment, so no future date can be
	// chosen.
	if (Build.VERSION.SDK_INT >= 11) {
	    dp.getDatePicker().setMaxDate(new Date().getTime());
	}

	dp.show();
    }

    private void setDateTv() {
	dateBTv.setText(getDateStringShow(dateBegin));
	dateETv.setText(getDateStringShow(dateEnd));
    }

    /**
     * Callers must use this launcher, or another intent with the "portfolio_id" long extra,
     * because initViews reads only that key.
     */
    public static void goToPortfolioOrderQueryActivity(Context context, long pid) {
	Intent intent = new Intent(context, PortfolioOrderQueryActivity.class);
	intent.putExtra("portfolio_id", pid);
	context.startActivity(intent);
    }

    // ======Adaptar===========
    public class OrderListAdaptar extends BaseAdapter {
	/**
	 * The adapter holds no data of its own and reads the activity's dataList on every call.
	 */
	private Context context;

	public OrderListAdaptar() {
	    super();
	    context = PortfolioOrderQueryActivity.this;
	}

	@Override
	public int getCount() {
	    return dataList.size();
	}

	@Override
	public Object getItem(int position) {
	    return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
	    return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    final ViewHolder holder = ViewHolder.getInstance(context,
		    convertView, parent, R.layout.item_portfolio_order);
	    // A newly built row gets its holder stored as the tag; recycled rows keep the tag they
	    // already have.
	    if (convertView == null) {
		convertView = holder.getView();
		convertView.setTag(holder);
	    }
	    final PortfolioOrderListResult.PortfolioOrder item = dataList.get(position);

	    TextView tradeTy = (TextView) holder
		    .getView(R.id.item_portfolio_order_tradetype);

	    TextView stockname = (TextView) holder
		    .getView(R.id.item_portfolio_order_stockname);

	    TextView stockcode = (TextView) holder
		    .getView(R.id.item_portfolio_order_stockcode);

	    TextView target1 = (TextView) holder
		    .getView(R.id.item_portfolio_target1_v);

	    TextView target2 = (TextView) holder
		    .getView(R.id.item_portfolio_target2_v);

	    TextView target3 = (TextView) holder
		    .getView(R.id.item_portfolio_target3_v);

	    TextView target4 = (TextView) holder
		    .getView(R.id.item_portfolio_target4_v);

	    View layout = holder
		    .getView(R.id.item_portfolio_query_layout);

	    tradeTy
		    .setText(IPortfolioPresenter.getTradeInOutStr(item
			    .getCommissionType()));

	    tradeTy.setTextColor(IPortfolioPresenter.getTradeInOutColor(item
		    .getCommissionType()));

	    stockname.setText(item.getStockName());
	    stockcode.setText(getRetailPriceStr(item.getStockCode()));

	    // Tapping a row opens the quote screen, but only when both the stock code and the market
	    // are present.
	    layout.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    if (!StringUtils.isEmpty(item.getStockCode())
			    && !StringUtils.isEmpty(item.getMarket())) {
			QuotationActivity.launch(getContext(),
				item.getStockName(), item.getStockCode(),
				item.getMarket(), item.getStockType());
		    }
		}
	    });

	    // In order, the columns show quantity, the status text, the price rounded to 2 decimals,
	    // and the order time to the minute.
	    target1.setText(item.getCommissionAmount() + "");
	    target2.setText(IPortfolioPresenter.getOrderStatusStr(item
		    .getCommissionStatus()));
	    target3.setText(NumberUtils
		    .formatDoubleToStr(item.getCommissionPrice(), 2));
	    target4.setText(TimeUtil.formatTimeStr(item.getCommissionTime(),
		    "yyyy-MM-dd HH:mm"));

	    return convertView;
	}
    }

}
