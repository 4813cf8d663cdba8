/*
 * Shows a horizontally scrolling calendar strip built from a JSON array of dated items.
 * processNetResult cuts the text to the outer brackets, builds ItemInfo objects on a new thread
 * and posts the list to a weakly held handler. handleResult reuses a pool of item views that only
 * grows, binds one view per entry and hides the extras. After layout it scrolls to today's entry
 * or to the first future entry. Every tap on the root, the container or an item leads to the IPO
 * purchase screen, and onClick only accepts item ids inside the latest result.
 */
package com.quanorio.tougu.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.ipo.activity.IPOPurchaseActivity;
import com.quanorio.tougu.net.result.info.JXFragmentXGResult;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PointLogManager;
import unnamed.Logger2;

public class JrjFragmentJingxuanXingu extends BaseFragment {
    private static final String TAG = JrjFragmentJingxuanXingu.class.getName();
    private boolean isRequesting;

    /**
     * Stays -1 until the first result arrives; after that it holds the latest list size, which
     * onClick uses as the upper bound for item ids.
     */
    private int resultDataSize = -1;

    private LinearLayout stockCcanlendarContainer;

    private HorizontalScrollView horizontalScrollView;

    /**
     * Pooled item views whose index equals their view id; the array grows when a longer list
     * arrives and never shrinks.
     */
    private View[] items;

    private JrjFragmentShujuJingXuan.OnRefreshOver onRefreshOver;

    private MyHandler uiHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any result can be posted, because processNetResult sends through it.
        uiHandler = new MyHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View child = inflater.inflate(R.layout.jrj_fragment_jingxuan_xingu, container, false);
        content.addView(child);
        initChildTitle();
        findViews(view);
        return view;
    }

    private void initChildTitle() {
        titleWhole.setVisibility(View.GONE);
    }

    private void findViews(View view) {
        stockCcanlendarContainer = (LinearLayout) view.findViewById(R.id.stock_canlendar_container);
        horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.h_scroll_view);

        view.findViewById(R.id.layout_root).setOnClickListener(myOnclickListener);
        stockCcanlendarContainer.setOnClickListener(myOnclickListener);
    }

    /**
     * Ignores which view was tapped: it always logs the same point key and opens the purchase
     * screen.
     */
    private View.OnClickListener myOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PointLogManager.getInstance().addPointLog("click_sj_xgzqcx");
            IPOPurchaseActivity.gotoNewStockPurchaseActivity(getContext());
        }
    };

    /**
     * Item views get ids 0..n-1 in handleResult. With 5 entries, ids 0 to 4 pass the check i < 5,
     * while a tap before any result fails because resultDataSize is -1.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (resultDataSize >= 0 && i < resultDataSize) {
            IPOPurchaseActivity.gotoNewStockPurchaseActivity(getContext());
        }
    }

    @Override
    public void onLoad() {
        request();
    }

    private void request() {
    }

    /**
     * Keeps the text from the first '[' to the last ']' and returns early when either bracket is
     * missing or they are out of order.
     */
    private <T> void processNetResult(String obj) {
        if (!StringUtils.isEmpty(obj)) {
            int start = obj.indexOf("[");
            int end = obj.lastIndexOf("]");
            if (start < 0 || end < start) {
                return;
            }

            final String json = obj.substring(start, end + 1);
            new Thread() {
                @Override
                public void run() {
                    List<JXFragmentXGResult.ItemInfo> data = new ArrayList<>();
                    try {
                        JSONArray oriData = new JSONArray(json);
                        // Each element must have riLiDate, weekDay, sgNum and ssNum; a missing key
                        // throws JSONException, which ends the loop but keeps the entries already
                        // added.
                        for (int i = 0; i < oriData.length(); i++) {
                            JSONObject itemOri = oriData.getJSONObject(i);
                            JXFragmentXGResult.ItemInfo item = new JXFragmentXGResult.ItemInfo();

                            item.setRiLiDate(itemOri.getString("riLiDate"));
                            item.setWeekDay(itemOri.getString("weekDay"));
                            item.setSgNum(itemOri.getString("sgNum"));
                            item.setSsNum(itemOri.getString("ssNum"));
                            data.add(item);
                        }
                    } catch (JSONException e) {
                        Logger2.error(TAG, "Exception", e);
                    }

                    // Posted even when parsing failed or produced nothing, so the UI then hides
                    // every pooled item.
                    uiHandler.obtainMessage(0, data).sendToTarget();
                }
            }.start();
        }
    }

    public void setOnRefreshOver(JrjFragmentShujuJingXuan.OnRefreshOver onRefreshOver) {
        this.onRefreshOver = onRefreshOver;
    }

    private void handleResult(List<JXFragmentXGResult.ItemInfo> o) {

        // Recorded before binding so that click checks match the list now on screen.
        resultDataSize = o.size();

        // The first result sizes the pool exactly; an empty first list creates a zero-length array
        // that the growth block below can extend later.
        if (items == null) {
            items = new View[o.size()];
            for (int i = 0; i < o.size(); i++) {
                // Inflated with a null parent, so the XML root layout params are ignored and
                // addView supplies the container's defaults.
                items[i] = LayoutInflater.from(getContext()).inflate(R.layout.jrj_item_new_stock_calendar, null);
                // The id is the index, which is the value onClick compares against resultDataSize.
                items[i].setId(i);
                items[i].setOnClickListener(this);
                stockCcanlendarContainer.addView(items[i]);
            }
        }

        // Grows the pool while keeping the existing views. The loop starts at the old length, so
        // only the new slots are filled.
        if (items.length < o.size()) {
            int oldLength = items.length;
            View[] temp = new View[o.size()];
            System.arraycopy(items, 0, temp, 0, items.length);
            items = temp;

            for (int i = oldLength; i < o.size(); i++) {
                items[i] = LayoutInflater.from(getContext()).inflate(R.layout.jrj_item_new_stock_calendar, null);
                items[i].setId(i);
                items[i].setOnClickListener(this);
                stockCcanlendarContainer.addView(items[i]);
            }
        }

        // Today is written as yyyy-MM-dd, so compareTo on strings of that same form orders them by
        // date.
        String today = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
        boolean findLastFutureDay = false;

        int i = 0;
        for (; i < o.size(); i++) {
            JXFragmentXGResult.ItemInfo itemInfo = o.get(i);
            ((TextView) items[i].findViewById(R.id.item_shengou)).setText(String.format("%s申购 %s上市", itemInfo.getSgNum(), itemInfo.getSsNum()));

            if (!StringUtils.isEmpty(itemInfo.getRiLiDate())) {
                // Today's entry gets a fixed label and a highlight background instead of a
                // formatted date plus weekday.
                if (DateUtils.isToday(itemInfo.getRiLiDate(), "yyyy-MM-dd")) {
                    TextView itemTime = (TextView) items[i].findViewById(R.id.item_time);
                    itemTime.setText("今日");
                    itemTime.setBackgroundResource(R.drawable.jrj_shape_item_top_select);
                } else {
                    ((TextView) items[i].findViewById(R.id.item_time))
                            .setText(DateUtils.format(DateUtils.parser(itemInfo.getRiLiDate(), "yyyy-MM-dd"), "MM月dd日") + itemInfo.getWeekDay());
                }

                // Only the first entry dated after today keeps its date as a tag. Later future
                // entries and past entries get null. With entries dated before, on, after and
                // after today, only the third is tagged.
                if (!findLastFutureDay && (itemInfo.getRiLiDate().compareTo(today) > 0)) {
                    findLastFutureDay = true;
                    items[i].findViewById(R.id.item_time).setTag(itemInfo.getRiLiDate());
                } else {
                    items[i].findViewById(R.id.item_time).setTag(null);
                }
            }

            items[i].setVisibility(View.VISIBLE);
        }

        // i continues from o.size(), so pool slots beyond the current list are hidden rather than
        // removed.
        for (; i < items.length; i++) {
            items[i].setVisibility(View.GONE);
        }

        // Posted to the scroll view so it runs after layout, when getLeft and getMeasuredWidth
        // hold real values.
        horizontalScrollView.post(new Runnable() {
            @Override
            public void run() {
                int count = stockCcanlendarContainer.getChildCount();
                for (int i = 0; i < count; i++) {
                    View item = stockCcanlendarContainer.getChildAt(i);
                    TextView tv = (TextView) item.findViewById(R.id.item_time);

                    // Compares against the same label set for today, and stops at whichever of
                    // today or the tagged future entry comes first in the container.
                    if (tv.getText().equals("今日")) {
                        // Centres the item: left 600, width 200 and viewport 720 give 600 + 100 -
                        // 360 = 340. A non-positive result means the item is already near the
                        // start, so no scroll happens.
                        int scrollLen = item.getLeft() + item.getMeasuredWidth() / 2 - horizontalScrollView.getWidth() / 2;
                        if (scrollLen > 0) {
                            horizontalScrollView.smoothScrollTo(scrollLen, 0);
                        }
                        break;

                    } else {
                        if (item.findViewById(R.id.item_time).getTag() != null) {
                            // Scrolls so the first future entry sits 20 px from the left edge,
                            // clamped by the positive check.
                            int scrollLen = item.getLeft() - 20;
                            if (scrollLen > 0) {
                                horizontalScrollView.smoothScrollTo(scrollLen, 0);
                            }
                            break;
                        }
                    }
                }
            }
        });

    }


    /**
     * Holds the fragment through a WeakReference and passes the posted list to handleResult.
     */
    static class MyHandler extends Handler {

        private WeakReference<JrjFragmentJingxuanXingu> refreence;

        public MyHandler(JrjFragmentJingxuanXingu fragment) {
            refreence = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            refreence.get().handleResult((List<JXFragmentXGResult.ItemInfo>) msg.obj);
        }
    }
}
