/*
 * Shows a statement history as a list of business records for a chosen date range, or, when
 * getTradeModel(5) returns 2, shows a web page instead. onActivityCreated sets up the inherited
 * web view and then picks one branch. In the list branch it wires the date fields, the list, the
 * empty view and the presenter, and runs a first query. doQuery checks the two yyyy-MM-dd fields,
 * reformats them and calls the presenter. The presenter's success callback refills bussinessList,
 * which the adapter reads directly. The date pickers write back into the same fields that doQuery
 * reads, but picking a date does not run a query by itself.
 */
package com.quanorio.stock.trade.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.presenter.TradeQueryPresenter;
import com.quanorio.stock.trade.service.trade.response.BussinessResponse;
import com.quanorio.stock.trade.utils.DateUtils;
import com.quanorio.stock.trade.utils.NumberUtils;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.stock.trade.widgets.WebViewStub;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.R;

/**
 * 类描述：历史对账单查询<br>
 */
public class TradeQueryCloseOrderFragment extends SimpleWebViewFragment implements View.OnClickListener {
    private final static String TAG = TradeQueryCloseOrderFragment.class.getName();
    private ListView orderList;
    private View empty;
    private OrderListAdapter orderListAdapter;
    private TextView ibeginDate, iendDate, doQuery;
    private LinearLayout loBeginDate, loEndDate;
    /**
     * Shared between the presenter callback, which replaces its contents, and OrderListAdapter,
     * which reads it for every row.
     */
    private List<BussinessResponse.Bussiness> bussinessList = new ArrayList<BussinessResponse.Bussiness>();

    /**
     * Used for the text in both date fields and for parsing them back, so the pickers must write
     * this exact pattern.
     */
    private final String DISPLAY_DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Pattern sent to the presenter, so a field reading yyyy-MM-dd goes out as yyyyMMdd.
     */
    private final String REAL_DATE_FORMAT = "yyyyMMdd";
    private LinearLayout myDataWraper;
    private TradeQueryPresenter tradeQueryPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The content layout is set after the base class builds its view, and that base view is
        // what gets returned.
        setContent(R.layout.trade_fragment_tradequery_closedorder);
        hideTitle();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();

        myDataWraper = (LinearLayout) view.findViewById(R.id.my_data_wraper);
        // webViewStub and webView are inherited fields, assigned here rather than declared in this
        // class.
        webViewStub = (WebViewStub) view.findViewById(R.id.webViewStub);

        webView = webViewStub.getWebView();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load fetch the page again instead of reading it from the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setOnKeyListener(this);

        // In the web branch the date fields, list, adapter and presenter are never assigned, so
        // onRefresh repeats this same check to keep doQuery from running on null fields.
        if (getTradeModel(5) == 2) {
            doPreQuery("DELIVERYORDER");
            webViewStub.setVisibility(View.VISIBLE);
            myDataWraper.setVisibility(View.GONE);
        } else {
            ibeginDate = (TextView) view.findViewById(R.id.i_begin_date);
            if ("0".equals(JRJAppApplication.getInstance().getLoginUser().getTradeWay())) {
                ibeginDate.setText(DateUtils.getAmonthAgo(DISPLAY_DATE_FORMAT));
            } else {
                ibeginDate.setText(DateUtils.getAmonthAgo(DISPLAY_DATE_FORMAT));
            }
            iendDate = (TextView) view.findViewById(R.id.i_end_date);
            iendDate.setText(DateUtils.format(new Date(), DISPLAY_DATE_FORMAT));

            loBeginDate = (LinearLayout) view.findViewById(R.id.lo_begin_date);
            loBeginDate.setOnClickListener(this);

            loEndDate = (LinearLayout) view.findViewById(R.id.lo_end_date);
            loEndDate.setOnClickListener(this);

            doQuery = (TextView) view.findViewById(R.id.do_query);
            doQuery.setOnClickListener(this);

            // orderList must be assigned before initEmpty, which attaches the empty view to it.
            orderList = (ListView) view.findViewById(R.id.list_view);
            orderListAdapter = new OrderListAdapter(getActivity());
            orderList.setAdapter(orderListAdapter);
            initEmpty(view);
            // The presenter must exist before doQuery calls getTradeFundList on it.
            initPresenter();

            doQuery();
        }
    }

    @Override
    public void onRefresh() {
        // The same test as in onActivityCreated decides whether a refresh reloads the web page or
        // runs the date query again.
        if (getTradeModel(5) == 2) {
            super.onRefresh();
        } else {
            doQuery();
        }
    }

    private void initPresenter() {
        // An anonymous subclass overrides two callbacks and still calls the super versions first.
        tradeQueryPresenter = new TradeQueryPresenter(this) {
            @Override
            public void getTradeFundListSuccess(List<BussinessResponse.Bussiness> bussiness) {
                super.getTradeFundListSuccess(bussiness);
                // 查询返回后关闭键盘
                hideSoftInput();
                // The list is cleared first, so a new result replaces the old rows rather than
                // adding to them.
                bussinessList.clear();
                if (bussiness.size() == 0) {
                    makeToast("未查询到对账单");
                } else {
                    bussinessList.addAll(bussiness);
                    // The passed list is emptied after its items are copied, so the caller's list
                    // ends up empty.
                    bussiness.clear();
                }
                // This runs in both branches, so an empty result removes the old rows and lets the
                // ListView show its empty view.
                orderListAdapter.notifyDataSetChanged();
            }

            @Override
            public void getTradeFundListEnd() {
                super.getTradeFundListEnd();
                // stopRefresh is called from the base class once the query reports its end.
                stopRefresh();
            }
        };
    }

    private void doQuery() {
        // The checks run in this order: a missing date, an unparseable begin date, an unparseable
        // end date, an end before the begin, then a range longer than a month. The first check
        // that fails shows a toast and returns without calling the presenter.
        if (TextUtils.isEmpty(ibeginDate.getText()) || TextUtils.isEmpty(iendDate.getText())) {
            makeToast("输入查询日期！");
            return;
        }
        String beginStr = ibeginDate.getText().toString();
        String endStr = iendDate.getText().toString();

        Date beginDate = DateUtils.parser(beginStr, DISPLAY_DATE_FORMAT);
        if (beginDate == null) {
            makeToast("起始时间格式错误！");
            return;
        }

        Date endDate = DateUtils.parser(endStr, DISPLAY_DATE_FORMAT);
        if (endDate == null) {
            makeToast("结束时间格式错误！");
            return;
        }

        // Equal dates pass, because compareTo returns 0 for them.
        if (endDate.compareTo(beginDate) < 0) {
            makeToast("结束时间需大于开始时间！");
            return;
        }

        // 需要在一个月内
        if (!DateUtils.isInOneMonth(beginDate, endDate)) {
            makeToast("查询日期需要在一个月之内！");
            return;
        }

        // The dates are reformatted from the parsed Date objects, so a field reading yyyy-MM-dd is
        // sent as yyyyMMdd.
        beginStr = DateUtils.format(beginDate, REAL_DATE_FORMAT);
        endStr = DateUtils.format(endDate, REAL_DATE_FORMAT);
        Logger.debug(TAG, "执行查询");

        tradeQueryPresenter.getTradeFundList(beginStr, endStr);
    }

    /**
     * A non-static inner class, so it reads the fragment's bussinessList and DISPLAY_DATE_FORMAT
     * directly.
     */
    class OrderListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public OrderListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return bussinessList.size();
        }

        @Override
        public Object getItem(int position) {
            return bussinessList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is disabled, so rows cannot be clicked or selected.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; otherwise the ViewHolder
            // stored in the tag is reused to avoid repeated findViewById calls.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.trade_tradequery_closed_order_item, null);
                holder = new ViewHolder();
                holder.orderName = (TextView) convertView.findViewById(R.id.order_name);
                holder.orderTime = (TextView) convertView.findViewById(R.id.order_time);
                holder.stockName = (TextView) convertView.findViewById(R.id.stock_name);
                holder.cfmPrice = (TextView) convertView.findViewById(R.id.cfm_price);
                holder.cfmMoney = (TextView) convertView.findViewById(R.id.cfm_money);
                holder.stampFee = (TextView) convertView.findViewById(R.id.stamp_fee);
                holder.cfmCount = (TextView) convertView.findViewById(R.id.cfm_count);
                holder.commission = (TextView) convertView.findViewById(R.id.commission);
                holder.transferFee = (TextView) convertView.findViewById(R.id.transfer_fee);
                holder.occurBalance = (TextView) convertView.findViewById(R.id.occur_blance);
                holder.afterBalance = (TextView) convertView.findViewById(R.id.after_balance);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BussinessResponse.Bussiness b = bussinessList.get(position);
            holder.orderName.setText(b.getBusinessName());// 操作名称
            holder.orderTime.setText(b.getFormatTime(DISPLAY_DATE_FORMAT, 2));// 操作日期

            // 证券名称（证券号码）：
            if (StringUtils.isBlank(b.getStockName())) {
                holder.stockName.setText("--");
            } else {
                StringBuilder stockInfo = new StringBuilder();
                String scode = StringUtils.isBlank(b.getStockCode()) ? "--" : b.getStockCode();
                stockInfo.append(b.getStockName()).append("(").append(scode).append(")");
                holder.stockName.setText(stockInfo.toString());
            }

            // The price is formatted with formatD3U3 and the three fees with formatD2U2, while the
            // money amounts use AppInfo.doubleToStringVol.
            holder.cfmPrice.setText(NumberUtils.formatD3U3(Double.valueOf(b.getBusinessPrice())));
            holder.cfmMoney.setText(AppInfo.doubleToStringVol(b.getBusinessBalance()));
            holder.stampFee.setText(NumberUtils.formatD2U2(Double.valueOf(b.getFare1())));

            // An amount of zero shows as "--" rather than 0.
            if (b.getOccurAmount() == 0) {
                holder.cfmCount.setText("--");
            } else {
                holder.cfmCount.setText("" + b.getOccurAmount());
            }

            holder.commission.setText(NumberUtils.formatD2U2(Double.valueOf(b.getFare0())));
            holder.transferFee.setText(NumberUtils.formatD2U2(Double.valueOf(b.getFare2())));
            holder.occurBalance.setText(AppInfo.doubleToStringVol(b.getOccurBalance()));
            holder.afterBalance.setText(AppInfo.doubleToStringVol(b.getPostBalance()));

            return convertView;
        }

        class ViewHolder {
            TextView orderName; // 操作名称
            TextView orderTime;// 操作日期
            TextView stockName;// 证券名称（证券号码）
            TextView cfmPrice;// 成交价格
            TextView cfmMoney;// 成交金额
            TextView stampFee;// 印花税
            TextView cfmCount;// 成交数量
            TextView commission;// 佣金
            TextView transferFee;// 过户费
            TextView occurBalance ;// 发生金额
            TextView afterBalance ;// 发生后金额

            /**
             * The private constructor is still reachable from the enclosing adapter, because it
             * sits inside the same outer class.
             */
            private ViewHolder() {}
        }

    }

    /**
     * Must run after orderList is assigned, since it sets the empty view on it.
     */
    public void initEmpty(View view) {
        empty = view.findViewById(R.id.empty_ly);
        ImageView emptyImg = (ImageView) view.findViewById(R.id.empty_img);
        emptyImg.setImageResource(R.drawable.tip_trade_orderquery);
        TextView emptyTxt = (TextView) view.findViewById(R.id.empty_txt);
        emptyTxt.setText("未查询到对账单");

        orderList.setEmptyView(empty);
        // The empty view starts hidden; after this, the ListView shows or hides it as the
        // adapter's count changes.
        empty.setVisibility(View.GONE);
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false consumes no key events, so the web view still handles them normally.
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // nav_left calls back(); the other three ids are the views registered with this listener
        // in onActivityCreated.
        if (id == R.id.nav_left) {// 返回
            back();

        } else if (id == R.id.do_query) {// 查询
            doQuery();

        } else if (id == R.id.lo_begin_date) {// 更改开始时间
            loBeginDate();

        } else if (id == R.id.lo_end_date) {// 更改结束时间
            loEndDate();
        }
    }

    /**
     * Opens a date picker preset to the current begin date, or to a month ago when the field is
     * empty.
     */
    private void loBeginDate() {
        Logger.debug(TAG, "更改开始时间");
        String begin = ibeginDate.getText().toString();
        Date beginDate;
        if (!StringUtils.isEmpty(begin)) {
            beginDate = DateUtils.parser(begin, DISPLAY_DATE_FORMAT);
        } else {
            // 默认为一个月前
            String startDate = DateUtils.getAmonthAgo(DISPLAY_DATE_FORMAT);
            beginDate = DateUtils.parser(startDate, DISPLAY_DATE_FORMAT);
        }

        // The picker's initial year, month and day are read from this Calendar.
        Calendar cal = Calendar.getInstance();
        cal.setTime(beginDate);

        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Pads the month and day to two digits to match DISPLAY_DATE_FORMAT. For example,
                // monthOfYear 2 and dayOfMonth 7 give "03" and "07".
                String m = (monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);
                String d = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
                ibeginDate.setText(year + "-" + m + "-" + d);
            }
        }, cal.get(Calendar.YEAR),
                // 月从0开始
                cal.get(Calendar.MONTH), cal.get(Calendar.DATE)).show();
    }

    /**
     * Works the same way as loBeginDate, but reads from and writes to the end date field.
     */
    private void loEndDate() {
        Logger.debug(TAG, "更改结束时间");
        String end = iendDate.getText().toString();
        Date endDate;
        if (!StringUtils.isEmpty(end)) {
            endDate = DateUtils.parser(end, DISPLAY_DATE_FORMAT);
        } else {
            // 默认为一个月前
            endDate = DateUtils.parser(DateUtils.getAmonthAgo(DISPLAY_DATE_FORMAT), DISPLAY_DATE_FORMAT);
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(endDate);

        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Uses the same zero padding as the begin picker, so doQuery can parse the result
                // with DISPLAY_DATE_FORMAT.
                String m = (monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);
                String d = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
                iendDate.setText(year + "-" + m + "-" + d);
            }
        }, cal.get(Calendar.YEAR),
                // 月从0开始
                cal.get(Calendar.MONTH), cal.get(Calendar.DATE)).show();
    }

}
