/*
 * Lists investment-calendar events for one month in a pull-to-refresh list, with a month picker
 * bounded by the months the server reports. On start it requests both the month list, which builds
 * the TimeSelector, and the current month's events. Picking a month, pulling to refresh and
 * tapping the retry areas each request a month again. Event responses are checked against a
 * request counter so only the latest counts, parsed with Gson on a worker thread, then handed to
 * MessageHandler on the main thread, which flattens each day's events into one list and on the
 * first load scrolls to the first day on or after today. One no-network panel shows the loading
 * animation, the error message, and the retry target.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.adapter.InvestCalendarAdapter;
import com.quanorio.tougu.views.dateview.TimeSelector;
import com.quanorio.tougu.views.xlistview.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.CalendarData;
import unnamed.DateFormatUtils;
import unnamed.DensityUtils;
import unnamed.Logger;
import unnamed.PostRequest;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.StringUtils;

/**
 * 投资日历
 */
public class InvestCalendarActivity extends BaseActivity {
    private static final String TAG = InvestCalendarActivity.class.getName();

    private LinearLayout noNetLayout;
    private ImageView noNetImage;
    private TextView titleText;
    private LinearLayout emptyParent;
    private FrameLayout emptyView;


    private TextView calendarDateText;
    private TextView currentMonthText;

    private TimeSelector timeSelector;
    private XListView listView;
    private InvestCalendarAdapter adapter;
    /**
     * The single list instance given to the adapter and to item clicks; showEvents clears and
     * refills it in place.
     */
    private List<CalendarData.CalendarEvent> events;

    /**
     * Months are kept as yyyyMM strings and today as yyyyMMdd so they can be put in request URLs
     * and compared as numbers.
     */
    private String currentMonth;
    private String today;
    private String selectedMonth;
    /**
     * Bounds of the month picker, taken from the first and last entries of the server's month
     * list; they stay null until that list arrives.
     */
    private String earliestMonth;
    private String latestMonth;

    private boolean isLoadingData;
    /**
     * Month of the newest event request, used to drop a repeat request for the same month while it
     * is still pending.
     */
    private String loadingMonth;
    /**
     * Incremented for each event request; a callback whose captured value differs belongs to a
     * superseded request.
     */
    private int calendarRequestSeq;
    private boolean isLoadingMonths;

    /**
     * Only the first non-empty load jumps to today's events, so a refresh does not pull the user
     * back.
     */
    private boolean needScrollToToday = true;

    private MessageHandler messageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread, so parsed results posted to it from the worker thread run
        // showEvents on the main thread.
        messageHandler = new MessageHandler(this);
        setContentView(R.layout.activity_invest_calendar);

        // Both are derived from one clock read each; the month drives the first request and today
        // drives the initial scroll target.
        currentMonth = DateFormatUtils.format(System.currentTimeMillis(), "yyyyMM");
        today = DateFormatUtils.format(System.currentTimeMillis(), "yyyyMMdd");
        selectedMonth = currentMonth;

        calendarDateText = (TextView) findViewById(R.id.calendar_date);
        currentMonthText = (TextView) findViewById(R.id.current_month);
        calendarDateText.setText(DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM"));

        calendarDateText.setOnClickListener(this);
        currentMonthText.setOnClickListener(this);

        setTitleText("投资日历");

        initViews();
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Resets the selection and header to the current month; if the picker was never built
            // because the month list failed, the month list is requested again.
            case R.id.current_month:
                selectedMonth = currentMonth;
                calendarDateText.setText(DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM"));
                if (timeSelector ==null){
                    loadMonthList();
                }

                loadCalendarData(currentMonth);
                break;

            case R.id.calendar_date:
                // Until the month list has loaded, timeSelector is null and tapping the date does
                // nothing. selectedMonth is split as yyyyMM, giving the first four characters as
                // the year and the rest as the month.
                if (timeSelector !=null){
                    timeSelector.show(selectedMonth.substring(0, 4), selectedMonth.substring(4, selectedMonth.length()));
                }
                break;
            // The no-network panel only accepts clicks while shown (see showNoNet); it retries the
            // month list if needed and reloads the selected month.
            case R.id.no_net_ll:
                if (timeSelector ==null){
                    loadMonthList();
                }
                loadCalendarData(selectedMonth);
                break;

            default:
                break;
        }
    }

    private void initViews(){
        listView = (XListView) findViewById(R.id.invest_calendar_list);

        // Pull-to-refresh reloads the selected month; load-more is disabled below, so onLoadMore
        // is empty.
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                loadCalendarData(selectedMonth);
            }

            @Override
            public void onLoadMore() {}
        });

        noNetLayout = (LinearLayout) findViewById(R.id.no_net_ll);
        noNetImage = (ImageView) findViewById(R.id.no_net_img);
        titleText = (TextView) findViewById(R.id.title_text);

        noNetLayout.setOnClickListener(this);

        if (events ==null){
            events = new ArrayList<>();
        }

        adapter = new InvestCalendarAdapter(this);
        adapter.addData(events);
        listView.setPullLoadEnable(false);
        listView.setAdapter(adapter);
        listView.setDivider(null);

        // Both requests start together; the picker appears whenever the month list returns,
        // independently of the event data.
        loadMonthList();

        listView.setRefreshKey("refresh_invest_calendar");

        loadCalendarData(currentMonth);


    }

    /**
     * Without server bounds, the picker is limited to the current month alone. Both branches pick
     * a month the same way, storing it as yyyyMM, showing it as yyyy-MM and loading its events.
     */
    private void initTimeSelector(){
        if (StringUtils.isEmpty(earliestMonth) || StringUtils.isEmpty(latestMonth)) {
            timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                @Override
                public void handle(Date time) {
                    selectedMonth = DateFormatUtils.format(time, "yyyyMM");
                    calendarDateText.setText(DateFormatUtils.format(time, "yyyy-MM"));
                    loadCalendarData(selectedMonth);
                }
            }, currentMonth, currentMonth);
        } else {
            timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                @Override
                public void handle(Date time) {
                    selectedMonth = DateFormatUtils.format(time, "yyyyMM");
                    calendarDateText.setText(DateFormatUtils.format(time, "yyyy-MM"));
                    loadCalendarData(selectedMonth);
                }
            }, earliestMonth, latestMonth);
        }

    }

    /**
     * Static launcher that starts this screen from any Context.
     */
    public static void start3(Context context) {
        Intent intent = new Intent(context,InvestCalendarActivity.class);
        context.startActivity(intent);
    }

    /**
     * Holds the activity only weakly so a message that arrives after the activity has been
     * collected is dropped instead of keeping it alive.
     */
    static class MessageHandler extends Handler {

        private WeakReference<InvestCalendarActivity> activityRef;

        public MessageHandler(InvestCalendarActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            InvestCalendarActivity activity = activityRef.get();
            if (activity != null) {
                activity.showEvents((CalendarData) msg.obj);
            }
        }
    }

    private void loadMonthList(){
        // Guard against overlapping month-list requests; it is cleared in onEnd whatever the
        // outcome.
        if (isLoadingMonths){
            return;
        }

        isLoadingMonths = true;

        String urlString = "http://stock.stockapp.example/action/getTzrlMonthList.jspa?isJson=1";
        Logger.debug(TAG,urlString);

        sendRequest(new PostRequest(0, urlString, new ResponseCallback(getContext()){
            @Override
            public void onStart(RequestHandle requestHandle) {
                super.onStart(requestHandle);

            }

            @Override
            public void onEnd(RequestHandle requestHandle) {
                super.onEnd(requestHandle);

                isLoadingMonths = false;
            }

            @Override
            public void onSuccess(String msg, Object response) {
                if (response == null || !(response instanceof String)){
                    return;
                }
                String rawData = (String) response;

                try{
                    JSONObject object = new JSONObject(rawData);

                    JSONArray array = object.getJSONArray("data");

                    // Assumes the server lists months in order, so the first and last entries are
                    // the earliest and latest. An empty array throws here, the exception is
                    // swallowed, and timeSelector stays null.
                    earliestMonth = array.get(0).toString();
                    latestMonth = array.get(array.length() -1).toString();

                    initTimeSelector();

                }catch (Exception e){

                }


            }

            @Override
            public void onFailure(String url, int errorNo, String strMsg, Object rawData) {
                super.onFailure(url, errorNo, strMsg, rawData);

            }
        }));

    }

    private void loadCalendarData(String month){
        // A request for the same month made while one is pending is dropped, not queued; a request
        // for another month supersedes the pending one, whose response is then ignored.
        if (isLoadingData && month.equals(loadingMonth)){
            return;
        }

        // Example: month A is requested (seq 1), then month B before A returns (seq 2). A's
        // onSuccess sees 1 != 2 and is ignored, and A's onEnd leaves isLoadingData set because B
        // is still pending.
        isLoadingData = true;
        loadingMonth = month;
        final int seq = ++calendarRequestSeq;

        String urlString ="http://stock.stockapp.example/action/getTzrlData.jspa?month="+month;

        Logger.debug(TAG,urlString);

        sendRequest(new PostRequest(0, urlString, new ResponseCallback(getContext()){
            @Override
            public void onStart(RequestHandle requestHandle) {
                super.onStart(requestHandle);

                showLoading();

                // The no-network panel replaces the list only when nothing is shown yet; existing
                // rows stay visible when offline.
                if (adapter.getCount() == 0
                        && !DensityUtils.isNetworkAvailable(InvestCalendarActivity.this.getContext()))
                {
                    showNoNet();
                }
            }

            @Override
            public void onEnd(RequestHandle requestHandle) {
                super.onEnd(requestHandle);

                // Switches the panel's image and text to the error state after every request, so
                // if the panel is visible it offers a retry rather than a spinner.
                showNetError();

                if (seq == calendarRequestSeq) {
                    isLoadingData = false;
                }
                listView.stopRefresh();

                // The panel is hidden again once the network is reachable, even if this request
                // failed.
                if (DensityUtils.isNetworkAvailable(InvestCalendarActivity.this.getContext()))
                {
                    hideNoNet();
                }
            }

            @Override
            public void onSuccess(String msg, Object response) {

                if (response == null || !(response instanceof String)){
                    return;
                }

                // Responses from superseded requests are discarded before the refresh time is
                // saved or anything is parsed.
                if (seq != calendarRequestSeq) {
                    return;
                }

                saveRefreshTime("refresh_invest_calendar");

                String rawData = (String) response;
                Logger.debug(TAG, rawData);
                parseJson(rawData);
            }

            @Override
            public void onFailure(String url, int errorNo, String strMsg, Object rawData) {
                super.onFailure(url, errorNo, strMsg, rawData);

                Toast.makeText(getApplicationContext(), "亲，网络不给力，请稍后重试！", Toast.LENGTH_LONG).show();
            }
        }));

    }

    private <T> void parseJson(String jsonText) {
        if (!StringUtils.isEmpty(jsonText) && jsonText.indexOf("{") >= 0 && jsonText.lastIndexOf("}") > jsonText.indexOf("{")) {
            // Trims any wrapper around the JSON object, keeping from the first { to the last }.
            // Text with no such span is skipped.
            final String json = jsonText.substring(jsonText.indexOf("{"), jsonText.lastIndexOf("}") + 1);
            // Gson parsing runs off the main thread; a parse failure is only logged and leaves the
            // current list unchanged.
            new Thread() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    CalendarData obj = null;
                    try {
                        obj = gson.fromJson(json, CalendarData.class);
                    } catch (Exception e) {
                        Logger.error(TAG, "Exception", e);
                    }
                    if (obj != null) {
                        // Sends the parsed data to MessageHandler, which calls showEvents on the
                        // main thread.
                        messageHandler.obtainMessage(0, obj).sendToTarget();
                    }
                }
            }.start();
        }
    }

    /**
     * 将条目添加到listView中
     */
    private void showEvents(CalendarData calendarData) {
        // Each day's date string (yyyy-MM-dd) becomes a yyyyMMdd number so it can be compared with
        // today. The scroll target is the index in events of the first event of the first day on
        // or after today. Example: days with 3 and 2 events, today equal to the second day, gives
        // scrollPosition 3.
        events.clear();
        long longToday = 0; // 临时变量，长整形的今天
        int scrollPosition = 0; // 滚动到指定位置
        boolean isFirstScroll = true; // 首次滚动到指定位置
        for (int i = 0; i < calendarData.getData().size(); i++) {
            // 把字符串类型的事件日期转成长整型
            longToday = Long.valueOf(DateFormatUtils.format(DateFormatUtils.parse(
                    calendarData.getData().get(i).getDate(),
                            "yyyy-MM-dd"), "yyyyMMdd"));

            // 事件没有日期属性，所以要赋上
            for (int j = 0; j < calendarData.getData().get(i).getEvents().size(); j++) {
                // Only the first event of each day is given that day's date and week; the others
                // keep whatever the parser set.
                if (j == 0) {
                    calendarData.getData().get(i).getEvents().get(j)
                            .setEventDate(calendarData.getData().get(i).getDate());
                    calendarData.getData().get(i).getEvents().get(j)
                            .setEventWeek(calendarData.getData().get(i).getWeek());

                    // 如果是当天或者比当天大的长整型日期
                    if (needScrollToToday && isFirstScroll) {
                        // Both branches stop at the first day that is today or later; if every day
                        // is earlier, scrollPosition stays 0.
                        if (Long.valueOf(today) == longToday) {
                            // 当前日期所在位置
                            scrollPosition = events.size() + j;
                            isFirstScroll = false;
                        } else if (Long.valueOf(today) < longToday) {
                            scrollPosition = events.size() + j;
                            isFirstScroll = false;
                        }
                    }

                }
                // Numbers events within their day starting at 1, for example 1, 2, 3 for a day
                // with three events.
                calendarData.getData().get(i).getEvents().get(j)
                        .setNum(j + 1);// 条目从1开始，用来知道是当天的第几个
            }
            events.addAll(calendarData.getData().get(i).getEvents());
        }

        // A non-empty result hides any empty view built earlier and shows the list again.
        if (events.size() != 0) {
            if (emptyView != null)
                emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            adapter.setData(events);

            // 点击条目查看内容
            listView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // Looks up the event by the row id the adapter reports, not by the
                            // click position, and opens its link.
                            JRJNewsWebViewActivity.startNews(getContext(),"",events.get((int) id).getLink());
                        }
                    });

            // 首次进入页面滚动到当前条目
            listView.setSelected(true);
            // The scroll call runs on every load, one row past scrollPosition. After the first
            // load needScrollToToday is false, so later loads keep scrollPosition at 0 and scroll
            // to row 1.
            if (Build.VERSION.SDK_INT >= 8) {
                // android 8 above 可以平滑滚动
                listView.smoothScrollToPosition(scrollPosition + 1);// 滚动到指定条目
                needScrollToToday = false;
            } else {
                listView.setSelection(scrollPosition + 1); // force to assign the top
                needScrollToToday = false;
            }
        } else {
            // The adapter is still given the cleared list so earlier rows do not stay on screen
            // behind the empty view.
            adapter.setData(events);
            showEmptyView();
        }
    }

    /**
     * 空布局
     */
    private void showEmptyView() {

        // The empty view is built once and reused. It is attached to the list's parent only once,
        // and that parent must be a LinearLayout or the cast fails.
        if (emptyView == null) {
            View empty = LayoutInflater.from(getContext()).inflate(
                    R.layout.empty, null);
            TextView scanResult = (TextView) empty
                    .findViewById(R.id.empty_txt);
            scanResult.setText("暂无投资日历");
            emptyView = new FrameLayout(this);
            LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(lP);
            FrameLayout.LayoutParams fP = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            fP.gravity = Gravity.CENTER;
            empty.setLayoutParams(fP);
            emptyView.addView(empty);
            emptyView.setVisibility(View.GONE);
        }
        if (emptyParent == null) {
            emptyParent = (LinearLayout) listView
                    .getParent();
            emptyParent.addView(emptyView);
        }

        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

        // 点击重新获取数据
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the empty view retries the selected month.
                loadCalendarData(selectedMonth);
            }
        });
    }

    private void showNoNet(){

        // The panel and the list swap visibility; the panel is clickable only while shown so its
        // retry click cannot fire when hidden.
        listView.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.VISIBLE);

        noNetLayout.setClickable(true);

    }

    private void hideNoNet(){
        listView.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);

        noNetLayout.setClickable(false);
    }

    private void showLoading() {
        // The frame animation is set as the background and started through post, because starting
        // an AnimationDrawable before its view is attached may not take effect.
        noNetImage.setBackgroundResource(R.drawable.frame_loading_tg);
        titleText.setText("加载中...");
        final AnimationDrawable	anim = (AnimationDrawable) noNetImage.getBackground();

        noNetImage.post(new Runnable() {
            @Override
            public void run() {
                anim.start();
            }
        });
    }

    private void showNetError(){
        noNetImage.setBackgroundResource(R.drawable.icon_nonet);
        titleText.setText("网络连接异常，请点击屏幕重试");
    }
}
