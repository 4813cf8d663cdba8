/*
 * Portrait index quote screen that hides trading, prices and turnover, and shows index-only head
 * fields and constituent rankings. initHead binds the head views, and fillSnapshot and
 * fillSnapshotCalc fill them from quote data. Scaled integers are divided before formatting.
 * Rising, falling and unchanged counts come only from a push callback: initPushCallBack builds it,
 * and addPushCallBack registers it with the level-two listener. The popup views exist only when
 * the popup view was created, so every popup update checks mPopStockView first. The three tabs are
 * IndustryRankFragment instances told which ranking to show through the bundle's "type" key.
 */
package com.quanorio.tougu.module.quotation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.quotation.utils.CommonUtils;

import unnamed.IndexFilter;
import unnamed.IndustryRankFragment;
import unnamed.QuoteSnapshot;
import unnamed.QuoteSnapshotCalc;
import unnamed.QuoteUdaInfo;

/**
 * 指数行情
 */
public class QuotationsIndexFragment extends QuotationsBaseFragment {
    /**
     * Head views bound in initHead. They are written by fillSnapshot, fillSnapshotCalc and
     * fillUDA.
     */
    private TextView tvOpen;
    private TextView tvHigh;
    private TextView tvLow;
    private TextView tvUpCount;
    private TextView tvDownCount;
    private TextView tvEqualCount;
    private TextView tvAmount;
    private TextView tvVolumn;
    private TextView tvHs;
    private TextView tvLB;
    private TextView tvPreClose;

    /**
     * udaInfoCallback is null until initPushCallBack runs, so addPushCallBack registers whatever
     * value it holds at that time.
     */
    private IndexFilter udaInfoCallback;
    private TextView tvLTZ;
    private TextView tvZhenFu;

    @Override
    protected boolean showTradeView() {
        return false;
    }

    @Override
    protected View generatePopStockView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.popup_index, null);
    }

    @Override
    protected int getStockHeadViewResId() {
        return R.layout.quotation_head_index;
    }

    @Override
    protected String getStockType() {
        return "index";
    }

    @Override
    protected String getAlarmStockType() {
        return "zs";
    }

    @Override
    protected void initStockPopup(View view) {
        // Pre-close, turnover and volume-ratio views live in the popup, so they stay null when no
        // popup view exists.
        if (mPopStockView != null) {
            tvPreClose = (TextView) mPopStockView.findViewById(R.id.quotation_tv_preclose);
            tvHs = (TextView) mPopStockView.findViewById(R.id.quotation_tv_hs);
            tvLB = (TextView) mPopStockView.findViewById(R.id.quotation_tv_liangbi);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The buy and sell buttons are hidden after the base class has built the view, because
        // they are created there.
        bottomBtnBuy.setVisibility(View.GONE);
        bottomBtnSell.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected String[] getTitles() {
        return new String[]{"成份股涨幅", "成份股跌幅", "成份股换手率"};
    }

    @Override
    protected void initHead(View viewHead) {
        tvOpen = (TextView) viewHead.findViewById(R.id.quotation_tv_open);
        tvHigh = (TextView) viewHead.findViewById(R.id.quotation_tv_high);
        tvLow = (TextView) viewHead.findViewById(R.id.quotation_tv_low);
        tvUpCount = (TextView) viewHead.findViewById(R.id.quotation_tv_upcount);
        tvDownCount = (TextView) viewHead.findViewById(R.id.quotation_tv_downcount);
        tvEqualCount = (TextView) viewHead.findViewById(R.id.quotation_tv_equalcount);
        tvAmount = (TextView) viewHead.findViewById(R.id.quotation_tv_amount);
        tvVolumn = (TextView) viewHead.findViewById(R.id.quotation_tv_volumn);
        tvZhenFu = (TextView) viewHead.findViewById(R.id.quotation_tv_zhenfu);
    }

    @Override
    protected Fragment getFragItem(int i, Bundle bundle) {
        // Positions 0 to 2 match the three titles from getTitles and set "type" to "inc", "slide"
        // or "turnover". Any other position leaves "type" unset.
        switch (i) {
            case 0:
                bundle.putString("type", "inc");
                break;
            case 1:
                bundle.putString("type", "slide");

                break;
            case 2:
                bundle.putString("type", "turnover");

                break;
        }
        return new IndustryRankFragment();
    }

    @Override
    protected boolean hasHuanshou() {
        return false;
    }

    @Override
    protected boolean hasPrice() {
        return false;
    }

    @Override
    protected boolean hasHorNum() {
        return false;
    }

    @Override
    protected void addPushCallBack() {
        // Registers the up/down count callback before the base class adds its own callbacks.
        levelTwoMessageLisener
                .addUdaInfoCallback(udaInfoCallback);

        super.addPushCallBack();
    }

    @Override
    protected void initPushCallBack() {
        super.initPushCallBack();
        udaInfoCallback = new IndexFilter() {

            @Override
            public boolean call(QuoteUdaInfo udaInfo) {
                // Only the three count views are updated here, and the callback returns false.
                fillUDA(udaInfo);
                return false;
            }
        };
    }

    @Override
    protected void fillSnapshot(QuoteSnapshot quoteSnapshot) {
        super.fillSnapshot(quoteSnapshot);
        if (mPopStockView != null) {
            // Prices arrive scaled by 10000, for example 32105000 becomes 3210.5.
            tvPreClose.setText(CommonUtils.FormatFloat(
                    quoteSnapshot.getnPreClosePx() / 10000f,
                    DecimalNum));

        }
        tvOpen.setText(CommonUtils.FormatFloat(
                quoteSnapshot.getnOpenPx() / 10000f,
                DecimalNum));
        // Open, high and low are coloured by comparison with the previous close.
        tvOpen.setTextColor(CommonUtils.getColor(quoteSnapshot.getnOpenPx(),
                quoteSnapshot.getnPreClosePx()));

        tvHigh.setText(CommonUtils.FormatFloat(
                quoteSnapshot.getnHighPx() / 10000f,
                DecimalNum));
        tvHigh.setTextColor(CommonUtils.getColor(quoteSnapshot.getnHighPx(),
                quoteSnapshot.getnPreClosePx()));

        tvLow.setText(CommonUtils.FormatFloat(
                quoteSnapshot.getnLowPx() / 10000f,
                DecimalNum));
        tvLow.setTextColor(CommonUtils.getColor(quoteSnapshot.getnLowPx(),
                quoteSnapshot.getnPreClosePx()));
        // Volume is divided by 100 with long division before display, for example 250000 becomes
        // "2500手", and any remainder is dropped.
        tvVolumn.setText(CommonUtils.doubleToStringVolInteger(quoteSnapshot.getLlVolume() / 100L) + "手");
        // Amount is divided by 10000 with long division, so it is truncated before CommonUtils
        // formats it.
        tvAmount.setText(CommonUtils.doubleToStringAmount(quoteSnapshot.getLlValue() / 10000L));


    }

    /**
     * 此方法，必然是推送数据，才有的
     */
    private void fillUDA(QuoteUdaInfo udaInfo) {
        tvEqualCount.setText(udaInfo.getnEqualCount() + "");
        tvUpCount.setText(udaInfo.getnUpCount() + "");
        tvDownCount.setText(udaInfo.getnDownCount() + "");
    }


    @Override
    protected void fillSnapshotCalc(QuoteSnapshotCalc quoteSnapshotCalc) {
        super.fillSnapshotCalc(quoteSnapshotCalc);
        if (mPopStockView != null) {
            // Turnover is scaled by 10000 and the volume ratio by 100, for example 12345 gives
            // "1.23%".
            tvHs.setText(CommonUtils.FormatFloat(quoteSnapshotCalc.getnTurnOver() / 10000f, 2) + "%");
            tvLB.setText(CommonUtils.FormatFloat(quoteSnapshotCalc.getnLiangbi() / 100f, 2) + "%");
        }
        // Amplitude × 100 / 10000 gives the percent, for example 250 gives "2.5" with DecimalNum
        // places plus "%".
        tvZhenFu.setText(CommonUtils.FormatFloat(quoteSnapshotCalc.getnPxAmplitude() * 100 / 10000f, DecimalNum) + "%");
    }

    @Override
    protected void dealPopGuideView(View mPopGuideView) {
        super.dealPopGuideView(mPopGuideView);
        // Three guide entries are made invisible rather than gone, so the popup keeps its spacing.
        mPopGuideView.findViewById(R.id.tv_qsyp).setVisibility(View.INVISIBLE);
        mPopGuideView.findViewById(R.id.tv_jycz).setVisibility(View.INVISIBLE);
        mPopGuideView.findViewById(R.id.tv_gdty).setVisibility(View.INVISIBLE);
    }
}
