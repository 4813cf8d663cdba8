/*
 * Shows the stock positions of one portfolio group as a list of hand-built rows under a column
 * header. Each onLoad sends a single request for the group in GROUPID. On success, the list is
 * cleared and fillData adds the header and one clickable row per position, or shows an empty
 * message. Tapping a row opens the quotation screen for that stock.
 */
package com.quanorio.tougu.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.fragments.base.ListViewFragment;
import com.quanorio.tougu.layout.self.StockItem;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import java.util.List;

import unnamed.ApiUrls3;
import unnamed.JsonRequest;
import unnamed.PortfolioInfo;
import unnamed.ToastUtils;

/**
 * @Description: 投顾组合--当前持仓
 */
public class Invest_CurrentPosition_Fragment extends ListViewFragment {
    /**
     * 组合ID
     */
    public static int GROUPID = 0;
    /**
     * Static, so one value is shared by every instance of this fragment.
     */
    public static String USERID;

    /**
     * The latest list received, used to choose between the empty view and the data view.
     */
    private List<PortfolioInfo.PositionItem> stockItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The full position list comes in one response regardless of isloadMore, so pull refresh
        // and load-more are turned off before the base view is created.
        setPullRefreshEnable(false);
        setPullLoadEnable(false);
        setDividerHeight(0);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onLoad() {
        // Each load sends one full request after the base load runs.
        super.onLoad();
        requestData(false);
    }


    @Override
    protected void requestData(boolean isloadMore) {
        // GROUPID is static and is formatted into the template here, so it must be set before the
        // fragment loads.
        String url = String.format(ApiUrls3.INVESTGROUPLISTPOSITION_NEW, GROUPID);
        Request<PortfolioInfo> request = new JsonRequest<PortfolioInfo>(0, url,
                new RequestHandlerListener<PortfolioInfo>(getContext()) {

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        // showloading is cleared by OnStartRefresh, so a refresh started there
                        // does not show the loading overlay.
                        if (showloading) {
                            showLoading(request);
                        }
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if (showloading) {
                            hideLoading(request);
                        }
                    }

                    @SuppressLint("ShowToast")
                    @Override
                    public void onSuccess(String url, PortfolioInfo t) {
                        // Both indicators are stopped before the list is rebuilt.
                        stopRefresh();
                        stopLoadMore();
                        // Any exception while rebuilding, such as a response with no data, is
                        // caught and ignored, leaving the list as far as it got.
                        try {
                            // The list is cleared first, because fillData adds a new header and
                            // rows each time; without clearing, repeated loads would stack
                            // duplicates.
                            clear();
                            fillData(t.getData().getList());
                            stockItems = t.getData().getList();
                            if (stockItems.size() == 0) {
                                showEmptyView();
                                setEmptyText("暂无持仓股票");
                            } else {
                                showDataView();
                            }
                            reFresh();
                        } catch (Exception e) {
                        }
                    }
                }, PortfolioInfo.class);
        // The request is sent through the hosting activity, which must be a BaseActivity.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.send(request);
    }

    /**
     * 填充数据
     *
     * @param stockItems1
     */
    private void fillData(List<PortfolioInfo.PositionItem> stockItems1) {
        // The header row labels the two columns. Like every row, it sits inside a LinearLayout
        // whose 1-pixel bottom margin lets the container's divider colour show as a line.
        StockItem headItem = new StockItem(getContext());
        headItem.setBackgroundColor(0xffb5b5b5);
        headItem.setSpace(40, 20, 0, 20);
        headItem.doLayout();
        headItem.setBackgroundColor(getContext().getResources().getColor(R.color.background_f5f5f5));
        headItem.hideArrow();
        // The 40-pixel size is converted to sp because the text sizes below are set in sp units.
        int textSize = ToastUtils.px2sp(getContext(), 40);
        ((TextView) headItem.getItems().get(0)).setText("股票名称");
        ((TextView) headItem.getItems().get(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        ((TextView) headItem.getItems().get(0)).setTextColor(getContext().getResources().getColor(R.color.font_727272));
        ((TextView) headItem.getItems().get(1)).setText("仓位");
        ((TextView) headItem.getItems().get(1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        ((TextView) headItem.getItems().get(1)).setTextColor(getContext().getResources().getColor(R.color.font_727272));

        LinearLayout divider = new LinearLayout(getContext());
        divider.setBackgroundColor(getContext().getResources().getColor(R.color.divider_d0d0d0));
        LinearLayout.LayoutParams dps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The 1-pixel bottom margin exposes the container background beneath the row as the
        // divider line.
        dps.setMargins(0, 0, 0, 1);
        divider.addView(headItem, dps);

        this.addHeadView(divider);
        for (int i = 0; i < stockItems1.size(); i++) {
            StockItem item = new StockItem(getContext());
            item.setBackgroundResource(R.drawable.selector_item_btn);
            // The row's position item is stored in its tag, so the click listener reads the stock
            // from the clicked view.
            item.setTag(stockItems1.get(i));
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PortfolioInfo.PositionItem stockItem = (PortfolioInfo.PositionItem) v
                            .getTag();
                    String stockCode = stockItem.getStockCode();
                    // Underscores in the market code become dots before launching the quotation
                    // screen; for example, "a_b" becomes "a.b".
                    String marketCode = stockItem.getMarket().replace('_', '.');
                    String stockname = stockItem.getStockName();
                    QuotationActivity.launch(getActivity(), stockname, stockCode, marketCode, "s");
                }
            });
            item.setSpace(40, 30, 0, 20);
            item.doLayout();
            LinearLayout contentlayout = item.getLayout(0);
            // The first column is stacked vertically so the stock code line sits under the stock
            // name.
            contentlayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams proveParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            TextView provi = new TextView(getContext());
            provi.setText(stockItems1.get(i).getStockCode());
            provi.setGravity(Gravity.CENTER_VERTICAL);
            provi.setTextColor(getContext().getResources().getColor(R.color.font_8b8b8b));

            provi.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    ToastUtils.px2sp(getContext(), 32));
            proveParams.setMargins(0, ToastUtils.getFitPx(getContext(), 10), 0, 0);
            // Adds the code line under the name. The first column then gets the stock name, and
            // the second the position followed by a percent sign.
            contentlayout.addView(provi, proveParams);
            ((TextView) item.getItems().get(0)).setText(stockItems1.get(i)
                    .getStockName());
            ((TextView) item.getItems().get(1)).setText(String
                    .valueOf(stockItems1.get(i).getPosition()) + "%");

            LinearLayout divider1 = new LinearLayout(getContext());
            divider1.setBackgroundColor(getContext().getResources().getColor(R.color.background_f5f5f5));
            LinearLayout.LayoutParams dps1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            dps1.setMargins(0, 0, 0, 1);
            divider1.addView(item, dps1);
            // The background set just above is replaced with the divider colour, which shows
            // through the 1-pixel margin as the row separator.
            divider1.setBackgroundColor(getContext().getResources().getColor(R.color.divider_d0d0d0));
            this.addItem(divider1);
        }
    }

    @Override
    public void OnStartRefresh() {
        super.OnStartRefresh();
        showloading = false;
    }
}
