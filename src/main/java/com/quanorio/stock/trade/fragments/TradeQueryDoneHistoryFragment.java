/*
 * Shows a user's past trades, in one of two ways chosen in onActivityCreated. When
 * getTradeModel(4) returns 2, the web view shows the history and refreshes go to the superclass.
 * Otherwise a native screen takes a start and end date in "yyyy-MM-dd" form, defaulting to a month
 * ago through today. doQuery checks the dates and sends them to a TradeQueryPresenter in
 * "yyyyMMdd" form. The presenter's callbacks refill bussinessList, which OrderListAdapter reads to
 * draw the rows. The date rows open DatePickerDialogs that only rewrite the text fields; nothing
 * is queried again until the query button is pressed.
 */
package com.quanorio.stock.trade.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
 * 历史成交
 **/
public class TradeQueryDoneHistoryFragment extends SimpleWebViewFragment implements View.OnClickListener {

    private static final String TAG = TradeQueryTodayDoneFragment.class.getName();

    private ListView orderList;
    private LinearLayout loBeginDate;
    private LinearLayout loEndDate;
    private TextView doQuery;
    private TextView ibeginDate;
    private TextView iendDate;
    private OrderListAdapter orderListAdapter;
    /**
     * Shared between the presenter callback, which refills it, and OrderListAdapter, which reads
     * it; it is only changed just before notifyDataSetChanged.
     */
    private List<BussinessResponse.Bussiness> bussinessList = new ArrayList<BussinessResponse.Bussiness>();
    private TradeQueryPresenter tradeQueryPresenter;
    private View empty;
    
    /**
     * Holds the native date pickers and list; it is hidden when the web view shows the history
     * instead.
     */
    private LinearLayout myDataWraper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
    	// The superclass builds the page that holds the web view stub; setContent puts this
    	// screen's layout into it. The child views are looked up later in onActivityCreated
    	// through getView().
    	View view = super.onCreateView(inflater, container, savedInstanceState);
        setContent(R.layout.trade_fragment_tradequery_history);
        
        
        this.hideTitle();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        View view = getView();
        myDataWraper = (LinearLayout) view.findViewById(R.id.my_data_wraper);
        
        // The web view is set up in both modes, although only trade model 2 loads content into it.
        webViewStub = (WebViewStub) view.findViewById(R.id.webViewStub);
        webView = webViewStub.getWebView();
        
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setOnKeyListener(this);
        
        // trade model 2: the history is shown in the web view instead of the native list
        if (this.getTradeModel(4) == 2) {
        	doPreQuery("HISTORYDEAL");
        	webViewStub.setVisibility(View.VISIBLE);
        	myDataWraper.setVisibility(View.GONE);
        	
        } else {
        	
        	 ibeginDate = (TextView) view.findViewById(R.id.i_begin_date);
             String tradeWay = JRJAppApplication.getInstance().getLoginUser().getTradeWay();
             if("0".equals(tradeWay)){
                 ibeginDate.setText(DateUtils.getAmonthAgo(DISPLAY_DATE_FORMAT));
             }else{
                 ibeginDate.setText(DateUtils.getAmonthAgo(DISPLAY_DATE_FORMAT));
             } 

             // The end date defaults to today, so the first automatic query covers one month back
             // through today.
             iendDate = (TextView) view.findViewById(R.id.i_end_date);
             iendDate.setText(DateUtils.format(new java.util.Date(), DISPLAY_DATE_FORMAT));

             loBeginDate = (LinearLayout) view.findViewById(R.id.lo_begin_date);
             loBeginDate.setOnClickListener(this);
             loEndDate = (LinearLayout) view.findViewById(R.id.lo_end_date);
             loEndDate.setOnClickListener(this);

             doQuery = (TextView) view.findViewById(R.id.do_query);
             doQuery.setOnClickListener(this);

             orderList = (ListView) view.findViewById(R.id.list_view);
             orderList.setDividerHeight(0);
             orderListAdapter = new OrderListAdapter(getActivity());
             orderList.setAdapter(orderListAdapter);
             // Order matters here: initEmpty needs orderList to be set, and doQuery needs the
             // presenter created by initPresenter.
             initEmpty(view);
             initPresenter();
             doQuery();
        }

    }
    
    @Override
    public void onRefresh() {
        // Pull-to-refresh follows the same mode switch as onActivityCreated, so in native mode it
        // re-runs the date query with whatever dates are showing.
        if (this.getTradeModel(4) == 2) {
        	super.onRefresh();
        	
        } else {
        	doQuery();
        }
    	
    }
    
    
    private void doQuery()
    {
        // Each failed check shows a toast and sends nothing. Only an empty range, an unparseable
        // date, an end before the start, or a range rejected by DateUtils.isInOneMonth stops the
        // request.
        if(!TextUtils.isEmpty(ibeginDate.getText()) && !TextUtils.isEmpty(iendDate.getText()))
        {
            String startDate = ibeginDate.getText().toString();
            String endDate = iendDate.getText().toString();

            Date startDateD = DateUtils.parser(startDate, DISPLAY_DATE_FORMAT);
            if(startDateD == null)
            {
                makeToast("起始时间格式错误！");
            }
            else
            {
                Date endDateD = DateUtils.parser(endDate, DISPLAY_DATE_FORMAT);
                if(endDateD == null)
                {
                    makeToast("结束时间格式错误！");
                }
                else
                {
                    // Because the check is >= 0, a start and end on the same day is accepted as a
                    // one-day query.
                    int compared = endDateD.compareTo(startDateD);
                    if(compared >= 0)
                    {
                        if(DateUtils.isInOneMonth(startDateD, endDateD))
                        {
                            // The text "yyyy-MM-dd" form is reformatted to "yyyyMMdd" before the
                            // request, so the presenter never sees the dashed form.
                            startDate = DateUtils.format(startDateD, REAL_DATE_FORMAT);
                            endDate = DateUtils.format(endDateD, REAL_DATE_FORMAT);

                            Logger.debug(TAG, "执行查询");
                            tradeQueryPresenter.getTradeBusinessList("2", startDate, endDate);
                        }
                        else
                        {
                            makeToast("查询日期需要在一个月之内！");
                        }
                    }
                    else
                    {
                        makeToast("结束时间需大于开始时间！");
                    }
                }
            }
        }
        else
        {
            makeToast("输入查询日期！");
        }

    }

    private void initPresenter(){
        // An anonymous subclass lets the fragment hook into the presenter's callbacks while
        // keeping its default behaviour, since each override calls super first.
        tradeQueryPresenter = new TradeQueryPresenter(this)
        {
            @Override
            public void getTradeBusinessListSuccess(List<BussinessResponse.Bussiness> bussinesses)
            {
                super.getTradeBusinessListSuccess(bussinesses);
                TradeQueryDoneHistoryFragment.this.hideSoftInput();
                
                // The old rows are cleared before the size check, so an empty result removes
                // earlier results as well as showing the toast.
                bussinessList.clear();
                if(bussinesses.size() == 0)
                {
                    TradeQueryDoneHistoryFragment.this.makeToast("未查询到历史成交");
                }
                else
                {
                    bussinessList.addAll(bussinesses);
                    // After the items are copied, the list the presenter passed in is emptied;
                    // bussinessList keeps its own references.
                    bussinesses.clear();
                }
                // This runs in both branches, so the ListView switches to the empty view or to the
                // new rows either way.
                orderListAdapter.notifyDataSetChanged();
            }

            @Override
            public void getTradeBusinessListEnd()
            {
                super.getTradeBusinessListEnd();
                // The end callback stops the refresh spinner. It is separate from the success
                // callback, which lets a refresh started by onRefresh finish.
                TradeQueryDoneHistoryFragment.this.stopRefresh();
            }
        };

    }

    public void initEmpty(View view) {
        empty = view.findViewById(R.id.empty_ly);
        ((ImageView)view.findViewById(R.id.empty_img)).setImageResource(R.drawable.tip_trade_orderquery);
        ((TextView)view.findViewById(R.id.empty_txt)).setText("未查询到历史成交");
        // After setEmptyView, the ListView shows or hides the empty view itself whenever the
        // adapter's data changes. Hiding it here only keeps it from showing before the first
        // result arrives.
        orderList.setEmptyView(empty);
        empty.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.nav_left)
        {
            back();
        }
        else if(id == R.id.do_query)
        {
            doQuery();
        }
        else if(id == R.id.lo_begin_date)
        {
            loBeginDate();
        }
        else if(id == R.id.lo_end_date)
        {
            loEndDate();
        }
    }

    private void loBeginDate(){
        Logger.debug(TAG, "更改开始时间");
        // The picker opens on the date already in the field. If the field is empty, it falls back
        // to a month ago, the same default used at start-up.
        String dateStr = ibeginDate.getText().toString();
        Date date = null;
        if(!StringUtils.isEmpty(dateStr)){
            date = DateUtils.parser(dateStr, DISPLAY_DATE_FORMAT);
        }
        else{
            date = DateUtils.parser(DateUtils.getAmonthAgo(DISPLAY_DATE_FORMAT), DISPLAY_DATE_FORMAT);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String sMonth ;
                String sDay ;
                // DatePicker months are zero-based, so 1 is added. Month and day are zero-padded
                // to two digits, so monthOfYear 2 and dayOfMonth 5 give "03" and "05", matching
                // DISPLAY_DATE_FORMAT.
                if(monthOfYear + 1 < 10) {
                    sMonth = "0" + (monthOfYear + 1);
                }else{
                    sMonth = (monthOfYear + 1)+"";
                }

                if (dayOfMonth < 10) {
                    sDay = "0" + dayOfMonth;
                }else{
                    sDay =dayOfMonth+"";
                }
                // Only the text changes; doQuery reads and re-parses it when the query button is
                // pressed.
                ibeginDate.setText(year+"-"+sMonth+"-"+sDay);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();


    }
    private void loEndDate(){
        Logger.debug(TAG, "更改结束时间");
        String dateStr = iendDate.getText().toString();
        Date date = null;
        if(!StringUtils.isEmpty(dateStr)){
            date = DateUtils.parser(dateStr, DISPLAY_DATE_FORMAT);
        }
        else{
            // An empty end field also falls back to a month ago, not to today.
            date = DateUtils.parser(DateUtils.getAmonthAgo(DISPLAY_DATE_FORMAT), DISPLAY_DATE_FORMAT);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String sMonth ;
                String sDay ;
                if(monthOfYear + 1 < 10) {
                    sMonth = "0" + (monthOfYear + 1);
                }else{
                    sMonth = (monthOfYear + 1)+"";
                }

                if (dayOfMonth < 10) {
                    sDay = "0" + dayOfMonth;
                }else{
                    sDay =dayOfMonth+"";
                }
                // The chosen end date is written back in display form, the same way as the start
                // date.
                iendDate.setText(year+"-"+sMonth+"-"+sDay);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();

    }

    /**
     * The format shown in and parsed from the two date fields.
     */
    private final String DISPLAY_DATE_FORMAT = "yyyy-MM-dd";
    /**
     * The compact format that doQuery sends to the presenter.
     */
    private final String REAL_DATE_FORMAT = "yyyyMMdd";


    /**
     * Reads bussinessList from the enclosing fragment on every call, so calling
     * notifyDataSetChanged is enough to show new results.
     */
    class OrderListAdapter extends BaseAdapter {

        private LayoutInflater  mInflater;
        private Context mContext;
        public OrderListAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            this.mContext = context;
        }
        public int getCount() {
            return bussinessList.size();
        }
        public Object getItem(int position) {
            return bussinessList.get(position);
        }
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                // New rows are inflated only when the ListView has no recycled view. Recycled rows
                // reuse the ViewHolder stored in their tag and skip the findViewById lookups.
                convertView = mInflater.inflate(R.layout.trade_tradequery_history_done_item,null);
                holder = new ViewHolder();
                holder.stockName = (TextView) convertView.findViewById(R.id.stock_name);
                holder.orderTime = (TextView) convertView.findViewById(R.id.order_time);
                holder.orderStatus = (TextView) convertView.findViewById(R.id.order_status);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.amount = (TextView) convertView.findViewById(R.id.amount);
                holder.confirmMoney = (TextView) convertView.findViewById(R.id.confirm_money);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BussinessResponse.Bussiness business = bussinessList.get(position);
            holder.orderTime.setText(business.getFormatTime("yyyyMMdd HH:mm:ss", 1));
            holder.stockName.setText(business.getStockName());
            holder.price.setText(NumberUtils.formatD3U3(business.getBusinessPrice()));
            holder.amount.setText(business.getOccurAmount()+"");
            holder.confirmMoney.setText(AppInfo.doubleToStringVol(business.getBusinessBalance()));
            holder.orderStatus.setText(business.getEntrustBsName());

            // The status badge is coloured by entrust code: codes 1, 3, 12 and 13 get the red
            // frame and text, 2, 4 and 14 the blue ones, and any other code, including null, keeps
            // the grey default.
            String entrustBs = business.getEntrustBsNo();
            int backRs = R.drawable.bg_333_round_frame_shape1;
            int textColor = R.color.color_333333;
            if("1".equals(entrustBs) || "3".equals(entrustBs) || "12".equals(entrustBs) || "13".equals(entrustBs))
            {
                backRs = R.drawable.bg_red_frame_shape;
                textColor = R.color.color_F24637;
            }
            else if("2".equals(entrustBs) || "4".equals(entrustBs) || "14".equals(entrustBs))
            {
                backRs = R.drawable.bg_blue_frame_shape;
                textColor = R.color.color_3996f2;
            }

            holder.orderStatus.setBackgroundResource(backRs);
            holder.orderStatus.setTextColor(mContext.getResources().getColor(textColor));

            return convertView;
        }
        class ViewHolder {
            TextView stockName;
            TextView orderTime;
            TextView orderStatus;
            TextView price;
            TextView amount;
            TextView confirmMoney;
        }

    }

}
