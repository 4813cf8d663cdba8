/*
 * Shows a list of concept entries for the stock open in DiagnoseStockActivity. onLoad reads the
 * stock code from the activity and request() fetches a text response, and onSuccess trims it to
 * its outermost JSON array and parses it with Gson on a worker thread. A non-empty result is
 * posted to MyHandler, which runs handleResult on the thread that created it, where the shared
 * mListData is refilled and handed to the adapter. onCreate must have run before a response
 * arrives, because the worker thread posts through uiHandler.
 */
package com.quanorio.tougu.module.diagnosestock.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.diagnosestock.activity.DiagnoseStockActivity;
import com.quanorio.tougu.module.diagnosestock.adapter.ZhenguConceptAdapter;
import com.quanorio.tougu.module.diagnosestock.jsonben.ZhenguConceptBean;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.TextRequest;
import unnamed.Logger2;

public class ZhenguConceptFragment extends BaseFragment {
    private static final String TAG = ZhenguConceptFragment.class.getName();

    /**
     * Set when a request is sent and cleared in onEnd; while it is true, further request() calls
     * return at once, so repeated onLoad calls never overlap.
     */
    private boolean isRequesting;
    private ListView mListView;
    private ZhenguConceptAdapter mAdapter;
    /**
     * Backing list owned by the fragment; init creates it only when it is null, so it survives a
     * view rebuild, and handleResult refills it in place.
     */
    private List<ZhenguConceptBean> mListData;

    private void findEmptyVies(View mParentView) {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new MyHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the returned container; the fragment's own layout is inflated
        // without a parent, passed to setContent and then wired up by init.
        ViewGroup parent = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.jrj_fragment_zhengu_concept, null);
        setContent(v);
        init(v);
        return parent;
    }

    public void init(View view) {
        hideTitle();
        findEmptyVies(view);

        mListView = (ListView) view.findViewById(R.id.zhengu_concept_listview);
        if (mListData == null) {
            mListData = new ArrayList<>();
        }
        mAdapter = new ZhenguConceptAdapter(getActivity());
        mAdapter.addData(mListData);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
    }


    @Override
    public void onLoad() {
        final FragmentActivity activity = getActivity();
        if (null != activity && activity instanceof DiagnoseStockActivity) {
            DiagnoseStockActivity detailActivity = (DiagnoseStockActivity) activity;
            String stockCode = detailActivity.getStockCode();
            request(stockCode);
        }
    }

    private void request(String code) {
        if (isRequesting) {
            return;
        }

        isRequesting = true;

        String url = String.format(Locale.US, "https://api.quotes.example/stock/action/rating/getStockDetail.jspa?code=%s&isJson=1", code);
        Logger2.error(TAG, url);

        TextRequest request = new TextRequest(0, url,
                new RequestHandlerListener(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);

                        // The loading indicator appears only while the adapter is still empty, so
                        // a later load over existing rows shows none.
                        if (mAdapter.getCount() == 0) {
                            showLoading(request);
                        }
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);

                        hideLoading(request);
                        isRequesting = false;
                    }

                    @Override
                    public void onSuccess(String url, Object response) {
                        if (null != response && response instanceof String) {
                            String resultString = (String) response;
                            Logger2.error(TAG, resultString);
                            processNetResult(resultString);
                        }
                    }

                    @Override
                    public void onFailure(String url, int requestId, String msg, Object data) {
                        super.onFailure(url, requestId, msg, data);
                    }
                });
        send(request);
    }

    /**
     * Cuts the text from the first '[' through the last ']', e.g. "x[1,2]y" gives start 1, end 5
     * and substring(1, 6) = "[1,2]"; with no '[' or with the last ']' before it nothing happens.
     * Gson runs on a new thread, and a parse error or an empty array posts no message, so the list
     * keeps its old rows.
     */
    private <T> void processNetResult(String data) {
        if (!StringUtils.isEmpty(data)) {
            int start = data.indexOf("[");
            int end = data.lastIndexOf("]");
            if (start < 0 || end < start) {
                return;
            }
            data = data.substring(start, end + 1);
            final String json = data;
            new Thread() {
                public void run() {
                    Gson gson = new Gson();
                    List<ZhenguConceptBean> result = null;
                    try {
                        result = gson.fromJson(json, new TypeToken<ArrayList<ZhenguConceptBean>>() {
                        }.getType());
                    } catch (Exception e) {
                        Logger2.error(TAG, "Exception", e);
                    }

                    if (result != null && !result.isEmpty()) {
                        Message msg = uiHandler.obtainMessage(0, result);
                        msg.sendToTarget();
                    }
                }

            }.start();
        }
    }


    private MyHandler uiHandler;

    /**
     * Created in onCreate, so it is bound to that thread's Looper and delivers results there. It
     * holds the fragment only weakly and drops the message once the fragment is gone or no longer
     * added, so a late response does not reach a released or detached fragment.
     */
    static class MyHandler extends Handler {
        private WeakReference<ZhenguConceptFragment> refreence;

        public MyHandler(ZhenguConceptFragment fragment) {
            refreence = new WeakReference<ZhenguConceptFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ZhenguConceptFragment fragment = refreence.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            fragment.handleResult((List<ZhenguConceptBean>) msg.obj);
        }

    }

    /**
     * 处理请求到的数据
     */
    private void handleResult(List<ZhenguConceptBean> result) {
        // Clears and refills the same list the adapter was given in init, so the previous rows are
        // replaced rather than appended to.
        mListData.clear();
        mListData.addAll(result);
        mAdapter.setData(mListData);
    }
}
