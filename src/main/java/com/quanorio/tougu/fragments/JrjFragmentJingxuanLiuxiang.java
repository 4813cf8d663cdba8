/*
 * Shows a short list of stocks fetched over the network, switching between two requests, and lets
 * the user open a stock or a full web page. request() sends one of two fixed URLs and is guarded
 * by isRequesting, so only one call is in flight at a time. onSuccess passes the text to
 * processNetResult, which cuts out the JSON object and parses it with Gson on a new background
 * thread. The parsed result goes back through MyHandler, created in onCreate on the main thread,
 * to handleResult, which reuses or adds row views and only then records the request type as
 * current. onEnd clears the guard and notifies the optional onRefreshOver callback.
 */
package com.quanorio.tougu.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.zixun.activity.NewsWebViewActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.info.JXFragmentLiuXiangResult;
import com.quanorio.tougu.utils.HQUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.lang.ref.WeakReference;

import unnamed.Logger2;
import unnamed.PointLogManager;
import unnamed.TextRequest;

/********************************************
 * 类描述：精选页面 资金流向
 *******************************************/
public class JrjFragmentJingxuanLiuxiang extends RefreshingFragment {

    private static final String TAG = JrjFragmentJingxuanLiuxiang.class.getName();

    private LinearLayout liuxiangContainer;

    /**
     * Row views added to liuxiangContainer, created lazily in handleResult and kept across
     * results; the array only grows, and rows beyond the current result are hidden.
     */
    private View[] items;
    private TextView itemDatatype;
    private LinearLayout itemDatatypeLy;

    private MyHandler uiHandler;

    /**
     * Type whose data is on screen; only handleResult updates it, so a toggle whose response never
     * arrives or fails to parse leaves the old type showing.
     */
    private int currentReqType = REQ_TYPE_ZLIN;
    private static int REQ_TYPE_ZLIN = 0;
    private static int REQ_TYPE_ZLS = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here on the main thread, so its messages are handled on that thread's Looper;
        // processNetResult relies on it existing before any result arrives.
        uiHandler = new MyHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rtnView = super.onCreateView(inflater, container, savedInstanceState);
        // The inflated layout goes into the base class's content group, while findViews searches
        // the returned root view, which contains it.
        View view = inflater.inflate(R.layout.jrj_fragment_jingxuan_liuxiang, container, false);
        content.addView(view);
        initChildTitle();
        findViews(rtnView);
        return rtnView;
    }

    private void initChildTitle() {
        titleWhole.setVisibility(View.GONE);
    }

    private void findViews(View rootView) {
        liuxiangContainer = (LinearLayout) rootView.findViewById(R.id.liuxiang_container);
        itemDatatype = (TextView) rootView.findViewById(R.id.item_datatype);
        itemDatatypeLy = (LinearLayout) rootView.findViewById(R.id.item_datatype_ly);
        itemDatatypeLy.setOnClickListener(this);

        // The title row records a point log before opening the web page.
        rootView.findViewById(R.id.layout_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PointLogManager.getInstance().addPointLog("click_sj_jrsszj");
                NewsWebViewActivity.gotoWebViewActivity(
                        getContext(),
                        "实时资金流向",
                        "http://m.quotes.example/stock/fundflow");
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.item_datatype_ly:
                // Alternates between the two types: 0 becomes 1 and 1 becomes 0. The switch is
                // only requested here; currentReqType changes when the response is handled, and
                // the click is dropped while another request is running.
                int toReqType = (currentReqType + 1) % 2;
                request(toReqType);
                break;
        }
    }

    @Override
    public void onLoad() {
        // Reloads whichever type is current.
        request(currentReqType);
    }

    /**
     * Set before sending and cleared in onEnd; while true, request() returns without sending, so
     * clicks, loads and auto refreshes never overlap.
     */
    private boolean isRequesting;

    private void request(final int reqType) {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        // The two URLs differ only in the order parameter: the first asks for descending order,
        // the second omits it.
        String url = REQ_TYPE_ZLIN == reqType
                ? "https://api.quotes.example/hqquery/zj/szj.do?vname=ggzjlx&c=code,name,np,pl,zlin,zls&type=s&day=today&market=cn&page=1&size=5&order=desc&sort=zlin"
                : "https://api.quotes.example/hqquery/zj/szj.do?vname=ggzjlx&c=code,name,np,pl,zlin,zls&type=s&day=today&market=cn&page=1&size=5&sort=zlin";
        Logger2.error(TAG, url);
        send(new TextRequest(0, url, new RequestHandlerListener(getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                // The guard is released and the refresh callback told the load is over before the
                // parse thread finishes, so the rows may update after onRefreshOver runs.
                isRequesting = false;
                if (onRefreshOver != null) {
                    onRefreshOver.onRefreshOver();
                }
            }

            @Override
            public void onSuccess(String requestUrl, Object result) {
                // Only string results are used; anything else is dropped without changing the
                // screen.
                if (result != null && result instanceof String) {
                    String responseStr = (String) result;
                    Logger2.error(TAG, responseStr);
                    // reqType is captured from request(), so the result is drawn as the type that
                    // was asked for, not whatever is current when it arrives.
                    processNetResult(reqType, responseStr);
                }
            }

            @Override
            public void onFailure(String requestUrl, int resultCode, String errorMessage, Object result) {
                super.onFailure(requestUrl, resultCode, errorMessage, result);
            }
        }));
    }

    private <T> void processNetResult(final int reqType, final String resultStr) {
        if (!StringUtils.isEmpty(resultStr)) {
            // Keeps the text from the first '{' through the last '}', so for "cb({...});" jsonStr
            // is "{...}"; a response with no '{' is skipped.
            final int start = resultStr.indexOf("{");
            final int end = resultStr.lastIndexOf("}") + 1;
            if (start >= 0 && end >= start) {
                final String jsonStr = resultStr.substring(start, end);
                // Parsing runs on a new thread per response; a parse error is logged and nothing
                // is posted, so the screen keeps its previous rows.
                new Thread() {
                    public void run() {
                        JXFragmentLiuXiangResult entity = null;
                        Gson gson = new Gson();
                        try {
                            entity = gson.fromJson(jsonStr, JXFragmentLiuXiangResult.class);
                        } catch (Exception e) {
                            Logger2.error(TAG, "Exception", e);
                        }
                        if (entity != null) {
                            Message message = uiHandler.obtainMessage(0, entity);
                            // arg1 carries the request type through the handler to handleResult.
                            message.arg1 = reqType;
                            message.sendToTarget();
                        }
                    }
                }.start();
            }
        }
    }

    @Override
    protected void onAutoRefreshing() {
        // Automatic refreshes only send while HQUtils reports trading time; onLoad does not check
        // this.
        if (HQUtils.isTradeTime()) {
            request(currentReqType);
        }
    }

    private JrjFragmentShujuJingXuan.OnRefreshOver onRefreshOver;

    public void setOnRefreshOver(JrjFragmentShujuJingXuan.OnRefreshOver onRefreshOver) {
        this.onRefreshOver = onRefreshOver;
    }

    /**
     * Holds the fragment weakly so a queued message does not keep it alive; if the fragment has
     * been collected, the result is dropped.
     */
    static class MyHandler extends Handler {

        private WeakReference<JrjFragmentJingxuanLiuxiang> refreence;

        public MyHandler(JrjFragmentJingxuanLiuxiang liuxiang) {
            this.refreence = new WeakReference<JrjFragmentJingxuanLiuxiang>(liuxiang);
        }

        @Override
        public void handleMessage(Message msg) {
            JrjFragmentJingxuanLiuxiang liuxiang = refreence.get();
            if (liuxiang == null) {
                return;
            }
            liuxiang.handleResult(msg.arg1, (JXFragmentLiuXiangResult) msg.obj);
        }
    }

    /**
     * Each row's tag is its stock code, set in handleResult; a row without a tag does nothing on
     * click.
     */
    private View.OnClickListener myItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String itemCode = (String) (v.getTag());
            if (itemCode != null) {
                QuotationActivity.launch(v.getContext(), "", itemCode, null, "s");
            }
        }
    };

    private void handleResult(int requestTp, JXFragmentLiuXiangResult entity) {

        // Column gives the index of each field inside a row array, so row[column.getCode()] reads
        // the code in whatever order the server lists the fields.
        JXFragmentLiuXiangResult._Column column = entity.getColumn();

        // First result: one row view is inflated and added per data row; later results reuse these
        // views.
        if (items == null) {
            items = new View[entity.getHqData().size()];
            for (int i = 0; i < entity.getHqData().size(); i++) {
                items[i] = LayoutInflater.from(getContext()).inflate(R.layout.jrj_item_jingxuan_liuxiang, null);
                items[i].setOnClickListener(myItemClickListener);
                liuxiangContainer.addView(items[i]);
            }
        }
        // A longer result grows the array: with 3 existing views and 5 rows, the 3 are copied over
        // and views 3 and 4 are inflated and added.
        if (items.length < entity.getHqData().size()) {
            View[] temp = new View[entity.getHqData().size()];
            System.arraycopy(items, 0, temp, 0, items.length);
            int oldLength = items.length;
            items = temp;
            for (int i = oldLength; i < entity.getHqData().size(); i++) {
                items[i] = LayoutInflater.from(getContext()).inflate(R.layout.jrj_item_jingxuan_liuxiang, null);
                items[i].setOnClickListener(myItemClickListener);
                liuxiangContainer.addView(items[i]);
            }
        }

        for (int i = 0; i < entity.getHqData().size(); i++) {
            Object[] row = entity.getHqData().get(i);
            final String code = (String) row[column.getCode()];
            final String name = (String) row[column.getName()];
            final double dp = (Double) row[column.getPl()];
            double zlin;

            if (requestTp == REQ_TYPE_ZLIN) {
                zlin = (Double) row[column.getZlin()];
                items[i].findViewById(R.id.item_zlzj).setBackgroundResource(R.drawable.jrj_icon_lhb_in);
            } else {
                zlin = (Double) row[column.getZlin()];
                items[i].findViewById(R.id.item_zlzj).setBackgroundResource(R.drawable.jrj_icon_lhb_out);
            }

            // Text color follows the sign of the pl value, with separate colors for zero, positive
            // and negative.
            if (dp == 0) {
                ((TextView) (items[i].findViewById(R.id.item_zhanggdie))).setTextColor(0xff333333);
            } else if (dp > 0) {
                ((TextView) (items[i].findViewById(R.id.item_zhanggdie))).setTextColor(0xffC0163A);
            } else {
                ((TextView) (items[i].findViewById(R.id.item_zhanggdie))).setTextColor(0xff1A9A2A);
            }

            ((TextView) (items[i].findViewById(R.id.item_stockname))).setText(name);
            ((TextView) (items[i].findViewById(R.id.item_stockcode))).setText(code);
            ((TextView) (items[i].findViewById(R.id.item_zhanggdie))).setText(String.format("%.2f%%", dp));
            ((TextView) (items[i].findViewById(R.id.item_zlzj))).setText(String.format("%.2f亿", zlin / 1E8));
            // Rows are made visible again because a shorter earlier result may have hidden them.
            // Values are shown with two decimals: a pl of 1.234 shows as 1.23%, and a value of
            // 123456789 is divided by 1E8 and shows as 1.23 followed by the unit character.
            items[i].setVisibility(View.VISIBLE);

            items[i].setTag(code);
        }
        // Hides views left over from a longer earlier result; they stay in the container for
        // reuse.
        for (int i = entity.getHqData().size(); i < items.length; i++) {
            items[i].setVisibility(View.GONE);
        }

        // The type becomes current only once its data is drawn, and the header text and right-hand
        // icon are switched to match it.
        currentReqType = requestTp;
        if (REQ_TYPE_ZLIN == currentReqType) {
            itemDatatype.setText("主力净流入");
            itemDatatype.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    getResources().getDrawable(R.drawable.jrj_icon_zjlx),
                    null);
        } else {
            itemDatatype.setText("主力净流出");
            itemDatatype.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    getResources().getDrawable(R.drawable.jrj_icon_zjlx_lc),
                    null);
        }
    }
}
