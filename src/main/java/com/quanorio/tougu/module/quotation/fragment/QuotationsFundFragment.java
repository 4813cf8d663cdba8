/*
 * Fund quotation page built on QuotationsBaseFragment. It adds a net-value tab next to the minute
 * and K-line tabs. Choosing FundLine swaps the chart area to a FundNetValueView, resets the cursor
 * and requests 180 points. Each onNetValues either replaces or appends the data and stores the
 * index of the first point as the cursor for the next page. Header fields come from snapshots
 * scaled by 10000. One notice tab is provided.
 */
package com.quanorio.tougu.module.quotation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.quotation.activity.QuotationLandActivity;
import com.quanorio.tougu.module.quotation.utils.CommonUtils;

import java.util.List;

import mh.quotationchart.stock.view.FundNetValueView;
import mh.quotationchart.stock.view.StockView;

import unnamed.ChartEnums;
import unnamed.DataPoint2;
import unnamed.NoticeFragment;
import unnamed.QuoteSnapshot;
import unnamed.QuoteSnapshotCalc;
import unnamed.UserManager;

public class QuotationsFundFragment extends QuotationsBaseFragment {

    private TextView tvOpen;
    private TextView tvHigh;
    private TextView tvLow;

    private TextView tvAmount;
    private TextView tvVolumn;

    private TextView tvZhenFu;

    /**
     * Created once per onCreateView and placed into mCharLayout only when the FundLine style is
     * selected.
     */
    private FundNetValueView netValueView;

    @Override
    protected String getStockType() {
        return "fund";
    }

    @Override
    protected String getAlarmStockType() {
        return "jj";
    }

    @Override
    protected int getStockDecimalNum() {
        return 3;
    }

    @Override
    protected void initStockPopup(View view) {
    }

    @Override
    protected boolean showTradeView() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);

        minChartView.setDigtNum(getStockDecimalNum());

        netValueView = new FundNetValueView(getContext(), iStyle);
        netValueView.setClickListener(new StockView.ClickListener() {
            @Override
            public void DoClick() {
                // A tap opens the landscape page in the current chart style, with MA, volume and
                // no price restoration as the starting indicators.
                QuotationLandActivity.launch(getContext(), m_strStockName,
                        m_strStockCode, m_strStockMarket, m_strStockType, curDiagramStyle,
                        ChartEnums.MainIndicator.MA,
                        ChartEnums.SubIndicator.VOLUMN,
                        ChartEnums.RestorationType.rsNone, getLandClass());
            }
        });
        netValueView.setDigNum(DecimalNum);

        v.findViewById(R.id.morething).setVisibility(View.GONE);
        v.findViewById(R.id.askimage).setVisibility(View.GONE);
        v.findViewById(R.id.layout_guide_bar).setVisibility(View.GONE);

        // Level type 2 labels the order book "十档"; any other level shows "五档".
        if (UserManager.getInstance().getLevelType() == 2)
            mStock5DangTv.setText("十档");
        else
            mStock5DangTv.setText("五档");

        return v;
    }

    @Override
    protected View generatePopStockView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.popup_fund, null);
    }

    @Override
    protected int getStockHeadViewResId() {
            return R.layout.quotation_head_fund;
    }

    @Override
    protected String[] getTitles() {
        return new String[]{"公告"};
    }

    @Override
    protected void changeDiagramStyle(ChartEnums.PeriodType periodType) {
        super.changeDiagramStyle(periodType);

        if (periodType == ChartEnums.PeriodType.FundLine) {
            // Resetting the cursor to 0 makes the provider report isAppend false, so the view is
            // refilled instead of extended.
            funNetPriceMaxId = 0;
            mCharLayout.removeAllViews();
            mCharLayout.addView(netValueView);
            requestNetValue();
        }
    }

    @Override
    protected void initHead(View v) {
        tvOpen = (TextView) v.findViewById(R.id.quotation_tv_open);
        tvHigh = (TextView) v.findViewById(R.id.quotation_tv_high);
        tvLow = (TextView) v.findViewById(R.id.quotation_tv_low);

        tvVolumn = (TextView) v.findViewById(R.id.quotation_tv_volumn);
        tvAmount = (TextView) v.findViewById(R.id.quotation_tv_amount);

        tvZhenFu = (TextView) v.findViewById(R.id.quotation_tv_zhenfu);
    }

    @Override
    protected String[] getChartTabsStr() {
        return new String[]{"分时", "净值", "日K", "周K", "月K"};
    }

    @Override
    protected ChartEnums.PeriodType[] getChartDiagramStyles() {
        // Matched by position with getChartTabsStr, so index 1 (净值) maps to FundLine; the trailing
        // None has no tab label.
        return new ChartEnums.PeriodType[]{ChartEnums.PeriodType.MLine, ChartEnums.PeriodType.FundLine,
                ChartEnums.PeriodType.KLine_Day, ChartEnums.PeriodType.KLine_Week, ChartEnums.PeriodType.KLine_Month,
                ChartEnums.PeriodType.None};
    }

    @Override
    protected Fragment getFragItem(int position, Bundle args) {

        Fragment fragment = null;
        // Only position 0 has a page, matching the single title; any other position returns null.
        switch (position){
            case 0:
                fragment = new NoticeFragment();
                break;
        }
        return fragment;
    }

    @Override
    public void onNetValues(List<DataPoint2> mdata, boolean isAppend) {
        super.onNetValues(mdata, isAppend);

        // An append extends the existing series; a fresh load clears the view with refresh before
        // setting the new data.
        if (isAppend) {
            netValueView.setData_Inc(mdata);
        } else {
            netValueView.refresh();
            netValueView.setData(mdata);
        }
        // The provider never calls with an empty list, so get(0) exists. Because of the provider's
        // front insertion, index 0 holds the last point received, and its index becomes the next
        // request's minId.
        funNetPriceMaxId = mdata.get(0).getIndex();

        handler.sendEmptyMessage(2);
    }

    @Override
    protected void fillSnapshot(QuoteSnapshot snap1) {
        super.fillSnapshot(snap1);
        tvOpen.setText(CommonUtils.FormatFloat(snap1.getnOpenPx() / 10000f, DecimalNum));
        tvOpen.setTextColor(CommonUtils.getColor(snap1.getnOpenPx(), snap1.getnPreClosePx()));
        tvHigh.setText(CommonUtils.FormatFloat(snap1.getnHighPx() / 10000f, DecimalNum));
        tvHigh.setTextColor(CommonUtils.getColor(snap1.getnHighPx(), snap1.getnPreClosePx()));
        tvLow.setText(CommonUtils.FormatFloat(snap1.getnLowPx() / 10000f, DecimalNum));
        tvLow.setTextColor(CommonUtils.getColor(snap1.getnLowPx(), snap1.getnPreClosePx()));
        // Volume is divided by 100 and labelled 手, so 12300 shows as 123手.
        tvVolumn.setText(CommonUtils.doubleToStringVolInteger(snap1.getLlVolume()/100)+"手");
        tvAmount.setText(CommonUtils.doubleToStringAmount(snap1.getLlValue() / 10000));

    }

    @Override
    protected void fillSnapshotCalc(QuoteSnapshotCalc calc1) {
        super.fillSnapshotCalc(calc1);
        // Amplitude arrives in hundredths of a percent: 345 shows as 3.45%.
        tvZhenFu.setText(CommonUtils.FormatFloat(calc1.getnPxAmplitude() * 100 / 10000f, DecimalNum) + "%");

    }

    private void requestNetValue() {
        // Requests 180 points from funNetPriceMaxId with no process listener, so no progress
        // dialog appears.
        dataProvider.getNetValue(getMarketType(), getStockType(), m_strStockCode, funNetPriceMaxId, 180);
    }
    @Override
    protected void dealPopGuideView(View view){
        super.dealPopGuideView(view);
        view.findViewById(R.id.tv_qsyp).setVisibility(View.INVISIBLE);
        // Hides two of the guide entries; tv_gdty keeps whatever the base class set.
        view.findViewById(R.id.tv_jycz).setVisibility(View.INVISIBLE);
    }
}
