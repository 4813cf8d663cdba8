/*
 * Shows the first entry of a new-stock list fetched as JSON and opens a check screen for that
 * stock when tapped. onLoad starts request, which allows only one request in flight at a time. The
 * success handler fills the text view and stores the stock for the click handler, and onEnd clears
 * the in-flight flag and notifies the parent page through the OnRefreshOver callback.
 */
package com.quanorio.tougu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.ZhongQianCheckActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.ipostock.IPOStockListResult;

import unnamed.JsonRequest;
import unnamed.Logger2;
import unnamed.PointLogManager;

public class JrjFragmentXinguChaxun extends BaseFragment {

    private static final String TAG = JrjFragmentXinguChaxun.class.getName();

    private TextView tvNewstock;

    /**
     * Holds the first item of the last non-empty result; it stays null until one arrives, and the
     * click handler does nothing while it is null.
     */
    private IPOStockListResult.StockItem stockItem;     //新股值
    /**
     * Set when a request is sent and cleared in onEnd; a second onLoad before then returns without
     * sending anything.
     */
    private boolean isRequesting;

    private JrjFragmentShujuJingXuan.OnRefreshOver onRefreshOver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        View contentView = inflater.inflate(R.layout.jrj_fragment_jingxuan_zhongqian, container, false);
        content.addView(contentView);

        initChildTitle();

        findViews(view);

        return view;
    }

    private void initChildTitle() {
        titleWhole.setVisibility(View.GONE);
    }

    private void findViews(View view) {

        view.findViewById(R.id.layout_root).setOnClickListener(myOnclickListener);
        tvNewstock = (TextView) view.findViewById(R.id.tv_newstock);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private View.OnClickListener myOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (stockItem != null) {
                PointLogManager.getInstance().addPointLog("click_sj_xgsg");
                // Passes the stored item's buy code, name and market reference to the check
                // screen.
                ZhongQianCheckActivity.start(getContext(), stockItem.getBuy_code1(), stockItem.getStocksName(), stockItem.getTrade_mkt_ref());
            }
        }
    };

    @Override
    public void onLoad() {

        request();
    }

    private void request() {
        if (isRequesting)
            return;
        isRequesting = true;

        /**
         * 请求新股
         */
        final String IPO_URL = "https://api.example/flashdata2/home/concept/mIpoStockList.js";
        Logger2.error(TAG, IPO_URL);
        JsonRequest<IPOStockListResult> request = new JsonRequest<>(0, IPO_URL, new RequestHandlerListener<IPOStockListResult>(getContext()) {

            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                // Clearing the flag here, before the parent is notified, lets the next onLoad send
                // a fresh request.
                isRequesting = false;

                if (onRefreshOver != null) {
                    onRefreshOver.onRefreshOver();
                }
            }

            @Override
            public void onSuccess(String url, IPOStockListResult result) {

                // Only index 0 is shown; with an empty list the text switches to the no-stock
                // message and stockItem keeps any earlier value, so a tap still opens the
                // previously shown stock.
                if (result.getData().size() > 0) {

                    stockItem = result.getData().get(0);
                    tvNewstock.setText(stockItem.getBuy_code1() + " " + stockItem.getStocksName());
                } else {
                    tvNewstock.setText("无新股");
                }

            }

            @Override
            public void onFailure(String url, int id, String msg, Object extra) {
                super.onFailure(url, id, msg, extra);

            }

        }, IPOStockListResult.class);

        this.send(request);
    }

    /**
     * Called by the parent page in its findViews; while it is null, finished requests notify no
     * one.
     */
    public void setOnRefreshOver(JrjFragmentShujuJingXuan.OnRefreshOver onRefreshOver) {
        this.onRefreshOver = onRefreshOver;
    }

}
