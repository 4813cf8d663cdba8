/*
 * Shows five market counts and an update time, fetched as text and parsed off the main thread. On
 * load, or on auto-refresh during trade time, request() sends one text request at a time. The body
 * is cut to the span between the outer braces and parsed with Gson on a new thread. The result is
 * posted to a weakly held handler, which writes it into the TextViews on the thread that created
 * the handler. onCreate must run before any result arrives, because it creates uiHandler; onEnd
 * clears the busy flag and notifies onRefreshOver. Taps on the four count layouts or the root open
 * a web page whose query number depends on the layout.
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
import com.quanorio.tougu.net.result.info.JXFragmentWenduResult;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.HQUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

import unnamed.TextRequest;
import unnamed.PointLogManager;
import unnamed.Logger2;

public class JrjFragmentJingxuanWendu extends RefreshingFragment {
    private static final String TAG = JrjFragmentJingxuanWendu.class.getName();

    /**
     * True from sending until onEnd, so an onLoad or auto-refresh that arrives while a request is
     * pending is dropped instead of queued.
     */
    private boolean isRequesting;

    private TextView itemTime;

    private TextView itemZhangting;

    private TextView itemDieting;

    private TextView itemZhangfu;

    private TextView itemDiefu;

    private View layoutZhangting;

    private View layoutDieting;

    private View layoutZhangfu;

    private View layoutDiefu;

    /**
     * Notified from onEnd of each request this fragment sends, so the owner learns the refresh
     * finished whatever onSuccess did.
     */
    private JrjFragmentShujuJingXuan.OnRefreshOver onRefreshOver;

    private MyHandler uiHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, ahead of any request, because the parsing thread posts through it; the
        // no-argument Handler binds to the looper of the thread running onCreate.
        uiHandler = new MyHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the frame that owns content and titleWhole; the child layout is
        // inflated unattached and then added into content.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View child = inflater.inflate(R.layout.jrj_fragment_jingxuan_wendu, container, false);
        content.addView(child);
        initChildTitle();
        // Searches the returned root, which contains content and therefore the inflated child.
        findViews(view);
        return view;
    }

    private void initChildTitle() {
        titleWhole.setVisibility(View.GONE);
    }

    private void findViews(View view) {
        itemTime = (TextView) view.findViewById(R.id.item_time);
        itemZhangting = (TextView) view.findViewById(R.id.item_zhangting);
        itemDieting = (TextView) view.findViewById(R.id.item_dieting);
        itemZhangfu = (TextView) view.findViewById(R.id.item_zhangfu);
        itemDiefu = (TextView) view.findViewById(R.id.item_diefu);

        view.findViewById(R.id.layout_zhangting).setOnClickListener(myOnclickListener);
        view.findViewById(R.id.layout_dieting).setOnClickListener(myOnclickListener);
        view.findViewById(R.id.layout_zhangfu).setOnClickListener(myOnclickListener);
        view.findViewById(R.id.layout_diefu).setOnClickListener(myOnclickListener);

        view.findViewById(R.id.layout_root).setOnClickListener(myOnclickListener);
    }

    /**
     * Each target maps to a wendjFour value: root and the zhangting layout both send 1, dieting 2,
     * zhangfu 3, diefu 4. Every branch logs the same point key before opening the page.
     */
    private View.OnClickListener myOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_root:
                    PointLogManager.getInstance().addPointLog("click_sj_jrscwd");
                    // Locale.US keeps the formatted number in ASCII digits whatever the device
                    // locale.
                    NewsWebViewActivity.gotoWebViewActivity(getContext(), "涨跌停温度计", String.format(Locale.US, "http://mapp.finance-portal.example/stock/getWdj?wendjFour=%d", (Integer) 1));
                    break;
                case R.id.layout_zhangting:
                    PointLogManager.getInstance().addPointLog("click_sj_jrscwd");
                    NewsWebViewActivity.gotoWebViewActivity(getContext(), "涨跌停温度计", String.format(Locale.US, "http://mapp.finance-portal.example/stock/getWdj?wendjFour=%d", (Integer) 1));
                    break;
                case R.id.layout_dieting:
                    PointLogManager.getInstance().addPointLog("click_sj_jrscwd");
                    NewsWebViewActivity.gotoWebViewActivity(getContext(), "涨跌停温度计", String.format(Locale.US, "http://mapp.finance-portal.example/stock/getWdj?wendjFour=%d", (Integer) 2));
                    break;
                case R.id.layout_zhangfu:
                    PointLogManager.getInstance().addPointLog("click_sj_jrscwd");
                    NewsWebViewActivity.gotoWebViewActivity(getContext(), "涨跌停温度计", String.format(Locale.US, "http://mapp.finance-portal.example/stock/getWdj?wendjFour=%d", (Integer) 3));
                    break;
                case R.id.layout_diefu:
                    PointLogManager.getInstance().addPointLog("click_sj_jrscwd");
                    NewsWebViewActivity.gotoWebViewActivity(getContext(), "涨跌停温度计", String.format(Locale.US, "http://mapp.finance-portal.example/stock/getWdj?wendjFour=%d", (Integer) 4));
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onLoad() {
        request();
    }

    private void request() {
        if (!isRequesting) {
            isRequesting = true;
            String url = "https://sslapi.finance-portal.example/flashdata2/home/limitStatistic/market.js";
            Logger2.error(TAG, url);
            send(new TextRequest(com.android.volley.Request.Method.GET, url, new RequestHandlerListener(getContext()) {

                @Override
                public void onStart(com.quanorio.tougu.net.Request request) {
                    super.onStart(request);
                }

                @Override
                public void onEnd(com.quanorio.tougu.net.Request request) {
                    super.onEnd(request);
                    // Cleared in onEnd rather than onSuccess, so a failed or non-text response
                    // still frees the guard for the next request.
                    isRequesting = false;
                    if (onRefreshOver!=null){
                        onRefreshOver.onRefreshOver();
                    }
                }

                @Override
                public void onSuccess(String url, Object obj) {
                    // Only String payloads are parsed; anything else leaves the views unchanged.
                    if (obj != null && obj instanceof String) {
                        String text = (String) obj;
                        Logger2.error(TAG, text);
                        processNetResult(text);
                    }
                }

                @Override
                public void onFailure(String url, int code, String message, Object obj) {
                    super.onFailure(url, code, message, obj);
                }
            }));
        }
    }

    /**
     * Keeps the text from the first '{' to the last '}'. For "cb({"a":1});" start is 3 and end is
     * 9, so substring(3, 10) gives {"a":1}. Empty input, no braces, or a '}' before the first '{'
     * returns without posting anything.
     */
    private <T> void processNetResult(String obj) {
        if (!StringUtils.isEmpty(obj)) {
            int start = obj.indexOf("{");
            int end = obj.lastIndexOf("}");
            if (start >= 0 && end > start) {

                final String json = obj.substring(start, end + 1);
                // Gson parsing runs on its own thread; a parse exception is logged, data stays
                // null, and no message is sent.
                new Thread() {
                    @Override
                    public void run() {
                        JXFragmentWenduResult data = null;
                        Gson gson = new Gson();
                        try {
                            data = gson.fromJson(json, JXFragmentWenduResult.class);
                        } catch (Exception e) {
                            Logger2.error(TAG, "Exception", e);
                        }
                        if (data != null) {
                            // Hands the parsed object to MyHandler; the what value 0 is not
                            // checked by handleMessage.
                            uiHandler.obtainMessage(0, data).sendToTarget();
                        }
                    }
                }.start();
            }
        }
    }

    @Override
    protected void onAutoRefreshing() {
        // Unlike onLoad, periodic refreshes are only sent while HQUtils.isTradeTime() returns
        // true.
        if (HQUtils.isTradeTime()) {
            request();
        }
    }

    public void setOnRefreshOver(JrjFragmentShujuJingXuan.OnRefreshOver onRefreshOver) {
        this.onRefreshOver = onRefreshOver;
    }

    private void handleResult(JXFragmentWenduResult o) {
        // Parses the server time with the full date-time pattern and shows only its clock part.
        itemTime.setText(DateUtils.format(DateUtils.parser(o.getTime(), "yyyy-MM-dd HH:mm:ss"), "HH:mm:ss"));
        // Each count is shown through %d followed by a fixed suffix; the casts box the values for
        // the varargs call.
        itemZhangting.setText(String.format("%d家", (Integer)(o.getLimitUp())));
        itemDieting.setText(String.format("%d家", (Integer)(o.getLimitDown())));
        itemZhangfu.setText(String.format("%d家", o.getUp5()));
        itemDiefu.setText(String.format("%d家", (Integer)(o.getDown5())));
    }


    /**
     * Holds the fragment through a WeakReference, so a queued message does not keep it alive; if
     * it has been collected, the result is dropped.
     */
    static class MyHandler extends Handler {

        private WeakReference<JrjFragmentJingxuanWendu> refreence;

        public MyHandler(JrjFragmentJingxuanWendu fragment) {
            refreence = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            JrjFragmentJingxuanWendu fragment = refreence.get();
            if (fragment != null) {
                fragment.handleResult((JXFragmentWenduResult) msg.obj);
            }
        }
    }
}
