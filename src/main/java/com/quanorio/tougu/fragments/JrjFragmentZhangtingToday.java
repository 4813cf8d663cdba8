/*
 * Loads a text response on the previous-day limit-up stocks and fills five summary views from it;
 * a tap on any of them opens one web page. request sends the text request with an in-flight guard
 * and notifies the parent page in onEnd. processNetResult parses the JSON with Gson on a new
 * thread and posts the object to a handler made in onCreate, whose handleMessage calls
 * handleResult to set the views from the last data row. onAutoRefreshing reruns request only
 * during trading time.
 */
package com.quanorio.tougu.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.zixun.activity.NewsWebViewActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.info.JXFragmentZuozhangtingResult;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.HQUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.lang.ref.WeakReference;

import unnamed.Logger2;
import unnamed.PointLogManager;
import unnamed.TextRequest;

public class JrjFragmentZhangtingToday extends RefreshingFragment {

    private static final String TAG = JrjFragmentZhangtingToday.class.getName();

    private TextView itemTime;
    private TextView itemZuozhangting;
    private TextView itemZhuanqian;
    private TextView itemLianban;
    private TextView itemPingjun;

    private View layoutZuozhangting;
    private View layoutZhangting;
    private View layoutLianban;
    private View layoutPingjun;

    /**
     * Stays true from send until onEnd, so onLoad and onAutoRefreshing calls made meanwhile are
     * dropped.
     */
    private boolean isRequesting;

    private MyHandler uiHandler;

    private JrjFragmentShujuJingXuan.OnRefreshOver onRefreshOver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Handler built with no Looper argument binds to the thread running onCreate, so
        // handleResult runs there rather than on the parse thread.
        uiHandler = new MyHandler(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        View contentView = inflater.inflate(R.layout.jrj_fragment_jingxuan_zuozhangting, container, false);
        content.addView(contentView);

        initChildTitle();

        findViews(view);

        return view;
    }

    private void initChildTitle() {
        titleWhole.setVisibility(View.GONE);
    }

    private void findViews(View view) {

        itemTime = (TextView) view.findViewById(R.id.item_time);
        itemPingjun = (TextView) view.findViewById(R.id.item_pingjun);

        itemZhuanqian = (TextView) view.findViewById(R.id.item_zhuanqian);
        itemZuozhangting = (TextView) view.findViewById(R.id.item_zuozhangting);
        itemLianban = (TextView) view.findViewById(R.id.item_lianban);

        view.findViewById(R.id.layout_pingjun).setOnClickListener(myOnclickListener);

        view.findViewById(R.id.layout_zhuanqian).setOnClickListener(myOnclickListener);
        view.findViewById(R.id.layout_zuozhangting).setOnClickListener(myOnclickListener);
        view.findViewById(R.id.layout_lianban).setOnClickListener(myOnclickListener);
        view.findViewById(R.id.layout_root).setOnClickListener(myOnclickListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private View.OnClickListener myOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All five registered views lead to the same log point and the same web page with its
            // title.
            switch (v.getId()) {

                case R.id.layout_root:
                case R.id.layout_pingjun:
                case R.id.layout_zhuanqian:
                case R.id.layout_zuozhangting:
                case R.id.layout_lianban:
                    PointLogManager.getInstance().addPointLog("click_sj_zrztgjrbx");
                    NewsWebViewActivity.gotoWebViewActivity(getContext(), "昨日涨停今日表现", "http://mapp.example/stock/zztjbx");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onLoad() {

        request();
    }

    /**
     * --------------------------------------------------------------------------------------------------------------
     * --------------------------------------请求数据
     * --------------------------------------------------------------------------------------------------------------
     */
    private void request() {
        if (isRequesting)
            return;
        isRequesting = true;

        final String USING_URL = "https://hqdata.example/zrztjrbx/min_performance.js";
        Logger2.error(TAG, "https://hqdata.example/zrztjrbx/min_performance.js");
        TextRequest request = new TextRequest(0, USING_URL, new RequestHandlerListener(getContext()) {

            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                // onEnd notifies the parent even when the request came from onAutoRefreshing,
                // which lowers the parent's counter outside a pull.
                isRequesting = false;

                if (onRefreshOver != null) {
                    onRefreshOver.onRefreshOver();
                }

            }

            @Override
            public void onSuccess(String url, Object result) {
                // Only String results are passed on; any other result or null is ignored.
                if (result != null && result instanceof String) {
                    Logger2.error(TAG, (String) result);
                    processNetResult((String) result);
                }
            }

            @Override
            public void onFailure(String url, int id, String msg, Object extra) {
                super.onFailure(url, id, msg, extra);


            }


        });

        this.send(request);
    }

    private <T> void processNetResult(String result) {

        // The response goes through StringUtils.getJSONString first, and nothing is parsed or
        // posted when that yields an empty string.
        final String _str = StringUtils.getJSONString(result);

        if (!StringUtils.isEmpty(_str)) {

            // Parsing runs on a new thread per response; a Gson exception is logged and leaves
            // _result null, so nothing is posted and the views keep their old values.
            new Thread() {

                @Override
                public void run() {
                    Gson gson = new Gson();
                    JXFragmentZuozhangtingResult _result = null;
                    try {
                        _result = gson.fromJson(_str, JXFragmentZuozhangtingResult.class);
                    } catch (Exception e) {
                        Logger2.error(TAG, "Exception", e);
                    }
                    if (_result != null) {
                        // The message code is not read by MyHandler; only obj, the parsed result,
                        // is used.
                        uiHandler.obtainMessage(0x00, _result).sendToTarget();
                    }
                }

            }.start();


        }

    }

    @Override
    protected void onAutoRefreshing() {
        // Outside trading time, as decided by HQUtils.isTradeTime, auto refresh sends nothing.
        if (HQUtils.isTradeTime()) {
            request();
        }
    }

    public void setOnRefreshOver(JrjFragmentShujuJingXuan.OnRefreshOver onRefreshOver) {
        this.onRefreshOver = onRefreshOver;
    }

    /**
     * --------------------------------------------------------------------------------------------------------------
     * --------------------------------------得到数据后给界面赋值
     * --------------------------------------------------------------------------------------------------------------
     */
    private void handleResult(JXFragmentZuozhangtingResult jXFragmentZuozhangtingResult) {

        // The time is parsed with the full date-and-time pattern and shown as HH:mm:ss, dropping
        // the date part.
        itemTime.setText(DateUtils.format(DateUtils.parser(jXFragmentZuozhangtingResult.getTime(), "yyyy-MM-dd HH:mm:ss"), "HH:mm:ss"));

        // Example: a total of 42 is shown as 42 followed by the 家 suffix.
        itemZuozhangting.setText(String.format("%s家", jXFragmentZuozhangtingResult.getTotal()));

        if (jXFragmentZuozhangtingResult.getData().size() > 0) {

            // Only the last row of data is used; index 1 sets the strength label and the average,
            // and index 2 sets the count.
            double[] item = jXFragmentZuozhangtingResult.getData().get(jXFragmentZuozhangtingResult.getData().size() - 1);
            if (item != null && item.length > 1) {
                double zhuangqian = item[1];

                // Thresholds are checked from the top: 5 or more gives the first label, 3 up to 5
                // the second, 0 up to 3 the third, -3 up to 0 the fourth, above -5 up to -3 the
                // fifth, and -5 or less the last. Example: 2.4 fails the 5 and 3 tests and passes
                // 0, giving the third label.
                itemZhuanqian.setText(zhuangqian >= 5 ? "爆棚" : zhuangqian >= 3 ? "强" : zhuangqian >= 0 ? "弱" : zhuangqian >= -3 ? "差" : zhuangqian > -5 ? "资金被套" : "被坑杀");
            }

            item = jXFragmentZuozhangtingResult.getData().get(jXFragmentZuozhangtingResult.getData().size() - 1);
            if (item != null && item.length > 2) {
                double gaozhuan = item[2];

                // Example: 12.0 formats with no decimals as 12 followed by the 家 suffix.
                itemLianban.setText(String.format("%.0f家", gaozhuan));
            }

            if (item != null && item.length > 1) {
                double pingjun = item[1];

                // Example: 2.4 is shown as 2.40%, since %% in the format prints a literal percent
                // sign.
                itemPingjun.setText(String.format("%.2f%%", pingjun));
            }
        }
    }

    /**
     * Static, so a pending message holds only a weak reference to the fragment instead of the
     * fragment itself.
     */
    static class MyHandler extends Handler {

        private WeakReference<JrjFragmentZhangtingToday> refreence;

        public MyHandler(JrjFragmentZhangtingToday f) {
            refreence = new WeakReference<JrjFragmentZhangtingToday>(f);
        }

        @Override
        public void handleMessage(Message msg) {

            JrjFragmentZhangtingToday f = refreence.get();

            // the fragment may already have been collected
            if (f != null) {
                f.handleResult((JXFragmentZuozhangtingResult) msg.obj);
            }
        }
    }
}
