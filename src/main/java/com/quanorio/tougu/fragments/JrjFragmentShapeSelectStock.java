/*
 * Loads a shape list when the fragment loads and shows the date part of the returned datetime in
 * tvDate. reqShapeStockList sends one JSON request at a time, guarded by isShapeListReqing.
 * Gson-style mapping into ShapeListResult is requested through the class argument, and onSuccess
 * writes the date. onEnd clears the guard and notifies onRefreshOver.
 */
package com.quanorio.tougu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.newstock.ShapeListResult;

import unnamed.JsonRequest;
import unnamed.Logger2;

public class JrjFragmentShapeSelectStock extends BaseFragment {
    private static final String TAG = JrjFragmentShapeSelectStock.class.getName();
    private JrjFragmentShujuJingXuan.OnRefreshOver onRefreshOver;
    /**
     * Set while a request is in flight and cleared in onEnd, so calls to reqShapeStockList during
     * that time do nothing.
     */
    private boolean isShapeListReqing = false;
    private TextView tvDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated unattached and placed inside the base class's content container, as in the
        // sibling fragments.
        View child = inflater.inflate(R.layout.jrj_fragment_jingxuan_shape_select_stock, container, false);
        content.addView(child);
        initChildTitle();
        findViews(view);
        return view;
    }

    private void initChildTitle() {
        titleWhole.setVisibility(View.GONE);
    }

    private void findViews(View view) {
        view.findViewById(R.id.layout_root).setOnClickListener(myOnclickListener);
        // Must be looked up before a response arrives, because onSuccess writes into it.
        tvDate = (TextView) view.findViewById(R.id.tv_date);
    }

    private View.OnClickListener myOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onLoad() {
        reqShapeStockList();
    }

    /**
     * Also callable from outside onLoad; the guard makes overlapping calls no-ops rather than
     * duplicate requests.
     */
    public void reqShapeStockList() {
        if (!isShapeListReqing) {
            isShapeListReqing = true;
            String url = "https://mapp.finance-portal.example/json/xtxg/get?type=all";
            Logger2.error(TAG, url);
            // ShapeListResult.class tells JsonRequest which type to map the response body into
            // before onSuccess receives it.
            send(new JsonRequest<ShapeListResult>(com.android.volley.Request.Method.GET, url,
                    new RequestHandlerListener<ShapeListResult>(getContext()) {
                        @Override
                        public void onSuccess(String url, ShapeListResult obj) {
                            if (obj != null && obj.getData() != null) {
                                // Keeps the first ten characters, which for a value in yyyy-MM-dd
                                // HH:mm:ss form is the date part.
                                tvDate.setText(obj.getData().getDatetime().substring(0, 10));
                            }
                        }

                        @Override
                        public void onStart(com.quanorio.tougu.net.Request request) {
                            super.onStart(request);
                        }

                        @Override
                        public void onEnd(com.quanorio.tougu.net.Request request) {
                            super.onEnd(request);
                            // Reset in onEnd so the next call can send again whether the request
                            // succeeded or failed.
                            isShapeListReqing = false;
                            if (onRefreshOver != null) {
                                onRefreshOver.onRefreshOver();
                            }
                        }

                        @Override
                        public void onFailure(String url, int code, String message, Object obj) {
                            super.onFailure(url, code, message, obj);
                        }
                    }, ShapeListResult.class));

        }
    }


    /**
     * Stores the listener that onEnd notifies after each request; null means no notification.
     */
    public void setOnRefreshOver(JrjFragmentShujuJingXuan.OnRefreshOver onRefreshOver) {
        this.onRefreshOver = onRefreshOver;
    }

}
