/*
 * Landscape fund quote screen that adds a paged net-value chart as the second tab beside the base
 * class's time-share and K-line tabs. Choosing the FundLine style swaps a FundNetValueView into
 * the chart container and requests the first page. onNetValues receives each page, and the view's
 * end-of-scroll listener asks for the next one. Paging is shared through funNetPriceMaxId, the
 * index of the last loaded point, and a page size of 180. Touching a point routes back through
 * setTitleData to refresh the net-value title row.
 */
package com.quanorio.tougu.module.quotation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.result.tougu.HqInterface;

import java.util.List;

import mh.quotationchart.stock.view.FundNetValueView;

import unnamed.ChartEnums;
import unnamed.ChartListeners;
import unnamed.ChartModels;
import unnamed.DataPoint2;
import unnamed.MyStockHolder;
import unnamed.ToastUtils;

/**
 * 基金横屏行情
 */
public class QuotationsFundLandFragment extends QuotationsLandBaseFragment {
    private TextView tvNetValue;
    private TextView tvDiffRate;
    private TextView tvDate;
    private TextView tvDiff;
    private FundNetValueView netValueView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The net-value chart is built once per view creation. It is only attached to the layout
        // when the FundLine tab is chosen.
        netValueView = new FundNetValueView(getContext(), iStyle);
        netValueView.setLandscap(true);
        netValueView.setSelectedIndexChangedListening(new ChartListeners.IndexChangeListener() {
            @Override
            public void OnSelectedIndexChanged(ChartModels.IndexedValue b) {
                setTitleData(b.getIndex(), b.getValue());
            }
        });
        // Reaching the chart's end loads an older page only while the last page came back full.
        netValueView.setEndIndexListener(new ChartListeners.EndIndexListener() {
            @Override
            public void OnEndIndex() {
                if (!netValueView.isAllLoaded())
                    requestNetValue();
            }
        });
        // The net-value chart uses the base DecimalNum, while the time-share chart uses the fund's
        // fixed three decimals.
        netValueView.setDigNum(DecimalNum);
        minChartView.setDigtNum(getStockDecimalNum());
        return view;
    }

    @Override
    protected void setChartTabSelectedByDiagramStyle(ChartEnums.PeriodType diagramStyle) {
        if (diagramStyle == ChartEnums.PeriodType.FundLine) {
            // Index 1 is the position of the net-value label in getChartTabsStr and of FundLine in
            // getChartDiagramStyles.
            mKLineIndicator.setCurrentItem(1);
        } else super.setChartTabSelectedByDiagramStyle(diagramStyle);
    }

    @Override
    protected void initTitleControls(View mTitleControlView, int style) {
        super.initTitleControls(mTitleControlView, style);
        // The four net-value title views are looked up only for this layout style; with any other
        // style these fields stay null.
        if (style == 1003) {
            tvNetValue = (TextView) mTitleControlView.findViewById(R.id.tv_h_netvalue);
            tvDiff = (TextView) mTitleControlView.findViewById(R.id.tv_h_diff);
            tvDiffRate = (TextView) mTitleControlView.findViewById(R.id.tv_h_diffrate);
            tvDate = (TextView) mTitleControlView.findViewById(R.id.tv_h_date);
        }
    }

    @Override
    protected String getStockType() {
        return "fund";
    }

    @Override
    protected String getStockPriceType() {
        return "f";
    }

    @Override
    protected int getStockDecimalNum() {
        return 3;
    }

    @Override
    protected void setHViewData() {
        super.setHViewData();
        // The five-price panel is hidden only on the net-value tab, while the guide panel is
        // hidden on every tab.
        if (curDiagramStyle == ChartEnums.PeriodType.FundLine) {
            rootView.findViewById(R.id.VStockFivePricetLayout).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.VStockGuideLayout).setVisibility(View.GONE);
    }

    @Override
    protected boolean setTitleData(int index, Object mKValue) {
        // A false from the base class skips the fund fields and is passed on to the caller.
        if (!super.setTitleData(index, mKValue))
            return false;
        if (curDiagramStyle == ChartEnums.PeriodType.FundLine) {
            // On the FundLine tab the value is a DataPoint2: getIndex is shown as the date,
            // getMinValue as the net value, getUpperBand as the change, and getRangeStart as a
            // two-decimal percent. All three numbers take their colour from the sign of the
            // change.
            DataPoint2 v = (DataPoint2) mKValue;
            tvDate.setText(ToastUtils.convertDateExceptYear(v.getIndex()));
            int color = MyStockHolder.getUpDownColor(v.getUpperBand());
            tvNetValue.setText(ToastUtils.FormatFloat(v.getMinValue(), DecimalNum));
            tvNetValue.setTextColor(color);
            tvDiff.setText(ToastUtils.FormatFloat(v.getUpperBand(), DecimalNum));
            tvDiff.setTextColor(color);
            tvDiffRate.setText(ToastUtils.FormatFloat(v.getRangeStart(), 2) + "%");
            tvDiffRate.setTextColor(color);
        }
        return true;
    }

    @Override
    protected void fillSnapShot(HqInterface.Snapshot snap) {
        super.fillSnapShot(snap);
        ((TextView) mHLayout.findViewById(com.torvora.app.sjkh.R.id.textView1)).setText("涨跌额：");
        ((TextView) mHLayout.findViewById(com.torvora.app.sjkh.R.id.textView2)).setText("涨跌幅：");

        stockPriceTv.setText(MyStockHolder.PriceDoubleToString(snap.getLastPx(), DecimalNum));
        stockVolTv.setText(ToastUtils.FormatFloat(snap.getPxChg(), DecimalNum));
        // A zero last price passes 0 instead of a negative change to the colour lookup.
        stockPriceTv.setTextColor(MyStockHolder.getUpDownColor(snap.getLastPx() == 0 ? 0 : (snap.getLastPx() - snap.getPreClosePx())));
        // The ratio is a fraction, for example 0.0123 × 100 gives "1.23%".
        stockTimeTv.setText(ToastUtils.FormatFloat(snap.getPxChgRatio() * 100, 2) + "%");
    }

    // CALL_BACK 重写父类方法
    @Override
    protected void changeDiagramStyle(ChartEnums.PeriodType diagramStyle) {
        super.changeDiagramStyle(diagramStyle);
        // The base class switches styles first; FundLine then replaces whatever chart it placed
        // and starts loading from the current funNetPriceMaxId.
        if (diagramStyle == ChartEnums.PeriodType.FundLine) {
            hWholeChartLayout.removeAllViews();
            hWholeChartLayout.addView(netValueView);
            requestNetValue();
        }
    }

    @Override
    protected String[] getChartTabsStr() {
        return new String[]{"分时", "净值", "日K", "周K", "月K"};
    }

    @Override
    protected ChartEnums.PeriodType[] getChartDiagramStyles() {
        return new ChartEnums.PeriodType[]{ChartEnums.PeriodType.MLine, ChartEnums.PeriodType.FundLine, ChartEnums.PeriodType.KLine_Day, ChartEnums.PeriodType.KLine_Week, ChartEnums.PeriodType.KLine_Month,
                ChartEnums.PeriodType.None};
    }

    // CALL_BACK 实现基类方法
    @SuppressWarnings("unchecked")
    @Override
    public void onNetValues(List<DataPoint2> netValues, boolean isIncData) {
        super.onNetValues(netValues, isIncData);
        // Incremental pages are appended; otherwise the view is reset and given the full list.
        if (isIncData)
            netValueView.setData_Inc(netValues);
        else {
            netValueView.refresh();
            netValueView.setData(netValues);
        }
        // A page shorter than the requested 180 points is taken as the last one. For example,
        // pages of 180 and then 120 points stop further requests after the second.
        if (netValues.size() < 180)
            netValueView.setAllLoaded(true);
        else
            netValueView.setAllLoaded(false);
        if (!netValues.isEmpty())
            funNetPriceMaxId = netValues.get(netValues.size() - 1).getIndex();
        handler.sendEmptyMessage(2);
    }

    private void requestNetValue() {
        // The page size of 180 must match the threshold in onNetValues, or paging would stop early
        // or never stop.
        dataProvider.getNetValue(getMarketType(), getStockType(), m_strStockCode, funNetPriceMaxId, 180);
    }
}
